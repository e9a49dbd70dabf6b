package com.zenrivio.scor.cloud.feedback;

import java.util.Objects;

/**
 * One feedback message to the cloud: its type and format, the details of the sending server and
 * the data packages. Equality and hashing use all four.
 */
public class SolidcoreFeedbackVO {

	private String type;
	private String format;
	private BaseDetailsVO baseDetails;
	private CloudFeedbackData data;
	/** True when the server's internal-feedback marker file exists. */
	private boolean internalFeedback;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public BaseDetailsVO getBaseDetails() {
		return baseDetails;
	}

	public void setBaseDetails(BaseDetailsVO baseDetails) {
		this.baseDetails = baseDetails;
	}

	public CloudFeedbackData getData() {
		return data;
	}

	public void setData(CloudFeedbackData data) {
		this.data = data;
	}

	public boolean isInternalFeedback() {
		return internalFeedback;
	}

	public void setInternalFeedback(boolean internalFeedback) {
		this.internalFeedback = internalFeedback;
	}

	@Override
	public int hashCode() {
		// internalFeedback is left out here and in equals, so two messages that differ only in it
		// are equal.
		return Objects.hash(type, format, baseDetails, data);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SolidcoreFeedbackVO other = (SolidcoreFeedbackVO) obj;
		// Nested values compare by their own equals, and a null field equals a null field.
		return Objects.equals(type, other.type) && Objects.equals(format, other.format)
				&& Objects.equals(baseDetails, other.baseDetails) && Objects.equals(data, other.data);
	}
}
