package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;

import java.io.File;

/**
 * This class provides a single static location for all getCachedFile() method
 * calls.
 */
public class JTFileCache
{
	/**
	 * One flag serves all methods. Only the first IMANException from any of them is printed and
	 * posted; later failures just return null.
	 */
	static boolean beenHereTcfs = false;
	static boolean beenHereDir = false;

	/**
	 * This method returns the absolute path of the fms file for a file.
	 * 
	 * @param file 
	 *          A <code>IMANComponentImanFile</code> for which the cached file
	 *          is required.
	 * @param tmp  unused.
	 * @return a <code>String</code> the absolute path of a local cached file
	 *         resource, null if there is no connection to the file
	 *         management system or the file cannot be found
	 *         .
	 * @see IMANComponentImanFile#getFmsFile()
	 */
	public static String getCachedFile( IMANComponentImanFile file, String tmp )
	{
		 // tmp is ignored.
		 return getCachedFile(file);
	}

	/**
	 * This method returns the absolute path of the fms file for a file.
	 * 
	 * @param file 
	 *          A <code>IMANComponentImanFile</code> for which the cached file
	 *          is required.
	 * @return a <code>String</code> the absolute path of a local cached file
	 *         resource, null if there is no connection to the file
	 *         management system or the file cannot be found
	 *         .
	 * @see IMANComponentImanFile#getFmsFile()
	 */
	public static String getCachedFile( IMANComponentImanFile file )
	{
		String path = null;

		try
		{
			// A null file throws NullPointerException, which is not caught here.
			path = file.getFmsFile().getAbsolutePath();
		}
		catch ( IMANException ex )
		{
			if ( !beenHereTcfs )
			{
			   	 ex.printStackTrace();
			    MessageBox.post( ex );
				beenHereTcfs = true;
			}
		}

		return path;
	}

	/**
	 * This method returns the fms file for a file in java.io.File form.
	 * 
	 * @param file
	 *          A <code>IMANComponentImanFile</code> for which the cached
	 *          file is required.
	 * @return a <code>File</code> a local cached File reference,
	 *         null if there is no connection to the file
	 *         management system or the file cannot be found
	 *         .
	 * @see IMANComponentImanFile#getFmsFile()
	 */
	public static File getCachedFileObject( IMANComponentImanFile file)
	{
		File cachedFile = null;

		try
		{
			cachedFile = file.getFmsFile();
		}
		catch ( IMANException ex )
		{
			if ( !beenHereTcfs )
			{
			   	 ex.printStackTrace();
			    MessageBox.post( ex );
				beenHereTcfs = true;
			}
		}

		return cachedFile;
	}

	/**
	 * This method returns the absolute paths of the fms files for an array of files.
	 * 
	 * @param files
	 *          An array of <code>IMANComponentImanFile</code> for which
	 *          the cached file is required
	 * @return an array of <code>String</code> the absolute path of a
	 *         local cached file resource, null if there is no connection to
	 *         the file management system or <code>getFmsFiles</code> throws 
	 *         a <code>IMANException</code> 
	 * @see IMANComponentImanFileType#getFmsFiles(IMANComponentImanFile[])
	 */
	public static String[] getCachedFileNames( IMANComponentImanFile[] files )
	{
		String[] paths = null;

		try
		{
			// On success the paths are in the same order as files.
			File[] fmsFiles = IMANComponentImanFileType.getFmsFiles(files);
			int fileCount = fmsFiles.length;
			paths = new String[fileCount];

			for (int i = 0; i < fileCount; i++)
			{
				paths[i] = fmsFiles[i].getAbsolutePath();
			}
		}
		catch ( IMANException ex )
		{
			if ( !beenHereTcfs )
			{
			   		 ex.printStackTrace();
			    MessageBox.post( ex );
				beenHereTcfs = true;
			}
		}

		return paths;
	}

	/**
	 * This method returns the fms Files for an array of files in
	 * java.io.File form.
	 * 
	 * @param files
	 *          A <code>IMANComponentImanFile</code> array
	 * @return an array of <code>File</code> local cached File references,
	 *         null if there is no connection to the file management system or
	 *         <code>getFmsFiles</code> throws a <code>IMANException</code>
	 * @see IMANComponentImanFileType#getFmsFiles(IMANComponentImanFile[])
	 */
	public static File[] getCachedFiles( IMANComponentImanFile[] files )
	{
		File[] f = null;

		try
		{
			f = IMANComponentImanFileType.getFmsFiles( files );
		}
		catch ( IMANException ex )
		{
			if ( !beenHereTcfs )
			{
			   		  ex.printStackTrace();
			    MessageBox.post( ex );
				beenHereTcfs = true;
			}
		}	
		
		return f;
	}


	/**
	 * Get the original file names for an array of files from their
	 * original_file_name property rather than from the fms files.
	 * Returns null if the properties cannot be read.
	 */ 
	public static String[] getOriginalFileNames( IMANComponentImanFile[] files )
	{
		String[] returnFileNames = null;
		try
		{
			final String ORIGINAL_FILE_NAME = "original_file_name";
			final String[] PROPERTY_NAMES = { ORIGINAL_FILE_NAME };
			
			// One property is requested, so each row of the result has a single column, and row i
			// belongs to files[i].
			IMANProperty propertiesArray[][] = IMANComponentType.getIMANPropertiesSet( files, PROPERTY_NAMES );
			
			returnFileNames = new String[ files.length ]; 
	       	for ( int i = 0; i < files.length; i++ )
       		{
       			returnFileNames[i] = propertiesArray[i][0].getStringValue();
       		
       		}       		
		}
		catch ( IMANException ie )
		{
			// Unlike the other methods, a failure here is neither printed nor posted.
			return null;
		}
		
		return returnFileNames;
		
	}
	

}
