/*
 * After each key release, disables the logical device and object fields and their find buttons
 * once the file name field holds text.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FileNameKeyListener extends KeyAdapter
{

    FileNameKeyListener(ArchiveLibraryDialog archivelibrarydialog)
    {
        this.dialog = archivelibrarydialog;
    }

    /**
     * Deleting the text again does not re-enable the other fields, since only the non-empty case
     * does anything.
     */
    public void keyReleased(KeyEvent keyevent)
    {
        if(dialog.fileNameField.getText().length() > 0)
        {
            dialog.logicalDevice.setEnabled(false);
            dialog.objectField.setEnabled(false);
            dialog.findByObjectNameButton.setEnabled(false);
            dialog.findByLogicalDeviceButton.setEnabled(false);
        }
    }

    private final ArchiveLibraryDialog dialog;
}
