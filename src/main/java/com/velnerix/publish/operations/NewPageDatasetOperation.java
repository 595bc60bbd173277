package com.velnerix.publish.operations;

import com.velnerix.iman.commands.newdataset.NewDatasetOperation;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.common.ExclusiveDatasetAuthoringManager;
import com.velnerix.publish.dialogs.NewPageDatasetDialog;

import java.beans.PropertyChangeSupport;

/**
 * This operation extends NewDatasetOperation to change behavior on how the created datasets get handled
 */
public class NewPageDatasetOperation extends NewDatasetOperation
{
	//Keep a reference to the PublishingPagePanel this dialog is for
	protected BOMLinePublishingPagePanel pagePanel;
	//Whether the current view is being saved to the new dataset
	boolean savingView;

	/**
	 * Copies the dialog's inputs straight into the inherited fields. toolUsed is always null here.
	 */
	public NewPageDatasetOperation(NewPageDatasetDialog dataDialog)
	{
		session = dataDialog.session;
		desktop = dataDialog.desktop;
		dsName = dataDialog.getDatasetName();
		dsDescription = dataDialog.getDatasetDescription();
		datasetId = dataDialog.getDatasetId();
		datasetRev = dataDialog.getDatasetRev();
		dsType = dataDialog.getDatasetType();
		toolUsed = null;
		this.openOnCreateFlag = dataDialog.getOpenOnCreateFlag();
		savingView = dataDialog.isViewBeingSaved();
		// Derived from dsName, so dsName has to be assigned before this line.
		importFileName = dataDialog.getImportFileName(dsName);
		importFileType = dataDialog.getImportFileType();
		importRefType = dataDialog.getImportReferenceType();
		pasteTargets = dataDialog.pasteTargets;
		dataModelSupported = dataDialog.isDataModelSupported();

		pagePanel = dataDialog.getPagePanel();

		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * Create a PasteCommand from the specific data input in the dialog, this will say what to paste and where
	 * @return PasteCommand
	 * @throws Exception - If the PasteCommand cannot be created
	 */
	public PasteCommand getPasteCommand() throws Exception
	{
		//If there is no dataset assumed, note it as the page dataset
		if (pagePanel.getPageDataset() == null)
		{
			// Only when the panel has no page dataset yet does the new dataset become the panel's
			// authored dataset. This happens before the paste command is built.
			ExclusiveDatasetAuthoringManager.getInstance().setAuthored(pagePanel, newDataset);
		}
		IMANComponent[] pasteObjects = {newDataset};
		// Pastes under the panel's role relation, not a fixed relation.
		return (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[] {pasteObjects, pasteTargets, pagePanel.getRoleRelation(), desktop});
	}

	/**
	 * A call back to handle a new dataset getting created and pasted
	 */
	public void datasetCreated(IMANComponentDataset createdDataset)
	{
		// savingView tells the panel whether the current view went into the new dataset.
		pagePanel.savedToNewDataset(createdDataset, savingView);
	}
}
