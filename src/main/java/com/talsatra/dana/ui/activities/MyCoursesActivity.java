/*
 * Shows the user's courses in sections chosen from the toolbar, drawn as a one-column list or a
 * two-column grid, along with a notification badge and the downloads stored in the local database.
 * On each resume it reads the offline flag from the intent, refreshes the badge and reloads the
 * courses. Loaded data passes through showItems, which merges in the downloads through
 * loadDownloaded and rebuilds the adapter. Row taps open previews, sessions, purchase or
 * downloaded screens, and a returning purchase replays the session launch saved in pendingCourseId
 * and pendingLevel. Deleting a download or leaving a course goes through a confirm dialog first.
 */
package com.talsatra.dana.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.database.repository.ContentTasks;
import com.talsatra.dana.data.model.course.mycourses.BaseCourses;
import com.talsatra.dana.data.model.course.mycourses.MyCoursesItems;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.mycoursestoolbar.MyCoursesToolbar;
import com.talsatra.dana.utilities.FileUtils;

import app.network.rest.client.ApiCallback;
import app.ui.adapter.MyCoursesAdapter;
import ui.dialog.ConfirmDialog;
import ui.dialog.ConfirmDialog2;
import retrofit2.Response;

import java.util.List;

public class MyCoursesActivity extends BaseActivity implements MyCoursesToolbar.OnItemSelectedListener
        , MyCoursesAdapter.CourseItemClickListener, MyCoursesToolbar.OnNotificationClickListener, MyCoursesAdapter.DeleteListener
        , MyCoursesAdapter.SeeCourseListener, MyCoursesAdapter.EmptyStateListener, MyCoursesAdapter.ExitCourseListener {

    private RecyclerView coursesList;
    private MyCoursesAdapter coursesAdapter;
    private MyCoursesToolbar coursesToolbar;
    private AppCompatImageView emptyImage;
    private RelativeLayout loadingLayout;
    /**
     * Shared with the adapter. Its current page follows the selected layout, and loadDownloaded
     * fills in its downloaded list.
     */
    private MyCoursesItems courseItems;
    /**
     * When set, loadCourses skips the network and shows an empty item set, leaving only the
     * downloaded content.
     */
    private boolean offlineMode;
    /**
     * Set before the purchase screen opens and read back in onActivityResult; -1 means nothing is
     * pending. pendingLevel is 0 for a package and 1 otherwise.
     */
    private int pendingCourseId = -1;
    private int pendingLevel = -1;
    /**
     * Only the first setLoading call drives the full-screen overlay; later calls change only the
     * toolbar indicator.
     */
    private boolean firstLoad = true;

    /**
     * Refreshes the badge on each newMessage broadcast, received only while registered between
     * onResume and onPause.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotificationCount();
        }
    };

    private void loadCourses() {
        if (offlineMode) {
            MyCoursesItems coursesItems = new MyCoursesItems();
            showItems(coursesItems);
            return;
        }
        new CourseServices().getMyCourses(MyCoursesActivity.this, getToken(), new ApiCallback<MyCoursesItems>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFailure() {
                // A positive answer repeats the whole request; a negative one leaves the current
                // list in place.
                showDismissDialog(result -> {
                    if (result) {
                        loadCourses();
                    }
                });
            }

            @Override
            public void onError(Response error) {
                showDismissDialog(result -> {
                    if (result) {
                        loadCourses();
                    }
                });
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(MyCoursesItems data) {
                // A null body leaves the current list untouched.
                if (data != null) {
                    showItems(data);
                }
            }
        });
    }

    private void showItems(MyCoursesItems data) {
        // Replaces the shared items, loads the downloads into them and builds a fresh adapter. The
        // page set to 1 here is overwritten by applyLayout with the toolbar's current id.
        courseItems = data;
        loadDownloaded();
        courseItems.setCurrentPage(1);
        coursesAdapter = new MyCoursesAdapter(MyCoursesActivity.this, data);
        coursesAdapter.setSeeCourseListener(this);
        coursesAdapter.setCourseItemClickListener(this);
        coursesAdapter.setExitCourseListener(this);
        coursesAdapter.setDeleteListener(this);
        coursesAdapter.setEmptyStateListener(this);
        applyLayout(coursesToolbar.getCurrentId());
    }

    private void loadNotificationCount() {
        // Only unauthorized and success replies are acted on. A failed or error request leaves the
        // badge as it was, and a null count is ignored.
        new UserServices().getUnreadCount(this, getToken(), new ApiCallback<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response error) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(Integer data) {
                if (data != null) {
                    coursesToolbar.setNotificationCount(data);
                }
            }
        });
    }

    private void setLoading(boolean isLoading) {
        // onStart passes true on the first request, so firstLoad is already false when onFinish
        // runs; the overlay is then hidden by loadDownloaded's callback instead.
        if (firstLoad) {
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            coursesToolbar.setLoading(isLoading);
        }
        coursesToolbar.setLoading(isLoading);
        firstLoad = false;
    }

    private void bindToolbar(MyCoursesToolbar toolbar) {
        toolbar.setOnItemClickListener(this);
        toolbar.setOnNotificationClickListener(this);
    }

    private void applyLayout(int layout) {
        if (courseItems != null) {
            // Stores the chosen layout id in the shared items before the adapter is attached
            // again.
            courseItems.setCurrentPage(layout);
        }
        // Layout id 5 uses a vertical list, and any other id uses a two-column RTL grid. Setting
        // the adapter again rebinds every row, and updateEmptyState then recomputes the empty
        // view.
        coursesList.setLayoutManager(layout == 5 ? new LinearLayoutManager(MyCoursesActivity.this, RecyclerView.VERTICAL, false) : new RtlGridLayoutManager(MyCoursesActivity.this, 2, RecyclerView.VERTICAL, false));
        coursesList.setAdapter(coursesAdapter);
        if (coursesAdapter != null) {
            coursesAdapter.updateEmptyState();
        }
    }

    @Override
    public void onSeeCourse(MyCoursesItems data, int position, boolean locked) {
        Class<?> cls;
        List<BaseCourses> list;
        // A locked course is picked from the active courses, otherwise from all courses. Packages
        // open the special preview, and only the course id is passed.
        if (locked) {
            cls = data.getActiveCourses().get(position).isPackage() ? SpecialCoursePreviewActivity.class : CoursePreviewActivity.class;
            list = data.getActiveCourses();
        } else {
            cls = data.getCourses().get(position).isPackage() ? SpecialCoursePreviewActivity.class : CoursePreviewActivity.class;
            list = data.getCourses();
        }
        startActivityWithObject(cls, list.get(position).getId());
    }

    @Override
    public void onItemSelected(int newLayout) {
        applyLayout(newLayout);
    }

    @Override
    public void onItemClick(MyCoursesItems data, int position, int section) {
        Class<?> cls;
        int id;
        // course extras are passed as "<id>@:<isPackage>"
        switch (section) {
            case 2:
                // A user status of 5 opens the purchase screen and saves the id and level for
                // onActivityResult. For course 42 as a package, the extra is 42@:true.
                if (data.getActiveCourses().get(position).getUserStatus() == 5) {
                    pendingCourseId = data.getActiveCourses().get(position).getId();
                    pendingLevel = data.getActiveCourses().get(position).isPackage() ? 0 : 1;
                    startActivityForResultWithObject(PurchaseActivity.class, data.getActiveCourses().get(position).getId() + "@:" + data.getActiveCourses().get(position).isPackage());
                } else {
                    startActivityWithObject(CourseSessionActivity.class, data.getActiveCourses().get(position).getId() + "@:" + data.getActiveCourses().get(position).isPackage());
                }

                break;
            case 3:
                // Same as section 2, but indexing the full course list.
                if (data.getCourses().get(position).getUserStatus() == 5) {
                    pendingCourseId = data.getCourses().get(position).getId();
                    pendingLevel = data.getCourses().get(position).isPackage() ? 0 : 1;
                    startActivityForResultWithObject(PurchaseActivity.class, data.getCourses().get(position).getId() + "@:" + data.getCourses().get(position).isPackage());
                } else {
                    startActivityWithObject(CourseSessionActivity.class, data.getCourses().get(position).getId() + "@:" + data.getCourses().get(position).isPackage());
                }
                break;
            case 4:
                cls = data.getFavoriteCourses().get(position).isPackage() ? SpecialCoursePreviewActivity.class : CoursePreviewActivity.class;
                id = data.getFavoriteCourses().get(position).getId();
                startActivityWithObject(cls, id);
                break;
            case 5:
                cls = DownloadedActivity.class;
                // The downloaded screen receives the item's getDuration() value as its object, not
                // a course id.
                id = data.getDownloadedCourses().get(position).getDuration();
                startActivityWithObject(cls, id);
                break;
        }
    }

    private boolean readOfflineFlag(Intent intent) {
        if (intent == null) {
            // A null intent means the activity's current intent is read. In both branches a
            // missing Boolean counts as false.
            return getIntentObject(Boolean.class) != null && getIntentObject(Boolean.class);
        } else {
            return getIntentObjectFrom(Boolean.class, intent) != null && getIntentObjectFrom(Boolean.class, intent);
        }
    }

    @Override
    public void onNotificationClick() {
        startActivityOf(NotificationActivity.class);
    }

    private void loadDownloaded() {
        // On success the downloads are stored in the shared items and the adapter is refreshed.
        // The overlay is hidden and the empty-state listener is set again whatever the result.
        new ContentTasks().loadContents(AppDatabase.getInstance(this), getStoredNumber(), result -> {
            if (result.isSuccessful()) {
                courseItems.setDownloadedCourses(result.getData());
                if (coursesAdapter != null) {
                    coursesAdapter.notifyDataSetChanged();
                    coursesAdapter.updateEmptyState();
                }
            }
            loadingLayout.setVisibility(View.GONE);
            coursesAdapter.setEmptyStateListener(this);
        });
    }

    @Override
    public void onDelete(List<MediaItem> deleteList, int position) {
        ConfirmDialog confirmDialog;
        confirmDialog = new ConfirmDialog(MyCoursesActivity.this, getString(R.string.txt_btn_approve), getString(R.string.txt_btn_cancel), getString(R.string.txt_delete));

        // The dialog is shown only while the activity is not finishing; the confirm listener
        // deletes the chosen download.
        if (!isFinishing()) {
            confirmDialog.show();
        }
        confirmDialog.setOnConfirmListener(() -> deleteDownloaded(deleteList, position));
    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        // Posted through the activity's handler, so the visibility swap runs as a separate task
        // rather than inside the adapter's call.
        getHandler().post(() -> {
            coursesList.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyImage.setVisibility(empty ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 13 with RESULT_OK continues. pendingLevel 0 turns back into true, so
        // course 42 saved as a package opens with 42@:true.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                if (pendingCourseId != -1 && pendingLevel != -1) {
                    startActivityWithObject(CourseSessionActivity.class, pendingCourseId + "@:" + (pendingLevel == 0));
                }
            }
        }
    }

    private void deleteDownloaded(List<MediaItem> deleteList, int position) {
        // Subtitle files are removed first, then the database entry keyed by the item's
        // getDuration() value is updated. The downloads are reloaded only when that update
        // succeeds.
        FileUtils.deleteSubtitleFiles(this, getStoredNumber(), deleteList.get(position).getDuration());
        new ContentTasks().updateContent(AppDatabase.getInstance(this), getStoredNumber(), deleteList.get(position).getDuration(), result -> {
            if (result.isSuccessful()) {
                loadDownloaded();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_courses);
        coursesList = findViewById(R.id.courses_recycler);
        loadingLayout = findViewById(R.id.my_course_loading);
        emptyImage = findViewById(R.id.empty_image);
        coursesToolbar = findViewById(R.id.my_courses_toolbar);
        // An empty item set and adapter exist from the start, so applyLayout and the toolbar
        // callbacks have objects before the first load. The courses themselves are loaded in
        // onResume.
        courseItems = new MyCoursesItems();
        coursesAdapter = new MyCoursesAdapter(MyCoursesActivity.this, courseItems);
        bindToolbar(coursesToolbar);
        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);

        setupBottomMenu(bottomMenu);

        offlineMode = readOfflineFlag(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. onResume, which runs next,
        // reads the flag again and reloads.
        setIntent(intent);
        offlineMode = readOfflineFlag(intent);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newMessage");
        registerReceiver(newMessageReceiver, intentFilter);
        offlineMode = readOfflineFlag(null);
        loadNotificationCount();
        loadCourses();
    }

    @Override
    public void onExitCourse(List<BaseCourses> deleteList, int position) {
        ConfirmDialog confirmDialog;
        confirmDialog = new ConfirmDialog(MyCoursesActivity.this, getString(R.string.txt_btn_approve), getString(R.string.txt_btn_cancel), getString(R.string.txt_delete));

        if (!isFinishing()) {
            confirmDialog.show();
        }
        // Same confirm flow as onDelete, but confirming leaves the course on the server through
        // removeCourse.
        confirmDialog.setOnConfirmListener(() -> removeCourse(deleteList, position));
    }

    private void removeCourse(List<BaseCourses> deleteList, int position) {
        // Retries after a positive dialog answer reuse the same list and position.
        new CourseServices().exitCourse(MyCoursesActivity.this, getToken(), deleteList.get(position).getEnrollId(), new ApiCallback<Integer>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFailure() {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            removeCourse(deleteList, position);
                        }
                    }
                });
            }

            @Override
            public void onError(Response error) {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            removeCourse(deleteList, position);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(Integer data) {
                // The course is removed from the given list in place, and the layout is applied
                // again so the adapter redraws; the returned integer is not read.
                deleteList.remove(position);
                applyLayout(coursesToolbar.getCurrentId());
            }
        });

    }
}
