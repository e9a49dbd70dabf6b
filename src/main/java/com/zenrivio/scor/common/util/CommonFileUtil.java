package com.zenrivio.scor.common.util;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

/**
 * File helpers of the import and export jobs: writing uploads and bytes to files, zipping and
 * unzipping, emptying folders, and passing bytes through {@link StreamProcessor}s. A failure is
 * thrown as a {@link ScorException}.
 */
public class CommonFileUtil {

	private static final Logger logger = SCLogger.getLogger();

	private CommonFileUtil() {
	}

	/** Writes an uploaded file to the path, creating its folder. */
	public static void writeToFile(FileItem fileItem, String filePath) {
		// The folder is created first so the upload has a folder to go into.
		File file = createParentFolder(filePath);
		try {
			fileItem.write(file);
		} catch (Exception e) {
			throw new ScorException("Could not write the uploaded file to " + filePath, e);
		}
	}

	/** Writes the bytes to the path, creating its folder and replacing any file there. */
	public static void writeToFile(byte[] bytes, String filePath) {
		File file = createParentFolder(filePath);
		try {
			// Without options, Files.write creates the file or truncates an existing one.
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new ScorException("Could not write to file " + filePath, e);
		}
	}

	public static byte[] getBytesFromFile(File file) {
		try {
			// Reads the whole file into memory.
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new ScorException("Could not read file " + file, e);
		}
	}

	/** Deletes everything in the folder; the folder itself stays, and is created when missing. */
	public static void cleanFolder(String folderPath) {
		File folder = new File(folderPath);
		// listFiles gives null when the path is missing or is not a folder, and then there is
		// nothing to delete.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				CommonUtilities.deleteFile(child);
			}
		}
		// Checked after the deletes. A missing folder is created, and a plain file at the path
		// makes mkdirs fail and throws.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new ScorException("Could not create folder " + folderPath);
		}
	}

	/** Extracts every entry of the zip file into the folder, keeping the entries' sub-folders. */
	public static void extractFileContentIntoFolder(String zipFilePath, String folderPath) {
		File folder = new File(folderPath);
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(zipFilePath).toPath()))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				// Canonical paths resolve ".." and links. An entry such as "../x" stops the whole
				// extraction, and entries already written stay.
				if (!target.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath())) {
					throw new ScorException("Zip entry " + entry.getName() + " lies outside " + folderPath);
				}
				if (entry.isDirectory()) {
					// A folder entry only creates the folder; nothing is copied for it.
					target.mkdirs();
					continue;
				}
				// An entry can come without an entry for its own folder, so the parent is made
				// here.
				createParentFolder(target.getPath());
				// Copies only up to the end of the current entry and overwrites a file already
				// there.
				Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new ScorException("Could not extract " + zipFilePath + " into " + folderPath, e);
		}
		logger.debug("Extracted " + zipFilePath + " into " + folderPath);
	}

	/** Writes each listed file as one zip entry, by its name, to the stream. */
	@SafeVarargs
	public static void zipFilesToOutputStream(OutputStream outputStream, List<String>... fileLists) {
		// The zip stream is finished but never closed, so the caller's stream stays open and the
		// caller closes it.
		ZipOutputStream zip = new ZipOutputStream(outputStream);
		try {
			for (List<String> fileList : fileLists) {
				// A null list is skipped.
				if (fileList == null) {
					continue;
				}
				for (String filePath : fileList) {
					File file = new File(filePath);
					// Entries are named by file name only. Two files with the same name in
					// different folders give a duplicate entry, and the ZipException is thrown as
					// a ScorException.
					zip.putNextEntry(new ZipEntry(file.getName()));
					Files.copy(file.toPath(), zip);
					zip.closeEntry();
				}
			}
			// finish writes the end of the zip without closing the underlying stream.
			zip.finish();
			zip.flush();
		} catch (IOException e) {
			throw new ScorException("Could not zip the files to the output stream.", e);
		}
	}

	public static void deleteFiles(List<String> filePaths) {
		// A null list deletes nothing.
		if (filePaths == null) {
			return;
		}
		for (String filePath : filePaths) {
			CommonUtilities.deleteFile(new File(filePath));
		}
	}

	/** Passes the bytes through each processor in list order. */
	public static byte[] process(byte[] bytes, List<StreamProcessor> streamProcessors) {
		// With a null or empty list, the same array is returned, not a copy.
		byte[] processed = bytes;
		if (streamProcessors != null) {
			for (StreamProcessor streamProcessor : streamProcessors) {
				processed = streamProcessor.process(processed);
			}
		}
		return processed;
	}

	/** The path followed by the file extension of each processor that has one, in list order. */
	public static String generateProcessedFilePath(String filePath, List<StreamProcessor> streamProcessors) {
		StringBuilder path = new StringBuilder(filePath);
		if (streamProcessors != null) {
			for (StreamProcessor streamProcessor : streamProcessors) {
				String extension = streamProcessor.getFileExtension();
				if (CommonUtilities.isNotEmpty(extension)) {
					// For example, "a.xml" with extensions "zip" then "enc" gives "a.xml.zip.enc".
					// A null or empty extension adds nothing.
					path.append('.').append(extension);
				}
			}
		}
		return path.toString();
	}

	private static File createParentFolder(String filePath) {
		File file = new File(filePath);
		// The absolute form is used so a bare name such as "a.txt" gets the working folder as
		// parent instead of null.
		File parent = file.getAbsoluteFile().getParentFile();
		// isDirectory is checked first because mkdirs returns false for a folder that already
		// exists.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new ScorException("Could not create folder " + parent);
		}
		return file;
	}
}
