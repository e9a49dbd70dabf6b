package com.zenrivio.scor.common;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.PublicURL;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.common.util.ScorExtensionUtil;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Base for actions that need license checks, localized messages, file uploads and TIE redirects;
 * the license manager and config loader are injected through setters and stay null until set.
 */
public abstract class ScorAction extends CommonAction
{

    private LicenseManager licenseManager;
    private ConfigLoader configLoader;

    /**
     * One shared forward is built per action and handed out on every call, so callers must not
     * change it.
     */
    private final Response featureNotSupportedResponse = new Forward("SOLIDCORE_META", "/exceptions/ErrorPageFeatureNotSupportedException.jsp");

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Constructor for ScorAction
     */
    public ScorAction()
    {
    }

    /**
     * Prepare the JSON message response to be sent to the client
     *
     * @param result
     * @param type
     * @return Response
     */
    protected Response prepareResponse(Result<?> result, Type type)
    {

        // Only a non-success code gets a localized error; a successful result goes out exactly as
        // given.
        final ReturnCode returnCode = result.getReturnCode();

        // If the operation did not process successfully
        if (!ScorReturnCodes.SUCCESS.equals(returnCode))
        {
            //modifying result format
            result.setError(getResource(), getLocale(),
                    result.getReturnCode(), new Object[]
                    {
                    });
        }

        // Send information back to the client
        return new ScorBeanResponse(result, type);
    }


    /**
     * Checks whether the given feature is supported by the license
     *
     * @param featureURI
     * @return
     */
    public boolean  isFeatureSupported(final String featureURI)
    {
        // Throws a NullPointerException if no license manager was injected.
        return getLicenseManager().isSupported(featureURI);
    }

    // JavaBean -- LicenseManager

    /**
     * Set the LicenseManager.
     *
     * @param licenseManager Set the LicenseManager
     */
    public void setLicenseManager(final LicenseManager licenseManager)
    {
        this.licenseManager = licenseManager;
    }

    /**
     * Get the LicenseManager.
     *
     * @return LicenseManager
     */
    public LicenseManager getLicenseManager()
    {
        return licenseManager;
    }

    /**
     * Get A page which contains feature not supported html
     *
     * @return Response
     */
    public Response getFeatureNotSupportedResponse()
    {
        return featureNotSupportedResponse;
    }

    /**
     * Get locale of a user
     *
     * @return locale
     */
    public Locale getLocale()
    {
        // The locale is worked out from the current user on every call, not cached.
        return getUserLocale(getUser());
    }

    /**
     * The message key is resolved in the user's locale; only the translated text goes into the
     * response.
     */
    protected AsyncUIActionMessageResponse createResponse(final String messageKey, final MessageType msgType,
                                                          final ResultCategory category)
    {
        return new AsyncUIActionMessageResponse(ScorUtilities.getMsg(getResource(),
                getLocale(), messageKey), msgType,
                category);
    }

    protected String getLocalizedMessage(final String displayKey, Object... messageValues)
    {
        final String localizedMessage;
        // With no arguments the plain lookup is used, so a key whose text has format placeholders
        // comes back unformatted.
        if (messageValues.length > 0)
        {
            localizedMessage = getResource().formatString(displayKey, getLocale(), messageValues);
        }
        else
        {
            localizedMessage = getResource().getString(displayKey, getLocale());
        }
        return localizedMessage;
    }

    /**
     * Same rule as getLocalizedMessage, but the text is escaped for placing in HTML.
     */
    protected String getHTMLEscapedLocalizedMessage(final String displayKey, Object... messageValues)
    {
        final String localizedMessage;
        if (messageValues.length > 0)
        {
            localizedMessage = getResource().formatHtmlString(displayKey, getLocale(), messageValues);
        }
        else
        {
            localizedMessage = getResource().getHtmlString(displayKey, getLocale());
        }
        return localizedMessage;
    }

    /**
     * Same rule as getLocalizedMessage, but the text is escaped for placing inside JavaScript.
     */
    protected String getJavascriptEscapedLocalizedMessage(final String displayKey, Object... messageValues)
    {
        final String localizedMessage;
        if (messageValues.length > 0)
        {
            localizedMessage = getResource().formatJavaScriptString(displayKey, getLocale(), messageValues);
        }
        else
        {
            localizedMessage = getResource().getJavaScriptString(displayKey, getLocale());
        }
        return localizedMessage;
    }

    /**
     * Gets data with particular parameterName from req
     *
     * @param req
     * @param paramName
     * @return String
     */
    public String getRequestParameter(final HttpServletRequest req, final String paramName)
    {
        // A missing parameter and a blank one both come back as "", so callers cannot tell them
        // apart.
        String paramValue = req.getParameter(paramName);
        if (paramValue == null)
        {
            // If the parameter was null then return an empty string.
            paramValue = "";
        }

        // Strip any leading or trailing whitespace.
        return paramValue.trim();
    }

