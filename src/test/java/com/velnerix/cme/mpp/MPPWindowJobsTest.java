package com.velnerix.cme.mpp;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MPP's own window and the jobs run on it, begun behind MPP's licence check, which the stand-in
 * refuses: the test sets the application panel going as MPPApplication does once a licence is granted
 * (initPanel on the application's panel), then opens a product and a process in it; against the
 * server stand-in started in-process.
 */
public class MPPWindowJobsTest
{
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static IMANSession session;
    private static MPPApplication mpp;
    private static IMANComponentItem car;
    private static IMANComponentItem weld;

    @BeforeClass
    public static void postMPP() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        portal = new AIFPortal(false);
        session = StandIn.login(portal, MPPApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        car = items.create("WCAR", "Car", "", "A", "Car", null);
        IMANComponentItemRevision wheel = items.create("WWHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car.getLatestItemRevision(), null, null);
        top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, wheel, null, false);
        window.save();
        window.close();

        IMANComponentItemType processes = (IMANComponentItemType) session.getTypeComponent("MEProcess");
        IMANComponentItemType operations = (IMANComponentItemType) session.getTypeComponent("MEOP");
        weld = processes.create("WP100", "Car assembly", "MEProcess", "A", "", null);
        IMANComponentBOMWindow processWindow = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine process = processWindow.setWindowTopLine(null, weld.getLatestItemRevision(), null, null);
        process.add((IMANComponentItem) null, operations.create("WOP10", "Mount wheels", "MEOP", "A", "", null).getLatestItemRevision(), null, false);
        processWindow.save();
        processWindow.close();

        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(MPPApplication.class.getName());   // the licence is refused: the panel is not set going
        for (int i = 0; i < 300 && mpp == null; i++) {
            Thread.sleep(100);
            mpp = desktop.getCurrentApplication() instanceof MPPApplication ? (MPPApplication) desktop.getCurrentApplication() : null;
        }
        // what checkLicense does once a licence is granted, in the constructor: before the panel is shown
        idle();
        closeMessages();
        MPPApplicationPanel panel = (MPPApplicationPanel) mpp.getApplicationPanel();
        Container shown = panel.getParent();
        int where = java.util.Arrays.asList(shown.getComponents()).indexOf(panel);
        SwingUtilities.invokeAndWait(() -> shown.remove(panel));
        mpp.setApplicationPanel(panel);
        mpp.setApplicationMenuBar(new MPPApplicationMenuBar(mpp));   // the bar as built, not cleared by the refusal
        panel.initPanel();
        SwingUtilities.invokeAndWait(() -> {
            shown.add(panel, where);
            shown.validate();
        });
    }

    /** The message boxes shown (closed again) since the last call. */
    private static java.util.List<String> closeMessages() throws Exception
    {
        java.util.List<String> shown = new java.util.ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof com.velnerix.util.MessageBox && w.isShowing()) {
                    shown.add(((java.awt.Dialog) w).getTitle());
                    w.dispose();
                }
            }
        });
        return shown;
    }

    @org.junit.After
    public void closeLeftMessages() throws Exception
    {
        idle();
        closeMessages();
    }

    @AfterClass
    public static void close() throws Exception
    {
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

    private static int rows(JTable table, int expected) throws Exception
    {
        idle();
        for (int i = 0; i < 100 && (table == null || table.getRowCount() != expected); i++) {
            Thread.sleep(100);
        }
        return table.getRowCount();
    }

    @Test
    public void aProductAndAProcessOpenInTheirTabs() throws Exception
    {
        mpp.open(car);
        assertEquals(3, rows(mpp.getMainTable("Product"), 3));
        assertEquals(car.getLatestItemRevision(), mpp.getMainBOMWindow("Product").getTopBOMLine().getItemRevision());
        mpp.open(weld);
        assertEquals(2, rows(mpp.getMainTable("Process"), 2));
        assertEquals(weld.getLatestItemRevision(), mpp.getMainBOMWindow("Process").getTopBOMLine().getItemRevision());
    }

    @Test
    public void aWorkAreaOpensInItsTab() throws Exception
    {
        IMANComponentItemType areas = (IMANComponentItemType) session.getTypeComponent("MEWorkarea");
        IMANComponentItemRevision cell = areas.create("WCELL", "A", "MEWorkarea", "Wheel cell", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, cell, null, null).add((IMANComponentItem) null, areas.create("WST1", "A", "MEWorkarea", "Robot", "", null).getLatestItemRevision(), null, false);
        window.save();
        window.close();
        // as Work area open's popup opens the work area picked in it
        ((MPPApplicationPanel) mpp.getApplicationPanel()).PopupOpen(cell.getItem(), "WorkArea");
        assertEquals(2, rows(mpp.getMainTable("WorkArea"), 2));
        assertEquals(cell, mpp.getMainBOMWindow("WorkArea").getTopBOMLine().getItemRevision());
    }

    /** Runs the action the MPP bundle makes for the key, as its menu item runs it. */
    private static void perform(String key) throws Exception
    {
        ((AbstractAIFAction) mpp.getRegistry().newInstanceFor(key, new Object[] { mpp, key })).run();
    }

    /** The window of the kind a run of the action for the key shows, or null after five seconds. */
    private static Window shows(String key, Class<?> kind) throws Exception
    {
        Thread run = new Thread(() -> {
            try {
                perform(key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        run.setDaemon(true);
        run.start();
        return showing(kind);
    }

    private static Window showing(Class<?> kind) throws Exception
    {
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static <T> List<T> all(Container c, Class<T> kind, List<T> found)
    {
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k)) {
                found.add(kind.cast(k));
            }
            if (k instanceof Container) {
                all((Container) k, kind, found);
            }
        }
        return found;
    }

    @Test
    public void openProcessFindsTheProcessesOfTheOpenProduct() throws Exception
    {
        // a process made for the car (its target set as a new process's is): the Open process popup's "processes
        // for" the car open in the product tab, then Find, lists that process
        IMANComponentItem body = ((IMANComponentItemType) session.getTypeComponent("MEProcess")).create("WP200", "Body shop", "MEProcess", "A", "", null);
        body.setRelated("IMAN_METarget", new com.velnerix.iman.kernel.IMANComponent[] { car.getLatestItemRevision() });
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        MPPOpenProcessPanel open = (MPPOpenProcessPanel) all(mpp.getApplicationPanel(), MPPOpenProcessButton.class,
            new ArrayList<MPPOpenProcessButton>()).get(0).getSelectionPanel();
        SwingUtilities.invokeAndWait(() -> {
            all(open.getQueryPanel(), javax.swing.JRadioButton.class, new ArrayList<javax.swing.JRadioButton>()).get(0).doClick();
            all(open.getQueryPanel(), JButton.class, new ArrayList<JButton>()).get(0).doClick();
        });
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        assertEquals(Arrays.asList(body), Arrays.asList((Object[]) open.getFoundComponents()));
    }

    @Test
    public void openProcessListsAProcessOnceAsTheObjectLinked() throws Exception
    {
        // a process's item targets the bus (as New process links it), its revision the truck and the bus (as assign mode
        // links it): the revision's products are the two, once each; the bus's processes are the process's item alone
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem bus = items.create("WBUS", "A", "", "Bus", "", null);
        IMANComponentItemRevision truck = items.create("WTRUCK", "A", "", "Truck", "", null).getLatestItemRevision();
        IMANComponentItem line = ((IMANComponentItemType) session.getTypeComponent("MEProcess")).create("WP700", "A", "MEProcess", "Bus line", "", null);
        line.setRelated("IMAN_METarget", new com.velnerix.iman.kernel.IMANComponent[] { bus.getLatestItemRevision() });
        line.getLatestItemRevision().add("IMAN_METarget", truck);
        line.getLatestItemRevision().add("IMAN_METarget", bus.getLatestItemRevision());
        assertEquals(Arrays.asList(truck, bus.getLatestItemRevision()),
                     Arrays.asList((Object[]) line.getLatestItemRevision().getRelatedComponents("IMAN_METarget")));
        mpp.open(bus);
        rows(mpp.getMainTable("Product"), 1);
        MPPOpenProcessPanel open = (MPPOpenProcessPanel) all(mpp.getApplicationPanel(), MPPOpenProcessButton.class,
            new ArrayList<MPPOpenProcessButton>()).get(0).getSelectionPanel();
        SwingUtilities.invokeAndWait(() -> {
            all(open.getQueryPanel(), javax.swing.JRadioButton.class, new ArrayList<javax.swing.JRadioButton>()).get(0).doClick();
            all(open.getQueryPanel(), JButton.class, new ArrayList<JButton>()).get(0).doClick();
        });
        idle();
        assertEquals(Arrays.asList(line), Arrays.asList((Object[]) open.getFoundComponents()));
    }

    @Test
    public void newProcessOkIsRefusedByTheAuthoringLicenceInWords() throws Exception
    {
        // Insert > New process: its cloning rules are the site's Process.Template; Ok, the entries filled in, reaches
        // MPP's authoring licence check, which the stand-in refuses in words, and no process is made; on the process's
        // top line the dialog opens once the window lets the user write its view revision
        mpp.open(weld);
        JTable process = mpp.getMainTable("Process");
        rows(process, 2);
        SwingUtilities.invokeAndWait(() -> process.setRowSelectionInterval(0, 0));
        idle();
        Window dialog = shows("newMEProcessAction", com.velnerix.cme.dialogs.NewMEProcessDialog.class);
        assertNotNull(dialog);
        idle();
        List<javax.swing.JTextField> fields = all(dialog, javax.swing.JTextField.class, new ArrayList<javax.swing.JTextField>());
        JButton ok = null;
        for (JButton b : all(dialog, JButton.class, new ArrayList<JButton>())) {
            ok = b.getText().equals(Registry.getRegistry(dialog).getString("ok")) ? b : ok;
        }
        JButton press = ok;
        SwingUtilities.invokeAndWait(() -> {
            for (javax.swing.JTextField f : fields) {
                boolean ours = SwingUtilities.getAncestorOfClass(com.velnerix.cme.dialogs.METemplatePanel.class, f) == null;
                f.setText(ours && f.isEditable() && f.isShowing() && f.getText().isEmpty() ? "WP400" : f.getText());
            }
            ((com.velnerix.cme.dialogs.NewMEProcessDialog) dialog).validateEntries();
            press.doClick();
        });
        idle();
        assertEquals(Arrays.asList(mpp.getRegistry().getString("noAuthoringLicense.TITLE")), closeMessages());
        assertNull(((IMANComponentItemType) session.getTypeComponent("MEProcess")).find("WP400"));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void openProductListsTheProductANewProcessTargets() throws Exception
    {
        // a new process made with the car as its target (the operation run where no MPP checks an authoring licence,
        // as a test begins behind it), opened in MPP: Open product's "Products related to the process" lists the car
        AIFDesktop bare = portal.getDesktopManager().newDesktop();
        com.velnerix.cme.operations.NewMEProcessOperation made = new com.velnerix.cme.operations.NewMEProcessOperation(session, true, bare,
            "Paint shop", "WP300", "A", "", "MEProcess", null, false, null, null, null, car.getLatestItemRevision(), null, null, null);
        made.executeOperation();
        portal.getDesktopManager().removeAIFDesktop(bare);
        mpp.open(made.getNewProcess());
        rows(mpp.getMainTable("Process"), 1);
        String tip = mpp.getRegistry().getString("ProductOpen.TOOLTIP");
        MPPOpenProductOrWorkAreaPanel open = null;
        for (MPPOpenProductOrWorkAreaButton b : all(mpp.getApplicationPanel(), MPPOpenProductOrWorkAreaButton.class, new ArrayList<MPPOpenProductOrWorkAreaButton>())) {
            open = tip.equals(b.getToolTipText()) ? (MPPOpenProductOrWorkAreaPanel) b.getSelectionPanel() : open;
        }
        MPPOpenProductOrWorkAreaPanel panel = open;
        SwingUtilities.invokeAndWait(() -> {
            all(panel.getQueryPanel(), javax.swing.JRadioButton.class, new ArrayList<javax.swing.JRadioButton>()).get(0).doClick();
            all(panel.getQueryPanel(), JButton.class, new ArrayList<JButton>()).get(0).doClick();
        });
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        assertEquals(Arrays.asList(car.getLatestItemRevision()), Arrays.asList((Object[]) panel.getFoundComponents()));
    }

    @Test
    public void assignModeTurnsOnAndOff() throws Exception
    {
        // Edit > Assign mode on the product: the process panel is put under the product's structure, and taken away again
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        perform("assignModeToggle");
        idle();
        assertTrue(mpp.getAssignMode());
        assertFalse(all(mpp.getApplicationPanel(), AssignModeProcessPanel.class, new ArrayList<AssignModeProcessPanel>()).isEmpty());
        perform("assignModeToggle");
        idle();
        assertFalse(mpp.getAssignMode());
    }

    @Test
    public void assignModeOffersTheSitesAssignAndLinkEntriesOnAProcessLineRefusedByTheAuthoringLicence() throws Exception
    {
        // Assign mode on the product, a wheel line its source: a right-click on the process's top line offers the assign
        // entries of the site's occurrence types and Link to product; Link to product runs to MPP's authoring licence check,
        // refused in words. Behind it (its operation run from another desktop, as AV's Paste MPP runs it) the link lands
        IMANComponentItem fitting = ((IMANComponentItemType) session.getTypeComponent("MEProcess")).create("WP600", "Wheel fitting", "MEProcess", "A", "", null);
        mpp.open(fitting);
        rows(mpp.getMainTable("Process"), 1);
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        perform("assignModeToggle");
        idle();
        AssignModeProcessPanel assign = null;
        for (AssignModeProcessPanel p : all(mpp.getApplicationPanel(), AssignModeProcessPanel.class, new ArrayList<AssignModeProcessPanel>())) {
            assign = p.isShowing() ? p : assign;
        }
        JTable process = assign.getBOMTreeTable();
        rows(process, 1);
        SwingUtilities.invokeAndWait(() -> {
            product.setRowSelectionInterval(1, 1);
            process.setRowSelectionInterval(0, 0);
            java.awt.Rectangle r = process.getCellRect(0, 0, true);
            process.dispatchEvent(new java.awt.event.MouseEvent(process, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_MASK,
                                                                 r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
        });
        idle();
        javax.swing.JPopupMenu popup = null;
        for (int i = 0; i < 50 && popup == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                for (javax.swing.JPopupMenu m : all(w, javax.swing.JPopupMenu.class, new ArrayList<javax.swing.JPopupMenu>())) {
                    popup = m.isShowing() ? m : popup;
                }
            }
        }
        List<javax.swing.JMenuItem> items = all(popup, javax.swing.JMenuItem.class, new ArrayList<javax.swing.JMenuItem>());
        javax.swing.JMenuItem link = null;
        List<String> texts = new ArrayList<String>();
        for (javax.swing.JMenuItem item : items) {
            texts.add(item.getText());
            link = item.getText().equals(mpp.getRegistry().getString("linkToProductAction.NAME")) ? item : link;
        }
        assertTrue(texts.toString(), texts.contains(mpp.getRegistry().getString("assignMEConsumedAction.NAME")));
        assertNotNull(texts.toString(), link);
        javax.swing.JPopupMenu shown = popup;
        javax.swing.JMenuItem entry = link;
        SwingUtilities.invokeAndWait(() -> {
            shown.setVisible(false);
            entry.doClick();
        });
        idle();
        assertEquals(Arrays.asList(mpp.getRegistry().getString("noAuthoringLicense.TITLE")), closeMessages());
        IMANComponentBOMLine wheel = (IMANComponentBOMLine) mpp.getMainBOMWindow("Product").getTopBOMLine().getChildren()[0].getComponent();
        AIFDesktop bare = portal.getDesktopManager().newDesktop();   // the current desktop now, its application not MPP
        new com.velnerix.cme.operations.AssignOperation(bare, session, new com.velnerix.iman.kernel.IMANComponent[] { wheel },
            mpp.getMainBOMWindow("Process").getTopBOMLine(), null, "IMAN_METarget", null, null).executeOperation();
        portal.getDesktopManager().removeAIFDesktop(bare);
        perform("assignModeToggle");
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        fitting.getLatestItemRevision().refresh();
        assertEquals(Arrays.asList(wheel.getItemRevision()), Arrays.asList((Object[]) fitting.getLatestItemRevision().getRelatedComponents("IMAN_METarget")));
    }

    @Test
    public void aSetupTableMadeWithoutAnOccurrenceTypeShowsTheProcessAndItsOperation() throws Exception
    {
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) session.getTypeComponent("RevisionRule").extent()[0]);
        IMANComponentBOMLine process = window.setWindowTopLine(null, weld.getLatestItemRevision(), null, null);
        com.velnerix.cme.common.FilteredActiveBOMTreeTable setup = new com.velnerix.cme.common.FilteredActiveBOMTreeTable(session);
        SwingUtilities.invokeAndWait(() -> setup.setRoot(process));
        assertEquals(2, rows(setup, 2));
        assertEquals(process, ((com.velnerix.iman.pse.common.BOMLineNode) setup.getNodeForRow(0)).getComponent());
        window.close();
    }

    @Test
    public void theSecondStructurePanelTurnsOnAndOff() throws Exception
    {
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        perform("secondStructurePanelToggle");
        idle();
        assertTrue(mpp.getSecondStructurePanelStatus());
        perform("secondStructurePanelToggle");
        idle();
        assertFalse(mpp.getSecondStructurePanelStatus());
    }

    @Test
    public void theOccurrenceTypeFilterIsSetOnTheProcessWindow() throws Exception
    {
        // View > Occurrence type filter on the process: OK with no type ticked is refused; a ticked type becomes the window's filter
        mpp.open(weld);
        rows(mpp.getMainTable("Process"), 2);
        Window dialog = shows("occurrenceFilterAction", com.velnerix.cme.dialogs.OccurrenceFilterDialog.class);
        assertNotNull(dialog);
        List<JCheckBox> types = all(dialog, JCheckBox.class, new ArrayList<JCheckBox>());
        JButton ok = null;
        for (JButton b : all(dialog, JButton.class, new ArrayList<JButton>())) {
            ok = b.getText().equals(Registry.getRegistry(dialog).getString("ok")) ? b : ok;
        }
        JButton press = ok;
        SwingUtilities.invokeLater(press::doClick);
        Window refused = showing(MessageBox.class);
        assertEquals("no type ticked is refused", Registry.getRegistry(dialog).getString("noOccTypeSelected.TITLE"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
        SwingUtilities.invokeAndWait(() -> {
            types.get(types.size() - 1).setSelected(true);
            press.doClick();
        });
        idle();
        IMANComponentBOPWindow window = (IMANComponentBOPWindow) mpp.getMainBOMWindow("Process");
        assertEquals(Arrays.asList(types.get(types.size() - 1).getText()), Arrays.asList(window.getOccTypeFilter()));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void fileOpenOpensTheSelectedLineNothingSelectedIsRefused() throws Exception
    {
        // File > Open: with no line selected it is refused; on a wheel line of the product the product tab shows the wheel
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(product::clearSelection);
        idle();
        Window refused = shows("openAction", MessageBox.class);
        assertEquals(Registry.getRegistry(com.velnerix.cme.actions.MPPopenAction.class).getString("error.TITLE"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(1, 1));
        idle();
        perform("openAction");
        assertEquals(1, rows(mpp.getMainTable("Product"), 1));
        assertEquals("WWHEEL", mpp.getMainBOMWindow("Product").getTopBOMLine().getItem().getProperty("item_id"));
    }

    @Test
    public void endItemEffectivityOpensOnAReleasedLineOnly() throws Exception
    {
        // Tools > End item effectivity on a wheel line: refused while its revision has no status; once released, its dialog opens
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(1, 1));
        idle();
        Window refused = shows("endItemEffectAction", MessageBox.class);
        assertNotNull("a revision with no status is refused", refused);
        SwingUtilities.invokeAndWait(refused::dispose);
        IMANComponentItemRevision wheel = ((IMANComponentBOMLine) mpp.getTargetContexts()[0].getComponent()).getItemRevision();
        session.getEXPRService().setStatus(wheel, "Released");
        wheel.clearCache();
        Window dialog = shows("endItemEffectAction", com.velnerix.iman.effectivity.ViewEndItemEffectDialog.class);
        assertNotNull(dialog);
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void theStructureCompareButtonNeedsTwoStructuresAndComparesThem() throws Exception
    {
        // the GBC button with the product's structure alone: refused, a second structure is needed
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        Window refused = shows("MSEInvokeGBCButton", MessageBox.class);
        assertEquals(Registry.getRegistry(com.velnerix.iman.pse.gbc.PSECompareResult.class).getString("error.TITLE"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
        // the second structure panel turned on and a van (revised to B) opened in it beside the car: the GBC button compares the two
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindow w = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        w.setWindowTopLine(null, items.create("WVAN", "Van", "", "A", "Van", null).getLatestItemRevision(), null, null)
            .add((IMANComponentItem) null, items.create("WVANWHEEL", "Van wheel", "", "A", "Van wheel", null).getLatestItemRevision(), null, false);
        w.save();
        w.close();
        IMANComponentItemRevision vanA = items.find("WVAN").getLatestItemRevision();
        vanA.saveAs("B", "Van", "", false, null);
        perform("secondStructurePanelToggle");
        idle();
        mpp.open(items.find("WVAN"));   // the second structure is the one selected now
        idle();
        com.velnerix.iman.pse.gbc.InterfaceStructurePanel[] panels = ((MPPApplicationPanel) mpp.getApplicationPanel()).getCurrentMainPanel().getBrowserPanels();
        assertEquals(new java.util.HashSet<Object>(Arrays.asList("WCAR", "WVAN")), new java.util.HashSet<Object>(Arrays.asList(
            panels[0].getStructureTable().getRoot().getItem().getProperty("item_id"),
            panels[1].getStructureTable().getRoot().getItem().getProperty("item_id"))));
        // the GBC button and its browse buttons are on the tool bar behind the viewer's licence level (above 2), which the
        // stand-in does not grant: the browse buttons as the tool bar holds them there
        MPPApplicationToolBar bar = (MPPApplicationToolBar) mpp.getApplicationToolBar();
        bar.latestButton = new JButton();
        bar.nextButton = new JButton();
        bar.previousButton = new JButton();
        bar.firstButton = new JButton();
        Window gbc = shows("MSEInvokeGBCButton", com.velnerix.iman.pse.gbc.GBCApplicationDialog.class);
        assertNotNull(gbc);
        assertTrue(bar.firstButton.isVisible() && !bar.firstButton.isEnabled());   // shown, off until a version is browsed
        // the van's structure against the car's: its wheel added, the car's two wheels cancelled; the van's
        // revisions are paired for browsing: B with A, which B was revised from
        com.velnerix.iman.pse.gbc.GBCApplicationDialog compare = (com.velnerix.iman.pse.gbc.GBCApplicationDialog) gbc;
        List<String> parts = new ArrayList<String>();
        for (com.velnerix.iman.pse.gbc.GBCViewableComponent part : compare.getCompareResult().getListParts()) {
            parts.add(part.getType() + " " + part.getName());
        }
        assertEquals(Arrays.asList("0 WVANWHEEL/Van wheel-A", "1 WWHEEL/Wheel-A", "1 WWHEEL/Wheel-A"), parts);
        for (int i = 0; i < 100 && compare.getGBCPanel() == null; i++) {
            Thread.sleep(100);
        }
        IMANComponentItemRevision vanB = items.find("WVAN").getLatestItemRevision();
        assertArrayEquals(new Object[] { vanA, vanB }, compare.getGBCPanel().getNewPairRevisions(new IMANComponentItemRevision[] { vanA, vanB },
                                                                                                 com.velnerix.iman.pse.gbc.GBCApplicationPanel.FIRST));
        SwingUtilities.invokeAndWait(gbc::dispose);
        perform("secondStructurePanelToggle");
        idle();
    }

    @Test
    public void pasteWithNoParentFramePastesOntoAFolderStraightAway() throws Exception
    {
        // the command as a caller with no frame builds it: no dialog, the paste runs at once
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("WPASTED", "Pasted", "", "A", "Pasted", null);
        com.velnerix.iman.kernel.IMANComponentFolder home = session.getUser().getHomeFolder();
        new com.velnerix.cme.commands.PasteMPPCommand(new com.velnerix.iman.kernel.IMANComponent[] { item },
            new com.velnerix.aif.kernel.AIFComponentContext[] { new com.velnerix.aif.kernel.AIFComponentContext(null, home, null) }, (java.awt.Frame) null).executeModal();
        idle();
        home.refresh();
        List<Object> held = new ArrayList<Object>();
        for (com.velnerix.aif.kernel.AIFComponentContext c : home.getChildren()) {
            held.add(c.getComponent());
        }
        assertTrue(held.contains(item));
    }

    @Test
    public void editResourceRefusingTheSelectionStillTakesListeners() throws Exception
    {
        // no selection: refused with a message; its caller then listens to the command as usual
        com.velnerix.cme.commands.EditResourceCommand[] command = new com.velnerix.cme.commands.EditResourceCommand[1];
        Thread edit = new Thread(() -> command[0] = new com.velnerix.cme.commands.EditResourceCommand(mpp, desktop, null, null));
        edit.start();
        java.util.List<String> shown = closeMessages();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(100);
            shown = closeMessages();
        }
        edit.join(30000);
        assertEquals(Arrays.asList(Registry.getRegistry(command[0]).getString("newResourceError.TITLE")), shown);
        java.beans.PropertyChangeListener listener = e -> { };
        command[0].addPropertyChangeListener(listener);
        command[0].removePropertyChangeListener(listener);
    }

    @Test
    public void configureProcessTakesTheProductWindowsRule() throws Exception
    {
        // Tools > Configure process: the process window is configured by the rule the product window is configured by
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        mpp.open(weld);
        rows(mpp.getMainTable("Process"), 2);
        IMANComponentRevisionRule latest = null;
        for (com.velnerix.iman.kernel.IMANComponent rule : session.getTypeComponent("RevisionRule").extent()) {
            latest = rule.toString().equals("Latest by Creation Date") ? (IMANComponentRevisionRule) rule : latest;
        }
        mpp.getMainBOMWindow("Product").setRevisionRule(latest);
        IMANComponentBOMWindow process = mpp.getMainBOMWindow("Process");
        perform("configProcAction");
        idle();
        process.clearCache();
        assertEquals(latest, process.getReferenceProperty("revision_rule"));
    }

    @Test
    public void importRemoteNeedsASelectedLine() throws Exception
    {
        // File > Import remote with nothing selected: refused (the import itself needs a remote site, which the stand-in has not)
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(product::clearSelection);
        idle();
        Window refused = shows("importRemoteAction", MessageBox.class);
        assertEquals(Registry.getRegistry("com.velnerix.iman.common.actions.actions").getString("importRemoteNoSelection.TITLE"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
    }

    @Test
    public void findClipboardItemsFindsNoFolderInTheProduct() throws Exception
    {
        // Find clipboard items on the product with the Home folder on the clipboard: nothing of it is in the structure
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(0, 0));
        idle();
        AIFPortal.getClipboard().setContents(new AIFTransferable(new java.util.Vector<Object>(Arrays.asList(session.getUser().getHomeFolder()))), null);
        Window refused = shows("avBrowserFindClipboardItemsAction", MessageBox.class);
        assertEquals(Registry.getRegistry(com.velnerix.cme.actions.AVBrowserFindClipboardItemsAction.class).getString("searchFailed.NAME"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
    }

    @Test
    public void theVariantTabShowsTheEditorOnAWheelLine() throws Exception
    {
        // the data panel's Variants tab of a structure line (BOMLine.TABS), made on the window's browsing table
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        IMANComponentBOMLine top = mpp.getMainBOMWindow("Product").getTopBOMLine();
        IMANComponentBOMLine wheel = (IMANComponentBOMLine) top.getChildren()[0].getComponent();
        Registry registry = mpp.getRegistry();
        assertTrue(Arrays.asList(registry.getStringArray(wheel.getClassType() + ".TABS", ",", "")).contains("variantTab"));
        com.velnerix.cme.common.InterfaceCMESubPanel tab = (com.velnerix.cme.common.InterfaceCMESubPanel) com.velnerix.util.Instancer.newInstanceEx(
            registry.getString("variantTab.CLASS"), new Object[] { mpp, "variantTab", wheel.window() });
        SwingUtilities.invokeAndWait(() -> tab.updateOnVisibilityChange(null,
            new com.velnerix.aif.kernel.AIFComponentContext[] { new com.velnerix.aif.kernel.AIFComponentContext(top, wheel, null) }, true));
        idle();
        List<com.velnerix.iman.pse.variants.VariantSuperPanel> editor = all((Container) tab, com.velnerix.iman.pse.variants.VariantSuperPanel.class,
            new ArrayList<com.velnerix.iman.pse.variants.VariantSuperPanel>());
        assertEquals(1, editor.size());
        assertTrue(editor.get(0).isVisible());
        assertEquals(Arrays.asList(), closeMessages());
    }

    @Test
    public void theDataPanelTurnsOnAndOff() throws Exception
    {
        // View > Data panel on a wheel line of the product (the cme common bundle's dataPanelToggle): the structure's data
        // panel shows, and hides again
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(1, 1));
        idle();
        com.velnerix.cme.common.InterfaceCMEBrowsingPanel browsing = mpp.getActiveInterfaceCMEBrowsingPanel();
        boolean before = browsing.getDataPanelStatus();
        perform("dataPanelToggle");
        idle();
        assertEquals(!before, browsing.getDataPanelStatus());
        perform("dataPanelToggle");
        idle();
        assertEquals(before, browsing.getDataPanelStatus());
        assertEquals(Arrays.asList(), closeMessages());
    }

    @Test
    public void aVariantConditionIsRefusedOnTheTopLineAndEditedOnAWheelVariantRulesOnAWheel() throws Exception
    {
        // Edit > Variant condition on the car's top line: refused; on a wheel line its condition dialog opens.
        // Variants > Configure variant on a wheel line opens the variant rule dialog
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(0, 0));
        idle();
        Window refused = shows("varConditionAction", MessageBox.class);
        assertEquals(Registry.getRegistry(com.velnerix.cme.actions.VariantConditionAction.class).getString("error.TITLE"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(1, 1));
        idle();
        Window condition = shows("varConditionAction", com.velnerix.iman.pse.variants.VariantConditionDialog.class);
        assertNotNull(condition);
        SwingUtilities.invokeAndWait(condition::dispose);
        Window rule = shows("configureVariantAction", com.velnerix.iman.pse.variants.VariantRuleDialog.class);
        assertNotNull(rule);
        SwingUtilities.invokeAndWait(rule::dispose);
    }

    @Test
    public void aQuantityEditedInItsCellEnablesFileSave() throws Exception
    {
        // a wheel line's quantity edited in its cell: the product window holds a change, and File > Save is enabled to save it
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindow w = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        w.setWindowTopLine(null, items.create("MS5-CART", "Cart", "", "A", "Cart", null).getLatestItemRevision(), null, null)
            .add((IMANComponentItem) null, items.create("MS5-WHEEL", "Cart wheel", "", "A", "Cart wheel", null).getLatestItemRevision(), null, false);
        w.save();
        w.close();
        mpp.open(items.find("MS5-CART"));
        com.velnerix.iman.pse.common.BOMTreeTable product = ((MPPApplicationPanel) mpp.getApplicationPanel()).getBOMTreeTable("Product");
        rows(product, 2);
        idle();   // the window's events of the open are seen before the edit
        int column = Arrays.asList(product.getTreeTableModel().getPropertyNames()).indexOf("bl_quantity");
        SwingUtilities.invokeAndWait(() -> product.setValueAt("8", 1, product.convertColumnIndexToView(column)));
        javax.swing.JMenuItem save = ((com.velnerix.cme.common.AbstractCMEApplicationMenuBar) mpp.getApplicationMenuBar()).findMPPMenuItem("saveAction");
        for (int i = 0; i < 50 && !save.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(mpp.getMainBOMWindow("Product").isModified());
        assertTrue(save.isEnabled());
        perform("saveAction");
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        assertFalse(mpp.getMainBOMWindow("Product").isModified());
        for (int i = 0; i < 50 && save.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertFalse(save.isEnabled());
    }

    @Test
    public void saveSessionRefusesAFolderForItsFile() throws Exception
    {
        // File > Save session of the product: its dialog opens; a folder for the session's file is refused and the dialog
        // stays (the save itself records the file in the menu's session list, which the menu builds only for a viewer
        // licence level above 1: the stand-in answers none)
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        java.io.File folder = java.nio.file.Files.createTempDirectory("mppsession").toFile();
        Window dialog = shows("CMEsaveSessionAction", com.velnerix.cme.dialogs.CMESaveSessionDialog.class);
        assertNotNull(dialog);
        Registry reg = Registry.getRegistry(dialog);
        javax.swing.JTextField name = all(dialog, javax.swing.JTextField.class, new ArrayList<javax.swing.JTextField>()).get(0);
        JButton ok = null;
        for (JButton b : all(dialog, JButton.class, new ArrayList<JButton>())) {
            ok = reg.getString("ok").equals(b.getText()) ? b : ok;
        }
        JButton press = ok;
        SwingUtilities.invokeAndWait(() -> name.setText(folder.getPath()));
        SwingUtilities.invokeLater(press::doClick);
        Window refused = showing(MessageBox.class);
        assertEquals(reg.getString("saveSession.title"), ((java.awt.Dialog) refused).getTitle());
        SwingUtilities.invokeAndWait(refused::dispose);
        assertTrue(dialog.isShowing());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /** The structure contexts of the CC by their type, and each one's contents. */
    private static java.util.Map<String, List<Object>> contexts(com.velnerix.iman.kernel.IMANComponentCCObject cc) throws Exception
    {
        java.util.Map<String, List<Object>> found = new java.util.TreeMap<String, List<Object>>();
        cc.refresh();
        for (com.velnerix.iman.kernel.IMANComponent c : cc.getRelatedComponents("structure_contexts")) {
            c.refresh();
            found.put(c.getType(), Arrays.asList((Object[]) c.getRelatedComponents("contents")));
        }
        return found;
    }

    @Test
    public void saveAsCCHoldsTheProductAndProcessSaveCCSavesIntoItAgain() throws Exception
    {
        // File > Save as CC: OK stays off while the CC has no name; named, the CC saved holds a context of the
        // product and one of the process, each holding its structure; File > Save CC saves into the same CC's contexts
        mpp.open(car);
        rows(mpp.getMainTable("Product"), 3);
        mpp.open(weld);
        rows(mpp.getMainTable("Process"), 2);
        Window dialog = shows("saveAsCCAction", com.velnerix.cme.dialogs.MPPSaveAsCCDialog.class);
        assertNotNull(dialog);
        javax.swing.JTextField name = null;
        for (javax.swing.JTextField f : all(dialog, javax.swing.JTextField.class, new ArrayList<javax.swing.JTextField>())) {
            name = f.getText().isEmpty() ? f : name;   // the CC's name; the structures' names are filled in
        }
        JButton ok = null;
        for (JButton b : all(dialog, JButton.class, new ArrayList<JButton>())) {
            ok = b.getText().equals(Registry.getRegistry(dialog).getString("ok")) ? b : ok;
        }
        assertFalse("no name: nothing to save", ok.isEnabled());
        javax.swing.JTextField named = name;
        SwingUtilities.invokeAndWait(() -> {
            named.setText("Car line");
            named.dispatchEvent(new java.awt.event.KeyEvent(named, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_E, 'e'));
        });
        assertTrue(ok.isEnabled());
        SwingUtilities.invokeAndWait(ok::doClick);
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        com.velnerix.iman.kernel.IMANComponentCCObject cc = mpp.getCurrentCC();
        assertEquals("Car line", cc.getProperty("object_name"));
        java.util.Map<String, List<Object>> saved = contexts(cc);
        assertEquals(Arrays.asList("MEPlantContext", "MEProcessContext", "MEProductContext"), new ArrayList<String>(saved.keySet()));
        assertEquals(Arrays.asList(mpp.getMainBOMWindow("Product").getTopBOMLine().getRelatedComponent("bl_bomview_rev")), saved.get("MEProductContext"));
        assertEquals(Arrays.asList(mpp.getMainBOMWindow("Process").getTopBOMLine().getRelatedComponent("bl_bomview_rev")), saved.get("MEProcessContext"));
        assertEquals(3, cc.getChildren().length);   // the explorer lists each structure once under the CC

        perform("saveCCAction");
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        assertEquals(cc, mpp.getCurrentCC());
        assertEquals(3, cc.getRelatedComponents("structure_contexts").length);   // its contexts taken again, none added
        assertEquals(saved, contexts(cc));
        SwingUtilities.invokeAndWait(dialog::dispose);

        // the CC opened in CC, begun behind its licence check as CCWindowJobsTest begins it: a tab of each
        // structure, the product's and the process's showing their tops, nothing reported but the one mistake
        AIFDesktop other = portal.getDesktopManager().newDesktop();
        other.postApplication(com.velnerix.cme.cc.CCApplication.class.getName());
        com.velnerix.cme.cc.CCApplication ccApp = null;
        for (int i = 0; i < 300 && ccApp == null; i++) {
            Thread.sleep(100);
            ccApp = other.getCurrentApplication() instanceof com.velnerix.cme.cc.CCApplication ? (com.velnerix.cme.cc.CCApplication) other.getCurrentApplication() : null;
        }
        idle();
        closeMessages();   // No license
        com.velnerix.cme.cc.CCApplicationPanel ccPanel = (com.velnerix.cme.cc.CCApplicationPanel) ccApp.getApplicationPanel();
        SwingUtilities.invokeAndWait(() -> {
            ccPanel.initPanel();
            ccPanel.initSearchButton();
        });
        ccPanel.open(cc);
        idle();
        idle();
        List<String> tops = new ArrayList<String>();
        com.velnerix.util.tabbedpane.iTabbedPane tabs = all(ccPanel, com.velnerix.util.tabbedpane.iTabbedPane.class,
            new ArrayList<com.velnerix.util.tabbedpane.iTabbedPane>()).get(0);
        for (int i = 0; i < tabs.getTabCount(); i++) {   // a tab builds its structure when it is first shown
            int tab = i;
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tab));
            idle();
            com.velnerix.cme.common.StructureContextPanel p = (com.velnerix.cme.common.StructureContextPanel) tabs.getComponentAt(i);
            Object top = null;
            try {
                top = p.getViewBOMWindow().getTopBOMLine().getItemRevision();
            } catch (NullPointerException e) {
                // no window, or a window with no top line
            }
            tops.add(p.getStructure().getType() + " " + top);
        }
        List<String> reported = closeMessages();
        ccPanel.open(cc.getReferenceProperty("config_context"));   // the CC's configuration is no CC nor structure: refused in words
        idle();
        reported.addAll(closeMessages());
        portal.getDesktopManager().removeAIFDesktop(other);
        assertEquals(Arrays.asList(ccApp.getRegistry().getString("openUnsupportedComponent.TITLE")), reported);
        assertTrue(tops.toString(), tops.contains("MEProductContext " + car.getLatestItemRevision()));
        assertTrue(tops.toString(), tops.contains("MEProcessContext " + weld.getLatestItemRevision()));
    }

    @Test
    public void findClipboardItemsSelectsTheProductsLineOfAWheelCopiedFromAnotherWindow() throws Exception
    {
        // a wheel line copied from another window of the car, its appearance path node made as the appearance
        // applications make it: Find clipboard items selects the product's own lines of it, with nothing reported
        mpp.open(car);
        JTable product = mpp.getMainTable("Product");
        rows(product, 3);
        SwingUtilities.invokeAndWait(() -> product.setRowSelectionInterval(0, 0));
        idle();
        IMANComponentBOMWindow other = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine wheel = (IMANComponentBOMLine) other.setWindowTopLine(null, car.getLatestItemRevision(), null, null).getChildren()[1].getComponent();
        ((com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode")).findOrCreateMEAppearancePathNode(wheel);
        AIFPortal.getClipboard().setContents(new AIFTransferable(wheel), null);
        perform("avBrowserFindClipboardItemsAction");
        idle();
        assertEquals(Arrays.asList(), closeMessages());
        com.velnerix.aif.kernel.InterfaceAIFComponent[] selected = mpp.getTargetComponents();
        assertEquals(2, selected.length);   // the car holds the wheel twice: both its lines, the node naming the wheel in the car
        for (com.velnerix.aif.kernel.InterfaceAIFComponent line : selected) {
            assertEquals(mpp.getMainBOMWindow("Product"), ((IMANComponentBOMLine) line).window());
            assertEquals(wheel.getItem(), ((IMANComponentBOMLine) line).getItem());
        }
        other.close();
    }
}
