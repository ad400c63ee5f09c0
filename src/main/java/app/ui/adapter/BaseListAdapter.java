/*
 * Abstract RecyclerView adapter base that holds the context, the item list, a click listener and
 * one item layout. Subclasses still create and bind their view holders, using inflateItemView to
 * build the row view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import java.util.List;

public abstract class BaseListAdapter<I, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected Context context;
    protected List<I> items;
    protected ItemClickListener<I> itemClickListener;
    private int layoutResId;
    private EmptyStateListener emptyStateListener;

    public BaseListAdapter(Context context, List<I> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public void setItemClickListener(ItemClickListener<I> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items. When emptyStateListener is non-null it hears the
        // result on every count query, so it may get the same value many times.
        int count = items == null ? 0 : items.size();
        if(emptyStateListener != null) emptyStateListener.onEmptyChanged(count == 0 ? true : false);
        return count;
    }

    /**
     * Inflate just the view of the RecyclerView.ViewHolder
     * @param viewGroup Container of the RecyclerView.ViewHolder
     * @return returns the View as a result
     */
    public View inflateItemView(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
    }

    public interface EmptyStateListener{
        void onEmptyChanged(boolean isEmpty);
    }

}
