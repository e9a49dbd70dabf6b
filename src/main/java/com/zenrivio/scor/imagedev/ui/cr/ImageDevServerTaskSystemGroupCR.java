/*
 * Renders the server task system group table. The group name cell shows the escaped name, followed
 * by the group autoID in a hidden div. The node path cell shows the escaped path. Other properties
 * fall back to the inherited rendering.
 */
package com.zenrivio.scor.imagedev.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This is a cell renderer html table.
 */
public class ImageDevServerTaskSystemGroupCR extends TableCellRendererImpl {

	
	@Override
	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		if ("systemGroupName".equals(propName)){
			
			String systemGroupName = (String) da.getProperty("systemGroupName", bean, getContext());
			String autoID = (String) da.getProperty("autoID", bean, getContext());
			StringBuilder out = new StringBuilder();
			// Both values are cast to String, so the adapter must return strings for them. Both
			// are HTML escaped before being placed in their divs.
			out.append("<div>").append(StringEscapeUtils.escapeHtml(systemGroupName)).append("</div>")
						.append("<div style=\"display:none;\">").append(StringEscapeUtils.escapeHtml(autoID)).append("</div>");
			return out.toString();
		}else if("systemGroupNodeTextPath".equals(propName)){
			
			Object systemGroupNodeTextPath = da.getProperty("systemGroupNodeTextPath", bean, getContext());
			StringBuilder out = new StringBuilder();
			// String.valueOf turns a null path into the text "null" rather than throwing, and the
			// result is escaped like the other values.
			out.append("<div>").append(StringEscapeUtils.escapeHtml(String.valueOf(systemGroupNodeTextPath))).append("</div>");
			
			return out.toString();
		}
		else{
			return super.formatCell(da, propName, bean);
		}
	}
}
