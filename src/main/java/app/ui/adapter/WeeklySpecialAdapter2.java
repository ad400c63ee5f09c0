/*
 * Variant of WeeklySpecialAdapter that builds every position from the adapter_talsatra_staff
 * layout and marks free courses. Each bind styles the holder, fills it through the parent's
 * bindCourseItem, wires the root tap to dispatchItemClick for that position and then applies the
 * free state.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;

import java.util.List;

public class WeeklySpecialAdapter2 extends WeeklySpecialAdapter {

    public WeeklySpecialAdapter2(Context context, List<WeeklySpecialResult> courses, RecyclerView recyclerView, int adapterWidthDiv) {
        super(context, courses, recyclerView, adapterWidthDiv);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
        staffViewHolder.applyStyle();
        bindCourseItem(staffViewHolder, items.get(position));

        if (staffViewHolder.rootView != null) {
            // The lambda captures the position passed to this bind, so a tap reports the position
            // the item had when it was bound.
            staffViewHolder.rootView.setOnClickListener(v -> dispatchItemClick(position));
        }

        staffViewHolder.bindFreeState(items.get(position).isFree(), items.get(position).getPrice());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new StaffViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_talsatra_staff, parent, false));
    }

    @Override
    public int getItemCount() {
        // Exactly the item count, with no extra entry; a null list gives zero.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, and the loading view type is set to the same value just
        // before, so the two always match.
        setLoadingViewType(1);
        return 1;
    }

    class StaffViewHolder extends WeeklySpecialViewHolder {
        AppCompatTextView freeLabel;

        StaffViewHolder(View view) {
            super(view);
            freeLabel = view.findViewById(R.id.free_for_u);
        }

        private void bindFreeState(boolean isFree, long price) {
            if (isFree) {
                // Only free items pass their price to setFree; paid items leave the cost view
                // untouched here.
                costView.setFree(price);
            }

            freeLabel.setVisibility(isFree ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) costView.getLayoutParams();
            // CENTER_VERTICAL is removed for free items and added back otherwise because holders
            // are reused. Without the add, a holder that once showed a free item would keep an
            // uncentered cost view.
            if (isFree) {
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            costView.setLayoutParams(params);
        }
    }
}
