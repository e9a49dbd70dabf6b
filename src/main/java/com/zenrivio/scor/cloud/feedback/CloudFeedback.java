/*
 * Wraps a single SolidcoreFeedbackVO and derives equality, hashing and ordering from it, so two
 * wrappers around equal feedback compare as 0.
 */
package com.zenrivio.scor.cloud.feedback;

public class CloudFeedback implements Comparable<CloudFeedback>{
	private SolidcoreFeedbackVO solidcoreFeedbackData;
	
	public SolidcoreFeedbackVO getSolidcoreFeedbackData() {
		return solidcoreFeedbackData;
	}
	
	public void setSolidcoreFeedbackData(SolidcoreFeedbackVO solidcoreFeedback) {
		this.solidcoreFeedbackData = solidcoreFeedback;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((solidcoreFeedbackData == null) ? 0 : solidcoreFeedbackData.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CloudFeedback other = (CloudFeedback) obj;
		if (solidcoreFeedbackData == null) {
			if (other.solidcoreFeedbackData != null)
				return false;
		} else if (!solidcoreFeedbackData.equals(other.solidcoreFeedbackData))
			return false;
		return true;
	}
	
	/**
	 * Equal objects give 0; otherwise hashCode sets the order, and System.identityHashCode breaks
	 * a tie between equal hash codes. For example, two wrappers with null data both hash to 31 and
	 * are equal, so the result is 0. The argument must not be null, because its hashCode is
	 * called.
	 */
	@Override
	public int compareTo(CloudFeedback o) {
		if (equals(o)){
			return 0;
		}
		else {
			int c = Integer.compare(hashCode(), o.hashCode());
			if (c != 0) {
				return c;
			}
			return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
		}
	}
}
