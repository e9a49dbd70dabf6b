/*
 * Orders systems by name, ignoring case; a null system sorts before any non-null one, and two
 * nulls compare equal.
 */
package com.zenrivio.scor.systemtree;

import com.zenrivio.scor.systemtree.db.model.System;

import java.util.Comparator;

public class SystemNameComparator implements Comparator<System> {

	public int compare(System o1, System o2) {
		if(o1 == null && o2 == null) {
			return 0;
		} else if(o1 == null) {
			return -1;
		} else if(o2 == null) {
			return 1;
		} else {
			return o1.getSystemName().compareToIgnoreCase(o2.getSystemName());
		}
	}

}
