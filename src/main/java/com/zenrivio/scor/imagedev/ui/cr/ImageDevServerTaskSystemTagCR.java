/*
 * Renders the tag name cell of the server task tag table as the escaped name plus the numeric tag
 * id in a hidden div. Other properties use the inherited rendering.
 */
package com.zenrivio.scor.imagedev.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.scor.systemtree.db.model.SystemTag;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This is a cell renderer html table.
 */
public class ImageDevServerTaskSystemTagCR extends TableCellRendererImpl {

	
	@Override
	public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
		if ("tagName".equals(propName)){
			
			Object tagName = da.getProperty("tagName", bean, getContext());
			// The id is read from the bean directly, so every row must be a SystemTag. As an int,
			// it is appended as plain digits and needs no escaping.
			int tagID = ((SystemTag)bean).getTagID();
			StringBuilder out = new StringBuilder();
			out.append("<div>").append(StringEscapeUtils.escapeHtml((String)tagName)).append("</div>")
						.append("<div style=\"display:none;\">").append(tagID).append("</div>");
			return out.toString();
		} 
		else{
			return super.formatCell(da, propName, bean);
		}
	}
}
