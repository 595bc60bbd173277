/*
 * Checks that two quick Apply clicks on ExportObjectsTrackByAiDialog export only once. The test
 * creates an item and an application interface object on the server that StandIn starts, and
 * builds the dialog on the item with the object set as its target. It finds the Apply button by
 * its registry label and clicks it twice inside one event-dispatch task. It then joins the
 * dialog's worker threads before counting the requests on the object.
 */
package com.velnerix.cme.dialogs;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The export of the selected objects into an application interface object (its dialog, with the
 * object picked), against the server stand-in started in-process: each export the server takes adds
 * a request to the object.
 */
public class ExportObjectsTrackByAiDialogTest
{
    /**
     * Adds every component of the type under c, depth-first, to found and returns that same list.
     * Callers pass a new list to start from.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                all((Container) child, type, found);
        }
        return found;
    }

    @Test
    public void applyPressedAgainWhileTheExportRunsExportsOnce() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        InterfaceAIFComponent pump = ((IMANComponentItemType) session.getTypeComponent("Item")).create("XPUMP", "Pump", "", "A", "Pump", null);
        IMANComponentAppInterface viewer = ((IMANComponentAppInterfaceType) session.getTypeComponent("AppInterface"))
            .create("Viewer", "Pump export", "");
        ExportObjectsTrackByAiDialog dialog = new ExportObjectsTrackByAiDialog(null, new InterfaceAIFComponent[] { pump });
        dialog.setAppInterfaceComponent(viewer);
        Registry registry = Registry.getRegistry(dialog);
        AbstractButton apply = null;
        // Every button is scanned, and the last one whose text equals the registry's apply label
        // wins. If none matches, apply stays null.
        for (AbstractButton b : all(dialog.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>())) {
            apply = registry.getString("apply").equals(b.getText()) ? b : apply;
        }
        AbstractButton press = apply;
        // Both clicks run in one event-dispatch task, so no queued event can run between them.
        // Only the dialog's own handling can keep the second click from starting a second export.
        SwingUtilities.invokeAndWait(() -> {
            press.doClick();
            press.doClick();
        });
        // Threads whose class name starts with the dialog's class name, such as its nested thread
        // classes, are each joined for up to 30 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(ExportObjectsTrackByAiDialog.class.getName()))
                t.join(30000);
        }
        // The cache is cleared before the count is read, so the related objects are fetched after
        // the export has ended.
        viewer.clearCache();
        // Exactly one request is expected. Two would mean the second click started its own export.
        assertEquals(1, viewer.getRelatedComponents("request_objects").length);
        assertTrue(press.isEnabled());   // open for the next export once this one ended
        SwingUtilities.invokeAndWait(dialog::dispose);
        session.logout();
    }
}
