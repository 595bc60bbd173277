package com.velnerix.iman.commands.newfolder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The <code>NewFolderOperation</code> creates a new folder in iMAN.
 */
public class NewFolderOperation extends AbstractAIFOperation
         implements PropertyChangeListener
{
  /**
   * The name for the folder
   */
  protected String folderName = null;

  /**
   * The description for the folder
   */
  protected String folderDescription = null;

  /**
   * The type of the folder
   */
  protected String folderType = null;

  /**
   * True, if the folder is to be opened when it is created
   */
  protected boolean openOnCreateFlag = false;

  /**
   * Use <code>pasteTargets</code> to pass the InterfaceAIFComponent from the <code>NewFolderCommand</code>
   * to the <code>NewFolderOperation</code>.
   */
  protected InterfaceAIFComponent[] pasteTargets = null;

  /**
   * The newly created folder
   */
  protected IMANComponent newFolder = null;

  /**
   * The iMAN session
   */
  protected IMANSession session = null;

  /**
   * The <code>AIFDesktop</code> that the operation's status information is added to
   */
  protected AIFDesktop desktop = null;

  /**
   * Field for the <code>PropertyChangeSupport</code>
   */
  protected PropertyChangeSupport propertySupport;

  /**
   * Flag to indicate if the new folder was created successfully
   */
  protected boolean successFlag = true;

  /**
   * Create a <code>NewFolderOperation</code> from the input data specified in a
   * <code>NewFolderCommand</code>.
   *
   * @param   source        the <code>NewFolderCommand</code> that specifies the
   *                        folder attributes and paste targets.
   */
  public NewFolderOperation(NewFolderCommand source)
  {
    // An operation built from a command has no desktop and never opens the folder. Errors go to
    // standard output, and the paste command gets a null desktop.
    this.session = source.session;
    this.desktop = null;
    this.folderName = source.folderName;
    this.folderDescription  = source.folderDesc;
    this.folderType = source.folderType;
    this.openOnCreateFlag = false;
    this.pasteTargets = source.targetArray;
    propertySupport = new PropertyChangeSupport(this);
  }


  /**
   * Create a <code>NewFolderOperation</code> from the input data specified in a
   * <code>NewFolderDialog</code>.
   *
   * @param   dialog        the <code>NewFolderDialog</code> that specifies the folder properties
   *                        and the paste targets
   */
  public NewFolderOperation(NewFolderDialog dialog)
  {
    this.session = dialog.session;
    // The desktop comes from the dialog, so errors can be shown in a message box.
    this.desktop = dialog.desktop;
    this.folderName = dialog.getFolderName();
    this.folderDescription  = dialog.getFolderDescription();
    // true makes this throw when no type is selected, so the operation cannot be built without
    // one.
    this.folderType = dialog.getFolderType(true);
    this.openOnCreateFlag = dialog.getOpenOnCreateFlag();
    this.pasteTargets = dialog.pasteTargets;
    propertySupport = new PropertyChangeSupport(this);
  }


  /**
   * Get the newly created folder
   *
   * @return the new folder
   */
  public IMANComponent getNewFolder()
  {
    return newFolder;
  }


  /**
   * Determine if operation was successfully performed
   *
   * @return the successFlag
   */
  public boolean getSuccessFlag()
  {
    // Starts true and is cleared only when createFolder catches an IMANException. A failed paste
    // leaves it true.
    return successFlag;
  }


  /**
   * Implementation of the <code>executeOperation</code> method.
   *
   * @exception Exception If any error occurs.
   */
  public void executeOperation() throws Exception
  {
    // Create the new folder in iMAN
    createFolder();

    // Paste the newly created folder to the paste targets
    pasteNewFolder();

    // If the operation was not explicitly aborted by the user then perform
    // one of the following:
    //  a) open the created folder
    // - OR -
    //  b) set the session status to ready
    if (!abortRequested)
    {
      // abortRequested can be set during the paste by a relayed stop event. If createFolder
      // throws, none of this runs.
      if (openOnCreateFlag)
      {
        openNewFolder();
      }
      else
      {
        session.setReadyStatus();
      }
    }
    else
    {
      // On abort, the folder has already been created and pasted; only the status reflects the
      // abort.
      Registry registry = Registry.getRegistry(this);
      session.setStatus(registry.getString("abort"));
    }
  }


  /**
   * Create the new folder
   *
   * @exception Exception If an error occured when creating the new folder in iMAN
   */
  public void createFolder() throws Exception
  {
    // Obtain the Registry object to access message strings
    Registry registry = Registry.getRegistry(this);

    // Set the session status to indicate that the folder object is being created.
    session.setStatus(registry.getString("creatingNewFolder") + " " +
                      folderName + "  ...");

    // Only IMANException is reported here. Other exceptions propagate without a message and leave
    // successFlag true.
    try
    {
      // Create the folder
      newFolder = ((IMANComponentFolderType)session.getTypeComponent(folderType)).create(folderName, folderDescription, folderType);
    }
    catch(IMANException exception)
    {
      // Build the error message
      String exceptionMessage = registry.getString("failToCreate") + " " +
                                folderName + " - " + exception.toString();

      // If we have a desktop then display the message using it
      if (desktop != null)
      {
        MessageBox.post(desktop, exceptionMessage,
                        registry.getString("error.TITLE"), MessageBox.ERROR);
      }
      else
      {
        // We don't have a desktop so just display the exceptionMessage
        // to the command line
        System.out.println(exceptionMessage);
      }

      // Set the success flag to false
      successFlag=false;

      // Rethrow the exception
      throw exception;
    }
  }


  /**
   * Pastes the newly created folder in the iMAN workspace assigning it to the
   * target components specified by the paste targets.
   *
   * @exception Exception If an error occured during the paste operation
   */
  public void pasteNewFolder() throws Exception
  {
    // Create a Paste command to paste the new folder to the paste targets
    IMANComponent[] componentArray = {newFolder};
    // newFolder is not null here, because createFolder throws instead of returning without a
    // folder. pasteTargets may be null when the command's component check failed.
    PasteCommand pasteCommand =
      (PasteCommand)Registry.getRegistry(this)
                            .newInstanceForEx("pasteCommand",
                                              new Object[]{componentArray,
                                                           pasteTargets,
                                                           desktop});

    // enable the paste command's failback mechanism
    pasteCommand.setFailBackFlag(true);
    // Stop events from the paste command reach propertyChange, which marks this operation aborted.
    pasteCommand.addPropertyChangeListener((PropertyChangeListener)this);

    // The operation is suspended for the length of the modal paste, and resumed once the paste
    // returns.
    session.suspendOperation(this);

    // Run the paste command modally while this operation is suspended
    try
    {
      pasteCommand.executeModal();
    }
    finally
    {
      session.resumeOperation(this);
    }
  }


  /**
   * Open the newly created folder
   *
   * @exception Exception If an error occured during the open operation
   */
  public void openNewFolder() throws Exception
  {
    // Obtain the <code>Registry</code> instance
    Registry registry = Registry.getRegistry(this);

    // Create an open command instance
    OpenCommand openCommand =
      (OpenCommand)registry.newInstanceForEx("openCommand", new Object[]{desktop, newFolder});

    // open the new folder
    openCommand.executeModeless();
  }


  /**
   * This method receives a PropertyChangeEvent, for example from
   * the <code>PasteCommand</code>.  A stop request marks this
   * operation as aborted.  Every event is passed on to the
   * listeners of this operation, such as the NewFolderDialog.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    // This will fire when a stop has been requested.
    // The event is passed on to the NewFolderDialog,
    // which is set up as a listener.
    if (event.getPropertyName().equals("iMAN Stop Operation"))
    {
      // executeOperation reads this flag after the paste returns.
      abortRequested = true;
    }

    // Every event is forwarded unchanged, not only stop requests, so its source stays the original
    // sender.
    propertySupport.firePropertyChange(event);
  }


  /**
   * Add PropertyChangeListener to the listener list.
   *
   * @param   listener     the property change listener to listen to this operation
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(listener);
  }


  /**
   * Remove PropertyChangeListener from the listener list.
   *
   * @param   listener     the property change listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(listener);
  }
}
