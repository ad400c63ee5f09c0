/*
 * Small static helpers: a relative content directory, MD5-hashed names that identify a downloaded
 * content item, user image names, a main-thread assertion and a Wi-Fi check through
 * ConnectivityManager. FileUtils joins getContentDirectory with buildContentFileName to find
 * content files for deletion, so the same four values must give the same name as when the file was
 * saved.
 */
package com.talsatra.dana.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    public static String getContentDirectory() {
        // The trailing separator lets a file name be appended directly.
        return "dana/content" + File.separator;
    }

    public static String buildContentFileName(long contentId, int contentType, long courseId, long session) {
        // Joins courseId, session, contentId and contentType in that order with no separator, then
        // hashes the text; e.g. 12, 3, 45, 1 gives the MD5 hex of "123451".
        return md5Hex(String.valueOf(courseId) + session + contentId + contentType);
    }

    private static String md5Hex(String message) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuilder result = new StringBuilder();
            // Each byte is masked to 0–255 and padded to two hex digits, e.g. 0x0A gives "0a", so
            // a successful digest yields 32 lowercase characters.
            for (byte b : hash) {
                StringBuilder s = new StringBuilder(Integer.toHexString(b & 0xff));
                while (s.length() < 2) {
                    s.insert(0, "0");
                }
                result.append(s);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserImageName(int userId) {
        // userId 0 gives "user" with no extension; 7 gives "user7.jpg".
        return "user" + (userId == 0 ? "" : (userId + ".jpg"));
    }

    public static String TEMP_USER_IMAGE_NAME = "userTemp.jpg";

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    static boolean isMainThread() {
        // Compares against the thread that owns the main Looper, so any background thread fails
        // checkMainThread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isWiFi = false;
        // From API 21 every network is scanned and any connected Wi-Fi network gives true; older
        // versions look only at the active network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Network[] allNetworks = cm.getAllNetworks(); // added in API 21 (Lollipop)
            for (Network network : allNetworks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                // getNetworkInfo can return null for a network that is gone, so such entries are
                // skipped.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWiFi |= networkInfo.isConnected();
                }
            }
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                isWiFi |= activeNetwork.isConnected();
            }
        }
        return isWiFi;
    }
}
