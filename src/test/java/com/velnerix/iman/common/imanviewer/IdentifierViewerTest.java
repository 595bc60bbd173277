/*
 * Creates an item with an alternate identifier, shows that identifier in the explorer's viewer
 * panel and checks that an IdentifierViewer holding an OpenIdentifierPanel appears. After StandIn
 * is started and the explorer is current, the test picks the first alternate context and the first
 * identifier type that the IdContextRule type offers for the item's type. It then creates the
 * identifier and polls the shown frame with the depth-first find until the panel turns up.
 */
package com.velnerix.iman.common.imanviewer;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's Viewer tab on an alternate id the stand-in makes for an item: the identifier
 * viewer its type's VIEWPANEL names shows the id's panel.
 */
public class IdentifierViewerTest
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
    public void anAlternateIdShowsInTheIdentifierViewer() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        // Waits up to 300 tries of 100 ms for the posted explorer to become current; a timeout
        // does not fail here.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        // The item gets revision A and no folder; its type is what the alternate contexts and
        // types below are asked about.
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("000710", "A", "Item", "clamp", "", null);
        IMANComponentIdContextRuleType rules = (IMANComponentIdContextRuleType) session.getTypeComponent("IdContextRule");
        // Takes the first alternate context for the item's type; an empty list ends the test here
        // with an ArrayIndexOutOfBoundsException, as does an empty type list on the next line.
        IMANComponentIdContext supplier = rules.getAlternateContexts(item.getTypeComponent())[0];
        IMANComponentIdentifierType type = rules.getAlternateTypes(item.getTypeComponent(), supplier)[0];
        // createAltIdentifier returns an array; its first element, made for the item and its
        // latest revision in the chosen context, is the one shown.
        IMANComponentIdentifier id = type.createAltIdentifier(type.getTypeName(), item, item.getLatestItemRevision(), supplier)[0];
        // The identifier's idfr_id is set to the first id that getNewAltIds proposes for the
        // context.
        id.setProperties(new String[] { "idfr_id" }, new String[] { type.getNewAltIds(supplier)[0] });

        IMANViewerPanel viewer = new IMANViewerPanel((ExplorerApplication) desktop.getCurrentApplication());
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(viewer);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        try {
            viewer.setComponent(id);
            IdentifierViewer shown = null;
            // Waits up to about 10 s until an IdentifierViewer exists and holds an
            // OpenIdentifierPanel, looking the viewer up again on each pass.
            for (int i = 0; i < 100 && (shown == null || find(shown, com.velnerix.iman.commands.open.OpenIdentifierPanel.class) == null); i++) {
                Thread.sleep(100);
                shown = find(viewer, IdentifierViewer.class);
            }
            assertNotNull(shown);
            assertNotNull(find(shown, com.velnerix.iman.commands.open.OpenIdentifierPanel.class));
        } finally {
            // Runs whether or not the assertions held, as does the desktop removal.
            SwingUtilities.invokeAndWait(frame::dispose);
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}
