/*
 * Runs the authorization tag's doStartTag on a mock page for a named user. It expects the body and
 * TRUE under the auth token when the user holds every listed permission, and SKIP_BODY with FALSE
 * otherwise. With no permission list, the named static method of the utilities class decides
 * instead.
 */
package com.zenrivio.scor.ui.tags.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.launcher.TestHost;

import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;

/** The auth tag shows its body only to users with every listed permission, or whom a method allows. */
class ScorAuthorizationTagTest {

    private static int start(String user, String permissions, String method, MockPageContext page) throws Exception {
        // The user is looked up by name in the test host and placed on the request, so each call
        // decides for that user.
        page.getRequest().setAttribute(UserUtil.USER_ATTRIBUTE, TestHost.core().getUserLoader().getByName(user));
        ScorAuthorizationTag tag = new ScorAuthorizationTag();
        tag.setPageContext(page);
        tag.setAuthToken("allowed");
        // The padded scope still leaves the result in the request, where the assertions read it.
        tag.setScope(" request ");
        // A permission list wins; the class and method are set only when it is null.
        if (permissions != null) {
            tag.setPermissionURIs(permissions);
        } else {
            tag.setAuthClassName("com.zenrivio.scor.common.CommonAuthUtilities");
            tag.setAuthMethodName(method);
        }
        return tag.doStartTag();
    }

    @Test
    void decidesByPermissionsOrByTheNamedMethod() throws Exception {
        MockPageContext page = new MockPageContext();
        assertEquals(Tag.EVAL_BODY_INCLUDE, start("admin", "perm:scor.cpe.allow,perm:scor.inventory.allow", null, page));
        assertEquals(Boolean.TRUE, page.getRequest().getAttribute("allowed"));

        page = new MockPageContext();
        // Same two permissions in the other order, for a user who lacks at least one of them.
        assertEquals(Tag.SKIP_BODY, start("user", "perm:scor.inventory.allow,perm:scor.cpe.allow", null, page));
        assertEquals(Boolean.FALSE, page.getRequest().getAttribute("allowed"));

        assertEquals(Tag.EVAL_BODY_INCLUDE, start("admin", null, "isEpoAdmin", new MockPageContext()));
        assertEquals(Tag.SKIP_BODY, start("user", null, "isEpoAdmin", new MockPageContext()));
    }
}
