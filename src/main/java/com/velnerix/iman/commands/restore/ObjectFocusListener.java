/*
 * When the object field loses focus and holds text, disables the logical device and file name
 * criteria with their find buttons. It then always clicks the object find button, which queries or
 * warns about an empty field.
 */
package com.velnerix.iman.commands.restore;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ObjectFocusListener extends FocusAdapter
{

    ObjectFocusListener(ArchiveLibraryDialog archivelibrarydialog)
    {
        this.dialog = archivelibrarydialog;
    }

    /**
     * The click runs even with an empty field, so leaving it empty brings up the empty-field
     * warning.
     */
    public void focusLost(FocusEvent focusevent)
    {
        if(dialog.objectField.getText().length() > 0)
        {
            dialog.logicalDevice.setEnabled(false);
            dialog.fileNameField.setEnabled(false);
            dialog.findByLogicalDeviceButton.setEnabled(false);
            dialog.findByFileNameButton.setEnabled(false);
        }
        dialog.findByObjectNameButton.doClick();
    }

    private final ArchiveLibraryDialog dialog;
}
