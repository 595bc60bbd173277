package com.velnerix.cme.actions;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * MRM's Edit > Edit MRM (the MRM bundle's editMRMAction, MRM's own MRMEditAction) against
 * the server stand-in started in-process. MRM checks a licence first and the stand-in refuses it, so
 * the test begins behind the check: it gives the application the root classification context the
 * granted branch of its constructor makes, then runs the action its menu makes: with no resource
 * loaded the classification context enters its edit mode (4) for a new one.
 */
public class MRMEditJobsTest
{
    @Test
    public void editWithNoResourceLoadedEntersTheEditMode() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, MRMApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(MRMApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof MRMApplication); i++) {
            Thread.sleep(100);
        }
        MRMApplication mrm = (MRMApplication) desktop.getCurrentApplication();
        assertNull(mrm.getRootContext());            // the licence was refused
        MRMContext context = new MRMContext(mrm, "ICM");
        mrm.setRootContext(context);

        assertEquals(1, context.getMode());
        ((MRMEditAction) mrm.getAction("editMRMAction")).run();
        assertEquals(4, context.getMode());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }
}
