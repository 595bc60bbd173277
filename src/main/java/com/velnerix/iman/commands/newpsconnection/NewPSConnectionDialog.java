package com.velnerix.iman.commands.newpsconnection;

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
 * Dialog providing the UI shell for the PSConnection creation wizard.
 * Wraps {@link NewPSConnectionPanel} which drives the multi-step wizard logic.
 * Delegates all data queries to the embedded panel, acting as a thin
 * facade between the panel and the creation operation.
 *
 * <p>Overrides {@link NewItemDialog#initUI()} to supply PSConnection-specific
 * registry keys for the title, icon and wizard panel.
 */
public class NewPSConnectionDialog extends NewItemDialog
{
	/** Wizard panel that drives all multi-step creation logic. */
	public NewPSConnectionPanel dialogPanel;

	/**
	 * The variant-item search dialog associated with this creation flow;
	 * {@code null} for the standalone new-item path, non-null when invoked
	 * from a variants dialog context.
	 */
	public VariantItemSearchDialog viDialog = null;

	/**
	 * The active creation operation.
	 */
	public NewPSConnectionOperation operation;

	/**
	 * Constructs a new PSConnection dialog with the given parent frame.
	 *
	 * @param parentFrame the parent frame
	 * @param isApplet passed on to the superclass
	 */
	public NewPSConnectionDialog(Frame parentFrame, boolean isApplet)
	{
		super(parentFrame, isApplet);
	}

	/**
	 * Constructs a new PSConnection dialog from the specified command.
	 *
	 * @param command the new PSConnection command
	 */
	public NewPSConnectionDialog(NewPSConnectionCommand command)
	{
		super(command);
	}

	/**
	 * Constructs a new PSConnection dialog from the specified variants dialog.
	 *
	 * @param viDialog the variants item search dialog
	 */
	public NewPSConnectionDialog(VariantItemSearchDialog viDialog)
	{
		super(viDialog);

		// Assigned only here. The other constructors leave it null, and initUI uses null to choose
		// the plain title.
		this.viDialog = viDialog;
	}

	/**
	 * Initialises the dialog UI, setting the PSConnection-specific title and icon,
	 * creating the wizard panel with {@code newPSConnectionDialogPanel}, and sizing
	 * the dialog to 500x300 pixels before centering it.
	 */
	public void initUI()
	{
		setPersistentDisplay(true);

		Registry registry = Registry.getRegistry(this);

		propertySupport = new PropertyChangeSupport(this);

		String title = null;

		if(viDialog == null)
		{
			title = registry.getString("dialog.TITLE");
		}
		else
		{
			title = registry.getString("dialog.vi.TITLE");

			try
			{
				// Appends a space and the BOM line's item revision. If that lookup throws, the
				// error is posted and the title keeps only the registry text.
				title += " " + viDialog.getBOMLine().getItemRevision().toString();
			}
			catch(IMANException e)
			{
				MessageBox.post(e, true);
			}
		}

		setTitle(title);

		dialogIcon = new JLabel(registry.getImageIcon("newPSConnection.ICON"));

		parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(parentPanel);

		// The registry key must name NewPSConnectionPanel or a subclass of it, with a constructor
		// taking (Frame, session, dialog). Otherwise the cast or the instantiation fails.
		dialogPanel = (NewPSConnectionPanel)registry.newInstanceFor("newPSConnectionDialogPanel", new Object[] {parentFrame, session, this});

		// The icon sits at the top, the separator below it, and the wizard panel takes the
		// remaining space.
		parentPanel.add("top.nobind.left.top", dialogIcon);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind", dialogPanel);

		// The preferred size is set on the inner panel rather than the dialog, so pack() makes the
		// dialog 500x300 plus its own insets and title bar.
		parentPanel.setPreferredSize(new Dimension(500, 300));

		pack();
		centerToScreen(1.0, 0.75);
	}

	/**
	 * Creates the {@link NewPSConnectionOperation} for the PSConnection creation
	 * flow, registers this dialog as both an operation listener and a property-change
	 * listener on the operation, and queues it on the session.
	 */
	public void startCommandOperation()
	{
		Registry registry = Registry.getRegistry(this);

		// The registry key must map to NewPSConnectionOperation or a subclass, or the cast fails.
		// The operation is given this dialog so it can read the user's input through the getters
		// below.
		operation = (NewPSConnectionOperation)registry.newInstanceFor("newItemOperation", new Object[] {this});

		// Both listeners are registered before the operation is queued, so no event raised once it
		// starts can be missed.
		operation.addOperationListener(this);
		operation.addPropertyChangeListener(this);

		session.queueOperation(operation);
	}

	/**
	 * Starts the processing indicator for the specified status message by
	 * forwarding to the embedded wizard panel.
	 *
	 * @param statusStr the status message to display
	 */
	public void startOperation(String statusStr)
	{
		// dialogPanel is assigned only in initUI, so this and every delegating getter below
		// require initUI to have run first.
		dialogPanel.startOperation(statusStr);
	}

	/**
	 * Ends the processing indicator by forwarding to the embedded wizard panel.
	 */
	public void endOperation()
	{
		dialogPanel.endOperation();
	}

	/**
	 * Returns whether the user selected to create an alternate ID for the new PSConnection.
	 *
	 * @return {@code true} if an alternate ID should be created
	 */
	public boolean toCreateAlternateId()
	{
		return dialogPanel.toCreateAlternateId();
	}

	/**
	 * Returns the ID entered by the user.
	 *
	 * @return the new item ID string
	 */
	public String getItemId()
	{
		return dialogPanel.getItemId();
	}

	/**
	 * Returns the revision entered by the user.
	 *
	 * @return the new item revision string
	 */
	public String getItemRev()
	{
		return dialogPanel.getItemRev();
	}

	/**
	 * Returns the name entered by the user.
	 *
	 * @return the new item name string
	 */
	public String getItemName()
	{
		return dialogPanel.getItemName();
	}

	/**
	 * Returns the description entered by the user.
	 *
	 * @return the new item description string
	 */
	public String getItemDescription()
	{
		return dialogPanel.getItemDescription();
	}

	/**
	 * Returns the UOM component selected by the user.
	 *
	 * @return the UOM component
	 */
	public IMANComponent getUOMComp()
	{
		return dialogPanel.getUOMComp();
	}

	/**
	 * Returns {@code false}; this dialog does not create configuration items.
	 *
	 * @return {@code false}
	 */
	public boolean isConfigurationItem()
	{
		// This is a constant and does not depend on anything the user selected in the wizard.
		return false;
	}

	/**
	 * Returns the projects selected by the user.
	 *
	 * @return an array of selected project components
	 */
	public IMANComponentProject[] getSelectedProjects()
	{
		return dialogPanel.getSelectedProjects();
	}

	/**
	 * Returns whether the user chose to open the new item immediately after creation.
	 *
	 * @return {@code true} if open-on-create is selected
	 */
	public boolean getOpenOnCreateFlag()
	{
		return dialogPanel.getOpenOnCreateFlag();
	}

	/**
	 * Returns whether the user chose to classify the new item.
	 *
	 * @return {@code true} if classification is selected
	 */
	public boolean getClassifyFlag()
	{
		return dialogPanel.getClassifyFlag();
	}

	/**
	 * Returns the classification type selected by the user.
	 *
	 * @return the classification type string
	 */
	public String getClassifyType()
	{
		return dialogPanel.getClassifyType();
	}

	/**
	 * Returns whether the ID field is displayed.
	 *
	 * @return {@code true} if the ID field is visible
	 */
	public boolean getIdDisplayFlag()
	{
		return dialogPanel.getIdDisplayFlag();
	}

	/**
	 * Returns whether the revision field is displayed.
	 *
	 * @return {@code true} if the revision field is visible
	 */
	public boolean getRevDisplayFlag()
	{
		return dialogPanel.getRevDisplayFlag();
	}

	/**
	 * Returns the selected PSConnection type name.
	 *
	 * @return the item type string
	 */
	public String getItemType()
	{
		return dialogPanel.getItemType();
	}

	/**
	 * Returns the form panel for the master form (item-level properties).
	 *
	 * @return the master form panel
	 */
	public AbstractIMANForm getItemMasterFormPanel()
	{
		return dialogPanel.getItemMasterFormPanel();
	}

	/**
	 * Returns the form panel for the revision master form.
	 *
	 * @return the revision master form panel
	 */
	public AbstractIMANForm getItemRevMasterFormPanel()
	{
		return dialogPanel.getItemRevMasterFormPanel();
	}

	/**
	 * Returns the selected alternate ID context.
	 *
	 * @return the {@link IMANComponentIdContext}
	 */
	public IMANComponentIdContext getContext()
	{
		return dialogPanel.getContext();
	}

	/**
	 * Returns the selected alternate ID identifier type.
	 *
	 * @return the identifier type name string
	 */
	public String getIdType()
	{
		return dialogPanel.getIdType();
	}

	/**
	 * Returns the alternate ID value entered by the user.
	 *
	 * @return the alternate ID string
	 */
	public String getAlternateId()
	{
		return dialogPanel.getAlternateId();
	}

	/**
	 * Returns the alternate revision value entered by the user.
	 *
	 * @return the alternate revision string
	 */
	public String getAlternateRev()
	{
		return dialogPanel.getAlternateRev();
	}

	/**
	 * Returns the alternate name value entered by the user.
	 *
	 * @return the alternate name string
	 */
	public String getAlternateName()
	{
		return dialogPanel.getAlternateName();
	}

	/**
	 * Returns the alternate description value entered by the user.
	 *
	 * @return the alternate description string
	 */
	public String getAlternateDescription()
	{
		return dialogPanel.getAlternateDescription();
	}

	/**
	 * Returns the additional ID info property panel.
	 *
	 * @return the additional ID property panel
	 */
	public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel()
	{
		return dialogPanel.getAdditionalIdInfoPropertyPanel();
	}

	/**
	 * Returns the additional revision info property panel.
	 *
	 * @return the additional revision property panel
	 */
	public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel()
	{
		return dialogPanel.getAdditionalRevInfoPropertyPanel();
	}
}
