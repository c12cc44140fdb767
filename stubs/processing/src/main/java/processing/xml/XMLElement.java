package processing.xml;

import processing.core.PApplet;
import processing.data.XML;

/**
 * Stand-in for Processing 1.x's XML reader, which no registry serves: the members the sketch
 * calls, over Processing 2's processing.data.XML. Names are matched as written in the file, prefix
 * included; a path such as "channel/item" goes down the tree.
 */
public class XMLElement {
    private final XML xml;

    /** Reads the file or URL, as the sketch's loadXML does. */
    public XMLElement(PApplet parent, String filename) {
        this(parent.loadXML(filename));
    }

    private XMLElement(XML xml) {
        this.xml = xml;
    }

    public XMLElement getChild(String path) {
        XML child = xml.getChild(path);
        return child == null ? null : new XMLElement(child);
    }

    public XMLElement[] getChildren(String path) {
        XML[] children = xml.getChildren(path);
        XMLElement[] elements = new XMLElement[children.length];
        for (int i = 0; i < children.length; i++) {
            elements[i] = new XMLElement(children[i]);
        }
        return elements;
    }

    public String getContent() {
        return xml.getContent();
    }

    public String getString(String name) {
        return xml.getString(name);
    }

    public float getFloat(String name) {
        return xml.getFloat(name);
    }

    public float getFloat(String name, float defaultValue) {
        return xml.getFloat(name, defaultValue);
    }

    public int getInt(String name) {
        return xml.getInt(name);
    }
}
