package com.velnerix.iman.archiverestore;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.rulesbasedarchive.ArchivePendingRequestTree;
import com.velnerix.iman.commands.rulesbasedarchive.RulesBasedArchiveOperation;
import com.velnerix.iman.commands.rulesbasedrestore.RulesBasedRestoreDialog;
import com.velnerix.iman.kernel.ArchiveFileDetails;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentStorageMediaType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The archive and restore jobs against the server stand-in started in-process: the rules based
 * query finds a folder not yet archived, the dialog's create operation makes a pending archive
 * request of it, which the application archives to a storage medium and drops; then the restore
 * query finds the archived folder, its restore request names the archive file, whose details the
 * restore panel shows (also when browsed from the device's table of contents, which lists the
 * file), and the restore brings the folder back. An object already on a pending
 * request is refused a second one.
 */
public class ArchiveRestoreJobTest
{
    @Test
    public void aFolderIsArchivedThroughARequestAndRestored() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.archiverestore.ArchiveRestoreApplication");
        IMANComponentFolder old = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("oldparts", "", session.getUser().getHomeFolder().getUid());
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        IMANComponentQuery general = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("General...");
        String[] byName = { "Name" }, oldparts = { "oldparts" };
        int[] filters = { 1, 2, 3, 4, 5, 6, 7 };

