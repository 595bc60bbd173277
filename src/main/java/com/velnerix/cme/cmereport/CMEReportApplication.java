package com.velnerix.cme.cmereport;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * <code>CMEReportApplication</code> is the displayable application controlling
 * the CMEReport application.
 */
public class CMEReportApplication extends AbstractIMANApplication
    implements InterfaceAIFSessionSuspensionListener
{
    /** The application panel */
    private CMEReportApplicationPanel appPanel =
        (CMEReportApplicationPanel)getApplicationPanel();

    /** Stateful session registered id */
    private int statefulnessReg;


    /**
     * Creates an instance of CMEReportApplication and initializes the
     * instance to use the specified desktop.
     *
     * @param desktop The AIFDesktop to initialize to
     *
     * @throws Exception If an error occurs while attempting to initialize
     * this instance.
     */
    public CMEReportApplication(AIFDesktop desktop)
        throws Exception
    {
        // Field initializers run after super returns. So appPanel is assigned only once this call
        // completes, and anything reached from the superclass constructor sees it as null.
        super(desktop);
        ((IMANSession)getSession()).addAIFSessionSuspensionListener(this);

        // Register statefulness for the "Edit" state.
        synchronized (this)
        {
            // A value of 0 means not registered. close() unregisters and resets it to 0.
            if (statefulnessReg == 0)
            {
                statefulnessReg = TcStatefulnessUtil.registerState(
                    (IMANSession)getSession(), "Edit");
            }
        }
    }


    /**
     * Initializes the display for this instance of
     * CMEReportApplication.
     */
    public void initializeDisplay()
    {
    }


    /**
     * Initialize this instance. This will execute a command that may
     * timeout.
     */
    public void initialize()
    {
        appPanel.startInitializeOperation(null);
    }


    /**
     * Initialize this instance using a component. This will execute a
     * command that may timeout.
     *
     * @param component The component.
     */
    public void initialize(InterfaceAIFComponent component)
    {
        appPanel.startInitializeOperation(component);
    }


    /**
     * Closes this instance.
     *
     * @return true if the close is executed successfully, false otherwise.
     *
     * @throws Exception If an unexpected error occurs.
     */
    public boolean close()
        throws Exception
    {
        // The panel is closed before super.close(), so it stays closed even if super.close()
        // returns false.
        appPanel.close();

        boolean status = super.close();

        // The listener and the state registration are removed only when the close succeeds. A
        // refused close keeps both.
        if (status)
        {
            // Remove all the listeners.
            ((IMANSession)getSession()).removeAIFSessionSuspensionListener(
                this);

            // Unregister statefulness.
            synchronized (this)
            {
                if (statefulnessReg > 0)
                {
                    TcStatefulnessUtil.unregister((IMANSession)getSession(),
                        statefulnessReg);
                    statefulnessReg = 0;
                }
            }
        }

        return status;
    }


    /**
     * Refreshes the instance.
     */
    public void refresh()
    {
        appPanel.refresh();
    }


    /**
     * Open a component.
     *
     * @param component The component.
     *
     * @return always true.
     */
    public boolean open(InterfaceAIFComponent component)
    {
        Registry myReg = Registry.getRegistry(this);

        // A null component is ignored. Components that are not IMAN components get a message box.
        // The method returns true in every case.
        if (component != null)
        {
            if (component instanceof IMANComponent)
            {
                appPanel.startOpenOperation((IMANComponent)component);
            }
            else
            {
                MessageBox box = new MessageBox(getDesktop(),
                    myReg.getString("invalidComponentType.MESSAGE"),
                    myReg.getString("invalidComponentType.TITLE"),
                    MessageBox.WARNING);
                box.setVisible(true);
            }
        }

        return true;
    }


    /**
     * Does the current application supports session suspension? While creating
     * attaches, importing files to a dataset, we suspend the session. In this
     * case, IMAN session will call <code>sessionBeingSuspended()</code> in
     * each of the registered listeners and call <code>sessionSuspended()</code>
     * on successful completion of all <code>sessionBeingSuspended</code>
     * methods. If any one of the listeners throws <code>Exception</code> in
     * <code>sessionBeingSuspended</code>, IMAN session will not suspend and
     * call <code>abortSuspension()</code> on all the registered listeners.
     * <pre>
     * Succesful sequence: sessionBeingSuspended()
     *                               |
     *                               V
     *                        sessionSuspended()
     * Unsuccesful sequence: sessionBeingSuspended()
     *                               |
     *                               V
     *                          abortSuspension()
     * </pre>
     *
     * @return <code>true</code> if the session may be suspended,
     * <code>false</code> otherwise.
     */
    public boolean isSessionSuspendable()
    {
        // Returning false declares that the session may not be suspended while this application is
        // open. The callbacks below are left empty.
        return false;
    }


    /**
     * Called when the application session has been resumed.
     */
    public void sessionResumed()
    {
        // Not used
    }


    /**
     * Called when the application session has been suspended.
     */
    public void sessionSuspended()
    {
        // Not used
    }


    /**
     * Called when the Application session is being suspended.
     */
    public void sessionBeingSuspended()
    {
        // Not used
    }
}
