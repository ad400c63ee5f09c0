/*
 * A comments box that shows a course's score, a comment count and a preview of at most two
 * comments, bound into a LinearLayout by the inner CommentAdapter. The box stays hidden until
 * setComments or updateComments receives a non-empty list. The first such call builds and attaches
 * an adapter; later updateComments calls hand the new list to that adapter and ask it to redraw. A
 * "show all" link is shown when more than two comments are given, and its tap goes to the
 * registered listener.
 */
package com.talsatra.dana.ui.components.relativelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.utilities.FormatUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommentBoxView extends RelativeLayout implements View.OnClickListener {
    /**
     * Container the adapter's rows are attached to.
     */
    private LinearLayout commentsRoot;
    private List<Comment> comments;
    private CommentAdapter adapter;

    private AppCompatTextView commentCountTxt;
    private AppCompatTextView scoreTxt;
    private RatingBar scoreStar;
    private AppCompatTextView showAllComments;

    private OnShowAllClickListener showAllListener;

    public interface OnShowAllClickListener {
        void onShowAllClick();
    }

    public CommentBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_comment_box_view, this, true);

        commentsRoot = findViewById(R.id.comments_root);
        scoreTxt = findViewById(R.id.score_txt);
        commentCountTxt = findViewById(R.id.comment_count_txt);
        showAllComments = findViewById(R.id.show_all_comments);
        // Hidden until a list of more than two comments arrives; neither list method sets it back
        // to GONE, so once shown it stays shown.
        showAllComments.setVisibility(View.GONE);

        scoreStar = findViewById(R.id.score_star);

        showAllComments.setOnClickListener(this);

        // The whole box starts hidden; only a non-empty list makes it visible.
        setVisibility(View.GONE);

        invalidate();
        requestLayout();
    }

    /**
     * Only attaches the adapter; the caller must already hold it in the adapter field so that
     * updateComments can reuse it.
     */
    private void setAdapter(CommentAdapter adapter) {
        adapter.attachTo(commentsRoot);
    }

    public void clearComments() {
        // Calls updateComments with the new empty list and never touches the old one. The adapter
        // is handed the new list, so the old rows are no longer shown.
        comments = new ArrayList<>();
        updateComments(comments);
    }

    /**
     * Null or empty lists hide the box. Example: a list of 5 comments shows the box and the link,
     * and the adapter binds only 2 rows.
     */
    public void setComments(List<Comment> comments) {
        setVisibility(comments == null || comments.size() <= 0 ? View.GONE : View.VISIBLE);

        this.comments = comments;

        if (comments != null && comments.size() > 2) {
            showAllComments.setVisibility(View.VISIBLE);
        }

        // A fresh adapter is built on every call, so this path does not use notifyDataSetChanged.
        adapter = new CommentAdapter(getContext(), comments);

        setAdapter(adapter);

        invalidate();
        requestLayout();
    }

    /**
     * If no adapter exists yet, this falls through to a full setComments. Otherwise it hands the
     * list passed in to the existing adapter and redraws rows from it.
     */
    public void updateComments(List<Comment> comments) {
        // No adapter exists before the first setComments, so this path builds one.
        if (adapter == null) {
            this.comments = comments;

            setComments(comments);

            return;
        }

        setVisibility(comments == null || comments.size() <= 0 ? View.GONE : View.VISIBLE);

        if (comments != null && comments.size() > 2) {
            showAllComments.setVisibility(View.VISIBLE);
        }

        this.comments = comments;
        // The inner class's private field is reachable from here; the adapter then rebinds its
        // rows from the new list.
        adapter.comments = comments;
        adapter.notifyDataSetChanged();

        invalidate();
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_all_comments :
                if (showAllListener != null) {
                    showAllListener.onShowAllClick();
                }
                break;
        }
    }

    public void setCommentCount(int commentCount) {
        // Locale.US keeps the %d digits in ASCII; the count is wrapped in parentheses with fixed
        // label text.
        commentCountTxt.setText(String.format(Locale.US, "(%d نفر)", commentCount));
    }

    public void setCourseScore(float courseScore) {
        // The label text comes from FormatUtils, while the star bar takes the raw float.
        scoreTxt.setText(FormatUtils.formatFloatValue(courseScore));
        scoreStar.setRating(courseScore);
    }

    /**
     * Replaces any earlier listener; with null, taps on the link do nothing.
     */
    public void setOnSHowAllBtnClickListener(OnShowAllClickListener listener) {
        showAllListener = listener;
    }

    /**
     * Binds rows directly into commentsRoot through LinearLayoutAdapter, not through a recycling
     * list.
     */
    class CommentAdapter extends LinearLayoutAdapter<CommentAdapter.CommentViewHolder> {
        /**
         * Kept as the list itself, so updateComments can swap it directly before
         * notifyDataSetChanged.
         */
        private Context context;
        private List<Comment> comments;

        CommentAdapter(Context context, List<Comment> comments) {
            this.context = context;
            this.comments = comments;
        }

        @Override
        public int getItemCount() {
            // Caps the rows at two: null gives 0, one comment gives 1, and five comments give 2.
            // This is why the show-all link appears only above two.
            return comments == null ? 0 : comments.size() < 2 ? comments.size() : 2;
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            Comment comment = comments.get(position);

            // Date and time are joined with a fixed word between them; Locale.US keeps the
            // formatting ASCII.
            holder.date.setText(String.format(Locale.US, "%s ساعت %s", comment.getCommentDate(), comment.getTime()));
            holder.commentText.setText(comment.getComment());

            // The name is set only when non-empty; otherwise the view keeps whatever text it
            // already had.
            if (comment.getUsername() != null && !comment.getUsername().equals("")) {
                holder.userName.setText(comment.getUsername());
            }

            String imageUrl = comment.getUserImage();

            if (imageUrl != null && !imageUrl.equals("")) {
                // Picasso loads the URL into the view asynchronously. The border background is
                // cleared here, while the fallback branch shows the avatar drawable with a
                // circular border.
                Picasso.get().load(imageUrl).into(holder.userImg);

                holder.userImg.setBackgroundResource(0);
            } else {
                holder.userImg.setImageResource(R.drawable.ic_avatar);
                holder.userImg.setBackgroundResource(R.drawable.black_border_circle);
            }

            holder.userScore.setScoreText(comment.getScore());
            // A score of 0 hides the score view entirely.
            holder.userScore.setVisibility(comment.getScore() == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the adapter decides where the row is attached.
            return  new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_comment_item, parent, false));
        }

        /**
         * Looks up each row's subviews once so binding only sets values.
         */
        class CommentViewHolder extends ViewHolder {
            private AppCompatTextView userName;
            private AppCompatTextView date;
            private AppCompatTextView commentText;
            private CircleImageView userImg;
            private ScoreTextView userScore;

            CommentViewHolder(View itemView) {
                super(itemView);

                userName = itemView.findViewById(R.id.user_name_txt);
                date = itemView.findViewById(R.id.date_and_time);
                commentText = itemView.findViewById(R.id.comment_txt);
                userImg = itemView.findViewById(R.id.user_img);
                userScore = itemView.findViewById(R.id.user_score);
            }
        }
    }
}
