/*
 * Static helpers for an edge-manager dataset. getAIEPrimaryFile finds the dataset's IMAN file that
 * has a given primary name, using the first primary name when none is passed. launchEdgeManager
 * runs only when the EM_load_portal_export preference is True or Yes. It finds the owning item
 * revision and item through where-referenced lookups, writes their ids with the dataset and user
 * details to a portal file in the export directory, and opens that file through an AIFShell chosen
 * by MIME type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AIEEdgeManagerUtil
{
    /**
     * Get the AIE Edge Manager Primary File
     */
    public static IMANComponentImanFile getAIEPrimaryFile(IMANComponentDataset myAIEDataset, IMANComponentTool myAIETool, int referenceType, String primaryFileName) throws IMANException
    {
    	// A null name is replaced by the first primary file name the dataset reports for the tool
    	// and reference type; an empty or null list throws noPrimaryNamedRef.
    	if (primaryFileName == null)
        {
            String[] fileNames = myAIEDataset.getPrimaryFileNames(myAIETool, referenceType);
            if (fileNames == null || fileNames.length == 0)
            {
                throw new IMANException(Registry.getRegistry(myAIEDataset).getString("noPrimaryNamedRef"));
            }
            primaryFileName = fileNames[0];
        }

    	IMANComponentImanFile[] myAIEImanFiles = myAIEDataset.getImanFiles();
    	IMANComponentImanFile primaryFile = null;
    	for (int i=0;i<myAIEImanFiles.length;i++)
        {
            // Matches the exact, case-sensitive original_file_name and keeps the first hit, so
            // among duplicates the earliest file from getImanFiles wins.
            if ((myAIEImanFiles[i].getStringProperty("original_file_name")).equals(primaryFileName))
            {
            	primaryFile = myAIEImanFiles[i];
            	break;
            }
        }
    	// The same noPrimaryNamedRef error covers both cases: no name is available, or no file
    	// carries that name.
    	if (primaryFile == null)
        {
            throw new IMANException(Registry.getRegistry(myAIEDataset).getString("noPrimaryNamedRef"));
        }
    	return primaryFile;
    }
    
    /**
     * Launch the module and pass the required arguments.
     */
    public static void launchEdgeManager(IMANComponentDataset myAIEDataset, IMANComponentTool myAIETool) throws IMANException
    {
    	// Reference type passed to getPrimaryNamedRefInfo below to obtain the MIME type.
    	int REF = 3;

    	String aieDir = new String("TcRichClientSEEC");
    	String portalfFile = new String("teamcenter.par");
    	
    	//launch Edge Manager only if preference EM_load_portal_export is set
		String portalExportFromEdgeManager = null;
		// Any IMANException while the preference is read ends the method quietly, with no file
		// written and no shell started.
		try
		{
			portalExportFromEdgeManager = myAIEDataset.getIMANSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "EM_load_portal_export");//$NON-NLS-1$
		}

		catch (IMANException e)
		{
           //do nothing - if the preference is not defined
           return;
		}		
		
        // Only True or Yes, in any letter case, go on; TRUE proceeds, while 1 or false returns
        // here.
        if (!portalExportFromEdgeManager.equalsIgnoreCase("True") && !portalExportFromEdgeManager.equalsIgnoreCase("Yes")) //$NON-NLS-1$//$NON-NLS-2$
        {
        	return;
        }	
    	
        NamedReferenceContext myAIENamedRefContext = ((IMANComponentDatasetType)myAIEDataset.componentType).getPrimaryNamedRefInfo(myAIEDataset, myAIETool, REF);    
        
        String[] Param = new String[1];
        String mimeType = myAIENamedRefContext.getMimeType();
        
        try
        {
            String userName = myAIEDataset.getIMANSession().getUserName();
            String objectName = myAIEDataset.getStringProperty("object_name");
            String theType = myAIEDataset.getType();
            String itemID = null;
            IMANComponentItemRevision myAIEItemRev = null;
            String revID = null;

            AIFComponentContext[] test = myAIEDataset.whereReferenced();
            if (test != null)
            {
                IMANComponent test2 = null;

                int j = 0;
                
                // j counts the entries before the first one whose class name ends with
                // IMANComponentItemRevision. j equal to test.length means none was found, which
                // leaves myAIEItemRev and revID null.
                for (int i = 0; i < test.length; i++) 
                {
                    if (!test[i].getComponent().getClass().getName().endsWith("IMANComponentItemRevision"))
                    {
                        j++;
                    }
                    else
                    {
                        break;
                    }
                }
            
                if (j < test.length)
                {
                    test2 = (IMANComponent)test[j].getComponent();
                    myAIEItemRev = (IMANComponentItemRevision)test2;
                    revID = myAIEItemRev.getIMANProperty("item_revision_id").getUIFValue();
                }
            }

            // Without an item revision the item lookup is skipped, so itemID also stays null.
            AIFComponentContext[] test3 = myAIEItemRev == null ? null : myAIEItemRev.whereReferenced();
            if (test3 != null)
            {
                IMANComponentItem myAIEItem = null;
                IMANComponent test4 = null;

                int j = 0;
                
                for (int i = 0; i < test3.length; i++) 
                {
                    if (!test3[i].getComponent().getClass().getName().endsWith("IMANComponentItem"))
                    {
                        j++;
                    }
                    else
                    {
                        break;
                    }
                }
            
                if (j < test3.length)
                {
                    test4 = (IMANComponent)test3[j].getComponent();
                    myAIEItem = (IMANComponentItem)test4;
                    itemID = myAIEItem.getStringProperty("item_id");
                }
            }
        		
        	String extraStuffDir = new String("tmp");
    		// The export directory comes from the registry key IMANExportDir, or else the relative
    		// path tmp, which resolves against the process working directory.
    		String exportDirectory = Registry.getRegistry(myAIEDataset).getString("IMANExportDir", extraStuffDir);
        	String AIEDir = new String (exportDirectory + File.separator + aieDir);
            String portalFileFullPath = new String (exportDirectory + File.separator + aieDir + File.separator + portalfFile);
                
            File dirFile = new File(AIEDir);                
            // mkdirs also creates missing parent directories; if creation fails, CreateDirFailed
            // is thrown with the path before any file is written.
            if(!dirFile.exists())
            {
            	if(!dirFile.mkdirs()){ //create the export directories if it does not exists
            		throw new IMANException(Registry.getRegistry(myAIEDataset).getString("CreateDirFailed") + " " +  AIEDir +"\n\n");            		      
    	    	}
            }						
            File portal = new File(portalFileFullPath);
            
        	// Concatenation writes a null id as the text null, so the file reads ItemID=null when
        	// no revision was found; getBytes uses the platform default charset.
        	String fileContents = new String("ItemID=" + itemID + "\n" + "RevID=" + revID + "\n" + "DSName=" + objectName + "\n" + "DSType=" + theType + "\n" + "User=" + userName + "\n");
        	byte result [] = fileContents.getBytes();
        	
        	OutputStream out = new FileOutputStream(portalFileFullPath);
        	// finally closes the stream even when the write fails; the IOException then becomes an
        	// IMANException with the same message.
        	try
        	{
        	    out.write(result);
        	}
        	finally
        	{
        	    out.close();
        	}
        	
        	// The shell receives the absolute path of the written portal file as its only command
        	// argument.
        	Param[0] = portal.getAbsolutePath();
        }
        catch (IOException e)
        {
            throw new IMANException(e.getMessage());
        }
        
        AIFShell myAIEShell = new AIFShell("");
        myAIEShell.setCommand(Param);
        
        // The MIME type setter is called only for a non-null, non-empty value.
        if (mimeType != null && mimeType.length() > 0)
        {
            myAIEShell.setMimeType(mimeType);
        }
        
        myAIEShell.setAction("O");
        myAIEShell.setSearchBy("MIME");
        myAIEShell.start();
    }
}