    /**
     * This method will be used to dependency inject instance of config loader
     *
     * @param configLoader
     */
    public void setConfigLoader(ConfigLoader configLoader)
    {
        this.configLoader = configLoader;
    }

    /**
     * This method will be used to fetch instance of config loader
     *
     * @return
     */
    public ConfigLoader getConfigLoader()
    {
        return configLoader;
    }

    /**
     * Returns the first part that is an uploaded file with a name and at least one byte, or null
     * if there is none; a parse failure becomes a ScorException with the file-upload error code.
     */
    public FileItem getFileUploadItem(final HttpServletRequest req)
    {
        // The factory uses its default size threshold and temp directory for buffering uploads.
        FileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        List items = Collections.EMPTY_LIST;
        try
        {
            items = upload.parseRequest(req);
        }
        catch (FileUploadException ex)
        {
            throw new ScorException("An exception occurred while parsing request to get uploaded files.", ex, CommonReturnCodes.ERROR_IN_PARSING_FILE_UPLOAD);
        }

        for (Object item : items)
        {
            if (item instanceof FileItem)
            {
                FileItem fItem = (FileItem) item;
                // Form fields and empty files are skipped rather than rejected, so a later valid
                // file can still be returned.
                if (!validFileItem(fItem))
                {
                    continue;
                }
                return fItem;
            }
        }
        return null;
    }


    /**
     * A form field is quietly invalid; an empty or nameless file is also logged as an error.
     */
    private boolean validFileItem(FileItem item)
    {
        boolean validItem = true;
        if (item == null || item.isFormField())
        {
            validItem = false;
        }
        else if (item.getSize() == 0 || item.getName() == null || item.getName().isEmpty())
        {
            logger.error("File uploaded is empty");
            validItem = false;
        }
        return validItem;
    }

    /**
     * To redirect request to TIE Server to get file reputation
     *
     * @param uid
     * @return Redirect
     * @throws ScorException if TIE Server extension is not installed or any IOException while accessing TIE
     * server extension status.
     */
    public Redirect redirectToTIE(String uid)
    {
        // The IOException from the status check becomes a ScorException, so callers only need to
        // handle ScorException.
        try
        {
            // The deployment status is checked on every call, before any URL is built.
            if (ScorExtensionUtil.isTIEServerExtensionInstalled())
            {
                // manual way to construct redirect url to TIE detail page
                return ActionResponse.redirect(UriComponentsBuilder
                        .fromPath(ActionResponse.createRedirectURI(PublicURL.REGISTERED_TYPE_DETAIL.getContext(), PublicURL.REGISTERED_TYPE_DETAIL.getUrl()))
                        .queryParam("datasourceID", "tie.file.search.datasource")
                        .queryParam("registeredTypeID", "tie.file.rt.reputation")
                        .queryParam("uid", uid)
                        .queryParam("orion.user.security.token", getUser().getSecurityToken())
                        .build()
                        .toUriString());
            }
            else
            {
                throw new ScorException("Tie server is not deployed in your enterprise", ScorReturnCodes.TIE_SERVER_EXTENSION_NOT_INSTALLED);
            }
        }
        catch (IOException e)
        {
            throw new ScorException("Unable to fetch TIE Server deployment status", e, ScorReturnCodes.UNABLE_TO_GET_TIE_SERVER_EXTENSION_STATUS);
        }
    }

    /**
     * To redirect request to TIE Server to get Cert reputation
     *
     * @param uid
     * @return Redirect
     * @throws ScorException if TIE Server extension is not installed or any IOException while accessing TIE
     * server extension status.
     */
    public Redirect redirectToCertReputationOnTIE(String uid)
    {
        // Same flow as redirectToTIE, but aimed at the certificate datasource and reputation type.
        try
        {
            if (ScorExtensionUtil.isTIEServerExtensionInstalled())
            {
                // manual way to construct redirect url to TIE detail page
                return ActionResponse.redirect(UriComponentsBuilder
                        .fromPath(ActionResponse.createRedirectURI(PublicURL.REGISTERED_TYPE_DETAIL.getContext(), PublicURL.REGISTERED_TYPE_DETAIL.getUrl()))
                        .queryParam("datasourceID", "tie.certificate.search.datasource")
                        .queryParam("registeredTypeID", "tie.cert.rt.reputation")
                        .queryParam("uid", uid)
                        .queryParam("orion.user.security.token", getUser().getSecurityToken())
                        .build()
                        .toUriString());
            }
            else
            {
                throw new ScorException("Tie server is not deployed in your enterprise", ScorReturnCodes.TIE_SERVER_EXTENSION_NOT_INSTALLED);
            }
        }
        catch (IOException e)
        {
            throw new ScorException("Unable to fetch TIE Server deployment status", e, ScorReturnCodes.UNABLE_TO_GET_TIE_SERVER_EXTENSION_STATUS);
        }
    }

}
