/*
 * Builds the CAE save-as window. It reads the item behind the first paste target for its type and
 * icon, sets the title, then stacks a header label, a separator and the panel made from the
 * registry entry "saveAsDialogPanel". The header names the source and its item type.
 */
package com.velnerix.iman.cae.commands.saveas;

import com.velnerix.iman.commands.saveas.SaveAsItemRevDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SaveAsCAEItemRevDialog extends SaveAsItemRevDialog {

    public SaveAsCAEItemRevDialog(SaveAsCAEItemRevCommand command) {
        // Passes Boolean.FALSE for persistent display, although initUI later turns persistent
        // display on.
        super(command, Boolean.FALSE);
    }

    public SaveAsCAEItemRevDialog(SaveAsCAEItemRevCommand command, Boolean persistentDisplay) {
        super(command, persistentDisplay);
    }

    @Override
    public void initUI() {
        IMANComponent oldItemComp = null;
        ImageIcon typeImage = null;
        try {
            oldItemComp = ((IMANComponentItemRevision) pasteTargets[0]).getItem();

            selectedItemType = oldItemComp.getProperty("object_type");
            typeImage = IMANTypeRenderer.getIcon(oldItemComp);
        } catch (IMANException ex) {
            if (Debug.isOn("SaveAsCAEItem")) {
                ex.printStackTrace();
            }
            MessageBox.post(parentFrame, ex);
            return;
            
        }

        setPersistentDisplay(true);
        Registry reg = Registry.getRegistry(this);

        propertySupport = new PropertyChangeSupport(this);

        String title;
        // Without viDialog the plain save-as title is used. Otherwise the vi title gets the BOM
        // line's item revision appended, and if that lookup fails the bare vi title stays.
        if (viDialog == null) {
            title = reg.getString("saveAsDialog.TITLE");
        } else {
            title = reg.getString("dialog.vi.TITLE");
            try {
                title += " " + viDialog.getBOMLine().getItemRevision().toString();
            } catch (IMANException ex) {
                MessageBox.post(ex, true);
            }
        }
        setTitle(title);

        dialogIcon = new JLabel(reg.getImageIcon("newCAE.ICON"));

        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);

        // The registry class must be a SaveAsCAEPanel or the cast throws. A null result only skips
        // setCloseOnFinish and is still added to the layout.
        dialogPanel = (SaveAsCAEPanel) reg.newInstanceFor("saveAsDialogPanel",
                new Object[]{parentFrame, session, this});
        if (dialogPanel != null) {
            dialogPanel.setCloseOnFinish(closeOnFinish);
        }
        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", dialogPanel);

        // The preferred size is set before pack so that pack sizes the window from 500 by 300.
        parentPanel.setPreferredSize(new Dimension(500, 300));

        pack();
        centerToScreen(1.0, 0.75);

        Object target = pasteTargets[0];
        // Produces text like "<basedOn> <target> (<itemType> <type>)". The type icon replaces the
        // CAE icon only when one was found.
        String basedOn = reg.getString("basedOn") + " " + target.toString()
                + " (" + reg.getString("itemType") + " "
                + selectedItemType + ")";

        dialogIcon.setText(basedOn);
        if (typeImage != null) {
            dialogIcon.setIcon(typeImage);
        }
    }
}
