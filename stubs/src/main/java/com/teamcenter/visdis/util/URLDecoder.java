/*
 * Stand-in for the visualization-distribution client, which no registry serves: URL decoding,
 * handed on to the JDK.
 */
package com.teamcenter.visdis.util;

import java.io.UnsupportedEncodingException;

public class URLDecoder {

    private URLDecoder() {
    }

    public static String decode(String text, String encoding) throws UnsupportedEncodingException {
        return java.net.URLDecoder.decode(text, encoding);
    }
}
