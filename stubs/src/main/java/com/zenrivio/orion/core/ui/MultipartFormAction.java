package com.zenrivio.orion.core.ui;

/**
 * Stand-in for the host's interface of an action that takes multipart (upload) forms and states
 * its upload limits.
 */
public interface MultipartFormAction {

    MultipartFormPolicy getMultipartFormPolicy();
}
