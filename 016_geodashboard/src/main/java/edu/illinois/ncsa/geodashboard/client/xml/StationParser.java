/*
 * Turns a feed XML document into Station objects, one per item element, in document order. Each
 * item's title, unformattedTitle, CDATA description, geo point and thumbnail are read through
 * small helpers that return an empty string for a missing node, child or attribute, so absent text
 * fields become empty rather than null. The thumbnail becomes a map Icon anchored at its own
 * midpoint.
 */
package edu.illinois.ncsa.geodashboard.client.xml;

import com.google.gwt.core.client.GWT;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.geom.Point;
import com.google.gwt.maps.client.geom.Size;
import com.google.gwt.maps.client.overlay.Icon;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

import edu.illinois.ncsa.geodashboard.client.model.Station;
import edu.illinois.ncsa.geodashboard.client.model.impl.StationImpl;

import java.util.ArrayList;
import java.util.List;

public class StationParser {
    public static List<Station> parse(Document doc) {

        ArrayList<Station> stations = new ArrayList<Station>();
        NodeList items = doc.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Station station = new StationImpl();
            Element item = (Element) items.item(i);

            Node n = item.getElementsByTagName("title").item(0);
            station.setTitle(getText(n));

            n = getElement(item, "dse", "unformattedTitle");
            station.setUnformattedTitle(getText(n));

            n = item.getElementsByTagName("description").item(0);
            station.setDescription(getCDATA(n));

            Element pointN = (Element) getElement(item, "geo", "Point");
            Node lat = getElement(pointN, "geo", "lat");
            Node lon = getElement(pointN, "geo", "lon");
            // Double.valueOf throws NumberFormatException on the empty string that getText returns
            // for a missing coordinate, and that exception ends the whole parse rather than
            // skipping the item.
            LatLng location = LatLng.newInstance(Double.valueOf(getText(lat)), Double.valueOf(getText(lon)));
            station.setLocation(location);

            n = getElement(item, "media", "thumbnail");
            String url = getAttribute(n, "url");
            int height = Integer.valueOf(getAttribute(n, "height"));
            int width = Integer.valueOf(getAttribute(n, "width"));

            // The url is resolved against the module base URL; for example, width 21 and height 30
            // give an anchor of (10, 15) by integer division.
            Icon icon = Icon.newInstance(GWT.getModuleBaseURL() + url);
            icon.setIconSize(Size.newInstance(width, height));
            icon.setIconAnchor(Point.newInstance(width / 2, height / 2));
            station.setIcon(icon);

            stations.add(station);
        }
        return stations;
    }

    /**
     * The first element of that local name; browsers whose lookup matches only the qualified name
     * (such as Chromium) find it under the feed's prefix.
     */
    private static Node getElement(Element parent, String prefix, String localName) {
        Node n = parent.getElementsByTagName(localName).item(0);
        return n != null ? n : parent.getElementsByTagName(prefix + ":" + localName).item(0);
    }

    /**
     * A missing attribute yields an empty string, which Integer.valueOf in parse rejects with
     * NumberFormatException.
     */
    private static String getAttribute(Node n, String attr) {
        NamedNodeMap attrs = n.getAttributes();
        Node attribute = attrs.getNamedItem(attr);
        String attributeValue = "";
        if (attribute != null) {
            attributeValue = attribute.getNodeValue();
        }
        return attributeValue;
    }

    /**
     * Reads only the first child node and trims it, so text split over several child nodes returns
     * just its first part.
     */
    private static String getText(Node n) {
        if (n == null)
            return "";
        Node firstChild = n.getFirstChild();
        if (firstChild == null)
            return "";
        return firstChild.getNodeValue().trim();
    }

    /**
     * Returns the section untrimmed, and an empty string when the description's first child is
     * plain text rather than CDATA.
     */
    private static String getCDATA(Node n) {
        if (n == null)
            return "";
        Node firstChild = n.getFirstChild();
        if (firstChild == null || firstChild.getNodeType() != Node.CDATA_SECTION_NODE)
            return "";

        return firstChild.getNodeValue();
    }
}
