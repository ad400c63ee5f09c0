/*
 * Shows a vertical list of purchasable courses and lets the user toggle each course's selection by
 * tapping its row. setCourses keeps the list and hands the same list object to a new inner
 * adapter, which attaches the rows to the root layout. Because the list is shared, the selection
 * flags flipped by row clicks are exactly what getAllCost and getCourseIrs read later. On each
 * click the course's flag is flipped and every row is rebound so its check icon updates. The
 * optional item click listener is then called with the whole list and the tapped position.
 */
package com.talsatra.dana.ui.components.recycler.coursepurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.purchase.PurchaseCourse;
import com.talsatra.dana.utilities.FormatUtils;

import app.callback.ItemClickListener;
import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoursePurchaseRecycler extends LinearLayout {
    private LinearLayout rootLayout;

    /**
     * Shared with the adapter by reference, so row clicks change it in place. It stays null until
     * setCourses is called.
     */
    private List<PurchaseCourse> courses;

    /**
     * Optional. When it is null, clicks still toggle selection but nothing is notified.
     */
    private ItemClickListener<PurchaseCourse> itemClickListener;


    public CoursePurchaseRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view itself, so rootLayout is found among this view's
        // own children, and the adapter later adds its rows there.
        LayoutInflater.from(context).inflate(R.layout.view_course_purchase_recycler, this, true);

        rootLayout = findViewById(R.id.course_purchase_recycler_root);

        invalidate();
        requestLayout();
    }

    private void setParentAdapter(PurchaseAdapter purchaseAdapter) {
        purchaseAdapter.attachTo(rootLayout);
    }

    /**
     * Each call builds a fresh adapter over the given list and attaches it. The list is not
     * copied, so later changes to it show up in the totals.
     */
    public void setCourses(List<PurchaseCourse> courses) {
        this.courses = courses;

        setParentAdapter(new PurchaseAdapter(getContext(), this.courses));

        invalidate();
        requestLayout();
    }

    /**
     * Sums getDiscountValue over selected courses only. For example, selected courses at 120000
     * and 80000 plus an unselected one at 50000 give 200000. A null or empty list gives 0. The sum
     * is a long, so it can pass int range.
     */
    public long getAllCost() {
        long cost = 0;

        if (courses == null) {
            return 0;
        }

        for (int i = 0; i < this.courses.size(); i++) {
            if (courses.get(i).isSelected()) {
                cost += courses.get(i).getDiscountValue();
            }
        }

        return cost;
    }

    /**
     * Collects the ids of selected courses in list order. It returns a new empty list, never null,
     * when no courses are set.
     */
    public List<Integer> getCourseIrs() {
        List<Integer> result = new ArrayList<>();

        if (courses == null) {
            return result;
        }

        for (PurchaseCourse c : this.courses) {
            if (c.isSelected()) {
                result.add(c.getId());
            }
        }

        return result;
    }

    public void setOnItemClickListener(ItemClickListener<PurchaseCourse> l) {
        itemClickListener = l;
    }

    private class PurchaseAdapter extends LinearLayoutAdapter<PurchaseAdapter.PurchaseViewHolder> {
        private Context context;

        private List<PurchaseCourse> courses;

        PurchaseAdapter(Context context, List<PurchaseCourse> courses) {
            this.context = context;

            this.courses = courses;
        }

        @Override
        public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PurchaseViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_course_purchase, parent, false));
        }

        @Override
        public void onBindViewHolder(PurchaseViewHolder holder, int position) {
            // Every row is bound from the course's current state, which is why the click handler
            // can rebind all rows after flipping one flag.
            bindSelected(holder, courses.get(position).isSelected());
            bindPrice(holder, courses.get(position).getDiscountValue());
            bindName(holder, courses.get(position).getName());
        }

        private void bindSelected(PurchaseViewHolder holder, boolean selected) {
            holder.selectedIcon.setImageResource(selected ? R.drawable.ic_check : R.drawable.stroke_circle);
        }

        private void bindPrice(PurchaseViewHolder holder, long price) {
            // Shows the discount value, not a base price, grouped by FormatUtils.formatThousands
            // and followed by a fixed text suffix.
            holder.costText.setText(String.format(Locale.US, "%s تومان", FormatUtils.formatThousands(price)));
        }

        private void bindName(PurchaseViewHolder holder, String name) {
            holder.nameText.setText(name);
        }

        @Override
        public int getItemCount() {
            if (courses == null) {
                return 0;
            }
            return courses.size();
        }

        class PurchaseViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener {
            AppCompatImageView selectedIcon;
            AppCompatTextView nameText, costText;

            RelativeLayout itemRoot;

            PurchaseViewHolder(View itemView) {
                super(itemView);
                selectedIcon = itemView.findViewById(R.id.course_selected_img);
                nameText = itemView.findViewById(R.id.course_name);
                costText = itemView.findViewById(R.id.cost_txt);

                itemRoot = itemView.findViewById(R.id.course_purchase_item_root);
                itemRoot.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.course_purchase_item_root:
                        // Flips selection on the outer view's list, which is the same object the
                        // adapter binds from, so the next bind and getAllCost see the change.
                        CoursePurchaseRecycler.this.courses.get(getAdapterPosition()).setSelected(!CoursePurchaseRecycler.this.courses.get(getAdapterPosition()).isSelected());

                        // Rebinds all rows, not only the tapped one, so that the check icon
                        // reflects the new flag.
                        PurchaseAdapter.this.notifyDataSetChanged();

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(CoursePurchaseRecycler.this.courses, getAdapterPosition());
                        }
                        break;
                }
            }
        }
    }
}
