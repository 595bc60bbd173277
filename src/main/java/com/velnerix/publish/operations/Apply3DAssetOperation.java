/*
 * Resolves a dataset UID in the session, chooses a target line in the viewer's tree table and
 * loads that dataset there on a background thread. executeOperation checks that the UID resolves
 * to a dataset and that the viewer has a tree table; if either check fails it posts a registry
 * error message and stops. The target is the first selected component, or the BOM root when there
 * is no usable selection. Legacy snapshot datasets are applied by ApplyToLegacyRunnable, but only
 * when the tree is a BOMTreeTable. All other datasets go to ApplyRunnable, and the thread starts
 * only when one of the two was built.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Keeps the three values given at construction; executeOperation reads them once and passes
 * derived values to one of the inner runnables.
 */
public class Apply3DAssetOperation extends AbstractAIFOperation  {

	IMANSession session;
	AbstractBOMLineViewerApplication viewerApp;
	String datasetUid;
	
	public Apply3DAssetOperation(IMANSession session,
			AbstractBOMLineViewerApplication viewerApp, String datasetUid) {
		this.session = session;
		this.viewerApp = viewerApp;
		this.datasetUid = datasetUid;
	}	

	public void executeOperation() throws Exception {
		//the snapshot is applied in a separate thread
    	IMANComponentDataset dset;
    	// A null result also fails the instanceof check below, so an unknown UID and a non-dataset
    	// component both end at the same error box.
    	IMANComponent component = (IMANComponent) session.stringToComponent(datasetUid);
    	// A registry tied to this class supplies the message and title texts for both error boxes.
    	Registry reg = Registry.getRegistry(this);
        if (component instanceof IMANComponentDataset) {
        	dset = (IMANComponentDataset) component; 
        }
        else {
        	MessageBox.post(reg.getString("cannotFindReferencedDataset.ERROR"),
        			reg.getString("cannotFindReferencedDataset.TITLE"),
        			MessageBox.ERROR);
        	return;
        }
        // Checked before getBOMRoot and getSelectedComponents are called on it, since both need a
        // tree table.
        AbstractViewableTreeTable viewableTreeTable = viewerApp.getViewableTreeTable();
        if (viewableTreeTable == null) {
        	//provide some error message.
        	MessageBox.post(reg.getString("noTreeTable.ERROR"),
        			reg.getString("noTreeTable.TITLE"),
        			MessageBox.ERROR);
        	return;
        }
        IMANComponentBOMLine bomRoot = viewableTreeTable.getBOMRoot();
        //find out the transient selected component and use that as the target
        InterfaceAIFComponent[] selectedItems = viewableTreeTable.getSelectedComponents();
        IMANComponent targetComponent = null;
         // Only the first selected item is used; for example, with two BOM lines selected the
         // first one becomes the target, and an empty selection falls back to the root.
         if (selectedItems == null || selectedItems.length < 1 || !(selectedItems[0] instanceof IMANComponent)) {
        	targetComponent = bomRoot;
        }
        else {
        	targetComponent = (IMANComponent) selectedItems[0];
        }
        
        ProductViewDatasetHelper dsetHelper = new ProductViewDatasetHelper(viewerApp,
        		viewerApp.getAbstractViewableTreeTable(),
				targetComponent, bomRoot);
        // Both flags are fixed; ignoreRoot is used only on the legacy path, where it becomes
        // clearRepositioning.
        boolean useClientReview= false,
                ignoreRoot = true;
        
      Runnable runner = null;
      if (ProductViewDatasetHelper.isLegacySnapshotDataset(dset)) { //for legacy
      	AbstractViewableTreeTable tree = viewerApp.getViewableTreeTable();
      	// For any other tree type, runner stays null, so nothing is applied and no message is
      	// shown.
      	if (tree instanceof BOMTreeTable) {
      		BOMTreeTable btt = (BOMTreeTable) tree;
      		// The session file name is read on the calling thread, before the worker thread
      		// starts.
      		String xmlFile = dsetHelper.getSessionFile(dset);
      		runner = new ApplyToLegacyRunnable(xmlFile, useClientReview, ignoreRoot, btt, dset);
      	}
      }
      else { //NOT a legacy dataset
    	  runner = new ApplyRunnable(dsetHelper, dset, useClientReview);
      }
      // executeOperation returns right after start and does not wait, so exceptions thrown in run
      // never reach its caller.
      if (runner != null)
    	  new Thread(runner, "Apply snapshot " + dset.toString()).start();

	}
	
	/**
	 * Applies a legacy snapshot file to the BOM tree table, then makes the applied dataset the
	 * viewer's current one.
	 */
	class ApplyToLegacyRunnable implements Runnable
	{
		String xmlfile;
		boolean useCRFromSession;
		boolean clearRepositioning;
		BOMTreeTable btt;
		IMANComponentDataset dset;
		public ApplyToLegacyRunnable(String xmlfile,
				boolean useCRFromSession,
				boolean clearRepositioning,
				BOMTreeTable btt,
				IMANComponentDataset dset
				) {
			super();
			this.xmlfile = xmlfile;
			this.useCRFromSession = useCRFromSession;
			this.clearRepositioning = clearRepositioning;
			this.btt = btt;
			this.dset = dset;
		}

		public void run() {
			
			// The snapshot is applied first so the viewer is pointed at the dataset only after its
			// state is in the tree.
			btt.applySnapshot(xmlfile,
					useCRFromSession, clearRepositioning);
      		//following code in order to set the current viewed component in the Viewer
      		BOMLineViewer bv = (BOMLineViewer) btt.getViewer();
      		// When the tree has no viewer, the snapshot is still applied, but no dataset is
      		// recorded.
      		if (bv != null) {
      			bv.setViewerCurrentDataSet(dset);
      		}
		}
		
	}
	
	/**
	 * Carries the helper and dataset to the worker thread, which does nothing except call
	 * loadProductView.
	 */
	class ApplyRunnable implements Runnable
	{
		ProductViewDatasetHelper dsetHelper;
        IMANComponentDataset dset;
		boolean useCRFromSession;
		
		public ApplyRunnable(ProductViewDatasetHelper dsetHelper,
				IMANComponentDataset dset,
				boolean useCRFromSession) {
			this.dsetHelper = dsetHelper;
			this.dset = dset;
			this.useCRFromSession = useCRFromSession;
		}

		public void run() {
			
            // The third argument is always false here.
            dsetHelper.loadProductView(dset, useCRFromSession, false);
		}
		
	}

}
