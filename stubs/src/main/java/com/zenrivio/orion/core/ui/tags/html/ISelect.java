package com.zenrivio.orion.core.ui.tags.html;

import java.util.List;

/**
 * Stand-in for the host's select list.
 */
public interface ISelect {

    List<IOptionItem> getOptionItems();
}
