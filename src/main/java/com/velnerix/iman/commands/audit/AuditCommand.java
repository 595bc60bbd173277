/*
 * Opens the audit dialog for a selection or for a whole session. Each constructor wraps the
 * dialog's creation in a session operation, and that operation stores the dialog in the shared dlg
 * field. The constructor then hands whatever dlg holds to setRunnable after performOperation
 * returns. Any exception is shown to the user in a modal box over the parent frame.
 */
package com.velnerix.iman.commands.audit;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The class that represents user action in IMAN for Audit Manger.
 */
public class AuditCommand extends AbstractAIFCommand {

  private Frame parent = null;
  /**
   * Written only by LoadAuditDialogOperation.executeOperation; stays null if that operation never
   * runs.
   */
  private AuditDialog dlg = null;
  private AbstractAIFApplication application; 

  /**
   * Supplies every message and title string used here.
   */
  private Registry r = Registry.getRegistry(this);

  /**
   * Constructor for Audit Command.
   * @param arrayOfTargets - component/s on which Audit Command is to be invoked
   * @param parent - Frame object used by Dialog
   * @param application - Application from which this command is being invoked
   **/
  public AuditCommand(IMANComponent[] arrayOfTargets, Frame parent, 
                    AbstractAIFApplication application) {
    
    this.parent = parent;
    this.application = application;
    try {
      // Only the first target is checked; an empty array throws here and ends up in the catch
      // below.
      if (!arrayOfTargets[0].isValid()) {
        MessageBox.post(r.getString("notPOMobject"),
            r.getString("report.TITLE"), MessageBox.INFORMATION);
        // Returning here skips setRunnable, so the command has no runnable.
        return;
      }

      LoadAuditDialogOperation laDo = new LoadAuditDialogOperation(
        arrayOfTargets, this.parent, this.application, 
          r.getString("loadingAudit"));
      IMANComponent target = arrayOfTargets[0];
      // The dialog is loaded through the first target's own session.
      IMANSession session = (IMANSession) target.getSession();
      session.performOperation(laDo);
      setRunnable(dlg);
    }
    catch(Exception e) {
      MessageBox mb = new MessageBox(this.parent, e);
      mb.setModal(true);
      mb.setVisible(true);
    }
  }

  public AuditCommand(IMANSession session, Frame parent, 
                    AbstractAIFApplication application) {
    this.parent = parent;
    this.application = application;	
    // Built outside the try, so an exception from getString here is not shown in the message box.
    LoadAuditDialogOperation laDo = new LoadAuditDialogOperation(
              session, this.parent, this.application,
              r.getString("loadingAudit"));

	try {
	  // Runs on the application's session, while the session argument only chooses which dialog to
	  // build.
	  this.application.getSession().performOperation(laDo);
  	  setRunnable(dlg);
	}
	catch(Exception e) {
	  MessageBox mb = new MessageBox(this.parent, e);
	  mb.setModal(true);
	  mb.setVisible(true);
	}
  }


  /**
   * Inner class so that executeOperation can assign the outer dlg field.
   */
  private class LoadAuditDialogOperation extends AbstractAIFOperation {
    private IMANComponent[] array = null;
    private IMANSession session = null;
    private Frame parent = null;
    private AbstractAIFApplication application = null;

    public LoadAuditDialogOperation(IMANComponent[] array,
	     Frame parent, AbstractAIFApplication application, String name) {
      super(name);
      this.array = array;
      this.parent = parent;
      this.application = application;
	}

    public LoadAuditDialogOperation(IMANSession session, Frame parent,
	      AbstractAIFApplication application, String name) {
      super(name);
      array = null;
      this.session = session;
      this.parent = parent;
      this.application = application;
	}

	/**
	 * A non-null array selects the component dialog; the session constructor nulls array, so the
	 * session dialog is built.
	 */
	public void executeOperation() {
      if(array != null) {
        dlg = new AuditDialog(array, parent, application);
	  } else {
	    dlg = new AuditDialog(session, parent, application);	
	  }
    }
  } // end of LoadAuditDialogOperation class

} // end of AuditCommand class
