package com.velnerix.iman.architecturemodeler;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.variants.BrowseNamedVariantDialog;
import com.velnerix.iman.architecturemodeler.variants.EditNamedVariantDialog;
import com.velnerix.iman.commands.newarchitecture.NewArchitectureBreakdownCommand;
import com.velnerix.iman.commands.newarchitecture.NewArchitectureBreakdownElementCommand;
import com.velnerix.iman.commands.newarchitecture.NewArchitectureDialog;
import com.velnerix.iman.commands.newarchitecture.NewArchitecturePanel;
import com.velnerix.iman.commands.newarchitecture.GenericObjectSearchPanel;
import com.velnerix.iman.commands.newarchitecture.NewGenericBreakdownCommand;
import com.velnerix.iman.commands.newarchitecture.NewGenericBreakdownElementCommand;
import com.velnerix.iman.commands.revise.ReviseArchitectureDialog;
import com.velnerix.iman.commands.revise.ReviseArchitectureOperation;
import com.velnerix.iman.commands.revise.ReviseArchitecturePanel;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.iman.pse.common.NamedVariantConditionPanel;
import com.velnerix.iman.pse.dialogs.MismatchReportDialog;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The architecture modeler's jobs as its menus run them on a product found and opened in it: File >
 * New > New architecture breakdown on the product's context revision, then, on the architecture's
 * breakdown, New architecture breakdown element and Edit > Remove (the top line refused, an
 * element removed), Edit > Cut (the modeler's own: the top line refused, an element cut, out of the architecture opened again; an element cut pasted under another, there when opened again); New generic breakdown on the same context revision, and on it New generic breakdown element's search (an element listed, not its breakdown); Find, a product found by
 * its item ID; File > Revise on an architecture's revision; Tools > Edit named variant, a named variant
 * made and listed; Tools > Mis match report's audit of elements, one realised and one not; Add component's call, its design under
 * the lines of an open generic breakdown's generic elements (not there once that window is closed unsaved); a part usage
 * still one after a window with part solutions hidden is saved, also after a find number set there; against the
 * server stand-in started in-process.
 */
public class ArchitectureModelerTest
{
    private static ArchitectureModelerApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemRevision car;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication");
        car = ((IMANComponentItemType) session.getTypeComponent("Product")).create("CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication", car.getItem());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ArchitectureModelerApplication); i++) {
            Thread.sleep(100);
        }
        app = (ArchitectureModelerApplication) desktop.getCurrentApplication();
        activate();
    }

    /** Activates the modeler's desktop: the session's current application is that of the desktop last activated, as a user's click activates it. */
    private static void activate() throws Exception
    {
        for (int i = 0; i < 100 && portal.getDesktopManager().getCurrentDesktop() != desktop; i++) {
            SwingUtilities.invokeAndWait(() -> {
                desktop.toFront();
                desktop.requestFocus();
            });
            Thread.sleep(100);
        }
        idle();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        idle();
        if (app.getBOMPanel() != null) {
            new SaveBOMOperation(app.getPSEApplication()).executeOperation();   // nothing unsaved asks when the desktop closes
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    private static void idle() throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    /** Selects the node of the component in the Products tree, as a click does, once the tree shows it. */
    private static void select(IMANComponent component) throws Exception
    {
        final AIFTreeNode[] node = new AIFTreeNode[1];
        for (int i = 0; i < 100 && node[0] == null; i++) {
            SwingUtilities.invokeAndWait(() -> {
                AIFTreeNode[] found = app.appPanel.getProductTree().findNodes(component);
                node[0] = found == null || found.length == 0 ? null : found[0];
                for (int level = 0; node[0] == null && level < 3; level++) {
                    TreeNode[] shown = app.appPanel.getProductTree().findNodesByLevel(level);
                    for (int n = 0; shown != null && n < shown.length; n++) {
                        app.appPanel.getProductTree().expand(((AIFTreeNode) shown[n]).getTreePath());
                    }
                }
            });
            Thread.sleep(100);
        }
        assertNotNull("the Products tree shows " + component, node[0]);
        SwingUtilities.invokeAndWait(() -> app.appPanel.getProductTree().setSelectedNode(new TreeNode[] { node[0] }));
        idle();
    }

    /** The revision of the architecture with the id that the product's context revision holds, asserted there. */
    private static IMANComponentItemRevision architecture(String id) throws Exception
    {
        car.clearCache();
        for (IMANComponent rev : car.getRelatedComponents("TC_Generic_Architecture")) {
            if (id.equals(((IMANComponentItemRevision) rev).getItem().getProperty("item_id"))) {
                return (IMANComponentItemRevision) rev;
            }
        }
        fail("the product's context revision holds the architecture " + id);
        return null;
    }

    /** Fills the wizard the menu's command made with an id, revision and name, and finishes it. */
    private static void finish(AbstractAIFCommand command, String id, String name, String elementId) throws Exception
    {
        NewArchitecturePanel wizard = ((NewArchitectureDialog) command.getRunnable()).archDialogPanel;
        idle();                                 // the wizard loads its steps on the session's operation thread
        for (int i = 0; i < 100 && wizard.archInfoPanel == null; i++) {
            Thread.sleep(100);              // a loaded machine may start that load late
        }
        SwingUtilities.invokeAndWait(() -> {
            wizard.archInfoPanel.idTextField.setText(id);
            wizard.archInfoPanel.revTextField.setText("A");
            wizard.archInfoPanel.nameTextField.setText(name);
            if (elementId != null) {
                wizard.archInfoPanel.genCompIDTextField.setText(elementId);
            }
        });
        if (command instanceof NewArchitectureBreakdownCommand) {
            // a breakdown needs a full breakdown or overlapping NVEs chosen before it finishes
            assertFalse(wizard.archConstraintsInfoPanel.isPerformable());
            wizard.archConstraintsInfoPanel.fullBdCheckBox.setSelected(true);
            assertTrue(wizard.archConstraintsInfoPanel.isPerformable());
        }
        SwingUtilities.invokeAndWait(wizard::finish);
        idle();
    }

    /** Presses Edit > Remove and the button named of each window that comes up in turn. */
    private static Window remove(String... answers) throws Exception
    {
        return press("removeAction", answers);
    }

    /** Presses the menu's action and the button named of each window that comes up in turn. */
    private static Window press(String action, String... answers) throws Exception
    {
        Thread press = new Thread(() -> app.performAction(action));
        press.setDaemon(true);
        press.start();
        Window last = null;
        for (String answer : answers) {
            last = null;
            for (int i = 0; i < 100 && last == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    AbstractButton b = w.isShowing() ? button(w, answer) : null;
                    if (b != null) {
                        last = w;
                        SwingUtilities.invokeLater(b::doClick);
                    }
                }
            }
            assertNotNull("a window with " + answer + " comes up", last);
            Thread.sleep(500);
        }
        idle();
        return last;
    }

    private static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && child.isShowing() && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void newArchitectureThenAddAndRemoveAnElement() throws Exception
    {
        // File > New > New architecture breakdown on the product's context revision
        select(car);
        finish(new NewArchitectureBreakdownCommand(desktop, app), "ARCH1", "Car architecture", null);
        IMANComponentItemRevision archRev = architecture("ARCH1");
        IMANComponentArchitecture arch = (IMANComponentArchitecture) archRev.getItem();
        assertTrue(arch.isArchitectureBreakDown());

        // the architecture opens in its breakdown; an element is added under its top line
        select(archRev);
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 100 && ((top = app.getBOMPanel() == null ? null : app.getBOMPanel().getTreeTable().getRoot()) == null
                                    || !archRev.equals(top.getItemRevision())); i++) {
            Thread.sleep(100);                  // another architecture's window may still show
        }
        assertEquals(archRev, top.getItemRevision());
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(0, 0));
        finish(new NewArchitectureBreakdownElementCommand(desktop, app), "DOORS", "Doors", "D1");
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(0, 0));
        finish(new NewArchitectureBreakdownElementCommand(desktop, app), "WHEELS", "Wheels", "W1");
        assertEquals(2, top.getChildrenCount());
        IMANComponentBOMLine doors = (IMANComponentBOMLine) top.getChildren()[0].getComponent();
        assertEquals("D1", ((IMANComponentArchitecture) doors.getItem()).getProperty("generic_component_id"));

        // Edit > Remove: the top line is refused, the element leaves the breakdown
        assertTrue(remove("Ok") instanceof MessageBox);
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
        remove("Yes", "Yes");
        top.clearCache();
        assertEquals(1, top.getChildrenCount());
        assertEquals("W1", ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItem().getProperty("generic_component_id"));
        // and stays out of a window opened on the architecture later (the element pickers' trees)
        IMANComponentBOMWindow later = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        assertEquals(1, later.setWindowTopLine(null, archRev, null, null).getChildrenCount());
        later.close();

        // the data panel shown by its toggle: its NVE tab holds one search and button row, however often it is chosen
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(0, 0));
        JToggleButton data = ((ArchitectureModelerApplicationToolBar) app.getApplicationToolBar()).getShowAttachmentButton();
        SwingUtilities.invokeAndWait(data::doClick);
        idle();
        JTabbedPane tabs = app.appPanel.attachmentTabbedPane;
        for (int i = 0; i < 100 && tabs.indexOfComponent(app.appPanel.dataPanel) < 0; i++) {
            Thread.sleep(100);
        }
        int nve = tabs.indexOfComponent(app.appPanel.dataPanel);
        assertTrue(nve > 0);
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(nve));
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
        }
        assertEquals(2, app.appPanel.dataPanel.getComponentCount());
        SwingUtilities.invokeAndWait(data::doClick);
        // Edit > Cut, the modeler's own: the top line is refused; an element cut leaves the breakdown
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(0, 0));
        assertTrue(press("cutAction", "Yes", "Ok") instanceof MessageBox);
        assertEquals(1, top.getChildrenCount());
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
        press("cutAction", "Yes", "Yes");             // the line cut is hidden, kept for a paste
        top.clearCache();
        assertEquals(0, top.getChildrenCount());
        // and both stay out when the architecture is opened again (the structure service's window, as the modeler's panel opens one)
        IMANComponentBOMWindow reopened = null;
        for (IMANComponent c : TcBOMService.openBOMWindow(session, null, archRev, null, null, null, null).getReturnedObjects()) {
            reopened = c instanceof IMANComponentBOMWindow ? (IMANComponentBOMWindow) c : reopened;
        }
        assertEquals(0, reopened.getTopBOMLine().getChildrenCount());
        assertFalse(reopened.getTopBOMLine().hasChildren());            // and shows no expander
        reopened.close();
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().clearSelection());   // the next jobs target the Products tree
    }

    /** An element cut (its node destroyed, as the modeler's Cut does) and a part added under another, in a window closed unsaved: opened again, the architecture is as saved. */
    @Test
    public void aWindowClosedUnsavedLeavesTheArchitectureAsSaved() throws Exception
    {
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentItemRevision ship = archs.createArchitectureWithStructInfo("PB-SHIP", "A", "Architecture", "Ship", "", "", false, false, false, false)
            .getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, ship, null, null);
        for (String[] element : new String[][] { { "PB-HULL", "Hull", "H1" }, { "PB-KEEL", "Keel", "K1" } }) {
            IMANComponentArchitecture e = archs.createArchitectureWithStructInfo(element[0], "A", "Architecture", element[1], element[2], "", false, false, false, false);
            top.add(e, (IMANComponentArchitectureRevision) e.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        }
        window.save();
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        top = window.setWindowTopLine(null, ship, null, null);
        IMANComponentMEAppearancePathNodeType nodes = (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
        IMANComponentBOMLine hull = (IMANComponentBOMLine) top.getChildren()[0].getComponent(), keel = (IMANComponentBOMLine) top.getChildren()[1].getComponent();
        nodes.findOrCreateMEAppearancePathNode(keel);
        keel.suppressArchline();
        IMANComponentItemRevision plate = ((IMANComponentItemType) session.getTypeComponent("Item")).create("PB-PLATE", "A", "Item", "Plate", "", null).getLatestItemRevision();
        session.getRDVService().addPartToProduct(plate, hull, new IMANComponentItemRevision[] { car }, nodes.findOrCreateMEAppearancePathNode(hull), 1, null);
        top.clearCache();
        assertEquals(1, top.getChildrenCount());
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        top = window.setWindowTopLine(null, ship, null, null);
        assertEquals(2, top.getChildrenCount());
        assertEquals(0, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getChildrenCount());
        window.close();
    }

    /** Edit > Cut of an element, then Edit > Paste on another element: the element cut stays on the clipboard and goes under the other, and shows there in a window opened later. */
    @Test
    public void anElementCutIsPastedUnderAnother() throws Exception
    {
        select(car);
        finish(new NewArchitectureBreakdownCommand(desktop, app), "ARCH5", "Truck architecture", null);
        IMANComponentItemRevision archRev = architecture("ARCH5");
        select(archRev);
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 100 && ((top = app.getBOMPanel() == null ? null : app.getBOMPanel().getTreeTable().getRoot()) == null
                                    || !archRev.equals(top.getItemRevision())); i++) {
            Thread.sleep(100);
        }
        for (String[] element : new String[][] { { "CABIN", "Cabin", "C3" }, { "SEATS", "Seats", "S3" } }) {
            SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(0, 0));
            finish(new NewArchitectureBreakdownElementCommand(desktop, app), element[0], element[1], element[2]);
        }
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(2, 2));
        press("cutAction", "Yes", "Yes");
        Thread.sleep(2000);                             // the session's events of the cut come in meanwhile
        assertFalse(AIFPortal.getClipboard().isEmpty());
        top.clearCache();
        assertEquals(1, top.getChildrenCount());
        IMANComponentBOMLine cabin = (IMANComponentBOMLine) top.getChildren()[0].getComponent();
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
        press("pasteAction");
        cabin.clearCache();
        assertEquals(1, cabin.getChildrenCount());
        assertEquals("S3", ((IMANComponentBOMLine) cabin.getChildren()[0].getComponent()).getItem().getProperty("generic_component_id"));
        // opened again, the architecture shows it there, and no more under the top line it was cut from
        IMANComponentBOMWindow reopened = null;
        for (IMANComponent c : TcBOMService.openBOMWindow(session, null, archRev, null, null, null, null).getReturnedObjects()) {
            reopened = c instanceof IMANComponentBOMWindow ? (IMANComponentBOMWindow) c : reopened;
        }
        assertEquals(1, reopened.getTopBOMLine().getChildrenCount());
        IMANComponentBOMLine seats = (IMANComponentBOMLine) ((IMANComponentBOMLine) reopened.getTopBOMLine().getChildren()[0].getComponent()).getChildren()[0].getComponent();
        assertEquals("S3", seats.getItem().getProperty("generic_component_id"));
        assertNotNull(seats.getComponentIdentifierInContext());      // its node in the context, which a cut of it deletes
        reopened.close();
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().clearSelection());
    }

    @Test
    public void findAProduct() throws Exception
    {
        // the Find toggle opens the find panel beside the Products tree, a quarter of the width
        JToggleButton find = ((ArchitectureModelerApplicationToolBar) app.getApplicationToolBar()).getFindButton();
        SwingUtilities.invokeAndWait(find::doClick);
        idle();
        assertTrue(within(() -> app.appPanel.findProductPanel.getWidth() > app.appPanel.splitPane.getWidth() / 5));

        // its item ID found by Enter lists the product
        JTextField id = field(app.appPanel.findProductPanel);
        SwingUtilities.invokeAndWait(() -> {
            id.setText("CAR");
            id.postActionEvent();
        });
        idle();
        Object item = car.getItem();
        assertTrue(within(() -> ((DefaultListModel) app.appPanel.findProductPanel.getProductList().getModel()).contains(item)));
        SwingUtilities.invokeAndWait(find::doClick);
    }

    /** Whether the condition, read on the event thread, holds within thirty seconds. */
    private static boolean within(java.util.function.BooleanSupplier condition) throws Exception
    {
        boolean[] holds = new boolean[1];
        for (int i = 0; i < 300 && !holds[0]; i++) {
            SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
            Thread.sleep(holds[0] ? 0 : 100);
        }
        return holds[0];
    }

    private static JTextField field(Container c)
    {
        for (Component child : c.getComponents()) {
            JTextField f = child instanceof JTextField ? (JTextField) child : child instanceof Container ? field((Container) child) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void newGenericBreakdown() throws Exception
    {
        // File > New > New generic breakdown on the product's context revision, its constraints as offered
        select(car);
        finish(new NewGenericBreakdownCommand(desktop, app), "GEN1", "Car generic", null);
        IMANComponentArchitecture generic = (IMANComponentArchitecture) architecture("GEN1").getItem();
        assertTrue(generic.hasBasedOnArchBrkdown());
        // selected in the modeler it is told from an architecture: New generic breakdown element, not an architecture's element
        select(architecture("GEN1"));
        ArchitectureModelerApplicationMenuBar menus = (ArchitectureModelerApplicationMenuBar) app.getApplicationMenuBar();
        for (int i = 0; i < 100 && !menus.newGenericBreakdownElementItem.isEnabled(); i++) {
            Thread.sleep(100);                  // the modeler's selection work runs queued on the session
        }
        assertTrue(menus.newGenericBreakdownElementItem.isEnabled());
        assertFalse(menus.newArchitectureBreakdownElementItem.isEnabled());
        // its search for the element to base it on lists an element, not the breakdown holding it
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture breakdown = archs.createArchitectureWithStructInfo("AP-BD", "A", "Architecture", "bd", "", "", false, false, false, false);
        IMANComponentArchitecture element = archs.createArchitectureWithStructInfo("AP-EL", "A", "Architecture", "el", "APE", "", false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, breakdown.getLatestItemRevision(), null, null)
              .add(element, (IMANComponentArchitectureRevision) element.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        window.save();
        window.close();
        NewArchitectureDialog dialog = (NewArchitectureDialog) new NewGenericBreakdownElementCommand(desktop, app).getRunnable();
        idle();
        GenericObjectSearchPanel search = null;
        for (int i = 0; i < 100 && (dialog.archDialogPanel.selectArchBdInfoPanel == null
                                    || (search = (GenericObjectSearchPanel) find(dialog.archDialogPanel.selectArchBdInfoPanel, GenericObjectSearchPanel.class)) == null); i++) {
            Thread.sleep(100);
        }
        GenericObjectSearchPanel found = search;
        SwingUtilities.invokeAndWait(() -> {
            found.nameTexts[1].setText("AP-*");
            found.findButton.doClick();
        });
        for (int i = 0; i < 100 && found.getTable().getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, found.getTable().getRowCount());
        assertEquals(element, found.getTable().getRowComponent(0));
        // Clear empties the fields, so the same search after it finds the element again
        SwingUtilities.invokeAndWait(() -> {
            found.clearButton.doClick();
            found.nameTexts[1].setText("AP-*");
            found.findButton.doClick();
        });
        for (int i = 0; i < 100 && found.getTable().getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, found.getTable().getRowCount());
        SwingUtilities.invokeAndWait(dialog::dispose);
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 100 && ((top = app.getBOMPanel() == null ? null : app.getBOMPanel().getTreeTable().getRoot()) == null
                                    || !architecture("GEN1").equals(top.getItemRevision())); i++) {
            Thread.sleep(100);
        }
        idle();
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().clearSelection());   // the next jobs target the Products tree
    }

    @Test
    public void editAndBrowseNamedVariants() throws Exception
    {
        // Tools > Edit named variant and Browse named variant on an architecture open in its breakdown,
        // its revision with an option trim
        select(car);
        finish(new NewArchitectureBreakdownCommand(desktop, app), "ARCH2", "Named variants", null);
        IMANComponentItemRevision archRev = architecture("ARCH2");
        select(archRev);
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 100 && ((top = app.getBOMPanel() == null ? null : app.getBOMPanel().getTreeTable().getRoot()) == null
                                    || !archRev.equals(top.getItemRevision())); i++) {
            Thread.sleep(100);
        }
        ItemRevVariantData data = ItemRevVariantData.create(archRev, top.window());
        BOMVariantOption trim = BOMVariantOption.create(data, "trim", "trim level");
        trim.addValue("sport");
        data.commitEdits();
        idle();                                 // the modeler shows the revision's change again first
        EditNamedVariantDialog edit = (EditNamedVariantDialog) press("editNamedVariantAction");
        // OK with no variant expression entered is refused, the dialog stays
        Window refused = press(() -> edit.actionPerformed(new ActionEvent(edit, 0, "ok")));
        assertTrue(refused instanceof MessageBox);
        SwingUtilities.invokeAndWait(refused::dispose);
        assertTrue(edit.isShowing());
        // trim = sport entered: OK without a unique name is refused too; with SPORT it is made, no more asked for
        VariantCondition condition = VariantCondition.create(top.window());
        condition.setVariantDataContext(data);
        condition.appendClause(new VariantClause(10, trim, 5, "sport"));
        IMANComponent made = condition.toCondition();
        NamedVariantConditionPanel panel = (NamedVariantConditionPanel) edit.getVariantConditionPanel();
        SwingUtilities.invokeAndWait(() -> panel.setVarCondition(made));
        refused = press(() -> edit.actionPerformed(new ActionEvent(edit, 0, "ok")));
        assertTrue(refused instanceof MessageBox);
        SwingUtilities.invokeAndWait(refused::dispose);
        SwingUtilities.invokeAndWait(() -> panel.setCode("SPORT"));
        Window more = press(() -> edit.actionPerformed(new ActionEvent(edit, 0, "ok")));
        SwingUtilities.invokeAndWait(button(more, "No")::doClick);
        idle();
        assertFalse(edit.isShowing());
        // the architecture lists it, with its condition
        IMANComponentNamedVariantExpression[] listed = session.getRDVService().getNamedVariantExpressions((IMANComponentArchitecture) archRev.getItem());
        assertEquals(1, listed.length);
        assertEquals("SPORT", listed[0].getCode());
        assertEquals("ARCH2:trim = sport", VariantCondition.create(listed[0].getVariableOne(), top.window(), data).asText()[0]);
        Window browse = press(() -> app.performAction("browseNamedVariantAction"));
        assertNotNull(((BrowseNamedVariantDialog) browse).getFindNVEPanel());
        SwingUtilities.invokeAndWait(browse::dispose);
        // the modeler's option data, read by a session that holds no architecture yet, names the architecture's item
        IMANComponent item = archRev.getItem();
        session.getIMANComponentManager().removeComponent(item);
        app.populateGOIOptionData();
        boolean named = false;
        for (Object key : app.getGoiVariantData().goiItemNameHash.keySet()) {
            named |= key instanceof IMANComponentArchitecture && item.getUid().equals(((IMANComponent) key).getUid());
        }
        assertTrue(named);
    }

    /** Tools > Named variant expressions with no line of the open breakdown selected is refused in words. */
    @Test
    public void nveWithNoLineSelectedIsRefusedInWords() throws Exception
    {
        select(car);
        finish(new NewArchitectureBreakdownCommand(desktop, app), "ARCH6", "No line", null);
        IMANComponentItemRevision archRev = architecture("ARCH6");
        select(archRev);
        for (int i = 0; i < 100 && (app.getBOMPanel() == null || app.getBOMPanel().getTreeTable().getRoot() == null
                                    || !archRev.equals(app.getBOMPanel().getTreeTable().getRoot().getItemRevision())); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().clearSelection());
        Window refused = press("nveAction");
        assertTrue(refused instanceof MessageBox);
        java.lang.reflect.Field message = MessageBox.class.getDeclaredField("dialogMessage");
        message.setAccessible(true);
        assertEquals("Select a structure line.", message.get(refused));
        SwingUtilities.invokeAndWait(refused::dispose);
    }

    @Test
    public void configureVariantRefreshAndAddComponentFromTheirMenus() throws Exception
    {
        // on an architecture open in its breakdown: Tools > Variants > Configure variant shows the variant rule of its line
        select(car);
        finish(new NewArchitectureBreakdownCommand(desktop, app), "ARCH4", "Menus", null);
        IMANComponentItemRevision archRev = architecture("ARCH4");
        select(archRev);
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 100 && ((top = app.getBOMPanel() == null ? null : app.getBOMPanel().getTreeTable().getRoot()) == null
                                    || !archRev.equals(top.getItemRevision())); i++) {
            Thread.sleep(100);
        }
        Window rule = press("configureVariantAction");
        assertTrue(rule instanceof com.velnerix.iman.pse.variants.VariantRuleDialog);
        SwingUtilities.invokeAndWait(rule::dispose);
        // View > Refresh arch window: the window read again, its out-of-context lines hidden again
        top.window().setLogicalProperty("show_out_of_context_lines", true);
        app.performAction("refreshArchWindowAction");
        idle();
        top.window().clearCache();
        assertFalse(top.window().getLogicalProperty("show_out_of_context_lines"));
        // File > Add component on the product: the add design wizard on it
        select(car);
        Window add = press("addComponentAction");
        assertTrue(add instanceof com.velnerix.iman.common.architecturemodeler.ProductSensitiveDialog);
        SwingUtilities.invokeAndWait(add::dispose);
    }

    @Test
    public void nrAddPartUnderAnElementOfNoRevisionIsRefusedInWords() throws Exception
    {
        // under Latest Released the keel, never released, shows no revision: Add part to product's call under it is refused in words
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture hull = archs.createArchitectureWithStructInfo("NR2-HULL", "A", "Architecture", "hull", "", "", false, false, false, false);
        IMANComponentArchitecture keel = archs.createArchitectureWithStructInfo("NR2-KEEL", "A", "Architecture", "keel", "NR21", "", false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, hull.getLatestItemRevision(), null, null).add(keel, (IMANComponentArchitectureRevision) keel.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        window.save();
        session.getEXPRService().setStatus(hull.getLatestItemRevision(), "Released");
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            if ("Latest Released".equals(r.toString())) {
                window.setRevisionRule(r);
            }
        }
        IMANComponentBOMLine line = (IMANComponentBOMLine) window.getTopBOMLine().getChildren()[0].getComponent();
        IMANComponentItemRevision pin = ((IMANComponentItemType) session.getTypeComponent("Item")).create("NR2-PIN", "A", "Item", "pin", "", null).getLatestItemRevision();
        try {
            session.getRDVService().addPartToProduct(pin, line, new IMANComponentItemRevision[] { car },
                ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(line), 1, null);
            fail("a part added under a line of no revision");
        } catch (IMANException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NR2-KEEL-keel shows no revision"));
        }
        window.close();
    }

    @Test
    public void misMatchReportAuditsWhatRealisesTheElements() throws Exception
    {
        // the product's architecture with the doors and the wheels; Add component's call puts a
        // door into the installation assembly of the doors, realising them; nothing realises the wheels;
        // Add part to product's call puts a hub under the hubs, realising them
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("AU-ARCH", "A", "Architecture", "audit", "", "", false, false, false, false);
        car.add(IMANUtilities.ARCHITECTURE_RELATION, arch.getLatestItemRevision());
        IMANComponentArchitecture doors = archs.createArchitectureWithStructInfo("AU-DOORS", "A", "Architecture", "doors", "AU1", "", false, false, false, false);
        IMANComponentArchitecture wheels = archs.createArchitectureWithStructInfo("AU-WHEELS", "A", "Architecture", "wheels", "AU2", "", false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine line = window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null);
        line.add(doors, (IMANComponentArchitectureRevision) doors.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        line.add(wheels, (IMANComponentArchitectureRevision) wheels.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        IMANComponentArchitecture hubs = archs.createArchitectureWithStructInfo("AU-HUBS", "A", "Architecture", "hubs", "AU3", "", false, false, false, false);
        IMANComponentBOMLine hubsLine = line.add(hubs, (IMANComponentArchitectureRevision) hubs.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        IMANComponentItemRevision hub = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AU-HUB", "A", "Item", "hub", "", null).getLatestItemRevision();
        session.getRDVService().addPartToProduct(hub, hubsLine, new IMANComponentItemRevision[] { car },
            ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(hubsLine), 1, null);
        window.save();
        window.close();
        archs.createGenericObject("AU-IA", "A", "Architecture", "door assembly", "", "", false, false, false, false, false, doors);
        Vector apns = new Vector(), assemblies = new Vector();
        archs.getAssociatedData(doors, arch, apns, assemblies, new Vector());
        IMANComponentItemRevision door = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AU-DOOR", "A", "Item", "door", "", null).getLatestItemRevision();
        session.getRDVService().addDesignToIA(door, (IMANComponentItemRevision) assemblies.get(0), new IMANComponentItemRevision[] { car },
                                              (IMANComponentMEAppearancePathNode) apns.get(0), 1, null, null, null);

        // Tools > Mis match report on the architecture open in the modeler, its three elements selected
        select(car);
        select(arch.getLatestItemRevision());
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 100 && ((top = app.getBOMPanel() == null ? null : app.getBOMPanel().getTreeTable().getRoot()) == null
                                    || !arch.getLatestItemRevision().equals(top.getItemRevision()) || top.getChildrenCount() < 3); i++) {
            Thread.sleep(100);
        }
        IMANComponentBOMLine shown = top;
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().expandNode(
            ((com.velnerix.iman.pse.common.BOMTreeTableModel) app.getBOMPanel().getTreeTable().getTreeTableModel()).getNode(shown)));
        for (int i = 0; i < 100 && app.getBOMPanel().getTreeTable().getRowCount() < 4; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 3));
        press("misMatchReportAction");
        MismatchReportDialog report = (MismatchReportDialog) showing(MismatchReportDialog.class);
        JComboBox rules = (JComboBox) find(report, JComboBox.class);
        // it opens with the rule the site's preference names; audited by it, the doors pass, realised by the door,
        // and the hubs, realised by the hub; the wheels are the mismatch
        assertEquals("Latest Working", String.valueOf(rules.getSelectedItem()));
        SwingUtilities.invokeAndWait(() -> button(report, "Audit").doClick());
        assertEquals(2, report.getCountofSuccess());
        TreeNode[] audited = expanded(report, 1);
        assertEquals(3, audited.length);
        // each labelled by the part realising it, its component ID and the product's revision; the wheels by no part
        List<String> labels = new ArrayList<String>();
        for (TreeNode n : audited) {
            labels.add(n.toString());
        }
        String rev = car.getProperty("item_revision_id");
        assertEquals(new HashSet<String>(Arrays.asList("AU-DOOR-AU1-" + rev, "-AU2-" + rev, "AU-HUB-AU3-" + rev)), new HashSet<String>(labels));
        SwingUtilities.invokeAndWait(() -> report.tree.expand(((AIFTreeNode) audited[0]).getTreePath()));
        TreeNode[] realising = expanded(report, 2);
        assertEquals(1, realising.length);
        assertEquals(door, ((IMANComponentBOMLine) ((AIFTreeNode) realising[0]).getComponent()).getItemRevision());
        // the door's row scored by the site's list: its three matches pass, so it passes
        SwingUtilities.invokeAndWait(() -> report.tree.setSelectionPath(((AIFTreeNode) realising[0]).getTreePath()));
        javax.swing.JTable rows = (javax.swing.JTable) find(report, javax.swing.JTable.class);
        for (int i = 0; i < 100 && (rows.getRowCount() == 0 || "".equals(String.valueOf(rows.getModel().getValueAt(0, 10)))); i++) {
            Thread.sleep(100);                          // the tree tells its selection after a delay, the row its score after it shows
        }
        assertEquals("PASS", rows.getModel().getValueAt(0, 10));
        assertEquals("PASS", rows.getModel().getValueAt(0, 11));
        SwingUtilities.invokeAndWait(() -> button(report, "Cancel").doClick());
        assertNull(showing(MessageBox.class));           // no warning: the list is defined
        SwingUtilities.invokeAndWait(app.getBOMPanel().getTreeTable()::clearSelection);   // the other jobs take the Products tree's
    }

    @Test
    public void ad5AddComponentShowsTheDesignUnderTheOpenGenericElements() throws Exception
    {
        // an architecture with two elements, and a generic breakdown holding a generic element made on each, open in a window
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("AD5-ARCH", "A", "Architecture", "arch", "", "", false, false, false, false);
        IMANComponentArchitecture gen = archs.createGenericObject("AD5-GEN", "A", "Architecture", "generic", "", "", false, false, false, false, false, null);
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null), generics = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine line = window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null);
        IMANComponentBOMLine top = generics.setWindowTopLine(null, gen.getLatestItemRevision(), null, null);
        List<IMANComponentArchitecture> elements = new ArrayList<IMANComponentArchitecture>();
        for (String id : new String[] { "AD51", "AD52" }) {
            IMANComponentArchitecture e = archs.createArchitectureWithStructInfo("AD5-E" + id, "A", "Architecture", "element", id, "", false, false, false, false);
            line.add(e, (IMANComponentArchitectureRevision) e.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
            IMANComponentArchitecture g = archs.createGenericObject("AD5-G" + id, "A", "Architecture", "generic " + id, id, "", false, false, false, false, true, e);
            top.add(g, (IMANComponentArchitectureRevision) g.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
            elements.add(e);
        }
        window.save();
        window.close();
        generics.save();
        // Add component's call on each element's installation assembly (the generic element's revision), a door each
        IMANComponentItemRevision door = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AD5-DOOR", "A", "Item", "door", "", null).getLatestItemRevision();
        for (IMANComponentArchitecture e : elements) {
            Vector apns = new Vector(), assemblies = new Vector();
            archs.getAssociatedData(e, arch, apns, assemblies, new Vector());
            session.getRDVService().addDesignToIA(door, (IMANComponentItemRevision) assemblies.get(0), new IMANComponentItemRevision[] { car },
                                                  (IMANComponentMEAppearancePathNode) apns.get(0), 1, null, null, null);
        }
        // the open window's lines of both generic elements, read again as View > Refresh architecture window reads them, hold the door
        for (AIFComponentContext c : top.getChildren()) {
            IMANComponentBOMLine element = (IMANComponentBOMLine) c.getComponent();
            element.clearCache();
            assertEquals(1, element.getChildrenCount());
            assertEquals(door, ((IMANComponentBOMLine) element.getChildren()[0].getComponent()).getItemRevision());
        }
        generics.close();
    }

    /** A saved architecture (id's "-ARCH") of one element (id's "-E") holding a line of each item named (id's "-" and the name),
     *  then the part id's "-PIN" put under it by Add part to product's call. */
    private static IMANComponentItemRevision elementWithAPart(String id, String... lines) throws Exception
    {
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentItemRevision arch = archs.createArchitectureWithStructInfo(id + "-ARCH", "A", "Architecture", "arch", "", "", false, false, false, false).getLatestItemRevision();
        IMANComponentArchitecture e = archs.createArchitectureWithStructInfo(id + "-E", "A", "Architecture", "element", id + "1", "", false, false, false, false);
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine element = window.setWindowTopLine(null, arch, null, null).add(e, (IMANComponentArchitectureRevision) e.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        for (String line : lines) {
            element.add(null, items.create(id + "-" + line, "A", "Item", line.toLowerCase(), "", null).getLatestItemRevision(), null, false);
        }
        session.getRDVService().addPartToProduct(items.create(id + "-PIN", "A", "Item", "pin", "", null).getLatestItemRevision(), element, new IMANComponentItemRevision[] { car },
            ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(element), 1, null);
        window.save();
        window.close();
        return arch;
    }

    /** A window saved with part solutions hidden, as the modeler opens it: a window opened later still shows the part as a part usage. */
    @Test
    public void pu1AWindowSavedWithPartSolutionsHiddenKeepsThePartUsage() throws Exception
    {
        IMANComponentItemRevision arch = elementWithAPart("PU1", "HD");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, arch, null, null);
        window.setOccTypeFilters(new String[] { "NULL" });
        window.showOrHideOccTypeFilters(true);
        window.save();
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine element = (IMANComponentBOMLine) window.setWindowTopLine(null, arch, null, null).getChildren()[0].getComponent();
        assertEquals("ArchPartUsages", ((IMANComponentBOMLine) element.getChildren()[1].getComponent()).getProperty("bl_occ_type"));
        window.close();
    }

    /** A find number set with part solutions hidden, then saved: the element's structure takes the new order, its part usage kept at its place. */
    @Test
    public void pu2AFindNumberSetWithPartSolutionsHiddenKeepsThePartUsage() throws Exception
    {
        IMANComponentItemRevision arch = elementWithAPart("PU2", "HD", "NUT");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine element = (IMANComponentBOMLine) window.setWindowTopLine(null, arch, null, null).getChildren()[0].getComponent();
        window.setOccTypeFilters(new String[] { "NULL" });
        window.showOrHideOccTypeFilters(true);
        ((IMANComponentBOMLine) element.getChildren()[0].getComponent()).setProperty("bl_sequence_no", "30");
        window.save();
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        element = (IMANComponentBOMLine) window.setWindowTopLine(null, arch, null, null).getChildren()[0].getComponent();
        List<String> lines = new ArrayList<String>();
        for (AIFComponentContext c : element.getChildren()) {
            lines.add(((IMANComponentBOMLine) c.getComponent()).getProperty("bl_item_item_id") + " " + ((IMANComponentBOMLine) c.getComponent()).getProperty("bl_occ_type"));
        }
        assertEquals("[PU2-NUT , PU2-HD , PU2-PIN ArchPartUsages]", lines.toString());
        window.close();
    }

    /** Add component's call with a generic breakdown open, its window then closed unsaved: opened again, the generic element holds no design. */
    @Test
    public void am9AddComponentInAWindowClosedUnsavedLeavesTheAssemblyAsSaved() throws Exception
    {
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("AM9-ARCH", "A", "Architecture", "arch", "", "", false, false, false, false);
        IMANComponentArchitecture gen = archs.createGenericObject("AM9-GEN", "A", "Architecture", "generic", "", "", false, false, false, false, false, null);
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null), generics = windows.create((IMANComponentRevisionRule) null);
        IMANComponentArchitecture e = archs.createArchitectureWithStructInfo("AM9-E", "A", "Architecture", "element", "AM91", "", false, false, false, false);
        window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null).add(e, (IMANComponentArchitectureRevision) e.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        IMANComponentArchitecture g = archs.createGenericObject("AM9-G", "A", "Architecture", "generic element", "AM91", "", false, false, false, false, true, e);
        generics.setWindowTopLine(null, gen.getLatestItemRevision(), null, null).add(g, (IMANComponentArchitectureRevision) g.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        window.save();
        window.close();
        generics.save();
        IMANComponentItemRevision door = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AM9-DOOR", "A", "Item", "door", "", null).getLatestItemRevision();
        Vector apns = new Vector(), assemblies = new Vector();
        archs.getAssociatedData(e, arch, apns, assemblies, new Vector());
        session.getRDVService().addDesignToIA(door, (IMANComponentItemRevision) assemblies.get(0), new IMANComponentItemRevision[] { car },
                                              (IMANComponentMEAppearancePathNode) apns.get(0), 1, null, null, null);
        assertTrue(generics.isModified());
        generics.close();
        generics = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = generics.setWindowTopLine(null, gen.getLatestItemRevision(), null, null);
        assertEquals(0, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getChildrenCount());
        generics.close();
    }

    /** The window of the kind given once it shows. */
    private static Window showing(Class<?> kind) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && kind.isInstance(w)) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The nodes of the audit's tree at the level given, once its loader has shown them. */
    private static TreeNode[] expanded(MismatchReportDialog report, int level) throws Exception
    {
        TreeNode[][] nodes = new TreeNode[1][];
        for (int i = 0; i < 100 && (nodes[0] == null || nodes[0].length == 0); i++) {
            SwingUtilities.invokeAndWait(() -> nodes[0] = report.tree.findNodesByLevel(level));
            Thread.sleep(100);
        }
        return nodes[0];
    }

    private static Component find(Container c, Class<?> kind)
    {
        for (Component child : c.getComponents()) {
            Component found = kind.isInstance(child) ? child : child instanceof Container ? find((Container) child, kind) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void reviseKeepsTheRevisionTheAttachmentStepMade() throws Exception
    {
        // File > Revise on an architecture's revision: entering the attachment step makes the revision once confirmed,
        // and Finish keeps that one rather than revising a second time; the new revision keeps the breakdown's element
        // and, Open on create ticked, opens; leaving the master form step saves the form asking nothing, and the
        // Alternate ID step says the architecture has no ID rule
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Architecture"))
            .create("ARCH3", "A", "Architecture", "Body", "", null).getLatestItemRevision();
        IMANComponentArchitecture panels = ((IMANComponentArchitectureType) session.getTypeComponent("Architecture"))
            .createArchitectureWithStructInfo("ARCH3-P", "A", "Architecture", "panels", "P1", "", false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, rev, null, null).add(panels, (IMANComponentArchitectureRevision) panels.getLatestItemRevision(),
                                                           IMANUtilities.ARCHITECTURE_RELATION);
        window.save();
        window.close();
        AIFDesktop own = portal.getDesktopManager().newDesktop();             // where the new revision opens
        ReviseArchitectureDialog dialog = new ReviseArchitectureDialog(new ReviseCommand(own, new InterfaceAIFComponent[] { rev }));
        idle();
        ReviseArchitecturePanel panel = (ReviseArchitecturePanel) dialog.dialogPanel;
        Window confirm = press(() -> panel.beforeSetPanel(panel.getAttachmentStep()));
        SwingUtilities.invokeAndWait(button(confirm, "Yes")::doClick);
        idle();
        boolean[] saved = new boolean[1];
        Thread save = new Thread(() -> saved[0] = panel.saveForms(com.velnerix.iman.commands.newitem.NewItemPanel.IM_FORM));
        save.setDaemon(true);
        save.start();
        save.join(5000);
        assertTrue(saved[0]);
        Window noRule = press(() -> panel.beforeSetPanel(panel.getAltIdInfoStep()));
        assertNotNull(noRule);
        SwingUtilities.invokeAndWait(noRule::dispose);
        SwingUtilities.invokeAndWait(() -> panel.setOpenOnCreateFlag(true));
        ReviseArchitectureOperation operation = new ReviseArchitectureOperation(dialog);
        operation.executeOperation();
        assertSame(panel.newComponent, operation.getNewComponent());
        assertEquals(2, rev.getItem().getRelatedComponents("revision_list").length);
        window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        assertEquals(1, window.setWindowTopLine(null, (IMANComponentItemRevision) operation.getNewComponent(), null, null).getChildrenCount());
        window.close();
        SwingUtilities.invokeAndWait(dialog::dispose);
        portal.getDesktopManager().removeAIFDesktop(own);
        activate();
    }

    /** Runs the job off the event thread, as a menu item's modal dialog needs, and returns the window it brings up. */
    private static Window press(Runnable job) throws Exception
    {
        java.util.Set<Window> before = new java.util.HashSet<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                before.add(w);
            }
        }
        Thread press = new Thread(job);
        press.setDaemon(true);
        press.start();
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !before.contains(w)) {
                    idle();
                    return w;
                }
            }
        }
        return null;
    }

    private static Window press(String action) throws Exception
    {
        return press(() -> app.performAction(action));
    }
}
