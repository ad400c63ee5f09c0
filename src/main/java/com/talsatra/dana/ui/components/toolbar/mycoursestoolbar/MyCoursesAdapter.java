/*
 * Shows a list of filter items as clickable text rows with a single selection. A click clears the
 * old selection, marks the tapped item, passes the shared list and position to a registered
 * listener, then rebinds every row so the highlight moves. The list given to the constructor is
 * changed in place, so its owner sees the new flags.
 */
package com.talsatra.dana.ui.components.toolbar.mycoursestoolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;

import java.util.List;

class MyCoursesAdapter extends RecyclerView.Adapter<MyCoursesAdapter.SortViewHolder> {
    private Context context;
    private List<CourseFilterItem> items;
    private OnSortItemClickListener sortListener;

    MyCoursesAdapter(Context context, List<CourseFilterItem> items) {
        this.context = context;
        this.items = items;

    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.adapter_sort_by, parent, false);
        return new SortViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
        holder.sortByText.setText(items.get(position).getLabel());
        // Set on every bind, not only when true, because a recycled holder may still carry another
        // row's selected state.
        holder.sortByText.setSelected(items.get(position).isSelected());

    }

    public void setOnSortItemClickListener(OnSortItemClickListener sortItemClickListener) {
        this.sortListener = sortItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    class SortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemView;

        AppCompatTextView sortByText;

        SortViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sortByText = itemView.findViewById(R.id.sort_by_item);
            sortByText.setOnClickListener(this);

        }

        /**
         * Stops at the first selected item, relying on at most one being selected at a time.
         */
        private void clearSelection() {
            for (CourseFilterItem m : items) {
                if (m.isSelected()) {
                    m.setSelected(false);
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sort_by_item) {
                clearSelection();
                items.get(getAdapterPosition()).setSelected(true);
                if (sortListener != null) {
                    sortListener.onSortItemClick(itemView, items, getAdapterPosition());
                }
                // Rebinds all rows, since both the old and new selected rows must redraw and the
                // old position is not tracked.
                notifyDataSetChanged();
            }
        }
    }

    interface OnSortItemClickListener {
        void onSortItemClick(View sender, List<CourseFilterItem> items, int position);
    }
}
