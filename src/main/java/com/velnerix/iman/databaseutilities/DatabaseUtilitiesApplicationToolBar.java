/*
 * Tool bar for the database utilities application that adds one button, under the action key
 * "exitAction", to the base tool bar.
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

public class DatabaseUtilitiesApplicationToolBar extends AbstractIMANApplicationToolBar {
    
    public DatabaseUtilitiesApplicationToolBar(DatabaseUtilitiesApplication app) {
        super(app);
        
        addToolBarButton("exitAction");
    }

}
