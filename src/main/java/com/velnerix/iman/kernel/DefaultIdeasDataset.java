package com.velnerix.iman.kernel;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * A default implementation of the {@link IMANComponentDataset} class in 
 * order to allow the integration of IDEAS NR files with the
 * corresponding Dataset components in Iman.
 *
 * @see IMANComponentDataset
 * @see IMANComponentDatasetDefinition
 */
public class DefaultIdeasDataset extends IMANComponentDataset
{
    /**	
     * Default constructor
     */
    public DefaultIdeasDataset()
    {
        super();
    }
    
    /**
     * Gets all files of the dataset for the given type without
     * uncompressing them, even if the type is among the IDEAS NR ones.
     */
    public File[] getFilesLeaveCompressed(java.lang.String type) throws IMANException
    {
        File[] files = null;
        // Calls the parent directly, so the overriding getFiles in this class is skipped and the
        // ".Z" file comes back as stored.
        files = super.getFiles(type);
        return files;
    }
    
    /**
     * Gets all files of the dataset for the given type and policy name without
     * uncompressing them, even if the type is among the IDEAS NR ones.
     */
    public File[] getFilesLeaveCompressed(java.lang.String type, java.lang.String policyName) throws IMANException
    {
        File[] files = null;
        // Calls the parent directly, so the override in this class is skipped and the ".Z" files
        // come back as stored.
        files = super.getFiles(type,policyName);
        return files;
    }
    
    /**
     * Gets a specific file of the dataset based on its type and name without
     * uncompressing it, even if the type is among the IDEAS NR ones.
     */
    public File getFilesLeaveCompressed(java.lang.String type, java.lang.String refName, java.lang.String policyName) throws IMANException, java.io.IOException
    {
        File file = null;
        // Calls the parent directly, so the override in this class is skipped and the ".Z" file
        // comes back as stored.
        file = super.getFile(type,refName,policyName);
        return file;
    }

    /**
     * Gets all files of the dataset for the given type; files of IDEAS NR
     * types that are compressed with ".Z" are uncompressed.
     * @see IMANComponentDataset#getFiles
     */
    public File[] getFiles(java.lang.String type) throws IMANException
    {
        File[] files = super.getFiles(type);

        // Only the four IDEAS NR types are uncompressed; any other type returns exactly what the
        // parent gave. A null or empty array passes through unchanged. The type must not be null,
        // since isIdeasNRType calls equals on it.
        if (isIdeasNRType(type) && (files != null && files.length > 0))
        {
            for(int i=0;i< files.length;i++)
            {
                // Entries are replaced in place. A file whose name does not end in ".Z", or that
                // fails to uncompress, keeps its original entry.
                files[i] =   uncompressFile(files[i]);
            }
        }
        
        return files;
    }   

    /**
     * Gets all files of the dataset for the given type and policy name; files
     * of IDEAS NR types that are compressed with ".Z" are uncompressed.
     * @see IMANComponentDataset#getFiles
     */
    public File[] getFiles(java.lang.String type, java.lang.String policyName) throws IMANException
    {
        File[] files = super.getFiles(type, policyName);
        if (isIdeasNRType(type) && (files != null && files.length > 0))
        {
            for(int i=0;i< files.length;i++)
            {
                files[i] =   uncompressFile(files[i]);
            }
        }
        return files;
    }
    
    /**
     * Gets a specific file of the dataset; a file of an IDEAS NR type that is
     * compressed with ".Z" is uncompressed.
     * @see IMANComponentDataset#getFile
     */
    public File getFile(java.lang.String type, java.lang.String refName, java.lang.String policyName) throws IMANException, java.io.IOException
    {
        File file = super.getFile(type, refName, policyName);
        // A null file from the parent is returned as null by uncompressFile.
        if (isIdeasNRType(type))    
            file = uncompressFile(file);
        return file;    
    }

    /**
     * Overwritten to send the dataset to IDEAS NR when a send-to-IDEAS
     * command is registered.
	 * <P> 
	 * Otherwise, it performs the typical IMAN dataset's <B>open()</B> operation.
     * @see IMANComponentDataset#open()
     */
	public void open() throws IMANException, java.io.IOException
	{
		// The registry is consulted on every open. When it holds no class name for the key, the
		// normal dataset open runs instead.
		AbstractAIFCommand sendToIdeasAction = getSendToIdeasCommand(getSession().getCurrentApplication());
		if (sendToIdeasAction == null)
		{
			super.open();
		}
		else
			// sends the IMAN dataset to IDEAS NR
			try 
			{
				sendToIdeasAction.executeModal();			
			}
			catch(Exception exc)
			{
               // Any failure of the command, checked or unchecked, is rethrown as IMANException
               // carrying only the message.
               throw new IMANException(exc.getMessage());		
			}
	}
	
