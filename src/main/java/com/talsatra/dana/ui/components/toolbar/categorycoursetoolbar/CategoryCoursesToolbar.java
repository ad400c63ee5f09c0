/*
 * A course-list toolbar with a back button, a view-type toggle, a filter button with a count
 * badge, and a sort panel. The sort options are built once at construction and shown in a
 * horizontal row by SortByAdapter, with this class as its selection listener. Tapping the sort
 * area opens the panel. Picking an option closes it, updates the label, the stored order and the
 * adapter highlight, and notifies the sort listener. A view-type change is first offered to its
 * listener and happens only if that listener returns true. Three of the controls get side margins
 * of one tenth of the screen width.
 */
package com.talsatra.dana.ui.components.toolbar.categorycoursetoolbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryCoursesToolbar extends Toolbar implements View.OnClickListener, SortByAdapter.OnItemSelectedListener {
    /**
     * This list instance is handed to the adapter and comes back in onItemClick, so both sides
     * read the same items.
     */
    private final List<SortByItem> sortByItems = new ArrayList<>();
    // 2 shows the linear icon, 1 the grid icon
    private int viewType = 2;
    private AppCompatImageView viewTypeButton;
    private AppCompatImageView filterImage;
    private AppCompatTextView filterCountText;
    private LinearLayout sortByRoot;
    private RecyclerView sortByRecycler;
    private AppCompatTextView sortByText;
    private RelativeLayout sortByItemsRoot;
    private SortByAdapter sortByAdapter;
    private OnViewTypeChangeListener viewTypeListener;
    private OnBackClickListener backClickListener;
    private OnSortByItemClickListener sortByListener;
    private OnFilterClickListener filterClickListener;
    /**
     * Stays 0 until the first pick; getOrderBy reports 1 in that case.
     */
    private int orderBy;

    public CategoryCoursesToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void applySortByMargins(Context context) {
        // Example: on a 1080 px wide screen, sortByRoot, viewTypeButton and filterImage each get
        // 108 px left and right margins.
        int horizontalMargin = getDisplayMetrics(context).widthPixels / 10;
        // The casts need these views to sit directly in a RelativeLayout in the inflated layout,
        // or a ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortByRoot.getLayoutParams();
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        sortByRoot.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParamsViewType = (RelativeLayout.LayoutParams) viewTypeButton.getLayoutParams();
        layoutParamsViewType.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        viewTypeButton.setLayoutParams(layoutParamsViewType);
        RelativeLayout.LayoutParams layoutParamsFilter = (RelativeLayout.LayoutParams) filterImage.getLayoutParams();
        layoutParamsFilter.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        filterImage.setLayoutParams(layoutParamsFilter);
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_category_courses_toolbar, this);
        View backButtonView = findViewById(R.id.toolbar_back_btn_view);
        viewTypeButton = findViewById(R.id.change_list_view_type);
        filterImage = findViewById(R.id.filter_img);
        sortByRoot = findViewById(R.id.sort_by_root);
        sortByRecycler = findViewById(R.id.sort_by_recycler);
        sortByText = findViewById(R.id.sort_by_txt);
        filterCountText = findViewById(R.id.filter_count);
        AppCompatImageView sortByCloseButton = findViewById(R.id.sort_by_close_btn);
        sortByItemsRoot = findViewById(R.id.sort_by_items_root);
        sortByCloseButton.setOnClickListener(this);
        backButtonView.setOnClickListener(this);
        sortByRoot.setOnClickListener(this);
        filterImage.setOnClickListener(this);
        // Runs after the findViewById calls because it changes the layout params of views found
        // there.
        applySortByMargins(context);
        viewTypeButton.setOnClickListener(this);
        setSortBtItems(context);
    }

    private void notifyFilterClick() {
        if (filterClickListener != null) filterClickListener.onFilterClick();
    }

    private void setSortByVisible(boolean visible) {
        sortByItemsRoot.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setSortBtItems(Context context) {
        // Titles and orderIds are parallel arrays: entry i pairs title i with id i. The loop is
        // bounded by the title count, so orderIds must be at least as long.
        String[] orderTitles = {
                "\u062c\u062f\u06cc\u062f \u062a\u0631\u06cc\u0646",
                "\u0645\u062d\u0628\u0648\u0628 \u062a\u0631\u06cc\u0646",
                "\u0642\u06cc\u0645\u062a \u0627\u0632 \u0632\u06cc\u0627\u062f \u0628\u0647 \u06a9\u0645",
                "\u0642\u06cc\u0645\u062a \u0627\u0632 \u06a9\u0645 \u0628\u0647 \u0632\u06cc\u0627\u062f"};
        int[] orderIds = {1, 2, 9, 10};

        for (int i = 0; i < orderTitles.length; i++) {
            SortByItem sortByItem = new SortByItem();
            sortByItem.setOrder(orderIds[i]);
            sortByItem.setTitle(orderTitles[i]);
            sortByItems.add(sortByItem);
        }
        // The adapter starts with order 1 highlighted, which matches what getOrderBy reports
        // before any pick.
        sortByAdapter = new SortByAdapter(context, sortByItems, 1);
        sortByRecycler.setAdapter(sortByAdapter);
        // reverseLayout true lays out the row in reverse of the normal direction, so item 0 sits
        // at the end of the row.
        sortByRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        sortByAdapter.setOnItemSelectedListener(this);
    }

    public void toggleViewType() {
        if (viewTypeListener != null) {
            // The proposed type is computed before any state change; if the listener returns
            // false, both viewType and the icon stay as they were. With no listener set, the
            // button does nothing.
            boolean canChange = viewTypeListener.onViewTypeChange(viewType == 2 ? 1 : 2);
            if (!canChange) return;
            if (viewType == 2) viewType = 1;
            else viewType = 2;
            // Example: from 2, an accepted toggle sets viewType to 1 and shows the grid icon.
            viewTypeButton.setImageResource(viewType == 2 ? R.drawable.ic_view_type_linear : R.drawable.ic_view_type_grid);
        }
    }

    @Override
    public void onItemClick(List<SortByItem> sortByItems, int position) {
        // The panel is hidden first. The sort listener receives the item's order id, not its
        // position.
        setSortByVisible(false);
        sortByText.setText(sortByItems.get(position).getTitle());
        orderBy = sortByItems.get(position).getOrder();
        // This rebinds the rows so the highlight moves to the picked item.
        sortByAdapter.setSelectedOrderBy(sortByItems.get(position).getOrder());
        if (sortByListener != null) {
            sortByListener.onSortByChange(sortByItems.get(position).getOrder());
        }
    }

    public int getOrderBy() {
        // Before any pick orderBy is 0, so 1 is returned, the same order the adapter highlights at
        // start.
        return orderBy == 0 ? 1 : orderBy;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_back_btn_view:
                if (backClickListener != null) backClickListener.onBackClick();
                break;
            case R.id.change_list_view_type:
                toggleViewType();
                break;
            case R.id.filter_img:
                notifyFilterClick();
                break;
            case R.id.sort_by_root:
                // sort_by_root only opens the panel; the close button and an item pick both hide
                // it.
                setSortByVisible(true);
                break;
            case R.id.sort_by_close_btn:
                setSortByVisible(false);
                break;

        }
    }

    public void setFilterCount(int filterCount) {
        // A count of 0 hides the badge; the text is still set, so it is current when the badge
        // shows again.
        filterCountText.setVisibility(filterCount == 0 ? GONE : VISIBLE);
        filterCountText.setText(String.valueOf(filterCount));
    }

    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setOnFilterClickListener(OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public void setOnSortByItemClickListener(OnSortByItemClickListener onSortByItemClickListener) {
        this.sortByListener = onSortByItemClickListener;
    }

    public void setOnViewTypeChangeClickListener(OnViewTypeChangeListener viewTypeListener) {
        this.viewTypeListener = viewTypeListener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnViewTypeChangeListener {
        /**
         * Return true to accept the new type; false keeps the current type and icon.
         */
        boolean onViewTypeChange(int viewType);
    }

    public interface OnSortByItemClickListener {
        void onSortByChange(int orderId);
    }

    public interface OnFilterClickListener {
        void onFilterClick();
    }
}
