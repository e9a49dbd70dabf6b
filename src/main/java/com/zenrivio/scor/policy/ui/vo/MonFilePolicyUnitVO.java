/*
 * Holds the settings of one file-monitoring policy unit, on top of the field and filter kept by
 * PolicyUnitVO: a tracking flag, encoding keys, directory and recursion flags, and include and
 * exclude pattern lists with separate count strings. The flags are strings, and getType checks
 * fileTracking and isDirectory against the FILE_DIFF and IS_DIR enum values to choose between the
 * directory-tracking and file policy types. equals defers to the parent first, then compares the
 * scalar strings exactly and the two pattern lists without regard to order. hashCode mixes the
 * parent hash with the same scalar fields but leaves the lists out, so equal units still hash
 * alike whatever their list order. fileEncodingLocalizedKey takes part in neither.
 */
package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.policy.PolicyConstants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

public class MonFilePolicyUnitVO extends PolicyUnitVO 
{
	/**
	 * getType compares this case-insensitively with FILE_DIFF.ENABLED's "true". Any other value,
	 * null included, counts as not tracking.
	 */
	private String fileTracking;
	private String fileEncodingKey;
	private String fileEncodingLocalizedKey;
	/**
	 * Kept as a string, not a boolean. Only a case-insensitive match with IS_DIR.TRUE's "true"
	 * enables directory tracking in getType. isRecurse is stored the same way, and nothing here
	 * reads it except its getter.
	 */
	private String isDirectory;
	private String isRecurse;
	
	private List<String> includePatterns;
	private List<String> excludePatterns;
	/**
	 * Set on its own and never derived from includePatterns, so callers must keep the count and
	 * the list in step. excludePatternsCount works the same way.
	 */
	private String includePatternsCount;
	private String excludePatternsCount;
	
	/* 
	 * These 2 enums will take care of the file tracking or Dir tracking scenarios
	 * If isDir field is true and FileTracking is true, then it is DIR tracking
	 */
    public enum FILE_DIFF 
    {
    	/**
    	 * Fields hold these string values, not the constants, and getType compares against the
    	 * strings.
    	 */
    	ENABLED("true"), DISABLED("false");  
    	private String value;   

    	private FILE_DIFF(String value) {
    		this.value = value;
    	} 
    	public String getValue() {
    		return value;
    	}
    }
     
    public enum IS_DIR 
    {
    	TRUE("true"), FALSE("false");  
    	private String value;   

    	private IS_DIR(String value) {
    		this.value = value;
    	} 
    	public String getValue() {
    		return value;
    	}
    }
    
    public enum IS_RECURSE
    {
    	TRUE("true"), FALSE("false");
    	private String value;

    	private IS_RECURSE(String value) {
    		this.value = value;
    	}
    	public String getValue() {
    		return value;
    	}
    }
	
	public MonFilePolicyUnitVO()
	{
		super();
	}
	
	/**
	 * Delegates to the three-argument constructor, which sets fileTracking, so only the two
	 * encoding keys are assigned here.
	 */
	public MonFilePolicyUnitVO(String field, String filter, String fileTracking, String fileEncodingKey, String fileEncodingLocalizedKey)
	{
		this(field, filter, fileTracking);
		this.fileEncodingKey = fileEncodingKey;
		this.fileEncodingLocalizedKey = fileEncodingLocalizedKey;
	}
	
	public MonFilePolicyUnitVO(String field, String filter, String fileTracking)
	{
		super(field, filter);
		this.fileTracking = fileTracking;
	}

	public String getFileTracking() {
		return fileTracking;
	}

	public String getIsDirectory() {
		return isDirectory;
	}
	
	public void setIsDirectory(String isDirectory) {
		this.isDirectory = isDirectory;
	}
	
	public String getIsRecurse() {
		return isRecurse;
	}
	
	public void setIsRecurse(String isRecurse) {
		this.isRecurse = isRecurse;
	}
	
	/**
	 * Replaces all three tracking values at once. Passing null for an encoding key clears it.
	 */
	public void setFileTrackingOptions(String fileTracking, String fileEncodingKey, String fileEncodingLocalizedKey) {
		this.fileTracking = fileTracking;
		this.fileEncodingKey = fileEncodingKey;
		this.fileEncodingLocalizedKey = fileEncodingLocalizedKey;
	}

	public String getFileEncodingKey() {
		return fileEncodingKey;
	}

	public String getFileEncodingLocalizedKey() {
		return fileEncodingLocalizedKey;
	}
	
    public PolicyConstants.Type getType() 
    {
    	// A directory target with file tracking "true" means directory tracking
    	String fileTracking = getFileTracking();
    	String isDir = getIsDirectory();
			
    	// Calling equalsIgnoreCase on the constant keeps a null field from throwing. Example:
    	// fileTracking "TRUE" with isDir "true" gives DIRECTORY_TRACKING, while fileTracking
    	// "true" with isDir null or "false" gives FILE.
    	if (FILE_DIFF.ENABLED.getValue().equalsIgnoreCase(fileTracking) && 
    			IS_DIR.TRUE.getValue().equalsIgnoreCase(isDir))
    	{
    		return PolicyConstants.Type.DIRECTORY_TRACKING;
    	}
		return PolicyConstants.Type.FILE;
	}

