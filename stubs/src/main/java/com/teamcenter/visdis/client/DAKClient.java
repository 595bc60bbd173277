/*
 * Stand-in for the visualization-distribution client, which no registry serves: logs in to the
 * file access service with an HTTP POST of the user, password and groups (commons-httpclient
 * does the work) and keeps the cookies the service sets. A refused login (401 or 403) is an
 * InvalidUser, any other failure an InternalServerException.
 */
package com.teamcenter.visdis.client;

import com.teamcenter.visdis.DAKException;
import com.teamcenter.visdis.InternalServerException;
import com.teamcenter.visdis.InvalidUser;

import java.io.IOException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class DAKClient {

    private final String url;
    private final HttpClient client = new HttpClient();

    public DAKClient(String protocol, String host, int port, String path, String description) {
        this.url = protocol + "://" + host + (port < 0 ? "" : ":" + port) + path;
    }

    public void login(String user, String password, String[] groups) throws DAKException {
        PostMethod post = new PostMethod(url);
        post.addParameter("user", user);
        post.addParameter("password", password);
        for (String group : groups) {
            post.addParameter("group", group);
        }
        int status;
        try {
            status = client.executeMethod(post);
        } catch (IOException e) {
            throw new InternalServerException("the file access service at " + url + " cannot be reached: " + e.getMessage());
        } finally {
            post.releaseConnection();
        }
        if (status == 401 || status == 403) {
            throw new InvalidUser("login of " + user + " refused (" + status + ")");
        }
        if (status >= 300) {
            throw new InternalServerException("the file access service answered " + status);
        }
    }

    public Cookie[] getCookies() {
        return client.getState().getCookies();
    }
}
