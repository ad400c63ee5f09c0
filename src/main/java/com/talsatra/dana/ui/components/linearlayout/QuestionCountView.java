/*
 * Draws a row of question markers sized to fill the screen width, each showing whether it is
 * active and, optionally, a status icon. setCounts stores the list, builds a private adapter and
 * attaches it to the root layout; building that adapter already activates the first inactive
 * entry. markNextAnswered and getCurrentPosition both scan for the first inactive entry, so they
 * treat the active entries as a leading run of the list. The outer view and the adapter share the
 * same list object and the showStatusIcon flag.
 */
package com.talsatra.dana.ui.components.linearlayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.exam.Count;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import java.util.List;

public class QuestionCountView extends LinearLayout {
    private List<Count> counts;
    private LinearLayout rootLayout;
    private boolean showStatusIcon;

    private QuestionCountAdapter adapter;

    public QuestionCountView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Casts the context to Activity to reach the window manager, so the view must be created with
     * an Activity context; the metrics give the display width in pixels.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().
                getMetrics(displayMetrics);
        return displayMetrics;
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_question_count, this,true);
        rootLayout = findViewById(R.id.question_count_root);
    }

    private int getCountSize() {
        return (counts == null) ? 0 : counts.size();
    }

    /**
     * Reads the last entry, so it needs a non-empty list set through setCounts.
     */
    public boolean isLastCompleted(){
        return counts.get(getCountSize()-1).isActive();
    }

    /**
     * Activates the first inactive entry, in list order. When every entry is already active, i
     * ends at counts.size() and no entry is changed.
     */
    public boolean markNextAnswered() {
        if (counts == null) {
            return false;
        }
        int i = 0;
        while (i < counts.size() && counts.get(i).isActive()) {
            ++i;
        }
        if (i < counts.size()) {
            counts.get(i).setActive(true);
        }
        // Entries are changed even when no adapter exists yet, and false then only means no
        // refresh was requested; true is returned even if every entry was already active.
        if (adapter == null) {
            return false;
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    public void setCounts(List<Count> counts, boolean showStatusIcon) {
        this.counts = counts;
        this.showStatusIcon = showStatusIcon;
        // The adapter's constructor calls markNextAnswered before this field is assigned, so the
        // first inactive entry is activated and any earlier adapter, not this one, is told to
        // refresh.
        adapter = new QuestionCountAdapter(getContext(), counts);
        adapter.attachTo(rootLayout,true);
    }

    public int getCurrentPosition(){
        if(counts == null){
            return -1;
        }
        // Same scan as markNextAnswered: the index of the first inactive entry, or counts.size()
        // when all are active; for [active, active, inactive] it returns 2.
        int i = 0;
        while (i < counts.size() && counts.get(i).isActive()) {
            ++i;
        }

        return i;
    }

    // private adapter
    private class QuestionCountAdapter extends LinearLayoutAdapter<QuestionCountAdapter.QuestionViewHolder> {
        private List<Count> counts;
        private Context context;

        QuestionCountAdapter(Context context, List<Count> counts) {
            this.counts = counts;
            this.context = context;
            // Activates the next entry as part of construction, so every setCounts call advances
            // the marker by one.
            markNextAnswered();
        }

        private void setItemBackground(QuestionViewHolder holder, boolean isActive) {
            holder.line.setBackgroundResource((isActive) ? R.drawable.question_count_active_background
                    : R.drawable.question_count_deactive_background);
        }

        private void setItemStatus(QuestionViewHolder holder, int status) {
            switch (status) {
                case Count.Status.CORRECT:
                    holder.statusImage.setImageResource(R.drawable.ic_check);
                    holder.statusImage.setBackgroundResource(R.drawable.green_circle);
                    break;

                case Count.Status.WRONG:
                    holder.statusImage.setImageResource(R.drawable.ic_close);
                    holder.statusImage.setBackgroundResource(R.drawable.red_circle);
                    break;

                case Count.Status.UNSET:
                    holder.statusImage.setBackgroundResource(R.drawable.milky_circle);
                    holder.statusImage.setImageResource(0);
                    break;

                // Unknown statuses return before tinting and leave whatever image the view showed
                // before.
                default:
                    return;
            }

            holder.statusImage.setSupportImageTintList(ContextCompat.getColorStateList(context, R.color.white));
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.adapter_question_count, parent, false);

            return new QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            setItemBackground(holder, counts.get(position).isActive());

            // INVISIBLE rather than GONE keeps the icon's space, so markers stay aligned whether
            // or not the icon shows.
            holder.statusImage.setVisibility((showStatusIcon && counts.get(position).isActive()) ? VISIBLE : INVISIBLE);
            setItemStatus(holder, counts.get(position).getStatus());
            // Width is set before the edge margins are removed, so on a freshly inflated item it
            // is computed from the layout's original margins.
            holder.resizeItemWidth();
            // Position 0 loses its right margin and the last position its left margin; a single
            // entry loses both.
            if (position == 0) {
                holder.removeRightMargin();
            }
            if (position == getItemCount() - 1) {
                holder.removeLeftMargin();
            }
        }

        @Override
        public int getItemCount() {
            return (counts == null) ? 0 : counts.size();
        }

        class QuestionViewHolder extends LinearLayoutAdapter.ViewHolder {
            RelativeLayout itemLayout;
            View line;
            AppCompatImageView statusImage;

            QuestionViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.question_count_item);
                line = itemView.findViewById(R.id.line);
                statusImage = itemView.findViewById(R.id.status_img);
            }

            private void removeLeftMargin() {
                LayoutParams params =
                        (LayoutParams) itemLayout.getLayoutParams();
                params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                itemLayout.setLayoutParams(params);
            }

            private void removeRightMargin() {
                LayoutParams params =
                        (LayoutParams) itemLayout.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
                itemLayout.setLayoutParams(params);
            }

            private void resizeItemWidth() {
                DisplayMetrics displayMetrics = getDisplayMetrics(context);
                LayoutParams params = (LayoutParams) itemLayout.getLayoutParams();

                // Screen width minus six left margins, divided by the item count, minus two right
                // margins, using integer division: a 1080 px screen, margins of 10 and 5 items
                // give (1080 - 60) / 5 - 20 = 184.
                params.width = (displayMetrics.widthPixels - (6 * params.leftMargin)) / QuestionCountAdapter.this.getItemCount() - (2 * params.rightMargin);
                itemLayout.setLayoutParams(params);
            }
        }
    }
}
