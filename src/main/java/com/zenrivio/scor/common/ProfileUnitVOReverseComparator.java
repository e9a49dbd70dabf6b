package com.zenrivio.scor.common;

import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import java.util.Comparator;

public class ProfileUnitVOReverseComparator implements Comparator<PolicyUnitVO>
{
	
	/**
	 * Compare two policy units by the field property in reverse order.
	 * 
	 * @param obj1 the first policy unit for comparison
	 * @param obj2 the second policy unit for comparison
	 * @return a negative value if the field of obj1 alphabetically
	 * follows the field of obj2, a positive value if it precedes it,
	 * and 0 if the fields are the same.
	 */
	@Override
	public int compare(PolicyUnitVO obj1, PolicyUnitVO obj2) {
		// The operands are swapped to get descending order. A null field on either object throws
		// NullPointerException.
		return obj2.getField().compareTo(obj1.getField());
	}
    
}
