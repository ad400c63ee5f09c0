/*
 * Builds the rows of a LinearLayout from an item count. attachTo records the layout and adds one
 * row per item, and notifyDataSetChanged rebuilds the rows where they stood. Both go through
 * removeRows and addRows, which keep the holders list in step with the views this adapter added.
 * Subclasses supply the count and create and bind the holders; getItemViewType gives every item
 * type 0 unless it is overridden.
 */
package app.common.ui.widget.linear.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that fills a LinearLayout with one row per item, for short lists that sit inside a
 * scrolling screen. Rows are not recycled: every attach or notify builds them again.
 */
public abstract class LinearLayoutAdapter<VH extends LinearLayoutAdapter.ViewHolder> {

    // the layout the rows go into, null until attached
    private LinearLayout root;

    // holders of the rows this adapter added, in item order
    private final List<VH> holders = new ArrayList<>();

    /**
     * Called for every item on every build, so views are never reused. root is passed as the
     * parent, and the returned itemView must not already have a parent, because addRows adds it to
     * root.
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Fills root with this adapter's rows, replacing whatever root held before.
     */
    public void attachTo(LinearLayout root) {
        attachTo(root, true);
    }

    /**
     * With clear, every view in root is removed first, so root holds only this adapter's rows;
     * without it the rows go after the views already there. Attaching the same adapter again
     * replaces its own earlier rows instead of adding a second set.
     */
    public void attachTo(LinearLayout root, boolean clear) {
        removeRows();
        this.root = root;

        if (clear) {
            root.removeAllViews();
        }

        // The rows go after the children root already has. With clear the count is 0, so item 0
        // lands at index 0; with three other views already there, item 0 lands at index 3.
        addRows(root.getChildCount());
    }

    /**
     * Builds and binds the rows again in the place the old ones held. Does nothing before
     * attachTo.
     */
    public void notifyDataSetChanged() {
        if (root == null) {
            return;
        }

        // The position of the first row marks where the rebuilt rows start, so views before and
        // after them keep their places. With no rows yet, the new ones go at the end.
        int index = holders.isEmpty() ? root.getChildCount() : root.indexOfChild(holders.get(0).itemView);
        removeRows();
        // indexOfChild gives -1 once the first row is no longer a child of root; the rows then go
        // at the end rather than at a negative index.
        addRows(index < 0 ? root.getChildCount() : index);
    }

    private void removeRows() {
        for (VH holder : holders) {
            ViewGroup parent = (ViewGroup) holder.itemView.getParent();
            if (parent != null) {
                parent.removeView(holder.itemView);
            }
        }
        holders.clear();
    }

    private void addRows(int index) {
        for (int position = 0; position < getItemCount(); position++) {
            VH holder = onCreateViewHolder(root, getItemViewType(position));
            // set before binding, since binding code may ask the holder for its position
            ((ViewHolder) holder).position = position;
            holders.add(holder);
            // index + position keeps the items in order: starting at index 2, items 0, 1 and 2 go
            // to 2, 3 and 4. The row is already in root when it is bound.
            root.addView(holder.itemView, index + position);
            onBindViewHolder(holder, position);
        }
    }

    public static class ViewHolder {
        public final View itemView;

        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The item index this row was bound to; -1 until bound.
         */
        public int getAdapterPosition() {
            return position;
        }
    }
}
