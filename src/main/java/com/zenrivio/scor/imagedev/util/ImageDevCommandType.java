/*
 * Names the two command kinds, SERVER_TASK and IMMEDIATE_IMAGEDEV.
 */
package com.zenrivio.scor.imagedev.util;

public enum ImageDevCommandType {
    SERVER_TASK,
    IMMEDIATE_IMAGEDEV;
}
