package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.sosvi.VariantItemSearchDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * This class is for new PS Signal functionality.
 *
 */
public class NewPSSignalDialog extends NewItemDialog
{
	/** The operation to be queued if everything checks out */
	public NewPSSignalOperation operation;

	// non-null when this dialog is invoked from the variant item search dialog
	public VariantItemSearchDialog viDialog = null;

	/** The panel within this dialog that collects all such information */
	public NewPSSignalPanel dialogPanel;

	/**
	 * Constructs a NewPSSignalDialog with the specified command as it's
	 * owner.
	 */
	public NewPSSignalDialog(NewPSSignalCommand c)
	{
		// viDialog stays null on this path. As a result, initUI uses the plain title and the
		// operation creates the signal through its type component.
		super(c);
	}

	/**
	 * Sets the parent and this dialog's modality.
	 *
	 * @param	parent	The parent frame for this dialog
	 * @param	modal	The modality setting for this dialog
	 */
	public NewPSSignalDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	/**
	 * Constructs a NewPSSignalDialog with the specified variant item
	 * search dialog as its owner.
	 */
	public NewPSSignalDialog( VariantItemSearchDialog vid )
	{
		super(vid);

		// This is assigned only after super(vid) returns, so any code that runs inside the base
		// constructor still sees null here.
		viDialog = vid;
	}

	/**
	 * Initialize the dialog.
	 */
	public void initUI()
	{
		String title;

		setPersistentDisplay(true);

		Registry dialogReg = Registry.getRegistry(this);

		// initUI creates a new PropertyChangeSupport each time it runs.
		propertySupport = new PropertyChangeSupport(this);

		// set title based on if this is from VI or not
		if(viDialog == null)
			title = dialogReg.getString("dialog.TITLE");
		else
		{
			// In variant mode the title gets the revision of the BOM line that is selected in the
			// search dialog.
			title = dialogReg.getString("dialog.vi.TITLE");

			try
			{
				// append the item revision of the selected BOM line
				title += " " + viDialog.getBOMLine().
										getItemRevision().toString();
			}
			catch(IMANException ie)
			{
				// If that lookup fails, the error is shown and the dialog keeps the variant title
				// with nothing appended.
				MessageBox.post(ie, true);
			}
		}

		setTitle(title);

		// Obtain an icon for this dialog and display it in a JLabel
		dialogIcon = new JLabel(dialogReg.getImageIcon("newItem.ICON"));

		// Create a JPanel to hold display content
		parentPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
		getContentPane().add(parentPanel);

		// create the panel that will contain the ui we need to collect
		// information, status updates, etc.
		dialogPanel = (NewPSSignalPanel) dialogReg.newInstanceFor(
			"newItemDialogPanel", new Object[]{parentFrame, session, this});

		// dialogPanel exists by this point. The registry entry newItemDialogPanel must create a
		// NewPSSignalPanel, or the cast above throws ClassCastException.
		parentPanel.add("top.nobind.left.top", dialogIcon);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind", dialogPanel);

		// Set the size of the panel
		parentPanel.setPreferredSize(new Dimension(500, 300));

		// Show dialog
		pack();
		// pack() runs first so that centering uses the final, packed size.
		centerToScreen(1.0, 0.75);
	}

	/**
	 * Launch the operation to check names and id availability and create
	 * new item.
	 */
	public void startCommandOperation()
	{
		Registry reg = Registry.getRegistry(this);

		// Initiate ASYNC operation using new instance create from registry
		operation = (NewPSSignalOperation) reg.newInstanceFor("newItemOperation", new Object[]{this});
		// The operation copies the dialog's values when it is constructed. Edits made in the
		// dialog after this call do not reach it.
		operation.addOperationListener(this);
		// Both listeners are attached before the operation is queued, so events from the queued
		// run reach the dialog.
		operation.addPropertyChangeListener(this);
		session.queueOperation(operation);
	}

	/**
	 * Update the process indicator.
	 *
	 * @param	message The operation in progress.
	 */
	public void startOperation(String message)
	{
		dialogPanel.startOperation(message);
	}

	/**
	 * End process indicator.
	 */
	public void endOperation()
	{
		dialogPanel.endOperation();
	}

	/**
	 * Forwarded to the panel. Only the panel decides whether an alternate id is created.
	 */
	public boolean toCreateAlternateId()
	{
		return dialogPanel.toCreateAlternateId();
	}

	/**
	 * Get the new item id.
	 *
	 * @return	The new item id.
	 */
	public String getItemId()
	{
		return dialogPanel.getItemId();
	}

	/**
	 * Get the new item revision id.
	 *
	 * @return	The new item revision id.
	 */
	public String getItemRev()
	{
		return dialogPanel.getItemRev();
	}

