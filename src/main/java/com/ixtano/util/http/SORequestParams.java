/*
 * Pairs a URL with a params map; getParamsStr encodes the map, and SOHttpConnection sends the
 * result as either a query string or a form body.
 */
package com.ixtano.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SORequestParams {
    private final String url;
    /**
     * Holds the caller's own map; HashMap has no fixed order, so the pairs may come out in any
     * order.
     */
    private final HashMap<String, String> params;

    public SORequestParams(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    /** The params URL-encoded as k=v&amp;k=v; a null value is sent empty. */
    public String getParamsStr() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Encoding turns = and & inside a key or value into %3D and %26, so a value cannot
                // split a pair.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
