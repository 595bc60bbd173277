package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.businessrules.common.HideTypeRulePanel;
import com.velnerix.iman.businessrules.common.PropertyRulePanel;
import com.velnerix.iman.businessrules.common.PropertyRuleTablePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeDisplayDetails;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.PropRuleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The property rule panel's save against the server stand-in started in-process, through the type
 * service calls it makes: a rule created for a type is listed for it, the type still describes the
 * property (the panel reads its descriptor when the row is selected again), and a deleted rule is
 * listed no more.
 */
public class PropertyRuleJobTest
{
    @Test
    public void aPropertyRuleIsCreatedListedAndDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();

        types.createPropRule(new PropRuleInfo("Item", "object_desc", "", new String[] { "hello" }, 0, false, true, true));
        PropRuleInfo[] rules = types.getPropertyRules("Item");
        assertEquals(1, rules.length);
        assertEquals("object_desc", rules[0].getPropertyName());
        assertArrayEquals(new String[] { "hello" }, rules[0].getInitialValue());
        assertTrue(session.getTypeComponent("Item").getPropertyDescriptor("object_desc").isModifiable());

        types.deletePropRule("Item", "object_desc");
        assertEquals(0, types.getPropertyRules("Item").length);
    }

    /** A rule saved with a repeated initial value and edited to a different value of the same count counts as changed, so the panel saves it. */
    @Test
    public void anEditedInitialValueOfTheSameCountIsSeenAsChanged() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();
        types.createPropRule(new PropRuleInfo("Item", "object_desc", "", new String[] { "red", "red" }, 0, false, true, true));
        PropRuleInfo stored = types.getPropertyRules("Item")[0];
        PropRuleInfo edited = new PropRuleInfo("Item", "object_desc", "", new String[] { "red", "blue" }, 0, false, true, true);
        assertTrue(edited.modified(stored));
        types.deletePropRule("Item", "object_desc");
    }

    /** Removing the first and last of three rows keeps the row between them and deletes only the two. */
    @Test
    public void removingRowsKeepsTheUnselectedRowBetweenThem() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();
        for (String p : new String[] { "object_desc", "object_name", "item_id" }) {
            types.createPropRule(new PropRuleInfo("Item", p, "", new String[0], 0, false, true, true));
        }
        PropertyRuleTablePanel panel = new PropertyRulePanel(null, null, session).getPropertyRuleTablePanel();
        panel.setSelectedType(session.getTypeComponent("Item"));
        JTable table = panel.getClauseTable();
        assertEquals(3, table.getRowCount());
        String kept = (String) table.getValueAt(1, 0);
        table.setRowSelectionInterval(0, 0);
        table.addRowSelectionInterval(2, 2);
        panel.processRemoveRequest();
        assertEquals(1, table.getRowCount());
        assertEquals(kept, table.getValueAt(0, 0));
        assertEquals(2, ((Vector) panel.getRules("Item").get(2)).size());
    }

    /**
     * Type display rule: the primary type picker offers the site's primary types; a primary type's
     * lists (it and the types right below it) as the panel reads them for the dba group: a type
     * hidden and saved is among the hidden ones, at the group's own level so that it may be shown
     * again, and shown again once saved; one the site hides the group cannot show. The report wizard
     * tells what each accessor is shown and to whom each type.
     */
    @Test
    public void aTypeDisplayRuleHidesAndShowsATypeForAGroup() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();
        String[] primary = session.getPreferenceService().getStringArray(4, HideTypeRulePanel.TYPE_DISPLAY_PRIMARY_TYPES_PREF);
        assertTrue(Arrays.asList(primary).contains("Item"));
        List<String> below = new ArrayList<String>();
        for (IMANComponent sub : session.getTypeComponent("Item").getRelatedComponents("subtypes")) {
            below.add(((IMANComponentType) sub).getTypeName());
        }
        assertTrue(below.toString(), below.contains("EngChange"));

        IMANComponent dba = session.getIMANAccessControlService().getAccessorsByType("Group")[0];
        types.showAndHideTypes(dba, "Item", new String[0], new String[] { "EngChange" });
        assertFalse(names(types.getDisplayableTypesForClassAndAccessor("Item", dba, false)).contains("EngChange"));
        IMANTypeDisplayDetails hidden = types.getHiddenTypesForClassAndAccessor("Item", dba, false)[0];
        assertEquals("EngChange", hidden.getTypeName());
        assertFalse(hidden.isHiddenAtSiteSystemParentLevels());
        // the report wizard's org and type based reports
        assertEquals("dba", dba.getProperty("object_full_name"));    // the org report's accessor column
        String[] byGroup = types.getTypeDisplaySummaryForAccessors(new IMANComponent[] { dba, null });
        assertFalse(byGroup[0], Arrays.asList(byGroup[0].split(", ")).contains("EngChange"));
        assertTrue(byGroup[1], Arrays.asList(byGroup[1].split(", ")).contains("EngChange"));
        assertFalse(Arrays.asList(types.getTypeDisplaySummaryForTypes(new String[] { "EngChange" })[0].split(", ")).contains("dba"));
        types.showAndHideTypes(dba, "Item", new String[] { "EngChange" }, new String[0]);
        assertTrue(names(types.getDisplayableTypesForClassAndAccessor("Item", dba, false)).contains("EngChange"));

        types.showAndHideTypes(null, "Item", new String[0], new String[] { "Architecture" });
        assertTrue(types.getHiddenTypesForClassAndAccessor("Item", dba, false)[0].isHiddenAtSiteSystemParentLevels());
    }

    private static List<String> names(IMANTypeDisplayDetails[] details)
    {
        List<String> names = new ArrayList<String>();
        for (IMANTypeDisplayDetails d : details) {
            names.add(d.getTypeName());
        }
        return names;
    }
}
