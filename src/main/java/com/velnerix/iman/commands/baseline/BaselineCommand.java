/*
 * Wraps a baseline dialog as a runnable command and forwards any property change from that dialog
 * to the command's own listeners as one stop-operation event. Both constructors subscribe to the
 * dialog before handing it to setRunnable, and all listener calls share one PropertyChangeSupport.
 */
package com.velnerix.iman.commands.baseline;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class BaselineCommand extends AbstractAIFCommand implements PropertyChangeListener
{
  /**
   * Holds the listeners registered on this command, kept apart from the dialog's own listeners.
   */
  private PropertyChangeSupport propertySupport;
  
  public BaselineCommand(Frame parent, InterfaceAIFComponent[] targets, IMANSession session)
  {
    BaselineDialog bd = new BaselineDialog(parent, targets, session);
    bd.addPropertyChangeListener(this);
    this.propertySupport = new PropertyChangeSupport(this);
    setRunnable(bd);
  }
  
  public BaselineCommand(Frame parent, IMANComponentBOMWindow window, IMANSession session)
  {
    BaselineDialog bd = new BaselineDialog(parent, window, session);
    bd.addPropertyChangeListener(this);
    this.propertySupport = new PropertyChangeSupport(this);
    setRunnable(bd);
  }

  // Any change reported by the dialog is passed on as a stop-operation notice
  public void propertyChange(PropertyChangeEvent event)
  {
    // Both values are null, and PropertyChangeSupport only skips equal non-null values, so an
    // event is still sent for every dialog change.
    this.propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    this.propertySupport.addPropertyChangeListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    this.propertySupport.removePropertyChangeListener(propertyChangeListener);
  }
}
