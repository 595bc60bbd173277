/*
 * Builds the dialog for revising a CAE item revision. Both constructors copy the session, paste
 * targets, BOM line and close-on-finish flag from the ReviseCommand, and initUI later reads the
 * first paste target to fill the title, the header label and the icon. The content panel is
 * created through the registry and must be a ReviseCAEPanel. If reading the item fails, an error
 * box is shown and no content is built.
 */
package com.velnerix.iman.cae.commands.revise;

import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.commands.revise.ReviseDialog;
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

/**
 *  Display the Dialog used during ReviseCAE Command.
 */
public class ReviseCAEDialog extends ReviseDialog
{
    /**
     * Set from the command's action name by both constructors and returned by
     * getItemSelectedString.
     */
    public String itemSelected = new String();

    /**
     *  Creates a dialog with the specified ReviseCommand
     *
     * @param  reviseCommand the Revise CAE ReviseCommand in action
     */
    public ReviseCAEDialog(ReviseCommand reviseCommand)
    {
        // Delegates with closeOnFinish set to FALSE, which initUI later hands to the created
        // panel.
        this(reviseCommand, Boolean.FALSE);
        itemSelected = reviseCommand.actionName;
    }

    public String getItemSelectedString()
    {
        return itemSelected;
    }

    /**
     *  Creates a dialog with the specified ReviseCommand
     *
     * @param  reviseCommand the Revise CAE ReviseCommand in action
     * @param  closeOnFinish whether the dialog closes when finished
     */
    public ReviseCAEDialog(ReviseCommand reviseCommand, Boolean closeOnFinish)
    {
        super(reviseCommand);
        session = reviseCommand.session;
        pasteTargets = reviseCommand.targetArray;
        bomLineComp = reviseCommand.bomLineComp;
        this.closeOnFinish = closeOnFinish;
        itemSelected = reviseCommand.actionName;
    }

    /**
    * Initializes the UI of the Dialog
    */
    @Override
    public void initUI()
    {
        ImageIcon icon = null;

        try
        {
            // The cast requires the first paste target to be an item revision; any other type
            // throws ClassCastException, which this catch does not handle.
            IMANComponent item = ((IMANComponentItemRevision) pasteTargets[0]).getItem();
            selectedItemType = item.getProperty("object_type");

            // now get icon from IMANTypeRenderer
            icon = IMANTypeRenderer.getIcon(item);
        }
        catch (IMANException ie)
        {
            if (Debug.isOn("ReviseCAEItem"))
            {
                ie.printStackTrace();
            }

            MessageBox.post(parentFrame, ie);

            // Returning here leaves the dialog without a title, panel or header label.
            return;
        }

        this.setPersistentDisplay(true);

        Registry r = Registry.getRegistry(this);
        propertySupport = new PropertyChangeSupport(this);

        String appName = null;

        if (viDialog == null)
        {
            appName = r.getString("reviseDialog.TITLE");
        }
        else // the title also names the item revision of the viewer's BOM line
        {
            // With a viewer dialog, the title also gets a space and the item revision of the
            // viewer's BOM line appended.
            appName = r.getString("dialog.vi.TITLE");

            try
            {
                appName = appName + " " + viDialog.getBOMLine()
                                                  .getItemRevision()
                                                  .toString();
            }
            catch (IMANException ie)
            {
                // If the BOM line lookup fails, the title keeps the plain registry text without
                // the revision.
                MessageBox.post(ie, true);
            }
        }

        this.setTitle(appName);

        dialogIcon = new JLabel(r.getImageIcon("newCAE.ICON"));

        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane()
            .add(parentPanel);

        // The registry creates the class listed under this key, passing the frame, the session and
        // this dialog as constructor arguments.
        dialogPanel = (ReviseCAEPanel) r.newInstanceFor("newItemDialogPanel",
                new Object[]
                { parentFrame, session, this });

        if (dialogPanel != null)
        {
            dialogPanel.setCloseOnFinish(closeOnFinish);
        }

        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", dialogPanel);
        parentPanel.setPreferredSize(new Dimension(500, 300));
        pack();
        centerToScreen(1.0, 0.75);

        StringBuffer buffer = new StringBuffer();
        // Produces text such as "<basedOn> <revision> (<itemType> <type>)", using the type read at
        // the start of initUI.
        buffer.append(r.getString("basedOn"))
              .append(" ")
              .append(pasteTargets[0].toString())
              .append(" (")
              .append(r.getString("itemType"))
              .append(" ")
              .append(selectedItemType)
              .append(")");

        dialogIcon.setText(buffer.toString());

        // The icon stays null when the renderer returns none, and the registry icon set earlier is
        // then kept.
        if (icon != null)
        {
            dialogIcon.setIcon(icon);
        }
    }
}
