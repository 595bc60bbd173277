package com.velnerix.iman.pse.common;

import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * The PSEComboBox displays data in a popup list.
 * 
 */
public class PSEComboBox extends JPanel
{

   private JTextField textField;
   private javax.swing.DefaultListModel dataModel;
   private javax.swing.JList list;
   private LocalPopupBtn localPopupBtn;
   private PseudoPSEComboBoxListener pseudoPSEComboBoxListener;

   /**
    * Default constructor.
    */
   public PSEComboBox()
   {
      // The registry is looked up for this class, and the button icon is read from the key
      // PSEComboBox.ICON.
      Registry registry = Registry.getRegistry(this);
      ImageIcon image = registry.getImageIcon("PSEComboBox.ICON");

      // The field is created with one column because its width comes from the "unbound" layout
      // slot. Resizing it drives the popup width.
      textField = new JTextField(1);
      localPopupBtn = new LocalPopupBtn(image);
      list = new javax.swing.JList();
      dataModel = new javax.swing.DefaultListModel();

      list.setModel(dataModel);
      list.addMouseListener(new LocalMouseListener());
      list.setVisibleRowCount(5);
      list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

      setLayout(new HorizontalLayout(0, 0, 0, 0, 0));
      add("unbound", textField);
      add("right", localPopupBtn);
      localPopupBtn.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
      localPopupBtn.setSuggestedVerticalAlignment(SwingConstants.TOP);
      localPopupBtn.setTearoff(false);

      // This keeps the popup window as wide as the text field plus the button whenever the field
      // is resized.
      textField.addComponentListener(new ComponentAdapter()
      {

         @Override
         public void componentResized(ComponentEvent e)
         {
            adjustPreferedSize();
         }
      });

      setBorder(BorderFactory.createEtchedBorder());
   }

   /**
    * Set the number of rows of list items to be displayed.
    * 
    * @param listSize
    *        Number of rows of list items to be displayed
    */
   public void setVisibleRowCount(int listSize)
   {
      list.setVisibleRowCount(listSize);
   }

   /**
    * Set the number of columns for the TexField.
    * 
    * @param cols
    *        Number of columns
    */
   public void setColumns(int cols)
   {
      textField.setColumns(cols);
   }

   /**
    * Set the title of the popup button.
    * 
    * @param aTitle
    *        Title fot the popup button
    */
   public void setTitle(String aTitle)
   {
      localPopupBtn.setPopupTitle(aTitle);
   }

   /**
    * Set the button's text
    * 
    * @param btnText
    *        Text of the button
    */
   public void setBtnText(String btnText)
   {
      localPopupBtn.setText(btnText);
   }

   /**
    * Add an item in the list.
    * 
    * @param item
    *        Item to be added
    */
   public void addItem(String item)
   {
      dataModel.addElement(item);
   }

   /**
    * Remove an item from the list.
    * 
    * @param item
    *        Item to be removed.
    */
   public void removeItem(String item)
   {
      dataModel.removeElement(item);
   }

