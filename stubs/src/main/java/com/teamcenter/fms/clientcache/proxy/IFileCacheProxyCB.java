/*
 * Stand-in for the file-management client-cache proxy, which no registry serves:
 * the progress callback of a transfer; returning false stops it.
 */
package com.teamcenter.fms.clientcache.proxy;

public interface IFileCacheProxyCB {

    boolean ReportProgress(String ticket, Object userData, long currentBytes, long totalBytes);
}
