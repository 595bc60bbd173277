package com.velnerix.iman.commands.saveasconnection;

import com.velnerix.iman.commands.reviseconnection.ConnectionReviseAttachmentPanel;
import com.velnerix.iman.commands.reviseconnection.ConnectionRevisePanel;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The <CODE>SaveAsConnectionRevAttachmentPanel</CODE> is a panel of the wizard
 * for the save revision as operation. It allows the user to choose how the children
 * are copied to the new object being created.
 **/
public class SaveAsConnectionRevAttachmentPanel extends ConnectionReviseAttachmentPanel
{
	public SaveAsConnectionRevPanel saveAsPanel;

    /**
     * Constructor.
     */
    public SaveAsConnectionRevAttachmentPanel(Frame parent, IMANSession session, SaveAsConnectionRevPanel saveAsPanel)
    {
        super(parent, session, saveAsPanel);

        this.saveAsPanel = saveAsPanel;
    }

    /**
     * Sets up the info label and the deep copy panel.
     */
    public void initPanel()
    {
        // The paste targets come from the revise dialog and must be set before the deep copy panel
        // is built from them.
        pasteTargets = (revisePanel.dialog).pasteTargets;

        Registry reg = Registry.getRegistry(this);
        infoLabel = new JLabel(reg.getString("attachmentInfo.LABEL"),
                reg.getImageIcon("info.ICON"), SwingConstants.LEFT);
        infoLabel.setForeground(Color.blue);

        deepCopyPanel = new DeepCopyPanel( parentFrame, pasteTargets, 1);

        // The info label and a separator sit at the top, and the deep copy panel takes the
        // remaining space.
        setLayout(new VerticalLayout());
        add("top.bind.left.top", infoLabel);
        add("top.bin", new Separator());
        add("unbound.bind", deepCopyPanel);
    }

    /**
     * This API will create the IConnection (tree) from the
     * saveAsConnectionRev operation.
     * @return IMANComponent
     * @exception IMANException.
     */
    public IMANComponent createNewCompForTree() throws IMANException
    {
        // The first paste target must be an item revision. The new item takes the wizard's ID,
        // revision, name and description, with false and null for the last two arguments.
        IMANComponentItemRevision itemRevComp = ((IMANComponentItemRevision)pasteTargets[0]);
        IMANComponentItem itemComp = itemRevComp.saveAsItem(saveAsPanel.getItemId(), saveAsPanel.getItemRev(),
                saveAsPanel.getItemName(), saveAsPanel.getItemDescription(), false, null);

		IMANComponentPSConnection newConnComp = null;
		// Returns null when the saved item is not a connection.
		if(itemComp instanceof IMANComponentPSConnection)
			newConnComp = (IMANComponentPSConnection)itemComp;
		return (newConnComp);
    }
}
