package com.zenrivio.orion.core.util;

import com.zenrivio.orion.core.auth.OrionUser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's file-cache helpers: each user has a directory for files the console
 * hands out for download, and each file there has a console URL.
 * <p>
 * The cache root is the system property {@value #CACHE_DIR_PROPERTY}, else
 * {@code <java.io.tmpdir>/orion-cache}; a user's directory is {@code user-<id>} under it; the
 * file {@code <root>/user-<id>/<name>} is served at {@value #CACHE_URL_PREFIX}{@code user-<id>/<name>}
 * (the name URL-encoded).
 */
public final class FileUtil {

    /** System property naming the cache root directory. */
    public static final String CACHE_DIR_PROPERTY = "orion.cache.dir";

    /** Console path under which cached files are served. */
    public static final String CACHE_URL_PREFIX = "/core/cache/";

    private FileUtil() {
    }

    /** The cache root directory. */
    public static File getCacheRoot() {
        String dir = System.getProperty(CACHE_DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            dir = System.getProperty("java.io.tmpdir") + File.separator + "orion-cache";
        }
        return new File(dir);
    }

    /** The user's cache directory, created when missing. */
    public static File getCachedContentDirectory(OrionUser user) throws IOException {
        File dir = new File(getCacheRoot(), userDirName(user));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the cache directory " + dir);
        }
        return dir;
    }

    /**
     * The console URL of {@code file}, a file in the user's cache directory.
     *
     * @throws IOException when the file is not in that directory
     */
    public static String getCacheFileURI(OrionUser user, File file) throws IOException {
        File dir = getCachedContentDirectory(user).getCanonicalFile();
        File f = file.getCanonicalFile();
        if (!dir.equals(f.getParentFile())) {
            throw new IOException("Not a file of the user's cache: " + file);
        }
        return CACHE_URL_PREFIX + userDirName(user) + "/" + encode(f.getName());
    }

    private static String userDirName(OrionUser user) {
        return "user-" + (user == null ? "none" : String.valueOf(user.getId()));
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
