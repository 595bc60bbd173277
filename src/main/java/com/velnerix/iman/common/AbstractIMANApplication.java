/*
 * Sets up a session-backed desktop application. Construction checks the desktop authenticator,
 * fills the desktop status area and registers this object for session changes. Construction throws
 * if the authenticator does not authorize this class name. Inbox, mail and, when a site preference
 * reads TRUE, backup status widgets are added only if no widget of that type is present, so
 * several applications share one set. sessionChanged refreshes the header's user-setting link and,
 * for a customizable toolbar, queues a ResetApplicationOperation that reloads the menu and tool
 * bars. close hides the inbox and mail widgets when the last such application goes and removes the
 * listener.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDesktopStatusArea;
import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.iman.commands.debug.CorbaCallDialog;
import com.velnerix.iman.developer.toolbar.ToolBarCommandsBuilder;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Provides a framework for the common elements between IMAN applications. At
 * the very least, each application has user settings, user preferences, and
 * application mail. This abstract superclass provides an interface to access
 * those items. In addition, any IMAN application must operate an IMANSession.
 * The session used by this particular class is available using the method
 * <code>getSession</code>.
 * 
 * @see IMANApplicationHeader
 * @see AbstractAIFUIApplication
 */
public abstract class AbstractIMANApplication extends AbstractAIFUIApplication
        implements SessionChangedListener
{
    /**
     * Read first when deciding on the backup widget; the second preference is read only when this
     * one comes back empty.
     */
    private static final String IMAN_SET_TCFS_MODES_PREF = "IMAN_set_tcfsModes";
    private static final String IMAN_SET_IMANFS_MODES_PREF = "IMAN_set_imanfsModes";
    /**
     * Created at the end of the constructor; getTcAEPref asks it for both license checks.
     */
    private CheckTcAEGMOLicense tcaeLicense;
    /**
     * Assigned from getSession() only while reading the backup preferences, that is only when no
     * BackupStatus widget was already in the status area.
     */
    private IMANSession session = null;
    /**
     * Static, so isLicensed pushes license flags into the authenticator for the first application
     * constructed in this class loader only.
     */
    private static boolean once = false;
    private AIFAuthenticator authenticator = null;

    /**
     * Activity monitoring enabled
     */
    private static boolean monitoringEnabled = false;

    /**
     * Construct a new AbstractIMANApplication in READ_ONLY mode.
     */
    public AbstractIMANApplication(AIFDesktop desktop) throws Exception
    {
        // Delegates to the two-argument constructor with READ_ONLY.
        this(desktop, READ_ONLY);
    }


    /**
     * Construct a new AbstractIMANApplication in the specified access mode.
     * 
     * @param accessMode
     *            the access mode: READ_ONLY, READ_WRITE, or NO_ACCESS
     */
    public AbstractIMANApplication(AIFDesktop desktop, int accessMode)
            throws Exception
    {
        super(desktop, accessMode);
        setApplicationHeader(new IMANApplicationHeader(this));
        authenticator = desktop.getAuthenticator();
        // Authorization is asked for the concrete class name, so each subclass is checked on its
        // own; on refusal the message is shown on the event thread through Utilities.invokeNow and
        // construction aborts with an exception.
        if(!authenticator.isApplicationAuthorized(desktop, getClass().getName())){
            // The message argument is the registry text keyed by the authenticator mode plus
            // ".TEXT", empty if that key is missing.
            Object[] messageArgs =
            {
                getRegistry().getString(
                        authenticator.getMode()+".TEXT", "")
            };
            final String message =
                    MessageFormat.format(
                            getRegistry().getString("noIMANLicense"),
                            messageArgs);
            Utilities.invokeNow(new Runnable(){
                public void run () {
                    MessageBox.post(message,
                        getRegistry().getString("noIMANLicense.TITLE"),
                        MessageBox.INFORMATION);
                }});

            throw new Exception(message);
        }

        // add message polling to AIFDesktop status area
        AIFDesktopStatusArea statusArea = desktop.getStatusArea();
        Component[] components = statusArea.getComponents();

        // add inbox/mail/backup status only if not already present
        boolean addInbox = true;
        // Each flag is cleared by its own scan, which stops at the first widget of that type; a
        // null component array leaves all three true.
        boolean addMail = true;
        boolean addBackup = true;

        if (components != null)
        {
            int componentCount = components.length;
            for (int i = 0; i < componentCount; i++)
            {
                if (components[i] instanceof InboxStatus)
                {
                    addInbox = false;
                    break;
                }
            }

            for (int i = 0; i < componentCount; i++)
            {
                if (components[i] instanceof MailStatus)
                {
                    addMail = false;
                    break;
                }
            }

            for (int i = 0; i < componentCount; i++)
            {
                if (components[i] instanceof BackupStatus)
                {
                    addBackup = false;
                    break;
                }
            }
        }

        // Activate activity monitoring if user has set it
        if (((IMANSession) getSession()).getCheckingVerdict().compareTo("1") == 0
                && !monitoringEnabled)
        {
            // monitoringEnabled is static, so the call dialog opens at most once per class loader
            // even when several applications start with the verdict "1".
            CorbaCallDialog.show(((IMANSession) getSession()));
            monitoringEnabled = true;
        }

        if (addInbox)
        {
            InboxStatus inbox =
                    new InboxStatus((IMANSession) getSession(), desktop, null);
            statusArea.add(inbox);
            desktop.addDisplayApplicationListener(inbox);
        }

        if (addMail)
        {
            MailStatus mail =
                    new MailStatus((IMANSession) getSession(), desktop, null);
            statusArea.add(mail);
            desktop.addDisplayApplicationListener(mail);
        }

        if (addBackup)
        {
            // Decision order: tcfs preference; if that is empty, the imanfs preference; empty or
            // any exception gives "FALSE". Only exact "TRUE" adds the widget, e.g. tcfs "" and
            // imanfs "TRUE" adds it, but tcfs "true" does not and also skips the second read.
            String backupModes = "";
            try
            {
            	session =(IMANSession)getSession();
                backupModes =
                        session.getPreferenceService().getString(
                                IMANPreferenceService.IMAN_preference_site,
                                IMAN_SET_TCFS_MODES_PREF);
            } catch (Exception e)
            {
                backupModes = "FALSE";
            }
            if(backupModes.equals("")){
            try
            {
            	session =(IMANSession)getSession();
                backupModes =
                        session.getPreferenceService().getString(
                                IMANPreferenceService.IMAN_preference_site,
                                IMAN_SET_IMANFS_MODES_PREF);
            } catch (Exception e)
            {
                backupModes = "FALSE";
            }
            }
            if(backupModes.equals("")){
                backupModes = "FALSE";
            }

            if (backupModes.equals("TRUE"))
            {
                BackupStatus backup =
                        new BackupStatus(
                                (IMANSession) getSession(),
                                desktop,
                                null);
                statusArea.add(backup);
                desktop.addDisplayApplicationListener(backup);
            }
        }

        ((IMANSession) getSession()).addSessionChangeListener(this);

        tcaeLicense = new CheckTcAEGMOLicense(session);
        // Called after tcaeLicense is built because getTcAEPref relies on it.
        isLicensed();
    }


    /**
     * SessionChangedListener interface
     */
    public synchronized void sessionChanged(SessionChangedEvent event)
    {
        // Only an IMANApplicationHeader gets the new session description as its user-setting link;
        // any header is validated and repainted.
        AIFUIApplicationHeader headerUI = getApplicationHeader();
        if (headerUI instanceof IMANApplicationHeader)
        {
            ((IMANApplicationHeader) headerUI).setUserSettingLink(
                    getSession().getDescription());
        }
        headerUI.validate();
        headerUI.repaint();
        JToolBar toolBar = getApplicationToolBar();
        if (toolBar instanceof AbstractAIFUIApplicationToolBar)
        {
            // Menu and tool bars are rebuilt only for a customizable toolbar, through an operation
            // queued on the session.
            if (((AbstractAIFUIApplicationToolBar) toolBar).getToolBarCustomizable())
            {
                ResetApplicationOperation resetApp =
                        new ResetApplicationOperation();
                getSession().queueOperation(resetApp);
            }
        }
    }


    /**
     * Override close to assure our SessionChangeListener is removed. When the
     * last IMAN application on the desktop is closed, the inbox and mail
     * status components are switched off.
     * 
     * @return the result of the superclass close
     */
    public boolean close() throws Exception
    {
        AIFDesktop desktop = getDesktop();
        boolean closingLastIMANApp = false;

        // Only applications that are AbstractIMANApplication instances are counted.
        Vector<AbstractAIFUIApplication> apps = desktop.getApplications();
        Vector<AbstractAIFUIApplication> imanApps =
                new Vector<AbstractAIFUIApplication>();

        int size = 0;

        // get # of total opened user applications
        if (apps != null)
        {
            size = apps.size();
            for (int i = 0; i < size; i++)
            {
                if (apps.elementAt(i) instanceof AbstractIMANApplication)
                    imanApps.addElement(apps.elementAt(i));
            }
        }

        // This counts as the last one only when exactly one such application is open and it is the
        // desktop's current application; otherwise the widgets stay visible. The backup widget is
        // not hidden here.
        if (imanApps.size() == 1
                && desktop.getCurrentApplication() == imanApps.elementAt(0))
        {
            closingLastIMANApp = true;
        }

        if (closingLastIMANApp)
        {
            if (Debug.isOn("InboxStatus") || Debug.isOn("MailStatus"))
                Debug.println("Main/InboxStatus: no IMAN apps, turn them off");
            Component[] components = desktop.getStatusArea().getComponents();
            if (components != null)
            {
                int componentCount = components.length;
                for (int i = 0; i < componentCount; i++)
                {
                    if (components[i] instanceof InboxStatus)
                    {
                        if (components[i].isVisible())
                            components[i].setVisible(false);
                    }
                    if (components[i] instanceof MailStatus)
                    {
                        if (components[i].isVisible())
                            components[i].setVisible(false);
                    }
                }
            }
        }

        ((IMANSession) getSession()).removeSessionChangeListener(this);

        // The session listener is removed before the superclass close.
        return super.close();
    }



    /**
     * Shows a status text, reloads the menu bar and the tool bar in separate try blocks so a
     * failure in one does not stop the other, refreshes the desktop display and sets the ready
     * status.
     */
    public class ResetApplicationOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            getSession().setStatus(AbstractIMANApplication.this.getRegistry().getString("usersettings.STATUS"));
            Object tc10PopupMenu = null;
            Object tc10PopupListener = null;

            try
            {
            	JMenuBar menuBar = loadMenuBar();
            	setApplicationMenuBar(menuBar);
            }
            catch( Exception e )
            {
                // problem with custom menubar
            }
            try
            {
            	JToolBar toolBar = loadToolBar();
            	setApplicationToolBar(toolBar);
            }
            catch( Exception e )
            {
                // problem with custom toolbar
            }

            AbstractIMANApplication.this.getDesktop().refreshApplicationDisplay();
            
            getSession().setReadyStatus();
        }
    }
    /**
     * Runs only once per class loader because of the static flag, pushing the two license results
     * into the authenticator.
     */
    private void isLicensed(){
        if(once){
            return;
        }

        once=true;
            authenticator.setPVLicense((getPref()));
            authenticator.setTcAELicense((getTcAEPref()));

    }

    /**
     * True if either of two module checks passes; both checkModule calls always run because | does
     * not short-circuit.
     */
    private final boolean getPref(){
        boolean returnval=false;
        int checklicense=689;
        returnval = checkModule(checklicense);
        checklicense=670;
        return returnval | checkModule(checklicense);
    }
    /**
     * True when the TcAE check passes; the GMO check is consulted only when it fails.
     */
    private final boolean getTcAEPref(){
        boolean returnval=false;
        if(tcaeLicense.checkTcAELicense()){
            returnval=true;
        } else if(tcaeLicense.checkGMOLicense()){
            returnval=true;
        }
        return returnval;
    }
    
    /**
     * Tool bar contents are delegated to ToolBarCommandsBuilder.
     */
    public void buildCustomToolBar(AbstractAIFUIApplicationToolBar toolBar)
    {
    	ToolBarCommandsBuilder.buildToolBar(this, toolBar);
    }
}
