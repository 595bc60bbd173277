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
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * Edit > Copy, Paste and Cut against the server stand-in started in-process: a folder copied to
 * the clipboard is pasted into another folder, then cut from Home, and stays where it was pasted.
 */
public class PasteOperationTest
{
    @Test
    public void aCopiedFolderIsPastedElsewhereAndCutFromHome() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolderType folders = (IMANComponentFolderType) session.getTypeComponent("Folder");
        IMANComponentFolder parts = folders.create("parts", "", home.getUid());
        IMANComponentFolder widget = folders.create("widget", "", home.getUid());
        home.refresh();
        assertEquals(2, home.getChildren().length);

        new CopyOperation(new InterfaceAIFComponent[] { widget }).executeOperation();
        assertEquals(widget, AIFPortal.getClipboard().toVector().get(0));

        new PasteOperation(null, parts, (IMANComponent) AIFPortal.getClipboard().toVector().get(0), "contents").executeOperation();
        parts.refresh();
        assertEquals(1, parts.getChildren().length);
        assertEquals(widget, parts.getChildren()[0].getComponent());

        new CutOperation(home, widget, "contents").executeOperation();
        home.refresh();
        assertEquals(1, home.getChildren().length);
        assertEquals(parts, home.getChildren()[0].getComponent());
        parts.refresh();
        assertEquals(widget, parts.getChildren()[0].getComponent());
    }
}