    /**
     * Retrieves the command to be executed by the <B>sendToIdeasCommand</B>
     * when executed from an IMAN dataset opening operation.
     * @param application Required to pass it to the command factory 
     * @return the command to perform the send to IDEAS NR operation, or null
     * if none is registered
     * @throws IMANException if it was not possible to instantiate the command.
     */
    private AbstractAIFCommand getSendToIdeasCommand(AbstractAIFUIApplication application)
                                           throws IMANException                      
    {
        AbstractAIFCommand command = null;
        try
        {
            Registry registry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
	        // The null default makes a missing key yield no command rather than an exception.
	        String commandClassName = registry.getString(SEND_TO_IDEAS_COMMAND, null);
		    if (commandClassName != null)
			    command = (AbstractAIFCommand) registry.newInstanceFor(commandClassName,
							                                            new Object[] { application, Boolean.TRUE });

        }
        catch(Exception exc)
        { 
            // Every failure here, including a class that is not an AbstractAIFCommand, is reported
            // as IMANException.
            throw new IMANException(exc.getMessage());
        }
        return command;
    }

    /**
     * Tries to uncompress a given file.
     * @param file
     *            The file to uncompress.
     * @return The uncompressed file or the same 'file' if:
     *         <nl> <li> passed file was null </li> <li> passed file was not
     *         compressed </li> <li> some error occurred during the
     *         uncompression of the passed 'file' </li></nl>
     * 
     */
    private File uncompressFile(File file)
    {
        if(file == null)
        return file;
        File retFile = file;
        
        File unCompressFile = null;
        String fileName = (file.getAbsolutePath());    
        String extension = null;
        FileInputStream fin = null;
        GZIPInputStream in = null;
        OutputStream out = null;
        // The extension is taken after the last dot of the whole path, so "/data/a.prt.Z" gives
        // ".Z". The comparison is case-sensitive, so ".z" is left alone.
        int compressIdx = fileName.lastIndexOf(".");
        if (compressIdx != -1)
        {
           extension = fileName.substring(compressIdx,fileName.length());
           if (extension.equals(COMPRESSEXTENSION))
           {
              try 
              {                
               
                String zFileName = file.getAbsolutePath();
                in = new GZIPInputStream(fin = new FileInputStream(zFileName));
            

                //Transfer bytes from the compressed file to the output file
                byte buffer[] = new byte[1024];
                int bytesRead;
                // The output name drops the ".Z", so "/data/a.prt.Z" is written to "/data/a.prt"
                // beside it, overwriting any file already there.
                int dotZidx = zFileName.lastIndexOf(".Z");
                if (dotZidx != -1)
                    zFileName = zFileName.substring(0,dotZidx);

                out = new FileOutputStream(unCompressFile = new File(zFileName));
                while( ( bytesRead = in.read(buffer)) > 0)
                {
                    out.write(buffer,0,bytesRead);
                }
                in.close();
                out.close();

                // The compressed file is deleted only after the full copy and both closes succeed.
                // The result of delete is not checked.
                file.delete(); // delete the compressed file 
              } 
              catch (Exception e) 
              {
                e.printStackTrace();
                // On any failure the caller gets back the original compressed file.
                unCompressFile = file;
              }
              finally
              {
                try { if (in != null) in.close(); else if (fin != null) fin.close(); } catch (IOException ioe) { }
                try { if (out != null) out.close(); } catch (IOException ioe) { }
              }
              retFile = unCompressFile;
            }
        } 
        return retFile;
    }
    
    /**
     * Check if the type passed as parameter corresponds to an IDEAS NR dataset type.
     * @param type The type to check.
     * @return <CODE>true</CODE> if the passed type is associated with an IDEAS NR dataset type,
     * <CODE>false</CODE> otherwise.
     * @see IDEAS_DRAWING_DS_TYPE
     * @see IDEAS_ASSEMBLY_DS_TYPE
     * @see IDEAS_PART_DS_TYPE
     * @see IDEAS_FEM_DS_TYPE
     */
    private boolean isIdeasNRType(String type)
    {
        // The match is exact and case-sensitive, and type must not be null.
        if (type.equals(IDEAS_ASSEMBLY_DS_TYPE) ||
            type.equals(IDEAS_PART_DS_TYPE) ||
            type.equals(IDEAS_DRAWING_DS_TYPE) ||
            type.equals(IDEAS_FEM_DS_TYPE)) 
            return true;
        else
            return false;
    }

	
	
    /**
     * The registry key that holds the class name of the command that sends
     * a dataset to IDEAS NR.
     * @see com.velnerix.util.Registry
     */
	private static final String SEND_TO_IDEAS_COMMAND = "sendToIdeasAction.COMMAND";
	
   /**
    * Identifies the IMAN Dataset type for an IDEAS NR Assembly
    */
   private static final String IDEAS_ASSEMBLY_DS_TYPE = "IdeasAssembly";

   /**
    * Identifies the IMAN Dataset type for an IDEAS NR Part
    */
   private static final String IDEAS_PART_DS_TYPE = "IdeasPart";

   /**
    * Identifies the IMAN Dataset type for an IDEAS NR Drawing
    */
   private static final String IDEAS_DRAWING_DS_TYPE = "IdeasDrawing";

   /**
    * Identifies the IMAN Dataset type for an IDEAS NR FEM
    */
   private static final String IDEAS_FEM_DS_TYPE = "IdeasFem";
   
   /**
     * To check if the file has compression ".Z" at the end  
     * of the file name.  
     */    
    private static final String COMPRESSEXTENSION = ".Z";
    
}
