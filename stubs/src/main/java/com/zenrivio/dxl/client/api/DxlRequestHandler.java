package com.zenrivio.dxl.client.api;

import com.zenrivio.dxl.client.exception.DxlException;
import com.zenrivio.dxl.client.message.Request;
import com.zenrivio.dxl.client.message.Response;

/**
 * Stand-in for the host's message-fabric service callback: answers the requests sent to the
 * topic it is registered for with
 * {@link DxlClientService#registerRequestHandler(String, DxlRequestHandler)}. A replacement
 * server behind the fabric implements this.
 */
@FunctionalInterface
public interface DxlRequestHandler {

    /** Answers one request; a thrown exception reaches the requester as a {@link DxlException}. */
    Response onRequest(Request request) throws Exception;
}
