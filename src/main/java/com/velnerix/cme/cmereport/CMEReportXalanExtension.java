package com.velnerix.cme.cmereport;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Per-instance state for report generation: a comma-joined file name list and the server name of
 * the last fetched ImanFile. The copy caches themselves live in CMEReportStatic.
 */
public class CMEReportXalanExtension
{
    /**
     * Sets both the stream buffer size and the chunk size of the copy loops in copyFile.
     */
    private final int BUFFER_SIZE = 512;

    private String currentImanFileName = "";

	/**
	 * Replaced by the CMEReportStatic table on every setImanFile call, so this initial empty table
	 * is only seen before the first call.
	 */
	private Hashtable imanFileExists = new Hashtable();

    private Hashtable imanFileNameExists = new Hashtable();
	
	/**
	 * Replaced by the CMEReportStatic table on every setFile call.
	 */
	private Hashtable externalFileExists = new Hashtable();

	private String  filenames = "";
	
	Registry r = null;

	/**
	* Initialize String filenames value
	*/
	public String initializeFilenames()
	{
		// Returns the now empty list so a caller can use the result of the reset directly.
		filenames = "";
		return filenames;
	}


	/**
	* Append file name to String filenames
	*/
	public String appendFilenames(String name)
	{
		// The first name goes in without a leading comma, so "a.xml" then "b.xml" gives
		// "a.xml,b.xml". Names are not escaped, so a comma inside a name cannot be told apart from
		// the separator.
		if(filenames.equals(""))
		{
			filenames = name;
		}
		else
		{
			filenames += ",";
			filenames += name;
		}
		return filenames;
	}

	
	/**
	 * Get the list of filenames
	 */
	public String getFilenames()
	{
		return filenames;
	}


	/**
     * Get the current working directory
     * 
     * @return  The path for the current working directory
     */
    public String getCurrentDir()
    {
		//activate debug
		if(r == null)
			r = Registry.getRegistry(this);
		// Debug output is switched on only when this method runs, and nothing here switches it off
		// again. The registry is looked up once and then reused.
		if(r.getBoolean("CmeReportDebug",false))
		{
			Debug.on("CmeReport");
			Debug.fileInfoOn();
		}
		return CMEReportStatic.getCurrentDir();
    }

    public String getCurrentImanFileName()
    {
        return currentImanFileName;
    }

    public String getCurrentImanFileNamePrefix()
    {
        // Gives "" while no ImanFile is current.
        return getFilePrefix(currentImanFileName);
    }

    /**
     * Copy the supplied package resource to the specified target directory
     *
     * @param   inFileName  The file name of the package resource
     * @param   targetDir   The target directory
     *
     * @return  The file name of the targeted file
     */
    public String setFile(String  inFileName,
                          String  targetDir)
    {
		// Copies a classpath resource into targetDir and returns only the bare target file name,
		// not a path. Returns null when no resource is found, and "" when the copy step throws.
		Debug.println("CmeReport", "setFile source:"+inFileName+", targetDir="+targetDir);
        String returnFileName = new String("");

        File inFile     = new File(inFileName);
        try
        {
            // The lookup goes through this class, so a name must start with "/" to resolve from
            // the classpath root.
            InputStream fileStream = getClass().getResourceAsStream(inFileName);
			if (fileStream == null)
			{
				// Fallback into the packaged defaults. For example, "/report.xsl" becomes
				// "/com/velnerix/cme/cmereport/default_files/report.xsl". inFile still holds
				// the original name, so the target name does not change.
				inFileName = new String("/com/velnerix/cme/cmereport/default_files"+inFileName);
				Debug.println("CmeReport", "setFile file not found, trying:"+inFileName);
				fileStream = getClass().getResourceAsStream(inFileName);
				if (fileStream == null)
				{
					Debug.println("CmeReport", "setFile file not found after trying:"+inFileName);
					return null;
				}
				else if (Debug.isOn("CmeReport"))
				{
					Debug.println("CmeReport", "setFile found:"+inFile.getName());
				}
			}
            // The target is named after the last path element of the requested resource.
            File   targetFile  = new File(targetDir,  inFile.getName());

			//Check the cache to see if the file exists
			externalFileExists = CMEReportStatic.getExternalFileExists();
			// The cache is keyed by that bare name, so resources with the same name under
			// different paths resolve to the same copied file.
			if (externalFileExists.size() > 0)
			{
				returnFileName = getFileExists(externalFileExists, inFile.getName());
				if (!returnFileName.equals(""))
				{
					Debug.println("CmeReport", "setFile found 1:"+returnFileName);
					fileStream.close();
					return returnFileName;
				}
			}
				
            // Does not overwrite an existing file. It picks a fresh name with the same prefix and
            // suffix, e.g. "report.xsl" becomes "report<digits>.xsl". createTempFile rejects
            // prefixes under three characters; that exception is caught below and the method
            // returns "".
            if (targetFile.exists())
            {
                try
                {
                    targetFile    = File.createTempFile(getFilePrefix(inFile.getName()),
                                                        getFileSuffix(inFile.getName()),
                                                        new File(targetDir));
                }
                catch (Exception e)
                {
                    fileStream.close();
                    throw e;
                }
				Debug.println("CmeReport", "setFile Target File Exists");
            }
            copyFile(fileStream, targetFile);
			Debug.println("CmeReport", "setFile copy source="+inFile.getName()+", target="+targetFile.getName());
            //Set the returnFileName
            returnFileName = targetFile.getName();
            //Store in the static Hashtable
			externalFileExists.put(inFile.getName(), targetFile.getName());
        }
        catch (Exception e)
        {
			Debug.println("CmeReport", "setFile exception: "+e.toString());
            e.printStackTrace();
        }
		Debug.println("CmeReport", "setFile found 2exit:"+returnFileName);
        return returnFileName;
    }

