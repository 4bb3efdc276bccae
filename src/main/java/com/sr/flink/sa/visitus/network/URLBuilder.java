package com.sr.flink.sa.visitus.network;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request URL from a host, path elements and query parameters. The host may be a bare
 * host name or already a whole base URL with scheme and path.
 */
public class URLBuilder {

    private final StringBuilder mUrl = new StringBuilder();
    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();

    public URLBuilder(HTTPScheme scheme, String host) {
        if (!host.contains("://")) {
            mUrl.append(scheme.getScheme()).append("://");
        }
        mUrl.append(host);
    }

    public URLBuilder(HTTPScheme scheme, String host, int port) {
        this(scheme, host);
        // The port goes right after the host, before any path the base URL already has.
        int hostStart = mUrl.indexOf("://") + 3;
        int pathStart = mUrl.indexOf("/", hostStart);
        mUrl.insert(pathStart < 0 ? mUrl.length() : pathStart, ":" + port);
    }

    public void appendPathElement(String element, boolean encode) {
        if (mUrl.charAt(mUrl.length() - 1) != '/') {
            mUrl.append('/');
        }
        mUrl.append(encode ? encode(element) : element);
    }

    public void addParam(NameValuePair param) {
        mParams.add(param);
    }

    /**
     * A parameter with a null value is sent with an empty value.
     */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(mUrl);
        for (int i = 0; i < mParams.size(); i++) {
            NameValuePair param = mParams.get(i);
            url.append(i == 0 ? '?' : '&').append(encode(param.getName())).append('=');
            if (param.getValue() != null) {
                url.append(encode(param.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
