package com.velnerix.iman.kernel;

import com.teamcenter.fms.clientcache.proxy.IFileCacheProxyCB;

import java.io.File;

/**
 * FMSDelegate interface: is the interface for delegate classes.
 * The delegate classes aims to abstract the underline difference of
 * different server types.
 */
public interface FMSDelegate {
    /**
     * Decides whether the file client cache is used. In FCCDelegate this reads a registry entry
     * and then asks the proxy. isFccEnabled reports only what this call found.
     */
    public void setFccEnabled();

    /**
     * Returns the result of the last setFccEnabled, or false if it has not run.
     */
    public boolean isFccEnabled();

    /**
     * Records the root directory for transient files and returns the chosen mode.
     * FMSDelegateCommon returns 2 for the iiop transport and 4 otherwise. It keeps both values in
     * static fields, so one call affects every delegate.
     */
    public int setTransientServerMode(String transientDir);

    /**
     * Returns the mode from the last setTransientServerMode, or 0 if it has not been called.
     */
    public int getTransientServerMode();

    /**
     * Returns the root directory from the last setTransientServerMode, or null before the first
     * call.
     */
    public String getTransientRootDir();

    /**
     * Initialize the delegate class
     */
    public void Init();

    /**
     * Terminate the delegate class, optional.
     */
    public void Term();

    /**
     * Return a ticket for the file cache service;
     * @param localPath: the file path to the requesting file.
     * @return The ticket string for the file.
     * @throw IMANException
     *
     */
    public String RegisterTicket(String localPath)
            throws IMANException ;

    /**
     * Return a list of ticket for the file cache service;
     * @param localPaths: a list of file paths to requesting files.
     * @return A list of ticket strings for the files.
     * @throw IMANException
     *
     */
    public String[] RegisterTickets(String[] localPaths) throws IMANException;

    /**
     * Download a file from the PLM.
     * @param ticket: the ticket string for the file.
     * @param cb: the callback interface that called periodically by the file
     *               cache proxy to refresh the file transfer status.
     * @param userData: client data, this will be passed back in the callback
     *                     function.
     * @param localPath: the file path to save the download files.
     * @return the full path to the download file.
     * @throw IMANException
     */
    public String DownLoadFileFromPLM(String ticket, IFileCacheProxyCB cb, Object userData,
                                      String localPath) throws IMANException;

    /**
     * Download a list of file from the PLM.
     * @param ticket: the ticket string for the file.
     * @param cb: the callback interface which is called periodically by the file
     *               cache proxy to refresh the file transfer status.
     * @param userData: client data, this will be passed back in the callback
     *                     function.
     * @param localPath: a list of file paths to save download files.
     * @return a list of the full path to the download file.
     * @throw IMANException
     */
    public String[] DownLoadFilesFromPLM(String ticket, IFileCacheProxyCB cb, Object userData,
                                         String[] localPath) throws IMANException;

    /**
     * Upload a file to the PLM.
     * @param uploadTicket: the ticket string for the file.
     * @param cb: the callback interface which is called periodically by the file
     *               cache proxy to refresh the file transfer status.
     * @param userData: client data, this will be passed back in the callback
     *                     function.
     * @param localPath: the file path to upload.
     * @return The ticket string for the file.
     * @throw IMANException
     */

    public String uploadFileToPlm(String uploadTicket, IFileCacheProxyCB cb, Object userData,
                                  String localPath) throws IMANException;

    /**
     * Upload a list of file to the PLM.
     * @param uploadTickets: a list of ticket strings for the files.
     * @param cb: the callback interface which is called periodically by the file
     *               cache proxy to refresh the file transfer status.
     * @param userData: client data, this will be passed back in the callback
     *                     function.
     * @param localPath: a list of the file path to upload.
     * @return The ticket strings for the files.
     * @throw IMANException
     */
    public String[] uploadFilesToPlm(String[] uploadTickets, IFileCacheProxyCB cb,
                                     Object userData, String[] localPath) throws IMANException;

    /**
     * Rollback the uploaded files.
     * @param ticket: the ticket string for the file.
     * @param localPath: the full path to the file.
     * @throw IMANException
     */
    public void RollBackFileUploadedToPLM(String ticket, String localPath) throws IMANException;

    /**
     * Roll back a list of uploaded files.
     * @param tickets: a list of the ticket strings for the file.
     * @param localPaths: a list of the full path to the file.
     * @throw IMANException
     */
    public void RollBackFilesUploadedToPLM(String[] tickets, String[] localPaths)
            throws IMANException;

    /**
     * Download a transient file from the PLM for sending back to the client,
     * wrapped in a File object.
     * @param ticket: the ticket string for the file.
     * @param cb: the callback interface which is called periodically by the file
     *               cache proxy to refresh the file transfer status.
     * @param userData: client data, this will be passed back in the callback
     *                     function.
     * @param fileName: String the logical filename
     * @param pathname: String the local path of the file to create
     * @return File interface
     * @throw IMANException
     */
    public File DownLoadTransientFile(String ticket, IFileCacheProxyCB cb, Object userData,
                                      String fileName, String pathname)
            throws IMANException;

    /**
     * Download a transient file from the PLM for sending back to the client,
     * wrapped in a File object.
     * @param ticket: the ticket string for the file.
     * @param cb: the callback interface which is called periodically by the file
     *               cache proxy to refresh the file transfer status.
     * @param userData: client data, this will be passed back in the callback
     *                     function.
     * @param fileName: String the logical filename
     * @param dirPath: the name of directory where donwloaded file placed.
     * @param base: base file name
     * @return File interface
     * @throw IMANException
     */
    public File DownLoadTransientFile(String ticket, IFileCacheProxyCB cb, Object userData,
                                      String fileName, String dirPath, String base)
            throws IMANException;

    /**
     * Validates the pathName, ensuring that the directory exists.
     *
     * @param pathName full path name of a file (ex: WNT\MyFile.txt)
     */
    public void validatePathname(String pathName) throws IMANException;

    /**
     * Asserts that a directory path name exists on the local filesystem.
     *
     * @param dirPathName directory path name
     * @throws IMANException
     */
    public void assertDirectoryExists(String dirPathName) throws IMANException;

}
