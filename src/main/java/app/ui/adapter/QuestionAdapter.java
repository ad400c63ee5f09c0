/*
 * Binds question-or-answer posts into cards in a RecyclerView, building on LoadMoreAdapter2, which
 * receives the same list and RecyclerView. It overrides createItemViewHolder and
 * bindItemViewHolder to supply and fill the card holders. Each card shows the author, the date and
 * time, the text, the like, comment and view counts, and the like state. Taps on the card or on
 * the like icon go to two separate optional listeners, each given the shared list and the holder's
 * adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;

import java.util.List;

public class QuestionAdapter extends LoadMoreAdapter2<QuestionOrAnswer>
{
    private Context context;

    private List<QuestionOrAnswer> questions;

    private QuestionItemClickListener itemClickListener;

    private QuestionLikeListener likeListener;

    public QuestionAdapter(Context context, List<QuestionOrAnswer> questions, RecyclerView recyclerView)
    {
        // The base class gets the same list and RecyclerView; questions keeps its own reference
        // for binding and for the click callbacks.
        super(questions, recyclerView);
        this.context = context;
        this.questions = questions;
    }

    private void bindCommentCount(QuestionViewHolder holder, int commentCount)
    {
        holder.commentCountText.setText(String.valueOf(commentCount));
    }

    private void bindDateTime(QuestionViewHolder holder, String time)
    {
        holder.dateTimeText.setText(time);
    }

    private void bindLikeCount(QuestionViewHolder holder, int likeCount)
    {
        holder.likeCountText.setText(String.valueOf(likeCount));
    }

    private void bindLikeState(QuestionViewHolder holder, boolean state)
    {
        // Uses ic_active_like when liked and ic_like otherwise; setting the icon in both cases
        // keeps a recycled card from showing the previous post's state.
        holder.likeImage.setImageResource(state ? R.drawable.ic_active_like : R.drawable.ic_like);
    }

    private void bindComment(QuestionViewHolder holder, String comment)
    {
        holder.commentText.setText(comment);
    }

    private void bindUserName(QuestionViewHolder holder, String name)
    {
        holder.userNameText.setText(name);
    }

    private void bindViewCount(QuestionViewHolder holder, int viewCount)
    {
        holder.viewCountText.setText(String.valueOf(viewCount));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int i)
    {
        // createItemViewHolder always returns a QuestionViewHolder, so the cast holds for holders
        // built by this adapter.
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

        QuestionOrAnswer questionOrAnswer = questions.get(i);

        bindUserName(viewHolder, questionOrAnswer.getName());
        // Joins the Persian date, two spaces, a fixed Persian word, one space and the time into a
        // single line.
        bindDateTime(viewHolder, questionOrAnswer.getPersianDate() + "  " + "ساعت" + " " + questionOrAnswer.getTime());
        bindComment(viewHolder, questionOrAnswer.getText());
        bindLikeCount(viewHolder, questionOrAnswer.getLikeCount());
        bindCommentCount(viewHolder, questionOrAnswer.getCommentCount());
        bindViewCount(viewHolder, questionOrAnswer.getSeenCount());
        bindLikeState(viewHolder, questionOrAnswer.isLike());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type)
    {
        // The type argument is ignored; every item uses adapter_questions.
        return new QuestionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_questions, parent, false));
    }

    @Override
    public int getItemCount()
    {
        // Counts only the posts, with no trailing row, unlike the other list adapters here; a null
        // list gives zero.
        return (questions == null) ? 0 : questions.size();
    }

    public void setItemClickListener(QuestionItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setLikeListener(QuestionLikeListener likeListener)
    {
        this.likeListener = likeListener;
    }

    public interface QuestionItemClickListener
    {
        void onItemClick(List<QuestionOrAnswer> questionOrAnswers, int position);
    }

    public interface QuestionLikeListener
    {
        void onLikeClick(List<QuestionOrAnswer> questionOrAnswers, int position);
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        AppCompatImageView likeImage;

        AppCompatTextView userNameText;
        AppCompatTextView dateTimeText;
        AppCompatTextView commentText;
        AppCompatTextView likeCountText;
        AppCompatTextView commentCountText;
        AppCompatTextView viewCountText;

        CardView cardView;

        QuestionViewHolder(View itemView)
        {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_root_view);
            userNameText = itemView.findViewById(R.id.user_name_txt);
            dateTimeText = itemView.findViewById(R.id.date_and_time);
            commentText = itemView.findViewById(R.id.comment_txt);
            likeCountText = itemView.findViewById(R.id.like_count_txt);
            commentCountText = itemView.findViewById(R.id.comment_count_txt);
            viewCountText = itemView.findViewById(R.id.view_count_txt);

            likeImage = itemView.findViewById(R.id.like_img);
            AppCompatImageView commentImage = itemView.findViewById(R.id.comment_img);
            AppCompatImageView viewImage = itemView.findViewById(R.id.view_img);

            // There are no null checks here, so adapter_questions must contain like_img and
            // card_root_view or the constructor throws NullPointerException.
            likeImage.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        private void onLikeClicked()
        {
            if (likeListener != null)
                likeListener.onLikeClick(questions, getAdapterPosition());
        }

        private void onItemClicked()
        {
            if (itemClickListener != null)
                itemClickListener.onItemClick(questions, getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // The like icon has its own click listener, so a tap on it reports a like and not an
            // item click.
            switch (v.getId()) {
                case R.id.card_root_view: {
                    onItemClicked();
                    break;
                }
                case R.id.like_img: {
                    onLikeClicked();
                    break;
                }
            }
        }
    }
}
