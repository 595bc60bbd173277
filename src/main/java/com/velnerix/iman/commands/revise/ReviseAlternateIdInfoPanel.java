/*
 * Panel for revising an item revision's alternate identifiers, built on the new-item alternate id
 * panel. initPanel replaces the id text field with an editable combo box. loadIds fills it with a
 * blank entry plus the revision's existing alternate ids, and each selection change runs
 * updatePanel. The class of the selected item decides the mode throughout: isReviseId,
 * getIdToRevise, getAlternateId and getAssignedIds revise an existing id when a component is
 * selected and create a new one for plain text. Context and type lists come from the deep-copy
 * methods of the IdContextRule type.
 */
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

public class ReviseAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel {
   
   /**
    * Set in the constructor and set again from controlWizardPanel in loadIds; the first paste
    * target of its dialog is the revision whose ids are listed.
    */
   public RevisePanel revisePanel;
   /**
    * Holds a blank string, typed strings and existing identifier components; the class of the
    * selected item drives the panel's mode.
    */
   public iComboBox idComboBox;

   public ReviseAlternateIdInfoPanel(Frame parentframe, IMANSession imansession, RevisePanel revisepanel)
   {
      super(parentframe, imansession, revisepanel);
      revisePanel = revisepanel;
   }

   public void initPanel()
   {
      super.initPanel();
      
      idComboBox = new iComboBox(true);
      
      idComboBox.setEditable(true);
      idComboBox.setMultipleSelect(false);
      String encoded = IMANSession.getServerEncodingName(session);
      FilterDocument filterdocument = null;
      // The id text is held in a FilterDocument built with 128 and the server encoding name from
      // the session.
      filterdocument = new FilterDocument(128, encoded);
      idComboBox.getTextField().setDocument(filterdocument);

      
      // The inherited text row is cleared and rebuilt in this order: id combo, id/revision
      // separator, revision field, revision/name separator, name panel, assign button.
      textPanel.removeAll();
      
      textPanel.add("left.nobind", idComboBox);
      textPanel.add("left",new JLabel(idRevSeparator));
      textPanel.add("left.nobind", revTextField);
      textPanel.add("left",new JLabel(revNameSeparator));
      textPanel.add("left.nobind", namePanel);
      textPanel.add("left.nobind", assignButton);
      
      // The text row, the item info panel and this panel are laid out again so the swapped field
      // shows at once.
      textPanel.doLayout();
      textPanel.revalidate();
      textPanel.repaint();

      
      itemInfoPanel.doLayout();
      itemInfoPanel.revalidate();
      itemInfoPanel.repaint();
      doLayout();
      repaint();
      
      // Ids are loaded before the listener is attached, so filling the combo never runs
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
      setPanelForType(getType(), !isReviseId());
   }

   public void loadIds()
   {
      // The leading blank entry is not a component, so selecting it puts the panel back into
      // new-id mode.
      idComboBox.addItem("");
      revisePanel = (RevisePanel)controlWizardPanel;
      // The revision whose ids are offered is the first paste target of the revise dialog.
      IMANComponentItemRevision item = (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];  
      try
      {
         // A null result leaves only the blank entry; a lookup failure is shown in a message box,
         // and the combo keeps whatever was already added.
         IMANComponent components[] = item.getRelatedComponents("altid_list");  
         if(components != null)
         {
            for(int i = 0; i < components.length; i++)
               idComboBox.addItem(components[i]);
         }
      }
      catch(IMANException exception)
      {
         if(Debug.isOn("NewItem"))
         {
            exception.printStackTrace();
         }
         MessageBox.post(parentFrame, exception);
      }
   }
   
   public void updatePanel()
   {
      // disable stays true for typed or blank text, which enables the context and type combos;
      // selecting an existing id sets it false and locks both combos.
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
      // Any exception, such as a missing suppl_context, stops the matching and leaves the
      // remaining combos as they were.
      try
      {
          // For an existing id, the context combo takes its idcontext, and the type combo takes
          // the first entry whose text equals the object_type of its suppl_context; e.g. a match
          // on the third entry selects index 2.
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
   
   public void getAssignedIds()
   {
      try
      {
         // New id: the identifier type named by getType generates an id and revision pair for the
         // current context. as[0] goes to the id combo and as[1] to the revision field, each only
         // when that field isn't disabled.
         if(!isReviseId())
         {
            String s = getType();
            IMANComponentIdentifierType imancomponentidentifiertype = (IMANComponentIdentifierType)session.getTypeService().getTypeComponent(s);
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
            // Existing id: only a new revision id is requested from the selected identifier, and
            // the id itself is kept.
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
         if(Debug.isOn("NewItem"))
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
   
   public IMANComponentIdContext[] getContextList(IMANComponentType imancomponenttype)
   {
      IMANComponentIdContext aimancomponentidcontext[] = null;
      try
      {
          // Contexts come from the deep-copy list of the IdContextRule type component for the
          // given item type; on failure a message is posted and null is returned.
          IMANComponentIdContextRuleType rule = (IMANComponentIdContextRuleType)session.getTypeComponent("IdContextRule");
          aimancomponentidcontext = rule.getDeepCopyAlternateContexts(imancomponenttype);  
          return aimancomponentidcontext;
      }
      catch(IMANException exception)
      {
          MessageBox.post(parentFrame, exception);
          if(Debug.isOn("NewItem"))
              exception.printStackTrace();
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
    	   // Types are filtered by both item type and context through the same rule type; null is
    	   // returned on failure after the error is shown.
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
   
   public boolean isDeepCopyOperation()
   {
       return true;
   }
   
   public String getAlternateId()
   {
      Object selectedId = idComboBox.getSelectedItem();
      
      // An existing identifier yields the idfr_id of its suppl_context; if that reference is null
      // or the lookup throws, the component's own text is returned instead.
      if (selectedId instanceof IMANComponent)
      {                                                              
          IMANComponent supplContext = null;
          try
          {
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
              if(Debug.isOn("NewItem"))
              {
                  ex.printStackTrace();
              }
              MessageBox.post(parentFrame, ex);
          }
      }
      // Typed text is returned as entered, the blank entry as "", and an empty selection also as
      // "".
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
      // Null whenever plain text is selected; otherwise the selected component is cast to
      // IMANComponentIdentifier.
      if (!isReviseId())
         return null;
      Object selectedId = idComboBox.getSelectedItem();
      if (selectedId instanceof IMANComponent)
      {
         return (IMANComponentIdentifier)selectedId;
      }
      else
      {
         return (IMANComponentIdentifier)null;
      }
   }
}
