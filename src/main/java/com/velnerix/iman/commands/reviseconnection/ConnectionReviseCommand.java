/*
 * Validates that exactly one item revision is selected, then either builds a revise dialog chosen
 * by actionName or creates the revise operation directly from given item values. The first and
 * third constructors register this command as a property listener on the new dialog and pass the
 * dialog to setRunnable. propertyChange relays the dialog's stop event through propertySupport, so
 * outside listeners attach to this command rather than to the dialog.
 */
package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ConnectionReviseCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    public PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    public IMANSession session;
    public AbstractAIFApplication application;
    public Frame parentFrame;
    /**
     * Holds the single accepted revision; it stays null when validation fails, and each
     * constructor then stops before doing anything further.
     */
    public InterfaceAIFComponent targetArray[] = null;
    public String itemName;
    public String itemId;
    public String itemRevId;
    public String itemDesc;
    public String itemType;

    /**
     * This class never assigns bomLineComp; ConnectionReviseDialog copies whatever value it holds
     * when the dialog is built.
     */
    public IMANComponentBOMLine bomLineComp = null;

    // selects which revise dialog gets created
    private String actionName = "ReviseConnectionRev"; 


    public ConnectionReviseCommand(Frame parentFrame,AbstractAIFApplication app)
    {
        this.parentFrame = parentFrame;
        application = app;

        /*
         * Initialize the session attribute.
         */
        session = (IMANSession)application.getSession();

        /*
         * Get/Check the target components.
         */
        try
        {
            // checkComponents posts its own warning and returns null on a bad selection; an
            // exception thrown by the superclass check is caught and posted here, which also
            // leaves targetArray null.
            targetArray = checkComponents(application.getTargetComponents());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            MessageBox.post(parentFrame,ex);
        }

        // When returning here, no dialog is created, and propertySupport keeps its initial
        // instance for the add/remove listener methods.
        if(targetArray == null)
            return;

	System.out.println(targetArray[0].getType());

        Registry registry = Registry.getRegistry(this);
	AbstractAIFDialog reviseDialog = null;

	// Within this class actionName is only ever "ReviseConnectionRev", so this branch picks the
	// registry key "reviseDialog"; the other two keys are reached only if actionName holds another
	// value.
	if (actionName.equals("ReviseConnectionRev")) 
	{
	    reviseDialog = (AbstractAIFDialog)registry.newInstanceFor("reviseDialog", new Object[] { this });
	}
	else if (actionName.equals("ReviseGDELine")) 
	{
	    reviseDialog = (AbstractAIFDialog)registry.newInstanceFor("reviseGDEDialog", new Object[] { this });
	}
	else
	{
	    reviseDialog = (AbstractAIFDialog)registry.newInstanceFor("reviseIdDialog", new Object[] { this });
	}

        // A null result means the registry could not create a dialog for the key, so no runnable
        // is set and the command does nothing.
        if(reviseDialog == null)
	{
	    MessageBox.post(parentFrame,registry.getString("failFindDialog"),
			    registry.getString("error.TITLE"),MessageBox.ERROR);
	    return;
        }

        // The listener is added before setRunnable so that a stop event raised while the dialog
        // runs reaches propertyChange.
        reviseDialog.addPropertyChangeListener(this);
        propertySupport = new PropertyChangeSupport(this);
        setRunnable(reviseDialog);
    }

    /**
     * This method creates the ReviseCommand with a set of targets.
     */
    public ConnectionReviseCommand(Frame parentFrame,InterfaceAIFComponent targets[])
    {
	// This constructor only checks the targets and takes the session from the first one; it builds
	// no dialog, and the three-argument constructor relies on it for that setup.
	this.parentFrame = parentFrame;

	/*
	 * Get/Check the target components.
	 */
	try
	{
	    targetArray = checkComponents(targets);
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    MessageBox.post(this.parentFrame,ex);
	}

	if(targetArray == null)
	    return;

	session = (IMANSession)targetArray[0].getSession();
    }

    /**
     * This method creates the ReviseCommand with a set of targets.
     */
    public ConnectionReviseCommand(Frame parentFrame,InterfaceAIFComponent targets[],Boolean closeOnFinish)
    {
	// When target checks fail, targetArray is null and no dialog is created.
	this(parentFrame,targets);

	if(targetArray == null)
	    return;

	/*
	 * Create & launch the dialog
	 */
	Registry registry = Registry.getRegistry(this);
	AbstractAIFDialog reviseDialog = null;

	if (actionName.equals("ReviseConnectionRev"))
	{
	    // Only the revise-connection branch passes closeOnFinish on; the other two dialog keys
	    // receive just this command.
	    reviseDialog = (AbstractAIFDialog)registry.newInstanceFor("reviseDialog",new Object[] { this, closeOnFinish });
	}
	else if (actionName.equals("ReviseGDELine"))
	{
	    reviseDialog = (AbstractAIFDialog)registry.newInstanceFor("reviseGDEDialog", new Object[] { this });
	}
	else
	{
	    reviseDialog = (AbstractAIFDialog)registry.newInstanceFor("reviseIdDialog", new Object[] { this });
	}

	if(reviseDialog == null)
	{
	    MessageBox.post(parentFrame,registry.getString("failFindDialog"),
			    registry.getString("error.TITLE"),MessageBox.ERROR);
	    return;
	}

	reviseDialog.addPropertyChangeListener(this);
	propertySupport = new PropertyChangeSupport(this);
	setRunnable(reviseDialog);
    }

    /**
     * This method creates the ReviseCommand with input parameters so a dialog 
     * does not have to be used.
     */
    public ConnectionReviseCommand(IMANSession session,String itemName,String itemId,String itemRevId,String itemDesc,
				   String itemType,InterfaceAIFComponent targets[])
    {
	// These values are stored for the created operation to read, since no dialog collects them.
	this.session = session;
	this.itemName = itemName;
	this.itemId = itemId;
	this.itemRevId = itemRevId;
	this.itemDesc = itemDesc;
	this.itemType = itemType;

	/*
	 * Get/Check the target components.
	 */
	try
	{
	    targetArray = checkComponents(targets);
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    MessageBox.post(ex);
	}

	// The object made for "reviseOperation" is given this command and is not kept in any field.
	if(targetArray != null)
	    Registry.getRegistry(this).newInstanceFor("reviseOperation",new Object[] { this });
    }

    /**
     * Succeeds only for one IMANComponentItemRevision; for example, two selected revisions post
     * "tooManyObjects" and return null. Each rejection posts a warning and returns null instead of
     * throwing.
     */
    public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent targets[]) throws Exception
    {
	InterfaceAIFComponent acceptedTargets[] = super.checkComponents(targets);

        Registry reg = Registry.getRegistry(this);

        if(acceptedTargets == null)
        {
            MessageBox.post(parentFrame,reg.getString("noObjectsSelected"),reg.getString("reviseNoSelection.TITLE"),MessageBox.WARNING);

            return null;
        }

	if (acceptedTargets.length != 1)
	{
	    MessageBox.post(parentFrame,reg.getString("tooManyObjects"),reg.getString("error.TITLE"),MessageBox.WARNING);
	    return null;
	}

	if(!(acceptedTargets[0] instanceof IMANComponentItemRevision))
        {
	    MessageBox.post(parentFrame,reg.getString("unableToRevise.MSG"),reg.getString("unableToRevise.TITLE"),MessageBox.WARNING);
	    return null;
        }

        return acceptedTargets;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only this property name is relayed; the old and new values are both null, and
        // PropertyChangeSupport still fires in that case because it suppresses only equal non-null
        // values.
        if (evt.getPropertyName().equals("iMAN Stop Operation"))
	    propertySupport.firePropertyChange("iMAN Stop Operation",null,null);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
	// Listeners are stored in propertySupport, the same object that propertyChange fires through.
	propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
	propertySupport.removePropertyChangeListener(listener);
    }
}
