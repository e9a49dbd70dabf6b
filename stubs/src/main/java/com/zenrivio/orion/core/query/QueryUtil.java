package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.sexp.SerializationException;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.SexpSerializer;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpOr;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.ui.tags.html.GroupSelect;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.OptionGroup;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the host's query helpers, chiefly the conversions between conditions and the
 * condition XML of the filter editor:
 * <pre>
 * &lt;conditions&gt;
 *   &lt;condition grouping="or"&gt;&lt;prop-key&gt;TABLE.COLUMN&lt;/prop-key&gt;&lt;op-key&gt;eq&lt;/op-key&gt;
 *     &lt;value&gt;&lt;![CDATA[0]]&gt;&lt;/value&gt;&lt;value&gt;...&lt;/value&gt;&lt;/condition&gt;
 *   ...
 * &lt;/conditions&gt;
 * </pre>
 * Conditions are ANDed; the values of one condition are combined by its grouping ("or" or
 * "and"); a value of digits only is a number, any other a string; an operator with no value
 * (isBlank) has no value element.
 */
public final class QueryUtil {

    private QueryUtil() {
    }

    /** The condition XML as a where node ( where ( and ... ) ); no condition gives ( where ). */
    public static Sexp convertConditionXml(String conditionXml, SexpSerializer serializer, String prefix)
            throws SexpException {
        SexpWhere where = new SexpWhere();
        if (conditionXml == null || conditionXml.trim().isEmpty()) {
            return where;
        }
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = f.newDocumentBuilder().parse(new InputSource(new StringReader(conditionXml))).getDocumentElement();
        } catch (Exception e) {
            throw new SexpException("Bad condition XML: " + conditionXml, e);
        }
        SexpAnd and = new SexpAnd();
        NodeList conditions = root.getElementsByTagName("condition");
        for (int i = 0; i < conditions.getLength(); i++) {
            Element c = (Element) conditions.item(i);
            String prop = text(c, "prop-key");
            String op = text(c, "op-key");
            if (prop == null || op == null) {
                throw new SexpException("Condition without prop-key or op-key in: " + conditionXml);
            }
            List<Sexp> values = new ArrayList<>();
            NodeList vs = c.getElementsByTagName("value");
            for (int v = 0; v < vs.getLength(); v++) {
                values.add(value(vs.item(v).getTextContent()));
            }
            and.addChild(condition(op, prop, values, "and".equalsIgnoreCase(c.getAttribute("grouping"))));
        }
        if (!and.children().isEmpty()) {
            where.addChild(and);
        }
        return where;
    }

    private static Sexp condition(String op, String prop, List<Sexp> values, boolean andGrouping)
            throws SexpException {
        SexpSerializer serializer = new SexpSerializer();
        if (values.size() <= 1 || "in".equalsIgnoreCase(op)) {
            return node(serializer, op, prop, values);
        }
        SexpList group = andGrouping ? new SexpAnd() : new SexpOr();
        for (Sexp v : values) {
            List<Sexp> one = new ArrayList<>();
            one.add(v);
            group.addChild(node(serializer, op, prop, one));
        }
        return group;
    }

    private static Sexp node(SexpSerializer serializer, String op, String prop, List<Sexp> values)
            throws SexpException {
        StringBuffer text = new StringBuffer("( ").append(op).append(' ').append(prop);
        for (Sexp v : values) {
            text.append(' ');
            v.write(text);
        }
        return serializer.deserialize(text.append(" )").toString());
    }

    private static Sexp value(String text) {
        String t = text == null ? "" : text;
        return t.trim().matches("-?\\d{1,18}") ? new SexpLong(Long.parseLong(t.trim())) : new SexpString(t);
    }

    private static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    /** The condition XML of an expression text such as "( where ( and ( eq T.C 1 ) ) )". */
    public static String convertSexpToClientXml(String sexpText, String prefix) throws SerializationException {
        Sexp sexp;
        try {
            sexp = new SexpSerializer().deserialize(sexpText);
        } catch (SexpException e) {
            throw new SerializationException("Bad expression: " + sexpText, e);
        }
        StringBuffer xml = new StringBuffer("<conditions>");
        while (sexp instanceof SexpWhere && sexp.children().size() == 1) {
            sexp = sexp.children().get(0);
        }
        if (sexp != null && !(sexp instanceof SexpWhere && sexp.children().isEmpty())) {
            SexpAnd and = sexp instanceof SexpAnd ? (SexpAnd) sexp : new SexpAnd(sexp);
            getXml(and, xml, null, prefix);
        }
        return xml.append("</conditions>").toString();
    }

    /** Appends one condition element per operand of the and (nested ands flattened). */
    public static void getXml(SexpAnd and, StringBuffer xml, TableRegistry registry, String prefix) {
        for (Sexp child : and.children()) {
            if (child == null) {
                continue;
            }
            if (child instanceof SexpAnd) {
                getXml((SexpAnd) child, xml, registry, prefix);
            } else if (child instanceof SexpOr && sameTest(child)) {
                List<Sexp> values = new ArrayList<>();
                for (Sexp c : child.children()) {
                    values.addAll(c.children().subList(1, c.children().size()));
                }
                Sexp first = child.children().get(0);
                appendCondition(xml, "or", first.type(), first.children().get(0), values);
            } else if (child.children().isEmpty()) {
                continue;
            } else {
                appendCondition(xml, "or", child.type(), child.children().get(0),
                        child.children().subList(1, child.children().size()));
            }
        }
    }

    private static boolean sameTest(Sexp or) {
        String type = null;
        Sexp prop = null;
        for (Sexp c : or.children()) {
            if (c == null || c.children().isEmpty() || !(c.children().get(0) instanceof SexpProp)) {
                return false;
            }
            if (type == null) {
                type = c.type();
                prop = c.children().get(0);
            } else if (!type.equals(c.type()) || !prop.equals(c.children().get(0))) {
                return false;
            }
        }
        return type != null;
    }

    private static void appendCondition(StringBuffer xml, String grouping, String op, Sexp prop, List<Sexp> values) {
        xml.append("<condition grouping=\"").append(grouping).append("\"><prop-key>");
        xml.append(escape(prop instanceof SexpProp ? ((SexpProp) prop).getPropName() : String.valueOf(prop)));
        xml.append("</prop-key><op-key>").append(escape(op)).append("</op-key>");
        for (Sexp v : values) {
            String s;
            if (v instanceof SexpString) {
                s = ((SexpString) v).getValue();
            } else if (v instanceof SexpLong) {
                s = Long.toString(((SexpLong) v).getValue());
            } else {
                s = String.valueOf(v);
            }
            xml.append("<value><![CDATA[").append(s.replace("]]>", "]]]]><![CDATA[>")).append("]]></value>");
        }
        xml.append("</condition>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A select list of the queries: one group headed {@code ownedHeader} with an option per query
     * (value: id, text: name); the first option is selected when {@code selectFirst}.
     */
    public static GroupSelect createGroupSelect(ArrayList<OrionQuery> queries, OrionUser user, String ownedHeader,
            String publicHeader, boolean selectFirst) {
        GroupSelect select = new GroupSelect();
        OptionGroup owned = new OptionGroup(ownedHeader);
        if (queries != null) {
            for (OrionQuery q : queries) {
                Option o = new Option(Integer.toString(q.getId()), q.getName());
                if (selectFirst && owned.getOptions().isEmpty()) {
                    o.setSelected(true);
                }
                owned.addOption(o);
            }
        }
        select.addOptionItem(owned);
        return select;
    }

}
