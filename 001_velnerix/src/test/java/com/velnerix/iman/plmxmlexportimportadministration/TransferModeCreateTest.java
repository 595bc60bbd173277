package com.velnerix.iman.plmxmlexportimportadministration;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;

import org.junit.Test;

/**
 * The transfer mode panel's create job against the server stand-in started in-process, through
 * the service calls the panel and the tree make: a transfer mode created, then listed with its
 * context and description; a second one of the same name is refused.
 */
public class TransferModeCreateTest
{
    @Test
    public void aTransferModeIsCreatedAndListed() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.plmxmlexportimportadministration.PlmxmlExportImportAdministrationApplication");

        IMANPIEService pie = session.getPIEService();
        pie.createTransferMode("exportall", "all", "ctxa", "", "", "", 0, false, null, null, new String[0]);
        TransferMode[] modes = pie.extentTransferModes();
        assertEquals(1, modes.length);
        assertEquals("exportall", modes[0].getName());
        assertEquals("all", modes[0].getDescription());
        try {
            pie.createTransferMode("exportall", "again", "ctxb", "", "", "", 1, true, null, null, new String[0]);
            fail("a transfer mode name used twice");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("exportall"));
        }
        assertEquals(1, pie.extentTransferModes().length);
        session.logout();
    }
}
