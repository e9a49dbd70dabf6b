package com.zenrivio.orion.core.language;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.BeanFactory;

/**
 * Stand-in for the host's language helpers: the locale of a web request and the localized text
 * of an exception.
 */
public final class LanguageUtil {

    private LanguageUtil() {
    }

    /**
     * The request's locale: its user's locale (through the host locale service), else the
     * browser's (Accept-Language), else the server's.
     */
    public static Locale findLocale(HttpServletRequest request) {
        OrionUser user = UserUtil.getOrionUser(request);
        LocaleService service = localeService();
        if (user != null) {
            return service != null ? service.resolveLocale(user)
                    : user.getLocale() != null ? user.getLocale() : Locale.getDefault();
        }
        if (request != null && request.getHeader("Accept-Language") != null) {
            return request.getLocale();
        }
        return service != null ? service.resolveLocale() : Locale.getDefault();
    }

    /** The exception's localized message, or its class name when it has none. */
    public static String getLocalizedMessage(Throwable t, Locale locale) {
        if (t == null) {
            return "";
        }
        String message = t.getLocalizedMessage();
        return message == null ? t.getClass().getName() : message;
    }

    private static LocaleService localeService() {
        BeanFactory factory = OrionCore.getCoreBeanFactory();
        if (factory != null && factory.containsBean("core.locale.service")) {
            return (LocaleService) factory.getBean("core.locale.service");
        }
        return null;
    }
}
