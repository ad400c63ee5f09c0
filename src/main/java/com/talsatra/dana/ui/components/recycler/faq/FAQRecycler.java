/*
 * Shows a list of question-and-answer rows that open one at a time to reveal their answers.
 * setData keeps the given FAQ list and builds a FAQAdapter over that same list, which it attaches
 * to the inflated recycler_root container. Each row's holder listens for taps on its root and
 * flips the expanded flag stored on the FAQ object, rotating the arrow and showing or hiding the
 * answer. Before expanding a row, the holder calls the outer collapseOpenedItem, which closes the
 * first open row it finds. setData must be called before any tap, because that scan reads the list
 * field directly.
 */
package com.talsatra.dana.ui.components.recycler.faq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.FAQ;

import java.util.ArrayList;
import java.util.List;

public class FAQRecycler extends RelativeLayout {

    // inflated view reference
    private LinearLayout recyclerRoot;
    // data set
    private List<FAQ> faqs;


    // adapter
    private FAQAdapter adapter;

    public FAQRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    /**
     * Scans the list for the first FAQ marked expanded, animates its arrow back, hides its answer
     * and clears its flag. The break stops after one match, so if several rows were flagged only
     * the first is closed. With no expanded item nothing changes.
     */
    private void collapseOpenedItem() {
        for (int i = 0; i < this.faqs.size(); i++) {
            if (faqs.get(i).isExpanded()) {
                // Takes child i of the container to be the row for list position i, so the
                // container must hold only adapter rows, in list order.
                View viewAtPosition = recyclerRoot.getChildAt(i);

                viewAtPosition.findViewById(R.id.more_img)
                        .animate()
                        .rotationX(0f)
                        .setDuration(200L)
                        .start();

                viewAtPosition.findViewById(R.id.faq_description)
                        .setVisibility(GONE);

                this.faqs.get(i).setExpanded(false);

                break;
            }
        }
    }

    private void inflateView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so the findViewById below can find recycler_root.
        LayoutInflater.from(context).inflate(R.layout.view_f_a_q_recycler, this, true);

        recyclerRoot = findViewById(R.id.recycler_root);

        invalidate();
        requestLayout();
    }

    private void setParentAdapter(FAQAdapter adapter) {
        adapter.attachTo(recyclerRoot);
    }

    public void setData(List<FAQ> data) {
        // The outer class and the adapter hold the same list object, so expanded flags set by
        // holders are what collapseOpenedItem and getRecyclerData see.
        this.faqs = data;
        this.adapter = new FAQAdapter(getContext(), data);
        setParentAdapter(this.adapter);

        invalidate();
        requestLayout();
    }

    // get result
    public List<FAQ> getRecyclerData() {
        // Returns the list given to setData itself, or a new empty list when setData has not been
        // called.
        return faqs == null ? new ArrayList<>() : faqs;
    }

    // adapter for the FAQ items
    class FAQAdapter extends LinearLayoutAdapter<FAQAdapter.FAQViewHolder> {

        // our context is here
        private Context context;

        // list items are here
        private List<FAQ> items;

        FAQAdapter(Context context, List<FAQ> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(FAQViewHolder holder, int position) {
            // extract FAQ item from position in list
            FAQ currentItem = this.items.get(position);

            // Hides the divider under the last row only; with four FAQs, position 3 gets none and
            // positions 0 to 2 each show one.
            holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

            holder.title.setText(currentItem.getQuestion());
            holder.description.setText(currentItem.getAnswer());

        }


        @Override
        public FAQViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflated view for a FAQ item
            View itemView = LayoutInflater.from(this.context)
                    .inflate(R.layout.adapter_faq, parent, false);

            return new FAQViewHolder(itemView);
        }

        class FAQViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener {

            private RelativeLayout root;

            private AppCompatImageView moreImage;

            private AppCompatTextView description, title;

            private View divider;

            FAQViewHolder(View itemView) {
                super(itemView);

                this.root = itemView.findViewById(R.id.faq_root);
                this.moreImage = itemView.findViewById(R.id.more_img);
                this.description = itemView.findViewById(R.id.faq_description);
                this.title = itemView.findViewById(R.id.faq_title);
                this.divider = itemView.findViewById(R.id.divider);

                root.setOnClickListener(this);
            }

            private void collapseItem() {
                moreImage.animate()
                        .rotationX(0f)
                        .setDuration(200L)
                        .start();
                description.setVisibility(GONE);
                items.get(getAdapterPosition()).setExpanded(false);
            }

            private void expandItem() {
                moreImage.animate()
                        .rotationX(180f)
                        .setDuration(200L)
                        .start();
                description.setVisibility(VISIBLE);
                items.get(getAdapterPosition()).setExpanded(true);
            }

            private void toggleItem() {

                // Collapsing an open row needs no scan; expanding first closes whichever row is
                // open, so the tapped row becomes the only expanded one.
                if (items.get(getAdapterPosition()).isExpanded()) {
                    collapseItem();
                }
                else {
                    collapseOpenedItem();
                    expandItem();
                }
            }

            @Override
            public void onClick(View v) {
                // Only the row root registers this listener in the constructor, so the id check
                // passes for its taps.
                if (v.getId() == R.id.faq_root) {
                    toggleItem();
                }
            }
        }

    }

}
