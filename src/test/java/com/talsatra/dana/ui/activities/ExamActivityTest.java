/*
 * Runs ExamActivity under Robolectric as a signed-in user against a local server, which each
 * test's setup first updates with markPassed for that user. Every test gets its intent from
 * examIntentFromCourseScreen, which opens the course's sessions screen and captures what its start
 * button launches, so the exam receives the extras the app gives it. Questions come in shuffled
 * order, so the tests pick options by looking up the question now shown in RIGHT, not by position,
 * and answer() finds the option button by its text. startExam freezes the frame clock before the
 * countdown begins.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.DanaServer;

/** The exam of a course session on the stand-in server, started from the course screen. */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    /**
     * The account used both for sign-in and for markPassed.
     */
    private static final String PHONE = "09120000000";
    /** The seeded final exam of course 1001: its questions (handed out shuffled) and their right options. */
    private static final Map<String, String> RIGHT = new HashMap<>();

    static {
        // Keys must match the shown question text exactly; a missing key gives null, and answer()
        // then fails.
        RIGHT.put("کدام نوع داده برای عدد صحیح است؟", "int");
        RIGHT.put("حلقه‌ای که حداقل یک بار اجرا می‌شود؟", "do-while");
        RIGHT.put("خروجی 7 / 2 در جاوا؟", "3");
    }

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn(PHONE, "secret1");
        // Done before each test, so the course screen opened by examIntentFromCourseScreen already
        // reflects it.
        server.markPassed(PHONE, 10013);
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void examIsTakenSentAndGradedByTheServerAndAPassedOneShowsItsAnswers() {
        Intent examIntent = examIntentFromCourseScreen();
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, examIntent).setup().get();
        // The start button appears once the exam's details have loaded.
        Await.until(() -> exam.findViewById(R.id.start_exam_btn) != null);
        assertEquals("3 سوال", text(exam, R.id.question_count));
        assertEquals("10 دقیقه", text(exam, R.id.exam_time));

        startExam(exam);
        // Three questions: two are answered right and the division one wrong.
        for (int i = 0; i < 3; i++) {
            String question = text(exam, R.id.question_text);
            // the division is answered wrong, the others right
            answer(exam, question.startsWith("خروجی") ? "3.5" : RIGHT.get(question)).performClick();
            // Pressing next on the last question sends the exam.
            exam.findViewById(R.id.exam_next_btn).performClick();
        }
        Await.until(() -> exam.findViewById(R.id.exam_result_txt) != null);
        // Two right of three is 66.7%, and the screen shows 67.
        assertEquals("67", text(exam, R.id.exam_result_txt));
        assertEquals("تبریک!", text(exam, R.id.result_txt_message));

        // the exam is passed now: opened again, it shows the last sitting and its answers
        Intent passedIntent = new Intent(examIntent).putExtra("IntentKey",
                examIntent.getStringExtra("IntentKey").replace("@:false@:", "@:true@:"));
        // Changing the key's "@:false@:" part to "@:true@:" opens the exam as passed; replace
        // leaves the key unchanged if that part is absent.
        ExamActivity review = Robolectric.buildActivity(ExamActivity.class, passedIntent).setup().get();
        Await.until(() -> review.findViewById(R.id.start_exam_btn) != null);
        review.findViewById(R.id.start_exam_btn).performClick();
        Await.until(() -> review.findViewById(R.id.show_answers_btn) != null);
        assertEquals("67", text(review, R.id.exam_result_txt));
        review.findViewById(R.id.show_answers_btn).performClick();
        Await.until(() -> review.findViewById(R.id.exam_next_btn) != null);
        // The colours are read from resources so they can be compared with each option's text
        // colour.
        int right = ContextCompat.getColor(review, R.color.colorAnswerRight);
        int wrong = ContextCompat.getColor(review, R.color.colorAnswerWrong);
        for (int i = 0; i < 3; i++) {
            String question = text(review, R.id.question_text);
            // On every question the right option is shown in the right colour.
            assertEquals(right, answer(review, RIGHT.get(question)).getCurrentTextColor());
            if (question.startsWith("خروجی")) {
                // On the division question the chosen wrong option is shown in the wrong colour as
                // well.
                assertEquals(wrong, answer(review, "3.5").getCurrentTextColor());
            }
            review.findViewById(R.id.exam_next_btn).performClick();
        }
        // Next on the last reviewed question finishes the screen.
        assertTrue(review.isFinishing());
    }

    @Test
    public void examSentWithUnansweredQuestionsCountsThemAsNotRight() {
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, examIntentFromCourseScreen()).setup().get();
        Await.until(() -> exam.findViewById(R.id.start_exam_btn) != null);
        startExam(exam);
        // the first question is answered right, the other two are left blank
        answer(exam, RIGHT.get(text(exam, R.id.question_text))).performClick();
        for (int i = 0; i < 3; i++) {
            // Three presses: past the answered first question, past the blank second one, and the
            // third sends the exam.
            exam.findViewById(R.id.exam_next_btn).performClick();
        }
        Await.until(() -> exam.findViewById(R.id.exam_result_txt) != null);
        // One right of three is 33.3%, shown as 33.
        assertEquals("33", text(exam, R.id.exam_result_txt));
        assertEquals("متاسفم!", text(exam, R.id.result_txt_message));

        // the review shows the right option of a blank question and no wrong one
        exam.findViewById(R.id.show_answers_btn).performClick();
        Await.until(() -> exam.findViewById(R.id.exam_next_btn) != null);
        // Moves the review to the second question, which was left blank.
        exam.findViewById(R.id.exam_next_btn).performClick();
        RadioButton rightOption = answer(exam, RIGHT.get(text(exam, R.id.question_text)));
        // The right option is shown checked even though the user never chose it.
        assertTrue(rightOption.isChecked());
        LinearLayout options = exam.findViewById(R.id.result_layout);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Only the right option is checked, so a blank question shows no wrong choice.
            assertEquals(options.getChildAt(i) == rightOption, ((RadioButton) options.getChildAt(i)).isChecked());
        }
    }

    @Test
    public void examWhoseTimeRunsOutIsSentWithTheAnswerCheckedOnScreen() {
        ActivityController<ExamActivity> screen = Robolectric.buildActivity(ExamActivity.class, examIntentFromCourseScreen()).setup();
        ExamActivity exam = screen.get();
        Await.until(() -> exam.findViewById(R.id.start_exam_btn) != null);
        startExam(exam);
        answer(exam, RIGHT.get(text(exam, R.id.question_text))).performClick();

        // the ten minutes pass before next is pressed
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // No next is pressed: once the clock passes ten minutes, the screen sends the exam by
        // itself.
        Await.until(() -> exam.findViewById(R.id.exam_result_txt) != null);
        // The option clicked before time ran out is counted: one of three.
        assertEquals("33", text(exam, R.id.exam_result_txt));

        // made again, as after a rotation, while the exam can't be fetched anew
        server.stop();
        // recreate builds a new instance from saved state; with the server stopped, the result can
        // only come from that state.
        screen.recreate();
        assertEquals("33", text(screen.get(), R.id.exam_result_txt));
    }

    /**
     * Robolectric moves its clock on with each frame drawn, which would run the countdown (redrawn
     * every millisecond) out at once: while the exam is taken, its clock stands still.
     */
    private static void startExam(ExamActivity exam) {
        // A zero frame delay keeps the clock from moving on with each drawn frame.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        exam.findViewById(R.id.start_exam_btn).performClick();
        // The next button marks the first question as shown.
        Await.until(() -> exam.findViewById(R.id.exam_next_btn) != null);
    }

    /** Opens course 1001 as my courses does and presses "start": its next content is the exam. */
    private static Intent examIntentFromCourseScreen() {
        // The key is a JSON-quoted string, quotes included.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseSessionActivity.class)
                .putExtra("IntentKey", "\"1001@:false\"");
        CourseSessionActivity course = Robolectric.buildActivity(CourseSessionActivity.class, open).setup().get();
        // The course title fills in once the course has loaded.
        Await.until(() -> text(course, R.id.course_title).length() > 0);
        course.findViewById(R.id.start_sessions_button).performClick();
        // The start click launches the exam at once, so no wait is needed before reading it.
        Intent next = shadowOf(course).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RadioButton answer(android.app.Activity activity, String option) {
        LinearLayout options = activity.findViewById(R.id.result_layout);
        for (int i = 0; i < options.getChildCount(); i++) {
            View child = options.getChildAt(i);
            // Every child of the options layout is taken to be a RadioButton, and the text must
            // match exactly.
            if (((RadioButton) child).getText().toString().equals(option)) return (RadioButton) child;
        }
        // Fails the test, naming the option that is not on screen.
        throw new AssertionError("no option " + option);
    }
}
