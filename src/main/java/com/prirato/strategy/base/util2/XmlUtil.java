/*
 * DOM helpers for walking XML: picking direct children by element name, optionally filtered by an
 * attribute value, reading attributes as strings or ints, and reading a node's first text child.
 * Lookups go one level deep and return null for a null node instead of throwing.
 * getChildNodesByName and getFirstChildNode are thin wrappers over filterChildNodes.
 */
package com.prirato.strategy.base.util2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtil
{
    public static List<Node> getChildNodesByName(Node node, String s) {
        return filterChildNodes(node, s, null, null);
    }

    /**
     * Searches only direct children. A child is kept when its node name equals s. If both an
     * attribute name s2 and a value list are given, the child's s2 attribute must also exist with
     * a value in the list. For example, s "item", s2 "kind" and list ["a"] keeps only item
     * children with kind="a". Passing only one of s2 or list disables the filter. No match gives
     * an empty list; only a null node or name gives null.
     */
    public static List<Node> filterChildNodes(final Node node, final String s, final String s2, final List<String> list) {
        if (node == null || s == null) {
            return null;
        }
        final ArrayList<Node> list2 = new ArrayList<Node>();
        final NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); ++i) {
            final Node item = childNodes.item(i);
            if (item.getNodeName().equals(s)) {
                boolean b = true;
                if (s2 != null && list != null) {
                    final NamedNodeMap attributes = item.getAttributes();
                    if (attributes != null) {
                        final Node namedItem = attributes.getNamedItem(s2);
                        if (namedItem == null || !list.contains(namedItem.getNodeValue())) {
                            b = false;
                        }
                    }
                    else {
                        b = false;
                    }
                }
                if (b) {
                    list2.add(item);
                }
            }
        }
        return list2;
    }

    /**
     * Returns null for a null node, a missing attribute (parseInt(null) throws
     * NumberFormatException, which is caught) or non-numeric text.
     */
    public static Integer getIntAttribute(final Node node, final String s) {
        if (node == null) {
            return null;
        }
        try {
            return Integer.parseInt(getAttribute(node, s));
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * The node must be an element, since only elements have an attribute map. A missing attribute
     * gives null.
     */
    public static String getAttribute(final Node node, final String s) {
        if (node == null || s == null) {
            return null;
        }
        final Node namedItem = node.getAttributes().getNamedItem(s);
        if (namedItem != null) {
            return namedItem.getNodeValue();
        }
        return null;
    }

    /**
     * Reads only the first child's value, trimmed, so "<a> 12 </a>" gives "12". If the first child
     * is an element, its value is null and the result is null. Any text after the first child is
     * ignored.
     */
    public static String getTextContent(final Node node) {
        String trim = null;
        read: {
            if (node == null || node.getFirstChild() == null) {
                break read;
            }
            final Node firstChild = node.getFirstChild();
            if (firstChild == null || firstChild.getNodeValue() == null) {
                return null;
            }
            trim = node.getFirstChild().getNodeValue().trim();
        }
        return trim;
    }

    /**
     * Returns the first direct child named s in document order, or null when there is none.
     */
    public static Node getFirstChildNode(final Node node, final String s) {
        if (node == null) {
            return null;
        }
        final List<Node> filterChildNodes = filterChildNodes(node, s, null, null);
        if (filterChildNodes != null && !filterChildNodes.isEmpty()) {
            return filterChildNodes.get(0);
        }
        return null;
    }
}
