package com.velnerix.util.viewer;

import com.eai.visweb.components.Utils;
import com.velnerix.util.Instancer;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *  A panel that will display a component that views target object(s).
 */
public class ViewerPanel extends JPanel
				 implements InterfaceSignalOnClose
{
	/**
	 * Minimum toolkit version that getPortalInstallError accepts. A reported "5000" or "5200"
	 * passes; "4999.5" gets the old-version message.
	 */
	public static final float CURRENT_PV_VERSION = 5000f;
	
    /** Default minimum width and height for the viewer to be enabled. */
    private static int DEFAULT_THRESHOLD = 50;

    /** Displays graphic to indicate that viewer is loading data from the data set. */
    private JLabel downloadFlash;

    /** Displays in place of file viewer when unable to locate a file. */
    private JLabel noViewData;

	/** Displays in place of file viewer when viewing is disabled. */
	private JLabel viewDisabled;

    /** Displays in place of file viewer when no file viewer is registered. */
    private JLabel noRegisteredViewer;

    private JLabel usePSE;
    private JLabel noPVInstalled;
    private JLabel oldPV;
    private JLabel noPVLicense;
    private MLabel noIMANLicense;    
    
	/** Pointer to target component user is intending to load into viewer. */
	private Object targetComponent;

	/** Pointer to the component being displayed. */
	private Object displayedComponent;

	/** Pointer to the last component that was displayed. */
	private Object prevDisplayedComponent;

	/** Keeps track of the current live viewers. */
	private ViewPanelSolver viewSolver;

	/** The current boundary length that determines whether the viewer is enabled or not. */
	private int threshold;
	
	private Registry m_registry;

	private boolean singleSelectionMode = true;
	private Vector targetComponents = null; 
	private Vector displayedComponents = null;
	private boolean compareEnabled = false;
	private QueingThread queingThread;
	private final Object loadLock = new Object();
	


	public ViewerPanel() 
	{
		this( (Registry) null );
	}


	/**
	 * Display panel used to view domain objects.
	 */
	public ViewerPanel( Registry registry )
	{
		super( new BorderLayout() );
		if( registry == null ) {
			// With no registry supplied, it is looked up for this panel. The label setters below
			// read from it.
			m_registry = Registry.getRegistry( this );
		} else {
			m_registry = registry;
		}
		threshold = DEFAULT_THRESHOLD;
		setEnabled( true );
		queingThread = null;
		viewSolver = new ViewPanelSolver( this, m_registry );
		displayedComponent = null;
		targetComponent = null;
		prevDisplayedComponent = null;
		setDownloadFlashLabel( null );
		setNoViewDataLabel( null );
		setViewDisabledLabel( null );
		setNoRegisteredViewerLabel( null );
		usePSE = new JLabel( m_registry.getString( "usePSE.TEXT" ), m_registry.getImageIcon( "usePSE.ICON" ), JLabel.CENTER );
		usePSE.setHorizontalTextPosition( JLabel.CENTER );
		usePSE.setVerticalTextPosition( JLabel.BOTTOM );
		noPVInstalled = new JLabel( m_registry.getString( "noPVInstalled.TEXT" ), m_registry.getImageIcon( "noRegisteredViewer.ICON" ), JLabel.CENTER );
		noPVInstalled.setHorizontalTextPosition( JLabel.CENTER );
		noPVInstalled.setVerticalTextPosition( JLabel.BOTTOM );
		oldPV = new JLabel( m_registry.getString( "oldPV.TEXT" ), m_registry.getImageIcon( "noRegisteredViewer.ICON" ), JLabel.CENTER );
		oldPV.setHorizontalTextPosition( JLabel.CENTER );
		oldPV.setVerticalTextPosition( JLabel.BOTTOM );
		noPVLicense = new JLabel( m_registry.getString( "noPVLicense.TEXT" ), m_registry.getImageIcon( "noRegisteredViewer.ICON" ), JLabel.CENTER );
		noPVLicense.setHorizontalTextPosition( JLabel.CENTER );
		noPVLicense.setVerticalTextPosition( JLabel.BOTTOM );
		Font f = getFont();
		// Requires the labels built by the set...Label(null) calls above. Labels replaced later
		// through those setters lose this font and get their default size.
		downloadFlash.setFont( new Font( f.getName(), Font.PLAIN, f.getSize()+2 ) );	
		noViewData.setFont( new Font( f.getName(), Font.PLAIN, f.getSize()+2 ) );	

		// A zero minimum lets containers shrink the panel below threshold, so setBounds can
		// disable it.
		setMinimumSize( new Dimension( 0,0 ) );
	}


	/**
	 * Display panel used to view domain objects.
	 */
	public ViewerPanel(JComponent comp)
	{
		this();
		add( BorderLayout.CENTER, comp );
		revalidate();
		repaint();
	}


	public Registry getRegistry()
	{
		return( m_registry );
	}


	/**
	 * Creates the "Loading...." label for the viewer panel.
	 */
	public void setDownloadFlashLabel(String key)
	{
		// A null key gives "downloading", whose .TEXT and .ICON entries are read. A key "x" reads
		// "x.downloading.TEXT" and "x.downloading.ICON".
		if (key != null)
			key += ".downloading";
		else
			key = "downloading";
		downloadFlash = new JLabel( m_registry.getString( key+".TEXT" ), m_registry.getImageIcon( key+".ICON" ), JLabel.CENTER );
		downloadFlash.setHorizontalTextPosition( JLabel.CENTER );
		downloadFlash.setVerticalTextPosition( JLabel.BOTTOM );
	}


	/**
	 * Creates the "No view data found" label for the viewer panel.
	 */
	public void setNoViewDataLabel(String key)
	{
		if (key != null)
			key += ".noViewData";
		else
			key = "noViewData";
		noViewData = new JLabel( m_registry.getString( key+".TEXT" ), m_registry.getImageIcon( key+".ICON" ), JLabel.CENTER );
		noViewData.setHorizontalTextPosition( JLabel.CENTER );
		noViewData.setVerticalTextPosition( JLabel.BOTTOM );
	}


	/**
	 * Creates the "View Disabled" label for the viewer panel.
	 */
	public void setViewDisabledLabel(String key)
	{
		if (key != null)
			key += ".viewDisabled";
		else
			key = "viewDisabled";
		// This is the only status label given fallback text when the registry has no entry.
		viewDisabled = new JLabel( m_registry.getString( key+".TEXT", "View Disabled...." ), m_registry.getImageIcon( key+".ICON" ), JLabel.CENTER );
		viewDisabled.setHorizontalTextPosition( JLabel.CENTER );
		viewDisabled.setVerticalTextPosition( JLabel.BOTTOM );
	}


	/**
	 * Creates the "No registered viewer" label for the viewer panel.
	 */
	public void setNoRegisteredViewerLabel(String key)
	{
		if (key != null)
			key += ".noRegisteredViewer";
		else
			key = "noRegisteredViewer";
		noRegisteredViewer = new JLabel( m_registry.getString( key+".TEXT" ), m_registry.getImageIcon( key+".ICON" ), JLabel.CENTER );
		noRegisteredViewer.setHorizontalTextPosition( JLabel.CENTER );
		noRegisteredViewer.setVerticalTextPosition( JLabel.BOTTOM );
	}


	/**
	 * Gets the view panel solver.
	 */
	public ViewPanelSolver getViewPanelSolver()
	{
		return( viewSolver );
	}

	/**
	 * Sets the view panel solver.
	 */
	public void setViewPanelSolver( ViewPanelSolver solver )
	{
		viewSolver = solver;
	}

	/**
	 * Allows user to pass "CompareEnabled" property to the viewers.
	 */
	public synchronized void setCompareEnabled( boolean enabled )
	{
		compareEnabled = enabled; 
	}


	/**
	 * Inquires if "CompareEnabled" property is passed to viewers.
	 */
	public synchronized boolean getCompareEnabled()
	{
		return( compareEnabled );
	}


	public void setDummyDisplayedComponent(Object comp)
	{
		displayedComponent = comp;
	}


	/**
	 * Queues the target to be loaded on a background thread, aborting any pending load.
	 */
	public synchronized void setComponent( Object target )
	{
		// abort only sets a flag that run checks once before loading. A thread already past that
		// check still finishes its load before the next one starts.
		if( queingThread != null ) {
			queingThread.abort();
		}
		
		queingThread = new QueingThread( target );
		queingThread.start();
	}
	
	private void setTheComponent( Object target )
	{
		singleSelectionMode = true;
		this.targetComponent = target;
		// The target is stored even while the panel is disabled or hidden, so setBounds can
		// display it once the panel is large enough.
		if( isEnabled() && isVisible() ) {
			setDisplayedComponent( target );
		}
	}


	/**
	 * Queues the targets to be loaded on a background thread, aborting any pending load.
	 */
	public synchronized boolean setComponents( Object[] targets )
	{
		if( queingThread != null ) {
			queingThread.abort();
		}
		
		queingThread = new QueingThread( targets );
		queingThread.start();
		return( false );
	}


	private void setTheComponents( Object[] targets )
	{
		singleSelectionMode = false;
		targetComponents = new Vector();
		for(int i=0; i<targets.length; i++) {
			targetComponents.addElement( targets[i] );
		}
		// The targets are stored even while the panel is disabled or hidden, so setBounds can
		// display them once the panel is large enough.
		if( targets!=null && targets.length>0 && isEnabled() && isVisible() ) {
			setDisplayedComponents( targetComponents );
		}
	}


	public int getThreshold()
	{
		return( threshold );
	}


	/**
	 * Sets the minimum lengths parameters of this component.
	 */
	public void setThreshold( int length )
	{
		threshold = length;
	}


	/**
	 * Enables the viewer only when both sides reach the threshold.
	 */
	public void setBounds( int x, int y, int w, int h )
	{
		super.setBounds( x, y, w, h );

		// Either side below threshold disables the viewer. With threshold 50, bounds of 49x300
		// disable it and 50x50 enables it. Re-enabling loads whatever target was set while
		// disabled.
		if( (w <threshold) || (h <threshold) ) {
			setEnabled( false );
		} else {
			if( isVisible() ) {
				setEnabled( true );
				if( singleSelectionMode == true ) {
					// This is a reference comparison, so an equal but distinct target object is
					// reloaded.
					if( targetComponent != displayedComponent ) {
						setDisplayedComponent( targetComponent );
					}
				} else {
					if( targetComponents != null && !componentsDisplayed( targetComponents ) ) {
						setDisplayedComponents( targetComponents );
					}
				}
			}
		}
	}

	public void setViewPanel( JPanel viewer )
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable( viewer ) );
	}

	/**
	 * Sets the generic file viewer in the center of the view panel.
	 */
	public void setGenericViewPanel()
	{
		SwingUtilities.invokeLater( new SetGenericViewPanelRunnable() );
	}
	
	/**
	 * Returns the first child component if it is a JPanel, otherwise null.
	 */
	public JPanel getViewPanel()
	{
		Component[] comps = getComponents();
		if( comps != null && comps.length>0 && comps[0] instanceof JPanel ) {
			return( (JPanel)comps[0] );
		} else {
			return( null );
		}
	}
	
	/**
	 * Sets the viewer panel.
	 */
	private void setDisplayedComponent( Object comp )
	{
		// Clearing displayedComponent means a later non-null target is never skipped as already
		// shown.
		if( comp == null ) {
			displayedComponent = null;
			setNoViewDataFound();
		} else {
			// prevDisplayedComponent changes only when a different object is actually loaded.
			// Repeating the same target neither reloads it nor changes the history.
			if( comp != displayedComponent ) {
				prevDisplayedComponent = displayedComponent;
				displayedComponent = comp;
				if( viewSolver.loadViewPanel( displayedComponent ) == false ) {
					setNoRegisteredViewer();
				}
			}
		}
	}


	private void setDisplayedComponents( Vector models )
	{
		if( componentsDisplayed( models ) == false ) {
			displayedComponents = models;
			if( viewSolver.loadViewPanel( displayedComponents.toArray() ) == false ) {
				setNoRegisteredViewer();
			}
		}
	}
	
	/**
	 * Checks for the same size with every element contained, using equals, so the order of the
	 * targets is ignored.
	 */
	private boolean componentsDisplayed( Vector comps )
	{
		boolean passed = true;
		
		try {
			if( displayedComponents!=null && displayedComponents.size()==comps.size() ) {
				// Traverse collection and make sure they are all already displayed.
				Object comp = null;
				Enumeration enum1 = comps.elements();
				while( enum1.hasMoreElements() ) {
					comp = enum1.nextElement();			
					if( displayedComponents.contains( comp ) == false ) {
						passed = false;
						break;
					}
				}
			} else {
				passed = false;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		
		return( passed );
	}
	

	/**
	 * Display the "No view data found" label on viewer panel.
	 */
	public void setNoViewDataFound()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(noViewData) );
	}

	
	/**
	 * Display the "View Disabled" label on viewer panel.
	 */
	public void setViewingDisabled()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(viewDisabled) );
	}

	
	/**
	 * Displays the downloading label on the viewer panel in the
	 * middle of a download.
	 */
	public void setLoadingDisplay()
	{
		try {
			// This blocks the caller until the label is on screen; on the event dispatch thread it
			// is put there at once.
			if( SwingUtilities.isEventDispatchThread() )
				new SetViewPanelRunnable(downloadFlash).run();
			else
			SwingUtilities.invokeAndWait( new SetViewPanelRunnable(downloadFlash) );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Displays no registered viewer label on the viewer panel when there is no
	 * registered viewer for the selected model.
	 */
	public void setNoRegisteredViewer()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(noRegisteredViewer) );
	}


	public void closeSignaled()
	{
		if( viewSolver != null ) {
			viewSolver.close();
		}
	}


    /**
	 * Displays message that requires user to launch PSE application to view component desired.
	 */
	public void setPleaseUsePSEApplication()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(usePSE) );
	}


    /**
	 * Displays message that states no PV installed. 
	 */
	public void setNoPortalViewerInstalled()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(noPVInstalled) );
	}


    /**
	 * Displays message that states Portal Viewer is not current enough for IMAN usage. 
	 */
	public void setOldPortalViewerVersion()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(oldPV) );
	}

	
	/**
	 * Returns true if Portal Viewer is compatible with this version of IMAN. 
	 */
	public boolean checkPortalViewerVersion()
	{
		boolean passed = false;
		
		String msg = getPortalInstallError();
		if( msg != null ) {
			// This matches on text. It works only when this panel's registry returns the same text
			// for these keys as the viewer registry used by getPortalInstallError. An unmatched
			// message shows nothing and still returns false.
			if( msg.equals(noPVInstalled.getText()) ) {
				setNoPortalViewerInstalled();
			} else if( msg.equals(oldPV.getText()) ) {
				setOldPortalViewerVersion();
			}
		} else {
			passed = true;
		}

		return( passed );
	}


	/**
	 * Returns the error message when unable to ensure Portal Viewer is installed and is a compatible version for IMAN use.
	 */
	public static String getPortalInstallError()
	{
		String msg = null;
		float version = 0.0f;
		
		try {
			version = Float.parseFloat( Utils.getToolkitVersion() );
		}
		catch( UnsatisfiedLinkError ule ) {
			return( Registry.getRegistry( "com.velnerix.util.viewer.viewer" ).getString( "noPVInstalled.TEXT" ) );
		}
		catch( NoClassDefFoundError ncdfe ) {
			return( Registry.getRegistry( "com.velnerix.util.viewer.viewer" ).getString( "noPVInstalled.TEXT" ) );
		}
		catch( Exception ex ) {
			version = 0.0f;
		}

		// A version that failed to parse stays 0.0 and counts as too old. "!(version <
		// CURRENT_PV_VERSION)" passes exactly CURRENT_PV_VERSION and anything above it.
		if( version!=0.0f && !(version < ViewerPanel.CURRENT_PV_VERSION) ) {
			msg = null; // Good! must be at least CURRENT_PV_VERSION to pass. 
		} else {
			msg = Registry.getRegistry( "com.velnerix.util.viewer.viewer" ).getString( "oldPV.TEXT" );
		}

		return( msg );
	}
	

    /**
	 * Displays message that states Portal Viewer license could not be found. 
	 */
	public void setNoPortalViewerLicense()
	{
		SwingUtilities.invokeLater( new SetViewPanelRunnable(noPVLicense) );
	}


    public void setNoIMANLicense( String msg )
	{
		// A new label is built for each call, so each message replaces the previous one.
		noIMANLicense = new MLabel( msg, 2, 2, 1 );
		noIMANLicense.setTextAlignment( 1 );
		SwingUtilities.invokeLater( new SetViewPanelRunnable(noIMANLicense) );
	}

	
	public Object getPreviouslyDisplayedComponent()
	{
		return( prevDisplayedComponent );
	}

	
	public Object getDisplayedComponent()
	{
		return( displayedComponent );
	}

	
	public Object getTargetComponent()
	{
		return( targetComponent );
	}

	
	/**
	 * Forces the text viewer to display the component regardless if data is a non-ascii binary format.
	 */
	public void setComponentToGenericViewer( Object target )
	{
		singleSelectionMode = true;
		targetComponent = target;
		displayedComponent = target;
		if( queingThread != null ) {
			queingThread.abort();
		}
		SwingUtilities.invokeLater( new SetGenericViewPanelRunnable() );
	}
	
	
	/**
	 * Places a custom viewer inside view panel, but first performing any viewer clean up (and avoids checks if it
	 * is appropriate to display some default class in place of requested view). 
	 */
	public void setCustomViewer( JComponent viewer )
	{
		singleSelectionMode = true;
		// Clearing the target and aborting any queued load keeps a pending background load from
		// replacing the custom viewer.
		targetComponent = null;
		displayedComponent = null;
		if( queingThread != null ) {
			queingThread.abort();
		}
		SwingUtilities.invokeLater( new SetCustomViewerRunnable(viewer) );
	}
	
	
	/**
	 * Replaces the panel contents with the given component, or the no view data label.
	 */
	private class SetViewPanelRunnable implements Runnable
	{
		private JComponent viewerComponent;

		public SetViewPanelRunnable(JComponent viewer)
		{
			viewerComponent = viewer;
		}

		public void run()
		{
			// Each runnable clears the panel before adding, so exactly one child stays in the
			// center. getViewPanel depends on it being at index 0.
			removeAll();
			if( viewerComponent != null ) {
				add( BorderLayout.CENTER, viewerComponent );
			} else {
				add( BorderLayout.CENTER, noViewData );
			}
			revalidate();
			repaint();
		}
	}


	/**
	 * Replaces the panel contents with a custom viewer, or the no view data label.
	 */
	private class SetCustomViewerRunnable implements Runnable
	{
		private JComponent viewerComponent;

		public SetCustomViewerRunnable(JComponent viewer)
		{
			viewerComponent = viewer;
		}

		public void run()
		{
			removeAll();
			if( viewerComponent != null ) {
				add( BorderLayout.CENTER, viewerComponent );
			} else {
				add( BorderLayout.CENTER, noViewData );
			}
			revalidate();
			repaint();
		}
	}

	
	/**
	 * Loads the generic viewer and shows the target component in it.
	 */
	private class SetGenericViewPanelRunnable implements Runnable
	{
		public void run()
		{
			// Load up the fall-back viewer class that views generic objects.
			String key = "com.velnerix.iman.common.imanviewer.imanviewer";
			String viewerClass = Registry.getRegistry( key ).getString( "GenericViewer.VIEWPANEL" );
			AbstractViewPanel viewer = viewSolver.getViewer( viewerClass );
			// The panel is cleared first. A viewer the solver already holds is reused, and the
			// no view data label is shown if creation fails.
			removeAll();
			if( viewer == null ) {
				viewer = (AbstractViewPanel)(Instancer.newInstance( viewerClass, ViewerPanel.this ));
			}
			add( BorderLayout.CENTER, (viewer != null) ? (Component)viewer : noViewData );
			if( viewer != null ) {
				// targetComponent is read when this runs on the event thread, not when it was
				// queued, so a later change wins.
				viewer.setComponent( targetComponent );
			}
			revalidate();
			repaint();
		}
	}
	
	
	
	/**
	 * A new thread is made for each request. Loads run one at a time, and a thread aborted before
	 * its turn loads nothing.
	 */
	private class QueingThread extends Thread
	{
		private Object targetObject = null;
		private Object[] targetObjects = null;
		private volatile boolean abortRequested = false;
		
		public QueingThread(Object target)
		{
			targetObject = target;
		}

		public QueingThread(Object[] targets)
		{
			targetObjects = targets;
		}
		
		public void abort()
		{
			abortRequested = true;
		}
		
		public Object getTargetObject()
		{
			return( targetObject );
		}
		
		public Object[] getTargetObjects()
		{
			return( targetObjects );
		}
		
		public void run()
		{
			try {
				synchronized( loadLock ) {
					if( !abortRequested ) {
						// With no single target and no array, this falls back to a null target, which
						// shows the no view data label. Exceptions from the load are dropped silently.
						if( targetObject != null ) {
							setTheComponent( targetObject );
						} else if( targetObjects!=null ) {
							setTheComponents( targetObjects );
						} else {
							setTheComponent( null );
						}
					}
				}
			}
			catch( Exception ex ) {
			}
		}
	}

}
