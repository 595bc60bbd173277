/*
 * Moves iMAN file content between the server and the local machine, and handles the ticket traffic
 * around it. Instance methods fetch a file through the FMS cache: they check that the cache client
 * is enabled, get a read ticket from getReadFileTickets, register it and download. They then
 * either copy the cached file into a caller's directory or return the cached path. Static methods
 * reach the server stub through the session's "ImanFile" type component, encode every string in
 * the server encoding and pass holder objects for the results. Any nonzero per-item status becomes
 * an IMANException carrying the server's error strings. The convert helpers turn caller-side info
 * objects into stub structures before commitDatasetFiles, commitFiles, getWriteFileTickets and
 * getTransientFileTickets send them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanFile;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.commitDatasetFileInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.commitDatasetFileInfo_s;
import com.velnerix.iman.kernel.icctstubs.commitFileInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.commitFileInfo_s;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.transientTicketInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.transientTicketInfo_s;
import com.velnerix.iman.kernel.icctstubs.writeTicketInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.writeTicketInfo_s;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Type component for ImanFile objects; every server call casts getStub() to ICCTImanFile, and
 * reinitialize rebuilds the componentTypeStub field from the session.
 */
public class IMANComponentImanFileType extends IMANComponentType
{

    /**
     * Retrieve a secured file into the target directory
     */
    File getFile(IMANComponentImanFile file, String subDir)
        throws IMANException
    {
        // Passing null as the target name makes the three-argument form ask the server for the
        // stored file name before downloading.
        return getFile(file, subDir, null);
    }
    /**
     * Retrieve a secured file into the target directory; the targetName parameter 
     * represents the desired name of the secured file in the target directory. The
     * targetName parameter can be set to null, which will cause the file to be created
     * with the original name.
     */
    File getFile(IMANComponentImanFile file, String subDir, String targetName)
        throws IMANException
    {
        // If this is not a directory, throw exception
        File dir = new File(subDir);
        // Checked before any server work, so a missing path or a plain file fails fast; because
        // this throw sits outside the try, the caller gets this exception unwrapped.
        if (!dir.isDirectory())
        {
            // The message joins the registry text for invalidDirectory with the path the caller
            // passed, not its canonical form.
            throw new IMANException(getSession().getRegistry().getString("invalidDirectory") + ": " + subDir);
        }
        
        // Call the server to get the secured file
        ICCTImanFile     icctstub = (ICCTImanFile)getStub();
        // Holders receive the stub's out values; only fileName is read afterwards, and only when
        // the server was asked for the name.
        byteSeq_tHolder  fileName = new byteSeq_tHolder();
        byteSeq_tHolder  path     = new byteSeq_tHolder();
        byteSeq_tHolder  error    = new byteSeq_tHolder();
        
        // Starts as the caller's chosen name and is replaced with the server's stored name only
        // when targetName is null.
        String newFileName = targetName;
        File   file_handle = null;
        try
        {
            // First check for the existence of the FMS utilities
            if (!FmsFileCacheProxy.isFccEnabled())
            {
                // Without the FMS cache client nothing can be downloaded, so the method stops here
                // with a message from the kernel registry; being inside the try, this exception is
                // wrapped again by the catch below.
                IMANException e = new IMANException(Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("noFCC"));
                if (Journal.assertActive())
                    Journal.printStackTrace(e);
                throw e;
            }

            // First call GetSecuredFile to get filename
            if (targetName == null)
            {
                // Only the stored name is taken from this call; the content itself comes from the
                // FMS download further down.
                icctstub.getSecuredFile(file.getUid().getBytes(getServerEncodingName()), fileName, path, error);
                newFileName = SequenceHelper.toString(fileName.value, getServerEncodingName());
            }

            //-- First call GetReadFileTickets (DownLoadFileFromPLM takes a ticket);
            // the data will be stored in the FMS cache.
            String files[] = new String[1];
            files[0] = file.getUid();
            // One UID in, one ticket requested; getReadFileTickets has already thrown if the
            // server reported a nonzero status for it, so tickets[0] is used directly.
            String tickets[] = getReadFileTickets(session, files);
            // RegisterTicket hands the ticket to the cache client, and DownLoadFileFromPLM returns
            // the local path of the cached copy, which serves only as the source for the copy
            // below.
            String fmsFileName = FmsFileCacheProxy.DownLoadFileFromPLM("IMD", null, null,
                FmsFileCacheProxy.RegisterTicket(tickets[0]));

            // Example: subDir /home/u/work and the name part.prt give /home/u/work/part.prt where
            // the separator is a slash.
            String newFilePath = subDir.concat(File.separator).concat(newFileName);
            // A name holding .. or path parts could point outside subDir; the canonical check
            // rejects it before anything is written. Example: the name ../x.prt resolves to
            // /home/u/x.prt and fails for /home/u/work.
            if (!isInsideDirectory(dir, new File(newFilePath)))
            {
                throw new IMANException(getSession().getRegistry().getString("invalidDirectory") + ": " + subDir);
            }
            // Logs the source cache path and the target path only when one of the dataset, tool or
            // imanfile debug categories is on.
            if (Debug.isOn("dataset,tool,imanfile"))
                Debug.println("IMANComponentImanFile ["+file+"], copying from [" + fmsFileName + "] to [" + newFilePath +"]");
            // Copies rather than moves, so the cached file stays in the FMS cache and the caller
            // gets an independent copy at the target path.
            copyFile(fmsFileName, newFilePath);
            // The handle is created only after the copy finished, so a returned file always has
            // its content written.
            file_handle = new File(newFilePath);
        }
        catch(Exception e)
        {
            // Every failure, including the IMANExceptions raised inside the try, leaves as a new
            // IMANException wrapping the cause.
            throw new IMANException(e);
        }
        return file_handle;
    }

