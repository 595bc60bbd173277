/*
 * When the file name field loses focus and holds text, disables the logical device and object
 * criteria with their find buttons. It then always clicks the file name find button, which queries
 * or warns about an empty field.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FileNameFocusListener extends FocusAdapter
{

    FileNameFocusListener(ArchiveLibraryDialog archivelibrarydialog)
    {
        this.dialog = archivelibrarydialog;
    }

    /**
     * No listener here re-enables the disabled fields, so they stay disabled once this has run.
     */
    public void focusLost(FocusEvent focusevent)
    {
        if(dialog.fileNameField.getText().length() > 0)
        {
            dialog.logicalDevice.setEnabled(false);
            dialog.objectField.setEnabled(false);
            dialog.findByObjectNameButton.setEnabled(false);
            dialog.findByLogicalDeviceButton.setEnabled(false);
        }
        dialog.findByFileNameButton.doClick();
    }

    private final ArchiveLibraryDialog dialog;
}
