package com.velnerix.aif;

import com.velnerix.aif.common.actions.AIFDefaultAction;
import com.velnerix.aif.kernel.AIFKernel;
import com.velnerix.aif.kernel.AIFSessionManager;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.AIFDesktopNavigationPane;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.balloon.Balloon;
import com.velnerix.util.log.Debug;
import com.velnerix.util.softabortbuttonbean.SoftAbortButton;
import com.velnerix.util.softabortbuttonbean.SoftAbortEvent;
import com.velnerix.util.softabortbuttonbean.SoftAbortListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * The AIF desktop class.  A desktop is the framework which houses
 * navigation and application panels.  It has multiple desktop status
 * displays, a tool bar with navigation and application execution
 * capabilities, as well as a desktop menu bar.
 */
public class AIFDesktop extends JFrame implements PropertyChangeListener, DropTargetListener
{
	// Pointer back to our manager instance
	private AIFDesktopManager desktopManager;

	private AIFUIApplicationManager appManager;
	private AIFUIApplicationDispatcher appDispatcher;

	private AIFDesktopToolBar toolBar;		// The toolbar
	private AIFDesktopMessageCenter messageCenter; // Text based message manager
	private AIFDesktopStatusArea statusArea; // The desktop status area manager
	private SplitPane applicationSplitPane;	// The main area for AIF applications

	private AbstractAIFUIApplication currentApplication;	// Z-Order first
	private boolean singleApplicationMode;			// True - single application mode

	private Registry registry;						// String hash resources

	private ImageIcon image;			// The desktop icon image
	private String readyMessage;


	private JPanel applicationPanel;
	private JButton glassPane; // used to lock out the application panel pane

	private Vector displayApplicationEvents = new Vector();
	private Cursor workingInBackgroundCursor;

	private boolean isExiting = false;

	protected EventListenerList listenerList = new EventListenerList();


