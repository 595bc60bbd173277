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
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * The explorer's Viewer tab on an appearance group made on an assembly's appearance path root:
 * the appearance group viewer its type's VIEWPANEL names shows the group's panel, whose items are
 * the items of the lines put into the group (a paste into its AV target view).
 */
public class AppearanceGroupViewerTest
{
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
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("AG-CAR", "A", "Item", "car", "", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("AG-WHEEL", "A", "Item", "wheel", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car, null, null);
        top.add((IMANComponentItem) null, wheel, null, false);
        window.save();
        IMANComponentMEAppearancePathRoot root = ((IMANComponentMEAppearancePathRootType) session.getTypeComponent("MEAppearancePathRoot"))
            .findOrCreateMEAppearancePathRoot(car.getItem(), (IMANComponentBOMView) car.getItem().getRelatedComponents("bom_view_tags")[0]);
        IMANComponentAppearanceGroup group = ((IMANComponentAppearanceGroupType) session.getTypeComponent("AppearanceGroup"))
            .createAppearanceGroup(root, "front", "the front wheels", "");
        ((IMANComponentMEAppearanceGroupLine) ((IMANComponentMEAssemblyWindowType) session.getTypeComponent("MEAssemblyWindow"))
            .createMEAssemblyWindow(null, window).createTopLine(group)).add((IMANComponentBOMLine) top.getChildren()[0].getComponent());

        IMANViewerPanel viewer = new IMANViewerPanel((ExplorerApplication) desktop.getCurrentApplication());
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            viewer.setComponent(group);
            AppearanceGroupViewer shown = null;
            for (int i = 0; i < 100 && (shown == null || find(shown, AppGroupViewerPanel.class) == null); i++) {
                Thread.sleep(100);
                shown = find(viewer, AppearanceGroupViewer.class);
            }
            assertNotNull(shown);
            TreeNode kept = (TreeNode) find(find(shown, AppGroupViewerPanel.class), IMANTree.class).getModel().getRoot();
            assertEquals(1, kept.getChildCount());
            assertEquals(wheel.getItem(), ((IMANTreeNode) kept.getChildAt(0)).getComponent());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}
