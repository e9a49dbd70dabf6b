/*
 * Serializes rule groups, and optionally registered directory servers, into one XML document
 * written to a stream. Each writeXml call builds a fresh DOM document into the shared xmldoc
 * field. The get*Element helpers then create every element from that document and nest them, and
 * transformSourceToResult writes the finished tree to the stream. The result is a Rule-Groups root
 * holding one Rule-Group per group, one Rule per map entry inside it and one Content per rule,
 * optionally followed by an Active-Directories element.
 */
package com.zenrivio.scor.rulegroup.util;

import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RuleGroupXmlWriter {
	
	/**
	 * Holds the document under construction. The helpers create elements from it, so writeXml must
	 * assign it before any helper runs, and each call replaces the previous document.
	 */
	private Document xmldoc = null;
	
	public void writeXml(List<RuleGroup> groups, OutputStream os)
			throws Exception {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		DocumentBuilder db = dbf.newDocumentBuilder();

		// Must come before getGroupsElement, since elements can only be created from, and appended
		// within, the document that owns them.
		xmldoc = db.newDocument();

		Element groupsElem = getGroupsElement(groups);

		// groups the root
		xmldoc.appendChild(groupsElem);

		transformSourceToResult(os);

	}

	/**
	 * Unlike groups, regServerList must not be null, because getActiveDirectoriesElement iterates
	 * it directly; an empty list still yields an empty Active-Directories element.
	 */
	public void writeXml(List<RuleGroup> groups, List<RegisteredServer> regServerList , OutputStream os ) throws Exception 
	{

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		DocumentBuilder db = dbf.newDocumentBuilder();

		xmldoc = db.newDocument();
		
		Element groupsElem = getGroupsElement(groups);
		
		Element activeDirectoryElem = getActiveDirectoriesElement(regServerList);
		
		// The directory element is placed after all the Rule-Group children of the root.
		groupsElem.appendChild(activeDirectoryElem);

        // groups the root
		xmldoc.appendChild(groupsElem);
		
		transformSourceToResult(os);
		
	} 
	
	private void transformSourceToResult(OutputStream os) throws Exception {

		TransformerFactory tFactory = TransformerFactory.newInstance();

		Transformer transformer = tFactory.newTransformer();

		DOMSource source = new DOMSource(xmldoc);

		StreamResult result = new StreamResult(os);

		// An identity transform with default output properties copies the DOM tree unchanged into
		// the stream.
		transformer.transform(source, result);

	}

	private Element getGroupsElement(List<RuleGroup> groups)
	{
		Element groupsElem = xmldoc.createElement("Rule-Groups");

		// A null group list is treated as empty, which gives a bare Rule-Groups root.
		for (int i = 0; groups != null && i < groups.size(); i++) {

			Element group = getRuleGroupElement(groups.get(i));

			groupsElem.appendChild(group);

		}
		
		return groupsElem;
	}
	
	/**
	 * Calling this function will return the multiple nodes regarding RegisteredServer elements.
	 * 
	 * @param regServerList
	 * 			{@link List<RegisteredServer>} object for which need to generate the one or, multiple nodes.
	 * 
	 * @return	{@link Element} instance with one or, multiple nodes of active directory.
	 */
	private Element getActiveDirectoriesElement(List<RegisteredServer> regServerList) 
	{
		Element aDirectoryElem = xmldoc.createElement("Active-Directories");
		
		for(RegisteredServer registeredServer : regServerList)
		{
			Element aDConfigElem = xmldoc.createElement("ADConfig");
			
			OrionURI uri = registeredServer.getURI();
			
			Map<String, String> params = uri.getParams(); 
			
			aDConfigElem.setAttribute("activeDirectoryId", String.valueOf(registeredServer.getId()));
			// serverName and domainName come from the server URI's parameters, whereas the id and
			// type come from the server object itself.
			aDConfigElem.setAttribute("serverName", params.get("serverName"));
			aDConfigElem.setAttribute("domainName", params.get("domainName"));
			aDConfigElem.setAttribute("domainType", registeredServer.getType());
			
			//combined one or, two params into single node
			aDirectoryElem.appendChild(aDConfigElem);
		}
		
		return aDirectoryElem;
	}
	
	private Element getRuleGroupElement(RuleGroup group) {
		
		Element ruleGroupEle = xmldoc.createElement("Rule-Group");
		ruleGroupEle.setAttribute("name", group.getGroupName());
		ruleGroupEle.setAttribute("type", group.getType());
		ruleGroupEle.setAttribute("platform", group.getPlatform());
		ruleGroupEle.setAttribute("is-read-only", group.getReadOnly());

		
		// Each map entry becomes one Rule element; the integer key only groups the rules and is
		// never written. For an entry 7 mapped to two rules, the output is one Rule with two
		// Content children. Rule order follows the map's iteration order.
		Set<Map.Entry<Integer,List<RuleGroupRule>>> rulesVsIdSet = group.getRulesAsMapByRuleId().entrySet();
		Iterator<Map.Entry<Integer, List<RuleGroupRule>>> itr = rulesVsIdSet.iterator();
		while(itr.hasNext()){
			List<RuleGroupRule> sortedRules = itr.next().getValue();
			
			
		Element ruleEle = getRuleElement(sortedRules);

		ruleGroupEle.appendChild(ruleEle);
		}
			
		return ruleGroupEle;
	}
	
	private Element getRuleElement(List<RuleGroupRule> sortedRules){

		Element ruleEle = xmldoc.createElement("Rule");
		
		// Content children keep the order of the list.
		for (int i = 0; i < sortedRules.size(); i++) {

			RuleGroupRule ruleContent = sortedRules.get(i);

			Element contentEle = xmldoc.createElement("Content");

			contentEle.setAttribute("name", ruleContent.getName());
			contentEle.setAttribute("value", ruleContent.getValue());
			
			ruleEle.appendChild(contentEle);
			
		}
		
		return ruleEle;
	}

}
