package com.velnerix.mechatronics.commands.newpssignal;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * File > New > Signal as its operation makes the signal (NewPSSignalOperation: the chosen signal
 * type's component creates it from the id, name, type and revision id), against the server
 * stand-in in-process; the signal is then found by its id with its first revision.
 */
public class NewSignalTest
{
    @Test
    public void aNewSignalIsFoundByItsIdWithItsRevision() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.mechatronics.explorer.MechatronicsExplorerApplication");

        IMANComponentPSSignalType signals = (IMANComponentPSSignalType) session.getTypeComponent("Signal");
        assertNull(signals.find("SIG-1"));
        IMANComponentPSSignal made = signals.create("SIG-1", "Speed", "Signal", "A");

        IMANComponentPSSignal found = (IMANComponentPSSignal) signals.find("SIG-1");
        assertEquals(made, found);
        assertEquals("Speed", found.getProperty("object_name"));
        assertEquals("Signal", found.getType());
        IMANComponentItemRevision rev = found.getLatestItemRevision();
        assertEquals("A", rev.getProperty("item_revision_id"));
    }
}
