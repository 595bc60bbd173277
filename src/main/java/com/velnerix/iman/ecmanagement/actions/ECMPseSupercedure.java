/*
 * Runs supercedure for a BOM opened from the ECM viewer by handing the first selected component to
 * the PSE application and reacting once PSE shows up. A DisplayListener waits for the next
 * application-display event, removes itself, and, if PSE is now current, attaches a
 * BOMWindowOpening listener to that PSE instance. On a later open event whose current BOM window
 * has its EC flag set, that listener builds a based panel, queues the supercedure operation,
 * detaches itself and selects the split-view button. The outer fields pseapp, bomwindowlistener
 * and applicationDisplayed are shared by both inner listeners and carry this state between events.
 */
package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDisplayApplicationEvent;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.ecmanagement.ECMViewerApplication;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 *  <code>ECMPseSupercedure</code> is a <code>AbstractAIFAction</code> that provides the
 *  supercedure in pse session for BOMs opened in the ECM application.
 */
public class ECMPseSupercedure extends AbstractAIFAction {
    /**
     * Supplies the target contexts sent to PSE and takes each display listener through
     * setRomoveListenerOnClose.
     */
    private ECMViewerApplication    app;

    /**
     * Null until a DisplayListener sees PSE as the current application; BOMWindowOpening reads it,
     * so it must be set before any open event reaches that listener.
     */
    private PSEApplication pseapp = null;
    private PSEApplicationPanel appPanel = null;
    /**
     * At most one open listener is kept on pseapp; it is replaced each time PSE is displayed
     * again.
     */
    private BOMWindowOpening bomwindowlistener = null;
    private AIFDesktop desktop  = null;
    private Registry ecmrg;

    /**
     * Non-null only while a display listener is registered; DisplayListener sets it to null after
     * its first event, which is how activatePSE knows to register a new one.
     */
    private DisplayListener applicationDisplayed = null;

    /**
     * Constructor : Accepts the application and the name of the application
     */
    public ECMPseSupercedure( ECMViewerApplication app, String name ) {
        super( app, name );
        this.app = app;
        desktop = app.getDesktop();
        // Holds the error strings shown when the supercedure setup fails.
        ecmrg = Registry.getRegistry( this );

        // Registered here so the very first run already has a listener waiting for PSE to be
        // displayed.
        applicationDisplayed = new DisplayListener( desktop );
        desktop.addDisplayApplicationListener( applicationDisplayed );
        app.setRomoveListenerOnClose( applicationDisplayed );
    }

    /**
     *   Runs the action <code>ECMPseSupercedure</code>
     */
    public void run() {
        activatePSE();
    }

    /**
     *  Activates pse Application
     */
    private void activatePSE() {
        // Each DisplayListener handles a single display event and then clears this field, so
        // without re-registering here a second run would open PSE but never attach the BOM open
        // listener.
        if( applicationDisplayed == null ) {
            applicationDisplayed = new DisplayListener( desktop );
            desktop.addDisplayApplicationListener( applicationDisplayed );
            app.setRomoveListenerOnClose( applicationDisplayed );
        }
        try{
            AIFComponentContext[] targetContexts = app.getTargetContexts();
            // Only the first selected component is sent, and PSE is chosen by its class name; an
            // exception here ends the action without any message.
            desktop.sendToApplication( targetContexts[0].getComponent(),"com.velnerix.iman.pse.PSEApplication" );
        }catch( Exception e ){
        }
    }

    /**
     *  The listener implementation BOM opening in Supercedure
     */
    class BOMWindowOpening implements ApplicationOpenComponentListener {

        /**
         * Runs for every component opened in pseapp but acts only when a panel, a current BOM
         * panel, its BOM window and a true EC flag all exist; otherwise it returns and stays
         * attached for the next open.
         */
        public void openedComponent( ApplicationOpenComponentEvent applicationopencomponentevent ){
            appPanel = (PSEApplicationPanel)pseapp.getApplicationPanel();
            try
            {
                if( !(( appPanel == null ) ||
                       ( appPanel.getCurrentBOMPanel() == null ) ||
                       ( appPanel.getCurrentBOMPanel().getBOMWindow() == null ) ||
                       ( appPanel.getCurrentBOMPanel().getBOMWindow().askECFlag() == false ))){

                    BOMPanel bompanel = appPanel.createBasedPanel();
                    // The supercedure operation is built for the new based panel and queued on the
                    // PSE session rather than run directly.
                    pseapp.getSession().queueOperation( appPanel.activeBOMSupercedureOp( bompanel ));
                    // Detaching after queuing limits supercedure to one BOM per PSE display;
                    // further opens in the same session are ignored.
                    pseapp.removeApplicationOpenListener(bomwindowlistener);
                    ((PSEApplicationToolBar)pseapp.getApplicationToolBar()).getSplitViewButton().setSelected( true );
                }
            }
            catch( Exception exception ){
                // A failure before the removal above leaves the listener attached, so the next
                // open event tries again.
                MessageBox messagebox = new MessageBox( ecmrg.getString("ERROR_LOADING_SD"),
                                                    ecmrg.getString("error.MESSAGE"),
                                                    MessageBox.ERROR );
                messagebox.setModal( true );
                messagebox.setVisible( true );
            }
        }

    }

    /**
     *  The listener implementation for Application opening for Supercedure
     */
    class DisplayListener implements AIFDisplayApplicationListener  {
        /**
         * The same desktop the outer action was built with.
         */
        AIFDesktop desktop;

        public DisplayListener( AIFDesktop desktop ) {
            this.desktop = desktop;
        }

        /**
         * Removes itself first, so each registration handles exactly one display event whatever
         * application is shown.
         */
        public void AIFDisplayApplicationRequested( AIFDisplayApplicationEvent aifdisplayapplicationevent ) {
            AbstractAIFUIApplication currApplication;
            currApplication =  desktop.getCurrentApplication();
            desktop.removeDisplayApplicationListener( applicationDisplayed );
            applicationDisplayed = null;
            // Detaching the old listener before adding a new one keeps a single open listener per
            // PSE instance when PSE is displayed more than once.
            if( currApplication != null  && (currApplication instanceof PSEApplication )) {
                if( pseapp != null && bomwindowlistener != null ) {
                    pseapp.removeApplicationOpenListener(bomwindowlistener);
                }
                pseapp = (PSEApplication) currApplication;
                bomwindowlistener = new BOMWindowOpening();
                pseapp.addApplicationOpenListener(bomwindowlistener);
            }else if( pseapp != null && currApplication != null && (currApplication instanceof ECMViewerApplication) ){
                pseapp.removeApplicationOpenListener(bomwindowlistener);
            }
        }
    }
}
