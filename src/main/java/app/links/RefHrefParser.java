/*
 * Collects href attribute values from ref start tags in an XML string using a pull parser. A ref
 * tag is looked at only when the latest stored text is non-empty. Its href attributes, with names
 * matched case-insensitively after trimming, are read, and each non-empty value that
 * ActivityTracker.isValidLink accepts is trimmed and added. Exceptions are logged and whatever was
 * collected so far is returned.
 */
package app.links;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import logging.ErrorLogger;
import app.arch.PlaylistEntryParser;
import app.tracking.ActivityTracker;

public final class RefHrefParser extends PlaylistEntryParser {
    public RefHrefParser() {
        super(9);
    }

    // collects the href values of <ref> tags that come after some text
    @Override
    public final ArrayList parseItems(String source) {
        final ArrayList result = new ArrayList();
        try {
            final XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            final XmlPullParser parser = xmlFactoryObject.newPullParser();
            parser.setInput(new StringReader(source));

            // Holds the last TEXT content, but each href value read below also overwrites it.
            // After one ref with a non-empty href, a following ref passes the text check even with
            // no text between them; for example, two adjacent ref tags with hrefs a and b both
            // contribute.
            String propertyValue = "";
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                switch (parser.getEventType()) {

                    case XmlPullParser.START_TAG: {

                        final String elementName = parser.getName();
                        if (!TextUtils.isEmpty(elementName) && elementName.trim().toLowerCase().equals("ref")) {

                            // only when some text came before
                            if (!TextUtils.isEmpty(propertyValue)) {

                                // check attributes
                                int attributeCounter = 0;
                                // Every attribute is scanned, so a tag with several href
                                // attributes can add several entries.
                                while (attributeCounter < parser.getAttributeCount()) {

                                    // check attribute name
                                    final String attributeName = parser.getAttributeName(attributeCounter);
                                    if (!TextUtils.isEmpty(attributeName) && attributeName.trim().toLowerCase().equals("href")) {

                                        // attribute = href
                                        if (!TextUtils.isEmpty(attributeName)) {
                                            propertyValue = parser.getAttributeValue(attributeCounter);
                                            if (!TextUtils.isEmpty(propertyValue) && ActivityTracker.isValidLink(propertyValue)) {
                                                result.add(propertyValue.trim());
                                            }
                                        }
                                    }
                                    attributeCounter++;
                                }
                            }
                        }

                        break;
                    }
                    case XmlPullParser.TEXT: {
                        propertyValue = parser.getText();
                        break;
                    }
                }
                parser.next();
            }

        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
        return result;
    }
}
