package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.io.File;

/** This class contains the required information for a dataset exported file operation.
 *
 */
public class IMANComponentDatasetContext
{
	private IMANComponentDataset aDatasetComponent;
	private File[] exportedFiles;
	private String[] remoteFileNames;
	private String[] fileUids;
	private String[] filesTypes;
	private String[] namedRefrences;
	private int performed_action;

	/**
	 * The arrays are stored as given, not copied. The getters return these same arrays, so later
	 * changes made by the caller or by a receiver are shared.
	 */
	public IMANComponentDatasetContext(IMANComponentDataset dsComp, File[] files, String[] remote_file_names, String[] uids, String[] filetypes, String[] p_name_refs, int action)
	{
		aDatasetComponent = dsComp;
		exportedFiles = files;
		remoteFileNames = remote_file_names;
		fileUids = uids;
		filesTypes = filetypes;
		namedRefrences = p_name_refs;
		performed_action = action;
	}

    /**
     * Returns a string representation of this execution context based on the
     * state of Debug flags.  Turn on dataset and/or aeshell to see more information.
     * 
     * @return A String representation of this object.
     */
    public String toString()
    {
        // With the dataset, aeshell and ae debug flags off, the default Object string is returned.
        String rtn = super.toString();
        if (Debug.isOn("dataset,aeshell,ae"))
        {
            rtn = this.getClass().getName()+"\n";
            // This check keeps getTag and getType from being called when no dataset was given.
            if (aDatasetComponent == null)
            {
                rtn = rtn + "    IMANComponentDataset ["+aDatasetComponent+"]\n";
            }
            else
            {
                rtn = rtn + "    IMANComponentDataset ["+aDatasetComponent+"]  tag "+aDatasetComponent.getTag()+", type ["+aDatasetComponent.getType()+"]\n";
            }
            rtn = rtn + "    performed_action "+IMANComponentDataset.getAction(performed_action)+"\n";
        }
        return rtn;
    }

	/** Get the Dataset component.
	 *
	 * @return IMANComponentDataset the target dataset component object
	 */
	public IMANComponentDataset getDatasetComponent()
	{
		return aDatasetComponent;
	}

	/** Get the file objects if they exists.
	 *
	 * @return File the list of local file objects.
	 */
	public File[] getFiles()
	{
		return exportedFiles;
	}

	/** Get the remote files names stored on the server storage
	 *
	 * @return String the list of remote file names.
	 */
	public String[] getRemoteFileNames()
	{
		return remoteFileNames;
	}


	/** Get the file uids
	 *
	 * @return String the list of uids
	 */
	public String[] getFileUids()
	{
		return fileUids;
	}

	/**
	 *  namedRefrences - Returns the named references list.
	 *
	 * @return String[]
	 */
	public String[] namedRefrences()
	{
		return namedRefrences;
	}

	/**
	 * getFileTypes - Returns the file reference types.
	 *
	 * @return String[]
	 */
	public String[] getFileTypes()
	{
		return filesTypes;
	}

	/**
	 * Returns the performed action for this component.
	 * int Performed action(s)
	 */
	public int performedAction()
	{
		return performed_action;
	}

}
