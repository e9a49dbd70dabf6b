package com.zenrivio.orion.core.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Stand-in for the host's HTTP helpers: reading a multipart (file upload) request.
 * <p>
 * The content maps form-field names to their values (a String, or a String[] when the field
 * occurs more than once) and file-field names to {@link DefaultOrionUploadFileItem}s. A request
 * body can be read once only, so the parsed parts are kept on the request and later calls reuse
 * them.
 */
public final class HttpUtil {

    /** The request attribute holding the parsed multipart parts. */
    private static final String PARSED_ATTRIBUTE = HttpUtil.class.getName() + ".parts";

    private HttpUtil() {
    }

    /** True when the request is a multipart POST. */
    public static boolean isMultipart(HttpServletRequest request) {
        return ServletFileUpload.isMultipartContent(request);
    }

    /** The request's parameters and multipart parts, with the default limits. */
    public static Map<String, Object> getMultipartContent(HttpServletRequest request) throws ServletException {
        Map<String, Object> map = new HashMap<>();
        getMultipartContent(request, map);
        return map;
    }

    /** Puts the request's parameters and multipart parts into {@code map}, with default limits. */
    public static void getMultipartContent(HttpServletRequest request, Map<String, Object> map)
            throws ServletException {
        getMultipartContent(request, map, null, null);
    }

    /** As {@link #getMultipartContent(HttpServletRequest, Map)}, refusing bodies over {@code maxUploadSize} bytes. */
    public static void getMultipartContent(HttpServletRequest request, Map<String, Object> map,
            Integer maxUploadSize) throws ServletException {
        getMultipartContent(request, map, null, maxUploadSize);
    }

    /**
     * As {@link #getMultipartContent(HttpServletRequest, Map)}; parts over {@code sizeThreshold}
     * bytes are kept on disk, and bodies over {@code maxUploadSize} bytes are refused.
     */
    public static void getMultipartContent(HttpServletRequest request, Map<String, Object> map,
            Integer sizeThreshold, Integer maxUploadSize) throws ServletException {
        for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
            String[] values = e.getValue();
            map.put(e.getKey(), values != null && values.length == 1 ? values[0] : values);
        }
        if (!isMultipart(request)) {
            return;
        }
        List<FileItem> items = parse(request, sizeThreshold, maxUploadSize);
        String encoding = request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding();
        Map<String, Object> content = new HashMap<>();
        for (FileItem item : items) {
            String name = item.getFieldName();
            if (item.isFormField()) {
                String value;
                try {
                    value = item.getString(encoding);
                } catch (UnsupportedEncodingException e) {
                    value = item.getString();
                }
                Object old = content.get(name);
                if (old instanceof String) {
                    content.put(name, new String[] {(String) old, value});
                } else if (old instanceof String[]) {
                    String[] oldValues = (String[]) old;
                    String[] values = new String[oldValues.length + 1];
                    System.arraycopy(oldValues, 0, values, 0, oldValues.length);
                    values[oldValues.length] = value;
                    content.put(name, values);
                } else {
                    content.put(name, value);
                }
            } else {
                content.put(name, new DefaultOrionUploadFileItem(item));
            }
        }
        map.putAll(content);
    }

    @SuppressWarnings("unchecked")
    private static List<FileItem> parse(HttpServletRequest request, Integer sizeThreshold,
            Integer maxUploadSize) throws ServletException {
        Object parsed = request.getAttribute(PARSED_ATTRIBUTE);
        if (parsed instanceof List) {
            return (List<FileItem>) parsed;
        }
        DiskFileItemFactory factory = new DiskFileItemFactory();
        if (sizeThreshold != null) {
            factory.setSizeThreshold(sizeThreshold);
        }
        ServletFileUpload upload = new ServletFileUpload(factory);
        if (maxUploadSize != null) {
            upload.setSizeMax(maxUploadSize.longValue());
        }
        try {
            List<FileItem> items = upload.parseRequest(request);
            request.setAttribute(PARSED_ATTRIBUTE, items);
            return items;
        } catch (FileUploadException e) {
            throw new ServletException("Cannot read the uploaded content: " + e.getMessage(), e);
        }
    }
}
