package com.velnerix.iman.classification.icadmin;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFNoApplicationAccessException;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.accessmanager.AccessManagerApplication;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.SwingUtilities;

/**
 * ICAdmin Application class for managing the ICAdmin tool.
 */
public class ICAAdminApplication extends AbstractG4MApplication
                                implements InterfaceAIFSessionSuspensionListener
{
    // registration of the "Edit" state for this application's session;
    // 0 while nothing is registered
    private int statefulnessReg;

    /**
     * Creates a new ICAAdminApplication instance.
     *
     * @param desktop
     *            WorkspaceWindow
     * @throws AIFNoApplicationAccessException
     *             Thrown in case user should not have access to the
     *             application.
     */
    public ICAAdminApplication( AIFDesktop desktop ) throws Exception
    {
        super( desktop );

        // The context must be set first, because every check below reads m_context.
        setG4MContext( new ICAdminContext( this, "ICA"  ) );

        String   accessMessage = null;
        String   accessDetails = null;
        String   accessTitle = null;

        // check if user is DBA
        String   isRequired = "true";

        try
        {
            isRequired = ((IMANSession)(m_context.getApplication().getSession())).getPreferenceService().getString(
                                IMANPreferenceService.IMAN_preference_site,
                                "ICS_admin_requires_dba", "true" );
        }
        catch( Exception exc )
        {
            exc.printStackTrace();
        }

        Debug.println(
            "ICA", "ICAAdminApplication:   ICS_admin_reguires_dba='" + isRequired + "'" );

        // Only the exact, case-sensitive string "true" requires DBA rights.
        if( isRequired.equals( "true" ) && !m_context.isDBAPrivileged() )
        {
            accessTitle = "noAccess.TITLE";
            accessMessage = "noAccess.MESSAGE";
        }

        
        AbstractAIFSession session = getSession();
        
        // check the Access Manager only if access control is enabled
        if( !(session instanceof IMANSession) ||
            ((IMANSession)session).getClassificationService().useAccessControl() )
        {
            if( desktop.getDesktopManager().isApplicationLoaded(
                    AccessManagerApplication.class.getName() ) )
            {
                accessTitle = "noAccess.TITLE";
                accessMessage = "accessManagerOpen.MESSAGE";
                accessDetails = "accessManagerOpen.DETAILS";
            }
        }

        if( accessTitle != null )
        {
            Registry registry = m_context.getRegistry();
            // A missing registry key shows up as the key itself prefixed with "!!!".
            MessageBox.post(
                getDesktop(),
                registry.getString( accessMessage, "!!!" + accessMessage ),
                accessDetails == null ? null : registry.getString( accessDetails, "!!!" + accessDetails ),
                registry.getString( accessTitle, "!!!" + accessTitle ),
                MessageBox.ERROR,
                true );

            // close the application asynchronously, then refuse access
            CloseApplicationOperation operation = new CloseApplicationOperation();
            // Closing is queued before the exception is thrown, so the application is shut down
            // later even though the constructor fails.
            getSession().queueOperation( operation );

            throw( new AIFNoApplicationAccessException() );
        }


        // Registers the "Edit" state only once. A value of 0 means nothing is registered yet.
        synchronized( this ) {

            if( statefulnessReg == 0 )
            {
                statefulnessReg = TcStatefulnessUtil.registerState( (IMANSession)getSession(), "Edit");
            }

        }

    }

    public boolean close() throws Exception
    {
        // The state is unregistered only when both the context and the base application have
        // closed. If the context refuses, super.close is never called.
        boolean done = m_context.close();

        if( done )
            { done = super.close(); }

        synchronized( this ) {

            if( done && statefulnessReg > 0 )
            {
                TcStatefulnessUtil.unregister(
                    (IMANSession)getSession(), statefulnessReg );
                // Reset to 0 so that a second close does not unregister again.
                statefulnessReg = 0;
            }
        
        }

        return( done );
    }


    /* 
     * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#isSessionSuspendable()
     */
    public boolean isSessionSuspendable()
    {
        // The session can never be suspended while this application is open.
        return( false );
    }
 

    private class CloseRunnable implements Runnable
    {

        public CloseRunnable()
        {
            super();
        }

        /**
         * when an object implementing interface <code>Runnable</code> is used to
         * create a thread, starting the thread causes the object's
         * <code>run</code> method to be called in that separately executing
         * thread.
         * <p>
         * The general contract of the method <code>run</code> is that it may
         * take any action whatsoever.
         * 
         * @see java.lang.Thread#run()
         */
        public void run()
        {
            // close the application
            try
            {
                // Calls the outer application's close. Failures are swallowed because there is no
                // caller to report them to.
                close();
            }
            catch( Exception exc )
            {
                // nothing to be done
            }
        }
    }

    private class CloseApplicationOperation extends AbstractAIFOperation
    {

        public CloseApplicationOperation()
        {
            super();
        }


        /**
         * Executes the operation. The implementing method should override this
         * method.
         */
        public void executeOperation()
        {
            try
            {
                //this code block is executed asynchronously
                //add a Runnable to the EDT (EventDispatchingThread)
                //and return immediately
                SwingUtilities.invokeLater( new CloseRunnable() );
            }
            catch( Exception exc )
            {
                // nothing to be done
            }
        }
    }

}
