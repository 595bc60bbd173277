/*
 * Checks that, with LAUNCH_EXPRESS set and the site preference TC_launch_express_ui written as
 * false, a PSEApplication posted to a new desktop takes the title its registry holds under the
 * class name plus ".TITLE". The finally block removes the desktop and clears the property.
 */
package com.velnerix.express;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;

import org.junit.Test;

/**
 * An application started in an express launch (LAUNCH_EXPRESS=true) is titled by the user's express
 * preference: a user whose preference is off gets the application's own title.
 */
public class ExpressLaunchTitleTest
{
    @Test
    public void aUserWhoIsNotAnExpressUserGetsTheApplicationsOwnTitle() throws Exception
    {
        System.setProperty("LAUNCH_EXPRESS", "true");
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        // Written before the application is posted, so the preference is already off when the
        // application starts.
        session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_site, "TC_launch_express_ui", "false");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(PSEApplication.class.getName());
            // At most 300 polls of 100 ms, about 30 s, after which the application is read whether
            // or not it arrived.
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
                Thread.sleep(100);
            }
            PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
            assertEquals(app.getRegistry().getString(PSEApplication.class.getName() + ".TITLE"), app.getTitle());
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
            System.clearProperty("LAUNCH_EXPRESS");
        }
    }
}
