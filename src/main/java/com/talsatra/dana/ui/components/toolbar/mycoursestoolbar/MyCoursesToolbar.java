/*
 * Custom toolbar that inflates its own layout with a title, a notification badge and a horizontal
 * strip of five course filters. It registers itself as the filter adapter's click listener. On a
 * click it records the chosen filter's id, forwards that id to an outside listener and scrolls the
 * tapped chip into full view. Taps on the notification area are forwarded to a separate listener.
 * Callers can swap the title for a loading text or update the badge count.
 */
package com.talsatra.dana.ui.components.toolbar.mycoursestoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;

import java.util.ArrayList;
import java.util.List;

public class MyCoursesToolbar extends Toolbar implements View.OnClickListener, MyCoursesAdapter.OnSortItemClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnItemSelectedListener itemSelectedListener;
    private AppCompatTextView titleText, notificationCountText;
    private OnNotificationClickListener notificationClickListener;
    private int currentId;

    public MyCoursesToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this toolbar and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_my_courses_toolbar, this, true);
        recyclerView = findViewById(R.id.my_courses_item_recycler);
        titleText = findViewById(R.id.toolbar_title_txt);
        notificationCountText = findViewById(R.id.notification_count);
        RelativeLayout notificationRoot = findViewById(R.id.notification_root);
        notificationRoot.setOnClickListener(this);
        setRecycler(context);
    }

    private void setRecycler(Context context) {
        List<CourseFilterItem> courseList = new ArrayList<>();
        // Ids run 1 to 5 in list order and only the first starts selected, matching currentId
        // below.
        courseList.add(new CourseFilterItem("همه دوره ها", 1, true));
        courseList.add(new CourseFilterItem("در حال انجام", 2, false));
        courseList.add(new CourseFilterItem("تکمیل شده", 3, false));
        courseList.add(new CourseFilterItem("علاقه مندی ها", 4, false));
        courseList.add(new CourseFilterItem("دانلود شده", 5, false));
        currentId = 1;
        MyCoursesAdapter adapter = new MyCoursesAdapter(context, courseList);
        adapter.setOnSortItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The third argument reverses layout order, so items are laid out from the opposite end of
        // the horizontal axis.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoading(boolean loading) {
        titleText.setText(loading ? this.getContext().getString(R.string.loading_text) : "دوره های من");
    }

    @Override
    public void onSortItemClick(View sender, List<CourseFilterItem> items, int position) {
        // With no item listener set, this returns before recording the id or scrolling, so
        // getCurrentId keeps its earlier value.
        if (itemSelectedListener == null) {
            return;
        }
        currentId = items.get(position).getId();
        itemSelectedListener.onItemSelected(items.get(position).getId());
        // bring the clicked item into view when it is not fully visible
        if (!layoutManager.isViewPartiallyVisible(sender, true, true)) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public int getCurrentId() {
        return currentId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_root && notificationClickListener != null) {
            notificationClickListener.onNotificationClick();
        }
    }

    public void setNotificationCount(int count) {
        notificationCountText.setText(String.valueOf(count));
        // A count of 3 shows "3". A count of zero or a negative count still sets the text but
        // hides the badge.
        setNotificationCountVisibility(count > 0);
    }

    public void setNotificationCountVisibility(boolean visibile) {
        notificationCountText.setVisibility(visibile ? VISIBLE : GONE);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    public void setOnItemClickListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface OnNotificationClickListener {
        void onNotificationClick();
    }

    public void setOnNotificationClickListener(OnNotificationClickListener notificationClickListener) {
        this.notificationClickListener = notificationClickListener;
    }
}
