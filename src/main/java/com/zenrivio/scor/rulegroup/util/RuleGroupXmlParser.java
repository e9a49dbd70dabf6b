package com.zenrivio.scor.rulegroup.util;

import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads the rule groups back from the XML that {@link RuleGroupXmlWriter} writes: a Rule-Groups
 * root holding Rule-Group elements (name, type, platform, is-read-only), each with Rule elements
 * made of Content name/value pairs, and an optional Active-Directories element of ADConfig entries.
 */
public class RuleGroupXmlParser {

    private static final String GROUPS_ELEMENT = "Rule-Groups";

    /**
     * Parses the stream and checks that its root is a Rule-Groups element. A stream that is not
     * well-formed XML, or another kind of document, throws SAXParseException.
     */
    public Document buildAndValidateDom(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse(is);
        // Only the root's tag name is checked; what lies below the root is not validated here.
        if (!GROUPS_ELEMENT.equals(dom.getDocumentElement().getTagName())) {
            throw new SAXParseException("Root element is " + dom.getDocumentElement().getTagName() + ", not " + GROUPS_ELEMENT, null);
        }
        return dom;
    }

    /**
     * The rule groups of the document, in document order. The rules of a group are numbered
     * 1, 2, ... in the order of its Rule elements; all Content pairs of one Rule share its id.
     */
    public List<RuleGroup> parse(Document dom) {
        List<RuleGroup> groups = new ArrayList<RuleGroup>();
        // getElementsByTagName searches all descendants, so Rule-Group elements nested at any
        // depth under the root are read too.
        NodeList groupNodes = dom.getDocumentElement().getElementsByTagName("Rule-Group");
        for (int i = 0; i < groupNodes.getLength(); i++) {
            Element groupEle = (Element) groupNodes.item(i);
            // DOM gives "" for a missing attribute, so a group without a name, platform, type or
            // is-read-only gets empty strings, never null.
            RuleGroup group = new RuleGroup(groupEle.getAttribute("name"), groupEle.getAttribute("platform"),
                    groupEle.getAttribute("type"), groupEle.getAttribute("is-read-only"));
            List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
            // Also searches at any depth, so the Rule elements of a nested Rule-Group would be
            // counted in this group as well.
            NodeList ruleNodes = groupEle.getElementsByTagName("Rule");
            for (int j = 0; j < ruleNodes.getLength(); j++) {
                NodeList contentNodes = ((Element) ruleNodes.item(j)).getElementsByTagName("Content");
                for (int k = 0; k < contentNodes.getLength(); k++) {
                    Element contentEle = (Element) contentNodes.item(k);
                    RuleGroupRule rule = new RuleGroupRule();
                    // Ids restart at 1 in each group and follow the position of the Rule element:
                    // a Rule with no Content pairs still uses up its number. Example: Rules with
                    // 2, 0 and 1 pairs give rows with ids 1, 1, 3.
                    rule.setRuleId(j + 1);
                    rule.setName(contentEle.getAttribute("name"));
                    rule.setValue(contentEle.getAttribute("value"));
                    rules.add(rule);
                }
            }
            group.setRules(rules);
            groups.add(group);
        }
        return groups;
    }

    /**
     * The exported directory servers by their id in the exporting server, each as the key that
     * registered servers are matched by: "serverName=..." or, without a server name,
     * "domainName=...". Null when the document has no Active-Directories element (an export of an
     * older version).
     */
    public Map<Integer, String> parseForAD(Document dom) {
        // Only the first Active-Directories element is read.
        NodeList adNodes = dom.getDocumentElement().getElementsByTagName("Active-Directories");
        if (adNodes.getLength() == 0) {
            return null;
        }
        Map<Integer, String> adMap = new HashMap<Integer, String>();
        NodeList configNodes = ((Element) adNodes.item(0)).getElementsByTagName("ADConfig");
        for (int i = 0; i < configNodes.getLength(); i++) {
            Element configEle = (Element) configNodes.item(i);
            String serverName = configEle.getAttribute("serverName");
            // The server name is preferred; a missing serverName reads as "", which falls back to
            // the domain name.
            String config = serverName.isEmpty() ? "domainName=" + configEle.getAttribute("domainName")
                    : "serverName=" + serverName;
            // A missing or non-numeric activeDirectoryId throws NumberFormatException; for a
            // repeated id the later entry replaces the earlier.
            adMap.put(Integer.valueOf(configEle.getAttribute("activeDirectoryId")), config);
        }
        return adMap;
    }
}
