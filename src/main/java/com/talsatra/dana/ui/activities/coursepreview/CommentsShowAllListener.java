/*
 * Opens the full comment screen. On a show-all click it packs the loaded comment list into a
 * Comments object, together with the course rating, the comment count and the current user's own
 * rating, comment, date, time and image taken from activity.course. It then starts CommentActivity
 * with that object.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import com.talsatra.dana.data.model.course.comment.Comments;
import com.talsatra.dana.ui.activities.CommentActivity;
import com.talsatra.dana.ui.components.relativelayout.CommentBoxView;

import java.util.List;

class CommentsShowAllListener implements CommentBoxView.OnShowAllClickListener {

    final CommentsLoadCallback callback;
    /**
     * Raw list taken from CommentsLoadCallback.onSuccess, which creates this listener only when
     * the list is non-empty.
     */
    final List result;

    CommentsShowAllListener(CommentsLoadCallback callback, List result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onShowAllClick() {
        Comments comments = new Comments();
        comments.setComments(result);
        // activity.course is read at click time, so these values come from the course bound by the
        // latest bindCourse.
        comments.setUserCommentDate(callback.activity.course.getUserCommentDate());
        comments.setUsername(callback.activity.course.getUserName());
        comments.setCourseRate(callback.activity.course.getRating());
        comments.setCommentCount(callback.activity.course.getRatingCount());
        comments.setUserImageUrl(callback.activity.course.getUserImage());
        comments.setTime(callback.activity.course.getUserCommentTime());
        comments.setUserComment(callback.activity.course.getUserComment());
        comments.setUserRate(callback.activity.course.getUserRate());
        callback.activity.startActivityWithObject(CommentActivity.class, comments);
    }
}
