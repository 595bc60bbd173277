package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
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
 * Display panel abstract class which is the super class of classes
 * that present the information about a selected Organization derivative.
 */
public abstract class AbstractDisplayPanel extends JPanel
{
    protected IMANSession session;
    protected Frame parentFrame;
    protected OrganizationApplicationPanel orgAppPanel;
    protected Registry r;

    // Primary sub-panels
    protected JPanel displayPanel;
    protected JPanel headerInfoPanel;

    // Buttons
    protected JButton clearButton;
    protected JButton createButton;
    protected JButton modifyButton;
    protected JButton deleteButton;

    // Properties
    protected IMANComponent targetComp = null;

    /**
     * Constructor.
     *
     * @param session the session object
     */
    public AbstractDisplayPanel(IMANSession session,
				OrganizationApplicationPanel orgAppPanel)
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
    public AbstractDisplayPanel(IMANSession session,
				OrganizationApplicationPanel orgAppPanel,
				Frame parentFrame)
    {
	super(true);
	this.session = session;
	this.orgAppPanel = orgAppPanel;
	// Only this constructor sets parentFrame. With the other one it stays null, and that null is
	// what MessageBox.post receives.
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
		startCreateOperation();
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

	// Create "delete" button.
	deleteButton = new JButton(r.getString("deleteButtonLabel"),
				   r.getImageIcon("deleteButton.ICON"));
	deleteButton.setMargin(new Insets(0,5,0,5));
	deleteButton.setEnabled(false);
	deleteButton.addActionListener(new ActionListener()
    	{
	    public void actionPerformed(ActionEvent e)
	    {
		startDeleteOperation();
	    }
	});

	// Create "clear" button.
	clearButton = new JButton(r.getString("clearButtonLabel"),
				  r.getImageIcon("clearButton.ICON"));
	clearButton.setMargin(new Insets(0,5,0,5));
	clearButton.setEnabled(false);
	clearButton.addActionListener(new ActionListener()
    	{
	    public void actionPerformed(ActionEvent e)
	    {
		clearAction();
	    }
	});


	// Add buttons to bottom panel
	buttonPanel.add(createButton);
	buttonPanel.add(modifyButton);
	buttonPanel.add(deleteButton);
	buttonPanel.add(clearButton);

	// Add header info & content panels to this panel
	add("top.nobind.left.center", headerInfoPanel);
	add("top.bind.center.center", new Separator());
	add("unbound.bind.center.center", displayPanel);
	add("bottom.bind.center.center", buttonPanel);
	add("bottom.bind.center.center", new Separator());

    }

    public JButton getCreateButton()
    {
	return createButton;
    }

    public JButton getModifyButton()
    {
	return modifyButton;
    }

    public JButton getDeleteButton()
    {
	return deleteButton;
    }

    public JButton getClearButton()
    {
	return clearButton;
    }

    protected void clearAction()
    {
	// Null asks the subclass to clear the display. Only the delete button is disabled here; the
	// others keep their state.
	setComponent(null);

	// Disable the button
	deleteButton.setEnabled(false);
    }

    protected void startCreateOperation()
    {
	// The message does not use targetComp, so create can start with nothing selected.
	AbstractAIFOperation op = new AbstractAIFOperation(r.getString("create.MESSAGE"))
	{
	    public void executeOperation()
	    {
		try
		{
		    // The component returned by createAction is discarded here.
		    createAction();
		}
		catch (Exception e)
		{
		    // Any Exception is caught, not just IMANException, so runtime failures are shown too.
		    MessageBox.post(parentFrame, e);
		}
	    }
	};

	session.queueOperation(op);
    }

    /**
     * targetComp must be set, because its toString is read on the caller's thread. A null one
     * throws before anything is queued.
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
		    modifyAction();
		}
		catch (Exception e)
		{
		    MessageBox.post(parentFrame, e);
		}
	    }
	};

	session.queueOperation(op);
    }

    /**
     * The confirmation runs on the caller's thread before anything is queued. A null targetComp
     * throws before the dialog appears.
     */
    protected void startDeleteOperation()
    {
	// Post a confirmation dialog
	int answer = ConfirmationDialog.post(r.getString("confirmDelete.TITLE"),
					     r.getString("confirmDelete.MESSAGE") +
					     " " + targetComp.toString() + "?");
	if (answer == ConfirmationDialog.NO)
	{
	    // Only answer NO cancels. Any other value from the dialog goes on to queue the delete.
	    return;
	}

	// Wrap the delete in an operation.
	AbstractAIFOperation op =
	    new AbstractAIFOperation(r.getString("delete.MESSAGE")+targetComp.toString())
	{
	    public void executeOperation()
	    {
		try
		{
		    deleteAction();
		}
		catch (Exception e)
		{
		    MessageBox.post(parentFrame, e);
		}
	    }
	};

	// The delete runs later on the session queue. The panel is not cleared here.
	session.queueOperation(op);
    }

    /**
     * This method will populate the display panel
     * with the information from the passed object.
     *
     * @param agr the component to display, or null to clear.
     */
    public abstract void setComponent(IMANComponent agr);

    /**
     * This runs inside a queued operation, and anything it throws is shown in a message box.
     */
    protected abstract IMANComponent createAction() throws IMANException;

    protected abstract void modifyAction() throws IMANException;

    protected abstract void deleteAction() throws IMANException;


}
