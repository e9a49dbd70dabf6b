package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the host's base of wizard actions: a wizard is an ordered list of pages, each the
 * action that displays it (a path in the web app {@link #getContext()}). The page the user is on
 * is the request parameter {@value #PAGE_PARAMETER} when it names a page, else the one the wizard
 * last moved to in the session, else the first. Moving to a page forwards to it and puts its path
 * in the request attribute {@value #PAGE_PARAMETER}.
 */
public abstract class WizardAction {

    /** Request parameter naming the page (its path) the user is on. */
    public static final String PAGE_PARAMETER = "wizardPage";

    private String context;
    private List<String> pages = new ArrayList<>();
    private Locale locale;

    /** What a wizard page shows of its wizard: the web app and the ordered pages. */
    public static class WizardInfo {

        private final String context;
        private final List<String> pages;

        public WizardInfo(String context, List<String> pages) {
            this.context = context;
            this.pages = pages;
        }

        public String getContext() {
            return context;
        }

        public List<String> getPages() {
            return pages;
        }
    }

    /** The locale of the request (set by the host before the action runs). */
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** The web app of the pages, e.g. the plug-in's web app. */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public List<String> getPages() {
        return Collections.unmodifiableList(pages);
    }

    public void setPages(List<String> pages) {
        this.pages = pages == null ? new ArrayList<>() : new ArrayList<>(pages);
    }

    /** The wizard's pages (the page being shown is in the request attribute {@value #PAGE_PARAMETER}). */
    public WizardInfo getWizardInfo() {
        return new WizardInfo(context, getPages());
    }

    /** Forwards to the page after the current one (the last page stays the last). */
    public Response nextDisplayPage(HttpServletRequest request) throws ServletException {
        int index = Math.min(currentIndex(request) + 1, pages.size() - 1);
        return show(request, index);
    }

    /** Forwards to the current page again (e.g. to show a validation message). */
    public Response currentDisplayPage(HttpServletRequest request) throws ServletException {
        return show(request, currentIndex(request));
    }

    private Response show(HttpServletRequest request, int index) throws ServletException {
        if (pages.isEmpty()) {
            throw new ServletException("The wizard " + getClass().getName() + " has no pages");
        }
        request.getSession().setAttribute(sessionKey(), index);
        request.setAttribute(PAGE_PARAMETER, pages.get(index));
        return new Forward(context, pages.get(index));
    }

    private int currentIndex(HttpServletRequest request) {
        String page = request.getParameter(PAGE_PARAMETER);
        if (page != null && pages.contains(page)) {
            return pages.indexOf(page);
        }
        HttpSession session = request.getSession(false);
        Object stored = session == null ? null : session.getAttribute(sessionKey());
        if (stored instanceof Integer && (Integer) stored < pages.size()) {
            return (Integer) stored;
        }
        return 0;
    }

    private String sessionKey() {
        return "orion.wizard." + getClass().getName() + ".page";
    }
}
