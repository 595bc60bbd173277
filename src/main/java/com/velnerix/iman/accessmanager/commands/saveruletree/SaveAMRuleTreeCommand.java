package com.velnerix.iman.accessmanager.commands.saveruletree;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.accessmanager.InterfaceAMApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
  *Class : SaveAMRuleTreeCommand
  *Function: Used to generate an AIFCommand that saves the current Access Manager rule tree
  */
  
public class SaveAMRuleTreeCommand extends AbstractAIFCommand {

  /**
   * Used both to queue the save operation and to show its status.
   */
  private   IMANSession session = null;

  /**
   * Contains the application for this UI command.
   */
  private   AbstractAIFUIApplication application = null;
  
  /**
   * This constructor records no application.
   */
  public SaveAMRuleTreeCommand (IMANSession s) {
    session = s;
    application = null;
    setRunnable(new SaveAMRuleTreeRunnable());
  }
  
  /**
   * Constructs the command for the given application.
   *
   * @param   app The UI Application for this command.
   */
  public SaveAMRuleTreeCommand(AbstractAIFUIApplication app) {
    application = app;
    // The application's session must be an IMANSession, or this cast throws ClassCastException.
    session = (IMANSession)application.getSession();
    setRunnable(new SaveAMRuleTreeRunnable());
  }
  
  /**
   * Reads the enclosing command's session and application when it runs, not when it is created.
   */
  private class SaveAMRuleTreeOperation extends AbstractAIFOperation {
  	/**
  	 * Saves the rule tree through the application, or through the session's access control
  	 * service when the command has no application, showing a status message meanwhile
  	 */
	public void executeOperation() throws IMANException {
	  Registry registry = Registry.getRegistry(this);
    session.setStatus(registry.getString("saving"));
    if (application != null)
      ((InterfaceAMApplication)application).saveAMTree();
    else
      session.getIMANAccessControlService().saveAMTree();
    // Only reached if the save does not throw; an IMANException skips the status reset.
    session.setReadyStatus();
	}
  }	

  private class SaveAMRuleTreeRunnable implements Runnable {
  	/**
  	 * The operation queued on the session each time this runnable is run
  	 */
    private SaveAMRuleTreeOperation op = null;
    
	public SaveAMRuleTreeRunnable() {
       // One operation object is created per runnable, and the same object is queued on every run.
       op = new SaveAMRuleTreeOperation();
	}
	
	public void run() {
      session.queueOperation(op);
	}
  }

}
