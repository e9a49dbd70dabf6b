/*
 * Wraps a list of InstallerUnitVO. The no-arg constructor starts with an empty ArrayList, while
 * the other constructor and the setter keep the caller's own list, even null.
 */
package com.zenrivio.scor.installer.ui.vo;

import java.util.ArrayList;
import java.util.List;

public class InstallersVO {
  List<InstallerUnitVO> installerUnits = new ArrayList<>();

  public InstallersVO() {
  }

  public InstallersVO(List<InstallerUnitVO> apps) {
    this.installerUnits = apps;
  }

  public List<InstallerUnitVO> getInstallerUnits() {
    return installerUnits;
  }

  public void setInstallerUnits(List<InstallerUnitVO> apps) {
    this.installerUnits = apps;
  }
}
