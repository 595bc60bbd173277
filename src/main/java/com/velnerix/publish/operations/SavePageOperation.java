/*
 * Saves the page model into its page dataset and then brings the page's asset relations in line
 * with its shapes. The first constructor saves to the panel's current page dataset. The second
 * also stores a target dataset, which executeOperation installs on the BOM line panel before it
 * reads the page dataset back. The sheet is written to a file in the cache directory, and a
 * SyncPageAssetsOperation then runs inline.
 */
package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;

/**
 * This class is an operation which saves the current PublishingPage model
 * back out to iMAN.  It then synchronizes the asset relations of the page.
 *
 */
public class SavePageOperation extends AbstractAssetUpdateOperation
{
	private Registry reg;
	private IMANComponentDataset datasetToSaveTo = null;

    public SavePageOperation(PublishingPagePanel pagePanel)
    {
        super(pagePanel.getSession(), pagePanel);
        this.reg = Registry.getRegistry(this);
    }

    /**
     * Only this constructor sets datasetToSaveTo, and it passes a BOMLinePublishingPagePanel to
     * the superclass, which is what the cast in executeOperation relies on.
     */
    public SavePageOperation(IMANComponentDataset pageToSaveTo, BOMLinePublishingPagePanel bomLinePagePanel)
    {
        super(bomLinePagePanel.getSession(), bomLinePagePanel);
        this.datasetToSaveTo = pageToSaveTo;
        this.reg = Registry.getRegistry(this);
    }

    public void executeOperation() throws Exception
    {
    	// The target must be set before getPageDataset is called so that the save goes to it; the
    	// call name suggests the page content is not reloaded.
    	if (datasetToSaveTo != null) {
    		((BOMLinePublishingPagePanel)panel).setDatasetNoLoad(datasetToSaveTo);
    	}
    	
        IMANComponentDataset dataset = panel.getPageDataset();
        // With no page dataset nothing is saved and the status is left unchanged.
        if(dataset != null)
        {
            String cacheDir =  reg.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));

            dataset.getSession().setStatus(reg.getString("savingPageFile"));
            try
            {
            	String file = dataset.getObjectString();
            	// Only the first 13 characters of the object string are kept; a shorter string
            	// is used whole.
            	file = file.substring(0, Math.min(13, file.length()));
	            // For example, the object string "PumpAssemblyDrawing" becomes "PumpAssemblyD" and
	            // then cacheDir plus separator plus "PumpAssemblyD.vsd".
	            file = cacheDir + File.separator + file + ".vsd";
	            // Building a File normalizes the path, so a cache directory that already ends in a
	            // separator does not leave a doubled separator.
	            file = new File(file).getPath();

	            panel.saveSheetToDB(file, dataset);

	            // The sync runs only when saveSheetToDB did not throw, because an exception jumps
	            // straight to the catch.
	            SyncPageAssetsOperation op = new SyncPageAssetsOperation(panel);
	            op.executeOperation();
            }
	        catch(Exception _e)
	        {
	            MessageBox.post(_e);
	        }
            session.setReadyStatus();
        }
    }
}
