/*
 * After each key release, disables the logical device and file name fields and their find buttons
 * once the object field holds text.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ObjectKeyListener extends KeyAdapter
{

    ObjectKeyListener(ArchiveLibraryDialog archivelibrarydialog)
    {
        this.dialog = archivelibrarydialog;
    }

    /**
     * Emptying the field afterwards does not re-enable the other fields, since only the non-empty
     * case does anything.
     */
    public void keyReleased(KeyEvent keyevent)
    {
        if(dialog.objectField.getText().length() > 0)
        {
            dialog.logicalDevice.setEnabled(false);
            dialog.fileNameField.setEnabled(false);
            dialog.findByLogicalDeviceButton.setEnabled(false);
            dialog.findByFileNameButton.setEnabled(false);
        }
    }

    private final ArchiveLibraryDialog dialog;
}
