package com.velnerix.cme.mrm;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.InterfaceRootComponentEventListener;
import com.velnerix.cme.mpp.RootComponentContext;
import com.velnerix.cme.mpp.RootComponentEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Title: MRMRootComponentController.java</p>
 *
 * <p>Description: This class acts as a central dispatcher
 * for setting and retrieving a component selected by the user.
 * </p>
 *
 * <p>
 *  - Implements open(<InterfaceAIFComponent>) for setting item selections.
 *    - Receives an item selected by the user and notifies listeners of the new
 *      selection.
 *  - Implements setRoot(<IMANComponent>,<context>) for loading and synchronizing
 *    component items.
 *    - If an item was loaded and is different then what is presently loaded,
 *      setRoot assembles an event with the item and delivers it to listeners
 *  - Implements getRoot(<context>) for retrieving the item selected by the user.
 *
 * <p>
 *  - Implements
 *    - addItemListener(InterfaceRootComponentEventListener)
 *    - removeItemListener(InterfaceRootComponentEventListener)
 *    - fireEvent(RootComponentEvent)
 * </p>
 */
public class MRMRootComponentController
{
	/**
	 * m_selectedResource is the current root; it is null until something is opened or set, and
	 * after clearSelectedComponent.
	 */
	private AbstractAIFUIApplication m_app;
	private Registry                m_appReg;
	private IMANComponent           m_selectedResource;
	private Vector                  m_listeners;

	public MRMRootComponentController(AbstractAIFUIApplication app)
	{
		Debug.println("MRM","MRMRootComponentController::MRMRootComponentController( "+app+" )");
		m_app               = app;
		m_appReg			= m_app.getRegistry();
		m_listeners 	    = new Vector();
	}

	/**
	 * morphComponent() converts an item or item revision into the product represented
	 * by either object.
	 *
	 * @param holder InterfaceAIFComponent -- Item or item revision to obtain product context for
	 *
	 * @return AIFComponentContext
	 */
	private AIFComponentContext morphComponent( InterfaceAIFComponent holder ) throws Exception
	{
		// BOM lines are replaced by their item. Items and item revisions are wrapped in a
		// "Product" context. Anything else, including null, yields null, which callers treat as
		// nothing to do.
		Debug.println("MRM","MRMRootComponentController::morphComponent( "+holder+" )");
		AIFComponentContext context = null;

		// must handle lines to be safe
		// convert to item based on type of object
		InterfaceAIFComponent realHolder;

		if ( holder instanceof IMANComponentBOMLine )
		{
			realHolder = ((IMANComponentBOMLine)holder).getItem();
		}
		else
		{
			realHolder = holder;
		}

		if ( realHolder instanceof IMANComponentItem )
		{
			// holder is an expected product specifier
			// component = the holder, context= Product
			context = new AIFComponentContext( null, realHolder, "Product" );
		}
		else if ( realHolder instanceof IMANComponentItemRevision )
		{
			// component = the holder, context= Product
			context = new AIFComponentContext( null, realHolder, "Product" );
		}

		return context;
	}

	/**
	 * <p>"Opens" a component that has been selected by the user. It morphs the component
	 * into the requested context and then notifies registered listeners.</p>
	 *
	 * @param holder InterfaceAIFComponent - The item or item revision requested by the user to be processed
	 * @exception Exception - If the component cannot be morphed.
	 */
	public void open( InterfaceAIFComponent holder ) throws Exception
	{
		// Unlike setRoot, this fires an event even when the same resource is opened again.
		Debug.println("MRM","MRMRootComponentController::open( "+holder+" )");

		if ( holder == null )
			return;

		// Morph the component into requested context
		AIFComponentContext context = morphComponent( holder );

		// Check if successfully morphed
		if ( context == null )
			return;

		// Retrieve the component
		String theContext = (String) context.getContext();
		// morphComponent only produces "Product", so other contexts never reach here.
		if ( theContext.equals( "Product" ) )
		{
			if ( context.getComponent() instanceof IMANComponentItem )
			{
				resourceOpened( (IMANComponentItem)context.getComponent() );
			}

			if ( context.getComponent() instanceof IMANComponentItemRevision )
			{
				resourceOpened( (IMANComponentItemRevision)context.getComponent() );
			}
		}
	}

	/**
	 * resourceOpened() processes the actions needed when a resource is opened.
	 * It does this by saving the resource to selectedResource
	 * and then calling generateResourceEvent to generate an event to send to interested parties.
	 *
	 * @param resource
	 */
	private void resourceOpened( IMANComponent resource )
	{
		// The resource is stored before the event fires, so listeners calling getRoot see the new
		// value.
		Debug.println("MRM","MRMRootComponentController::resourceOpened( "+resource+" )");
		// Save off the item
		m_selectedResource = resource;

		// Generate event for the listeners
		generateResourceEvent( m_selectedResource );
	}

