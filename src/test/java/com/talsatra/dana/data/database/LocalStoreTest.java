/*
 * Tests the local database through the asynchronous task classes. Each task reports through a
 * callback that stores its result in an AtomicReference. await drives the main looper until that
 * reference is set, then clears it so the same reference can take the next result. Each test
 * covers one table: search history per user, subtitles per content, and downloads per user and
 * course.
 */
package com.talsatra.dana.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.talsatra.dana.Await;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.database.entity.SearchHistory;
import com.talsatra.dana.data.database.entity.SubtitleEntity;
import com.talsatra.dana.data.database.repository.ContentTasks;
import com.talsatra.dana.data.database.repository.SearchHistoryTasks;
import com.talsatra.dana.data.database.repository.SubtitleTask;
import com.talsatra.dana.data.model.subtitle.Subtitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The local tables (search history, subtitles, downloads) through the task classes the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private AppDatabase database;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        database = AppDatabase.getInstance(context);
    }

    private static <E> ApiResponse<E> await(AtomicReference<ApiResponse<E>> result) {
        Await.until(() -> result.get() != null);
        // getAndSet(null) returns the result and resets the reference in one step. The next await
        // therefore waits for a new callback instead of seeing the old one.
        return result.getAndSet(null);
    }

    private static SearchHistory search(int userId, String text) {
        SearchHistory history = new SearchHistory();
        history.setUserId(userId);
        history.setSearchStr(text);
        return history;
    }

    @Test
    public void searchHistoryIsKeptPerUserNewestFirstAndDeleted() {
        SearchHistoryTasks tasks = new SearchHistoryTasks();
        AtomicReference<ApiResponse<SearchHistory>> saved = new AtomicReference<>();
        tasks.saveSearch(database, search(7, "java"), saved::set);
        assertTrue(await(saved).getSuccess());
        tasks.saveSearch(database, search(7, "android"), saved::set);
        assertTrue(await(saved).getSuccess());
        tasks.saveSearch(database, search(8, "other user"), saved::set);
        // User 8's entry is awaited but not checked. It only has to exist so that the per-user
        // load and delete can be seen to ignore it.
        await(saved);

        AtomicReference<ApiResponse<List<SearchHistory>>> loaded = new AtomicReference<>();
        tasks.loadSearchHistory(database, 7, loaded::set);
        List<SearchHistory> history = await(loaded).getData();
        assertEquals(2, history.size());
        // Newest first: "android" was saved after "java", so it comes back at index 0.
        assertEquals("android", history.get(0).getSearchStr());
        assertEquals("java", history.get(1).getSearchStr());

        // an entry run again from the history is not stored twice
        tasks.saveSearch(database, history.get(1), saved::set);
        assertFalse(await(saved).getSuccess());

        AtomicReference<ApiResponse<Void>> deleted = new AtomicReference<>();
        // User 8 does not own this entry, so a delete must match both the user and the id to
        // remove anything.
        tasks.deleteSearch(database, 8, history.get(0).getId(), deleted::set);
        assertFalse("another user's id deletes nothing", await(deleted).getSuccess());
        tasks.deleteSearch(database, 7, history.get(0).getId(), deleted::set);
        assertTrue(await(deleted).getSuccess());

        // After "android" is deleted, only "java" remains for user 7.
        tasks.loadSearchHistory(database, 7, loaded::set);
        history = await(loaded).getData();
        assertEquals(1, history.size());
        assertEquals("java", history.get(0).getSearchStr());
    }

    private static SubtitleEntity subtitle(long contentId, String lang, String path) {
        SubtitleEntity entity = new SubtitleEntity();
        entity.setCourseContentId(contentId);
        entity.setLang(lang);
        entity.setName(lang + " subtitle");
        entity.setPath(path);
        return entity;
    }

    @Test
    public void subtitlesAreReplacedAndFetchedWithTheirFiles() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<ApiResponse<Void>> done = new AtomicReference<>();
        // The first save stores fa and en for content 31. The second save, with only de, replaces
        // both, so the load returns just the de row.
        new SubtitleTask.Builder(context).withCourseContentId(31)
                .withSubtitles(Arrays.asList(subtitle(31, "fa", "/files/31-fa.srt"), subtitle(31, "en", "/files/31-en.srt")))
                .withDoneCallback(done::set).build().save();
        assertTrue(await(done).getSuccess());
        new SubtitleTask.Builder(context).withCourseContentId(31)
                .withSubtitles(Arrays.asList(subtitle(31, "de", "/files/31-de.srt")))
                .withDoneCallback(done::set).build().save();
        assertTrue(await(done).getSuccess());

        AtomicReference<ApiResponse<List<Subtitle>>> loaded = new AtomicReference<>();
        new SubtitleTask.Builder(context).withCourseContentId(31).withLoadCallback(loaded::set).build().load();
        List<Subtitle> subtitles = await(loaded).getData();
        assertEquals(1, subtitles.size());
        assertEquals("de", subtitles.get(0).getLang());
        // The stored path comes back unchanged through getEscapedUrl.
        assertEquals("/files/31-de.srt", subtitles.get(0).getEscapedUrl());

        // delete with only a content id removes every subtitle of content 31. The following load
        // returns an empty list, not null.
        new SubtitleTask.Builder(context).withCourseContentId(31).withDoneCallback(done::set).build().delete();
        assertTrue(await(done).getSuccess());
        new SubtitleTask.Builder(context).withCourseContentId(31).withLoadCallback(loaded::set).build().load();
        assertTrue(await(loaded).getData().isEmpty());
    }

    /**
     * A download row as CourseSessionActivity fills it.
     */
    private static MediaItem download(int userId, int courseId, int sessionId, int contentId, String file) {
        // Field mapping: type holds the content id, duration the course id, size the session id,
        // position the user id, url a session label, and mime type the file address. Course id and
        // progress are fixed at 1. The assertions below read the ids back from these same fields.
        MediaItem item = new MediaItem();
        item.setType(contentId);
        item.setName("content " + contentId);
        item.setCourseId(1);
        item.setDuration(courseId);
        item.setTitle("course " + courseId);
        item.setSize(sessionId);
        item.setUrl("session " + sessionId);
        item.setProgress(1);
        item.setPosition(userId);
        item.setMimeType(file);
        return item;
    }

    @Test
    public void downloadsAreSavedOncePerContentListedByCourseAndDeleted() {
        ContentTasks tasks = new ContentTasks();
        AtomicReference<ApiResponse<MediaItem>> saved = new AtomicReference<>();
        tasks.saveContent(database, download(5, 40, 2, 900, "http://host/a.mp4"), saved::set);
        assertTrue(await(saved).getSuccess());
        // Same user and content 900 as the first save, but with a different file. The load below
        // shows this row replaced the first, and the stored row keeps the content id returned
        // here.
        tasks.saveContent(database, download(5, 40, 2, 900, "http://host/b.mp4"), saved::set);
        MediaItem second = await(saved).getData();
        // Same user 5 but course 41, so this row falls outside the course-40 load and is left for
        // the course-wide removal at the end.
        tasks.saveContent(database, download(5, 41, 3, 901, "http://host/c.mp4"), saved::set);
        await(saved);

        AtomicReference<ApiResponse<List<MediaItem>>> loaded = new AtomicReference<>();
        // Loads user 5's downloads for course 40, the value stored in duration.
        tasks.loadContentsRange(database, 5, 40, loaded::set);
        List<MediaItem> rows = await(loaded).getData();
        assertEquals("the second save of the same content replaces the first", 1, rows.size());
        MediaItem row = rows.get(0);
        assertEquals(second.getContentId(), row.getContentId());
        assertEquals(900, row.getType());
        assertEquals(40, row.getDuration());
        assertEquals(2, row.getSize());
        assertEquals(5, row.getPosition());
        assertEquals("session 2", row.getUrl());
        assertEquals("http://host/b.mp4", row.getMimeType());

        AtomicReference<ApiResponse<Void>> deleted = new AtomicReference<>();
        // Deletes by user and the row's content id, which leaves course 40 empty.
        tasks.deleteContent(database, 5, row.getContentId(), deleted::set);
        assertTrue(await(deleted).getSuccess());
        tasks.loadContentsRange(database, 5, 40, loaded::set);
        assertTrue(await(loaded).getData().isEmpty());

        // updateContent with user 5 and course 41 removes that course's downloads. loadContents
        // for the user alone then returns nothing, which shows both courses are gone.
        tasks.updateContent(database, 5, 41, deleted::set);
        assertTrue("a whole course is removed", await(deleted).getSuccess());
        tasks.loadContents(database, 5, loaded::set);
        assertTrue(await(loaded).getData().isEmpty());
    }
}
