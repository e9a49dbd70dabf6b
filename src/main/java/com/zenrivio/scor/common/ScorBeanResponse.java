package com.zenrivio.scor.common;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.servlet.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Response that writes a bean as JSON
 *
 */
public class ScorBeanResponse implements Response
{

    /**
     * bean object
     */
    private Object bean = null;
    /**
     * Stays null with the one-argument and no-argument constructors, and the JSON is then written
     * without an explicit type.
     */
    private Type type = null;

    /**
     * One shared instance with an empty String result; every success() call returns it, so it must
     * never be changed.
     */
    private static final ScorBeanResponse SUCCESS = new ScorBeanResponse(new Result<String>(), new TypeToken<Result<String>>()
    {
    }.getType());

    /**
     * Constructor for ScorBeanResponse
     * @param bean
     */
    public ScorBeanResponse(Object bean)
    {
        this.bean = bean;
    }

    /**
     * Constructor for ScorBeanResponse
     * @param bean
     * @param type
     */
    public ScorBeanResponse(Object bean,Type type)
    {
        this.bean=bean;
        this.type=type;
    }

    /**
     * Leaves bean and type null; set the bean before respond is called.
     */
    public ScorBeanResponse()
    {

    }

    /**
     * Writes only the body; content type and status are left as they are on the response.
     */
    @Override
    /**
     * Respond to the request: the bean is written to the response as JSON
     * @param request
     * @param response
     * @throws IOException
     * @throws ServletException
     */
    public void respond(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException
    {
        String jsonStr = ScorUtilities.getJsonStr(bean, type);
        response.getWriter().write(jsonStr);
    }

    /**
     * @return the bean
     */
    public Object getBean()
    {
        return bean;
    }

    /**
     * Set the bean property value.
     * @param bean the bean to set
     */
    public void setBean(Object bean)
    {
        this.bean = bean;
    }

    /**
     * Returns a commonSuccessResponse indicating the success
     * @return             Response successResponse
     */
    public static Response success()
    {
        return SUCCESS;
    }

    public Type getType()
    {
        return type;
    }


}
