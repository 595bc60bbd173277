package com.velnerix.iman.classification.common;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel to contain a G4M Viewer
 *
 */
public class G4MViewerPanel extends AbstractG4MPanel implements InterfaceG4MCursorListener,
															  InterfaceG4MInstanceListener,
															  InterfaceG4MViewListener,
															  InterfaceG4MTabbedChild
{
	/** The viewer */
	private G4MViewer m_g4mViewer ;

	/** The container for the G4MViewerPanel */
	private G4MTabbedPane m_tabbedContainer ;

	/** The index form the container */
	private int m_tabbedContainerIndex ;

	/** G4MViewerPanel
	 *  Constructor
	 *
	 * @param theContext ( AbstractG4MContext)
	 **/
	public G4MViewerPanel( AbstractG4MContext theContext )
	{
		// With no type given, the panel defaults to an "Instance" viewer.
		this( theContext, "Instance" ) ;

	} // End G4MViewerPanel

	/** G4MViewerPanel
	 *  Constructor
	 *
	 * @param theContext ( AbstractG4MContext)
	 * @param theType ( String)
	 **/
	public G4MViewerPanel( AbstractG4MContext theContext,
						   String theType )
	{
		super( theContext ) ;

		initialize( theType ) ;

	} // End G4MViewerPanel


	/** initialze
	 * Method to construct the initial panel
	 **/
	private void initialize( String theType )
	{
		setLayout( new BorderLayout() ) ;
		// No viewer is made for "ProductVision". m_g4mViewer stays null until a tab selection
		// fetches one from the context.
		if ( ! theType.equals( "ProductVision" ) )
		{
			m_g4mViewer = new G4MViewer( m_context, theType, false ) ;
			m_g4mViewer.setNoViewDataFound();
			add( "Center", m_g4mViewer ) ;
		} // End if not part of product vision
	} // End initialize


	/**
	 * Listener methods
	 * The cursor has changed the disable the viewer now so it can't reload the same image as before.
	 * @see com.velnerix.iman.classification.common.InterfaceG4MCursorListener#cursorChanged()
	 */
	public void cursorChanged()
	{
		// enable tabbed container if at least 1 item found
		if ( m_context.getICSApplicationObject().getCursorPosition() > 0 )
		{
			// cursorChanged is registered only in setTabbedContainerInfo, so m_tabbedContainer is
			// set here. The tab is enabled only when the cursor position is above 0.
			m_tabbedContainer.setEnabledAt( m_tabbedContainerIndex, true ) ;
		}
		else
		{
			m_tabbedContainer.setEnabledAt( m_tabbedContainerIndex, false ) ;
		} // End if items found
	} // End cursorChanged

	/**
	 * @see com.velnerix.iman.classification.common.InterfaceG4MViewListener#viewChanged(java.lang.String)
	 */
	public void viewChanged(String viewName)
	{
		if ( m_tabbedContainer == null )
		{
			// This should be either the low level global or local viewer.
			if ( m_g4mViewer != null )
			{
			} // End if viewer created
		} // End if tab container is null
	} // End viewChanged

	/**
	 * @see com.velnerix.iman.classification.common.InterfaceG4MInstanceListener#instanceChanged(boolean)
	 */
	public void instanceChanged( boolean selected )
	{
		if ( m_tabbedContainer == null )
		{
			// This should be either the low level global or local viewer.
			if ( m_g4mViewer != null )
			{
System.out.println( "G4MViewerPanel.instanceChanged()" ) ;
			} // End if g4m viewer present
		} // End if no tabbed container assigned
	} // End instanceChanged

	/**
	 * @see com.velnerix.iman.classification.common.InterfaceG4MTabbedChild#setTabbedContainerInfo(com.velnerix.iman.classification.common.G4MTabbedPane, int)
	 */
	public void setTabbedContainerInfo( final G4MTabbedPane theTabbedContainer,
										int theIndex )
	{
		m_tabbedContainer = theTabbedContainer ;
		m_tabbedContainerIndex = theIndex ;
		// Registration waits until the container is known, because cursorChanged uses it.
		m_context.addG4MCursorListener( this ) ;
		m_tabbedContainer.addChangeListener(
			new ChangeListener()
			{
				// This runs on every change of the tabbed pane but acts only when this panel's tab
				// becomes selected.
				public void stateChanged( ChangeEvent e )
				{
					// if this tab is currently selected
					if ( m_tabbedContainer.getSelectedIndex() == m_tabbedContainerIndex )
					{
						// If the viewerOwner is this object, then we can use m_g4mViewer intact
						// else we need to get a new one from the Context,
						if ( m_context.getInstanceViewerOwner() != this )
						{
							m_g4mViewer = m_context.getInstanceViewer( this ) ;
						} // End if context in control
						// The viewer is re-added on each selection. Swing moves a component out of
						// any earlier parent when it is added here. It is enabled without loading,
						// and then the instance viewer is notified.
						add( "Center", m_g4mViewer ) ;
						m_g4mViewer.setViewEnabled( true, false ) ;
						m_context.getG4MInstanceViewer().instanceChanged( true ) ;
					} // End if we were selected
				} // End stateChanged
			} // End ChangeListener
		) ; // End addChangeListerer

	} // End setTabbedContainerInfo

} // End G4GViewerPanel
