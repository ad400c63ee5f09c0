/*
 * Creates, finds and deletes the app's downloaded files under shared external storage and the
 * app-specific external files directory, and opens them through a FileProvider URI. Content files
 * are found by rebuilding their hashed name with AppUtils and prefixing the content directory.
 * Subtitle cleanup is a chain of callbacks: deleteSubtitleFiles loads stored media items for a
 * course range, deleteSubtitleFile removes each item's file when it exists,
 * deleteSubtitleInfoAndFiles then loads the matching subtitle rows and deletes their files, and
 * deleteSubtitleInfo finally deletes the rows.
 */
package com.talsatra.dana.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.database.repository.ContentTasks;
import com.talsatra.dana.data.database.repository.SubtitleTask;
import com.talsatra.dana.data.model.course.sessionandcontent.Content;
import com.talsatra.dana.data.model.subtitle.Subtitle;

import app.callback.ConditionProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtils {

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A mounted state and a read-only mounted state both return true; every other state
        // returns false.
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // Returns null when storage is unavailable or the provider reports canHandle().
    public static File createExternalFile(String directory, String fileName, ConditionProvider conditionProvider) throws IOException {
        File file = null;
        if(isExternalStorageWritable()) {
            if(!existsInExternalStorage(directory)) {
                createExternalDirectory(directory);
            }
            File externalFile = new File(Environment.getExternalStorageDirectory() + File.separator + directory, fileName);
            // An existing file is removed before the provider is asked, so when canHandle() is
            // true the old file is gone and null is returned.
            if(externalFile.exists()) {
                externalFile.delete();
            }
            // A new empty file is created only when canHandle() returns false.
            if(!conditionProvider.canHandle()) {
                externalFile.createNewFile();
                file = externalFile;
            }
        }
        return file;
    }

    /**
     * The parent directory must already exist or createNewFile throws IOException; an existing
     * file is replaced by an empty one and its absolute path is returned.
     */
    public static String createFile(String directory, String fileName) throws IOException {
        File file = new File(directory, fileName);
        if(file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file.getAbsolutePath();
    }

    public static void deleteSubtitleFiles(Context context, int startCourseId, int endCourseId) {
        new ContentTasks().loadContentsRange(
                AppDatabase.getInstance(context), startCourseId, endCourseId,
                response -> {
                    // Failed, null or empty responses do nothing; otherwise each returned item
                    // goes to deleteSubtitleFile.
                    if(response.getSuccess() && response.getData() != null && response.getData().size() > 0) {
                        for (int i = 0; i < response.getData().size(); i++) {
                            deleteSubtitleFile(context, response.getData().get(i));
                        }
                    }
                });
    }

    public static void deleteSubtitleFile(Context context, MediaItem contentForSubtitle) {
        // The name is rebuilt with the same hash used for content files, so a file is found only
        // when these four values hash to the stored name.
        String fileName = AppUtils.buildContentFileName(contentForSubtitle.getType(),
                contentForSubtitle.getCourseId(), contentForSubtitle.getDuration(), contentForSubtitle.getProgress());
        String path = AppUtils.getContentDirectory() + fileName;
        // Subtitle rows and files are cleaned up only after this item's file is found and deleted;
        // if it is missing, nothing is removed.
        if(isExternalStorageWritable() && existsInAppFiles(path, context)) {
            deleteFile(getAppFilePath(path, context));
            deleteSubtitleInfoAndFiles(context, contentForSubtitle.getCategory());
        }
    }

    public static boolean deleteContentFile(Context context, Content contentForSubtitle) {
        String fileName = AppUtils.buildContentFileName(contentForSubtitle.getContentId(), contentForSubtitle.getContentType(),
                contentForSubtitle.getCourseId(), contentForSubtitle.getSession());
        String path = AppUtils.getContentDirectory() + fileName;
        // True means the file was found and a delete was issued; the boolean from deleteFile is
        // not used.
        if(isExternalStorageWritable() && existsInAppFiles(path, context)) {
            deleteFile(getAppFilePath(path, context));
            return true;
        }
        return false;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    public static boolean existsInAppFiles(String path, Context context) {
        // Resolves against the app-specific directory from getExternalFilesDir(null), unlike
        // existsInExternalStorage, which resolves against the shared storage root.
        return new File(context.getExternalFilesDir(null), path).exists();
    }

    public static boolean existsInExternalStorage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path).exists();
    }

    public static String createAppDirectory(String path, Context context) {
        File file = new File(context.getExternalFilesDir(null), path);
        if(!file.exists()) {
            // mkdirs creates every missing parent; its result is not checked and the absolute path
            // is returned either way.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String createExternalDirectory(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static void deleteSubtitleInfo(Context context, long courseContentId) {
        SubtitleTask.Builder builder = new SubtitleTask.Builder(context);
        builder.withCourseContentId(courseContentId);
        builder.withDoneCallback(response -> {
            Log.d("SUBTITLE_TAG", "delete subtitle info: " + response.getMessage());
        });
        SubtitleTask task = builder.build();
        // Deletes the subtitle rows for the id; the done callback only logs the response message.
        task.delete();
    }

    public static String getAppFilePath(String relativePath, Context context) {
        File file = new File(context.getExternalFilesDir(null), relativePath);
        return file.getAbsolutePath();
    }

    public static String getMimeType(String url) {
        String type = null;
        // Spaces are stripped before the lookup, e.g. "my file.pdf" yields extension "pdf"; an
        // unknown or absent extension leaves the result null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.replace(" ", ""));
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private static void deleteSubtitleInfoAndFiles(Context context, int category) {
        SubtitleTask.Builder builder = new SubtitleTask.Builder(context);
        builder.withCourseContentId(category);
        builder.withLoadCallback(response -> {
            // Only a successful load with at least one row deletes anything: each file at the
            // subtitle's escaped URL is deleted, then the rows for the same id.
            if(response.getSuccess() && response.getData().size() > 0) {
                for (Subtitle subtitle : response.getData()) {
                    boolean deleted = deleteFile(subtitle.getEscapedUrl());
                    Log.d("SUBTITLE_TAG", "delete subtitle info: " + deleted);
                }
                deleteSubtitleInfo(context, category);
            }
        });

        SubtitleTask task = builder.build();
        task.load();
    }

    public static Intent createOpenFileIntent(String path, String mineType, Context context) {
        File file = new File(getAppFilePath(path, context));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the one the provider is registered under; getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.talsatra.dana.util.OpenFileProvider", file);
        intent.setDataAndType(uri, mineType);
        Intent destIntent = Intent.createChooser(intent, "انتخاب نرم افزار");
        // Read and write access is granted to every activity that can view the URI, since the
        // chooser lets the user pick any of them; the chooser intent, not the inner one, is
        // returned.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return destIntent;
    }
}
