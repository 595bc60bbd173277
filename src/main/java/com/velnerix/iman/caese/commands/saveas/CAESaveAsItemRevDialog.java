/*
 * Builds the CAE save-as dialog around the first paste target, which must be an item revision.
 * initUI reads the owning item's type and icon. It then lays out a heading label, a separator and
 * a registry-created CAESaveAsItemRevPanel in a vertical panel of preferred size 500 by 300. The
 * heading names the source revision and its item type. The one-argument constructor uses FALSE for
 * closeOnFinish.
 */
package com.velnerix.iman.caese.commands.saveas;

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

public class CAESaveAsItemRevDialog extends SaveAsItemRevDialog
{
    public void initUI()
    {
        Object itemIcon = null;
        try
        {
            // If the first target is not an IMANComponentItemRevision, this cast throws
            // ClassCastException, which the catch below does not handle.
            IMANComponentItemRevision itemRev = (IMANComponentItemRevision)pasteTargets[0];
            IMANComponent targetItem = itemRev.getItem();
            selectedItemType = targetItem.getProperty("object_type");
            itemIcon = IMANTypeRenderer.getIcon(targetItem);
        }
        catch(IMANException ime)
        {
            if(Debug.isOn("CAEItemSaveAs"))
                ime.printStackTrace();
            // An IMANException ends initUI after the error is posted, so no panel or layout is
            // built.
            MessageBox.post(parentFrame, ime);
            return;
        }
        setPersistentDisplay(true);
        Registry registry = Registry.getRegistry(this);
        propertySupport = new PropertyChangeSupport(this); 
        String dialogTitle = "";
        // The registry title is used only when viDialog is null; otherwise the title stays empty.
        if(viDialog == null)
            dialogTitle = registry.getString("dialog.TITLE");
        setTitle(dialogTitle);
        dialogIcon = new JLabel(registry.getImageIcon("newCAE.ICON"));
        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);
        // The panel class comes from the registry key saveAsDialogPanel and is built with the
        // frame, the session and this dialog. The result must be a CAESaveAsItemRevPanel, or the
        // cast fails.
        dialogPanel = (CAESaveAsItemRevPanel)registry.newInstanceFor("saveAsDialogPanel", new Object[] {
            parentFrame, session, this
        });
        // closeOnFinish is handed to the panel only when one was created.
        if(dialogPanel != null)
		dialogPanel.setCloseOnFinish(closeOnFinish);
        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", dialogPanel);
        parentPanel.setPreferredSize(new Dimension(500, 300));
        pack();
        centerToScreen(1.0D, 0.75D);
        // The heading is built as: basedOn text, a space, the target's name, then the itemType
        // text and the item type inside parentheses.
        StringBuffer dialogIconText = new StringBuffer().append(registry.getString("basedOn"));
        dialogIconText.append(" ");
        dialogIconText.append(pasteTargets[0].toString());
        dialogIconText.append(" (");
        dialogIconText.append(registry.getString("itemType"));
        dialogIconText.append(" ");
        dialogIconText.append(selectedItemType);
        dialogIconText.append(")");
        dialogIcon.setText(dialogIconText.toString());
        // The heading shows the item's icon when the type renderer returned one, and otherwise
        // keeps the registry icon.
        if(itemIcon != null)
            dialogIcon.setIcon((ImageIcon)itemIcon);
    }

    public CAESaveAsItemRevDialog(CAESaveAsItemRevCommand command, Boolean closeOnFinish)
    {
        super(command, closeOnFinish);
    }

    public CAESaveAsItemRevDialog(CAESaveAsItemRevCommand command)
    {
        this(command, Boolean.FALSE);
    }
}
