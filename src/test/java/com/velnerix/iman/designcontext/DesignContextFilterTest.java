package com.velnerix.iman.designcontext;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.newgde.NewGDECommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearancesType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGroupingType;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveReplaceDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.create.CreateECDialog;
import com.velnerix.iman.commands.create.CreateECOperation;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.Registry;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.SwingUtilities;

/**
 * The design context's filter, as its filter panel runs it: the search engine of a structure's
 * build counts and finds the lines an attribute clause and a proximity to a target line keep; a
 * work part added to the context definition; a context saved, taken up again and saved again;
 * against the server stand-in started in-process.
 */
public class DesignContextFilterTest
{
    private static IMANComponentBOMLine top, engine, seat;
    private static InterfacePSESearchEngine search;
    private static DesignContextApplication app;
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.designcontext.DesignContextApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem car = ((IMANComponentItemType) session.getTypeComponent("Product")).create("CAR", "Car", "", "A", "Car", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        top = window.setWindowTopLine(null, car.getLatestItemRevision(), null, null);
        engine = top.add((IMANComponentItem) null, items.create("ENGINE", "Engine", "", "A", "Engine", null).getLatestItemRevision(), null, false);
        seat = top.add((IMANComponentItem) null, items.create("SEAT", "Seat", "", "A", "Seat", null).getLatestItemRevision(), null, false);
        window.save();
        // the seat stands 2 m behind the engine
        seat.setProperty("bl_plmxml_abs_xform", "1 0 0 0 0 1 0 0 0 0 1 0 2000 0 0 1");

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.designcontext.DesignContextApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof DesignContextApplication); i++) {
            Thread.sleep(100);
        }
        app = (DesignContextApplication) desktop.getCurrentApplication();
        InterfacePSESearchEngine[] engines = app.getPSESearchEngineFactory().getPSESearchEngines(car);
        assertEquals("one build of the car's structure", 1, engines.length);
        search = engines[0];
        search.setBOMWindow(window);
    }

    /**
     * A site whose PortalDesignContextSearchEnginePreference names AppearanceSearchEngineFactory gets
     * the factory the design context's key of that name names, searching the active appearance roots:
     * none here, so no item is searchable.
     */
    @Test
    public void aSiteNamingTheAppearanceEngineSearchesTheAppearanceRoots() throws Exception
    {
        session.getPreferenceService().setString(0, "PortalDesignContextSearchEnginePreference", "AppearanceSearchEngineFactory");
        try {
            com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory appearances =
                com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory.getPSESearchEngineFactory(app);
            assertEquals(AppearanceSearchEngineFactory.class, appearances.getClass());
            assertEquals(0, appearances.getSearchableItems().length);
        } finally {
            session.getPreferenceService().setString(0, "PortalDesignContextSearchEnginePreference", "");
        }
    }

    @Test
    public void attributeAndProximityFiltersKeepTheirLines() throws Exception
    {
        PSESearchCriteria byId = new PSESearchCriteria();
        byId.setAttributeSearchParameters(new PSESearchParameter[] { new PSESearchParameter("item_id", "LIKE", "SEA*") });
        assertEquals(1, search.getSearchCount(byId));
        assertArrayEquals(new IMANComponentBOMLine[] { seat }, search.executeSearch(byId));

        // within 1 m of the engine: the engine, not the seat; no attribute filter is one empty clause, as the filter panel sends it
        PSESearchCriteria near = new PSESearchCriteria();
        near.setAttributeSearchParameters(new PSESearchParameter[] { new PSESearchParameter("", "", "") });
        near.setTargetBOMLines(new IMANComponentBOMLine[] { engine });
        near.setProximitySearchParameter(new PSESearchParameter("1000"));
        assertArrayEquals(new IMANComponentBOMLine[] { engine }, search.executeSearch(near));
    }

    /** File > New > New RDV interface: the design context's registry makes its command, the new-GDE one, on the top line. */
    @Test
    public void newRdvInterfaceMakesItsCommand() throws Exception
    {
        Registry registry = app.getRegistry();
        Object command = registry.newInstanceFor(registry.getString("newRDVInterfaceAction.COMMAND", null),
                                                 new Object[] { app.getDesktop(), new InterfaceAIFComponent[] { top } });
        assertTrue(String.valueOf(command), command instanceof NewGDECommand);
    }

    @Test
    public void aPositionSavedReachesTheNextWindow() throws Exception
    {
        // the seat's position, typed into the structure editor's transform column and saved with its window: a window
        // opened on the car afterwards, as the design context opens its own, has the seat where it was put
        assertTrue("the position is a change the editor's Save is enabled for", top.window().isModified());
        top.window().save();
        IMANComponentBOMWindow next = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine there = (IMANComponentBOMLine) next.setWindowTopLine(null, top.getItemRevision(), null, null).getChildren()[1].getComponent();
        assertEquals("1 0 0 0 0 1 0 0 0 0 1 0 2000 0 0 1", there.getProperty("bl_plmxml_abs_xform"));
    }

    @Test
    public void theConfigureStepFindsEachWorkPart() throws Exception
    {
        // Configure Work Part Context with the engine and the seat as work parts: each is a part appearance
        ProductContextRevisionRuleObject context = new ProductContextRevisionRuleObject(search, null, top.getItemRevision(), app);
        assertEquals(new HashSet<Object>(Arrays.asList(engine, seat)), new HashSet<Object>(Arrays.asList(context.getBOMLines(new String[] { "ENGINE", "SEAT" }))));
    }

    @Test
    public void aBookmarkOfTheSelectedLine() throws Exception
    {
        // File > Save bookmark with the seat selected: the bookmark the save operation asks for (both part and JT
        // content) records the top line, then the seat by its path, transform and part
        String bookmark = session.getInteropService().generateBookmarkFromBom(top.window(), 1, new IMANComponentBOMLine[] { seat }).toString();
        assertTrue(bookmark, bookmark.contains("<UGOCC_SUBFILEID CREATE_IF_NEEDED=\"yes\">//2</UGOCC_SUBFILEID>"
                                               + "<UGOCC_XFM>1 0 0 0 0 1 0 0 0 0 1 0 2000 0 0 1</UGOCC_XFM><UGOCC_PARTNAME>@DB/SEAT/Seat</UGOCC_PARTNAME>"));
        assertEquals(2, bookmark.split("<record>").length - 1);
    }

    @Test
    public void aWorkPartAddedBringsItselfIntoTheContext() throws Exception
    {
        // the context definition's Add with the id ENGINE: a part, so a work part, as the context gives it back;
        // the car's id finds a product, which goes to the product list instead
        IMANComponentItem[] parts = app.getContextDefinitionPanel().addWorkParts("ENGINE");
        assertArrayEquals(new IMANComponent[] { engine.getItem() }, parts);
        assertArrayEquals(new IMANComponent[] { engine.getItem() }, app.getRelatedObjectsInContext(parts[0]));
        assertEquals(0, app.getContextDefinitionPanel().addWorkParts("CAR").length);
    }

    @Test
    public void startWorkFlowPutsTheIssuesPartsInTheNewChangesProblemFolder() throws Exception
    {
        // the issue report's Start work flow with the engine and the seat picked: the change dialog it opens lists their
        // revisions in its Problem Items folder, and the change its OK makes of the tree's folders holds them as problems
        IMANComponentItemRevision[] picked = { engine.getItemRevision(), seat.getItemRevision() };
        var dialog = new CreateECDialog(app.getDesktop(), session, false) {
            public void populateTree()
            {
                tree.fillNodes("Problem Items", picked);
            }
            Vector<?> folders()
            {
                return tree.getPseudoFolders();
            }
            Vector<?> contents(Object folder)
            {
                return tree.getFolderComponents((String) folder);
            }
        };
        dialog.populateTree();
        Vector<Object> contents = new Vector<Object>();
        dialog.folders().forEach(f -> contents.add(dialog.contents(f)));
        new CreateECOperation(session, null, null, "Engine clash", "ECN7", "A", "", "Change", false, "", dialog.folders(), contents,
            new Vector<Object>(), false, new InterfaceAIFComponent[] { session.getUser().getHomeFolder() }, null, dialog, null, null, null).executeOperation();
        SwingUtilities.invokeLater(dialog::dispose);
        IMANComponentEngineeringChange change = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange")).find("ECN7", "A");
        assertArrayEquals(picked, change.getContents("problem_rev_list"));
    }

    @Test
    public void aChangeItemIsFoundByItsIdAndRevision() throws Exception
    {
        // the context definition's EngChange revision Add with an id and "*": the change's revision; an id no change has finds none
        IMANComponentItem change = ((IMANComponentItemType) session.getTypeComponent("EngChange")).create("ECN1", "Wheel change", "", "A", "Wheel change", null);
        assertArrayEquals(new IMANComponent[] { change.getLatestItemRevision() }, app.getContextDefinitionPanel().addChangeItems("ECN1", "*"));
        assertEquals(0, app.getContextDefinitionPanel().addChangeItems("ECN9", "*").length);
    }

    @Test
    public void showIssuesListsThePartsStandingWhereTheSeatStands() throws Exception
    {
        // Tools > Clearance DB > Batch > Show issues with the seat picked: a bolt put where the seat stands is its issue,
        // listed after the seat on both sides, with the values of the site's issue columns; the engine, 2 m away, is none
        IMANComponentBOMLine bolt = top.add((IMANComponentItem) null, ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision(), null, false);
        bolt.setProperty("bl_plmxml_abs_xform", "1 0 0 0 0 1 0 0 0 0 1 0 2000 0 0 1");
        Vector<Object> comparable = new Vector<Object>(), selected = new Vector<Object>(), issues = new Vector<Object>();
        session.getRDVService().getClearanceAnalysisResults(0, new IMANComponentBOMLine[] { engine, seat, bolt },
            new IMANComponentBOMLine[] { seat }, top.window(), comparable, selected, issues);
        assertEquals(Arrays.asList(seat, bolt), comparable);
        assertEquals(Arrays.asList(seat, seat), selected);
        assertEquals(Arrays.asList("item_id", "SEAT / BOLT", "issue_type", "Interference"), issues);
        // the engine picked: nothing stands where it stands, so none, and the dialog says there are no issues
        comparable.clear();
        selected.clear();
        issues.clear();
        session.getRDVService().getClearanceAnalysisResults(0, new IMANComponentBOMLine[] { engine, seat, bolt },
            new IMANComponentBOMLine[] { engine }, top.window(), comparable, selected, issues);
        assertEquals(0, comparable.size() + selected.size() + issues.size());
    }

    @Test
    public void aSavedContextIsTakenUpAgain() throws Exception
    {
        // File > Save RDV structure context object's OK: the car's context with the engine as its work part,
        // saved under the type the dialog offers; pasted into the design context again, it gives back both
        IMANRDVService rdv = session.getRDVService();
        IMANComponentStructureContext saved = rdv.createStructureContextObject(session.getTypeService().getTypes("StructureContext")[0].toString(),
            "Engine bay", "", top.getItemRevision(), null, null, 1, new IMANComponentItem[] { engine.getItem() }, 0, null, 0, null, null, null);
        Vector<Object> rule = new Vector<Object>(), variants = new Vector<Object>(), product = new Vector<Object>(), parts = new Vector<Object>();
        rdv.interpretStructureContextObject(saved, rule, variants, product, parts, new Vector<Object>(), new Vector<Object>());
        assertEquals(Arrays.asList(top.getItemRevision()), product);
        assertEquals(Arrays.asList(engine.getItem()), parts);

        // saved again with the seat as its work part, as Save does on a pasted context
        rdv.updateStructureContextObject(saved, top.getItemRevision(), null, null, 1, new IMANComponentItem[] { seat.getItem() }, 0, null, 0, null, null, null);
        parts.clear();
        rdv.interpretStructureContextObject(saved, rule, variants, new Vector<Object>(), parts, new Vector<Object>(), new Vector<Object>());
        assertEquals(Arrays.asList(seat.getItem()), parts);
    }

    @Test
    public void aContextSavedWithTwoFilterStepsGivesBothBack() throws Exception
    {
        // the filter step's save, as its content is built: a group (AND) for each of two filters, the
        // selection state, all under one OR group, with the engine as target and the seat as background
        IMANComponentSearchCriteriaGroupingType groups = (IMANComponentSearchCriteriaGroupingType) session.getTypeComponent("ApprSearchCriteriaGroup");
        IMANComponentSearchCriteriaAttributeType attributes = (IMANComponentSearchCriteriaAttributeType) session.getTypeComponent("ApprSearchCriteriaAttribute");
        IMANComponentSearchCriteriaAppearancesType selection = (IMANComponentSearchCriteriaAppearancesType) session.getTypeComponent("ApprSearchCriteriaSlctState");
        IMANComponentSearchCriteria[] steps = new IMANComponentSearchCriteria[3];
        String[] ids = { "SEA*", "ENG*" };
        for (int i = 0; i < 2; i++) {
            IMANComponentSearchCriteria[] clause = { attributes.create(attributes, "item_id", ids[i], RDVUtilities.getSearchCriteriaTokenValue("LIKE")) };
            steps[i] = groups.create(groups, 1, clause, RDVUtilities.getSearchCriteriaTokenValue("AND"));
        }
        steps[2] = selection.create(selection, 0, null, 0, null);
        IMANComponentSearchCriteriaGrouping all = groups.create(groups, 3, steps, RDVUtilities.getSearchCriteriaTokenValue("OR"));
        IMANRDVService rdv = session.getRDVService();
        IMANComponentStructureContext saved = rdv.createStructureContextObject(session.getTypeService().getTypes("StructureContext")[0].toString(),
            "Two filters", "", top.getItemRevision(), null, null, 0, null, 1, new IMANComponentBOMLine[] { engine }, 1,
            new IMANComponentBOMLine[] { seat }, null, all);

        // reopened: the background group's criteria hold both filters with their clauses, and the window gives the lines back
        Vector<Object> targets = new Vector<Object>(), background = new Vector<Object>();
        rdv.interpretStructureContextObject(saved, new Vector<Object>(), new Vector<Object>(), new Vector<Object>(), new Vector<Object>(), targets, background);
        IMANComponent[] back = ((IMANComponentSearchCriteriaGrouping) ((IMANComponentAppearanceGroup) background.get(0)).getSearchCriteria()).getSubCriteria();
        assertEquals(3, back.length);
        for (int i = 0; i < 2; i++) {
            assertEquals("ApprSearchCriteriaGroup", back[i].getType());
            IMANComponentSearchCriteriaAttribute clause = (IMANComponentSearchCriteriaAttribute) ((IMANComponentSearchCriteriaGrouping) back[i]).getSubCriteria()[0];
            assertEquals(ids[i], clause.getValue());
            assertEquals("item_id", clause.getName());
        }
        Vector<Object> lines = new Vector<Object>(), backgroundLines = new Vector<Object>();
        rdv.evaluateStructureContextObject(saved, 6, top.window(), lines, new Vector<Object>(), new Vector<Object>(), backgroundLines, new Vector<Object>(), new Vector<Object>());
        assertEquals(Arrays.asList(engine), lines);
        assertEquals(Arrays.asList(seat), backgroundLines);
    }

    @Test
    public void anExportOfTheConfiguredStructureNamesEachPart() throws Exception
    {
        // Tools > Export configured structure's OK with the prefix "x_": the export's zip, copied into the chosen folder as
        // the export operation copies it, holds an entry for the engine (target) and the seat (background)
        String[] results = session.getRDVService().exportConfiguredUGAssembly(new IMANComponentBOMLine[] { engine },
            new IMANComponentBOMLine[] { seat }, false, "PREFIX:x_");
        File zip = new File(results[0]);
        File folder = java.nio.file.Files.createTempDirectory("exported").toFile();
        File copied = session.getFileTransferService().getFile(zip.getParent() + File.separator, zip.getName(), folder.getPath(), zip.getName(), "binary", true);
        assertFalse("the server's zip is removed once copied", zip.exists());
        Vector<String> entries = new Vector<String>();
        try (ZipFile z = new ZipFile(copied)) {
            z.stream().forEach(e -> entries.add(e.getName()));
        }
        assertEquals(Arrays.asList("x_ENGINE.txt", "x_SEAT.txt"), entries);
    }

    @Test
    public void aPartsInstallationAssemblyIsTheNearestAssemblyAboveIt() throws Exception
    {
        // the configure step's installation assemblies, as the application asks the server (its preference names a server check):
        // the seat and the engine stand right under the car, whose top line positions them, as the application's own walk up to
        // the top line finds it (a line with none had an entry the client could not read, and an empty row); a bolt in a frame
        // of a van has the frame
        assertEquals(Arrays.asList(top, top), app.getInstallationAssemblies(new IMANComponentBOMLine[] { seat, engine }));
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine frame = window.setWindowTopLine(null, items.create("VAN", "A", "Item", "Van", "", null).getLatestItemRevision(), null, null)
            .add((IMANComponentItem) null, items.create("VFRAME", "A", "Item", "Frame", "", null).getLatestItemRevision(), null, false);
        IMANComponentBOMLine bolt = frame.add((IMANComponentItem) null, items.create("VBOLT", "A", "Item", "Bolt", "", null).getLatestItemRevision(), null, false);
        assertEquals(Arrays.asList(frame), app.getInstallationAssemblies(new IMANComponentBOMLine[] { bolt }));
        // the site's check says precise structures: the car's is not, so its top line has none, and the server answers no entry
        session.getPreferenceService().setString(4, "PortalDesignContextIsgetInstallationAssemblyMethod", "isPrecise");
        try {
            assertEquals(Arrays.asList((Object) null), app.getInstallationAssemblies(new IMANComponentBOMLine[] { top }));
        } finally {
            session.getPreferenceService().setString(4, "PortalDesignContextIsgetInstallationAssemblyMethod", "transformsComponents");
        }
    }

    @Test
    public void replaceComponentOpensTheWizardOnThePickedPartLine() throws Exception
    {
        // the seat picked alone in the configuration step's part table: the target is set and the button enabled, as the panel does
        app.setTargetComponents(new InterfaceAIFComponent[] { seat });
        javax.swing.JButton replace = ((DesignContextApplicationToolBar) app.getApplicationToolBar()).getReplaceButton();
        SwingUtilities.invokeAndWait(() -> replace.setEnabled(true));
        SwingUtilities.invokeLater(replace::doClick);
        Window wizard = null;
        for (int i = 0; i < 300 && wizard == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ProductSensitiveReplaceDialog && w.isShowing()) {
                    wizard = w;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("the replace wizard opens on the seat", wizard);
        SwingUtilities.invokeLater(wizard::dispose);
    }

    @Test
    public void setListGivesTheCursorBack() throws Exception
    {
        // the product items' Find tab's Set list: once the list is set, the product context panel shows the default cursor again
        javax.swing.JButton setList = null;
        java.util.List<java.awt.Component> all = new java.util.ArrayList<java.awt.Component>(Arrays.asList(Window.getWindows()));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof java.awt.Container) {
                all.addAll(Arrays.asList(((java.awt.Container) all.get(i)).getComponents()));
            }
            if (all.get(i) instanceof javax.swing.JButton && app.getRegistry().getString("setListButton.TITLE").equals(((javax.swing.JButton) all.get(i)).getText())) {
                setList = (javax.swing.JButton) all.get(i);
            }
        }
        SwingUtilities.invokeAndWait(setList::doClick);
        String done = app.getRegistry().getString("addedProductItemsToProductItemTable");
        ProductContextPanel panel = app.getContextDefinitionPanel().getProductContextPanel();
        for (int i = 0; i < 100 && !(done.equals(session.getStatus()) && panel.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR); i++) {
            Thread.sleep(100);
        }
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }

    @Test
    public void clearingShowUnconfiguredOccsClearsItInTheStructureEditorToo() throws Exception
    {
        // View > Show unconfigured occs cleared in the design context while the structure editor shows them:
        // the editor's item and the preference follow it, and the editor's own action does not turn them back
        javax.swing.JCheckBoxMenuItem occs = (javax.swing.JCheckBoxMenuItem) app.getMenuItem("designContextShowUnconfiguredOccsAction");
        javax.swing.JMenuItem editor = app.getPSEApp().getMenuItem("showUnconfiguredOccsAction");
        SwingUtilities.invokeAndWait(() -> {
            occs.setState(false);
            editor.setSelected(true);
        });
        new com.velnerix.iman.designcontext.actions.DesignContextShowUnconfiguredOccsAction(app, "designContextShowUnconfiguredOccsAction").run();
        for (int i = 0; i < 30 && !editor.isSelected(); i++) {
            Thread.sleep(100);                  // an action started by the editor's item would run on its own thread
        }
        assertFalse(editor.isSelected());
        assertEquals("0", session.getPreferenceService().getString(0, "PSEShowUnconfigdEffPref"));
    }

    @Test
    public void theOverlayOptionsAreThoseTheTargetsConditionsUse() throws Exception
    {
        // a van whose matt and gloss lines are used with a finish each, beside a plain line: the
        // Filter page's valid overlays are the finish, a rule for each of its values; the plain line brings none
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision van = ((IMANComponentItemType) session.getTypeComponent("Product")).create("FVAN", "A", "Product", "Van", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, van, null, null);
        ItemRevVariantData data = ItemRevVariantData.create(van, window);
        BOMVariantOption finish = BOMVariantOption.create(data, "Finish", "finish");
        finish.addValue("matt");
        finish.addValue("gloss");
        data.commitEdits();
        IMANComponentBOMLine[] lines = new IMANComponentBOMLine[2];
        for (int i = 0; i < 2; i++) {
            lines[i] = top.add((IMANComponentItem) null, items.create("FVAN-P" + i, "A", "Item", "panel", "", null).getLatestItemRevision(), null, false);
            VariantCondition condition = VariantCondition.create(window);
            condition.setVariantDataContext(data);
            condition.appendClause(new VariantClause(10, finish, 5, i == 0 ? "matt" : "gloss"));
            lines[i].setReferenceProperty("bl_condition_tag", condition.toCondition());
        }
        IMANComponentBOMLine plain = top.add((IMANComponentItem) null, items.create("FVAN-P2", "A", "Item", "plain", "", null).getLatestItemRevision(), null, false);
        window.save();
        assertEquals(Arrays.asList(finish.askOptionComponent()), Arrays.asList(app.getVariantOptions(lines, window.askVariantRule())));
        assertEquals(2, session.getRDVService().getVariantRules(lines).length);
        assertEquals(0, app.getVariantOptions(new IMANComponentBOMLine[] { plain }, window.askVariantRule()).length);
        window.close();
    }

    @Test
    public void nrTheOptionsReadLeaveOutALineNoRuleEntryConfigures() throws Exception
    {
        // a truck with a cab option and a part under it, its structure not precise: under Precise Only the part shows no
        // revision, and the options the context's update reads of the window's variant rule are the truck's
        IMANComponentItemRevision truck = ((IMANComponentItemType) session.getTypeComponent("Product")).create("NR-TRUCK", "A", "Product", "Truck", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, truck, null, null);
        ItemRevVariantData data = ItemRevVariantData.create(truck, window);
        BOMVariantOption.create(data, "Cab", "cab").addValue("long");
        data.commitEdits();
        top.add((IMANComponentItem) null, ((IMANComponentItemType) session.getTypeComponent("Item")).create("NR-AXLE", "A", "Item", "Axle", "", null).getLatestItemRevision(), null, false);
        window.save();
        window.close();
        IMANComponentRevisionRule precise = null;
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            precise = "Precise Only".equals(r.toString()) ? r : precise;
        }
        window = windows.create(precise);
        top = window.setWindowTopLine(null, truck, null, null);
        assertNull(((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItemRevision());
        IMANComponentVariantRule.OptionCompleteData[] options = window.askVariantRule().getCompleteOptionsData();
        assertEquals(1, options.length);
        assertEquals("Cab", options[0].optionName);
        window.close();
    }
}
