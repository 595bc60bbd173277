package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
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
 *	This operation class is used to perform a "Save As" 
 *	operation on the specified BOMViewRevision object.
 */
public class SaveBOMViewRevisionAsOperation 
      extends AbstractAIFOperation 
      implements PropertyChangeListener {

  private IMANComponentBOMViewRevision currentBVR;
  private IMANSession session;
  private String itemId;
  private String revId;
  private boolean openOnCreateFlag;
  private IMANComponentViewType viewType;
  private boolean successFlag = true;
  private PropertyChangeSupport propertySupport;
  private Frame parent = null;

  /**
   *	Creates an operation to perform the "save as" of the specified
   *  BOMViewRevision.  
   *
   *  @param currentBVR the BOMViewRevision to save
   *  @param itemId the itemId of the new BOM View Revision 
   *         (the given itemId will be a new or existing item)
   *  @param revId the revId of the new BOM View Revision
   *  @param openOnCreate if true the resulting item will be opened after 
   *         it is created.
   */
  public SaveBOMViewRevisionAsOperation(IMANComponentBOMViewRevision currentBVR, 
                                        String itemId, 
                                        String revId, 
                                        boolean openOnCreate,
                                        IMANComponentViewType viewType,
                                        Frame parent)
  {
    this.currentBVR = currentBVR;
    // The session is taken from the source BOMViewRevision, so currentBVR must not be null.
    this.session = (IMANSession)currentBVR.getSession();
    this.itemId = itemId;
    this.revId = revId;
    this.openOnCreateFlag = openOnCreate;
    this.viewType = viewType;
    this.parent = parent;
    this.propertySupport = new PropertyChangeSupport(this);
  }

  /**
   *	Returns the success flag which is true if the 
   *  save as operation succeeded and false otherwise.
   *
   *  @return true if successful and false otherwise
   */
  public boolean getSuccessFlag()
  {
    return successFlag;
  }


  /**
   *	This method is invoked when the operation is executed
   */
  public void executeOperation() throws Exception
  {
    Registry reg = Registry.getRegistry(this);
    // The status is shown before the server call so the user sees progress while saveAs runs.
    session.setStatus(reg.getString("creatingNewBOMViewRevision") + " ...");

    try 
    {
      IMANComponentBOMViewRevision newBVR = currentBVR.saveAs(itemId, revId, viewType); 
      // Abort is checked only after saveAs returns, so the new BOMViewRevision already exists. A
      // stop request only skips opening it and leaves the abort status showing.
      if ( abortRequested )
      {
        session.setStatus(reg.getString("abort"));
      }
      else
      {
        if ( openOnCreateFlag )
        {
          // The open command is created from the "openCommand" registry entry with the parent
          // frame and the new BOMViewRevision as constructor arguments. It runs modeless so this
          // operation does not wait for it.
          OpenCommand openCmd = (OpenCommand) reg.newInstanceForEx("openCommand", 
                                              new Object[]{parent, newBVR});
          openCmd.executeModeless();
        }
        else
        {
          // On success the status is reset to ready only here. When the new object is opened, the
          // status is left to the open command.
          session.setReadyStatus();
        }
      }
    }
    catch (IMANException e)
    {
      // The error is shown to the user and then rethrown, so the caller sees the failure too. Only
      // an IMANException clears successFlag; any other exception leaves it true.
      com.velnerix.util.MessageBox.post(e);

      session.setReadyStatus();
      successFlag = false;
      throw e;
    }
  }


  /**
   *	Implementation of the PropertyChangeListener interface
   *  this catches stop operation events while the operation is running.
   */
  public void propertyChange(PropertyChangeEvent evt) 
  {
    String n = evt.getPropertyName(); 
    // A stop event sets abortRequested. Every event, including the stop, is passed on to this
    // operation's own listeners.
    if ( n.equals("iMAN Stop Operation") )
    {
      abortRequested = true;
    }
    propertySupport.firePropertyChange(evt);  
  }


  /**
   *	Adds a PropertyChangeListener to the listener list
   *  @param    listener - PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) 
  {
    propertySupport.addPropertyChangeListener(listener);
  }


  /**
   *	Removes a PropertyChangeListener from the listener list
   *  @param    listener - PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) 
  {
    propertySupport.removePropertyChangeListener(listener);
  }

}
