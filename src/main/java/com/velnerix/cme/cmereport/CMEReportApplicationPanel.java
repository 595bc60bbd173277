/*
 * Hosts a report panel inside a Swing panel and drives it from components handed in by the
 * application. Opening a component builds an OpenOperation and queues it on the session. Its
 * constructor runs in the caller before queuing: it accepts only BOM lines, records the line,
 * passes it to the report panel and puts a labelled header at the top. Its queued executeOperation
 * then rebuilds the report panel. The initialize path queues an operation that either resets the
 * panel when given null or hands off to the open path. Ancestor events show or hide the browser
 * panel as this panel enters or leaves the window hierarchy.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class CMEReportApplicationPanel extends JPanel implements InterfaceSignalOnClose,
AncestorListener {

    private CMEReportApplication reportApp;
    private Registry registry;
    private IMANComponentBOMLine currentBOMLine = null;

    private CMEReportPanel reportPanel = null;

    public CMEReportApplicationPanel (AbstractAIFUIApplication application) throws Exception {
        reportApp = (CMEReportApplication) application;
        registry = Registry.getRegistry(this);

        // The report panel is created once, here; later opens rebuild its contents in place rather
        // than replacing it.
        reportPanel = new CMEReportPanel( reportApp, "", null);

        setLayout( new BorderLayout());
        add( "Center", reportPanel);
    }


    /**
     * Any existing browser panel is closed and the report panel emptied before setStartingURLPath
     * and setupPanel rebuild it, so repeated opens do not stack old content; validate and repaint
     * then show the new layout.
     */
    private void setupPanel () {
        if( reportPanel.getBrowserPanel() != null) {
            reportPanel.getBrowserPanel().close();
            reportPanel.removeAll();
        }
        reportPanel.setStartingURLPath();
        reportPanel.setupPanel();
        reportPanel.validate();
        reportPanel.repaint();
    }

    // AncestorListener implementation
    public void ancestorAdded (AncestorEvent event) {
        // Before the first setupPanel there may be no browser panel, so only an existing one is
        // shown again.
        if( reportPanel.getBrowserPanel() != null) {
            reportPanel.getBrowserPanel().setVisible( true);
            validate();
            repaint();
        }
    }

    public void ancestorMoved (AncestorEvent event) {}
    /**
     * The browser panel is only hidden, not closed, so a later ancestorAdded can show it again.
     */
    public void ancestorRemoved (AncestorEvent event) {
        if( reportPanel.getBrowserPanel() != null) {
            reportPanel.getBrowserPanel().setVisible( false);
        }
    }
    // end of Ancestor Listener

    public CMEReportPanel getReportPanel () {
        return reportPanel;
    }


    // close()
    public void close () {
        // Closing is left entirely to the report panel; currentBOMLine is not cleared here.
        reportPanel.closePanel();
    } // end close()


    public void refresh () {}

    public IMANComponentBOMLine getCurrentBOMLine () {
        return currentBOMLine;
    }

    public void initializeDisplay () {
    }

    public void initializeApplication () {
    }

    /**
     * The cast to IMANComponent is evaluated inside the try, so a component of another type raises
     * ClassCastException, which is reported in the error box.
     */
    public void startInitializeOperation (InterfaceAIFComponent component) {
        try {
            reportApp.getSession().queueOperation(
            new InitializeAppOperation( (IMANComponent) component));        } catch (Exception e) {
            (new MessageBox( reportApp.getDesktop(), e.toString(), registry.getString( "exception"), MessageBox.ERROR)).setVisible( true);
        }
    }

    public void closeSignaled () {
    }

    public void startOpenOperation (IMANComponent component) {
        try {
            compOpenOperation(component);
        } catch (Exception e) {
            (new MessageBox( reportApp.getDesktop(), e.toString(), registry.getString( "exception"), MessageBox.ERROR)).setVisible( true);
        }
    }

    private class InitializeAppOperation extends AbstractAIFOperation {

        private IMANComponent component = null;

        public InitializeAppOperation (IMANComponent component) {
            this.component = component;

        }

        public void executeOperation () {

            AbstractAIFSession session = reportApp.getSession();
            session.setStatus( registry.getString( "loading.input.component"));

            // With no input, the panel is rebuilt with no BOM line and an information box tells
            // the user that no component was given.
            if( component == null) {
                setupPanel();
                reportPanel.setCurrentBOMLine(null);
                (new MessageBox( registry.getString( "no.input.component"), "",  MessageBox.INFORMATION)).setVisible(true);
            } else {
                // This queues a further OpenOperation rather than opening directly, so the rebuild
                // happens in its own queued step.
                compOpenOperation(component);

            }

            // Ready status is restored after either branch.
            session.setReadyStatus();
        }
    } // end InitializeAppOperation



    private class OpenOperation extends AbstractAIFOperation {
        /**
         * All type checks and header work run here, when compOpenOperation builds the operation; a
         * component that is not a BOM line throws, so nothing is queued and compOpenOperation
         * shows the error.
         */
        public OpenOperation (IMANComponent comp) throws Exception {
            super( registry.getString( "opening"));

                if( comp instanceof IMANComponentBOMLine) {
                    currentBOMLine = (IMANComponentBOMLine) comp;

                    reportPanel.setCurrentBOMLine(currentBOMLine);

                    try {
                        String msgAppend = "";
                        IMANComponentItemRevision rev = currentBOMLine.getItemRevision();
                        // The label prefix depends on the revision type. A process revision gives
                        // ": " plus the process string plus " -  ", followed by the
                        // bl_rev_object_string property. A null revision gives only the property
                        // text.
                        if( rev instanceof IMANComponentMEProcessRevision) {
                            msgAppend = ": " + registry.getString( "process")+" -  ";
                        } else if( rev instanceof IMANComponentMEOPRevision) {
                            msgAppend = ": " + registry.getString( "operation")+" -  ";
                        } else if( rev instanceof IMANComponentMEWorkareaRevision) {
                            msgAppend = ": " + registry.getString( "workarea")+" -  ";
                        } else if( rev != null) {
                            msgAppend = ": " + registry.getString( "product")+" -  ";

                        }
                        AIFUIApplicationHeader header = reportApp.getApplicationHeader();
                        String label = msgAppend + currentBOMLine.getProperty( "bl_rev_object_string");
                        header.setSecondaryLabel( label);
                        // The header goes in the north region; BorderLayout keeps one component
                        // per region, so repeated opens reuse that slot.
                        CMEReportApplicationPanel.this.add( BorderLayout.NORTH, header);
                    } catch (Exception e) {
                        // A failure while building the label is only printed; the BOM line stays
                        // set on the report panel.
                        e.printStackTrace();
                    }
                } else {
                    throw new Exception(registry.getString( "invalidObjectType.MESSAGE"));
                }
        } // end constructor

        public void executeOperation () {
            setupPanel();

        }
    } // end OpenOperation

    /**
     * Shared by startOpenOperation and InitializeAppOperation. Exceptions thrown by the
     * OpenOperation constructor become a message box here.
     */
    public void compOpenOperation (IMANComponent comp) {

        try {
            reportApp.getSession().queueOperation( new OpenOperation( comp));
        } catch (Exception e) {
            (new MessageBox(e)).setVisible(true);
        }
    }
}
