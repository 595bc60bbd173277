package com.velnerix.mechatronics.test;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcServiceGatewayCorbaConnection;
import com.velnerix.util.Registry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The command-line job: -create builds the structure an input file names on the server stand-in
 * started in-process, -delete removes it; a second session checks both through the server.
 */
public class mechAPISystemTestMainTest
{
    @Test
    public void createBuildsTheStructureAndDeleteRemovesIt() throws Exception
    {
        int port = StandIn.start();
        Registry.setString("SERVER_1.PORT", String.valueOf(port));
        // basedir falls back to the working directory when that system property is unset.
        String input = Paths.get(System.getProperty("basedir", "."),
                                 "src/test/resources/com/velnerix/mechatronics/test/mech_structure.csv").toString();

        new mechAPISystemTestMain(new String[] { "-u=infodba", "-p=infodba", "-g=dba", "-create=" + input }).processTestProgram();

        IMANSession session = login(port);
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem top = items.find("MECH-TOP");
        assertNotNull(top);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create(null);
        IMANComponentBOMLine topLine = window.setWindowTopLine(top, null, null, null);
        // Exactly one child is expected under MECH-TOP, and its item must be MECH-CHILD.
        assertEquals(1, topLine.getChildren().length);
        IMANComponentBOMLine child = (IMANComponentBOMLine) topLine.getChildren()[0].getComponent();
        assertEquals(items.find("MECH-CHILD"), child.getItem());
        window.close();

        new mechAPISystemTestMain(new String[] { "-u=infodba", "-p=infodba", "-g=dba", "-delete=" + input }).processTestProgram();

        // After -delete with the same file, both items the file names must no longer be found.
        assertNull(items.find("MECH-TOP"));
        assertNull(items.find("MECH-CHILD"));
        session.logout();
    }

    /** An empty line in the input file, here after its last line, is passed over. */
    @Test
    public void anEmptyLineInTheFileIsPassedOver() throws Exception
    {
        int port = StandIn.start();
        Registry.setString("SERVER_1.PORT", String.valueOf(port));
        Path input = Files.createTempFile("mech_structure", ".csv");
        // Under the header are three rows: BLANK-TOP at level 1 with lineUID L1, BLANK-CHILD at
        // level 2 with L2, and a level-0 Note row whose lineUID is L1 and connect_to L2. The extra
        // trailing newline leaves one empty line at the end.
        Files.write(input, "level,item,type,name,lineUID,connect_to\n1,BLANK-TOP,Item,Top,L1,\n2,BLANK-CHILD,Item,Child,L2,\n0,REL1,Note,none,L1,L2\n\n".getBytes());

        new mechAPISystemTestMain(new String[] { "-u=infodba", "-p=infodba", "-g=dba", "-create=" + input }).processTestProgram();

        IMANSession session = login(port);
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        assertNotNull(items.find("BLANK-TOP"));
        assertNotNull(items.find("BLANK-CHILD"));
        session.logout();
    }

    /** A second session, logged in to the stand-in on the port as infodba. */
    private static IMANSession login(int port) throws Exception
    {
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.iman.kernel.kernel"), "com.velnerix.iman.navigator.NavigatorApplication");
        // Connects to localhost on the given port with the name TcServer, set directly here rather
        // than read from the registry key.
        TcServiceGatewayCorbaConnection server = new TcServiceGatewayCorbaConnection("localhost", "TcServer");
        server.setPort(port);
        server.connect();
        // Logs in as infodba in group dba, the same account the program runs with.
        session.login(server, "infodba", "infodba", "dba", "");
        return session;
    }
}
