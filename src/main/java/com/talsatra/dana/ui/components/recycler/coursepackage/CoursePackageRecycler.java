/*
 * Shows a horizontal progress path of courses, each drawn as a node with connecting lines and a
 * numbered label. setCourses converts the source courses into display items, deciding for each
 * whether it is locked, complete or in progress and which one starts selected, then installs a new
 * adapter. Tapping a node either reports a locked course, or moves the single selection to it,
 * refreshes all nodes, reports the tap and saves the index in preferences. The outer view and the
 * adapter share the converted list, so isAllCompleted and getSelectedItemIndex read the selection
 * the adapter changes.
 */
package com.talsatra.dana.ui.components.recycler.coursepackage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.coursepackage.Courses;
import com.talsatra.dana.utilities.FormatUtils;
import com.talsatra.dana.utilities.PreferenceHelper;

import app.callback.ItemWithExtraClickListener;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageRecycler extends RelativeLayout {
    private List<Courses> courses;
    private RecyclerView recyclerView;
    private ItemWithExtraClickListener<Courses, Boolean> itemClickListener;

    public CoursePackageRecycler(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private List<Courses> toCourseItems(List<Course> course) {
        List<Courses> courses = new ArrayList<>();
        int i = 0;
        for (Course item : course) {
            Courses courses1 = new Courses();
            courses1.setLocked(item.getActive() == 0);
            // Status codes used across the file: 2 for locked (getActive() is 0), 3 when progress
            // has reached total, 1 otherwise; being locked takes precedence, so a finished but
            // inactive course is 2.
            courses1.setStatus(courses1.isLocked() ? 2 : item.getProgress() >= item.getTotal() ? 3 : 1);
            // Marks exactly one item of a non-empty list, the first incomplete one: progress/total
            // of [5/5, 2/5, 0/5] selects index 1, and if all are complete, index 0 is selected. A
            // locked course can be selected this way.
            courses1.setSelected(i == findFirstIncompleteIndex(course));
            courses1.setId(item.getId());
            courses1.setTitle(item.getTitle());
            courses1.setDescription(item.getDescription());
            courses.add(courses1);
            ++i;
        }

        return courses;
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_horizontal_package_recycler, this,true);
        recyclerView = findViewById(R.id.package_root);
    }

    private void setParentAdapter(final PackageAdapter adapter){
        // The layout manager is replaced on each setCourses call; reverseLayout is true, so
        // positions run in the opposite direction along the row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        recyclerView.setAdapter(adapter);
    }

    public int findFirstIncompleteIndex(List<Course> courses) {
        for (int i = 0; i < courses.size(); i++) {
            if (courses.get(i).getProgress() < courses.get(i).getTotal()) {
                return i;
            }
        }

        // Returns 0 both when the first course is incomplete and when none is, so callers cannot
        // tell these cases apart from the result.
        return 0;
    }

    public void setCourses(List<Course> courses) {
        this.courses = toCourseItems(courses);
        setParentAdapter(new PackageAdapter(getContext(), this.courses));
        invalidate();
        requestLayout();
    }

    /**
     * Needs setCourses to have run first. Only status 3 counts, so a locked course blocks this
     * even if its progress is full; an empty list gives true.
     */
    public boolean isAllCompleted(){
        for(Courses courses1 : courses){
            if(courses1.getStatus() != 3){
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to 0 when no list is set or nothing is selected.
     */
    public int getSelectedItemIndex() {
        if(courses == null){
            return 0;
        }
        for (int i = 0; i < courses.size(); i++) {
            if (this.courses.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    public void setOnItemClickListener(ItemWithExtraClickListener<Courses, Boolean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // private adapter
    class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
        private List<Courses> courses;
        private Context context;
        PackageAdapter(Context context, List<Courses> courses) {
            this.courses = courses;
            this.context = context;
        }

        class PackageViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView nameText;
            AppCompatImageView iconView;
            View line1, line2;
            RelativeLayout rootView;

            PackageViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.image_view);
                nameText = itemView.findViewById(R.id.course_name);
                line2 = itemView.findViewById(R.id.line2);
                line1 = itemView.findViewById(R.id.line1);
                rootView = itemView.findViewById(R.id.root_view);
            }

            /**
             * Everything is scaled from one fifteenth of the screen width: at 1080 px each line is
             * 72 px wide, the square icon is 48 px and the label is at most 72 + 72 + 48 = 192 px.
             */
            private void applyItemSizing(Context context) {
                DisplayMetrics displayMetrics = getDisplayMetrics(context);
                int width = displayMetrics.widthPixels / 15;
                ViewGroup.LayoutParams params = line1.getLayoutParams();
                params.width = width;
                line1.setLayoutParams(params);
                params = line2.getLayoutParams();
                params.width = width;
                line2.setLayoutParams(params);
                params = iconView.getLayoutParams();
                params.width = params.height = (int) (width / 1.5f);
                iconView.setLayoutParams(params);
                nameText.setMaxWidth((int) (width + width + width / 1.5f));
            }

            /**
             * Casts the context to Activity, so the adapter must be built with an Activity
             * context.
             */
            private DisplayMetrics getDisplayMetrics(Context context) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().
                        getMetrics(displayMetrics);
                return displayMetrics;
            }

            /**
             * A locked course is reported to the listener but keeps the current selection and is
             * not saved.
             */
            private void selectItem(final int position) {
                if (courses.get(position).isLocked()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickWithExtra(PackageAdapter.this.courses, position, true);
                    }
                    return;
                }

                // Clearing every item first keeps a single selected entry, which
                // getSelectedItemIndex relies on.
                for (Courses item : courses) {
                    item.setSelected(false);
                }

                courses.get(position).setSelected(true);
                // Rebinds all nodes, since the previously selected one has to be redrawn too.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClickWithExtra(PackageAdapter.this.courses, position, true);
                }

                // The index is stored only after the listener has run, and only for unlocked
                // courses.
                PreferenceHelper helper = new PreferenceHelper(getContext());
                helper.saveSelectedIndex(position);
            }
        }

        @Override
        public void onBindViewHolder(final PackageViewHolder holder, final int position) {
            holder.applyItemSizing(context);
            Courses item = courses.get(position);
            updateItemColors(holder, item.getStatus(), item.isSelected());
            // The label is built from a prefix and the zero-based position, not from the course
            // title.
            holder.nameText.setText(FormatUtils.formatOrdinal("دوره ", position, ""));
            // line2 is hidden on the first node and line1 on the last, so connectors appear only
            // between nodes.
            holder.line2.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
            holder.line1.setVisibility((position == getItemCount() - 1) ? View.INVISIBLE : View.VISIBLE);
            // The click handler captures the position at bind time; every selection change rebinds
            // all items, which keeps it current.
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.selectItem(position);
                }
            });
        }

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_package, parent, false);
            return new PackageViewHolder(view);
        }

        private void updateItemColors(PackageViewHolder holder, int status, boolean isSelected) {
            // The connecting lines get the same colour in every case. Status 2 ignores selection,
            // while statuses 1 and 3 switch icon and label colour when selected. Any other status
            // leaves the recycled view's previous look.
            switch (status) {
                case 1:
                    holder.line1.setBackgroundResource(R.color.colorCourseNotFinish);
                    holder.line2.setBackgroundResource(R.color.colorCourseNotFinish);
                    holder.iconView.setImageResource((isSelected) ? R.drawable.ic_complete_select : R.drawable.circle_disable);
                    holder.nameText.setTextColor((isSelected) ? ContextCompat.getColor(context, R.color.colorPrimaryDark) :
                            ContextCompat.getColor(context, R.color.colorCourseNotFinish));
                    break;

                case 2:
                    holder.line1.setBackgroundResource(R.color.colorCourseNotFinish);
                    holder.line2.setBackgroundResource(R.color.colorCourseNotFinish);
                    holder.iconView.setImageResource(R.drawable.circle_disable);
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorCourseNotFinish));
                    break;

                case 3:
                    holder.line1.setBackgroundResource(R.color.colorCourseNotFinish);
                    holder.line2.setBackgroundResource(R.color.colorCourseNotFinish);
                    holder.iconView.setImageResource((!isSelected) ? R.drawable.ic_complete : R.drawable.ic_complete_select);
                    holder.nameText.setTextColor((isSelected) ? ContextCompat.getColor(context, R.color.colorPrimaryDark) :
                            ContextCompat.getColor(context, R.color.colorCourseCompelete));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return (courses == null) ? 0 : courses.size();
        }
    }
}
