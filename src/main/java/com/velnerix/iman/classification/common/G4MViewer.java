package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.ics.ICSDatasetFile;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.DirectModelViewer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.event.EventListenerList;

/**
 * The G4MViewer is a G4M viewer panel for class and instance images.
 * A "ProductVision" type creates a global instance viewer.
 *
 */
public class G4MViewer extends IMANViewerPanel implements FilenameFilter
{
	/** The local address of the application context */
	private AbstractG4MContext m_context ;

	/** The local storage for the viewer type */
	private String m_type ;

	/** The locally storage copy of the current image's name */
	private String m_currentImageName ;

	/** The locally storage copy of the ProductVision name */
	private String m_imageName ;

	/** The current Image */
	protected ICSDatasetFile m_currentImage ;

	/** List of listeners on the viewer */
	protected EventListenerList m_eventListenerList = new EventListenerList() ;

	/** The option to use local images */
	private String m_localImageUse ;

	/** The Global (m_globaViewer = true) or local (m_globaViewer = false) flag */
	private boolean m_globalViewer ;

	/** the flag to indentify the viewer state */
	private boolean m_enabled ;

	/** a forced refresh (a view expand) is preformed after setting forceLoad
	 * to true */
	private boolean m_forceLoad = false ;

	/** The currnet bomNode, used for showing the parts of a selected assembly */
	private BOMLineNode m_bomNode ;

	/** The main BOMTreeTable */
	private BOMTreeTable m_bomTree ;

	/** The current BOMLine*/
	private IMANComponentBOMLine m_bomLine ;

	/** The actual viewer */
	private BOMLineViewer m_bomLineViewer = null ;

	/** The BOMWindowType */
	private IMANComponentBOMWindowType m_bomWindowType ;

	/** G4MViewer
	 *  Constructor
	 *  Just invokes the next lowest constructor with default for load
	 **/
	public G4MViewer( AbstractG4MContext	theContext, String theType )
	{
		// The three-argument constructor only logs doLoad, so this builds the same viewer as
		// passing false.
		this( theContext, theType, true ) ;
	} // End G4MViewer

	/** G4MViewer
	 *  Constructor
	 *
	 * @param theContext ( AbstractG4MContext)
	 * @param theType ( String)
	 * @param doLoad ( boolean)
	 **/
	public G4MViewer( AbstractG4MContext theContext, String theType, boolean doLoad )
	{
		super( ( AbstractIMANApplication) theContext.getApplication(), theContext.getRegistry() ) ;

		Debug.println( "G4MViewer:   G4MViewer( theApp, " + theType + ", " + doLoad ) ;

		m_context = theContext ;
		// "ProductVision" is not kept as a type: it becomes an "Instance" viewer flagged global,
		// so later checks of m_type never see it. theType must not be null.
		if ( theType.equals( "ProductVision" ) )
		{
			m_type = "Instance";
			m_globalViewer = true;
		}
		else
		{
			m_type = theType ;
			m_globalViewer = false;
		} // End if ProductVision

		m_enabled  = true ;

		Registry theRegistry = m_context.getRegistry();
		// Any type other than "Class" or "Instance" leaves the registry base key and no-data label
		// unset, and m_localImageUse stays null.
		if ( m_type.equals( "Class" ) )
		{
			getViewPanelSolver().setRegistryBaseKey( "g4mClassViewer" );
			setNoViewDataLabel( "g4mClassViewer" );
			m_localImageUse = theRegistry.getString("g4mUseLocalClassImages","NO") ;
		}
		else if ( m_type.equals( "Instance" ) )
		{
			if ( m_globalViewer )
			{
				// Global and local instance viewers read different registry keys but share the
				// "g4mInstanceViewer" no-data label and local image option.
				getViewPanelSolver().setRegistryBaseKey( "g4mProductVisionViewer" );
			}
			else
			{
				getViewPanelSolver().setRegistryBaseKey( "g4mInstanceViewer" );
			}
			setNoViewDataLabel( "g4mInstanceViewer" );
			m_localImageUse = theRegistry.getString("g4mUseLocalInstanceImages","NO") ;
		} // End if Class

	} // End G4MViewer

