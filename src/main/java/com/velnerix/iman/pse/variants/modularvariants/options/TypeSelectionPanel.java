/*
 * Presents the option types in a header-and-combo panel. On every item change it tells the owning
 * dialog, which swaps its allowed-value and default input cards. The constructor registers the
 * listener, so each later selection, including ones made in code, triggers the switch.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class TypeSelectionPanel extends ComboAndHeaderPanel implements ItemListener {
    private OptionDefinitionDialog optionDialog;

    /**
     * Pairs the label shown in the combo through toString with the MVL keyword returned by getMvl.
     */
    static class OveType {
        private String i18n;
        private String mvl;

        OveType(String i18n, String mvl) {
            this.i18n = i18n;
            this.mvl = mvl;
        }
        
        public String toString() {
            return i18n;
        }
        
        String getMvl() {
            return mvl;
        }
    }
    
    TypeSelectionPanel(OptionDefinitionDialog optionDialog, String name, OveType stringType, 
                       OveType logicalType, 
                       OveType intType, OveType realType) {
        super(name, new Object[] {stringType, logicalType, intType, realType});

        this.optionDialog = optionDialog;
        JComboBox combo = (JComboBox) getInputComponent().getComponent();
        combo.addItemListener(this);
    }

    OveType getSelectedType() {
        return (OveType) getValue();
    }
    
    /**
     * A JComboBox reports both the deselected and the selected item for each change. The dialog is
     * called for each, and the selected item comes last, so the cards end on the new type.
     */
    public void itemStateChanged(ItemEvent e) {
        OveType item = (OveType) e.getItem();

        optionDialog.changeAllowedValuesInput(item);
        optionDialog.changeDefaultInput(item);
    }
}
