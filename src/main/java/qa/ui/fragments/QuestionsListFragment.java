/*
 * Shows a paged list of questions with a sort row and an add button, and forwards each user action
 * to a QuestionsListener. onCreateView builds a QuestionAdapter with no items. The adapter's
 * load-more callback asks the host for a page, and the host delivers it through showQuestions. The
 * fragment itself acts as the adapter's empty-state, item-click and like listener. The empty state
 * switches the list, the sort row and the empty image together, while setLoading only toggles a
 * separate loading view. The sort choice is kept by getHelper() as both a label and an index.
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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.ui.adapter.EmptyAwareAdapter;
import app.ui.adapter.LoadMoreAdapter2;
import app.ui.adapter.QuestionAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.home.BaseFragment;

public class QuestionsListFragment extends BaseFragment implements HideableToolbar.HideableBackListener,
        View.OnClickListener, QuestionAdapter.QuestionItemClickListener, QuestionAdapter.QuestionLikeListener,
        EmptyAwareAdapter.EmptyStateListener {
    /**
     * Label picked in the open sort menu. It is seeded from the stored label on opening and saved
     * back on dismiss.
     */
    private String sortOrder;
    private QuestionsListener listener;
    private AppCompatTextView sortLabel;
    private LinearLayout sortOptionRoot;
    private AppCompatImageView sortArrow;
    private RecyclerView questionsList;
    private RelativeLayout loadingView;
    private RelativeLayout sortRoot;
    private AppCompatImageView emptyImage;
    private QuestionAdapter questionAdapter;

    public QuestionsListFragment() {
        // Required empty public constructor
    }

    /**
     * Each call builds a new popup anchored to the sort row and styled by R.style.PopupMenu.
     */
    private void showSortMenu() {
        ContextThemeWrapper wrapContext = new ContextThemeWrapper(context,
                R.style.PopupMenu); //wrapping the context with the popup menu style
        final PopupMenu popup = new PopupMenu(wrapContext, sortOptionRoot);
        popup.getMenuInflater().inflate(R.menu.sort_by_menu, popup.getMenu());
        // Seeding from the stored label means a dismiss with no choice saves the same label again.
        sortOrder = getHelper().getQuestionSortOrder();
        // Every dismiss resets the arrow and shows and stores the label. The index is stored apart
        // from this, by applySort in the click handler.
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                rotateSortArrow(false);
                sortLabel.setText(sortOrder);
                getHelper().setQuestionSortOrder(sortOrder);
            }
        });
        highlightSortItem(popup.getMenu(), selectedSortIndex());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                // For an item with neither id, sortOrder stays as seeded and -1 is passed to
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

        // context must be an Activity for this cast. A finishing Activity gets no popup and no
        // arrow rotation.
        if (!((Activity) context).isFinishing()) {
            //showing popup menu
            popup.show();
            rotateSortArrow(true);
        }
    }

    /**
     * 180 flips the arrow about its horizontal axis and 0 restores it, each over 300 ms.
     */
    private void rotateSortArrow(boolean selected) {
        sortArrow.animate().rotationX(selected ? 180f : 0f).setDuration(300).start();
    }

    /**
     * Only the index is written here, and onSortChanged carries no data.
     */
    private void applySort(int position) {
        getHelper().setQuestionSortIndex(position);
        if (listener != null) {
            listener.onSortChanged();
        }
    }

    private void onAddQuestionClicked() {
        if (listener != null) {
            listener.onAddQuestionClicked();
        }
    }

    /**
     * The first fixed label maps to 0; the second label, or any other stored value, maps to 1.
     */
    private int selectedSortIndex() {
        switch (getHelper().getQuestionSortOrder()) {
            case "جدید ترین":
                return 0;
            case "محبوب ترین":
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Greys the two fixed labels at items 0 and 1, so the menu must hold both in that order. It
     * then retitles item p with the stored label in colorPrimary. For example, a stored first
     * label gives p = 0, so item 0 turns primary.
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
        SpannableString spanString = new SpannableString(getHelper().getQuestionSortOrder());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                R.color.colorPrimary)), 0, spanString.length(), 0);
        item.setTitle(spanString);
    }

    /**
     * Ignored before onCreateView, when no adapter exists yet. isLastPage is passed on to the
     * adapter.
     */
    public void showQuestions(List<QuestionOrAnswer> questions, boolean isLastPage) {
        if (questionAdapter != null) {
            questionAdapter.onPageLoaded(questions, isLastPage);
        }
    }

    /**
     * Only the loading view changes here; the list and sort row are left to onEmptyChanged.
     */
    public void setLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty list hides the list and the sort row and shows the image; a non-empty list does the
     * reverse.
     */
    @Override
    public void onEmptyChanged(boolean isEmpty) {
        questionsList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        sortRoot.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_question_list, container,
                false);
        HideableToolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);
        sortLabel = root.findViewById(R.id.option_str);
        sortOptionRoot = root.findViewById(R.id.course_option_root);
        loadingView = root.findViewById(R.id.loading);
        sortRoot = root.findViewById(R.id.sort_root);
        emptyImage = root.findViewById(R.id.empty_image);
        sortArrow = root.findViewById(R.id.option_img);
        AppCompatTextView addQuestionBtn = root.findViewById(R.id.add_question_btn);
        addQuestionBtn.setOnClickListener(this);
        sortLabel.setText(getHelper().getQuestionSortOrder());
        sortOptionRoot.setOnClickListener(this);
        questionsList = root.findViewById(R.id.q_a_recycler);
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL
                , false);
        questionsList.setLayoutManager(lm);
        // Starts empty; items arrive only through showQuestions.
        questionAdapter = new QuestionAdapter(context, new ArrayList<QuestionOrAnswer>(), questionsList);
        // Page requests reach the host as onQuestionClicked, carrying the adapter's currentPage.
        questionAdapter.setOnLoadMoreListener(new LoadMoreAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if (listener != null) {
                    listener.onQuestionClicked(currentPage);
                }
            }
        });
        questionAdapter.setEmptyListener(this);
        questionAdapter.setItemClickListener(this);
        questionAdapter.setLikeListener(this);
        questionsList.setAdapter(questionAdapter);
        return root;
    }

    /**
     * The host is asked to refresh on each resume, the first one included.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResumeRefresh();
        }
    }

    @Override
    public void onBackButtonClick() {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    /**
     * Handles the sort row and the add button; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.course_option_root) {
            showSortMenu();
        } else if (viewId == R.id.add_question_btn) {
            onAddQuestionClicked();
        }
    }

    public void setListener(QuestionsListener listener) {
        this.listener = listener;
    }

    /**
     * Like taps are forwarded as onItemClicked, with the list and position unchanged.
     */
    @Override
    public void onLikeClick(List<QuestionOrAnswer> list, int position) {
        if (listener != null) {
            listener.onItemClicked(list, position);
        }
    }

    /**
     * Item taps are forwarded as onItemLongPressed, with the list and position unchanged.
     */
    @Override
    public void onItemClick(List<QuestionOrAnswer> list, int position) {
        if (listener != null) {
            listener.onItemLongPressed(list, position);
        }
    }

    /**
     * Redraws every row from the adapter's current data. Before onCreateView nothing happens.
     */
    public void notifyQuestionsChanged() {
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
    }

    public interface QuestionsListener {
        void onBackClicked();

        void onAddQuestionClicked();

        void onQuestionClicked(int currentPage);

        void onResumeRefresh();

        void onSortChanged();

        void onItemClicked(List<QuestionOrAnswer> list, int position);

        void onItemLongPressed(List<QuestionOrAnswer> list, int position);

    }
}
