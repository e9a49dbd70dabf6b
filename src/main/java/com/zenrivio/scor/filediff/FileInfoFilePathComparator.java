/*
 * Orders FileInfo objects by file path, ignoring case. Null entries sort first, and two nulls
 * compare equal.
 */
package com.zenrivio.scor.filediff;

import com.zenrivio.scor.filediff.db.model.FileInfo;

import java.util.Comparator;

public class FileInfoFilePathComparator implements Comparator<FileInfo> {
	public int compare(FileInfo fileInfo1, FileInfo fileInfo2) {
		if (fileInfo1 == null && fileInfo2 == null) {
			return 0;
		}
		if (fileInfo1 == null) {
			return -1;
		}
		if (fileInfo2 == null) {
			return 1;
		}
		return fileInfo1.getFilePath().compareToIgnoreCase(
				fileInfo2.getFilePath());
	}
}