        IMANComponent[] found = service.rulesBasedArchiveQry(general, byName, oldparts, filters);
        assertArrayEquals(new IMANComponent[] { old }, found);
        DefaultListModel list = new DefaultListModel();
        list.addElement(old);
        new RulesBasedArchiveOperation(session, null, "yearly", RulesBasedArchiveOperation.CREATEBUTTONCLICKED, new JList(list)).executeOperation();
        IMANComponent request = service.getPendingRequests(IMANArchiveRestoreService.ARCHIVE)[0];
        assertEquals("yearly", request.getProperty("comments"));
        try {
            service.rulesBasedMarkForArchive(found, "again");
            fail("an object on a pending archive request was put on a second");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains(request.getUid()));
        }

        ((IMANComponentStorageMediaType) session.getTypeComponent("StorageMedia")).create("disk1", "/arch", "Disk", "");
        service.archive("disk1", "/arch", "old.arc", "yearly", found);
        JList files = list(new MediaTOCDialog(null, session).getContentPane());      // the restore panel's browse of the device
        files.setSelectedIndex(0);
        assertEquals(1, files.getModel().getSize());
        assertEquals("old.arc", files.getSelectedValue());
        service.deletePendingRequest(request);
        assertEquals(0, service.rulesBasedArchiveQry(general, byName, oldparts, filters).length);

        found = service.rulesBasedRestoreQry(general, byName, oldparts, filters);
        assertArrayEquals(new IMANComponent[] { old }, found);
        request = service.rulesBasedMarkForRestore(found)[0];
        assertEquals("old.arc", request.getProperty("meta_filename"));
        ArchiveFileDetails file = service.getArchiveFileDetails("old.arc");
        assertEquals("/arch", file.getLogicalDeviceName());
        assertEquals("disk1", file.getMediaName());
        assertArrayEquals(new IMANComponent[] { old }, file.getObjects());
        service.restore("old.arc", found);
        old.refresh();
        assertEquals("", old.getProperty("archive_date"));
    }

    /** Tools > Archive > Rules based mark for archive, target class Item revision: the query the dialog names finds a revision by its item's id. */
    @Test
    public void theItemRevisionQueryFindsARevisionByItsItemId() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AR100", "A", "Item", "gear", "", null);
        String name = Registry.getRegistry("com.velnerix.iman.commands.rulesbasedarchive.rulesbasedarchive").getString("irqry");
        IMANComponentQuery revisions = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find(name);
        IMANComponent[] found = session.getArchiveRestoreService().rulesBasedArchiveQry(revisions, new String[] { "Item ID" },
            new String[] { "AR1*" }, new int[] { 1, 2, 3, 4, 5, 6, 7 });
        assertArrayEquals(new IMANComponent[] { item.getLatestItemRevision() }, found);
    }

    /** Browse in the restore panel: each device of the table of contents shows its own medium's type. */
    @Test
    public void eachDeviceShowsItsOwnMediaType() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.archiverestore.ArchiveRestoreApplication");
        IMANComponentStorageMediaType media = (IMANComponentStorageMediaType) session.getTypeComponent("StorageMedia");
        media.create("disk1", "/arch", "Disk", "");
        media.create("disk2", "/arch2", "Disk", "");
        media.create("tape1", "/tape", "Tape", "");
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        service.archive("disk1", "/arch", "a.arc", "", new IMANComponent[0]);
        service.archive("tape1", "/tape", "t.arc", "", new IMANComponent[0]);

        MediaTOCDialog dialog = new MediaTOCDialog(null, session);
        JComboBox devices = (JComboBox) find(dialog.getContentPane(), JComboBox.class);
        devices.setSelectedItem("/tape");
        Registry r = Registry.getRegistry(dialog);
        assertTrue(labels(dialog.getContentPane()).contains(r.getString("tapeType")));
    }

    /**
     * Tools > Archive > Restore: comments typed on a pending restore request, then the request list's
     * top chosen and the change declined: the request keeps the typed comments.
     */
    @Test
    public void aDeclinedChangeKeepsTheTypedComments() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.archiverestore.ArchiveRestoreApplication");
        IMANComponentFolder drafts = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("drafts", "", session.getUser().getHomeFolder().getUid());
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        ((IMANComponentStorageMediaType) session.getTypeComponent("StorageMedia")).create("disk1", "/arch", "Disk", "");
        service.archive("disk1", "/arch", "drafts.arc", "", new IMANComponent[] { drafts });
        service.rulesBasedMarkForRestore(new IMANComponent[] { drafts });
        RulesBasedRestoreDialog dialog = new RulesBasedRestoreDialog(null, session);
        SwingUtilities.invokeLater(dialog::run);
        JTree tree = (JTree) find(dialog.getContentPane(), JTree.class);
        JTextArea comments = (JTextArea) find(dialog.getContentPane(), JTextArea.class);
        for (int i = 0; i < 100 && (!tree.isShowing() || tree.getModel().getChildCount(tree.getModel().getRoot()) == 0); i++) {
            Thread.sleep(100);                                    // the requests load in a queued operation
        }
        SwingUtilities.invokeAndWait(tree::requestFocusInWindow);     // as a click would: the object list's focus
        for (int i = 0; i < 50 && !tree.isFocusOwner(); i++) {        // changes clear the selection on the query panel
            Thread.sleep(100);
        }
        Object root = tree.getModel().getRoot();
        TreePath request = new TreePath(new Object[] { root, tree.getModel().getChild(root, 0) });
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(request));
        Thread.sleep(1500);                                       // the tree tells its listeners after a pause
        SwingUtilities.invokeAndWait(() -> {
            comments.setText("kept");
            for (KeyListener l : comments.getKeyListeners()) {
                l.keyTyped(new KeyEvent(comments, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 't'));
            }
            tree.setSelectionPath(new TreePath(root));
        });
        JButton no = null;
        for (int i = 0; i < 50 && no == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                for (Component c : w.isShowing() ? all(w) : new ArrayList<Component>()) {
                    no = c instanceof JButton && "No".equals(((JButton) c).getText()) ? (JButton) c : no;
                }
            }
        }
        SwingUtilities.invokeAndWait(no::doClick);
        Thread.sleep(1500);
        assertEquals(request, tree.getSelectionPath());
        assertEquals("kept", comments.getText());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /**
     * Tools > Archive > Rules based mark for archive, one pending request chosen while another is
     * deleted: the deleted one leaves the list, the chosen one stays listed and chosen.
     */
    @Test
    public void aDeletedRequestLeavesTheListAndTheChosenOneStays() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANArchiveRestoreService service = session.getArchiveRestoreService();
        ArchivePendingRequestTree tree = new ArchivePendingRequestTree(session);
        IMANComponent kept = service.rulesBasedMarkForArchive(new IMANComponent[] { folders.create("kept", "", session.getUser().getHomeFolder().getUid()) }, "kept")[0];
        IMANComponent dropped = service.rulesBasedMarkForArchive(new IMANComponent[] { folders.create("dropped", "", session.getUser().getHomeFolder().getUid()) }, "dropped")[0];
        for (int i = 0; i < 100 && (tree.findNode(kept) == null || tree.findNode(dropped) == null || !session.isIdle()); i++) {
            Thread.sleep(100);                                    // the tree loads, and shows new requests, in queued operations
        }
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(tree.findNode(kept).getPath())));

        service.deletePendingRequest(dropped);
        for (int i = 0; i < 50 && tree.findNode(dropped) != null; i++) {
            Thread.sleep(100);                                    // the delete is told to the tree after a queued operation
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(tree.findNode(dropped));
        assertNotNull(tree.findNode(kept));
        assertEquals(kept, tree.getSelectedIMANComponent());
    }

    /** Every component below the container. */
    private static List<Component> all(Container c)
    {
        List<Component> found = new ArrayList<Component>();
        for (Component child : c.getComponents()) {
            found.add(child);
            if (child instanceof Container) {
                found.addAll(all((Container) child));
            }
        }
        return found;
    }

    /** The texts of the labels below the container. */
    private static List<String> labels(Container c)
    {
        List<String> texts = new ArrayList<String>();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                texts.addAll(labels((Container) child));
            }
        }
        return texts;
    }

    /** The first component of that class below the container. */
    private static Component find(Container c, Class<?> type)
    {
        for (Component child : c.getComponents()) {
            Component found = type.isInstance(child) ? child : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first list below the container. */
    private static JList list(Container c)
    {
        for (Component child : c.getComponents()) {
            JList found = child instanceof JList ? (JList) child : child instanceof Container ? list((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
