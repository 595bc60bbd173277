package com.velnerix.iman.common.referencers;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.*;

import com.velnerix.iman.common.referencers.printwizard.RefsPrintWizardDialog;
import com.velnerix.iman.common.referencers.printwizard.RefsPrintWizardPanel;
import com.velnerix.iman.commands.print.PropertyTablePrintDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The referencers' where-used and where-referenced jobs against the server stand-in started
 * in-process: an assembly revision holding a part revision in its structure is where the part is
 * used, the part's item and the assembly are where its revision is referenced, and the top
 * revision is used nowhere.
 */
public class WhereUsedReferencedTest
{
    @Test
    public void aPartIsUsedInItsAssemblyAndReferencedByItsItem() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem assembly = items.create("A1", "Assembly", "", "A", "Assembly", home);
        IMANComponentItem part = items.create("P1", "Part", "", "A", "Part", home);
        IMANComponentItemRevision top = assembly.getLatestItemRevision(), child = part.getLatestItemRevision();
        top.add("ps_children", child);

        IMANComponent[] used = child.whereUsed(IMANComponentItemRevision.WHERE_USED_PRECISE);
        assertEquals(1, used.length);
        assertEquals(top, used[0]);
        assertEquals(1, part.whereUsed(IMANComponentItemRevision.WHERE_USED_ALL).length);
        assertEquals(0, top.whereUsed(IMANComponentItemRevision.WHERE_USED_PRECISE).length);

        // the line of a window open on the part is no referencer, nor is the part's variant edit block in it
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, child, null, null);
        ItemRevVariantData.create(child, window);
        AIFComponentContext[] referencers = child.whereReferenced();
        assertEquals(2, referencers.length);
        assertEquals(top, referencers[0].getComponent());
        assertEquals("ps_children", referencers[0].getContext());
        assertEquals(part, referencers[1].getComponent());
        assertEquals("revision_list", referencers[1].getContext());
        assertEquals(home, part.whereReferenced()[0].getComponent());
    }

    /**
     * The referencers' Type and Relation filters: a revision held by a folder, its item and an assembly's
     * structure is referenced by the folder alone under the Folder type (a type takes its subtypes), by
     * the assembly alone through its structure, and by nothing through it as a folder.
     */
    @Test
    public void theFiltersKeepTheReferencersOfTheTypeAndRelationAsked() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision top = items.create("A2", "Frame", "", "A", "Frame", home).getLatestItemRevision();
        IMANComponentItemRevision child = items.create("P2", "Pin", "", "A", "Pin", home).getLatestItemRevision();
        top.add("ps_children", child);
        home.add("contents", child);

        AIFComponentContext[] byType = child.whereReferencedByTypeRelation(null, new String[] { "Folder" });
        assertEquals(1, byType.length);
        assertEquals(home, byType[0].getComponent());
        assertEquals(3, child.whereReferencedByTypeRelation(null, new String[] { "WorkspaceObject" }).length);
        AIFComponentContext[] byRelation = child.whereReferencedByTypeRelation(new String[] { "ps_children" }, null);
        assertEquals(1, byRelation.length);
        assertEquals(top, byRelation[0].getComponent());
        assertEquals(0, child.whereReferencedByTypeRelation(new String[] { "ps_children" }, new String[] { "Folder" }).length);
    }

    /** Where an operation's revision is referenced, the operation's root activity not yet asked for: its item. */
    @Test
    public void anOperationsRevisionIsReferencedByItsItem() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItem operation = ((IMANComponentItemType) session.getTypeComponent("MEOP")).create("OP10", "Weld", "MEOP", "A", "", null);
        AIFComponentContext[] referencers = operation.getLatestItemRevision().whereReferenced();
        assertEquals(operation, referencers[referencers.length - 1].getComponent());
    }

    /** An operation's revision held by a process's revision is used there (the operation's own revision proxy asks). */
    @Test
    public void anOperationIsUsedInItsProcess() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemRevision process = ((IMANComponentItemType) session.getTypeComponent("MEProcess")).create("PR1", "Head", "MEProcess", "A", "", null).getLatestItemRevision();
        IMANComponentItemRevision operation = ((IMANComponentItemType) session.getTypeComponent("MEOP")).create("OP1", "Press", "MEOP", "A", "", null).getLatestItemRevision();
        process.add("ps_children", operation);
        assertEquals(java.util.Arrays.asList(process), java.util.Arrays.asList(operation.whereUsed(IMANComponentItemRevision.WHERE_USED_PRECISE)));
    }

    /**
     * The print wizard's where-referenced run, one level, to its printed page: a table of the
     * object, type and relation columns holding the folder that holds the target.
     */
    @Test
    public void thePrintWizardPrintsAFoldersReferencersOneLevelDeep() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder outer = folders.create("outer", "", session.getUser().getHomeFolder().getUid());
        IMANComponentFolder inner = folders.create("inner", "", outer.getUid());
        RefsPrintWizardDialog dialog = new RefsPrintWizardDialog(null, inner, 1, 0, "", 0, null, null, "", true, false, false);
        SwingUtilities.invokeAndWait(() -> {
            RefsPrintWizardPanel wizard = find(dialog, RefsPrintWizardPanel.class, null);
            wizard.next();
            wizard.finish();
        });
        session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeLater(find(dialog, JButton.class, "Yes")::doClick);
        JEditorPane page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                page = w.isShowing() && w instanceof PropertyTablePrintDialog ? find(w, JEditorPane.class, null) : page;
            }
        }
        JEditorPane shown = page;
        String[] read = {""};
        for (int i = 0; i < 300 && !read[0].matches("(?s).*Object.*Type.*Relation.*inner.*Folder.*outer.*Folder.*contents.*"); i++) {
            Thread.sleep(100);              // the page is filled once the dialog shows: read on the event thread, under its lock
            SwingUtilities.invokeAndWait(() -> shown.getDocument().render(() -> read[0] = shown.getText()));
        }
        String text = read[0];
        SwingUtilities.getWindowAncestor(page).dispose();
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertTrue(text, text.matches("(?s).*Object.*Type.*Relation.*inner.*Folder.*outer.*Folder.*contents.*"));
    }

    private static <T> T find(Container c, Class<T> kind, String text)
    {
        for (Component child : c.getComponents()) {
            T found = kind.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))
                ? kind.cast(child) : child instanceof Container ? find((Container) child, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
