/*
 * An admin application for types that forwards initializeDisplay, initialize and refresh to its
 * TypesApplicationPanel. On a session change it reinitializes the panel. If the read-only flag
 * changed, it also reloads the selected tree node's type panel so the controls pick up the new
 * enabled state.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

public
class TypesApplication extends AbstractIMANAdminApplication
{
    // constructors
    public
    TypesApplication(AIFDesktop desktop)
    throws Exception
    {
        super(desktop);
    }

    public void
    initializeDisplay()
    {
        ((TypesApplicationPanel) getApplicationPanel()).initializeDisplay();
    }

    public void
    initialize()
    {
        ((TypesApplicationPanel) getApplicationPanel()).initialize();
    }

    public void
    sessionChanged(SessionChangedEvent event)
    {
        super.sessionChanged(event);

        TypesApplicationPanel appPanel =
            (TypesApplicationPanel)getApplicationPanel();

        // The flag is captured before initialize, which may change it.
        boolean wasReadOnly = appPanel.getReadOnlyFlag();
        initialize();

        // Reload happens only when the flag changed; any exception is swallowed so the session
        // change still completes.
        if (wasReadOnly != appPanel.getReadOnlyFlag())
        {
            try
            {
                // reload to force ui update
                appPanel.loadTypePanel(
                    (AIFTreeNode)appPanel
                    .typesTree.getLastSelectedPathComponent());
            }
            catch(Exception x)
            {
                // do nothing
            }
        }
    }

    public void
    refresh()
    {
        ((TypesApplicationPanel) getApplicationPanel()).refresh();
    }
}