    /**
     * Return the file name for the supplied ImanFile componentID
     * Copy the Iman File to the current directory
     * 
     * @param   componentID The componentID for the IMANComponentImanFile
     * @return The file name for the specified IMANComponentImanFile
     */
    public String setImanFile(String  componentID)
    {
        String      filePath = "";
		Debug.println("CmeReport", "setImanFile componentID="+componentID);
        // The tables are reread on every call, so all instances share the fetched files.
        imanFileExists = CMEReportStatic.getImanFileExists();
        imanFileNameExists = CMEReportStatic.getImanFileNameExists();
        try
        {
            //Check if the componentID is null
            if(componentID!=null)
            {
                //check iManFileExists to see if the file has already been fetched
                if (imanFileExists.size() > 0)
                {
                    // A cache hit also restores currentImanFileName, keeping it paired with the
                    // path that is returned.
                    filePath = getFileExists(imanFileExists, componentID);
					if (!filePath.equals(""))
					{
						currentImanFileName = (String)imanFileNameExists.get(componentID);
						Debug.println("CmeReport","setImanFile (filePath):"+filePath);
						Debug.println("CmeReport","setImanFile (currentImanFileName):"+currentImanFileName);
						return filePath;
					}
                }

                IMANComponent imanComponent = (IMANComponent) CMEReportStatic.getSession().stringToComponent(componentID);
                //Check to see if the component is a ImanFile
                if (imanComponent instanceof IMANComponentImanFile)
                {
                    IMANComponentImanFile   imanFile    =   (IMANComponentImanFile)imanComponent;
                    //1) Create a temp directory
                    File        tempDir     =   new File(CMEReportStatic.getCurrentDir()+"temp");
                    tempDir.mkdir();
                    //2) Get the Iman File to a temp directory
                    File        fileFromServer  =   imanFile.getFile(tempDir.toString());
                    //3) Rename the file to remove spaces and irregular characters
                    File        targetFile  =   new File(CMEReportStatic.getCurrentDir(), stripSpaceConvertIrregularInString(fileFromServer.getName()));
                    if (targetFile.exists())
                    {
						Debug.println("CmeReport", "setImanFile Target File exists");
                        targetFile    = File.createTempFile(getFilePrefix(targetFile.getName()),
                                                            getFileSuffix(targetFile.getName()),
                                                            new File(CMEReportStatic.getCurrentDir()));
                    }
                    //4) Transfer the Iman File to the Current Directory
                    copyFile(fileFromServer, targetFile);
                    
                    //5) Store the File Path in iManFileExists and IMANFileNameExists
                    filePath    =   targetFile.getName();
					Debug.println("CmeReport","setImanFile (filePath2):"+filePath);
                    // The two tables share componentID as key. One holds the copied local name and
                    // the other the original server name, and they must be updated together.
                    imanFileExists.put(componentID, filePath);
                    imanFileNameExists.put(componentID, fileFromServer.getName());
                    //6) Store the Hashtable in CMEReportStatic
                    CMEReportStatic.setImanFileExists(imanFileExists);
                    CMEReportStatic.setImanFileNameExists(imanFileNameExists);
                    //7) currentImanFileName to the original name of the IMANComponentImanFile
                    currentImanFileName =   fileFromServer.getName();
                    //8) Delete > Temp File and Temp Directory
                    fileFromServer.delete();
                    // File.delete removes a directory only when it is empty.
                    tempDir.delete();
                }
                else
                {
                    // For a component that is not an ImanFile the result is "" and the current
                    // name is cleared.
                    currentImanFileName = "";
                }
            }
            else
            {
                currentImanFileName = "";
            }
        }
        catch(Exception e)
        {
			Debug.println("CmeReport", "setImanFile exception:"+e.toString());
            e.printStackTrace();
        }//end-try
		Debug.println("CmeReport","setImanFile (filePath3):"+filePath);
        return filePath;
    }
    /**
     * Helper Method
     * 
     * @param   hashTable   The hashTable to search
     * @param   key         The key to look for
     * @return
     *          "" - if the key is not found
     *          filePath - if the key is found
     */
    private String getFileExists(Hashtable  hashTable,
                                String      key)
    {
        String      filePath    =   "";
        try
        {
            // A null key makes Hashtable throw; the exception is caught and "" is returned.
            if (hashTable.containsKey(key)) filePath = (String)hashTable.get(key);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return filePath;
    }
    
    
    /**
     * Helper Method
     * 
     * @param   inFile      The input File to copy from
     * @param   targetFile  The targeted File to copy to
     */
    private void copyFile(File  inFile, 
                          File  targetFile)
    {
        // Errors are printed here and rethrown unchecked, so the caller does not record the target name.
        FileInputStream     fis = null;
        FileOutputStream    fos = null;
        try
        {
            fis = new FileInputStream(inFile);
            BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE);
            fos = new FileOutputStream(targetFile);
            BufferedOutputStream    bos     =   new BufferedOutputStream(fos, BUFFER_SIZE);
            int byteCount = 0;
            byte[] buf = new byte[BUFFER_SIZE];
            while ((byteCount = bis.read(buf, 0, BUFFER_SIZE)) != -1)
            {
                bos.write(buf, 0, byteCount);
            }
            // Buffered bytes must be flushed before the streams are closed, or the tail of the
            // file is lost.
            bos.flush();
            //Close Streams
            fis.close();
            bis.close();
            fos.close();
            bos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            closeQuietly(fis);
            closeQuietly(fos);
        }//end-try
    }

