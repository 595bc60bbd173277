/*
 * Drives ViewerPanel, whose view panel appears after a background load, by polling getViewPanel up
 * to 100 times 50 ms apart until the expected viewer class shows. The cases are a zip file listed
 * by ZipViewer, two HeavyViewerManager counts turning lightweight popups off, and a custom viewer
 * that stays through a resize.
 */
package com.velnerix.util.viewer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A viewer panel shows a file by the viewer its extension names in the viewer bundle: a zip
 * archive by the listing of its entries.
 */
public class ViewPanelSolverTest
{
    @Test
    public void aZipFileIsShownAsTheListOfItsEntries() throws Exception
    {
        File zip = File.createTempFile("parts", ".zip");
        zip.deleteOnExit();
        // try-with-resources closes the stream, which finishes the archive before the viewer opens
        // it; both entries are left empty.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bolt.txt"));
            out.putNextEntry(new ZipEntry("drawings/nut.jt"));
        }
        ViewerPanel panel = new ViewerPanel();
        // The ZipViewer shows after loadViewPanel returns, so the loop polls for up to 5 seconds.
        assertTrue(panel.getViewPanelSolver().loadViewPanel(zip));
        for (int i = 0; i < 100 && !(panel.getViewPanel() instanceof ZipViewer); i++) {
            Thread.sleep(50);
        }
        assertTrue(panel.getViewPanel() instanceof ZipViewer);
        // The listing is the JTextArea inside the scroll pane that is the viewer's first child,
        // one entry per line in the order written.
        JTextArea text = (JTextArea) ((JScrollPane) panel.getViewPanel().getComponent(0)).getViewport().getView();
        assertTrue(text.getText().contains("Contents of " + zip.getName()));
        assertTrue(text.getText().contains("bolt.txt\ndrawings/nut.jt\n"));
    }

    @Test
    public void popupsAreHeavyWhileTwoViewersShow() throws Exception
    {
        JPanel viewer = new JPanel();
        SwingUtilities.invokeAndWait(() -> {
            // Two increments for the same component are made on the event thread; the empty
            // invokeAndWait after them lets any queued change run before the check.
            HeavyViewerManager.adjustCount(viewer, 1);
            HeavyViewerManager.adjustCount(viewer, 1);
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(JPopupMenu.getDefaultLightWeightPopupEnabled());
        // -2 undoes both increments.
        HeavyViewerManager.adjustCount(viewer, -2);
    }

    @Test
    public void aCustomViewerStaysWhenThePanelIsResized() throws Exception
    {
        File text = File.createTempFile("notes", ".txt");
        text.deleteOnExit();
        ViewerPanel panel = new ViewerPanel();
        panel.setBounds(0, 0, 200, 200);
        panel.setComponent(text);
        for (int i = 0; i < 100 && !(panel.getViewPanel() instanceof TextViewer); i++) {
            Thread.sleep(50);
        }
        JPanel custom = new JPanel();
        // The custom viewer is set once the text viewer has shown, and it must still be the view
        // panel after a resize made on the event thread.
        panel.setCustomViewer(custom);
        SwingUtilities.invokeAndWait(() -> panel.setBounds(0, 0, 300, 300));
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(custom, panel.getViewPanel());
    }
}
