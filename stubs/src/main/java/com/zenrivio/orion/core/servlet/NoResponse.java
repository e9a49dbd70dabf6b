package com.zenrivio.orion.core.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's empty response: the action has written (or refused) the response
 * itself, so nothing more is rendered.
 */
public class NoResponse extends ActionResponse {

    public NoResponse() {
    }

    @Override
    public void respond(HttpServletRequest request, HttpServletResponse response) {
        // nothing to render
    }
}
