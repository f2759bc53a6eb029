// Stand-in for AndroidX Preference's PreferenceInflater: builds preferences from a preference
// screen XML resource (PreferenceScreen, PreferenceCategory, CheckBoxPreference, SwitchPreference,
// ListPreference, Preference elements).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PreferenceInflater {
    private final Context context;
    private final PreferenceManager manager;

    public PreferenceInflater(Context context, PreferenceManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** Inflates the XML; its children go into root when given, else into the XML's own root group. */
    public PreferenceGroup inflate(XmlPullParser parser, PreferenceGroup root) {
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
            }
            Preference xmlRoot = createItem(parser.getName(), attrs);
            if (!(xmlRoot instanceof PreferenceGroup)) {
                throw new InflateException(parser.getPositionDescription() + ": root must be a preference group");
            }
            PreferenceGroup result = root != null ? root : (PreferenceGroup) xmlRoot;
            result.onAttachedToHierarchy(manager);
            inflateChildren(parser, result, attrs);
            return result;
        } catch (XmlPullParserException | IOException e) {
            throw new InflateException(parser.getPositionDescription() + ": " + e.getMessage(), e);
        }
    }

    private void inflateChildren(XmlPullParser parser, PreferenceGroup parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            Preference item = createItem(parser.getName(), attrs);
            if (parent != null) {
                parent.addPreference(item);
            }
            // Children of a non-group element are read and dropped.
            inflateChildren(parser, item instanceof PreferenceGroup ? (PreferenceGroup) item : null, attrs);
        }
    }

    private Preference createItem(String name, AttributeSet attrs) {
        // Only these element names are known, matched on the part after the last dot, unlike the
        // library, which creates any Preference class by name through reflection and also reads
        // intent and extra child tags.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "PreferenceScreen":
                return new PreferenceScreen(context, attrs);
            case "PreferenceCategory":
                return new PreferenceCategory(context, attrs);
            case "CheckBoxPreference":
                return new CheckBoxPreference(context, attrs);
            case "SwitchPreference":
            // SwitchPreferenceCompat gives a SwitchPreference here, while the library has a
            // separate SwitchPreferenceCompat class.
            case "SwitchPreferenceCompat":
                return new SwitchPreference(context, attrs);
            case "ListPreference":
                return new ListPreference(context, attrs);
            case "Preference":
                return new Preference(context, attrs);
            default:
                throw new InflateException("Unknown preference element <" + name + ">");
        }
    }
}
