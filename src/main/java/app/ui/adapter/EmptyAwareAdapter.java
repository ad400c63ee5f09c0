package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter that reports when list data becomes empty.
 */
public abstract class EmptyAwareAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private EmptyStateListener listener;

    /**
     *
     * Registers a listener for empty state transitions.
     */
    public void setEmptyListener(EmptyStateListener listener) {
        this.listener = listener;
    }

    void notifyEmptyState() {
        // Runs before the listener reads getItemCount, so the count reflects the current data.
        notifyDataSetChanged();
        if (listener != null) {
            // Reports empty when the count is zero or less, so a row type counts as content.
            listener.onEmptyChanged(getItemCount() <= 0);
        }
    }

    /**
     *
     * Listener for list empty state updates.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
