package com.zenrivio.scor.cpe.manager;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the parts of a cpe-item element of a CPE dictionary: attributes, titles, notes,
 * references and the check.
 */
public class CpeXmlUtils {

    /**
     * Searches every descendant in document order, not only direct children as the other readers
     * here do. getElementsByTagName returns only element nodes, so the cast holds.
     */
    public List<Element> findAllElementsByTagName(Element element, String tagName) {
        List<Element> found = new ArrayList<Element>();
        // The matches are copied into a new list, so the caller's list does not follow later
        // changes to the document.
        NodeList nodes = element.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add((Element) nodes.item(i));
        }
        return found;
    }

    /**
     * @return true only for the attribute value "true" (any case)
     */
    public boolean getBooleanAttributeValue(Element element, String attribute) {
        return Boolean.parseBoolean(element.getAttribute(attribute));
    }

    /**
     * @return the ISO date-time of the attribute, or null when it is missing
     */
    public Instant getInstantAttributeValue(Element element, String attribute) {
        String value = element.getAttribute(attribute);
        // DOM getAttribute returns "" for an absent attribute, so a missing value and an empty one
        // both give null.
        if (value.isEmpty()) {
            return null;
        }
        // The value must carry an offset or "Z"; one without an offset throws
        // DateTimeParseException.
        return Instant.from(OffsetDateTime.parse(value));
    }

    /**
     * @return the titles by language
     */
    public HashMap<String, String> getTitlesFromElement(Element element, String tagName, String languageAttribute) {
        HashMap<String, String> titles = new HashMap<String, String>();
        // Only direct children count. A later title with the same language replaces an earlier
        // one, and a title without the language attribute is stored under "".
        for (Element title : childElements(element, tagName)) {
            titles.put(title.getAttribute(languageAttribute), title.getTextContent().trim());
        }
        return titles;
    }

    /**
     * @return the text of the first check, or "" when there is none
     */
    public String getCheckFromElement(Element element, String tagName) {
        List<Element> checks = childElements(element, tagName);
        // Only the first direct child is read; any further checks are ignored.
        return checks.isEmpty() ? "" : checks.get(0).getTextContent().trim();
    }

    /**
     * @return the named attributes of the first check, by attribute name
     */
    public HashMap<String, String> getCheckAttributesFromElement(Element element, String tagName,
            String... attributes) {
        HashMap<String, String> values = new HashMap<String, String>();
        List<Element> checks = childElements(element, tagName);
        // With no check the map is empty. With a check, an attribute it lacks maps to "" rather
        // than being left out.
        if (!checks.isEmpty()) {
            for (String attribute : attributes) {
                values.put(attribute, checks.get(0).getAttribute(attribute));
            }
        }
        return values;
    }

    /**
     * @return the notes by language; the notes of one language are joined by line breaks
     */
    public HashMap<String, String> getNotesFromElement(Element element, String notesTag, String languageAttribute,
            String noteTag) {
        HashMap<String, String> notes = new HashMap<String, String>();
        for (Element notesElement : childElements(element, notesTag)) {
            StringBuilder text = new StringBuilder();
            for (Element note : childElements(notesElement, noteTag)) {
                // The line break goes only between notes, so there is none at either end; a notes
                // element with no note gives "".
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(note.getTextContent().trim());
            }
            // Several notes elements with the same language: the last one wins.
            notes.put(notesElement.getAttribute(languageAttribute), text.toString());
        }
        return notes;
    }

    /**
     * @return the attribute of the first element with that name, or "" when there is none
     */
    public String getAtributeFromElement(Element element, String tagName, String attribute) {
        // Unlike the other readers, this one looks at all descendants, so a nested element can be
        // the one found.
        NodeList nodes = element.getElementsByTagName(tagName);
        return nodes.getLength() == 0 ? "" : ((Element) nodes.item(0)).getAttribute(attribute);
    }

    /**
     * @return the references' texts by link
     */
    public HashMap<String, String> getReferencesfromElement(Element element, String referencesTag,
            String referenceTag, String linkAttribute) {
        HashMap<String, String> references = new HashMap<String, String>();
        for (Element referencesElement : childElements(element, referencesTag)) {
            for (Element reference : childElements(referencesElement, referenceTag)) {
                // Two references with the same link: the later text wins.
                references.put(reference.getAttribute(linkAttribute), reference.getTextContent().trim());
            }
        }
        return references;
    }

    /**
     * Matches direct children only, by node name including any prefix; text and comment nodes are
     * skipped.
     */
    private static List<Element> childElements(Element element, String tagName) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
                children.add((Element) child);
            }
        }
        return children;
    }
}
