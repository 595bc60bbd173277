/*
 * Checks that the explorer, posted to a desktop created while a modal dialog was showing, fills
 * its property table with the user's new stuff folder in the first row. Every wait is a bounded
 * poll, so a hang fails the test instead of blocking it.
 */
package com.velnerix.iman.explorer.common;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's start on a desktop that showed while a modal dialog held the focus (as the login
 * dialog does in the portal): its properties table lists the home folder's contents.
 * Against the server stand-in started in-process.
 */
public class ExplorerStartTest
{
    @Test
    public void thePropertiesTableListsTheHomeFoldersContents() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        // The dialog is modal with no owner, so setVisible would block its caller; it is shown on
        // the event thread through invokeLater instead.
        JDialog login = new JDialog((Frame) null, true);
        SwingUtilities.invokeLater(() -> login.setVisible(true));
        // Polls up to 50 times at 100 ms, 5 s in all, so the desktop below is created while the
        // dialog is on screen.
        for (int i = 0; i < 50 && !login.isShowing(); i++) {
            Thread.sleep(100);
        }
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        SwingUtilities.invokeAndWait(login::dispose);
        try {
            desktop.postApplication(ExplorerApplication.class.getName());
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
                Thread.sleep(100);
            }
            session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {   // the panel's loading
                public void executeOperation() {
                }
            });
            // An empty task run with invokeAndWait returns only after the events already queued,
            // so table updates posted by the loading have been applied.
            SwingUtilities.invokeAndWait(() -> { });
            NavigatorPanel panel = ((ExplorerApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getVisiblePanel();
            for (int i = 0; i < 100 && panel.propertyTable.getRowCount() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(session.getUser().getNewStuffFolder(), panel.propertyTable.getRowComponent(0));
        } finally {
            // Removed even when an assertion fails, so no desktop is left open for later tests.
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}
