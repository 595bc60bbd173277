/*
 * Starts and runs the client portal. The constructor loads the AIF registry, picks and runs an
 * authenticator, and ends the JVM with status 1 if the registry is missing, authentication throws
 * or the user is not authorized; it then builds the kernel and, when a display exists, the
 * clipboard and look and feel, and finally the server. Command-line text is parsed by
 * processCommandLine into a key/value table, and processParameters uses it to take one path: open
 * a component, open an object named by id or reply URL, select components by query, invoke a
 * command class, launch an application, or open an empty desktop. Static fields hold the
 * clipboard, the installed look-and-feel names and the remote-server values, so they are shared by
 * every instance. As a connection and session-suspension listener, the portal posts status
 * messages to every open desktop.
 */
package com.velnerix.aif;

import com.velnerix.aif.commands.open.OpenCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFConnectionEvent;
import com.velnerix.aif.kernel.AIFKernel;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFConnectionEventListener;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.commands.completelink.CompleteLinkCommand;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.ThreadUtil;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class AIFPortal implements InterfaceAIFConnectionEventListener, InterfaceAIFSessionSuspensionListener {
    private AIFKernel kernel = null;
    private Registry registry;
    private boolean applet = false;
    /**
     * Shared by all instances; stays null when running headless or when the AIFClipboard
     * constructor throws, and getClipboard then prints a warning but still returns null.
     */
    protected static AIFClipboard clipboard;
    protected AIFDesktopManager desktopManager;
    private AIFServer aifServer;
    AIFAuthenticator authenticator;
    protected static File portalUserPropertyFile;
    protected static File portalCustomerPropertyFile;
    /**
     * Maps a look-and-feel display name to its class name; filled only by installLookAndFeels and
     * read by getRegisteredLookAndFeels and getLookAndFeel.
     */
    private static Hashtable lookAndFeelTable = new Hashtable();
    /**
     * These three values are overwritten on every processParameters call (null when absent) and
     * URL-decoded there; isRemoteServer reports true when any of them is non-null.
     */
    public static String remoteServerHost;
    public static String remoteServerName;
    public static String remoteServerMarker;
    
    
    /**
     * Does not start the server listening; processParameters starts it later on most of its paths.
     */
    public AIFPortal() {
        this(false);
    }
    
    public AIFPortal(boolean startListening) {
    	try {
            // A missing registry is fatal: the message is printed and the JVM exits with status 1
            // before anything else is built.
            registry = Registry.getRegistry("com.velnerix.aif.aif");
        } catch (Exception iae) {
            System.out.println("FATAL ERROR: Unable to obtain the registry for AIF.");
            System.out.println(iae.toString());
            System.exit(1);
        }
    	
        String authKey= "AUTHENTICATOR";
        Object object = null;
        // A custom authenticator class is built only when the registry has a string under
        // AUTHENTICATOR; an object of any other type, or no object, falls back to the base
        // AIFAuthenticator.
        if (registry.getString( authKey, null) != null) {
            object = registry.newInstanceFor(authKey);

        }
        
        if (object != null && object instanceof AIFAuthenticator) {
            authenticator = (AIFAuthenticator)object;
        } else {
            authenticator = new AIFAuthenticator();
        }

        try {
            // authenticate must run before isAuthorized is checked below; any exception it throws
            // ends the JVM with status 1.
            authenticator.authenticate();
        } catch (Exception e) {
            System.out.println("Unable to authenticate.");
            System.out.println(e.toString());
            System.exit(1);
        }

        // The printed line joins the registry's "user" text, the user name in brackets and the
        // "notAuthorized" text, then the JVM exits with status 1.
        if (!authenticator.isAuthorized()) {
            String user = registry.getString("user");
            String notAuthorized = registry.getString("notAuthorized", "is not authorized to use the Portal.");
            System.out.println(user + " [" + authenticator.getUserName() + "] " + notAuthorized);
            System.exit(1);
        }

        // The kernel is created only after authorization succeeds, so getKernel never returns a
        // kernel for an unauthorized user.
        kernel = new AIFKernel(this);
		// With no display the clipboard is left null and no look and feel is set, since both need
		// a graphics environment.
		if (HeadCheck.isHeadless())
		{
	        clipboard = null;
		} else {
	        try {
	
	            String lf = "";
	            // createConstant turns a failing clipboard constructor into null instead of an
	            // exception.
	            clipboard = createConstant("AIF");
	            // The saved look and feel comes from the DesktopParameters cookie; when it is
	            // missing or empty, the system look and feel is kept only if its class name
	            // contains lowercase "windows", and otherwise the cross-platform one is used.
	            boolean cookieExists = Cookie.exists("DesktopParameters", true);
	        	if (cookieExists) {
	        		Cookie cookie = Cookie.getCookie("DesktopParameters", true);
	        		lf = cookie.getString("lookAndFeel");
	        	}
	        	if (lf == null || lf.length() == 0) {
	        		lf = UIManager.getSystemLookAndFeelClassName();
	        		if (lf.indexOf("windows") == -1) {
	        			lf = UIManager.getCrossPlatformLookAndFeelClassName();
	        		}
	        	}			
	        	// Any exception in this block, such as a cookie naming a class that cannot be
	        	// loaded, is dropped by the empty catch, so the look and feel already in place
	        	// stays; the clipboard was assigned earlier and keeps its value.
	        	UIManager.setLookAndFeel(lf);
	        	// The white menu backgrounds are applied unless the registry sets
	        	// useModernMenubarLook to false.
	        	boolean use = registry.getBoolean("useModernMenubarLook", true);
		        if (use) {
				// use a white background for the menubar and menus
				UIManager.put("MenuBar.background", Color.white);
				UIManager.put("MenuItem.background", Color.white);
				UIManager.put("Menu.background", Color.white);
				UIManager.put("CheckBoxMenuItem.background", Color.white);
				UIManager.put("RadioButtonMenuItem.background", Color.white);
		        }
		    } catch (Exception e) {
        	}
		}
        // The server object always exists after construction; it only starts listening here when
        // the caller asked for it.
        aifServer = new AIFServer(this);        
        if (startListening) {
            aifServer.startListening();
        }
    }
    
    /**
     * Every key is read through getParameter, so a key whose value is not a String counts as
     * absent. The branches are tried in order (open, object id or reply URL, select, invoke
     * without application, then application or empty desktop), and the early ones return without
     * reaching the later ones.
     */
    private void processParameters(Hashtable parameters) {
        InterfaceAIFComponent component = null;
        String app = getParameter(parameters, "-application", null);
        String session = getParameter(parameters, "-session", null);
        String open = getParameter(parameters, "-open", null);
		
        String debug = getParameter(parameters, "debug", null);
        String timing = getParameter(parameters, "timing", null);
		
        String sessionID = getParameter(parameters, "-session_id", null);
        
        String select = getParameter(parameters, "-select", null);
        String invoke = getParameter(parameters, "-invoke", null);
        String delimiter = getParameter(parameters, "-delimiter", null);
        String startup = getParameter(parameters, "-startup", null);
        String wolfObjId = getParameter(parameters, "wolf_objectid", null);
        String replyURL = getParameter(parameters, "WOLF_REPLY_TO_URL", null);
        //remote server parameters
        remoteServerHost = getParameter(parameters, "serverhost", null);
        remoteServerName = getParameter(parameters, "servername", null);
        remoteServerMarker = getParameter(parameters, "servermarker", null);
        
        //decode the parameters
        try {
        	// URL decoding turns, for example, "my%20host" or "my+host" into "my host". UTF-8 is a
        	// charset every Java platform supports, so the catch is not expected to run.
        	if (remoteServerHost != null) {
        		remoteServerHost = URLDecoder.decode(remoteServerHost, "UTF-8");
        	}
        	
        	if (remoteServerName != null) {
        		remoteServerName = URLDecoder.decode(remoteServerName, "UTF-8");
        	}
        	
        	if (remoteServerMarker != null) {
        		remoteServerMarker = URLDecoder.decode(remoteServerMarker, "UTF-8");
        	}
        } catch (UnsupportedEncodingException e) {
        	System.out.println("Error decoding remote parameter: " + e.getMessage());
        }

        // The startup value comes from -startup, or else from the IMAN_APPLICATION system
        // property; requireImanReload is true only when one of them is non-empty, and both values
        // go to the authenticator.
        boolean requireImanReload = false;
        if (startup != null && startup.length() > 0) {
        	requireImanReload = true;
        } else {
        	startup = System.getProperty("IMAN_APPLICATION");
        	if (startup != null && startup.length() > 0) {
        		requireImanReload = true;
        	}
        }
        authenticator.setRestrictedMode(startup, requireImanReload);

        // The raw parameter values are passed on to switch debug logging and timing on.
        if (debug != null) {
            Debug.on(debug);
        }
        if (timing != null) {
            Timing.on(timing);
        }
        try {
            // In applet mode (set by init) the open, object-id, select and invoke paths are all
            // skipped and control goes straight to the application or empty-desktop handling.
            if (!applet) {
                // Needs both -open and -session. The method returns whether or not the open
                // succeeds, so a failure leaves the server not listening and skips
                // ThreadUtil.initialize at the end.
                if (open != null && session != null) {
                    try {
                        openComponent(session, sessionID, open);
                        aifServer.startListening();
                        return;
                    }
                    catch(Exception e) {
                        System.err.println("Error in AIFPortal: "+e);
                    }
                    return;
                }
                // Either an object id or a reply URL selects this path, which also returns whether
                // it succeeds or fails.
                if (wolfObjId != null || replyURL != null) {
                	if (replyURL != null) {
                		//save the external application parameters for later use
                		CompleteLinkCommand.setExtAppParams(parameters);
                		// With a reply URL the parameter table is saved for the link command and
                		// the id becomes the literal key name, which is what stringToComponent is
                		// then given.
                		wolfObjId = "WOLF_REPLY_TO_URL";
                	}
					
                    try {
                        AbstractAIFSession aSession;                        
                        // Looks up the session of this class for the given session id, which may
                        // be null, then opens the component modelessly with the portal as the
                        // command's first argument.
                        aSession = kernel.getSessionManager().getASession("com.velnerix.iman.kernel.IMANSession", sessionID);
                        InterfaceAIFComponent comp = aSession.stringToComponent(wolfObjId);
                        
                        OpenCommand openCommand = (OpenCommand)aSession.getOpenCommand( new Object[]{ this, comp } ) ;
                        openCommand.executeModeless();
                        aifServer.startListening();
                        return;
                    }
                    catch(Exception e) {
                        System.err.println("Error in AIFPortal: "+e);
                    }
                    return;
                }
                // Selection is applied to the most recently listed desktop. With no desktop open
                // this returns nothing and control falls through to the application or
                // empty-desktop handling below.
                if (select != null) {
                    AIFDesktopManager desktopMgr = getDesktopManager();
                    if (desktopMgr.askNumberOfDesktops() > 0) {
                        Vector aifDesktops = desktopMgr.getAIFDesktops();
                        selectComponents((AIFDesktop)aifDesktops.elementAt(aifDesktops.size() - 1), select, delimiter);
                        return;
                    }
                } else if (app == null && invoke != null) {
                   AIFDesktopManager desktopMgr = getDesktopManager();
                   if (desktopMgr.askNumberOfDesktops() > 0) {
                       Vector aifDesktops = desktopMgr.getAIFDesktops();
				       AIFDesktop aDesktop = (AIFDesktop)aifDesktops.elementAt(aifDesktops.size() - 1);
				       AbstractAIFUIApplication currApp = aDesktop.getCurrentApplication();
				       boolean isLoggedIn = aDesktop.getKernel().getSessionManager().getSession(currApp).isLoggedIn();
				       if (isLoggedIn && aDesktop.getApplicationManager().isApplicationLoaded(currApp.getClass().getName())) {
                       	invokeCommand(aDesktop, invoke, parameters);
                       	return;
				       }
                   }
                }
            }
            // An application that extends AbstractAIFUIApplication is posted to the last desktop
            // or opens a new one; any other class is run through loadAIFApplication, which blocks
            // until it finishes. The component passed along is always null on this path.
            if (app != null) {
                if (isAIFUIApplication(app)) {
                    AIFDesktopManager desktopMgr = getDesktopManager();
                    AIFDesktop newDesk = null;
                    if (desktopMgr.askNumberOfDesktops() > 0) {
                        Vector aifDesktops = desktopMgr.getAIFDesktops();
                        newDesk = (AIFDesktop)aifDesktops.elementAt(aifDesktops.size() - 1);
                        newDesk.postApplication(app, component);
                    }
                    else {
                        // The field is set here because getDesktopManager was called just above.
                        newDesk = desktopManager.newDesktop(app, component);
                    }
                    // The -invoke command runs only after the application has actually loaded on
                    // the chosen desktop.
                    if (newDesk.getApplicationManager().isApplicationLoaded(app) && invoke != null) {
                        invokeCommand(newDesk, invoke, parameters);
                    }
                    aifServer.startListening();
                }
                else {
                    loadAIFApplication(app, parameters);
                }
            }
            else {
                // With no application named, an empty desktop is opened and the server starts
                // listening.
                getDesktopManager().newDesktop();
                aifServer.startListening();
            }
        }
        catch (Exception e){
            // Errors from any branch, including a class name that cannot be found, are printed
            // here and processing still continues to ThreadUtil.initialize.
            System.err.println("ERROR occurred."+e.getMessage());
            e.printStackTrace();
        }
        //initializes ThreadUtil
        ThreadUtil.initialize();
    }




    /**
    * Start application.
    */
    public static void main(String[] parameters) {
        // Look and feels must be registered before AIFClient starts building any windows.
        installLookAndFeels();
        // Tooltips stay visible for 10000 ms, ten seconds.
        ToolTipManager.sharedInstance().setDismissDelay(10000);
        // Heavyweight popups are forced so menus can still appear above heavyweight components.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        AIFClient.main(parameters);
    }
    
    /**
     * Reads class names from the "portal" registry and uses each class's ".NAME" entry as its
     * display name, falling back to the class name. The Windows look and feel is installed in
     * UIManager in every case but is added to lookAndFeelTable only when the system look and feel
     * class name contains "windows".
     */
    public static void installLookAndFeels() {
        Registry reg = Registry.getRegistry("portal");
        String[] lookAndFeels = reg.getStringArray("registeredLookAndFeels");
        String key1, key2;
        String systemLAF = UIManager.getSystemLookAndFeelClassName();
        
        if (lookAndFeels != null) {
            for (int i = 0; i < lookAndFeels.length; i++) {
                key1 = lookAndFeels[i] + ".NAME";
                key2 = reg.getString(key1, lookAndFeels[i]);
                
                if (systemLAF.indexOf("windows") != -1 || !lookAndFeels[i].equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
                    lookAndFeelTable.put(key2, lookAndFeels[i]);
                }
                UIManager.installLookAndFeel(key2, lookAndFeels[i]);
            }
        }
    }
    
    /**
     * Returns the display names in the Hashtable's key order, which is not sorted, and returns
     * null rather than an empty array when nothing was registered.
     */
    public static String[] getRegisteredLookAndFeels() {
        String[] retVal = null;
        int size = lookAndFeelTable.size();
        
        if (size > 0) {
            retVal = new String[size]; 
            Enumeration keys = lookAndFeelTable.keys();
            for (int i = 0; i < size; i++) {
                retVal[i] = keys.nextElement().toString();
            }
        }
        
        return retVal;
    }
    
    /**
     * Maps a display name back to its class name; an unknown name gives null.
     */
    public static String getLookAndFeel(String key) {
        return (String)lookAndFeelTable.get(key);
    }

    public Registry getRegistry() {
        return registry;
    }

    AIFServer getAIFServer() {
        return aifServer;
    }

    /**
     * Created lazily on first use; several methods read the field directly and treat null as "no
     * desktops yet".
     */
    public AIFDesktopManager getDesktopManager() {
        if (desktopManager == null) {
            desktopManager = new AIFDesktopManager(this);
        }
        return desktopManager;
    }

    public AIFKernel getKernel() {
        return kernel;
    }

    public AIFAuthenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * Marks the portal as an applet and processes an empty parameter table, which always leads to
     * a new empty desktop.
     */
    public void init() {
        applet = true;
        processParameters(new Hashtable());
    }

    public boolean isApplet() {
        return applet;
    }

    /**
     * Every open desktop gets the status message, and the error dialog is parented to the last
     * desktop in the list, or to null when none exists.
     */
    public void connectionClosed(AIFConnectionEvent e) {
        AIFDesktop aDesktop = null;
        Registry reg = Registry.getRegistry(this);
        Vector deskTops = desktopManager != null ? desktopManager.getAIFDesktops() : null;

        String msgCenterMsg =
                reg.getString("connectionClosed.MESSAGE3") + " " +
                e.getServerName() + " " +
                reg.getString("connectionClosed.MESSAGE4");
        if (deskTops != null) {
            for (int i = 0; i < deskTops.size(); i++) {
                aDesktop = (AIFDesktop)deskTops.elementAt(i);
                aDesktop.setMessage(msgCenterMsg);
            }
        }
        MessageBox.post(aDesktop,
                reg.getString("connectionClosed.MESSAGE1") + " " +
                e.getServerName() + " " +
                reg.getString("connectionClosed.MESSAGE2"),
                reg.getString("connectionClosed.TITLE"),
                MessageBox.ERROR);
    }

    /**
     * No action is taken when a connection opens.
     */
    public void connectionOpened(AIFConnectionEvent e) {}

    /**
     * Walks the superclass chain comparing class names. For a class C extends B extends
     * AbstractAIFUIApplication, the loop checks C, then B, then finds the match and returns true;
     * interfaces are not examined. A class that cannot be found is reported and the exception is
     * rethrown to the caller.
     */
    private boolean isAIFUIApplication(String name) throws ClassNotFoundException {
        Class aClass = null;
        boolean isUIApp = false;

        try {
            aClass = Class.forName(name);
        }
        catch(ClassNotFoundException cnfe) {
            System.err.println("FATAL ERROR");
            System.err.println("Class not found ["+name+"]");
            throw cnfe;
        }

        while(aClass != null) {
            if((aClass.getName()).equals("com.velnerix.aif.AbstractAIFUIApplication")) {
                isUIApp = true;
                break;
            }
            aClass = aClass.getSuperclass();
        }
        return isUIApp;
    }

    /**
     * The class is built with the portal as its argument and must be an AbstractAIFApplication, or
     * the cast throws. A Runnable application is initialized with the full parameter table, run on
     * its own thread and joined, so the caller waits until run returns; any other application is
     * only reported.
     */
    private void loadAIFApplication(String name, Hashtable parameters) throws Exception {
        AbstractAIFApplication app = null;

        app = (AbstractAIFApplication)Instancer.newInstanceEx(name, this);
        if (app instanceof java.lang.Runnable) {

            app.initialize(parameters);
            Thread aThread = new Thread((Runnable)app);
            aThread.start();
            try {
                aThread.join();
            } catch (InterruptedException e) {
                System.err.println(e.toString());
            }
        } else {
            System.err.println("Application " + app.getTitle() + " [" + app.getClass().getName() + "] needs to implement the Runnable interface!");
        }
    }

    /**
     * Returns null instead of throwing, so the constructor can continue even when no clipboard can
     * be created.
     */
    private static AIFClipboard createConstant( String name ) {
        try {
            return new AIFClipboard( name );
        }
        catch( Exception e ) {
            return null;
        }
    }

    /**
    * <p>Get the static property value of AIFClipboard
    * object.</p>
    * @return AIFClipboard. Returns the clipboard singleton.
    * @see AIFClipboard
    */
    public static AIFClipboard getClipboard() {
      try {
        checkClipboard();
      }
      catch( Exception e ) {
        System.err.println(e.toString());
      }
        return clipboard;
    }

    /**
     * A null clipboard means there is no local graphics environment, which is the message given.
     */
    private static void checkClipboard() throws Exception {
        if (clipboard == null) {
            throw new Exception( "Clipboard operation requires a local graphics environment. Please check DISPLAY environment variable on your local host. " );
        }
    }

    /**
     * Returns defaultValue when the key is missing or its value is not a String.
     */
    private String getParameter(Hashtable parameters, String key, String defaultValue) {
        String retVal = defaultValue;
        if (parameters.containsKey(key)) {
            Object object = parameters.get(key);
            if (object instanceof String) {
                retVal = (String)object;
            }
        }
        return retVal;
    }
 
    /**
     * Splits on whitespace and then each token at its first '='. For example, "-application=a.B
     * debug=x -open" gives {-application: a.B, debug: x}; tokens with no '=' or starting with '='
     * are dropped, a repeated key keeps its last value, and values cannot contain whitespace.
     */
    public void processCommandLine(String args) throws Exception {
        StringTokenizer aTokenizer = null;
        String aToken = null;

        if (args != null) {
            aTokenizer = new StringTokenizer(args);
        } else {
            aTokenizer = new StringTokenizer("");
        }
        Hashtable parameters = new Hashtable();
        
        int index;
        while (aTokenizer.hasMoreTokens()) {
            
			aToken = (String)aTokenizer.nextElement();

            index = aToken.indexOf("=");
            if (index > 0) {
            	parameters.put(aToken.substring(0,index), aToken.substring(index+1));
            }
        }
        
        processParameters(parameters);
    }
    
    /**
     * Static, so every portal instance shares the same user and customer property files; nothing
     * here checks that the files exist.
     */
    public static File getPortalUserPropertyFile() {
        return portalUserPropertyFile;
    }
    
    public static void setPortalUserPropertyFile(File file) {
        portalUserPropertyFile = file;
    }
    
    public static File getPortalCustomerPropertyFile() {
        return portalCustomerPropertyFile;
    }
    
    public static void setPortalCustomerPropertyFile(File file) {
        portalCustomerPropertyFile = file;
    }
    
    /**
     * Always agrees to suspension; sessionBeingSuspended below takes no action.
     */
    public boolean isSessionSuspendable() {
        return true;
    }
    public void sessionBeingSuspended() {
    }

    /**
     * Posts the resumed message to every open desktop and does nothing if no desktop manager has
     * been created yet.
     */
    public void sessionResumed() {
        Vector deskTops = null;
        Registry reg = Registry.getRegistry(this);
        
        if (desktopManager == null)
        {
        	return;
        }
        
        deskTops = desktopManager.getAIFDesktops();
        if (deskTops == null) {
            return;
        }

        String message = reg.getString("sessionResumedMsgCenter.MESSAGE");

        if (deskTops != null) {
            for (int i = 0; i < deskTops.size(); i++) {
                ((AIFDesktop)deskTops.elementAt(i)).setMessage(message);
            }
        }
    }

    /**
     * Posts the suspended message to each desktop, then shows a dialog whose only button is
     * relabelled as resume and which is parented to the last desktop. Once setVisible returns,
     * resumeSession is run through Utilities.invokeNow. When no desktop manager exists, nothing is
     * shown and no resume is attempted.
     */
    public void sessionSuspended() {
        Vector deskTops = null;
        AIFDesktop aDesktop = null;
        Registry reg = Registry.getRegistry(this);

        if (desktopManager != null) { // the desktop manager may not exist
            deskTops = desktopManager.getAIFDesktops();
            String message = reg.getString("sessionSuspendedMsgCenter.MESSAGE");
    
            if (deskTops != null) {
                for (int i = 0; i < deskTops.size(); i++) {
                    aDesktop = (AIFDesktop)deskTops.elementAt(i);
                    aDesktop.setMessage(message);
                }

                ConfirmationDialog sessionSuspendedDialog = new ConfirmationDialog(aDesktop,
                    reg.getString("sessionHasBeenSuspended.TITLE"),
                    reg.getString("sessionHasBeenSuspended.MESSAGE"),
                    false, null, null, null);
                sessionSuspendedDialog.setYesButtonText(reg.getString("resumeButton.NAME"));
                sessionSuspendedDialog.hideNoButton();
                sessionSuspendedDialog.setVisible(true);
                try {
                    Utilities.invokeNow(new Runnable() {
                        public void run() {
                            resumeSession();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void resumeSession() {
        // Only sessions that report themselves suspended are resumed. The first exception stops
        // the loop, so later sessions stay suspended, and the error is shown in a message box.
        AbstractAIFSession[] sessionsToResume = getKernel().getSessionManager().getSessions();
        int sessionSize = sessionsToResume.length;
        try {
            for( int session = 0; session < sessionSize; session++ )
            {
                if( sessionsToResume[ session ].isSessionSuspended() )
                {
                    sessionsToResume[session].resume();
                }
            }
        }
        catch( Exception e )
        {
            MessageBox.post(e);
        }
    }

    /**
     * Each query line has the form type, delimiter, name=value clauses; the matches from all lines
     * are collected and then offered to every application on the desktop. A string with no '='
     * after its first character is treated as a path to a file of such lines.
     */
    private void selectComponents(AIFDesktop desktop, String queries, String delimiter) {
        Vector components = new Vector();
        String[] queryLines = null;
        String query;
        String queryType;
        int index;

        if (queries == null) {
            return;
        }

        if (isFile(queries)) {
            queryLines = getQueriesFromFile(queries);
        }
        else {
            queryLines = new String[1];
            queryLines[0] = queries;
        }

        // Queries run against the current application's session; with no application or session,
        // nothing is searched and no message is shown.
        AbstractAIFSession aSession = null;
        AbstractAIFUIApplication app = desktop.getCurrentApplication();
        if (app != null) {
            aSession = app.getSession();
        }

        if (aSession != null) {
            if (queryLines != null) {
                InterfaceAIFComponent[] matches = null;


                for (int i = 0; i < queryLines.length; i++) {
                    query = queryLines[i];
                    // A '+' stands for a space, so "Item\name=Hex+Bolt" searches for the name "Hex
                    // Bolt".
                    query = query.replace('+', ' ');

                    // The delimiter defaults to a single backslash when missing or empty.
                    if (delimiter == null || delimiter.length() <= 0) {
                        delimiter = "\\";
                    }
                    index = -1;
                    int lastIndex = 0;
                    Vector tokens = new Vector();
                    // The loop collects each piece before a delimiter and stops when indexOf
                    // returns -1 or 0. For "Item\id=7\rev=A" the pieces are "Item" and "id=7", and
                    // the rest, "rev=A", is added after the loop.
                    while (true) {
                        index = query.indexOf(delimiter, lastIndex);
                        if (index <= 0) {
                            break;
                        }
                        else {
                            tokens.addElement(query.substring(lastIndex, index));
                            lastIndex = index + delimiter.length();
                        }
                    }

                    tokens.addElement(query.substring(lastIndex));

                    String[] tokenNames = (String[])tokens.toArray(new String[tokens.size()]);
                    // The first piece is always the search type, even when it contains '='.
                    queryType = tokenNames[0];
                    matches = null;
                    Hashtable clauses = new Hashtable();
                    
                    // Clauses without '=', or with '=' at their start, are skipped; a repeated
                    // attribute name keeps its last value.
                    for (int q = 1; q < tokenNames.length; q++) {
                        String aToken = tokenNames[q];
                        if (aToken != null && aToken.length() > 0) {
                            int k = aToken.indexOf('=');
                            if (k > 0) {
                                clauses.put(aToken.substring(0, k), aToken.substring(k + 1));
                            }
                        }
                    }

                    int clauseCount = clauses.size();

                    // Names and values are parallel arrays filled at the same index, in the
                    // Hashtable's key order.
                    String[] attrNames = new String[clauseCount];
                    String[] attrValues = new String[clauseCount];

                    Enumeration clauseKeys = clauses.keys();

                    int attrIndex = 0;
                    while (clauseKeys.hasMoreElements()) {
                        attrNames[attrIndex] = (String)clauseKeys.nextElement();
                        attrValues[attrIndex] = (String)clauses.get(attrNames[attrIndex]);
                        attrIndex++;
                    }

                    try {   
                        // A failed search is shown in a message box and the remaining lines are
                        // still searched.
                        matches = aSession.search(queryType, attrNames, attrValues);
                        if (matches != null && matches.length > 0) {
                            for (int m = 0; m < matches.length; m++) {
                                components.addElement(matches[m]);
                            }
                        }
                    } catch (Exception e) { 
                    	MessageBox.post(e); 
                    }
                }
            }
        }

        try {
            if (aSession != null) {
                // The combined matches go to every application on the desktop, not just the
                // current one; when nothing matched, an error message is shown instead.
                if (components.size() > 0) {
                    InterfaceAIFComponent[] matches = (InterfaceAIFComponent[])components.toArray(new InterfaceAIFComponent[components.size()]);

                    Enumeration allApps = desktop.getApplications().elements();
                    while (allApps.hasMoreElements()) {
                        AbstractAIFUIApplication anApp = (AbstractAIFUIApplication)allApps.nextElement();
                        anApp.selectComponents(matches);
                    }
                }
                else {
                    MessageBox.post(desktop, registry.getString("noComponentsToSelect.MSG"), registry.getString("noComponentsToSelect.TITLE"), MessageBox.ERROR);
                }
            }
        }
        catch (Exception e) {
            MessageBox.post(desktop, e);
        }

    }

    /**
     * Picks a public constructor of the named command class whose parameters can all be filled
     * from a fixed set of candidates, builds the command with them and runs it modally. The
     * candidates, in order, are the desktop, the default session if any, the target component
     * array and its first element, the context array and its first element, Boolean.FALSE, the
     * current application and a read-only view of the parameter table.
     */
    private void invokeCommand(AIFDesktop desktop, String className, Hashtable args){
        int maxScore = -1;
        Constructor constr = null;
        Object[] bestArgs = null;

        AbstractAIFSession aSession = kernel.getSessionManager().getDefaultSession();
        AbstractAIFUIApplication app = desktop.getCurrentApplication();
        InterfaceAIFComponent[] comps = app.getTargetComponents();
        AIFComponentContext[] contexts = app.getTargetContexts();

        Vector conArgs = new Vector();
        conArgs.addElement(desktop);
        if (aSession != null) {
            conArgs.addElement(aSession);
        }
        if (comps != null && comps.length > 0) {
            conArgs.addElement(comps);
            conArgs.addElement(comps[0]);
        }
        if (contexts != null && contexts.length > 0) {
            conArgs.addElement(contexts);
            conArgs.addElement(contexts[0]);
        }
        conArgs.addElement(Boolean.FALSE);
        conArgs.addElement(app);
        conArgs.addElement(Collections.unmodifiableMap(args));

        Object[] cmdArgs = conArgs.toArray(new Object[conArgs.size()]);
        Vector compatible = null;
        try {
            // A class that cannot be found, like any other failure outside the constructor call,
            // is shown by the outer catch.
            Class cmdClass = Class.forName(className);
            Constructor[] constructors = cmdClass.getConstructors();
            Class aType;
            int score = 0;
 
            if (constructors != null) {
                for (int i = 0; i < constructors.length; i++) {
                    score = 0;
                    compatible = new Vector();
                    aType = null;
                    // Each constructor starts from a fresh copy of the candidates, so moving
                    // arguments around for one constructor does not affect the next.
                    Class types[] = constructors[i].getParameterTypes();
                    Object shuffledArgs[] = cmdArgs.clone();
                    for (int t = 0; t < types.length; t++) {
                        aType = types[t];
                        // Each parameter type takes the first candidate assignable to it. That
                        // candidate is moved to the end of the copy and counted, and the inner
                        // loop then ends because its index has reached the end. For candidates [D,
                        // S, X] and a parameter taking S, the copy becomes [D, X, S], so the next
                        // parameter checks D and X before S.
                        for (int as = 0; as < shuffledArgs.length; as++) {
                            if (aType.isAssignableFrom(shuffledArgs[as].getClass())) {
                                score++;
                                compatible.add(shuffledArgs[as]);
                                Object temp = shuffledArgs[as];
                                while (++as < shuffledArgs.length) {
                                    shuffledArgs[as-1] = shuffledArgs[as];
                                }
                                shuffledArgs[as-1] =temp;
                            }
                        }
                    }
                    // A constructor is eligible only if every parameter was matched; otherwise its
                    // score becomes -1 and it is skipped.
                    if (score != types.length) {
                        score = -1;
                    }
                    if (score != -1 && score >= maxScore) {
						// The first eligible constructor is always taken. A later one with an
						// equal or higher score replaces it only if one of its matched arguments
						// is an array whose class name contains, past position 0, the class name
						// of an argument already chosen.
						if (bestArgs != null && bestArgs.length > 0) {
	                        Enumeration iter = compatible.elements();
	                        Object arg;
	                        Class argClass;
	                        Class typeClass;
	                        String argType;
	                        String typeName;
	                        boolean useIt = false;
							while (iter.hasMoreElements()) {
								arg = iter.nextElement();
								argClass = arg.getClass();
								argType = argClass.getName();
								for (int b = 0; b < bestArgs.length; b++) {
									typeClass = bestArgs[b].getClass();
									typeName = typeClass.getName();
									
									if (argClass.isArray()) {
										if (argType.indexOf(typeName) > 0) {
											// array argument whose type name contains the class of a current best argument
											useIt = true;	
											break;								
										}
									}
								}
								if (useIt) {
									break;
								}
							}
							if (useIt) {
								maxScore = score;
								bestArgs = compatible.toArray();											
								constr = constructors[i];
							}
						} else {
							maxScore = score;
							bestArgs = compatible.toArray();
							constr = constructors[i];
						}
                    }
                }
                
                AbstractAIFCommand cmd = null;
                if (constr != null) {
                    try {
                        // The arguments are passed in the order they were matched to the
                        // parameters. Construction and execution errors are shown in a message
                        // box, and when no constructor qualified an error message is shown.
                        cmd = (AbstractAIFCommand)constr.newInstance(bestArgs);
                        if (cmd != null){
                            cmd.executeModal();
                        }
                    } catch (Exception e) {
                        MessageBox.post(desktop, e);
                    }
                } else {
					MessageBox.post(desktop, registry.getString("unableToFindConstructor.MSG"), registry.getString("unableToFindConstructor.TITLE"), MessageBox.ERROR);
                }                
            }
        } catch (Exception e) {
            MessageBox.post(desktop, e);
        }
    }
    
    /**
     * A string is taken as a file path when it has no '=' or only one at position 0; "queries.txt"
     * is a path, while "Item\id=7" is a query.
     */
    private boolean isFile(String inputLine) {
        boolean isFile = false;

        if (inputLine.indexOf('=') <= 0) {
            isFile = true;
        }
        
        return isFile;
    }

    /**
     * Trims each line and skips blank ones. It returns null, not an empty array, when the path is
     * not a readable file or holds no text; read errors are shown in a message box, and the reader
     * is closed in every case.
     */
    private String[] getQueriesFromFile(String filePath) {
        Vector linesFromFile = new Vector();
        File aFile = new File(filePath);
        BufferedReader aReader = null;

        try {
            if (aFile.isFile() && aFile.exists() && aFile.canRead()) {
                aReader = new BufferedReader(new FileReader(aFile));

                String oneLine = null;
                while ((oneLine = aReader.readLine()) != null) {
                    oneLine = oneLine.trim();
                    if (oneLine.length() > 0) {
                        linesFromFile.addElement(oneLine);
                    }
                    oneLine = null;
                }
            }
        }
        catch (FileNotFoundException fnf) {
            MessageBox.post(fnf);
        }
        catch (IOException ioe) {
            MessageBox.post(ioe);
        }
        finally {
            if (aReader != null) {
                try {
                    aReader.close();
                } catch (IOException e) {
                }
            }
        }
        
        if (linesFromFile.size() > 0) {
            return (String[])linesFromFile.toArray(new String[linesFromFile.size()]);
        }
        else {
            return null;
        }
    }
   
    /**
     * True as soon as any of the three remote-server values was supplied in the last processed
     * parameters.
     */
    public static boolean isRemoteServer() {
    	
    	boolean result = false;
    	
    	if (remoteServerHost != null ||
    		remoteServerName != null ||
    		remoteServerMarker != null) {
    		result = true;
    	}    	

    	return result;
    }
    
    /**
     * Resolves the component string through the named session. If the component's class, or any
     * superclass, has a name ending in IMANComponentForm or IMANComponentDataset, the open command
     * gets a desktop (the last one, or a new Explorer desktop) as its first argument; any other
     * component is opened with the portal itself. A null component opens nothing.
     */
    private void openComponent(String appName, String sessionID, String componentString) throws Exception {
    	boolean isForm = false;
       AbstractAIFSession aSession = kernel.getSessionManager().getASession(appName, sessionID);
    	InterfaceAIFComponent aComponent = aSession.stringToComponent(componentString);
    	
    	if (aComponent != null) {
    		Class targetClass = aComponent.getClass();
    		while (targetClass != null) {
    			String aClassName = targetClass.getName();
    			if (aClassName.endsWith("IMANComponentForm") || aClassName.endsWith("IMANComponentDataset")) {
    				isForm = true;
    				break;
    			}    			
    			targetClass = targetClass.getSuperclass();
    		}
    	
			if (isForm) {
				//be sure a window is open where the form can be displayed prior to calling open
				AIFDesktop desktop;
		        AIFDesktopManager desktopMgr = getDesktopManager();
		        if (desktopMgr.askNumberOfDesktops() > 0) {
		            Vector aifDesktops = desktopMgr.getAIFDesktops();
		            desktop = (AIFDesktop)aifDesktops.elementAt(aifDesktops.size() - 1);
		        }
		        else {
		            desktop = desktopManager.newDesktop("com.velnerix.iman.explorer.ExplorerApplication");
		        }

				OpenCommand command = (OpenCommand)aSession.getOpenCommand( new Object[]{ desktop, aComponent } ) ;
				command.executeModeless();
				return;
		    }

			OpenCommand command = (OpenCommand)aSession.getOpenCommand( new Object[]{ this, aComponent } ) ;
			command.executeModeless();
    	}
    }
}