	public void setExcludePatterns(List<String> excludePatterns) {
		this.excludePatterns = excludePatterns;
	}

	public List<String> getExcludePatterns() {
		return excludePatterns;
	}

	public void setIncludePatterns(List<String> includePatterns) {
		this.includePatterns = includePatterns;
	}

	public List<String> getIncludePatterns() {
		return includePatterns;
	}

	public void setIncludePatternsCount(String includePatternsCount) {
		this.includePatternsCount = includePatternsCount;
	}
	public String getIncludePatternsCount() {
		return includePatternsCount;
	}
	
	public void setExcludePatternsCount(String excludePatternsCount) {
		this.excludePatternsCount = excludePatternsCount;
	}
	public String getExcludePatternsCount() {
		return excludePatternsCount;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts from the parent hash, so the fields PolicyUnitVO contributes also shape this one.
		int result = super.hashCode();
		result = prime
				* result
				+ ((excludePatternsCount == null) ? 0 : excludePatternsCount
						.hashCode());
		result = prime * result
				+ ((fileEncodingKey == null) ? 0 : fileEncodingKey.hashCode());
		result = prime * result
				+ ((fileTracking == null) ? 0 : fileTracking.hashCode());
		result = prime
				* result
				+ ((includePatternsCount == null) ? 0 : includePatternsCount
						.hashCode());
		result = prime * result
				+ ((isDirectory == null) ? 0 : isDirectory.hashCode());
		result = prime * result
				+ ((isRecurse == null) ? 0 : isRecurse.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// The parent check runs before the class check, so PolicyUnitVO.equals decides how null
		// and foreign objects are handled before the cast below.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MonFilePolicyUnitVO other = (MonFilePolicyUnitVO) obj;
		// Scalar strings compare exactly here, unlike in getType. An isDirectory of "TRUE" and one
		// of "true" make two units unequal, even though both give DIRECTORY_TRACKING.
		if (excludePatternsCount == null)
		{
			if (other.excludePatternsCount != null)
				return false;
		}
		else if (!excludePatternsCount.equals(other.excludePatternsCount))
			return false;
		if (fileEncodingKey == null)
		{
			if (other.fileEncodingKey != null)
				return false;
		}
		else if (!fileEncodingKey.equals(other.fileEncodingKey))
			return false;
		if (fileTracking == null)
		{
			if (other.fileTracking != null)
				return false;
		}
		else if (!fileTracking.equals(other.fileTracking))
			return false;
		if (includePatternsCount == null)
		{
			if (other.includePatternsCount != null)
				return false;
		}
		else if (!includePatternsCount.equals(other.includePatternsCount))
			return false;
		if (isDirectory == null)
		{
			if (other.isDirectory != null)
				return false;
		}
		else if (!isDirectory.equals(other.isDirectory))
			return false;
		if (isRecurse == null)
		{
			if (other.isRecurse != null)
				return false;
		}
		else if (!isRecurse.equals(other.isRecurse))
			return false;
		// The pattern lists go through patternsEqual, so the same patterns in a different order
		// still count as equal.
		if (!patternsEqual(this.getIncludePatterns(), other.getIncludePatterns()) ||
				!patternsEqual(this.getExcludePatterns(), other.getExcludePatterns()))
			return false;
		return true;
	}
	
	// Order-insensitive comparison of two pattern lists
	@SuppressFBWarnings(value="RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
	 private boolean patternsEqual(List<String> thisObjPatternList, List<String> otherObjPatternList)
	 {
		  // The same reference, including both being null, is equal. Exactly one null is not.
		  if (otherObjPatternList == thisObjPatternList) return true;
		  if((otherObjPatternList == null && thisObjPatternList != null) ||
				  (thisObjPatternList == null && otherObjPatternList != null)) return false;
		  
		  if(otherObjPatternList.isEmpty() && thisObjPatternList.isEmpty()) return true;
		  else if(otherObjPatternList.isEmpty() && !thisObjPatternList.isEmpty()) return false;
		  else if(thisObjPatternList.isEmpty() && !otherObjPatternList.isEmpty()) return false;
		  
		  // Sizes must match before the containment loops. Membership is then checked both ways,
		  // so a repeated entry is matched by presence, not by how many times it appears. Example:
		  // ["*.log", "*.tmp"] equals ["*.tmp", "*.log"].
		  if(otherObjPatternList.size() != thisObjPatternList.size()) return false;
		  
		  for(String otherObjPattern : otherObjPatternList) {
			  if(!thisObjPatternList.contains(otherObjPattern)) {
				  return false;
			  }
		  }
		  for(String thisObjPattern : thisObjPatternList) {
			  if(!otherObjPatternList.contains(thisObjPattern)) {
				  return false;
			  }
		  }
		  return true;
	  }
}
