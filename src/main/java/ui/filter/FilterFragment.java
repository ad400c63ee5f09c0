/*
 * Builds the filter panel and reports what the user picked. populateFilters creates one Filter for
 * each entry of the filterContentName array and fills it with items from createFilterItems, chosen
 * by that entry's position. It hands the list to FilterRecycler together with a newly built
 * SearchFilter. The close button calls closeListener. Refresh clears the recycler's search filter
 * and rebuilds everything. The add button passes the recycler's filter count and the current
 * SearchFilter to applyListener.
 */
package ui.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.filter.Filter;
import com.talsatra.dana.data.model.filter.FilterItem;
import com.talsatra.dana.data.model.filter.PriceFilter;
import com.talsatra.dana.data.model.filter.SearchFilter;
import com.talsatra.dana.ui.components.recycler.filter.FilterRecycler;

import ui.home.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends BaseFragment implements View.OnClickListener {

    private FilterRecycler filterRecycler;
    /**
     * Replaced on every populateFilters call; the instance last given to the recycler is the one
     * sent to applyListener.
     */
    private SearchFilter searchFilter;

    public interface ApplyListener {
        void onFilterApply(int count, SearchFilter searchFilter);
    }

    private CloseListener closeListener;

    private ApplyListener applyListener;

    public interface CloseListener {
        void onClose();
    }

    /**
     * Type 0 reads the courseType array, type 1 reads the timeText array, and any other type
     * yields null.
     */
    private String[] getItemNames(int type) {
        String[] items;
        switch (type) {
            case 0:
                items = getResources().getStringArray(R.array.courseType);
                break;
            case 1:
                items = getResources().getStringArray(R.array.timeText);
                break;
            default:
                items = null;
        }

        return items;
    }

    /**
     * The item kind depends on the position: 0 and 1 give one multi-select item per string (mode
     * 0), 2 gives a single price-range item (mode 1), 3 gives four single-select score items (mode
     * 2), and any other position gives an empty list.
     */
    private List<FilterItem> createFilterItems(int type) {
        List<FilterItem> filterItems = new ArrayList<>();

        if (type == 0 || type == 1) {
            if (getItemNames(type) != null)
                for (String text : getItemNames(type)) {
                    FilterItem item = new FilterItem();
                    item.setName(text);
                    filterItems.add(item);
                    item.setMultiSelect(true);
                    item.setFilterItemMode(0);
                }
        } else if (type == 2) {
            FilterItem item = new FilterItem();
            item.setFilterItemMode(1);
            PriceFilter priceFilter = new PriceFilter();
            // These bounds match the defaults that populateFilters puts on the SearchFilter, so an
            // untouched price item agrees with the filter.
            priceFilter.setMaxPrice(10000000);
            priceFilter.setMinPrice(0);
            item.setPriceFilter(priceFilter);
            filterItems.add(item);
        } else if (type == 3) {
            // Scores count down: j=0 gives 4 and j=3 gives 1, so the list reads 4, 3, 2, 1.
            for (int j = 0; j < 4; j++) {
                FilterItem item = new FilterItem();
                item.setScore(4 - j);
                item.setMultiSelect(false);
                item.setFilterItemMode(2);
                filterItems.add(item);

            }
        }
        return filterItems;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setApplyListener(ApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        AppCompatImageView refreshButton = view.findViewById(R.id.refresh_btn);
        AppCompatImageView closeButton = view.findViewById(R.id.close_btn);
        AppCompatTextView addFilterButton = view.findViewById(R.id.add_filter);
        addFilterButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        filterRecycler = view.findViewById(R.id.filter_recycler);
        // Needs the view lookups above first, because setData runs on the recycler found here.
        populateFilters(filterRecycler);

        return view;

    }

    /**
     * The recycler is cleared first and then given a new list and a new SearchFilter, so earlier
     * selections do not carry over.
     */
    private void refresh() {
        filterRecycler.clearSearchFilter();
        populateFilters(filterRecycler);
    }

    private void populateFilters(FilterRecycler filterRecycler) {
        searchFilter = new SearchFilter();
        searchFilter.setMinPrice(0);
        searchFilter.setMaxPrice(10000000);
        List<Filter> filtersList = new ArrayList<>();

        // The number of filter groups equals the length of the name array. Position i selects the
        // item kind, so any name after the fourth gets no items.
        for (int i = 0; i < getResources().getStringArray(R.array.filterContentName).length; i++) {
            String name = getResources().getStringArray(R.array.filterContentName)[i];
            Filter filter = new Filter();
            filter.setName(name);
            filter.setItems(createFilterItems(i));
            filtersList.add(filter);
        }

        filterRecycler.setData(filtersList, searchFilter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.close_btn:
                if (closeListener != null) closeListener.onClose();
                break;
            case R.id.refresh_btn:
                refresh();
                break;
            case R.id.add_filter:
                // With no apply listener set, the press does nothing.
                if (applyListener != null)
                    applyListener.onFilterApply(filterRecycler.getFilterCount(), searchFilter);
                break;

        }
    }
}
