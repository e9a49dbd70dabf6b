package com.zenrivio.scor.clienttask.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.ScorAction;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * The Class BaseClientTaskActions represents base action for client task.
 */

public class BaseClientTaskActions extends ScorAction {

 private static final Logger logger = Logger.getLogger(BaseClientTaskActions.class);

 /**
  * Method checks if current user (say Admin user) have access to perform
  * specified actions within client tasks or not.
  *
  * @param request  the request instance
  * @return true if it has access, otherwise false
  */
 public boolean authorizeTasks(HttpServletRequest request) {
  boolean hasRightSet = false;
  OrionUser user = getUser();
  try {
   // Edit rights on any one of the four policy features is enough; the user is not required to
   // hold all of them.
   if (user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM") ||
     user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC") ||
     user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL") ||
     user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_GEN")) {
    hasRightSet = true;
   }
  } catch (URISyntaxException e) {
   logger.error("Error authorizing Tasks", e);
  }
  return hasRightSet;
 }
}
