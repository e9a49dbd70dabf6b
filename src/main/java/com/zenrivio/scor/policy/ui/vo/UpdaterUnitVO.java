/*
 * Describes one updater rule: how the updater is identified (updaterBy, holding an UPDATER_TYPE
 * display value), the value to match (updaterValue), and tag, type, library parent, inheritance,
 * log and case-sensitivity strings. The nested UPDATER_TYPE enum links each identification method
 * to a PolicyConstants.Type and offers reverse lookups by display value or by policy type.
 * getDisableInherit and getSuppressEvents turn the stored inherit and log flags into inverted
 * yes/no strings. equals and hashCode use the same seven fields, skip updaterBy and do not consult
 * RuleVO. getKey exposes updaterValue as the rule's key.
 */
package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.vo.RuleVO;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UpdaterUnitVO extends RuleVO 
{
	public static final String VALUE_NO = "no";
	public static final String VALUE_YES = "yes";
	public static final String BINARY_PATH = "binary";
	public static final String TAG = "tag";
	public static final String TYPE_VALUE = "typeValue";
	public static final String LIBRARY = "library";
	public static final String PARENT = "parent";
	public static final String INHERIT = "inherit";
	public static final String LOG = "log";
    public static final String TAG_FOR_RULE_TYPE = "U";
    public static final String CASE_SENSITIVE = "caseSensitive";

	public static final String TAG_TYPE_PARENT = "parent";
	public static final String TAG_TYPE_LIBRARY = "library";
	public static final String TAG_TYPE_NONE = "none";
	public static final String SERVICE_NAME = "service_name";

	/*
	 * How an updater is identified (name, checksum or service), each mapped to its policy type.
	 */	
	public enum UPDATER_TYPE {	
		NAME("Name", PolicyConstants.Type.UPDATER_BINARY),
		CHECKSUM("Checksum", PolicyConstants.Type.INSTALLER),
		CHECKSUM256("Checksum256", PolicyConstants.Type.INSTALLER),
		SERVICE("Service", PolicyConstants.Type.SERVICE_AS_UPDATER);
		
		/**
		 * Filled by a static block, which runs after the enum constants exist. The map is keyed by
		 * the exact display value, so lookup is case-sensitive and "checksum" does not find
		 * CHECKSUM.
		 */
		private final static Map<String, UPDATER_TYPE> valueToUpdaterByMap = new HashMap<String, UPDATER_TYPE>();
		static {	
		    for (UPDATER_TYPE updaterBy : EnumSet.allOf(UPDATER_TYPE.class)) {
		    	valueToUpdaterByMap.put(updaterBy.getValue(), updaterBy);
		    }
		}
		
		/**
		 * CHECKSUM and CHECKSUM256 share INSTALLER, and EnumSet.allOf iterates in declaration
		 * order, so the later put wins. INSTALLER maps back to CHECKSUM256, UPDATER_BINARY to NAME
		 * and SERVICE_AS_UPDATER to SERVICE.
		 */
		private final static Map<PolicyConstants.Type, UPDATER_TYPE> policyTypeToUpdaterByMap = new HashMap<>();
		static {	
		    for (UPDATER_TYPE updaterBy : EnumSet.allOf(UPDATER_TYPE.class)) {
		    	policyTypeToUpdaterByMap.put(updaterBy.getPolicyType(), updaterBy);
		    }
		}
		
		/**
		 * Throws an IllegalArgumentException with no message, rather than returning null, for any
		 * value not in the map, null included.
		 */
		public static UPDATER_TYPE getUpdaterByFor(String value) {
			UPDATER_TYPE ret = valueToUpdaterByMap.get(value);
			if(ret == null) {
				throw new IllegalArgumentException();
			}
			return ret;
		}
		
		public static UPDATER_TYPE getUpdaterByForPolicyType(PolicyConstants.Type policyType) {
			UPDATER_TYPE ret = policyTypeToUpdaterByMap.get(policyType);
			if(ret == null) {
				throw new IllegalArgumentException();
			}
			return ret;
		}
		
		private final String value; 
		private final PolicyConstants.Type policyType; 
		
		private UPDATER_TYPE(String val, PolicyConstants.Type policyType) {
			this.value = val; 
			this.policyType = policyType;
		}
		
		public String getValue() {
			return value;
		}
		
		public PolicyConstants.Type getPolicyType() {
			return policyType;
		}
		
		/**
		 * An exact, case-sensitive match on the display value. A null argument gives false.
		 */
		public boolean isEqual(String s) { return getValue().equals(s); }
		
		@Override
		public String toString() { return getValue(); }	
	}

	/**
	 * typeValue and libraryParent start as empty strings, while inherit, log, tag and
	 * caseSensitive start null. equals and hashCode treat empty and null as different.
	 */
	private String typeValue = "";
	//Get Parent's Name for library
	private String libraryParent = "";
	/*
	 * Opposite of disableInheritance; left null unless set
	 */
	private String inherit;
	private String log;
	/**
	 * Holds an UPDATER_TYPE display string and defaults to "Name".
	 */
	private String updaterBy = UPDATER_TYPE.NAME.getValue();
	private String updaterValue;

    private String tag;
    private String caseSensitive;
    public String getCaseSensitive() {
			return caseSensitive;
	}
    public void setCaseSensitive(String caseSensitive) {
			this.caseSensitive = caseSensitive;
	}
   
    public UpdaterUnitVO()
	{
	}

	/**
	 * binaryPath is stored in updaterValue; there is no separate binary path field.
	 */
	public UpdaterUnitVO(String binaryPath, String tag)
	{
      updaterValue = binaryPath;
      this.tag = tag;
      // by default update by name
      this.updaterBy = UPDATER_TYPE.NAME.getValue();
	}
	
	/**
	 * binaryPath becomes updaterValue, and updaterBy is set to Name whatever the other arguments
	 * are.
	 */
	public UpdaterUnitVO(String binaryPath, String tag, String typeValue, String libraryParent, String inherit, String log, String caseSensitive)
	{
		this.tag = tag;
		this.typeValue = typeValue;
		this.libraryParent = libraryParent;
		this.inherit = inherit;
		this.log = log;
      updaterValue = binaryPath;
      // by default update by name
      this.updaterBy = UPDATER_TYPE.NAME.getValue();
      this.caseSensitive = caseSensitive;
	}

	public String getBinaryPath() {
      return updaterValue;
	}
	
	/**
	 * Setting a binary path also switches identification back to Name. Calling this after setting
	 * a checksum mode discards that mode.
	 */
	public void setBinaryPath(String binaryPath) {
      setUpdaterValue(binaryPath);
      setUpdaterBy(UPDATER_TYPE.NAME.getValue());
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getInherit() {
		return inherit;
	}

	public void setInherit(String inherit) {
		this.inherit = inherit;
	}

	public String getLog() {
		return log;
	}	
	public void setLog(String log) {
		this.log = log;
	}

	public String getLibraryParent() {
		return libraryParent;
	}

	public void setLibraryParent(String libraryParent) {
		this.libraryParent = libraryParent;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}
	
   /**
    * Get the value of disableInheritance
    * Generating opposite of inherit from policy file
    * @return "no" in case of TRUE, "yes" in case of FALSE, otherwise null
    */
   public String getDisableInherit()
   {
		String disableInherit = null;
		// Calling equals on the constant keeps a null inherit from throwing. Values that match
		// neither constant, such as the same word in a different case, fall through to null.
		if (CommonConstants.BOOLEAN_VALUES.TRUE.getStringValue().equals(inherit)) {
			disableInherit = VALUE_NO;
		} else if (CommonConstants.BOOLEAN_VALUES.FALSE.getStringValue().equals(inherit)) {
				disableInherit = VALUE_YES;
		}
		return disableInherit;
	}

   /**
    * Gets value of suppressEvents displayed by UI
    * @return "no" in case of TRUE, "yes" in case of FALSE, otherwise null
    */
	public String getSuppressEvents() {
		String suppressEvents = null;
		// Mirrors getDisableInherit with log as the input, so the same null and case rules apply.
		if (CommonConstants.BOOLEAN_VALUES.TRUE.getStringValue().equals(log)) {
			suppressEvents = VALUE_NO;
		} else if (CommonConstants.BOOLEAN_VALUES.FALSE.getStringValue().equals(log)) {
			suppressEvents = VALUE_YES;
		}
		return suppressEvents;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts at 1 rather than at RuleVO's hash and leaves out updaterBy, as equals does. Two
		// units with the same fields but different updaterBy values are therefore equal and hash
		// alike.
		int result = 1;
		
		result = prime * result + (inherit == null ? 0 : inherit.hashCode());
		result = prime * result + (libraryParent == null ? 0 : libraryParent.hashCode());
		result = prime * result + (log == null ? 0 : log.hashCode());
		result = prime * result + (tag == null ? 0 : tag.hashCode());
		result = prime * result + (typeValue == null ? 0 : typeValue.hashCode());
      result = prime * result + (updaterValue == null ? 0 : updaterValue.hashCode());
      result = prime * result + (this.caseSensitive == null ? 0 : this.caseSensitive.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		UpdaterUnitVO other = (UpdaterUnitVO) obj;
		
		if (inherit == null) {
			if (other.inherit != null)
				return false;
		} else if (!inherit.equals(other.inherit))
			return false;
		if (libraryParent == null) {
			if (other.libraryParent != null)
				return false;
		} else if (!libraryParent.equals(other.libraryParent))
			return false;
		if (log == null) {
			if (other.log != null)
				return false;
		} else if (!log.equals(other.log))
			return false;
		if (tag == null) {
			if (other.tag != null)
				return false;
		} else if (!tag.equals(other.tag))
			return false;
		if (typeValue == null) {
			if (other.typeValue != null)
				return false;
		} else if (!typeValue.equals(other.typeValue))
			return false;
      if (updaterValue == null) {
			if (other.updaterValue != null)
				return false;
		} else if (!updaterValue.equals(other.updaterValue))
			return false;
      if (this.caseSensitive == null) {
      if (other.caseSensitive != null)
          return false;
      } else if (!this.caseSensitive.equals(other.caseSensitive))
            return false;         
        return true;
	}

	public String getUpdaterBy() {
		// A null or empty stored value reads as "Name". The isUpdaterBy checks and getUpdaterType
		// therefore see Name even when the field is unset.
		if(CommonUtilities.isNullOrEmpty(updaterBy)) {
			return UPDATER_TYPE.NAME.getValue();
		}
		
		return updaterBy;
	}

	public void setUpdaterBy(String updaterBy) {
		this.updaterBy = updaterBy;
	}

	public String getUpdaterValue() {
		return updaterValue;
	}

	public void setUpdaterValue(String updaterValue) {
		this.updaterValue = updaterValue;
	}

	public boolean isUpdaterByChecksum() {
		return UPDATER_TYPE.CHECKSUM.isEqual(getUpdaterBy());
	}
	
	public boolean isUpdaterByChecksum256() {
		return UPDATER_TYPE.CHECKSUM256.isEqual(getUpdaterBy());
	}

	public UPDATER_TYPE getUpdaterType() {
		// Throws IllegalArgumentException if updaterBy holds a string outside the four display
		// values, for example "name" in lower case.
		return UPDATER_TYPE.getUpdaterByFor(getUpdaterBy());
	}

	@Override
	public String getKey() {
		// Returns updaterValue whatever updaterBy is, so what the key means depends on the
		// identification method.
		return getUpdaterValue();
	}

	public boolean isUpdaterByName() {
		return UPDATER_TYPE.NAME.isEqual(getUpdaterBy());
	}
}
