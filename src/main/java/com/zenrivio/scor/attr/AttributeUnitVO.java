package com.zenrivio.scor.attr;

import com.zenrivio.scor.vo.RuleVO;

import java.util.HashSet;
import java.util.Set;

/**
 * An exception (attribute) rule: the file it applies to, optionally narrowed by a parent process
 * and a module, with the attributes that are set on it. The type is "attr" for a general
 * binary-file attribute rule or "skiplist" for a skip-list rule (see
 * {@link AttributeHelper#getAttributeType(String)}). The options are a comma-separated list of
 * attribute names, for example "dep_bypass, full_crawl". The file path is the rule's key.
 */
public class AttributeUnitVO extends RuleVO
{
    private String filePath;

    private String parentPath;

    private String modulePath;

    private String optionString;

    private String type;

    public AttributeUnitVO()
    {
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getParentPath()
    {
        return parentPath;
    }

    public void setParentPath(String parentPath)
    {
        this.parentPath = parentPath;
    }

    public String getModulePath()
    {
        return modulePath;
    }

    public void setModulePath(String modulePath)
    {
        this.modulePath = modulePath;
    }

    public String getOptionString()
    {
        return optionString;
    }

    public void setOptionString(String optionString)
    {
        this.optionString = optionString;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * An attribute rule is identified by its file path.
     */
    @Override
    public String getKey()
    {
        // Null when no file path is set.
        return getFilePath();
    }

    /**
     * The attribute names of the option string, trimmed, without empty entries. Their order does
     * not matter, as for the policy settings built from them.
     */
    private Set<String> getOptions()
    {
        // A set, so order and repeats do not count: "dep_bypass, full_crawl" and
        // "full_crawl,dep_bypass,dep_bypass" give the same two names.
        Set<String> options = new HashSet<String>();
        // A null option string gives an empty set, so it equals "" and " , ".
        if (optionString != null)
        {
            for (String option : optionString.split(","))
            {
                String trimmed = option.trim();
                // Drops the empty entries left by doubled or trailing commas, as in "a,,b,".
                if (!trimmed.isEmpty())
                {
                    options.add(trimmed);
                }
            }
        }
        return options;
    }

    /**
     * Uses the same fields as equals; the options count as a set of names. The rule id is where
     * the rule is stored, not what it says, so it is left out.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
        result = prime * result + ((modulePath == null) ? 0 : modulePath.hashCode());
        // Hashes the parsed set, not the raw string, so rules that are equal by their options also
        // hash alike.
        result = prime * result + getOptions().hashCode();
        result = prime * result + ((parentPath == null) ? 0 : parentPath.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses the exact class, not instanceof. An instance of a subclass never equals this one,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        AttributeUnitVO other = (AttributeUnitVO) obj;
        if (filePath == null)
        {
            if (other.filePath != null)
                return false;
        }
        else if (!filePath.equals(other.filePath))
            return false;
        if (modulePath == null)
        {
            if (other.modulePath != null)
                return false;
        }
        else if (!modulePath.equals(other.modulePath))
            return false;
        if (parentPath == null)
        {
            if (other.parentPath != null)
                return false;
        }
        else if (!parentPath.equals(other.parentPath))
            return false;
        if (type == null)
        {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        // Options come last because each call splits and trims both strings again.
        return getOptions().equals(other.getOptions());
    }

    @Override
    public String toString()
    {
        // Shows the option string as written, not the parsed set.
        return "AttributeUnitVO [filePath=" + filePath + ", parentPath=" + parentPath + ", modulePath=" + modulePath
                + ", optionString=" + optionString + ", type=" + type + "]";
    }
}
