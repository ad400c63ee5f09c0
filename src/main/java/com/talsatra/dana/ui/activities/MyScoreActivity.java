/*
 * Fetches the signed-in user's courses through CourseServices and lists only the completed ones. A
 * tap on a course opens the matching preview screen. onCreate binds the views and starts
 * loadCourses, and onNewIntent starts it again. The request callback shows the loading view on
 * start, hides it on finish and hands a successful result to showCourses, which either shows the
 * empty image or builds a CourseAdapter with this activity as its click listener. Failures and
 * error responses show a dialog whose answer retries or leaves the screen, and an unauthorized
 * reply logs the user out.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.mycourses.BaseCourses;
import com.talsatra.dana.data.model.course.mycourses.MyCoursesItems;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.network.rest.client.ApiCallback;
import app.ui.adapter.CourseAdapter;
import ui.dialog.ConfirmDialog2;

import java.util.List;

import retrofit2.Response;

public class MyScoreActivity extends BaseActivity implements CourseAdapter.CourseClickListener,HideableToolbar.HideableBackListener
{

    private RecyclerView scoreRecycler;
    private RelativeLayout loadingView;
    private AppCompatImageView emptyImage;

    /**
     * Each call starts a fresh request. The retry path calls this method again from inside its own
     * dialog callback, so a user can retry any number of times.
     */
    private void loadCourses()
    {
        new CourseServices().getMyCourses(this, getToken(), new ApiCallback<MyCoursesItems>()
        {
            @Override
            public void onStart()
            {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure()
            {
                // A true answer reruns the whole request and anything else goes back. onError
                // below does the same, so both kinds of failure behave alike.
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadCourses();
                        else
                            onBackPressed();
                    }
                });
            }

            @Override
            public void onError(Response response)
            {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadCourses();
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
            public void onSuccess(MyCoursesItems data)
            {
                // A null body leaves the screen as it was, with neither the list nor the empty
                // image changed.
                if (data != null)
                    showCourses(data.getCompletedCourses());
            }
        });
    }

    /**
     * Null and empty lists both count as empty. A new layout manager and adapter are set on every
     * call, so a reload replaces the old rows rather than adding to them.
     */
    private void showCourses(List<BaseCourses> courses)
    {
        if (courses == null || courses.size() == 0)
        {
            scoreRecycler.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            return;
        }


        scoreRecycler.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        scoreRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        CourseAdapter adapter = new CourseAdapter(this, courses);
        adapter.setClickListener(this);
        scoreRecycler.setAdapter(adapter);
    }


    @Override
    public void onCourseClick(List<BaseCourses> courses, int position)
    {
        // The adapter passes back its list and the tapped index. Package courses open
        // SpecialCoursePreviewActivity and all others open CoursePreviewActivity, and each is
        // given only the course id.
        startActivityWithObject(courses.get(position).isPackage() ? SpecialCoursePreviewActivity.class : CoursePreviewActivity.class, courses.get(position).getId());
    }


    @Override
    public void onBackButtonClick()
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);

        final BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);

        loadingView = findViewById(R.id.my_score_loading);
        emptyImage = findViewById(R.id.empty_image);
        final HideableToolbar toolbar = findViewById(R.id.my_score_toolbar);
        scoreRecycler = findViewById(R.id.score_recycler);
        toolbar.setOnBackButtonClickListener(this);
        loadCourses();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Reloads so that a reused instance reflects courses completed since it was created.
        super.onNewIntent(intent);
        loadCourses();
    }
}
