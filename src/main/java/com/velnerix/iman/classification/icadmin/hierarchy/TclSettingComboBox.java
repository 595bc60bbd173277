/*
 * Combo box with three localized choices in fixed order: unset at index 0, enabled at 1, disabled
 * at 2; a missing key shows its "!!!"-prefixed name.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.util.Registry;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

class TclSettingComboBox extends JComboBox
{
    public TclSettingComboBox()
    {
        super(new DefaultComboBoxModel());
        Registry reg = Registry.getRegistry(this);
        addItem(reg.getString("TCLSETTING.UNSET", "!!!TCLSETTING.UNSET"));
        addItem(reg.getString("TCLSETTING.ENABLED", "!!!TCLSETTING.ENABLED"));
        addItem(reg.getString("TCLSETTING.DISABLED", "!!!TCLSETTING.DISABLED"));
    }

}
