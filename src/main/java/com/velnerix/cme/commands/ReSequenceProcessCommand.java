package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.ReSequenceProcessDialog;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <b><tt>ReSequenceProcessCommand</tt></b>
 * <p>
 * This is command to RenumberProcess of the selected Process
 */

public class ReSequenceProcessCommand extends AbstractAIFCommand implements PropertyChangeListener
{
  private PropertyChangeSupport propertySupport;
  private ReSequenceProcessDialog dlg;

  /**
   * Opens the resequence dialog for the given BOP line.
   */
  public ReSequenceProcessCommand(Frame parent, IMANComponentBOPLine opLine)
  {

    // check for NULL line
    IMANComponentBOPLine rootLine = (IMANComponentBOPLine) checkComponent(opLine, parent);

    // A null line shows an error and returns early. In that case no dialog or runnable is set and
    // propertySupport stays null.
    if (rootLine == null)
        return;

    // construct dialog
    dlg = new ReSequenceProcessDialog(parent, rootLine);
    // The dialog's events arrive in propertyChange and are relayed as a stop signal.
    dlg.addPropertyChangeListener(this);

    propertySupport = new java.beans.PropertyChangeSupport(this);

    setRunnable(dlg);
  }

  /**
   * Fires a stop operation event to the listeners of this command when the
   * inner dialog reports a property change
   * 
   * @param e
   *          PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    // The incoming event's name and values are dropped; listeners always receive the same fixed
    // event with null values.
    propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(listener);
  }

  // ==================================================
  /**
   * Check that a component was given; if not, show an error message and
   * return null
   * 
   * @param aComp
   *        the component to check
   * @param parent
   *        the parent window
   */
  private InterfaceAIFComponent checkComponent(InterfaceAIFComponent aComp, Frame parent)
  {
    // Returns the component unchanged when it is non-null. Otherwise it shows a modal error box
    // and returns null.
    Registry registry = Registry.getRegistry(this);
    InterfaceAIFComponent result = aComp;

    if (result == null)
    { // show a message box saying incorrect component in context
      MessageBox msgBox = new MessageBox(parent, registry
          .getString("invalidObjects"), registry.getString("newItemError.TITLE"), MessageBox.WARNING);
      msgBox.setModal(true);
      msgBox.setVisible(true);
      return null;
    }

    return result;
  }

}
