package com.velnerix.iman.commands.newfolder;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The <code>NewFolderCommand</code> is executed to create a new folder in iMAN.
 */
public class NewFolderCommand extends AbstractAIFCommand
         implements PropertyChangeListener
{
  /**
   * The folder name
   */
  public String folderName;

  /**
   * The folder description
   */
  public String folderDesc;

  /**
   * The folder type
   */
  public String folderType;

  /**
   * The <code>PropertyChangeSupport</code> for the listeners of this command.
   */
  public PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

  /**
   * The <code>IMANSession</code> that is executing this command.
   */
  public IMANSession session;

  /**
   * AbstractAIFApplication object to be operated by this command
   */
  public AbstractAIFApplication application;

  /**
   * The parent <code>Frame</code> that the command will use as a parent when
   * creating dialogs and message boxes.
   */
  public Frame parentFrame;

  /**
   * The target components.
   */
  public InterfaceAIFComponent[] targetArray = null;

  /**
   * Create a <code>NewFolderCommand</code>.
   *
   * @param   parentFrame                the <code>Frame</code> to parent dialogs
   *                                     and messageboxes created by the command
   * @param   application                the <code>AbstractAIFApplication</code> that has activated this command
   */
  public NewFolderCommand(Frame parentFrame, AbstractAIFApplication application)
  {
    // Set the parent frame and the application
    this.parentFrame = parentFrame;
    this.application = application;
    // The application must not be null, and its session must be an IMANSession for this cast to
    // succeed.
    this.session = (IMANSession) this.application.getSession();

    try
    {
      // Check the permissions of the target components
      targetArray = checkComponents(this.application.getTargetComponents());
    }
    catch (Exception exception)
    {
      // If checking fails, targetArray stays null and the dialog is still built, so the new folder
      // later gets pasted with null targets.
      MessageBox.post(parentFrame, exception);
    }

    Registry registry = Registry.getRegistry(this);

    // Obtain the dialog to create a new folder.  The dialog provides selection of
    // a folder type, the folder name and description, and an option to open the new
    // folder when it has been created.
    AbstractIMANCommandDialog dialog =
      (AbstractIMANCommandDialog)registry
       .newInstanceFor("newFolderDialog", new Object[]{this});

    // propertySupport is created again when a dialog is found; every constructor leaves it set.
    if (dialog != null)
    {
      // The command hears the dialog's stop event and relays it to its own listeners in
      // propertyChange.
      dialog.addPropertyChangeListener((PropertyChangeListener)this);
      propertySupport = new PropertyChangeSupport(this);
      setRunnable(dialog);
    }
    else
    {
      MessageBox.post(parentFrame, registry.getString("failFindDialog"),
                      registry.getString("error.TITLE"), MessageBox.ERROR);
    }
  }


  /**
   * Create a <code>NewFolderCommand</code>.
   *
   * @param   session            the <code>IMANSession</code> that is executing this command
   * @param   folderName         the iMAN folder name
   * @param   folderDesc         the iMAN folder description
   * @param   folderType         the iMAN folder type
   * @param   components         the current target components
   */
  public NewFolderCommand(IMANSession session, String folderName, String folderDesc,
                          String folderType, InterfaceAIFComponent[] components)
  {
    // Set the session and the folder attributes
    this.session = session;
    // These fields are set before the registry builds the operation below with this command as its
    // argument; NewFolderOperation(NewFolderCommand) copies them in its constructor.
    this.folderName = folderName;
    this.folderDesc = folderDesc;
    this.folderType = folderType;

    try
    {
      // Check permissions
      targetArray = checkComponents(components);
    }
    catch (Exception exception)
    {
      // This constructor has no parent frame, so the message box is posted without one.
      MessageBox.post(exception);
    }

    // Get the appropriate operation for this command
    setRunnable((Runnable) Registry.getRegistry(this)
            .newInstanceFor("newFolderOperation", new Object[]{this}));
  }


  /**
   * This method implements the <code>PropertyChangeListener</code> interface.
   * We need to listen for a stop request.
   *
   * @param   event                 the <code>PropertyChangeEvent</code> that
   *                                notifies our listener of the stop operation request
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    // Only the stop request is relayed. Both values are null, so PropertyChangeSupport never
    // suppresses the event as unchanged; it fires every time.
    if (event.getPropertyName().equals("iMAN Stop Operation"))
    {
      propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }
  }


  /**
   * Add PropertyChangeListener to the listener list.
   *
   * @param   listener     the property change listener to listen to this operation
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // propertySupport is set by every constructor.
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
