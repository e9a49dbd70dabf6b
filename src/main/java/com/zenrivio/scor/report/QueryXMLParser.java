package com.zenrivio.scor.report;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryXMLParser {

	/**
	 * This method parses the passed query.xml, extract the corresponding details and return back
	 * as a map of QueryAttrVO keyed by unique key
	 */
	public static Map<String,QueryAttrVO> parse(String uri) throws ParserConfigurationException, SAXException, IOException {

		// Maps each query's uniqueKey to its attributes; a repeated key replaces the earlier
		// query.
		Map<String,QueryAttrVO> queryMap = new HashMap<String,QueryAttrVO>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = null;
		db = dbf.newDocumentBuilder();
		Document doc = db.parse(uri);

		//parse the target elements
		NodeList targetList = doc.getElementsByTagName("target");
		// Holds the last target checked; if no target is named queryList, the last target in the
		// document is used.
		Element targetElement = null;
		//find the target whose name is queryList
		for(int i=0;targetList != null && i<targetList.getLength();i++){
			targetElement = (Element)targetList.item(i);
			String targetName = targetElement.getAttribute("name");
			// The name is matched without regard to case.
			if("queryList".equalsIgnoreCase(targetName)){
				break;
			}
		}
		//get the query elements
		NodeList queryNodeList = null;
		if(null != targetElement)
			queryNodeList=targetElement.getElementsByTagName("query");

		//parse the query elements
		for(int i=0; queryNodeList != null && i<queryNodeList.getLength(); i++){
			Element queryElement = (Element)queryNodeList.item(i);
			//parse the property elements inside the query element
			NodeList propertyNodeList = queryElement.getElementsByTagName("property");
			QueryAttrVO queryAttrVO = new QueryAttrVO();
			// set the query properties into the QueryAttrVO
			for(int j=0; propertyNodeList != null && j<propertyNodeList.getLength(); j++){
				Element propertyElement = (Element)propertyNodeList.item(j);
				String string = propertyElement.getAttribute("name");
				// Reads only the first child node; an empty property element throws
				// NullPointerException.
				String propertyAttr = propertyElement.getChildNodes().item(0).getNodeValue();

				if("uniqueKey".equalsIgnoreCase(string)){
					queryAttrVO.setUniqueKey(propertyAttr);
					// The object is stored as soon as its key is read, so properties after it
					// still fill the same object. A query without uniqueKey is never stored.
					queryMap.put(propertyAttr, queryAttrVO);
				}else if("target".equalsIgnoreCase(string)){
					queryAttrVO.setTarget(propertyAttr);
				}else if("tableURI".equalsIgnoreCase(string)){
					queryAttrVO.setTableURI(propertyAttr);
				}else if("conditionURI".equalsIgnoreCase(string)){
					queryAttrVO.setConditionURI(propertyAttr);
				}else if("summaryURI".equalsIgnoreCase(string)){
					queryAttrVO.setSummaryURI(propertyAttr);
				}
			}			
		}
		return queryMap;
	}

}
