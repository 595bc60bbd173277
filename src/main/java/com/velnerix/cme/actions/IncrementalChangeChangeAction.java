/*
 * Lets the user edit the object behind a selected configured attachment line under the active
 * incremental change. run requires a selection, an active change when a control exists, and a
 * first selection that is a configured attachment line. If the line reports an earlier edit by the
 * current change, that object is opened again. Otherwise a form is copied and shown in a modal
 * dialog whose buttons record or discard the copy, while a dataset is changed through the line and
 * opened. The fields carry the selected line, the form copy and the apply state from run into the
 * dialog listeners.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.commands.open.OpenFormDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * IncrementalChangeChangeAction class
 */
public class IncrementalChangeChangeAction extends AbstractAIFAction {
    /**
     * Taken from the application at construction and used to obtain the open commands.
     */
    private IMANSession session = null;
    private AIFComponentContext[] compContext = null;
    /**
     * Set by run before editPrevious or editNew is called; both of them read it.
     */
    private IMANComponentCfgAttachmentLine attachLine = null;
    /**
     * The saveAs copy made by editNew, which the dialog listeners record or delete.
     */
    private IMANComponentForm formCopy = null;
    /**
     * Set once Apply has recorded the copy, so that a later OK does not record it again and Cancel
     * does not delete it.
     */
    private boolean applyButtonPressed = false;

    /**
     * Creates a new IncrementalChangeChangeAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param cmd Frame
     * @param name Name
     */
    public IncrementalChangeChangeAction(AbstractBOMLineViewerApplication app, Frame cmd,
        String name) {
        super(app, cmd, name);
        this.session = (IMANSession) app.getSession();
    }

    /**
     * Creates a new IncrementalChangeChangeAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param name String
     */
    public IncrementalChangeChangeAction(AbstractBOMLineViewerApplication app, String name) {
        super(app, name);
        this.session = (IMANSession) app.getSession();
    }

    /**
     * The checks run in a fixed order and each failed check returns after a warning. The active
     * change check comes before the type check, so with no active change a wrong selection is
     * never reported.
     */
    public void run() {
        try {
            this.compContext = application.getTargetContexts();
            if ((this.compContext == null) || (this.compContext.length == 0)) {
                MessageBox.post(parent, registry.getString("noObjectsSelected"),
                    registry.getString("ICNoSelection.TITLE"), MessageBox.WARNING);

                return;
            }

            AbstractBOMLineViewerApplication av = (AbstractBOMLineViewerApplication) application;
            EffectivityChangeControl control = av.getEffectivityChangeControl();

            if (control != null) {
                // Without a control this check is skipped, and editing goes ahead with no active
                // change test.
                if (control.getActiveChangeComponent() == null) {
                    MessageBox.post(registry.getString("noActiveChange"),
                        registry.getString("ICNoSelection.TITLE"), MessageBox.WARNING);

                    return;
                }
            }

            // The cast to IMANComponent comes before the type test; a component of another type
            // throws, and the catch posts it.
            IMANComponent comp = (IMANComponent) this.compContext[0].getComponent();

            if (!(comp instanceof IMANComponentCfgAttachmentLine)) {
                MessageBox.post(registry.getString("notICChangeObject"),
                    registry.getString("ICNoSelection.TITLE"), MessageBox.WARNING);

                return;
            }

            this.attachLine = (IMANComponentCfgAttachmentLine) comp;

            // A non-null result means the current change already edited this line, so that object
            // is reopened rather than copied again.
            IMANComponent obj = this.attachLine.previousEditByCurrentIc();

            if (obj != null) {
                editPrevious(obj);
            } else {
                editNew();
            }
        } catch (Exception ex) {
            MessageBox.post(parent, ex);
        }
    }

