/*
 * Menu bar for the schema editor; it adds nothing to the shared admin menu bar and only binds that
 * bar to the given application.
 */
package com.velnerix.iman.schemaeditor;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

public class SchemaEditorApplicationMenuBar
    extends AbstractIMANAdminApplicationMenuBar {

    public SchemaEditorApplicationMenuBar(SchemaEditorApplication
                                          schemaEditorApplication) {
        super(schemaEditorApplication);
    }
}
