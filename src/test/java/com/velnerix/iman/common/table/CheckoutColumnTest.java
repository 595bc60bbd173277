package com.velnerix.iman.common.table;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A table with a checked_out column (as the add-to-change search table has) renders it with the
 * check-out renderer its RENDERER key names: the checked-out icon on a row checked out on the
 * stand-in, none on a row that is not. Its ics_classified column (YES or NO) shows the yes/no
 * renderer's icon in place of the word.
 */
public class CheckoutColumnTest
{
    @Test
    public void aCheckedOutRowShowsTheCheckedOutIcon() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();      // the application the table's load reports to
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("checks", "", "");
        IMANComponentItem out = items.create("000730", "A", "Item", "valve", "", null);
        IMANComponentItem in = items.create("000731", "A", "Item", "seal", "", null);
        folder.add("contents", out);
        folder.add("contents", in);
        session.getReservationService().reserve(out);

        IMANTable table = new IMANTable(session, new String[] { "object_name", "checked_out", "ics_classified" });
        assertEquals(CheckoutRenderer.class, table.getColumnModel().getColumn(1).getCellRenderer().getClass());
        assertEquals(YesNoRenderer.class, table.getColumnModel().getColumn(2).getCellRenderer().getClass());
        JFrame frame = new JFrame();                        // the table loads its rows once it shows
        SwingUtilities.invokeAndWait(() -> {
            frame.add(new JScrollPane(table));
            frame.setSize(400, 200);
            frame.setVisible(true);
        });
        try {
            table.setRoot(folder);
            for (int i = 0; i < 100 && table.getRowCount() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, table.getRowCount());
            for (int row = 0; row < 2; row++) {
                JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
                assertEquals(table.getValueAt(row, 0).toString(), table.getValueAt(row, 0).toString().equals("valve"), cell.getIcon() != null);
                JLabel classified = (JLabel) table.prepareRenderer(table.getCellRenderer(row, 2), row, 2);   // NO: its icon, no text
                assertEquals("NO", table.getValueAt(row, 2).toString());
                assertNotNull(classified.getIcon());
                assertTrue(classified.getText() == null || classified.getText().isEmpty());
            }
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}
