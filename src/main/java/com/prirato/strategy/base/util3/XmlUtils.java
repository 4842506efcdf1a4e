/*
 * Reads values out of a DOM tree. Document-wide lookups take every element with a tag name in
 * document order, filter each through matchesAttribute, and pass it to a NodeConverter. They keep
 * either all non-null results or only the first one. Child lookups apply the same filter to direct
 * children only. The text helpers plug in a converter that returns the trimmed value of an
 * element's first child.
 */
package com.prirato.strategy.base.util3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

    /**
     * Maps a matched node to a result; returning null makes the search skip that node.
     */
    public static interface NodeConverter<T> {
        T convert(Node node);
    }

    /**
     * Returns the raw attribute value, or null when the node, the name or the attribute is
     * missing.
     */
    public static String getAttribute(Node node, String attrName) {
        String value = null;
        if (node != null && attrName != null) {
            final Node item = node.getAttributes().getNamedItem(attrName);
            if (item != null) {
                String nodeValue = item.getNodeValue();
                value = nodeValue;
            }
        }
        return value;
    }

    public static Node getChild(Node node, String childName) {
        return findFirstChild(node, childName, (String) null, (List<String>) null);
    }

    /**
     * The second argument is used as the child element name, not as an attribute name, and no
     * attribute filter is applied.
     */
    public static List<Node> getChildren(Node node, String attrName) {
        return findChildren(node, attrName, (String) null, (List<String>) null);
    }

    public static Integer getIntAttribute(Node node, String attrName) {
        if (node != null && attrName != null) {
            try {
                // A missing attribute yields null, which Integer.parseInt rejects with
                // NumberFormatException. Missing and non-numeric values therefore both return
                // null, while "42" returns 42.
                final String attribute = getAttribute(node, attrName);
                return Integer.parseInt(attribute);
            } catch (NumberFormatException exceptionIgnored) {
            }
        }
        return (Integer) null;
    }

    public static String getNodeText(Node node) {
        // Only the first child is read. For <a> x </a> the result is "x", but if the first child
        // is an element its node value is null, so the result is null.
        if (node != null && node.getFirstChild() != null) {
            String nodeValue = node.getFirstChild().getNodeValue();
            return nodeValue != null ? nodeValue.trim() : null;
        }
        return null;
    }

    public static String getTextByAttr(Document doc, String tagName, String attrName, String attrValue) {
        // Passes over matches whose text is null, so the first matching element that has a text
        // first child wins.
        return findFirstValue(doc, tagName, attrName, attrValue, new NodeConverter<String>() {
            public String getText(Node node) {
                return XmlUtils.getNodeText(node);
            }

            @Override
            public String convert(Node node) {
                return getText(node);
            }

        });
    }

    public static String getTextByTag(Document doc, String tagName) {
        return getTextByAttr(doc, tagName, (String) null, (String) null);
    }

    public static List<String> getTextsByTag(Document doc, String tagName) {
        return getTextsByAttr(doc, tagName, (String) null, (String) null);
    }

    public static List<String> getTextsByAttr(Document doc, String tagName, String attrName, String attrValue) {
        return findAllValues(doc, tagName, attrName, attrValue, new NodeConverter<String>() {
            public String getText(Node node) {
                return XmlUtils.getNodeText(node);
            }

            @Override
            public String convert(Node node) {
                return getText(node);
            }

        });
    }

    public static <T> List<T> findAllValues(Document doc, String tagName, String attrName, String attrValue, NodeConverter<T> converter) {
        final List<T> result = new ArrayList<T>();
        if (doc == null) {
            return result;
        }
        final NodeList list = doc.getElementsByTagName(tagName);
        if (list == null) {
            return result;
        }
        // A single accepted value is wrapped in a list for matchesAttribute. When attrValue is
        // null, every node with the tag passes even if attrName is set.
        final List<String> values = (attrValue == null) ? null : Arrays.asList(attrValue);
        for (int i = 0; i < list.getLength(); i++) {
            final Node node = list.item(i);
            if (node == null || !matchesAttribute(node, attrName, values)) {
                continue;
            }
            // Nodes that convert to null are dropped, so the list can be shorter than the number
            // of matches. A null doc gives an empty list rather than null.
            final T converted = converter.convert(node);
            if (converted != null) {
                result.add(converted);
            }
        }
        return result;
    }

    public static <T> T findFirstValue(Document doc, String tagName, String attrName, String attrValue, NodeConverter<T> converter) {
        if (doc == null) {
            return null;
        }
        final NodeList list = doc.getElementsByTagName(tagName);
        if (list == null) {
            return null;
        }
        final List<String> values = (attrValue == null) ? null : Arrays.asList(attrValue);
        for (int i = 0; i < list.getLength(); i++) {
            final Node node = list.item(i);
            if (node == null || !matchesAttribute(node, attrName, values)) {
                continue;
            }
            final T converted = converter.convert(node);
            if (converted != null) {
                return converted;
            }
        }
        return null;
    }

    // Without an attribute name or accepted values every node matches.
    public static boolean matchesAttribute(Node node, String attrName, List<String> attrValues) {
        if (attrName == null || attrValues == null) {
            return true;
        }
        // A node without the named attribute never matches. List.contains compares with equals, so
        // values must match exactly, case included.
        final NamedNodeMap map = node.getAttributes();
        if (map != null) {
            final Node item = map.getNamedItem(attrName);
            if (item != null) {
                return attrValues.contains(item.getNodeValue());
            }
        }
        return false;
    }

    public static Node findFirstChild(Node node, String childName, String attrName, List<String> attrValues) {
        if (node == null || childName == null) {
            return null;
        }
        final List<Node> children = findChildren(node, childName, attrName, attrValues);
        if (children != null && !children.isEmpty()) {
            return children.get(0);
        }
        return null;
    }

    public static List<Node> findChildren(Node node, String childName, String attrName, List<String> attrValues) {
        if (node == null || childName == null) {
            return null;
        }
        List<Node> result = new ArrayList<>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Names are compared with equals on getNodeName, so a prefixed name such as ns:item
            // must be given with its prefix. Only direct children are checked, not deeper
            // descendants.
            if (child.getNodeName().equals(childName) && matchesAttribute(child, attrName, attrValues)) {
                result.add(child);
            }
        }
        return result;
    }
}
