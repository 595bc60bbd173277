package com.velnerix.iman.commands.populatedatabase;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

/**
 * Command used for populating the database.
 */
public class PopulateDatabaseCommand extends AbstractAIFCommand {

    public IMANSession session;
    public AbstractAIFApplication application;
    public Frame parentFrame;
    public InterfaceAIFComponent[] targetArray;
    public PropertyChangeSupport propertySupport;
    public String databaseType;
    public String databasePersonUser;
    public String databaseSize;
    public String databaseNamePrefix;
    public String databaseIndex;
    public String databaseTarget;

    /**
     * Constructor.
     *
     * @param parentFrame Frame to make this dialog modal to.
     * @param application Application this command belongs to.
     */
    public PopulateDatabaseCommand(Frame parentFrame,
                                   AbstractAIFApplication application) {
        this.parentFrame = parentFrame;
        this.application = application;
        // The application's session is cast to IMANSession, so this constructor only works for
        // applications whose session is an IMANSession.
        session = (IMANSession) this.application.getSession();

        if (Debug.isOn("on")) {
            System.out.println("Populating the database... ");
        }

        // If checkComponents throws, the error is shown and targetArray stays null. Construction
        // still goes on, so the dialog can receive null paste targets.
        try {
            targetArray =
                    checkComponents(this.application.getTargetComponents());
        } catch (Exception e) {
            MessageBox.post(parentFrame, e);
        }

        // The dialog built here reads parentFrame, session and targetArray from this command, so
        // those must be assigned before this point.
        Registry r = Registry.getRegistry(this);
        AbstractIMANCommandDialog dialog = (AbstractIMANCommandDialog)
                r.newInstanceFor("populateDatabaseDialog", new Object[]{this});
        // propertySupport and the runnable are set only when the registry produced a dialog.
        // Otherwise the command has nothing to run.
        if (dialog != null) {
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        }
        else {
            String title = r.getString("error.TITLE");
            String aText = "Failed to find Populate Database Dialog";
            MessageBox.post(parentFrame, aText, title, MessageBox.ERROR);
        }
    }

    /**
     * Command Constructor to allow PopulateDatabaseOperation to run directly.
     *
     * @param session          The session to use for the operation
     * @param databaseType     The type pf database objects to poulate
     * @param databasePersonUser  The person user's substring
     * @param databaseSize     The number of objects to create
     * @param databaseNamePrefix   The name prefix for the objects to be created
     * @param databaseIndex    The starting index value
     * @param databaseTarget   The target location
     * @param target           The target to put paste the objects into
     */
    public PopulateDatabaseCommand(IMANSession session, String databaseType, String databasePersonUser,
                                   String databaseSize, String databaseNamePrefix, String databaseIndex,
                                   String databaseTarget, InterfaceAIFComponent[] target) {
        this.session = session;
        this.databaseType = databaseType;
        this.databasePersonUser = databasePersonUser;
        this.databaseSize = databaseSize;
        this.databaseNamePrefix = databaseNamePrefix;
        this.databaseIndex = databaseIndex;
        this.databaseTarget = databaseTarget;

        if (Debug.isOn("on")) {
            System.out.println("Populating the database... ");
        }

        // This constructor has no frame, so failures are posted without a parent.
        try {
            targetArray = checkComponents(target);
        } catch (Exception e) {
            MessageBox.post(e);
        }

        Registry r = Registry.getRegistry(this);
        // The operation is built with this command as its only argument, so every field above must
        // be assigned before this call. No dialog is shown on this path.
        setRunnable((Runnable) r.newInstanceFor("populateDatabaseOperation", new Object[]{this}));
    }
}
