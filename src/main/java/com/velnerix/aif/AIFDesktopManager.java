package com.velnerix.aif;

import com.eai.visweb.components.Utils;
import com.velnerix.aif.kernel.AIFKernel;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.FlashScreen;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * An instance of this class is created for each entry point into an
 * application. It manages the desktops.
 *
 * A desktop manager contains the applications.  Since applications exist for
 * a specific session, multiple session scenarios would have multiple desktop
 * managers (one to manage each session).
 *
 * <OL>
 * <LI> The DesktopManager occurs only once per AIF IN (via Icon or Batch).
 * <LI> Spawned Applications occur only once per DesktopManager (via menu or icon).
 * <LI> Multiple Application Panels can exist on the Desktop for each Spawned Application.
 * </OL>
 *
 * @see com.velnerix.aif.AIFDesktop
 */
public class AIFDesktopManager implements PropertyChangeListener {

    private Vector aifDesktops;
    private AIFPortal aif;
    private Registry registry;
    private AIFApplicationLinker applicationLinker;
    private AIFDesktop currentDesktop;

    public AIFDesktopManager( AIFPortal creator) {
        aif = creator;
        registry = aif.getRegistry();
        aifDesktops = new Vector();
        applicationLinker = null;
        currentDesktop = null;
        // Listens for the UIManager "lookAndFeel" property so every desktop can be refreshed.
        UIManager.addPropertyChangeListener( this);
    }

    public void exit( AIFDesktop fromDesk) {
        boolean exitApproved;

        // Check if an exit is possible
        exitApproved = fromDesk.exitDesktop();
        if( exitApproved) {
            try {
                cleanUpForApplicationExit();
            } catch( NoClassDefFoundError ex) { /** quietly ignore class not defined */ }
            // Exit was already approved above, so removal does not ask the desktop again.
            removeAIFDesktop( fromDesk, exitApproved);
        }

        // Closing the currently focused desktop, but others remain
        // So select the first desktop that was added and bring its window
        // to the front
        if( aifDesktops.size() == 0) {
            // All desktops are now closed, so exit the JVM
            System.exit( 0);
        }
        else {
            AIFDesktop firstDesktop = (AIFDesktop)aifDesktops.elementAt( 0);
            firstDesktop.toFront();
            firstDesktop.requestFocus();
        }

    }

    private void cleanUpForApplicationExit() throws NoClassDefFoundError {
        Utils.cleanUpForApplicationExit();
    }
    /**
     * Destroys each desktop and its resources.  Shuts down AIF
     */
    public void exit() {
        boolean desktopsClosed = false;
        // Desktops are asked oldest first. The first refusal stops the loop and leaves it and all
        // later desktops open.
        while( !desktopsClosed && aifDesktops.size() > 0) {
            AIFDesktop firstDesktop = (AIFDesktop)aifDesktops.elementAt( 0);
            // Remove the first desktop fromt he list if it is closed successfully
            if( firstDesktop.exitDesktop()) {
                // Exit was already approved above, so removal does not ask the desktop again.
                removeAIFDesktop( firstDesktop, true);
            }
            else {
                // This desktop decided to stay open
                desktopsClosed = true;
            }

        }
        // If all desktops are closed exit the JVM
        if( aifDesktops.size() == 0) {
            System.exit( 0);
        }
    }

    /**
     * This method is called to update the controls of the entire UI.
     */
    public void updateLookAndFeel() {
        AIFDesktop aDesk = null;
        for( int i = 0; i < aifDesktops.size(); i++) {
            aDesk = (AIFDesktop)aifDesktops.elementAt( i);
            aDesk.updateLookAndFeel();
        }
    }

    public void addAIFDesktop( AIFDesktop desk) {
        aifDesktops.addElement( desk);
    }

    /**
     * This method does not start the new desktop on a new thread
     */
    public AIFDesktop newDesktop( String geometry, InterfaceAIFComponent component) throws Exception {
        AIFDesktop aNewDesk = null;

        // The splash is shown only for the first desktop. LAUNCH_EXPRESS equal to "true", in any
        // case, selects the express icon. Any other value, or none, uses the default icon.
        if( aifDesktops.size() == 0) {
            // If we are launching the first Desktop, then popup the Splash

            boolean express = false;
            // Allow for express to be nothing else but there is an explicit directive

            String expActualCnfg = "";
            String expFonly = System.getProperty( "LAUNCH_EXPRESS");
            if( expFonly != null) {
                if( expFonly.equalsIgnoreCase( "true")) {
                    express = true;
                }
            }
            if( express) {
                FlashScreen.post( registry.getImageIcon( "expressFlashScreen.ICON"));
            }
            else {
                FlashScreen.post( registry.getImageIcon( "flashScreen.ICON"));
            }
        }

        // A component takes precedence, with geometry passed along. Geometry alone comes next, and
        // with neither the default desktop is built.
        if( component != null) {
            aNewDesk = new AIFDesktop( this, geometry, component);
        }
        else if( geometry != null) {
            aNewDesk = new AIFDesktop( this, geometry);
        }
        else {
            aNewDesk = new AIFDesktop( this);
        }
        addAIFDesktop( aNewDesk);
        // The desktop showed itself while it was built, before the listener below was added, so
        // its first activation is not heard: it is the current one from now on.
        currentDesktop = aNewDesk;
        // Make sure this current desktop is apparent if we get focus
        aNewDesk.addWindowListener( new WindowAdapter() {

            public void windowActivated( WindowEvent wae) {
                currentDesktop = (AIFDesktop)wae.getWindow();
            }
        });
        aNewDesk.toFront();
        return aNewDesk;
    }

