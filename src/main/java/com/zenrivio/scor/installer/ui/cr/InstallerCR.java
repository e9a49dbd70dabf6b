/*
 * Table cell renderer whose only code passes true to the ScorTableCellRenderer constructor.
 */
package com.zenrivio.scor.installer.ui.cr;

import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

public class InstallerCR extends ScorTableCellRenderer {
    
  public InstallerCR() {
    super(true);
  }
}
