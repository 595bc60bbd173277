/*
 * Disposes the MessageDialog when its window is closed, without running that dialog's OK or Cancel
 * handling.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseDialogListener extends WindowAdapter
{

    CloseDialogListener(MessageDialog messagedialog)
    {
        this.dialog = messagedialog;
    }

    public void windowClosing(WindowEvent windowevent)
    {
        dialog.dispose();
    }

    private final MessageDialog dialog;
}
