/*
 * Creates a request object of the sync or publish kind for an app interface object, then pastes it
 * onto targets or suspends the operation, and finally opens it or resets the status. reqType
 * selects createSyncRequest or createPublishRequest, and only the publish request also receives
 * the XML file. A stop event from the paste command, received in propertyChange, sets
 * abortRequested and is forwarded to this operation's listeners. getNewRo and getRoObject both
 * return the created object.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

public class NewRequestObjectOperation extends AbstractAIFOperation implements PropertyChangeListener {

  private String roName = null;
  private String roDescription = null;
  private boolean openOnCreateFlag = false;
  /**
   * A null value makes executeOperation suspend the operation instead of pasting.
   */
  private InterfaceAIFComponent[] pasteTargets = null;
  private  IMANComponentRequestObject  newRo = null;
  private  IMANComponentAppInterface aiObject = null;
  private  IMANSession session = null;
  private AIFDesktop desktop = null;
  private boolean successFlag = true;
  private PropertyChangeSupport propertySupport;
  /**
   * When non-null, this is passed to the paste command between the targets and the desktop.
   */
  private String relation = null;
  private Registry registry;
  private File xmlFile = null;
  /**
   * Compared with the IMANComponentRequestObjectType sync and publish constants to pick the
   * creation call.
   */
  private short reqType;

  public NewRequestObjectOperation(IMANSession session,
                           AIFDesktop desktop,
                           short reqType,
                           String requestName,
                           String description,
                           File xmlFile,
                           String extId,
                           IMANComponentAppInterface aiObject
                           ) {
    this.session = session;
    this.desktop = desktop;
    this.roName = requestName;
    this.roDescription = description;
    this.aiObject = aiObject;
    this.reqType = reqType;
    this.xmlFile = xmlFile;
    propertySupport = new PropertyChangeSupport(this);
    }

  public IMANComponentRequestObject getNewRo() {
    return newRo;
  }

  public boolean getSuccessFlag() {
    return successFlag;
  }

  /**
   * Handle the operation's expected behavior.
   */
  public void executeOperation() throws Exception {
    IMANComponentAppInterfaceType ai = null;
    // The registry is looked up when execution starts and supplies the messages and the paste and
    // open commands.
    registry = Registry.getRegistry(this);
    session.setStatus(registry.getString("creatingNewRequestObject") + " " + roName + "  ...");

    try {
      ai = (IMANComponentAppInterfaceType) session.getTypeComponent("AppInterface");
      // A reqType matching neither constant creates nothing, so newRo stays null without an
      // exception and later steps receive a null element.
      if(reqType == IMANComponentRequestObjectType.Request_type_sync)
        newRo = ai.createSyncRequest(aiObject, roName, roDescription);
      else if(reqType == IMANComponentRequestObjectType.Request_type_publish)
          newRo = ai.createPublishRequest(aiObject, roName, roDescription, xmlFile);
    }
    catch (IMANException e) {
      String errorMsg = registry.getString("rofailToCreate") + " " +
        roName + " - " + e.toString();

      // With a desktop the error appears in a modal box; without one it goes to standard output.
      if (desktop != null) {
        new MessageBox(desktop, errorMsg, null,
                       registry.getString("roerror.TITLE"),
                       MessageBox.ERROR, true).setVisible(true);
      } else {
        System.out.println(errorMsg);
      }
      // The flag is cleared before rethrowing, so a caller that catches the exception still sees
      // the failure.
      successFlag = false;
      throw e;
    }

    IMANComponent[] newRos = new IMANComponent[] {
      newRo};
    // If there is no paste target, just suspend the operation.
    if (pasteTargets == null) {
      session.suspendOperation(this);
    } else {
      // else paste on specified target component.
      PasteCommand pasteCmd;
      // Without a relation the three-argument paste command is built; with one, the relation is
      // passed as an extra argument.
      if (relation == null) {
        pasteCmd = (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[] {
          newRos, pasteTargets, desktop});
      } else {
        pasteCmd = (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[] {
          newRos, pasteTargets, relation, desktop});
      }
      pasteCmd.setFailBackFlag(true);
      // Listening to the paste command lets a stop during the paste set abortRequested through
      // propertyChange.
      pasteCmd.addPropertyChangeListener(this);
      // The operation is suspended for the modal paste and resumed after it returns.
      session.suspendOperation(this);
      pasteCmd.executeModal();
      session.resumeOperation(this);
    }

    // Abort shows only a message, opening uses a modeless open command, and the ready status is
    // set only when neither applies.
    if (abortRequested) {
      session.setStatus(registry.getString("roabort"));
    } else if (openOnCreateFlag) {
      OpenCommand open_command = (OpenCommand) registry.newInstanceForEx("openCommand",
        new Object[] {desktop, newRo});
      open_command.executeModeless();
    } else {
      session.setReadyStatus();
    }
  }

  /**
   * Forward property change events they might fire during paste.
   * @param pce PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent pce) {
    // A stop event marks the operation aborted; every event is then forwarded to this operation's
    // listeners.
    if (pce.getPropertyName().equals("iMAN Stop Operation")) {
      abortRequested = true;
    }

    propertySupport.firePropertyChange(pce);
  }


  /**
   * Add property change listeners to this object.
   * @param pcl PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    propertySupport.addPropertyChangeListener(pcl);
  }


  /**
   * Remove property change listeners from this object.
   * @param pcl PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    propertySupport.removePropertyChangeListener(pcl);
  }

  /**
   * Returns the same object as getNewRo.
   */
  public IMANComponent getRoObject() {
    return newRo;
  }
} // end NewRequestObjectOperation.java
