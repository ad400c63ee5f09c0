/*
 * A teacher profile card whose round photo is sized from the display width while the view is
 * built. The photo's width is also used as a top margin for the name and the info card. Text
 * setters replace null with an empty string, and the show-profile button forwards its tap to the
 * registered listener.
 */
package com.talsatra.dana.ui.components.relativelayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.talsatra.dana.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileBoxView extends RelativeLayout implements View.OnClickListener {
    private CircleImageView teacherImg;
    private AppCompatTextView teacherName;
    private AppCompatTextView teacherDescription;
    private AppCompatTextView studentCount;
    private AppCompatTextView courseCount;
    private AppCompatTextView courseScore;
    private CardView imgCard;
    private CardView infoRoot;

    private OnShowProfileBtnClickListener showProfileListener;

    public interface OnShowProfileBtnClickListener {
        void onShowProfileClick();
    }

    public ProfileBoxView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        initViews(context);
    }

    /**
     * Example on a 1080 px wide display: 1080 / 2.9 = 372.41, so the photo is 372 by 372. The card
     * radius is 372 >> 1 = 186, and the name and info card each get a top margin of 372 / 2 = 186.
     */
    private void adjustLayout(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);

        // The cast requires the photo's parent to be a FrameLayout, as a CardView is.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) teacherImg.getLayoutParams();
        layoutParams.width = (int) (displayMetrics.widthPixels / 2.9);
        layoutParams.height = (int) (displayMetrics.widthPixels / 2.9);

        teacherImg.setLayoutParams(layoutParams);

        // Half the side length, so the card corners form a full circle around the square photo.
        imgCard.setRadius((int)(displayMetrics.widthPixels / 2.9) >> 1);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teacherName.getLayoutParams();
        // Only the top margin changes; the other three margins keep their layout values.
        params.setMargins(params.leftMargin, (layoutParams.width/2), params.rightMargin, params.bottomMargin);

        teacherName.setLayoutParams(params);

        RelativeLayout.LayoutParams infoRootParams = (RelativeLayout.LayoutParams) infoRoot.getLayoutParams();
        infoRootParams.setMargins(infoRootParams.leftMargin, layoutParams.width/2, infoRootParams.rightMargin, infoRootParams.bottomMargin);

        infoRoot.setLayoutParams(infoRootParams);
    }

    /**
     * The context must be an Activity for this cast, or construction fails with a
     * ClassCastException.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_profile_box, this, true);

        teacherImg = findViewById(R.id.teacher_img);
        teacherName = findViewById(R.id.teacher_name);
        teacherDescription = findViewById(R.id.teacher_description);
        studentCount = findViewById(R.id.student_count);
        courseCount = findViewById(R.id.course_count);
        infoRoot = findViewById(R.id.info_root);
        imgCard = findViewById(R.id.img_card);
        courseScore = findViewById(R.id.course_score);

        // The button is not kept as a field; it is only used to register the click listener.
        findViewById(R.id.show_profile_btn_view).setOnClickListener(this);

        // Runs after the lookups because it reads and rewrites their layout params.
        adjustLayout(context);
    }

    public AppCompatTextView getTeacherDescription() {
        return teacherDescription;
    }

    public CircleImageView getTeacherImg() {
        return teacherImg;
    }

    public AppCompatTextView getTeacherName() {
        return teacherName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_profile_btn_view :
                if (showProfileListener != null) {
                    showProfileListener.onShowProfileClick();
                }
                break;
        }
    }

    public void setCourseCount(int courseCount) {
        this.courseCount.setText(String.valueOf(courseCount));
    }

    public void setOnShowProfileBtnClickListener(OnShowProfileBtnClickListener listener) {
        showProfileListener = listener;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount.setText(String.valueOf(studentCount));
    }

    public void setTeacherDescription(String teacherDescription) {
        // Null is turned into an empty string so the view shows nothing.
        if (teacherDescription == null) {
            teacherDescription = "";
        }

        this.teacherDescription.setText(teacherDescription);
    }

    public void setTeacherName(String teacherName) {
        if (teacherName == null) {
            teacherName = "";
        }

        this.teacherName.setText(teacherName);
    }

    /**
     * The float is shown through String.valueOf, so 4.5 reads "4.5".
     */
    public void setTeacherScore(float override) {
        courseScore.setText(String.valueOf(override));
    }
}
