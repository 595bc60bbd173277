/*
 * Runs the organization admin application, passing display, initialization and refresh to its
 * OrganizationApplicationPanel and limiting access by privilege. checkApplicationPriviledge posts
 * a notice and marks the header read-only or group-admin, or queues a close and throws when there
 * is no access. sessionChanged queues a reset and recomputes the privileges. It reports any change
 * from the earlier flags, retitles the header, and sets the panel's read-only flag from the DBA
 * privilege.
 */
package com.velnerix.iman.organization;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFNoApplicationAccessException;
import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANApplicationHeader;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The OrganizationApplication is responsible for initialing and
 * controlling the Organization UI, panels and ApplicationHeader.
 */
public class OrganizationApplication extends AbstractIMANAdminApplication
{
    protected OrganizationApplicationPanel panel;

    public OrganizationApplication(AIFDesktop desktop) throws Exception
    {
        super(desktop);
        // The cast requires getApplicationPanel to return an OrganizationApplicationPanel; any
        // other type throws ClassCastException here.
        panel = (OrganizationApplicationPanel)getApplicationPanel();
    }

    public void initializeDisplay()
    {
        panel.initializeDisplay();
    }

    public void initialize()
    {
        panel.startInitializeOperation();
    }

    public void checkApplicationPriviledge () throws Exception
    {
        // Must run first, because every branch below reads the privilege flags and accessibility
        // that it sets.
        initializeApplicationPriviledge();

        Registry reg = Registry.getRegistry(this);

        // Read-only with neither DBA nor group privilege gives the read-only title suffix; other
        // combinations, including DBA, change nothing.
        if((!this.isDBAPrivileged()) && !(this.isGroupPrivileged()) && (accessibility == READ_ONLY))
        {
            MessageBox.post(getDesktop(), reg.getString("notDBAPriviledged.MESSAGE"), reg.getString("notDBAPriviledged.TITLE"), MessageBox.INFORMATION);
            setHeaderName(getTitle()
                + reg.getString("readOnlyApplicationAccess"));
        }
        else if((!this.isDBAPrivileged()) && (this.isGroupPrivileged()) && (accessibility == READ_ONLY))
        {
            MessageBox.post(getDesktop(), reg.getString("groupDBAPriviledged.MESSAGE"), reg.getString("groupDBAPriviledged.TITLE"), MessageBox.INFORMATION);
            setHeaderName(getTitle() + "( " + reg.getString("groupDBAPriviledged.TITLE") + " )");
        }
        else if((!this.isDBAPriviledged) && (accessibility == NO_ACCESS))
        {
            MessageBox.post(getDesktop(), reg.getString("noAccess.MESSAGE"), reg.getString("noAccess.TITLE"), MessageBox.ERROR);
            // The close is queued on the session, then the exception stops the caller from going
            // on with startup.
            CloseApplicationOperation closeApplicationOper = new CloseApplicationOperation();
            getSession().queueOperation(closeApplicationOper);
            throw new AIFNoApplicationAccessException();				
        }
    }
    
    /**
     * Implements the sessionChanged method.
     * All Application objects (panels) are requeued to re-initialize their content and enable/disable
     * interface widget availability.
     *
     * @param evt  The newly dispatched event.
     */
    public void sessionChanged(SessionChangedEvent evt)
    {
    	AIFUIApplicationHeader appHeader = getApplicationHeader();
        if(appHeader instanceof IMANApplicationHeader)
    	((IMANApplicationHeader) appHeader).setUserSettingLink(getSession().getDescription());

        ResetApplicationOperation resetAppOperation = new ResetApplicationOperation();
        getSession().queueOperation(resetAppOperation);

        // The old flags are saved before initializeApplicationPriviledge overwrites them, so the
        // privilege change can be detected.
        boolean initialDBAPriv = this.isDBAPriviledged;
        boolean initialGroupPriv = this.isGroupPriviledged;
        initializeApplicationPriviledge();

        Registry reg = Registry.getRegistry(this);

        // Only the first matching change posts a message, and losing DBA wins. Example: losing DBA
        // while gaining group privilege, with read-only access, posts only the group-admin
        // message.
        if(initialDBAPriv && !(this.isDBAPriviledged))
        {
        	if(this.isGroupPriviledged && (accessibility == READ_ONLY))
                MessageBox.post(getDesktop(), reg.getString("groupDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
            else
                if(accessibility == READ_ONLY)
                MessageBox.post(getDesktop(), reg.getString("nowNotDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
            else
                MessageBox.post(getDesktop(), reg.getString("shouldNotDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
        }
        else if(!(initialDBAPriv) && this.isDBAPriviledged)
        {
            MessageBox.post(getDesktop(), reg.getString("nowDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
        }
        else if(initialGroupPriv && !(this.isGroupPriviledged))
        {
            MessageBox.post(getDesktop(), reg.getString("shouldNotDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
        }
        else if(!(initialGroupPriv) && this.isGroupPriviledged)
        {
            MessageBox.post(getDesktop(), reg.getString("groupDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
        }

        // The title is built from the new flags: a read-only suffix with no privilege, the
        // group-admin title with group privilege only, and the plain title for DBA.
        if((!this.isDBAPriviledged) && !(this.isGroupPriviledged))
        {
            getApplicationHeader().setName(getTitle()
                    + reg.getString("readOnlyApplicationAccess"));
        }
        else if((!this.isDBAPriviledged) && (this.isGroupPriviledged))
            setHeaderName(getTitle() + "( " + reg.getString("groupDBAPriviledged.TITLE") + " )");
        else
            getApplicationHeader().setName(getTitle());
        // Lays out and repaints the header again so the new title is shown at once.
        getApplicationHeader().doLayout();
        getApplicationHeader().validate();
        getApplicationHeader().repaint();
        // Non-DBA users, group admins included, get a read-only panel;
        // OrgRolePanel.validateEntries still enables editing when isGroupAdmin holds for the
        // target group.
        panel.setReadOnlyFlag(!this.isDBAPrivileged());
    }

    public void refresh()
    {
        panel.refresh();
    }
}
