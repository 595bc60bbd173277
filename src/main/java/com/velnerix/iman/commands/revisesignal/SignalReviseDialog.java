/*
 * Builds the revise dialog on top of the new-item dialog, taking its session, single item-revision
 * target and BOM line from the command that created it. initUI reads the target item's type and
 * icon before the superclass builds the UI, then rewrites the header label with them. The result
 * getters forward to the wizard panel, which they cast to SignalRevisePanel.
 */
package com.velnerix.iman.commands.revisesignal;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.ImageIcon;

/**
* Displays the dialog for the revise operation.
*/
public class SignalReviseDialog extends NewItemDialog
{
	//Location used to 'revise' the item (if selected)
	public IMANComponentBOMLine bomLineComp = null;
    public String selectedItemType=null;
    
	/**
	 * Constructor.
	 *
	 * @param   command the revise command
	 */
    public SignalReviseDialog( SignalReviseCommand command )
    {
        // With no close-on-finish choice given, the flag defaults to false.
        this( command, Boolean.FALSE );
    }
    
    public SignalReviseDialog( SignalReviseCommand command, Boolean closeOnFinish )
    {
	    super(command.parentFrame, true);
    
        session = command.session;
        pasteTargets = command.targetArray;
	    bomLineComp = command.bomLineComp;
            
            // closeOnFinish is set before initUI runs, so the UI built there sees the caller's
            // value.
            this.closeOnFinish = closeOnFinish;
	    
	    initUI();
    }

	/**
	 * Initialize the dialog UI.
	 */
	public void initUI()
	{
		ImageIcon icon = null;
		// Index 0 exists because the command's checkComponents admits only a single
		// IMANComponentItemRevision, and the command builds this dialog only when that check
		// passed.
		try
		{
			IMANComponent selected = ((IMANComponentItemRevision)pasteTargets[0]).getItem();
			selectedItemType = selected.getProperty("object_type");
			icon = IMANTypeRenderer.getIcon(selected);
		}
		catch(IMANException e)
		{
			if (Debug.isOn("NewSignal")) e.printStackTrace();
			MessageBox.post(parentFrame, e);
			// Returning here skips super.initUI, so after a failed lookup the dialog's content and
			// header label are never built.
			return;
		}
		
		super.initUI();

		//Change the title of the default panel
		Registry registry = Registry.getRegistry(this);
		// For a target shown as X of type T, the label is the basedOn text, then " X (", the
		// SignalType text, then " T)".
		String label = registry.getString("basedOn") + " " +
            pasteTargets[0].toString() + " (" + registry.getString("SignalType") + " " + selectedItemType + ")";
		dialogIcon.setText(label);
		if (icon != null) dialogIcon.setIcon(icon);
	}

    public String getItemType()
    {
        // Holds the type read in initUI, or null if that read failed.
        return selectedItemType;
    }

    public IMANComponent getUOMComp()
    {
        return null;
    }

    public boolean isConfigurationItem()
    {
        return false;
    }

    
	/**
	 * Each getter below casts dialogPanel to SignalRevisePanel and forwards the call, so results
	 * reflect the wizard panel's current state.
	 */
	public DeepCopyInfo[] getToTreeResult()
	{
		return ((SignalRevisePanel)dialogPanel).getToTreeResult();
	}	
	
	public IMANComponentProject[] getSelectedProjects()
	{
		return ((SignalRevisePanel)dialogPanel).getSelectedProjects();
	}	
	
	public boolean getIsReviseIdFlag()
    {
        return ((SignalRevisePanel)dialogPanel).getIsReviseIdFlag();
    }

    public IMANComponentIdentifier getIdToRevise()
    {
        return ((SignalRevisePanel)dialogPanel).getIdToRevise();
    }
    
}
