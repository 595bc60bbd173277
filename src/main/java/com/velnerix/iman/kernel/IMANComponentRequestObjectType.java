package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRequestObject;
import com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRequestObjectHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Class representing an RO type.
 */
public class IMANComponentRequestObjectType extends IMANComponentType
{
	// Constants
	
	/** Value used for Meta data files */
	public static short MetaDataFile = 0;

	/** Value used for Differential Meta data files */
	public static short DeltaMetaDataFile = 1;

	/** Request Status Normal. */
	public static short Request_status_normal = 0;

	/** Request Status Warning. */
	public static short Request_status_warning = 1;

	/** Request Status Severe. */
	public static short Request_status_severe = 2;

	/** Request Status Abort. */
	public static short Request_status_abort = 3;

	/** Request Status - Normal - to be displayed in a string. */
	public static String Request_status_normal_str = "Normal";

	/** Request Status - Warning - to be displayed in a string. */
	public static String Request_status_warning_str = "Warning";

	/** Request Status - Severe - to be displayed in a string. */
	public static String Request_status_severe_str = "Severe Error";

	/** Request Status - Abort - to be displayed in a string. */
	public static String Request_status_abort_str = "Aborted";

	/** Request State New. */
	public static short Request_state_new = 0;

	/** Request State Processing. */
	public static short Request_state_processing = 1;

	/** Request State Pending. */
	public static short Request_state_pending = 2;

	/** Request State Communicating. */
	public static short Request_state_communicating = 3;

	/** Request State Completed. */
	public static short Request_state_completed = 4;

	/** Request State Rejected. */
	public static short Request_state_rejected = 5;

	/** Request State New - to be displayed in a string. */
	public static String Request_state_new_str = "New";

	/** Request State Processing - to be displayed in a string. */
	public static String Request_state_processing_str = "Processing";

	/** Request State Pending - to be displayed in a string. */
	public static String Request_state_pending_str = "Pending";

	/** Request State Communicating - to be displayed in a string. */
	public static String Request_state_communicating_str = "Communicating";

	/** Request State Completed - to be displayed in a string. */
	public static String Request_state_completed_str = "Completed";

	/** Request State Rejected - to be displayed in a string. */
	public static String Request_state_rejected_str = "Rejected";

	/** Request Scope Values. */
	public static short Request_scope_whole = 0;

	/** Request Scope Values. */
	public static short Request_scope_partial = 1;

	/** Request Scope Values - to be displayed in a string. */
	public static String Request_scope_whole_str = "Whole";

	/** Request Scope Values - to be displayed in a string. */
	public static String Request_scope_partial_str = "Partial";

	/** Request Update Values. */
	public static short Request_update_full = 0;

	/** Request Update Values. */
	public static short Request_update_delta = 1;

	/** Request Update Values - to be displayed in a string. */
	public static String Request_update_full_str = "Full";

	/** Request Update Values - to be displayed in a string. */
	public static String Request_update_delta_str = "Delta";

	/** Request Type Values. */
	public static short Request_type_publish = 0;

	/** Request Type Values. */
	public static short Request_type_sync = 1;

	/** Request Type Values - to be displayed in a string. */
	public static String Request_type_publish_str = "Publish";

	/** Request Type Values - to be displayed in a string. */
	public static String Request_type_sync_str = "Sync";

	// Methods
	
