package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/**
 * Action that refreshes the BOM of a BOM line viewer application.
 * When created for an architecture modeler, its PSE application is the
 * one refreshed.
 */
public class RefreshBOMAction extends AbstractAIFAction
{
    /**
     * Non-null only when the action was created for an architecture modeler.
     */
    private ArchitectureModelerApplication archApp = null;

    public RefreshBOMAction( AbstractBOMLineViewerApplication app, String actionCmdKey )
    {
        super( app, app.getDesktop(), actionCmdKey );
    }

    public RefreshBOMAction( ArchitectureModelerApplication app, String actionCmdKey )
    {
        // Only the desktop goes to super. The application and registry are then taken from the
        // modeler's PSE application and registry.
        super( app.getDesktop(), actionCmdKey );
        archApp = app;
        this.application = archApp.getPSEApplication();
        this.registry    = archApp.getRegistry();
    }

    public void run()
    {
        // Re-read on every run instead of relying on the value set in the constructor.
        if (archApp != null)
            application = archApp.getPSEApplication();

        if (application != null)
        {
            // queue an operation to refresh the BOM.
            application.getSession().queueOperation
            (
                new AbstractAIFOperation()
                {
                    public void executeOperation() throws Exception
                    {
                        try
                        {
                            ((AbstractBOMLineViewerApplication)application).refreshBOM();

							// The out-of-context setting is reset only after refreshBOM has
							// completed, and only for an architecture modeler.
							if (archApp != null)
							{
								IMANComponentBOMWindow bomWindow =
									((AbstractBOMLineViewerApplication)application).getBOMWindow();
								// reset the show out of context lines to false
								bomWindow.setLogicalProperty("show_out_of_context_lines",false);

								// notify the property listeners of the BOMWindow
								bomWindow.fireBOMWindowPropertyChangeEvent("show_out_of_context_lines");
							}
                        }
                        catch( Exception e )
                        {
                            MessageBox.post( e );
                        }
                    }
                }
            );
        }
    }
}
