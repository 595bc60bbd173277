package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.ImageIcon;

/**
 * Reuses the new-item dialog to revise a connection. The type name and icon come from the item of
 * the pasted revision.
 */
public class ConnectionReviseDialog extends NewItemDialog
{
    public IMANComponentBOMLine bomLineComp = null;
    public String selectedItemType = null;

    /**
     * This method creates the dialog for the given command.
     * @param newCommand the command supplying the frame, session and targets.
     */
    public ConnectionReviseDialog(ConnectionReviseCommand newCommand)
    {
	// closeOnFinish defaults to false.
	this(newCommand,Boolean.FALSE);
    }

    /**
     * This method creates the dialog for the given command & whether the dialog should be closed on completion.
     * @param newCommand the command supplying the frame, session and targets.
     */
    public ConnectionReviseDialog(ConnectionReviseCommand newCommand,Boolean closeOnFinish)
    {
	super(newCommand.parentFrame,true);

	// These are set before initUI because initUI reads pasteTargets.
	session = newCommand.session;
	pasteTargets = newCommand.targetArray;

	bomLineComp = newCommand.bomLineComp;

	this.closeOnFinish = closeOnFinish;

	initUI();
    }

    public void initUI()
    {
	Registry registry = null;
	StringBuffer text = null;
	ImageIcon icon = null;

	// Resolve the connection type and icon for the main dialog
	try
	{			
	    IMANComponent connection = null;
	    IMANComponent baseItem = ((IMANComponentItemRevision)pasteTargets[0]).getItem();
	    // The item must be a PSConnection. Otherwise connection stays null.
	    if(baseItem instanceof IMANComponentPSConnection)
		connection = baseItem;

	    selectedItemType = connection.getProperty("object_type");

	    //Now get icon
	    icon = IMANTypeRenderer.getIcon(connection);
	}
	catch(IMANException ex)
	{
	    if (Debug.isOn("NewConnection")) ex.printStackTrace();
	    MessageBox.post(parentFrame,ex);
		
	    // On failure super.initUI is skipped, so the dialog's contents are not built.
	    return;
	}
	
	// call the superclass init method
	super.initUI();
		
	// set title and icon/icon label
	registry = Registry.getRegistry(this);

	// The label reads "<basedOn> <revision> (<ConnectionType> <type>)", where both bracketed words
	// come from the registry.
	text = new StringBuffer();
	text.append(registry.getString("basedOn"));
	text.append(" ");
	text.append(pasteTargets[0].toString());
	text.append(" (");
	text.append(registry.getString("ConnectionType"));
	text.append(" ");
	text.append(selectedItemType);
	text.append(")");
		
	dialogIcon.setText(text.toString());
		
	//now set the icon
	if(icon != null)
	    dialogIcon.setIcon(icon);
    }

    public String getItemType()
    {
        // The inherited new-item logic sees the connection's type, not one picked by the user.
        return selectedItemType;
    }

    public IMANComponent getUOMComp()
    {
	// No unit of measure is offered when revising a connection.
	return null;
    }

    public boolean isConfigurationItem()
    {
	return false;
    }

    /**
     * This method returns the DeepCopyInfo[] array that the DeepCopyTree built
     * for the ReviseCommand.
     * @return A <code>DeepCopyInfo []</code> object that was found in the 
     * DeepCopyTree.
     */
    public DeepCopyInfo[] getToTreeResult()
    {
	// These delegates require dialogPanel to be a ConnectionRevisePanel.
	return ((ConnectionRevisePanel)dialogPanel).getToTreeResult();
    }

    /**
     * This method returns the array of <code>IMANComponentProject</code> objects that
     * were selected in the dialog panel.
     * @return An array of <code>IMANComponentProject</code> objects.
     */
    public IMANComponentProject[] getSelectedProjects()
    {
	return ((ConnectionRevisePanel)dialogPanel).getSelectedProjects();
    }

    /**
     * This method returns the flag indicating whether a new id should be revised in addition
     * to whether a new revision should be created for the pasted item.
     */
    public boolean getIsReviseIdFlag()
    {
	return ((ConnectionRevisePanel)dialogPanel).getIsReviseIdFlag();
    }

    /**
     * This method returns the identifier selected for revision.
     */
    public IMANComponentIdentifier getIdToRevise()
    {
	return ((ConnectionRevisePanel)dialogPanel).getIdToRevise();
    }

}
