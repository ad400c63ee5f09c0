package net.melsafen.jhub.util;

import android.content.Context;

import net.melsafen.jhub.CharkhoneSdkApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the payment SDK's settings reader (net.melsafen.jhub.util.PropertyUtils): a key of a
 * properties file among the app's assets, or null when the file or key is missing.
 */
public class PropertyUtils {

    public static String getProperty(String file, String key) {
        Context context = CharkhoneSdkApp.getContext();
        if (context == null)
            return null;
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(file)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
