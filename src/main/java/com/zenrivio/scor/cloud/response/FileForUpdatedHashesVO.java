package com.zenrivio.scor.cloud.response;

/**
 * One row of the cloud's version data set: a file of updated hashes. Nothing reads its fields
 * yet, so it carries none.
 */
public class FileForUpdatedHashesVO
{
}
