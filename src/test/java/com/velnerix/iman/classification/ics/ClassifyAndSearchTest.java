package com.velnerix.iman.classification.ics;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.common.table.G4MTableICOWrapper;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import com.velnerix.iman.classification.icadmin.ICAAdminApplication;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.iman.classification.icadmin.gcs.commands.ICAGCSCreateCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.gcscpd.GCSCPDPanel;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAClassCopyDialog;
import com.velnerix.iman.classification.icadmin.xmlutil.ICAdminXmlExportOperation;
import com.velnerix.iman.classification.icadmin.xmlutil.ICAdminXmlImportOperation;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The classification jobs as the classification application runs them, against the server
 * stand-in in-process: browsing the class hierarchy, making an instance of a class with its
 * values (a value that does not fit its format is refused, a new one takes no related objects' values), and searching the class by a value;
 * the search's hits loaded into the result table (an uid that is no instance gives an error code);
 * the class tree's search for a class by its name, id or an attribute's name, and the path from the top to the class;
 * the administration's dictionary search for an attribute to add (names match exactly); the administration's new class (an id that is taken or empty is refused) under a group, not abstract and taking multiple instances as saved;
 * a class's own attributes (one removed, one's flag kept as saved) and those its subclass inherits from it; a class moved under another class;
 * the Mandatory and Unique flags and annotation of a class's attributes and of those it inherits applied when an instance is saved
 * (an empty Mandatory value is refused, and a Unique value another instance holds, which the refusal lists), also in a view of the subclass;
 * a new key list (an id that is taken is refused) made the format of a new dictionary attribute, and then not removable;
 * an item revision classified (a folder is not classifiable) and found by a search of its class, by the object and by its id;
 * an instance's value edited, then the instance removed;
 * a view of a class (an id that is taken is refused) showing one of the class's attributes, also in the classification form;
 * a connection type on a dictionary attribute (a name that is taken is refused), changed and removed;
 * the administration's XML export of a class with its subclass and attributes, imported again after the subclass is removed
 * (a class there already is left unless duplicates are updated; a file of other XML is refused);
 * an instance made and never saved gone when its session ends (one saved stays), and each gone at Cancel of a New;
 * the administration's shared sites and ownership row, whose labels and buttons carry texts, not missing-key markers;
 * and its Copy class dialog taking the new class id typed in while the hierarchy is not shown.
 */
