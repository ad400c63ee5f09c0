/*
 * Builds a two-level filter panel in which each Filter group row can open to show its FilterItem
 * rows. setData keeps the group list and the SearchFilter and attaches a FilterGroupAdapter to the
 * inflated container. Expanding a group creates a FilterItemAdapter for that group's items, kept
 * in itemAdapter, and attaches it to the group's nested list. Item rows use a radio, score or
 * price-range layout chosen by item mode. Taps and seekbar moves update the selections, the group
 * counts and searchFilter. setData must be called before any row is bound or tapped.
 */
package com.talsatra.dana.ui.components.recycler.filter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.filter.Filter;
import com.talsatra.dana.data.model.filter.FilterItem;
import com.talsatra.dana.data.model.filter.SearchFilter;
import com.talsatra.dana.utilities.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterRecycler extends LinearLayout {

    // inflated view reference
    private LinearLayout rootView;

    // adapters
    private FilterGroupAdapter groupAdapter;
    /**
     * Holds the adapter of the group expanded most recently; each expand replaces it.
     */
    private FilterItemAdapter itemAdapter;

    // data set
    private List<Filter> filters;

    // filterSearch object
    private SearchFilter searchFilter;

    /**
     * Inflates the container at construction; rows appear only after setData.
     */
    public FilterRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_recycler, this, true);

        rootView = findViewById(R.id.filter_root_view);
    }

    private void setParentAdapter(FilterGroupAdapter adapter) {
        adapter.attachTo(rootView);

    }

    public void setData(List<Filter> filter, SearchFilter searchFilter) {
        this.searchFilter = searchFilter;

        this.filters = filter;
        this.groupAdapter = new FilterGroupAdapter(getContext(), filter);
        setParentAdapter(this.groupAdapter);

        invalidate();
        requestLayout();
    }

    /**
     * Sums the per-group counts, which toggleItem sets to the number of selected items in each
     * group. For example, groups with 2, 0 and 1 selected give 3. Returns 0 before setData.
     */
    public int getFilterCount() {
        if (filters == null) {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < filters.size(); i++) {
            count += filters.get(i).getCount();
        }

        return count;
    }

    // get result
    public List<Filter> getRecyclerData() {
        // Returns the list passed to setData itself, whose flags the holders change in place, or a
        // new empty list when none was set.
        return this.filters == null ? new ArrayList<>() : filters;
    }

    /**
     * Only swaps in a new SearchFilter once data exists. Item selections and group counts stay as
     * they are, and item rows bound afterwards read their price bounds from the new object.
     */
    public void clearSearchFilter() {
        if (filters == null) {
            return;
        }

        searchFilter = new SearchFilter();
    }

    // adapter for the filter groups
    private class FilterGroupAdapter extends LinearLayoutAdapter<FilterGroupAdapter.FilterGroupViewHolder> {

        // our context is here
        private Context context;

        // list items are here
        private List<Filter> filters;

        FilterGroupAdapter(Context context, List<Filter> filters) {
            this.filters = filters;
            this.context = context;
        }

        private void setCount(FilterGroupViewHolder holder, int count) {
            // A count of 0 or less is hidden with INVISIBLE rather than GONE, so the badge keeps
            // its space in the row.
            holder.count.setVisibility(count <= 0 ? INVISIBLE : VISIBLE);
            holder.count.setText(String.valueOf(count));
        }

        private void setExpanded(FilterGroupViewHolder holder, boolean isExpanded) {
            if (isExpanded) {
                // Empties the nested list before expand attaches a new FilterItemAdapter for the
                // group. Binding passes false, so the arrow angle is set directly instead of
                // animated.
                holder.itemList.removeAllViews();
                holder.expand(false);
            }
            else {
                holder.collapse(false);
            }
        }

        private void setGroupName(FilterGroupViewHolder holder, String name) {
            holder.name.setText(name);
        }

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }

        @Override
        public void onBindViewHolder(FilterGroupViewHolder holder, int position) {
            Filter currentFilter = filters.get(position);

            setGroupName(holder, currentFilter.getName());
            setCount(holder, currentFilter.getCount());
            setExpanded(holder, currentFilter.isExpanded());

            // Hides the divider under the last group only; with three groups, position 2 gets
            // none.
            holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        }

        @Override
        public FilterGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflated view for a filter group
            View itemView = LayoutInflater.from(this.context)
                    .inflate(R.layout.adapter_filter, parent, false);

            return new FilterGroupViewHolder(itemView);
        }

        class FilterGroupViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener {

            // views
            AppCompatTextView name;
            AppCompatImageView moreButton;
            AppCompatTextView count;
            LinearLayout itemList;
            RelativeLayout root;
            View divider;


            FilterGroupViewHolder(View itemView) {
                super(itemView);

                this.name = itemView.findViewById(R.id.filter_name);
                this.moreButton = itemView.findViewById(R.id.more_btn);
                this.count = itemView.findViewById(R.id.filter_count);
                this.itemList = itemView.findViewById(R.id.filter_item_recycler);
                this.root = itemView.findViewById(R.id.filter_root);
                this.divider = itemView.findViewById(R.id.divider);

                root.setOnClickListener(this);

            }

            private void bindItemAdapter(FilterItemAdapter adapter) {
                adapter.attachTo(this.itemList);
            }

            /**
             * Without animation the arrow is set at once, as binding does; with animation the
             * rotation runs over 200 ms, as taps do.
             */
            void collapse(boolean isAnimate) {
                if (isAnimate) {
                    moreButton
                            .animate()
                            .rotationX(0f)
                            .setDuration(200L)
                            .start();
                }
                else {
                    moreButton.setRotationX(0f);
                }

                itemList.setVisibility(GONE);
                filters.get(getAdapterPosition()).setExpanded(false);
            }

            void expand(boolean isAnimate) {

                if (isAnimate) {
                    moreButton
                            .animate()
                            .rotationX(180f)
                            .setDuration(200L)
                            .start();
                }
                else {
                    moreButton.setRotationX(180f);
                }

                itemList.setVisibility(VISIBLE);

                // The flag is stored on the Filter, so onBindViewHolder reopens the group on later
                // rebinds.
                filters.get(getAdapterPosition()).setExpanded(true);

                // create item-adapter, bind its values
                itemAdapter = new FilterItemAdapter(context, filters.get(getAdapterPosition()).getItems(), getAdapterPosition());
                // Each expand builds a new FilterItemAdapter for this group's items and passes the
                // group index, so item taps update this group's count and the matching search
                // fields.
                bindItemAdapter(itemAdapter);
            }

            void toggle() {

                if (filters.get(getAdapterPosition()).isExpanded()) {
                    // Empties the nested list before collapsing, so a later expand starts from no
                    // item rows.
                    itemList.removeAllViews();
                    collapse(true);
                }
                else {
                    expand(true);
                }
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.filter_root) {
                    toggle();
                }
            }
        }

    }

    // second adapter
    private class FilterItemAdapter extends LinearLayoutAdapter<FilterItemAdapter.FilterItemViewHolder> {

        // our context
        private Context context;

        // list items
        private List<FilterItem> items;

        // position in filter adapter
        private int position;


        FilterItemAdapter(Context context, List<FilterItem> items, int position) {
            this.context = context;
            this.position = position;
            this.items = items;

        }

        /**
         * Returns early on layouts without a radio image; the three item layouts share one holder
         * class, so their absent views are null.
         */
        private void setRadioState(FilterItemViewHolder holder, boolean isSelected) {
            if (holder.radio == null) {
                return;
            }

            holder.radio.setBackgroundResource(isSelected ? R.drawable.radio_selected : R.drawable.radio_un_selected);
            // A selected item gets the selected background with a white tint; an unselected one
            // gets the unselected background with a transparent tint.
            holder.radio.setColorFilter(ContextCompat.getColor(getContext(), isSelected ? R.color.white : R.color.colorTransparent), PorterDuff.Mode.SRC_IN);


        }

        private void setItemName(FilterItemViewHolder holder, String intend) {
            if (holder.name == null) {
                return;
            }

            holder.name.setText(intend);

        }

        private void setScore(FilterItemViewHolder holder, int score) {
            if (holder.scoreBar == null) {
                return;
            }

            holder.scoreBar.setRating(score);

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the item mode to a layout code that onCreateViewHolder reads: mode 1 gives 3
            // (price range), mode 2 gives 2 (score), and any other mode gives 1 (radio button).
            return items.get(position).getFilterItemMode() == 1 ?
                    3 :
                    items.get(position).getFilterItemMode() == 2 ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(FilterItemViewHolder holder, int position) {
            FilterItem currentItem = items.get(position);

            this.setItemName(holder, currentItem.getName());
            this.setRadioState(holder, currentItem.isSelected());

            // Every item row is handed the current searchFilter bounds. Only price layouts, which
            // have both labels and the seekbar, use them, and the false flag also moves the
            // thumbs.
            holder.updatePriceRange(searchFilter.getMinPrice(), searchFilter.getMaxPrice(), false);

            this.setScore(holder, currentItem.getScore());

        }

        @Override
        public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);

            // Code 1 inflates the radio layout, 2 the score layout and any other code the price
            // layout.
            View itemView = layoutInflater.inflate(viewType == 1 ? R.layout.adapter_filter_radio_button_items : viewType == 2 ? R.layout.adapter_filter_score_item : R.layout.adapter_filter_price_item, parent, false);

            return new FilterItemViewHolder(itemView);
        }

        class FilterItemViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener, OnRangeSeekbarFinalValueListener, OnRangeSeekbarChangeListener {

            // views
            AppCompatImageView radio;

            RelativeLayout root;

            AppCompatTextView name, minPrice, maxPrice;

            RatingBar scoreBar;

            CrystalRangeSeekbar seekbar;

            FilterItemViewHolder(View itemView) {
                super(itemView);

                this.radio = itemView.findViewById(R.id.filter_item_radio);
                this.name = itemView.findViewById(R.id.filter_item_name);
                this.root = itemView.findViewById(R.id.filter_item_root);
                this.scoreBar = itemView.findViewById(R.id.score_rating_bar);
                this.minPrice = itemView.findViewById(R.id.min_price);
                this.seekbar = itemView.findViewById(R.id.rangeSeekbar1);
                this.maxPrice = itemView.findViewById(R.id.max_price);

                // The score bar is disabled so it only shows the item's score.
                if (scoreBar != null) {
                    scoreBar.setEnabled(false);

                }

                if (root != null) {
                    root.setOnClickListener(this);

                }

                // Layouts without a seekbar stop here, so only the price layout gets listeners and
                // range setup.
                if (seekbar == null) {
                    return;
                }

                this.seekbar.setOnRangeSeekbarFinalValueListener(this);
                this.seekbar.setOnRangeSeekbarChangeListener(this);

                this.initSeekbar();
            }

            private void initSeekbar() {
                // Sets a range of 0 to 10,000,000, moved in steps of 10,000, and apply puts these
                // settings into effect on the widget.
                seekbar.setMinValue(0);
                seekbar.setMaxValue(10000000);

                seekbar.setSteps(10000);
                seekbar.apply();
            }

            /**
             * Counts selected items across this adapter's whole group, not only the tapped one;
             * toggleItem stores the result as the group count.
             */
            private int countSelected() {
                int count = 0;

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        count++;
                    }
                }

                return count;
            }

            /**
             * In a single-select group, the tapped item's current state is saved, every item is
             * cleared, and the saved state is restored, so toggleItem's flip leaves at most this
             * item selected. For example, with item 2 selected, tapping unselected item 0 clears
             * item 2 and then flips item 0 on; tapping item 2 itself ends with none selected.
             */
            private void updateSelection() {
                // multi select ?
                if (!items.get(getAdapterPosition()).isMultiSelect()) {
                    // deselect items in this entire group as items
                    boolean currState = items.get(getAdapterPosition()).isSelected();
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }

                    // re-select our desired item
                    items.get(getAdapterPosition()).setSelected(currState);
                }
            }

            private void updatePriceRange(int minPrice, int maxPrice, boolean isSeekbar) {
                if (this.maxPrice != null && this.minPrice != null && seekbar != null) {
                    this.maxPrice.setText(FormatUtils.formatThousands(maxPrice));
                    this.minPrice.setText(FormatUtils.formatThousands(minPrice));

                    // Calls made while dragging only update the labels, so values that come from
                    // the seekbar are not written back into it.
                    if (isSeekbar) {
                        return;
                    }

                    seekbar.setMinStartValue(minPrice);

                    seekbar.setMaxStartValue(maxPrice);
                    seekbar.apply();
                }
            }

            /**
             * Order matters here: updateSelection clears the group before the flip, the group
             * count is computed after the flip, and the search fields are read from the final
             * selections.
             */
            void toggleItem() {
                // update selection
                this.updateSelection();

                // change our state
                items.get(getAdapterPosition()).setSelected(!items.get(getAdapterPosition()).isSelected());

                // update number in filter group
                filters.get(position).setCount(this.countSelected());

                // rebuild views
                groupAdapter.notifyDataSetChanged();
                // Both adapters are told to refresh. If the group adapter rebinds its rows,
                // onBindViewHolder runs setExpanded, which clears and rebuilds the item list of
                // each open group.
                FilterItemAdapter.this.notifyDataSetChanged();

                // score ?
                if (!items.get(getAdapterPosition()).isMultiSelect()) {
                    // Whenever the tapped item's group is single-select, the score filter becomes
                    // that item's score if the item is now selected, or null if it is not.
                    searchFilter.setScore(items.get(getAdapterPosition()).isSelected() ? Integer.valueOf(items.get(getAdapterPosition()).getScore()) : null);
                }

                // The group index picks the search field. Group 0 stores course types from items 0
                // and 1, and group 1 stores study times from items 0 to 4, so these groups need at
                // least 2 and 5 items or get throws IndexOutOfBoundsException. For example, items
                // 1 and 3 selected in group 1 give study times [1, 3].
                if (position == 0) {
                    // This local list shadows the outer filters field inside this block only.
                    List<Integer> filters = new ArrayList<>();

                    if (items.get(0).isSelected()) {
                        filters.add(0);
                    }

                    if (items.get(1).isSelected()) {
                        filters.add(1);
                    }

                    searchFilter.setCourseType(filters);
                }
                else if (position == 1) {
                    List<Integer> studyTimes = new ArrayList<>();

                    for (int i = 0; i < 5; i++) {
                        if (items.get(i).isSelected()) {
                            studyTimes.add(i);
                        }
                    }

                    searchFilter.setStudyTime(studyTimes);
                }

            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.filter_item_root) {
                    this.toggleItem();
                }
            }

            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Only the values at release reach searchFilter; the search bounds stay unchanged
                // while dragging.
                searchFilter.setMaxPrice(maxValue.intValue());
                searchFilter.setMinPrice(minValue.intValue());
            }

            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Runs as the thumbs move and refreshes only the price labels.
                this.updatePriceRange(minValue.intValue(), maxValue.intValue(), true);

            }
        }
    }


}
