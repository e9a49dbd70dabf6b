package com.zenrivio.scor.common.comparators;

import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;

import java.util.Comparator;

/**
 * Comparator to sort the PolicyGroupVO list based on alphabetical order
 *
 */
public class GroupVoComparator implements Comparator<PolicyGroupVO>{
		
    /**
     * Sorts group names case-insensitively; a null group or group name throws a
     * NullPointerException.
     */
    @Override
    public int compare(PolicyGroupVO obj1, PolicyGroupVO obj2) { 
        return obj1.getGroupName().compareToIgnoreCase(obj2.getGroupName());
    }

}
