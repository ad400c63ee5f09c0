/*
 * Plain holder for a finished course's user name, course name, id, score, minimum score,
 * certificate flag and participation flag. It has no Gson annotations and is filled only through
 * its setters. Until a setter runs, numbers read 0, flags read false and names read null.
 */
package com.talsatra.dana.data.model.course;

public class CourseFinishedResult {
    private String userName;
    private String courseName;
    private int id;
    private int score;
    private int minScore;
    private boolean hasCertificate;
    private boolean participate;

    public String getCourseName() {
        return courseName;
    }

    public int getId() {
        return id;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getScore() {
        return score;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Both booleans default to false, so a result built without setHasCertificate reports no
     * certificate.
     */
    public boolean hasCertificate() {
        return hasCertificate;
    }

    public boolean isParticipate() {
        return participate;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public void setParticipate(boolean participate) {
        this.participate = participate;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
