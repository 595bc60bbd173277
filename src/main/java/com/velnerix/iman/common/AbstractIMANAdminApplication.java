/*
 * Works out whether the session user is a system administrator (the DBA flag) and whether the user
 * holds group privilege, then turns this into access behaviour. Both constructors run the
 * superclass setup and then initializeApplicationPriviledge, which also registers an "Edit" state
 * with TcStatefulnessUtil for administrators and keeps the handle in statefulnessReg.
 * checkApplicationPriviledge and each session change compare the flags with the accessibility mode
 * to post messages, mark the header read-only or queue a close. Closing, or losing DBA privilege,
 * unregisters the state handle; synchronized blocks guard statefulnessReg around its register and
 * unregister steps.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFNoApplicationAccessException;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;

/**
 * Provides a framework for the common elements between IMAN administrative
 * applications. Each such application requires a different privilege. This
 * abstract superclass provides an interface to assist in the handling of
 * privileges.
 * 
 * @see AbstractIMANApplication
 */
public abstract class AbstractIMANAdminApplication extends
        AbstractIMANApplication implements InterfaceAIFSessionSuspensionListener
{
    /**
     * Holds what portalSession.isUserSystemAdmin() returned at the last initialization; drives the
     * read-only header and the access checks.
     */
    protected boolean isDBAPriviledged;

    /**
     * True when at least one group member of the session's user in the session's current group has
     * getPriv() set.
     */
    protected boolean isGroupPriviledged;

    protected IMANSession portalSession = null;
    /**
     * Handle from TcStatefulnessUtil.registerState; 0 means nothing is registered, which is why
     * register tests == 0 and unregister tests > 0.
     */
    private int statefulnessReg;


    /**
     * Construct a new AbstractIMANAdminApplication in READ_ONLY mode.
     */
    public AbstractIMANAdminApplication(AIFDesktop desktop) throws Exception
    {
        super(desktop);
        // Both flags start false, so if initialization fails before assigning them the application
        // behaves as unprivileged.
        isDBAPriviledged = false;
        isGroupPriviledged = false;
        initializeApplicationPriviledge();
    }


    /**
     * Construct a new AbstractIMANAdminApplication in the specified access
     * mode.
     * 
     * @param accessMode
     *            the access mode: READ_ONLY, READ_WRITE, or NO_ACCESS
     */
    public AbstractIMANAdminApplication(AIFDesktop desktop, int accessMode)
            throws Exception
    {
        super(desktop, accessMode);
        isDBAPriviledged = false;
        isGroupPriviledged = false;
        initializeApplicationPriviledge();
    }


    // Get DBA priviledge and Administration group priviledge for
    // the current session;
    public void initializeApplicationPriviledge()
    {
        try
        {
            // The session is kept because close and sessionChangedCheckApplicationPriviledge must
            // unregister against the same session the state was registered on.
            portalSession =((IMANSession) getSession());
            portalSession.addAIFSessionSuspensionListener(this);
            isDBAPriviledged = portalSession.isUserSystemAdmin();
            if (isDBAPriviledged) {
                synchronized (this) {
                    // Every session change calls this method again, so the zero test stops a
                    // second registration while a handle is already held.
                    if (statefulnessReg == 0)
                        statefulnessReg =
                                TcStatefulnessUtil.registerState(portalSession,
                                        "Edit");
                }
            }

            // The user is group privileged if any of its group members
            // for the current user and group has the privilege flag set
            portalSession.getTypeService().initTypeInfoByNames(
                    new String[] { "GroupMember" });
            // Type info for GroupMember is loaded just before this, so the type component can be
            // fetched and cast.
            IMANComponentGroupMemberType groupMemberType =
                    (IMANComponentGroupMemberType) portalSession.getTypeComponent("GroupMember");
            // Reset before the search so that a session change to a group without privilege clears
            // the flag.
            isGroupPriviledged = false;

            IMANComponentGroupMember[] userGroupMembers =
                    groupMemberType.getGroupMembers(portalSession.getUser(),
                            portalSession.getGroup(), null);
            // A null or empty result leaves the flag false; for members whose getPriv() values are
            // false, true, the flag turns true at the second and the loop stops.
            if (userGroupMembers != null && userGroupMembers.length > 0)
            {
                for (int i = 0; i < userGroupMembers.length; i++)
                {

                    if (userGroupMembers[i].getPriv())
                    {
                        isGroupPriviledged = true;
                        break;

                    }
                }
            }

        } catch (Exception e)
        {
            // Any failure is shown in a message box and swallowed, leaving whatever flags were
            // already assigned.
            MessageBox.post(e);
        }
    }


    /**
     * After the superclass check, a user without DBA privilege in READ_ONLY mode gets an
     * information message and a read-only marker on the header; in NO_ACCESS mode an error is
     * posted, a close is queued and AIFNoApplicationAccessException is thrown. DBA users pass with
     * no message.
     */
    public void checkApplicationPriviledge() throws Exception
    {
        super.checkApplicationPriviledge();
        Registry registry = Registry.getRegistry(this);
        if (!isDBAPriviledged && (accessibility == READ_ONLY))
        {
            MessageBox.post(getDesktop(), registry.getString("notDBAPriviledged.MESSAGE"), registry.getString("notDBAPriviledged.TITLE"), MessageBox.INFORMATION);
            setHeaderName(getTitle() + registry.getString("readOnlyApplicationAccess"));

        } else if (!isDBAPriviledged && (accessibility == NO_ACCESS))
        {
            MessageBox.post(getDesktop(), registry.getString("noAccess.MESSAGE"), registry.getString("noAccess.TITLE"), MessageBox.ERROR);
            // The close is queued on the session while the exception stops the caller from opening
            // the application; the queued operation closes it later on the event thread.
            CloseApplicationOperation operation = new CloseApplicationOperation();
            getSession().queueOperation(operation);
            throw new AIFNoApplicationAccessException();
        }

    }


    public boolean isDBAPrivileged()
    {
        return isDBAPriviledged;
    }


    public boolean isGroupPrivileged()
    {
        return isGroupPriviledged;
    }


    public void sessionChanged(SessionChangedEvent event)
    {
        super.sessionChanged(event);
        sessionChangedCheckApplicationPriviledge();
    }


    public void sessionChangedCheckApplicationPriviledge()
    {
        // The old DBA flag is kept so the transition can be told apart: true to false unregisters
        // state and warns, false to true announces the privilege, no change posts nothing.
        boolean oldPriviledge = isDBAPriviledged;
        initializeApplicationPriviledge();
        Registry registry = Registry.getRegistry(this);

        if (oldPriviledge && !isDBAPriviledged)
        {
            synchronized (this) {
                if (statefulnessReg > 0) {
                    TcStatefulnessUtil.unregister(portalSession,
                            statefulnessReg);
                    statefulnessReg = 0;
                }
            
            }
            // READ_ONLY users get the "now not privileged" text; other modes get a different
            // message.
            if (accessibility == READ_ONLY)
                MessageBox.post(getDesktop(), registry.getString("nowNotDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
            else
                MessageBox.post(getDesktop(), registry.getString("shouldNotDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
        } else if (!oldPriviledge && isDBAPriviledged)
        {
            MessageBox.post(getDesktop(), registry.getString("nowDBAPriviledged.MESSAGE"), getTitle(), MessageBox.INFORMATION);
        }

        // The name is rebuilt from getTitle() every time, so the read-only marker is added or
        // removed rather than appended twice.
        if (!isDBAPriviledged)
            getApplicationHeader().setName(getTitle() + registry.getString("readOnlyApplicationAccess"));
        else
            getApplicationHeader().setName(getTitle());

        // Layout, validate and repaint make the changed name show at once.
        getApplicationHeader().doLayout();
        getApplicationHeader().validate();
        getApplicationHeader().repaint();

    }


    /*
     * (non-Javadoc)
     * 
     * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#isSessionSuspendable()
     */
    public boolean isSessionSuspendable()
    {
        // Returning false tells the session this application cannot be suspended; the three other
        // suspension callbacks do nothing.
        return false;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#sessionBeingSuspended()
     */
    public void sessionBeingSuspended()
    {
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#sessionResumed()
     */
    public void sessionResumed() throws Exception
    {
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#sessionSuspended()
     */
    public void sessionSuspended() throws Exception
    {
    }


    public boolean close() throws Exception
    {
        try
        {
            // Listener and state handle are released before super.close(); a failure here is
            // rethrown as IMANException and super.close() is not reached.
            getSession().removeAIFSessionSuspensionListener(this);
            synchronized (this) {
                if (statefulnessReg > 0) {
                    TcStatefulnessUtil.unregister(portalSession,
                            statefulnessReg);
                    statefulnessReg = 0;
                }
            
            }
        } catch (Exception e)
        {
            throw new IMANException(e);
        }

        return super.close();
    }



    public class CloseApplicationOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            try
            {
                // The close is handed to the Swing event thread through invokeLater; any exception
                // from scheduling is ignored.
                SwingUtilities.invokeLater(new CloseRunnable());
            } catch (Exception e)
            {
            }
        }
    }


    protected class CloseRunnable implements Runnable
    {
        public CloseRunnable()
        {
        }


        public void run()
        {
            try
            {
                // Closes the enclosing application; its result and any exception are discarded.
                close();
            } catch (Exception e)
            {
            }
        }
    }
}
