/*
 * Checks that exactly one dataset of type "DirectModel" is selected, then lets the user pick a
 * file in a chooser built from the image dataset definition, and runs the registered command on
 * the dataset, file, type and reference type. run stores the selection in comps, and
 * startImportFilesOperation reads comps[0], so it is only called once run's checks pass. Each
 * failure shows a modal warning or exception box instead of propagating.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.namedreferences.ImportFilesFileChooser;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class ImportImageAction extends AbstractAIFAction
{
	/**
	 * Selection captured by run; startImportFilesOperation relies on comps[0] being the checked
	 * dataset.
	 */
	private InterfaceAIFComponent[] comps = null;
		
	/**
	 * Constructor
	 */
	public ImportImageAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}
	
	/**
	 * Constructor
	 */
	public ImportImageAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}
	
	/**
	 * To read the target context for a component and perform the import action
	 */
	public void run()
	{
		MessageBox box = null;
		try
		{
			comps = application.getTargetComponents();
			// A null or empty selection warns and stops; two or more is rejected next, so only a
			// single component gets past.
			if (comps == null || comps.length == 0)
			{
				box = new MessageBox(parent,
					registry.getString("noObjectsSelected"),
					registry.getString("namedRefNoSelection.TITLE"),
					MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
			if (comps.length > 1)
			{
				box = new MessageBox(parent,
					registry.getString("tooManyObjects"),
					registry.getString("namedRefTooManySelection.TITLE"),
					MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
			if (!(comps[0] instanceof IMANComponentDataset))
			{
				box = new MessageBox(parent,
					registry.getString("notDatasetType"),
					registry.getString("namedRefNotDatasetType.TITLE"),
					MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
			IMANComponentDataset cmp = (IMANComponentDataset) comps[0];
			// Only datasets whose type string is "DirectModel" are accepted; other datasets get
			// the same not-a-dataset warning.
			if (!cmp.getType().equals("DirectModel"))
			{
				box = new MessageBox(parent,
					registry.getString("notDatasetType"),
					registry.getString("namedRefNotDatasetType.TITLE"),
					MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
			startImportFilesOperation();
				
		}
		catch (Exception ex)
		{
			box = new MessageBox(parent, ex);
			box.setModal(true);
			box.setVisible(true);
		}	
	}

	private void startImportFilesOperation()
	{
		AbstractAIFCommand cmd = null;
		// Set up a file chooser dialog and let it do its thing.
		IMANSession session = (IMANSession)((IMANComponentDataset)comps[0]).getSession();
		Registry registry = session.getRegistry();
		// The dataset type name comes from the session registry key "iMageType", with "Image" as
		// the fallback.
		String type = registry.getString("iMageType", "Image");
		try
		{
			IMANComponentDatasetDefinitionType imantype =
				(IMANComponentDatasetDefinitionType)session.getTypeComponent("DatasetType");
			IMANComponentDatasetDefinition definition = imantype.find(type);
			ImportFilesFileChooser userFileChooser = new ImportFilesFileChooser(definition, parent);
			// Only APPROVE_OPTION proceeds; cancelling ends the action without any message.
			int returnVal = userFileChooser.showDialog(parent, null);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File selectedFile = userFileChooser.getSelectedFile();
				// type is replaced by the chooser's choice, so the command gets what the user
				// picked rather than the registry value.
				type = userFileChooser.getType();
				String referenceType = userFileChooser.getReferenceType();
				if (selectedFile != null)
				{
					String commandKey = getCommandKey();
					// Uses the action's own registry (this.registry), not the session registry
					// held in the local variable of the same name.
					cmd = (AbstractAIFCommand)this.registry.newInstanceFor(commandKey, new Object[] { comps[0], selectedFile,
					  type, referenceType});
					// Execution errors are shown here so they never reach the outer IMANException
					// handler.
					try
					{
						cmd.executeModal();
					}
					catch (Exception e)
					{
						MessageBox box = new MessageBox(e);
						box.setModal(true);
						box.setVisible(true);
					}
				}
				else
				{
					Registry reg = Registry.getRegistry(this);
					MessageBox box = new MessageBox(parent,
						reg.getString("noImportFileSelection"),
						"",
						reg.getString("noSelection.TITLE"),
						MessageBox.WARNING, true);
					box.setVisible(true);
				}
			}
		}
		catch (IMANException e)
		{
			// Only IMANException is handled here; any other exception passes up to run's catch.
			MessageBox box = new MessageBox(e);
			box.setModal(true);
			box.setVisible(true);
		}
	}
}
