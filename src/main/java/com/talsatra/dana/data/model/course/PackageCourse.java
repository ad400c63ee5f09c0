/*
 * A course record that Gson fills from the server, parallel to Course but with exactly one key per
 * field and no alternates. Every method except setUserStatus is a getter over a parsed field. Some
 * parsed values have no getter: the movie URL, user score, enrol id and user count.
 */
package com.talsatra.dana.data.model.course;

import com.google.gson.annotations.SerializedName;

public class PackageCourse {
    @SerializedName("Id")
    private int id;

    @SerializedName("GroupName")
    private String categoryName;

    @SerializedName("Price")
    private int courseFee;

    @SerializedName("CourseLength")
    private int courseLength;

    /**
     * Reads the Description key, whereas Course reads Introduction, so the same reply does not
     * fill both classes' descriptions alike.
     */
    @SerializedName("Description")
    private String description;

    /**
     * Gson matches keys exactly, so this ImageUrl key does not pick up an ImageURL value, which is
     * the spelling Course reads.
     */
    @SerializedName("ImageUrl")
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

    @SerializedName("FilesCount")
    private int fileCount;

    @SerializedName("HardshipLevel")
    private int level;

    @SerializedName("UserComment")
    private String userComment;

    @SerializedName("CommentDate")
    private String userCommentDate;

    @SerializedName("CommentTime")
    private String userCommentTime;

    /**
     * The getter here is getUserImage, while Course exposes the same UserImageUrl key through
     * getUserImageUrl.
     */
    @SerializedName("UserImageUrl")
    private String userImage;

    /**
     * Only FullName fills this field; Course also accepts UserFullName.
     */
    @SerializedName("FullName")
    private String userName;

    @SerializedName("UserRate")
    private float userRate;

    @SerializedName("UserScore")
    private float userScore;

    @SerializedName("EnrolID")
    private int enrollID;

    @SerializedName("NumberOfUsers")
    private int numberOfUsers;

    /**
     * This is the only field callers can change after parsing, through setUserStatus.
     */
    @SerializedName("UserStatus")
    private int userStatus;

    @SerializedName("HasCertificate")
    private boolean hasCertificate;

    @SerializedName("IsWishList")
    private boolean isWishList;

    public String getCategoryName() {
        return categoryName;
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

    public String getName() {
        return name;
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

    public String getUserComment() {
        return userComment;
    }

    public String getUserCommentDate() {
        return userCommentDate;
    }

    public String getUserCommentTime() {
        return userCommentTime;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public float getUserRate() {
        return userRate;
    }

    public boolean hasCertificate() {
        return hasCertificate;
    }

    public boolean isWishList() {
        return isWishList;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
