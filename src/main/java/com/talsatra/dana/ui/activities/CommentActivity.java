/*
 * Shows a course's comments screen from a Comments object passed in the launching intent: the
 * course rating and vote count at the top, the current user's own comment in its own card, and the
 * other comments as rows inside a card below. onCreate looks up all views first, sizes the
 * circular rating card, and then reads the intent object. Only when that object is present does it
 * fill the header, the user card and the list, in that order. The rows come from the inner
 * adapter, which LinearLayoutAdapter attaches to the plain LinearLayout commentsRoot, so a new set
 * of rows is built on each setComments call.
 */
package com.talsatra.dana.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.Comments;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import java.util.List;
import java.util.Locale;

public class CommentActivity extends BaseActivity implements HideableToolbar.OnHideableBackClickListener
{
    private LinearLayout commentsRoot;

    private CardView commentCircleCard;
    private CardView commentsCard;
    private CardView myCommentCard;

    private AppCompatTextView userNameText;
    private AppCompatTextView commentText;
    private AppCompatTextView dateText;
    private ScoreTextView userScore;
    private AppCompatTextView rateText;
    private AppCompatTextView userCountText;

    private CircleImageView userImage;

    private RatingBar courseRatingBar;

    private List<Comment> comments;

    /**
     * Inflates one row per comment and hands them to LinearLayoutAdapter, which attaches them to a
     * plain LinearLayout rather than a RecyclerView.
     */
    class CommentAdapter extends LinearLayoutAdapter<CommentAdapter.CommentViewHolder>
    {
        /**
         * The list the activity passes in. It may be null, in which case getItemCount reports zero
         * rows and onBindViewHolder is never reached.
         */
        private List<Comment> comments;
        private Context context;

        CommentAdapter(Context context, List<Comment> comments)
        {
            this.context = context;
            this.comments = comments;
        }

