package com.obsadex.appwall;

/**
 * Where the gift list lives: the URL of the gift XML, read by GiftUtils.parseAppWallUrl from the
 * assets file AppWallConfigure.properties. Relative image paths in the XML are taken against it.
 */
public class AppWallUrl {

    private final String xmlUrl;

    public AppWallUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    /** Null when the setting is missing. */
    public String getXmlUrl() {
        return xmlUrl;
    }
}
