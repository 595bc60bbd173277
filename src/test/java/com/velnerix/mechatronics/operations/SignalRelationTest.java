package com.velnerix.mechatronics.operations;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The signal editor's Set source / Set target actions (their command queues AssociateSystemOperation
 * with the signal line, the line from the clipboard and the end) and Remove signal relation
 * (RemoveSignalOperation), on a signal and two devices under one structure, against the server
 * stand-in in-process; then Actions > Implemented by, whose command the ESE's registry makes, and
 * Tools > Signal manager's Associate and Remove signal process variable with a process variable's line.
 */
public class SignalRelationTest
{
    @Test
    public void setSourceAndTargetThenRemoveTheSource() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.mechatronics.ese.ESEApplication");

        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision ecu = items.create("ECU", "Ecu", "", "A", "Ecu", null).getLatestItemRevision();
        IMANComponentItemRevision lamp = items.create("LAMP", "Lamp", "", "A", "Lamp", null).getLatestItemRevision();
        IMANComponentItemRevision speed = ((IMANComponentPSSignalType) session.getTypeComponent("Signal"))
            .create("SIG-2", "Speed", "Signal", "A").getLatestItemRevision();

        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car, null, null);
        IMANComponentBOMLine source = top.add((com.velnerix.iman.kernel.IMANComponentItem) null, ecu, null, false);
        IMANComponentBOMLine target = top.add((com.velnerix.iman.kernel.IMANComponentItem) null, lamp, null, false);
        IMANComponentBOMLine signal = top.add((com.velnerix.iman.kernel.IMANComponentItem) null, speed, null, false);

        new AssociateSystemOperation(null, signal, source, "source").executeOperation();
        new AssociateSystemOperation(null, signal, target, "target").executeOperation();
        assertEquals(Arrays.asList(source, target), Arrays.asList(signal.askAssociatedSystems()));
        assertEquals("source", signal.askAssociatedSystemRole(source));
        assertEquals("target", signal.askAssociatedSystemRole(target));

        new RemoveSignalOperation(signal, new IMANComponent[] { source }, "source").executeOperation();
        assertEquals(Arrays.asList(target), Arrays.asList(signal.askAssociatedSystems()));

        // Actions > Implemented by: the command the ESE's registry makes sets the signal implemented by the lamp
        Registry.getRegistry("com.velnerix.mechatronics.ese.ese").newInstanceFor("implementedByCommand",
            new Object[] { new Frame(), new IMANComponentBOMLine[] { signal, target } });
        for (int i = 0; i < 100 && signal.getImplementedBy().length == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(target), Arrays.asList(signal.getImplementedBy()));

        // Associate signal process variable (AssociateSignalCommand's operation, role pvariable), then Remove
        IMANComponentBOMLine flow = top.add(((IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement"))
            .createGDE("Flow", "", "ProcessVariable"), null);
        new AssociateSignalOperation(null, signal, new Vector<Object>(Arrays.asList(flow)), "pvariable").executeOperation();
        assertEquals(flow, signal.askSignalPvariable());
        new RemoveSignalOperation(signal, new IMANComponent[] { flow }, "pvariable").executeOperation();
        assertNull(signal.askSignalPvariable());

        window.close();
        session.logout();
    }
}
