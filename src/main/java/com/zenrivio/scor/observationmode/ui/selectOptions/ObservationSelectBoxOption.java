package com.zenrivio.scor.observationmode.ui.selectOptions;

/**
 * One choice of the observation page's select boxes. It is built with the value submitted for it
 * (id) and the resource key of its label; the localized label (name) is set later, for the
 * user's locale, before the options are handed to SelectBeans with "id" and "name".
 */
public class ObservationSelectBoxOption {

    /**
     * id and resourceBundleKey are final; only name changes after construction.
     */
    private final String id;

    private final String resourceBundleKey;

    private String name;

    /**
     * @param id the option's value
     * @param resourceBundleKey the message key of the option's label
     */
    public ObservationSelectBoxOption(String id, String resourceBundleKey) {
        this.id = id;
        this.resourceBundleKey = resourceBundleKey;
    }

    public String getId() {
        return id;
    }

    public String getResourceBundleKey() {
        return resourceBundleKey;
    }

    /**
     * The localized label; null until {@link #setName(String)} is called.
     */
    public String getName() {
        return name;
    }

    /**
     * Set for the user's locale before SelectBeans reads "id" and "name". If one instance serves
     * several users, the label of the last locale set wins.
     */
    public void setName(String name) {
        this.name = name;
    }
}
