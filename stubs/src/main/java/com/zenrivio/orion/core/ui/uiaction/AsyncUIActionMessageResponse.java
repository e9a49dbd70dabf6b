package com.zenrivio.orion.core.ui.uiaction;

import com.google.gson.JsonObject;
import com.zenrivio.orion.core.servlet.ActionResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's answer to an asynchronous UI action: a message, its kind and the
 * outcome, written to the client as JSON
 * ({@code {"message":..., "messageType":"PLAIN", "resultCategory":"NO_CHANGE"}}).
 */
public class AsyncUIActionMessageResponse extends ActionResponse {

    private final String message;
    private final MessageType messageType;
    private final ResultCategory resultCategory;

    public AsyncUIActionMessageResponse(String message, MessageType messageType,
            ResultCategory resultCategory) {
        this.message = message;
        this.messageType = messageType;
        this.resultCategory = resultCategory;
    }

    /** A plain message. */
    public AsyncUIActionMessageResponse(String message, ResultCategory resultCategory) {
        this(message, MessageType.PLAIN, resultCategory);
    }

    public String getMessage() {
        return message;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public ResultCategory getResultCategory() {
        return resultCategory;
    }

    @Override
    public void respond(HttpServletRequest request, HttpServletResponse response) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        json.addProperty("messageType", messageType == null ? null : messageType.name());
        json.addProperty("resultCategory", resultCategory == null ? null : resultCategory.name());
        if (response.getContentType() == null) {
            response.setContentType("application/json;charset=UTF-8");
        }
        response.getWriter().write(json.toString());
    }
}
