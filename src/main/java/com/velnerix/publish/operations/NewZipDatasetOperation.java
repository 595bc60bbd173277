package com.velnerix.publish.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newdataset.NewDatasetOperation;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.beans.PropertyChangeSupport;

/**
 * Operation that creates a new dataset and pastes it under the published portfolio relation
 */
public class NewZipDatasetOperation extends NewDatasetOperation
{
	/**
	 * Constructor, grouped inputs and their defaults
	 */
	public NewZipDatasetOperation(IMANSession mySession, AIFDesktop myDesk,
							          String dsName, String dsDescription, String datasetId, String datasetRev, String dsType, String toolUsed,
							          boolean openOnCreateFlag, String importFileName, String importFileType, String importRefType,
							          boolean dataModelSupported,
							          InterfaceAIFComponent[] pasteTargets)
	{
		// All inherited fields are set directly from the arguments; nothing is read from a dialog.
		session = mySession;
		desktop = myDesk;
		this.dsName = dsName;
		this.dsDescription = dsDescription;
		this.datasetId = datasetId;
		this.datasetRev = datasetRev;
		this.dsType = dsType;
		this.toolUsed = toolUsed;
		this.openOnCreateFlag = openOnCreateFlag;
		this.importFileName = importFileName;
		this.importFileType = importFileType;
		this.importRefType = importRefType;
		this.pasteTargets = pasteTargets;
		this.dataModelSupported = dataModelSupported;

		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * Create a PasteCommand from the specific data input in the dialog
	 * @return PasteCommand
	 * @throws Exception - If we cannot create the PasteCommand
	 */
	public PasteCommand getPasteCommand() throws Exception
	{
		IMANComponent[] pasteObjects = {newDataset};
		// Always pastes under the fixed relation "IMAN_TCPublishedPortfolio", unlike the page
		// operation, which uses the panel's role relation.
		return (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[] {pasteObjects, pasteTargets, "IMAN_TCPublishedPortfolio", desktop});
	}
}