	/** setCurrentImage
	 *
	 * @param theImage ( ICSDatasetFile)
	 **/
	protected void setCurrentImage( ICSDatasetFile theImage )
	{
		// Listeners are told at once, before the display changes, and receive the new file even
		// when it is null.
		m_currentImage = theImage ; //physical file
		fireImageChanged();
	} // End setCurrentImage


////////////////////////////////////////////////////////////////////////////////
//
// Shows the given dataset file, choosing the viewer from the G4M
// configuration.
//
////////////////////////////////////////////////////////////////////////////////
	public void setComponent( ICSDatasetFile component )
	{
		Debug.println( "G4MViewer:   setComponent( " + component + " )" ) ;

		// This runs before the null check, so clearing the viewer also fires imageChanged with
		// null.
		setCurrentImage( component );

		if ( null == component )
		{
			setNoViewDataFound();
			super.setComponent( (Object) null);
		}
		else
		{
			Object viewComponent = null;
			// set the viewComponent to be the dataset file
			if ( null != component )
			{
				// The extensions are comma separated and come from the registry, with this list as
				// default. Matching is a case sensitive endsWith with no dot: "a.doc" matches
				// "doc" but "A.PDF" does not match "pdf". A match shows the dataset rather than
				// the file object.
				String[] fileExts = m_context.getRegistry().getStringArray("g4mInstanceViewer.DatasetViewer.EXTENSION",",","prt,doc,txt,xls,ppt,html,htm,zip,jar,pdf");
				for ( int i = 0; i < fileExts.length && viewComponent == null; i++)
				{
					if ( ( null != component.getFile() ) &&
						 ( null != component.getFile().getName() ) &&
						 ( component.getFile().getName().endsWith( fileExts[i] ) ) )
					{
						// assign to the model to force local interpretation
						viewComponent = component.getIMANComponentDataset();
					} // End if desired exteansion
				} // End for each dataset extension

				// Get the file if the above filter hasn't found the desired file type
				if ( null == viewComponent )
				{
					// get the file
					viewComponent = component.getObject();
				} // End if model has not been designated as viewComponent
			} // End if component is not null

			// if a viewer has already been instantiated then check if the viewer will be saving its contents
			Object oldComponent = getDisplayedComponent();
			// The viewer showing the old component gets a chance to save it before it is replaced.
			AbstractViewPanel m_theViewer = (AbstractViewPanel) getViewPanelSolver().getViewer().getViewPanel();
			if ( ( null != oldComponent ) && ( null != m_theViewer ) )
			{
				m_theViewer.checkForSave( oldComponent );
			}

			setDummyDisplayedComponent( null );

			// A BOM window is shown through the BOMLineViewer using the line from setBomLine, not
			// the window object itself.
			if ( viewComponent instanceof IMANComponentBOMWindow )
			{
				Debug.println("G4M", "G4MViewer:   show IMANComponentBOMWindow..." ) ;
				updateBOMLineViewer();
				if ( m_bomLineViewer != null )
				{
                    try
                    {
                        // A failure here is only logged, and the panel keeps its earlier content.
                        this.setCustomViewer( m_bomLineViewer ) ;
                    }
                    catch ( Exception e )
                    {
                        Debug.println("G4M", " Exception in setCustomViewer() " + e );
                    } // End catch
				}
				else
				{
					Debug.println("G4M", "G4MViewer: User has no portal viewer installed." ) ;
					// m_bomLineViewer stays null when the viewer classes cannot be loaded, because
					// initializeBOMLineViewer swallows NoClassDefFoundError.
					setNoPortalViewerInstalled();
					super.setComponent( (Object) null);
				} // End if BOMLine viewer is not null

				Debug.println("G4M", " done." ) ;
			}
			else if ( ( viewComponent instanceof IMANComponentItem ) ||
					  ( viewComponent instanceof IMANComponentItemRevision ) )
			{
				setComponentToGenericViewer( viewComponent );
			}
			else
			{
				super.setComponent( viewComponent ) ;

			} // End if iMAN Item of some form
		} // End If null component
	}
////////////////////////////////////////////////////////////////////////////////end

	// The G4MViewerPanel contains the G4MViewer (has-a) rather than as an
	// invisible artifact of its inheritance, so add in all the usual BOMLine
	// Viewer initialization stuff.

