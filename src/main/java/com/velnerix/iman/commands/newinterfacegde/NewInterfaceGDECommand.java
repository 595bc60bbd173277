package com.velnerix.iman.commands.newinterfacegde;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Command to start/initiate a NewInterface GDE creation.
 *
 * @see NewInterfaceGDECommand#NewInterfaceGDECommand(AIFDesktop, InterfaceAIFComponent[])
 * @see NewInterfaceGDECommand#NewInterfaceGDECommand(AIFDesktop, IMANSession)
 * @see NewInterfaceGDECommand#NewInterfaceGDECommand(Frame, InterfaceAIFComponent[])
 * @see NewInterfaceGDECommand#NewInterfaceGDECommand(Frame, IMANSession)
 * @see NewInterfaceGDECommand#NewInterfaceGDECommand(String, String, String, boolean, InterfaceAIFComponent[])
 * @see NewInterfaceGDECommand#NewInterfaceGDECommand(IMANSession, String, String, String, boolean)
 */
public class NewInterfaceGDECommand extends AbstractAIFCommand
{
    /**
     * Create a new interface GDE command that shows the dialog for the passed components
     * @param owner AIFDesktop
     * @param targets InterfaceAIFComponent[] The Targets for the new interface components.
     */
    public NewInterfaceGDECommand(AIFDesktop owner, InterfaceAIFComponent[] targets)
    {
        // When the PSE application has no selection, the constructor returns before any runnable
        // is set, and the command has nothing to run.
        if(!this.validateApplication(owner, targets))
            return;

        // A null result means the user has already been told why, so no dialog is created.
        InterfaceAIFComponent[] pasteTargets = this.checkComponents(targets, owner);
        if(pasteTargets != null)
            this.setRunnable(new NewInterfaceGDEDialog(owner, pasteTargets));
    }
    
    /**
     * Create a new interface GDE command that shows the dialog without paste targets
     * @param owner AIFDesktop
     * @param session IMANSession
     */
    public NewInterfaceGDECommand(AIFDesktop owner, IMANSession session)
    {
        // Because null is always passed here, this constructor sets no runnable whenever the
        // current application is the PSE application.
        if(!this.validateApplication(owner, null))
            return;

        this.setRunnable(new NewInterfaceGDEDialog(owner, session));
    }
    
    /**
     * Create a new interface GDE command that shows the dialog for the passed components
     * @param owner Frame
     * @param targets InterfaceAIFComponent[] The Targets for the new interface components.
     */
    public NewInterfaceGDECommand(Frame owner, InterfaceAIFComponent[] targets)
    {
        // Frame owners skip the application check and only validate the targets.
        InterfaceAIFComponent[] pasteTargets = this.checkComponents(targets, owner);
        if(pasteTargets != null)
            this.setRunnable(new NewInterfaceGDEDialog(owner, pasteTargets));
    }
    
    /**
     * Create a new interface GDE command that shows the dialog without paste targets
     * @param owner Frame
     * @param session IMANSession
     */
    public NewInterfaceGDECommand(Frame owner, IMANSession session)
    {
        this.setRunnable(new NewInterfaceGDEDialog(owner, session));
    }
    
    /**
     * Create an operation to create a new GDE and paste it into the paste targets.
     *
     * @param gdeLinkName GDE Link name
     * @param gdeLinkDescription GDE Link decription
     * @param gdeLinkType GDE Link type
     * @param openOnCreate open-on-create flag
     * @param pasteTargets the object(s) to paste the new GDE Link into
     */
    public NewInterfaceGDECommand(String gdeLinkName, String gdeLinkDescription, String gdeLinkType, boolean openOnCreate,
                        InterfaceAIFComponent[] pasteTargets)
    {
        // No owner is available here, so validation messages are shown without a parent frame.
        InterfaceAIFComponent[] checkedPasteTargets = this.checkComponents(pasteTargets, null);
        if(checkedPasteTargets != null)
            this.setRunnable(new NewInterfaceGDERunnable(null, gdeLinkName,
                                                              gdeLinkDescription, gdeLinkType, openOnCreate,
                                                              checkedPasteTargets));
    }
    
