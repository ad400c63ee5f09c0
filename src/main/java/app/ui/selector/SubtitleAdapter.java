/*
 * Binds subtitle choices to popup rows that show a title and a check icon for the selected item.
 * Tapping a row's button clears the previously selected item and selects the tapped one. Both rows
 * are then refreshed and itemClickListener receives the whole list and the position. The selection
 * is written into the shared SelectorItem list, so whoever supplied the list sees the change.
 */
package app.ui.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.subtitle.Subtitle;

import java.util.List;

public class SubtitleAdapter extends BaseSelectorAdapter<Subtitle, SubtitleAdapter.SubtitleViewHolder> {

    /**
     * Package-private; SubtitlePopup.build creates it with the popup's items.
     */
    SubtitleAdapter(Context mContext, List<SelectorItem<Subtitle>> mItems, int mLayout) {
        super(mContext, mItems, mLayout);
    }

    @Override
    public void onBindViewHolder(SubtitleViewHolder holder, int i) {
        SelectorItem<Subtitle> item = items.get(i);
        holder.setTitle(item.getTitle());
        holder.setIconVisible(item.isSelected());
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SubtitleAdapter.SubtitleViewHolder(inflateItemView(viewGroup));
    }

    class SubtitleViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatImageView iconView;

        SubtitleViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.pop_up_name);
            this.iconView = view.findViewById(R.id.pop_up_icon);
            view.findViewById(R.id.pop_up_btn).setOnClickListener(v -> onButtonClick());
        }

        private void onButtonClick() {
            int position = getAdapterPosition();
            // A negative position means the holder is not bound to an adapter position right now,
            // so the click is dropped.
            if (position < 0) return;
            // Clearing before setting keeps at most one item selected; tapping the row that is
            // already selected clears it and selects it again.
            clearSelection();
            items.get(position).setSelected(true);
            notifyItemChanged(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(items, position);
            }
        }

        private void setIconVisible(boolean visible) {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private void setTitle(String title) {
            titleView.setText(title);
        }

        /**
         * Stops at the first selected item, which relies on at most one being selected; if several
         * start out selected, only the first is cleared.
         */
        private void clearSelection() {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    items.get(i).setSelected(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
