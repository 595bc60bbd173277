package com.velnerix.iman.cae.commands.saveas;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.saveas.SaveAsCommand;
import com.velnerix.iman.kernel.IMANComponentCAEBCItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > Save as on a CAE boundary condition revision against the server stand-in started in-process:
 * the command opens the CAE save-as dialog, and its operation makes the item of the entered id,
 * its revision keeping the vault mode and link path chosen in the dialog.
 */
public class SaveAsCAEItemRevOperationTest
{
    @Test
    public void aBoundaryConditionRevisionIsSavedAsANewItemWithItsVaultMode() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("CAEBCItem"))
            .create("bc100", "A", "CAEBCItem", "clamp", "", null).getLatestItemRevision();

        SaveAsCommand command = new SaveAsCommand(desktop, new InterfaceAIFComponent[] { rev }, Boolean.FALSE);
        SaveAsCAEItemRevDialog dialog = (SaveAsCAEItemRevDialog) ((AbstractAIFCommand) command.getRunnable()).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || ((SaveAsCAEPanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        SaveAsCAEInfoPanel info = (SaveAsCAEInfoPanel) ((SaveAsCAEPanel) dialog.dialogPanel).itemInfoPanel;
        SwingUtilities.invokeAndWait(() -> {
            info.idTextField.setText("bc200");
            info.revTextField.setText("A");
            info.vaultModeComboBox.setText("External link");
            info.linkPathTextField.setText("/data/clamp");
        });
        dialog.dispose();

        SaveAsCAEItemRevOperation operation = new SaveAsCAEItemRevOperation(dialog);
        operation.executeOperation();
        IMANComponentCAEBCItem item = (IMANComponentCAEBCItem) operation.getNewComponent();
        assertEquals("bc200", item.getProperty("item_id"));
        item.getLatestItemRevision().refresh();
        assertEquals("External link", item.getLatestItemRevision().getProperty("vault_mode"));
        assertEquals("/data/clamp", item.getLatestItemRevision().getProperty("link_path"));
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}
