package com.velnerix.aif;

import static org.junit.Assert.*;

import com.velnerix.util.Registry;

import java.awt.Frame;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A second launch of the portal with -attach hands its command line to the running one over the
 * portal's port, and the running portal opens the application it names.
 */
public class AIFClientTest
{
    @Test
    public void aSecondLaunchHandsItsApplicationToTheRunningPortal() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        Registry.setString("AIFPortNumber", String.valueOf(port));
        AIFPortal.installLookAndFeels();            // as AIFPortal.main does before AIFClient.main
        List<Frame> before = Arrays.asList(Frame.getFrames());
        AIFClient first = new AIFClient();
        first.talk(new String[0]);
        assertTrue(first.isLocalServerListening());
        AIFDesktop desktop = desktop(before);
        for (int i = 0; i < 100 && AIFServer.getPort() != port; i++) {
            Thread.sleep(100);
        }
        assertEquals(port, AIFServer.getPort());

        AIFClient second = new AIFClient();
        second.talk(new String[] {"-attach", "-application=com.velnerix.aif.AIFUITerminalApplication"});
        assertTrue(second.isAIFRemote());
        for (int i = 0; i < 100 && !(desktop.getCurrentApplication() instanceof AIFUITerminalApplication); i++) {
            Thread.sleep(100);
        }
        assertTrue(desktop.getCurrentApplication() instanceof AIFUITerminalApplication);

        // The attach switch alone, with no parameter file: the running portal opens a new desktop.
        int desktops = desktop.getDesktopManager().askNumberOfDesktops();
        AIFClient third = new AIFClient();
        third.talk(new String[] {"-attach"});
        assertTrue(third.isAIFRemote());
        for (int i = 0; i < 100 && desktop.getDesktopManager().askNumberOfDesktops() == desktops; i++) {
            Thread.sleep(100);
        }
        assertEquals(desktops + 1, desktop.getDesktopManager().askNumberOfDesktops());
    }

    private static AIFDesktop desktop(List<Frame> before)
    {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof AIFDesktop && !before.contains(f)) {
                return (AIFDesktop) f;
            }
        }
        throw new AssertionError("no desktop opened");
    }
}
