package com.velnerix.iman.types;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentStatusType;
import com.velnerix.iman.kernel.IMANComponentStatusTypeType;
import com.velnerix.iman.kernel.IMANComponentStorageMediaType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import com.velnerix.iman.types.itemtypewizard.ItemTypeNewAttrPanel;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.commands.create.CreateECDialog;
import com.velnerix.iman.ecmanagement.common.IdFormatPanel;
import com.velnerix.iman.kernel.IMANComponentChangeType;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAITypeType;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.plmxmlexportimportadministration.TransferModePanel;
import com.velnerix.iman.types.usertypetree.UserTypesTree;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentNoteType;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import javax.swing.JList;

/**
 * The types job against the server stand-in started in-process: a folder subtype created through
 * the type service call the folder type panel makes, found again by its name and below Folder; a
 * name already taken is refused; a type (and a relation type) removed, one with a subtype kept.
 */
public class CreateTypeJobTest
{
    @Test
    public void aFolderSubtypeIsCreatedAndATakenNameIsRefused() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.types.TypesApplication");

        IMANComponentFolderType created = (IMANComponentFolderType) session.getTypeService().createType("ProjectFolder", "Folder");
        assertEquals("ProjectFolder", created.getTypeName());
        assertSame(created, session.getTypeComponent("ProjectFolder"));
        boolean below = false;
        for (IMANComponentType sub : session.getTypeService().getTypes("Folder")) {
            below |= sub == created;
        }
        assertTrue(below);
        try {
            session.getTypeService().createType("ProjectFolder", "Folder");
            fail("a type name already taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("ProjectFolder"));
        }

        // Delete: a type with a type below it stays; the removed type's name can be taken again
        try {
            session.getTypeService().removeType(session.getTypeComponent("Folder"));
            fail("a type with subtypes was removed");
        } catch (IMANException expected) {
        }
        session.getTypeService().removeType(created);
        for (IMANComponentType sub : session.getTypeService().getTypes("Folder")) {
            assertFalse(sub.getTypeName().equals("ProjectFolder"));
        }
        assertEquals("ProjectFolder", session.getTypeService().createType("ProjectFolder", "Folder").getTypeName());
        IMANComponentImanRelationType relations = (IMANComponentImanRelationType) session.getTypeComponent("ImanRelation");
        relations.removeType((IMANComponentImanRelationType) session.getTypeService().createType("IMAN_drawing", "ImanRelation"));
        assertFalse(Arrays.asList(relations.getImanTypes("ImanRelation", false).getTypeNames()).contains("IMAN_drawing"));
    }

    /**
     * The status type panel's create: a status type made by its name is among the status types the
     * revision rule and subscription panels list; the name taken again is refused.
     */
    @Test
    public void aStatusTypeIsCreatedAndATakenNameIsRefused() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        IMANComponentStatusTypeType statuses = (IMANComponentStatusTypeType) session.getTypeComponent("TaskType");
        IMANComponentStatusType approved = statuses.create("approved");
        assertEquals("approved", approved.toString());
        assertArrayEquals(new IMANComponent[] { approved }, statuses.extent());
        try {
            statuses.create("approved");
            fail("a status type name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("approved"));
        }
    }

