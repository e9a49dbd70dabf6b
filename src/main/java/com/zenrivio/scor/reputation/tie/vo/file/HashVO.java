package com.zenrivio.scor.reputation.tie.vo.file;

/**
 * One hash as the reputation server exchanges it: its type ("sha1", "md5") and its value in
 * Base64. Two hashes are equal when type and value are.
 */
public class HashVO {

	private String type;
	private String value;

	public HashVO() {
	}

	public HashVO(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		// Mutable fields: changing one while the hash sits in a HashSet or serves as a map key
		// loses it there.
		return java.util.Objects.hash(type, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass, not instanceof: a FileHash and a CertificateHash with the same type and value
		// are unequal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		HashVO other = (HashVO) obj;
		return java.util.Objects.equals(type, other.type) && java.util.Objects.equals(value, other.value);
	}
}
