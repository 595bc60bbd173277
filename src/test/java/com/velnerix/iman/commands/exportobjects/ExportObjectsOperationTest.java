package com.velnerix.iman.commands.exportobjects;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewAppInterfaceDialog;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Tools > Export > Export objects against the server stand-in started in-process: Home is exported
 * to the remote site in the export format, the export's meta file lands in the folder given, and
 * the completion report lists it.
 */
public class ExportObjectsOperationTest
{
    @Test
    public void homeIsExportedToARemoteSite() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();

        // the sites the site dialog offers: all but the session's own
        IMANComponent[] sites = ((IMANComponentSiteType) session.getTypeComponent("POM_imc")).extent();
        assertEquals(1, sites.length);
        assertEquals("remotesite", sites[0].getProperty("name"));

        File dir = new File(Files.createTempDirectory("export").toFile(), "Home");
        new ExportObjectsOperation(new InterfaceAIFComponent[] { home }, ExportObjectsOperation.iMAN_FORMAT, dir.getPath(),
            "for review", sites, "export", false, false).executeOperation();
        String meta = new String(Files.readAllBytes(new File(dir, "objects.meta").toPath()), "UTF-8");
        assertTrue(meta.contains("<object uid=\"" + home.getUid() + "\" type=\"Folder\">"));
        assertTrue(meta.contains(">Home<"));
        // the completion report the dialog shows: the export just made
        String report = new String(Files.readAllBytes(session.getReportService().importExportReport().toPath()), "UTF-8");
        assertTrue(report, report.contains("Export\tHome\tFolder") && report.contains("1 found"));
    }

    /** The STEP screen's format (AP214 by preference) stays chosen there, but PLM XML chosen after it exports as PLM XML. */
    @Test
    public void theFormatChosenLastIsExported() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        session.getPreferenceService().setString(4, "Step_export_data_format", "AP214");
        ExportObjectsDialog dialog = new ExportObjectsDialog(null, new InterfaceAIFComponent[] { session.getUser().getHomeFolder() });
        dialog.actionPerformed(new ActionEvent(dialog, 0, "STEP"));
        assertEquals(ExportObjectsDialog.AP214_FORMAT, dialog.getExportingFormat());
        dialog.actionPerformed(new ActionEvent(dialog, 0, "plmxml"));
        assertEquals(ExportObjectsDialog.PLM_XML, dialog.getExportingFormat());
        dialog.dispose();
    }

    /** The App interface button, pressed as a user does, opens the application interface screen. */
    @Test
    public void theAppInterfaceButtonOpensItsScreen() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        ExportObjectsDialog dialog = new ExportObjectsDialog(null, new InterfaceAIFComponent[] { session.getUser().getHomeFolder() });
        Field button = ExportObjectsDialog.class.getDeclaredField("appInterfaceButton");
        button.setAccessible(true);
        SwingUtilities.invokeAndWait(((AbstractButton) button.get(dialog))::doClick);
        assertEquals(Registry.getRegistry(dialog).getString("appInterfaceExportObjects.TITLE"), dialog.getTitle());
        dialog.dispose();
    }

    /** The datasets of a revision that is not its item's latest are exported from that revision. */
    @Test
    public void anOlderRevisionsDatasetsAreExported() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemRevision a = ((IMANComponentItemType) session.getTypeComponent("Item")).create("EXP-1", "A", "Item", "pump", "", null).getLatestItemRevision();
        a.saveAs("B", "pump", "", false, null);
        File in = new File(Files.createTempDirectory("expr").toFile(), "spec.txt");
        Files.write(in.toPath(), "rev A\n".getBytes("UTF-8"));
        IMANComponentDataset spec = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("spec", "", "", "", "Text", "TextEditor");
        spec.setFiles(new String[] { in.getPath() }, new String[] { "TEXT" }, new String[] { "Plain" }, new String[] { "Text" });
        a.add("IMAN_specification", spec);
        File out = Files.createTempDirectory("revpckg").toFile();
        session.getEXPRService().exportDatasets(a, out.getPath(), ",Text,", false);
        assertTrue(new File(out, "spec.txt").exists());
    }

    /** The new application interface dialog opened on a folder, not from an export screen, makes the interface in that folder on OK. */
    @Test
    public void aNewApplicationInterfaceOpenedOnAFolderIsMadeThere() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        NewAppInterfaceDialog dialog = new NewAppInterfaceDialog((Frame) null, new InterfaceAIFComponent[] { home });
        for (int i = 0; i < 300 && dialog.getAiType() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("Viewer", dialog.getAiType());
        Field name = NewAppInterfaceDialog.class.getDeclaredField("aiName");
        Field types = NewAppInterfaceDialog.class.getDeclaredField("aiTypes");
        Field ok = NewAppInterfaceDialog.class.getDeclaredField("okButton");
        name.setAccessible(true);
        types.setAccessible(true);
        ok.setAccessible(true);
        // a name already in the field (as an export screen puts it there) and the type, which has no transfer modes, picked
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) name.get(dialog)).setText("review viewer");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((TypesPanel) types.get(dialog)).setSelectedType("Viewer");
        JButton okButton = (JButton) ok.get(dialog);
        for (int i = 0; i < 100 && !okButton.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(okButton.isEnabled());
        SwingUtilities.invokeAndWait(okButton::doClick);
        boolean made = false;
        for (int i = 0; i < 300 && !made; i++) {
            Thread.sleep(100);
            home.clearCache("contents");
            for (InterfaceAIFComponent c : home.getRelatedComponents("contents")) {
                made |= c.toString().equals("review viewer");
            }
        }
        assertTrue(made);
        dialog.dispose();
    }
}
