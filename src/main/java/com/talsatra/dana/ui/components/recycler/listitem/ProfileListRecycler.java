/*
 * Inflates a fixed layout into this LinearLayout and fills its root container with one row per
 * ProfileItem, each showing the item's title above a divider. A fresh LinearLayoutAdapter subclass
 * is built on every setRecyclerItems call. A tap on a row reports that item's id to the registered
 * OnProfileItemClickListener. The adapter reads the listener field from this outer view when a
 * click happens, so the listener may be set before or after the items.
 */
package com.talsatra.dana.ui.components.recycler.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import com.talsatra.dana.R;

import java.util.List;

public class ProfileListRecycler extends LinearLayout {

    private LinearLayout rootLayout;
    private OnProfileItemClickListener itemClickListener;

    public ProfileListRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_recycler_view, this, true);
        // rootLayout is the container the rows go into; it can only be found after the inflate
        // call above, since the id lives in the inflated layout.
        rootLayout = findViewById(R.id.root);
    }

    public void setOnProfileItemClickListener(OnProfileItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Each call builds a new adapter over the given list and attaches it to rootLayout. invalidate
     * and requestLayout then ask for a redraw and a new measure pass, since the content changed.
     */
    public void setRecyclerItems(List<ProfileItem> profileItems) {
        new ProfileListAdapter(getContext(), profileItems).attachTo(rootLayout);
        invalidate();
        requestLayout();
    }


    private class ProfileListAdapter extends LinearLayoutAdapter<ProfileListAdapter.ProfileItemViewHolder> {

        private List<ProfileItem> items;
        private Context context;

        class ProfileItemViewHolder extends LinearLayoutAdapter.ViewHolder implements OnClickListener {

            AppCompatTextView titleText;
            View dividerView;
            RelativeLayout rootView;

            public ProfileItemViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.title);
                rootView = itemView.findViewById(R.id.root_view);
                dividerView = itemView.findViewById(R.id.divider);
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.root_view){
                    if(itemClickListener != null){
                        // Reports the ProfileItem's id rather than its row position. With no
                        // listener set, the click is dropped.
                        itemClickListener.onItemClick(items.get(getAdapterPosition()).getId());
                    }
                }
            }
        }

        ProfileListAdapter(Context context, List<ProfileItem> profileItems) {
            items = profileItems;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty and gives zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ProfileItemViewHolder profileItemViewHolder, int i) {
            // Only the last row hides its divider, so the list ends without a trailing separator;
            // with 3 items, i == 2 hides it.
            if(i == getItemCount()-1){
                profileItemViewHolder.dividerView.setVisibility(INVISIBLE);
            }
            profileItemViewHolder.titleText.setText(items.get(i).getTitle());
        }

        @Override
        public ProfileItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ProfileItemViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_profile_item, viewGroup, false));
        }
    }

    public interface OnProfileItemClickListener {
        void onItemClick(int id);
    }


}
