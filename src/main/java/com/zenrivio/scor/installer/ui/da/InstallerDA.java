package com.zenrivio.scor.installer.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;

public class InstallerDA extends DefaultDisplayAdapter {

  /** The Constant PROPERTY_NAMES. */
  final static String[] PROPERTY_NAMES = new String[] { "appName", "version", "vendor", "checksum",
      "binaryName", "checksum256" };

  /**
   * Instantiates a new installer da.
   *
   * @param name the name
   * @param bundle the bundle
   */
  public InstallerDA(String name, Resource bundle) {
    // Every adapter created here exposes the same fixed set of installer properties.
    super(name, bundle, PROPERTY_NAMES);
  }

  /**
   * Gets the prop names.
   *
   * @return the prop names
   */
  public static String[] getPropNames() {
    // Returns a copy so callers cannot reorder or overwrite the shared property array.
    return PROPERTY_NAMES.clone();
  }
}
