package com.velnerix.express.statusmanager;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.express.copyattributes.CopyMasterTemplateCommand;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.ExpressFavoriteTree;
import com.velnerix.iman.kernel.*;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Express explorer's Tools items (LAUNCH_EXPRESS=true) on the selected items of Home: Status
 * manager > Release gives the item the status Released; Copy attribute > Copy takes an item as the
 * template and Paste copies into the next selected item the attributes the site's data file lists
 * (its description); Rename gives the selected item the name typed. An item's popup's Favorites
 * keeps the selected item among the user's favorites; a review package revision's popup's Make
 * active keeps that revision as the package to add to.
 */
public class ExpressExplorerToolsTest
{
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static ExplorerApplication explorer;
    private static IMANComponentItem bracket, plate, pack;

    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("LAUNCH_EXPRESS", "true");
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        bracket = items.create("EXP1", "A", "Item", "bracket", "steel bracket", null);
        plate = items.create("EXP2", "A", "Item", "plate", "", null);
        pack = ((IMANComponentItemType) session.getTypeComponent("Review_Pckg")).create("EXP3", "A", "Review_Pckg", "pack", "", null);
        IMANComponentFolder home = session.getUser().getHomeFolder();
        home.insertRelated("contents", new Vector<Object>(Arrays.asList(bracket, plate, pack)), -1);
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName(), home);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        explorer = (ExplorerApplication) desktop.getCurrentApplication();
        while (!session.isIdle()) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void close() throws Exception
    {
        portal.getDesktopManager().removeAIFDesktop(desktop);
        System.clearProperty("LAUNCH_EXPRESS");
    }

    /** Selects the item and picks the menu item's action, as the Tools menu does. */
    private static void pick(IMANComponentItem item, String action) throws Exception
    {
        explorer.selectComponents(new InterfaceAIFComponent[] { item });
        for (int i = 0; i < 100 && (explorer.getTargetComponents() == null || explorer.getTargetComponents()[0] != item); i++) {
            Thread.sleep(100);                                      // the selection reaches the targets on the event thread
        }
        explorer.performAction(action);
    }

    @Test
    public void releaseGivesTheSelectedItemTheStatusReleased() throws Exception
    {
        pick(bracket, "ExpressReleaseAction");
        for (int i = 0; i < 100 && bracket.getProperty("release_status_list").isEmpty(); i++) {
            Thread.sleep(100);
            bracket.refresh();
        }
        assertEquals("Released", bracket.getProperty("release_status_list"));
    }

    @Test
    public void pasteCopiesTheTemplatesDescriptionIntoTheSelectedItem() throws Exception
    {
        pick(bracket, "ExpressCopyAction");
        for (int i = 0; i < 100 && CopyMasterTemplateCommand.myMasterTemplateComp != bracket; i++) {
            Thread.sleep(100);
        }
        pick(plate, "ExpressPasteAction");
        for (int i = 0; i < 100 && plate.getProperty("object_desc").isEmpty(); i++) {
            Thread.sleep(100);
            plate.refresh();
        }
        assertEquals("steel bracket", plate.getProperty("object_desc"));
    }

    @Test
    public void renameGivesTheSelectedItemTheNameTyped() throws Exception
    {
        pick(plate, "ExpressReNameAction");
        Window asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                asked = w.isShowing() && find(w, JOptionPane.class) != null ? w : asked;
            }
        }
        final Window dialog = asked;
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, JTextField.class)).setText("base plate");
            ((AbstractButton) find(dialog, AbstractButton.class)).doClick();     // OK, the first button
        });
        for (int i = 0; i < 100 && !"base plate".equals(plate.getProperty("object_name")); i++) {
            Thread.sleep(100);
            plate.refresh();
        }
        assertEquals("base plate", plate.getProperty("object_name"));
    }

    @Test
    public void favoritesKeepsTheSelectedItem() throws Exception
    {
        explorer.selectComponents(new InterfaceAIFComponent[] { plate });
        for (int i = 0; i < 100 && (explorer.getTargetComponents() == null || explorer.getTargetComponents()[0] != plate); i++) {
            Thread.sleep(100);
        }
        IMANSession session = (IMANSession) explorer.getSession();
        new ExpressFavoriteTree(session, explorer, false).addFavoriteAction();      // as the popup's Favorites does
        String[] favorites = session.getPreferenceService().getStringArray(1, "MyFavorites");
        assertEquals(1, favorites.length);
        assertTrue(favorites[0].startsWith(plate.getUid() + ":Item:"));
    }

    /** The popup registered for a review package's revision: Make active keeps the selected revision as the package Add to review package pastes into. */
    @Test
    public void makeActiveKeepsTheSelectedReviewPackageRevision() throws Exception
    {
        IMANSession session = (IMANSession) explorer.getSession();
        IMANComponentItemRevision rev = pack.getLatestItemRevision();
        explorer.selectComponents(new InterfaceAIFComponent[] { pack });
        SwingUtilities.invokeAndWait(() -> ((ExplorerApplicationPanel) explorer.getApplicationPanel()).getVisiblePanel().expand());
        for (int i = 0; i < 100 && (explorer.getTargetComponents() == null || explorer.getTargetComponents()[0] != rev); i++) {
            Thread.sleep(100);                                      // the revision shows once the package's node is expanded
            explorer.selectComponents(new InterfaceAIFComponent[] { rev });
        }
        AbstractIMANComponentPopupMenu menu = IMANComponentPopupMenuManager.getPopupMenu(rev);
        menu.setComponents(explorer.getTargetContexts());          // the selected node, as the tree posts its popup
        for (Component item : menu.getComponents()) {
            if (item instanceof AbstractButton && "Make active".equals(((AbstractButton) item).getText()))
                ((AbstractButton) item).doClick();
        }
        assertEquals(session.componentToString(rev), session.getPreferenceService().getString(1, "Last_Created_Review_Pckg"));
    }

    private static Component find(Container c, Class<?> kind)
    {
        for (Component child : c.getComponents()) {
            Component found = kind.isInstance(child) ? child : child instanceof Container ? find((Container) child, kind) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
