package com.zenrivio.scor.common;

import com.zenrivio.orion.core.servlet.Response;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Response that writes a message as the whole body, as the file upload actions answer the page
 * (frame) that posted the file. The body is sent as HTML text, since some messages are already
 * HTML-escaped; the message is written as it is.
 */
public class ScorTextResponse implements Response {

	private final String text;

	/**
	 * @param text the message to write; null writes an empty body
	 */
	public ScorTextResponse(String text) {
		this.text = text;
	}

	/**
	 * Writes the message as the UTF-8 body.
	 */
	@Override
	public void respond(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// The charset is set before getWriter, so the writer encodes in UTF-8. Setting it
		// afterwards would have no effect on the writer.
		response.setContentType("text/html; charset=UTF-8");
		// The text is not escaped here, so markup in it is sent as markup.
		response.getWriter().write(text == null ? "" : text);
	}
}