	/**
	 * Get the new item name.
	 */
	public String getItemName()
	{
		return dialogPanel.getItemName();
	}

	/**
	 * Get the new item description.
	 */
	public String getItemDescription()
	{
		return dialogPanel.getItemDescription();
	}

	/**
	 * Get the new item unit of measure.
	 */
	public IMANComponent getUOMComp()
	{
		return dialogPanel.getUOMComp();
	}

	/**
	 * Always returns false: the new PS Signal is not a configuration item.
	 */
	public boolean isConfigurationItem()
	{
		return false;
	}

	/**
	 * Get all the projects that are selected.
	 *
	 * @return	List of projects.
	 */
	public IMANComponentProject[] getSelectedProjects()
	{
		return dialogPanel.getSelectedProjects();
	}

	/**
	 * Get the open on create flag.
	 *
	 * @return	The flag indicating if the created new item to be open.
	 */
	public boolean getOpenOnCreateFlag()
	{
		return dialogPanel.getOpenOnCreateFlag();
	}

	/**
	 * Get the classify flag.
	 *
	 * @return	The flag indicating if the new item will be classified.
	 */
	public boolean getClassifyFlag()
	{
		return dialogPanel.getClassifyFlag();
	}

	/**
	 * Get the classify type.
	 *
	 * @return	The type the new item will be classified as.
	 */
	public String getClassifyType()
	{
		return dialogPanel.getClassifyType();
	}

	/**
	 * Get the flag indicating if the new item id is the default display id.
	 */
	public boolean getIdDisplayFlag()
	{
		return dialogPanel.getIdDisplayFlag();
	}

	/**
	 * Get the flag indicating if the new revision id is the default display id.
	 */
	public boolean getRevDisplayFlag()
	{
		return dialogPanel.getRevDisplayFlag();
	}

	/**
	 * This method gets the selected item type from the step one panel.
	 *
	 * @return	String name of the selected item type
	 */
	public String getItemType()
	{
		return dialogPanel.getItemType();
	}

	/**
	 * This method gets the master form panel to be used to set attribute
	 * values on the item.
	 *
	 * @return	Master form to set attribute values on the item
	 */
	public AbstractIMANForm getItemMasterFormPanel()
	{
		return dialogPanel.getItemMasterFormPanel();
	}

	/**
	 * This method gets the master form panel to be used to set attribute
	 * values on the item rev.
	 *
	 * @return	Master form to set attribute values on the item rev
	 */
	public AbstractIMANForm getItemRevMasterFormPanel()
	{
		return dialogPanel.getItemRevMasterFormPanel();
	}

	/*------------------------------------------------------------------------*
	 *              Methods needed for alternate id
	 *------------------------------------------------------------------------*/

	/**
	 * This method gets the selected context for the alternate ID that will be
	 * used in creating an alternate identifier for the new component.
	 *
	 * @return	The selected context for the new component
	 */
	public IMANComponentIdContext getContext()
	{
		return dialogPanel.getContext();
	}

	/**
	 * This method gets the selected identifier type for the alternate ID that
	 * will be used in creating an alternate identifier for the new component.
	 *
	 * @return	The string name of the selected identifier type
	 */
	public String getIdType()
	{
		return dialogPanel.getIdType();
	}

	/**
	 * This method gets the string representation for the item ID being used
	 * in creating an alternate identifier for this item.
	 *
	 * @return	String item ID
	 */
	public String getAlternateId()
	{
		return dialogPanel.getAlternateId();
	}

	/**
	 * This method gets the string representation for the item revision ID
	 * being used in creating an alternate identifier for this item revision.
	 *
	 * @return	String item revision ID
	 */
	public String getAlternateRev()
	{
		return dialogPanel.getAlternateRev();
	}

	/**
	 * This method gets the string representation for the name being used in
	 * the item dialog panel so that it can be used to set the "name" property
	 * on an alternate id.
	 *
	 * @return	String name for the item
	 */
	public String getAlternateName()
	{
		return dialogPanel.getAlternateName();
	}

	/**
	 * This method gets the string representation for the description being used
	 * in the item dialog panel so that it can be used to set the description
	 * property on an alternate id.
	 *
	 * @return	String description for the item
	 */
	public String getAlternateDescription()
	{
		return dialogPanel.getAlternateDescription();
	}

	/**
	 * Hands back the panel's renderer for extra item id properties.
	 */
	public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel()
	{
		return dialogPanel.getAdditionalIdInfoPropertyPanel();
	}

	/**
	 * Hands back the panel's renderer for extra revision id properties.
	 */
	public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel()
	{
		return dialogPanel.getAdditionalRevInfoPropertyPanel();
	}
}
