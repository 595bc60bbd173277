package com.velnerix.iman.commands.paste;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyOperation;
import com.velnerix.iman.commands.cut.CutOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Copy, Paste and Cut against the server stand-in started in-process: a folder copied to
 * the clipboard is pasted into another folder, then cut from Home, and stays where it was pasted;
 * a folder pasted on an item is referenced by it, not taken for one of its revisions.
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
}
