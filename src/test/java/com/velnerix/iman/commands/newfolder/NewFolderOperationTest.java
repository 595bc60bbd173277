package com.velnerix.iman.commands.newfolder;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.delete.DeleteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer's folder jobs against the server stand-in started in-process: a new folder in Home
 * through the new-folder dialog's operation, a property set on it, and its deletion through the
 * delete operation.
 */
public class NewFolderOperationTest
{
    @Test
    public void aFolderIsCreatedInHomeRenamedAndDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();

        // The dialog for Home as the paste target: no name, no OK; a name and the Folder type, and
        // the operation it builds creates the folder.
        NewFolderDialog dialog = new NewFolderDialog(new NewFolderCommand(session, null, null, null,
            new InterfaceAIFComponent[] { home }));
        dialog.folderTypesPanel.setSelectedType("Folder");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(dialog.isPerformable());
        dialog.folderNameTextField.setText("Projects");
        assertTrue(dialog.isPerformable());
        NewFolderOperation create = new NewFolderOperation(dialog);
        create.executeOperation();
        assertTrue(create.getSuccessFlag());
        IMANComponent folder = create.getNewFolder();
        home.refresh();
        AIFComponentContext[] children = home.getChildren();
        assertEquals(2, children.length);
        assertEquals(folder, children[1].getComponent());
        assertEquals("Projects", ((IMANComponent) children[1].getComponent()).getProperty("object_name"));

        folder.setProperty("object_name", "Archive");
        folder.refresh();
        assertEquals("Archive", folder.getProperty("object_name"));

        new DeleteOperation(children[1]).executeOperation();
        home.refresh();
        assertEquals(1, home.getChildren().length);
    }

    @Test
    public void aStopRelayedByTheOperationIsHandledOnTheEventThread() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        NewFolderDialog dialog = new NewFolderDialog(new NewFolderCommand(session, null, null, null,
            new InterfaceAIFComponent[] { session.getUser().getHomeFolder() }));
        Boolean[] onEventThread = new Boolean[1];
        dialog.stopButton.addActionListener(e -> onEventThread[0] = SwingUtilities.isEventDispatchThread());

        // The operation relays its paste command's stop from its own thread.
        dialog.propertyChange(new PropertyChangeEvent(this, "iMAN Stop Operation", null, null));
        closeAbortedBoxes(() -> onEventThread[0] != null && !dialog.isDisplayable());
        assertEquals(Boolean.TRUE, onEventThread[0]);
    }

    @Test
    public void aStopClickedInTheDialogIsToldToItsListeners() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        NewFolderDialog dialog = new NewFolderDialog(new NewFolderCommand(session, null, null, null,
            new InterfaceAIFComponent[] { session.getUser().getHomeFolder() }));
        String[] heard = new String[1];
        dialog.addPropertyChangeListener(e -> heard[0] = e.getPropertyName());

        SwingUtilities.invokeLater(dialog.stopButton::doClick);
        closeAbortedBoxes(() -> heard[0] != null && !dialog.isDisplayable());
        assertEquals("iMAN Stop Operation", heard[0]);
    }

    /** Closes the "aborted" box of a stop until the condition holds (the stop is done), for up to ten seconds. */
    private static void closeAbortedBoxes(java.util.function.BooleanSupplier done) throws Exception
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    SwingUtilities.invokeAndWait(w::dispose);
                }
            }
        }
    }
}
