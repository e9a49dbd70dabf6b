package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * Holds host-side file details: seven int fields, a single filePath string and a list of
 * FilePathEntryVO entries that each pair a path with a host count. The int fields default to 0 and
 * carry no range check. The single path and the list are set separately, and nothing keeps them in
 * step.
 */
public class InventoryHostDetailsVO {
	private int solidified;
	private int allowByChecksum;
	private int banByChecksum;
	private int execAllowed;
	private int authByCert;
	private int isUpdater;
	private int isSystemFile;
	private String filePath;
	private List<FilePathEntryVO> filePathList;
	
	public int getSolidified() {
		return solidified;
	}
	public void setSolidified(int solidified) {
		this.solidified = solidified;
	}
	public int getAllowByChecksum() {
		return allowByChecksum;
	}
	public void setAllowByChecksum(int allowByChecksum) {
		this.allowByChecksum = allowByChecksum;
	}
	public int getExecAllowed() {
		return execAllowed;
	}
	public void setExecAllowed(int execAllowed) {
		this.execAllowed = execAllowed;
	}
	public int getAuthByCert() {
		return authByCert;
	}
	public void setAuthByCert(int authByCert) {
		this.authByCert = authByCert;
	}
	/**
	 * Because the field is named isUpdater and the accessor is getIsUpdater, bean-style access
	 * names this property isUpdater; the same holds for isSystemFile.
	 */
	public int getIsUpdater() {
		return isUpdater;
	}
	public void setIsUpdater(int isUpdater) {
		this.isUpdater = isUpdater;
	}
	public int getIsSystemFile() {
		return isSystemFile;
	}
	public void setIsSystemFile(int isSystemFile) {
		this.isSystemFile = isSystemFile;
	}
	public List<FilePathEntryVO> getFilePathList() {
		return filePathList;
	}
	public void setFilePathList(List<FilePathEntryVO> filePathList) {
		this.filePathList = filePathList;
	}
	public int getBanByChecksum() {
		return banByChecksum;
	}
	public void setBanByChecksum(int banByChecksum) {
		this.banByChecksum = banByChecksum;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
