/*
 * A RecyclerView adapter that lists sort options by title and marks as selected each row whose
 * order id equals selectedOrderBy. Each row's click hands the whole list and the row's adapter
 * position to the listener. The adapter never changes the selection on its own; the owner must
 * call setSelectedOrderBy, which rebinds every row.
 */
package com.talsatra.dana.ui.components.toolbar.categorycoursetoolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;

import java.util.List;

class SortByAdapter extends RecyclerView.Adapter<SortByAdapter.SortByViewHolder> {
    private Context context;
    private List<SortByItem> items;
    private OnItemSelectedListener listener;
    /**
     * Holds an order id, not a position, and is compared against each item's getOrder during
     * binding.
     */
    private int selectedOrderBy;


    SortByAdapter(Context context, List<SortByItem> items, int selectedOrderBy) {
        this.context = context;
        this.items = items;
        this.selectedOrderBy = selectedOrderBy;
    }

    @Override
    public void onBindViewHolder(@NonNull SortByViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
        // If no item has the selected id, no row is highlighted; if several share it, all of them
        // are.
        holder.titleText.setSelected(items.get(position).getOrder() == selectedOrderBy);
    }


    @NonNull
    @Override
    public SortByViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sort_by, parent, false);
        return new SortByViewHolder(view);
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    void setSelectedOrderBy(int selectedOrderBy) {
        this.selectedOrderBy = selectedOrderBy;
        // The old selection's position is not tracked, so every row is rebound to clear the old
        // highlight and set the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    interface OnItemSelectedListener {
        void onItemClick(List<SortByItem> items, int position);
    }

    class SortByViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView titleText;

        SortByViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.sort_by_item);
            titleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.sort_by_item:
                    if (listener != null)
                        listener.onItemClick(items, getAdapterPosition());
                    break;
            }
        }
    }
}
