/*
 * Checks the notification inbox by entering it the way the app does. The test clicks the bell on
 * MyCoursesActivity and builds NotificationActivity from the intent that click recorded. It checks
 * the newest row's texts and confirms on the server that message 2 is still unread. Opening that
 * row starts UserMessageActivity, and building it must make the server mark only message 2 as
 * read.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DanaServer;

/** Notifications: the inbox from the server, one message opened and its read state sent back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private DanaServer server;

    @Before
    public void signIn() throws Exception {
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void theBellListsTheMessagesAndOpeningOneMarksItRead() {
        // The inbox intent is taken from this screen's bell so the test uses the extras the app
        // really builds.
        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        myCourses.findViewById(R.id.notification_root).performClick();
        // Robolectric only records started activities, so the test consumes the recorded intent
        // and builds the next screen from it.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(myCourses).getNextStartedActivity()).setup().get();

        RecyclerView list = inbox.findViewById(R.id.notif_recycler);
        // The adapter is set only after the server answers, and row 0 is bound later still, so the
        // wait needs both.
        Await.until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // The row's title ends with a space, while the message screen shows the same title without
        // it, and both checks compare exactly.
        assertEquals("دوره جدید ", ((TextView) newest.findViewById(R.id.notif_main_part)).getText().toString());
        assertEquals("1405/09/20", ((TextView) newest.findViewById(R.id.notif_time_part)).getText().toString());
        // Checking unread before the click shows that the read mark comes from opening the
        // message.
        assertFalse(server.isRead("09120000000", 2));

        newest.performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), open.getComponent().getClassName());
        UserMessageActivity message = Robolectric.buildActivity(UserMessageActivity.class, open).setup().get();
        assertEquals("دوره جدید", ((TextView) message.findViewById(R.id.message_title)).getText().toString());
        assertEquals("دوره «ساخت اولین برنامه اندروید» منتشر شد.",
                ((TextView) message.findViewById(R.id.message_body)).getText().toString());
        // The read state reaches the server asynchronously, so the test waits for it. The next
        // check shows that the other message, id 1, is left unread.
        Await.until(() -> server.isRead("09120000000", 2));
        assertFalse(server.isRead("09120000000", 1));
    }
}
