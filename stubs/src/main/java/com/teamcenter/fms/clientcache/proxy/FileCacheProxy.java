/*
 * Stand-in for the file-management client-cache proxy, which no registry serves. The client
 * cache is a local folder ("fcc-cache" in the temporary folder, one subfolder per cache
 * location); the transfers go to the local file volume through the server-cache stand-in
 * (CommonsFSCWholeFileIOImpl), so a ticket is used as it is and registering one changes nothing.
 */
package com.teamcenter.fms.clientcache.proxy;

import com.teamcenter.fms.servercache.FSCException;
import com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl;
import com.teamcenter.fms.servercache.proxy.InterfaceFSCWholeFileIOProgress;

import java.io.File;
import java.io.FileNotFoundException;

public class FileCacheProxy {

    private final CommonsFSCWholeFileIOImpl io = new CommonsFSCWholeFileIOImpl();

    /** The local cache works wherever a temporary folder can be written. */
    public static boolean IsFCCEnabled() {
        return new File(System.getProperty("java.io.tmpdir")).canWrite();
    }

    public void Init() throws FSCException {
        io.init(null, null, null);
    }

    /** The local cache holds nothing open between calls, so there is nothing to release. */
    public void Term() {
    }

    public String RegisterTicket(String ticket) {
        return ticket;
    }

    public String[] RegisterTickets(String[] tickets) {
        return tickets.clone();
    }

    public String DownloadFileFromPLM(String cacheLoc, IFileCacheProxyCB cb, Object userData, String ticket)
            throws FSCException, FileNotFoundException {
        return DownloadFilesFromPLM(cacheLoc, cb, userData, new String[] { ticket })[0];
    }

    public String[] DownloadFilesFromPLM(String cacheLoc, IFileCacheProxyCB cb, Object userData, String[] tickets)
            throws FSCException, FileNotFoundException {
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "fcc-cache"), cacheLoc == null ? "" : cacheLoc);
        String[] files = new String[tickets.length];
        for (int i = 0; i < tickets.length; i++) {
            files[i] = new File(dir, tickets[i].replaceAll("[^A-Za-z0-9._-]", "_")).getPath();
        }
        io.download(null, progress(cb, userData, tickets), null, null, tickets, files, null);
        return files;
    }

    public void DownloadFileToLocation(String cacheLoc, IFileCacheProxyCB cb, Object userData, String ticket,
            String dir, String fileName) throws FSCException, FileNotFoundException {
        io.download(null, progress(cb, userData, new String[] { ticket }), null, null, ticket,
                new File(dir, fileName).getPath(), null);
    }

    public String UploadFileToPLM(String ticket, IFileCacheProxyCB cb, Object userData, String localPath)
            throws FSCException, FileNotFoundException {
        return io.upload(null, progress(cb, userData, new String[] { ticket }), null, null, ticket, localPath, null);
    }

    public String[] UploadFilesToPLM(String[] tickets, IFileCacheProxyCB cb, Object userData, String[] localPaths)
            throws FSCException, FileNotFoundException {
        return io.upload(null, progress(cb, userData, tickets), null, null, tickets, localPaths, null);
    }

    public void RollBackFileUploadedToPLM(String ticket, String localPath) throws FSCException {
        io.rollback(null, ticket, localPath);
    }

    public void RollBackFilesUploadedToPLM(String[] tickets, String[] localPaths) throws FSCException {
        io.rollback(null, tickets, localPaths);
    }

    private static InterfaceFSCWholeFileIOProgress progress(final IFileCacheProxyCB cb, final Object userData,
            final String[] tickets) {
        if (cb == null) {
            return null;
        }
        return (context, path, current, total, fileNo, fileCount) ->
                cb.ReportProgress(tickets[(int) fileNo], userData, current, total);
    }
}