	public void updateBOMLineViewer()
	{
		Debug.println("G4M", "G4MViewer.updateBOMLineViewer() " );

		// The tree and viewer are created on the first call and reused after that.
		initializeBOMLineViewer();
        if ( m_bomLineViewer != null )
        {
            try
            {
                final BOMTreeTableModel bm = (BOMTreeTableModel)m_bomTree.getTreeTableModel();
                // If the current line is not yet in the tree model, the parts already shown are
                // unloaded and the tree is rerooted at that line. Errors in the reroot are posted
                // to the user and do not reach the catch below.
                m_bomNode = (BOMLineNode)bm.getNode( m_bomLine );
                if( m_bomNode == null )
                {
                    m_bomLineViewer.unloadAllParts() ;
                    Utilities.invokeNow( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                m_bomTree.setRoot( m_bomLine );
                                m_bomNode = (BOMLineNode)bm.getNode( m_bomLine );
                            }
                            catch( Exception e )
                            {
                                e.printStackTrace();
                                MessageBox.post(e);
                            }
                        }
                    } );
                }

                // If the reroot failed, m_bomNode may still be null at this point.
                displayAllPartsOfBOM();
            }
            catch (Exception e)
            {
                Debug.println("G4M", "G4MViewer.setComponent() Exception in BOMLineViewer() " + e);
                Debug.printStackTrace(e);
            } // End catch - try
        } // End if m_bomViewer
    }

	private void initializeBOMLineViewer()
	{
		Debug.println("G4M", "G4MViewer.initializeBOMLineViewer() " );

		// Creation is retried on each call until the viewer exists. A failure after the tree is
		// built leaves m_bomTree set, and the next attempt replaces it.
		if ( m_bomLineViewer == null )
		{
			try
			{
				m_bomTree = new BOMTreeTable( m_context.getSession() );
				m_bomLineViewer = new BOMLineViewer( this, m_context.getApplication(), this, m_bomTree ) ;
				m_bomLineViewer.setSelectionModel( m_bomTree.getViewerSelectionModel() );

				m_bomTree.setViewer( m_bomLineViewer );

			}
			catch (NoClassDefFoundError e)
			{
				Debug.println("G4M", "G4MViewer.initializeBOMLineViewer() throws Exception " + e );
			}
			catch (NullPointerException e)
			{
				Debug.println("G4M", "G4MViewer.initializeBOMLineViewer() throws Exception " + e );
			}
		}
	}

    public void displayAllPartsOfBOM()
    {
        Debug.println("G4M", "G4MViewer.displayAllPartsOfBOM() " );
        if( m_bomTree != null ) {
            // This is queued on the session, so m_bomNode is read when the operation runs, not
            // when it is queued.
            m_context.getSession().queueOperation( new AbstractAIFOperation("displayPartsOfBOM")
            {
                public void executeOperation() throws Exception
                {
                    m_bomTree.displayAllChildren(m_bomNode);
                }
            } );
        }
    }

	/**
	 * Check to see if there is an image currently shown.
	 * @return boolean
	 */
	public boolean imageShown()
	{
		// This depends only on m_currentImage, not on the stored image names.
		return null != m_currentImage ;
	} // End imageShown


	public String getLocalImageUse()
	{
		return m_localImageUse ;
	} // End getLocalIamgeUse

	/**
	 * Set current image's file name
	 * @param name String (the full path of the physical file)
	**/
	public void setCurrentImageName( String name )
	{
		m_currentImageName = name ;
	} // End setCurrentImageName

	/**
	 * Get the current image's file name
	 *
	 * @return the full path of the physical file
	**/
	public String getCurrentImageName()
	{
		return m_currentImageName ;
	} // End getCurrentImageName

	/**
	 * Set the enabled state before doing a background load of the viewer
	 * @param enabled boolean
	**/
	public void setViewEnabled( boolean enabled )
	{
		setViewEnabled( enabled, true ) ;
	} // End setViewEnabled

	/**
	 * Set the enabled state and optionally perform a background load of the viewer.
	 * @param enabled boolean
	 * @param load boolean
	**/
	public void setViewEnabled( boolean enabled, boolean load )
	{
		Debug.println("G4M", "G4MViewer:   setViewEnabled( " + enabled + ", " + load + " )" ) ;

		// Enabling only records the state. Disabling also clears both names and the display.
		m_enabled = enabled ;
		if ( ! m_enabled )
		{
			// Turn off viewer
			m_imageName = null ;
			// Clearing m_imageName lets the next getLocalImageFile call search again, even for the
			// same name.
			m_currentImageName = null ;
			setComponent( null ) ;
			setViewingDisabled() ;
		} // End if !enabled
	} // End setViewEnabled

	/**
	 * Force the next load of the viewer.
	*/
	public void forceNextLoad()
	{
		// This flag is only stored. Callers read it through getForceLoad and clear it with
		// setForceLoad.
		m_forceLoad = true ;
	} // End forceNextLoad

	/**
	 * This method will refresh the dataset file and delete the cache if the dataset is an image file.
	*/
	public void refreshDataset()
	{

		// An IMANException from refresh or getObjectString is ignored, and the cache file is then
		// left in place.
		if( null != m_currentImage && null != m_currentImage.getIMANComponentDataset() )
		{
			try
			{
				m_currentImage.getIMANComponentDataset().refresh() ;
				// The cache path is the PortalViewer_Cache directory (default java.io.tmpdir) plus
				// the first 13 characters of the object string plus ".jtf". For example,
				// "ABC1234567890/A" gives "ABC1234567890.jtf". A shorter object string is used
				// whole.
				String objectString = m_currentImage.getIMANComponentDataset().getObjectString() ;
				File cachedImage = new File( Registry.getRegistry( DirectModelViewer.class ).getString( "PortalViewer_Cache", System.getProperty( "java.io.tmpdir" ) ) + File.separator + objectString.substring( 0, Math.min( 13, objectString.length() ) ) + ".jtf" ) ;
				if( cachedImage.exists() )
					cachedImage.delete() ;
			}
			catch( IMANException e ) { }
		}
	}

	/**
	 * Load Local image file matching argument
	 * @param name String (image name to get)
	**/
	public ICSDatasetFile getLocalImageFile( String name )
	{
		Debug.println("G4M", "G4MViewer:   getLocalImageFile( " + name + " )" + m_type + ", " + m_imageName + ", " + m_globalViewer ) ;

		ICSDatasetFile theImage = null ;
		// A null name, or "::" alone, returns null without searching.
		if ( ( name != null ) && ! name.equals("::") )
		{
			// Parse string to remove :: that may appear between assembly and part number
			int  sepPos = name.indexOf("::") ;
			String  baseName ;
			if ( sepPos != -1 )
			{
				// Only the first "::" is removed: "ASM::P100" becomes "ASMP100", and "A::B::C"
				// becomes "AB::C".
				baseName = name.substring( 0, sepPos ) + name.substring( sepPos+2 ) ;
			}
			else
			{
				baseName = name ;
			} // End if sep pos found
			Debug.println("G4M", "G4MViewer:   getLocalImageFile() baseName = " + baseName ) ;

			// Asking again for the last searched name returns null, even if that search found
			// nothing, because m_imageName is set before the listing.
			if ( ! baseName.equals( m_imageName ) )
			{
				// get local image directory
				String baseDirName = m_context.getRegistry().getString( "g4m" + m_type + "ImageBaseDir", null ) ;
				if ( baseDirName != null )
				{
					Debug.println("G4M", "G4MViewer:   baseDirName = " + baseDirName ) ;


					 File baseDir = new File( baseDirName ) ;
					// the image name is used by accept() to filter the files
					m_imageName = baseName ;
					//select the image file
					String[] files = baseDir.list( this ) ;
					// list() returns null when the path is not a readable directory.
					if ( ( files != null ) && ( files.length > 0 ) )
					{
						// File.list gives no order, so with several matches, such as P100.gif and
						// P100.jpg, either may be chosen. The path is joined with "/".
						String fileName = baseDirName + "/" + files[0] ;
						theImage = new ICSDatasetFile( new File( fileName ), (IMANComponentDataset) null, null, "", fileName ) ;
						Debug.println("G4M", "G4MViewer:   local file name = " + files[0] ) ;
					} // End name found
				} // End if base dir
			} // End if same name
		} // End if name apparently valid

		return theImage ;
	} // End getLocalImage

	/** addImageChangedListener
	 *  add the viewer as a listener for image changes
	 *
	 * @param theListener ( InterfaceImageChangedListener)
	 **/
	public void addImageChangedListener( InterfaceImageChangedListener theListener )
	{
		m_eventListenerList.add( InterfaceImageChangedListener.class, theListener ) ;
	} // End addImageChangedListener

	/** fireImageChanged
	 * Let all the listeners know that a new component has been displayed
	 **/
	public void fireImageChanged()
	{
		// The array holds class and listener pairs, which is why the loop starts at length-2 and
		// steps by 2.
		Object[] listeners = m_eventListenerList.getListenerList() ;
		// Process the listeners last to first to avoid problems with re-ordering elements in the list
		for( int i = listeners.length-2; i >= 0; i-=2 )
		{
			if ( listeners[i] == InterfaceImageChangedListener.class )
			{
				( (InterfaceImageChangedListener) listeners[i+1] ).imageChanged( m_currentImage ) ;
			} // End if correct class
		} // End for each listener
	} // End fireImageChanged

	/**
	 * Called by filteredList object to check each file in directory.
	 * @paarm dir File  - directory being searched
	 * @param str String  - name of the file being tested
	 **/
	public boolean accept( File dir, String str )
	{
		// The name plus a dot is required: "P100" accepts "P100.gif" and "P100.old.jpg" but
		// rejects "P1000.gif". The match is case sensitive.
		if ( str.startsWith( m_imageName + "." ) )
		{
			return true ;
		}
		else
		{
			return false ;
		} // End if desired extension
	} // End accept

	/**
	 * Getter for the enabled state
	 * @return the enabled state
	 */
	public boolean getEnabled()
	{
		return m_enabled ;
	} // End getEnabled

	/**
	 * @return the forceLoad
	 */
	public boolean getForceLoad()
	{
		return m_forceLoad ;
	} // End getForceLoad

	/**
	 * @param forceLoad the forceLoad to set
	 */
	public void setForceLoad( boolean forceLoad )
	{
		m_forceLoad = forceLoad ;
	} // End setForceLoad

	/**
	 * This method returns the currently viewed image
	 * @return the currently viewed image
	 */
	public ICSDatasetFile getCurrentImage()
	{
		return m_currentImage ;
	}


	/**
	 * This method sets the bomLine/bomRef for feeding into the BOMLine Viewer
	 * @param bomLine The parameter to set.
	 */
	public void setBomLine( IMANComponentBOMLine bomLine )
	{
		// This must be set before a BOM window is passed to setComponent, because
		// updateBOMLineViewer looks this line up in the tree.
		m_bomLine = bomLine ;
	} // End setBomLine

	/**
	 * This method gets the bomLine/bomRef for feeding into the BOMLine Viewer
     * @return The parameter currently set.
	 */
	public IMANComponentBOMLine getBOMLine()
	{
		return m_bomLine ;
	} // End setBomLine

	public BOMTreeTable getBOMTree()
	{
		return m_bomTree;
	}


	/**
	 * This method gets the bomWindow type for use in other places.
	 * @return the bomWindowType
	 */
	public IMANComponentBOMWindowType getBOMWindowType()
	{
		return m_bomWindowType ;
	} // End getBOMWindowType()


	/**
	 * Return the BOMLineViewer so it can be set into the InterfaceViewerPanel being used by AbstractClassViewerMode...
	 * @return BOMLineViewer
	**/
	public BOMLineViewer getBOMLineViewer()
	{
		return m_bomLineViewer ;
	} // End getBOMLineViewer


	// Use this to get a handle on the viewer's current BOMLineNode so that it
	// can be tested for retrieval qualification, for example.
	public BOMLineNode getBOMLineNode()
	{
		return m_bomNode;
	}


	/**
	 * This method sets the bomWindow type for use in other places.
	 * @param bomWindowType the bomWindowType to set
	 */
	public void setBOMWindowType( IMANComponentBOMWindowType bomWindowType, boolean setListener )
	{
		m_bomWindowType = bomWindowType ;
		if ( setListener )
		{
			// bomWindowType must not be null when setListener is true. The tree is registered only
			// if viewer creation succeeded.
			initializeBOMLineViewer() ;
			if ( m_bomTree != null )
			{
				m_bomWindowType.addBOMEventListener(m_bomTree) ;
			} // End if currentViewer is not null
		} // End if setting listener
	} // End setBOMWindowType()

} // End G4MViewer
