package com.velnerix.iman.plmxmlexportimportadministration;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.ActionRule;
import com.velnerix.iman.kernel.ClosureRule;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;

import org.junit.Test;

/**
 * The transfer mode panel's create job against the server stand-in started in-process, through
 * the service calls the panel and the tree make: a transfer mode created, then listed with its
 * context and description; a second one of the same name is refused, as is one without a name
 * (the panel's create does not check its required name field). A transfer mode reads back the
 * closure rule it was made with by its name, as the panel selects it, and Modify type changes it. The closure rule panel's
 * create and delete: a rule listed under its scope with its clauses, then removed. The action rule
 * panel's create, modify and delete: a rule calling one of the server's handlers before the export,
 * moved after it, then removed.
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
        try {
            pie.createTransferMode("", "no name", "ctxc", "", "", "", 0, false, null, null, new String[0]);
            fail("a transfer mode without a name");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("needs a name"));
        }
        assertEquals(1, pie.extentTransferModes().length);
        session.logout();
    }

    @Test
    public void aClosureRuleIsAddedListedAndRemoved() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.plmxmlexportimportadministration.PlmxmlExportImportAdministrationApplication");

        IMANPIEService pie = session.getPIEService();
        String[] clauses = { "CLASS.Item:CLASS.ItemRevision:PROPERTY.revision_list:PROCESS" };
        pie.addClosureRule("allitems", "every item", 0, clauses);
        ClosureRule[] rules = pie.getClosureRuleByScope(0);
        assertEquals(1, rules.length);
        assertArrayEquals(clauses, pie.getClosureRuleByName("allitems").getClauses());
        assertNull(pie.getClosureRuleByScope(1));
        try {
            pie.addClosureRule("allitems", "again", 1, clauses);
            fail("a closure rule name used twice");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("allitems"));
        }
        pie.removeClosureRule(rules[0].getRuleUid());
        assertNull(pie.getClosureRuleByScope(0));
        session.logout();
    }

    @Test
    public void aTransferModeNamesItsClosureRuleAndIsModified() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.plmxmlexportimportadministration.PlmxmlExportImportAdministrationApplication");
        IMANPIEService pie = session.getPIEService();
        String[] clauses = { "CLASS.Item:CLASS.ItemRevision:PROPERTY.revision_list:PROCESS" };
        pie.addClosureRule("allitems", "", 0, clauses);
        pie.addClosureRule("revsonly", "", 0, clauses);
        // as the panel's create hands it: the chosen rule's uid, none for the filter and property set
        pie.createTransferMode("exportall", "", "ctxa", pie.getClosureRuleByName("allitems").getRuleUid(),
                               TransferModePanel.NULL_UID, TransferModePanel.NULL_UID, 0, false, null, null, new String[0]);
        TransferMode mode = pie.extentTransferModes()[0];
        assertEquals("allitems", mode.getClosureRule());
        assertEquals("", mode.getFilterRule());
        // Modify type: each changed field
        pie.setTransferModeClosureRule(mode.getRuleUid(), pie.getClosureRuleByName("revsonly").getRuleUid());
        pie.setContextStringForTransferMode(mode.getRuleUid(), "ctxb");
        pie.setTransferModeDirection(mode.getRuleUid(), 1);
        mode = pie.extentTransferModes()[0];
        assertEquals("revsonly", mode.getClosureRule());
        assertEquals("ctxb", mode.getContextString());
        assertEquals(1, mode.getDirection());
        session.logout();
    }

    @Test
    public void anActionRuleIsAddedModifiedAndRemoved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.plmxmlexportimportadministration.PlmxmlExportImportAdministrationApplication");
        IMANPIEService pie = session.getPIEService();
        String func = pie.getActionHandleNames()[0];
        pie.addActionRule("logall", "logs", 0, 0, func);
        ActionRule rule = pie.getActionRuleByScope(0)[0];
        assertEquals("logall", rule.getName());
        assertEquals(func, rule.getFunc());
        pie.modifyActionRule(rule.getRuleUid(), "logs after", 0, 2, func);
        assertEquals(2, pie.getActionRuleByName("logall").getLocation());
        pie.removeActionRule(rule.getRuleUid());
        assertNull(pie.getActionRuleByScope(0));
        session.logout();
    }

    @Test
    public void removingNonAdjacentPropertySetRowsKeepsTheOthers() throws Exception
    {
        PropertySetTablePanel panel = new PropertySetTablePanel();
        panel.addClauses(new String[] { "A.a:R.r:E", "B.b:R.r:E", "C.c:R.r:E", "D.d:R.r:E" });
        panel.getClauseTable().getSelectionModel().setSelectionInterval(0, 0);
        panel.getClauseTable().getSelectionModel().addSelectionInterval(2, 2);
        panel.processRemoveRequest();
        assertArrayEquals(new String[] { "B.b:R.r:E", "D.d:R.r:E" }, panel.getClauses());
    }

    @Test
    public void closureRuleClausesKeepTheirOrderWhenColumnsAreDragged() throws Exception
    {
        ClosureRuleTablePanel panel = new ClosureRuleTablePanel();
        String[] clauses = { "CLASS.Item:CLASS.ItemRevision:PROPERTY.revision_list:PROCESS:" };
        panel.addClauses(clauses);
        panel.getClauseTable().moveColumn(0, 1);
        assertArrayEquals(clauses, panel.getClauses());
    }
}
