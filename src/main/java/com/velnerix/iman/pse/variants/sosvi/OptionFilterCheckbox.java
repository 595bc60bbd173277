/*
 * Check box that, when clicked, writes its selected state into an OptionContainer's
 * show-only-public flag and tells the table model its data changed, so the table can switch
 * between public and all options.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

/**
 * The check box which decides whether only the public options will be shown.
 */
class OptionFilterCheckbox extends JCheckBox {
   private OptionContainer         optionContainer;
   private AbstractTableModel      optionTableModel;

   OptionFilterCheckbox(OptionContainer optionContainer, AbstractTableModel optionTableModel) {
      this.optionContainer = optionContainer;
      this.optionTableModel = optionTableModel;

      setText(Registry.getRegistry(this).getString("optionFilterCheckbox.label"));
      addActionListener(new ShowOnlyPublicActionListener(this));
      if (optionContainer == null) {
         setEnabled(false);
      }
      else {
         // Starts in step with the container's flag and is usable only when there is something
         // private to hide.
         setSelected(optionContainer.showOnlyPublic());
         setEnabled(optionContainer.hasPrivateOptions());
      }
   }

   /**
    * Swaps the target container and model but leaves the selection as it is; a null container
    * disables the box.
    */
   void reset(OptionContainer optionContainer, AbstractTableModel optionTableModel) {
      this.optionContainer = optionContainer;
      this.optionTableModel = optionTableModel;

      if (optionContainer == null) {
         setEnabled(false);
      }
      else {
         setEnabled(optionContainer.hasPrivateOptions());
      }
   }

   private class ShowOnlyPublicActionListener implements ActionListener {
      private JCheckBox checkbox;

      ShowOnlyPublicActionListener(JCheckBox checkbox) {
         this.checkbox = checkbox;
      }

      /**
       * Reads the outer fields at click time, so after reset a click acts on the new container and
       * model.
       */
      public void actionPerformed(ActionEvent e) {
         optionContainer.setShowOnlyPublic(checkbox.isSelected());
         optionTableModel.fireTableDataChanged();
      }
   }
}
