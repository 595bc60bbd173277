/*
 * Stand-in for the visualization-distribution client, which no registry serves. It gathers what
 * a viewer launch needs (documents, services, cookies, markups, merge context) and writes it as
 * a plain text launch file, one "key=value" line each; the viewer that would read it is not here.
 */
package com.teamcenter.visdis.client;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class VVIClient {

    private final String server;
    private final List<String> lines = new ArrayList<>();

    public VVIClient(String protocol, String host, int port, String path, String description) {
        this.server = protocol + "://" + host + (port < 0 ? "" : ":" + port) + path;
    }

    public void addCookie(String name, String value, String path) {
        lines.add("cookie=" + name + ";" + value + ";" + path);
    }

    public void addDocument(String uid, Object source, Object options, int launchMode) {
        lines.add("document=" + uid + ";" + launchMode);
    }

    public void addService(String name, String type, Object url, int port, Object user, Object password,
            String apiType) {
        lines.add("service=" + name + ";" + type + ";" + apiType);
    }

    public void addAllMarkups() {
        lines.add("markups=all");
    }

    public void setMergeContext(String uid) {
        lines.add("mergeContext=" + uid);
    }

    public File getLaunchFile(File dir) throws IOException {
        File file = File.createTempFile("launch", ".vvi", dir);
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("server=" + server);
            for (String line : lines) {
                out.println(line);
            }
        }
        return file;
    }
}
