package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The panel that contains the GUI's dealing with entering the alternate id info like
 * the context and the type.
 */
public class ReviseArchitectureAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel 
{
	/**
	 * Debug key for the stack traces in loadIds, getAssignedIds and getAlternateId. The context
	 * and type list lookups check "NewItem" instead.
	 */
	static private final String LOGGER_NAME = "NewArchitecture";
	
	public ReviseArchitecturePanel revisePanel;
    public iComboBox idComboBox;

   /**
    * Constructor    
    */
   public ReviseArchitectureAlternateIdInfoPanel(
      Frame           parentframe, 
      IMANSession     imansession, 
      ReviseArchitecturePanel        revisepanel)
   {
      super(parentframe, imansession, revisepanel);
      revisePanel = revisepanel;
   }

   /**
    * Setup the Layout and the event listeners
    */
   public void initPanel()
   {
      super.initPanel();
      
      // The combo box replaces the parent's id field. getIdField returns it, so callers reading
      // the id work with the combo box.
      idComboBox = new iComboBox(true);
      
      idComboBox.setEditable(true);
      idComboBox.setMultipleSelect(false);
      String encoded = IMANSession.getServerEncodingName(session);
      FilterDocument filterdocument = null;
      // The text field uses a FilterDocument built with the server encoding name rather than the
      // default document.
      filterdocument = new FilterDocument(128, encoded);
      idComboBox.getTextField().setDocument(filterdocument);

      
      // Everything the parent laid out in textPanel is removed. The row is rebuilt with the combo
      // box first, then the parent's separators, revision field, name panel and assign button.
      textPanel.removeAll();
      
      textPanel.add("left.nobind", idComboBox);
      textPanel.add("left",new JLabel(idRevSeparator));
      textPanel.add("left.nobind", revTextField);
      textPanel.add("left",new JLabel(revNameSeparator));
      textPanel.add("left.nobind", namePanel);
      textPanel.add("left.nobind", assignButton);
      
      textPanel.doLayout();
      textPanel.revalidate();
      textPanel.repaint();

      
      itemInfoPanel.doLayout();
      itemInfoPanel.revalidate();
      itemInfoPanel.repaint();
      doLayout();
      repaint();
      
      // Loading happens before the listener is registered, so adding entries does not trigger
      // updatePanel.
      loadIds();
            
      idComboBox.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  updatePanel();
              }
          }
      );
   }

   /**
    * Sets up the panel for the selected identifier type; the type fields are
    * only editable when no existing id is being revised.
    */
   public void identifierTypeSelected()
   {
      // Passing !isReviseId() keeps the type fields editable only for a brand new id.
      setPanelForType(getType(), !isReviseId());
   }

   /**
    * This method gathers all IDs associated to the target Item Revision and lists
    * them as possible IDs to revise
    */
   public void loadIds()
   {
      // A string entry, empty or typed, means a new id. Only component entries from altid_list are
      // revised.
      idComboBox.addItem("");
      revisePanel = (ReviseArchitecturePanel)controlWizardPanel;
      // Assumes the first paste target is an item revision. Other paste targets are not listed.
      IMANComponentItemRevision item = (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];  
      try
      {
         IMANComponent components[] = item.getRelatedComponents("altid_list");  
         if(components != null)
         {
            for(int i = 0; i < components.length; i++)
               idComboBox.addItem(components[i]);
         }
      }
      catch(IMANException exception)
      {
         if(Debug.isOn(LOGGER_NAME))
         {
            exception.printStackTrace();
         }
         MessageBox.post(parentFrame, exception);
      }
   }
   
   /**
    * Control the enablement of the Context and Type based on the selection of the ID
    * or the selection of an existing ID to Revise
    */
   public void updatePanel()
   {
      // "disable" actually holds the enabled state. It is true for a new id and false once an
      // existing id is chosen.
      boolean disable = true;
      Object selectedId = idComboBox.getSelectedItem();
      if (selectedId instanceof IMANComponent)
      {
          disable = false;
      }
      contextComboBox.setEnabled(disable);
      typeComboBox.setEnabled(disable);
      
      IMANComponentIdentifier idToRevise = getIdToRevise();
      if (idToRevise == null)
      {
          return;
      }
      try
      {
          // Exceptions in this block are swallowed. A missing supplemental context or a type not
          // in the list leaves the earlier selections in place.
          IMANComponent contextComponent = 
              idToRevise.getReferenceProperty("idcontext");
          contextComboBox.setSelectedItem(contextComponent);
          String typeName = idToRevise.getReferenceProperty(
              "suppl_context").getProperty("object_type");
          int count = typeComboBox.getItemCount();
          for (int i = 0; i < count; i++)
          {
              if (typeName.equals(typeComboBox.getItemAt(i).toString()))
              {
                  typeComboBox.setSelectedIndex(i);
                  break;
              }
          }
      }
      catch (Exception cx)
      {
      }
  }
   
   /**
    * Default implementation for getting an assigned id, this method is 
    * overridden if an assignment procedure exists
    */
   public void getAssignedIds()
   {
      try
      {
         if(!isReviseId())
         {
            String s = getType();
            IMANComponentIdentifierType imancomponentidentifiertype = (IMANComponentIdentifierType)session.getTypeService().getTypeComponent(s);
            // The returned array holds the new id at index 0 and the new revision id at index 1. A
            // disabled field keeps its current value.
            String as[] = imancomponentidentifiertype.getNewAltIds(getContext());
            if (!isIdDisabled())
            {
                idComboBox.setSelectedItem(as[0]);
            }
            if (!isRevDisabled())
            {
               revTextField.setText(as[1]);
            }
         }
         else
         {
            // When revising, only a new revision id is proposed. The selected id is left
            // unchanged.
            IMANComponentIdentifier imancomponentidentifier = getIdToRevise();
            if(imancomponentidentifier != null)
            {
               String s = imancomponentidentifier.getNewAltRevId();
               if (!isRevDisabled()) 
               {
                  revTextField.setText(s);
               }
            }
         }
      }
      catch(IMANException exception)
      {
         if(Debug.isOn(LOGGER_NAME))
         {
            exception.printStackTrace();
         }
         MessageBox.post(parentFrame, exception);
      }
   }

   // This method is used to check whether the combo box contains the reference component 
   // if the method returns true then we know that an id has been selected from the combo box of existing ids
   public boolean isReviseId()
   {
      Object selectedId = idComboBox.getSelectedItem();
      return selectedId instanceof IMANComponent;
   }
   
   public JComponent getIdField()
   {
      return idComboBox;
   }
   
   /**
    * This method returns the ID typed or selected by the User.
    * @return the Id represented as a String
    */
   public String getAlternateId()
   {
      Object selectedId = idComboBox.getSelectedItem();
      
      if (selectedId instanceof IMANComponent)
      {                                                              
          IMANComponent supplContext = null;
          try
          {
              // An existing identifier displays its supplemental context's idfr_id. Otherwise, or
              // if the lookup fails, the entry's toString is returned, and "" when nothing is
              // selected.
              supplContext = ((IMANComponent)selectedId).getReferenceProperty("suppl_context");
              if(supplContext != null)
              {
                  return supplContext.getProperty("idfr_id");
              }
              else
              {
                  // No supplemental context
              }
          }
          catch (IMANException ex)
          {
              if(Debug.isOn(LOGGER_NAME))
              {
                  ex.printStackTrace();
              }
              MessageBox.post(parentFrame, ex);
          }
      }
      if (selectedId != null)
      {
         return selectedId.toString();
      }
      else
      {
          return "";
      }
   }
   
   public IMANComponentIdentifier getIdToRevise()
   {
      if (!isReviseId())
         return null;
      Object selectedId = idComboBox.getSelectedItem();
      if (selectedId instanceof IMANComponent)
      {
         // Entries that are components came from altid_list, which this cast treats as
         // identifiers.
         return (IMANComponentIdentifier)selectedId;
      }
      else
      {
         return (IMANComponentIdentifier)null;
      }
   }
   
   /**
   * Returns the alternate identifier IdContext list.
   * 
   * @param imancomponenttype The Item Type component
   * 
   * @return The alternate identifier IdContext list; may be null.
   */
  public IMANComponentIdContext[] getContextList(IMANComponentType imancomponenttype)
  {
           
       IMANComponentIdContext aimancomponentidcontext[] = null;
       try
       {
           // On failure the error is posted and null is returned, so callers must handle a null
           // list.
           IMANComponentIdContextRuleType rule = (IMANComponentIdContextRuleType)session.getTypeComponent("IdContextRule");
           aimancomponentidcontext = rule.getDeepCopyAlternateContexts(imancomponenttype);  
           return aimancomponentidcontext;
       }
       catch(IMANException exception)
       {
           MessageBox.post(parentFrame, exception);
           if(Debug.isOn("NewItem"))
           {
               exception.printStackTrace();
           }
       }
       return aimancomponentidcontext;
   }
   /**
    * Returns the alternate identifier Type list.
    * 
    * @param cmpType the Item Type component, the type list returned will filter 
    * the available types using this type and the associated context
    * @param idContext the IdContext component, the type list returned will filter 
    * the available types using this context and the associated type
    * @return The alternate identifier Type list; may be null.
    */
   public IMANComponentIdentifierType[] getTypeList(
       IMANComponentType cmpType,
       IMANComponentIdContext idContext)
   {

      IMANComponentIdentifierType aimancomponentidentifiertype[] = null;
       try
       {
    	   // Uses the deep copy alternate types for this item type and context. Returns null after
    	   // posting the error if the lookup fails.
    	   aimancomponentidentifiertype = ((IMANComponentIdContextRuleType)session.getTypeService().getTypeComponent("IdContextRule")).getDeepCopyAlternateTypes(cmpType, idContext);
           return aimancomponentidentifiertype;
       }
       catch(IMANException exception)
       {
           MessageBox.post(parentFrame, exception);
           if(Debug.isOn("NewItem"))
           {
               exception.printStackTrace();
           }
       }
       return aimancomponentidentifiertype;
   } 
   
}
