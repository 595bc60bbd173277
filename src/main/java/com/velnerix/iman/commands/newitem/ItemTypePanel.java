/*
 * Lets the user pick the type of the item being created, as one step of the new-item wizard.
 * initPanel lays out an info label, a single-selection list of type names with icons and, when
 * enabled, a configuration-item checkbox, and then fills the list through loadItemTypes. The list
 * holds displayable Item types except EngChange; when the dialog has a viDialog it adds MEProcess,
 * MEOP and MEWorkarea types and the type of the BOM line's item. The selection drives
 * isPerformable, which also needs the wizard's panelLoaded flag, and saveItemType stores it in the
 * TypePanel cookie.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

////////////////////////////////////////////////////////////////////
/**
*
*  Title: ItemTypePanel.java
*  Description:  The panel for choosing the item type.
*/
////////////////////////////////////////////////////////////////////

public class ItemTypePanel extends AbstractControlWizardStepPanel
{  public JLabel infoLabel;

   public JPanel listPanel;
   public JList typeListBox;
   public DefaultListModel typeListModel;
   public JScrollPane typeListScrollPane;
   public Frame parentFrame;
   public IMANSession session;
   public JCheckBox configurationItem;
   /**
    * Fixed by the constructor; decides whether initPanel creates configurationItem, which
    * otherwise stays null.
    */
   public boolean configItemSelectionEnabled;


   ////////////////////////////////////////////////////////////////////
   /**
   *
   *  Panels constructor.
   *
   *  @param  f      The parent frame.
   *  @param  session  IMANSession object (connection to server).
   */
   ////////////////////////////////////////////////////////////////////

   public ItemTypePanel( Frame f, IMANSession session, NewItemPanel dialog )
   {  super(dialog);

      parentFrame = f;
      this.session = session;
      configItemSelectionEnabled = false;
      // initPanel reads configItemSelectionEnabled, so the flag has to be set before this call.
      initPanel();
   }

   public ItemTypePanel(Frame f, IMANSession session, NewItemPanel dialog, boolean enableConfigItemSelection)
   {  super(dialog);

      parentFrame = f;
      this.session = session;
      configItemSelectionEnabled = enableConfigItemSelection;
      initPanel();
   }


    public void initPanel()
    {  setLayout( new VerticalLayout(5,2,2,2,2) );

       Registry registry    = Registry.getRegistry(this);
       infoLabel = new JLabel( registry.getString("itemTypeInfo.LABEL"),
                               registry.getImageIcon("info.ICON"),
                               SwingConstants.LEFT );

       infoLabel.setForeground(Color.blue);


       typeListModel       = new DefaultListModel();
       typeListBox         = new JList(typeListModel);

       // List values are type-name strings; each gets the icon looked up under "Item", ME types
       // included, and is drawn enabled.
       DefaultListCellRenderer typeListRenderer = new DefaultListCellRenderer() {
                  public Component getListCellRendererComponent(JList list, Object value,
                     int index, boolean isSelected, boolean cellHasFocus) {
                           super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
                           String type_name = (String)value;
                           setIcon(IMANTypeRenderer.getTypeIcon(type_name, "Item"));
                           setEnabled(true);
                           return this;
                      }};

                    typeListBox.setCellRenderer(typeListRenderer);

       // Single selection lets getSelectedType return the one chosen name.
       typeListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

       typeListScrollPane  = new JScrollPane(typeListBox);
       typeListScrollPane.setPreferredSize(new Dimension(380,50));
       listPanel = new JPanel( new HorizontalLayout(2,50,10,10,10) );
       listPanel.add("unbound.bind.left.top", typeListScrollPane);

       add("top.nobind.left.top", infoLabel );
       add("top.bind", new Separator() );
       add("unbound.bind.left.top", listPanel );

       if (configItemSelectionEnabled == true)
       {
          configurationItem = new JCheckBox(registry.getString("configurationItem.LABEL"));
          configurationItem.setToolTipText(registry.getString("configurationItem.TOOLTIP"));
          add("bottom.bind",configurationItem);

          // Express users get the checkbox added but hidden.
          if(ExpressPreferenceCheck.getInstance().isExpressUser())
              configurationItem.setVisible(false);

       } else {
          configurationItem = null;
       }
       // Types are loaded while the panel is built, so the list is filled before it is shown.
       loadItemTypes();

    }

