/*
 * Constants shared by the AD group sync code: resource keys for the sync command's display name
 * and description, directory attribute and naming-context names, the accepted cmdType values, and
 * URI fragments for the useGc setting. ADAttr pairs each symbolic attribute with its exact
 * directory attribute name.
 */
package com.zenrivio.scor.activedirectory;

public class ADConstants 
{
	public static final String KEY_AD_GROUPS_SYNC_COMMAND_DISPLAY_NAME="scor.command.adGroupSync.displayName";
	public static final String KEY_AD_GROUPS_SYNC_COMMAND_DESCRIPTION="scor.command.adGroupSync.description";
	
  public static final String DEFAULT_NAMING_CONTEXT = "defaultNamingContext";

  public static final String CONFIGURATION_NAMING_CONTEXT = "configurationNamingContext";

  public static final String PARTITIONS_DN_COMPONENT = "CN=Partitions";

  public static final String AD_READ_TIMEOUT = "readTimeout";

  /**
   * The three cmdType values read by ADGroupsSyncCommand, which compares them ignoring case;
   * syncADGroups and syncAllADGroups both select the all-rule-groups sync.
   */
  public static final String SYNC_COMMAND_SYNC_AD_GROUPS="syncADGroups";
  
  public static final String SYNC_COMMAND_SYNC_ALL_AD_GROUPS="syncAllADGroups";
  
  public static final String SYNC_COMMAND_SYNC_AD_GROUPS_FOR_RULE_GROUP = "syncForRuleGroup";
  
  public static final long RETRY_INTERVAL_IN_MILLIS = 0;
  
  public static final CharSequence ORION_URI_GC_COMPONENT_AS_TRUE = "useGc=true";
  
  public static final CharSequence ORION_URI_GC_COMPONENT_AS_FALSE = "useGc=false";
  
  public enum ADAttr
  {
    NAME("name"),
    UPN("userPrincipalName"),
    SAM_ACCOUNT_NAME("samAccountName"),
    COMMON_NAME("cn"),
    DN("distinguishedName"),
    NETBIOS_NAME("netbiosName");

    String value;

    private ADAttr(String value) 
    {
      this.value = value;
    }
    
    public String getValue() 
    {
      return value;
    }
    
    public boolean isEqual(String str)
    {
      // Case-sensitive match against the attribute name, so "CN" does not match COMMON_NAME, and a
      // null argument returns false.
      return getValue().equals(str);
    }
  }
}
