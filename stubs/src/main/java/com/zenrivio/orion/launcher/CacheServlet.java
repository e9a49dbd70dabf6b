package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's cache-file download: {@link FileUtil#CACHE_URL_PREFIX}{@code <user folder>/<name>}
 * answers the file of that name in the request user's cache folder; a file of another user's
 * folder, or none, answers 404.
 */
public class CacheServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        File folder = FileUtil.getCachedContentDirectory(UserUtil.getOrionUser(request));
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        File file = new File(folder, path.substring(path.indexOf('/', 1) + 1));
        if (!path.startsWith("/" + folder.getName() + "/") || !file.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        response.setContentType(type == null ? "application/octet-stream" : type);
        Files.copy(file.toPath(), response.getOutputStream());
    }
}
