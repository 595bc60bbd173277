/*
 * Stand-in for the file-management server-cache client, which no registry serves, and for the
 * file server behind it. The volume is a local folder: the server URI given to init when it is
 * a file: URI, else the folder named by the system property "fms.volume", else "fms-volume" in
 * the temporary folder. A ticket names the file of the volume that it stands for (characters
 * other than letters, digits, '.', '-' and '_' become '_'). Downloads copy that file to the
 * local path, uploads copy the local file into the volume, rollbacks delete it.
 */
package com.teamcenter.fms.servercache.proxy;

import com.teamcenter.fms.servercache.FSCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class CommonsFSCWholeFileIOImpl {

    private File volume;

    public CommonsFSCWholeFileIOImpl() {
        volume = defaultVolume();
    }

    private static File defaultVolume() {
        String dir = System.getProperty("fms.volume");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "fms-volume");
    }

    public void init(String serverURI, String[] loginNames, String[] hostNames) throws FSCException {
        if (serverURI != null && serverURI.startsWith("file:")) {
            volume = new File(URI.create(serverURI));
        }
        if (!volume.isDirectory() && !volume.mkdirs()) {
            throw new FSCException("cannot create the file volume " + volume);
        }
    }

    /** The file of the volume that a ticket stands for. */
    private File fileOf(String ticket) throws FSCException {
        if (ticket == null || ticket.length() == 0) {
            throw new FSCException("no ticket");
        }
        return new File(volume, ticket.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    public void download(String policy, InterfaceFSCWholeFileIOProgress progress, Object context,
            Object options, String ticket, String fileName, Object reserved)
            throws FSCException, FileNotFoundException {
        download(policy, progress, context, options, new String[] { ticket }, new String[] { fileName }, reserved);
    }

    public void download(String policy, InterfaceFSCWholeFileIOProgress progress, Object context,
            Object options, String[] tickets, String[] fileNames, Object reserved)
            throws FSCException, FileNotFoundException {
        for (int i = 0; i < tickets.length; i++) {
            File from = fileOf(tickets[i]);
            if (!from.isFile()) {
                throw new FileNotFoundException(from.getPath());
            }
            File to = new File(fileNames[i]);
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            copy(from, to, progress, context, i, tickets.length);
        }
    }

    public String upload(String policy, InterfaceFSCWholeFileIOProgress progress, Object context,
            Object options, String ticket, String fileName, Object reserved)
            throws FSCException, FileNotFoundException {
        return upload(policy, progress, context, options, new String[] { ticket }, new String[] { fileName }, reserved)[0];
    }

    public String[] upload(String policy, InterfaceFSCWholeFileIOProgress progress, Object context,
            Object options, String[] tickets, String[] fileNames, Object reserved)
            throws FSCException, FileNotFoundException {
        for (int i = 0; i < tickets.length; i++) {
            File from = new File(fileNames[i]);
            if (!from.isFile()) {
                throw new FileNotFoundException(fileNames[i]);
            }
            copy(from, fileOf(tickets[i]), progress, context, i, tickets.length);
        }
        return tickets.clone();
    }

    public void rollback(Object context, String ticket, String purpose) throws FSCException {
        rollback(context, new String[] { ticket }, new String[] { purpose });
    }

    public void rollback(Object context, String[] tickets, String[] purposes) throws FSCException {
        for (String ticket : tickets) {
            File f = fileOf(ticket);
            if (f.exists() && !f.delete()) {
                throw new FSCException("cannot remove " + f);
            }
        }
    }

    private void copy(File from, File to, InterfaceFSCWholeFileIOProgress progress, Object context,
            long fileNo, long fileCount) throws FSCException {
        long total = from.length();
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null && !progress.reportProgress(context, to.getPath(), done, total, fileNo, fileCount)) {
                    throw new FSCException("transfer of " + from + " stopped");
                }
            }
        } catch (IOException e) {
            throw new FSCException(e.getMessage(), e);
        }
    }
}
