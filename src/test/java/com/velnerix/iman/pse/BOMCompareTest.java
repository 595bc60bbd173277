package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.dialogs.BOMCompareDialog;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's Bom compare (Tools menu) on two BOM windows side by side, as a user runs
 * it: the report names each item that differs (its revisions, else its lines' quantities and find numbers) and a report row's item lists the lines of each side;
 * with one window the command refuses. Against the server stand-in started in-process.
 */
public class BOMCompareTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("CCAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision van = items.create("CVAN", "Van", "", "A", "Van", null).getLatestItemRevision();
        IMANComponentItemRevision engine = items.create("CENG", "Engine", "", "A", "Engine", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("CWHL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine left = root(0);
        left.add((IMANComponentItem) null, engine, null, false);
        left.add((IMANComponentItem) null, wheel, null, false);
        new SaveBOMOperation(app).executeOperation();   // nothing unsaved asks when a window closes
        // the window's Split button makes a second window beside it; chosen, it opens the van
        PSEApplicationPanel panel = (PSEApplicationPanel) app.getApplicationPanel();
        SwingUtilities.invokeAndWait(() -> {
            panel.zoomBOMPanel(panel.getAllBOMPanels()[0]);
            panel.selectBOM(panel.getAllBOMPanels()[1]);
            panel.open(van, null, null, false);
        });
        IMANComponentBOMLine right = root(1);
        right.add((IMANComponentItem) null, wheel, null, false);
        right.add((IMANComponentItem) null, wheel, null, false);
        new SaveBOMOperation(app).executeOperation();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        PSETestSupport.close(portal, desktop);
        // the windows' line loads still queued finish first: after the logout they fail into what runs next
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        session.logout();
    }

    /** The top line of the n-th BOM window once it is open. */
    private static IMANComponentBOMLine root(int n) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            BOMPanel[] panels = ((PSEApplicationPanel) app.getApplicationPanel()).getAllBOMPanels();
            if (panels.length > n && panels[n].getTreeTable().getRoot() != null) {
                return panels[n].getTreeTable().getRoot();
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the menu's compare action and answers the window it opened. */
    private static Window compare(Class<?> kind) throws Exception
    {
        Thread run = new Thread(() -> app.performAction("bomCompareAction"));
        run.setDaemon(true);
        run.start();
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The dialog's button or check box of the text given. */
    private static AbstractButton button(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void quantityAndFindNumberChangesAreReportedAsRevisionChangesAre() throws Exception
    {
        // two structures whose lines differ only in quantity or find number, as a single level compare with report sends them:
        // a row and a compare item for each such item, none for the pin that is the same on both sides
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision pin = items.create("QPIN", "A", "", "Pin", "", null).getLatestItemRevision();
        IMANComponentItemRevision nut = items.create("QNUT", "A", "", "Nut", "", null).getLatestItemRevision();
        IMANComponentItemRevision washer = items.create("QWSH", "A", "", "Washer", "", null).getLatestItemRevision();
        IMANComponentBOMLine[] tops = new IMANComponentBOMLine[2];
        for (int i = 0; i < 2; i++) {
            IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
            tops[i] = window.setWindowTopLine(null, items.create("QASM" + i, "A", "", "Asm", "", null).getLatestItemRevision(), null, null);
            tops[i].add((IMANComponentItem) null, pin, null, false);
            tops[i].add((IMANComponentItem) null, nut, null, false).setProperty("bl_quantity", i == 0 ? "7" : "2");
            IMANComponentBOMLine line = tops[i].add((IMANComponentItem) null, washer, null, false);
            if (i == 0) {
                line.setProperty("bl_sequence_no", "30");
            }
        }
        IMANComponentBOMLineType lines = (IMANComponentBOMLineType) tops[0].getTypeComponent();
        assertTrue(lines.bomCompareExecute(tops[0], tops[1], "SingleLevel", (short) 7));
        IMANComponentBOMLineType.BOMCompareReportObject found = lines.bomCompareReport(tops[0]);
        assertEquals(Arrays.asList("QNUT: A (qty 7) -> A (qty 2)", "QWSH: A (no qty, find no. 30) -> A (no qty)"), Arrays.asList(found.reportLines));
        assertEquals(1, lines.bomCompareListBomlines(found.compareItems[0]).bomLines[1].length);
    }

    @Test
    public void compareTwoStructuresAndRefuseOneWindow() throws Exception
    {
        IMANComponentBOMLine car = root(0);
        Window dialog = compare(BOMCompareDialog.class);
        assertNotNull("the compare dialog opens", dialog);
        JCheckBox report = (JCheckBox) button(dialog, "Report");
        SwingUtilities.invokeAndWait(() -> {
            report.setSelected(true);
            button(dialog, "Ok").doClick();
        });
        IMANComponentBOMLineType lines = (IMANComponentBOMLineType) car.getTypeComponent();
        IMANComponentBOMLineType.BOMCompareReportObject found = null;
        for (int i = 0; i < 300 && (found == null || found.reportLines.length == 0); i++) {
            Thread.sleep(100);
            found = lines.bomCompareReport(car);
        }
        // the server has the report before the client shows it; the dialog goes once it is shown
        for (int i = 0; i < 300 && dialog.isDisplayable(); i++) {
            Thread.sleep(100);
        }
        // the engine only on the left, the wheel once on the left and twice on the right
        assertEquals(2, found.reportLines.length);
        assertTrue(found.reportLines[0], found.reportLines[0].startsWith("CENG: "));
        assertTrue(found.reportLines[1], found.reportLines[1].startsWith("CWHL: "));
        assertEquals(1, lines.bomCompareListBomlines(found.compareItems[1]).bomLines[0].length);
        assertEquals(2, lines.bomCompareListBomlines(found.compareItems[1]).bomLines[1].length);

        PSEApplicationPanel panel = (PSEApplicationPanel) app.getApplicationPanel();
        SwingUtilities.invokeAndWait(() -> panel.closeBOMPanel(panel.getAllBOMPanels()[1]));
        Window refused = compare(MessageBox.class);
        assertNotNull("one window is refused with a message", refused);
        SwingUtilities.invokeLater(refused::dispose);
    }
}
