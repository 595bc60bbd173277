/*
 * When the logical device field loses focus and holds text, disables the file name and object
 * criteria with their find buttons. It then always clicks the logical device find button, which
 * queries or warns about an empty field.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class LogicalDeviceFocusListener extends FocusAdapter
{

    LogicalDeviceFocusListener(ArchiveLibraryDialog archivelibrarydialog)
    {
        this.dialog = archivelibrarydialog;
    }

    /**
     * The click happens even when the field is empty, so tabbing out of an empty field shows the
     * empty-field warning.
     */
    public void focusLost(FocusEvent focusevent)
    {
        if(dialog.logicalDevice.getText().length() > 0)
        {
            dialog.fileNameField.setEnabled(false);
            dialog.objectField.setEnabled(false);
            dialog.findByFileNameButton.setEnabled(false);
            dialog.findByObjectNameButton.setEnabled(false);
        }
        dialog.findByLogicalDeviceButton.doClick();
    }

    private final ArchiveLibraryDialog dialog;
}
