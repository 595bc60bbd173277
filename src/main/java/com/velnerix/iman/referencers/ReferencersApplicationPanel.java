package com.velnerix.iman.referencers;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * ReferencersApplicationPanel visually manages the node components for the
 * AIFApplication.
 */

public class ReferencersApplicationPanel extends ReferencersPanel
{
/**
 * This method initializes a new instance of ApplicationPanel.
 *
 * @param refApp ReferencersApplication to which this panel is associated.
 */

public ReferencersApplicationPanel(ReferencersApplication refApp)
{
    super( refApp, true, true, true, true );
}
/**
 * Create an <code>InitializeSessionOperation</code> to initilize the panel and
 * the session.
 *
 * @param comp An <code>InterfaceAIFComponent</code> which will be set as the root
 *             of this application.
 *
 * @see InitializeSessionOperation
 */
public void startInitializeOperation(InterfaceAIFComponent comp)
{
	/* Handle to the registry */
	Registry theRegistry = Registry.getRegistry(this);

	// Any failure is shown in a message box instead of propagating. This includes the cast below
	// and creating or queueing the operation.
	try
	{
		/* Create the operation and place it in the queue */
		AbstractAIFSession session = theApp.getSession();

		// A null comp passes the cast. A non-null comp that is not an IMANComponent throws
		// ClassCastException, which is caught below.
		AbstractAIFOperation op = new InitializeSessionOperation(
										session,
										theRegistry.getString("initializeApplication"),
										(IMANComponent)comp);

		session.queueOperation(op);
	}
	catch (Exception exception)
	{
		/* Catch all errors and display the error */
	    new MessageBox(theApp.getDesktop(),
			exception.toString(),
			theRegistry.getString("exception"),
			MessageBox.ERROR).setVisible(true);
	}
}
/**
 * Initialize the application panel.  Does nothing here.
 */
public void initializeApplication()
{
}
/**
 * Set up the split panes and focus the finding field.
 */
public void initializeDisplay()
{
	topSplitPane.setDividerSize(2);
    // A proportional divider location only takes effect once the pane has a size on screen. This
    // method is called both from the application and from the queued operation.
    topSplitPane.setDividerLocation( 0.75 );

	bottomSplitPane.setDividerSize(2);
	bottomSplitPane.setDividerLocation( 0.25 );

	// The finding panel may be absent, so focus is requested only when it exists.
	if (findingPanel != null)
	{
		findingPanel.getFindingTextField().requestFocus();
	}
}
/**
 * Private inner class for initialising the session as a queued operation.
 */
private class InitializeSessionOperation extends AbstractAIFOperation
{
	private AbstractAIFSession	session = null;
	private IMANComponent	comp	= null;

    /**
     * Constructor for InitializeSessionOperation
     * @param session AbstractAIFSession
     * @param operationName String
     * @param comp IMANComponent
     */

    public InitializeSessionOperation( AbstractAIFSession session,
                                       String operationName,
                                       IMANComponent comp )
    {
        super( operationName );

        this.session = session;
        this.comp = comp;
    }

    /**
     * This method sets the root to the component given to the constructor.
     */
    public void executeOperation( )
    {
        // Handle to the registry
        //
        Registry registry = Registry.getRegistry( this );

        // Calls the outer panel's method, which is empty here.
        initializeApplication( );

        initializeDisplay( );

        // With no component, the panel is initialized but no root is set.
        if ( comp != null )
        {
            // Display the status message.
            //
            session.setStatus( registry.getString( "opening" ) + " " +
                               comp.toString( ) + "..." );

            // A BOM line is replaced by its item revision, or by its item
            // when it has no revision.
            //
            if ( comp instanceof IMANComponentBOMLine )
            {
                // With a revision, the BOM window's revision rule is
                // used as well.
                //
                IMANComponentBOMLine bl = (IMANComponentBOMLine)comp;
                // Failures are ignored. If getItemRevision throws, the BOM line stays the root. If
                // the rule lookup throws, the revision is already the root but no rule is set.
                try
                {
                    IMANComponentItemRevision itemRevision =
                                bl.getItemRevision( );
                    // With neither a revision nor an item, the BOM line itself becomes the root.
                    if ( itemRevision == null )
                    {
                        IMANComponentItem itemComp =
                                    bl.getItem( );
                        if ( itemComp != null )
                        {
                            comp = itemComp;
                        }
                    }
                    else
                    {
                        comp = itemRevision;
                        IMANComponent rule =
                                    bl.window( ).getReferenceProperty( "revision_rule" );
                        setCurrentRevisionRule( rule,
                                                (short) 2 );
                    }
                }
                catch ( Exception ignore )
                {
                }
            }

			setRoot( comp );
        }

        // Clear the status message.
        //
        session.setStatus( null );

    }
}
}