    /**
     * Status types and storage media made are listed once in their categories (Status types, Storage media)
     * of a tree opened later; a storage media made while its category is listed is filed there as it is made.
     */
    @Test
    public void statusTypesAndStorageMediaMadeAreListedInTheirCategories() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        ((IMANComponentStatusTypeType) session.getTypeComponent("TaskType")).create("CT-Released");
        IMANComponentStorageMediaType media = (IMANComponentStorageMediaType) session.getTypeComponent("StorageMedia");
        media.create("CT-Disk1", "/tmp/ct-disk1", "Disk", "");
        UserTypesTree tree = new UserTypesTree(session);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        List<String> listed = new ArrayList<String>();
        AIFTreeNode mediaNode = null, statusNode = null;
        for (int i = 0; i < tree.getRootNode().getChildCount(); i++) {
            AIFTreeNode category = (AIFTreeNode) tree.getRootNode().getChildAt(i);
            String made = category.toString().equals("Status types") ? "CT-Released" : category.toString().equals("Storage media") ? "CT-Disk1" : null;
            if (made != null) {
                tree.expand(category.getTreePath());
                assertTrue(made + " is not listed in " + category, waitForChild(category, made, true));
                for (Object child : java.util.Collections.list(category.children())) {
                    listed.add(child.toString());
                }
                mediaNode = made.equals("CT-Disk1") ? category : mediaNode;
                statusNode = made.equals("CT-Released") ? category : statusNode;
            }
        }
        assertEquals(1, java.util.Collections.frequency(listed, "CT-Released"));
        assertEquals(1, java.util.Collections.frequency(listed, "CT-Disk1"));
        media.create("CT-Disk2", "/tmp/ct-disk2", "Disk", "");
        assertTrue(waitForChild(mediaNode, "CT-Disk2", true));
        ((IMANComponentStatusTypeType) session.getTypeComponent("TaskType")).create("CT-Frozen");
        assertTrue(waitForChild(statusNode, "CT-Frozen", true));
    }

    /** The item type panel's create, then File > New > Item of that type: its master form's required fields are read. */
    @Test
    public void aNewItemTypeHasTheMasterFormANewItemReads() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        session.getTypeService().createType("EngPart", "Item");
        assertFalse(new com.velnerix.iman.kernel.PropertyRulesHelper(session).isRequired("EngPart", "IM"));
    }

    /** A name no master form is found for, as the CAE item's master form panel passes a property name, has no required fields. */
    @Test
    public void aNameWithoutAMasterFormHasNoRequiredFields() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        assertFalse(new com.velnerix.iman.kernel.PropertyRulesHelper(session).isRequired("object_desc", "IM"));
    }

    /**
     * The dataset type wizard's Finish, through the calls its create operation makes: a dataset type
     * opened by an existing tool, its named reference added; the Dataset types category then lists
     * it, the Types category does not; the name taken again is refused; deleted, the name is free again.
     */
    @Test
    public void theDatasetTypeWizardMakesATypeTheCategoryLists() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        IMANComponentDatasetDefinitionType types = (IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType");
        IMANComponentDatasetDefinition cad = types.create("CADFile", "TextEditor", "cad");
        cad.addNamedReferences(new String[] { "CADFile" }, new String[] { "*.*" }, new String[] { "BINARY" });
        assertArrayEquals(new String[] { "CADFile" }, cad.getNamedReferences());
        assertEquals("TextEditor", cad.getDefaultTool().toString());
        IMANComponentType typeClass = session.getTypeComponent("DatasetType");
        assertTrue(Arrays.asList(typeClass.getImanTypes("DatasetType", false).getTypeNames()).contains("CADFile"));
        assertFalse(Arrays.asList(typeClass.getImanTypes("ImanType", false).getTypeNames()).contains("CADFile"));
        try {
            types.create("CADFile", "TextEditor", "again");
            fail("a dataset type name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("CADFile"));
        }

        // the category's entry is the definition the panel's Delete removes, type and all
        IMANComponent listed = typeClass.getImanTypes("DatasetType", false).getTypeComponentFromName("CADFile");
        assertTrue(listed instanceof IMANComponentDatasetDefinition);
        ((IMANComponentDatasetDefinition) listed).delete();
        assertFalse(Arrays.asList(typeClass.getImanTypes("DatasetType", false).getTypeNames()).contains("CADFile"));
        types.create("CADFile", "TextEditor", "again");
    }

    /**
     * The form and alias type wizards' Finish, through the calls their create operations make: a new
     * class with one string attribute below POM_object and the form type defined by it, whose field
     * it is, its fields those of another class once modified (in the same session that read them before), removed again; a class below Alias and the alias type of the same name; each listed by its category.
     */
    @Test
    public void theFormAndAliasWizardsMakeTypesOfNewClasses() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        String[] none = { "" };
        IMANClass spec = session.getClassService().find("POM_object").createSubClassWithAttrs("SpecClass", new String[] { "spec" },
            new int[] { 2008 }, new int[] { 32 }, new IMANClass[1], new int[1], new int[1], none, none, none);
        IMANComponentFormType forms = (IMANComponentFormType) session.getTypeComponent("Form");
        forms.createType("SpecForm", "", spec.getClassName());
        assertTrue(session.getTypeComponent("SpecForm").isTypeOf("Form"));
        assertNotNull(session.getTypeComponent("SpecForm").getPropertyDescriptor("spec"));
        assertTrue(Arrays.asList(forms.getImanTypes("Form", false).getTypeNames()).contains("SpecForm"));
        IMANClass sheet = session.getClassService().find("POM_object").createSubClassWithAttrs("SheetClass", new String[] { "sheet" },
            new int[] { 2008 }, new int[] { 32 }, new IMANClass[1], new int[1], new int[1], none, none, none);
        IMANComponentFormType specForm = (IMANComponentFormType) session.getTypeComponent("SpecForm");
        // the form type panel reads the fields of the type's definition class as the type is selected, and again after Modify
        session.getClassService().find(specForm.getFormDefinitionInfo(specForm).getDefinitionClassName()).getIMANAttributes();
        specForm.setFormDefinitionInfo(null, sheet.getClassName());
        String defined = specForm.getFormDefinitionInfo(specForm).getDefinitionClassName();
        List<String> attributes = new ArrayList<String>();
        for (IMANAttribute a : session.getClassService().find(defined).getIMANAttributes()) {
            attributes.add(a.getAttributeName());
        }
        assertTrue(attributes.toString(), attributes.contains("sheet"));
        forms.removeType(specForm);
        assertFalse(Arrays.asList(forms.getImanTypes("Form", false).getTypeNames()).contains("SpecForm"));

        session.getClassService().find("Alias").createSubClassWithAttrs("Nickname", new String[] { "nick" },
            new int[] { 2008 }, new int[] { 32 }, new IMANClass[1], new int[1], new int[1], none, none, none);
        session.getTypeService().createType("Nickname", "Nickname");
        assertTrue(Arrays.asList(forms.getImanTypes("Alias", false).getTypeNames()).contains("Nickname"));
        try {
            session.getTypeService().createType("Nickname", "Nickname");
            fail("the alias type was made twice");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Nickname"));
        }
    }

    /** The general design element type panel's Create: a type below GeneralDesignElement whose elements have its storage class's fields. */
    @Test
    public void aGeneralDesignElementTypeGivesItsElementsTheFieldsOfItsStorageClass() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        String[] none = { "" };
        IMANClass storage = session.getClassService().find("POM_object").createSubClassWithAttrs("ClampStorage", new String[] { "grip" },
            new int[] { 2008 }, new int[] { 32 }, new IMANClass[1], new int[1], new int[1], none, none, none);
        IMANComponentGDEType gdes = (IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement");
        IMANComponentGDEType clampType = gdes.createGDEType("Clamp", storage.getClassName(), 3, new IMANComponentViewType[0]);
        assertEquals("Clamp", clampType.toString());
        // its cardinality, which the panel shows as the type is selected
        assertEquals(3, ((IMANComponent) clampType.getSecondary()[0].getComponent()).getIntProperty("cardinality"));
        IMANComponentGDE clamp = gdes.createGDE("clamp 1", "", "Clamp");
        clamp.getFormIMANProperty("grip").setStringValue("firm");
        clamp.refresh();
        assertEquals("firm", clamp.getFormIMANProperty("grip").getStringValue());
        try {
            gdes.createGDEType("Clamp", "", 1, new IMANComponentViewType[0]);
            fail("the general design element type was made twice");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Clamp"));
        }
    }

    /**
     * The item type wizard's attribute step, as its Next checks it: an attribute of the item's
     * revision master form passes, one the form does not have is refused.
     */
    @Test
    public void theItemTypeWizardTakesOnlyAttributesOfTheMasterForm() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        IMANComponentItemType item = (IMANComponentItemType) session.getTypeComponent("Item");
        for (String attr : new String[] { "user_data_1", "no_such_field" }) {
            Vector<String> lines = new Vector<String>(Arrays.asList("<Item>",
                "fieldname=" + attr + "#formtype=IRM#fieldusage=Optional#fieldtype=Text#default=", "</Item>"));
            assertEquals(attr, attr.startsWith("user"), new ItemTypeNewAttrPanel(session, null, item, "delete", lines).validateFields(false));
        }
    }

    /**
     * The item type wizard's attribute step (Add): opening a new row's form type cell for editing
     * keeps the attribute name chosen on that row.
     */
    @Test
    public void openingTheFormTypeCellKeepsTheRowsAttributeName() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        ItemTypeNewAttrPanel attrs = new ItemTypeNewAttrPanel(session, null, (IMANComponentItemType) session.getTypeComponent("Item"), "add", new Vector<String>());
        final JTable table = (JTable) all(attrs, JTable.class).get(0);
        table.getModel().setValueAt("user_data_1", 0, 1);   // the new row's name chosen
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { table.setRowSelectionInterval(0, 0); assertTrue(table.editCellAt(0, 0)); } });
        assertEquals("user_data_1", table.getModel().getValueAt(0, 1));
    }

    /**
     * Change types > Change: the change id format set as "EC" then a running 0001, the revision
     * id format a running A, and saved; File > New > ECM's Assign then fills the next change id
     * and the first revision id, and the format allocates on from there. Modify on Change saves it
     * with the change's two tab forms, which the panel keeps on every change type.
     */
    @Test
    public void theChangeTypesIdFormatGivesNewECMsAssignedIds() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.types.TypesApplication");
        IMANComponentChangeType change = (IMANComponentChangeType) session.getTypeComponent("ChangeType")
            .getImanTypes("ChangeType", false).getTypeComponentFromName("Change");
        String[][][] formats = { { { "1-2", "EC", "Static" }, { "3-6", "0001", "Running" } }, { { "1", "A", "Running" } } };
        IdFormatPanel[] panels = { new IdFormatPanel(session, "Change id", 32), new IdFormatPanel(session, "Rev id", 10) };
        panels[0].setComponentID(change.askIdFormat());
        panels[1].setComponentID(change.askRevFormat());
        for (int f = 0; f < 2; f++) {
            JTable table = (JTable) all(panels[f], JTable.class).get(0);
            table.selectAll();   // the seeded sequence taken out first
            ((AbstractButton) all(panels[f], AbstractButton.class).get(1)).doClick();
            for (String[] row : formats[f]) {
                ((AbstractButton) all(panels[f], AbstractButton.class).get(0)).doClick();
                for (int c = 0; c < 3; c++) {
                    table.setValueAt(row[c], table.getRowCount() - 1, c);
                }
            }
            panels[f].modifyIdComponent();
        }
        panels[0].setComponentID(change.askIdFormat());
        assertEquals(2, ((JTable) all(panels[0], JTable.class).get(0)).getRowCount());

        // File > New > ECM from the types application's desktop
        AIFDesktop desktop = typesDesktop(portal, session);
        CreateECDialog dialog = new CreateECDialog(desktop, session.getUser().getHomeFolder(), false);
        List<Component> fields = all(dialog, JTextField.class);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 100 && !texts.contains("EC0001"); i++) {
            // the dialog lists the change types as it opens: Assign once one is selected
            Thread.sleep(100);
            for (Component b : all(dialog, AbstractButton.class)) {
                if ("Assign ID".equals(((AbstractButton) b).getText()) && b.isEnabled()) {
                    ((AbstractButton) b).doClick();
                }
            }
            texts.clear();
            for (Component t : fields) {
                texts.add(((JTextField) t).getText());
            }
        }
        assertTrue(texts.toString(), texts.contains("EC0001") && texts.contains("A"));
        assertEquals("EC0002", change.askIdFormat().getNextValue());
        assertEquals("B", change.askRevFormat().getNextValue("A"));
        dialog.dispose();

        // Modify on Change in the category's panel: it saves the change type with its tab forms
        ChangeTypePanel panel = new ChangeTypePanel((TypesApplicationPanel) desktop.getCurrentApplication().getApplicationPanel());
        panel.loadData(change);
        panel.saveType(change);
        assertEquals("[ECMAttributesTab, ECMReferencersTab]", Arrays.toString(change.askFormTypes()));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Application interface types > Create, as its panel makes one: a type named, with the export
     * transfer mode the PLM XML administration made; the category's tree lists it and drops it once
     * deleted; the name taken again is refused. Modify's rename keeps the type the panel looks up by
     * its name, in a later session too.
     */
    @Test
    public void anApplicationInterfaceTypeIsCreatedRenamedAndDeleted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        IMANPIEService pie = session.getPIEService();
        pie.createTransferMode("tmOut", "", "ctx", TransferModePanel.NULL_UID, TransferModePanel.NULL_UID, TransferModePanel.NULL_UID,
                               0, false, null, null, new String[0]);
        IMANComponent out = session.getIMANComponentManager().getIMANComponentGivenUid(pie.extentTransferModes()[0].getRuleUid(),
                                                                                        IMANComponent.NULLUID);
        UserTypesTree tree = new UserTypesTree(session);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        AIFTreeNode category = null;
        for (int i = 0; i < tree.getRootNode().getChildCount(); i++) {
            if (tree.getRootNode().getChildAt(i).toString().equals("Application interface types")) {
                category = (AIFTreeNode) tree.getRootNode().getChildAt(i);
            }
        }
        tree.expand(category.getTreePath());
        // loaded once the seeded type is listed (the category is marked loaded before its types are read)
        assertTrue(waitForChild(category, "Viewer", true));

        IMANComponentAITypeType types = (IMANComponentAITypeType) session.getTypeComponent("AppInterfaceType");
        IMANComponentAIType checker = types.create("Checker", "checks");
        checker.setExportTransferMode(out);
        checker.save();
        assertEquals(out, checker.getExportTransferMode());
        assertTrue(waitForChild(category, "Checker", true));
        try {
            types.create("Checker", "again");
            fail("an application interface type name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Checker"));
        }

        // Modify: the type by its old name renamed with it; the next session finds it by the new name
        IMANComponentType typeOfIt = session.getTypeService().getTypeComponent("Checker");
        checker.setName("Inspector");
        typeOfIt.setTypeName("Inspector");
        IMANSession later = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        assertEquals(typeOfIt.getUid(), later.getTypeService().getTypeComponent("Inspector").getUid());
        assertEquals("Viewer", later.getTypeService().getTypeComponent("Viewer").getTypeName());   // the seeded one's Modify

        checker.delete();
        assertTrue(waitForChild(category, "Checker", false) && waitForChild(category, "Inspector", false));   // by either name
        assertFalse(Arrays.asList(types.getImanTypes("AppInterfaceType", false).getTypeNames()).contains("Inspector"));
        types.create("Inspector", "made again");
    }

    /**
     * Note types > Weld > Modify with the name Spot, in the application's own panel: the tree's node
     * and the panel's header both read the new name.
     */
    @Test
    public void aRenamedTypesNewNameShowsInItsNodeAndTheHeader() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.types.TypesApplication");
        AIFDesktop desktop = typesDesktop(portal, session);
        final TypesApplicationPanel panel = (TypesApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        AIFTreeNode category = null;
        for (int i = 0; i < panel.typesTree.getRootNode().getChildCount(); i++) {
            if (panel.typesTree.getRootNode().getChildAt(i).toString().equals("Note types")) {
                category = (AIFTreeNode) panel.typesTree.getRootNode().getChildAt(i);
            }
        }
        panel.typesTree.expand(category.getTreePath());
        assertTrue(waitForChild(category, "Weld", true));
        AIFTreeNode weld = null;
        for (int i = 0; i < category.getChildCount(); i++) {
            if (category.getChildAt(i).toString().equals("Weld")) {
                weld = (AIFTreeNode) category.getChildAt(i);
            }
        }
        final AIFTreeNode node = weld;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { panel.typesTree.setSelectionPath(node.getTreePath()); } });
        JTextField name = null;
        for (int t = 0; t < 100 && name == null; t++) {
            Thread.sleep(100);
            for (Component f : all(panel, JTextField.class)) {
                if ("Weld".equals(((JTextField) f).getText())) {
                    name = (JTextField) f;
                }
            }
        }
        final JTextField field = name;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { field.setText("Spot"); panel.modifyButton.doClick(); } });
        assertTrue(waitForChild(category, "Spot", true));
        boolean header = false;
        for (int t = 0; t < 100 && !header; t++) {
            Thread.sleep(100);
            for (Component l : all(panel, JLabel.class)) {
                header |= "Spot".equals(((JLabel) l).getText());
            }
        }
        assertTrue("the header reads the new name", header);
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** Waits, reading the tree on the event thread, for the child named to be there or gone. */
    private static boolean waitForChild(AIFTreeNode parent, String name, boolean there) throws Exception
    {
        final boolean[] found = new boolean[1];
        for (int t = 0; t < 300; t++) {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                found[0] = false;
                for (Object child : java.util.Collections.list(parent.children())) {
                    found[0] |= child.toString().equals(name);
                }
            } });
            if (found[0] == there) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** A new desktop showing the types application, waited for. */
    private static AIFDesktop typesDesktop(AIFPortal portal, IMANSession session) throws Exception
    {
        AIFPortal.installLookAndFeels();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.types.TypesApplication", session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof TypesApplication); i++) {
            Thread.sleep(100);
        }
        return desktop;
    }

    private static List<Component> all(Container c, Class<?> kind)
    {
        List<Component> found = new ArrayList<Component>();
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, kind));
            }
        }
        return found;
    }

    /**
     * A type panel's name field, full at its 32 characters: a key typed is refused and the name kept;
     * typed over the selected name, it is taken.
     */
    @Test
    public void aKeyTypedInAFullNameFieldIsRefused() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.types.TypesApplication");
        AIFDesktop desktop = typesDesktop(portal, session);
        JTextField name = new OccurenceNoteTypePanel((TypesApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).primaryTextField;
        String full = "abcdefghijklmnopqrstuvwxyz012345";
        name.setText(full);
        java.awt.event.KeyEvent typed = new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, '6');
        for (java.awt.event.KeyListener l : name.getKeyListeners()) {
            l.keyTyped(typed);
        }
        assertTrue(typed.isConsumed());
        assertEquals(full, name.getText());
        name.selectAll();
        typed = new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, 'W');
        for (java.awt.event.KeyListener l : name.getKeyListeners()) {
            l.keyTyped(typed);
        }
        assertFalse(typed.isConsumed());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Note types: a type with a list of values loaded after another lists only its own values, and
     * Modify keeps them.
     */
    @Test
    public void aNoteTypesValueListHoldsOnlyItsOwnValues() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.types.TypesApplication");
        IMANComponentNoteTypeType notes = (IMANComponentNoteTypeType) session.getTypeComponent("NoteType");
        IMANComponentListOfValuesType lovs = (IMANComponentListOfValuesType) session.getTypeComponent("ListOfValues");
        IMANComponentNoteType[] types = new IMANComponentNoteType[2];
        String[][] values = { { "red", "blue" }, { "steel" } };
        for (int i = 0; i < 2; i++) {
            types[i] = notes.create("Note" + i, "values");
            IMANComponentListOfValues lov = lovs.create("Note" + i, "LOV for a NoteType", "", (short) 8, (short) 1, null, null);
            lov.addValues(new Vector<String>(Arrays.asList(values[i])));
            types[i].setReferenceProperty("lov", lov);
        }
        AIFDesktop desktop = typesDesktop(portal, session);
        OccurenceNoteTypePanel panel = new OccurenceNoteTypePanel((TypesApplicationPanel) desktop.getCurrentApplication().getApplicationPanel());
        panel.loadData(types[0]);
        panel.loadData(types[1]);
        JList list = (JList) all(panel, JList.class).get(0);
        assertEquals(1, list.getModel().getSize());
        panel.saveType(types[1]);
        IMANComponentListOfValues lov = (IMANComponentListOfValues) types[1].getReferenceProperty("lov");
        assertEquals("[steel]", Arrays.toString(lov.getListOfValues().getLOVDisplayValues()));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }
}
