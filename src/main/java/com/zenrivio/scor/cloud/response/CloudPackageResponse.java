/*
 * Cloud reply whose getData returns package rows; this class offers no setter.
 */
package com.zenrivio.scor.cloud.response;

import java.util.List;

public class CloudPackageResponse extends CloudResponse
{   
    List<PackageResponseVO> data;

    public List<PackageResponseVO> getData() {
        return data;
    }
}