   /**
    * Get the location of selected item in the list.
    * 
    * @return Location in list of selected item
    */
   public int getSelectedIndex()
   {
      // The current text is matched against the list items, and the first equal item wins. Text
      // typed into the field that is not in the list gives -1.
      String selItem = getSelectedItem();

      for (int i = 0; i < dataModel.getSize(); i++)
      {
         if (dataModel.getElementAt(i).equals(selItem))
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Get the selected item.
    * 
    * @return Selected item
    */
   public String getSelectedItem()
   {
      return textField.getText();
   }

   /**
    * Set the selected item.
    * 
    * @param anObject Object to set as selected item
    */
   public void setSelectedItem(Object anObject)
   {
      textField.setText((String) anObject);
   }

   /**
    * Set the selected item at the location of the list.
    * 
    * @param index
    *        Location of list
    */
   public void setSelectedIndex(int index)
   {
      // The list selection is cleared before the range check. So even a rejected index leaves the
      // list with no selection.
      int olditem = dataModel.getSize();

      list.removeSelectionInterval(0, olditem);
      // -1 only clears the list selection and leaves the text unchanged. Below -1 or at or past
      // the item count throws.
      if (index == -1)
      {
         return;
      }
      else if ((index < -1) || (index >= olditem))
      {
         throw new IllegalArgumentException("setSelectedIndex: " + index
                 + " out of bounds");
      }
      setSelectedItem(dataModel.getElementAt(index));
      list.setSelectedIndex(index);
   }

   /**
    * Remove all the items from the list.
    */
   public void removeAllItems()
   {
      dataModel.removeAllElements();
   }

   /**
    * Set the state of the popup button to enable or disable.
    * 
    * @param aFlag
    *        Enable or disable flag
    */
   @Override
   public void setEnabled(boolean aFlag)
   {
      // Only the popup button is switched. The text field and the panel's own enabled state are
      // left as they are.
      localPopupBtn.setEnabled(aFlag);
   }

   /**
    * Set the state of the read only field to editable or not.
    * 
    * @param aFlag
    *        Editable or not flag
    */
   public void setEditable(boolean aFlag)
   {
      textField.setEditable(aFlag);
   }

   /**
    * Get the action command of the button.
    * 
    * @return Action command of the button
    */
   public String getActionCommand()
   {
      return localPopupBtn.getActionCommand();
   }

   /**
    * Set the action command for the button.
    * 
    * @param aActionCommand Action command for the button
    */
   public void setActionCommand(String aActionCommand)
   {
      localPopupBtn.setActionCommand(aActionCommand);
   }

   /**
    * Add an ActionListener.
    * 
    * @param listener
    *        ActionListener to be added
    */
   public void addActionListener(ActionListener listener)
   {
      // Listeners go on the text field. They fire on Enter there and when a list row is clicked,
      // through postActionEvent.
      textField.addActionListener(listener);
   }

   /**
    * Remove an ActionListener.
    * 
    * @param listener
    *        ActionListener to be removed
    */
   public void removeActionListener(ActionListener listener)
   {
      textField.removeActionListener(listener);
   }

   /**
    * Add a PseudoComboboxListener.
    * 
    * @param listener
    *        PseudoComboboxListener to be added
    */
   public void addPseudoPSEComboBoxListener(PseudoPSEComboBoxListener listener)
   {
      // Only one listener is kept, so a later call replaces the earlier one.
      pseudoPSEComboBoxListener = listener;
   }

   /**
    * Get the object that sent the event.
    * 
    * @return Object that sent the event
    */
   public JTextField getEventSource()
   {
      return textField;
   }

   /**
    * Method adjusts the prefered size of the popup window. Called whenever the textfield is
    * resized.
    */
   public void adjustPreferedSize()
   {
      // The 20 matches the popup button's preferred width. For example, a 150 px field gives a 172
      // px wide popup. The height is always 100.
      int textField_width = textField.getWidth();
      if (localPopupBtn != null)
      {
         JPopupMenu jpm = localPopupBtn.getPopupWindow();
         // The popup window may not exist yet. initPopupWindow calls this again once it does, so
         // the size is still applied.
         if (jpm != null)
         {
            jpm.setPreferredSize(new java.awt.Dimension(textField_width + 20 + 2, 100));
         }
      }
   }

   /**
    * Get the location of the selected list item.
    * 
    * @return Location of the selected list item
    */
   public int getSelectedListIndex()
   {
      return list.getSelectedIndex();
   }

   class LocalPopupBtn extends AbstractPopupButton
   {
      public LocalPopupBtn(ImageIcon anImage)
      {
         super(anImage);
         setPreferredSize(new java.awt.Dimension(20, 20));
      }

      @Override
      public void asPopupWindowComesUp()
      {
         // The listener is notified before the selection is synced. Items it adds or removes are
         // then already in the list when the text is matched.
         if (pseudoPSEComboBoxListener != null)
         {
            pseudoPSEComboBoxListener.pseudoActionPerformed(PSEComboBox.this.getActionCommand());
         }
         // This re-selects the row equal to the current text, or clears the selection when there
         // is none.
         setSelectedIndex(PSEComboBox.this.getSelectedIndex());
      }

      @Override
      public void initPopupWindow()
      {
         // The list is wrapped so rows beyond the visible row count scroll. The size is set now
         // because the window exists.
         JScrollPane sp = new JScrollPane(list);
         adjustPreferedSize();
         getPanel().add(sp);
      }
   }

   class LocalMouseListener extends javax.swing.event.MouseInputAdapter
   {

      @Override
      public void mouseClicked(MouseEvent me)
      {
         String item = (String) list.getSelectedValue();
         setSelectedItem(item);

         // The item is copied into the field before the action event. Listeners can therefore read
         // it with getSelectedItem.
         textField.postActionEvent();

         localPopupBtn.postDown();
      }
   }
}
