/*
 * Holds an installer name that is fixed at construction, plus a duplicate flag that starts false
 * and changes only through setDuplicate.
 */
package com.zenrivio.scor.installer.ui.vo;

public class InstallerDetails {
  private boolean isDuplicate = false;
  private final String installerName;

  public InstallerDetails(String installerName) {
    this.installerName = installerName;
  }

  public boolean isDuplicate() {
    return isDuplicate;
  }

  public void setDuplicate(boolean isDuplicate) {
    this.isDuplicate = isDuplicate;
  }

  public String getInstallerName() {
    return installerName;
  }
}
