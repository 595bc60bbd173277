package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

import java.io.File;
import java.util.Date;

/**
 * The IMANComponentImanFile class represents the ImanFileReference object in the server .
 *
 *
 * @see com.velnerix.iman.kernel.IMANComponent
 * @see com.velnerix.iman.kernel.IMANComponentDataset
 */

public class IMANComponentImanFile extends IMANComponent
{
    /**
     * toString of this component shows its original_file_name property.
     */
    public IMANComponentImanFile()
    {
        super();
        setToStringProperty(PROP_IMANFILE_NAME);
    }

    /**
     * The working directory is created under the directory named by the
     * registry entry IMANExportDir (default /tmp). The temporary working
     * directory is named by the user name and time stamp ensuring uniqueness.
     * @exception IMANException The directory could not be created.
     * @return  String The name of the directory created.
     */

    public String getWorkingDir() throws IMANException
    {
    	// Milliseconds since the epoch. For example, user abc at time 1000000 gets
    	// /tmp/iman_abc_1000000 when IMANExportDir is not set.
    	Date now = new Date();
    	long time = now.getTime();

        Registry registry = Registry.getRegistry(this);
        String exportDirName = registry.getString("IMANExportDir", "/tmp");

        String user_name = getIMANSession().getUserName();
        String workingDirName = "iman_" + user_name + "_" + time;
        String workingDir = exportDirName + File.separator + workingDirName;

        File f = new File(workingDir);
        // An existing path of that name, which another user may have made, is an error rather
        // than reused. mkdir creates only the last level, so the IMANExportDir directory must
        // already exist.
        if (!f.mkdir())
        {
        	Registry masterregistry = getSession().getRegistry();
        	throw new IMANException(masterregistry.getString("createDirFailed") + " "
        							+ workingDir + "\n\n" + masterregistry.getString("checkIMANExportDir"));
        }
        return workingDir;
    }


    /**
     * Remove the temporary working directory created to save the Document to disk.
     * @param workingDir The directory to remove.
     * @exception IMANException The directory could not be removed.
     */

    public void removeWorkingDir(String workingDir) throws IMANException
    {
        // workingDir must name an existing directory, since File.list returns null otherwise.
        File f = new File(workingDir);
        String[] fnames = f.list();
        int n = fnames.length;

        // Only direct entries are deleted. A subdirectory that is not empty stays, and the delete
        // results are not checked.
        for (int i=0 ; i<n ; i++)
        {
            File remove = new File(f, fnames[i]);

            try
            {
                remove.delete();
            }
            catch(SecurityException se)
            {
                throw new IMANException(se);
            }

        }
        // This delete succeeds only if every entry above was removed.
        f.delete();

    }


    /**
     * Get the File object of the named file.
     * @param path The directory where the file is to be created.
     * @param originalFileName  The name of the file to be retrieved as imanFile.
     * @return File the Document as a File object.
     * @exception IMANException If the file could not be retrieved or created.
     */

    public File getFile(String path, String originalFileName) throws IMANException
    {
        // A null originalFileName falls back to the single-argument form.
        if (originalFileName == null)
            return getFile(path);

        // A null path creates a new timestamped working directory on each call.
        if (path == null)
            path = getWorkingDir();

        // componentType must be an IMANComponentImanFileType, or the cast fails.
        File file = ((IMANComponentImanFileType)componentType).getFile(this, path, originalFileName);
        return file;
    }

    /**
     * Get the File object of the named file.
     * @param path The directory where the file is to be created.
     * @return File the Document as a File object.
     * @exception IMANException If the file could not be retrieved or created.
     */
    public File getFile(String path) throws IMANException
    {
        if (path == null)
            path = getWorkingDir();
        return ((IMANComponentImanFileType)componentType).getFile(this, path);
    }

    /**
     * Get the File object of the named file. The directory where the file will be
     * placed is determined by the fms's cache path (as set in the fms_params file).
     * @return File the Document as a File object.
     * @exception IMANException If the file could not be retrieved or created.
     */
    public File getFmsFile() throws IMANException
    {
        return ((IMANComponentImanFileType)componentType).getFmsFile(this);
    }

    /**
     * Sets the original file name of this file within the given dataset.
     */
    public void setOriginalFileName(IMANComponentDataset ds, String fileName) throws IMANException
    {
        ((IMANComponentImanFileType)componentType).setOriginalFileName(this, ds, fileName);
    }

    public String getPath() throws IMANException
    {
        return ((IMANComponentImanFileType)componentType).getPath(this);
    }


    /**
     * Get the database value of the Operating System's last modified date.
     *
     * @return String
     * @exception IMANException
     */
    public String getOSLastModifiedDate() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentImanFile.getOSLastModifiedDate");
            Journal.endParameter();

        }

        String date = ((IMANComponentImanFileType)componentType).getOSLastModifiedDate(this);

        if (Journal.assertActive())
        {
            Journal.returnValue("OS Last Modified Date", date );
            Journal.endMethod();

        }

        return date;

    }

    /**
     * The property name used for toString, set in the constructor.
     */
    public static final String PROP_IMANFILE_NAME = "original_file_name";



}
