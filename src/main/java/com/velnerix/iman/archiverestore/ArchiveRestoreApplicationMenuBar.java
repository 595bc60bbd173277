/*
 * Menu bar for the archive/restore application, built entirely by its admin menu bar superclass.
 */
package com.velnerix.iman.archiverestore;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

public class ArchiveRestoreApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar
{
    public ArchiveRestoreApplicationMenuBar(ArchiveRestoreApplication application)
    {
        super(application);
    }
}
