/*
 * Builds the archive and restore toolbar by handing the application to the shared base toolbar,
 * then turning on border painting.
 */
package com.velnerix.iman.archiverestore;

import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

/**
 * Application toolbar for archive & restore.
 */
public class ArchiveRestoreApplicationToolBar extends AbstractIMANApplicationToolBar {

    /**
     * Create a toolbar.
     */
    public ArchiveRestoreApplicationToolBar(ArchiveRestoreApplication application) {
        super(application);
        setBorderPainted(true);
    }

}
