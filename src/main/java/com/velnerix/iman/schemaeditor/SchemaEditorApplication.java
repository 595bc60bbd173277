/*
 * Connects the schema editor's admin application shell to its panel. It forwards initialization
 * and display setup to the panel, and re-runs initialization whenever the session changes.
 */
package com.velnerix.iman.schemaeditor;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

public class SchemaEditorApplication
extends AbstractIMANAdminApplication
{
    public SchemaEditorApplication(AIFDesktop aifDesktop)
    throws Exception
    {
        super(aifDesktop);
    }

    public void initialize()
    {
        ((SchemaEditorApplicationPanel)getApplicationPanel()).initialize();
    }

    public void initializeDisplay()
    {
        ((SchemaEditorApplicationPanel)getApplicationPanel()).initializeDisplay();
    }

    public void sessionChanged(SessionChangedEvent sessionChangedEvent)
    {
        super.sessionChanged(sessionChangedEvent);
        // Re-running initialize after the base class handles the change makes the panel's
        // read-only state follow the new user's privileges.
        initialize();
    }

}
