/*
 * Reads the drawable names an installed icon pack lists and wraps each in an IconEntry that builds
 * its android.resource path. icons() defers the reading to subscription, so each subscriber reads
 * the pack's XML again, and an exception while reading reaches the subscriber as an error. Each
 * file is looked up first as an XML resource, then as an asset.
 */
package iconpacks;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.fenvolia.common.CommonApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import io.reactivex.Observable;
import lists.IconPath;

/**
 * An installed launcher icon pack.
 */
public class IconPack {
    public final String label;
    public final String packageName;

    public IconPack(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    /**
     * One drawable of the pack, by its resource name.
     */
    public class IconEntry {
        private final String name;

        IconEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The android.resource path of the drawable.
         */
        public String getPath() {
            // IconEntry is an inner class, so it reads packageName from the pack that made it.
            return IconPath.of(packageName, name).toString();
        }
    }

    /**
     * The pack's drawables, sorted by name, read on subscription from the pack's drawable.xml
     * (or, without one, its appfilter.xml) in res/xml or assets.
     */
    public Observable<IconEntry> icons() {
        return Observable.defer(() -> {
            List<IconEntry> entries = new ArrayList<>();
            for (String name : readDrawableNames(CommonApplication.getInstance())) entries.add(new IconEntry(name));
            return Observable.fromIterable(entries);
        });
    }

    private TreeSet<String> readDrawableNames(Context context) throws Exception {
        // Throws when no app with packageName is installed, which ends icons() in an error.
        Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
        TreeSet<String> names = new TreeSet<>();
        // drawable is tried before appfilter; the loop stops at the first file that gives any
        // name, so appfilter is read only when drawable is missing or lists no usable drawable.
        for (String file : new String[]{"drawable", "appfilter"}) {
            XmlPullParser parser = openXml(resources, file);
            if (parser == null) continue;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String drawable = parser.getAttributeValue(null, "drawable");
                    // Keeps only names that resolve to a drawable in the pack; the TreeSet sorts
                    // them and drops duplicates, so two items naming the same drawable give one
                    // entry.
                    if (drawable != null && resources.getIdentifier(drawable, "drawable", packageName) != 0) names.add(drawable);
                }
                event = parser.next();
            }
            if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
            if (!names.isEmpty()) break;
        }
        return names;
    }

    private XmlPullParser openXml(Resources resources, String file) throws Exception {
        int xmlId = resources.getIdentifier(file, "xml", packageName);
        // A res/xml file wins over an asset of the same name.
        if (xmlId != 0) return resources.getXml(xmlId);
        try {
            InputStream stream = resources.getAssets().open(file + ".xml");
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, "utf-8");
            return parser;
        } catch (java.io.IOException e) {
            // A missing asset counts as no file; other errors while setting up the parser still
            // propagate.
            return null;
        }
    }
}
