package com.zenrivio.orion.console.ui.dashboard.element;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.ui.dashboard.DashboardElement;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;

import java.io.Serializable;

/**
 * Stand-in for the host's base of chart dashboard elements: the element's name, user, resource
 * and size, and the chart data it shows.
 */
public abstract class AbstractChartDashboardElement implements DashboardElement, Serializable {

    private static final long serialVersionUID = 1L;

    private OrionURI uri;
    private transient OrionUser user;
    private transient Resource resource;
    private int width = 400;
    private int height = 300;

    @Override
    public OrionURI getURI() {
        return uri;
    }

    public void setURI(OrionURI uri) {
        this.uri = uri;
    }

    public OrionUser getUser() {
        return user;
    }

    public void setUser(OrionUser user) {
        this.user = user;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** The chart's width in pixels. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** The chart's height in pixels. */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The data the chart shows. */
    public abstract QueryChartDataSource getChartDataSource();
}
