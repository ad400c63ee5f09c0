/*
 * Backs paged lists: it holds the item list, asks a LoadMoreListener for the next page when
 * scrolling nears the end, and can keep a null entry at the tail as a progress footer. Subclasses
 * create and bind data rows, and this class tells them apart by view type: non-null entries get
 * type 13 and the null footer gets a progress holder. A caller can show the footer, receive
 * onLoadMore, and pass the page to onDataLoaded, which removes the footer, merges the data and
 * re-arms loading. Paging attaches only when the RecyclerView uses a LinearLayoutManager or an
 * RtlGridLayoutManager.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;

import java.util.List;

/**
 * Base adapter that adds infinite scroll and load-more footer support.
 */
public abstract class LoadMoreAdapter<T> extends EmptyAwareAdapter<RecyclerView.ViewHolder> {

    // Data source for adapter items
    List<T> items;

    /**
     * View type that marks non-null data rows; any other type builds a progress row.
     */
    private int loadMoreViewType = 13;
    // Visible threshold before triggering the next page load
    private int visibleThreshold = 2;

    // Current page index
    private int currentPage = 0;

    // Internal loading state
    private boolean loading;

    // Whether the loading footer is shown
    private boolean footerShown = false;

    /**
     * Both positions are refreshed from the layout manager on each scroll event and are read only
     * by the trigger check.
     */
    private int totalItemCount;

    private int lastVisibleItem;

    // Load more callback
    private LoadMoreListener loadMoreListener;

    /**
     * Static, so the value from the most recently constructed adapter decides the progress bar
     * shape in every ProgressViewHolder.
     */
    private static boolean atTop;

    LoadMoreAdapter(List<T> items, RecyclerView recyclerView) {
        this.items = items;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // atTop is true when the first item is fully visible at construction time.
            atTop = linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 rows and the last visible row at position 18, 20 <= 18 + 2 fires.
                    // loading then blocks repeat requests until onDataLoaded resets it.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        //end of the list has arrived.
                        loading = true;
                        if (loadMoreListener != null) {
                                // The page is pre-incremented, so the first request after a reset
                                // asks for page 1.
                                loadMoreListener.onLoadMore(++currentPage);
                        }
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof RtlGridLayoutManager) {

            final RtlGridLayoutManager gridLayoutManager = (RtlGridLayoutManager) recyclerView.getLayoutManager();
            atTop = gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // Same trigger as the linear case, read from the grid layout manager.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        //end of the list has arrived.
                        loading = true;
                        if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore(++currentPage);
                        }
                    }
                }
            });
        }
    }

    private void resetLoading() {
        this.loading = false;
    }

    private void updateItems(List<T> more, boolean isFirst) {
        if (isFirst) {
            // isFirst replaces the list and restarts paging after it; otherwise new data is
            // appended after the existing rows.
            items.clear();
            currentPage = 0;
        }
        items.addAll(more);
        // notifyEmptyState refreshes the whole list and tells the empty listener whether the new
        // count is zero.
        notifyEmptyState();
    }

    public void showLoadingFooter() {
        if (!footerShown) {
            // getItemViewType maps this null entry to a progress row, and footerShown stops a
            // second null from being added.
            items.add(null);
            notifyItemInserted(items.size() - 1);
            footerShown = true;
        }
    }

    public void hideLoadingFooter() {
        if (footerShown) {
            if (items.size() > 0) {
                // After the removal the size equals the old last index: 5 rows plus the footer
                // make 6, index 5 is removed, and position 5 is reported.
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
            footerShown = false;
        }
    }

    // Binds a data row; loading rows are bound by this class
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void onDataLoaded(List<T> items, boolean isFirst) {
        hideLoadingFooter();
        updateItems(items, isFirst);

        // Here items is the parameter, not the field. An empty page leaves loading true, so
        // scrolling requests no more pages until a non-empty page arrives.
        if (items.size() > 0) {
            resetLoading();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null entries map to type 13, and the null footer falls back to the base type 0.
        return items.get(position) != null ? loadMoreViewType : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            loadingViewHolder.progressBar.setIndeterminate(true);
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == loadMoreViewType) {
            vh = createItemViewHolder(parent, viewType);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar2);

            RelativeLayout viewContainer = v.findViewById(R.id.view_container);

            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            // At the top the bar wraps its width and fills the height; otherwise it fills the
            // width and wraps its height.
            progressParams.width = atTop ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            progressParams.height = atTop ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

            progressBar.setLayoutParams(progressParams);
        }

    }

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

}