public class ClassifyAndSearchTest
{
    private static IMANClassificationService service;
    private static IMANSession session;
    private static AIFPortal portal;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.classification.icm.ICMApplication");
        service = session.getClassificationService();
    }

    @Test
    public void browseClassifySearch() throws Exception
    {
        ICSHierarchyNodeDescriptor[] classes = service.getChildren("Group;FAST", false, true, 0, 7);
        assertEquals(2, classes.length);
        assertEquals("Bolts", classes[0].getName());
        assertTrue(classes[0].isClass());

        try {
            service.formatValue(1, 10005, "8x");
            fail("a text was taken for an integer");
        } catch (IMANException expected) {
        }

        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "BOLT");
        assertEquals(3, app.getView("Form").getPropertyDescriptions().length);
        app.create("b100", "");
        assertEquals("a new instance has no related objects whose values New would put over the copied ones", 0, app.getRelatedObjectsProperties().length);
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "8"), new ICSProperty(1001, "40"), new ICSProperty(1002, "steel") });
        app.save();
        assertEquals(1, service.getChildren("Group;FAST", false, true, 0, 7)[0].getInstanceCount());

        app.clear();
        app.setView("Form", "BOLT");
        assertEquals(0, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "brass") }, 0));
        assertEquals(1, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "st*") }, 0));
        app.read(1);
        assertEquals("b100", app.getInstanceId());
        ICSProperty[] values = app.getProperties();
        assertEquals(1001, values[1].getId());
        assertEquals("40", values[1].getValue());
    }

    @Test
    public void anInstanceNeverSavedGoesWhenItsSessionEnds() throws Exception
    {
        int nuts = service.getChildren("Group;FAST", false, true, 0, 7)[1].getInstanceCount();
        ICSApplicationObject saved = service.newICSApplicationObject("ICM"), unsaved = service.newICSApplicationObject("ICM");
        saved.setView("Form", "NUT");
        saved.create("n-saved", "");
        saved.setProperties(new ICSProperty[] { new ICSProperty(1000, "16"), new ICSProperty(1002, "tin") });
        saved.save();
        unsaved.setView("Form", "NUT");
        unsaved.create("n-left", "");       // a New left for another New, as the classify question's Yes then New leave it
        unsaved.create("n-unsaved", "");
        StandIn.login(new AIFPortal(false), "com.velnerix.iman.classification.icm.ICMApplication");     // a new start
        assertEquals("the instance never saved is counted in its class", nuts + 1, service.getChildren("Group;FAST", false, true, 0, 7)[1].getInstanceCount());
    }

    @Test
    public void cancelOfANewLeavesNoInstanceNeverSaved() throws Exception
    {
        int nuts = service.getChildren("Group;FAST", false, true, 0, 7)[1].getInstanceCount();
        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "NUT");
        app.create("cl-asked", "");         // the classify question's Yes, then New on the class
        app.create("cl-new", "");
        app.remove();                       // Cancel in new mode
        assertEquals("an instance of the cancelled New is counted in its class", nuts, service.getChildren("Group;FAST", false, true, 0, 7)[1].getInstanceCount());
    }

    @Test
    public void saveOfANewLeavesOnlyTheInstanceSaved() throws Exception
    {
        int nuts = service.getChildren("Group;FAST", false, true, 0, 7)[1].getInstanceCount();
        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "NUT");
        app.create("CT-asked", "");         // the classify question's Yes, then New on the class
        app.create("CT-saved", "");
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "12") });
        app.save();
        assertEquals("an instance never saved is counted beside the one saved", nuts + 1, service.getChildren("Group;FAST", false, true, 0, 7)[1].getInstanceCount());
    }

    @Test
    public void searchHitsLoadIntoTheTable() throws Exception
    {
        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "NUT");
        app.create("n10", "");
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "10"), new ICSProperty(1002, "brass") });
        app.save();
        app.clear();
        app.setView("Form", "NUT");
        assertEquals(1, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "brass") }, 0));
        G4MTableICOWrapper[] rows = service.loadICOs(new String[] { app.getSearchResult(0).getIcoUid(), "nothing" }, "NUT");
        assertEquals(0, rows[0].getICOErrorCode());
        assertEquals("n10", rows[0].getIMANComponentICO().getId());
        assertEquals("Nuts", rows[0].getIMANComponentICO().getClassName());
        assertEquals("brass", rows[0].getIMANComponentICO().getICSProperties()[1].getValue());
        assertNotEquals("an uid that is no instance loaded", 0, rows[1].getICOErrorCode());
    }

    @Test
    public void theClassTreeSearchFindsAClassByItsNameIdOrAttribute() throws Exception
    {
        assertArrayEquals(new String[] { "NUT;Class" }, service.searchHeaderObject("-607 = Nuts", 2));
        assertArrayEquals("the path the tree expands to the hit", new String[] { "SAM", "ICM", "FAST" }, service.getParents("NUT"));
        assertArrayEquals(new String[] { "NUT;Class" }, service.searchHeaderObject("-600 = NUT", 2 | 0x10));
        assertArrayEquals(new String[] { "BOLT;Class" }, service.searchHeaderObject("3 = Length", 2));
        assertEquals(0, service.searchHeaderObject("-607 = Washers", 2).length);
    }

    @Test
    public void dictionaryFindsAnAttributeToAdd() throws Exception
    {
        ICSAdminAttribute dictionary = service.newICSAdminAttribute();
        assertEquals(0, dictionary.search(new ICSProperty[] { new ICSProperty(ICSAdminAttribute.ATTRIBUTE_NAME, "length") }));
        assertEquals(1, dictionary.search(new ICSProperty[] { new ICSProperty(ICSAdminAttribute.ATTRIBUTE_ID, "1001") }));
        dictionary.read(1);
        assertEquals("Length", dictionary.getName());
    }

    @Test
    public void administrationAddsAClassUnderAGroup() throws Exception
    {
        ICSAdminClass admin = service.newICSAdminClass();
        try {
            admin.create("BOLT", "FAST", false);
            fail("a class id that is taken was accepted");
        } catch (IMANException expected) {
            assertEquals(515106, expected.getErrorCode());
        }
        try {
            admin.create("", "FAST", false);
            fail("an empty class id was accepted");
        } catch (IMANException expected) {
            assertEquals(515106, expected.getErrorCode());
        }
        admin.create("SCREW", "FAST", false);
        admin.setName("Screws");
        admin.setAbstract(false);
        admin.setMultiInst(true);
        admin.save();
        ICSAdminClass saved = service.newICSAdminClass();
        saved.load("SCREW");
        assertFalse(saved.isAbstract());
        assertTrue(saved.isMultiInst());
        ICSHierarchyNodeDescriptor[] classes = service.getChildren("Group;FAST", false, true, 0, 7);
        assertEquals(3, classes.length);
        assertEquals("Screws", classes[2].getName());
        assertTrue(classes[2].isClass());
    }

    @Test
    public void aClassKeepsItsOwnAttributesAndItsSubclassInheritsThem() throws Exception
    {
        ICSAdminClass washers = service.newICSAdminClass();
        washers.create("WASH", "ICM", false);
        washers.setName("Washers");
        washers.addAttribute(1000).setMandatory(true);
        washers.addAttribute(1002);
        washers.save();
        ICSAdminClass springs = service.newICSAdminClass();
        springs.create("WASHS", "WASH", false);
        springs.setName("Spring washers");
        springs.addAttribute(1001);
        springs.save();

        washers.load("WASH");
        assertFalse(washers.getAttribute(1000).isInherited());
        assertTrue(washers.getAttribute(1000).isMandatory());
        washers.edit();
        washers.removeAttribute(1002);
        washers.save();
        springs.load("WASHS");
        assertEquals(2, springs.getAttributes().length);
        assertTrue(springs.getAttribute(1000).isInherited());
        assertEquals("WASH", springs.getAttribute(1000).getCid());
        assertFalse(springs.getAttribute(1001).isInherited());
    }

    @Test
    public void aClassIsMovedUnderAnotherClass() throws Exception
    {
        ICSAdminClass rods = service.newICSAdminClass(), threaded = service.newICSAdminClass();
        rods.create("ROD", "ICM", false);
        rods.setName("Rods");
        rods.save();
        threaded.create("RODT", "ICM", false);
        threaded.setName("Threaded rods");
        threaded.save();
        threaded.edit();
        threaded.setParent("ROD");
        threaded.save();
        threaded.load("RODT");
        assertEquals("ROD", threaded.getParent());
    }

    @Test
    public void theMandatoryAndUniqueAttributesOfAClassAndOfTheOneAboveHoldWhenClassifying() throws Exception
    {
        ICSAdminClass rivets = service.newICSAdminClass();
        rivets.create("RIVET", "ICM", false);
        rivets.addAttribute(1000).setMandatory(true);
        rivets.save();
        ICSAdminClass blind = service.newICSAdminClass();
        blind.create("BRIVET", "RIVET", false);
        ICSAdminClassAttribute material = blind.addAttribute(1002);
        material.setUnique(true);
        material.setAnnotation("grade");
        blind.save();

        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "BRIVET");
        assertEquals("grade", app.getView("Form").getPropertyDescription(1002).getAnnotation());
        app.create("r1", "");
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, ""), new ICSProperty(1002, "A2") });
        try {
            app.save();
            fail("an empty value of the inherited Mandatory attribute was saved");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Missing mandatory value for Attribute\nDiameter"));
        }
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "4"), new ICSProperty(1002, "A2") });
        app.save();
        app.read(1);                                // shown, as the form shows it after its save
        app.create("r2", "");
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "5"), new ICSProperty(1002, "A2") });
        try {
            app.save();
            fail("a value of the Unique attribute that another instance holds was saved");
        } catch (IMANException expected) {
            assertEquals("the code the save command answers with the list of the instances holding it", 71045, expected.getErrorCode());
        }
        // the refused save's dialog lists the instances its search finds, less the new one
        ICSSearchResult[] holding = service.searchICOs("BRIVET", new ICSProperty[] { new ICSProperty(1002, "A2") }, 0);
        assertEquals(1, holding.length);
        assertNotEquals("the new instance took the uid of the one read before", holding[0].getIcoUid(), app.getInstanceUid());
        ICSAdminView view = service.newICSAdminView();          // a view of the subclass: its attributes numbered after those it inherits
        view.create("BRIVET", "grades", 0);
        view.addAttribute(1002);
        view.save();
        app.setView("Form", "BRIVET::grades");
        assertTrue(app.getView("Form").getPropertyDescriptions()[0].isUnique());
    }

    @Test
    public void keyListIsTheFormatOfANewAttribute() throws Exception
    {
        ICSAdminKeyLOV sizes = service.newICSAdminKeyLOV();
        sizes.create("-5");
        sizes.setName("Sizes");
        sizes.setEntries(new ICSKeyLovValue[] { new ICSKeyLovValue("s", "small"), new ICSKeyLovValue("m", "medium") });
        sizes.save();
        try {
            service.newICSAdminKeyLOV().create("-5");
            fail("a key list id that is taken was accepted");
        } catch (IMANException expected) {
        }

        ICSAdminAttribute size = service.newICSAdminAttribute();
        size.create(1003);
        size.setName("Size");
        size.setFormat1(new ICSFormat(-5));
        size.setFormat2(new ICSFormat(-5));
        size.setShortName("Size");
        size.setDefAnnotation("");
        size.setUnit1("");
        size.setUnit2("");
        size.setUser1("");
        size.setUser2("");
        size.setDescription("");
        size.setComment("");
        size.save();
        ICSAdminAttribute found = service.newICSAdminAttribute();
        found.load(1003);
        assertEquals("Size", found.getName());
        assertEquals("medium", found.getFormat1().getKeyLov().getValueOfKey("m"));
        sizes.load("-5");
        assertEquals(2, sizes.getEntries(false).length);
        sizes.edit();
        try {
            sizes.remove();
            fail("a key list an attribute uses was removed");
        } catch (IMANException expected) {
        }
    }

    @Test
    public void anItemRevisionIsClassifiedAndFoundByItsClass() throws Exception
    {
        IMANComponentItemRevision shaft = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("S1", "Shaft", "", "A", "Shaft", session.getUser().getHomeFolder()).getLatestItemRevision();
        assertTrue(service.isObjectClassifiable(shaft));
        assertFalse(service.isObjectClassifiable(session.getUser().getHomeFolder()));

        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "NUT");
        app.create(service.getIMANComponentId(shaft), shaft.getUid());
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "20"), new ICSProperty(1002, "titanium") });
        app.save();
        assertTrue(service.isObjectClassified(shaft));
        // Referencers and Properties show the classification object by the name the client reads of it
        for (com.velnerix.aif.kernel.AIFComponentContext referencer : shaft.whereReferenced()) {
            if (referencer.getComponent() instanceof com.velnerix.iman.kernel.IMANComponentICO) {
                assertEquals("ICO", referencer.getComponent().toString());
                assertEquals(service.getIMANComponentId(shaft), ((com.velnerix.iman.kernel.IMANComponent) referencer.getComponent()).getProperty("object_string"));
            }
        }

        app.clear();
        app.setView("Form", "NUT");
        assertEquals(1, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "titanium") }, 0));
        assertEquals(shaft.getUid(), app.getSearchResult(0).getWsoUid());
        assertEquals(1, app.searchById("", shaft.getUid()));
        assertEquals(1, app.searchById(service.getIMANComponentId(shaft), "", ""));
        assertEquals(0, app.searchById("S2", "", ""));
    }

    @Test
    public void anInstanceIsEditedThenRemoved() throws Exception
    {
        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "NUT");
        app.create("n12", "");
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "12"), new ICSProperty(1002, "zinc") });
        app.save();
        app.edit();
        app.setProperties(new ICSProperty[] { new ICSProperty(1000, "12"), new ICSProperty(1002, "copper") });
        app.save();
        app.clear();
        app.setView("Form", "NUT");
        assertEquals(0, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "zinc") }, 0));
        assertEquals(1, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "copper") }, 0));
        app.read(1);
        app.remove();
        app.clear();
        app.setView("Form", "NUT");
        assertEquals(0, app.searchByAttributes(new ICSProperty[] { new ICSProperty(1002, "copper") }, 0));
    }

    @Test
    public void aViewShowsSomeAttributesOfItsClass() throws Exception
    {
        ICSAdminView view = service.newICSAdminView();
        view.create("NUT", "short", 0);
        view.setName("Short");
        view.addAttribute(1002);
        view.save();
        try {
            service.newICSAdminView().create("NUT", "short", 0);
            fail("a view id that is taken was accepted");
        } catch (IMANException expected) {
        }
        ICSAdminView found = service.newICSAdminView();
        found.load("NUT", "short");
        assertEquals("Short", found.getName());
        assertEquals(1, found.getAttributes().size());
        assertEquals(1002, ((ICSAdminViewAttribute) found.getAttributes().get(0)).getAttributeId());
        ICSApplicationObject app = service.newICSApplicationObject("ICM");
        app.setView("Form", "NUT::short");
        assertEquals(1, app.getView("Form").getPropertyDescriptions().length);
    }

    @Test
    public void aConnectionTypeIsMadeChangedAndRemoved() throws Exception
    {
        GCSService gcs = new GCSService("ICA", session);
        String uid = gcs.createCT("thread", new int[] { 1000 }, new String[] { "=" })[0];
        try {
            gcs.createCT("thread", new int[] { 1001 }, new String[] { "=" });
            fail("a connection type name that is taken was accepted");
        } catch (IMANException expected) {
        }
        gcs.setCT(uid, "thread", new int[] { 1000, 1001 }, new String[] { "=", "<" });
        GCSConnectionType[] types = gcs.askCTs();
        assertEquals(1, types.length);
        assertEquals("Length", types[0].getAttNames()[1]);
        gcs.removeCT(uid);
        assertEquals(0, gcs.askCTs().length);
    }

    @Test
    public void classesExportedAsXmlAreImportedAgain() throws Exception
    {
        ICSAdminClass pins = service.newICSAdminClass();
        pins.create("PIN", "ICM", false);
        pins.setName("Pins");
        pins.addAttribute(1000);
        pins.save();
        ICSAdminClass cotter = service.newICSAdminClass();
        cotter.create("CPIN", "PIN", false);
        cotter.setName("Cotter pins");
        cotter.addAttribute(1002);
        cotter.save();
        File xml = File.createTempFile("pins", ".xml");
        // as the dialog asks: the attributes and key lists (3), the subclasses and the groups above (0x28)
        new ICAdminXmlExportOperation(session, xml.getPath(), 4, "PIN", 3, 0x28).executeOperation();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
        NodeList classes = root.getElementsByTagName("Class");
        assertEquals(2, classes.getLength());
        assertEquals("Cotter pins", ((Element) classes.item(1)).getAttribute("name"));
        assertEquals(2, root.getElementsByTagName("Attribute").getLength());

        cotter.load("CPIN");
        cotter.edit();
        cotter.remove();
        pins.load("PIN");
        pins.edit();
        pins.setName("Renamed");
        pins.save();
        new ICAdminXmlImportOperation(session, xml.getPath(), false, false, 0).executeOperation();
        cotter.load("CPIN");
        assertEquals("Cotter pins", cotter.getName());
        assertEquals("PIN", cotter.getParent());
        pins.load("PIN");
        assertEquals("a class there already is left", "Renamed", pins.getName());
        new ICAdminXmlImportOperation(session, xml.getPath(), true, false, 0).executeOperation();
        pins.load("PIN");
        assertEquals("Pins", pins.getName());

        File other = File.createTempFile("other", ".xml");
        Files.write(other.toPath(), "<items/>".getBytes());
        try {
            service.xmlImport(other.getPath(), 0, false, false, null);
            fail("a file of other XML was imported");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("holds no classification objects"));
        }
    }

    /** The administration's Copy class dialog, its hierarchy not shown, takes the new class id typed into its field. */
    @Test
    public void theCopyDialogTakesTheNewClassId() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        ICAdminContext admin = admin(desktop);
        ICSHierarchyNodeDescriptor bolts = service.getChildren("Group;FAST", false, true, 0, 7)[0];
        ICAClassCopyDialog[] dialog = new ICAClassCopyDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ICAClassCopyDialog(admin.getHierarchyContext(), desktop));
        SwingUtilities.invokeLater(() -> dialog[0].startDialog(bolts, "FAST", "Group"));
        for (int i = 0; i < 100 && !dialog[0].isShowing(); i++) {
            Thread.sleep(100);
        }
        try {
            SwingUtilities.invokeAndWait(() -> assertTrue(dialog[0].setTextFieldProperty("newclassid", "BOLT2")));
        } finally {
            SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    /** A new connection type whose name another session took meanwhile: Save is refused and the type stays new, so Cancel can still take it off the list. */
    @Test
    public void aNewConnectionTypeRefusedAtSaveStaysNew() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        ICAGCSContext types = admin(desktop).getGCSContext();
        GCSService gcs = new GCSService("ICA", session);
        String uid = gcs.createCT("clamp", new int[0], new String[0])[0];
        try {
            types.setNewConnectionTypeName("clamp");
            new ICAGCSCreateCommand(types).executeModal();
            types.invokeCommand("Save", null);
            assertEquals(8, types.getMode());
        } finally {
            gcs.removeCT(uid);
            SwingUtilities.invokeAndWait(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof com.velnerix.util.MessageBox) w.dispose();
                }
            });
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    /** The connection point definitions' columns reordered: the connection type column still edits with the list of connection types. */
    @Test
    public void theConnectionTypeColumnMovedKeepsItsChoiceOfTypes() throws Exception
    {
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        ICAdminContext admin = admin(desktop);
        try {
            GCSCPDPanel panel = new GCSCPDPanel(admin);
            javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
            tabs.addTab("GCS", panel);
            panel.stateChanged(new javax.swing.event.ChangeEvent(tabs));
            javax.swing.JTable table = panel.getConnectionPointDefinitionsTable();
            table.moveColumn(4, 0);
            Component editor = table.getCellEditor(0, 0).getTableCellEditorComponent(table, "", false, 0, 0);
            assertTrue(String.valueOf(editor), editor instanceof javax.swing.JComboBox);
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    private static ICAdminContext admin(AIFDesktop desktop) throws Exception
    {
        AIFPortal.installLookAndFeels();
        desktop.postApplication(ICAAdminApplication.class.getName(), StandIn.login(portal, ICAAdminApplication.class.getName()));
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ICAAdminApplication); i++) {
            Thread.sleep(100);
        }
        return (ICAdminContext) ((ICAAdminApplication) desktop.getCurrentApplication()).getG4MContext();
    }

    @Test
    public void theSharedSitesRowOfTheAdministrationShowsItsTexts() throws Exception
    {
        ICAdminDIMANPanel row = new ICAdminDIMANPanel(
            Registry.getRegistry("com.velnerix.iman.classification.icadmin.icadmin"), new Vector(), null, false);
        StringBuilder texts = new StringBuilder();
        collectTexts(row, texts);
        assertTrue(texts.toString(), texts.indexOf("Shared sites:") >= 0);
        assertFalse(texts.toString(), texts.indexOf("!!!") >= 0);
    }

    private static void collectTexts(Container c, StringBuilder texts)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel)
                texts.append(((JLabel) child).getText()).append('|');
            else if (child instanceof AbstractButton)
                texts.append(((AbstractButton) child).getText()).append('|');
            if (child instanceof Container)
                collectTexts((Container) child, texts);
        }
    }
}
