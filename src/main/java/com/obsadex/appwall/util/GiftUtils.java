package com.obsadex.appwall.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Xml;

import com.obsadex.appwall.AppWallUrl;
import com.obsadex.appwall.GiftEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The gift list: where it lives, its download and parsing, the image cache files, install checks
 * and the store link.
 *
 * The gift XML, in document order:
 * <pre>
 * &lt;gifts&gt;
 *     &lt;gift package="..." title="..." details="..." icon="icons/a.png" picture="pictures/a.png"/&gt;
 * &lt;/gifts&gt;
 * </pre>
 * icon and picture are URLs, relative ones taken against the XML's URL; picture may be left out.
 */
public class GiftUtils {

    /** Root of the image cache, with a trailing slash; set by AppWallData.init. */
    public static String IMAGE_CACHE_DIR;

    private static final String CONFIG_FILE = "AppWallConfigure.properties";
    private static final String KEY_XML_URL = "appwall_xml_url";
    private static final String KEY_SECOND_XML_URL = "appwall_second_xml_url";
    /**
     * 10 s for the connect and again for each read, so a slow but steady download is never cut
     * off.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Reads the gift XML's two URLs from the assets file AppWallConfigure.properties. A missing file
     * or key gives an AppWallUrl without URL, whose loads fail.
     */
    public static AppWallUrl parseAppWallUrl(Context context) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE);
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(is);
        }
        return new AppWallUrl(properties.getProperty(KEY_XML_URL), properties.getProperty(KEY_SECOND_XML_URL));
    }

    /**
     * Downloads the gift XML. Returns null on any failure, and for an answer that is no gift list
     * (an error page), so that only a gift list gets cached.
     */
    public static String loadGiftXmlFromNet(AppWallUrl url) {
        if (url == null || url.getXmlUrl() == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url.getXmlUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8 whatever charset the server names.
            String xml = new String(out.toByteArray(), "UTF-8");
            // Parsed only as a check. The list is dropped, and a throw ends in null.
            readGifts(url, xml);
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeStream(is);
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * The gifts of the XML in document order; an empty list for null, empty or broken XML.
     */
    public static List<GiftEntity> parseGiftXml(AppWallUrl url, String xml) {
        if (xml == null || xml.length() == 0) {
            return new ArrayList<GiftEntity>();
        }
        try {
            return readGifts(url, xml);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<GiftEntity>();
        }
    }

    /**
     * Throws when the text is no gift list. A gift without package name is skipped. Each gift
     * starts with its icon marked loaded when the icon is already cached, and with the show count
     * kept in the preferences.
     */
    private static List<GiftEntity> readGifts(AppWallUrl url, String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // nextTag throws on leading text, and any root other than gifts is refused here.
        if (parser.nextTag() != XmlPullParser.START_TAG || !"gifts".equals(parser.getName())) {
            throw new IllegalArgumentException("no gift list");
        }
        // Relative paths are taken against the URL in use now. For cached text this may differ
        // from the URL it came from.
        String base = url != null ? url.getXmlUrl() : null;
        List<GiftEntity> result = new ArrayList<GiftEntity>();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // gift elements count at any depth, not only as children of gifts.
            if (event != XmlPullParser.START_TAG || !"gift".equals(parser.getName())) continue;
            String packageName = parser.getAttributeValue(null, "package");
            if (packageName == null || packageName.length() == 0) continue;
            // result.size(), not a running count, so skipped gifts leave no gap.
            GiftEntity entity = new GiftEntity(result.size(), packageName,
                    parser.getAttributeValue(null, "title"),
                    parser.getAttributeValue(null, "details"),
                    resolve(base, parser.getAttributeValue(null, "icon")),
                    resolve(base, parser.getAttributeValue(null, "picture")));
            File icon = new File(getImagePath(entity.getIconPath()));
            // A zero-length file counts as not loaded.
            entity.setIconLoaded(icon.exists() && icon.length() > 0);
            entity.setShowCount(AppWallPreferences.getInstance().getGiftShowCountValue(packageName));
            result.add(entity);
        }
        return result;
    }

    private static String resolve(String base, String path) throws Exception {
        // With no base, a relative path is kept as it is.
        if (path == null || path.length() == 0 || base == null) {
            return path;
        }
        // ".../dir/list.xml" with "icons/a.png" gives ".../dir/icons/a.png", and an absolute URL
        // is kept. A malformed one throws and fails the whole parse.
        return new URL(new URL(base), path).toString();
    }

    public static List<String> parseClickedPackageNames(String names) {
        List<String> result = new ArrayList<String>();
        if (names != null && names.length() > 0) {
            // split drops trailing empties: "a,b," gives [a, b], but "a,,b" keeps an empty middle
            // entry.
            result.addAll(Arrays.asList(names.split(",")));
        }
        return result;
    }

    public static String createClickedPackageNamesString(List<String> names) {
        // A name containing a comma would come back split in two.
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) builder.append(',');
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * The cache file of an image URL: one file per URL under IMAGE_CACHE_DIR, named by the URL's
     * MD5. Never null, also for a null URL.
     */
    public static String getImagePath(String url) {
        StringBuilder name = new StringBuilder();
        try {
            // A null URL is hashed as the empty string. The hex name is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest((url == null ? "" : url).getBytes("UTF-8"));
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 is unavailable; this name is at most 8 hex digits.
            name.append(Integer.toHexString(String.valueOf(url).hashCode()));
        }
        return IMAGE_CACHE_DIR + name;
    }

    public static boolean hasInstalled(PackageManager manager, String packageName) {
        try {
            // Flags 0: only whether the package exists matters.
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the gift's page in the app store. False when no app takes the store link.
     */
    public static boolean skipToAppStore(Context context, GiftEntity entity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + entity.getPackageName()));
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context throws without a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No app handles the market scheme.
            return false;
        }
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
