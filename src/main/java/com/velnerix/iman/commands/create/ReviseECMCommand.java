/*
 * Checks that the ChangeTypeData type has instances before queueing a dialog-opening operation for
 * a session, or queues that operation directly for a target; once the operation runs, a
 * CreateECDialog becomes the command's runnable.
 */
package com.velnerix.iman.commands.create;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentChangeTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Same flow as NewECMCommand, but the queued path opens CreateECDialog on a target with true and 1
 * instead of false.
 */
public class ReviseECMCommand extends AbstractAIFCommand {
    private Frame parent = null;
    /**
     * Extent of the ChangeTypeData type, read only to decide whether the dialog is offered.
     */
    private IMANComponent[] components = null;
    private InterfaceAIFComponent target = null;
    private IMANSession session;

    public ReviseECMCommand(Frame parent, IMANSession session) {
        super();

        IMANComponentChangeTypeType ctt;
        this.session = session;
        this.parent = parent;

        Registry reg = Registry.getRegistry( this);

        // check if the ChangeTypeData type got datasets in it
        try {
            ctt = (IMANComponentChangeTypeType) session.getTypeService().getTypeComponent( "ChangeTypeData");
            components = ctt.extent();
        } catch ( IMANException e) {
            MessageBox mb = new MessageBox( e.getMessage(), reg.getString( "ChgType_TITLE"), MessageBox.INFORMATION);
            mb.setModal( true);
            mb.setVisible( true);
            // Returning here leaves nothing queued and no runnable set.
            return;
        }

        // A null or empty extent shows the information message, and no operation is queued.
        if ( components == null || components.length == 0) {
            MessageBox mb = new MessageBox( reg.getString( "ChgType_INFO"), reg.getString( "ChgType_TITLE"), MessageBox.INFORMATION);
            mb.setModal( true);
            mb.setVisible( true);
        } else {
            // open the dialog through the session's operation queue
            session.queueOperation(new AbstractAIFOperation( reg.getString("dialogOpen.MSG")) {
                public void executeOperation() throws Exception {
                    callRunnable();
                }
            });
        }
    }

    /**
     * Sets the runnable immediately from the target alone, with no frame, session, queue or
     * ChangeTypeData check, and with false rather than the true and 1 used by the queued target
     * path.
     */
    public ReviseECMCommand( InterfaceAIFComponent target) {
        super();
        setRunnable( new CreateECDialog( target, false));
    }

    public ReviseECMCommand( Frame parent, InterfaceAIFComponent target) {
        // The session comes from the target, cast to IMANSession, so queueOperation can be called
        // on it.
        this.session = (IMANSession)target.getSession();
        this.parent = parent;
        this.target = target;

        Registry reg = Registry.getRegistry( this);

        // open the dialog through the session's operation queue
        session.queueOperation( new AbstractAIFOperation( reg.getString("dialogOpen.MSG")) {
            public void executeOperation() throws Exception {
                callRunnable();
            }
        });
    }

    /**
     * Runs inside the queued operation; the choice rests on whether the frame-and-target
     * constructor stored a target.
     */
    private void callRunnable() {
        if ( target != null) {
            setRunnable( new CreateECDialog( parent, target, true, 1));
        } else {
            // Without a target, the session-based dialog is opened with false, the same call
            // NewECMCommand makes.
            setRunnable( new CreateECDialog( parent, session, false));
        }
    }
}
