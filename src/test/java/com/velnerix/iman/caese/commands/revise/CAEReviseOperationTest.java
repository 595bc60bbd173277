package com.velnerix.iman.caese.commands.revise;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.commands.saveas.CAESaveAsItemRevDialog;
import com.velnerix.iman.caese.commands.saveas.CAESaveAsItemRevOperation;
import com.velnerix.iman.caese.commands.saveas.CAESaveAsItemRevPanel;
import com.velnerix.iman.commands.saveas.SaveAsCommand;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponentCAEModelItem;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > Revise on a CAE model revision against the server stand-in started in-process: the command
 * opens the CAE revise dialog, which proposes the next revision id of the item and fills its revision
 * master form step from the old revision's, and its operation makes that revision of the same item,
 * named as the old one.
 */
public class CAEReviseOperationTest
{
    @Test
    public void aCAERevisionIsRevisedToTheNextRevisionId() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentCAEModelItem item = ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel"))
            .create("r100", "Wing", "A", "", "", null, null);
        ((IMANComponentForm) item.getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev")).getFormIMANProperty("project_id").setStringValue("P-9");

        ReviseCommand command = new ReviseCommand(desktop, new InterfaceAIFComponent[] { item.getLatestItemRevision() }, Boolean.FALSE);
        CAEReviseDialog dialog = (CAEReviseDialog) command.getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || ((CAERevisePanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        assertEquals("B", ((CAERevisePanel) dialog.dialogPanel).itemInfoPanel.revTextField.getText());
        CAERevisePanel panel = (CAERevisePanel) dialog.dialogPanel;
        SwingUtilities.invokeAndWait(() -> panel.beforeSetPanel(panel.getItemRevMasterFormStep()));   // into the revision master form step
        panel.itemRevMasterPanel.saveForm();                                                           // and out of it: the new form keeps the old one's values
        assertEquals("P-9", panel.itemRevMasterPanel.itemRevMasterForm.getFormIMANProperty("project_id").getStringValue());
        dialog.dispose();

        CAEReviseOperation operation = new CAEReviseOperation(dialog);
        operation.executeOperation();
        IMANComponentItemRevision revision = (IMANComponentItemRevision) operation.getNewComponent();
        assertEquals("B", revision.getProperty("item_revision_id"));
        assertEquals("Wing", revision.getProperty("object_name"));
        assertEquals(item, revision.getItem());
        assertEquals(revision, item.getLatestItemRevision());
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * The revise dialog's attachment step: a dataset under a paste relation of the revision's type
     * is carried to the new revision (not left behind as no copy); entering the step makes the
     * revision, and Finish keeps that one rather than making it twice.
     */
    @Test
    public void theAttachmentStepCarriesADatasetOfAPasteRelation() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemRevision rev = ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel"))
            .create("r200", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentDataset spec = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("spec", "", "", "", "Text", "TextEditor");
        rev.add("IMAN_specification", spec);

        CAEReviseDialog dialog = (CAEReviseDialog) new ReviseCommand(desktop, new InterfaceAIFComponent[] { rev }, Boolean.FALSE).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || ((CAERevisePanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);
        }
        CAERevisePanel panel = (CAERevisePanel) dialog.dialogPanel;
        SwingUtilities.invokeAndWait(() -> {
            if (panel.beforeSetPanel(panel.getAttachmentStep())) {
                panel.setPanel(panel.getAttachmentStep());
            }
        });
        DeepCopyInfo[] copies = null;
        for (int i = 0; i < 300 && copies == null; i++) {
            Thread.sleep(100);                                    // the tree loads in a queued operation
            copies = session.isIdle() ? dialog.getToTreeResult() : null;
        }
        assertEquals(1, copies.length);
        assertEquals("IMAN_specification", copies[0].getRelation().toString());
        assertNull(copies[0].getNoCopy());

        CAEReviseOperation operation = new CAEReviseOperation(dialog);   // Finish: the step's revision is kept
        operation.executeOperation();
        assertSame(panel.newComponent, operation.getNewComponent());
        assertEquals(2, rev.getItem().getRelatedComponents("revision_list").length);
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * File > Save as on a CAE model revision opens the CAE save as dialog, whose operation makes a
     * new CAE model item of the entered id and name; the old item's id is refused.
     */
    @Test
    public void aCAERevisionIsSavedAsANewCAEItem() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemRevision rev = ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel"))
            .create("s300", "Wing", "A", "", "", null, null).getLatestItemRevision();

        SaveAsCommand command = new SaveAsCommand(desktop, new InterfaceAIFComponent[] { rev }, Boolean.FALSE);
        CAESaveAsItemRevDialog dialog = (CAESaveAsItemRevDialog) ((com.velnerix.aif.AbstractAIFCommand) command.getRunnable()).getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || ((CAESaveAsItemRevPanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        CAESaveAsItemRevPanel panel = (CAESaveAsItemRevPanel) dialog.dialogPanel;
        for (String id : new String[] { "s300", "s301" }) {
            SwingUtilities.invokeAndWait(() -> {
                panel.itemInfoPanel.idTextField.setText(id);
                panel.itemInfoPanel.revTextField.setText("A");
                panel.itemInfoPanel.nameTextField.setText("Flap");
            });
            CAESaveAsItemRevOperation operation = new CAESaveAsItemRevOperation(dialog);
            if (id.equals("s300")) {
                try {
                    operation.executeOperation();
                    fail("the old item's id is refused");
                } catch (IMANException expected) {
                }
                continue;
            }
            operation.executeOperation();
            IMANComponentItem copy = (IMANComponentItem) operation.getNewComponent();
            assertEquals("CAEModel", copy.getType());
            assertEquals("Flap", copy.getProperty("object_name"));
            assertEquals(copy, ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel")).find("s301"));
        }
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}
