/*
 * Custom print panel that only shows a registry message; its OK, Apply and Cancel hooks do
 * nothing, so each dialog button simply closes the dialog.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import javax.swing.JLabel;

public class PrintUGDatasetPanel extends AbstractCustomPrintPanel {

    protected IMANComponent component;

    public PrintUGDatasetPanel(IMANComponent component) {

        super(component);
        Registry r = Registry.getRegistry(this);
        add(new JLabel(r.getString("printUGNotDone")));
        this.component = component;

    }


    public void okPressed() {

    }


    public void applyPressed() {

    }


    public void cancelPress() {

    }

}
