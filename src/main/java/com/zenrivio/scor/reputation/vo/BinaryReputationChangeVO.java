/*
 * Pairs a BinaryReputation from before a change with the one from after it. Equality, hash code
 * and toString all cover both sides, and either side may be null. Whether two change records match
 * therefore depends on how BinaryReputation defines its own equals and hashCode.
 */
package com.zenrivio.scor.reputation.vo;

import com.zenrivio.scor.reputation.db.model.BinaryReputation;

public class BinaryReputationChangeVO {

	private BinaryReputation oldBinaryReputation;
	private BinaryReputation newBinaryReputation;

	/**
	 * Leaves both sides null until the setters run.
	 */
	public BinaryReputationChangeVO() {

	}

	public BinaryReputationChangeVO(BinaryReputation oldBinaryReputation,
			BinaryReputation newBinaryReputation) {
		this.oldBinaryReputation = oldBinaryReputation;
		this.newBinaryReputation = newBinaryReputation;
	}

	public BinaryReputation getOldBinaryReputation() {
		return oldBinaryReputation;
	}

	public void setOldBinaryReputation(BinaryReputation oldBinaryReputation) {
		this.oldBinaryReputation = oldBinaryReputation;
	}

	public BinaryReputation getNewBinaryReputation() {
		return newBinaryReputation;
	}

	public void setNewBinaryReputation(BinaryReputation newBinaryReputation) {
		this.newBinaryReputation = newBinaryReputation;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the new side first, then the old side, with each null side counting as 0; when
		// both are null, the result is 31*(31*1+0)+0 = 961.
		result = prime
				* result
				+ ((newBinaryReputation == null) ? 0 : newBinaryReputation
						.hashCode());
		result = prime
				* result
				+ ((oldBinaryReputation == null) ? 0 : oldBinaryReputation
						.hashCode());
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
		BinaryReputationChangeVO other = (BinaryReputationChangeVO) obj;
		// Compares the new side before the old one; a null side matches only another null side.
		if (newBinaryReputation == null) {
			if (other.newBinaryReputation != null)
				return false;
		} else if (!newBinaryReputation.equals(other.newBinaryReputation))
			return false;
		if (oldBinaryReputation == null) {
			if (other.oldBinaryReputation != null)
				return false;
		} else if (!oldBinaryReputation.equals(other.oldBinaryReputation))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints each side through BinaryReputation's toString; a null side prints as "null".
		return "BinaryReputationChangeVO [oldBinaryReputation="
				+ oldBinaryReputation + ", newBinaryReputation="
				+ newBinaryReputation + "]";
	}

}
