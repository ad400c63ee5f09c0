/*
 * Shows one QuestionOrAnswer as a header (name, date, text, and like, comment and view counts)
 * above a paged list of its replies, and forwards each user action to an AnswersListener. The
 * target comes from newInstance or, after the system makes the fragment again, from JSON in the
 * arguments; onCreateView fills the header from it before any page arrives. The adapter asks for
 * pages through its load-more callback, and the host answers by calling showAnswers. setLoading
 * and the adapter's empty-state callback switch between the list card, the empty image and the
 * progress bar. The sort choice is kept by getHelper() as both a label and an index, and it is
 * read again each time the menu opens.
 */
package qa.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.ui.adapter.EmptyAwareAdapter;
import app.ui.adapter.LoadMoreAdapter2;
import app.ui.adapter.QaAnswersAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.home.BaseFragment;

public class AnswersListFragment extends BaseFragment implements HideableToolbar.HideableBackListener,
        View.OnClickListener, QaAnswersAdapter.AnswerClickListener {
    private static final String ARG_ANSWER = "answer";

    /**
     * Label chosen in the open sort menu. It is seeded from the stored label when the menu opens
     * and saved back when the menu is dismissed.
     */
    private String sortOrder;
    private AnswersListener listener;
    //ui elements
    private AppCompatTextView sortLabel;
    private LinearLayout sortOptionRoot;
    private AppCompatImageView sortArrow;
    private AppCompatTextView userNameText;
    private AppCompatTextView dateText;
    private CardView listCard;
    private AppCompatImageView emptyImage;
    private ProgressBar loadingBar;
    private AppCompatTextView commentText;
    private AppCompatTextView likeCountText;
    private AppCompatTextView commentCountText;
    private AppCompatTextView viewCountText;
    private AppCompatImageView likeImage;

    /**
     * Header target. The same object is passed in every listener call, and updateQuestionLike
     * changes it.
     */
    private QuestionOrAnswer answer;
    private QaAnswersAdapter adapter;

    public static AnswersListFragment newInstance(QuestionOrAnswer answer) {
        AnswersListFragment fragment = new AnswersListFragment();
        fragment.setAnswer(answer);
        Bundle args = new Bundle();
        args.putString(ARG_ANSWER, new Gson().toJson(answer));
        fragment.setArguments(args);
        return fragment;
    }

    private void likeAnswer() {
        if (listener != null) {
            listener.onLikeAnswer(answer);
        }
    }

    private void setCommentText(String text) {
        commentText.setText(text);
    }

    private void setCommentCount(int count) {
        commentCountText.setText(String.valueOf(count));
    }

    private void setDateText(String date) {
        dateText.setText(date);
    }

    private void setLikeCount(int count) {
        likeCountText.setText(String.valueOf(count));
    }

    private void setLiked(boolean liked) {
        likeImage.setImageResource(!liked ? R.drawable.ic_like : R.drawable.ic_active_like);
    }

    /**
     * Greys both menu titles using the two fixed labels at positions 0 and 1, so the inflated menu
     * must hold at least two items in that order. It then retitles item p with the stored label in
     * colorPrimary. For example, a stored second label gives p = 1, so item 1 turns primary and
     * item 0 stays grey. A stored label matching neither gives p = 1 as well, and item 1 then
     * shows that other text.
     */
    private void highlightSortItem(Menu menu, int p) {
        String[] str = new String[]{"جدید ترین", "محبوب ترین"};
        int length = str.length;
        for (int i = 0; i < length; i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(str[i]);
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                    R.color.colorMenuItemUnSelected)), 0, spanString.length(), 0);
            item.setTitle(spanString);
        }
        MenuItem item = menu.getItem(p);
        SpannableString spanString = new SpannableString(getHelper().getAnswerSortOrder());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                R.color.colorPrimary)), 0, spanString.length(), 0);
        item.setTitle(spanString);
    }

    private void setAnswer(QuestionOrAnswer answer) {
        this.answer = answer;
    }

    private void setUserName(String userName) {
        userNameText.setText(userName);
    }

    private void setViewCount(int count) {
        viewCountText.setText(String.valueOf(count));
    }

    private void showSortMenu() {
        ContextThemeWrapper wrapContext = new ContextThemeWrapper(context,
                R.style.PopupMenu); //wrapping the context with the popup menu style
        // Anchored to the sort row, so the popup opens from it.
        final PopupMenu popup = new PopupMenu(wrapContext, sortOptionRoot);
        popup.getMenuInflater().inflate(R.menu.sort_by_menu, popup.getMenu());
        // Because sortOrder is seeded from the stored label, dismissing the menu without a choice
        // writes the same label back unchanged.
        sortOrder = getHelper().getAnswerSortOrder();
        // The label is shown and stored here on every dismiss. The sort index is stored
        // separately, by applySort in the click handler.
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                rotateSortArrow(false);
                sortLabel.setText(sortOrder);
                getHelper().setAnswerSortOrder(sortOrder);
            }
        });
        highlightSortItem(popup.getMenu(), selectedSortIndex());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                // An item with neither id leaves sortOrder as seeded, and -1 is still passed to
                // applySort.
                int z = -1;
                if (i == R.id.newest) {
                    sortOrder = "جدید ترین";
                    z = 0;
                } else if (i == R.id.popular) {
                    sortOrder = "محبوب ترین";
                    z = 1;
                }
                applySort(z);
                return true;
            }
        });

        // context is cast to Activity, so it must be one. While that Activity is finishing, no
        // popup is shown and the arrow is not rotated.
        if (!((Activity) context).isFinishing()) {
            //showing popup menu
            popup.show();
            rotateSortArrow(true);
        }

    }

    /**
     * A rotationX of 180 flips the arrow about its horizontal axis while the menu is open, and 0
     * restores it. Each turn takes 300 ms.
     */
    private void rotateSortArrow(boolean selected) {
        sortArrow.animate().rotationX(selected ? 180f : 0f).setDuration(300).start();
    }

    /**
     * Stores only the index. The host is then told through onSortChanged, with the header target.
     */
    private void applySort(int position) {
        getHelper().setAnswerSortIndex(position);
        if (listener != null) {
            listener.onSortChanged(answer);
        }
    }

    /**
     * Maps the stored label to a menu position: the first fixed label gives 0, and the second
     * label or any other value gives 1.
     */
    private int selectedSortIndex() {
        switch (getHelper().getAnswerSortOrder()) {
            case "جدید ترین":
                return 0;
            case "محبوب ترین":
                return 1;
            default:
                return 1;
        }
    }

    private void openAddComment() {
        if (listener != null) {
            listener.onAddCommentClicked(answer);
        }
    }

    /**
     * Redraws every row from the adapter's current data without adding a page. Before onCreateView
     * the adapter is null and nothing happens.
     */
    public void notifyAnswersChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is built in onCreateView, so this must not be called before the view exists. The
     * comment count becomes the number of answers listed, replacing the count set from the answer.
     */
    public void showAnswers(List<QuestionOrAnswer> answers, boolean isLastPage) {
        adapter.onPageLoaded(answers, isLastPage);
        setCommentCount(adapter.getItemCount());
    }

    /**
     * The empty-state callback set in onCreateView also writes listCard's visibility, so whichever
     * of the two runs last decides it.
     */
    public void setLoading(boolean isLoading) {
        listCard.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public void setListener(AnswersListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the flag into the shared target and then shows the like count that the model reports
     * after setLike, so the header follows the model.
     */
    public void updateQuestionLike(boolean isLiked) {
        answer.setLike(isLiked);
        setLiked(isLiked);
        setLikeCount(answer.getLikeCount());
    }

    @Override
    public void onBackButtonClick() {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    /**
     * Forwards the adapter's like callback as onAnswerSelected, passing the list and the tapped
     * position unchanged.
     */
    @Override
    public void onAnswerLikeClick(List<QuestionOrAnswer> answerList, int position) {
        if (listener != null) {
            listener.onAnswerSelected(answerList, position);
        }
    }

    /**
     * Routes the three clickable views bound in onCreateView. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.course_option_root) {
            showSortMenu();
        } else if (vId == R.id.add_comment_btn) {
            openAddComment();
        } else if (vId == R.id.like_img) {
            likeAnswer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_answers_list, container,
                false);
        HideableToolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);
        sortLabel = root.findViewById(R.id.option_str);
        sortOptionRoot = root.findViewById(R.id.course_option_root);
        sortArrow = root.findViewById(R.id.option_img);
        userNameText = root.findViewById(R.id.user_name_txt);
        dateText = root.findViewById(R.id.date_and_time);
        listCard = root.findViewById(R.id.recycler_card_root);
        emptyImage = root.findViewById(R.id.empty_image);
        loadingBar = root.findViewById(R.id.loading);
        commentText = root.findViewById(R.id.comment_txt);
        likeCountText = root.findViewById(R.id.like_count_txt);
        commentCountText = root.findViewById(R.id.comment_count_txt);
        viewCountText = root.findViewById(R.id.view_count_txt);
        likeImage = root.findViewById(R.id.like_img);
        likeImage.setOnClickListener(this);
        AppCompatTextView addCommentBtn = root.findViewById(R.id.add_comment_btn);
        addCommentBtn.setOnClickListener(this);
        sortLabel.setText(getHelper().getAnswerSortOrder());
        sortOptionRoot.setOnClickListener(this);
        RecyclerView recyclerView = root.findViewById(R.id.a_recycler);
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL
                , false);
        recyclerView.setLayoutManager(lm);
        // The adapter starts with an empty list; rows arrive only through showAnswers.
        adapter = new QaAnswersAdapter(context, new ArrayList<>(), recyclerView);
        // When the adapter needs another page, its currentPage goes to the host through
        // onAnswerItemClicked, together with the header target.
        adapter.setOnLoadMoreListener(new LoadMoreAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if (listener != null) {
                    listener.onAnswerItemClicked(answer, currentPage);
                }
            }
        });
        // An empty list shows the image and hides the card; a non-empty list does the reverse.
        adapter.setEmptyListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                listCard.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        adapter.setAnswerClickListener(this);
        recyclerView.setAdapter(adapter);
        // Header fields come from the answer passed to newInstance, or from the arguments of a
        // fragment that the system made again.
        if (answer == null && getArguments() != null) {
            setAnswer(new Gson().fromJson(getArguments().getString(ARG_ANSWER), QuestionOrAnswer.class));
        }
        // The header is filled once here. Later on, only updateQuestionLike (the like state and
        // count) and showAnswers (the comment count) change it.
        setUserName(answer.getName());
        // The date line is the getPersianDate value, followed by a fixed text and then getTime.
        setDateText(answer.getPersianDate() + "  ساعت " + answer.getTime());
        setCommentText(answer.getText());
        setLikeCount(answer.getLikeCount());
        setCommentCount(answer.getCommentCount());
        setViewCount(answer.getSeenCount());
        setLiked(answer.isLike());
        return root;
    }

    /**
     * The host is told on each resume, the first one included, by which time onCreateView has
     * restored the target.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onAnswerResumed(answer);
        }
    }

    public interface AnswersListener {
        void onBackClicked();

        void onAddCommentClicked(QuestionOrAnswer answer);

        void onAnswerSelected(List<QuestionOrAnswer> answerList, int position);

        void onAnswerItemClicked(QuestionOrAnswer answer, int page);

        void onAnswerResumed(QuestionOrAnswer answer);

        void onSortChanged(QuestionOrAnswer answer);

        void onLikeAnswer(QuestionOrAnswer answer);
    }
}
