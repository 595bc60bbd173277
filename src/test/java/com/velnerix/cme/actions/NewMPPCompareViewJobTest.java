package com.velnerix.cme.actions;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.dialogs.NewMPPCompareViewDialog;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * MPP's compare in batch (CMEbomCompareBatchAction of MPP's bundle), begun behind MPP's licence check,
 * which the stand-in refuses: the action made as the structure panel's popup makes it runs its
 * command, whose dialog offers the new compare view's name and asks for the structure panel the view is
 * saved from, which the refused licence leaves unbuilt; against the server stand-in started in-process.
 */
public class NewMPPCompareViewJobTest
{
    @Test
    public void theBatchCompareAsksTheViewsName() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, MPPApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(MPPApplication.class.getName());   // the licence is refused: no panel
            MPPApplication mpp = null;
            for (int i = 0; i < 300 && mpp == null; i++) {
                Thread.sleep(100);
                mpp = desktop.getCurrentApplication() instanceof MPPApplication ? (MPPApplication) desktop.getCurrentApplication() : null;
            }
            Registry registry = Registry.getRegistry(mpp);
            final AbstractAIFAction action = (AbstractAIFAction) Instancer.newInstance(registry.getString("CMEbomCompareBatchAction"),
                new Object[] { mpp, "CMEbomCompareBatchAction" });
            new Thread(action::run).start();
            NewMPPCompareViewDialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    dialog = w.isShowing() && w instanceof NewMPPCompareViewDialog ? (NewMPPCompareViewDialog) w : dialog;
                }
            }
            assertNotNull(dialog);
            // the view's name offered, and the structure panel the view is saved from asked for: the refused
            // licence leaves MPP without one
            assertTrue(texts(dialog).contains(Registry.getRegistry(dialog).getString("defaultBOMCompareViewName") + " | "));
            Window refused = null;
            for (Window w : Window.getWindows()) {
                refused = w.isShowing() && w instanceof MessageBox && texts(w).contains("null panel") ? w : refused;
            }
            assertNotNull(refused);
            refused.dispose();
            dialog.dispose();
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    private static String texts(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) b.append(((JLabel) k).getText()).append(" | ");
            if (k instanceof JButton) b.append("[").append(((JButton) k).getText()).append("] ");
            if (k instanceof JTextComponent) b.append(((JTextComponent) k).getText()).append(" | ");
            if (k instanceof Container) b.append(texts((Container) k));
        }
        return b.toString();
    }
}
