package com.velnerix.iman.referencers;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class is the core component of the Referencers application. Most of the
 * application specific code is done in the ApplicationPanel. This class primarily
 * calls run methods on the panel.
 */

public class ReferencersApplication extends AbstractIMANApplication
{
	private ReferencersApplicationPanel appPanel = null;
/**
 * Constructor.  Call the super with the instance of the AIFDesktop.
 * @param desktop The handle to the AIF desktop
 */
public ReferencersApplication(AIFDesktop desktop) throws Exception
{
	super (desktop);

	// The cast throws ClassCastException if the application panel is another type. Every method
	// below dereferences appPanel, so it must be set before any of them runs.
	appPanel = (ReferencersApplicationPanel) getApplicationPanel();
}
/**
 * getTargetContexts method.  Returns the target contexts of the panel.
 */
public AIFComponentContext[] getTargetContexts() {

    return appPanel.getTargetContexts();
}
/**
 * initialize method.  Initialize the panel without a root component.
 */
public void initialize()
{
   // A null root initializes the panel without calling setRoot.
   appPanel.startInitializeOperation(null);
}
/**
 * initialize method.  Set the Root node component of the tree.
 */
public void initialize(InterfaceAIFComponent comp)
{
   appPanel.startInitializeOperation(comp);
}
/**
 * initializeDisplay method. Lets the panel set up its display.
 */
public void initializeDisplay() {

	appPanel.initializeDisplay();
}
/**
 * Close the panel and then the application.
 *
 * @return The result of the super close.
 */
public boolean close() throws Exception
{
	// The panel closes first. If it throws, super.close() is skipped and the exception propagates.
	appPanel.close();

	return super.close();
}
/**
 * Open the given component in the panel.  Components that are not
 * <code>IMANComponent</code>s are reported to the user.
 *
 * @param comp          The <code>InterfaceAIFComponent</code> to open.
 * @return true         The operation was allowed.
 * @return false        The operation was disallowed.
 */
public boolean open( InterfaceAIFComponent comp )
{
    // Get the registry for looking up resources.
    //
    Registry registry = Registry.getRegistry( this );

    // Resolve the object to a legal type.
    //
    if ( comp == null )
    {
        // Only null gives false, and no message is shown.
        return( false );
    }

    // Check the type of the component being opened.
    //
    if ( comp instanceof IMANComponent )
    {
        appPanel.startOpenOperation( (IMANComponent)comp );
    }
    else
    {
        // A component that is not an IMANComponent is reported here, yet true is still returned
        // below.
        new com.velnerix.util.MessageBox( getDesktop( ),
        registry.getString( "invalidComponentType.MESSAGE" ),
        registry.getString( "invalidComponentType.TITLE" ),
        2 ).setVisible( true );
    }

    // Return the success flag.
    //
    return( true );
}
/**
 * Prepare the application for final print.  This child method prints
 * the tables.
 *
 * @param immediate Passed on to the panel's print.
 */
public void print( final boolean immediate )
{
    appPanel.print( immediate, getDesktop( ) );
}
/**
 * Return true if this application support print operation.  If print
 * would do nothing then this application should return false.
 *
 * @return  True.
 */
public boolean isPrintSupported( )
{
    // Always true, since print hands the work to the panel.
    return true;
}
}
