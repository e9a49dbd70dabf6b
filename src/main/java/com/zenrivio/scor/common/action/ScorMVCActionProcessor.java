package com.zenrivio.scor.common.action;

import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.framework.ScorAction;
import com.zenrivio.scor.common.action.framework.ScorActionSet;
import com.zenrivio.scor.common.action.framework.ScorMVCActionConfiguration;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Turns an XML action map into a ScorMVCActionConfiguration using Commons Digester rules.
 */
public final class ScorMVCActionProcessor {

  private static ScorMVCActionProcessor mvcActionProcessor = null;

  private ScorMVCActionProcessor() {

  }

  /**
   * Lazily created under the class lock, so concurrent first calls still share one instance.
   */
  public static synchronized ScorMVCActionProcessor singleton() {
    if (mvcActionProcessor == null) {
      mvcActionProcessor = new ScorMVCActionProcessor();
    }
    return mvcActionProcessor;
  }

  /**
   * Loads the named action map file from the class path and converts it into a ScorMVCActionConfiguration instance
   * 
   * @param actionMapFilename
   * @return ScorMVCActionConfiguration instance, or null if the file is not found
   * @throws IOException
   * @throws SAXException
   */
  public ScorMVCActionConfiguration loadMVCActions(String actionMapFilename) throws IOException,
                                                                            SAXException {
    URL url = getClass().getClassLoader().getResource(actionMapFilename);
    // A missing classpath resource returns null rather than throwing, so callers must check for
    // it.
    if (url == null) {
      return null;
    }
    return loadMVCActions(url);
  }

  /**
   * @param url
   * @return ScorMVCActionConfiguration
   * @throws IOException
   * @throws SAXException
   */
  @SuppressFBWarnings("DM_DEFAULT_ENCODING")
  public ScorMVCActionConfiguration loadMVCActions(URL url) throws IOException, SAXException {
    Reader r = null;
    try {
      // Decodes with the platform default charset; the reader is closed in finally whether parsing
      // succeeds or fails.
      r = new InputStreamReader(url.openStream());
      return loadMVCActions(r);
    } finally {
      ScorUtilities.closeReader(r);
    }
  }

  /**
   * @param reader
   * @return ScorMVCActionConfiguration
   * @throws IOException
   * @throws SAXException
   */
  public ScorMVCActionConfiguration loadMVCActions(Reader reader) throws IOException, SAXException {

    Digester dig = new Digester();
    // turn on the context class loader
    dig.setUseContextClassLoader(true);

    // The root element name; every rule path below is built from it, e.g.
    // "mvc-action-config/action-set/action".
    String actionMap = "mvc-action-config";

    dig.addObjectCreate(actionMap, ScorMVCActionConfiguration.class);

    // read the version and store as an automatic property
    dig.addCallMethod(actionMap, "setVersion", 1, new Class[] { Double.class });
    dig.addCallParam(actionMap, 0, "version");

    String actionSet = actionMap + "/action-set";
    dig.addObjectCreate(actionSet, ScorActionSet.class);
    // call "addActionSet(ScorActionSet)" on the parent of the actionset
    dig.addSetNext(actionSet, "addActionSet");
    // store the class as an automatic property for objects of this type
    dig.addCallMethod(actionSet, "setClassName", 1);
    dig.addCallParam(actionSet, 0, "class");
    dig.addCallMethod(actionSet, "setBeanId", 1);
    dig.addCallParam(actionSet, 0, "bean");

    String action = actionSet + "/action";
    dig.addObjectCreate(action, ScorAction.class);
    dig.addSetNext(action, "addAction");
    dig.addCallMethod(action, "setName", 1);
    dig.addCallParam(action, 0, "name");
    dig.addCallMethod(action, "setExecuteMethod", 1);
    dig.addCallParam(action, 0, "execute");
    dig.addCallMethod(action, "setValidateMethod", 1);
    dig.addCallParam(action, 0, "validate");
    dig.addCallMethod(action, "setPermission", 1);
    dig.addCallParam(action, 0, "permission");
    dig.addCallMethod(action, "setAuthMethod", 1);
    dig.addCallParam(action, 0, "authorize");
    // Each action attribute maps to one single-argument setter; an absent attribute leaves that
    // setter's value unset.
    dig.addCallMethod(action, "setCheckSecurityToken", 1);
    dig.addCallParam(action, 0, "checkSecurityToken");
    ScorMVCActionConfiguration am = (ScorMVCActionConfiguration) dig.parse(reader);
    // An empty or non-matching document yields no root object, which is reported as an
    // IOException.
    if (am == null) {
      throw new IOException("Digester is unable to create MVCActionConfiguration");
    }
    return am;
  }
}
