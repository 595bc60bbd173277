package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.iman.psebase.productview.ProductViewTabbedDialog;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class PopulateAssetOperation extends AbstractAssetUpdateOperation
{
	private InterfaceAIFComponent[] components;
	Registry reg;
	private IMANComponentDataset selectedSnapshotDataset;

	/**
	 * Constructor
	 * Note: The panel is made available to the super class
	 */
	public PopulateAssetOperation(IMANSession session, InterfaceAIFComponent[] components, PublishingPagePanel panel, IMANComponentDataset snapshotDataset)
	{
		super(session, panel);
		this.components = components;

		reg = Registry.getRegistry(this);

		selectedSnapshotDataset = snapshotDataset;
	}

	/**
	 * Implements AbstractAIFOperation for this interface. This checks to ensure that all assets are "ready" for population or updates.
	 */
	public void executeOperation() throws Exception
	{
		// A snapshot dataset by itself is enough to go on; the operation stops only when there are
		// no components either.
		if (selectedSnapshotDataset == null &&
		   (components == null || components.length < 1))
		{
			return;
		}

		//Check all of the selected things to see if we are "ready" to work with them
		long[] selectedAssets = panel.getSelectedAssets();

		// Returns without releasing shape IDs or resetting the status.
		if (selectedAssets == null || selectedAssets.length < 1) //if there are no assets on the page, don't do anything but return)
		{
			return;
		}

		// Check to see if the application we are running in is the BOM LINE VIEWER APPLICATION.
		BOMLineViewer viewer = null;
		AbstractAIFUIApplication application = session.getCurrentApplication();

		if (application instanceof InterfaceBOMLineViewerApplication)
		{
			AbstractBOMTreeViewPanel abstractViewer = ((InterfaceBOMLineViewerApplication)application).getAbstractViewer();

			// If a SnapShot may be mapped to a shape, then it is imperative that the Product View for the
			// Viewer be up.
			if (abstractViewer instanceof BOMLineViewer && abstractViewer.isShowing())
			{
				// viewer stays null unless a showing BOMLineViewer is found. In that case every
				// ready 3D shape is counted as a normal shape.
				viewer = (BOMLineViewer)abstractViewer;
			}
		}

		int numberOfReadyNormalShapes = 0;
		int numberOfReadySnapshotShapes = 0;

		// The first pass only counts, so each array can be sized exactly. The second pass must
		// split on the same condition, or an index overruns or hits a null array.
		for (int ii = 0; ii < selectedAssets.length; ii++)
		{
			if (panel.isShapeReadyForPopulate(selectedAssets[ii]))
			{
				if (!panel.isShapeType3D(selectedAssets[ii]) || viewer == null)
				{
					//Increment the "normal" counter
					numberOfReadyNormalShapes++;
				}
				else
				{
					//Increment the "snapshot" counter
					numberOfReadySnapshotShapes++;
				}
			}
		}

		try
		{
		//If there are no specialized ready shapes, throw an error message
		if (numberOfReadySnapshotShapes == 0 && numberOfReadyNormalShapes == 0)
		{
			MessageBox.post(reg.getString("assetNotReady.MESSAGE"), reg.getString("assetNotReady.TITLE"), MessageBox.ERROR);
		}
		else
		{
			//Create arrays of just the snapshot & non-snapshot shapes
			long[] readyNormalShapes = null;
			long[] readySnapshotShapes = null;

			//Get arrays for each case (if possible)
			if (numberOfReadyNormalShapes > 0)
			{
				readyNormalShapes = new long[numberOfReadyNormalShapes];
			}
			if (numberOfReadySnapshotShapes > 0)
			{
				readySnapshotShapes = new long[numberOfReadySnapshotShapes];
			}

			int normalIndex = 0;
			int snapshotIndex = 0;

			for (int ii = 0; ii < selectedAssets.length; ii++)
			{
				if (panel.isShapeReadyForPopulate(selectedAssets[ii]))
				{
					// Same split as the counting loop, with the operands in the other order. An
					// array is null when its count is zero.
					if (viewer != null && panel.isShapeType3D(selectedAssets[ii]))
					{
						//Add the IDs of the ready shapes to fill-in the arrays
						readySnapshotShapes[snapshotIndex++] = selectedAssets[ii];
					}
					else
					{
						readyNormalShapes[normalIndex++] = selectedAssets[ii];
					}
				}
			}

			//Send the lists of shapes off for any population (if any)
			if (numberOfReadyNormalShapes > 0 && components != null) //Discard the current selection and just send the populate to the IDs of the "ready" ones
			{
				// Normal shapes are populated with the components passed to the constructor.
				populateReadyAssets(readyNormalShapes, panel, components);
			}
			if (numberOfReadySnapshotShapes > 0)
			{
				// A snapshot is created only when none was supplied. If getNewSnapshot returns
				// null, that entry fails the IMANComponent test below and those shapes get
				// nothing.
				if (selectedSnapshotDataset == null)
				{
					selectedSnapshotDataset = getNewSnapshot(viewer);
				}

				//Call the population routine with only the snapshot dataset as the target
				populateReadyAssets(readySnapshotShapes, panel, new IMANComponent[] {selectedSnapshotDataset});
			}
		}

		}
		finally
		{
			//Release any shape IDs we had held onto now that we are done populating
			for (int ii = 0; ii < selectedAssets.length; ii++)
			{
				// Releases every selected shape, ready or not.
				panel.releaseShapeID(selectedAssets[ii]);
			}

			//Set the screen back
			session.setReadyStatus();
		}
	}

	/**
	 * Attempts to complete a single/multiple population operations
	 * @param readyShapes long [] - shape IDs for each entry (some could be creating from the array of components to be pasted
	 * @param panel PublishingPagePanel - the page populating (used for getting the page dataset and it's association to any savedCtx)
	 * @param savableSCs InterfaceAIFComponent[] objects to be saved back into the page savedContext as an IMANComponent (or IMANComponentBOMLine in certain cases)
	 */
	private void populateReadyAssets(long[] readyShapes, PublishingPagePanel panel, InterfaceAIFComponent[] savableSCs) throws Exception
	{
		//We are either refreshing or populating.
		//Snag the current page
		IMANComponentDataset page = panel.getPageDataset();

		//Create the collections of objects (will be useful in both cases if we want all this done in 1 operation)
		Vector persistentObjects = new Vector();
		// Lines are gathered here so they can be converted in one batch call; the rest are
		// converted one at a time above.
		Vector components = new Vector();

		for (int ii = 0; ii < savableSCs.length; ii++)
		{
			// Entries that are not IMANComponents, including null, are skipped without a message.
			if (savableSCs[ii] instanceof IMANComponent)
			{
				IMANComponent component = (IMANComponent)savableSCs[ii];

				//If we are not dealing with a line (bomLine or appearanceGroup)
				if (!(component instanceof IMANComponentBOMLine) && !(component instanceof IMANComponentMEAppearanceGroupLine))
				{
					try
					{
						// A failed conversion is reported, and only that component is dropped.
						Object savable = session.getPIEService().getPersistentObject(component);

						//Create a list of saveable objects
						persistentObjects.add(savable);
					}
					catch (Exception ex)
					{
						MessageBox.post(ex);
					}
				}
				else //We are dealing with some sort of line, get the saveable aspect
				{
					// Lines are attached to the page dataset, so without a page each line is
					// skipped, with one message per line.
					if (page == null)
					{
						MessageBox.post(reg.getString("mustSaveDatasetFirst.MESSAGE"), reg.getString("mustSaveDatasetFirst.TITLE"), MessageBox.ERROR); //Tell user of potential problem
					}
					else
					{
						components.add(component);
					}
				}
			}
		}

		if (components.size() > 0)
		{
			IMANComponent[] ucc = new IMANComponent[components.size()];
			components.toArray(ucc);

			session.setStatus(reg.getString("gettingPersistentObjects"));

			IMANComponent[] savableComps = null;

			try
			{
				// A failure is only printed; it then shows up as the cannotCreateSC message below.
				savableComps = session.getPIEService().getPersistentObjects(ucc);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}

			session.setReadyStatus();

			if (savableComps != null && savableComps.length >= 1)
			{
				session.setStatus(reg.getString("pasting") + ' ' + savableComps[0].toString() + ' ' + reg.getString("into") + ' ' + page.toString());
				// Every converted line is added to the page, but only the first one is passed to
				// the panel and used for population.
				page.add("IMAN_PublishingPageAssetContext", savableComps); //Save the list of lines to the saveable objects list

				panel.assetComponentCreated(savableComps[0]);
				// Appended after any non-line objects, so it comes last in the population list.
				persistentObjects.add(savableComps[0]);
			}
			else
			{
				MessageBox.post(reg.getString("cannotCreateSC.MESSAGE"), reg.getString("cannotCreateSC.TITLE"), MessageBox.ERROR);
			}
		}
		//If we have a list of IMANComponent[] passed in and they are not lines
		if (persistentObjects.size() > 0)
		{
			IMANComponent[] components2 = new IMANComponent[persistentObjects.size()];
			persistentObjects.toArray(components2);

			//Call a subroutine for dealing with population
			populateAssets(readyShapes, components2);
		}
	}

	/**
	 * Create a Snapshot Dataset of the current selection
	 * @param viewer BOMLineViewer - if this is not a viewer, none of this is going to be possible
	 * @return IMANComponentDataset - the new snapshot dataset
	 */
	private IMANComponentDataset getNewSnapshot(BOMLineViewer viewer)
	{
		// Only reached after a showing BOMLineViewer was found.
		AbstractBOMLineViewerApplication application = (AbstractBOMLineViewerApplication)session.getCurrentApplication();

		AbstractViewableTreeTable table = application.getViewableTreeTable();

		if (table == null)
		{
			MessageBox.post(reg.getString("noTreeTable.ERROR"), reg.getString("noTreeTable.TITLE"), MessageBox.ERROR);

			return null;
		}

		//Get the top BOMLine/IMANComponentBOMLine BOMLine and then the selection(s)
		IMANComponent rootSC = table.getBOMRoot();

		//If there are only one selected, we try dealing with that one
		InterfaceAIFComponent[] selectedComps = table.getSelectedComponents();

		IMANComponent rootForSS = null;

		// Only the first selection is used. It falls back to the BOM root when nothing usable is
		// selected.
		if (selectedComps == null || selectedComps.length < 1 || !(selectedComps[0] instanceof IMANComponent))
		{
			rootForSS = rootSC; //We do not have a usable selection
		}
		else
		{
			rootForSS = (IMANComponent)selectedComps[0]; //We have a usable selection
		}

		session.setStatus(reg.getString("creatingSnapshotFor") + ' ' + rootForSS.toString()); //Let us say what we are doing

		//Get a tool to build it
		ProductViewDatasetHelper productView = ProductViewTabbedDialog.getOrCreateDatasetHelper(application, application.getAbstractViewableTreeTable(),
		                                                                                        rootForSS, rootSC);

		IMANComponentDataset dataset = null;

		try
		{
			// The dataset is created with the BOM root, even when a selected line was given to the
			// helper above.
			dataset = productView.createProductViewDataset(true, rootSC);

			if (dataset != null)
			{
				productView.addDatasetToAssociatedLine(dataset);
				viewer.refreshProductViewDialog();
			}
		}
		catch (Exception ex)
		{
			MessageBox.post(ex.getMessage(), reg.getString("ProductViewErrorTitle"), MessageBox.ERROR);

			// If creation worked but attaching or refreshing failed, the new dataset is deleted
			// and null is returned.
			try //Cleanup
			{
				if (dataset != null)
				{
					dataset.delete();
					dataset = null;
				}
			}
			catch (Exception exx)
			{
				MessageBox.post(exx);
			}
		}
		return dataset;
	}
}
