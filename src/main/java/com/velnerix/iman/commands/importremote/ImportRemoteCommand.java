package com.velnerix.iman.commands.importremote;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

/**
 * 	ImportRemoteCommand allows user to import remote dataset.
 *
 */
public class ImportRemoteCommand extends AbstractAIFCommand
{
	protected Frame parent;
	protected AIFComponentContext[] targets;
    public ImportRemoteDialog dia = null;

	/**
	 * This command class imports a set of remote datasets
	 * @param parent  The owner of the import dialog
	 * @param targets  The components to import
	 * @param foo  Unused
	 */
	public ImportRemoteCommand(Frame parent, AIFComponentContext[] targets, String foo)
	{
		this.targets = targets;
		this.parent = parent;
		postDialog();
	}

	/**
	 * This command class imports a set of remote datasets.
	 * @param targets  The components to import
	 */
	public ImportRemoteCommand(AIFComponentContext[] targets)
	{
		// With this constructor the parent field stays null, so the dialog gets no owner frame.
		this.targets = targets;
		postDialog();
	}

	/**
	 * This command class imports a set of remote datasets.
	 * @param parent  The owner of the import dialog
	 * @param targets  The components to import
	 */
	public ImportRemoteCommand(Frame parent, AIFComponentContext[] targets)
	{
		this.targets = targets;
		this.parent = parent;
		postDialog();
	}

	/**
	 * Filters the selection and rejects it when nothing importable remains or a remote Item is
	 * chosen. Otherwise it builds the import dialog and installs it as this command's runnable. On
	 * any rejection no runnable is set.
	 */
	protected void postDialog()
	{
		Registry reg = Registry.getRegistry(this);

		if (targets == null || targets.length == 0)
		{
			MessageBox.post(reg.getString("noObjectsSelected"),
						reg.getString("error.TITLE"),
						MessageBox.WARNING);
			return;
		}

		Vector selectionVector = new Vector();
		int _i;
		int selectionCount = targets.length;

		for ( _i = 0; _i < selectionCount; _i++ )
		{
			// Pseudo folders are dropped, so a selection made only of pseudo folders is reported
			// as nothing selected.
			if ( !(targets[_i].getComponent() instanceof IMANComponentPseudoFolder) )
			{
				selectionVector.addElement( targets[_i] );
			}
		}

		selectionCount = selectionVector.size();
		if ( selectionCount <= 0 )
		{
			MessageBox.post(reg.getString("noObjectsSelected"),
						reg.getString("error.TITLE"),
						MessageBox.WARNING);
				return;
		}

// The selected object should be a remote object or a remote bom line
		if((((AIFComponentContext)selectionVector.elementAt(0)).getComponent() instanceof IMANComponentRemoteBOMLine) ||
			       (((AIFComponentContext)selectionVector.elementAt(0)).getComponent() instanceof IMANComponentRemoteObject))
		{
			boolean isItem = false;
			InterfaceAIFComponent[] objectTargets = new InterfaceAIFComponent[selectionCount];
			for (int i=0; i<selectionCount; i++)
			{
				objectTargets[i] = ((AIFComponentContext)selectionVector.elementAt(i)).getComponent();
				if((objectTargets[i] instanceof IMANComponentRemoteObject))
				{
					try
					{
						IMANComponentRemoteObject tempObject = ((IMANComponentRemoteObject)objectTargets[i]);
						String objectClass = tempObject.getProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_CLASS);
						// A single remote object of class Item rejects the whole selection, and
						// the loop stops at the first one found.
						if(objectClass.equals("Item"))
						{
							isItem = true;
							break;
						}
					}
					catch(Exception e)
					{
						// A failed property read is reported, but the remaining objects are still
						// checked.
						e.printStackTrace();
						MessageBox.post(new Exception(e));
					}
				}
			}
			if(isItem)
			{
				MessageBox.post(reg.getString("itemRemoteObjectSelectedError"),
						reg.getString("itemRemoteObjectSelectedError.TITLE"),
						MessageBox.WARNING);
				return;
			}
			dia = new ImportRemoteDialog(parent, objectTargets);
		}
		else
		{
			AIFComponentContext[] remoteDatasetTargets = new AIFComponentContext[selectionCount];
			for(int i = 0; i < selectionCount; i++)
			{
				remoteDatasetTargets[i] = (AIFComponentContext) selectionVector.elementAt(i);
			}

			dia = new ImportRemoteDialog(parent, remoteDatasetTargets);
		}
		this.setRunnable(dia);
	}

}
