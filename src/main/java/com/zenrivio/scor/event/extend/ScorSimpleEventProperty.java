/*
 * Simple event property whose display name is the localized text for
 * scor.event.extend.product.prefix followed directly by the base display name, with no separator
 * between them.
 */
package com.zenrivio.scor.event.extend;

import com.zenrivio.orion.response.event.type.SimpleEventProperty;

import java.util.Locale;

public class ScorSimpleEventProperty extends SimpleEventProperty {

    public ScorSimpleEventProperty(String name, String type) {
        super(name, type);
    }

    @Override
    public String getDisplayName(Locale locale) {
        return getResource().getString("scor.event.extend.product.prefix", locale)+super.getDisplayName(locale);
    }

}