    public void propertyChange( PropertyChangeEvent propertyChangeEvent) {
        if( propertyChangeEvent.getPropertyName().equals( "lookAndFeel")) {
            // Look and Feel has changed, so do something
            Thread lafChange = new Thread() {

                public void run() {
                    updateLookAndFeel();
                }
            };
            SwingUtilities.invokeLater( lafChange);
        }
    }

    /**
     * This method does not start the new desktop on a new thread
     */
    public AIFDesktop newDesktop() throws Exception {
        return newDesktop( null, null);
    }

    /**
     * This method does not start the new desktop on a new thread
     */
    public AIFDesktop newDesktop( String geometry) throws Exception {
        return newDesktop( geometry, null);
    }

    /**
     * Returns a list of active desktops.
     */
    public Vector getAIFDesktops() {
        // A copy, so callers can iterate while desktops are added or removed. The desktops
        // themselves are shared.
        return (Vector)aifDesktops.clone();
    }

    /**
     *
     * This routine removes the desktop created by having called
     * the action in the toolbar or menu. The user has the choice
     * of cancelling the action at the desktop exit stage as well
     * as terminating the action. It is not necessary that he choose
     * to terminate just this desktop. His choice may result in the exit
     * of the entire application ( via AIFDesktopManager.exit() )
     * Such user based choice is inherently implemented
     */
    public void removeAIFDesktop( AIFDesktop fromDesk) {
        if( fromDesk.exitDesktop()) {
            fromDesk.setVisible( false);
            fromDesk.dispose();
            aifDesktops.removeElement( fromDesk);
        }
    }

    public void removeAIFDesktop( AIFDesktop fromDesk, boolean confirmed) {
        if( confirmed) {
            fromDesk.setVisible( false);
            fromDesk.dispose();
            aifDesktops.removeElement( fromDesk);
        }
    }

    public int askNumberOfDesktops() {
        return aifDesktops.size();
    } // EOM

    public AIFPortal getAIF() {
        return aif;
    }

    /**
     * Determines if an application is already loaded in the current AIF
     */
    public boolean isApplicationLoaded( String appName) {
        // Loop thru the list of applications and determine if the name
        // of the application is loaded on this desktop
        AbstractAIFApplication anApp = askApplication( appName);
        if( null != anApp) {
            return true;
        }
        else {
            return false;
        }
    }

    public AbstractAIFApplication askApplication( String appName) {
        // Loop thru the list of applications and try to find
        // one with the specified name
        AbstractAIFUIApplication anApp = null;

        // Stops at the first desktop whose application manager knows appName, in the order
        // desktops were added.
        for( int i = 0, size = aifDesktops.size();
                i < size && ( null == anApp);
                i++) {

            anApp = ((AIFDesktop)aifDesktops.elementAt( i)).getApplicationManager().askApplication( appName);
        }

        return anApp;
    }

    public AIFKernel getKernel() {
        return aif.getKernel();
    }

    public AIFAuthenticator getAuthenticator() {
        return aif.getAuthenticator();
    }

    public Registry getRegistry() {
        return registry;
    }

    public AIFDesktop getActiveDesktop() {
        /**
         * This form gets its power from the assumption that each
         * application only is able to be linked to ONE desktop,
         * regardless of that desktop's panel configuration.
         * If this should ever change to have multiple applications
         * linked to multiple desktops, then we need to check
         * the desktop frame (torn off) visibility.
         */

        Frame[] frames = Frame.getFrames();
        if( frames != null) {
            for( int i = 0; i < frames.length; i++) {
                if( frames[i] instanceof AIFDesktop) {
                    if( ( frames[i] ).isActive()) {
                        currentDesktop = (AIFDesktop)frames[i];
                    }
                }
            }
        }
        return currentDesktop;
    }

    /**
     * Regardless of whether this would return null, this instance keeps
     * track of the 'currentDesktop'. The values returned from
     * getCurrentDesktop() and getActiveDesktop() could be different,
     * which depends on the schedule of desktop popping to the front.
     */
    public AIFDesktop getCurrentDesktop() {
        return currentDesktop;
    }

    /**
     * Created once on demand from the registry key "applicationLinker". If loading fails, the user
     * is told and the base AIFApplicationLinker is used from then on.
     */
    public AIFApplicationLinker getApplicationLinker() {
        // If we don't have an application linker, then create one.
        if( applicationLinker == null) {
            // check for application linker implementation
            try {
                applicationLinker = (AIFApplicationLinker)Instancer.newInstance( registry.getString( "applicationLinker"));
            }
            catch( Exception error) {
                applicationLinker = null;
            }
            if( applicationLinker == null) {
                MessageBox.post( currentDesktop, registry.getString( "unableToLoadLinker.MESSAGE"), registry.getString( "unableToLoadLinker.TITLE"), MessageBox.INFORMATION);
                applicationLinker = new AIFApplicationLinker();
            }
        }
        return applicationLinker;
    } //EOM
} //EOC
