/*
 * Button row for VariantConditionDialog. OK, Apply and Cancel each report to that dialog as their
 * ActionListener, tagged with the action command "ok", "apply" or "cancel" so the dialog can tell
 * them apart. The labels come from the registry.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import javax.swing.JButton;
import javax.swing.JPanel;

class CntrlBtn extends JPanel {

    private JButton okBtn, applyBtn, cancelBtn, modBtn, delBtn,
            refreshBtn;
    private Registry reg = Registry.getRegistry( this);

    /**
     * The dialog passed in must already be able to receive events, because it is registered on
     * each button.
     */
    public CntrlBtn( VariantConditionDialog dialog) {
        super();

        setLayout( new ButtonLayout());

        // create ok btn & listeners
        okBtn = new JButton( reg.getString( "ok"));
        okBtn.setActionCommand( "ok");
        okBtn.addActionListener( dialog);
        add( okBtn);

        // create apply btn & listeners
        applyBtn = new JButton( reg.getString( "apply"));
        applyBtn.setActionCommand( "apply");
        applyBtn.addActionListener( dialog);
        add( applyBtn);


        // create cancel btn & listeners
        cancelBtn = new JButton( reg.getString( "cancel"));
        cancelBtn.setActionCommand( "cancel");
        cancelBtn.addActionListener( dialog);
        add( cancelBtn);
    }

}
