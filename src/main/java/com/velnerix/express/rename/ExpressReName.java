/*
 * Checks that exactly one component is selected, asks the user for a name, then renames and
 * refreshes it; each failed step ends the action with a message box or a silent return.
 */
package com.velnerix.express.rename;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * The Express Tools > Rename item: gives the selected item the name typed, through the Express
 * service's item rename, and refreshes it.
 */
public class ExpressReName extends AbstractAIFAction
{
    public ExpressReName(AbstractAIFUIApplication application, Frame parent, String key)
    {
        super(application, parent, key);
    }

    public ExpressReName(AbstractAIFUIApplication application, String key)
    {
        super(application, key);
    }

    public void run()
    {
        Registry r = Registry.getRegistry(this);
        InterfaceAIFComponent[] selected = application.getTargetComponents();
        // A null selection or any count other than one only warns and stops.
        if (selected == null || selected.length != 1) {
            MessageBox.post(parent, r.getString("selectOne.MSG"), r.getString("selectOne.TITLE"), MessageBox.WARNING);
            return;
        }
        // The prompt starts with the component's current string form, and cancelling it returns
        // null.
        String name = JOptionPane.showInputDialog(parent, r.getString("newName.MSG"), selected[0].toString());
        // Cancel or a blank name stops quietly; otherwise the trimmed name is used.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        // The casts are inside the try, so a wrong session or component type is reported like a
        // failed rename.
        try {
            ((IMANSession) application.getSession()).getEXPRService().itemRename((IMANComponent) selected[0], name.trim());
            ((IMANComponent) selected[0]).refresh();
        } catch (Exception e) {
            // A failed rename also skips the refresh.
            MessageBox.post(parent, e);
        }
    }
}
