package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Context panel abstract class which is the super class of classes
 * that present the information about a selected Organization derivative.
 */
public abstract class AbstractContextPanel extends JPanel
{
    protected IMANSession session;
    protected Frame parentFrame;
    protected OrganizationApplicationPanel orgAppPanel;
    protected Registry r;

    // Primary sub-panels
    protected JPanel displayPanel;
    protected JPanel headerInfoPanel;

    // Buttons
    protected JButton createButton;
    protected JButton addButton;
    protected JButton modifyButton;
    protected JButton removeButton;

    // Properties
    protected IMANComponent targetComp = null;


    /**
     * Constructor.
     *
     * @param session the session object
     */
    public AbstractContextPanel(IMANSession session, OrganizationApplicationPanel orgAppPanel)
    {
	// Passing true asks JPanel for double buffering. intializePanel runs from the constructor, so
	// an override sees subclass fields before their initialisers have run.
	super(true);
	this.session = session;
	this.orgAppPanel = orgAppPanel;

	// Get the application's Registry object
	r = Registry.getRegistry(this);

	// Initialize the panel
	intializePanel();
    }

    /**
     * Constructor.
     *
     * @param session the session object
     * @param parentFrame the parent frame
     */
    public AbstractContextPanel(IMANSession session,
				OrganizationApplicationPanel orgAppPanel,
				Frame parentFrame)
    {
	super(true);
	this.session = session;
	this.orgAppPanel = orgAppPanel;
	// Only this constructor sets parentFrame. With the other one it stays null, and that null is
	// what MessageBox.post receives on errors.
	this.parentFrame = parentFrame;

	// Get the application's Registry object
	r = Registry.getRegistry(this);

	// Initialize the panel
	intializePanel();
    }


    /**
     * Initialize the panel.
     */
    protected void intializePanel()
    {
	setLayout(new VerticalLayout(5, 5, 5, 5, 5));

	// Create the header panel
	headerInfoPanel = new JPanel(new HorizontalLayout());

	// Create a panel for the buttons
	JPanel buttonPanel = new JPanel(new ButtonLayout());

	// Create the display panel
	displayPanel = new JPanel();

	// Create "create" button.
	createButton = new JButton(r.getString("createButtonLabel"),
				   r.getImageIcon("createButton.ICON"));
	createButton.setMargin(new Insets(0,5,0,5));
	// All four buttons start disabled and nothing in this class enables them. Subclasses or
	// holders of the getters must turn them on.
	createButton.setEnabled(false);
	createButton.addActionListener(new ActionListener()
    	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Create and add run directly on the thread delivering the click. Only modify and remove
		// are wrapped in queued operations here.
		startCreateOperation();
	    }
	});

	// Create "add" button.
	addButton = new JButton("Add", r.getImageIcon("addButton.ICON"));
	addButton.setMargin(new Insets(0,5,0,5));
	addButton.setEnabled(false);
	addButton.addActionListener(new ActionListener()
    	{
	    public void actionPerformed(ActionEvent e)
	    {
		startAddOperation();
	    }
	});

	// Create "modify" button.
	modifyButton = new JButton(r.getString("modifyButtonLabel"),
				   r.getImageIcon("modifyButton.ICON"));
	modifyButton.setMargin(new Insets(0,5,0,5));
	modifyButton.setEnabled(false);
	modifyButton.addActionListener(new ActionListener()
    	{
	    public void actionPerformed(ActionEvent e)
	    {
		startModifyOperation();
	    }
	});

	// Create "remove" button.
	removeButton = new JButton("Remove", r.getImageIcon("removeButton.ICON"));
	removeButton.setMargin(new Insets(0,5,0,5));
	removeButton.setEnabled(false);
	removeButton.addActionListener(new ActionListener()
    	{
	    public void actionPerformed(ActionEvent e)
	    {
		startRemoveOperation();
	    }
	});



	// Add buttons to bottom panel
	buttonPanel.add(createButton);
	buttonPanel.add(addButton);
	buttonPanel.add(modifyButton);
	buttonPanel.add(removeButton);

	// Add header info & content panels to this panel
	add("top.nobind.left.center", headerInfoPanel);
	add("top.bind.center.center", new Separator());
	add("unbound.bind.center.center", displayPanel);
	add("bottom.bind.center.center", buttonPanel);
	add("bottom.bind.center.center", new Separator());

    }

    /**
     * These getters let code outside the panel enable or disable the buttons.
     */
    public JButton getCreateButton()
    {
	return createButton;
    }

    public JButton getAddButton()
    {
	return addButton;
    }

    public JButton getModifyButton()
    {
	return modifyButton;
    }

    public JButton getRemoveButton()
    {
	return removeButton;
    }

    /**
     * The status message is built from targetComp on the caller's thread, so targetComp must be
     * set first. A null one throws before anything is queued.
     */
    protected void startModifyOperation()
    {
	// Wrap the modify in an operation.
	AbstractAIFOperation op =
	    new AbstractAIFOperation(r.getString("modify.MESSAGE")+targetComp.toString())
	{
	    public void executeOperation()
	    {
		try
		{
		    // Only IMANException is caught and shown. Any other exception from modifyAction leaves
		    // executeOperation.
		    modifyAction();
		}
		catch (IMANException e)
		{
		    MessageBox.post(parentFrame, e);
		}
	    }
	};

	// This returns once the operation is queued. The modify runs later, when the session's queue
	// reaches it.
	session.queueOperation(op);
    }

    /**
     * The same rules as startModifyOperation apply, and no confirmation is asked before removing.
     */
    protected void startRemoveOperation()
    {
	// Wrap the remove in an operation.
	AbstractAIFOperation op =
	    new AbstractAIFOperation(r.getString("remove.MESSAGE")+targetComp.toString())
	{
	    public void executeOperation()
	    {
		try
		{
		    removeAction();
		}
		catch (IMANException e)
		{
		    MessageBox.post(parentFrame, e);
		}
	    }
	};

	session.queueOperation(op);
    }


    /**
     * This method will populate the display panel
     * with the information from the passed objects.
     *
     * @param group the group to display
     * @param role the role to display
     * @param grpmember the group member to display
     */
    public abstract void setComponent(IMANComponentGroup group,
				      IMANComponentRole role,
				      IMANComponentGroupMember grpmember);

    /**
     * This is invoked straight from the button listener, so any queuing is the subclass's job.
     */
    protected abstract void startCreateOperation();

    protected abstract void startAddOperation();

    /**
     * This is called only from inside a queued operation, where an IMANException is shown in a
     * message box.
     */
    protected abstract void modifyAction() throws IMANException;

    protected abstract void removeAction() throws IMANException;

}
