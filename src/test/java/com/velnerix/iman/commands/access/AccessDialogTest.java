package com.velnerix.iman.commands.access;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The access dialog against the server stand-in started in-process: for Home, owned by the
 * logged-on infodba, the privilege labels the dialog lists are all granted (enabled) once its
 * access check has run.
 */
public class AccessDialogTest
{
    @Test
    public void theOwnerHoldsEveryPrivilegeOnHome() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();

        AccessDialog dialog = new AccessDialog(home);
        String[] names = { "Change", "Change owner", "Copy", "Delete", "Demote", "Promote", "Read", "Write" };
        for (int i = 0; i < 100 && !label(dialog, "Write").isEnabled(); i++) {
            Thread.sleep(100);
        }
        for (String name : names) {
            assertTrue(name, label(dialog, name).isEnabled());
        }
        assertEquals(names.length, dialog.getPrivilegeNamesFromTable().length);
        dialog.dispose();
    }

    /** The label of the dialog showing a text. */
    private static JLabel label(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
                return (JLabel) child;
            }
            JLabel found = child instanceof Container ? label((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
