/*
 * Static helpers for building comparison output: merging the sections of two results, wrapping
 * text in bold or colored HTML, and testing rule collections for emptiness or order-free equality.
 */
package com.zenrivio.scor.comparator.common;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.Collection;
import java.util.Set;

public class ComparatorUtilities {

	/**
	 * Moves every section of result2 into result1, shifting the positive orders of the second set
	 * past the largest order in the first; with orders 1 and 3 in result1, sections ordered 1 and
	 * 2 become 4 and 5, while orders of zero or below are kept. The Section objects of result2 are
	 * changed in place.
	 */
	public static void appendComparisonResults(ComparisonResult result1, ComparisonResult result2) throws EpoValidateException{
		Set<Section> sectionsfirst = result1.getSections();
		Set<Section> sectionsSecond = result2.getSections();

		int highestOrderFirstSet = 0;

		for (Section section: sectionsfirst) {
			if (section.getOrder() > highestOrderFirstSet) {
				highestOrderFirstSet = section.getOrder();
			}
		}

		for (Section section: sectionsSecond) {
			if(section.getOrder()>0){
				section.setOrder(highestOrderFirstSet + section.getOrder());
			}
			result1.addSection(section);
		}
	}

	/**
	 * The text and color are inserted unchanged, so addHTMLColor("x", DIFF_COLOR) yields <span
	 * style="color:red">x</span>.
	 */
	public static String addHTMLColor(String string, String color){
		return "<span style=\"color:" + color + "\">" + string + "</span>";
	}
	
	public static String addHTMLBold(String string){
		StringBuilder builder = new StringBuilder();
		builder.append("<b>").append(string).append("</b>");
		return builder.toString();
	}
	
	public static boolean notBothSideRulesEmpty(Collection<?> collectionLeft, Collection<?> collectionRight) {
	    return !CommonUtilities.isNullOrEmpty(collectionRight) || !CommonUtilities.isNullOrEmpty(collectionLeft);
	}
	
    /** 
     * A function to compare two collections and ignore the order
     * @param leftCollection
     * @param rightCollection
     * @return true if both are null, or both have the same size and contain each other's elements
     */
    public static <T> boolean collectionEqualIgnoreOrder(Collection<T> leftCollection, Collection<T> rightCollection) {
        if(leftCollection == null && rightCollection == null) {
            return true;
        }
        
        if(leftCollection == null) {
            return false;
        }
        
        if(rightCollection == null) {
            return false;
        }
        
        // Sizes are compared first; the two containsAll checks then test membership only, so [a,
        // a, b] and [a, b, b] count as equal.
        if(leftCollection.size() != rightCollection.size()) {
            return false;
        }

        if(leftCollection.containsAll(rightCollection) == false) {
            return false;
        }
        
        if(rightCollection.containsAll(leftCollection) == false) {
            return false;
        }
        
        return true;
    }
}
