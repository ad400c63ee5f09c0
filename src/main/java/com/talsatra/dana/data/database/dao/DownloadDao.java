/*
 * Declares the operations on the download table: inserting a MediaItem, reading a user's downloads
 * grouped by course or listed within one course, finding one row's id, and deleting by row id,
 * course or content. Every read and delete takes a userId.
 */
package com.talsatra.dana.data.database.dao;

import com.talsatra.dana.data.database.entity.MediaItem;

import java.util.List;

public interface DownloadDao {

    //Insert
    long insert(MediaItem item);

    //Select
    List<MediaItem> getCoursesByUser(int userId);

    int findIdByContent(int userId,int courseId,int sessionId,int contentId);

    List<MediaItem> getContentsByCourse(int courseId,int userId);

    //Delete
    int deleteById(long id,int userId);

    int deleteByCourse(int courseId,int userId);

    void deleteContent(int userId,int courseId,int sessionId,int contentId);
}