    /**
     * Opens the earlier edit modally with the session's open command, then checks the line's
     * al_object reference against it. The != test compares references, so any object other than
     * this exact instance triggers the warning.
     */
    private void editPrevious(IMANComponent theComp)
        throws Exception, IMANException {
        AIFDesktop desktop = null;

        // desktop stays null for an application that is not a UI application and is passed on as
        // null.
        if (application instanceof AbstractAIFUIApplication) {
            desktop = 
                    ((AbstractAIFUIApplication) application).getDesktop();
        }
        
        this.session.getOpenCommand(new Object[] { desktop, theComp }).executeModal();

        if (this.attachLine.getReferenceProperty("al_object") != theComp) {
            // This local registry hides the inherited field and is looked up for this class.
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("icEditAttachmentNotConfigured.MSG"),
                registry.getString("icWarning.TITLE"), MessageBox.WARNING);
        }
    }

    /**
     * Catches its own failures and shows them in a modal box, so run's catch never sees them. A
     * component that is neither a form nor a dataset falls through with no action and no message.
     */
    private void editNew() {
        try {
            AIFDesktop desktop = null;

            if (application instanceof AbstractAIFUIApplication) {
                desktop = 
                        ((AbstractAIFUIApplication) application).getDesktop();
            }
            
            IMANComponent comp = this.attachLine.getUnderlyingComponent();

            if (comp instanceof IMANComponentForm) {
                // The copy is saved under the original's string form and then unlocked so the
                // dialog can edit it; the line receives the copy only when a listener calls
                // recordChange.
                this.formCopy = ((IMANComponentForm) comp).saveAs(comp.toString());
                this.formCopy.unlock();
                // Reset for every new copy so that state left by an earlier run does not suppress
                // recording or deletion.
                this.applyButtonPressed = false;

                OpenFormDialog dialog = new OpenFormDialog(desktop, this.formCopy);

                // OK records the copy unless Apply already did; a record failure is shown in a
                // modal box.
                dialog.addOkButtonListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                if (!IncrementalChangeChangeAction.this.applyButtonPressed) {
                                    IncrementalChangeChangeAction.this.attachLine.recordChange(
                                        IncrementalChangeChangeAction.this.formCopy);
                                }
                            } catch (IMANException ex) {
                                MessageBox msgBox =
                                    new MessageBox(IncrementalChangeChangeAction.this.parent, ex);

                                msgBox.setModal(true);
                                msgBox.setVisible(true);
                            }
                        }
                    });

                // Apply records at most once per copy. After the first success further presses do
                // nothing, and a failed record leaves the flag false so the user can retry.
                dialog.addApplyButtonListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                if (!IncrementalChangeChangeAction.this.applyButtonPressed) {
                                    IncrementalChangeChangeAction.this.attachLine.recordChange(
                                        IncrementalChangeChangeAction.this.formCopy);
                                    IncrementalChangeChangeAction.this.applyButtonPressed = true;
                                }
                            } catch (IMANException ex) {
                                MessageBox msgBox =
                                    new MessageBox(IncrementalChangeChangeAction.this.parent, ex);

                                msgBox.setModal(true);
                                msgBox.setVisible(true);
                            }
                        }
                    });

                // Cancel deletes the copy only when nothing was recorded; after a successful Apply
                // the recorded copy is kept.
                dialog.addCancelButtonListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                if (!IncrementalChangeChangeAction.this.applyButtonPressed) {
                                    IncrementalChangeChangeAction.this.formCopy.delete();
                                }
                            } catch (IMANException ex) {
                                MessageBox msgBox =
                                    new MessageBox(IncrementalChangeChangeAction.this.parent, ex);

                                msgBox.setModal(true);
                                msgBox.setVisible(true);
                            }
                        }
                    });

                // The listeners above must be attached before the dialog runs.
                dialog.setModal(true);
                dialog.run();
            } else if (comp instanceof IMANComponentDataset) {
                // For a dataset the line itself produces the object to edit, which is opened
                // modally; no copy and no listener are involved.
                IMANComponent dataset = this.attachLine.change();
                this.session.getOpenCommand(new Object[] { desktop, dataset }).executeModal();
            }
        } catch (Exception theE) {
            MessageBox msgBox = new MessageBox(parent, theE);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }
}
