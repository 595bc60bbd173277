package com.velnerix.iman.cae.commands.filterBVR;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.cae.ase.ASEApplication;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * ASE's Analysis > Filter BVR against the server stand-in started in-process, on a CAE analysis's
 * structure: the command reads the work procedure from the top line's
 * revision master form and the part identifier attribute from the preferences, and stops before its
 * dialog while no filter lists part identifiers for it; once Import Filter... reads a mapping file
 * naming some, its dialog lists them, and Export Filter... writes the mapping back.
 */
public class FilterBVRCommandTest
{
    @Test
    public void filterBVRReadsTheWorkProcedureOfTheTopLinesMasterForm() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();

        ((IMANComponentCAEAnalysisType) session.getTypeComponent("CAEAnalysis")).create("f100", "A", "", "Crash", "", null, null);
        IMANComponentBOMViewRevisionType views = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        IMANComponentBOMViewRevision structure = views.create("f100", "A", views.getAvailableViewTypes("f100", "A")[0], false);
        assertEquals("the structure made is the user's", session.getUser(), structure.getReferenceProperty("owning_user"));
        new OpenCommand(desktop, structure).executeModeless();
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 300 && top == null; i++) {
            Thread.sleep(100);              // the desktop posts the application, its window opens in an operation
            top = desktop.getCurrentApplication() instanceof ASEApplication
                ? ((ASEApplication) desktop.getCurrentApplication()).getBOMPanel().getTreeTable().getRoot() : null;
        }
        ((IMANComponentForm) top.getItemRevision().getRelatedComponent("IMAN_master_form_rev")).setProperty("user_data_1", "Crash");

        FilterBVRCommand command = new FilterBVRCommand(desktop, (ASEApplication) desktop.getCurrentApplication());
        assertEquals("Crash", command.workProcStr);
        assertEquals("user_data_2", command.partIdentifierAttrStr);
        assertNull(command.getRunnable());

        File mapping = File.createTempFile("filters", ".txt"), written = File.createTempFile("filters", ".txt");
        Files.write(mapping.toPath(), Arrays.asList("ItemRevision|BOLT|Crash", "ItemRevision|PANEL|Modal"));
        session.getCAEService().readMapping(mapping.getPath());
        command = new FilterBVRCommand(desktop, (ASEApplication) desktop.getCurrentApplication());
        assertArrayEquals(new String[] { "BOLT" }, command.IDs);
        assertNotNull(command.getRunnable());
        session.getCAEService().writeMapping(written.getPath());
        assertEquals(Files.readAllLines(mapping.toPath()), Files.readAllLines(written.toPath()));
        try {
            session.getCAEService().readMapping(mapping.getPath() + ".none");
            fail("a file that does not exist is read");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}
