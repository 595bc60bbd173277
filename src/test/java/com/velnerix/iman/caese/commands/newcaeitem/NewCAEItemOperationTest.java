package com.velnerix.iman.caese.commands.newcaeitem;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.cae.ase.ASEApplication;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysis;
import com.velnerix.iman.kernel.IMANComponentCAEModelItem;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import com.velnerix.iman.commands.delete.DeleteOperation;
import com.velnerix.iman.form.CAEAnalysisRevMasterForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.MessageBox;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's File > New > CAE item against the server stand-in started in-process: the wizard with
 * the CAE model type and an id, revision and name filled in, and the operation it starts creates
 * the CAE model item named as entered with its revision under the entered revision id; the same
 * id a second time is refused; a CAE analysis made the same way gets a BOM view of the analysis view type, which
 * opens in the analysis structure editor (ASE), its top line the analysis revision.
 */
public class NewCAEItemOperationTest
{
    @Test
    public void aCAEModelItemGetsItsNameAndRevisionIdOnceById() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);              // the desktop posts the application on the session's operation thread
        }

        NewCAEItemOperation operation = newCAEItem(desktop, session, 0, "m100", "A", "Wing");
        operation.executeOperation();
        IMANComponentCAEModelItem item = (IMANComponentCAEModelItem) operation.getNewComponent();
        assertEquals("m100", item.getProperty("item_id"));
        assertEquals("Wing", item.getProperty("object_name"));
        assertEquals("A", item.getLatestItemRevision().getProperty("item_revision_id"));

        try {
            newCAEItem(desktop, session, 0, "m100", "A", "Again").executeOperation();
            fail("an item id in use is refused");
        } catch (IMANException expected) {
        }

        // an analysis, as its callers give its id, revision and name
        operation = newCAEItem(desktop, session, 3, "a100", "A", "Stress");
        operation.executeOperation();
        IMANComponentCAEAnalysis analysis = (IMANComponentCAEAnalysis) operation.getNewComponent();
        assertEquals("a100", analysis.getProperty("item_id"));
        assertEquals("Stress", analysis.getProperty("object_name"));
        IMANComponentItemRevision revision = analysis.getLatestItemRevision();
        assertEquals("A", revision.getProperty("item_revision_id"));
        assertEquals(analysis, ((IMANComponentItemType) session.getTypeComponent("Item")).find("a100"));   // as AIF compare finds it
        // its BOM view of the analysis view type opens, as File > Open opens it, in ASE
        IMANComponentBOMViewRevisionType views = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        IMANComponentViewType analysisView = null;
        for (IMANComponentViewType type : views.getAvailableViewTypes("a100", "A")) {
            analysisView = type.toString().equals("CAEAnalysis") ? type : analysisView;
        }
        IMANComponentBOMViewRevision view = views.create("a100", "A", analysisView, false);
        assertEquals("CAEAnalysis BOMView Revision", view.getProperty("object_type"));
        new OpenCommand(desktop, view).executeModeless();
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 300 && top == null; i++) {
            Thread.sleep(100);              // the desktop posts the application, its window opens in an operation
            top = desktop.getCurrentApplication() instanceof ASEApplication
                ? ((ASEApplication) desktop.getCurrentApplication()).getBOMPanel().getTreeTable().getRoot() : null;
        }
        assertEquals(revision, top.getItemRevision());
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * The analysis wizard's solver steps: the solver chosen in the solver parameter step fills the revision
     * master form, and the operation gives the new revision that solver and attaches its parameter form.
     */
    @Test
    public void anAnalysisGetsTheSolverAndTheSolverFormOfItsWizard() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }

        NewCAEItemOperation operation = newCAEItem(desktop, session, 3, "a200", "A", "Crash");
        NewCAEItemPanel wizard = operation.dialog.wizardPanel;
        SwingUtilities.invokeAndWait(() -> {
            wizard.solverParamPanel.solverComboBox.setSelectedItem("Static");
            if (wizard.beforeSetPanel(wizard.getItemRevMasterFormStep())) {
                wizard.setPanel(wizard.getItemRevMasterFormStep());
            }
        });
        assertEquals("Static", wizard.itemRevMasterPanel.getSolverNameAnalysis());
        operation.executeOperation();
        IMANComponentItemRevision revision = ((IMANComponentCAEAnalysis) operation.getNewComponent()).getLatestItemRevision();
        assertEquals("Static", revision.getProperty("solver_name"));
        assertEquals("V1StaticSolverParam Form", revision.getRelatedComponent("IMAN_specification").getProperty("object_type"));
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * A structure map made with a dataset in the wizard's dataset step: its revision master step offers
     * the structure map domains; the dataset, named after the map's id and revision, is attached to its
     * revision, and the revision gets the first structure map domain.
     */
    @Test
    public void aStructureMapGetsItsDatasetAndTheFirstDomain() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }

        NewCAEItemOperation operation = newCAEItem(desktop, session, 4, "s100", "A", "Map");
        NewCAEItemPanel wizard = operation.dialog.wizardPanel;
        SwingUtilities.invokeAndWait(() -> {
            if (wizard.beforeSetPanel(wizard.getItemRevMasterFormStep())) {
                wizard.setPanel(wizard.getItemRevMasterFormStep());
            }
        });
        assertEquals("Structural", wizard.itemRevMasterPanel.formStructureMapPanel.domainType.getItemAt(0));   // the domains its list offers
        SwingUtilities.invokeAndWait(() -> wizard.setPanel(wizard.getDatasetStep()));
        SwingUtilities.invokeAndWait(() -> wizard.datasetPanel.listDatasetAddButton.doClick());
        operation.executeOperation();
        IMANComponentStructureMapItemRevision revision =
            (IMANComponentStructureMapItemRevision) ((IMANComponentItem) operation.getNewComponent()).getLatestItemRevision();
        assertEquals("Structural", ((IMANComponentStructureMapItemRevisionType) revision.getTypeComponent()).getDomain(revision));
        boolean attached = false;
        for (AIFComponentContext child : revision.getChildren()) {
            attached |= child.getComponent() instanceof IMANComponentDataset && child.getComponent().toString().equals("s100/A");
        }
        assertTrue(attached);
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * The references step: a CAE model made with a derivative CAD reference to an item revision gets
     * that revision as its target, as the CAE structure editor reads a model's targets, and the
     * revision finds the model.
     */
    @Test
    public void aCAEModelTargetsItsDerivativeCADRevision() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        ((IMANComponentItemType) session.getTypeComponent("Item")).create("cad1", "A", "Item", "plate", "", null);

        NewCAEItemOperation operation = newCAEItem(desktop, session, 0, "m300", "A", "Plate mesh");
        DerivativeCADRefPanel references = operation.dialog.wizardPanel.derCADRefPanel;
        SwingUtilities.invokeAndWait(() -> {
            references.model.setValueAt("cad1", 0, 0);
            references.model.setValueAt("A", 0, 1);
        });
        assertTrue(references.validateData());
        operation.executeOperation();
        IMANComponentCAEModelItemRevisionType revisions = (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");
        StringBuffer count = new StringBuffer();
        java.util.ArrayList<Object> ids = new java.util.ArrayList<Object>(), revs = new java.util.ArrayList<Object>();
        revisions.getSecondaryRelations("m300", "A", "TC_CAE_Target", count, ids, revs);
        assertEquals("1", count.toString());
        assertEquals(java.util.Arrays.asList("cad1", "A"), java.util.Arrays.asList(ids.get(0), revs.get(0)));
        ids.clear();
        revs.clear();
        revisions.getPrimaryRelations("cad1", "A", "TC_CAE_Target", new StringBuffer(), ids, revs);
        assertEquals(java.util.Arrays.asList("m300"), ids);
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * An item deleted as Edit > Delete deletes it (its revisions with it): the analysis wizard's model reference step
     * still finds an existing model by its id and revision.
     */
    @Test
    public void theModelReferenceStepFindsAModelAfterAnItemIsDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentItem bracket = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("p400", "A", "Item", "bracket", "", session.getUser().getHomeFolder());
        new DeleteOperation(new AIFComponentContext(session.getUser().getHomeFolder(), bracket, "contents")).executeOperation();
        ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel")).create("m400", "Wing", "A", "", "", null, null);

        CAEModelReferencePanel references = newCAEItem(desktop, session, 3, "a400", "A", "Static").dialog.wizardPanel.modelRefPanel;
        SwingUtilities.invokeAndWait(() -> {
            references.model.setValueAt("m400", 0, 0);
            references.model.setValueAt("A", 0, 1);
        });
        boolean[] found = new boolean[2];
        SwingUtilities.invokeLater(() -> found[0] = references.validateData() | !(found[1] = true));
        for (int i = 0; i < 100 && !found[1]; i++) {
            Thread.sleep(100);                                    // a refusal waits in its message box
        }
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof MessageBox).forEach(Window::dispose));
        assertTrue(found[0]);
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * The serial number and user data 1 typed in an analysis's revision master step are kept on its master form,
     * as its viewer shows them; changed there and saved, they are kept again.
     */
    @Test
    public void anAnalysisKeepsTheRevisionMasterFieldsTypedInTheWizardAndTheViewer() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }

        NewCAEItemOperation operation = newCAEItem(desktop, session, 3, "a500", "A", "Fatigue");
        NewCAEItemPanel wizard = operation.dialog.wizardPanel;
        SwingUtilities.invokeAndWait(() -> {
            if (wizard.beforeSetPanel(wizard.getItemRevMasterFormStep())) {
                wizard.setPanel(wizard.getItemRevMasterFormStep());
            }
            CAEAnalysisRevMasterForm typed = (CAEAnalysisRevMasterForm) wizard.itemRevMasterPanel.formAnalysisPanel;
            beside(typed, "Serial Number:").setText("SN-17");
            beside(typed, "User Data 1:").setText("WP-3");
        });
        operation.executeOperation();
        IMANComponentForm form = (IMANComponentForm) ((IMANComponentCAEAnalysis) operation.getNewComponent()).getLatestItemRevision()
            .getRelatedComponent("IMAN_master_form_rev");
        CAEAnalysisRevMasterForm viewer = new CAEAnalysisRevMasterForm(form);
        assertEquals("SN-17", beside(viewer, "Serial Number:").getText());
        assertEquals("WP-3", beside(viewer, "User Data 1:").getText());
        beside(viewer, "User Data 1:").setText("WP-4");
        viewer.saveForm();
        assertEquals("WP-4", beside(new CAEAnalysisRevMasterForm(form), "User Data 1:").getText());
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * The references step's Down button on the two bottom rows of three: the last row cannot move down, so
     * the row above it stays too, and the derivative CAD references keep their order.
     */
    @Test
    public void downOnTheTwoBottomReferencesKeepsTheirOrder() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }

        DerivativeCADRefPanel references = newCAEItem(desktop, session, 0, "m700", "A", "Rib").dialog.wizardPanel.derCADRefPanel;
        SwingUtilities.invokeAndWait(() -> {
            references.model.setValueAt("cad1", 0, 0);
            references.model.addRow(new Object[] { "cad2", "A" });
            references.model.addRow(new Object[] { "cad3", "A" });
            references.refTable.setRowSelectionInterval(1, 2);
            references.downButton.doClick();
        });
        assertEquals(Arrays.asList("cad1", "cad2", "cad3"), Arrays.asList(references.getDerItemIds()));
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * The dataset step: a HyperMesh dataset's second named reference, picked as BulkData, stays BulkData
     * when a third reference is added with it selected.
     */
    @Test
    public void aPickedNamedReferenceIsKeptWhenAnotherIsAdded() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", session.getUser().getHomeFolder());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }

        NewCAEItemPanel wizard = newCAEItem(desktop, session, 0, "m800", "A", "Spar").dialog.wizardPanel;
        CAEDatasetPanel datasets = wizard.datasetPanel;
        SwingUtilities.invokeAndWait(() -> {
            wizard.setPanel(wizard.getDatasetStep());
            datasets.listDatasetAddButton.doClick();
            datasets.datasetListTable.setRowSelectionInterval(0, 0);
            datasets.datasetListTable.editCellAt(0, 1);
            ((JComboBox) datasets.datasetListTable.getEditorComponent()).setSelectedItem("HyperMesh");
            datasets.namedRefAddButton.doClick();
            datasets.namedRefAddButton.doClick();
            datasets.namedRefTable.editCellAt(1, 0);             // a click on the cell: its editor, then the row selected
            datasets.namedRefTable.setRowSelectionInterval(1, 1);
            ((JComboBox) datasets.namedRefTable.getEditorComponent()).setSelectedItem("BulkData");
            datasets.namedRefTable.setRowSelectionInterval(1, 1);
            datasets.namedRefAddButton.doClick();
        });
        assertEquals(Arrays.asList("HyperMesh", "BulkData", "HyperMesh"), Arrays.asList(datasets.getNamedReferences()));
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** The field the form shows beside the label. */
    private static JTextField beside(CAEAnalysisRevMasterForm form, String label)
    {
        java.awt.Component[] shown = form.irmfPanel.getComponents();
        for (int i = 0; i + 1 < shown.length; i++) {
            if (shown[i] instanceof JLabel && label.equals(((JLabel) shown[i]).getText())) {
                return (JTextField) shown[i + 1];
            }
        }
        return null;
    }

    /** The wizard as the explorer's File > New > CAE item opens it, filled in, and its operation. */
    private static NewCAEItemOperation newCAEItem(AIFDesktop desktop, IMANSession session, int type, String id, String rev, String name)
        throws Exception
    {
        NewCAEItemCommand command = new NewCAEItemCommand(desktop, desktop.getCurrentApplication());
        NewCAEItemDialog dialog = (NewCAEItemDialog) command.getRunnable();
        while (!session.isIdle() || dialog.wizardPanel.finishPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        NewCAEItemPanel wizard = dialog.wizardPanel;
        CAEItemTypesPanel types = (CAEItemTypesPanel) wizard.stepPanels.get(wizard.getItemTypeStep());
        SwingUtilities.invokeAndWait(() -> types.typesTree.setSelectedNode(types.topNode.getChildAt(type).getChildAt(0)));
        while (wizard.selectedItemType == null || !session.isIdle()) {
            Thread.sleep(100);                                    // the tree tells of a selection after a delay
        }
        CAEItemInfoPanel info = (CAEItemInfoPanel) wizard.stepPanels.get(wizard.getItemInfoStep());
        SwingUtilities.invokeAndWait(() -> {
            info.idTextField.setText(id);
            info.revTextField.setText(rev);
            info.nameTextField.setText(name);
        });
        dialog.dispose();
        return new NewCAEItemOperation(dialog);
    }
}
