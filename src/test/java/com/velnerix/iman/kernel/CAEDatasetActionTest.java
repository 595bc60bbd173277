package com.velnerix.iman.kernel;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The open of a CAE analysis dataset (application key CAE) against the server stand-in started in-process:
 * the action object writes the analysis input file of the revision's analysis structure and its PLM XML
 * export, the meshing tool's pre-action runs, and the tool's launch (its program is not here) ends.
 */
public class CAEDatasetActionTest
{
    private static IMANSession session;

    @BeforeClass
    public static void login() throws Exception
    {
        StandIn.start();
        session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
    }

    /** An analysis revision with a HyperMesh dataset; with a view, the analysis view holding a line of a part with a master. */
    private IMANComponentDataset analysis(String id, boolean view) throws Exception
    {
        IMANComponentItemRevision rev = ((IMANComponentCAEAnalysisType) session.getTypeComponent("CAEAnalysis"))
            .create(id, "A", "", "Crash", "", null, null).getLatestItemRevision();
        if (view) {
            IMANComponentBOMViewRevisionType views = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
            IMANComponentViewType analysisView = null;
            for (IMANComponentViewType type : views.getAvailableViewTypes(id, "A")) {
                analysisView = type.toString().equals("CAEAnalysis") ? type : analysisView;
            }
            IMANComponentBOMViewRevision bvr = views.create(id, "A", analysisView, false);
            IMANComponentItemRevision part = ((IMANComponentItemType) session.getTypeComponent("Item"))
                .create(id + "-P", "A", "Item", "Door", "", null).getLatestItemRevision();
            part.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("UGMASTER"))
                .create("door", "", "", "", "UGMASTER", "UGMGR"));
            IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
            window.setWindowTopLine(null, rev, null, bvr).add((IMANComponentItem) null, part, null, false);
            window.save();
        }
        IMANComponentDataset mesh = ((IMANComponentDatasetType) session.getTypeComponent("HyperMesh"))
            .create(id + ".A.hm", "", "", "", "HyperMesh", "MeshingTool");
        rev.add("IMAN_specification", mesh);
        return mesh;
    }

    /** Opens the dataset with its default tool and waits until the tool's launch has ended. */
    private void open(IMANComponentDataset dataset) throws Exception
    {
        int before = session.getAEShellManager().size();
        dataset.open(false);
        for (int i = 0; i < 100 && session.getAEShellManager().size() > before; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void anAnalysisDatasetOpenedGetsItsInputFileAndThePLMXMLOfItsStructure() throws Exception
    {
        IMANComponentDataset mesh = analysis("CAE-1", true);
        open(mesh);
        File dir = Files.createTempDirectory("cae").toFile();
        File[] input = mesh.getFiles("BulkData", dir.getPath());
        assertEquals("CAE-1_A.aif", input[0].getName());
        String[] aif = new String(Files.readAllBytes(input[0].toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals(2, aif.length);                                   // the header, and the line of the part with a master
        assertTrue(aif[1].startsWith("CAE-1-P                         A             UGMASTER"));
        assertEquals("CAE-1_A_SIMULAT.hm", mesh.getFiles("HyperMesh", dir.getPath())[0].getName());

        // the tool's launch has ended: the post-process read the PLM XML back and cleared the input files
        File work = new File(mesh.getCurrentWorkingDir());
        String xml = new String(Files.readAllBytes(new File(work, "CAE-1_A_Analysis_PLMXML.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<AttribOwner attributeRefs=\"CAE Global Preferences\">"));
        assertTrue(xml.contains("<UserValue title=\"CAE_load_geometry\" value=\"YES\"/>"));
        assertTrue(xml.contains("productId=\"CAE-1-P\""));
        assertFalse(new File(work, "CAE-1_A.aif").exists());
    }

    /** A part id as wide as its column keeps the row's later columns under their headings. */
    @Test
    public void aLongPartIdKeepsTheInputFilesColumnsAligned() throws Exception
    {
        IMANComponentDataset mesh = analysis("CAE-4-WING-SPAR-BRACKET-LEFT-OUTER", true);
        open(mesh);
        File input = mesh.getFiles("BulkData", Files.createTempDirectory("cae").toFile().getPath())[0];
        String[] aif = new String(Files.readAllBytes(input.toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals(aif[0].indexOf("Revision Id"), aif[1].indexOf("A             UGMASTER"));
    }

    @Test
    public void aRevisionWithNoAnalysisViewOpensWithoutTheFiles() throws Exception
    {
        IMANComponentDataset mesh = analysis("CAE-2", false);
        open(mesh);
        assertNull(mesh.getFiles("", Files.createTempDirectory("cae").toFile().getPath()));
        assertFalse(new File(mesh.getCurrentWorkingDir(), "CAE-2_A_Analysis_PLMXML.xml").exists());
    }

    @Test
    public void nrAnAnalysisExportLeavesOutALineNoRuleEntryConfigures() throws Exception
    {
        // the analysis released, its door never: under Latest Released the door's line shows no revision, and the
        // analysis structure's PLM XML holds the analysis's occurrence and revision alone
        analysis("NR2-CAE", true);
        IMANComponentItemRevision rev = ((IMANComponentItemType) session.getTypeComponent("Item")).find("NR2-CAE").getLatestItemRevision();
        session.getEXPRService().setStatus(rev, "Released");
        IMANComponentRevisionRule released = null;
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            released = "Latest Released".equals(r.toString()) ? r : released;
        }
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create(released);
        assertEquals(1, window.setWindowTopLine(null, rev, null, null).getChildren().length);
        File out = new File(Files.createTempDirectory("cae").toFile(), "NR2.xml");
        session.getCAEService().exportXML(window, "", out.getPath());
        String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("productId=\"NR2-CAE\"") && xml.contains("occurrenceRefs=\"\""));
        assertFalse(xml, xml.contains("NR2-CAE-P") || xml.contains("null"));
    }

    /** The meshing tool's pre-action exports the dataset's bulk data text file and writes the command file that loads it. */
    @Test
    public void theMeshingToolsPreActionWritesTheCommandFileOfTheBulkData() throws Exception
    {
        IMANComponentDataset mesh = analysis("CAE-3", false);
        File txt = new File(Files.createTempDirectory("cae").toFile(), "CAE-3_A.txt");
        Files.write(txt.toPath(), "<HM_iMAN Rel 1.0>\n".getBytes(StandardCharsets.UTF_8));
        mesh.setFiles(new String[] { txt.getPath() }, new String[] { "BulkData" });
        AEShell shell = new AEShell(session, null, txt.getParent(), false, IMANComponentDataset.ACTION_OPEN);
        shell.setSelectedDataset(mesh);
        shell.setSelectedTool(mesh.getDefaultTool());
        mesh.launchPreAction(shell);
        File work = new File(mesh.getCurrentWorkingDir());
        String cmf = new String(Files.readAllBytes(new File(work, "CAE-3_A.cmf").toPath()), StandardCharsets.UTF_8);
        assertTrue(cmf.endsWith("*feinput(\"\",\"" + new File(work, "CAE-3_A.txt").getPath() + "\",0,0,-0.01,1,0)\n"));
        assertTrue(new File(work, "CAE-3_A.txt").exists());
        assertNull(mesh.getFiles("BulkData", txt.getParent()));   // its reference is removed once exported
    }
}
