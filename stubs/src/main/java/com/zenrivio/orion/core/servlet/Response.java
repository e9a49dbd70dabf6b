package com.zenrivio.orion.core.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's action response: what an action returns for the host to render.
 */
public interface Response {

    /** Renders this response for the given request. */
    void respond(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException;
}
