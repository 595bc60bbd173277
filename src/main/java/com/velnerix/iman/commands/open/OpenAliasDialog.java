package com.velnerix.iman.commands.open;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentAlias;

import java.awt.Frame;

/**
 * OpenAliasDialog is used to display the properties of an alias
 */
public class OpenAliasDialog extends AbstractAIFDialog {

   private IMANComponentAlias          alias       = null;
   private OpenAliasPanel              aliasPanel  = null;
   protected Frame                     parent      = null;
   /**
    * Defaults to true. OpenAliasPanel clears it when loading the properties fails and a parent
    * frame is set.
    */
   private boolean                     showDialog  = true;

   /**
    * Constructor
    */
   public OpenAliasDialog(Frame parent, IMANComponentAlias alias) throws Exception
   {
      super(parent, true);
      this.alias = alias;
      this.parent = parent;
      // Panel creation may show an error box and rethrow, in which case this constructor throws.
      initializeOpenAliasDlg();
   }

   /**
    * Constructor
    */
   public OpenAliasDialog(IMANComponentAlias alias) throws Exception
   {
      // Without a parent frame, panel errors are shown in a message box that has no owner.
      super(true);
      this.alias = alias;
      initializeOpenAliasDlg();
   }

   /**
    * Get Show Dialog Flag
    */
   public boolean getShowDialogFlag()
   {
      return showDialog;
   }
   
   /**
    * Set Show Dialog Flag
    */
   public void setShowDialogFlag(boolean showDialog)
   {
      this.showDialog = showDialog;
   }

   /**
    * Initialize Open Alias Dialog
    */
   protected void initializeOpenAliasDlg() throws Exception
   {
      //set title of the Dialog
      setTitle(alias.toString());

      //create Open Alias Panel
      aliasPanel =  new OpenAliasPanel(this, alias);

      //add Open Alias Panel to Open Alias Dialog
      getContentPane().add(aliasPanel);

      //prepare the Open Alias Dialog layout
      pack();

      //center the Open Alias Dialog to the screen
      centerToScreen(1.1, 1.0, .4, .5);
   }

   /**
    * Activates OpenAliasDialog
    */
   public void run()
   {
      //make the OpenAliasDialog visible
      setVisible(true);

      //set focus to the first button of OpenAliasPanel
      aliasPanel.setFocus();
   }
}
