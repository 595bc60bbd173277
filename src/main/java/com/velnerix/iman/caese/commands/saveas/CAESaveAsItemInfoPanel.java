/*
 * Adapts the inherited save-as item info panel for the CAE dialog. Assign starts disabled, the
 * unit-of-measure label and list are hidden, and a key listener on the revision field switches
 * Assign on or off as the user types.
 */
package com.velnerix.iman.caese.commands.saveas;

import com.velnerix.iman.commands.saveas.SaveAsItemInfoPanel;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CAESaveAsItemInfoPanel extends SaveAsItemInfoPanel
{
    public CAESaveAsItemInfoPanel(Frame parentFrame, IMANSession session, CAESaveAsItemRevPanel saveAsPanel)
    {
        super(parentFrame, session, saveAsPanel);
        this.saveAsPanel = saveAsPanel;
        assignButton.setEnabled(false);
        uomLabel.setVisible(false);
        uomLovComboBox.setVisible(false);
        // Assign is only offered while the revision field is empty
        revTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyevent)
            {
                if(CAESaveAsItemInfoPanel.this.getItemRev().trim().length() == 0)
                    assignButton.setEnabled(true);
                else
                    assignButton.setEnabled(false);
            }
        });
        // Runs the inherited item-type handling once, after the CAE changes above are in place.
        itemTypeSelected();
    }
}
