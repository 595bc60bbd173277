package com.velnerix.mechatronics.commands.newpssignal;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > New > Signal as its operation makes the signal (NewPSSignalOperation: the chosen signal
 * type's component creates it from the id, name, type and revision id), against the server
 * stand-in in-process; the signal is then found by its id with its first revision.
 */
public class NewSignalTest
{
    @Test
    public void aNewSignalIsFoundByItsIdWithItsRevision() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.mechatronics.explorer.MechatronicsExplorerApplication");

        IMANComponentPSSignalType signals = (IMANComponentPSSignalType) session.getTypeComponent("Signal");
        // The id is checked absent first, so the find after create shows the object create made.
        assertNull(signals.find("SIG-1"));
        IMANComponentPSSignal made = signals.create("SIG-1", "Speed", "Signal", "A");

        IMANComponentPSSignal found = (IMANComponentPSSignal) signals.find("SIG-1");
        assertEquals(made, found);
        assertEquals("Speed", found.getProperty("object_name"));
        assertEquals("Signal", found.getType());
        // On a just-created signal the latest revision is the one made with it, whose id is the
        // "A" passed to create.
        IMANComponentItemRevision rev = found.getLatestItemRevision();
        assertEquals("A", rev.getProperty("item_revision_id"));
    }

    /** The description typed in the dialog's item info step is the new signal's description. */
    @Test
    public void theOperationGivesTheSignalTheDescriptionTyped() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.mechatronics.explorer.MechatronicsExplorerApplication");
        AIFDesktop desktop = new AIFDesktop(portal.getDesktopManager());
        NewPSSignalCommand command = new NewPSSignalCommand(desktop,
                new InterfaceAIFComponent[] { session.getUser().getHomeFolder() });
        // The command's runnable is cast to the dialog so the test can fill its panels directly.
        NewPSSignalDialog dialog = (NewPSSignalDialog) command.getRunnable();
        // Both conditions are needed: itemInfoPanel stays null until the queued load has built it,
        // and the session must also be idle.
        while (!session.isIdle() || dialog.dialogPanel.itemInfoPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        // The fields are set on the event thread with invokeAndWait, so Swing components are
        // touched only there and all of them are set before the operation reads them.
        SwingUtilities.invokeAndWait(() -> {
            dialog.dialogPanel.itemTypePanel.setSelectedItemType("Signal");
            dialog.dialogPanel.itemInfoPanel.idTextField.setText("SIG-2");
            dialog.dialogPanel.itemInfoPanel.revTextField.setText("A");
            dialog.dialogPanel.itemInfoPanel.nameTextField.setText("Torque");
            dialog.dialogPanel.itemInfoPanel.descTextArea.setText("Shaft torque");
        });
        NewPSSignalOperation operation = new NewPSSignalOperation(dialog);
        // dispose sits in finally so the dialog is released even when the operation throws.
        try {
            operation.executeOperation();
        } finally {
            dialog.dispose();
        }
        // The success flag is checked before the find, so a failed operation fails here rather
        // than on a null made.
        assertTrue(operation.getSuccessFlag());
        IMANComponentPSSignal made = (IMANComponentPSSignal) ((IMANComponentPSSignalType) session
                .getTypeComponent("Signal")).find("SIG-2");
        assertEquals("Torque", made.getProperty("object_name"));
        assertEquals("Shaft torque", made.getProperty("object_desc"));
    }
}
