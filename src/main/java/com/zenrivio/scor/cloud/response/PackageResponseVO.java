package com.zenrivio.scor.cloud.response;

/**
 * One package row of the cloud's packages data set (the "packages" column of a hash row). Nothing
 * reads its fields yet, so it carries none.
 */
public class PackageResponseVO
{
}
