/*
 * Stand-in for the file-management server-cache client, which no registry serves:
 * the progress callback of a whole-file transfer; returning false stops the transfer.
 */
package com.teamcenter.fms.servercache.proxy;

public interface InterfaceFSCWholeFileIOProgress {

    boolean reportProgress(Object context, String fileFullPath, long currentbytes, long totalbytes,
            long fileNo, long totalNoOfFiles);
}
