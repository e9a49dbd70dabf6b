package com.zenrivio.orion.core.ui.tags.html;

import java.util.Collection;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Stand-in for the host's single-choice select list built from beans: each bean gives one
 * option, its value and text read from the named bean properties (as text).
 */
public class SelectBeans extends SingleSelect {

    /**
     * @param beans the beans, in order
     * @param valueProperty the property holding an option's value, e.g. "id"
     * @param textProperty the property holding an option's text, e.g. "name"
     */
    public SelectBeans(Collection<?> beans, String valueProperty, String textProperty) {
        if (beans != null) {
            for (Object bean : beans) {
                addOptionItem(new Option(read(bean, valueProperty), read(bean, textProperty)));
            }
        }
    }

    /** Unselects every option. */
    public void resetSelection() {
        for (IOptionItem item : getOptionItems()) {
            if (item instanceof Option) {
                ((Option) item).setSelected(false);
            }
        }
    }

    /** Selects the options whose value is {@code value}. */
    public void setSelected(String value) {
        for (IOptionItem item : getOptionItems()) {
            if (item instanceof Option && value != null && value.equals(((Option) item).getValue())) {
                ((Option) item).setSelected(true);
            }
        }
    }

    /** Selects the option at {@code index}. */
    public void setSelected(int index) {
        if (index >= 0 && index < getOptionItems().size() && getOptionItems().get(index) instanceof Option) {
            ((Option) getOptionItems().get(index)).setSelected(true);
        }
    }

    private static String read(Object bean, String property) {
        if (bean == null || property == null) {
            return null;
        }
        try {
            Object value = PropertyUtils.getProperty(bean, property);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read property " + property + " of "
                    + bean.getClass().getName(), e);
        }
    }
}
