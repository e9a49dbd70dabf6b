/*
 * Gathers the key strings used to read cloud JSON replies: top-level property and row keys, the
 * column names of hash feedback rows, and the ZipStore file-name column. Keys are matched exactly
 * as written, including case and the space in the record count key.
 */
package com.zenrivio.scor.cloud.response;

/**
 * Some constants for the cloud multi-GTI JSON responses
 * 
 */
public class CloudResponseInfo
{
    // Test string: {"properties":{"Record
    // Count":2,"quotaleft":10000984,"ttl":1329173301},"columns":["sha1","ttl","tzipstat"],"Rows":[["b9b6304ff24e72c32eddc9be41f3c4100fb55581","1293935060","United
    // States"],["b9b6304ff24e72c32eddc9be41f3c4100fb55581","1293935060","Iran"]]}

    //----------------------------------------------------------------------------------------

    public static final String RECORD_COUNT = "Record Count";
    
    public static final String QUOTA_LEFT  = "quotaleft";
    
    /**
     * In the sample above, ttl appears both under properties and as a column name.
     */
    public static final String TTL         = "ttl";

    /**
     * Capitalized, unlike the other keys, to match the "Rows" key in the sample string.
     */
    public static final String ROWS        = "Rows";

    //----------------------------------------------------------------------------------------

    /**
     * Column names for the feed back responses
     */
    public static class HashColumns
    {
        /**
         * Column keys for each hash row. TTL repeats the outer value "ttl", so one string names
         * both a property and a column.
         */
        public static final String HASH_SHA1             = "sha1"; // hash to lookup

        public static final String MD5                   = "md5";

        public static final String CLASSIFICATION        = "classification";
        
        public static final String IS_OS                 = "isOS";

        public static final String TRUST_RANK            = "trust";

        public static final String ADDED_TIMESTAMP       = "addedTimestamp";

        public static final String UPDATED_TIMESTAMP     = "updatedTimestamp";
        
        public static final String PACKAGES              = "packages";
        
        public static final String IS_INSTALLER          = "isInstaller";
        
        public static final String BINARY                = "binary"; 

        public static final String TTL                   = "ttl";
        
        public static final String SIGNATURES            = "signatures";

        public static final String PACKAGE_COUNT         = "pkgCount";
    }

    /**
     * Column names for the ZipStore responses
     */
    public static class ZipStoreColumns
    {
        /**
         * The only column defined for ZipStore replies.
         */
        public static final String FILE_NAME = "filename";
    }    
}
