/*
 * Drives the address-list dialog without showing it: after StandIn.start and login it collects the
 * dialog's text fields and types the same name into the first one twice on the event thread. It
 * then asks the ImanAliasList type for that name and checks that its extent holds exactly one
 * list.
 */
package com.velnerix.iman.commands.addresslist;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentAliasList;
import com.velnerix.iman.kernel.IMANComponentAliasListType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The address-list dialog against the server stand-in started in-process: a list named in its
 * name field is made, and the same name again makes no second list.
 */
public class AddressListDialogTest
{
    @Test
    public void aListIsMadeOnce() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentAliasListType aliasType = (IMANComponentAliasListType) session.getTypeComponent("ImanAliasList");

        AddressListDialog dialog = new AddressListDialog(session);
        // fields fills this list in depth-first component order, so index 0 is the first text
        // field laid out in the dialog; the test relies on that being the list-name field.
        List<JTextField> fields = new ArrayList<JTextField>();
        fields(dialog, fields);
        JTextField listName = fields.get(0);
        for (int i = 0; i < 2; i++) {
            // invokeAndWait runs each typing pass on the event thread and returns only after the
            // listeners it fires have finished, so both passes complete before find is called.
            SwingUtilities.invokeAndWait(() -> { type(listName, "team"); });
        }
        IMANComponentAliasList team = aliasType.find("team");
        assertNotNull(team);
        assertEquals(1, aliasType.extent().length);
        dialog.dispose();
    }

    /** A text typed in a field (its button is enabled on the key's release), then Enter. */
    private static void type(JTextField field, String text)
    {
        field.setText(text);
        // The key event goes straight to each listener rather than onto the event queue, so the
        // listeners run now, inside this call; the key code and character are not otherwise read
        // here.
        for (KeyListener l : field.getKeyListeners()) {
            l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        }
        field.postActionEvent();
    }

    /**
     * Adds every JTextField below c in depth-first order; a text field's own children are not
     * searched, only those of other containers.
     */
    private static void fields(Container c, List<JTextField> found)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                found.add((JTextField) child);
            } else if (child instanceof Container) {
                fields((Container) child, found);
            }
        }
    }
}
