package com.velnerix.iman.kernel;

import com.teamcenter.fms.clientcache.proxy.FileCacheProxy;
import com.teamcenter.fms.clientcache.proxy.IFileCacheProxyCB;
import com.velnerix.aif.HeadCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;
import java.util.Date;

/**
 * FCCDelegate class: the FCC specific class, which perform the file directly through
 * the file cache proxy.
 */
public class FCCDelegate extends FMSDelegateCommon {

    /**
     * The FileCache proxy
     */
    private FileCacheProxy proxy = null;
    private boolean cacheEnabled = false;
    private static final String FILE_CACHE_ENABLED = "fileCacheEnabled";

    /**
     * Checks to see if the Client Cache was enabled
     */

    public void setFccEnabled() {
        try {
            // first check for disabling with the "fileCacheEnabled" registry entry
            Registry kernelReg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            // Only a value equal to "false", ignoring case, skips the proxy check. A missing entry
            // defaults to "true".
            if(kernelReg.getString(FILE_CACHE_ENABLED, "true").compareToIgnoreCase("false") != 0)
            {
                // either the entry is missing
                // or it is present and not set to false
                cacheEnabled = FileCacheProxy.IsFCCEnabled();
            }
        }
        catch(NoClassDefFoundError noClassErr)
        {
            // the file cache proxy classes could not be loaded
            String message = Registry.getRegistry("com.velnerix.iman.kernel.kernel_locale").getString("badFmsHome.MSG");
            // Without a display the message goes to stderr instead of a dialog.
            if(HeadCheck.isHeadless()){
                System.err.println(message);
            }
            else{
                MessageBox.post(
                        message, Registry.getRegistry("com.velnerix.iman.kernel.kernel_locale").getString("badFmsHome.TITLE")
                        , MessageBox.ERROR);
            }

        }
        catch (Exception exc) {
            System.out.println(exc.getMessage());
            exc.printStackTrace();
        }
    }


    /**
     * false until setFccEnabled has run and the proxy reported the cache as enabled.
     */
    public boolean isFccEnabled(){
        return cacheEnabled;
    }


    /**
     * Instantiates the FileCacheProxy and Initialize it
     */
    public void Init() {
        try {
            // A failure here is only printed and may leave proxy null. Every transfer method then
            // fails with IMANException.
            proxy = new FileCacheProxy();
            proxy.Init();
        }
        catch (Exception exc) {
            System.out.println(exc.getMessage());
            exc.printStackTrace();
        }
    }

    /**
     * Terminates the delegate; the FileCacheProxy is terminated.
     */
    public void Term() {
        try {
            // Term releases the existing proxy. If Init never
            // created one, the resulting exception is only printed.
            proxy.Term();
        }
        catch (Exception exc) {
            System.out.println(exc.getMessage());
            exc.printStackTrace();
        }
    }


    /**
     * Return a ticket
     */
    public String RegisterTicket(String localPath)
            throws IMANException {
        String ticket = "";

        try {
            // The initial empty ticket is never returned on failure; any proxy error is rethrown
            // as IMANException.
            ticket = proxy.RegisterTicket(localPath);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

        return ticket;
    }

    /**
     * Return a list of tickets
     */
    public String[] RegisterTickets(String[] localPaths)
            throws IMANException {
        String[] tickets = null;

        try {
            tickets = proxy.RegisterTickets(localPaths);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IMANException(e);
        }

        return tickets;
    }

    /**
     * Download and return a file from the server according to the ticket.
     */
    public String DownLoadFileFromPLM(String ticket, IFileCacheProxyCB cb, Object userData,
                                      String localPath)
            throws IMANException {
        String file = null;

        try {
            file = proxy.DownloadFileFromPLM(ticket, cb, userData, localPath);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

        return file;
    }

    /**
     * Download a list of files from the server according to the tickets
     */
    public String[] DownLoadFilesFromPLM(String ticket, IFileCacheProxyCB cb,
            Object userData, String[] localPath)
            throws IMANException {
        String[] files = null;
        try {
            files = proxy.DownloadFilesFromPLM(ticket, cb, userData, localPath);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

        return files;
    }

    /**
     * Upload a file to the server
     */
    public String uploadFileToPlm(String uploadTicket, IFileCacheProxyCB cb, Object userData,
            String localPath)
            throws IMANException {
        String ticket = null;

        try
        {
            ticket = proxy.UploadFileToPLM(uploadTicket, cb, userData, localPath);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

        return ticket;
    }

    /**
     * Upload a list of file to the server
     */
    public String[] uploadFilesToPlm(String[] uploadTickets, IFileCacheProxyCB cb,
                                     Object userData, String[] localPaths)
            throws IMANException {
        String[] tickets = null;

        try {
            tickets = proxy.UploadFilesToPLM(uploadTickets, cb, userData, localPaths);

        } catch (Exception e) {
            throw new IMANException(e);
        }

        return tickets;
    }

    /**
     * Rollback a upload file record in the server
     */
    public void RollBackFileUploadedToPLM(String ticket, String localPath)
            throws IMANException {
        try {
            proxy.RollBackFileUploadedToPLM(ticket, localPath);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

    }

    /**
     * Rollback the list of upload files in the server
     */
    public void RollBackFilesUploadedToPLM(String[] tickets, String[] localPaths)
            throws IMANException {
        try {
            proxy.RollBackFilesUploadedToPLM(tickets, localPaths);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

    }

    /**
     * Download a transient file from the server, and send back a File object.
     */
    public File DownLoadTransientFile(String ticket, IFileCacheProxyCB cb, Object userData,
                                      String fileName, String pathname)
            throws IMANException {
        File filePath = null;
        String filename = null;

        // Validation runs before the split, so a missing parent directory fails here before any
        // download starts.
        validatePathname(pathname);

        filePath = new File(pathname);
        filename = filePath.getName();
        // The path is split into parent directory and file name, which the proxy takes separately.
        pathname = filePath.getParent();

        try {
            proxy.DownloadFileToLocation(ticket, cb, userData, fileName, pathname, filename);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

        return filePath;
    }

    /**
     * Download a transient file from the server, and send back a File object.
     */
    public File DownLoadTransientFile(String ticket, IFileCacheProxyCB cb, Object userData,
                                      String fileName, String dirPath, String fName)
            throws IMANException {
        File filePath = null;
        String filename = null;

        // Assert that a directory has been specified.  If not,
        // default it to IMANExportDir from the kernel registry.
        if (dirPath == null)
            dirPath = Registry.getRegistry("com.velnerix.iman.kernel.kernel").
                      getString("IMANExportDir");

        long time = new Date().getTime();
        // A millisecond prefix keeps repeated downloads of one name apart. For example, at time
        // 5000 the name a.txt becomes dirPath + separator + "5000-a.txt". Two calls in the same
        // millisecond with the same name still get the same path.
        fName = dirPath.concat(File.separator).concat(time + "-" + fName);

        // Coerce the provided file to "File" and
        // Validate that the pathname is defined properly
        validatePathname(fName);

        filePath = new File(fName);
        filename = filePath.getName();

        try {
            // dirPath is passed as given, and filename is the generated name without its
            // directory.
            proxy.DownloadFileToLocation(ticket, cb, userData, fileName, dirPath, filename);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }

        return new File(fName);
    }

}
