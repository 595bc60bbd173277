package com.velnerix.iman.pse.dialogs.reposition;

import javax.swing.JPanel;

/**
 * Base class for the dialog's tabs. All hooks are no-ops unless overridden, and TabChangeListener
 * calls them.
 */
abstract class TabPanel extends JPanel
{
    NewBOMxformMatrixDialog bmd;

   TabPanel(NewBOMxformMatrixDialog bmd)
   {
      this.bmd = bmd;
   }

   /**
    * Title of the tab.
    */
   abstract String panelName();
    
    /** 
     * Called to let the panel apply its updates.
     */
   
   void update() { }
    
    /**
     * Called when the user switches to this tab.
     */
    
   void entering() { }
    
    /**
     * Called when the user switches away from this tab.
     */
    
   void leaving() { }
    
    /**
     * Called when the dialog is initialized.
     */
    
   void initializeDialog() { }
   
   /**
    * Called when the dialog is closed.
    */
   
   void closeSignaled() { }
}
