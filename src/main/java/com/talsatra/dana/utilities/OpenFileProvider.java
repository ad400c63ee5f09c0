package com.talsatra.dana.utilities;

import androidx.core.content.FileProvider;

/**
 * Empty subclass of FileProvider; createOpenFileIntent requests URIs from the authority
 * "com.talsatra.dana.util.OpenFileProvider".
 */
public class OpenFileProvider extends FileProvider {
}
