package com.velnerix.iman.commands.newalternateid;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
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
 *  The NewAlternateIdDialog class is
 *  the user interface container of the
 *  NewAlternateIdCommand NewAlternateIdOperation class.
 */
public class NewAlternateIdDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener
{
	/** Parent frame */
	public Frame parentFrame;
	/** Parent desktop */
	public AIFDesktop desktop;
	/** The session object for this operation */
	public IMANSession session = null;
	/** The array of targets for this operation */
	public InterfaceAIFComponent[] targetArray = null;
	/** The visual container */
	public JPanel parentPanel;
	/** the logo label */
	public JLabel dialogIcon;
	/** The main UI panel */
	public NewAlternateIdPanel dialogPanel;
	/** Operation that handles the processing of creating the new alternate/alias ids */
	public NewAlternateIdOperation operation = null;
	/** The name of this action */
	public final String actionName;
	/** A PropertyChangeSupport instance to facilitate the PropertyChangeListener interface */
	public PropertyChangeSupport propertySupport;


	/**
	 * Constructor. Accepts the command class as a parameter so the target
	 * array and session can be extracted
	 */
	public NewAlternateIdDialog(NewAlternateIdCommand command)
	{
		// Modal dialog over the command's frame, so run() blocks the caller until the dialog
		// closes.
		super(command.parentFrame, true);
		this.parentFrame = command.parentFrame;
		// desktop stays null when the frame is not an AIFDesktop; NewAlternateIdOperation copies
		// it and passes it to MessageBox.post and the paste command.
		if (parentFrame instanceof AIFDesktop)
			this.desktop = (AIFDesktop) parentFrame;
		this.session = command.session;
		this.targetArray = command.targetArray;
		//Get the name of the action.  The action name controls
		//the flow of the wizard throughout this operation.
		actionName = command.getCommandName();
		// Must run after actionName, session and targetArray are set, because initUI picks the
		// title from actionName and hands session to the panel it creates.
		initUI();
	}

	/** 
	 * Constructor that does not build the user interface.
	 * @param p parent frame
	 * @param b modal flag
	 */
	public NewAlternateIdDialog(Frame p, boolean b)
	{
		super(p, b);
		this.parentFrame = p;
		if (parentFrame instanceof AIFDesktop)
			this.desktop = (AIFDesktop) parentFrame;
		// initUI is not called here, so dialogPanel and propertySupport stay null: the delegating
		// getters throw NullPointerException and listener registration is ignored until initUI
		// runs.
		this.actionName = "";
	}


	
	/** 
	 * Sets up the UI components for the dialog 
	 */
	public void initUI()
	{
		// Strings, icons and the class names for the panel and operation all come from this
		// registry.
		Registry r = Registry.getRegistry(this);
		//Set up the property change support
		propertySupport = new PropertyChangeSupport(this);
		//Set the title of the dailog
		if (actionName.equals("NewAliasId"))
			setTitle(r.getString("newAliasId.TITLE"));
		else
			setTitle(r.getString("dialog.TITLE"));
		//Set the logo label
		dialogIcon = new JLabel(r.getImageIcon("newAlteranteId.ICON"));
		//Create the panel that contains the container panels
		parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(parentPanel);
		//Instantiate the main display panel
		dialogPanel = (NewAlternateIdPanel) r.newInstanceFor("newAlternateIdDialogPanel", new Object[]{parentFrame, session, this});
		//Add the dialog and its container panels to the outer panel
		parentPanel.add("top.nobind.left.top", dialogIcon);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind", dialogPanel);
		// The preferred size of 500 by 300 is set before pack so that pack sizes the dialog around
		// it.
		parentPanel.setPreferredSize(new Dimension(500, 300));
		pack();
		// Centered after pack so the packed size is used.
		centerToScreen(1.0, 0.75);
	}

