/*
 * Parses the file list XML by storing each element's trimmed text in a map keyed by tag name, then
 * reading the four keys name, size, sha256 and vercode. Nesting is ignored, so a repeated tag
 * keeps only its last text. Parser errors and number errors both surface as IOException.
 */
package com.huawei.hms.update.b;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * full/filelist.xml: {@code <filelist><vercode/><file><name/><size/><sha256/></file></filelist>}.
 */
public class d {
    private final String name;
    private final int size;
    private final String sha256;
    private final int version;

    private d(Map<String, String> values) {
        this.name = values.get("name");
        // A missing size or vercode makes Integer.parseInt receive null. That throws
        // NumberFormatException, which a reports as a malformed list. A missing name or sha256
        // just stays null.
        this.size = Integer.parseInt(values.get("size"));
        this.sha256 = values.get("sha256");
        this.version = Integer.parseInt(values.get("vercode"));
    }

    public static d a(String xml) throws IOException {
        Map<String, String> values = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    values.put(tag, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing tag at each end tag keeps whitespace after </size> from overwriting
                    // the size value with an empty string.
                    tag = null;
                }
            }
            return new d(values);
        } catch (XmlPullParserException | NumberFormatException exception) {
            throw new IOException("Malformed file list.", exception);
        }
    }

    /** The package's file name. */
    public String a() {
        return name;
    }

    /** The package's size in bytes. */
    public int b() {
        return size;
    }

    /** The package's SHA-256 in hex. */
    public String c() {
        return sha256;
    }

    /** The version code. */
    public int d() {
        return version;
    }
}
