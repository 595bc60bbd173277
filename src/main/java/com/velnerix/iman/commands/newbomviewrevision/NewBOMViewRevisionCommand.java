package com.velnerix.iman.commands.newbomviewrevision;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *  This command runs the New BOM View Revision dialog for the selected
 *  item or item revision.
 */
public class NewBOMViewRevisionCommand extends AbstractAIFCommand implements
                                                               PropertyChangeListener
{
    /**
     * Listeners added here receive the stop event that propertyChange forwards.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    /**
     *  Creates a new NewBOMViewRevisionCommand for the selected components.
     */
    public NewBOMViewRevisionCommand(Frame frame, InterfaceAIFComponent[] targets)
    {
        // A null result means an error message has already been posted, so no runnable is set and
        // the command has nothing to run.
        IMANComponent target = checkComponent(targets, frame);

        if (target != null)
        {
            NewBOMViewRevisionDialog runnable = new NewBOMViewRevisionDialog(frame, target);
            setRunnable(runnable);
        }
    }

    /**
     *  Creates a new NewBOMViewRevisionCommand without a selected component.
     *  @param session the database session
     */
    public NewBOMViewRevisionCommand(IMANSession session, Frame frame)
    {
        // No selection is checked here; the dialog starts from the session alone.
        NewBOMViewRevisionDialog runnable = new NewBOMViewRevisionDialog(frame, session);
        setRunnable(runnable);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Any property change stops the operation
        propertySupport.firePropertyChange("IMAN Stop Operation",
                                           null, null);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     *  Verifies that a single component was passed to this command and that it is
     *  an Item or ItemRevision, dereferencing BOMLines and CfgAttachmentLines.
     *
     *  @param targets The IMANComponents on which to base the Revision
     *  @param frame The frame in which messages should be displayed
     */
    private IMANComponent checkComponent(InterfaceAIFComponent[] targets,
                                         Frame frame)
    {
        Registry registry = Registry.getRegistry(this);
        IMANComponent component = null;

        // Check for no targets
        if (targets == null || targets.length == 0)
        {
            // An empty or null selection ends the check before any cast.
            MessageBox.post(frame, registry.getString("noObjectsSelected"),
                            registry.getString("error.TITLE"), MessageBox.WARNING);
            return null;
        }

        // Check for multiple selected components
        if (targets.length > 1)
        {
            MessageBox.post(frame,
                            registry.getString("multipleSelectionError"),
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR);
            return null;
        }
        else
        {
            // The single target must be an IMANComponent; the cast is not checked first.
            component = (IMANComponent)targets[0];
        }

        // If this is a BOMLine, but not a GDELine (which doesn't have a revision),
        // get its item revision
        if ((component instanceof IMANComponentBOMLine) &&
                !(component instanceof IMANComponentGDELine))
        {
            // On failure the exception is shown and no component is returned.
            try
            {
                component = ((IMANComponentBOMLine)component)
                            .getRelatedComponent("bl_revision");
            }
            catch(IMANException ex)
            {
                MessageBox.post(frame, ex);
                return null;
            }

           
        }

        // This runs after the BOMLine step, so the revision that step yields is dereferenced here
        // only if it is itself a CfgAttachmentLine.
        if (component instanceof IMANComponentCfgAttachmentLine)
        {
            try
            {
                component = component.getUnderlyingComponent();
            }
            catch(IMANException ex)
            {
                MessageBox.post(frame, ex);
                return null;
            }

           
        }

        // A GDELine is never dereferenced above, so it fails here and gets itemSelectionError. A
        // null component also fails, because instanceof is false for null.
        if (!(component instanceof IMANComponentItem) &&
                !(component instanceof IMANComponentItemRevision))
        {
            MessageBox.post(frame,
                            registry.getString("itemSelectionError"),
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR);

            return null;
        }

        return component;
    }

    /**
     *  Inner class that runs a NewBOMViewRevisionOperation modelessly.
     */
    protected class NewBOMViewRevisionRunnable implements Runnable
    {
        private NewBOMViewRevisionOperation op = null;

        /**
         *  Creates a new NewBOMViewRevisionRunnable
         *
         *  @param session the database session
         *  @param revisionId The new bom view revision ID
         *  @param revisionName The bom view revision name
         *  @param parentRev passed on to the operation
         *  @param inSeries passed on to the operation
         *  @param viewType the view type
         *  @param frame the parent frame
         */
        public NewBOMViewRevisionRunnable(IMANSession session, String revisionId,
                                          String revisionName,
                                          boolean parentRev,
                                          boolean inSeries,
                                          IMANComponentViewType viewType,
                                          Frame frame)
        {
            // The operation is built once per runnable, so each run call executes this same
            // operation.
            op = new NewBOMViewRevisionOperation(session, revisionId,
                                                revisionName,
                                                parentRev,
                                                inSeries,
                                                viewType,
                                                frame);
        }

        public void run()
        {
            op.executeModeless();
        }
    }
}
