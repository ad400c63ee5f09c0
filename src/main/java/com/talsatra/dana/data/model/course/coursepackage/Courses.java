/*
 * Describes one course inside a package by its title, description, status code, lock state and
 * selection flag. Values arrive through setters, including the aliases setTitle, setStatus and
 * setLocked. Only status, id, lock and selection can be read back.
 */
package com.talsatra.dana.data.model.course.coursepackage;

public class Courses {

    /**
     * Codes for courseStatus. Nothing in this class checks that a stored status is one of them, so
     * any int is accepted.
     */
    public static final class CourseStatus {

        public static final int NOT_FINISH = 1;

        public static final int LOCKED = 2;

        public static final int COMPLETE = 3;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public int getId() {
        return id;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isSelected() {
        return isSelected;
    }

    private String courseName;

    private int courseStatus;

    private int id;

    private boolean isLock;

    private boolean isSelected;

    private int userStatus;

    private String description;

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Alias of setLock. Both write isLock, which isLock and isLocked read back.
     */
    public void setLocked(boolean locked) {
        setLock(locked);
    }

    public boolean isLocked() {
        return isLock();
    }

    public void setStatus(int status) {
        setCourseStatus(status);
    }

    public int getStatus() {
        return getCourseStatus();
    }

    public void setTitle(String title) {
        setCourseName(title);
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
