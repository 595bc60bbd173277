package com.velnerix.iman.commands.create;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

import org.junit.Test;

/**
 * File > New > ECM against the server stand-in started in-process: the operation the change
 * dialog builds makes change ec001/a of the kind chosen, in Home, with its folders; the same id
 * and revision a second time is refused.
 */
public class CreateECOperationTest
{
    @Test
    public void aChangeIsCreatedInHomeOncePerRevision() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        // File > New > Change is a command of a session application: its desktop shows the Explorer, not the
        // desktop's first (default) application, whose session is not a server session
        AIFDesktop desktop = new AIFDesktop(portal.getDesktopManager());
        desktop.postApplication(ExplorerApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        CreateECDialog dialog = new CreateECDialog(desktop, home, false);

        newChange(session, home, dialog).executeOperation();
        home.refresh();
        IMANComponentItem change = ((IMANComponentItemType) session.getTypeComponent("EngChange")).find("ec001");
        assertEquals(change, home.getChildren()[1].getComponent());
        assertEquals("Change", change.getLatestItemRevision().getProperty("ec_type"));

        try {
            newChange(session, home, dialog).executeOperation();
            fail("the revision of a change is made once");
        } catch (IMANException expected) {
        }
        home.refresh();
        assertEquals(2, home.getChildren().length);
    }

    /** Revise ECM built on the session, a change type being there: its queued step opens the change dialog on the session. */
    @Test
    public void reviseOnTheSessionOpensTheChangeDialog() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = new AIFDesktop(portal.getDesktopManager());
        desktop.postApplication(ExplorerApplication.class.getName());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        ReviseECMCommand command = new ReviseECMCommand(desktop, session);
        session.queueOperationAndWait(new AbstractAIFOperation() { public void executeOperation() { } });   // the command's step has run
        assertTrue(command.getRunnable() instanceof CreateECDialog);
        ((CreateECDialog) command.getRunnable()).dispose();
    }

    /** The operation as the dialog's OK builds it for ec001/a of the kind Change, no forms, no process. */
    private static CreateECOperation newChange(IMANSession session, IMANComponentFolder home, CreateECDialog dialog)
    {
        return new CreateECOperation(session, null, null, "change one", "ec001", "a", "", "Change", false, "", new Vector(), new Vector(),
            new Vector(), false, new InterfaceAIFComponent[] { home }, null, dialog, null, null, null);
    }
}
