/*
 * Resizable, untitled internal frame that cannot close, maximize or iconify; subclasses react
 * through setAction.
 */
package com.velnerix.iman.pse.genealogy;

import javax.swing.JInternalFrame;

public abstract class AbstractWatcherWindow extends JInternalFrame {

   public AbstractWatcherWindow() {
      super("", true, false, false, false);
   }
   
   public abstract void setAction(AbstractNodeComponent nodeComponent);

}
