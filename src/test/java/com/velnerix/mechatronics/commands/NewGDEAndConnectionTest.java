package com.velnerix.mechatronics.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newprocessgde.NewProcessGDEOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mechatronics explorer's File > New jobs that make design elements and connections, as their
 * operations run them, against the server stand-in in-process: a process variable (the GDE type
 * component creates a ProcessVariable, the paste command puts it into the selected folder) and a
 * PS connection (the connection type creates it from the id, name, type and revision id).
 */
public class NewGDEAndConnectionTest
{
    private static AIFPortal portal;
    private static IMANSession session;

    @BeforeClass
    public static void login() throws Exception
    {
        StandIn.start();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.mechatronics.explorer.MechatronicsExplorerApplication");
    }

    @AfterClass
    public static void logout() throws Exception
    {
        session.logout();
    }

    @Test
    public void aNewProcessVariableLandsInTheFolder() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentFolder home = session.getUser().getHomeFolder();

        new NewProcessGDEOperation(session, desktop, "Temp", "Coolant temperature", "ProcessVariable", false,
                                   new InterfaceAIFComponent[] { home }).executeOperation();

        home.refresh();
        IMANComponent made = null;
        for (AIFComponentContext c : home.getChildren()) {
            if ("Temp".equals(((IMANComponent) c.getComponent()).getProperty("object_name"))) {
                made = (IMANComponent) c.getComponent();
            }
        }
        assertTrue(String.valueOf(made), made instanceof IMANComponentGDE);
        assertEquals("ProcessVariable", made.getType());
        assertEquals("Coolant temperature", made.getProperty("object_desc"));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * The structure editor's File > New > New process variable with a line selected: the variable made
     * as the operation makes it is pasted under the line as the paste adds a component to a line, and a
     * window opened on the structure after its save shows it on a GDE line.
     */
    @Test
    public void aNewProcessVariableUnderALineShowsOnAGdeLine() throws Exception
    {
        IMANComponentItemRevision pump = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("PUMP-1", "Pump", "", "A", "Pump", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentGDE flow = ((IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement"))
            .createGDE("Flow", "", "ProcessVariable");

        window.setWindowTopLine(null, pump, null, null).add(flow, null);
        window.save();
        window.close();

        AIFComponentContext[] lines = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, pump, null, null).getChildren();
        assertEquals(1, lines.length);
        assertTrue(String.valueOf(lines[0].getComponent()), lines[0].getComponent() instanceof IMANComponentGDELine);
        IMANComponentBOMLine line = (IMANComponentBOMLine) lines[0].getComponent();
        assertEquals("Flow", line.getProperty("bl_line_name"));
        assertEquals(flow, line.getRelatedComponent("bl_line_object"));
    }

    @Test
    public void aNewConnectionIsFoundByItsIdWithItsRevision() throws Exception
    {
        IMANComponentPSConnectionType connections = (IMANComponentPSConnectionType) session.getTypeComponent("Connection");
        IMANComponentPSConnection made = connections.create("CON-1", "Harness", "Connection", "A");

        assertEquals(made, connections.find("CON-1"));
        assertEquals("Harness", made.getProperty("object_name"));
        assertEquals("A", made.getLatestItemRevision().getProperty("item_revision_id"));
    }
}
