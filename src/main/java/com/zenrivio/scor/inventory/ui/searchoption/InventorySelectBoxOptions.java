/*
 * Builds the option lists for the inventory search select boxes, each option pairing a submitted
 * value with a resource key for its label. One list offers the searchable fields and the other the
 * enterprise trust levels. Each call builds a new list in a fixed order, so a caller can change
 * its copy without affecting later calls.
 */
package com.zenrivio.scor.inventory.ui.searchoption;

import com.zenrivio.scor.inventory.InventoryConstants;

import java.util.ArrayList;
import java.util.List;

public class InventorySelectBoxOptions {
	public static List<InventorySelectBoxOption> getInventorySelectBoxOptions() {
		List<InventorySelectBoxOption> boxOptions = new ArrayList<InventorySelectBoxOption>();
		// The display order of the search-field select follows the order of these add calls.
		boxOptions.add(new InventorySelectBoxOption("app_name","scor.inventory.select.option.app"));
		boxOptions.add(new InventorySelectBoxOption("binary_name","scor.inventory.select.option.binaryName"));
		boxOptions.add(new InventorySelectBoxOption("binary_sha1","scor.inventory.select.option.binarySHA1"));
		boxOptions.add(new InventorySelectBoxOption("binary_sha256","scor.inventory.select.option.binarySHA256"));
		boxOptions.add(new InventorySelectBoxOption("binary_md5","scor.inventory.select.option.binaryMD5"));
		boxOptions.add(new InventorySelectBoxOption("vendor","scor.inventory.select.option.vendor"));
		boxOptions.add(new InventorySelectBoxOption("ent_trust_level","scor.inventory.select.option.entTrustLevel"));
		return boxOptions;
	}
	public static List<InventorySelectBoxOption> getEnterpriseTrustLevelOptions() {
		List<InventorySelectBoxOption> boxOptions = new ArrayList<InventorySelectBoxOption>();
		// Trust levels are listed BAD, UNKNOWN, GOOD; each value is the level's integer code
		// turned into a decimal string, so a submitted value must be parsed back to an int before
		// it is compared with a code.
		boxOptions.add(new InventorySelectBoxOption(Integer.toString(InventoryConstants.TRUST_LEVEL.BAD.getCode()),InventoryConstants.TRUST_LEVEL.BAD.getResourceKey()));
		boxOptions.add(new InventorySelectBoxOption(Integer.toString(InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode()),InventoryConstants.TRUST_LEVEL.UNKNOWN.getResourceKey()));
		boxOptions.add(new InventorySelectBoxOption(Integer.toString(InventoryConstants.TRUST_LEVEL.GOOD.getCode()), InventoryConstants.TRUST_LEVEL.GOOD.getResourceKey()));
		return boxOptions;
	}
	
}
