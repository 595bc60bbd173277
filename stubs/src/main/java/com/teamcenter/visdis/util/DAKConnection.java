/*
 * Stand-in for the visualization-distribution client, which no registry serves: an HTTP
 * connection to the file access service (commons-httpclient does the work). SSO sends a request
 * of the given method, with the single sign-on user id and session key as headers when they are
 * given; the cookies that the service sets are kept.
 */
package com.teamcenter.visdis.util;

import com.teamcenter.visdis.DAKException;
import com.teamcenter.visdis.InternalServerException;

import java.io.IOException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.HeadMethod;

public class DAKConnection {

    private final String url;
    private final HttpClient client = new HttpClient();

    public DAKConnection(String protocol, String host, int port, String path, String description) {
        this.url = protocol + "://" + host + (port < 0 ? "" : ":" + port) + path;
    }

    public HeadMethod SSO(String method, String appUserId, String sessionKey) throws DAKException {
        if (!"HEAD".equalsIgnoreCase(method)) {
            throw new DAKException("unsupported request method " + method);
        }
        HeadMethod head = new HeadMethod(url);
        if (appUserId != null) {
            head.setRequestHeader("SSOAppUserId", appUserId);
        }
        if (sessionKey != null) {
            head.setRequestHeader("SSOSessionKey", sessionKey);
        }
        try {
            client.executeMethod(head);
        } catch (IOException e) {
            throw new InternalServerException("the file access service at " + url + " cannot be reached: " + e.getMessage());
        } finally {
            head.releaseConnection();
        }
        return head;
    }

    public static String getResponseHeader(HeadMethod method, String name) {
        Header header = method.getResponseHeader(name);
        return header == null ? null : header.getValue();
    }

    public Cookie[] getCookies() {
        return client.getState().getCookies();
    }
}
