package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog around a NewCAEItemPanel. Most getters forward to that panel, and the create
 * operation is queued on the session.
 */
public class NewCAEItemDialog extends AbstractAIFDialog implements
		InterfaceAIFOperationListener, PropertyChangeListener
{
	public Frame parentFrame = null;
	public AIFDesktop desktop = null;
	public IMANSession session = null;
	public InterfaceAIFComponent[] pasteTargets = null;
	public PropertyChangeSupport propertySupport;
	public JPanel parentPanel;
	public JLabel dialogIcon;
	public NewCAEItemCommand cmd = null;
	public NewCAEItemOperation operation = null;
	public NewCAEItemPanel wizardPanel;
	protected Boolean closeOnFinish = null;

	/**
	 * Constructor for the dialog to create a new CAESE Item that does not
	 * close on finish
	 * 
	 * @param command
	 */
	public NewCAEItemDialog(NewCAEItemCommand command)
	{
		// By default the dialog stays open after finish.
		this(command, new Boolean(false));
	}

	/**
	 * Constructor for the dialog to create a new CAESE Item
	 * 
	 * @param command
	 * @param close
	 */
	public NewCAEItemDialog(NewCAEItemCommand command, Boolean close)
	{
		// Always modal and owned by the command's frame.
		super(command.parentFrame, true);
		parentFrame = command.parentFrame;

		if (parentFrame instanceof AIFDesktop)
		{
			// desktop stays null unless the parent frame is an AIFDesktop.
			desktop = (AIFDesktop) parentFrame;
		}

		session = command.session;
		this.cmd = command;

		try
		{
			// If fetching fails the dialog is still built with no targets. getTargets retries
			// later while pasteTargets is null.
			pasteTargets = command.getTargets();
		}
		catch (Exception exception)
		{
			MessageBox.post(exception);
		}
		// Must be assigned before initUI, which hands it to the panel.
		this.closeOnFinish = close;
		initUI();
	}

	/**
	 * Constructor for the dialog to create a new CAESE Item
	 * 
	 * @param parent
	 * @param modal
	 */
	public NewCAEItemDialog(Frame parent, boolean modal)
	{
		// Builds no UI and has no command. wizardPanel, cmd and propertySupport stay null, so the
		// forwarding getters and checkSelection cannot be used.
		super(parent, modal);
		parentFrame = parent;
		if (parentFrame instanceof AIFDesktop)
		{
			desktop = (AIFDesktop) parentFrame;
		}
	}

	/**
	 * Initializes the GUI of the Dialog
	 * 
	 */
	public void initUI()
	{
		setPersistentDisplay(true);
		setOptimalDisplay(true);

		Registry r = Registry.getRegistry(this);
		// Created only in initUI. The add/remove listener methods guard against null, because
		// listeners may arrive before this point, or with the (Frame, boolean) constructor never
		// get a target at all.
		propertySupport = new PropertyChangeSupport(this);

		setTitle(r.getString("dialog.TITLE"));
		dialogIcon = new JLabel(r.getImageIcon("newCAEItem.ICON"));
		parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(parentPanel);

		wizardPanel = (NewCAEItemPanel) r.newInstanceFor("newCAEItemPanel", new Object[]
		{ parentFrame, session, this });

		if (wizardPanel != null)
		{
			// closeOnFinish reaches the panel only when the registry produced one.
			wizardPanel.setCloseOnFinish(closeOnFinish);
		}

		parentPanel.add("top.nobind.left.top", dialogIcon);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind", wizardPanel);

		CAEItemInfoPanel caeItemInfoPanel = new CAEItemInfoPanel(session, wizardPanel);
		caeItemInfoPanel.buildBaseItemInfoPanel();
		Dimension dim = caeItemInfoPanel.itemInfoPanel.getPreferredSize();
		double widthForWholeScrPane = 0, dividerLoc = 0;
		pack(); // lays the split pane out first: before that it has no divider location to read
		dividerLoc = (double) wizardPanel.splitPane.getDividerLocation() / wizardPanel.splitPane.getWidth();
		// Widens the whole pane so that the info panel fits the share right of the divider. With
		// width 300 and divider 0.4: 300 / 0.6 = 500, plus 20 gives 520 wide by 350 high.
		widthForWholeScrPane = dim.getWidth() / (1 - dividerLoc);
		parentPanel.setPreferredSize(new Dimension((int) (widthForWholeScrPane + 20), 350));
		pack();
		centerToScreen(1.0, 0.75);
	}

	/**
	 * Initiates the Create GUI Operation
	 * 
	 */
	public void startCommandOperation()
	{
		operation = (NewCAEItemOperation) Registry.getRegistry(this).newInstanceFor("newCAEItemOperation", new Object[]
		{ this });
		// Listeners are attached before queueing, so no event from the operation is missed.
		operation.addOperationListener(this);
		operation.addPropertyChangeListener(this);
		// The operation is queued on the session rather than run here.
		session.queueOperation(operation);

	}

	/**
	 * Launches the Create GUI dialog
	 */
	public void run()
	{
		// Entry point set through the command's setRunnable. On a modal dialog this blocks until
		// it closes.
		setVisible(true);
	}

	/**
	 * Fires a stop operation signal
	 */
	public void fireStopOperation()
	{
		// The command matches on this exact property name.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	 * Ignores property changes from the operation
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{

	}

	/**
	 * Adds a PropertyChange listener
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (propertySupport != null)
		{
			propertySupport.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Removes a PropertyChange listener
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (propertySupport != null)
		{
			propertySupport.removePropertyChangeListener(listener);
		}
	}

	/**
	 * Starts an Operation
	 * 
	 * @param operation
	 */
	public void startOperation(String operation)
	{
		// Operation listener callbacks are forwarded to the panel.
		wizardPanel.startOperation(operation);
	}

	/**
	 * Ends an Operation
	 */
	public void endOperation()
	{
		wizardPanel.endOperation();
	}

	/**
	 * Returns the new ItemId
	 * 
	 * @return
	 */
	public String getItemId()
	{
		return wizardPanel.getItemId();
	}

	/**
	 * Returns the new Item revision
	 * 
	 * @return
	 */
	public String getItemRev()
	{
		return wizardPanel.getItemRev();
	}

	/**
	 * Returns the New Item name
	 * 
	 * @return
	 */
	public String getItemName()
	{
		return wizardPanel.getItemName();
	}

	/**
	 * Returns the New Item description
	 * 
	 * @return
	 */
	public String getItemDescription()
	{
		return wizardPanel.getItemDescription();
	}

	/**
	 * Returns a list of selected projects
	 * 
	 * @return
	 */
	public IMANComponentProject[] getSelectedProjects()
	{
		return wizardPanel.getSelectedProjects();
	}

	/**
	 * Returns a boolean based on the Open on Create flag
	 * 
	 * @return
	 */
	public boolean getOpenOnCreateFlag()
	{
		return wizardPanel.getOpenOnCreateFlag();
	}

	/**
	 * Returns a boolean depending on whether to display the Item ID
	 * 
	 * @return
	 */
	public boolean getIdDisplayFlag()
	{
		return wizardPanel.getIdDisplayFlag();
	}

	/**
	 * Returns a boolean depending on whether to display the Revision Id
	 * 
	 * @return
	 */
	public boolean getRevDisplayFlag()
	{
		return wizardPanel.getRevDisplayFlag();
	}

	/**
	 * Returns the new Item type to be created
	 * 
	 * @return
	 */
	public String getItemType()
	{
		return wizardPanel.getItemType();
	}

	/**
	 * Returns the Item Master Form Panel
	 * 
	 * @return
	 */
	public AbstractIMANForm getItemMasterFormPanel()
	{
		return wizardPanel.getItemMasterFormPanel();
	}

	/**
	 * Returns the Item Rev Master Form Panel
	 * 
	 * @return
	 */
	public AbstractIMANForm getItemRevMasterFormPanel()
	{
		return wizardPanel.getItemRevMasterFormPanel();
	}

	/**
	 * Returns the Form StyleSheet for Item Rev Master Form
	 * 
	 * @return
	 */
	public AbstractRendering getItemRevMasterFormStyleSheetPanel()
	{
		return wizardPanel.getItemRevMasterFormStyleSheetPanel();
	}

	/**
	 * Returns the Solver Parameter form
	 * 
	 * @return
	 */
	public AbstractIMANForm getSolverParamPanel()
	{
		return wizardPanel.getSolverParamPanel();
	}

	/**
	 * Returns the solver Form type Name
	 * 
	 * @return
	 */
	public String getSolverFormTypeName()
	{
		return wizardPanel.getSolverFormTypeName();
	}

	/**
	 * Gets Selected targets
	 * 
	 * @return
	 * @throws Exception
	 */
	public InterfaceAIFComponent[] getTargets() throws Exception
	{
		// Asks the command again only when the first fetch left nothing. Without a command, the
		// held value is returned as is.
		if (cmd != null && pasteTargets == null)
		{
			pasteTargets = cmd.getTargets();
		}

		return pasteTargets;
	}

	/**
	 * Sets the New CAESE Item Panel
	 * 
	 * @param dlg
	 */
	public void setDialogPanel(NewCAEItemPanel dlg)
	{
		wizardPanel = dlg;
	}

	/**
	 * Returns the New CAESE Item Panel
	 * 
	 * @return
	 */
	public NewCAEItemPanel getDialogPanel()
	{
		return wizardPanel;
	}

	/**
	 * Sets the new CAESE Item Operation
	 * 
	 * @param operation
	 */
	public void setOperation(NewCAEItemOperation operation)
	{
		this.operation = operation;
	}

	/**
	 * Returns the CAESE Item Operation
	 * 
	 * @return
	 */
	public NewCAEItemOperation getOperation()
	{
		return this.operation;
	}

	/**
	 * Runs the selection check of the command
	 * 
	 * @return
	 */
	public boolean checkSelection()
	{
		// Requires a dialog built from a command, because cmd is null otherwise.
		return cmd.checkSelection();
	}

	/**
	 * Returns a boolean depending upon the clear context flag
	 * 
	 * @return
	 */
	public boolean getClearContext()
	{
		return cmd.getClearContext();
	}

	/**
	 * Returns the new component context
	 * 
	 * @return
	 */
	public IMANComponentIdContext getContext()
	{
		return wizardPanel.getContext();
	}

	/**
	 * Returns a String depending on the Item Id Type
	 * 
	 * @return
	 */
	public String getIdType()
	{
		return wizardPanel.getIdType();
	}

	/**
	 * Returns the value in the alternate id text
	 * 
	 * @return
	 */
	public String getAlternateId()
	{
		return wizardPanel.getAlternateId();
	}

	/**
	 * Returns the value in the alternate rev text
	 * 
	 * @return
	 */
	public String getAlternateRev()
	{
		return wizardPanel.getAlternateRev();
	}

	/**
	 * Returns the value in the Alternate Name text
	 * 
	 * @return
	 */
	public String getAlternateName()
	{
		return wizardPanel.getAlternateName();
	}

	/**
	 * Returns a boolean depending on whether to create Alternate Item Id
	 * 
	 * @return
	 */
	public boolean toCreateAlternateId()
	{
		return wizardPanel.toCreateAlternateId();
	}
}
