/*
 * Lists QuestionOrAnswer entries as answer rows showing author, date and time, text, like count
 * and like icon, on top of LoadMoreAdapter2, which receives the same list and RecyclerView. It
 * fills the overridden bindItemViewHolder and createItemViewHolder hooks, and each bind turns one
 * list entry into view content through small bind helpers. A tap on the like icon passes the list
 * and position to AnswerClickListener. The adapter itself changes nothing on that tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;

import java.util.List;

public class QaAnswersAdapter extends LoadMoreAdapter2<QuestionOrAnswer> {
    private AnswerClickListener answerClickListener;
    /**
     * Kept here so binding and clicks read entries straight from this list.
     */
    private List<QuestionOrAnswer> answers;
    private Context context;

    public QaAnswersAdapter(Context context, List<QuestionOrAnswer> answers, RecyclerView recyclerView) {
        super(answers, recyclerView);
        this.context = context;
        this.answers = answers;
    }

    private void bindUserName(AnswerViewHolder answerViewHolder, String userName) {
        answerViewHolder.userNameText.setText(userName);
    }

    private void bindDateAndTime(AnswerViewHolder answerViewHolder, String dateAndTime) {
        answerViewHolder.dateTimeText.setText(dateAndTime);
    }

    private void bindComment(AnswerViewHolder answerViewHolder, String comment) {
        answerViewHolder.commentText.setText(comment);
    }

    private void bindLikeCount(AnswerViewHolder answerViewHolder, int likeCount) {
        answerViewHolder.likeCountText.setText(String.valueOf(likeCount));
    }

    /**
     * Liked answers show the active icon and others the plain one. Setting the icon on every bind
     * clears any state left in a recycled row.
     */
    private void bindLikeImage(AnswerViewHolder answerViewHolder, boolean isLiked) {
        answerViewHolder.likeImage.setImageResource(isLiked ? R.drawable.ic_active_like : R.drawable.ic_like);
    }

    /**
     * Hides the divider under the last row only.
     */
    private void bindDivider(AnswerViewHolder answerViewHolder, boolean isNotLastItem) {
        answerViewHolder.divider.setVisibility(isNotLastItem ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AnswerViewHolder answerViewHolder = (AnswerViewHolder) viewHolder;
        QuestionOrAnswer answer = answers.get(position);
        // Compares against getItemCount() - 1, which this class overrides to the list size. With 5
        // answers, position 4 gets no divider.
        bindDivider(answerViewHolder, position != getItemCount() - 1);
        bindUserName(answerViewHolder, answer.getName());
        // Date and time are joined around a fixed label with spaces. Java string concatenation
        // turns a null part into the text null.
        bindDateAndTime(answerViewHolder, answer.getPersianDate() + "  ساعت " + answer.getTime());
        bindComment(answerViewHolder, answer.getText());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        bindLikeCount(answerViewHolder, answer.getLikeCount());
        bindLikeImage(answerViewHolder, answer.isLike());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_answers, viewGroup, false));
    }

    /**
     * Builds the same holder from adapter_answers as createItemViewHolder does.
     */
    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_answers, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return answers == null ? 0 : answers.size();
    }

    public void setAnswerClickListener(AnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    public interface AnswerClickListener {
        void onAnswerLikeClick(List<QuestionOrAnswer> answers, int position);
    }

    /**
     * Holds one row's views. As an inner class it reads the adapter's list and listener when
     * clicked.
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView userNameText;
        AppCompatTextView dateTimeText;
        AppCompatTextView commentText;
        AppCompatTextView likeCountText;
        AppCompatImageView likeImage;
        View divider;

        AnswerViewHolder(View itemView) {
            super(itemView);
            userNameText = itemView.findViewById(R.id.user_name_txt);
            dateTimeText = itemView.findViewById(R.id.date_and_time);
            commentText = itemView.findViewById(R.id.comment_txt);
            likeCountText = itemView.findViewById(R.id.like_count_txt);
            likeImage = itemView.findViewById(R.id.like_img);
            divider = itemView.findViewById(R.id.divider);
            // Only the like icon gets the click handler; taps elsewhere in the row reach nothing
            // here.
            likeImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fires only for the like icon and only when a listener is registered.
            if (v.getId() == R.id.like_img && answerClickListener != null) {
                // Passes the holder's current position from getAdapterPosition(), not the position it was bound at.
                answerClickListener.onAnswerLikeClick(answers, this.getAdapterPosition());
            }
        }
    }


}