	private static final String step = "Step";
	private static final KeyStroke stepW = KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.CTRL_MASK);
	private static final String stepUp = "Step Up";
	private static final KeyStroke stepWUp = KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
	public static String APPLICATION_LAST_USED_ON = ".LAST_USED_ON";
	public static String ADAPTIVE_APPLICATION_FEATURE_TURNED_ON ="FEATURE_TURNED_ON";
	public static String APPLICATION_LAST_ADDED_ON = ".LAST_ADDED_ON";
	
	/**
	 * Constructs an AIFDesktop as a top level frame.
	 */

	public AIFDesktop(AIFDesktopManager manager)
	throws Exception
	{
		super();
		initialize(manager);
	}

	/**
	 * Constructs an AIFDesktop as a top level frame, launching
	 * the application specified.
	 * @param appClass The classname of the application to launch.
	 *
	 */

	public AIFDesktop(AIFDesktopManager manager, String appClass) throws Exception {
		super();

		initialize(manager);

		postApplication(appClass);

		return;
	}

	/**
	 * Constructs an AIFDesktop as a top level frame, launching
	 * the application specified using the object as the current
	 * object the application is set to "do" something with.
	 * @param appClass The classname of the application to launch.
	 * @param object The current object the application is set to act on.
	 */
	public AIFDesktop(AIFDesktopManager manager, String appClass, InterfaceAIFComponent object) throws Exception {
		super();

		initialize(manager);

		postApplication(appClass, object);

		return;
	}

	public AIFDesktop(AIFDesktopManager manager, String appClass, InterfaceAIFComponent[] objects, int horizontalPlacement) throws Exception {
		super();

		initialize(manager);

		postApplication(appClass, objects, horizontalPlacement);

		return;
	}


	public void postApplication(String appClass) {
		postApplication(appClass, null, null);
	}

	public void postApplication(String appClass, AbstractAIFSession session) {
		postApplication(appClass, session, null);
	}

	public void postApplication(String appClass, InterfaceAIFComponent object) {
		// A null object becomes a one-element array holding null, which the main overload treats
		// the same as no objects.
		InterfaceAIFComponent[] objects = new InterfaceAIFComponent[1];
		objects[0] = object;

		postApplication(appClass, null, objects);
	}

	public void postApplication(String appClass, InterfaceAIFComponent[] objects, int horizontalPlacement) {
		postApplication(appClass, null, objects);
	}

	public void postApplication(String appClass, InterfaceAIFComponent object, boolean openInNewWindow) {
		InterfaceAIFComponent[] objects = new InterfaceAIFComponent[1];
		if(object != null) {
			objects[0] = object;
		}

		postApplication(appClass, null, objects);
	}

	public void postApplication(String appClass, InterfaceAIFComponent[] objects, boolean openInNewWindow, int horizontalPlacement) {
		postApplication(appClass, null, objects);
	}

	public void postApplication(String appClass,
	AbstractAIFSession session,
	InterfaceAIFComponent[] objects,
	boolean openInNewWindow)
	{
		postApplication(appClass, session, objects);
	}

	/**
	 * Launches the application of the given class or brings it forward. There is at most one
	 * instance per class name: a loaded one is reused and opened with the objects, otherwise a
	 * session is chosen and the application is built and initialized. The session comes from the
	 * first object; failing that, from the default session if its class matches the registry's
	 * <appClass>.SESSION entry; failing that, from a session tied to the application; and failing
	 * that, from a new session.
	 */
	public void postApplication(String appClass,
	AbstractAIFSession session,
	InterfaceAIFComponent[] objects)
	{
		AbstractAIFUIApplication uiApp = null;
		int entryPoint = 0;

		String serverClass = null;

		AbstractAIFSession userSession = session;

		boolean appLoaded = appManager.isApplicationLoaded(appClass);

		// note the desktop will not necessarily launch the application. Essentially,
		// the application has to exist and there has to be an associated session
		// that the application functions with, correct, and allows access to.
		AIFSessionManager sessionManager = getKernel().getSessionManager();

		if(appLoaded == false) {
			try {
				AbstractAIFSession sessionToLoad = null;

				// Only the first object's session is used. The sessions of the other objects are
				// not checked.
				if(objects != null &&
				objects.length > 0 &&
				objects[0] != null)
				{
					sessionToLoad = objects[0].getSession();
				}
				else {
					AIFSessionManager sm = getKernel().getSessionManager();

					// Note by getting the session this way,  we're assuming that the desktop
					// session is the same as the Applications session....
					sessionToLoad = sm.getDefaultSession();

					// First of all, ask for the default session and make sure that
					// it is the correct session type for the application.
					if(sessionToLoad != null) {
						String sessionKey = appClass + "." + "SESSION";
						String appSessionName = getRegistry().getString(sessionKey, "");

						// the default desktop session may exist, but be the wrong type for
						// the current application.
						if(sessionToLoad.getClass().getName().equals(appSessionName) == false) {
							sessionToLoad = null; // invalid session....
						}
					}

					if(sessionToLoad == null) {
						// try to use a session already associated with the application
						sessionToLoad = sm.getSession(appClass, getRegistry());

						if(sessionToLoad == null) {
							// we have absolutely no session to use, either default desktop
							// session does not exist, or it is of the wrong type to run
							// this application....
							sessionToLoad = sm.newSession(getRegistry(), appClass);
						}
					}
				}

				// A suspended session is resumed and the launch carries on in this call. Only a
				// session that is not logged in defers the launch.
				if(sessionToLoad.isSessionSuspended() == true) {
					sessionToLoad.resume();
				}
				else if(sessionToLoad.isLoggedIn() == false) {
					// The session is not logged in, so log it in and, once that is done,
					// re-attempt to launch the application with the associated session.
					sessionToLoad.performOperation(
					new AIFUIApplicationSessionLoginOperation(this, sessionToLoad, appClass));

					// Reload the applications on the applications tab for the old
					// session before the new session login widget displays.
					AIFUIApplicationGroup applicationGroup = appDispatcher.getCurrentGroup();
					if(applicationGroup != null) {
						applicationGroup.reload();
					}
					// The login operation gets only the class name, so the objects passed here are
					// not carried over to the launch it retries.
					return;
				}

				// The session is alive and well, make this the session to run the current
				// application (this), on behalf of
				if(sessionToLoad != getKernel().getSessionManager().getDefaultSession()) {
					// The default session changes only once the chosen session is logged in.
					if (sessionToLoad.isLoggedIn())
						getKernel().getSessionManager().setDefaultSession(sessionToLoad);
				}

				// The session is either already logged, or is fine. Create a new application
				// with the class name specified.
				String strLaunchxpress = "";
				// LAUNCH_EXPRESS set to true, in any case, selects the .EXPRESSTITLE registry
				// entries instead of .TITLE.
				if((System.getProperty("LAUNCH_EXPRESS")) != null)
				{
					strLaunchxpress = System.getProperty("LAUNCH_EXPRESS");
				}

				String loadingApp = null;
				// Get the simple name for the app provided from the registry
				if(strLaunchxpress != null && strLaunchxpress.equalsIgnoreCase("true"))
				{
					loadingApp = getRegistry().getString(appClass + ".EXPRESSTITLE");
				}
				else
				{
					loadingApp = getRegistry().getString(appClass + ".TITLE");
				}
				if (loadingApp == null)
				{
					loadingApp = appClass;  //Backup in case no messages file
				}
				setBusy( getRegistry().getString("loading") + " " + loadingApp + "...");
				uiApp = instantiateApplication(appClass);

				// instantiateApplication has already reported the failure, so only the busy state
				// is undone here.
				if(uiApp == null) {
					setIdle(null);
					return;
				}

				// Deregister listener from the current application.
				deRegisterApplicationListeners(currentApplication);

				// Register this desktop as a listener for the application to be loaded.
				registerApplicationListeners(uiApp);

				// The desktop's busy state follows the new application. Later STATE changes arrive
				// through propertyChange once the listeners above are registered.
				if(uiApp.isIdle() == true) {
					// the application is idle, just set the desktop idle and not busy
					setIdle(null);
				}
				else {
					// The new application is busy doing something, so we should set
					// the desktop to busy
					setBusy();
				}

				if(sessionToLoad != null &&
				sessionToLoad instanceof IMANSession &&
				sessionToLoad.isLoggedIn() == true)
				{
					if(ExpressPreferenceCheck.getInstance().isExpressUser() == false)
					{
						try
						{
							// Reload errors are only printed, so a failed group reload does not
							// stop the launch.
							AIFUIApplicationGroup applicationGroup = appDispatcher.getCurrentGroup();
							if(applicationGroup != null) {
								applicationGroup.reload();
							} else {
								appDispatcher.loadGroupApplications();
							}
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
						}
					}
				}
				else if(strLaunchxpress != null && strLaunchxpress.equalsIgnoreCase("true"))
				{
					AIFDesktopNavigationPane navigationPane = getNavigationPane();
					navigationPane.loadApplicationTaskPane(uiApp);
				}
				// Initialize the application and get its display in place.
				uiApp.initializeDisplay();
				// initialize runs after initializeDisplay. A single object goes to the one-object
				// form and several go to the array form.
				if(objects != null &&
				objects.length > 0 &&
				objects[0] != null)
				{
					if(objects.length == 1) {
						uiApp.initialize(objects[0]);
					}
					else {
						uiApp.initialize(objects);
					}
				}
				else {
					uiApp.initialize();
				}
				// When this is the only loaded application, threads waiting on this desktop's
				// monitor are woken.
				if (appManager.getApplicationCount() == 1)
				{
					synchronized (this)
					{
						notifyAll();
					}
				}
			}
			catch(Exception error) {
				// Any failure while choosing the session, creating or initializing is shown to the
				// user and ends the call. The desktop is then not switched to the new application.
				MessageBox.post(this, error);

				setIdle(null);
				return;
			}
		}
		else {
			// the application has already been loaded, the retrieval of the
			// application should and will not fail if the application has
			// already been loaded.
			uiApp = appManager.askApplication(appClass);

			// If the application is already loaded, then we will not do a check
			// to see if we should load a new application based on session, we
			// know already that the right session has dealt with the application
			// when the application was loaded.
			if(userSession == null) {
				userSession = sessionManager.getSession(uiApp);
			}

			// If the session differs from the default session, update the default
			// session so that any "do"'ing will go to the right place.
			if(userSession != sessionManager.getDefaultSession()) {
				sessionManager.setDefaultSession(userSession);
			}

			// Remove the application listeners for the current application.
			deRegisterApplicationListeners(currentApplication);

			// Add the application listeners to the new application.
			registerApplicationListeners(uiApp);
			// For express users the dispatcher is reloaded for the session. IMAN sessions go
			// through the typed overload.
			if(ExpressPreferenceCheck.getInstance().isExpressUser())
			{
				if(userSession instanceof IMANSession)
				{
					uiApp.getDesktop().getApplicationDispatcher().reload((IMANSession) userSession, uiApp);
				}
				else
				{
					uiApp.getDesktop().getApplicationDispatcher().reload( userSession, uiApp);
				}
			}
			// run the new application with the object if necessary
			if(objects != null &&
			objects.length > 0 &&
			objects[0] != null)
			{
				// An application that is already loaded is opened with the objects rather than
				// initialized again. Without objects it is only brought forward.
				if(objects.length == 1) {
					uiApp.open(objects[0]);
				}
				else {
					uiApp.open(objects);
				}
			}
		}

		try {
			// Set the focus to the newly loaded application only if it's different
			// than the current application.
			if(uiApp != null && uiApp != currentApplication) {
				displayApplication(uiApp);
				
				// Save the application launch time for Adaptive Application Display.
				if(isAdaptiveApplicationDisplayEnabled()){
					// Times are stored as millisecond strings. FEATURE_TURNED_ON is written only
					// when it is not yet defined, so it keeps the earliest recorded launch.
					// <class>.LAST_USED_ON is updated on every switch.
					Long applicationLaunchTime = new Long(System.currentTimeMillis());
					Cookie cookie = Cookie.getCookie("ApplicationList", true);
					if(!cookie.isKeyDefined(ADAPTIVE_APPLICATION_FEATURE_TURNED_ON)) {
						cookie.setString(ADAPTIVE_APPLICATION_FEATURE_TURNED_ON,applicationLaunchTime.toString());
					}
					cookie.setString(uiApp.getClass().getName() +APPLICATION_LAST_USED_ON , applicationLaunchTime.toString());
					cookie.close();
					
				}
			}
		}
		catch(Exception exception) {
			MessageBox.post(this, exception);
		}
	}
	
	/*
	 * Returns true if adaptive application display property is enabled in customer.properties or AIF Desktop registry or false
	 */
	public boolean isAdaptiveApplicationDisplayEnabled() {
		// Restricted mode always disables the feature. Otherwise an AdaptiveApplicationDisplay key
		// in the customer cookie takes precedence over the registry entry, which defaults to true.
		boolean isAdaptiveApplicationDisplayEnabled = true;
		if (getAuthenticator().isRestrictedMode())
			isAdaptiveApplicationDisplayEnabled = false;
		else {
			Cookie cookie = Cookie.getCookie("customer", true);
			if(cookie.isKeyDefined("AdaptiveApplicationDisplay")) {
				if(!cookie.getBooleanTrue("AdaptiveApplicationDisplay", "true"))
					isAdaptiveApplicationDisplayEnabled = false;
			}
			else {
				isAdaptiveApplicationDisplayEnabled = Registry.getRegistry("com.velnerix.aif.aif").getBoolean("AdaptiveApplicationDisplay",true);
			}		
		}		
		return isAdaptiveApplicationDisplayEnabled;
	}

	/**
	 * Retrieves the application dispatcher for this desktop
	 */
	public AIFUIApplicationDispatcher getApplicationDispatcher() {
		return appDispatcher;
	}

	/**
	 * Displays the contents of the current application.
	 */
	public void refreshApplicationDisplay() {
		try {
			displayApplication(currentApplication);
		}
		catch(Exception exception) {
			MessageBox.post(this, exception);
		}
	}

	/**
	 * Loads the specified application from a separate thread.
	 * The first parameter specifies the application class name.
	 * The second parameter specifies the object to be loaded
	 * in the application.
	 * @param applicationClassName The classname of a Teamcenter application.
	 * @param object The object to be loaded in the application.
	 */
	public void loadApplication(String applicationClassName, InterfaceAIFComponent object) {
		// executeModeless returns without waiting, so the load finishes after this method returns.
		LoadApplicationOperation op = new LoadApplicationOperation(applicationClassName, object);
		op.executeModeless();
	}

	/**
	 * Method sets desktop to busy, with message.
	 */
	public void setBusy(String message) {
		// The message is set at once on the calling thread, while the busy state is applied later
		// on the event thread.
		setBusy();
		messageCenter.setMessage(message);
	}

	/**
	 * Method sets desktop to busy.
	 */
	public void setBusy() {
		// The visual change is queued on the event thread, so it appears only after the events
		// already queued there. Callers may use it from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messageCenter.setBusy();
				toolBar.setBusy();
				setCursor(workingInBackgroundCursor);
			}
		});
	}

	/**
	 * Method sets desktop to idle.
	 */
	public void setIdle() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messageCenter.setIdle();
				toolBar.setIdle();

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * Method sets desktop to idle, with message.
	 */
	public void setIdle(String message) {
		// A null message shows the ready message.
		setIdle();

		setMessage(message);
	}

	public void setBusyAndLock(String message) {
		setBusy();
		messageCenter.setMessage(message);
	}


	public void setIdleAndUnLock(String message) {
		setIdle();
		messageCenter.setMessage(message);
	}

	public void setIdleAndUnlock() {
		setIdleAndUnLock(readyMessage);
	}

	public static void lockDesktop(JComponent component, String message) {
		// Does nothing when the component's top-level ancestor is not a desktop, including when
		// the component is not in a window.
		Component comp = component.getTopLevelAncestor();
		if(comp instanceof AIFDesktop)
			((AIFDesktop) comp).setBusyAndLock(message);
	}

	public static void unlockDesktop(JComponent component) {
		Component comp = component.getTopLevelAncestor();
		if(comp instanceof AIFDesktop)
			((AIFDesktop) comp).setIdleAndUnlock();
	}

	public void setMessage(String message) {
		if(message == null) {
			// No message supplied, just display the "Ready" message.
			messageCenter.setMessage(readyMessage);
		}
		else {
			// Display the supplied message.
			messageCenter.setMessage(message);
		}
	}

	/**
	 * Relaunches the current application under another session; session must not be null. Nothing
	 * changes if there is no current application, if the session is already the application's, if
	 * login fails or is declined, or if the application refuses to close.
	 */
	public void setCurrentApplicationSession(AbstractAIFSession session) {
		// If the current CURRENT application has not been set, then
		// this operation is invalid.
		if(currentApplication == null) {
			return;
		}

		// If the session is "this" one as the session, there is nothing
		// much we'll do.
		if(session.equals(currentApplication.getSession()) == true) {
			return;
		}

		if(session.isLoggedIn() == false) {
			try {
				session.getLoginCommand().executeModal();
			}
			catch(Exception exception) {
				MessageBox.post(this, exception);
				return;
			}

			if(session.isLoggedIn() == false) {
				// The session is still not good, exit the command stage.
				return;
			}
		}

		// Close the current application so that a new instance of it can be
		// launched with the new session.
		AbstractAIFUIApplication app = currentApplication;
		// The class name is taken before closing because the same class is posted again below.
		// Having been removed, it is then built anew with the new session.
		String applicationName = app.getClass().getName();

		try {
			if(app.close() == false) {
				return; // The application chooses to reject the closing.
			}
		}
		catch(Exception exception) {
			MessageBox.post(this, registry.getString("unableToClose.LONG_DESCRIPTION"),
			registry.getString("unableToClose.SHORT_DESCRIPTION"),
			MessageBox.WARNING);

			return;
		}

		fireApplicationClosed(app);

		// Now Remove the application from the desktop, we need to launch
		// a new instance of the application with the new session.
		removeApplication(app);

		// Set the session to be the desktop default session.
		getKernel().getSessionManager().setDefaultSession(session);

		postApplication(applicationName, session);
	}

	public String getMessage() {
		return messageCenter.getMessage();
	}

	public AIFUIApplicationManager getApplicationManager() {
		return appManager;
	}

	public AIFDesktopManager getDesktopManager() {
		return desktopManager;
	}

	public AIFDesktopStatusArea getStatusArea() {
		return statusArea;
	}

	/**
	 * Toggles the display of toolBar based on
	 * the visible criteria.
	 */
	public void toggleToolBarDisplay() {
		toolBar.setVisible(!toolBar.isVisible());

		validate();
	}

	/**
	 * Toggles the display of the navigation bar based on
	 * the visible criteria.
	 */
	public void toggleNavBarDisplay() {
		appDispatcher.setVisible(!appDispatcher.isVisible());

		validate();
	}

	/**
	 * Updates the look and feel for the desktop and
	 * all application already launched in the desktop.
	 */
	public void updateLookAndFeel() {
		try {
			// Saving the look and feel is best effort, and failures are ignored.
			Cookie cookie = Cookie.getCookie("DesktopParameters", true);
			cookie.setString("lookAndFeel", UIManager.getLookAndFeel().getClass().getName());
			cookie.close();
		}
		catch(Exception error) {
		}

		SwingUtilities.invokeLater(
		new Runnable() {
			public void run() {
				// The frame is hidden while the component tree is updated, and it is shown again
				// even if that update fails. Each application then rebuilds its display.
				setVisible(false);
				try {
					SwingUtilities.updateComponentTreeUI(AIFDesktop.this);

					Vector applications = appManager.getApplications();

					for(int index = 0; index < applications.size(); index++) {
						AbstractAIFUIApplication uiApp = (AbstractAIFUIApplication) applications.elementAt(index);

						uiApp.updateLookAndFeel();
						uiApp.initializeDisplay();
					}

					validate();

					appDispatcher.updateLookAndFeel();
				}
				catch(Exception error) {
				}

				setVisible(true);
			}
		}
		);
	}

	/**
	 * Method returns all the applications created in the desktop.
	 */
	public Vector getApplications() {
		return appManager.getApplications();
	}

	/**
	 * Closes the current application.
	 */

	public boolean closeCurrentApplication() {
		return close(currentApplication);
	}
	
	public AbstractAIFUIApplication getCurrentApplication() {
		return currentApplication;
	}
	/**
	 * Asks the specified application to close and, on success, removes it
	 * from the desktop and displays the last remaining application.
	 * The application may refuse to close, therefore the return value
	 * reports the success of closing the application.
	 * @param application The application to close
	 */

	public boolean close(AbstractAIFUIApplication application) {
		// Asks for confirmation when the default session type has only one application left, then
		// closes the application. If no default session is set, the last session the manager lists
		// becomes the default. When only one application is loaded it is not closed, and the
		// unable-to-close message is shown instead.
		Registry registry = getRegistry();
		int response = 0;
		Vector vApplications = appManager.getApplications();

		try {
			Vector vActiveApps = null;
			Vector vSessions = null;
			AbstractAIFSession defaultSession = null;
			Vector vApps = new Vector();

			defaultSession = getKernel().getSessionManager().getDefaultSession();
			if(defaultSession == null)  // Default session returns null where sessions exists, default check added
			{
				AbstractAIFSession[] allSessions = null;

				allSessions = getKernel().getSessionManager().getSessions();
				int sess = allSessions.length-1;

				if( sess >= 0)
				{
					getKernel().getSessionManager().setDefaultSession(allSessions[sess]);

					defaultSession = getKernel().getSessionManager().getDefaultSession();
				}
			}

			AbstractAIFUIApplication tApplicationToScan;
			for (int i=0;i< vApplications.size(); i++)
			{
				tApplicationToScan = (AbstractAIFUIApplication) vApplications.elementAt(i);
				String appSessionKey = tApplicationToScan.getClass().getName()+ "." + "SESSION";
				String appSessionName = getRegistry().getString(appSessionKey, "");

				if(defaultSession.getClass().getName().equals(appSessionName))
				{
					vApps.addElement(tApplicationToScan);
				}
			}

			// Only prompt the user if this is the last application using
			// the default session type
			if(vApps.size() == 1)
			{
				application.getSession().aeShellsRunning();

				if (defaultSession.isLoggedIn()) {
					if (defaultSession.getActiveClients() > 1 || defaultSession.isNXManagerRunning())  {
						StringBuffer message = new StringBuffer(registry.getString("activeApp.MSG"));
						message.append(" ");
						message.append( registry.getString("close.TEXT"));

						response = ConfirmationDialog.post(
						this,
						registry.getString("confirmDialog.Title"),
						message.toString(),
						false);

					} else {
						response = ConfirmationDialog.post(this, registry.getString("close"),
						registry.getString("closeLastApp.MSG"),
						"logoutNotice");
					}

					// A response of NO cancels the close.
					if (response == ConfirmationDialog.NO )
					return false;
				}
			}
		} catch(Exception e) {
			MessageBox.post(e);
			return false;
		}
		if(vApplications.size() > 1) {
			try {
				if(application.close() == true) {
					fireApplicationClosed(application);

					// Now Remove the application from the desktop, then
					// post a new application to the desktop.
					removeApplication(application);

					vApplications = appManager.getApplications();

					// After the removal, the application last in the manager's list is posted, so
					// it becomes the current one.
					postApplication(((AbstractAIFUIApplication) vApplications.elementAt(vApplications.size() - 1)).getClass().getName());


					return true;
				}
				else {
					return false;
				}
			}
			catch(Exception exception) {
				MessageBox.post(this, registry.getString("unableToClose.LONG_DESCRIPTION"),
				registry.getString("unableToClose.SHORT_DESCRIPTION"),
				MessageBox.WARNING);

				return false;
			}
		}
		else {
			MessageBox.post(this, registry.getString("unableToClose.LONG_DESCRIPTION"),
			registry.getString("unableToClose.SHORT_DESCRIPTION"),
			MessageBox.WARNING);

			return false;
		}
	}

	public void exit() {
		String exitAction = "exitAction";

		// The first parameter of this case is the desktop and the second parameter
		// is the actual properties key to load the proper command.
		ActionListener newCommand = (ActionListener) registry.newInstanceFor(
		exitAction,
		new Object[] {this, exitAction});

		// Falls back to AIFDefaultAction when the registry builds no command for exitAction.
		if(newCommand == null) {
			newCommand = new AIFDefaultAction(this, exitAction);
		}

		if(newCommand != null) {
			newCommand.actionPerformed(null);
		}
	}

	/*
	 * Exits the desktop and saves desktop parameters.
	 */

	public boolean exitDesktop() {
		// Asks for confirmation, closes every application and saves the frame bounds. Returns
		// false when the user cancels or an application refuses or fails to close; applications
		// closed before that point stay closed.
		boolean exiting = true;
		Rectangle bounds;
		Cookie cookie;
		toFront();
		requestFocus();

		Registry registry = getRegistry();
		int option = 0;

		// Collect the list of applications in the desktop.
		try {
			Vector vApplications = appManager.getApplications();
			for(int index = 0; index < vApplications.size(); index++) {
				AbstractAIFUIApplication application = (AbstractAIFUIApplication) vApplications.elementAt(index);
				application.getSession().aeShellsRunning();
			}

			AbstractAIFSession[] allSessions = null;

			allSessions = getKernel().getSessionManager().getSessions();
			for(int index = 0; index < allSessions.length; index++) {
				// One confirmation is shown per session that has more than one active client or
				// for which isNXManagerRunning is true. An answer of NO stops the loop and cancels
				// the exit.
				if(allSessions[index].getActiveClients() > 1 || allSessions[index].isNXManagerRunning()) {
					StringBuffer message = new StringBuffer(
					registry.getString("activeApp.MSG"));
					message.append(" ");
					message.append(
					registry.getString("exit.TEXT"));

					option = ConfirmationDialog.post(
					this,
					registry.getString("confirmDialog.Title"),
					message.toString(),
					false);
				}

				if(option == ConfirmationDialog.NO) {
					break;
				}
			}

			if(option == ConfirmationDialog.NO ) {
				exiting = false;

				return exiting;
			}
		}
		catch(Exception exception) {
			MessageBox.post(exception);

			registry = Registry.getRegistry(this);

			option = ConfirmationDialog.post(
			this,
			registry.getString("exitDialog.Title"),
			registry.getString("exitDialog.Message"),
			false);

			// If the check itself failed, the user decides: an answer of YES terminates the process
			// at once, and any other answer cancels the exit.
			if(option != ConfirmationDialog.YES ) {
				exiting = false;

				return exiting;
			}
			else {
				// The exit could not be checked properly, terminate anyway.
				System.exit(1);
			}
		}

		isExiting = true;

		// Tell the applications that we're exiting
		isExiting = true;

		setCursor(workingInBackgroundCursor);

		// Execute two passes through the applications, on the first pass
		// only trying to destroy the applications that need the server.	On
		// the second pass try to destroy the rest of it.
		boolean firstPass = false;
		int index;

		// firstPass is false during pass 0 and true during pass 1. Pass 0 closes only applications
		// whose needsServerDuringClose is true, and pass 1 closes the rest.
		passes:
		for(int pass = 0; pass < 2; pass++) {
			Vector applications = appManager.getApplications();
			// Walks from the end, so removing the current element cannot shift any element not yet
			// visited.
			for(index = applications.size() - 1; index >= 0; index--) {
				AbstractAIFUIApplication application = (AbstractAIFUIApplication) applications.elementAt(index);
				if(firstPass == true || application.needsServerDuringClose() == true) {
					try {
						if(application.close() == true) {
							// Notify listeners and remove the closed application from the desktop.
							fireApplicationClosed(application);
							removeApplication(application);
						}
						else {
							// The application vetoed closing, so stop exiting.
							exiting = false;

							break passes;
						}
					}
					catch(Exception exception) {
						// A failed close brings that application back to the front and cancels the
						// exit.
						new MessageBox( this,
						getRegistry().getString("unableToClose.LONG_DESCRIPTION"),
						getRegistry().getString("unableToClose.SHORT_DESCRIPTION"),
						MessageBox.WARNING).setVisible(true);

						// Open the application that failed to close.
						postApplication(application.getClass().getName());

						// Close has failed, do not exit.
						exiting = false;

						break passes;
					}
				}
			}

			firstPass = true;
		}

		if(exiting == true) {
			bounds = getBounds();

			try {
				cookie = Cookie.getCookie("DesktopParameters", true);
				// When the frame is maximized only the flag is written, so the stored x, y, w and
				// h keep the last normal bounds.
				if(getExtendedState() == MAXIMIZED_BOTH) {
					cookie.setString("maximize", "1");
				}
				else {
					cookie.setString("x", bounds.x);
					cookie.setString("y", bounds.y);
					cookie.setString("w", bounds.width);
					cookie.setString("h", bounds.height);
					cookie.setString("maximize", "0");
				}

				cookie.close();
			}
			catch(Exception error) {
			}
		}

		// desktopIsExiting is true only while this method is closing applications.
		isExiting = false;

		return exiting;
	}

	/**
	 * method returns true if the desktop is exiting
	 */

	public boolean desktopIsExiting() {
		return isExiting;
	}

	// DropTargetListener methods
	public void dragEnter(DropTargetDragEvent evt) {

		evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}
	public void dragExit(DropTargetEvent evt) {
	}
	public void dragOver(DropTargetDragEvent evt) {
	}
	public void drop(DropTargetDropEvent evt) {
		Transferable transferable = null;
		InterfaceAIFComponent object = null;
		String type = null;

		DataFlavor[] flavors = evt.getCurrentDataFlavors();

		// make sure we drop an InterfaceAIFComponent
		DataFlavor flavor =
		new DataFlavor(interfaceAIFComponentClass == null
		? (interfaceAIFComponentClass = classForName("com.velnerix.aif.kernel.InterfaceAIFComponent"))
		: interfaceAIFComponentClass,
		"AIF Component");

		// Check to see that we have the correct data flavor
		for(int index = 0; index < flavors.length; index++) {
			// Only a transferable that offers exactly this flavor is read. Any other drop is
			// rejected below.
			if(flavors[index].equals(flavor)) {
				transferable = evt.getTransferable();

				break;
			}
		}

		// Reject the drop if the appropriate flavor is not found.
		if(transferable == null) {
			evt.rejectDrop();

			return;
		}

		DropTarget dropTarget = (DropTarget) evt.getSource();
		// The drop is reported complete before the data is read. A later failure to read therefore
		// does not reject the drop; it only leaves object null.
		evt.dropComplete(true);

		try {
			Thread.sleep(500);
		}
		catch(Exception exception) {
		}

		// A failed read is ignored. object then stays null and nothing is loaded.
		try {
			object = (InterfaceAIFComponent) transferable.getTransferData(flavor);
		}
		catch(Exception exception) {
		}

		// The target's action command is used as the application class name, so only a drop onto a
		// HyperLink can launch anything.
		if(dropTarget.getComponent() instanceof HyperLink) {
			type = ((HyperLink) dropTarget.getComponent()).getActionCommand();
		}

		// check that the dropped object and the target application are found
		if(object != null && type != null) {
			// stop current operation
			toolBar.getSoftAbortButton().doClick();

			SwingUtilities.invokeLater(new DragLoadApplication(object, type));
		}
	}

	public void dropActionChanged(DropTargetDragEvent evt) {
		evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * Returns true if the desktop is in single aplication mode,
	 * meaning that it does not display the left hand pane browser,
	 * or the header pane.
	 */
	public boolean isSingleApplication() {
		return singleApplicationMode;
	}

	/**
	 * Returns the desktop icon.
	 */
	public Icon getIcon() {
		return image;
	}

	/**
	 * Returns the tool bars SoftAbortButton.
	 */
	public SoftAbortButton getSoftAbortButton() {
		return toolBar.getSoftAbortButton();
	}

	/**
	 * Sets the desktop window title.
	 */
	public void setDesktopTitle() {
		// Requires a current application. With LAUNCH_EXPRESS set to true, the title is the
		// .EXPRESSTITLE entry plus the express product name, unless the session is an IMANSession
		// and the user is not an express user.
		String desktopTitle = "";
		String strLaunchxpress = System.getProperty("LAUNCH_EXPRESS");

		if(strLaunchxpress != null && strLaunchxpress.equalsIgnoreCase("true") &&
			getCurrentApplication().getSession() != null && getCurrentApplication().getSession() instanceof IMANSession)
		{
			if(ExpressPreferenceCheck.getInstance().isExpressUser())
			{
				desktopTitle = registry.getString(currentApplication.getClass().getName() + ".EXPRESSTITLE");

				setTitle(desktopTitle + " - " + registry.getString("teamCenterExpress.NAME"));
			}
			else
			{
				desktopTitle = currentApplication.getTitle();

				setTitle(desktopTitle + " - " + MessageFormat.format(registry.getString("AIFDesktopTitle"), registry.getString("MarketVersion")));
			}
		}
		else if(strLaunchxpress != null && strLaunchxpress.equalsIgnoreCase("true"))
		{
			desktopTitle = registry.getString(currentApplication.getClass().getName() + ".EXPRESSTITLE");

			setTitle(desktopTitle + " - " + registry.getString("teamCenterExpress.NAME"));
		}
		else
		{
			desktopTitle = currentApplication.getTitle();

			setTitle(desktopTitle + " - " + MessageFormat.format(registry.getString("AIFDesktopTitle"), registry.getString("MarketVersion")));
		}
	}

	/**
	 * Returns the kernel of this desktop's manager.
	 */
	public AIFKernel getKernel() {
		return desktopManager.getKernel();
	}

	public AIFAuthenticator getAuthenticator() {
		return desktopManager.getAuthenticator();
	}

	public Registry getRegistry() {
		return registry;
	}

	/**
	 * Events from applications and sessions are handled alike: STATUS sets the message, and STATE
	 * true means idle while false means busy. Other sources and property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		Object source = evt.getSource();

		if(source != null) {
			if(source instanceof AbstractAIFApplication) {
				if(evt.getPropertyName().equals("STATUS") == true) {
					setMessage((String) evt.getNewValue());
				}
				else if(evt.getPropertyName().equals("STATE") == true) {
					if (((Boolean) evt.getNewValue()).booleanValue()) {
						setIdle();
					}
					else {
						setBusy();
					}
				}
			}
			else if(source instanceof AbstractAIFSession) {
				if(evt.getPropertyName().equals("STATUS") == true) {
					setMessage((String) evt.getNewValue());
				}
				else if(evt.getPropertyName().equals("STATE") == true) {
					if (((Boolean) evt.getNewValue()).booleanValue()) {
						setIdle();
					}
					else {
						setBusy();
					}
				}
			}
		}
	}

	/*
	 * Use the ApplicationLinker to mutate the object to the new
	 * applications expected object and open that object
	 * in the specified application.
	 */
	public void sendToApplication(InterfaceAIFComponent object, String applicationName) {
		// Converts the object for the target application and queues the load on the object's
		// session. A PublishedObject with no local copy is not sent; the error message is shown
		// instead.
		InterfaceAIFComponent handledObject = desktopManager.getApplicationLinker().mutate(object, applicationName);

		String remoteObject = new String();
		try {
			if (handledObject.getType().equals("PublishedObject") ) {
				IMANSession session = (IMANSession) handledObject.getSession();
				IMANComponent localObject = session.getImportExportService().getObjectIfLocal( (IMANComponent)handledObject);
				if (localObject == null)
					remoteObject = "Remote Object";
			}
		} catch (Exception e) {
			MessageBox.post(this, e);
		}
		// if successful, operate to run the application
		if(handledObject != null && remoteObject.equalsIgnoreCase("")) {
			// The operation is queued on the session rather than run directly, so it follows any
			// operations already queued there.
			AbstractAIFSession session = handledObject.getSession();
			LoadApplicationOperation op =
			new LoadApplicationOperation(applicationName, handledObject);
			session.queueOperation(op);
		}
		else {
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(this,
			registry.getString("remoteObject.SendToPSE.Error.MESSAGE"),
			registry.getString("remoteObject.SendToPSE.Error.TITLE"),
			MessageBox.WARNING);
		}
	}

	/**
	 * Retrieves application that are in back stack.
	 */
	public Vector getBackApplications() {
		return appManager.getBackApplications();
	}

	/**
	 * Retrieves application that are in forward stack.
	 */
	public Vector getForwardApplications() {
		return appManager.getForwardApplications();
	}

	/**
	 * Private method uses the class to instantiate a new copy of
	 * the application class.
	 * @param appClassName The simple classname of the application to load.
	 */
	private AbstractAIFUIApplication instantiateApplication(String appClassName) {
		// Returns null after reporting the failure. An InvocationTargetException caused by
		// AIFNoApplicationAccessException is only traced, with no message.
		AbstractAIFUIApplication uiApp = null;
		Registry registry = getRegistry();

		try {
			// Construct a new instance of the application.
			uiApp = (AbstractAIFUIApplication)
				Instancer.newInstanceEx(appClassName, this);

			if(uiApp == null) {
			    Debug.println("ERROR: Failed to create application [" + appClassName + "]");
			    return null;
			}

			// Add the application, note the application did not "open", it has
			// however been constructed.
			addApplication(uiApp);
		}
		catch(NoSuchMethodException error) {
			String title = registry.getString("noSuchMethod") + ": "+ appClassName;
			MessageBox.post(this, error.toString(), title, MessageBox.WARNING);
		}
		catch(InvocationTargetException error) {
			// The Exception thrown when the application access is denied for a particular group.
			Debug.printStackTrace(error);
			if (!(error.getTargetException() instanceof AIFNoApplicationAccessException)) {
				String simpleName = registry.getString(appClassName + ".TITLE", appClassName);
				String strLaunchxpress = System.getProperty("LAUNCH_EXPRESS");

				if(strLaunchxpress != null && strLaunchxpress.equalsIgnoreCase("true"))
				{
					simpleName = registry.getString(appClassName + ".EXPRESSTITLE", appClassName);
				}

				MessageBox.post(this, registry.getString("unableToLoad") + " " + simpleName +
					registry.getString("pleaseRefer"),
					registry.getString("unableToLoadApplication"),
					MessageBox.WARNING);
			}
		}
		catch(ClassNotFoundException error) {
			String title = registry.getString("classNotFound") + ": " + appClassName;
			MessageBox.post(this, error.toString(), title, MessageBox.WARNING);
		}
		catch(InstantiationException error) {
			String title = registry.getString("instantiationError") + ": "+ appClassName;
			MessageBox.post(this, error.toString(), title, MessageBox.WARNING);
		}
		catch(IllegalAccessException error) {
			String title = registry.getString("illegalAccess") + ": "+ appClassName;
			MessageBox.post(this, error.toString(), title, MessageBox.WARNING);
		}

		return uiApp;
	}

	/**
	 * Private method sets the frame up.
	 */
	private void initialize(AIFDesktopManager manager)
	throws Exception {
		// We need to make sure that the glass pane will work correctly, so we
		// install our own JLayeredPane and then set back the content pane.

		JRootPane rootPane = getRootPane();
		Container contentPane = rootPane.getContentPane();

		// Now properly set the layered pane and set back the content pane to the desktop.
		rootPane.setLayeredPane(new JLayeredPane() {
			// Removes the component from the layer table before removing it from this pane, so the
			// table never holds a child that is no longer here.
			public void remove(int index) {
				Component component = getComponent(index);

				getComponentToLayer().remove(component);
				super.remove(index);
			}
		});

		// setLayeredPane installs a new layered pane, so the original content pane has to be put
		// back into it here.
		rootPane.setContentPane(contentPane);

		desktopManager = manager;
		singleApplicationMode = false;
		currentApplication = null;

		registry = manager.getRegistry();

		getContentPane().setLayout(new VerticalLayout(0, 0, 0, 0, 0));

		// Closing is handled by the window listener, which runs the exit action.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(
		new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exit();
			}
		}
		);

		workingInBackgroundCursor = new Cursor(Cursor.WAIT_CURSOR);

		// Holds the current application's panel with the glass pane stacked above it.
		// OverlapLayout gives both the full panel size.
		applicationPanel = new JPanel(new OverlapLayout());
		applicationPanel.setOpaque(false);

		glassPane = new JButton() {
			// Ignores the requested bounds and always fills the parent. With no parent the call
			// does nothing and the old bounds are kept.
			public void setBounds(int x, int y, int width, int height) {
				Container parent = getParent();

				if(parent != null) {
					super.setBounds(0, 0, parent.getWidth(), parent.getHeight());
				}
			}
		};

		glassPane.setOpaque(false);
		glassPane.setBorderPainted(false);
		glassPane.setFocusPainted(false);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Starts hidden, and while hidden it takes no mouse input.
		glassPane.setVisible(false);

		applicationPanel.add("Glass Pane", glassPane);

		Object[] titleArguments = {registry.getString("MarketVersion")};

		String strLaunchxpress = "";
		if((System.getProperty("LAUNCH_EXPRESS")) != null)
		{
			strLaunchxpress = System.getProperty("LAUNCH_EXPRESS");
		}
		if(strLaunchxpress != null && strLaunchxpress.equalsIgnoreCase("true"))
		{
			setTitle(registry.getString("teamCenterExpress.NAME"));
		}
		else
		{
			setTitle(MessageFormat.format(registry.getString("AIFDesktopTitle"), titleArguments));
		}
		image = registry.getImageIcon("aifDesktop.ICON");

		setIconImage(image.getImage());

		readyMessage = registry.getString("ready");

		constructToolBar();
		constructMessageCenter();
		constructApplicationManager();
		constructApplicationDispatcher();

		// applicationSplitPane exists only after constructApplicationDispatcher, whose placeholder
		// right component is replaced here by the application panel.
		applicationSplitPane.setRightComponent(applicationPanel);


		AIFTestHarness.test(this); // Put your test code in this class.


		// The default application is posted before pack and setVisible. The registry entry
		// overrides the built-in class name.
		postApplication(registry.getString("DESKTOP_DEFAULT_APPLICATION", "com.velnerix.aif.DefaultAIFUIApplication"), (InterfaceAIFComponent)null);

		pack();
		validate();

		setPositionAndSize();
		setVisible(true);
		

		// The welcome tip is shown only while no StartApplication cookie exists; the cookie is
		// then opened and closed right away.
		if (Cookie.exists("StartApplication", true) == false) {
			// open Balloon Tip with TEXT
			Balloon.post(appDispatcher, registry.getString("welcome.TEXT"), registry.getString("welcome.MESSAGE"));
			Cookie cookie = Cookie.getCookie("StartApplication", true);
			try {
				cookie.close();
			}
			catch(Exception error) {
			}
		}
	}

	/**
	 * Private method constructs the application manager.
	 */
	private void constructApplicationManager() {
		appManager = new AIFUIApplicationManager(this);
	}

	/**
	 * Private method constructs the applications dispatcher.
	 */
	private void constructApplicationDispatcher() {
		JPanel clientPanel = new JPanel();
		clientPanel.setMinimumSize(new Dimension(0, 0));

		applicationSplitPane = new SplitPane(SplitPane.HORIZONTAL);

		appDispatcher = new AIFUIApplicationDispatcher(this);

		applicationSplitPane.setLeftComponent(appDispatcher);

		applicationSplitPane.setRightComponent(clientPanel);

		getContentPane().add("unbound.bind", applicationSplitPane);
	}

	/**
	 * Private method constructs the toolBar.
	 */
	private void constructToolBar()
	throws Exception
	{
		toolBar = new AIFDesktopToolBar(this);

		StepAction stepWAction = new StepAction(step, toolBar);
		StepAction stepWUpAction = new StepAction(stepUp, toolBar);
		// Ctrl+F6 steps forward and Ctrl+Shift+F6 steps back. WHEN_IN_FOCUSED_WINDOW makes both
		// work wherever focus is in the frame.
		toolBar.registerKeyboardAction(stepWAction, stepW, JComponent.WHEN_IN_FOCUSED_WINDOW);
		toolBar.registerKeyboardAction(stepWUpAction, stepWUp, JComponent.WHEN_IN_FOCUSED_WINDOW);

		getContentPane().add("top.bind", toolBar);
	}


	public void stepApplication(boolean forward)
	{
		if (forward) {
			appManager.goForward();
		} else {
			appManager.goBack();
		}
	}
	private void constructMessageCenter() {
		messageCenter = new AIFDesktopMessageCenter(this);
		statusArea = new AIFDesktopStatusArea(this);

		JPanel centerPanel = new JPanel(new VerticalLayout(1, 2, 2, 1, 0));
		centerPanel.add("top",new Separator());

		JPanel temp = new JPanel(new HorizontalLayout(7, 2, 2, 1, 1));
		temp.add ("unbound", messageCenter);
		temp.add ("right", statusArea);

		centerPanel.add("bottom",temp);

		getContentPane().add ("bottom.bind.left.center", centerPanel);
	}

	/**
	 * Private method sets the size and position of the frame.
	 */
	private void setPositionAndSize() {
		// A new desktop is offset 20 pixels from the active one and clipped to the screen. For
		// example, an active desktop at (100, 50) sized 1200x900 on a 1280x1024 screen gives (120,
		// 70) sized 1160x900. The first desktop uses the saved cookie values or, failing that, 90%
		// by 85% of the screen, centred; on a 1280x1024 screen that is 1152x870 at (64, 77).
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		boolean maximize = false;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		AIFDesktop desktop = desktopManager.getActiveDesktop();

		if(desktopManager.askNumberOfDesktops() > 0 && desktop != null) {
			Point location = desktop.getLocation();

			x = location.x + 20;
			y = location.y + 20;

			w = desktop.getWidth();
			h = desktop.getHeight();

			if(x + w > screen.width) {
				w = screen.width - x;
			}

			if(y + h > screen.height) {
				h = screen.height - y;
			}
		}
		else {
			if(Cookie.exists("DesktopParameters", true)) {
				try {
					Cookie cookie = Cookie.getCookie("DesktopParameters", true);

					x = cookie.getNumber("x");
					y = cookie.getNumber("y");

					w = cookie.getNumber("w");
					h = cookie.getNumber("h");

					maximize = cookie.getBooleanTrue("maximize", "1");

					// Default the x, y, w, h is the cookie is messed up.
					if(x < -15 ||
					y < -15 ||
					w - 15 > screen.width ||
					h - 15 > screen.height ||
					w <= 0 ||
					h <= 0)
					{
						throw new Exception();
					}
				}
				catch(Exception error) {
					w = (int) (screen.width * 0.9);
					h = (int) (screen.height * 0.85);

					x = (screen.width - w) / 2;
					y = (screen.height - h) / 2;
				}
			}
			else {
				w = (int) (screen.width * 0.9);
				h = (int) (screen.height * 0.85);

				x = (screen.width - w) / 2;
				y = (screen.height - h) / 2;
			}
		}

		setBounds(x, y, w, h);

		// Maximizing after setBounds keeps those bounds as the size to restore to.
		if(maximize == true) {
			setExtendedState(MAXIMIZED_BOTH);
		}
	}

	/**
	 * Method adds the application in the desktop.
	 * @param application The application to add.
	 */
	public void addApplication(AbstractAIFUIApplication application) {
		// At most one application per class name is kept, so adding a second instance of a loaded
		// class does nothing.
		if(appManager.isApplicationLoaded(application.getClass().getName()) == false) {
			appManager.addApplication(application);

			toolBar.addApplication(application);
		}
	}

	/**
	 * Method removes the application in the desktop.
	 * @param application The application to remove.
	 */
	private void removeApplication(AbstractAIFUIApplication application) {
		appManager.removeApplication(application);

		toolBar.removeApplication(application);
	}

	/**
	 * Method displays the application in the desktop.
	 * @param application The application to display.
	 */
	private void displayApplication(AbstractAIFUIApplication application)
	throws Exception
	{
		// Runs later on the event thread, so currentApplication changes only after this method has
		// returned.
		SwingUtilities.invokeLater(new DisplayApplicationRunnable(application));
	}

	/* Displays the application immediately on the calling thread.
	 */
	public void displayApplicationNow(AbstractAIFUIApplication application) {
		(new DisplayApplicationRunnable(application)).run();
	}

	/**
	 * De-registers this desktop as a listener for application events.
	 */
	private void deRegisterApplicationListeners(AbstractAIFUIApplication application) {
		// Accepts null, since there is no current application before the first one is displayed.
		// registerApplicationListeners does not accept null.
		if(application != null) {
			application.removePropertyChangeListener(this);

			AbstractAIFSession session = application.getSession();

			if(session != null) {
				getSoftAbortButton().removeSoftAbortListener(session);
			}
		}
	}

	/**
	 * Registers this desktop as a listener for application events.
	 */
	private void registerApplicationListeners(AbstractAIFUIApplication application) {
		// The application's session is attached to the soft abort button, so the button reaches
		// only the session of the current application.
		application.addPropertyChangeListener(this);

		AbstractAIFSession session = application.getSession();

		if(session != null) {
			getSoftAbortButton().addSoftAbortListener(session);
		}
	}

	/**
	 * Adds a AIFDisplayApplicationListener listener to this object.
	 * The listener will get the AIFDisplayApplicationEvent
	 * when a AIF display application event occurs.
	 * @param listener The listener added for a AIF display application event.
	 */
	public synchronized void addDisplayApplicationListener(AIFDisplayApplicationListener listener) {
		// Duplicates are ignored, so a listener is called once per event.
		if(displayApplicationEvents.contains(listener) == false) {
			displayApplicationEvents.addElement(listener);
		}
	}

	/**
	 * Removes a AIFDisplayApplicationListener from this object.
	 * @param listener The listener to remove.
	 */
	public synchronized void removeDisplayApplicationListener(AIFDisplayApplicationListener listener) {
		if(displayApplicationEvents.contains(listener) == true) {
			displayApplicationEvents.removeElement(listener);
		}
	}

	/**
	 * Fires a AIF display application event passed as parameter
	 * to all the AIFDisplayApplicationListener.
	 * @param event Specify the AIF display application event.
	 */
	private void fireDisplayApplicationEvent(AIFDisplayApplicationEvent event) {
		Vector copy = null;

		// Iterates over a copy, so a listener may add or remove listeners while the event is being
		// delivered.
		copy = (Vector)displayApplicationEvents.clone();

		for(int index = 0; index < copy.size(); index++) {
			AIFDisplayApplicationListener listener = (AIFDisplayApplicationListener)copy.elementAt(index);

			listener.AIFDisplayApplicationRequested(event);
		}
	}

	/**
	 * Adds a listener that is notified when an application
	 * is closed in the desktop.
	 * @param listener The specified application close listener.
	 */
	public void addCloseListener(AIFApplicationCloseListener listener) {
		listenerList.add(applicationCloseListenerClass == null
		? (applicationCloseListenerClass = classForName("com.velnerix.aif.AIFApplicationCloseListener"))
		: applicationCloseListenerClass, listener);
	}

	/**
	 * Removes an application close listener.
	 * @param listener The specified application close listener.
	 */
	public void removeCloseListener(AIFApplicationCloseListener listener) {
		listenerList.remove(applicationCloseListenerClass == null
		? (applicationCloseListenerClass = classForName("com.velnerix.aif.AIFApplicationCloseListener"))
		: applicationCloseListenerClass, listener);
	}

	/**
	 * Notifies all application close listeners that the application was closed.
	 * @param application The closed application.
	 */
	protected void fireApplicationClosed(AbstractAIFApplication application) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event.
		AIFApplicationCloseEvent event = new AIFApplicationCloseEvent(this, application);
		// Entries come in pairs of listener class and listener, so the index steps by 2 and index
		// + 1 holds the listener.
		for(int index = listeners.length - 2; index >= 0; index -= 2) {
			if(listeners[index] == (applicationCloseListenerClass == null
			? (applicationCloseListenerClass = classForName("com.velnerix.aif.AIFApplicationCloseListener"))
			: applicationCloseListenerClass))
			{
				((AIFApplicationCloseListener) listeners[index + 1]).applicationClosed(event);
			}
		}
	}

	// Closes any open popup buttons within the component tree.
	private void postDownPopups(Component component) {
		// Recurses through the whole tree, so nested popup buttons are closed too.
		if(component instanceof AbstractPopupButton) {
			((AbstractPopupButton) component).postDown();
		}

		if(component instanceof Container) {
			Container root = (Container) component;

			for(int i = 0; i < root.getComponentCount(); i++) {
				postDownPopups(root.getComponent(i));
			}
		}
	}

	public AIFDesktopNavigationPane getNavigationPane()
	{
		return appDispatcher.getDesktopNavigationPane();
	}

	/**
	 * Perform operation to load an application
	 */
	public class	LoadApplicationOperation
	extends			AbstractAIFOperation
	implements		SoftAbortListener
	{
		String appClassName;
		InterfaceAIFComponent object = null;

		public LoadApplicationOperation(String appClassName) {
			super();
			this.appClassName = appClassName;
		}

		public LoadApplicationOperation(String appClassName, InterfaceAIFComponent object) {
			super();
			this.appClassName = appClassName;
			this.object = object;
		}

		/**
		 * The abort listener is attached only while the load runs. After an abort, whichever
		 * application is current once the load returns is closed on the event thread.
		 */
		public void executeOperation() {
			toolBar.getSoftAbortButton().addSoftAbortListener(this);
			postApplication(appClassName, object);
			toolBar.getSoftAbortButton().removeSoftAbortListener(this);

			if(this.isAbortRequested() == true) {
				// Close the application whose load was aborted.
				SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						if(closeCurrentApplication() == false ) {
							MessageBox.post(AIFDesktop.this, "Unable to abort application load!", "Unable to Abort", MessageBox.INFORMATION);
						}
					}
				}
				);
			}

			return;
		}

		public void softAbortRequested(SoftAbortEvent event) {
			// Flag the abort; the loaded application is closed once loading returns.
			setAbortRequested(true);

			AIFDesktop.this.setMessage("Aborting load of application...One moment please!");
		}
	}

	private class DragLoadApplication
	implements Runnable
	{
		private String applicationClassName;
		private InterfaceAIFComponent component;

		public DragLoadApplication(InterfaceAIFComponent component, String applicationClassName) {
			this.component = component;
			this.applicationClassName = applicationClassName;
		}

		public void run() {
			// send the dropped object to the application
			sendToApplication(component, applicationClassName);
		}
	}

	public class OverlapLayout implements LayoutManager {

		public Component mainComponent = null;
		/**
		 * This field shadows the desktop's glassPane field inside the layout. It is set only when
		 * a component is added under the name "Glass Pane".
		 */
		public Component glassPane = null;

		public OverlapLayout() {
		}

		public void addLayoutComponent(String name, Component comp) {
			// Any other constraint string replaces mainComponent. Components added without a name
			// never reach this method, so they never set mainComponent.
			if(name.equals("Glass Pane") == true) {
				glassPane = comp;
			}
			else {
				mainComponent = comp;
			}
		}

		public Component getMainComponent() {
			return mainComponent;
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension minimumLayoutSize(Container parent) {
			Component[] comps = parent.getComponents();
			Dimension size = new Dimension();

			int width = 0;
			int height = 0;

			if(comps != null) {
				for(int i = 0; i < comps.length; i++) {
					Dimension d = comps[i].getMinimumSize();

					if(d.width > width) {
						width = d.width;
					}

					if(d.height > height) {
						height = d.height;
					}
				}
			}

			return size;
		}

		public Dimension preferredLayoutSize(Container parent) {
			Component[] comps = parent.getComponents();
			Dimension size = new Dimension();

			int width = 0;
			int height = 0;

			if(comps != null) {
				for(int i = 0; i < comps.length; i++) {
					Dimension d = comps[i].getPreferredSize();

					if(d.width > width) {
						width = d.width;
					}

					if(d.height > height) {
						height = d.height;
					}
				}
			}

			size.setSize(width, height);
			return size;
		}

		public void layoutContainer(Container parent) {
			Component[] comps = parent.getComponents();

			Dimension d = parent.getSize();
			int width = d.width;
			int height = d.height;

			if(comps != null){
				for(int i = 0; i < comps.length; i++){

					Rectangle r = comps[i].getBounds();

					// Every child, the glass pane included, is stretched to the parent's full
					// size. Children already at that size are left alone.
					if(r.getWidth() != width || r.getHeight() != height) {
						comps[i].setBounds(0, 0, width, height);
					}
				}
			}
		}
	}

	private class DisplayApplicationRunnable
	implements Runnable
	{
		private AbstractAIFUIApplication app;

		public DisplayApplicationRunnable(AbstractAIFUIApplication app) {
			super();

			this.app = app;
		}

		public void run() {
			// Closes popups opened by the outgoing application before its menu bar and tool bars
			// are swapped out.
			postDownPopups(AIFDesktop.this);

			setJMenuBar(app.getApplicationMenuBar());
			toolBar.setToolBar(app.getApplicationToolBar());
			toolBar.setSecondaryToolBar(app.getApplicationSecondaryToolBar());

			// This local shadows the desktop's applicationPanel field, which is why the field is
			// reached through AIFDesktop.this below.
			JPanel applicationPanel = app.getApplicationPanel();

			app.fireSelectionEvent();

			// In single application mode the panel goes straight into the content pane, and
			// neither the split pane nor the header is used.
			if(singleApplicationMode == true) {
				getContentPane().add("unbound.bind", applicationPanel);
			}
			else {
				applicationSplitPane.setLeftComponent(appDispatcher);

				// The glass pane is added back before the application panel so it stays at child
				// index 0. Swing paints that index last, which keeps the glass pane above the
				// application panel.
				if(currentApplication != null) {
					AIFDesktop.this.applicationPanel.removeAll();
					// The outgoing header must be removed first, since each application adds its
					// own header under the same top.bind constraint.
					getContentPane().remove(currentApplication.getApplicationHeader());
					AIFDesktop.this.applicationPanel.add("Glass Pane", glassPane);
				}

				AIFDesktop.this.applicationPanel.add(app.getApplicationPanel());
				appManager.setCurrentApplication(app);
				AIFDesktop.this.getContentPane().add("top.bind", app.getApplicationHeader());
				app.getApplicationHeader().setBrowserButton(AIFDesktop.this);
			}

			// Must be set before the title is built, because setDesktopTitle reads
			// currentApplication.
			currentApplication = app;

			setDesktopTitle();

			AIFDisplayApplicationEvent	applicationEvent = new AIFDisplayApplicationEvent(currentApplication);

			AIFDesktop.this.fireDisplayApplicationEvent(applicationEvent);

			validate();
			repaint();
		}
	}

    /**
     * Looks up a class by name for the cached class references below.
     */
    static Class classForName (String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error that keeps the original as its cause, so
            // callers need no try block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

	static Class interfaceAIFComponentClass;		// com.velnerix.aif.kernel.InterfaceAIFComponent
	static Class applicationCloseListenerClass;		// com.velnerix.aif.AIFApplicationCloseListener

	class StepAction extends AbstractAction
	{

		public StepAction ( String actionName, Component ac )
		{
			putValue(Action.NAME,actionName);
		}

		public void actionPerformed(ActionEvent actionEvent)
		{    
			// The direction comes from the action name: step goes forward and any other name goes
			// back.
			if ( step.equals(getValue(Action.NAME)))
			{
				stepApplication(true);
			} else {
				stepApplication(false);
			}


		}   


	}

}
