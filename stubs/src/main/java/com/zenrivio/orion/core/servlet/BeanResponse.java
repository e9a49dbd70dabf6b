package com.zenrivio.orion.core.servlet;

import com.google.gson.Gson;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's bean response: a bean written to the client as JSON.
 */
public class BeanResponse extends ActionResponse {

    private final Object bean;

    public BeanResponse(Object bean) {
        this.bean = bean;
    }

    /** The bean given to this response. */
    public Object getBean() {
        return bean;
    }

    /** Writes the bean as JSON. */
    @Override
    public void respond(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (response.getContentType() == null) {
            response.setContentType("application/json;charset=UTF-8");
        }
        response.getWriter().write(new Gson().toJson(bean));
    }
}