        @Override
        public int getItemCount()
        {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position)
        {
            Comment comment = comments.get(position);
            holder.userNameText.setText(comment.getUsername());
            // Locale.US keeps the digits Western. The string joins the comment's date and its
            // time, in that order, with a fixed word between them.
            holder.dateText.setText(String.format(Locale.US,"%s ساعت %s", comment.getCommentDate(), comment.getTime()));
            holder.commentText.setText(comment.getComment());
            holder.userScore.setScoreText(comment.getScore());

            String image = comment.getUserImage();
            // A row with a picture clears the background so the photo fills the circle. A row
            // without one gets the default avatar plus the black circular border. Both branches
            // set both the image and the background.
            if (image != null && !image.equals(""))
            {
                Picasso.get().load(image).into(holder.userImage);
                holder.userImage.setBackgroundResource(0);
            }
            else
            {
                holder.userImage.setImageResource(R.drawable.ic_avatar);
                holder.userImage.setBackgroundResource(R.drawable.black_border_circle);
            }

            // Hides the divider under the last row only. For example, with three comments,
            // position 2 gets GONE while positions 0 and 1 keep their divider.
            holder.dividerView.setVisibility(position == (getItemCount() - 1) ? View.GONE : View.VISIBLE);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflates with attachToRoot false so that the adapter, not the inflater, decides
            // where the row is added.
            return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.view_comment_activity_comments, parent, false));
        }

        class CommentViewHolder extends LinearLayoutAdapter.ViewHolder
        {
            private AppCompatTextView userNameText;
            private AppCompatTextView commentText;
            private AppCompatTextView dateText;
            private ScoreTextView userScore;

            private CircleImageView userImage;

            private View dividerView;

            CommentViewHolder(View itemView)
            {
                super(itemView);

                userNameText = itemView.findViewById(R.id.user_name_txt);
                dateText     = itemView.findViewById(R.id.date_and_time);
                commentText  = itemView.findViewById(R.id.comment_txt);
                userScore    = itemView.findViewById(R.id.user_score);
                userImage    = itemView.findViewById(R.id.user_img);
                dividerView  = itemView.findViewById(R.id.divider);
            }
        }
    }

    /**
     * Makes the rating card a circle sized from the screen width. On a 1080 px wide screen, 1080 /
     * 3.2 = 337.5 truncates to 337 for both width and height, and the radius is 337 >> 1 = 168,
     * half the side. The cast needs the card's parent to be a LinearLayout.
     */
    private void configureCircleSize()
    {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentCircleCard.getLayoutParams();
        int dimen = (int) ((double) displayMetrics.widthPixels / 3.2);
        layoutParams.width  = dimen;
        layoutParams.height = dimen;
        commentCircleCard.setLayoutParams(layoutParams);
        commentCircleCard.setRadius(dimen >> 1);
    }

    private void bindCommentsAdapter(CommentAdapter adapter)
    {
        adapter.attachTo(commentsRoot);
    }

    private void setVoteCount(int count)
    {
        userCountText.setText(String.format(Locale.US, "(%d نفر)", count));
    }

    private void setRating(float rating)
    {
        // Locale.US formatting always gives two decimals with a dot, so 4.5 shows as "4.50", while
        // the bar receives the unrounded value.
        rateText.setText(String.format(Locale.US, "%.2f", rating));
        courseRatingBar.setRating(rating);
    }

    private void bindUserInfo(String comment, String username, String commentDate, String time, float score)
    {
        // The user's card is hidden when the comment is null or empty, but its fields are still
        // filled below.
        if (comment == null || comment.equals(""))
            myCommentCard.setVisibility(View.GONE);

        commentText.setText(comment);
        userNameText.setText(username);
        dateText.setText(String.format(Locale.US,"%s ساعت %s", commentDate, time));
        userScore.setScoreText(score);
    }

    private void loadUserImage(String imageUrl)
    {
        if (imageUrl != null && !imageUrl.equals(""))
            Picasso.get().load(imageUrl).into(userImage);
    }

    public void setComments(List<Comment> comments)
    {
        // Hides the card for a null or empty list, yet still attaches an adapter, which then
        // reports zero items.
        commentsCard.setVisibility(comments == null || comments.size() <= 0 ? View.GONE : View.VISIBLE);
        this.comments = comments;
        bindCommentsAdapter(new CommentAdapter(this, comments));
    }

    @Override
    public void onBackButtonClick()
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        commentCircleCard = findViewById(R.id.comment_circle);
        commentsCard      = findViewById(R.id.users_comments_card);

        userNameText = findViewById(R.id.user_name_txt);
        dateText     = findViewById(R.id.date_and_time);
        commentText  = findViewById(R.id.comment_txt);
        userScore    = findViewById(R.id.user_score);

        commentsRoot = findViewById(R.id.users_comments_root);

        userImage       = findViewById(R.id.user_img);
        courseRatingBar = findViewById(R.id.course_rate);

        rateText      = findViewById(R.id.comment_rate_txt);
        userCountText = findViewById(R.id.user_count_txt);

        myCommentCard = findViewById(R.id.my_comment_root);

        HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);

        BottomMenuView bottomMenuView = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenuView);

        configureCircleSize();

        Comments returnedComments = getIntentObject(Comments.class);

        if (returnedComments == null)
        {
            // Without the intent object the screen stays open with the layout's default texts.
            // Only a toast is shown and nothing is bound.
            showToast("در حال حاضر امکان مشاهده نظرات کاربران وجود ندارد.");
            return;
        }

        comments = returnedComments.getComments();

        setVoteCount(returnedComments.getCommentCount());
        setRating(returnedComments.getCourseRate());
        loadUserImage(returnedComments.getUserImageUrl());
        bindUserInfo(returnedComments.getUserComment(), returnedComments.getUsername(), returnedComments.getUserCommentDate(), returnedComments.getTime(), returnedComments.getUserRate());
        setComments(comments);
        // Disabling the bar makes it display-only, so touches cannot change the shown course rate.
        courseRatingBar.setEnabled(false);
    }
}
