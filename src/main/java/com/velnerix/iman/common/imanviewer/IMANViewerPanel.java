/*
 * Hosts the classification and identifier viewers. Until a view is set it shows a splash image on
 * a white background, and the IMANViewPanelSolver it installs chooses the panel for each target.
 * Component events from the session are checked against the current targets: a delete whose key
 * matches a target context clears the view, and a change to the current target component reloads
 * it. A session change reloads the target in the same way. Printing goes to the current view panel
 * only when that panel is an AbstractViewPanel.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.util.ComponentPrinter;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class IMANViewerPanel extends ViewerPanel
							 implements InterfaceAIFComponentEventListener,
							 			SessionChangedListener
{
    /**
     * Null when the no-argument constructor is used; getApplication returns it as is, and
     * IMANClassificationViewer's constructor reads the session through it.
     */
    private AbstractIMANApplication imanApp = null;




    /**
     * This method initializes an IMANViewerPanel.
     * 
     */
	public IMANViewerPanel()
	{
		this( (AbstractIMANApplication)null, (Registry)null );
	}
	
	
	
    /**
     * This method initializes an IMANViewerPanel.
     * 
     * @param imanApp   the application that this view is attached to.
     */
	public IMANViewerPanel( AbstractIMANApplication imanApp )
	{
		this( imanApp, (Registry) null );
	}
	
	
	
    /**
     * This method initializes an IMANViewerPanel.
     * 
     * @param imanApp   the application that this view is attached to.
     * @param reg       the Registry for this viewer, or null to look one up.
     */
	public IMANViewerPanel( AbstractIMANApplication imanApp, Registry reg )
	{
		super( reg );
		
		this.imanApp = imanApp;
		
		// A null registry argument means one is looked up for this panel, so the splash image and
		// the solver always get a registry.
		Registry registry = ( reg != null ) ? reg : Registry.getRegistry( this );
		
		// Add a logo label as "no target" placeholder.
			
		add( "Center", new JLabel( registry.getImageIcon( "productVision.SPLASH" ) )
		{
		      // The whole label is filled white before the icon is painted, so any area the image
		      // leaves uncovered shows white.
		      public void paint( Graphics g )
		      {
		          g.setColor( Color.white );

		          Dimension size = getSize();
		          g.fillRect( 0, 0, size.width, size.height );

		          super.paint( g );
		      }
		  });
	
		// Instantiate and attach IMANViewPanelSolver to this viewer.
		
		IMANViewPanelSolver imanViewPanelSolver = new IMANViewPanelSolver( this, registry );
		setViewPanelSolver( imanViewPanelSolver );

	}



  /**
   * This method returns the AIF component contexts among the target objects of the AbstractViewPanel.
   */
	public AIFComponentContext[] getTargetContexts()
	{
		// Returns null when the view panel is not an AbstractViewPanel or has no targets. It
		// returns an empty array when targets exist but none is an AIFComponentContext; for
		// example, three targets with one context give an array of length one.
		AIFComponentContext[] compContexts = null;		
		
		JPanel viewPanel = getViewPanel();
		
		if ( ( viewPanel != null ) && ( viewPanel instanceof AbstractViewPanel ) )
		{
			AbstractViewPanel aViewPanel = (AbstractViewPanel)viewPanel;
			Object[] targetObjects = aViewPanel.getTargetObjects();
	
			if ( ( targetObjects != null ) && ( targetObjects.length > 0 ) )
			{
				Vector contexts = new Vector( targetObjects.length );
		
				for ( int i = 0; ( i < targetObjects.length ); i++ )
				{
					if ( targetObjects[i] instanceof AIFComponentContext )
						contexts.addElement( targetObjects[i] );
				}
			
				contexts.trimToSize();
				int numContexts = contexts.size();
				compContexts = new AIFComponentContext[numContexts];		
				if ( numContexts > 0 )
			  		contexts.copyInto( compContexts );
			}
		}
		
		return compContexts;
	}
	




  /**
   * Setting null first forces a full reload even though the same target is set again.
   */
  public void sessionChanged( SessionChangedEvent sessionChangedEvent )
  {
  	   IMANComponent targetComponent =
  	       (IMANComponent)getTargetComponent();
  	   setComponent( null );
  	   setComponent( targetComponent );
  }





  public void processComponentEvents( AIFComponentEvent[] events )
  {
  	// The components behind the current contexts are gathered once, before the event loop, for the
  	// delete comparisons below.
  	AIFComponentContext[] targets = getTargetContexts();
  	InterfaceAIFComponent[] targetComponents = null;
  	int numTargetComponents = 0;
  	
  	if ( targets != null )
  	{
	    numTargetComponents = targets.length;		
		targetComponents = new InterfaceAIFComponent[numTargetComponents];
		for ( int j = 0; ( j < numTargetComponents ); j++ )
			targetComponents[j] = targets[j].getComponent();
  	}
    
    for ( int i=0;  i<events.length; i++ )
    {
      InterfaceAIFComponent component = events[i].getComponent();

      if ( component != null )
      {
          if ( events[i] instanceof AIFComponentDeleteEvent )
          {
              for ( int j = 0; ( j < numTargetComponents ); j++ )
              {
            	  // Targets and the deleted component are matched by comparing their keys with ==.
            	  // The inner loop does not break, so each matching target clears the view again.
            	  if ( targetComponents[j].getKey() == component.getKey() )
				  {
					  System.out.println("FOUND COMPONENT RESETTING!!!");
					  setComponent(null);
				  }
              }
          }
	      else if ( events[i] instanceof AIFComponentChangeEvent )
	      {
		      if ( ( component != null ) &&
		           ( component instanceof IMANComponent ) )
		      {
			  	  IMANComponent imanComponent = (IMANComponent)component;
			  	  // A change event reloads the view only when it names the current target instance
			  	  // itself; setting null first forces the reload.
			  	  if ( imanComponent == getTargetComponent() )	
				  {
					  setComponent( null );
					  setComponent( imanComponent );
				  }
		      }
	      }
	  }
    }
  }






    /**
 	 * This method returns the application this viewer is attached to.
	 * 
	 * @return the application for this panel object
	 */
	public AbstractIMANApplication getApplication()
	{
		return imanApp;
	}
	


	/**
	 * False unless the current view panel is an AbstractViewPanel that reports print support.
	 */
	public boolean isPrintSupported()
	{		
		boolean isPrintSupported = false;
		JPanel viewPanel = getViewPanel();
		if ( ( viewPanel != null ) && ( viewPanel instanceof AbstractViewPanel ) )
		{
			AbstractViewPanel aViewPanel = (AbstractViewPanel)viewPanel;
            isPrintSupported = aViewPanel.isPrintSupported();
		}
		return isPrintSupported;
	}
	
	

	public void print( boolean autoPrint, Frame printHelperFrame )
	{
		JPanel viewPanel = getViewPanel();
		if ( ( viewPanel != null ) && ( viewPanel instanceof AbstractViewPanel ) )
		{
			AbstractViewPanel aViewPanel = (AbstractViewPanel)viewPanel;
            boolean isPrintSupported = aViewPanel.isPrintSupported();
            
            if ( isPrintSupported )
            {
            	// Printing happens only when autoPrint is false; with autoPrint true this method
            	// does nothing, even for a printable panel.
            	if ( ! autoPrint )
            	{
					ComponentPrinter.print( aViewPanel, "" );
            	}
            }
		}	
	}	
}
