/*
 * Wraps the response that lists a user's courses, sessions and content items.
 * getSessionsWithContents attaches to each Session the content items whose session number matches
 * its own. The two "first unpassed" finders then scan for the first content or session that still
 * needs passing, skipping exercises and articles. Each list getter swaps a missing list for an
 * empty one, so every method works on a response that has absent keys.
 */
package com.talsatra.dana.data.model.course.sessionandcontent;

import com.talsatra.dana.data.model.course.Course;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseContentAndSessionResult {
    @SerializedName("UserCourses")
    private List<Course> userCourse;
    @SerializedName("UserCourseContents")
    private List<Content> userContents;
    @SerializedName("UserSessions")
    private List<Session> userSessions;

    /**
     * selfExamsIndex moves in step with i, so the result is that item's list index. For example,
     * the sequence passed VIDEO, unpassed ARTICLE, unpassed EXAM gives 2. When nothing matches the
     * result is 0, which looks the same as "the first item".
     */
    public int findFirstUnpassedContentIndex() {
        // if content is unpassed return its index, otherwise return 0
        int selfExamsIndex = 0;
        for (int i = 0; i < getUserContents().size(); i++) {
            if (!getUserContents().get(i).isPassed() &&
                    getUserContents().get(i).getContentType() != Content.ContentType.EXERCISE &&
                    getUserContents().get(i).getContentType() != Content.ContentType.ARTICLE) {
                return selfExamsIndex;
            }
            selfExamsIndex++;
        }
        return 0;
    }

    /**
     * Returns the first match, or 0 when no item has that id, so a miss cannot be told apart from
     * index 0.
     */
    public int findContentIndexByUserContentId(int courseContent) {
        for (int i = 0; i < getUserContents().size(); i++) {
            if (getUserContents().get(i).getUserContentId() == courseContent) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each pass of the loop calls getSessionsWithContents again, which rebuilds every session's
     * content list. isAllContentsPassed also marks each fully passed session as passed along the
     * way.
     */
    public int findFirstUnpassedSessionIndex() {
        // if session is unpassed return its index, otherwise return 0
        int sessionIndex = 0;
        for (int i = 0; i < getSessionsWithContents().size(); i++) {
            if (!getSessionsWithContents().get(i).isAllContentsPassed()) {
                return sessionIndex;
            }
            sessionIndex++;
        }
        return 0;
    }

    /**
     * Adds the same Session objects rather than copies and replaces their contents on every call.
     * A session with no matching items gets an empty list. Items whose session number matches no
     * session are left out. The cost is sessions times contents.
     */
    public List<Session> getSessionsWithContents() {
        List<Session> sessionList = new ArrayList<>();
        for (int i = 0; i < getUserSessions().size(); i++) {
            sessionList.add(getUserSessions().get(i));
            List<Content> contents = new ArrayList<>();
            for (int j = 0; j < getUserContents().size(); j++) {
                if (getUserContents().get(j).getSession() == sessionList.get(i).getSession()) {
                    contents.add(getUserContents().get(j));
                }
            }
            sessionList.get(i).setContents(contents);
        }
        return sessionList;
    }

    public List<Content> getUserContents() {
        // A missing list gives a fresh empty list on each call, so writes to it are lost.
        return userContents == null ? new ArrayList<>() : userContents;
    }

    public List<Course> getUserCourses() {
        return userCourse == null ? new ArrayList<>() : userCourse;
    }

    public List<Session> getUserSessions() {
        return userSessions == null ? new ArrayList<>() : userSessions;
    }
}
