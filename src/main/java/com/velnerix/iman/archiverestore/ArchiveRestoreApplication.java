/*
 * Admin application whose display setup and initialization are handed to its
 * ArchiveRestoreApplicationPanel. Privilege comes from whether the session user is a system
 * member. After a session change the panel's read-only flag is updated, but only when that
 * privilege actually changed.
 */
package com.velnerix.iman.archiverestore;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.util.MessageBox;

public class ArchiveRestoreApplication extends AbstractIMANAdminApplication
{
    public ArchiveRestoreApplication(AIFDesktop desktop) throws Exception
    {
        super(desktop);
    }

    public void initializeDisplay()
    {
        ArchiveRestoreApplicationPanel panel = (ArchiveRestoreApplicationPanel) this.getApplicationPanel();
        panel.initializeDisplay();
    }

    public void initialize()
    {
        ArchiveRestoreApplicationPanel panel = (ArchiveRestoreApplicationPanel) this.getApplicationPanel();
        panel.initialize();
    }

    public void initializeApplicationPriviledge()
    {
        try
        {
            IMANSession session = (IMANSession) this.getSession();
            // A failed check posts the error and leaves the privilege flag unchanged.
            this.isDBAPriviledged = session.isUserSystemMember();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    public void sessionChanged(SessionChangedEvent event)
    {
        // Privilege is read before and after the superclass handles the event, so that only a real
        // change touches the panel.
        boolean dbaPriviledged = this.isDBAPrivileged();
        super.sessionChanged(event);
        boolean newDBAPriviledged = this.isDBAPrivileged();

        if (newDBAPriviledged != dbaPriviledged)
        {
            ArchiveRestoreApplicationPanel panel = (ArchiveRestoreApplicationPanel) this.getApplicationPanel();
            panel.setReadOnlyFlag(!newDBAPriviledged);
        }
    }
}
