package com.velnerix.cme.operations;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.NewCCCommand;
import com.velnerix.cme.dialogs.NewCCDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's File > New > New CC job against the server stand-in started in-process: the
 * dialog with Home as the paste target refuses an empty name, and the operation it builds creates
 * the collaboration context of its type and pastes it into Home.
 */
public class NewCCOperationTest
{
    @Test
    public void aCollaborationContextIsCreatedInHome() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();

        NewCCDialog dialog = new NewCCDialog(new NewCCCommand(session, null, null, null,
            new InterfaceAIFComponent[] { home }));
        dialog.ccTypesPanel.setSelectedType("CCObject");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(dialog.isPerformable());
        dialog.ccNameTextField.setText("Weld line");
        dialog.ccDescTextArea.setText("body in white");
        dialog.openOnCreateCheckBox.setSelected(false);
        assertTrue(dialog.isPerformable());
        NewCCOperation create = new NewCCOperation(dialog);
        create.executeOperation();
        assertTrue(create.getSuccessFlag());

        home.refresh();
        AIFComponentContext[] children = home.getChildren();
        assertEquals(2, children.length);
        IMANComponent cc = (IMANComponent) children[1].getComponent();
        assertEquals(create.getNewCC(), cc);
        assertEquals("CCObject", cc.getType());
        assertEquals("Weld line", cc.getProperty("object_name"));
        assertEquals("body in white", cc.getProperty("object_desc"));
    }
}