	/**
	 * Allow objects to register to be notified when the root component changes.
	 *
	 * @param listener InterfaceRootComponentEventListener - The object that wants to listen in.
	 */
	public void addItemListener( InterfaceRootComponentEventListener listener )
	{
		Debug.println("MRM","MRMRootComponentController::addItemListener( "+listener+" )");
		// Null is ignored. Adding the same listener twice makes it notified twice, and
		// removeElement drops only the first copy.
		if ( listener != null )
			m_listeners.addElement( listener );
	}

	/**
	 * Allows objects to unregister from being notified.
	 *
	 * @param listener InterfaceRootComponentEventListener - The object to remove from notification.
	 */
	public void removeItemListener( InterfaceRootComponentEventListener listener )
	{
		Debug.println("MRM","MRMRootComponentController::removeItemListener( "+listener+" )");
		if ( listener != null )
			m_listeners.removeElement( listener );
	}

	/**
	 * Set the root component of this application for the requested context.
	 *
	 * @param holder IMANComponent - The component to set as the root component.
	 * @param context String - The context (product, configuration) to use for the component.
	 */
	public void setRoot( IMANComponent holder, String context )
	{
		// Fires an event only when the morphed component is a different reference from the current
		// root. Passing the same object again is silent. A context other than "Product" is
		// ignored, and exceptions are posted rather than thrown.
		Debug.println("MRM","MRMRootComponentController::setRoot( "+holder+", "+context+" )");
		IMANComponent rootComponent = null;

		try
		{
			// Morph the component into requested context
			AIFComponentContext morphedContext = morphComponent( holder );

			// Check if successfully morphed
			if ( morphedContext == null )
				return;

			// Retrieve the component
			String theContext = (String) morphedContext.getContext();

			// Start with no component
			rootComponent = null;

			if ( theContext.equals( context ) )
			{
				if ( "Product".equals( context ) )
				{
					rootComponent = (IMANComponent)morphedContext.getComponent();

					// Update with this new component
					if ( rootComponent != m_selectedResource )
					{
						m_selectedResource = rootComponent;
						generateResourceEvent( m_selectedResource );
					}
				}
			}
			else
			{
				// Wrong type found
				return;
			}
		}
		catch( Exception e )
		{
			MessageBox.post( e );
		}
	}

	/**
	 * Get the root component of this application for the requested context.
	 *
	 * @param context String - context (product, configuration) to use for the component.
	 * @return IMANComponent - Retrieved component.
	 */
	public IMANComponent getRoot( String context )
	{
		// Only "Product" is supported. Any other context posts a message box and returns null.
		Debug.println("MRM","MRMRootComponentController::getRoot( "+context+" )");
		// Retrieve according to the context
		if ( "Product".equals( context ) )
			return m_selectedResource;
		else
		{
			MessageBox.post( m_app.getDesktop(),
					m_appReg.getString( "selectorBadContext.MESSAGE" ) + " " + context,
					m_appReg.getString( "selectorBadContext.TITLE" ),
					MessageBox.WARNING );
			return null;
		}
	}

	/**
	 * Generate an event identifying the new resource selection and fire it to the listeners.
	 *
	 * @param initialComponent IMANComponent - Resource in new selection.
	 */
	private void generateResourceEvent( IMANComponent initialComponent )
	{
		Debug.println("MRM","MRMRootComponentController::generateResourceEvent( "+initialComponent+" )");
		// Assemble a context for the event identifying the
		// requested product
		RootComponentContext context = new RootComponentContext( initialComponent, "Product" );

		// Assemble an event to specify the root component change
		RootComponentEvent theEvent = new RootComponentEvent( this, context, null );

		// Fire the event to all registered listeners
		fireEvent( theEvent );
	}

	/**
	 * PRIVATE
	 * Deliver a rootComponentChanged event to the listeners.
	 *
	 * @param event RootComponentEvent - Event to deliver
	 */
	private void fireEvent( RootComponentEvent event )
	{
		// Listeners run synchronously in registration order. One that throws stops delivery to
		// those after it.
		Debug.println("MRM","MRMRootComponentController::fireEvent( "+event+" )");
		// Send the event to all listeners
		for ( Enumeration e = m_listeners.elements(); e.hasMoreElements(); )
			((InterfaceRootComponentEventListener)e.nextElement()).rootComponentChanged( event );
	}

	/**
	 * Clears the selected component.
	 */
	public void clearSelectedComponent()
	{
		Debug.println("MRM","MRMRootComponentController::clearSelectedComponent()");
		// No event is fired here. The next setRoot with any non-null component will notify,
		// because it now differs from null.
		m_selectedResource =  null;
	}

}
