/*
 * Serves the migration server task's configuration and summary pages by forwarding to their JSPs
 * under the web app path. It also answers whether the stored user is an ePO administrator, using
 * the user passed in through setUser.
 */
package com.zenrivio.scor.migration.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.migration.MigrationConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the delegating action for the migration server task.
 * 
 */
public class MigrationServerTaskActions implements UserAware {
   
   /**
    * Filled in through setUser; authIsEpoAdmin reads only this field, so it must be set before
    * that check.
    */
   private OrionUser user;
   
   public Response config(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
      return ActionResponse.forward(URLConstants.SLASH_WEB_APP_NAME, MigrationConstants.MIGRATION_CONFIG_JSP);
   }

   public Response summary(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
      return ActionResponse.forward(URLConstants.SLASH_WEB_APP_NAME, MigrationConstants.MIGRATION_SUMMARY_JSP);
   }

   /**
    * The request is ignored; the answer depends only on the stored user.
    */
   public boolean authIsEpoAdmin(HttpServletRequest request) {
      return CommonAuthUtilities.isEpoAdmin(getUser());
   }

   public OrionUser getUser() {
      return user;
   }

   public void setUser(OrionUser user) {
      this.user = user;
   }   
}
