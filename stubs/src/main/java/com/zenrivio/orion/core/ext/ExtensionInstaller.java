package com.zenrivio.orion.core.ext;

import com.zenrivio.orion.core.auth.OrionUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the host's extension installer: knows the installed extensions (name and version;
 * the platform is {@value #PLATFORM_EXTENSION}) and gives each one an install directory under a
 * root directory (system property {@value #INSTALL_DIR_PROPERTY}, default
 * {@code target/extensions}), created on demand.
 */
public class ExtensionInstaller {

    /** System property naming the root of the install directories. */
    public static final String INSTALL_DIR_PROPERTY = "scor.installDir";
    /** The platform's own extension. */
    public static final String PLATFORM_EXTENSION = "EPOCore";
    /** The platform version the stand-in reports. */
    public static final String PLATFORM_VERSION = "5.10.0";

    private final File root;
    private final Map<String, Extension> extensions = new ConcurrentHashMap<>();

    /** An installer whose root is the system property {@value #INSTALL_DIR_PROPERTY} (default {@code target/extensions}). */
    public ExtensionInstaller() {
        this(new File(System.getProperty(INSTALL_DIR_PROPERTY, "target/extensions")));
    }

    public ExtensionInstaller(File root) {
        this.root = root;
        register(PLATFORM_EXTENSION, PLATFORM_VERSION);
    }

    /** Records an installed extension (the launcher registers the plug-in under its extension name). */
    public void register(String name, String version) {
        extensions.put(name, new Extension(name, version));
    }

    /** The installed extension of that name; null when there is none. */
    public Extension getExtension(OrionUser user, String name) throws IOException {
        return extensions.get(name);
    }

    /** The extension's install directory, created if it does not exist. */
    public File getInstallDir(String name) throws IOException {
        File dir = new File(root, name);
        Files.createDirectories(dir.toPath());
        return dir;
    }

    /**
     * Installs an extension package (a zip holding {@code extension.properties} with {@code name}
     * and {@code version}) unless that extension is installed at the same or a later version: its
     * files are unpacked into its install directory and it is registered.
     */
    public void migrateToAtLeast(OrionUser user, byte[] extensionPackage) throws IOException {
        Properties properties = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(extensionPackage))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                if ("extension.properties".equals(entry.getName())) {
                    properties = new Properties();
                    properties.load(zip);
                }
            }
        }
        if (properties == null || properties.getProperty("name") == null || properties.getProperty("version") == null) {
            throw new IOException("The package has no extension.properties with name and version");
        }
        String name = properties.getProperty("name");
        String version = properties.getProperty("version");
        Extension installed = extensions.get(name);
        if (installed != null && compareVersions(installed.getVersion(), version) >= 0) {
            return;
        }
        Path dir = getInstallDir(name).toPath().toAbsolutePath().normalize();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(extensionPackage))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                Path target = dir.resolve(entry.getName()).normalize();
                if (!target.startsWith(dir)) {
                    throw new IOException("Bad entry in extension package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy((InputStream) zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        register(name, version);
    }

    /** Compares dotted numeric versions part by part (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0;
            long q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long parse(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
