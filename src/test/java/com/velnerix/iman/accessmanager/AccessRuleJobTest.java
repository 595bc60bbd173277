package com.velnerix.iman.accessmanager;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.accessmanager.commands.moverule.MoveAMRuleCommand;
import com.velnerix.iman.accessmanager.commands.moverule.MoveAMRuleOperation;
import com.velnerix.iman.accessmanager.commands.saveruletree.SaveAMRuleTreeCommand;
import com.velnerix.iman.common.acl.ACLPanel;
import com.velnerix.iman.common.acl.NamedACLPanel;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.ACLLine;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentACLType;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANComponentAMTreeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The access manager's add-rule job against the server stand-in started in-process, through the
 * calls the rule panel's addRule makes: a rule under the tree's root with a system ACL shows as
 * the root's child and is found by its rule name and value; a value the rule does not know is refused.
 */
public class AccessRuleJobTest
{
    @Test
    public void aRuleIsAddedUnderTheRootAndAnUnknownValueIsRefused() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.accessmanager.AccessManagerApplication");

        IMANComponentAMTree root = session.getIMANAccessControlService().getAMTree();
        IMANComponentACL acl = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        IMANComponentAMTreeType rules = (IMANComponentAMTreeType) session.getTypeComponent("AM_tree");
        IMANComponentAMTree rule = rules.create("Owning User", "infodba", root, null, acl);
        IMANComponentAMTree[] children = root.getChildrenNodes();
        assertEquals(1, children.length);
        assertEquals(rule, children[0]);
        assertEquals("infodba", rule.getRuleInfo().getRuleArg());
        assertEquals(acl, rule.getRuleInfo().getACL());
        assertArrayEquals(new IMANComponentAMTree[] { rule }, rules.findNodes(null, "Owning User", "infodba"));   // as the project administration looks for its rules
        try {
            rules.create("Owning User", "nobody", root, null, acl);
            fail("a user that is not there was taken as a rule's value");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("nobody"));
        }
    }

    /**
     * The type display rules' accessor of a group picked in the organization tree, found by its
     * type and its name as a rule shows it; a group that is not there gives none.
     */
    @Test
    public void anAccessorIsFoundByItsTypeAndName() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");

        assertEquals(session.getGroup(), session.getIMANAccessControlService().findAccessor("Group", session.getGroup().getFullName() + "."));
        assertNull(session.getIMANAccessControlService().findAccessor("Group", "nogroup."));
    }

    /**
     * Edit > Move up's operation puts a rule before its sibling; the first rule moved up once more is
     * refused; Delete rule takes it out and File > Save keeps the tree.
     */
    @Test
    public void aRuleIsMovedUpRemovedAndTheTreeSaved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        IMANComponentAMTree root = session.getIMANAccessControlService().getAMTree();
        IMANComponentACL acl = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        IMANComponentAMTreeType rules = (IMANComponentAMTreeType) session.getTypeComponent("AM_tree");
        IMANComponentAMTree owner = rules.create("Owning User", "infodba", root, null, acl);
        IMANComponentAMTree group = rules.create("Owning Group", "dba", root, null, acl);

        new MoveAMRuleOperation(new AIFComponentContext(root, group, null), MoveAMRuleCommand.UP).executeOperation();
        assertArrayEquals(new IMANComponentAMTree[] { group, owner }, root.getChildrenNodes());
        try {
            group.moveUp();
            fail("the first rule was moved up");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("first"));
        }
        group.remove();
        session.getIMANAccessControlService().saveAMTree();
        assertArrayEquals(new IMANComponentAMTree[] { owner }, root.getChildrenNodes());
    }

    /** The save command made with the session alone saves the tree: the tree's save event comes. */
    @Test
    public void theSaveCommandMadeWithTheSessionAloneSavesTheTree() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        java.util.List<Object> saved = new java.util.concurrent.CopyOnWriteArrayList<Object>();
        session.addAIFComponentEventListener(events -> {
            for (com.velnerix.aif.kernel.AIFComponentEvent e : events) {
                if (e instanceof com.velnerix.aif.kernel.AIFComponentSaveEvent) {
                    saved.add(e.getComponent());
                }
            }
        });
        new SaveAMRuleTreeCommand(session).executeModal();
        for (int i = 0; i < 50 && saved.isEmpty(); i++) {
            Thread.sleep(100);   // the events are dispatched once the save has run
        }
        assertTrue(saved.contains(session.getIMANAccessControlService().getAMTree()));
    }

    /**
     * File > Export writes the tree to the chosen file, a rule a line; File > Import of that file with
     * one rule more below the root replaces the tree; a line naming no rule is refused.
     */
    @Test
    public void theTreeIsExportedAndImportedAgain() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        File file = File.createTempFile("amtree", ".txt");
        session.getIMANAccessControlService().exportAMTree(file.getPath());
        assertEquals("Has Class|POM_object|System Objects\n", new String(Files.readAllBytes(file.toPath())));

        Files.write(file.toPath(), "Has Class|POM_object|System Objects\n\tOwning Group|dba|System Objects\n".getBytes());
        session.getIMANAccessControlService().importAMTree(file.getPath(), true, 512);
        IMANComponentAMTree[] rules = session.getIMANAccessControlService().getAMTree().getChildrenNodes();
        assertEquals(1, rules.length);
        assertEquals("dba", rules[0].getRuleInfo().getRuleArg());
        Files.write(file.toPath(), "Has Class|POM_object|System Objects\n\tOwns Nothing|x|System Objects\n".getBytes());
        try {
            session.getIMANAccessControlService().importAMTree(file.getPath(), true, 512);
            fail("a line naming no rule was imported");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Line 2"));
        }
        file.delete();
    }

    /**
     * The named ACL panel's save of an edited table, through the calls its save operation makes: a
     * new entry for the group dba granted READ and revoked DELETE, a cell changed to granted, read
     * back as the table reloads it; the entry deleted; a privilege the site does not know refused.
     */
    @Test
    public void anACLEntryIsAddedModifiedAndDeleted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        IMANComponentACL acl = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        IMANComponent dba = session.getIMANAccessControlService().getAccessorsByType("Group")[0];
        acl.grantPrivileges(dba, new String[] { "READ" });
        acl.revokePrivileges(dba, new String[] { "DELETE" });
        acl.grantPrivilege(dba, "DELETE");
        assertArrayEquals(new IMANComponent[] { dba }, acl.getAccessors());
        ACLLine line = acl.getAccessorPrivileges(dba);
        assertArrayEquals(new String[] { "READ", "DELETE" }, line.getGrantedPrivileges());
        assertEquals(0, line.getRevokedPrivileges().length);
        try {
            acl.grantPrivilege(dba, "FLY");
            fail("a privilege the site does not know was granted");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("FLY"));
        }
        acl.removeAccessor(dba);
        assertEquals(0, acl.getAccessors().length);
    }

    /**
     * Edit ACL (View > Access, the ACL button) on an object: a row saved for the group dba, as the
     * panel saves a new row (the object, then the accessor), shows again when the panel is opened anew.
     */
    @Test
    public void anObjectsACLRowIsShownAgainOnReopening() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponent home = session.getUser().getHomeFolder();
        IMANComponent dba = session.getIMANAccessControlService().getAccessorsByType("Group")[0];
        assertEquals(0, find(new ACLPanel(home), JTable.class, null).getRowCount());
        session.getIMANAccessControlService().grantPrivilege(home, dba, new String[] { "READ" });
        JTable table = find(new ACLPanel(home), JTable.class, null);
        assertEquals(1, table.getRowCount());
        assertEquals(dba, table.getValueAt(0, 1));
        assertEquals("READ", session.getIMANAccessControlService().getEffectiveACLInfo(home)[0].getGrantedPrivilegeComponents()[0].getName());
    }

    /**
     * The named ACL panel's add button makes the ACL named in its list's field: the new ACL shows
     * its own entries (none), not those of the ACL shown before, which keeps its own.
     */
    @Test
    public void aNewNamedACLStartsWithItsOwnEntries() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        IMANComponentACL shown = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        shown.grantPrivileges(session.getIMANAccessControlService().getAccessorsByType("Group")[0], new String[] { "READ" });
        NamedACLPanel panel = new NamedACLPanel(session);
        session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {
            public void executeOperation() { }                  // after the panel's load of the ACLs
        });
        panel.setCurrentSelectedACL(shown);
        JTable table = find(panel, JTable.class, null);
        assertEquals(1, table.getRowCount());

        JTextField name = (JTextField) find(panel, JComboBox.class, null).getEditor().getEditorComponent();
        name.setText("Team");
        for (java.awt.event.KeyListener typed : name.getKeyListeners()) {     // as a key typed in the field enables the add button
            typed.keyReleased(new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_M, 'm'));
        }
        find(panel, JButton.class, "Add a named ACL").doClick();
        assertEquals("Team", panel.getCurrentSelectedACL().toString());
        assertEquals(0, table.getRowCount());
        panel.setCurrentSelectedACL(shown);
        assertEquals(1, table.getRowCount());
    }

    /**
     * View > Expand below (the access manager's and project administration's action, ExpandBelowAction)
     * expands the rule tree under the selected rule: a collapsed root shows its rule and the rule's rule.
     */
    @Test
    public void theRuleTreeIsExpandedBelowTheSelectedRule() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        IMANComponentAMTree root = session.getIMANAccessControlService().getAMTree();
        IMANComponentACL acl = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        IMANComponentAMTreeType rules = (IMANComponentAMTreeType) session.getTypeComponent("AM_tree");
        rules.create("Owning User", "infodba", rules.create("Owning Group", "dba", root, null, acl), null, acl);
        for (String bundle : new String[] { "accessmanager.accessmanager", "project.project" }) {
            assertEquals(com.velnerix.iman.accessmanager.actions.ExpandBelowAction.class.getName(),
                com.velnerix.util.Registry.getRegistry("com.velnerix.iman." + bundle).getString("expandBelowAMRuleTreeAction"));
        }

        com.velnerix.iman.common.amrule.AMRuleTree tree = new com.velnerix.iman.common.amrule.AMRuleTree(session);
        for (int i = 0; i < 50 && !(tree.getModel().getRoot() instanceof com.velnerix.iman.common.amrule.AMRuleTreeNode); i++) {
            Thread.sleep(100);                             // the rules load in a queued operation
        }
        for (int i = 0; i < 50 && (tree.getRowCount() < 2 || !session.isIdle()); i++) {
            Thread.sleep(100);                             // the root shows its first rule once loaded
        }
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            tree.collapseRow(0);
            tree.setSelectionRow(0);
        });
        assertEquals(1, tree.getRowCount());
        tree.expandBelow();
        for (int i = 0; i < 50 && tree.getRowCount() < 3; i++) {
            javax.swing.SwingUtilities.invokeAndWait(() -> { });  // the expansions are queued on the event thread,
            Thread.sleep(100);                                      // and a rule's children load when it is expanded
        }
        assertEquals(3, tree.getRowCount());
    }

    /**
     * The rule tree of an application that hides the root's first rule (as the project administration
     * does for a user who is no administrator): the rule after it is still shown.
     */
    @Test
    public void aRuleAfterAHiddenOneIsShown() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        IMANComponentAMTree root = session.getIMANAccessControlService().getAMTree();
        IMANComponentACL acl = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        IMANComponentAMTreeType rules = (IMANComponentAMTreeType) session.getTypeComponent("AM_tree");
        IMANComponentAMTree hidden = rules.create("Owning Group", "dba", root, null, acl);
        IMANComponentAMTree shown = rules.create("Owning User", "infodba", root, null, acl);

        com.velnerix.iman.common.amrule.AMRuleTree tree = new com.velnerix.iman.common.amrule.AMRuleTree(session, null,
            new com.velnerix.iman.common.amrule.InterfaceAMRuleTree() {
                public IMANComponentAMTree getAMRuleTreeRootObject() { return root; }
                public String defaultAMRuleTreeRootNodeName() { return ""; }
                public boolean saveAMRuleTreeExpansionInfo() { return false; }
                public boolean showAMRuleTreeNode(IMANComponentAMTree parent, IMANComponentAMTree rule) { return !rule.equals(hidden); }
            });
        for (int i = 0; i < 50 && (!(tree.getModel().getRoot() instanceof com.velnerix.iman.common.amrule.AMRuleTreeNode) || !session.isIdle()); i++) {
            Thread.sleep(100);                             // the rules load in a queued operation
        }
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertNull(tree.findNode(hidden));
        assertNotNull(tree.findNode(shown));
    }

    /** The first component of the class under the container, with the tool tip when one is given. */
    private static <T extends Component> T find(Container c, Class<T> type, String tip)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (tip == null || tip.equals(((javax.swing.JComponent) child).getToolTipText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, tip) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
