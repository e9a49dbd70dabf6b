/*
 * Ant task that reads an XML file of MVC action definitions and writes a second XML file in which
 * every action element points at one target bean and one target function. For each action element
 * it keeps the name and checkSecurityToken attributes, defaulting the latter to "false". The whole
 * output is built as text in memory and written in a single step. Ant must call the four setters
 * before execute, since the input path, output path, bean id and function name all come from them.
 * Any failure, from parsing through writing, is logged and rethrown as a ScorException.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateProxyMvcActions extends Task {

	private static final String PARAM_NAME = "name";
	private static final String CHECK_SECURITY_TOKEN = "checkSecurityToken";
	private static final String CHECK_SECURITY_TOKEN_FALSE = "false";
	private static final String TAG_ACTION = "action";
	private static final Logger logger = Logger.getLogger(CreateProxyMvcActions.class);

	private String mvcActionsFile;
	private String proxyMvcActionsFile;
	private String targetBeanId;
	private String targetFunction;

	public void execute() {
		logger.debug(
				"Creating proxy mvcactions with input: mvcActionsFile=" + mvcActionsFile + ",proxyMvcActionsFile="
						+ proxyMvcActionsFile + " ,targetBeanId=" + targetBeanId + " ,targetFunction=" + targetFunction);

		try {

			// creating proxy mvc action

			StringBuilder proxyMvcActionsContent = new StringBuilder();
			// Opens the output with the XML declaration, the root element and a single action-set
			// bound to targetBeanId; the matching closing tags are appended after the loop.
			proxyMvcActionsContent.append("<?xml version=\"1.0\"?>").append("\n<mvc-action-config version=\"1.0\">\n")
					.append("\t<action-set bean=\"" + targetBeanId + "\">");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder db = factory.newDocumentBuilder();

			Document doc = db.parse(new File(mvcActionsFile));
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches the whole tree, so action elements at any depth are
			// collected, in document order.
			NodeList nodeLst = doc.getElementsByTagName(TAG_ACTION);

			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node node = nodeLst.item(s);

				// The node type test guards the cast to Element below.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					String action = element.getAttribute(PARAM_NAME);

					String checkSecurityToken = element.getAttribute(CHECK_SECURITY_TOKEN);
					// The DOM getAttribute returns an empty string for an absent attribute, so a
					// missing value and an empty value are both written as
					// checkSecurityToken="false".
					if (CommonUtilities.isNullOrEmpty(checkSecurityToken)) {
						checkSecurityToken = CHECK_SECURITY_TOKEN_FALSE;
					}

					// Example: an input action named save with no token attribute becomes <action
					// name="save" execute="<targetFunction>" checkSecurityToken="false" />, each
					// on its own indented line.
					proxyMvcActionsContent.append(new StringBuilder().append("\n\t\t<action ").append(PARAM_NAME)
							.append("=\"").append(action).append("\" ").append("execute=\"").append(targetFunction)
							.append("\" ").append(CHECK_SECURITY_TOKEN).append("=\"").append(checkSecurityToken)
							.append("\" />").toString());
				}
			}

			proxyMvcActionsContent.append("\n\t</action-set>").append("\n</mvc-action-config>");

			writeToFile(proxyMvcActionsContent.toString(), proxyMvcActionsFile);

		} catch (Exception e) {
			logger.error("Failed while creating proxy mvc acions", e);
			throw new ScorException("Failed while creating proxy mvc acions", e);
		}
	}

	/**
	 * FileWriter uses the platform default encoding, and the annotation silences the
	 * static-analysis warning about that. The writer is closed in finally whether or not the write
	 * failed, and an IOException becomes a ScorException.
	 */
	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
	private void writeToFile(String data, String targetFile) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(targetFile);
			fw.write(data);
		} catch (IOException e) {
			logger.error("Unable to write to file " + targetFile);
			throw new ScorException("Unable to write to file " + targetFile, e);
		} finally {
			ScorUtilities.closeWriter(fw);
		}
	}

	public void setMvcActionsFile(String mvcActionsFile) {
		this.mvcActionsFile = mvcActionsFile;
	}

	public void setProxyMvcActionsFile(String proxyMvcActionsFile) {
		this.proxyMvcActionsFile = proxyMvcActionsFile;
	}

	public void setTargetBeanId(String targetBeanId) {
		this.targetBeanId = targetBeanId;
	}

	public void setTargetFunction(String targetFunction) {
		this.targetFunction = targetFunction;
	}

}
