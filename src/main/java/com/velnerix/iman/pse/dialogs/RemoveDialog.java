/*
 * Builds a progress dialog that, after the user confirms, removes each selected structure line
 * from its parent. The constructor takes the session from the first context, then sets the title,
 * icons, confirmation text and components. getOperations wraps each context it is given in a
 * RemoveOperation. Each operation handles one line: a manufacturing configuration line is removed
 * through its actual parent. A BOM line is either cut or, for some architecture items in the
 * architecture modeler, suppressed.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceComponentLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class RemoveDialog extends AbstractProgressDialog
{

    protected AbstractAIFSession session;
    protected Frame  parent;

    public RemoveDialog( AIFComponentContext[] contexts, Frame parent )
    {
        super(parent);
        this.parent  = parent;
        // contexts must hold at least one entry, since the session comes from the first component;
        // an empty array throws before any dialog setup.
        session = contexts[0].getComponent().getSession();
        initializeDialog(contexts);
    }
    private void initializeDialog(AIFComponentContext[] contexts)
    {
        try
        {
            setDialogTitle(r.getString("remove.TITLE"));
            setCommandIcon(r.getImageIcon("removeAction.ICON"));
            setSuccessIcon(r.getImageIcon("removeAction.ICON"));
            setDisplaySuccessComponents(true);

            setIMANComponents(contexts);

            setConfirmationText(r.getString("remove.MSG"));

        }
        catch (Exception ex)
        {
            // If any setup step fails, the error is shown and the dialog is marked not to be
            // shown; the early return also leaves the confirmation flag unset.
            MessageBox.post(parent,ex);
            setShowDialogFlag(false);

            return;
        }
        setConfirmationFlag(true);

    }

    protected void getOperations(AIFComponentContext context)
    {
        // Each context's component must be an InterfaceComponentLine, or this cast throws
        // ClassCastException.
        addOperation( new RemoveOperation( (InterfaceComponentLine) context.getComponent()) );
    }
/**
 * Removes a single line from its parent.
 */
    private class RemoveOperation extends AbstractAIFOperation
    {
        private InterfaceComponentLine line_;

        /**
         * Becomes true on the first executeOperation call and is never reset, so each operation
         * acts on its line at most once.
         */
        private boolean hackRun;
        public RemoveOperation( InterfaceComponentLine line )
        {
            line_ = line;
            hackRun = false;

        }
        /**
         * Synchronized so that two threads cannot both see the flag as false and remove the same
         * line twice.
         */
        public synchronized void executeOperation()
        {
            if (hackRun)
            {
                // With assertions enabled, a repeat call throws AssertionError; with them
                // disabled, it just returns without doing anything.
                assert(false);  // Check to be sure this method is only invoked once for a given instance.
                return;
            }
            hackRun = true;
            if (line_ instanceof IMANComponentMECfgLine)
            {
              IMANComponentMECfgLine line = (IMANComponentMECfgLine) line_;
              try
              {
                // The parent comes from the "me_cl_get_actual_parent" relation; a null parent
                // means nothing is removed and no message is shown.
                IMANComponentMECfgLine parentLine = (IMANComponentMECfgLine) line.getRelatedComponent("me_cl_get_actual_parent");
                if (parentLine != null)
                {
                    parentLine.remove(line);
                }
              }
              catch(Exception exception)
              {
                // Any failure here is printed and posted, then swallowed, so the remaining
                // operations still run.
                exception.printStackTrace();
                MessageBox.post(exception);
              }
            }
            else if (line_ instanceof IMANComponentBOMLine)
            {

                IMANComponentBOMLine ibl = (IMANComponentBOMLine) line_;
                try
                {
                    // A line without a parent is the top line, which cannot be removed; the user
                    // gets an error and nothing changes.
                    if (ibl.parent() == null)
                    {
                        MessageBox.post(r.getString("topBomLineRemoveError"),
                                r.getString("Error"), MessageBox.ERROR);
                        return;
                    }
                    /*
                     * check to see if we are in ArchModeler
                     */
                    boolean homogenousArch=false;
                    IMANComponentArchitecture arch = null;
                    // The architecture check applies only when the current application is the
                    // architecture modeler; elsewhere arch stays null and the line is cut.
                    if (session.getCurrentApplication() instanceof ArchitectureModelerApplication)
                    {
                        IMANComponentItem item = ibl.getItem();

                        if (item instanceof IMANComponentArchitecture)
                        {
                            arch = (IMANComponentArchitecture)(item);
                            homogenousArch = arch.hasBasedOnArchBrkdown();
                        }
                    }
                    //If not an architecture, or an architecture based on an architecture breakdown
                    if ( (arch == null) || ((arch != null) && (homogenousArch)))
                    {
                        // A line whose UID is not valid is skipped silently.
                        if (!ibl.isValidUid())
                        {
                            return;
                        }
                        IMANComponentBomChangeType typeComp= null;
                        IMANSession imansession = (IMANSession)ibl.getSession();

                        if (imansession != null)
                        {
                            // If the session is null or "BomChange" does not resolve to a
                            // BomChange type, typeComp stays null and the line is cut without a
                            // prompt.
                            IMANComponentType type = imansession.getTypeComponent("BomChange");
                            if (type instanceof IMANComponentBomChangeType)
                                typeComp = (IMANComponentBomChangeType)type;
                        }

                        if( typeComp != null )
                        {
                            // If any BomChange objects reference the line, the user must answer
                            // Yes before it is cut; No or closing the dialog leaves the line in
                            // place.
                            if( typeComp.find(ibl).length > 0 )
                            {
                                int answer = JOptionPane.showConfirmDialog( null,ibl.toString()+" has BomChange objects " +
                                                                                        "associated. Are you sure you want to delete this line"+
                                                                                        ibl.toString()+"?",
                                            "Confirmation Dialog",JOptionPane.YES_NO_OPTION );

                                if(answer == JOptionPane.YES_OPTION)
                                    ibl.cut();

                            }
                            else
                                ibl.cut();
                        }
                        else
                            ibl.cut();
                    } else
                        {
                        //if we are in ArchModeler
                        ibl.suppressArchline();
                    }
                }
                catch (IMANException e)
                {
                    // Only IMANException is caught on this path; other runtime exceptions leave
                    // executeOperation.
                    MessageBox.post(parent, e);
                    return;
                }
            }
        }

    }

    
   // Method utility facilitating class loads
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
    }
    static Class removeDialogClass;
}
