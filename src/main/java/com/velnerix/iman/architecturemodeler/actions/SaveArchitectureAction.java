package com.velnerix.iman.architecturemodeler.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;

/**
 * SaveArchitectureAction invokes the custom Save action handler.  The
 * action handler invokes the appropriate save command based on whether the
 * PSE application panel is shown or not.
 * 
 */
public class SaveArchitectureAction extends AbstractAIFAction
{
    /**
     * Constructs an SaveArchitectureAction with the given parent and name.
     *
     * @param	app		the application to which this action applies.
     * @param	name 	the name of the action.
     */
    public SaveArchitectureAction( AbstractAIFUIApplication app, String name )
    {
        super( app, app.getDesktop(), name );
    }

    /**
     * Performs the save action of checking which application panel (Architecture Modeler or PSE ) is shown.
     */
    public void run()
    {
    	// Other applications get no save at all and no message.
    	if ( application instanceof ArchitectureModelerApplication )
    	{
    		PSEApplication theApp = ((ArchitectureModelerApplication)application).getPSEApplication();
    		PSEApplicationPanel panel = ((ArchitectureModelerApplication)application).getPSEApplicationPanel();
    		// A visible PSE panel takes priority: its BOM view is saved through saveBOMCommand
    		// with the PSE application; otherwise the Architecture Modeler selection is saved.
    		if ( panel != null && panel.isShowing() )
    		{
    			// Invokes SaveBOMCommand to save the current view data
        		AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor( "saveBOMCommand", new Object[] { theApp } );
        		try
        		{
        			command.executeModal();
        		}
        		catch( Exception ex )
        		{
        			MessageBox.post( ex );
        		}
    		}
    		else
    		{
    			// Invokes SaveCommand to save the current view data
    			IMANComponent objArray[] = null;
    		    ArchitectureModelerApplicationPanel appPanel = (ArchitectureModelerApplicationPanel)((ArchitectureModelerApplication)application).getApplicationPanel();
    		    AIFComponentContext[] contexts = appPanel.getTargetContexts();
    		    
    		    // With no target contexts objArray stays null, and saveCommand still receives that
    		    // null as its only argument.
    		    if ( contexts != null && contexts.length > 0 )
    		    {
    		        objArray = new IMANComponent[ contexts.length ];
    		        for ( int i = 0; i < objArray.length; i++ )
    		            objArray[ i ] = (IMANComponent)contexts[ i ].getComponent();
    		    }    			
        		// The array is wrapped in an Object[] so it reaches the command as one argument
        		// instead of being spread into one argument per component.
        		AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor( "saveCommand", new Object[] { objArray } );
        		try
        		{
        			// Command errors are shown in a message box and not rethrown.
        			command.executeModal();
        		}
        		catch( Exception ex )
        		{
        			MessageBox.post( ex );
        		}
    		}
    	}
    }
}
