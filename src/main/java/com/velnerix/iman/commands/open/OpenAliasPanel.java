package com.velnerix.iman.commands.open;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponentAlias;
import com.velnerix.iman.kernel.IMANComponentAliasType;
import com.velnerix.iman.kernel.IMANCreateInfo;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * OpenAliasPanel creates the UI components to display the properties of an alias
 */
public class OpenAliasPanel extends JPanel {
   
   private PropertyPanelRenderer propPanel        = null;
   private IMANComponentAlias    alias;
   private OpenAliasDialog       aliasDialog;

   
   private JButton        okButton        = null;   
   private JButton        applyButton      = null;
   private JButton        cancelButton    = null;
   
   /**
    * Set once any button is created. It decides whether the button row and its separator are added
    * and whether setFocus does anything.
    */
   private boolean        showButtonPanel = false; 


   
   /**
    * Constructor
    */
   public OpenAliasPanel(OpenAliasDialog aliasDialog, IMANComponentAlias alias) throws Exception
   {
      super(new VerticalLayout(2,2,2,2,2));
      this.alias = alias;
      this.aliasDialog = aliasDialog;
      initializePanel();
   }
   
   /**
    * Constructor
    */
   public OpenAliasPanel(IMANComponentAlias alias) throws Exception
   {
      // Without a dialog only Apply can appear, and only when the user may modify. OK and Cancel
      // need a dialog to dispose.
      this((OpenAliasDialog)null, alias);
   }
   
   /**
    * Initialize Open Alias Panel UI
    */
   protected void initializePanel() throws Exception
   {
      //create button panel 
      JPanel buttonPanel         = new JPanel(new ButtonLayout());
      
      //scroll pane for the property panel renderer
      JScrollPane viewport         = new JScrollPane();
      // Scrolling moves 15 pixels per unit in either direction.
      viewport.getVerticalScrollBar().setUnitIncrement(15);
      viewport.getHorizontalScrollBar().setUnitIncrement(15);
      
      //get registry
      Registry registry            = Registry.getRegistry(this);
      
      //prepare properties for property panel renderer
      try
      {
         //get viewer properties
         IMANCreateInfo  props = ((IMANComponentAliasType) alias.getTypeComponent()).getViewerProperties(alias.getType());         
         
         // get property rows
         IMANProperty[]  rows = props.getProperties(alias);
         
         // get mandatory flags
         boolean[]  mandatory = props.getRequired();
         
         
         // get enabled flags
         boolean[]  enabled = props.getEnabled();
         
         // create UI for the properties
         propPanel = new PropertyPanelRenderer(rows, mandatory, enabled); 
      }
      catch (Exception e)
      {
         // display exception dialog
         MessageBox msgBox = null;
         // The show-dialog flag is cleared only when the dialog has a parent frame, and the
         // message box is then owned by that frame.
         if((aliasDialog != null) && (aliasDialog.parent != null))
         {
            //not to display dialog on close
            aliasDialog.setShowDialogFlag(false);
            
            //parent is used here to hide the dependent message dialog window
            msgBox = new MessageBox(aliasDialog.parent, e);
         }
         else
            msgBox = new MessageBox(e);
         
         // The error is shown here before the exception is rethrown to the constructor's caller.
         msgBox.setModal(true);
         msgBox.setVisible(true);
         
         // rethrow the exception
         throw(e);
      }
      // propPanel is non-null here because a failure above always rethrows.
      viewport.setViewportView(propPanel);      

      
      // Check if the current user can modify
      boolean okToModify = alias.okToModify();
      
      // OK needs both a dialog and modify permission.
      if(aliasDialog != null)
      {
         //create ok button
         if(okToModify)
         {
            showButtonPanel = true;
            
            okButton = new JButton(registry.getString("ok"));
            // The mnemonic is the first character of the registry string, so an empty value would
            // throw.
            okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
            okButton.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e) 
               {
                  try
                  {
                     propPanel.setPropertiesValues();
                  }
                  catch (Exception ex)
                  {
                     //display error message dialog
                     MessageBox.post(ex);
                     return;
                  }
                  // The dialog is closed only when saving succeeded; after a failure it stays open
                  // with the edits.
                  aliasDialog.disposeDialog();
               }
            });
            buttonPanel.add(okButton);
         }
      }
     
      // Create an apply button only if oktomodify is successful
      if(okToModify)
      {
         showButtonPanel = true;

         applyButton = new JButton(registry.getString("apply"));
         applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
         applyButton.addActionListener( new ActionListener()
         {
            public void actionPerformed(ActionEvent e) 
            {
               try
               {
                  // Apply saves without closing. Errors are only posted.
                  propPanel.setPropertiesValues();
               }
               catch (Exception ex)
               {
                  //display error message dialog
                  MessageBox.post(ex);
               }   
            }
         });
         buttonPanel.add(applyButton);         
      }
      
      // Cancel is added whenever there is a dialog, regardless of permission.
      if(aliasDialog != null)
      {
         //create cancel button
         showButtonPanel = true;
         
         cancelButton = new JButton(registry.getString("cancel"));
         cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
         cancelButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) 
            {
               aliasDialog.disposeDialog();
            }
         });
         buttonPanel.add(cancelButton);
      }
     
      
      // add top level component
      add("top.nobind.left.center", new JLabel(registry.getImageIcon("Alias.ICON")));
      add("top.bind", new Separator());
      // add bottom row - button panel
	  if(showButtonPanel)
	  {
	  	// The button row and its separator are added only when at least one button exists.
	  	add("bottom.bind.center.top", buttonPanel); 
      	add("bottom.bind", new Separator());
	  }
      // add property panel - unbound.bind.left.top
      add("unbound.bind.left.top", viewport);
      
      //set focus to the first button
      setFocus();
   }
   
   /**
    * Set focus to the first visible button
    */
   public void setFocus()
   {
      //set focus
      if(showButtonPanel)
      {
    	  // Focus goes to OK, then Apply, then Cancel, whichever is the first to exist and be
    	  // visible.
    	  if (okButton != null && okButton.isVisible())
    	  {
    		  okButton.requestFocus();
    	  }
    	  else if (applyButton != null && applyButton.isVisible())
    	  {
    		  applyButton.requestFocus();
    	  }
    	  else if (cancelButton != null && cancelButton.isVisible())
    	  {
    		  cancelButton.requestFocus();
    	  }    
      }
   }
}
