package com.velnerix.express.multiformframe;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.kernel.*;
import com.velnerix.iman.stylesheet.AutomaticRendering;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Express mode (LAUNCH_EXPRESS=true, the stand-in's user takes the Express user interface): the
 * explorer opens with its Express panel, its Tools menu offers the multi-form frame, and the
 * frame's dialog, on an item, shows the item's latest revision and tabs the forms it relates to, read from the server.
 */
public class ExpressMultiFormFrameTest
{
    @Test
    public void expressExplorerOffersTheMultiFormFrameWhichShowsTheItemsLatestRevision() throws Exception
    {
        System.setProperty("LAUNCH_EXPRESS", "true");
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("X100", "A", "Item", "bracket", "", null);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication
                                     && desktop.getCurrentApplication().getApplicationMenuBar() != null); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        ExplorerApplication app = (ExplorerApplication) desktop.getCurrentApplication();
        assertTrue(app.getApplicationPanel() instanceof ExpressExplorerApplicationPanel);
        assertNotNull(find(app.getApplicationMenuBar(), "Multi form frame", AbstractButton.class));

        ExpressMultiFormFrameDialog dialog = new ExpressMultiFormFrameDialog(item);
        assertEquals("Multi form", dialog.getTitle());
        assertNotNull(find(dialog.getContentPane(), " " + item.getLatestItemRevision().getProperty("object_string"), JLabel.class));
        // a tab a form the item and its revision relate to (read from the server), and a form saves what is typed in it
        JTabbedPane tabs = (JTabbedPane) find(dialog.getContentPane(), null, JTabbedPane.class);
        assertEquals("X100", tabs.getTitleAt(0));
        assertEquals("X100/A", tabs.getTitleAt(1));
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find((Container) tabs.getComponentAt(0), null, JTextField.class)).setText("steel");
            ((AbstractButton) find((Container) tabs.getComponentAt(0), "Save", AbstractButton.class)).doClick();
        });
        IMANComponent form = (IMANComponent) item.getSecondary()[0].getComponent();
        for (int i = 0; i < 100 && !"steel".equals(form.getProperty("erp_number")); i++) {
            Thread.sleep(100);
            form.refresh();
        }
        assertEquals("steel", form.getProperty("erp_number"));
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        System.clearProperty("LAUNCH_EXPRESS");
    }

    @Test
    public void expressShowsTheItemMasterDataAboveTheRevisionMasterForm() throws Exception
    {
        // Express mode: an item revision's master form is shown with its item's master data (the
        // stylesheet bundle's project, product group and ERP number properties) read only above it
        System.setProperty("LAUNCH_EXPRESS", "true");
        StandIn.start();
        AIFPortal.installLookAndFeels();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("X200", "A", "Item", "plate", "", null);
        IMANComponentForm master = (IMANComponentForm) item.getRelatedComponent("IMAN_master_form");
        master.setProperty("project_id", "P-7");
        IMANComponentForm revMaster = (IMANComponentForm) item.getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");
        AutomaticRendering rendering = new AutomaticRendering(revMaster, Boolean.TRUE);
        JTextField shown = (JTextField) find(rendering, "P-7", JTextField.class);
        System.clearProperty("LAUNCH_EXPRESS");
        assertNotNull(shown);
        assertFalse(shown.isEditable());
    }

    @Test
    public void aRevisionFormOfAnotherTypeGetsNoTab() throws Exception
    {
        // the revision also holds a form of the item master's type: only its own master form, once, is tabbed for it
        System.setProperty("LAUNCH_EXPRESS", "true");
        StandIn.start();
        AIFPortal.installLookAndFeels();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("X300", "A", "Item", "hinge", "", null);
        item.getLatestItemRevision().add("IMAN_specification", ((IMANComponentFormType) session.getTypeComponent("Form")).create("Note", "", "Item Master"));
        ExpressMultiFormFrameDialog dialog = new ExpressMultiFormFrameDialog(item);
        JTabbedPane tabs = (JTabbedPane) find(dialog.getContentPane(), null, JTabbedPane.class);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = tabs.getTitleAt(i);
        dialog.dispose();
        System.clearProperty("LAUNCH_EXPRESS");
        assertArrayEquals(new String[] { "X300", "X300/A" }, titles);
    }

    /** The first component under c (menus' items included) of the kind whose text is the one given (any, when null). */
    private static Component find(Container c, String text, Class<?> kind)
    {
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            if (kind.isInstance(child) && (text == null || text.equals(child instanceof JLabel ? ((JLabel) child).getText()
                    : child instanceof JTextField ? ((JTextField) child).getText() : ((AbstractButton) child).getText())))
                return child;
            Component found = child instanceof Container ? find((Container) child, text, kind) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
