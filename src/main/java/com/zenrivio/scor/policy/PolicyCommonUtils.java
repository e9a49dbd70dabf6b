package com.zenrivio.scor.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Commonly used utitlity method
 * 
 * 
 */
public class PolicyCommonUtils {

	private static final Logger logger = Logger.getLogger(PolicyCommonUtils.class);
	
	/**
	 * return last section number that is used in the policy settings
	 * 
	 * @param pso
	 * @return
	 */
	public static int getLastSectionNumberFrom(PolicySettings pso) {

		return getLastSectionNumberFrom(pso.getSectionNameSet());

	}
	
	/**
	 * return last section number that is used in the given section names.
	 * Numbers are sorted to find the highest one.
	 * 
	 * @param sectionNamesSet
	 * @return
	 */
	public static int getLastSectionNumberFrom(Set<String> sectionNamesSet) {

		// Each name contributes the integer after its last '_'; "General_Rule_12" gives 12. A name
		// without '_' is parsed whole. Names whose tail is not an integer are logged and skipped.
		List<Integer> indeces = new ArrayList<Integer>();

		/*
		 * Collect the numbers following the last '_' of each section name,
		 * skipping empty names and the scor_info section
		 */
		for (String name : sectionNamesSet) {

			if (CommonUtilities.isNullOrEmpty(name)
					|| "scor_info".equalsIgnoreCase(name))
				continue;

			try {
				int _idx = name.lastIndexOf('_');
				int idx = Integer.parseInt(name.substring(_idx + 1));
				indeces.add(idx);
			} catch (Exception e) {
				logger.warn("Error in getting section number from section: "
						+ name, e);

			}

		}

		// After the ascending sort the last element is the highest number. 0 is returned when no
		// name yields a number.
		Collections.sort(indeces);

		if (CommonUtilities.isNullOrEmpty(indeces))
			return 0;

		return indeces.get(indeces.size() - 1);

	} // ~ getLastSectionNumberFrom () {
	
	public static List<PolicyObject>  sortByPolicyObjectName(  List<PolicyObject> policyObjects ) {
		
		// Sorts the given list in place by name, case-sensitively, and returns that same list.
		Collections.sort(policyObjects,
		          new Comparator<PolicyObject>() {

					@Override
					public int compare(PolicyObject o1, PolicyObject o2) {
						
						return o1.getName().compareTo(o2.getName()) ;
					}
		         });
		
		return policyObjects;
		
	}


}
