package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.open.OpenIdentifierPanel;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;

/**
 *	The IdentifierViewer class is responsible for displaying a View for identifier components.
 */
public class IdentifierViewer extends AbstractViewPanel
{


  
  /**
   *	This method initializes an IdentifierViewer.
   *  @param	panel A ViewerPanel object.
   */
  public IdentifierViewer( ViewerPanel panel )
  {
    super( panel );
    
    setLayout( new BorderLayout() );
  }
  
  
  /**
   * The Boolean argument is ignored; this behaves as the one-argument constructor.
   */
  public IdentifierViewer( ViewerPanel panel, Boolean backdoor )
  {
	this( panel );
  }




  /**
   *	This method displays an IMANComponent.
   *  @param	object The Object that the viewer displays.
   */
  public void setComponent( Object object )
  {
	// object must be an IMANComponentIdentifier. Any other type throws ClassCastException, and null
	// fails at getSession.
	IMANComponentIdentifier imanComponent = (IMANComponentIdentifier)object;
	IdLoadOperation displayIdOp = new IdLoadOperation( imanComponent );
	((IMANSession)imanComponent.getSession()).queueOperation( displayIdOp );
  }




	/**
	 * Display the Panel for the component.
	 */
	public class IdLoadOperation extends AbstractAIFOperation
	{
		private IMANComponentIdentifier id;

		public IdLoadOperation( IMANComponentIdentifier id )
		{
			this.id = id;
		}

		public void executeOperation()
		{
			Registry reg = Registry.getRegistry( this );

			id.getSession().setStatus( reg.getString("downloadingViewData") );

		    // Any exception while building the panel shows the no-view-data display. The status
		    // set above is cleared either way.
		    try
		    {
		    	getViewer().setLoadingDisplay();
		    
				OpenIdentifierPanel openIdentifierPanel = new OpenIdentifierPanel( id );
			
				add( "Center", openIdentifierPanel );
				
		  		getViewer().setViewPanel( IdentifierViewer.this );
		    }
		    catch ( Exception ie )
		    {
		        getViewer().setNoViewDataFound();
			}

			id.getSession().setStatus( null );
		}
	}

}
