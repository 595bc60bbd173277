package com.velnerix.iman.commands.newdataset;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * File > New > Dataset against the server stand-in started in-process: a Text dataset made by the
 * new-dataset operation with the dialog's values lands in Home, pasted there by its paste command.
 */
public class NewDatasetOperationTest
{
    @Test
    public void aTextDatasetIsCreatedInHome() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        InterfaceAIFComponent[] targets = { home };

        NewDatasetOperation create = new NewDatasetOperation(session, null, "notes", "meeting notes", "", "",
            "Text", "TextEditor", false, true, targets);
        create.executeOperation();
        assertTrue(create.getSuccessFlag());
        home.refresh();
        assertEquals(2, home.getChildren().length);
        IMANComponent dataset = (IMANComponent) home.getChildren()[1].getComponent();
        assertEquals("notes", dataset.getProperty("object_name"));
        assertEquals("Text", dataset.getType());
    }
}
