package com.velnerix.iman.commands.userpreferences;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.userpreferences.advanced.PreferenceDetailsPanel;
import com.velnerix.iman.commands.userpreferences.advanced.PreferenceSearchPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * Edit > Preferences against the server stand-in started in-process: the general panel reads the
 * stored insert preference, and the dialog's operation saves the one chosen, so that a panel built
 * anew shows it; the item panel lists the Item type's relations from the server, and one chosen
 * there is saved under its real name; the project panel's propagation rules are kept and read back;
 * the mail panel shows the stored interval, and a preference found in the search shows its value;
 * the inbox panel's choices read in words, and those applied are selected again in a panel built anew;
 * Batch Meshing saved with no startup script opens again with the server saved and no input geometry.
 */
public class UserPreferencesOperationTest
{
    @Test
    public void aChosenPreferenceIsSavedAndReadBack() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralUIPanel panel = new GeneralUIPanel(session);
        // The button must start unselected, so that the check on a freshly built panel below can
        // only pass because of the save and not because of an earlier default.
        assertFalse(panel.insertSelectionPrefButton3.isSelected());
        panel.insertSelectionPrefButton3.setSelected(true);
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("General", panel);
        // The map key is only a label; the operation gets the panels to save from the map's
        // values, here the single General panel.
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        assertEquals("3", session.getPreferenceService().getString(0, GeneralUIPanel.WSOINSERTSELECTIONSPREF));
        // A second GeneralUIPanel reads the preference from the session, so this shows the stored
        // "3" is turned back into the third button's selection.
        assertTrue(new GeneralUIPanel(session).insertSelectionPrefButton3.isSelected());
    }

    @Test
    public void aSecondSettingAppliedAfterAFirstIsSaved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralUIPanel panel = new GeneralUIPanel(session);
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("General", panel);
        panel.insertSelectionPrefButton3.setSelected(true);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();
        // The same panel and map are applied twice. The second Apply must still write the changed
        // no-selection setting even though the first Apply already ran on this panel.
        panel.insertNoSelectionPrefButton3.setSelected(true);            // then another setting of the same panel
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        assertEquals("3", session.getPreferenceService().getString(0, GeneralUIPanel.WSOINSERTNOSELECTIONSPREF));
    }

    @Test
    public void theInboxChoicesReadInWordsAndAreKept() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        ProcessInboxPanel panel = new ProcessInboxPanel(session);
        for (String name : new String[] { "noCheckButton", "onceCheckButton", "intervalCheckButton", "detailButton", "noDetailButton" }) {
            // The pattern \d* matches digits only, or an empty string. So a label such as "10", or
            // an empty label, fails here, while a worded label passes; the button name is the
            // assertion message.
            assertFalse(name, ((JRadioButton) field(ProcessInboxPanel.class, panel, name)).getText().matches("\\d*"));
        }
        ((JRadioButton) field(ProcessInboxPanel.class, panel, "intervalCheckButton")).setSelected(true);
        ((javax.swing.JTextField) field(ProcessInboxPanel.class, panel, "intervalField")).setText("10");
        ((JRadioButton) field(ProcessInboxPanel.class, panel, "noDetailButton")).setSelected(true);
        ((JRadioButton) field(ProcessInboxPanel.class, panel, "suspendedTasksButton2")).setSelected(true);
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("Inbox", panel);
        // The interval field is set to "10" with its interval button selected, alongside the
        // no-detail and suspended-tasks choices, so all three must survive the save.
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        // A new panel is built from stored values only, so each selection below proves that a
        // preference was written and read back.
        ProcessInboxPanel again = new ProcessInboxPanel(session);
        assertEquals("10", ((javax.swing.JTextField) field(ProcessInboxPanel.class, again, "intervalField")).getText());
        assertTrue(((JRadioButton) field(ProcessInboxPanel.class, again, "noDetailButton")).isSelected());
        assertTrue(((JRadioButton) field(ProcessInboxPanel.class, again, "suspendedTasksButton2")).isSelected());
    }

    @Test
    public void anAvailableItemRelationIsShownAndSaved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralItemPanel panel = new GeneralItemPanel(session);
        // The one-argument field helper always looks in GeneralItemPanel, which is correct here
        // because the panel is of that class.
        JList available = (JList) field(panel, "totalItemList");
        // The list holds display names. Passing false selects without scrolling, and the assertion
        // confirms that the relation really was offered before the add button moves it across.
        available.setSelectedValue("Alternate IDs", false);
        assertEquals("Alternate IDs", available.getSelectedValue());
        ((JButton) field(panel, "itemAddButton")).doClick();
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("Item", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        String[] shown = session.getPreferenceService().getStringArray(0, "Item_DefaultChildProperties");
        // The stored array must hold the internal name altid_list rather than the display name
        // "Alternate IDs"; printing the array makes a failure readable.
        assertTrue(Arrays.toString(shown), Arrays.asList(shown).contains("altid_list"));
    }

    @Test
    public void projectPropagationRulesAreKept() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        IMANComponentProjectType project = (IMANComponentProjectType) session.getTypeService().getTypeComponent("TC_Project");
        IMANComponent reference = session.getTypeService().getTypeComponent("IMAN_reference");
        // The rules go straight through the project type, without any panel.
        project.setPropagationRules(new IMANComponent[] { reference }, 2, true);
        Vector<Object> rules = new Vector<>();
        project.getPropagationRules(rules);
        // getPropagationRules fills the vector in place: the relation array at index 0 and an
        // integer at index 1.
        assertEquals(Arrays.asList(reference), Arrays.asList((IMANComponent[]) rules.get(0)));
        // The test expects a count of 2 set with the flag true to read back as -2.
        assertEquals(-2, rules.get(1));
    }

    @Test
    public void theMailIntervalAndAFoundPreferencesValueAreShown() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        // Reflection is done inline here instead of through the helpers, on MailPanel's own
        // declared field.
        Field time = MailPanel.class.getDeclaredField("timeField");
        time.setAccessible(true);
        // The panel's interval field must show the stored value "10".
        assertEquals("10", ((javax.swing.JTextField) time.get(new MailPanel(session))).getText());

        PreferenceSearchPanel search = new PreferenceSearchPanel(session);
        search.loadPreferences();
        // loadPreferences only queues the load. The loop polls every 100 ms for at most 300
        // rounds, about 30 seconds, until the session is idle and the objects exist; after that it
        // goes on regardless.
        for (int i = 0; i < 300 && (!session.isIdle() || search.getPreferenceObjects() == null); i++) {
            Thread.sleep(100);                                    // the preferences load in a queued operation
        }
        // The name is searched with the wildcard "*", and found[0] assumes at least one match; an
        // empty result would throw an index error before the value check.
        PreferenceObject[] found = search.searchPreferences("AE_dataset_default_keep_limit", "*",
            PreferenceObject.PREFERENCE_SEARCH_KEYS, PreferenceObject.PREFERENCE_IGNORE_CASE_AND_WORD);
        PreferenceDetailsPanel details = new PreferenceDetailsPanel(search);
        details.load(found[0]);
        // The details panel reads its values from the object it was loaded with, and the first
        // value must be "3".
        assertEquals("3", details.getPreferenceValues()[0]);
    }

    @Test
    public void batchMeshingSavedWithNoStartupScriptOpensAgain() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        // the general tab saves "BatchMesher::" for the empty script, and the tool has no input geometry
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        BatchMeshPanel panel = new BatchMeshPanel(session);
        // Only the server is set; the startup script stays empty, which is the case under test.
        panel.server.setText("meshhost");
        panels.put("Batch Meshing", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        // Rebuilding the panel from storage and applying it again exercises the path of reopening
        // a panel that was saved with no script.
        panel = new BatchMeshPanel(session);
        assertEquals("meshhost", panel.server.getText());
        assertEquals("", panel.startupScript.getText());
        panels.put("Batch Meshing", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();
        // The second Apply must not invent input geometry: the stored array stays empty.
        assertEquals(0, session.getPreferenceService().getStringArray(0, "CAE_input_geometry").length);
    }

    @Test
    public void inputGeometryIsAddedForAToolWithNone() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        BatchMeshPanel panel = new BatchMeshPanel(session);
        // The add button must be usable even though the tool has no input geometry yet.
        assertTrue(panel.addDsRefButton.isEnabled());
        panel.addDsRefButton.doClick();
        // One click adds exactly one row to the table model.
        assertEquals(1, panel.dsRefModel.getRowCount());
    }

    @Test
    public void batchMeshingWithNoToolIsAppliedWithTheOtherPanels() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        // With the tools entry removed, the Batch Meshing panel has no tool. The General panel in
        // the same map must still be saved, as checked below.
        session.getPreferenceService().removeEntry(0, "CAE_batch_meshing_tools");

        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("Batch Meshing", new BatchMeshPanel(session));
        GeneralUIPanel general = new GeneralUIPanel(session);
        general.insertSelectionPrefButton3.setSelected(true);
        panels.put("General", general);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        assertEquals("3", session.getPreferenceService().getString(0, GeneralUIPanel.WSOINSERTSELECTIONSPREF));
    }

    @Test
    public void anotherTypesDefaultToolIsKeptWhenThatTypeIsPicked() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        session.getPreferenceService().setString(0, "IMAN_Text_Tool", "TextEditor");

        DatasetPanel panel = new DatasetPanel(session);
        javax.swing.JComboBox<?> types = (javax.swing.JComboBox<?>) field(DatasetPanel.class, panel, "dsTypeComboBox");
        JList<?> tools = (JList<?>) field(DatasetPanel.class, panel, "toolListBox");
        // Each loop picks the last matching index; if no item matches, the selection stays as it
        // was.
        for (int i = 0; i < types.getItemCount(); i++) {
            if (types.getItemAt(i).toString().equals("UGSCENARIO")) {
                types.setSelectedIndex(i);
            }
        }
        // UGMGR is picked while UGSCENARIO is current. Switching to Text afterwards must neither
        // carry that pick over to Text nor lose it for UGSCENARIO.
        tools.setSelectedValue("UGMGR", false);                            // a tool chosen for one type
        for (int i = 0; i < types.getItemCount(); i++) {
            if (types.getItemAt(i).toString().equals("Text")) {
                types.setSelectedIndex(i);                                 // then the type with a stored default
            }
        }
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("Dataset", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        // Text keeps the TextEditor default stored before the panel was built, and UGSCENARIO gets
        // the tool chosen for it.
        assertEquals("TextEditor", session.getPreferenceService().getString(0, "IMAN_Text_Tool"));
        assertEquals("UGMGR", session.getPreferenceService().getString(0, "IMAN_UGSCENARIO_Tool"));
    }

    @Test
    public void theStoredRetryCountAndTimeAreShown() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        SystemPanel panel = new SystemPanel(session);                    // the stored 2 and 10 are the sliders' starting values
        assertEquals("2", ((javax.swing.JTextField) field(SystemPanel.class, panel, "numberField")).getText());
        assertEquals("10", ((javax.swing.JTextField) field(SystemPanel.class, panel, "timeField")).getText());
    }

    @Test
    public void twoAdjacentInboxColumnsMoveDownTogether() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        // Three shown columns are stored, so moving the first two down has exactly one item to
        // pass.
        session.getPreferenceService().setStringArray(0, "InBoxColumnShow", new String[] { "job_name", "object_name", "item_id" });

        ProcessInboxPanel panel = new ProcessInboxPanel(session);
        JList<?> shown = (JList<?>) field(ProcessInboxPanel.class, panel, "shownList");
        shown.setSelectedIndices(new int[] { 0, 1 });
        ((JButton) field(ProcessInboxPanel.class, panel, "downButton")).doClick();

        // Both selected items move down one step together: job_name, object_name, item_id becomes
        // item_id, job_name, object_name.
        assertEquals(Arrays.asList("item_id", "job_name", "object_name"),
            Arrays.asList(((javax.swing.DefaultListModel<?>) shown.getModel()).toArray()));
        // The selection follows the moved items to indices 1 and 2.
        assertArrayEquals(new int[] { 1, 2 }, shown.getSelectedIndices());
    }

    @Test
    public void aPseudoFolderRelationIsOfferedAndSavedForItsOwnType() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralItemRevisionPanel panel = new GeneralItemRevisionPanel(session);
        JList<?> available = (JList<?>) field(GeneralItemRevisionPanel.class, panel, "totalIRAsFolderList");
        ((javax.swing.JComboBox<?>) field(GeneralItemRevisionPanel.class, panel, "irTypesComboBox")).setSelectedItem("EngChange Revision");   // on the other tab
        // Index 0 assumes the pseudo-folder list offers at least one relation for ItemRevision.
        available.setSelectedIndex(0);                                   // the first relation the pseudo-folder tab offers for ItemRevision
        ((JButton) field(GeneralItemRevisionPanel.class, panel, "irAsFolderAddButton")).doClick();
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("ItemRevision", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        // Exactly one relation is stored for ItemRevision, though the types combo on the other tab
        // was changed before the add.
        assertEquals(1, session.getPreferenceService().getStringArray(0, "ItemRevision_PseudoFolder").length);
    }

    @Test
    public void theStoredSyncRelationsStayIncluded() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        session.getPreferenceService().setStringArray(0, "IMAN_relation_export", new String[] { "IMAN_reference" });   // as saved by the user

        // The second argument is a command name the panel is built for.
        SyncOptionsPanel panel = new SyncOptionsPanel(session, "multisiteSyncAssemblyCommand");
        JList<?> include = (JList<?>) field(SyncOptionsPanel.class, panel, "includeList");
        // The relation stored before the panel was built must appear in the panel's include list.
        assertTrue(((javax.swing.DefaultListModel<?>) include.getModel()).contains("IMAN_reference"));
    }

    private static Object field(Object o, String name) throws Exception
    {
        // This overload always looks in GeneralItemPanel, so it fails for fields of any other
        // panel class.
        return field(GeneralItemPanel.class, o, name);
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on c itself, not inherited ones, and throws
        // NoSuchFieldException otherwise; setAccessible lets the private field be read.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