	/**  
	 * Call back method from the NewAlternateIdPanel. Creates a 
	 * NewAlternateIdOperation and passes to the session. 
	 */
	public void startCommandOperation()
	{
		//Instantiate the Operation
		operation = (NewAlternateIdOperation) Registry.getRegistry(this).newInstanceFor("newAlternateIdOperation", new Object[] { this });
		//Add this as a listener for the operation
		operation.addOperationListener(this);
		//Add this as a property change listener so that we can be
		//notified of set panel display events and stop create event
		operation.addPropertyChangeListener(this);
		//Queue the operation
		session.queueOperation(operation);
	}
	
	/**
	 * Displays the dialog 
	 */
	public void run()
	{
		setVisible(true);
	}

	/**
	 * Fires a property change event to notify listeners that the stop
	 * button was pushed
	 */
	public void fireStopOperation()
	{
		// This property name must match the string NewAlternateIdOperation.propertyChange compares
		// against to set abortRequested.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/** 
	 * PropertyChange Event callback method; does nothing.
	 * @param evt the property change event
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	/** 
	 * Register a change listener for this object. 
	 * @param listener PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// propertySupport exists only after initUI, so listeners added earlier are dropped rather
		// than stored.
		if (propertySupport != null)
			propertySupport.addPropertyChangeListener(listener);
	}

	/** 
	 * Remove a property change listener from this object. 
	 * @param listener PropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// Removing a listener before initUI does nothing.
		if (propertySupport != null)
			propertySupport.removePropertyChangeListener(listener);
	}

	/** 
	 * Passes the start of an operation on to the main panel
	 * @param operationName operation name
	 */
	public void startOperation(String operationName)
	{
		// This and the getters below delegate to dialogPanel, which is null until initUI has run.
		dialogPanel.startOperation(operationName);
	}
	
	public void endOperation()
	{
		dialogPanel.endOperation();
	}

	/**
	 * Returns the command that created this dialog
	 * @return the command that created this dialog.
	 */
	public String getCommand() {
		// The command name comes from the panel, not from actionName; the operation uses this
		// value to choose between the alias and alternate paths.
		return dialogPanel.getCommand();
	}

	
	/**
	 * Returns the selected item revision by the user
	 * @return The selected item revision
	 */
	public IMANComponentItemRevision getSelectedItemRevision() {
		return dialogPanel.getSelectedItemRevision();
	}
	
	/**
	 * Returns the Context selected by the user
	 * @return the Context selected by the user
	 */
	public IMANComponentIdContext getContext() {
		return dialogPanel.getContext();
	}

	/**
	 * Returns the name of the IdType selected by the user
	 * @return id Type
	 */
	public String getIdType() {
		return dialogPanel.getType();
	}

	/**
	 * @return the Alternate Id entered by the user
	 */
	public String getAlternateId() {
		return dialogPanel.getAlternateId();
	}

	/**
	 * @return the Alternate Rev entered by the user
	 */
	public String getAlternateRev() {
		return dialogPanel.getAlternateRev();
	}

	/**
	 * @return the Alternate name entered by the user
	 */
	public String getAlternateName() {
		return dialogPanel.getAlternateName();
	}
	
	/**
	 * @return the Alternate description entered by the user
	 */
	public String getDescription() {
		return dialogPanel.getDescription();
	}

	/** 
	 * Get the PropertyPanelRenderer for the additional Id info panel
	 * @return PropertyPanelRenderer for the additional Id info panel
	 */
	public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel() {
		return dialogPanel.getAdditionalIdInfoPropertyPanel();	
	}

	/** 
	 * Get the PropertyPanelRenderer for the additional Rev info panel 
	 * @return PropertyPanelRenderer for the additional Rev info panel 
	 */
	public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel() {
		return dialogPanel.getAdditionalRevInfoPropertyPanel();
	}

	
	/**
	 * Returns true if the display flag should be set.
	 */
	public boolean getIdDefaultDisplayFlag() {
		// The operation reads this flag and the next one only when the command is not NewAliasId.
		return dialogPanel.getIdDefaultDisplayFlag();
	}

	/**
	  * Returns true if the display flag should be set.
	 */
	public boolean getRevDefaultDisplayFlag() {
		return dialogPanel.getRevDefaultDisplayFlag();
	}
}
