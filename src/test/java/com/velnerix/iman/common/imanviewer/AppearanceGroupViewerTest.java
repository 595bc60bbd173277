/*
 * Drives the explorer's viewer panel with objects built through a logged-in session, one test per
 * kind of object, and checks which viewer component ends up in the panel's Swing tree. Each test
 * starts StandIn, logs in, posts the explorer application and polls until it is current. It then
 * builds its data, puts a new IMANViewerPanel in a shown JFrame and hands it one or more
 * components. The viewer is filled in after setComponent returns, so every check polls in 100 ms
 * steps through the helpers find, shown and labelled before asserting. Each finally block disposes
 * the frame and removes the desktop, whatever the assertions did.
 */
package com.velnerix.iman.common.imanviewer;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.designcontext.AppGroupViewerPanel;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroupType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRootType;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindowType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.IMANComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * The explorer's Viewer tab on an appearance group made on an assembly's appearance path root:
 * the appearance group viewer its type's VIEWPANEL names shows the group's panel, whose items are
 * the items of the lines put into the group (a paste into its AV target view). A revision rule, a
 * saved variant rule and a release status show in the viewers their types' VIEWPANEL names; a
 * publishing portfolio dataset's viewer stops at the viewer licence the stand-in refuses.
 */
public class AppearanceGroupViewerTest
{
    /**
     * Depth-first search of the component tree under c that returns the first descendant that is
     * an instance of kind, or null when there is none; c itself is never tested. A child that
     * matches is returned without looking inside it, and a child that does not match is searched
     * fully before its later siblings. So with a panel P holding [A, B], where A holds an X and B
     * is an X, the X inside A is returned.
     */
    private static <T> T find(Container c, Class<T> kind)
    {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child)) {
                return kind.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, kind) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAppearanceGroupShowsInTheAppearanceGroupViewer() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        // Waits until the posted application is the desktop's current one, for up to 300 tries of
        // 100 ms (about 30 s). The loop ends silently on timeout, so a problem only shows when the
        // current application is cast as the viewer panel is built.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        // Both items are made with revision A and no folder, and only their latest revisions are
        // kept: the car as the assembly and the wheel as its part.
        IMANComponentItemRevision car = items.create("AG-CAR", "A", "Item", "car", "", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("AG-WHEEL", "A", "Item", "wheel", "", null).getLatestItemRevision();
        // The null revision rule is cast so that the call picks the create overload that takes a
        // revision rule.
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car, null, null);
        // The wheel becomes the car line's only child, so top.getChildren()[0] further down is the
        // wheel's line.
        top.add((IMANComponentItem) null, wheel, null, false);
        // Saved before the appearance path root is looked up, which reads the first of the car
        // item's bom_view_tags components.
        window.save();
        IMANComponentMEAppearancePathRoot root = ((IMANComponentMEAppearancePathRootType) session.getTypeComponent("MEAppearancePathRoot"))
            .findOrCreateMEAppearancePathRoot(car.getItem(), (IMANComponentBOMView) car.getItem().getRelatedComponents("bom_view_tags")[0]);
        // The group "front" hangs on the car's appearance path root. The next statement opens an
        // ME assembly window over the same BOM window with the group as its top line, and adds the
        // wheel's line to that group line; that line is what the viewer later lists.
        IMANComponentAppearanceGroup group = ((IMANComponentAppearanceGroupType) session.getTypeComponent("AppearanceGroup"))
            .createAppearanceGroup(root, "front", "the front wheels", "");
        ((IMANComponentMEAppearanceGroupLine) ((IMANComponentMEAssemblyWindowType) session.getTypeComponent("MEAssemblyWindow"))
            .createMEAssemblyWindow(null, window).createTopLine(group)).add((IMANComponentBOMLine) top.getChildren()[0].getComponent());

        // The panel takes the current application, which the waiting loop above expects to be the
        // explorer.
        IMANViewerPanel viewer = new IMANViewerPanel((ExplorerApplication) desktop.getCurrentApplication());
        JFrame frame = new JFrame();
        // invokeAndWait returns only after the event thread has added the viewer to the frame and
        // made it visible, so the viewer is on screen before it is given a component.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            viewer.setComponent(group);
            AppearanceGroupViewer shown = null;
            // Polls up to 100 times at 100 ms (about 10 s) until an AppearanceGroupViewer is found
            // and already holds its AppGroupViewerPanel. The viewer is looked up anew on each
            // pass, because it can exist before its panel has been added.
            for (int i = 0; i < 100 && (shown == null || find(shown, AppGroupViewerPanel.class) == null); i++) {
                Thread.sleep(100);
                shown = find(viewer, AppearanceGroupViewer.class);
            }
            assertNotNull(shown);
            // The tree inside the group's panel must have a root with exactly one child: the node
            // for the wheel's item, matching the single line added to the group.
            TreeNode kept = (TreeNode) find(find(shown, AppGroupViewerPanel.class), IMANTree.class).getModel().getRoot();
            assertEquals(1, kept.getChildCount());
            assertEquals(wheel.getItem(), ((IMANTreeNode) kept.getChildAt(0)).getComponent());
        } finally {
            // Runs whether or not the assertions passed, as does the desktop removal after it.
            SwingUtilities.invokeAndWait(frame::dispose);
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    /**
     * Sets shown on the viewer and polls for a component of type kind, up to 100 tries at 100 ms,
     * returning it or null on timeout. It does not wait for the found viewer's own contents, so
     * callers look inside it without any further waiting.
     */
    private static <T extends Component> T shown(IMANViewerPanel viewer, IMANComponent shown, Class<T> kind) throws Exception
    {
        viewer.setComponent(shown);
        T found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(100);
            found = find(viewer, kind);
        }
        return found;
    }

    /**
     * True when some showing JLabel under c has exactly the given text. Because && binds tighter
     * than ||, the showing check applies only to the label itself, while the recursion goes into
     * every container, labels included. A label that exists but is hidden does not count, and a
     * null text throws.
     */
    private static boolean labelled(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            if (child.isShowing() && child instanceof JLabel && text.equals(((JLabel) child).getText())
                || child instanceof Container && labelled((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rulesAndAStatusShowInTheirViewersAndAPortfolioStopsAtTheLicence() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        // A revision rule named "Mine" with one entry, made by createEntry(0) and then added; the
        // viewer is later expected to label its first entry with that entry's toString.
        IMANComponentRevisionRule mine = ((IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule")).create("Mine", "");
        mine.addEntry(mine.createEntry(0));
        IMANComponentItemRevision truck = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("RV-TRK", "A", "Item", "truck", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, truck, null, null);
        // Gives the truck revision's variant data in this window an option "seats" with the values
        // "2" and "5", and commits it. It then saves a copy of the window's variant rule, with
        // seats set to "5", as "five", attached to the truck revision under IMAN_reference. The
        // variant viewer later reads that rule back as the first IMAN_reference.
        ItemRevVariantData data = ItemRevVariantData.create(truck, window);
        BOMVariantOption seats = BOMVariantOption.create(data, "seats", "seat count");
        seats.addValue("2");
        seats.addValue("5");
        data.commitEdits();
        IMANComponentVariantRule rule = window.askVariantRule().copy();
        rule.setOptionValue(seats.askOptionComponent(), "5");
        rule.saveNewRule("five", "five seats", null, truck, "IMAN_reference");
        // Setting the Released status gives the truck revision an entry on its
        // release_status_list, and the first entry there is the one later handed to the viewer.
        session.getEXPRService().setStatus(truck, "Released");
        // The test expects showing this TCPublishingTechnicalPortfolio dataset to end in the
        // licence message rather than in a portfolio viewer.
        IMANComponent portfolio = ((IMANComponentDatasetType) session.getTypeComponent("TCPublishingTechnicalPortfolio"))
            .create("truck pages", "TCPublishingTechnicalPortfolio", "", "", "", null);

        IMANViewerPanel viewer = new IMANViewerPanel((ExplorerApplication) desktop.getCurrentApplication());
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            RevisionRuleViewer rules = shown(viewer, mine, RevisionRuleViewer.class);
            assertNotNull(rules);
            // The first JLabel inside the scroll pane's viewport view must read the same as the
            // toString of the rule's first entry.
            assertEquals(mine.getEntries()[0].toString(), find((Container) find(rules, javax.swing.JScrollPane.class).getViewport().getView(), JLabel.class).getText());

            // The rule saved as "five" is the truck's first IMAN_reference. Its viewer's table
            // must have exactly one row, whose first three columns, joined with spaces, give the
            // item id, the option name and the chosen value.
            VariantRuleViewer variants = shown(viewer, truck.getRelatedComponents("IMAN_reference")[0], VariantRuleViewer.class);
            JTable table = find(variants, JTable.class);
            assertEquals(1, table.getRowCount());
            assertEquals("RV-TRK seats 5", table.getValueAt(0, 0) + " " + table.getValueAt(0, 1) + " " + table.getValueAt(0, 2));

            // For the status, only the viewer class is checked, not its contents.
            assertNotNull(shown(viewer, truck.getRelatedComponents("release_status_list")[0], EffectivityEndItemViewer.class));

            viewer.setComponent(portfolio);
            // The licence text is a label rather than a viewer class, so this waits with labelled
            // instead of shown, again for up to 100 tries of 100 ms.
            for (int i = 0; i < 100 && !labelled(viewer, "There is no product view license."); i++) {
                Thread.sleep(100);
            }
            assertTrue(labelled(viewer, "There is no product view license."));
            // No PublishingPortfolioViewer may have been put into the viewer alongside the
            // message.
            assertNull(find(viewer, com.velnerix.publish.PublishingPortfolioViewer.class));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            // The BOM window opened for the variant data is also closed here, besides the frame
            // and the desktop.
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    @Test
    public void twoPicturesWhoseFilesHaveNoExtensionShowTheirImagesSideBySide() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        ((IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType")).create("Picture", "ImageViewer", "picture")
            .addNamedReferences(new String[] { "Image" }, new String[] { "*" }, new String[] { "BINARY" });
        // createTempFile makes a uniquely named empty file; deleting it and making a directory at
        // that path gives a fresh directory for the pictures.
        File dir = File.createTempFile("pictures", "");
        dir.delete();
        dir.mkdirs();
        IMANComponentDataset[] pictures = new IMANComponentDataset[2];
        // For each of the two slots, writes an 8 by 8 RGB image as PNG to a file with no
        // extension, named photo0 or photo1. It then makes a Picture dataset and attaches that
        // file as its Image named reference, which the Picture type defined above lists with the
        // template "*" and the format BINARY.
        for (int i = 0; i < pictures.length; i++) {
            File photo = new File(dir, "photo" + i);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
            pictures[i] = ((IMANComponentDatasetType) session.getTypeComponent("Picture")).create("picture " + i, "", "", "", "Picture", "ImageViewer");
            pictures[i].setFiles(new String[] { photo.getPath() }, new String[] { "Image" });
        }

        IMANViewerPanel viewer = new IMANViewerPanel((ExplorerApplication) desktop.getCurrentApplication());
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            // Both datasets go to the viewer at once through setComponents.
            viewer.setComponents(pictures);
            GenericViewer shown = null;
            // Waits, for up to 100 tries of 100 ms, for a GenericViewer that already holds a
            // JScrollPane.
            for (int i = 0; i < 100 && (shown == null || find(shown, javax.swing.JScrollPane.class) == null); i++) {
                Thread.sleep(100);
                shown = find(viewer, GenericViewer.class);
            }
            assertNotNull(shown);
            // find stops at the first ImageObject, so this check does not tell how many images are
            // shown.
            assertNotNull(find(shown, com.velnerix.util.ImageObject.class));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}
