/*
 * Describes a course as Gson reads it from the server. Many fields accept one of several JSON
 * keys, so one class can parse replies that name the same value differently. Most members are
 * plain getters. After parsing, only the user status (through setUserStatus) and the selection
 * flag can change. getActive derives a 0/1 access flag from the user status. getTitle, getStatus
 * and getPrice are aliases of getName, getUserStatus and getCourseFee.
 */
package com.talsatra.dana.data.model.course;

import com.google.gson.annotations.SerializedName;
import com.talsatra.dana.data.model.course.mycourses.ContentProgress;

import java.util.List;

public class Course {

    /**
     * Integer codes for the UserStatus key. getActive treats only REGISTERED and PASSED as
     * granting study access.
     */
    public static final class UserStatus {
        public static final int NONE = 0;
        public static final int WISH_LIST = 1;
        public static final int REGISTERED = 2;
        public static final int PASSED = 3;
        public static final int EXPIRED = 4;
        public static final int SUSPEND = 5;
    }

    /**
     * Gson fills id from whichever of Id, PackageID or CourseID appears in the reply. A reply with
     * none of them leaves it at 0.
     */
    @SerializedName(value = "Id", alternate = {"PackageID", "CourseID"})
    private int id;

    /**
     * Price or CourseFee fills this int, which is read back by both getCourseFee and getPrice.
     */
    @SerializedName(value = "Price", alternate = "CourseFee")
    private int courseFee;

    @SerializedName("GroupName")
    private String categoryName;

    @SerializedName("Introduction")
    private String description;

    @SerializedName("CourseLength")
    private int courseLength;

    @SerializedName("FilesCount")
    private int fileCount;

    @SerializedName("ImageURL")
    private String imageUrl;

    @SerializedName("MovieURL")
    private String movieUrl;

    @SerializedName("Name")
    private String name;

    @SerializedName("Rating")
    private float rating;

    @SerializedName("RatingCount")
    private int ratingCount;

    @SerializedName("ShareLink")
    private String shareLink;

    @SerializedName(value = "FullName", alternate = "UserFullName")
    private String userName;

    @SerializedName("HardshipLevel")
    private int level;

    /**
     * Score or UserScore fills this float, which is returned as is.
     */
    @SerializedName(value = "Score", alternate = "UserScore")
    private float userScore;

    @SerializedName("EnrolID")
    private int enrollID;

    /**
     * MinScore or PassScore fills this float. This class never compares it with userScore.
     */
    @SerializedName(value = "MinScore", alternate = "PassScore")
    private float minScore;

    @SerializedName("UserComment")
    private String userComment;

    @SerializedName("CommentDate")
    private String userCommentDate;

    @SerializedName("CommentTime")
    private String userCommentTime;

    @SerializedName("UserImageUrl")
    private String userImageUrl;

    @SerializedName("UserRate")
    private float userRate;

    @SerializedName("ContentProgresses")
    private List<ContentProgress> contentProgresses;

    @SerializedName("TeacherID")
    private int teacherID;

    @SerializedName("NumberOfUsers")
    private int numberOfUsers;

    @SerializedName("TeacherTitle")
    private String teacherTitle;

    @SerializedName("TeacherName")
    private String teacherName;

    @SerializedName("TeacherRating")
    private float teacherRating;

    @SerializedName("TeacherStudentCount")
    private int teacherStudentCount;

    @SerializedName("TeacherCoursesCount")
    private int teacherCoursesCount;

    @SerializedName("UserStatus")
    private int userStatus;

    /**
     * The key MovieCourseContentId feeds getUserCourseContentId. The key and field names differ,
     * so search by the key when tracing this value.
     */
    @SerializedName("MovieCourseContentId")
    private int userCourseContentId;

    /**
     * TeacherImageURL or TeacherImage fills this field, so either reply shape yields the same
     * getter result.
     */
    @SerializedName(value = "TeacherImageURL", alternate = "TeacherImage")
    private String teacherImageUrl;

    @SerializedName("HasCertificate")
    private boolean hasCertificate;

    @SerializedName("IsWishList")
    private boolean isWishList;

    @SerializedName("IsParticipated")
    private boolean isParticipated;

    @SerializedName("UserProgress")
    private int progress;

    @SerializedName("IsFree")
    private boolean free;

    @SerializedName("HasSubscribe")
    private boolean hasSubscribe;

    @SerializedName("CourseAccessCategory")
    private int courseAccessCategory;

    /**
     * This field has no annotated key. Gson uses Course's implicit no-arg constructor, so this
     * initializer runs and the flag starts true unless a reply carries an isSelected key.
     */
    private boolean isSelected = true;

    public int getCourseAccessCategory() {
        return courseAccessCategory;
    }

    public boolean isFree() {
        return free;
    }

    public String getUserCommentDate() {
        return userCommentDate;
    }

    public String getUserCommentTime() {
        return userCommentTime;
    }

    public int getUserCourseContentId() {
        return userCourseContentId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public float getUserRate() {
        return userRate;
    }

    public float getUserScore() {
        return userScore;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean hasCertificate() {
        return hasCertificate;
    }

    public boolean hasSubscribe() {
        return hasSubscribe;
    }

    public boolean isParticipated() {
        return isParticipated;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isWishList() {
        return isWishList;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Changing the status here also changes the results of getStatus and getActive, since both
     * read this field.
     */
    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ContentProgress> getContentProgresses() {
        return contentProgresses;
    }

    public int getCourseFee() {
        return courseFee;
    }

    public int getCourseLength() {
        return courseLength;
    }

    public String getDescription() {
        return description;
    }

    public int getEnrollID() {
        return enrollID;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public float getMinScore() {
        return minScore;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public float getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getTeacherCoursesCount() {
        return teacherCoursesCount;
    }

    public int getTeacherID() {
        return teacherID;
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public float getTeacherRating() {
        return teacherRating;
    }

    public int getTeacherStudentCount() {
        return teacherStudentCount;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public String getUserComment() {
        return userComment;
    }

    /**
     * These aliases return the named getter's result directly, so they can never disagree with it.
     */
    public String getTitle() {
        return getName();
    }

    public int getStatus() {
        return getUserStatus();
    }

    public int getPrice() {
        return getCourseFee();
    }

    /**
     * 1 while the user may study the course (registered or passed), else 0; the package screen
     * shows the other sub-courses locked.
     */
    public int getActive() {
        // Example: status 2 or 3 gives 1, and status 0, 1, 4 or 5 gives 0, so an expired or
        // suspended enrolment counts as inactive.
        return userStatus == UserStatus.REGISTERED || userStatus == UserStatus.PASSED ? 1 : 0;
    }

    /**
     * The progress a finished course reaches; the progress is a percentage, as the course screen's
     * progress bar shows it.
     */
    public int getTotal() {
        return 100;
    }
}
