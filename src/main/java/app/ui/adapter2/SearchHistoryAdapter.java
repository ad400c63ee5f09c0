/*
 * Lists saved search strings, plus one trailing row that uses the view_holder layout and is never
 * bound. Each real row shows getSearchStr, and clicks from two views go through one onClick. A
 * delete-button tap goes to SearchHistoryDeleteListener and a row-root tap goes to
 * ItemClickListener; both receive the whole list and the adapter position. Both listeners are
 * optional and set after construction.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.entity.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    /**
     * Held by reference and never edited here, so the caller changes it and then notifies the
     * adapter.
     */
    private List<SearchHistory> items;
    private Context context;
    private ItemClickListener<SearchHistory> itemClickListener;
    private SearchHistoryDeleteListener deleteListener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistories) {
        this.context = context;
        this.items = searchHistories;
    }

    @NonNull
    @Override
    public SearchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = viewType == 1 ? R.layout.view_holder : R.layout.adapter_search_history;
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new SearchHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryViewHolder holder, int position) {

        // The last position is the extra row and has no entry behind it; 2 entries give 3 rows, so
        // position 2 returns here.
        if (position == getItemCount() - 1) {
            return;
        }

        SearchHistory searchHistory = items.get(position);
        holder.searchText.setText(searchHistory.getSearchStr());
    }


    public void setDeleteListener(SearchHistoryDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(ItemClickListener<SearchHistory> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows; otherwise there is one more row than there are entries.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    /**
     * On the view_holder layout these views are missing and null, so listeners are attached only
     * to views that exist.
     */
    class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView deleteButton;
        AppCompatTextView searchText;
        RelativeLayout rootLayout;

        SearchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // views
            deleteButton = itemView.findViewById(R.id.delete_btn);
            searchText = itemView.findViewById(R.id.search_txt);
            rootLayout = itemView.findViewById(R.id.root_layout);

            // click listener
            if (rootLayout != null) {
                rootLayout.setOnClickListener(this);
            }
            // click listener for delete button
            if (deleteButton != null) {
                deleteButton.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // One listener serves both views: the view id tells a delete tap from a row tap, and
            // any other id is ignored.
            int id = v.getId();
            if (id == R.id.delete_btn) {
                if (deleteListener != null) {
                    // The listener gets the whole list and the position from getAdapterPosition(); this adapter
                    // does not remove the entry or notify any change itself.
                    deleteListener.onItemDelete(items, getAdapterPosition());
                }
            } else if (id == R.id.root_layout) {
                // root of searched text was clicked
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Called for a delete tap; the receiver decides how to remove the entry and refresh the list.
     */
    public interface SearchHistoryDeleteListener {
        void onItemDelete(List<SearchHistory> searchHistories, int position);
    }
}
