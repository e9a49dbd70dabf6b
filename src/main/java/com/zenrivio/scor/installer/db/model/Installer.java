package com.zenrivio.scor.installer.db.model;

/**
 * An installer in the installer repository, stored in the SCOR_APPLICATIONS table. Installers
 * are matched by their SHA-1 checksum ({@link #getChecksum()}), and may also carry a SHA-256
 * checksum ({@link #getChecksum256()}).
 *
 * @see InstallerModelConstants
 */
public class Installer
{
    /** Row id, assigned by the database. */
    private int id;

    private String appName;

    private String version;

    private String vendor;

    private String checksum;

    /**
     * May be null. A null SHA-256 and a set one make otherwise identical installers unequal.
     */
    private String checksum256;

    private String binaryName;

    public Installer()
    {
    }

    public int getId()
    {
        return id;
    }

    /**
     * The id is not part of equals or hashCode. Changing any other field while the installer sits
     * in a hash set loses it there.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getChecksum()
    {
        return checksum;
    }

    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    public String getChecksum256()
    {
        return checksum256;
    }

    public void setChecksum256(String checksum256)
    {
        this.checksum256 = checksum256;
    }

    public String getBinaryName()
    {
        return binaryName;
    }

    public void setBinaryName(String binaryName)
    {
        this.binaryName = binaryName;
    }

    /**
     * Uses the same fields as equals. The row id is left out, so an installer rebuilt from rule
     * group rules (id 0) equals the same installer read from the repository, and installers
     * collected from several rule groups collapse in a set.
     */
    @Override
    public int hashCode()
    {
        // Built from the same six fields as equals, so equal installers hash alike. A field added
        // to one method must be added to the other.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appName == null) ? 0 : appName.hashCode());
        result = prime * result + ((binaryName == null) ? 0 : binaryName.hashCode());
        result = prime * result + ((checksum == null) ? 0 : checksum.hashCode());
        result = prime * result + ((checksum256 == null) ? 0 : checksum256.hashCode());
        result = prime * result + ((vendor == null) ? 0 : vendor.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class: a subclass instance never equals an Installer, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        Installer other = (Installer) obj;
        return equalsOrBothNull(appName, other.appName) && equalsOrBothNull(binaryName, other.binaryName)
                && equalsOrBothNull(checksum, other.checksum) && equalsOrBothNull(checksum256, other.checksum256)
                && equalsOrBothNull(vendor, other.vendor) && equalsOrBothNull(version, other.version);
    }

    private static boolean equalsOrBothNull(String left, String right)
    {
        // The comparison is case-sensitive, so checksums that differ only in hex letter case make
        // different installers.
        return (left == null) ? (right == null) : left.equals(right);
    }

    @Override
    public String toString()
    {
        return "Installer [id=" + id + ", appName=" + appName + ", version=" + version + ", vendor=" + vendor
                + ", checksum=" + checksum + ", checksum256=" + checksum256 + ", binaryName=" + binaryName + "]";
    }
}