   ////////////////////////////////////////////////////////////////////
   /**
   *  Load the displayable item types into the typeListBox.
   */
   ////////////////////////////////////////////////////////////////////

   public void loadItemTypes()
   {  String[] types = null;
      // A failed lookup is reported and leaves types null, so the loop below adds nothing.
      try
      {  types = IMANUtilities.getDisplayableTypeNames(session, "Item");
      }
      catch ( IMANException e )
      {  MessageBox.post( Utilities.getParentFrame(this), e);
      }

//Display just Item type in New Item Wizard Except EngChange
       for ( int i = 0; types != null && i < types.length; i++ )
       {
          // Every displayable Item type is listed except EngChange.
          if (!types[i].equals("EngChange")) {
             typeListModel.addElement(types[i]);
          }
       }

      // The manufacturing types are only offered when the dialog has a viDialog; each lookup
      // reports its own failure and the others still run.
      if((((NewItemPanel)controlWizardPanel).dialog).viDialog != null)
      {
        types = null;
        try
        {  types = IMANUtilities.getDisplayableTypeNames(session, "MEProcess");
        }
        catch ( IMANException e )
        {  MessageBox.post( Utilities.getParentFrame(this), e);
        }

   //with a viDialog, also list MEProcess, MEOP and MEWorkarea types
       for ( int i = 0; types != null && i < types.length; i++ )
       {
          // These lists are added without a duplicate check.
          typeListModel.addElement(types[i]);
       }
        
        types = null;
        try
        {  types = IMANUtilities.getDisplayableTypeNames(session, "MEOP");
        }
        catch ( IMANException e )
        {  MessageBox.post( Utilities.getParentFrame(this), e);
        }

       for ( int i = 0; types != null && i < types.length; i++ )
       {
          typeListModel.addElement(types[i]);
       }
        types = null;
        try
        {  types = IMANUtilities.getDisplayableTypeNames(session, "MEWorkarea");
        }
        catch ( IMANException e )
        {  MessageBox.post( Utilities.getParentFrame(this), e);
        }

       for ( int i = 0; types != null && i < types.length; i++ )
       {
          typeListModel.addElement(types[i]);
       }

       // The BOM line's item type is added only if it is not listed yet, so it appears even when
       // it is not among the displayable types.
       try
       {
         String primaryObjectType = (((NewItemPanel)controlWizardPanel).dialog).viDialog.getBOMLine().getItem().getType();
         if(!typeListModel.contains(primaryObjectType))
            typeListModel.addElement(primaryObjectType);
       }
       catch ( IMANException e )
       {  MessageBox.post( Utilities.getParentFrame(this), e);
       }

      }
      // With no types at all, the warning names the classes that were searched as one argument,
      // "Item, MEProcess, MEOP, MEWorkarea".
      if(typeListModel.getSize()==0)
      {
         StringBuffer classesNames = new StringBuffer();
         classesNames.append("Item");
         classesNames.append(", ");
         classesNames.append("MEProcess");
         classesNames.append(", ");
         classesNames.append("MEOP");
         classesNames.append(", ");
         classesNames.append("MEWorkarea");
         Object[] list = {classesNames.toString()};

       Registry registry = Registry.getRegistry("com.velnerix.iman.common.common");
       String message = MessageFormat.format(registry.getString("noDisplayableResourceTypes"), list);

         MessageBox.post(Utilities.getParentFrame(this), message, 
              registry.getString("warning.TITLE"), MessageBox.WARNING);

      }

       // The list is revalidated and repainted after its model has changed.
       typeListBox.revalidate();
       typeListBox.repaint();

   }



