package com.velnerix.iman.commands.print;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * File > Print of a UG part dataset against the server stand-in started in-process: the print
 * bundle's UGMASTER.PRINTPANEL gives the print dialog the UG dataset's own panel, while a Text
 * dataset keeps the dialog without it.
 */
public class UGDatasetPrintTest
{
    @Test
    public void aUGMasterDatasetPrintsThroughItsOwnPanel() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentDataset part = ((IMANComponentDatasetType) session.getTypeComponent("UGMASTER")).create("bracket", "", "", "", "UGMASTER", "UG");
        IMANComponentDataset notes = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("notes", "", "", "", "Text", "TextEditor");

        Runnable dialog = new PrintCommand(null, new InterfaceAIFComponent[] { part }).getRunnable();
        assertTrue(((CustomPrintDialog) dialog).panel instanceof PrintUGDatasetPanel);
        assertFalse(new PrintCommand(null, new InterfaceAIFComponent[] { notes }).getRunnable() instanceof CustomPrintDialog);
    }
}
