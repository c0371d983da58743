package com.talvotro.welove.util.plist;

import com.talvotro.welove.util.plist.domain.PList;
import com.talvotro.welove.util.plist.domain.PListArray;
import com.talvotro.welove.util.plist.domain.PListDict;
import com.talvotro.welove.util.plist.domain.PListObject;
import com.talvotro.welove.util.plist.domain.PListString;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds a PList from the SAX events of a plist XML file: &lt;dict&gt; (with &lt;key&gt;s),
 * &lt;array&gt; and &lt;string&gt; values; any other value element is refused. The plist's DTD is
 * not fetched. After parsing, getPlist holds the result (null before).
 */
public class PListHandler extends DefaultHandler {

    private PList plist;
    private final Deque<PListObject> containers = new ArrayDeque<PListObject>();
    /** The key the next value of the innermost dict goes under. */
    private String pendingKey;
    /** For each open container, the key it goes under in its parent dict (or "" for none). */
    private final Deque<String> containerKeys = new ArrayDeque<String>();
    /** The text of the &lt;key&gt; or &lt;string&gt; being read, else null. */
    private StringBuilder text;

    public PList getPlist() {
        return plist;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        plist = null;
        containers.clear();
        containerKeys.clear();
        pendingKey = null;
        text = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = elementName(localName, qName);
        if ("plist".equals(name)) {
            plist = new PList();
        } else if ("dict".equals(name)) {
            openContainer(new PListDict());
        } else if ("array".equals(name)) {
            openContainer(new PListArray());
        } else if ("key".equals(name) || "string".equals(name)) {
            text = new StringBuilder();
        } else {
            throw new SAXException("Unsupported plist element <" + name + ">");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        if ("key".equals(name)) {
            pendingKey = text.toString();
            text = null;
        } else if ("string".equals(name)) {
            PListString value = new PListString(text.toString());
            text = null;
            addValue(value);
        } else if ("dict".equals(name) || "array".equals(name)) {
            PListObject container = containers.pop();
            String key = containerKeys.pop();
            pendingKey = key.isEmpty() ? null : key;
            addValue(container);
        }
    }

    /** Opens a dict or array; the key it goes under is kept until it closes. */
    private void openContainer(PListObject container) {
        containerKeys.push(pendingKey == null ? "" : pendingKey);
        pendingKey = null;
        containers.push(container);
    }

    /** Puts a finished value into the innermost container, or makes it the root. */
    private void addValue(PListObject value) throws SAXException {
        PListObject parent = containers.peek();
        if (parent == null) {
            if (plist == null) {
                throw new SAXException("Plist value outside <plist>");
            }
            plist.setRootElement(value);
        } else if (parent instanceof PListDict) {
            if (pendingKey == null) {
                throw new SAXException("Dict value without a <key>");
            }
            ((PListDict) parent).put(pendingKey, value);
            pendingKey = null;
        } else {
            ((PListArray) parent).add(value);
        }
    }

    private static String elementName(String localName, String qName) {
        return qName != null && !qName.isEmpty() ? qName : localName;
    }
}
