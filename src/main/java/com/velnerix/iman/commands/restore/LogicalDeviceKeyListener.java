/*
 * After each key release, disables the file name and object fields and their find buttons once the
 * logical device field holds text.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LogicalDeviceKeyListener extends KeyAdapter
{

    LogicalDeviceKeyListener(ArchiveLibraryDialog archivelibrarydialog)
    {
        this.dialog = archivelibrarydialog;
    }

    /**
     * Clearing the field afterwards does not re-enable the other fields, since only the non-empty
     * case does anything.
     */
    public void keyReleased(KeyEvent keyevent)
    {
        if(dialog.logicalDevice.getText().length() > 0)
        {
            dialog.fileNameField.setEnabled(false);
            dialog.objectField.setEnabled(false);
            dialog.findByFileNameButton.setEnabled(false);
            dialog.findByObjectNameButton.setEnabled(false);
        }
    }

    private final ArchiveLibraryDialog dialog;
}