   ////////////////////////////////////////////////////////////////////
   /**
   *  Get the selected item type.
   *  @return  the selected type, or null if none is selected
   */
   ////////////////////////////////////////////////////////////////////

   public String getSelectedType()
   {
	  // Gives null when nothing is selected.
	  String selectedType=(String)typeListBox.getSelectedValue();
	  if(selectedType!=null)
	  	return selectedType;
	  else
	  	return null;
   }



   ////////////////////////////////////////////////////////////////////
   /**
   *  Set's the selected item type.  Note - call before showing the
   *  GUI.
   *  @param   selectedType  What the selected type is
   */
   ////////////////////////////////////////////////////////////////////

   public void setSelectedItemType( String selectedType )
   {  typeListBox.setSelectedValue(selectedType, true);
   }



   ////////////////////////////////////////////////////////////////////
   /**
   *  Save the last selection for later use (i.e. save cookie file)
   */
   ////////////////////////////////////////////////////////////////////

   public void saveItemType()
   {  try
      {  Cookie cookie = Cookie.getCookie("TypePanel",true);
         // Only a selected type is written, under LATEST_TYPE.Item; the cookie is closed even when
         // there is no selection, and any exception is ignored so saving never stops the wizard.
         String value  = getSelectedType();
         if ( value != null)
            cookie.setString("LATEST_TYPE.Item", value);
         cookie.close();

      }
      catch ( Exception e) {}
   }




   ////////////////////////////////////////////////////////////////////
   /**
   *  Called after the GUI is displayed.  Forward processing of the event.
   */
   ////////////////////////////////////////////////////////////////////

   public void addNotify()
   {  super.addNotify();
      // Buttons are set once the panel is added to a displayed hierarchy.
      setButtons();

   }

    public void setButtons()
    {  
    	// Back and Home are enabled only when the dialog has a viDialog.
    	boolean isVI = false;
    	if((((NewItemPanel)controlWizardPanel).dialog).viDialog!=null)
         isVI = true;
    	  controlWizardPanel.getBackButton().setEnabled(isVI);
          controlWizardPanel.getHomeButton().setEnabled(isVI);
    }


   ////////////////////////////////////////////////////////////////////
   /**
   *  Is this wizard panel step performable?
   *  @return boolean - true if the step could be performed
   */
   ////////////////////////////////////////////////////////////////////

   public boolean isPerformable()
   {  
       // The step passes only when a type is selected and the wizard reports panelLoaded; a
       // selected type with panelLoaded false still gives false.
       boolean panelLoaded = ((NewItemPanel)controlWizardPanel).panelLoaded;
       if  ( getSelectedType() != null && panelLoaded)
       {  if(controlWizardPanel.step == ((NewItemPanel)controlWizardPanel).getItemTypeStep())
		     controlWizardPanel.getNextButton().setEnabled(true);
	 
          return true;
       }
       // Next is switched off only while this panel is the current step.
       if(controlWizardPanel.step == ((NewItemPanel)controlWizardPanel).getItemTypeStep())
	    controlWizardPanel.getNextButton().setEnabled(false);
       return false;

   }



   ////////////////////////////////////////////////////////////////////
   /**
   *  Is this wizard panel step required?
   *  @return boolean - true if the step is required
   */
   ////////////////////////////////////////////////////////////////////

   public boolean isRequired()          { return true; }
   /**
    * The step has no display toggle; isRequired above always makes it required.
    */
   public void setPanelDisplay( boolean isDisplayable )     { ; }
   public String getControlName()       { return Registry.getRegistry(this).getString("itemTypeStep.NAME");   }
   public String getToolTip()           { return Registry.getRegistry(this).getString("itemTypeStep.TOOLTIP");}

}
