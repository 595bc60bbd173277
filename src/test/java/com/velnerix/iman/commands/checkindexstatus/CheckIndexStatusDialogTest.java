package com.velnerix.iman.commands.checkindexstatus;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Tools > Check index status against the server stand-in started in-process: Home is not indexed
 * and the user cannot be; Reindex on Home's row indexes it.
 */
public class CheckIndexStatusDialogTest
{
    @Test
    public void homeIsReindexed() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        CheckIndexStatusDialog dialog = new CheckIndexStatusDialog(
            new InterfaceAIFComponent[] { session.getUser().getHomeFolder(), session.getUser() });
        JTable table = find(dialog, JTable.class, null);
        assertEquals("Home", table.getValueAt(0, 0).toString());
        assertEquals("Not updated", table.getValueAt(0, 1));
        assertEquals("Not supported", table.getValueAt(1, 1));
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);
            find(dialog, AbstractButton.class, "Reindex").doClick();
        });
        assertEquals("Updated", table.getValueAt(0, 1));
        dialog.dispose();
    }

    /** The first component of the type below c, with the text when one is given. */
    private static <T extends Component> T find(Container c, Class<T> type, String text)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
