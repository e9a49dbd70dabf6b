package com.zenrivio.scor.observationmode.ui.vo;

import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;

/**
 * The publisher (signing certificate) of an observed binary, as shown with the observation: the
 * certificate's subject (issued to), issuer (issued by), friendly name and expiry date. It is the
 * publisher unit of the publisher dialog, so the fields, their accessors and equality are those of
 * {@link PublisherUnitVO}.
 */
public class ObsPublisherUnitVO extends PublisherUnitVO {

	public ObsPublisherUnitVO() {
	}

	@Override
	public String toString() {
		// Fields, accessors and equality come from PublisherUnitVO; only the class name in this
		// text differs.
		return "ObsPublisherUnitVO [issuedTo=" + getIssuedTo() + ", issuedBy=" + getIssuedBy() + ", friendlyName="
				+ getFriendlyName() + ", dateString=" + getDateString() + "]";
	}
}
