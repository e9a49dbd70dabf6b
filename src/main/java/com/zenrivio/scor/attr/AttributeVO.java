package com.zenrivio.scor.attr;

import java.util.List;

/**
 * The rules of an attribute policy, as the attribute page reads and posts them.
 */
public class AttributeVO {

	private List<AttributeUnitVO> attributes;

	public AttributeVO(List<AttributeUnitVO> attributes) {
		// The list is kept, not copied, so later changes to it show here.
		this.attributes = attributes;
	}

	public List<AttributeUnitVO> getAttributes() {
		return attributes;
	}
}