    /**
     * Closes the caller's stream when the copy ends.
     */
    private void copyFile(InputStream inStream, 
                          File  targetFile)
    {
        FileOutputStream    fos = null;
        try
        {
            BufferedInputStream bis = new BufferedInputStream(inStream);
            fos = new FileOutputStream(targetFile);
            BufferedOutputStream    bos     =   new BufferedOutputStream(fos, BUFFER_SIZE);
            int byteCount = 0;
            byte[] buf = new byte[BUFFER_SIZE];
            while ((byteCount = bis.read(buf, 0, BUFFER_SIZE)) != -1)
            {
                bos.write(buf, 0, byteCount);
            }
            bos.flush();
            //Close Streams
            inStream.close();
            bis.close();
            fos.close();
            bos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            closeQuietly(inStream);
            closeQuietly(fos);
        }//end-try
    }

    private void closeQuietly(Closeable stream)
    {
        if (stream == null) return;
        try
        {
            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    

    
    /**
     * Helper Method
     * 
     * @param   inString    The input String
     * @return  The index for the last File Separator (File.separator)
     */
    private int getLastFileSeparatorIndex(String  inString)
    {
        // Only the first character of File.separator is matched. A separator found only at index 0
        // is reported as -1, the same as having none. For example, "dir/sub/a.b" gives 7 with '/'.
        int lastIndex   =   0;
        for (int index = 0; index < inString.length(); index++)
        {
            if(inString.charAt(index)   ==  File.separator.charAt(0))   lastIndex   =   index;
        }
        if(lastIndex   ==  0) lastIndex    =   -1;
        return lastIndex;
    }

    /**
     * Helper Method
     * 
     * @param   inString    The input String
     * @return  The index for the last dot (.)
     */
    private int getLastDotIndex(String  inString)
    {
        int lastIndex   =   0;
        for (int index = 0; index < inString.length(); index++)
        {
            // 46 is '.'.
            if(inString.charAt(index)   ==  46)   lastIndex   =   index;
        }
        // With no dot, or a dot only at index 0, the whole string counts as prefix. For example,
        // "a.tar.gz" gives 5, while ".cfg" gives 4.
        if(lastIndex   ==  0) lastIndex   =   inString.length();
        return lastIndex;
    }
    
    /**
     * Get the prefix of a file name
     * 
     * @param   fileName    The File Name
     * @return  The prefix of the File Name (no path included)
     */
    private String getFilePrefix(String  fileName)
    {
        StringBuffer    returnBuffer    =   new StringBuffer();
        int lastFileSeparatorIndex  =  getLastFileSeparatorIndex(fileName);
        int lastDotIndex            =  getLastDotIndex(fileName);
        // Runs from after the separator up to, but not including, the last dot: "dir/a.tar.gz"
        // gives "a.tar".
        for (int index = lastFileSeparatorIndex+1; index < lastDotIndex; index++)
        {
            returnBuffer.append(fileName.charAt(index));
        }
        return returnBuffer.toString();
    }

    /**
     * Get the suffix of a file name
     * 
     * @param   fileName    The File Name
     * @return  The suffix of a file name
     */
    private String getFileSuffix(String  fileName)
    {
        StringBuffer    returnBuffer    =   new StringBuffer();
        int lastDotIndex            =   getLastDotIndex(fileName);
        int fileNameLength          =   fileName.length();
        // Includes the dot: "a.tar.gz" gives ".gz", and a name with no dot gives "".
        for (int index = lastDotIndex; index < fileNameLength; index++)
        {
            returnBuffer.append(fileName.charAt(index));
        }
        return returnBuffer.toString();
    }
    
    
    /**
     * This method will strip spaces and convert special characters to underscores
     *
     * @param input The input String
     * @return The resulting modified string
     */
    private String stripSpaceConvertIrregularInString(String input)
    {
        // Spaces are removed. Everything but ASCII letters, digits, '.' and '-' becomes '_',
        // including non-ASCII letters.
        StringBuffer stringBuffer =   new StringBuffer();
        char character   =   ' ';
        for (int index = 0; index < input.length(); index++)
        {
            character = input.charAt(index);
            if (character !=  ' ')
            {
                if  (character  !=  'A' && character  !=  'a'    &&
                     character  !=  'B' && character  !=  'b'    &&
                     character  !=  'C' && character  !=  'c'    &&
                     character  !=  'D' && character  !=  'd'    &&
                     character  !=  'E' && character  !=  'e'    &&
                     character  !=  'F' && character  !=  'f'    &&
                     character  !=  'G' && character  !=  'g'    &&
                     character  !=  'H' && character  !=  'h'    &&
                     character  !=  'I' && character  !=  'i'    &&
                     character  !=  'J' && character  !=  'j'    &&
                     character  !=  'K' && character  !=  'k'    &&
                     character  !=  'L' && character  !=  'l'    &&
                     character  !=  'M' && character  !=  'm'    &&
                     character  !=  'N' && character  !=  'n'    &&
                     character  !=  'O' && character  !=  'o'    &&
                     character  !=  'P' && character  !=  'p'    &&
                     character  !=  'Q' && character  !=  'q'    &&
                     character  !=  'R' && character  !=  'r'    &&
                     character  !=  'S' && character  !=  's'    &&
                     character  !=  'T' && character  !=  't'    &&
                     character  !=  'U' && character  !=  'u'    &&
                     character  !=  'V' && character  !=  'v'    &&
                     character  !=  'W' && character  !=  'w'    &&
                     character  !=  'X' && character  !=  'x'    &&
                     character  !=  'Y' && character  !=  'y'    &&
                     character  !=  'Z' && character  !=  'z'    &&
                     character  !=  '0' &&
                     character  !=  '1' &&
                     character  !=  '2' &&
                     character  !=  '3' &&
                     character  !=  '4' &&
                     character  !=  '5' &&
                     character  !=  '6' &&
                     character  !=  '7' &&
                     character  !=  '8' &&
                     character  !=  '9' &&
                     character  !=  '.' &&
                     character  !=  '-'  )   stringBuffer.append('_');
                else    stringBuffer.append(character);
            }
        }
        return stringBuffer.toString();
    }
}
