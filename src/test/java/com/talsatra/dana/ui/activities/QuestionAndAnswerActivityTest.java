/*
 * Tests QuestionAndAnswerActivity under Robolectric with a signed-in user and a local server.
 * start() opens the sessions screen of a course or package, clicks its Q&A icon and builds the
 * activity from the intent captured there, so the screen gets the extras the app gives it. The
 * question list, the answers of a question and the entry forms replace one another inside one
 * activity, and back steps out one level at a time. rows() forces a layout of a recycler so its
 * row views exist, then reads each row's comment_txt; submit() types text, presses the toolbar
 * action and returns the next dialog shown.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import qa.ui.fragments.AnswersListFragment;

import stubserver.DanaServer;
import ui.dialog.ConfirmDialog2;
import ui.dialog.MessageDialog;

/** Questions and answers of a course or package, opened from the course's sessions screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAndAnswerActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** The Q&A screen as the sessions screen of a course or package opens it. */
    private QuestionAndAnswerActivity open(String courseAndIsPackage) {
        // Returns the activity, already resumed.
        return start(courseAndIsPackage).get();
    }

    private ActivityController<QuestionAndAnswerActivity> start(String courseAndIsPackage) {
        Intent sessions = new Intent(RuntimeEnvironment.getApplication(), CourseSessionActivity.class)
                .putExtra("IntentKey", new Gson().toJson(courseAndIsPackage));
        CourseSessionActivity caller = Robolectric.buildActivity(CourseSessionActivity.class, sessions).setup().get();
        caller.findViewById(R.id.q_a_icon_root).performClick();
        // The icon click starts the Q&A screen at once; its intent is read here and built
        // separately.
        Intent qa = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(QuestionAndAnswerActivity.class, qa).setup();
    }

    /** The texts of the rows the recycler under the given id shows. */
    private static List<String> rows(QuestionAndAnswerActivity qa, int recyclerId) {
        RecyclerView list = qa.findViewById(recyclerId);
        // A RecyclerView creates row views only during layout, so it is measured and laid out at
        // 1080×1920 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        // Only rows that fit in the 1920 px height are attached, so longer lists are cut short.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.comment_txt)).getText().toString());
        }
        return texts;
    }

    private static String rowText(QuestionAndAnswerActivity qa, int recyclerId, int row, int viewId) {
        // Called only for its layout of the recycler, so that the row asked for exists.
        rows(qa, recyclerId);
        return ((TextView) ((RecyclerView) qa.findViewById(recyclerId)).getChildAt(row).findViewById(viewId)).getText().toString();
    }

    /** Types the text, sends it with the toolbar's action and returns the dialog the answer brings. */
    private static Dialog submit(QuestionAndAnswerActivity qa, int editId, String text) {
        Await.until(() -> qa.findViewById(editId) != null);
        ((EditText) qa.findViewById(editId)).setText(text);
        // The dialog count is taken before the click, so the wait notices a new dialog even when
        // an earlier one is still the latest.
        int shown = ShadowDialog.getShownDialogs().size();
        qa.findViewById(R.id.action_btn_view).performClick();
        Await.until(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    /** Closes the "sent, shown after approval" notice, which takes the user back a screen. */
    private static void closeNotice(Dialog notice) {
        // The notice is a MessageDialog; a refusal comes as a ConfirmDialog2 instead.
        assertTrue(notice instanceof MessageDialog);
        notice.findViewById(R.id.btn_approve).performClick();
    }

    @Test
    public void askingAndAnsweringOnACourseListsBothForTheAuthor() {
        QuestionAndAnswerActivity qa = open("1004@:false");
        // The course starts with no questions, so the empty image shows.
        Await.until(() -> qa.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);

        qa.findViewById(R.id.add_question_btn).performClick();
        closeNotice(submit(qa, R.id.question_edt, "  جلسه دوم کی منتشر می‌شود؟ "));
        Await.until(() -> qa.findViewById(R.id.q_a_recycler) != null && rows(qa, R.id.q_a_recycler).size() == 1);
        // The listed question has its leading and trailing spaces removed.
        assertEquals("جلسه دوم کی منتشر می‌شود؟", rows(qa, R.id.q_a_recycler).get(0));

        ((RecyclerView) qa.findViewById(R.id.q_a_recycler)).getChildAt(0).performClick();
        // Tapping the question opens its answers, which start empty.
        Await.until(() -> qa.findViewById(R.id.a_recycler) != null && qa.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
        qa.findViewById(R.id.add_comment_btn).performClick();
        closeNotice(submit(qa, R.id.answer_edt, "هفته بعد"));
        Await.until(() -> qa.findViewById(R.id.a_recycler) != null && rows(qa, R.id.a_recycler).size() == 1);
        assertEquals("هفته بعد", rows(qa, R.id.a_recycler).get(0));
        // The answer count shows 1.
        assertEquals("1", ((TextView) qa.findViewById(R.id.comment_count_txt)).getText().toString());

        // Back returns to the question list, where the question's count is now 1 as well.
        qa.onBackPressed();
        Await.until(() -> qa.findViewById(R.id.q_a_recycler) != null && rows(qa, R.id.q_a_recycler).size() == 1);
        assertEquals("1", rowText(qa, R.id.q_a_recycler, 0, R.id.comment_count_txt));
        qa.onBackPressed();
        // A second back leaves the screen.
        assertTrue(qa.isFinishing());
    }

    @Test
    public void sortingByPopularityIsKeptAndLikesReachTheServer() {
        QuestionAndAnswerActivity qa = open("1001@:false");
        // This course has two questions; the default order puts the one checked here first.
        Await.until(() -> rows(qa, R.id.q_a_recycler).size() == 2);
        assertEquals("آیا JDK 21 مناسب است؟", rows(qa, R.id.q_a_recycler).get(0));

        qa.findViewById(R.id.course_option_root).performClick();
        // Here the popup's content view is itself the ListView.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 selects ordering by popularity; no row view is passed.
        menu.performItemClick(null, 1, 1);
        Await.until(() -> rows(qa, R.id.q_a_recycler).get(0).equals("تفاوت int و Integer چیست؟"));
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // The choice is stored in preferences as 1, which later screens read.
        assertEquals(1, prefs.getQuestionsOrderBy());
        assertEquals("محبوب ترین", ((TextView) qa.findViewById(R.id.option_str)).getText().toString());

        // like the second question; a fresh screen shows the like from the server, sorted as kept
        ((RecyclerView) qa.findViewById(R.id.q_a_recycler)).getChildAt(1).findViewById(R.id.like_img).performClick();
        Await.until(() -> rowText(qa, R.id.q_a_recycler, 1, R.id.like_count_txt).equals("1"));
        // A second, fresh screen must keep the popularity order from preferences and show the like
        // stored on the server.
        QuestionAndAnswerActivity again = open("1001@:false");
        Await.until(() -> rows(again, R.id.q_a_recycler).size() == 2);
        assertEquals("محبوب ترین", ((TextView) again.findViewById(R.id.option_str)).getText().toString());
        assertEquals("1", rowText(again, R.id.q_a_recycler, 1, R.id.like_count_txt));

        // and an answer of the most liked question
        ((RecyclerView) again.findViewById(R.id.q_a_recycler)).getChildAt(0).performClick();
        Await.until(() -> again.findViewById(R.id.a_recycler) != null && rows(again, R.id.a_recycler).size() == 1);
        ((RecyclerView) again.findViewById(R.id.a_recycler)).getChildAt(0).findViewById(R.id.like_img).performClick();
        Await.until(() -> rowText(again, R.id.a_recycler, 0, R.id.like_count_txt).equals("1"));
    }

    @Test
    public void theAnswerScreensKeepTheirQuestionWhenTheScreenIsMadeAgain() {
        ActivityController<QuestionAndAnswerActivity> screen = start("1001@:false");
        QuestionAndAnswerActivity qa = screen.get();
        Await.until(() -> rows(qa, R.id.q_a_recycler).size() == 2);
        // The question text, later expected in the header of the answers list.
        String question = rows(qa, R.id.q_a_recycler).get(0);
        ((RecyclerView) qa.findViewById(R.id.q_a_recycler)).getChildAt(0).performClick();
        Await.until(() -> qa.findViewById(R.id.add_comment_btn) != null);
        qa.findViewById(R.id.add_comment_btn).performClick();
        Await.until(() -> qa.findViewById(R.id.user_name_label) != null);
        String label = ((TextView) qa.findViewById(R.id.user_name_label)).getText().toString();

        // as a rotation does
        screen.recreate();
        // The new instance shows the same label, so the form's state survived.
        assertEquals(label, ((TextView) screen.get().findViewById(R.id.user_name_label)).getText().toString());
        // Back leaves the form for the answers list.
        screen.get().onBackPressed();
        Await.until(() -> screen.get().findViewById(R.id.add_comment_btn) != null);
        Fragment answers = null;
        // Keeps the last AnswersListFragment the manager holds; if there is none, answers stays
        // null and the next line throws.
        for (Fragment shown : screen.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof AnswersListFragment) answers = shown;
        }
        // The answers list still heads the question that was opened before the recreate.
        assertEquals(question, ((TextView) answers.getView().findViewById(R.id.comment_txt)).getText().toString());
    }

    @Test
    public void aBlankQuestionIsRefusedAndNothingIsAdded() {
        // The package starts with one question.
        QuestionAndAnswerActivity qa = open("2001@:true");
        Await.until(() -> rows(qa, R.id.q_a_recycler).size() == 1);

        qa.findViewById(R.id.add_question_btn).performClick();
        Dialog refusal = submit(qa, R.id.question_edt, "   ");
        // Text of only spaces is refused with a confirm-style dialog instead of the sent notice.
        assertTrue(refusal instanceof ConfirmDialog2);
        // Cancelling the refusal goes back to the list.
        refusal.findViewById(R.id.btn_cancel).performClick();
        Await.until(() -> qa.findViewById(R.id.q_a_recycler) != null && rows(qa, R.id.q_a_recycler).size() == 1);
        // The list still holds only its original question.
        assertEquals("ترتیب دیدن دوره‌ها چیست؟", rows(qa, R.id.q_a_recycler).get(0));
    }
}
