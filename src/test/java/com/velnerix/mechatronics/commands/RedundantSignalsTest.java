/*
 * Builds a structure under a bus item with one device line and two signal lines, then has the ESE
 * registry make the redundant-signals command twice with the same backup signal as the clipboard:
 * once with the device line selected, once with a signal line. It polls until the signal line
 * reports redundant signals and checks that the device line got none. It then saves and closes the
 * window, reopens the structure in a new window, and checks the same relation on the new lines by
 * child position.
 */
package com.velnerix.mechatronics.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Arrays;

import org.junit.Test;

/**
 * The signal editor's Actions > Set redundant signals: the command its action makes from the ESE's
 * registry (addRedundantSignalsCommand) pastes the clipboard's signal lines as redundant to the one
 * selected signal line, against the server stand-in in-process; a selection without a signal line
 * pastes nothing; a window opened anew on the structure shows them on its lines.
 */
public class RedundantSignalsTest
{
    @Test
    public void theClipboardsSignalsBecomeRedundantToTheSelectedSignal() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.mechatronics.ese.ESEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentPSSignalType signals = (IMANComponentPSSignalType) session.getTypeComponent("Signal");
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, items.create("BUS", "Bus", "", "A", "Bus", null).getLatestItemRevision(), null, null);
        // The checks on the reopened window rely on the children coming back in this add order:
        // position 0 is ecu, 1 is rpm, 2 is backup.
        IMANComponentBOMLine ecu = top.add((IMANComponentItem) null, items.create("ECU2", "Ecu", "", "A", "Ecu", null).getLatestItemRevision(), null, false);
        IMANComponentBOMLine rpm = top.add((IMANComponentItem) null, signals.create("SIG-R1", "Rpm", "Signal", "A").getLatestItemRevision(), null, false);
        IMANComponentBOMLine backup = top.add((IMANComponentItem) null, signals.create("SIG-R2", "Rpm backup", "Signal", "A").getLatestItemRevision(), null, false);

        Registry ese = Registry.getRegistry("com.velnerix.mechatronics.ese.ese");
        // The Object array holds the arguments for the made command: a parent frame, the selected
        // lines and the clipboard lines. This first call selects only the device line, and ecu's
        // empty redundant list is checked after the paste.
        ese.newInstanceFor("addRedundantSignalsCommand", new Object[] { new Frame(), new IMANComponentBOMLine[] { ecu }, new IMANComponentBOMLine[] { backup } });
        ese.newInstanceFor("addRedundantSignalsCommand", new Object[] { new Frame(), new IMANComponentBOMLine[] { rpm }, new IMANComponentBOMLine[] { backup } });
        // Polling allows the paste to complete after the call returns: up to 100 tries of 100 ms,
        // about ten seconds, for rpm to report a redundant signal.
        for (int i = 0; i < 100 && rpm.askRedundantSignals().length == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(backup), Arrays.asList(rpm.askRedundantSignals()));
        assertEquals(0, ecu.askRedundantSignals().length);
        // The window is saved before it is closed so that the relation is stored with the
        // structure the second window reads.
        window.save();
        window.close();

        // the structure keeps them: a window opened anew (ESE reopened) shows them on its own lines
        IMANComponentBOMWindow again = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The new window is opened on the bus revision taken from the old top line, so lines[1] is
        // rpm and lines[2] is backup by the add order above.
        IMANComponentBOMLine[] lines = lines(again.setWindowTopLine(null, top.getItemRevision(), null, null));
        assertEquals(Arrays.asList(lines[2]), Arrays.asList(lines[1].askRedundantSignals()));
        assertEquals(0, lines[0].askRedundantSignals().length);
        again.close();
        session.logout();
    }

    /**
     * Copies the top line's children into a BOM line array in getChildren order, calling
     * getChildren once for the length and again for each index, so the child list must not change
     * while it runs.
     */
    private static IMANComponentBOMLine[] lines(IMANComponentBOMLine top) throws Exception
    {
        IMANComponentBOMLine[] lines = new IMANComponentBOMLine[top.getChildren().length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (IMANComponentBOMLine) top.getChildren()[i].getComponent();
        }
        return lines;
    }
}
