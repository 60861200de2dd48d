/*
 * Pulls URLs out of XML by reading it as a stream of pull-parser events and keeping the most
 * recent text node. When a location end tag arrives, with its name matched case-insensitively
 * after trimming, that text is trimmed and added to the result if ActivityTracker.isValidLink
 * accepts it. Any parse or reader exception is logged and the list gathered up to that point is
 * returned, so malformed input yields a partial or empty list rather than an error.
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

public final class LocationTagParser extends PlaylistEntryParser {
    public LocationTagParser() {
        super(9);
    }

    // <location>text</location>
    @Override
    public final ArrayList parseItems(String source) {
        final ArrayList result = new ArrayList();
        try {
            final XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            final XmlPullParser parser = xmlFactoryObject.newPullParser();
            parser.setInput(new StringReader(source));

            String propertyValue = "";
            // The parser starts at START_DOCUMENT, and each pass handles the current event and
            // then advances with next(), so the loop ends only at END_DOCUMENT or on an exception.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                switch (parser.getEventType()) {

                    case XmlPullParser.END_TAG: {
                        final String elementName = parser.getName();
                        if (!TextUtils.isEmpty(elementName) && elementName.trim().toLowerCase().equals("location")) {
                            // this is <location> tag, check if have propertyValue
                            if (!TextUtils.isEmpty(propertyValue) ) {
                                propertyValue=propertyValue.trim();
                                if(!TextUtils.isEmpty(propertyValue)&&ActivityTracker.isValidLink(propertyValue))
                            {
                                    result.add(propertyValue.trim());
                                }
                            }
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        // keep the latest text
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
