/*
 * Builds the table of MVC action factories during Spring initialization. After the bean factory
 * and configuration resource are injected, afterPropertiesSet parses the resource's XML through
 * ScorMVCActionProcessor. For each action set that names a bean, it creates one
 * ScorSpringMvcActionFactory per action, carrying the bean ID, method names, permission and
 * security-token flag. Each factory is stored by action name in a static map that getActionMap
 * exposes.
 */
package com.zenrivio.scor.common.action;

import com.zenrivio.orion.core.ui.MissingParameterException;
import com.zenrivio.scor.common.action.framework.ScorAction;
import com.zenrivio.scor.common.action.framework.ScorActionSet;
import com.zenrivio.scor.common.action.framework.ScorMVCActionConfiguration;
import com.zenrivio.scor.common.action.framework.ScorMvcActionFactory;
import com.zenrivio.scor.common.action.framework.ScorSpringMvcActionFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

public class ScorMVCActionConfig implements InitializingBean, BeanFactoryAware {

  private static final Logger logger = Logger.getLogger(ScorMVCActionConfig.class);

  /**
   * Servlet context attribute.
   */
  public static final String ACTIONS_ATTR = "scor.mvc.actions";

  private Resource resource = null;

  private BeanFactory beanFactory;

  /**
   * Static, so all instances fill and share one map. An action name seen twice keeps the factory
   * created last.
   */
  private static final Map<String, ScorMvcActionFactory> actions = new HashMap<String, ScorMvcActionFactory>();

  public void afterPropertiesSet() throws Exception {
    // Checked before parsing, so a missing configuration makes bean initialization fail rather
    // than leaving the map empty.
    if (resource == null) {
      throw new MissingParameterException("No Resource set for MVCActionConfig!");
    }

    logger.info("Initializing MVCActionConfig.");
    ScorMVCActionConfiguration mvcActions = ScorMVCActionProcessor.singleton().loadMVCActions(resource.getURL());
    for (ScorActionSet set : mvcActions.getActionSets()) {
      // Action sets without a bean attribute are skipped, so their actions get no factory.
      if (set.getBeanId() != null) {
        @SuppressWarnings("unchecked")
        Class c = beanFactory.getType(set.getBeanId());
        // getType returns null for an unknown bean ID, so a mistyped bean attribute stops
        // initialization here.
        if (c == null) {
          throw new IllegalArgumentException("MVC action referenced invalid bean ID:" + set.getBeanId());
        }
        for (ScorAction action : set.getActions()) {
          ScorMvcActionFactory factory = new ScorSpringMvcActionFactory(action.getName(), c, beanFactory, set
                                                                            .getBeanId(), action
                                                                            .getValidateMethod(), action
                                                                            .getExecuteMethod(), action
                                                                            .getAuthMethod(), action.getPermission(),
                                                                        action.isCheckSecurityToken());
          actions.put(factory.getName(), factory);
        }
      }
    }

    logger.info("Initialization of MVCActionConfig completed.");
  }

  /**
   * Used by Spring to inject the configuration file.
   * 
   * @param r
   */
  public void setConfiguration(Resource r) {
    resource = r;
  }

  public void setBeanFactory(final BeanFactory beanFactory) throws BeansException {
    this.beanFactory = beanFactory;
  }

  /**
   * Returns the resolved MVC Actions.
   * 
   * @return map of action name to action factory
   */
  public static Map<String, ScorMvcActionFactory> getActionMap() {
    return actions;
  }

}