	/**
	 * Creates an RO.
	 * 
	 * @param theSite1 Site 1 ICO reference.
	 * @param requestType Type of request.
	 * @param siteName Site Name.
	 * @param nickName Nick Name.
	 * @param siteRemarks Remarks.
	 * @return ICO that is created and returned.
	 */
	public IMANComponentRequestObject create(IMANComponentAppInterface theSite1, short requestType, String siteName,
			String nickName, String siteRemarks) throws IMANException
	{

		byteSeq_tHolder outType = new byteSeq_tHolder();
		byteSeq_tHolder outId = new byteSeq_tHolder();

		ICCTRequestObject stub = (ICCTRequestObject) getStub();

		try
		{
			stringValue_u site_name_u = new stringValue_u();
			if (siteName != null)
			{
				site_name_u.string_value(siteName.getBytes(getServerEncodingName()));
			}

			stringValue_u nick_name_u = new stringValue_u();
			if (nickName != null)
			{
				nick_name_u.string_value(nickName.getBytes(getServerEncodingName()));
			}

			stringValue_u remarks_u = new stringValue_u();
			if (siteRemarks != null)
			{
				remarks_u.string_value(siteRemarks.getBytes(getServerEncodingName()));
			}

			// theSite1 is required. A null throws NullPointerException here, which becomes
			// IMANException.
			stub.create(theSite1.getUid().getBytes(getServerEncodingName()), requestType, site_name_u, nick_name_u, remarks_u,
					outType, outId);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		return (IMANComponentRequestObject) getIMANComponentManager().getIMANComponent(outType, outId);
	}

	/**
	 * Get Temporary files for Meta Data files for each Partial.
	 * 
	 * @param ro Request Object.
	 * @param importDir Directory in which the files should be created.
	 * @return Array of Partial Data. <code>RequestObjectFile</code> has java.io.File and the file type.
	 */
	@SuppressWarnings("unused")
	RequestObjectFile[] getMetaFiles(IMANComponentRequestObject ro, String importDir) throws IMANException
	{

		String[] secured_fileNames = null;

		ICCTRequestObject stub = (ICCTRequestObject) getStub();
		String extractDir = null;
		// A null importDir skips the check, and readSecuredFiles then falls back to IMANExportDir.
		// A non-null value must name an existing directory.
		if (importDir != null)
		{
			assertDirectoryExists(importDir);
			extractDir = importDir;
		}
		stringSeqValue_uHolder fileNames = new stringSeqValue_uHolder();

		stringSeqValue_uHolder localFileNames = new stringSeqValue_uHolder();

		longSeq_tHolder fileTypes = new longSeq_tHolder();

		uidSeqValue_uHolder referencedImanFileUids = new uidSeqValue_uHolder();

		int numFiles = 0;
		String[] serverFileNames;
		int[] theFileTypes;

		try
		{
			stub.getSecuredFiles(ro.getUid().getBytes(getServerEncodingName()), fileNames, localFileNames, referencedImanFileUids,
					fileTypes);

			serverFileNames = SequenceHelper.toStringArray(fileNames, getServerEncodingName());
			theFileTypes = fileTypes.value;
			// If the union carries no uids, secured_fileNames stays null. Reading its length below
			// then throws, and the catch turns that into IMANException.
			if (referencedImanFileUids.value.discriminator())
			{
				secured_fileNames = SequenceHelper.toStringArray(referencedImanFileUids.value.seqValue(), getServerEncodingName());
			}

			// The file count comes from the uid list. The name and type arrays are indexed by the
			// same count further down.
			numFiles = secured_fileNames.length;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		File[] extractedFiles = new File[numFiles];
		// file transfer requires the file client cache
		if (FmsFileCacheProxy.isFccEnabled())
		{
			// The uids go in as the files to fetch, and the server file names go in as the local
			// names to write under.
			File[] tempFileNames = readSecuredFiles(secured_fileNames, serverFileNames, extractDir);

			// now build the result array
			RequestObjectFile[] retList = new RequestObjectFile[numFiles];
			for (int count = 0; count < numFiles; count++)
			{
				// Files and types are paired by index, so both arrays must follow the server's
				// order.
				retList[count] = new RequestObjectFile(tempFileNames[count], theFileTypes[count]);
			}
			return retList;
		}
		else
		{
			Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			String errorMessage = registry.getString("noFCC");
			IMANException imanException = new IMANException(errorMessage);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(imanException);
			}
			throw imanException;
		}
	}

	/**
	 * Processes this request object.
	 * 
	 * @param ro Request Object.
	 */
	public void process(IMANComponentRequestObject ro) throws IMANException
	{

		ICCTRequestObject stub = (ICCTRequestObject) getStub();
		try
		{
			stub.process(ro.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
		finally
		{
			// This runs on success and failure alike, so listeners re-read these properties either
			// way. Each clear comes before its event so a listener fetching the value gets the new
			// one.
			ro.clearCache("state");
			ro.firePropertyChangeEvent("state");
			ro.clearCache("status");
			ro.firePropertyChangeEvent("status");
			ro.clearCache("state_str");
			ro.firePropertyChangeEvent("state_str");
			ro.clearCache("status_str");
			ro.firePropertyChangeEvent("status_str");
			ro.clearCache("can_process");
			ro.firePropertyChangeEvent("can_process");
		}
	}

	/**
	 * Reads secured files and constructs paths for the return value.
	 * 
	 * @param fileNames Server file names.
	 * @param localFiles Local file names.
	 * @param importDir Directory to which the files should be extracted.
	 * @return Path names to extracted files.
	 * @throws IMANException
	 */
	private File[] readSecuredFiles(String[] fileNames, String[] localFiles, String importDir) throws IMANException
	{

		File[] localFileNames = null;
		Registry registry = Registry.getRegistry(this);
		String targetDir;
		// A null or empty directory falls back to the registry's IMANExportDir.
		if ((importDir == null) || (importDir.length() == 0))
		{
			targetDir = registry.getString("IMANExportDir");
		}
		else
		{
			targetDir = importDir;
		}
		// build the array of file names in the target directory
		String[] targetNames = null;
		int numFiles = fileNames.length;

		targetNames = new String[numFiles];
		localFileNames = new File[numFiles];

		try
		{
			for (int count = 0; count < numFiles; count++)
			{
				String localFile = localFiles[count];
				if ((localFile == null) || (localFile.length() == 0))
				{
					// A missing local name becomes client_<user>_<millis>_<index>. The index keeps
					// names made in the same millisecond apart.
					Date today = new Date();
					localFile = "client_" + getSession().getUserName() + "_" + today.getTime() + "_" + count;
				}
				targetNames[count] = targetDir.concat(File.separator).concat(localFile);
				// Canonical paths reject names such as ../x that resolve outside targetDir. Every
				// name is checked before any download starts.
				if (!isWithinDirectory(new File(targetDir), new File(targetNames[count])))
				{
					throw new IMANException("Invalid file name: " + localFile);
				}
			}

			// One read ticket is made per file and all are registered together. The returned temp
			// names share the index of fileNames.
			String[] tickets = FmsFileCacheProxy.RegisterTickets(IMANComponentImanFileType.getReadFileTickets(session, fileNames));
			String[] tempFileNames = FmsFileCacheProxy.DownLoadFilesFromPLM("IMD", null, null, tickets);

			for (int count = 0; count < numFiles; count++)
			{
				// FileOutputStream truncates, so an existing file with the target name is
				// overwritten.
				copyFile(tempFileNames[count], targetNames[count]);
				localFileNames[count] = new File(targetNames[count]);
			}
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		return localFileNames;
	}

	/**
	 * Checks whether a file lies inside the given directory.
	 * 
	 * @param directory Base directory.
	 * @param file File to check.
	 * @return true if the file is located below the directory.
	 * @throws IOException
	 */
	private static boolean isWithinDirectory(File directory, File file) throws IOException
	{
		String base = directory.getCanonicalPath();
		// The trailing separator stops /exp from accepting /exp2/x. It also rejects a path equal
		// to the directory itself.
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Copies a file.
	 * 
	 * @param source Source file name.
	 * @param target Target file name.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void copyFile(String source, String target) throws FileNotFoundException, IOException
	{
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		try
		{
			inputStream = new FileInputStream(source);
			outputStream = new FileOutputStream(target);

			byte[] buffer = new byte[4096];
			int charsRead;

			// copy the file
			while ((charsRead = inputStream.read(buffer)) != -1)
			{
				// read returns -1 only at end of file, and only the bytes actually read are
				// written.
				outputStream.write(buffer, 0, charsRead);
			}
		}
		finally
		{
			// Close errors are ignored so that a failed input close still lets the output stream
			// close, and does not replace an exception from the copy.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					// ignored
				}
			}
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
					// ignored
				}
			}
		} //try
	}

	/**
	 * Asserts that the given directory exists and is a directory.
	 * 
	 * @param directory Proposed directory.
	 * @throws IMANException
	 */
	private void assertDirectoryExists(String directory) throws IMANException
	{

		File importDir = new File(directory);
		// isDirectory is also false for a path that does not exist, so both cases get the
		// invalidDirectory message.
		boolean isDirectory = importDir.isDirectory();
		if (!isDirectory)
		{
			throw new IMANException(getSession().getRegistry().getString("invalidDirectory") + ": " + directory);
		}
	}

	/**
	 * Reinitializes the ICC stub. This is called by the IMANSession when
	 * resuming a suspended session.
	 */
	void reinitialize() throws IMANException
	{
		try
		{
			ICCTRequestObjectHolder ico_holder = new ICCTRequestObjectHolder();
			IMANComponentTypeFactory factory = (IMANComponentRequestObjectTypeFactory) session.getComponentFactory(uid);
			ICCTRequestObjectFactory factoryStub = (ICCTRequestObjectFactory) factory.getFactoryStub2(session
					.getSessionStub());
			factoryStub.getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()), ico_holder);
			// A null stub is rejected instead of stored, so the type is never left holding a null
			// componentTypeStub.
			if (ico_holder.value == null)
			{
				if (Debug.isOn("session_suspension"))
				{
					Debug.println("ERROR:Unable to obtain stub again.");
				}
				throw new IMANException(new Exception("Can't get stub!"));
			}
			super.componentTypeStub = ico_holder.value;
		}
		catch (Exception e)
		{
			if (Debug.isOn("session_suspension"))
			{
				Debug.printStackTrace();
			}

			throw new IMANException(e);
		}
	}

	/**
	 * Inner class for RO File.
	 */
	public static class RequestObjectFile
	{
		/** Meta data file. */
		public File metaFile;

		/** File type. */
		public int fileType;

		/**
		 * Constructor for Request Object File.
		 * 
		 * @param metaFile Meta data file.
		 * @param fileType type of the MetaData file.
		 */
		RequestObjectFile(File metaFile, int fileType)
		{
			this.metaFile = metaFile;
			this.fileType = fileType;
		}
	}
}