    /**
     * Return true when the target file lies inside the given directory.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException
    {
        // Canonical paths resolve ., .. and symbolic links, so the prefix test below compares the
        // real locations on disk.
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from matching: base /tmp/out
        // becomes /tmp/out/, so /tmp/outside/a is rejected while /tmp/out/a passes.
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        // A target equal to the directory itself gives /tmp/out, which lacks the trailing
        // separator and returns false; only entries below the directory pass.
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Retrieve a secured file from the FMS Cache
     */
    File getFmsFile(IMANComponentImanFile file)
        throws IMANException
    {
        File file_handle = null;
        try
        {
            // First check for the existence of the FMS utilities
            if (!FmsFileCacheProxy.isFccEnabled())
            {
                IMANException e = new IMANException(Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("noFCC"));
                if (Journal.assertActive())
                    Journal.printStackTrace(e);
                throw e;
            }

            // Same single-UID ticket request as getFile, but the downloaded file is not copied
            // anywhere and no name lookup is made.
            String files[] = new String[1];
            files[0] = file.getUid();

            //-- First call GetReadFileTickets (DownLoadFileFromPLM takes a ticket);
            // the data will be stored in the FMS cache.
            String fmsFileName = FmsFileCacheProxy.DownLoadFileFromPLM("IMD", null, null,
                FmsFileCacheProxy.RegisterTicket(getReadFileTickets(session, files)[0]));
            // Returns the cache path itself, not a copy, so the caller reads from the FMS cache
            // location directly.
            file_handle = new File(fmsFileName);
        }
        catch(Exception e)
        {
            // As in getFile, the missing-cache-client exception and every other failure are
            // wrapped into a new IMANException.
            throw new IMANException(e);
        }
        return file_handle;
    }

    /**
     * Batch form of getFmsFile that fetches tickets and downloads for all given files in one
     * request each.
     */
    public static File[] getFmsFiles(IMANComponentImanFile[] files)
        throws IMANException
    {
        File f[] = null;
        try
        {
            // The session is taken from the first element and used for the whole batch; an empty
            // or null array fails here, inside the try, and reaches the caller as an
            // IMANException.
            IMANSession session = (IMANSession)files[0].getSession();
            int fileCount = files.length;

            // First check for the existence of the FMS utilities
            if (!FmsFileCacheProxy.isFccEnabled())
            {
                IMANException e = new IMANException(Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("noFCC"));
                if (Journal.assertActive())
                    Journal.printStackTrace(e);
                throw e;
            }

            f = new File[fileCount];

            String filesToDownload[] = new String[fileCount];
            for (int i = 0; i < fileCount; i++)
            {
                // Collects the UIDs so a single ticket request covers the whole batch.
                filesToDownload[i] = files[i].getUid();
            }

            //-- First call GetReadFileTickets (DownLoadFilesFromPLM takes a ticket);
            // the data will be stored in the FMS cache.
            String tickets[] = getReadFileTickets(session, filesToDownload);
            // One batched registration and one batched download replace a round trip per file.
            String fmsFileNames[] = FmsFileCacheProxy.DownLoadFilesFromPLM("IMD", null, null,
                FmsFileCacheProxy.RegisterTickets(tickets));

            int fmsFileCount = fmsFileNames.length;
            // Replaces the array allocated above and is sized from what the download returned, so
            // the result length follows the cache's answer rather than the input count.
            f = new File[fmsFileCount];
            for (int j = 0; j < fmsFileCount; j++)
            {
                f[j] = new File(fmsFileNames[j]);
            }
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
        return f;
    }

    /**
     * Set the new original file name for this file.
     */
    public void setOriginalFileName(IMANComponentImanFile file, IMANComponentDataset dataset, String fileName)
        throws IMANException
    {
        // Entry is journaled before any work; on the success path endMethod at the end closes this
        // entry.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.setOriginalFileName");
            Journal.parameterIn(file);
            Journal.parameterIn(dataset);
            Journal.parameterIn(fileName);
            Journal.endParameter();
        }
        // The stub is fetched before the try, so a failure here is not wrapped by the catch below.
        ICCTImanFile stub = (ICCTImanFile)getStub();
        try
        {
            stringValue_u fileName_u = new stringValue_u();
            // A null name leaves the union as freshly constructed, without a string value set, and
            // that union is what goes to the server.
            if (fileName != null)
            {
                fileName_u.string_value(fileName.getBytes(getServerEncodingName()));
            }
            // The server needs both the file UID and the owning dataset UID, each encoded in the
            // server encoding.
            stub.setOriginalFileName(file.getUid().getBytes(getServerEncodingName()), dataset.getUid().getBytes(getServerEncodingName()), fileName_u);
        }
        catch(Exception e)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            // Server or encoding failures are journaled and wrapped; the local property below is
            // then left untouched.
            throw new IMANException(e);
        }

