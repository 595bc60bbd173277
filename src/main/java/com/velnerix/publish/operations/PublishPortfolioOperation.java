/*
 * Publishes a portfolio to a zip file and stores the result in a "Zip" dataset. executeOperation
 * looks through the portfolio dataset's children for a "Zip" dataset; if it finds one, it asks the
 * user through a dialog whether to overwrite it. It then has the panel write the zip into a cache
 * directory. The zip either replaces the files of the found dataset or goes into a new dataset
 * built by a queued NewZipDatasetOperation. Property events from the dialog are passed through
 * this operation to its own listeners, and a stop event sets the inherited abort flag.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.dialogs.PublishOverrideDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

/**
 * This operation publishes the portfolio to a zip file and stores the output in a
 * dataset of the type "Zip". The operation checks the children of the portfolio dataset.
 * If it encounters a dataset of that type, it makes it the target of the publish out and
 * prompts the user for permission to replace its current contents. If no "Zip" dataset
 * is found, the output is added to a new dataset of type "Zip".
 */
 
public class PublishPortfolioOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    protected Frame                    parent;
    protected IMANSession              session;
    protected PublishingPortfolioPanel panel;
    /**
     * Re-fires every event this operation receives from the dialog to listeners added through
     * addPropertyChangeListener.
     */
    private PropertyChangeSupport      propertySupport;
    /**
     * Starts true and is only read by getSuccessFlag in this class.
     */
    private boolean                    successFlag = true;
    private Registry                   reg;

    public PublishPortfolioOperation(Frame parent, PublishingPortfolioPanel panel)
    {
        this.parent = parent;
        this.panel = panel; 
        this.session    = panel.getSession();
    	this.reg = Registry.getRegistry(this);
 		propertySupport = new PropertyChangeSupport(this);
    }

	public boolean getSuccessFlag()
	{
	    return successFlag;
	}	    
	
	/**
	 * Called by the override dialog, which is registered in executeOperation. A stop event also
	 * sets abortRequested, and every event, stop or not, is forwarded.
	 */
	public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.removePropertyChangeListener(pcl);
    }
    
    /**
     * Replaces the contents of an existing dataset with the published zip. If the zip file is
     * missing, it shows a message and returns. Otherwise, when the dataset is not null, it removes
     * the files under each named reference of the dataset definition and then attaches the single
     * zip file. Exceptions are printed and not rethrown, so the caller gets no sign of failure.
     */
    public void savePublishedPortfolioToExistingDataset(String zipFileName, IMANComponentDataset dataset)
    {
    	try
    	{
	        File zipFile = new File(zipFileName);
	        if(!zipFile.exists())
	        {
	            new MessageBox(reg.getString("publishedFileNotAvailable"), "", MessageBox.INFORMATION).setVisible(true);	
	            return;
	        }
	        String[] fileNames    = new String[1];
	        String[] roleNames    = new String[1];
	        String[] rusable      = new String[1];
	        String[] userTypes    = new String[1];
	
	        fileNames[0] = zipFile.getAbsolutePath();
	        roleNames[0] = "BINARY";
	        rusable[0]   = "Plain";
	        userTypes[0] = "ZIPFILE";  
	        if (dataset != null)
	        {
	            String[] namedRefs    = dataset.getDatasetDefinitionComponent().getNamedReferences();
	            // removeFiles takes parallel arrays, so refs repeats the current reference name
	            // once for each file; for example, two files under one reference give two equal
	            // entries.
	            for(int j = 0; j < namedRefs.length; j++)
	            { 
	                String[] files = dataset.getFileNames(namedRefs[j]);
	                String[] refs = new String[files.length];
	                for(int k = 0; k < files.length; k++)
	                    refs[k] = namedRefs[j];            
	                dataset.removeFiles(files, refs);
	            }
                
	            dataset.setFiles(fileNames, roleNames, rusable, userTypes, 512);
	        }
    	}
    	catch(Exception nsfe)
    	{
    		nsfe.printStackTrace();
    	}
    }
    
    public void executeOperation() throws Exception
    {
    	// Each return in the try, and the normal end after the catch, sets the ready status back.
    	session.setStatus(reg.getString("publishingPortfolio"));
        
        try
        {  
	        IMANComponentDataset zipDataset = null;
	        IMANComponentDataset portFolio = panel.getPortfolioDataset();
	        AIFComponentContext[] ctx = portFolio.getChildren();
	        // The first child that is a dataset of type "Zip" is chosen; the break means any later
	        // "Zip" children are ignored.
	        for(int i = 0; i < ctx.length; i++)
	        {
	            IMANComponent comp = (IMANComponent)ctx[i].getComponent();
	            if(comp instanceof IMANComponentDataset &&
	               comp.getType().equals("Zip"))
	            {
	            	zipDataset = (IMANComponentDataset)comp;
	                break;
	            }              
	        }
	        // The overwrite question is asked only when a target dataset already exists. The
	        // answer is read back from the panel once the dialog has run, and a refusal ends the
	        // operation before anything is published.
	        if(zipDataset != null)
	        { 
		        PublishOverrideDialog dialog = new PublishOverrideDialog(parent, 
		                panel, reg.getString("publishToDatasetOverrideTitle"),
		                reg.getString("publishToDatasetOverrideMessage"));	       
		        dialog.addPropertyChangeListener(this);
		        dialog.run();
		        if(panel.getPublishOverride() == false)
		        {
		            session.setReadyStatus();
		            return;
		        }
	        }
            // The cache directory comes from the registry and falls back to the system temporary
            // directory.
            String cacheDir =  reg.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));
            String zipName = portFolio.toString() + ".zip";
            // The cache directory is joined to the name with a separator added where needed.
            // Example: "/cache/" and portfolio "P1" give "/cache/P1.zip".
            String zipFileName = new File(cacheDir, zipName).getPath();	            	           
        	panel.publishPortfolio(zipFileName);  
        	
        	// If publishing produced no file, the operation stops without a message and without
        	// touching any dataset.
        	File f = new File(zipFileName);
            if(!f.exists())
            { 
                session.setReadyStatus();
                return;
            }
            if(zipDataset != null)
                //replace existing dataset
                savePublishedPortfolioToExistingDataset(zipFileName, zipDataset);
            else
            {
            	//create a new dataset
	            InterfaceAIFComponent [] iafc = new InterfaceAIFComponent[1];
	            iafc[0] = panel.getPortfolioDataset();
	            // For a portfolio whose string form is "P1", the new dataset is named
	            // "P1_published".
	            String newDsObjectName = portFolio.toString() + "_published"; 
	            		
	            NewZipDatasetOperation op = new NewZipDatasetOperation(session, 
	                (AIFDesktop)parent, newDsObjectName, 
	                "Published zip file", null, null, "Zip", null, false, 
	                zipFileName, "BINARY", "ZIPFILE", false, iafc);        
	        	// The creation is queued on the session rather than executed inside this
	        	// operation.
	        	session.queueOperation(op);
            }
        }
        catch(Exception e)
        {
            // Any failure while searching, publishing or creating is printed and shown in a
            // message box; the status is still reset afterwards.
            e.printStackTrace();
        	MessageBox.post(e);
        }
        session.setReadyStatus();
    }
}
