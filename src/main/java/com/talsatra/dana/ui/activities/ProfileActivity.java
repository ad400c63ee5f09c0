/*
 * Shows the user's profile header, an hours chart and a menu list, and lets the user pick a new
 * profile image. onCreate binds the views, fills the menu from buildProfileItems, registers
 * one-shot layout listeners through observeLayouts and starts loadProfile. A successful response
 * goes to bindProfile, which stores the info and fills the chart, counts, contact line, image and
 * name. The two layout listeners each record a height and set one loadFlags entry, and
 * adjustListHeight resizes the menu list only after both have fired. A successful CropperActivity
 * result clears Picasso's cache for the current image URL, so onResume reloads the image.
 */
package com.talsatra.dana.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.UserChartInfo;
import com.talsatra.dana.data.model.user.UserProfileInfo;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.data.ui.chart.ProfileLineChart;
import com.talsatra.dana.ui.components.recycler.listitem.ProfileItem;
import com.talsatra.dana.ui.components.recycler.listitem.ProfileListRecycler;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.utilities.FormatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import com.github.mikephil.charting.data.Entry;
import app.network.rest.client.ApiCallback;
import ui.dialog.ConfirmDialog2;
import ui.dialog.ProfileImageDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ProfileActivity extends BaseActivity implements ProfileListRecycler.OnProfileItemClickListener, View.OnClickListener, ProfileImageDialog.ProfileImagePickListener
{
    ProfileListRecycler profileList;
    private AppCompatTextView certificateCount, courseCount, nameView, emailView;
    private CircleImageView profileImage;
    private LineChart chart;
    /**
     * Set only by bindProfile, so it is null until the first successful load. onResume and
     * onActivityResult check for null before using it.
     */
    private UserProfileInfo profileInfo;
    private RelativeLayout loadingView;
    /**
     * Has two entries: index 0 is set when the scroll view's height is known and index 1 when the
     * root layout's height is known. adjustListHeight waits for both.
     */
    private boolean[] loadFlags;
    /**
     * These heights are captured by the layout listeners in observeLayouts, and each stays 0 until
     * its listener runs.
     */
    private int scrollHeight;
    private int layoutHeight;

    private void showImagePickerDialog()
    {
        // The dialog reports the chosen source back through onSourceSelected on this activity. Its
        // window is widened to the full screen width before it is shown, and it is not shown at
        // all if the activity is already finishing.
        final Dialog imageDialog = new ProfileImageDialog(this,this);
        imageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isFinishing())
            imageDialog.show();
    }

    private List<ProfileItem> buildProfileItems()
    {
        List<ProfileItem> profileItems = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.profile_names);
        // Users who are not organisation staff get every name except the last array entry. Each
        // item's id is its index, which onItemClick switches on.
        for (int i = 0, namesLength = (getSessionManager().isTalsatraUser() ? names.length : names.length - 1); i < namesLength; i++)
        {
            ProfileItem profileItem = new ProfileItem();
            profileItem.setTitle(names[i]);
            profileItem.setId(i);
            profileItems.add(profileItem);
        }
        return profileItems;
    }

    private void loadProfile()
    {
        new UserServices().getUserProfile(this, getToken(), new ApiCallback<UserProfileInfo>()
        {
            @Override
            public void onStart()
            {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure()
            {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadProfile();
                        else
                            onBackPressed();
                    }
                });
            }

            @Override
            public void onError(final Response response)
            {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadProfile();
                        else
                            onBackPressed();
                    }
                });
            }

            @Override
            public void onFinish()
            {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized()
            {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(UserProfileInfo data)
            {
                // A successful call with no body leaves the screen instead of showing blank
                // fields.
                if (data == null)
                {
                    onBackPressed();
                    return;
                }
                bindProfile(data);
            }

        });
    }

    private void setCertificateCount(int certCount)
    {
        certificateCount.setText(String.valueOf(certCount));
    }

    private void setCourseCount(int courseCt)
    {
        courseCount.setText(String.valueOf(courseCt));
    }

    private void setEmail(String email)
    {
        emailView.setText(email == null ? "" : email);
    }

    private void loadProfileImage(String url)
    {
        // A null or empty URL leaves whatever the image view currently shows. Otherwise no_image
        // is shown while the image loads and if loading fails.
        if (url != null && !url.equals(""))
        {
            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.no_image);
            creator.error(R.drawable.no_image);
            creator.into(profileImage);
        }
    }

    private void setName(String name, String lastname)
    {
        // With no last name, the first name is shown alone. With a last name, the two are joined
        // by a space, but a null first name then shows an empty string, so (null, "last") gives
        // "".
        if (lastname == null || lastname.equals(""))
            nameView.setText(name == null ? "" : name);
        else
            nameView.setText(name != null ? name + " " + lastname : "");
    }


    private void bindProfile(UserProfileInfo info)
    {
        profileInfo = info;
        List<UserChartInfo> items = info.getChartInfos();
        List<Entry> chartEntries = new ArrayList<>();
        // Each chart point has its list index as x and that entry's hours as y, so three items
        // give points at x = 0, 1 and 2. A null list yields no entries.
        if (items != null)
            for (int i = 0; i < items.size(); i++)
                chartEntries.add(new Entry(i, items.get(i).getHours()));

        new ProfileLineChart(this, chart, chartEntries, "", info);

        setCertificateCount(info.getCertificateCount());
        setCourseCount(info.getCourseCount());
        // An email that is null or empty is replaced by the phone number, and setEmail turns a
        // null result into an empty string.
        setEmail(info.getEmail() != null && !info.getEmail().equals("") ? info.getEmail() : info.getPhoneNumber());
        loadProfileImage(info.getUserImage());
        setName(info.getFirstName(), info.getLastName());
    }

    private void adjustListHeight(int layoutHeight, int scrollHeight)
    {
        // This method runs from both layout listeners. The first listener to fire returns here,
        // and only the second one, seeing both flags set, resizes the list.
        for (boolean state : loadFlags)
        {
            if (!state)
                return;
        }
        //adjusting profile list height
        int heightParams = FormatUtils.abs(scrollHeight - layoutHeight);
        // Measuring at the current width with an unspecified height gives the list's full content
        // height, and the height gap is added to it. For a measured height of 400 px and a gap of
        // 300 px, the list becomes 700 px tall.
        profileList.measure(View.MeasureSpec.makeMeasureSpec(profileList.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // This cast requires the list's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) profileList.getLayoutParams();
        params.height = profileList.getMeasuredHeight() + heightParams;
        profileList.setLayoutParams(params);
    }

    @Override
    public void onItemClick(int id)
    {
        // The ids are the indices from buildProfileItems. Case 1 sends true, which
        // PurchaseHistoryActivity reads as its subscription mode, and ids with no case do nothing.
        switch (id)
        {
            case 0:
                startActivityOf(MyScoreActivity.class);
                break;
            case 1:
                startActivityWithObject(PurchaseHistoryActivity.class, true);
                break;
            case 2:
                startActivityOf(TalsatraUsersActivity.class);
                break;
        }
    }

    public void observeLayouts(ScrollView scrollLayout, RelativeLayout layout)
    {
        scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Each listener removes itself on its first call, so each height is recorded once
                // and later layout passes do not resize the list again.
                scrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollHeight = scrollLayout.getHeight();
                // scroll height is available
                loadFlags[0] = true;
                //adjust list height
                adjustListHeight(layoutHeight, scrollHeight);

            }
        });

        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutHeight = layout.getHeight();
                //layout height is available
                loadFlags[1] = true;
                //adjust list height
                adjustListHeight(layoutHeight, scrollHeight);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result drops the cached image and the
        // onResume that follows downloads it again.
        if (resultCode == Activity.RESULT_OK)
        {
            if(profileInfo == null)
                return;
            Picasso.get().invalidate(profileInfo.getUserImage());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.my_course_btn:
                startActivityOf(MyCoursesActivity.class);
                break;
            case R.id.edit_profile_button_view:
                startActivityOf(EditUserInfoActivity.class);
                break;
            case R.id.setting_button_view:
                startActivityOf(SettingsActivity.class);
                break;
            case R.id.my_certificate_btn:
                startActivityOf(MyCertificateActivity.class);
                break;
            case R.id.my_image:
                showImagePickerDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        final BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);

        loadFlags = new boolean[2];
        profileList = findViewById(R.id.profile_list);
        certificateCount = findViewById(R.id.my_certificate_count);
        profileImage = findViewById(R.id.my_image);
        courseCount = findViewById(R.id.my_course_count);
        nameView = findViewById(R.id.my_name);
        emailView = findViewById(R.id.my_email);
        loadingView = findViewById(R.id.profile_loading);
        chart = findViewById(R.id.my_chart);
        profileImage.setOnClickListener(this);
        findViewById(R.id.edit_profile_button_view).setOnClickListener(this);
        findViewById(R.id.setting_button_view).setOnClickListener(this);
        findViewById(R.id.my_certificate_btn).setOnClickListener(this);
        findViewById(R.id.my_course_btn).setOnClickListener(this);

        // Sets the font, colour and text that the chart shows in its no-data state, before any
        // data arrives.
        chart.setNoDataTextTypeface(Typeface.createFromAsset(getAssets(), "font/iransfm.ttf"));
        chart.setNoDataTextColor(ContextCompat.getColor(this, R.color.white));
        chart.setNoDataText("\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0627\u062f\u0647 \u0627\u06cc \u0645\u0648\u062c\u0648 \u0646\u06cc\u0633\u062a");
        profileList.setRecyclerItems(buildProfileItems());
        profileList.setOnProfileItemClickListener(this);

        RelativeLayout rootLayout = findViewById(R.id.profile_root_layout);
        ScrollView scrollView = findViewById(R.id.profile_scroll);
        // The listeners are registered in onCreate so that they catch the first layout pass.
        observeLayouts(scrollView, rootLayout);

        loadProfile();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reloads the profile when an intent is delivered to this existing instance.
        loadProfile();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the image on each resume, which picks up a new picture after onActivityResult
        // has cleared the cache.
        if(profileInfo != null)
            loadProfileImage(profileInfo.getUserImage());
    }


    @Override
    public void onSourceSelected(boolean isCamera)
    {
        Intent i;
        // Both branches open CropperActivity and differ only in the GET_THE_PICTURE extra: 1 for
        // the camera and 2 otherwise. Request code 1 is used for onActivityResult.
        if(isCamera)
        {
            i = new Intent(ProfileActivity.this, CropperActivity.class);
            i.putExtra("GET_THE_PICTURE", 1);
        }else
        {
            i = new Intent(ProfileActivity.this, CropperActivity.class);
            i.putExtra("GET_THE_PICTURE", 2);
        }
        startActivityForResult(i, 1);
    }
}
