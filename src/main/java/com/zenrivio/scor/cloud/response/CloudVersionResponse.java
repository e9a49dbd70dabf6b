/*
 * Cloud reply with rows of FileForUpdatedHashesVO; the list starts null and has no setter here.
 */
package com.zenrivio.scor.cloud.response;

import java.util.List;

public class CloudVersionResponse extends CloudResponse 
{
    List<FileForUpdatedHashesVO> data = null;
    
    public List<FileForUpdatedHashesVO> getData() 
    {       
        return data;
    }        
}
