/*
 * Shows a general design element in the explorer's viewer panel and checks that a form viewer
 * holding an OpenFormPanel comes up. The single test starts StandIn, logs in and waits for the
 * explorer to become current. It then creates the element, puts a viewer panel in a shown frame
 * and polls with the depth-first find until the panel appears. A finally block cleans up the frame
 * and the desktop.
 */
package com.velnerix.iman.common.imanviewer;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's Viewer tab on a general design element, which the client holds as a form: the
 * form viewer shows it in its open form panel (its type was read as a form type's).
 */
public class GDEViewerTest
{
    /**
     * Returns the first descendant of c that is an instance of kind, searching depth-first in
     * child order, or null; c itself is not tested.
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
    public void aDesignElementShowsInTheFormViewer() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        // Waits up to 300 tries of 100 ms for the posted explorer to become current; the loop
        // never fails by itself.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        // Creates the element through createGDE with "Flow" and "ProcessVariable" among its
        // arguments; this is the component handed to the viewer.
        IMANComponent flow = ((IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement")).createGDE("Flow", "", "ProcessVariable");
        IMANViewerPanel viewer = new IMANViewerPanel((ExplorerApplication) desktop.getCurrentApplication());
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            viewer.setComponent(flow);
            FormViewer shown = null;
            // Waits up to about 10 s until a FormViewer exists and holds an OpenFormPanel, looking
            // the viewer up again on each pass.
            for (int i = 0; i < 100 && (shown == null || find(shown, OpenFormPanel.class) == null); i++) {
                Thread.sleep(100);
                shown = find(viewer, FormViewer.class);
            }
            assertNotNull(shown);
            assertNotNull(find(shown, OpenFormPanel.class));
        } finally {
            // Runs whether or not the assertions held, as does the desktop removal.
            SwingUtilities.invokeAndWait(frame::dispose);
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}
