package com.velnerix.cme.mpp;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.common.referencers.ReferencerUINode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

/**
 * MPP's data panel tab of a structure line (BOMLine.TABS of MPP's bundle), begun behind MPP's licence
 * check, which the stand-in refuses: the tab is made as the data panel makes it, from its key's class,
 * and shown on a selected line it roots the referencers graph at the revision the line stands on,
 * another line selected at that line's; against the server stand-in started in-process.
 */
public class MPPReferencersTabTest
{
    @Test
    public void theReferencersTabShowsTheRevisionOfTheSelectedLine() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, MPPApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision body = items.create("BODY", "Body", "", "A", "Body", null).getLatestItemRevision();
        IMANComponentItemRevision door = items.create("DOOR", "Door", "", "A", "Door", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, body, null, null);
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, door, null, false);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(MPPApplication.class.getName());   // the licence is refused: no panel
            MPPApplication mpp = null;
            for (int i = 0; i < 300 && mpp == null; i++) {
                Thread.sleep(100);
                mpp = desktop.getCurrentApplication() instanceof MPPApplication ? (MPPApplication) desktop.getCurrentApplication() : null;
            }
            Registry registry = mpp.getRegistry();
            String[] tabs = registry.getStringArray(line.getClassType() + ".TABS", ",", "");
            assertEquals("referencersTab", tabs[0]);
            InterfaceCMESubPanel tab = (InterfaceCMESubPanel) Instancer.newInstanceEx(registry.getString(tabs[0] + ".CLASS"),
                new Object[] { mpp, tabs[0], window });
            tab.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(top, line, null) }, true);
            assertEquals(door, root((Container) tab));
            tab.processMainPanelSelectionChange(new AIFComponentContext[] { new AIFComponentContext(null, top, null) });
            assertEquals(body, root((Container) tab));
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** The component of the first referencer node the panel holds: the root of its graph. */
    private static IMANComponent root(Container c)
    {
        for (Component k : c.getComponents()) {
            IMANComponent found = k instanceof ReferencerUINode ? ((ReferencerUINode) k).getIMANComponent()
                : k instanceof Container ? root((Container) k) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