        // Update the original file name property in the cache and client
        file.updateProperty("original_file_name", fileName);
        // The cached property is updated only after the server call succeeded, and the change
        // event follows so listeners read the new value.
        file.firePropertyChangeEvent("original_file_name");
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Return the absolute file path for the specified iMAN file
     */
    public String getPath(IMANComponentImanFile file)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.getPath");
            Journal.parameterIn(file);
            Journal.endParameter();
        }
        ICCTImanFile stub = (ICCTImanFile)getStub();
        byteSeq_tHolder sHolder = new byteSeq_tHolder();

        String path = "";
        // A null file is rejected with an unchecked IllegalArgumentException rather than an
        // IMANException, using a message from the session registry.
        if (file == null)
        {
            throw new IllegalArgumentException (session.getRegistry().getString("nullImanFileParameter"));
        }
        try
        {
            // The server resolves the UID to its path, and the decoded string is returned as the
            // server gives it.
            stub.getPath(file.getUid().getBytes(getServerEncodingName()), sHolder);
            path = SequenceHelper.toString(sHolder, getServerEncodingName());
        }
        catch(Exception e)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            // Any stub or encoding failure is journaled and then wrapped, so callers see only
            // IMANException from this point.
            throw new IMANException(e);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("Path", path);
            Journal.endMethod();
        }
        return path;
    }

    /**
     * Return the last modified date of the specified iMAN file
     */
    public String getOSLastModifiedDate(IMANComponentImanFile file)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.getOSLastModifiedDate");
            Journal.parameterIn(file);
            Journal.endParameter();
        }
        ICCTImanFile stub = (ICCTImanFile)getStub();
        byteSeq_tHolder sHolder = new byteSeq_tHolder();

        String lastModifiedDate = null;
        try
        {
            // A null file fails inside the try and so reaches the caller as an IMANException; the
            // date text is returned as the server formats it.
            stub.getOSLastModifiedDate(file.getUid().getBytes(getServerEncodingName()), sHolder);
            lastModifiedDate = SequenceHelper.toString(sHolder.value, getServerEncodingName());
        }
        catch(Exception e)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            throw new IMANException(e);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("OS Last Modified Date", lastModifiedDate);
            Journal.endMethod();
        }
        return lastModifiedDate;
    }

    /**
     * Reinitialize ICCT Stub
     */
    void reinitialize()
        throws IMANException
    {
        // Logs only when the session_suspension debug category is on.
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTImanFile Stub");
        }
        try
        {
            ICCTImanFileHolder holder = new ICCTImanFileHolder();
            // The factory is looked up by this type's uid and bound to the session's current
            // session stub, so the new component stub is built against that session.
            ICCTImanFileFactory imanFileFactory = (ICCTImanFileFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            imanFileFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            // Overwrites the field in place; code that reads componentTypeStub after this sees the
            // rebuilt stub.
            componentTypeStub = holder.value;
        }
        catch(Exception e)
        {
            // A failed rebuild leaves the previous stub in the field and reports the cause as an
            // IMANException.
            throw new IMANException(e);
        }
    }

    /**
     * Return the uid of the iMAN file that belongs to the given write ticket.
     */
    public static String getFileUidFromWriteTicket(IMANSession session, String ticket)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.getFileUidFromWriteTicket");
            Journal.parameterIn(session);
            Journal.parameterIn(ticket);
            Journal.endParameter();
        }
        // Static helpers take the encoding from the session, so they need no instance of this
        // type.
        String         encodingName = IMANSession.getServerEncodingName(session);
        // The stub is borrowed from the session's ImanFile type component, the same lookup the
        // other static ticket and commit methods use.
        ICCTImanFile     icctstub = (ICCTImanFile)((IMANComponentImanFileType)session.getTypeComponent("ImanFile")).getStub();
        byteSeq_tHolder  fileUid = new byteSeq_tHolder();
        String           result;
        try
        {
            // A null ticket fails inside the try and is wrapped as an IMANException; the holder
            // receives the file UID bytes.
            icctstub.getFileUidFromWriteTicket(ticket.getBytes(encodingName), fileUid);
            result = SequenceHelper.toString(fileUid.value, encodingName);
        }
        catch(Exception e)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            throw new IMANException(e);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("iMAN File UID", result);
            Journal.endMethod();
        }
        return result;
    }
    /**
     * Use this method to get the volume string tag form a given uid
     */
    public static String getVolumeTagAsString(IMANSession session, IMANComponentVolume volume)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.getVolumeTagAsString");
            Journal.parameterIn(session);
            Journal.parameterIn(volume);
            Journal.endParameter();
        }
        // Unlike the other static methods, this one encodes through the type component's own
        // getServerEncodingName.
        IMANComponentImanFileType _this = (IMANComponentImanFileType)session.getTypeComponent("ImanFile");
        ICCTImanFile     icctstub = (ICCTImanFile)_this.getStub();
        byteSeq_tHolder  tag = new byteSeq_tHolder();
        String           result;
        try
        {
            // The server turns the volume UID into the tag string, and the holder receives its
            // bytes for decoding.
            icctstub.getVolumeTagAsString(volume.getUid().getBytes(_this.getServerEncodingName()), tag);
            result = SequenceHelper.toString(tag.value, _this.getServerEncodingName());
        }
        catch(Exception e)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            throw new IMANException(e);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("Volume UID", result);
            Journal.endMethod();
        }
        return result;
    }

    /**
     * Use this service to generate one or more read tickets for the given file uids.
     */
    public static String[] getReadFileTickets(IMANSession session, String fileUids[])
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.getReadFileTickets");
            Journal.parameterIn(session);
            Journal.parameterIn(fileUids);
            Journal.endParameter();
        }
        // The values of sizesHolder are read below as one status code per requested file.
        longSeq_tHolder         sizesHolder = new longSeq_tHolder();
        stringSeqValue_uHolder  ticketsHolder = new stringSeqValue_uHolder();
        stringSeqValue_uHolder  errorsHolder = new stringSeqValue_uHolder();

        String         encodingName = IMANSession.getServerEncodingName(session);
        ICCTImanFile     icctstub = (ICCTImanFile)((IMANComponentImanFileType)session.getTypeComponent("ImanFile")).getStub();
        String []        returnTickets;

        try
        {
            // The fixed application string is sent as the first argument; the UIDs go as one
            // encoded byte sequence per entry.
            icctstub.getReadFileTickets("Rich Client Application".getBytes(encodingName),
                                          SequenceHelper.toByteSequenceArray(fileUids, encodingName),
                                          sizesHolder, errorsHolder, ticketsHolder);
            // Tickets are decoded before the status check but are returned only when every status
            // code is zero.
            returnTickets = SequenceHelper.toStringArray(ticketsHolder.value, encodingName);
            boolean isSuccess = true;
            int errorCodes[] = sizesHolder.value;
            String      errorStrings[] = new String[errorCodes.length];
            // A single nonzero code fails the whole call; example: codes {0, 0, 7} make isSuccess
            // false, and all of the server's error strings are thrown together.
            for (int i = 0; i < errorCodes.length; i++)
            {
                if (errorCodes[i] != 0)
                    isSuccess = false;
            }
            if (!isSuccess)
            {
                errorStrings = SequenceHelper.toStringArray(errorsHolder.value, encodingName);
                // This exception is caught by the catch below and wrapped once more before it
                // leaves the method.
                throw new IMANException(errorStrings);
            }
        }
        catch(Exception exc)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(exc);
            throw new IMANException(exc);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("Tickets", returnTickets);
            Journal.endMethod();
        }
        // On success one ticket string per decoded server entry is returned, in the order the
        // server gave them.
        return returnTickets;
    }
    /**
     * Use this service to generate one or more write tickets. Returns null when no input is given.
     */
    public static String[] getWriteFileTickets(IMANSession session, String percentDone, int cacheOption, WriteTicketInfo[] input)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.getWriteFileTickets");
            Journal.parameterIn(session);
            Journal.parameterIn(percentDone);
            Journal.parameterIn(cacheOption);
            Journal.endParameter();
        }
        longSeq_tHolder         sizesHolder   = new longSeq_tHolder();
        stringSeqValue_uHolder  ticketsHolder = new stringSeqValue_uHolder();
        stringSeqValue_uHolder  errorsHolder  = new stringSeqValue_uHolder();

        String         encodingName = IMANSession.getServerEncodingName(session);
        ICCTImanFile     icctstub = (ICCTImanFile)((IMANComponentImanFileType)session.getTypeComponent("ImanFile")).getStub();
        String []        returnTickets;
        
        // A null or empty input returns null at once, with no conversion and no server call, so
        // callers must handle a null result.
        int size = 0;
        if (input != null)
        {
            size = input.length;
        }

        if (size == 0)
        {
            return null;
        }
        
        writeTicketInfoSeq_tHolder tickInfoSeqHolder = new writeTicketInfoSeq_tHolder();
        // Converts the caller objects into stub structures; a null name field in any entry fails
        // inside the converter as an IMANException.
        writeTicketInfo_s[] myCoolSeq = convertWriteTickets(input, encodingName);
        tickInfoSeqHolder.value = myCoolSeq;
        
        try
        {
            // percentDone is sent as encoded text and cacheOption passes through unchanged; the
            // results follow the same holder pattern as read tickets.
            icctstub.getWriteFileTickets(percentDone.getBytes(encodingName),
                                           cacheOption,myCoolSeq,
                                          sizesHolder, errorsHolder, ticketsHolder);
            returnTickets = SequenceHelper.toStringArray(ticketsHolder.value, encodingName);
            // Same all-or-nothing status check as getReadFileTickets: any nonzero code discards
            // the decoded tickets and throws.
            boolean isSuccess = true;
            int errorCodes[] = sizesHolder.value;
            String      errorStrings[] = new String[errorCodes.length];
            for (int i = 0; i < errorCodes.length; i++)
            {
                if (errorCodes[i] != 0)
                    isSuccess = false;
            }
            if (!isSuccess)
            {
                errorStrings = SequenceHelper.toStringArray(errorsHolder.value, encodingName);
                throw new IMANException(errorStrings);
            }
        }
        catch(Exception exc)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(exc);
            throw new IMANException(exc);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("Tickets", returnTickets);
            Journal.endMethod();
        }
        return returnTickets;
    }


    /**
     * Use this service to commit one of more write tickets to a dataset.
     */
    public static void commitDatasetFiles(IMANSession session, IMANComponentDataset component, boolean isDatasetUpdate, CommitDatasetFileInfo[] input)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.commitDatasetFiles");
            Journal.parameterIn(session);
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        longSeq_tHolder         sizesHolder   = new longSeq_tHolder();
        stringSeqValue_uHolder  errorsHolder  = new stringSeqValue_uHolder();

        String         encodingName = IMANSession.getServerEncodingName(session);
        ICCTImanFile     icctstub = (ICCTImanFile)((IMANComponentImanFileType)session.getTypeComponent("ImanFile")).getStub();

        commitDatasetFileInfoSeq_tHolder tickInfoSeqHolder = new commitDatasetFileInfoSeq_tHolder();
        // There is no null or empty guard here; a null input array fails in the converter with a
        // NullPointerException before the server call, because that length read sits outside its
        // try.
        commitDatasetFileInfo_s[] myCoolSeq = convertDatasetFileInfos(input, encodingName);
        tickInfoSeqHolder.value = myCoolSeq;

        try
        {
            // The dataset UID and isDatasetUpdate go with the converted entries; nothing is
            // returned, and success is judged only from the status codes.
            icctstub.commitDatasetFiles(component.getUid().getBytes(encodingName), isDatasetUpdate,  myCoolSeq, sizesHolder, errorsHolder);
            boolean isSuccess = true;
            int errorCodes[] = sizesHolder.value;
            String      errorStrings[] = new String[errorCodes.length];
            for (int i = 0; i < errorCodes.length; i++)
            {
                if (errorCodes[i] != 0)
                    isSuccess = false;
            }
            if (!isSuccess)
            {
                errorStrings = SequenceHelper.toStringArray(errorsHolder.value, encodingName);
                // The server's error strings become the message of the thrown exception, which the
                // catch below wraps once more.
                throw new IMANException(errorStrings);
            }
        }
        catch(Exception exc)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(exc);
            throw new IMANException(exc);
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
        }
        /**
         * convertDatasetFileInfos
         *
         * @return commitDatasetFileInfo_s[]
         * @param input CommitDatasetFileInfo[]
         * @param encodingName String
         * @throws IMANException
         */
        private static commitDatasetFileInfo_s[] convertDatasetFileInfos(CommitDatasetFileInfo[] input, String encodingName) throws IMANException
        {
            // Only the encoding name is journaled, not the entries being converted.
            if (Journal.assertActive())
            {
                    Journal.startMethod("IMANComponentDatasetType.convertDatasetFileInfos");
                    Journal.parameterIn(encodingName);
                    Journal.endParameter();
            }
        // step 1 - get the size of the input
        int length = input.length;
        // create the array on the heap
        commitDatasetFileInfo_s[] commitDatasetFileInfo_s_array = new commitDatasetFileInfo_s[length];

        try
        {
            // for each "CommitDatasetFileInfo" object create and fill in a new structure
            // and place it in the output array.
            for (int i=0; i < length; i++)
            {
                // Each output entry is a new structure at the same index as its input; ticket_info
                // is filled from the file UID getter, and replace_allowed is copied as is.
                commitDatasetFileInfo_s_array[i] = new commitDatasetFileInfo_s();
                // grab the various internal pieces of information from the incoming object
                commitDatasetFileInfo_s_array[i].referenceTypeName = (input[i].getInfoReferenceTypeName()).getBytes(encodingName);
                commitDatasetFileInfo_s_array[i].fileName = (input[i].getInfoFileName()).getBytes(encodingName);
                commitDatasetFileInfo_s_array[i].replace_allowed = input[i].getInfoReplaceAllowed();
                commitDatasetFileInfo_s_array[i].ticket_info =  (input[i].getInfoFileUid()).getBytes(encodingName);
            }
        }
        catch(Exception exc)
        {
            // An encoding failure or a null getter result stops the whole conversion; the journal
            // entry is closed here because the normal end below is skipped.
            IMANException iexc = new IMANException(exc);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(iexc);
                Journal.endMethod();
            }
            throw iexc;

        }
        if (Journal.assertActive())
        {
            Journal.returnValue("convertedTickets", commitDatasetFileInfo_s_array);
            Journal.endMethod();
        }
        // The array always has the same length as the input, with every slot filled.
        return commitDatasetFileInfo_s_array;
    }
    /**
     * Use this service to commit files that are not attached to a known dataset.
     */
    public static void  commitFiles(IMANSession session, CommitFileInfo[] input)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFileType.commitFiles");
            Journal.parameterIn(session);
            Journal.endParameter();
        }
        longSeq_tHolder         sizesHolder   = new longSeq_tHolder();
        stringSeqValue_uHolder  errorsHolder  = new stringSeqValue_uHolder();

        String         encodingName = IMANSession.getServerEncodingName(session);
        ICCTImanFile     icctstub = (ICCTImanFile)((IMANComponentImanFileType)session.getTypeComponent("ImanFile")).getStub();

        commitFileInfoSeq_tHolder tickInfoSeqHolder = new commitFileInfoSeq_tHolder();
        // Same conversion pattern as for datasets, but each entry carries only the file name and
        // the UID-derived ticket_info.
        commitFileInfo_s[] myCoolSeq = convertFileInfos(input, encodingName);
        tickInfoSeqHolder.value = myCoolSeq;

        try
        {
            // No dataset is named in this call; the server gets only the converted entries and
            // reports a status per entry.
            icctstub.commitFiles(myCoolSeq, sizesHolder, errorsHolder);
            boolean isSuccess = true;
            int errorCodes[] = sizesHolder.value;
            String      errorStrings[] = new String[errorCodes.length];
            for (int i = 0; i < errorCodes.length; i++)
            {
                if (errorCodes[i] != 0)
                    isSuccess = false;
            }
            if (!isSuccess)
            {
                errorStrings = SequenceHelper.toStringArray(errorsHolder.value, encodingName);
                throw new IMANException(errorStrings);
            }
        }
        catch(Exception exc)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(exc);
            throw new IMANException(exc);
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
        }
        /**
         * convertFileInfos
         *
         * @return commitFileInfo_s[]
         * @param input CommitFileInfo[]
         * @param encodingName String
         * @throws IMANException
         */
        private static commitFileInfo_s[] convertFileInfos(CommitFileInfo[] input, String encodingName) throws IMANException
        {
            if (Journal.assertActive())
            {
                    Journal.startMethod("IMANComponentImanFileType.convertFileInfos");
                    Journal.parameterIn(encodingName);
                    Journal.endParameter();
            }
        // step 1 - get the size of the input
        int length = input.length;
        // create the array on the heap
        commitFileInfo_s[] commitFileInfo_s_array = new commitFileInfo_s[length];

        try
        {
            // for each "CommitFileInfo" object create and fill in a new structure
            // and place it in the output array.
            for (int i=0; i < length; i++)
            {
                // Entries keep the input order, so output entry i matches input entry i.
                commitFileInfo_s_array[i] = new commitFileInfo_s();

                commitFileInfo_s_array[i].fileName =  (input[i].getInfoFileName()).getBytes(encodingName);
                commitFileInfo_s_array[i].ticket_info = (input[i].getInfoFileUid()).getBytes(encodingName);
            }
        }
        catch(Exception exc)
        {
            // A null file name or UID in any entry ends the conversion here, with the journal
            // entry closed before rethrowing.
            IMANException iexc = new IMANException(exc);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(iexc);
                Journal.endMethod();
            }
            throw iexc;

        }
        if (Journal.assertActive())
        {
            Journal.returnValue("convertedTickets", commitFileInfo_s_array);
            Journal.endMethod();
        }
        return commitFileInfo_s_array;
    }

    /**
     * Method copyFile
     *
     * @param sourceName
     * @param targetName
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void copyFile(String sourceName, String targetName)  throws FileNotFoundException, IOException
    {
        FileInputStream fis  = null;
        FileOutputStream fos = null;
        try
        {
            // Opening the output stream truncates an existing target, so a file already at that
            // path is overwritten.
            fis = new FileInputStream(sourceName);
            fos = new FileOutputStream(targetName);
            // Copies in 4096-byte chunks; read returns the count actually read, so the last
            // partial chunk is written with length i, and -1 ends the loop.
            byte[] buf = new byte[4096];
            int i = 0;
            while ( (i = fis.read(buf)) != -1)
            {
                fos.write(buf, 0, i);
            }
        }
        finally
        {
            // Each stream is closed on its own in finally, and close errors are swallowed so they
            // do not replace an exception from the copy itself.
            if (fis != null)
                try { fis.close(); } catch (IOException ioe) { /* ignore */ }
            if (fos != null)
                try { fos.close(); } catch (IOException ioe) { /* ignore */ }
        }
    }
        /**
         * convertWriteTickets
         *
         * @return writeTicketInfo_s[]
         * @param input WriteTicketInfo[]
         * @param encodingName String
         * @throws IMANException
         */
        private static writeTicketInfo_s[] convertWriteTickets(WriteTicketInfo[] input, String encodingName) throws IMANException
        {
            // Journals only the encoding name; input must be non-null, since its length is read
            // outside the try.
            if (Journal.assertActive())
            {
                    Journal.startMethod("IMANComponentDatasetType.convertWriteTickets");
                    Journal.parameterIn(encodingName);
                    Journal.endParameter();
            }

        // step 1 - get the size of the input
        int length = input.length;
        // create the array on the heap
        writeTicketInfo_s[] writeTicketInfo_s_array = new writeTicketInfo_s[length];

        try
        {
            // for each "WriteTicketInfo" object create and fill in a new structure
            // and place it in the output array.
            for (int i=0; i < length; i++){
                writeTicketInfo_s_array[i] = new writeTicketInfo_s();
                // grab the various internal pieces of information from the incoming object
                writeTicketInfo_s_array[i].fileType = input[i].getTicketFileType();

                writeTicketInfo_s_array[i].fileName =  (input[i].getTicketFileName()).getBytes(encodingName);
                writeTicketInfo_s_array[i].baseName = (input[i].getTicketBaseName()).getBytes(encodingName);
                writeTicketInfo_s_array[i].referenceTypeName = (input[i].getTicketReferenceTypeName()).getBytes(encodingName);
                writeTicketInfo_s_array[i].extension = (input[i].getTicketFileExtension()).getBytes(encodingName);
            }
        }
        catch(Exception exc)
        {
            // Any failed entry aborts the conversion; the journal entry is closed here before
            // rethrowing.
            IMANException iexc = new IMANException(exc);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(iexc);
                Journal.endMethod();
            }
            throw iexc;

        }
        if (Journal.assertActive())
        {
            Journal.returnValue("convertedTickets", writeTicketInfo_s_array);
            Journal.endMethod();
        }
        return writeTicketInfo_s_array;
    }
        /**
         * getTransientFileTickets
         *
         * @return String[]
         * @param session IMANSession
         * @param input TransientTicketInfo[]
         * @throws IMANException
         */
    public static String[] getTransientFileTickets(IMANSession session, TransientTicketInfo[] input) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.getTransientFileTickets");
            Journal.parameterIn(session);

            Journal.endParameter();
        }
        longSeq_tHolder         sizesHolder   = new longSeq_tHolder();
        stringSeqValue_uHolder  ticketsHolder = new stringSeqValue_uHolder();
        stringSeqValue_uHolder  errorsHolder  = new stringSeqValue_uHolder();

        String         encodingName = IMANSession.getServerEncodingName(session);
        ICCTImanFile     icctstub = (ICCTImanFile)((IMANComponentImanFileType)session.getTypeComponent("ImanFile")).getStub();
        String []        returnTickets;
        // Null or empty input returns null with no server call, matching getWriteFileTickets.
        int size = 0;
        if (input != null)
        {
            size = input.length;
        }

        if (size == 0)
        {
            return null;
        }

        transientTicketInfoSeq_tHolder tickInfoSeqHolder = new transientTicketInfoSeq_tHolder();
        transientTicketInfo_s[] myCoolSeq = convertTransientTickets(input, encodingName);
        tickInfoSeqHolder.value = myCoolSeq;

        try
        {
            // Sends the same fixed application string as getReadFileTickets; status handling
            // matches the other ticket calls.
            icctstub.getTransientFileTickets("Rich Client Application".getBytes(encodingName), myCoolSeq,
                                          sizesHolder, errorsHolder, ticketsHolder);
            returnTickets = SequenceHelper.toStringArray(ticketsHolder.value, encodingName);
            boolean isSuccess = true;
            int errorCodes[] = sizesHolder.value;
            String      errorStrings[] = new String[errorCodes.length];
            for (int i = 0; i < errorCodes.length; i++)
            {
                if (errorCodes[i] != 0)
                    isSuccess = false;
            }
            // Any nonzero status discards the decoded tickets and throws with the server's error
            // strings, wrapped again by the catch below.
            if (!isSuccess)
            {
                errorStrings = SequenceHelper.toStringArray(errorsHolder.value, encodingName);
                throw new IMANException(errorStrings);
            }
        }
        catch(Exception exc)
        {
            if (Journal.assertActive())
                Journal.printStackTrace(exc);
            throw new IMANException(exc);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("Tickets", returnTickets);
            Journal.endMethod();
        }
        return returnTickets;
    }
        /**
         * convertTransientTickets
         *
         * @return transientTicketInfo_s[]
         * @param input TransientTicketInfo[]
         * @param encodingName String
         * @throws IMANException
         */
        private static transientTicketInfo_s[] convertTransientTickets(TransientTicketInfo[] input, String encodingName) throws IMANException
        {
            if (Journal.assertActive())
            {
                    Journal.startMethod("IMANComponentDatasetType.convertTransientTickets");
                    Journal.parameterIn(encodingName);
                    Journal.endParameter();
            }

        // step 1 - get the size of the input
        int length = input.length;
        // create the array on the heap
        transientTicketInfo_s[] transientTicketInfo_s_array = new transientTicketInfo_s[length];

        try
        {
            // for each "TransientTicketInfo" object create and fill in a new structure
            // and place it in the output array.
            for (int i=0; i < length; i++)
            {
                // Access method, file type, server mode and delete switch are copied as plain
                // values; the absolute file path must be non-null.
                transientTicketInfo_s_array[i] = new transientTicketInfo_s();
                // grab the various internal pieces of information from the incoming object
                transientTicketInfo_s_array[i].access_method = input[i].getTicketAccessMethod();
                transientTicketInfo_s_array[i].file_type     = input[i].getTicketFileType();
                transientTicketInfo_s_array[i].server_mode   = input[i].getTicketServerMode();
                transientTicketInfo_s_array[i].server_mode   = input[i].getTicketServerMode();
                transientTicketInfo_s_array[i].deleteSW      = input[i].getTicketDeleteSW();
                transientTicketInfo_s_array[i].absolute_file_path = (input[i].getTicketAbsoluteFilePath()).getBytes(encodingName);
                
                // A missing URL is sent as an empty byte sequence instead of failing, so entries
                // without a URL still convert.
                if(input[i].getTicketURL() == null)
                  transientTicketInfo_s_array[i].url = "".getBytes(encodingName);
                else
                  transientTicketInfo_s_array[i].url = (input[i].getTicketURL()).getBytes(encodingName);
            }
        }
        catch(Exception exc)
        {
            // Failures on any entry stop the conversion, close the journal entry and surface as an
            // IMANException.
            IMANException iexc = new IMANException(exc);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(iexc);
                Journal.endMethod();
            }
            throw iexc;

        }
        if (Journal.assertActive())
        {
            Journal.returnValue("convertedTickets", transientTicketInfo_s_array);
            Journal.endMethod();
        }
        // The returned array matches the input in length and order, one filled structure per
        // entry.
        return transientTicketInfo_s_array;
    }


}
