/*
 * Specialises the new-item dialog for revising, taking session, targets, BOM line and
 * closeOnFinish either from a ReviseCommand or from a VariantItemUpdateDialog. A non-null
 * viUpdateDialog marks the variant item update context, which changes the source item, the header
 * text and the selected components. initUI reads the source item's type and icon, builds the base
 * UI and then sets a "based on" header. Deep-copy results, projects and identifier data are
 * delegated to the dialog panel, which must be a RevisePanel.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.sosvi.viupdate.VariantItemUpdateDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

public class ReviseDialog extends NewItemDialog
{
	public IMANComponentBOMLine bomLineComp = null;
    /**
     * object_type of the source item, set in initUI and returned by getItemType.
     */
    public String selectedItemType = null;

	public VariantItemUpdateDialog viUpdateDialog = null;

    public ReviseDialog(ReviseCommand reviseCommand)
    {
        // Passes FALSE for closeOnFinish.
        this(reviseCommand, Boolean.FALSE );
    }
    
    public ReviseDialog(ReviseCommand reviseCommand, 
                        Boolean closeOnFinish )
    {
        super( reviseCommand.parentFrame, true );    
        this.session        = reviseCommand.session;
        // initUI casts the first target to an item revision, so the command must have left one
        // there.
        this.pasteTargets   = reviseCommand.targetArray;
		this.bomLineComp = reviseCommand.bomLineComp;
        this. closeOnFinish = closeOnFinish;
        initUI();    
    }

	public ReviseDialog(VariantItemUpdateDialog viUpdateDialog)
	{
		super(viUpdateDialog.getFrame(), true);
		// Set first because getSelectedComponents below reads it; the targets become the one
		// variant item revision chosen for update, and closeOnFinish is always true.
		this.viUpdateDialog = viUpdateDialog;
		this.session        = viUpdateDialog.getSession();
		this.bomLineComp = viUpdateDialog.getSelectedBOMLine();
		this.closeOnFinish = new Boolean(true);
		this.pasteTargets   = getSelectedComponents();
		initUI();
	}
	
    public void initUI()
    {
        IMANComponent        srcComp = null;
        ImageIcon       icon = null;
        try
        {
			// The source item is the item of the first target outside the update context, or the
			// item of the selected GI revision inside it.
			if(viUpdateDialog == null)
	            srcComp = ((IMANComponentItemRevision)pasteTargets[0]).getItem();
			else
				srcComp = viUpdateDialog.getSelectedGIRevision().getItem();
            selectedItemType = srcComp.getProperty("object_type");
            icon = IMANTypeRenderer.getIcon(srcComp);
        }
        catch (IMANException err)
        {
            MessageBox.post(parentFrame, err); 
            return;
        }

        super.initUI();    

        Registry        reg = Registry.getRegistry(this);
        String          buf = "";
        
		// Outside the update context the header names the target and its object_type; inside it
		// names the source item and its getType.
		if(viUpdateDialog == null)
		{
	        buf = reg.getString("basedOn")+ " " 
	                    + pasteTargets[0].toString()
	                    + " (" + reg.getString("itemType") + " "
	                    + selectedItemType + ")";
		}
		else
		buf = reg.getString("basedOn")+ " " 
				+ srcComp.toString()
				+ " (" + reg.getString("itemType") + " "
				+ srcComp.getType() + ")";			

        dialogIcon.setText(buf);
        if (icon != null)
            dialogIcon.setIcon(icon);        
     }
    
	 public InterfaceAIFComponent[] getSelectedComponents()
	 {
		 InterfaceAIFComponent[] comps = new InterfaceAIFComponent[1];
		 comps[0] = viUpdateDialog.getSelectedVIRevisionForUpdate();
		 return comps;
	 }


	public InterfaceAIFComponent[] getSelectedGIRevision()
	{
		InterfaceAIFComponent[] comps = new InterfaceAIFComponent[1];
		comps[0] = viUpdateDialog.getSelectedGIRevision();
		return comps;
	}

    public String getItemType()
    {
        return selectedItemType;
    }
    
    /**
     * Fixed answers for revising: no UOM component is offered.
     */
    public IMANComponent getUOMComp()
    {
		return null;
    } 

    public boolean isConfigurationItem()
    {
		return false;
    }

    public DeepCopyInfo[] getToTreeResult()
    {
        return ((RevisePanel)dialogPanel).getToTreeResult();
    }
        
    
    public IMANComponentProject[] getSelectedProjects()
    {
        return ((RevisePanel)dialogPanel).getSelectedProjects();
    }
    
    public boolean getIsReviseIdFlag()
    {
        return ((RevisePanel)dialogPanel).getIsReviseIdFlag();
    }

    public IMANComponentIdentifier getIdToRevise()
    {
        return ((RevisePanel)dialogPanel).getIdToRevise();
    }

	/**
	 * True only for dialogs built from a VariantItemUpdateDialog; ReviseAttachmentPanel reads this
	 * to choose its panel.
	 */
	public boolean isReviseInViUpdateContext()
	{
		return (viUpdateDialog != null);
	}
}
