package com.velnerix.iman.commands.newitem;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEConnItem;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > New > Item against the server stand-in started in-process: the new-item dialog for Home,
 * its type and id panels filled in, and the operation it builds creates the item with its first
 * revision in Home, each with its master form under it; the same id a second time is refused and the operation fails;
 * an operation (MEOP) is made of its own types, its id checked as an item's, and so is a CAE connection item (CAEConnItem).
 */
public class NewItemOperationTest
{
    @Test
    public void anItemAndItsRevisionAreCreatedInHomeOnceById() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        AIFDesktop desktop = new AIFDesktop(portal.getDesktopManager());

        assertNotNull(newItem(desktop, session, home, "000100", "A", "Widget", "Item"));
        home.refresh();
        assertEquals(2, home.getChildren().length);
        IMANComponentItem item = (IMANComponentItem) home.getChildren()[1].getComponent();
        assertEquals("000100", item.getProperty("item_id"));
        assertEquals("Widget", item.getProperty("object_name"));
        assertEquals("A", item.getLatestItemRevision().getProperty("item_revision_id"));
        assertEquals("the master forms show under the item and its revision", "[000100/A-Widget, 000100, 000100/A]",
            java.util.Arrays.toString(new Object[] { item.getChildren()[0], item.getChildren()[1], item.getLatestItemRevision().getChildren()[0] }));

        try {
            newItem(desktop, session, home, "000100", "A", "Again", "Item");
            fail("an item id in use is refused");
        } catch (IMANException expected) {
        }
        home.refresh();
        assertEquals(2, home.getChildren().length);

        IMANComponent operation = newItem(desktop, session, home, "OP100", "A", "Drill holes", "MEOP");
        assertTrue(operation instanceof IMANComponentMEOP);
        assertTrue(((IMANComponentMEOP) operation).getLatestItemRevision() instanceof IMANComponentMEOPRevision);
        assertEquals("the revision type its type step reads", "MEOPRevision",
            ((IMANComponentItemType) session.getTypeComponent("MEOP")).getRevisionTypeName("MEOP"));

        IMANComponent connection = newItem(desktop, session, home, "CN100", "A", "Weld spots", "CAEConnItem");
        assertTrue(connection instanceof IMANComponentCAEConnItem);
        assertEquals("CAEConnItemRevision", ((IMANComponentItem) connection).getLatestItemRevision().getType());
    }

    /** The dialog as File > New > Item opens it on the target, filled in, then its operation. */
    private static IMANComponent newItem(AIFDesktop desktop, IMANSession session, IMANComponentFolder target, String id, String rev, String name,
        String type)
        throws Exception
    {
        NewItemCommand command = new NewItemCommand(desktop, new InterfaceAIFComponent[] { target });
        NewItemDialog dialog = (NewItemDialog) command.getRunnable();
        while (!session.isIdle() || dialog.dialogPanel.itemInfoPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        SwingUtilities.invokeAndWait(() -> {
            dialog.dialogPanel.itemTypePanel.setSelectedItemType(type);
            dialog.dialogPanel.itemInfoPanel.idTextField.setText(id);
            dialog.dialogPanel.itemInfoPanel.revTextField.setText(rev);
            dialog.dialogPanel.itemInfoPanel.nameTextField.setText(name);
        });
        NewItemOperation operation = new NewItemOperation(dialog);
        try {
            operation.executeOperation();
        } finally {
            dialog.dispose();
        }
        assertTrue(operation.getSuccessFlag());
        return operation.getNewComponent();
    }
}