    /**
     * Create an operation to create a new GDE without paste targets.
     *
     * @param session IMANSession
     * @param gdeLinkName GDE Link name
     * @param gdeLinkDescription GDE Link decription
     * @param gdeLinkType GDE Link type
     * @param openOnCreate open-on-create flag
     */
    public NewInterfaceGDECommand(IMANSession session, String gdeLinkName, String gdeLinkDescription,
                            String gdeLinkType, boolean openOnCreate)
    {
        // Targets are not checked, and the operation is built with no paste targets.
        this.setRunnable(new NewInterfaceGDERunnable(session, gdeLinkName, gdeLinkDescription,
                                                          gdeLinkType, openOnCreate, null));
    }
    
    /**
     * Helper method that checks the paste targets for null entries or GDE link lines.
     *
     * @param pasteTargets InterfaceAIFComponent[] to be checked
     * @param owner Frame for error messages
     * @return InterfaceAIFComponent[] containing the validated targets or null if validation failed
     */
    private InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] pasteTargets, Frame owner)
    {
        Registry registry = Registry.getRegistry(this);
        // A null array is reported as no selection. An empty array passes the loop below and is
        // returned unchanged.
        if(pasteTargets == null)
        {
            MessageBox messageBox =
                    new MessageBox(owner, registry.getString("noObjectsSelected"),
                                   registry.getString("newGDEError.TITLE"), MessageBox.WARNING);
            messageBox.setModal(true);
            messageBox.setVisible(true);
            return null;
        }

        // The first null entry or GDE link line rejects the whole array, because link lines are
        // not accepted as paste parents.
        for(int i = 0; i < pasteTargets.length; i++)
        {
            if(pasteTargets[i] == null || pasteTargets[i] instanceof IMANComponentGDELinkLine)
            {
                MessageBox messageBox =
                        new MessageBox(owner, registry.getString("invalidParentObject"),
                                       registry.getString("newGDEError.TITLE"), MessageBox.ERROR);
                messageBox.setModal(true);
                messageBox.setVisible(true);
                return null;
            }
        }

        // The caller's own array is returned, not a copy.
        return pasteTargets;
    }
    
    /**
     * Helper method that rejects a missing selection in the PSE application
     *
     * @param desktop The desktop
     * @param instance The selected components
     * @return true if the command may continue
     */
    private boolean validateApplication(AIFDesktop desktop, InterfaceAIFComponent[] instance)
    {
        boolean isValid = true;
        Registry registry = Registry.getRegistry(this);

        // desktop must not be null.
        AbstractAIFUIApplication application = desktop.getCurrentApplication();

        // Only the PSE application requires a selection; other applications accept none.
        if (instance == null && application instanceof PSEApplication)
        {
            MessageBox messageBox = new MessageBox(desktop, registry.getString("noObjectsSelected"), 
                    registry.getString("newGDEError.TITLE"), MessageBox.WARNING);
            messageBox.setModal(true);
            messageBox.setVisible(true);
            isValid = false;
        }
        
        return isValid;
    }

    /**
     * This runnable is a helper class for people who wish to start this operation in a modeless manner.
     */
    private class NewInterfaceGDERunnable implements Runnable
    {
        /**
         * The operation is built once at construction. run starts it modelessly with no desktop.
         */
        private NewInterfaceGDEOperation newInterfaceGDEOperation = null;

        public NewInterfaceGDERunnable(IMANSession session, String gdeLinkName, String gdeLinkDescription,
                                            String gdeLinkType, boolean openOnCreate, InterfaceAIFComponent[] pasteTargets)
        {
            this.newInterfaceGDEOperation = new NewInterfaceGDEOperation(session, null, gdeLinkName,
                                            gdeLinkDescription, gdeLinkType, openOnCreate, pasteTargets);
        }

        public void run()
        {
            this.newInterfaceGDEOperation.executeModeless();
        }
    }
}
