/*
 * Base adapter for endless paging over a shared item list, where a null entry stands for a loading
 * footer. The constructor hooks a scroll listener onto the RecyclerView when it has an
 * RtlGridLayoutManager or a LinearLayoutManager. Once the last visible position nears the end and
 * no load is pending, that listener sets the loading flag and asks for the next page number. The
 * caller then shows the footer with showLoading and hands the fetched page to onPageLoaded, which
 * drops the footer, appends the items and clears the flag. Subclasses supply the item holders
 * through createItemViewHolder and bindItemViewHolder.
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

public abstract class LoadMoreAdapter2<T> extends EmptyAwareAdapter<RecyclerView.ViewHolder> {

    /**
     * Set when a page is requested and cleared only by onPageLoaded with a non-empty page; while
     * it is set, scrolling requests nothing.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private int loadingViewType = 1;
    /**
     * The page number last requested. It is pre-incremented before each request, so the first
     * request after construction or after a clearing load asks for page 1.
     */
    private int currentPage = 0;
    private int visibleThreshold = 2;
    /**
     * Guards showLoading and removeLoading so that at most one null footer sits at the end of
     * items.
     */
    private boolean loadingFooterAdded = false;
    private int lastVisibleGrid, totalGrid;
    private int lastVisibleLinear, totalLinear;
    protected List<T> items;
    /**
     * Static, so every adapter of this class shares it, and the most recently constructed one
     * decides how ProgressViewHolder sizes its bar.
     */
    private static boolean horizontal;

    public LoadMoreAdapter2(List<T> items, final RecyclerView recyclerView) {
        this.items = items;
        // The grid manager is checked first. A manager of neither type gets no scroll listener and
        // never triggers onLoadMore.
        if (recyclerView.getLayoutManager() instanceof RtlGridLayoutManager) {
            final RtlGridLayoutManager layoutManager = (RtlGridLayoutManager) recyclerView.getLayoutManager();

            horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;

            // request the next page once the last visible item comes within the threshold of the end
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalGrid = layoutManager.getItemCount();
                    lastVisibleGrid = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within visibleThreshold of the last
                    // item. With 20 items, 19 <= last + 2 holds once position 17 is visible.
                    if (!loading && totalGrid - 1 <= lastVisibleGrid + visibleThreshold) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(++currentPage);
                        }
                    }
                }
            });

        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalLinear = layoutManager.getItemCount();
                    lastVisibleLinear = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalLinear - 1 <= lastVisibleLinear + visibleThreshold) {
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
        loading = false;
    }

    private void appendItems(List<T> newItems, boolean clear) {
        if (clear) {
            items.clear();
            // Clearing restarts paging, so the next scroll-triggered request asks for page 1
            // again.
            currentPage = 0;
        }

        items.addAll(newItems);
        notifyEmptyState();
    }

    public void showLoading() {
        if (!loadingFooterAdded) {
            // The footer is a null entry at the end; getItemViewType maps it to type 0, which gets
            // the progress holder.
            items.add(null);
            notifyItemInserted(items.size() - 1);
            loadingFooterAdded = true;
        }
    }

    public void removeLoading() {
        if (loadingFooterAdded) {

            if(this.items.size() > 0) {
                // Drops the last entry, where showLoading put the footer. After removal the size
                // equals the footer's old index, which is the position notifyItemRemoved needs.
                this.items.remove(this.items.size() - 1);
                notifyItemRemoved(this.items.size());
            }
            loadingFooterAdded = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null items get loadingViewType, the type routed to createItemViewHolder, and null
        // footers get 0. loadingViewType must therefore not be 0, or footers would be built as
        // item holders.
        return items.get(position) != null ? loadingViewType : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder vh = (ProgressViewHolder) holder;
            vh.progressBar.setVisibility(View.VISIBLE);
            vh.progressBar.setIndeterminate(true);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == loadingViewType) {
            vh = createItemViewHolder(parent, viewType);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    protected void setLoadingViewType(int type) {
        loadingViewType = type;
    }

    public void onPageLoaded(List<T> newItems, boolean clearPreviousItems) {
        // The footer goes first so that new items land right after the real data rather than after
        // the null entry.
        removeLoading();
        appendItems(newItems, clearPreviousItems);
        // An empty page leaves loading set, so scrolling stops requesting pages. A non-empty page
        // re-enables requests.
        if (newItems.size() > 0)
            resetLoading();
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar2);
            RelativeLayout rootLayout = v.findViewById(R.id.view_container);
            RelativeLayout.LayoutParams pbContainerParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            // A horizontal list gets a bar that wraps its width and fills the height; a vertical
            // list gets the reverse.
            pbContainerParams.width =  horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            pbContainerParams.height =  horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            progressBar.setLayoutParams(pbContainerParams);
        }
    }

    public interface OnLoadMoreListener {
        /**
         * Receives the value of currentPage, a page counter starting at 1, under this parameter
         * name.
         */
        void onLoadMore(int offset);
    }
}
