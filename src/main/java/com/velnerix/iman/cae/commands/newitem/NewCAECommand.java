/*
 * Builds the command that opens the New CAE dialog. Each constructor runs the targets through
 * checkComponents and stops with a modal warning if any target is an IMANComponentGDELine.
 * Otherwise it creates the dialog from the registry key "newCAEDialog", passing itself so that
 * NewCAEDialog can read session, parentFrame and targetArray. The dialog becomes the command's
 * runnable, and this command listens to it so it can pass the "iMAN Stop Operation" property
 * change on to its own listeners. propertySupport is created only after a dialog exists, and the
 * listener methods depend on it.
 */
package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The New CAE command brings up the New CAE dialog.
 *
 */

public class NewCAECommand extends AbstractAIFCommand
                              implements PropertyChangeListener
{
   /**
    * NewCAEDialog copies this into its own session, so it must be set before the dialog is built.
    */
   public IMANSession session;
   public AbstractAIFApplication application;
   public Frame parentFrame;
   /**
    * NewCAEDialog reads this as its paste targets; it stays null when checkComponents fails or
    * returns null.
    */
   public InterfaceAIFComponent[] targetArray = null;
   public String itemName, itemId, itemRevId, itemDesc, itemType;
   public IMANComponent uomComp;
   public PropertyChangeSupport propertySupport;

	/**
	 * The session comes from the application here, so it is set even when there are no targets.
	 */
	public NewCAECommand(Frame parent, AbstractAIFApplication app)
	{
		parentFrame = parent;
		application = app;
		session = (IMANSession)application.getSession();

		Registry registry = Registry.getRegistry(this);

		try
		{
			targetArray = checkComponents(application.getTargetComponents());
		        if(targetArray != null)
		        {
				for(int i=0; i < targetArray.length; i++)
				{
					// A single GDE line among the targets aborts construction before a dialog or
					// runnable exists.
					if (targetArray[i] instanceof IMANComponentGDELine)
					{
						MessageBox messageBox = new MessageBox(parent,
										       registry.getString("invalidObjects"),
										       registry.getString("newItemError.TITLE"),
										       MessageBox.WARNING);
						messageBox.setModal(true);
						messageBox.setVisible(true);
						return;
					}
				}
			}
		}
		catch(Exception excp)
		{
			// The error is reported, but construction goes on and the dialog is still created,
			// with targetArray possibly null.
			MessageBox.post(parent, excp);
		}

		// Every field the dialog reads must be assigned before this call, because the dialog
		// constructor copies them at once.
		AbstractAIFDialog cmd = (AbstractAIFDialog)registry.newInstanceFor("newCAEDialog", new Object[]{this});

		if(cmd != null)
		{				
			cmd.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(cmd);
		}
		else
		{
			// Without a dialog, no runnable is set and propertySupport stays null.
			MessageBox.post(parent,
							registry.getString("failFindDialog"),
									registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	}
  /**
   * Construct for new CAE command
   * @param parent The parent AWT frame
   * @param comps The target components
   */
   public NewCAECommand(Frame parent, InterfaceAIFComponent[] comps)
   {
      parentFrame = parent;

      try {
          targetArray = checkComponents(comps);
      }
      catch(Exception excp)
      {
          MessageBox.post(parent, excp);
      }

      // With null or empty targets, nothing more happens: session stays null and no dialog is
      // created.
      if(targetArray != null && targetArray.length != 0)
      {
         Registry registry = Registry.getRegistry(this);
				 for(int i=0; i < targetArray.length; i++)
				 {
				   if (targetArray[i] instanceof IMANComponentGDELine)
				   {
				      MessageBox messageBox = new MessageBox(parent,
				                   registry.getString("invalidObjects"),
				                   registry.getString("newItemError.TITLE"),
				                   MessageBox.WARNING);
				      messageBox.setModal(true);
				      messageBox.setVisible(true);
				      return;
          }
        }
         // The session is taken from the first target, because the dialog copies it during
         // construction.
         session = (IMANSession)targetArray[0].getSession();
         AbstractAIFDialog cmd = (AbstractAIFDialog)registry.newInstanceFor(
                                          "newCAEDialog", new Object[]{this});
         if(cmd != null)
         {
            cmd.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(cmd);
         }
         else
         {
            MessageBox.post(parent,
                            registry.getString("failFindDialog"),
                            registry.getString("error.TITLE"), MessageBox.ERROR);
         }
      }
   }

   public void propertyChange(PropertyChangeEvent e)
   {
      // Forwards only the stop-operation event, with null old and new values, to this command's
      // listeners.
      if ( e.getPropertyName().equals("iMAN Stop Operation") )
         propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
   }

   /**
    * Works only once propertySupport has been created, which requires that a dialog was created.
    */
   public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
   {
      propertySupport.addPropertyChangeListener(propertyChangeListener);
   }

   public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
   {
      propertySupport.removePropertyChangeListener(propertyChangeListener);
   }

} // NewCAECommand
