package com.velnerix.iman.databaseutilities;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

/**
 * The menu bar for the database utilities application.
 */
public class DatabaseUtilitiesApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar {
    
    /**
     * Adds nothing of its own; all menus come from the admin menu bar base class.
     */
    public DatabaseUtilitiesApplicationMenuBar(DatabaseUtilitiesApplication application) {
        super(application);
    }
}
