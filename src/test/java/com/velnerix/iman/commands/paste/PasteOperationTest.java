package com.velnerix.iman.commands.paste;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyOperation;
import com.velnerix.iman.commands.cut.CutOperation;
import com.velnerix.iman.common.SelectDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Copy, Paste and Cut against the server stand-in started in-process: a folder copied to
 * the clipboard is pasted into another folder, then cut from Home, and stays where it was pasted;
 * a folder pasted on an item is referenced by it, not taken for one of its revisions; with the
 * insert preference "Ask for a folder", a new object goes into the folder the user picks.
 */
public class PasteOperationTest
{
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
    }

    @Test
    public void aCopiedFolderIsPastedElsewhereAndCutFromHome() throws Exception
    {
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder parts = folders.create("parts", "", home.getUid());
        IMANComponentFolder widget = folders.create("widget", "", home.getUid());
        home.refresh();
        assertEquals(3, home.getChildren().length);

        new CopyOperation(new InterfaceAIFComponent[] { widget }).executeOperation();
        assertEquals(widget, AIFPortal.getClipboard().toVector().get(0));

        new PasteOperation(null, parts, (IMANComponent) AIFPortal.getClipboard().toVector().get(0), "contents").executeOperation();
        parts.refresh();
        assertEquals(1, parts.getChildren().length);
        assertEquals(widget, parts.getChildren()[0].getComponent());

        new CutOperation(home, widget, "contents").executeOperation();
        home.refresh();
        assertEquals(2, home.getChildren().length);
        assertEquals(parts, home.getChildren()[1].getComponent());
        parts.refresh();
        assertEquals(widget, parts.getChildren()[0].getComponent());
    }

    /** Paste on an item, by the relation the item prefers as the paste command asks it. */
    @Test
    public void aFolderPastedOnAnItemIsNoRevisionOfIt() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("PA-1", "A", "Item", "pasted on", "", null);
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("notes", "", "");
        new PasteOperation(null, item, folder, item.getPreferredPasteRelation(folder)).executeOperation();
        item.refresh();
        assertEquals(1, item.getRelated("revision_list").length);
        assertEquals(folder, item.getRelated("IMAN_reference")[0].getComponent());
    }

    /**
     * "Ask for a folder" (a value the insert preferences' switch has no case for): the paste asks,
     * and the object goes into the folder picked, a selected one here; Cancel pastes nothing.
     */
    @Test
    public void askForAFolderPastesIntoTheFolderPicked() throws Exception
    {
        IMANPreferenceService preferences = session.getPreferenceService();
        String was = preferences.getString(0, PasteCommand.INSERTSELECTIONSPREF);
        preferences.setString(0, PasteCommand.INSERTSELECTIONSPREF, "4");
        try {
            IMANComponentFolder bench = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("bench", "", "");
            IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("PA-2", "A", "Item", "asked for", "", null);
            paste(item, bench, true).executeModal();
            bench.refresh();
            assertEquals(item, bench.getChildren()[0].getComponent());

            paste(item, bench, false).executeModal();
            bench.refresh();
            assertEquals(1, bench.getChildren().length);
        } finally {
            preferences.setString(0, PasteCommand.INSERTSELECTIONSPREF, was);
        }
    }

    /** The paste command for the item with the folder selected, the folder picked in its chooser (else Cancel). */
    private static PasteCommand paste(IMANComponentItem item, IMANComponentFolder folder, boolean pick) throws Exception
    {
        PasteCommand[] command = new PasteCommand[1];
        Thread asking = new Thread(() -> command[0] = new PasteCommand(new IMANComponent[] { item }, new InterfaceAIFComponent[] { folder }, (Frame) null));
        asking.start();
        SelectDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof SelectDialog && w.isShowing() ? (SelectDialog) w : dialog;
            }
        }
        assertNotNull("the paste asks for a folder", dialog);
        SelectDialog chooser = dialog;
        SwingUtilities.invokeAndWait(() -> {
            if (pick) {
                ((JList) find(chooser, JList.class, null)).setSelectedValue(folder, false);
            }
            ((AbstractButton) find(chooser, AbstractButton.class, pick ? "Ok" : "Cancel")).doClick();
        });
        asking.join(10000);
        return command[0];
    }

    private static Component find(Container c, Class<?> kind, String text)
    {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
