/*
 * Opens the export-configured-structure dialog for the design-context application. run builds the
 * dialog from the action's parent frame and the application, then runs it. If building or running
 * it throws, the exception is wrapped with a location and a description, dumped, and reported in
 * an error dialog titled from the design-context registry.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.ExportConfiguredStructureDialog;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This is the Action class for the Export Configured Structure Action
 * 
 * 
 */
public class ExportConfiguredStructureDsnCtxtAction extends AbstractAIFAction {

    DesignContextApplication app;
    private AIFDesktop       desktop;
    private Registry         designContextRegistry;

    /**
     * Export Configured Structure Action Class Constructor
     * 
     * @param app
     *            Framework Application
     * @param actionCommand
     *            Action Command String
     * 
     */
    public ExportConfiguredStructureDsnCtxtAction( DesignContextApplication app, String actionCommand ) {

        super( app, app.getDesktop(), actionCommand );
        this.app = app;
        this.desktop = app.getDesktop();

        // Used only for the error message and the dialog title in run.
        designContextRegistry = Registry.getRegistry( "com.velnerix.iman.designcontext.designcontext" );
    }

    public void run() {

        String errorString;

        try {
            // parent is inherited from AbstractAIFAction, and the dialog receives the whole
            // application rather than a selection.
            ExportConfiguredStructureDialog expConfStruct = new ExportConfiguredStructureDialog( this.parent, app );
            expConfStruct.run();
        }
        catch (Exception exc) {

            // The caught exception is wrapped with two text lines naming the method and the
            // failure before it is dumped.
            RDVUtilities.dumpObject( DesignContextApplication.getNewIMANException( exc,
                                                                                   new String[] {
                                                                                           "ExportConfiguredStructureDsnCtxtAction: run(): ",
                                                                                           "Failed to run the ExportConfiguredStructureDialog" } ) );

            // The literal text is used when the key is missing from the registry.
            errorString = designContextRegistry.getString( "dcExpConfStruct.failedToRunDialog",
                                                           "Failed to run ExportConfiguredStructureDialog" );
            MessageBox.post( desktop, errorString, designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" )
                                                   + ":"
                                                   + designContextRegistry.getString( "dcExpConfStruct.TITLE" ),
                             MessageBox.ERROR );
        }
        return;
    }
}
