package com.velnerix.iman.common.architecturemodeler;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Replace component in the structure editor run to its end, as a user walks its wizard on a child
 * line of a product: the product (preselected), the new design found by its id, the architecture
 * element by its component ID, then a double click on its line shows that line as its line of
 * usage, with the named variant expression the element's line holds; Finish replaces the line's design in the product's structure, and Close then closes the
 * wizard, the editor's line showing the new design. Replace part on a part usage of an architecture's element (the part
 * Add part to product put there), its new part found by its id, replaces the part under the element.
 * Update variant conditions on a child line of the product runs to its end and can be closed.
 * Add design to product, another product picked again in its first step, shows that product's architecture on its component ID step;
 * on an element with a generic element made on it, it offers that one as its target and puts the design there.
 * Add part to product with the product's architecture open in the architecture modeler, View > Show part solutions ticked,
 * leaves that window showing its part lines.
 * The product's architecture with the element is made as the architecture modeler makes it;
 * against the server stand-in started in-process.
 */
public class ReplaceDesignInProductTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemRevision product, design;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        product = ((IMANComponentItemType) session.getTypeComponent("Product")).create("PCAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision door = items.create("PDOOR", "Door", "", "A", "Door", null).getLatestItemRevision();
        design = items.create("PDOOR2", "New door", "", "A", "New door", null).getLatestItemRevision();
        // the product's architecture and its element D1, as New architecture breakdown (element) make them
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("PARCH", "A", "Architecture", "Car architecture", "", "",
                                                                                 false, false, false, false);
        product.add(IMANUtilities.ARCHITECTURE_RELATION, arch.getLatestItemRevision());
        IMANComponentArchitecture doors = archs.createArchitectureWithStructInfo("PDOORS", "A", "Architecture", "Doors", "D1", "",
                                                                                  false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine d1 = window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null)
              .add(doors, (IMANComponentArchitectureRevision) doors.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        // a named variant expression on the element's line, as Edit named variant puts one on a selected line
        ItemRevVariantData data = ItemRevVariantData.create(arch.getLatestItemRevision(), window);
        BOMVariantOption trim = BOMVariantOption.create(data, "trim", "trim level");
        trim.addValue("sport");
        data.commitEdits();
        VariantCondition condition = VariantCondition.create(window);
        condition.setVariantDataContext(data);
        condition.appendClause(new VariantClause(10, trim, 5, "sport"));
        session.getRDVService().addNamedVariantExpression(d1, null, null, condition.toCondition(), true);
        window.save();
        window.close();

        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", product);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine root = null;
        for (int i = 0; i < 300 && root == null; i++) {
            root = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        root.add((IMANComponentItem) null, door, null, false);
        new SaveBOMOperation(app).executeOperation();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        idle();
        new SaveBOMOperation(app).executeOperation();   // the replace left the editor's window unsaved: nothing asks when the desktop closes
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

    /** The first component of the kind inside the container. */
    private static <T> T find(Container c, Class<T> kind)
    {
        for (Component child : c.getComponents()) {
            T found = kind.isInstance(child) ? kind.cast(child) : child instanceof Container ? find((Container) child, kind) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The wizard's Next, pressed once the step has enabled it (its listeners run after the selection). */
    private static void next(StepPanelManager wizard) throws Exception
    {
        for (int i = 0; i < 300 && !wizard.nextButton.isEnabled(); i++) {
            Thread.sleep(100);
        }
        click(wizard.nextButton);
    }

    /** The wizard's step of the kind, waited for: the step manager shows it from its own thread. */
    private static <T> T step(Container c, Class<T> kind) throws Exception
    {
        for (int i = 0; i < 100 && find(c, kind) == null; i++) {
            Thread.sleep(100);
        }
        return find(c, kind);
    }

    private static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? (AbstractButton) child
                                   : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(AbstractButton b) throws Exception
    {
        SwingUtilities.invokeAndWait(b::doClick);
        idle();
    }

    /** A showing window of the kind, waited for. */
    private static <T extends Window> T window(Class<T> kind) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return kind.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void replaceTheDesignOfALineInTheProduct() throws Exception
    {
        // the toolbar's Replace component on the door's line opens the wizard, the product chosen
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
        Thread press = new Thread(() -> app.performAction("replaceComponentAction"));
        press.setDaemon(true);
        press.start();
        ProductSensitiveReplaceDialog dialog = window(ProductSensitiveReplaceDialog.class);
        ReplaceComponentPanel wizard = find(dialog, ReplaceComponentPanel.class);
        idle();
        next(wizard);

        // the new design, found by its id and chosen
        OpenByDesignNamePanel designs = step(dialog, OpenByDesignNamePanel.class);
        SwingUtilities.invokeAndWait(() -> designs.nameTexts[1].setText("PDOOR2"));
        click(designs.findButton);
        SwingUtilities.invokeAndWait(() -> designs.getTable().setRowSelectionInterval(0, 0));
        idle();
        next(wizard);

        // a component ID no element has finds nothing: the wizard cannot finish; D1 finds the element
        SelectComponentIDPanel ids = step(dialog, SelectComponentIDPanel.class);
        SwingUtilities.invokeAndWait(() -> ids.idField.setText("X9"));
        click(ids.findButton);
        assertFalse(ids.isReady());
        SwingUtilities.invokeAndWait(() -> ids.idField.setText("D1"));
        click(ids.findButton);
        assertTrue(ids.isReady());
        // a double click on the element's line in the architecture's tree shows its lines of usage: that line
        SwingUtilities.invokeAndWait(() -> {
            ids.tree.expandRow(0);
            ids.tree.setSelectionRow(1);
            ids.tree.dispatchEvent(new MouseEvent(ids.tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
        });
        idle();
        assertEquals(1, ids.lineOfUsageTable.getRowCount());
        assertEquals("the line of usage's named variant expression", 1, ids.getNVEs().length);
        assertTrue(ids.isReady());
        click(button(dialog, "Finish"));
        MessageBox done = window(MessageBox.class);
        assertNotNull("the wizard reports its result", done);
        SwingUtilities.invokeAndWait(done::dispose);
        for (int i = 0; i < 100 && !wizard.cancelButton.isEnabled(); i++) {
            Thread.sleep(100);                                      // the replace thread ends after its message
        }
        idle();
        assertTrue("the wizard can be closed", wizard.cancelButton.isEnabled() && "Close".equals(wizard.cancelButton.getText()));
        click(wizard.cancelButton);
        assertFalse(dialog.isShowing());
        // the editor's open window shows it in the door's line, not only after View > Refresh
        BOMTreeTable shown = app.getBOMPanel().getTreeTable();
        for (int i = 0; i < 100 && !String.valueOf(shown.getValueAt(1, 0)).startsWith("PDOOR2"); i++) {
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(shown.getValueAt(1, 0)), String.valueOf(shown.getValueAt(1, 0)).startsWith("PDOOR2"));
        for (int i = 0; i < 50 && !app.getMenuItem("saveAction").isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue("File > Save lights with the replaced line still selected", app.getMenuItem("saveAction").isEnabled());

        // a new window on the product shows the new design in the door's place
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, product, null, null);
        assertEquals(design, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    /** Replace component's call on a line of a window then closed unsaved: opened again, the structure holds the design it held as saved. */
    @Test
    public void aReplaceInAWindowClosedUnsavedLeavesTheStructureAsSaved() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision boat = items.create("PB-BOAT", "A", "Item", "Boat", "", null).getLatestItemRevision();
        IMANComponentItemRevision hull = items.create("PB-HULL", "A", "Item", "Hull", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine line = window.setWindowTopLine(null, boat, null, null).add((IMANComponentItem) null, hull, null, false);
        window.save();
        session.getRDVService().replaceDesignInProduct(design, false, new IMANComponentBOMLine[] { line }, new IMANComponentItemRevision[] { product },
            ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(line), null, null, null);
        assertTrue(window.isModified());
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        assertEquals(hull, ((IMANComponentBOMLine) window.setWindowTopLine(null, boat, null, null).getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    /** Replace component's call on the later of two lines of one design: a window opened again holds the new design at that line's place. */
    @Test
    public void aReplaceOfTheLaterOfTwoLinesOfOneDesignTakesItsOwnPlace() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision raft = items.create("PB-RAFT", "A", "Item", "Raft", "", null).getLatestItemRevision();
        IMANComponentItemRevision oar = items.create("PB-OAR", "A", "Item", "Oar", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, raft, null, null);
        top.add((IMANComponentItem) null, oar, null, false);
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, oar, null, false);
        session.getRDVService().replaceDesignInProduct(design, false, new IMANComponentBOMLine[] { line }, new IMANComponentItemRevision[] { product },
            ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(line), null, null, null);
        window.save();
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        assertEquals(oar, ((IMANComponentBOMLine) window.setWindowTopLine(null, raft, null, null).getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void aReplacePartInAWindowClosedUnsavedLeavesThePartAsSaved() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision bolt = items.create("RP5-BOLT", "A", "Item", "Bolt", "", null).getLatestItemRevision();
        IMANComponentItemRevision pin = items.create("RP5-PIN", "A", "Item", "Pin", "", null).getLatestItemRevision();
        IMANComponentItemRevision joints = ((IMANComponentArchitectureType) session.getTypeComponent("Architecture"))
            .createArchitectureWithStructInfo("RP5-JOINTS", "A", "Architecture", "Joints", "RP5J", "", false, false, false, false).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine element = window.setWindowTopLine(null, joints, null, null);
        IMANComponentMEAppearancePathNodeType nodes = (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
        IMANComponentBOMLine usage = (IMANComponentBOMLine) session.getRDVService().addPartToProduct(bolt, element, new IMANComponentItemRevision[] { product },
                                                                                                     nodes.findOrCreateMEAppearancePathNode(element), 1, null);
        window.save();
        session.getRDVService().replacePartInProduct(pin, usage, nodes.findOrCreateMEAppearancePathNode(element), null, false, false);
        assertTrue(window.isModified());
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        assertEquals(bolt, ((IMANComponentBOMLine) window.setWindowTopLine(null, joints, null, null).getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    /** Replace part's call on the later of two part usages of one part: a window opened again holds the new part at that usage's place. */
    @Test
    public void aReplacePartOfTheLaterOfTwoUsagesOfOnePartTakesItsOwnPlace() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision bolt = items.create("RP6-BOLT", "A", "Item", "Bolt", "", null).getLatestItemRevision();
        IMANComponentItemRevision pin = items.create("RP6-PIN", "A", "Item", "Pin", "", null).getLatestItemRevision();
        IMANComponentItemRevision joints = ((IMANComponentArchitectureType) session.getTypeComponent("Architecture"))
            .createArchitectureWithStructInfo("RP6-JOINTS", "A", "Architecture", "Joints", "RP6J", "", false, false, false, false).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine element = window.setWindowTopLine(null, joints, null, null), usage = null;
        IMANComponentMEAppearancePathNodeType nodes = (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
        for (int i = 0; i < 2; i++) {
            usage = (IMANComponentBOMLine) session.getRDVService().addPartToProduct(bolt, element, new IMANComponentItemRevision[] { product },
                                                                                  nodes.findOrCreateMEAppearancePathNode(element), 1, null);
        }
        session.getRDVService().replacePartInProduct(pin, usage, nodes.findOrCreateMEAppearancePathNode(element), null, false, false);
        window.save();
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        assertEquals(bolt, ((IMANComponentBOMLine) window.setWindowTopLine(null, joints, null, null).getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void replaceThePartOfAPartUsageInTheArchitecture() throws Exception
    {
        // the wheels element W1 of the product's architecture, a wheel put under it by Add part to product's call
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision wheel = items.create("PWHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentItemRevision wheel2 = items.create("PWHEEL2", "New wheel", "", "A", "New wheel", null).getLatestItemRevision();
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("PRARCH", "A", "Architecture", "Car parts", "", "",
                                                                                 false, false, false, false);
        product.add(IMANUtilities.ARCHITECTURE_RELATION, arch.getLatestItemRevision());
        IMANComponentArchitecture wheels = archs.createArchitectureWithStructInfo("PWHEELS", "A", "Architecture", "Wheels", "W1", "",
                                                                                   false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine element = window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null)
            .add(wheels, (IMANComponentArchitectureRevision) wheels.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        session.getRDVService().addPartToProduct(wheel, element, new IMANComponentItemRevision[] { product },
            ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(element), 1, null);
        window.save();
        window.close();

        // the architecture in the structure editor, its part usages shown: Edit > Replace part on the part usage opens the wizard
        AIFDesktop own = portal.getDesktopManager().newDesktop();
        own.postApplication("com.velnerix.iman.pse.PSEApplication", arch.getLatestItemRevision());
        for (int i = 0; i < 300 && !(own.getCurrentApplication() instanceof PSEApplication && ((PSEApplication) own.getCurrentApplication()).getBOMPanel().getTreeTable().getRoot() != null); i++) {
            Thread.sleep(100);
        }
        PSEApplication editor = (PSEApplication) own.getCurrentApplication();
        IMANComponentBOMLine element0 = (IMANComponentBOMLine) editor.getBOMPanel().getTreeTable().getRoot().getChildren()[0].getComponent();
        assertEquals("the part usage is hidden until View > Show part solutions", 0, element0.getChildren().length);
        SwingUtilities.invokeAndWait(editor.getMenuItem("showPartSolutionsAction")::doClick);
        idle();
        element0.clearCache();
        IMANComponentBOMLine usage = (IMANComponentBOMLine) editor.getBOMPanel().getTreeTable().getRoot().getChildren()[0].getComponent().getChildren()[0].getComponent();
        BOMTreeTable table = editor.getBOMPanel().getTreeTable();
        SwingUtilities.invokeAndWait(() -> {
            try {
                table.ensureNodeExistsPartiallyExpanded(usage);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        idle();
        // the line is selected once its node stands in the table: the editor's targets say so
        for (int i = 0; i < 300 && !(editor.getTargetContexts() != null && editor.getTargetContexts().length == 1
                                       && usage.equals(editor.getTargetContexts()[0].getComponent())); i++) {
            SwingUtilities.invokeAndWait(() -> {
                table.clearSelection();
                table.addSelectedBOMLine(usage);
            });
            idle();
        }
        assertTrue(editor.getMenuItem("replacePartAction").isEnabled());
        Thread press = new Thread(() -> editor.performAction("replacePartAction"));
        press.setDaemon(true);
        press.start();
        ProductSensitiveReplacePartDialog dialog = window(ProductSensitiveReplacePartDialog.class);
        ReplacePartPanel wizard = find(dialog, ReplacePartPanel.class);
        idle();

        // the new wheel found by its id, its revision loaded as a click on its row does
        OpenByDesignNamePanel parts = step(dialog, OpenByDesignNamePanel.class);
        SwingUtilities.invokeAndWait(() -> parts.nameTexts[1].setText("PWHEEL2"));
        click(parts.findButton);
        SwingUtilities.invokeAndWait(() -> parts.getTable().setRowSelectionInterval(0, 0));
        SelectComponentPanel part = step(dialog, SelectComponentPanel.class);
        SwingUtilities.invokeAndWait(part::setRevisionRuleAndAddRows);
        idle();
        next(wizard);
        next(wizard);
        for (Window w : Window.getWindows()) {
            assertFalse("the replace option step shows no error", w instanceof MessageBox && w.isShowing());
        }
        AbstractButton finish = button(dialog, "Finish");
        for (int i = 0; i < 300 && !finish.isEnabled(); i++) {
            Thread.sleep(100);
        }
        click(finish);
        MessageBox done = window(MessageBox.class);
        SwingUtilities.invokeAndWait(done::dispose);
        idle();
        usage.clearCache();
        assertEquals(wheel2, usage.getItemRevision());
        for (int i = 0; i < 50 && !editor.getMenuItem("saveAction").isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue("File > Save lights with the replaced line still selected", editor.getMenuItem("saveAction").isEnabled());
        new SaveBOMOperation(editor).executeOperation();   // the replace left the window unsaved: nothing asks when the desktop closes
        portal.getDesktopManager().removeAIFDesktop(own);
    }

    /** Replace part's Paste, with an item on the clipboard, puts that item in the wizard's table of parts. */
    @Test
    public void replacePartsPasteTakesTheItemOnTheClipboard() throws Exception
    {
        IMANComponentItem nut = ((IMANComponentItemType) session.getTypeComponent("Item")).create("RP7-NUT", "A", "Item", "Nut", "", null);
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(nut))), null);
        ProductSensitiveReplacePartDialog dialog = new ProductSensitiveReplacePartDialog(null, session, "Replace part", new IMANComponent[3]);
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        SelectComponentPanel part = step(dialog, SelectComponentPanel.class);
        for (int i = 0; i < 100 && !part.isLoaded(); i++) {
            Thread.sleep(100);
        }
        click(part.openByDesignNamePanel.pasteButton);
        assertEquals(nut, part.componentTable.getRowComponent(0));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void updateTheVariantConditionOfALineInTheProduct() throws Exception
    {
        // Update var cond on occs on the product's first line: the product, the element D1 by its component ID, then Finish
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
        Thread press = new Thread(() -> app.performAction("UpdateVarCondOnOccsAction"));
        press.setDaemon(true);
        press.start();
        ProductSensitiveUpdateVCDialog dialog = window(ProductSensitiveUpdateVCDialog.class);
        UpdateVCOnOccsPanel wizard = find(dialog, UpdateVCOnOccsPanel.class);
        idle();
        next(wizard);
        SelectComponentIDPanel ids = step(dialog, SelectComponentIDPanel.class);
        SwingUtilities.invokeAndWait(() -> ids.idField.setText("D1"));
        click(ids.findButton);
        assertTrue(ids.isReady());
        ids.topArch.setLogicalProperty("has_shared_nves", true);   // as the New architecture wizard's Shared NVEs makes it
        next(wizard);
        AbstractButton finish = button(dialog, "Finish");
        for (int i = 0; i < 300 && !finish.isEnabled(); i++) {
            Thread.sleep(100);
        }
        click(finish);
        MessageBox done = window(MessageBox.class);
        assertNotNull("the wizard reports its result", done);
        SwingUtilities.invokeAndWait(done::dispose);
        for (int i = 0; i < 100 && !wizard.cancelButton.isEnabled(); i++) {
            Thread.sleep(100);
        }
        idle();
        // after its message the wizard can be closed with Close
        assertTrue("the wizard can be closed", wizard.cancelButton.isEnabled() && "Close".equals(wizard.cancelButton.getText()));
        click(wizard.cancelButton);
        assertFalse(dialog.isShowing());
    }

    /** Guards "Same fault in SelectComponentIDPanel.java (getAssociatedDataOfIDPanel)": a component ID no element has, looked up after D1, leaves no target of D1's. */
    @Test
    public void aComponentIDNoElementHasAfterD1LeavesTheStepNotReady() throws Exception
    {
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(1, 1));
        Thread press = new Thread(() -> app.performAction("UpdateVarCondOnOccsAction"));
        press.setDaemon(true);
        press.start();
        ProductSensitiveUpdateVCDialog dialog = window(ProductSensitiveUpdateVCDialog.class);
        UpdateVCOnOccsPanel wizard = find(dialog, UpdateVCOnOccsPanel.class);
        idle();
        next(wizard);
        SelectComponentIDPanel ids = step(dialog, SelectComponentIDPanel.class);
        SwingUtilities.invokeAndWait(() -> ids.idField.setText("D1"));
        click(ids.findButton);
        assertTrue(ids.isReady());
        SwingUtilities.invokeAndWait(() -> ids.idField.setText("X9"));
        click(ids.findButton);
        assertFalse("X9 finds no element, so D1's stays no target", ids.isReady());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void addDesignShowsTheArchitectureOfTheProductPickedAgain() throws Exception
    {
        // a second product, Van, with its own architecture
        IMANComponentItemRevision van = ((IMANComponentItemType) session.getTypeComponent("Product")).create("PVAN", "Van", "", "A", "Van", null).getLatestItemRevision();
        IMANComponentArchitecture vanArch = ((IMANComponentArchitectureType) session.getTypeComponent("Architecture"))
            .createArchitectureWithStructInfo("PVARCH", "A", "Architecture", "Van architecture", "", "", false, false, false, false);
        van.add(IMANUtilities.ARCHITECTURE_RELATION, vanArch.getLatestItemRevision());
        // Add design to product on Car, the new door found as its design: the component ID step on Car's architecture
        ProductSensitiveDialog dialog = new ProductSensitiveDialog(null, session, "Add Design to Product ...", null, 0);
        SwingUtilities.invokeLater(dialog::run);
        AddComponentPanel wizard = step(dialog, AddComponentPanel.class);
        idle();
        InterfaceAIFComponent[] products = { product.getItem(), van.getItem() };
        SwingUtilities.invokeAndWait(() -> {
            wizard.productPanel.setSelection(products);
            wizard.productPanel.addProductContextsToTable();
        });
        next(wizard);
        OpenByDesignNamePanel designs = step(dialog, OpenByDesignNamePanel.class);
        SwingUtilities.invokeAndWait(() -> designs.nameTexts[1].setText("PDOOR2"));
        click(designs.findButton);
        SwingUtilities.invokeAndWait(() -> designs.getTable().setRowSelectionInterval(0, 0));
        SwingUtilities.invokeAndWait(wizard.itemPanel::setRevisionRuleAndAddRows);
        idle();
        next(wizard);
        SelectComponentIDPanel ids = step(dialog, SelectComponentIDPanel.class);
        idle();
        assertNotEquals(vanArch.getLatestItemRevision(), ids.bomWindow.getTopBOMLine().getItemRevision());
        // back to the first step, Van picked there: the component ID step shows Van's architecture
        click(wizard.backButton);
        click(wizard.backButton);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < wizard.productPanel.productTable.getRowCount(); i++) {
                if (products[1].equals(wizard.productPanel.productTable.getRowComponent(i))) {   // the last product, kept by the wizard, may stand first
                    wizard.productPanel.productTable.setRowSelectionInterval(i, i);
                }
            }
            wizard.productPanel.addProductContextsToTable();
        });
        next(wizard);
        next(wizard);
        idle();
        assertEquals(vanArch.getLatestItemRevision(), ids.archiBreakdownComboBox.getSelectedItem());
        assertEquals(vanArch.getLatestItemRevision(), ids.bomWindow.getTopBOMLine().getItemRevision());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void apAddDesignTargetsTheGenericElementMadeOnTheElement() throws Exception
    {
        // a product with no structure lines, its architecture with the cab AP1 and the bed AP2; a generic breakdown
        // element made on the cab (as New generic breakdown element based on it makes it), none on the bed
        IMANComponentItemRevision truck = ((IMANComponentItemType) session.getTypeComponent("Product")).create("AP-TRUCK", "A", "Product", "Truck", "", null).getLatestItemRevision();
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("AP-TARCH", "A", "Architecture", "Truck architecture", "", "", false, false, false, false);
        truck.add(IMANUtilities.ARCHITECTURE_RELATION, arch.getLatestItemRevision());
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null);
        IMANComponentArchitecture cab = null;
        for (String id : new String[] { "AP2", "AP1" }) {
            cab = archs.createArchitectureWithStructInfo("AP-EL" + id, "A", "Architecture", "Element " + id, id, "", false, false, false, false);
            top.add(cab, (IMANComponentArchitectureRevision) cab.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        }
        window.save();
        window.close();
        IMANComponentArchitecture generic = archs.createGenericObject("AP-CABG", "A", "Architecture", "Element AP1", "AP1", "", false, false, false, false, true, cab);
        IMANComponentItemRevision seat = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AP-SEAT", "A", "Item", "Seat", "", null).getLatestItemRevision();

        // Add design to product: the truck, the seat; the bed's AP2 offers no target, the cab's AP1 its generic element's revision
        ProductSensitiveDialog dialog = new ProductSensitiveDialog(null, session, "Add Design to Product ...", null, 0);
        SwingUtilities.invokeLater(dialog::run);
        AddComponentPanel wizard = step(dialog, AddComponentPanel.class);
        idle();
        InterfaceAIFComponent[] products = { truck.getItem() };
        SwingUtilities.invokeAndWait(() -> {
            wizard.productPanel.setSelection(products);
            wizard.productPanel.addProductContextsToTable();
            for (int i = 0; i < wizard.productPanel.productTable.getRowCount(); i++) {
                if (products[0].equals(wizard.productPanel.productTable.getRowComponent(i))) {   // the last product, kept by the wizard, may stand first
                    wizard.productPanel.productTable.setRowSelectionInterval(i, i);
                }
            }
            wizard.productPanel.addProductContextsToTable();
        });
        next(wizard);
        OpenByDesignNamePanel designs = step(dialog, OpenByDesignNamePanel.class);
        SwingUtilities.invokeAndWait(() -> designs.nameTexts[1].setText("AP-SEAT"));
        click(designs.findButton);
        SwingUtilities.invokeAndWait(() -> designs.getTable().setRowSelectionInterval(0, 0));
        SwingUtilities.invokeAndWait(wizard.itemPanel::setRevisionRuleAndAddRows);
        idle();
        next(wizard);
        SelectComponentIDPanel ids = step(dialog, SelectComponentIDPanel.class);
        idle();
        for (String id : new String[] { "AP2", "AP1" }) {
            SwingUtilities.invokeAndWait(() -> ids.idField.setText(id));
            click(ids.findButton);
            SwingUtilities.invokeAndWait(() -> {     // a double click on the element's line shows its lines of usage
                ids.tree.expandRow(0);
                for (int r = 0; r < ids.tree.getRowCount(); r++) {
                    if (String.valueOf(ids.tree.getPathForRow(r).getLastPathComponent()).contains("AP-EL" + id)) {
                        ids.tree.setSelectionRow(r);
                    }
                }
                ids.tree.dispatchEvent(new MouseEvent(ids.tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
            });
            idle();
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(id, id.equals("AP1") ? generic.getLatestItemRevision() : null, ids.getInstallationAssembly());
            assertEquals(id.equals("AP1"), ids.isReady());
        }
        // Finish puts the seat into the generic element's structure
        AbstractButton finish = button(dialog, "Finish");
        for (int i = 0; i < 300 && !finish.isEnabled(); i++) {
            Thread.sleep(100);
        }
        click(finish);
        MessageBox done = window(MessageBox.class);
        SwingUtilities.invokeAndWait(done::dispose);
        idle();
        SwingUtilities.invokeAndWait(dialog::dispose);
        IMANComponentBOMWindow later = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        assertEquals(seat, ((IMANComponentBOMLine) later.setWindowTopLine(null, generic.getLatestItemRevision(), null, null).getChildren()[0].getComponent()).getItemRevision());
        later.close();
    }

    @Test
    public void addPartToProductPutsThePartUnderTheElement() throws Exception
    {
        // a truck with no structure lines, its architecture with the chassis CH01, and a rail, added twice
        IMANComponentItemRevision truck = ((IMANComponentItemType) session.getTypeComponent("Product")).create("PTRUCK", "A", "Product", "Truck", "", null).getLatestItemRevision();
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentArchitecture arch = archs.createArchitectureWithStructInfo("PTARCH", "A", "Architecture", "Truck architecture", "", "", false, false, false, false);
        truck.add(IMANUtilities.ARCHITECTURE_RELATION, arch.getLatestItemRevision());
        IMANComponentArchitecture chassis = archs.createArchitectureWithStructInfo("PCHASSIS", "A", "Architecture", "Chassis", "CH01", "", false, false, false, false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, arch.getLatestItemRevision(), null, null)
              .add(chassis, (IMANComponentArchitectureRevision) chassis.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        window.save();
        window.close();
        IMANComponentItemRevision rail = ((IMANComponentItemType) session.getTypeComponent("Item")).create("PRAIL", "A", "Item", "Rail", "", null).getLatestItemRevision();

        // Add part to product: the truck, the rail found by its id with quantity 2, CH01's line double clicked, Finish
        addPart(truck, "PRAIL", "2", "CH01");

        // a window on the chassis opened afterwards holds the rail twice, each a part usage
        IMANComponentBOMWindow later = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = later.setWindowTopLine(null, chassis.getLatestItemRevision(), null, null);
        assertEquals(2, top.getChildren().length);
        for (com.velnerix.aif.kernel.AIFComponentContext usage : top.getChildren()) {
            assertEquals(rail, ((IMANComponentBOMLine) usage.getComponent()).getItemRevision());
            assertEquals("ArchPartUsages", ((IMANComponentBOMLine) usage.getComponent()).getProperty("bl_occ_type"));
        }
        later.close();
    }

    /** Add part to product with the product's architecture open in the modeler, View > Show part solutions ticked: the window keeps showing the part lines, the one added before and the one added. */
    @Test
    public void addPartKeepsThePartLinesOfTheModelersWindowShown() throws Exception
    {
        IMANComponentItemRevision bus = ((IMANComponentItemType) session.getTypeComponent("Product")).create("PBUS", "A", "Product", "Bus", "", null).getLatestItemRevision();
        IMANComponentArchitectureType archs = (IMANComponentArchitectureType) session.getTypeComponent("Architecture");
        IMANComponentItemRevision arch = archs.createArchitectureWithStructInfo("PBARCH", "A", "Architecture", "Bus architecture", "", "", false, false, false, false).getLatestItemRevision();
        bus.add(IMANUtilities.ARCHITECTURE_RELATION, arch);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, arch, null, null);
        for (String[] element : new String[][] { { "PBAXLE", "BA1" }, { "PBSEAT", "BA2" } }) {
            IMANComponentArchitecture e = archs.createArchitectureWithStructInfo(element[0], "A", "Architecture", element[0], element[1], "", false, false, false, false);
            top.add(e, (IMANComponentArchitectureRevision) e.getLatestItemRevision(), IMANUtilities.ARCHITECTURE_RELATION);
        }
        window.save();
        window.close();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision wheel = items.create("PBWHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponentItemRevision belt = items.create("PBBELT", "A", "Item", "Belt", "", null).getLatestItemRevision();

        // the architecture opened from the modeler's Products tree, View > Show part solutions ticked, a belt under the seat
        AIFDesktop own = portal.getDesktopManager().newDesktop();
        own.postApplication("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication", bus.getItem());
        for (int i = 0; i < 300 && !(own.getCurrentApplication() instanceof ArchitectureModelerApplication); i++) {
            Thread.sleep(100);
        }
        ArchitectureModelerApplication modeler = (ArchitectureModelerApplication) own.getCurrentApplication();
        IMANTree products = ((ArchitectureModelerApplicationPanel) modeler.getApplicationPanel()).getProductTree();
        AIFTreeNode[][] node = new AIFTreeNode[1][];
        for (int i = 0; i < 100 && (node[0] == null || node[0].length == 0); i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (int row = 0; row < products.getRowCount(); row++) {
                    products.expandRow(row);
                }
                node[0] = products.findNodes(arch);
            });
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> products.setSelectedNode(new TreeNode[] { node[0][0] }));
        for (int i = 0; i < 300 && (modeler.getBOMPanel() == null || modeler.getBOMPanel().getTreeTable().getRoot() == null); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(modeler.getMenuItem("showPartSolutionsAction")::doClick);
        idle();
        AIFComponentContext[] elements = modeler.getBOMPanel().getTreeTable().getRoot().getChildren();
        IMANComponentBOMLine axle = (IMANComponentBOMLine) elements[0].getComponent(), seat = (IMANComponentBOMLine) elements[1].getComponent();
        session.getRDVService().addPartToProduct(belt, seat, new IMANComponentItemRevision[] { bus },
            ((IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(seat), 1, null);

        // Add part to product: a wheel under the axle; the window shows both
        addPart(bus, "PBWHEEL", "1", "BA1");
        axle.clearCache();
        seat.clearCache();
        assertEquals(1, axle.getChildren().length);
        assertEquals(wheel, ((IMANComponentBOMLine) axle.getChildren()[0].getComponent()).getItemRevision());
        assertEquals(1, seat.getChildren().length);
        assertEquals(belt, ((IMANComponentBOMLine) seat.getChildren()[0].getComponent()).getItemRevision());
        new SaveBOMOperation(modeler.getPSEApplication()).executeOperation();   // nothing unsaved asks when the desktop closes
        portal.getDesktopManager().removeAIFDesktop(own);
    }

    /** Add part to product through its wizard: the product, the part found by its id with the quantity, the element of the component ID, first under the top line, double clicked, Finish. */
    private static void addPart(IMANComponentItemRevision target, String part, String quantity, String id) throws Exception
    {
        AddComponentPanel.cookie.clear();          // an earlier add's product, kept by the wizard, would stand first
        AddComponentPanel.productCookie.clear();
        ProductSensitiveDialog dialog = new ProductSensitiveDialog(null, session, "Add Part to Product ...", null, 1);
        SwingUtilities.invokeLater(dialog::run);
        AddComponentPanel wizard = step(dialog, AddComponentPanel.class);
        idle();
        InterfaceAIFComponent[] products = { target.getItem() };
        SwingUtilities.invokeAndWait(() -> {
            wizard.productPanel.setSelection(products);
            wizard.productPanel.addProductContextsToTable();
        });
        next(wizard);
        OpenByDesignNamePanel parts = step(dialog, OpenByDesignNamePanel.class);
        SwingUtilities.invokeAndWait(() -> parts.nameTexts[1].setText(part));
        click(parts.findButton);
        SwingUtilities.invokeAndWait(() -> {
            parts.getTable().setRowSelectionInterval(0, 0);
            parts.qtyField.setText(quantity);
        });
        SwingUtilities.invokeAndWait(wizard.itemPanel::setRevisionRuleAndAddRows);
        idle();
        next(wizard);
        SelectComponentIDPanel ids = step(dialog, SelectComponentIDPanel.class);
        idle();
        SwingUtilities.invokeAndWait(() -> ids.idField.setText(id));
        click(ids.findButton);
        SwingUtilities.invokeAndWait(() -> {
            ids.tree.expandRow(0);
            ids.tree.setSelectionRow(1);
            ids.tree.dispatchEvent(new MouseEvent(ids.tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
        });
        idle();
        AbstractButton finish = button(dialog, "Finish");
        for (int i = 0; i < 300 && !finish.isEnabled(); i++) {
            Thread.sleep(100);
        }
        click(finish);
        MessageBox done = window(MessageBox.class);
        SwingUtilities.invokeAndWait(done::dispose);
        idle();
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
