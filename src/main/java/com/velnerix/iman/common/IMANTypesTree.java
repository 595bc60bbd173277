package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANClassManager;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.InterfaceIMANClassEventListener;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Timing;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class represents an iMAN Types tree. The tree consists
 * of the iMAN types, with each type expanding to a list of 
 * the properties associated with the type.
 */

public class IMANTypesTree extends JTree implements InterfaceAIFComponentEventListener
{
	//The Session
	private IMANSession session;

	//The Registry
	private Registry appReg;

	//The property type (-1 indicates all types)
	private int propertyType = -1;

	//Flag to indicate that expanding type nodes shows property nodes
	private boolean allowPropertyExpansion = true;

	//Flag to indicate that the property expansion listener has been added
	private boolean propertyExpansionListenerAdded = false;

	//Flag to indicate whether represent a class hierarchy
	private boolean constructTypeHierarchy = false;

	//Flag to indicate that only displayable properties are shown
	private boolean showDisplayablePropertiesOnly = true;

	//Flag to indicate that display names are used instead of internal names
	private boolean useDisplayableName = false;

	//Constant for ascending order
	private static final int ASCENDING_ORDER = 1;

	//Constant for descending order
	private static final int DESCENDING_ORDER = -1;

	//Constant for all types of properties
	private static final int ALL_TYPES = -1;

	/**
	 * Static, so each tree's initializeTree reassigns these icons for every instance.
	 */
	private static ImageIcon typeIcon;
	private static ImageIcon classIcon;
	private static ImageIcon propertyIcon;

	//The root name
	private String rootName = null;

	//Timing tag
	private static String TIMING_TAG = "class";

	/**
	 * 0 shows types only. 1 shows types plus a classification root node under the types root. 2
	 * shows only the classification hierarchy, rooted at an IMANICSClass node.
	 */
	private int addICSClass = 0;

	private static ImageIcon[] ICSTreeIcons = new ImageIcon[4];

	/**
	 * Icon slots follow imgNodes order, which the renderer maps from askClassType: 0 Root, 1
	 * Group, 2 Class, 3 View. An icon that fails to load stays null.
	 */
	static
	{
		String imgNodes[] = { "Root", "Group", "Class", "View" };

		Registry registry = Registry.getRegistry( "com.velnerix.iman.classification.common.common" );
		for( int i = 0; i < imgNodes.length; i++ )
		{
			try
			{
				ImageIcon imgIcon = registry.getImageIcon( "g4mTree." + imgNodes[i] + "Node.ICON" );
				ICSTreeIcons[i] = imgIcon;
			}
			catch (Exception E)
			{
				System.out.println( E );
			}
		}
	}


	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session The session, required to process tree nodes.
	 */
	public IMANTypesTree( final IMANSession session )
	{
		this.session = session;

		appReg = Registry.getRegistry( this );

		propertyType = ALL_TYPES;

		setRootVisible( true );

		initializeTree();
	}

	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session 				The session, required to process tree nodes.
	 * @param 	allowPropertyExpansion	To indicate that expanding type nodes must show property nodes.
	 */
	public IMANTypesTree( final IMANSession session, final boolean allowPropertyExpansion )
	{
		this.session = session;

		appReg = Registry.getRegistry( this );

		propertyType = ALL_TYPES;

		this.allowPropertyExpansion = allowPropertyExpansion;

		setRootVisible( true );

		initializeTree();
	}

	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session The session, required to process tree nodes.
	 * @param 	propertyType The property type to show, if -1 then all types are shown.
	 */
	public IMANTypesTree( final IMANSession session, final int propertyType )
	{
		this.session = session;

		appReg = Registry.getRegistry( this );

		this.propertyType = propertyType;

		setRootVisible( true );

		initializeTree();
	}

	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session 				The session, required to process tree nodes.
	 * @param 	propertyType 			The property type to show, if -1 then all types are shown.
	 * @param 	allowPropertyExpansion	To indicate that expanding type nodes must show property nodes.
	 */
	public IMANTypesTree( final IMANSession session, final int propertyType, final boolean allowPropertyExpansion )
	{
		this.session = session;

		appReg = Registry.getRegistry( this );

		this.propertyType = propertyType;
		this.allowPropertyExpansion = allowPropertyExpansion;

		setRootVisible( true );

		initializeTree();
	}

	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session 				The session, required to process tree nodes.
	 * @param 	allowPropertyExpansion	To indicate that expanding type nodes must show property nodes.
	 * @param 	addICSClass				To indicate that ICS clssification hierarchy needs to be added below the type nodes.
	 */
	public IMANTypesTree( final IMANSession session, final boolean allowPropertyExpansion, final int addICSClass )
	{
		this.session = session;

		appReg = Registry.getRegistry( this );

		this.allowPropertyExpansion = allowPropertyExpansion;

		setRootVisible( true );

		// Must be set before initializeTree, which reads it to choose the root and the loading
		// mode.
		this.addICSClass = addICSClass;

		initializeTree();
	}

	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session 				The session, required to process tree nodes.
	 * @param 	allowPropertyExpansion	To indicate that expanding type nodes must show property nodes.
	 * @param 	constructTypeHierarchy 	To indicate that the class hierarchy is constructed.
	 */
	public IMANTypesTree( final IMANSession session, final boolean allowPropertyExpansion, final boolean constructTypeHierarchy )
	{
		this.session = session;

		appReg = Registry.getRegistry( this );

		propertyType = ALL_TYPES;

		this.allowPropertyExpansion = allowPropertyExpansion;
		this.constructTypeHierarchy = constructTypeHierarchy;

		setRootVisible( true );

		initializeTree();
	}

	/**
	 * Constructs an IMANTypesTree object. 
	 * @param	session 				The session, required to process tree nodes.
	 * @param 	rootName				The name to be used as the root node text.
	 * @param 	allowPropertyExpansion	To indicate that expanding type nodes must show property nodes.
	 * @param 	constructTypeHierarchy 	To indicate that the class hierarchy is constructed.
	 */
	public IMANTypesTree( final IMANSession session, final String rootName, final boolean allowPropertyExpansion, final boolean constructTypeHierarchy )
	{
		this.session = session;

		this.rootName = rootName;

		appReg = Registry.getRegistry( this );

		propertyType = ALL_TYPES;

		this.allowPropertyExpansion = allowPropertyExpansion;
		// Both flags must be set before initializeTree, which reads them to build the model.
		this.constructTypeHierarchy = constructTypeHierarchy;

		setRootVisible( true );

		initializeTree();
	}

	/**
	 * To set a new tree where the property names are of requested type.
	 * If autoUpdate is true then the tree is resynchronzed with newly chosen property type.
	 * @param	propertyType The property type to which property names must be added. If 
	 * 			-1 then all types are shown.
	 * @param	autoUpdate The flag to indicate that tree needs to be resynchronzed.
	 */
	public void setPropertyType( int propertyType, boolean autoUpdate )
	{
		//If the property type hasnt changes then no actions need be performed
		if ( this.propertyType == propertyType )
		{
			return;
		}

		// The new type is stored even when autoUpdate is false. It then applies only to type nodes
		// whose properties have not yet been loaded.
		this.propertyType = propertyType;
		if ( !autoUpdate )
			return;

		DefaultTreeModel treeModel = ( DefaultTreeModel ) getModel();

		//Remove the property nodes below the root's children. Class and classification nodes
		//keep their subclass nodes...
		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) treeModel.getRoot();
		int numTypes                = root.getChildCount();
		DefaultMutableTreeNode type;

		// remove all the property nodes. 
		for ( int i = 0; i < numTypes; i++ )
		{
			type = ( DefaultMutableTreeNode ) root.getChildAt( i );
			if ( type.getChildCount() > 0 && (( DefaultMutableTreeNode ) type.getFirstChild()).getUserObject() instanceof IMANPropertyDescriptor )
				type.removeAllChildren();
		}

		// The selection may point at property nodes that were just removed.
		clearSelection();
		treeModel.reload();
	}

	public void setSession( IMANSession session )
	{
		this.session = session;
		// Rebuilds the whole model from the new session.
		initializeTree();
	}

	public boolean getUseDisplayableName()
	{
		return useDisplayableName;
	}

	public void setUseDisplayableName( boolean useDisplay )
	{
		this.useDisplayableName = useDisplay;
	}

	public void setShowDisplayablePropertiesOnly( boolean showFlag )
	{
		this.showDisplayablePropertiesOnly = showFlag;
	}

	//===========================================================================================================
	//									PRIVATE METHODS
	//===========================================================================================================

	/**
	 * To initialize the tree. In this method the type names (or the class hierarchy) are obtained
	 * and loaded. Then an expansion listener to expand the types and insert the properties
	 * into the tree is created.
	 */
	private void initializeTree()
	{
		// With no session, no model, renderer or listeners are set up here.
		if ( session == null )
		{
			return;
		}

		// Each call registers this tree again as a listener on the session and the class manager.
		// When allowPropertyExpansion is set the expansion listener is added only once per tree.
		session.addAIFComponentEventListener( this );
		typeIcon   = appReg.getImageIcon( "type.ICON" );
		classIcon  = appReg.getImageIcon( "class.ICON" );
		propertyIcon = appReg.getImageIcon( "property.ICON" );

		setCellRenderer( new IMANTypesTreeCellRenderer() );

		try
		{
			session.getClassService().getClassManager().addIMANClassEventListener( new InterfaceIMANClassEventListener()
				{
					public void processIMANClassEvent( IMANClass imanClass, int eventType )
					{
						IMANTypesTree.this.processIMANClassEvent( imanClass, eventType );
					}
				});

			// get the root name
			String rootName = this.rootName;
			if ( rootName == null )
				rootName = appReg.getString( "IMANTypesTreeRootName", "iMAN Types" );
			// Mode 2 replaces the string root with the classification root.
			if(addICSClass != 2)
			{
				DefaultMutableTreeNode root = new DefaultMutableTreeNode( rootName );
				DefaultTreeModel treeModel  = new DefaultTreeModel( root );

				setModel( treeModel );
				if(constructTypeHierarchy == false)
				{
					final String[] tmpNames = session.getTypeService().getTypeNames();

					// Ordinal String.compareTo order, the same order getNewTypeIndex uses when
					// inserting created types. It is case sensitive, so "Zeta" sorts before
					// "alpha".
					Arrays.sort( tmpNames, new Comparator()
						{
							public int compare( Object o1, Object o2 )
							{
								return (( String ) o1 ).compareTo(( String ) o2 );
							}
						});
					loadTypeNames( root, tmpNames );
				}
				else
				{
					// The hierarchy is built from this class downwards.
					IMANClass objClass = session.getClassService().find("POM_object");
					expandTreeNode(root, objClass);
				}			
			}			
			else
			{				
				Registry registry = Registry.getRegistry("com.velnerix.iman.classification.common.common");
				String rootSym = registry.getString( "g4mTree.root", "ICM" );
				String rootLabel = registry.getString( "g4mTree.LABEL", "Classification Root" );

				session.getClassificationService();
				IMANICSClass icsClass = session.getClassService().getClassManager().getIMANICSClass( "Root", rootSym, rootLabel);

				DefaultMutableTreeNode root = new DefaultMutableTreeNode( icsClass );
				DefaultTreeModel treeModel  = new DefaultTreeModel( root );

				setModel( treeModel );
				loadTypeNames( root, null );
			}		
		}

		catch ( IMANException e )
		{
			new MessageBox( e ).setVisible( true );
		}

		// if required then add the tree expansion listener 
		if ( allowPropertyExpansion && !propertyExpansionListenerAdded )
		{
			propertyExpansionListenerAdded = true;
			addTreeExpansionListener( new TreeExpansionListener()
				{
					public void treeExpanded( TreeExpansionEvent event )
					{
						TreePath path = event.getPath();
						if ( path == null )
							return;

						// if a type node is not expanded then no need to do anything.
						if ( path.getPathCount() != 2 )
							return;

						loadPropertyNames( path );
					}

					public void treeCollapsed( TreeExpansionEvent event )
					{
					}
				});
		}
	}

	/**
	 * Sorts in place with an exchange sort and returns the same array. Null and empty input both
	 * return null, and an order other than 1 or -1 leaves the array unchanged. Example:
	 * {"b","a","c"} with 1 gives {"a","b","c"}.
	 */
	protected String[] sortList( String[] vect, int order )
	{
		if ( vect == null )
			return null;

		int len = vect.length;

		if ( len == 0 )
			return null;

		boolean swap = false;
		int onTopIndex = 0;

		for ( int j = 0; j < len; j++ )
		{
			for ( int k = j + 1; k < len; k++ )
			{
				swap = false;
				onTopIndex = 0;
				int comparison = vect[j].compareTo( vect[k] );

				if (( order == ASCENDING_ORDER ) && ( comparison > 0 ) )
					swap = true;
				else if (( order == DESCENDING_ORDER ) && ( comparison < 0 ) )
					swap = true;

				if ( swap )
				{
					String tmp = vect[j];
					vect[j]    = vect[k];
					vect[k]    = tmp;
				}
			}
		}

		return vect;
	}

	/**
	 * To load the type names
	 */
	private void loadTypeNames( DefaultMutableTreeNode root, String[] typeNames )
	{
		LoadTypesNamesOperation op = new LoadTypesNamesOperation( root, typeNames );
		session.queueOperation( op );
	}	

	private class LoadTypesNamesOperation extends AbstractAIFOperation
	{
		private DefaultMutableTreeNode parent;
		private String[] typeNames;


		public LoadTypesNamesOperation( DefaultMutableTreeNode parent, String[] typeNames )
		{
			this.parent 	= parent;
			this.typeNames 	= typeNames;
		}

		public void executeOperation()
		{

			// With no names and mode 0 or 1 there is nothing to insert. Mode 2 is called with null
			// names and goes on to build the classification subtree.
			if ( typeNames  == null && addICSClass <= 1)		// All iMAN Types hierarchy or Legacy classes
				return;

			try
			{
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
				session.setStatus( appReg.getString( "loadingTypeNames" ) );

				long time = Timing.start( TIMING_TAG );

				DefaultTreeModel treeModel;
				if(addICSClass <= 1)
				{					
					treeModel = ( DefaultTreeModel ) getModel(); 
					for ( int i = 0; i < typeNames.length; i++ )
					{
						// Nodes are inserted at index i in the order of typeNames, which
						// initializeTree sorts first; getNewTypeIndex later relies on that sorted
						// order to place new types.
						treeModel.insertNodeInto( new DefaultMutableTreeNode( typeNames[ i ], allowPropertyExpansion ) 
						{ 
							// Leaf state comes from allowsChildren rather than child count, so an
							// empty type node still shows an expand handle and its properties can
							// be loaded lazily on first expansion.
							public boolean isLeaf() { return ( getAllowsChildren() == false ); } 
						}, parent, i );
					}		
				}
			
				IMANTypeService typeService = null;
				IMANClass root = null;

				if( addICSClass == 1 )
				{
					IMANICSClass icsClass = null;
					
					Registry registry = Registry.getRegistry("com.velnerix.iman.classification.common.common");
					String rootSym = registry.getString( "g4mTree.root", "ICM" );
					String rootLabel = registry.getString( "g4mTree.LABEL", "Classification Root" );

					session.getClassificationService();
					icsClass = session.getClassService().getClassManager().getIMANICSClass( "Root", rootSym, rootLabel);
					DefaultMutableTreeNode root1 = new DefaultMutableTreeNode( icsClass );
					parent.add(root1);
					addSubClassNodes(icsClass, root1);
				}
				else if(addICSClass == 2)
				{
					// In mode 2 the root's user object is the IMANICSClass created in
					// initializeTree.
					addSubClassNodes((IMANICSClass)parent.getUserObject(), parent );
				}
				Timing.stop( time, TIMING_TAG, "Loading Types" );

				// Expands the root. The resulting expansion event has path count 1 and does not
				// load properties.
				expandRow( 0 );
			}

			catch ( IMANException e )
			{
				new MessageBox( e ).setVisible( true );
			}

			catch ( Exception e )
			{
				MessageBox mb = new MessageBox( e.toString(), appReg.getString( "exception.MESSAGE" ), MessageBox.ERROR );
				mb.setModal( true );
				mb.setVisible( true );
			}

			// Reached after either catch as well, so the cursor and status are always restored.
			setCursor( Cursor.getDefaultCursor() );
			session.setReadyStatus();
		}
	}	

	/**
	 * To load the type hierarchy below the given class
	 */
	private void expandTreeNode( DefaultMutableTreeNode root, IMANClass rootClass )
	{
		// The operation is queued on the session, so the tree is filled later, not before this
		// returns.
		ExpandTypeOperation op = new ExpandTypeOperation( root, rootClass, appReg.getString( "loadingTypeNames" ));

		session.queueOperation( op );
	}	


	private class ExpandTypeOperation extends AbstractAIFOperation
	{
		private DefaultMutableTreeNode parent;
		private IMANClass parentClass;
		private String[] persistentTypes = null;

		public ExpandTypeOperation( DefaultMutableTreeNode parent, IMANClass parentClass, String startMessage )
		{
			super( startMessage );

			this.parent 		= parent;
			this.parentClass 	= parentClass;
		}

		public void executeOperation()
		{
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

			try
			{
				addSubTypeNodes( parentClass, parent );
				((DefaultTreeModel) getModel()).reload();
			}

			catch ( IMANException e )
			{
				new MessageBox( e ).setVisible( true );
			}

			catch ( Exception e )
			{
				MessageBox mb = new MessageBox( e.toString(), appReg.getString( "exception.MESSAGE" ), MessageBox.ERROR );
				mb.setModal( true );
				mb.setVisible( true );
			}

			setCursor( Cursor.getDefaultCursor() );
		}

		/**
		 * Returns null when the name is not a persistent type or the lookup throws.
		 * persistentTypes is fetched once per operation and then scanned linearly.
		 */
		private IMANComponentType getPersistentTypeComponent(String name)
		{
			IMANComponentType retTypeComponent = null;
			try
			{
				IMANTypeService tmpTypeService = session.getTypeService();
				if (persistentTypes == null)
				{
					persistentTypes = tmpTypeService.getTypeNames();
				}

				boolean found = false;
				for(int i = 0; i < persistentTypes.length; i++)
				{
					if(name.equals(persistentTypes[i]))
					{
						found = true;
						break;
					}
 				}
 				if(found)
 				{
 					retTypeComponent = tmpTypeService.getTypeComponent(name);
				}				
			}
			catch(IMANException e)
			{}
			 
			return retTypeComponent;
		}
		
		/**
		 * Builds the node for parentClass and then recurses into its subclasses. The type whose
		 * name equals the class name represents the class. Failing that, a persistent type of that
		 * name is used, and failing that, the class itself. The class's other types become its
		 * children. Example: class "Item" with types "Item" and "Doc" gives node Item (a type)
		 * with child Doc, then the subclass nodes.
		 */
		private void addSubTypeNodes( IMANClass parentClass, DefaultMutableTreeNode parent ) throws IMANException
		{
			int tmpInd1 = -1;

			DefaultMutableTreeNode latestParent = parent;
			
			String parentClassName = parentClass.getClassName();
			IMANComponentType[] typeComponents = null;
		
			IMANTypeService tmpTypeService = session.getTypeService();
			try
			{
				//get the types of the class through the type service
				typeComponents = tmpTypeService.getTypes( parentClassName );
			}
			catch(Exception ie)
			{
				//Any exception on getting types is ignored
			}
			
			IMANComponentType insTypeComponent = null;
			IMANClass insClass = null;
			
			if(typeComponents == null || typeComponents.length < 1)
			{	
				//do nothing here.  this insTypeComponent is taken care of down 
				//insTypeComponent remains null
			}
			else
			{
				//first check if it is hirarchicaly properly mapped
				for(int tmpInd = 0; tmpInd < typeComponents.length; tmpInd++)
				{				
					if(typeComponents[tmpInd].getTypeName().equals(parentClassName))
					{
						tmpInd1 = tmpInd;
						break;
					}				
				}
				
				// tmpInd1 stays -1 here, so none of typeComponents is skipped in the loop below
				// and all of them become children.
				if(tmpInd1 < 0)
				{
					//type not mapped to the class; look it up among the persistent types
					insTypeComponent = getPersistentTypeComponent(parentClassName);
				}
				else
				{
					//was shown above	
					insTypeComponent = typeComponents[tmpInd1];
				}
			}		
			
			if(insTypeComponent != null)
			{
				insClass = null;
			}
			else
			{
				insClass = parentClass;
			}

			// the type component, or else the class itself, becomes the node for this class
			Object objToBeAdded = insClass;
			if(insTypeComponent != null)
				objToBeAdded = insTypeComponent;
			// insClass is set whenever insTypeComponent is null, so a node is always added and
			// latestParent is always the new node.
			if ( objToBeAdded != null )
			{
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode( objToBeAdded )
					{ 
						public boolean isLeaf() { return ( getAllowsChildren() == false ); } 
					};
				parent.add( newNode );
				latestParent = newNode;
			}
					
			if(typeComponents != null)
			{
				for(int tmpInd2 = 0; tmpInd2 < typeComponents.length; tmpInd2++)
				{
					if(tmpInd2 != tmpInd1)
					{
						latestParent.add( new DefaultMutableTreeNode( typeComponents[tmpInd2] ) 
							{ 
								public boolean isLeaf() { return ( getAllowsChildren() == false ); } 
							});
					}
				}			
			}
			
			IMANClass[] children = parentClass.getSubClasses();

			// now add the subclasses as children nodes to latestParent.
			for ( int i = 0; i < children.length; i++ )
				addSubTypeNodes( children[ i ], latestParent );
		}
	}
	
	/**
	 * Builds the whole subclass subtree eagerly, depth first, with one node per class.
	 */
	private void addSubClassNodes(IMANClass parentClass, DefaultMutableTreeNode parent ) throws IMANException
	{
		IMANClass[] children = parentClass.getSubClasses();
		for (int i = 0; i < children.length; i++ )
		{
			DefaultMutableTreeNode  newNode = new DefaultMutableTreeNode( children[ i ] );
			parent.add( newNode );
			addSubClassNodes( children[ i ], newNode );
		}
	}
	

	/**
	 * To load the property names for the property type nodes.
	 * @param path The path for the type component whose property names need to be shown.
	 */
	private void loadPropertyNames( TreePath path )
	{
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) path.getLastPathComponent();

		// if node has children then it means that it has been expanded before. 
		// Therefore no need to do anything
		if ( node.getChildCount() != 0 )
			return;

		LoadPropertyNamesOperation op = new LoadPropertyNamesOperation( path, node );
		session.queueOperation( op );
	}

	/**
	 ************************************************************************** 
	 * This class is used to get the property list for the specified type 
	 * asynchronously.
	 ***************************************************************************
	 */
	private class LoadPropertyNamesOperation extends AbstractAIFOperation
	{
		private DefaultMutableTreeNode node;

		public LoadPropertyNamesOperation( TreePath path, DefaultMutableTreeNode node )
		{
			this.node = node;
		}

		public void executeOperation()
		{
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			session.setStatus( appReg.getString( "loadingPropertyNames" ) );

			// get the typecomponent from session using the name of the 
			// clickedNode
			IMANComponentType type = null;

			try
			{
				// In the flat tree the node's user object is the type name, so its text is used as
				// the type name. A failed lookup leaves the node without children.
				type = session.getTypeComponent( node.toString() );
			}

			catch ( IMANException e )
			{
				// need to do nothing here; the type is left null
			}

			if ( type == null )
			{
				setCursor( Cursor.getDefaultCursor() );
				session.setReadyStatus();
				return;
			}

			// get the property descriptors from the found node.
			IMANPropertyDescriptor[] descriptors = type.getPropertyDescriptors();

			Vector propertyDescriptors = new Vector();

			//If we need to show all properties
			if ( propertyType == ALL_TYPES )
			{
				// fill the vector with all the property descriptors 
				for ( int i = 0; i < descriptors.length; i++ )
				{
					if (( showDisplayablePropertiesOnly == false ) || descriptors[ i ].isDisplayable() )
						propertyDescriptors.addElement( descriptors[ i ] );
				}
			}

			//Else a particular type of properties is selected
			else
			{
				// get the property types of each property descriptors and if it matches with 
				// the selected property type then add it into the vector 
				for ( int i = 0; i < descriptors.length; i++ )
				{
					int descriptorType = ( descriptors[ i ] ).getType();

					// the property types 9, 10 and 11 are treated as one group
					if (( propertyType == 9 ) || ( propertyType == 10 ) || ( propertyType == 11 ) )
					{
						// check if the descriptor type belongs to the same group
						if (( descriptorType == 9 ) || ( descriptorType == 10 ) || ( descriptorType == 11 ) )
						{
							if (( showDisplayablePropertiesOnly == false ) || descriptors[ i ].isDisplayable() )
								propertyDescriptors.addElement( descriptors[ i ] );
						}
					}
					else
					{
						if ( descriptorType == propertyType && (( showDisplayablePropertiesOnly == false ) || descriptors[ i ].isDisplayable() ) )
						{
							propertyDescriptors.addElement( descriptors[ i ] );
						}
					}
				}
			}

			//If there are no property descriptors then no need to sort and map them.
			int propertyCount = propertyDescriptors.size();
			if ( propertyCount == 0 )
			{
				setCursor( Cursor.getDefaultCursor() );
				session.setReadyStatus();
				return;
			}

			//Sort them according to property names
			IMANPropertyDescriptor[] theDescriptors = new IMANPropertyDescriptor[ propertyCount ];
			String[] propertyNames = new String[ propertyCount ];
			for ( int i = 0; i < propertyCount; i++ )
			{
				theDescriptors[ i ] =  ( IMANPropertyDescriptor ) propertyDescriptors.elementAt( i );
				// This is the sort key. It is the display name only when useDisplayableName is set
				// and the descriptor is displayable, otherwise the internal name.
				if ( useDisplayableName )
				{
					if ( theDescriptors[ i ].isDisplayable() )
						propertyNames[ i ] = theDescriptors[ i ].getDisplayName();
					else
						propertyNames[ i ] = theDescriptors[ i ].getName();
				}
				else
					propertyNames[ i ] = theDescriptors[ i ].getName();
			}
			Vector propertyNodes = ArraySorter.sortByIndex( theDescriptors, propertyNames, true );

			//Model the found nodes
			DefaultTreeModel treeModel = ( DefaultTreeModel ) getModel();
			DefaultMutableTreeNode propertyNode;
			for ( int i = 0; i < propertyNodes.size(); i++ )
			{
				propertyNode = new DefaultMutableTreeNode( propertyNodes.elementAt( i ) );
				// insertNodeInto fires model events, so the already expanded node shows the new
				// children.
				treeModel.insertNodeInto( propertyNode, node, i );
			}

			setCursor( Cursor.getDefaultCursor() );
			session.setReadyStatus();
			return;
		}
	}

	

	/************************************************************************** 
	 * Updates the tree when type components are created or deleted.
	 ***************************************************************************
	 */
	
	public void processComponentEvents( AIFComponentEvent[] events )
	{
		String propertyName = null;
		DefaultTreeModel treeModel = ( DefaultTreeModel ) getModel();

		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) treeModel.getRoot();

		for ( int j = 0; j < events.length; j++ )
		{
			IMANComponent cmp = ( IMANComponent ) events[ j ].getComponent();

			if ( cmp instanceof IMANComponentType )
			{
				if ( events[ j ] instanceof AIFComponentDeleteEvent )
				{
					if(constructTypeHierarchy == false) //iMAN types
					{
						int index = getTypeIndex( cmp.toString());

						if ( index >= 0 )
						{
							DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) root.getChildAt( index );

							treeModel.removeNodeFromParent( node );
						}
					}
					else
					{
						// In hierarchy mode the first node in depth-first order whose text matches
						// the type name is removed.
						DefaultMutableTreeNode node = getTypeComponentNode(root, (( IMANComponentType ) cmp ).getTypeName(), false );
						if (node != null)
							treeModel.removeNodeFromParent(node);
					}

				}
				else if ( events[ j ] instanceof AIFComponentCreateEvent )
				{
					if(constructTypeHierarchy == false)		
					{
						// Duplicate names give -1 and are not inserted again.
						int ix = getNewTypeIndex(root, cmp.toString() );
						if ( ix >= 0 )
						{
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(cmp.toString() ) 
								{
								public boolean isLeaf() { return ( getAllowsChildren() == false ); }
								};
												
							treeModel.insertNodeInto( node, root, ix );
						}
					}
					else
					{					
						IMANComponentType itComponent = ( IMANComponentType ) cmp;
						IMANClass imanClass = null;
						String imanClassName= null;
						DefaultMutableTreeNode mutNode = null;
						try
						{
							imanClass = itComponent.getIMANClass();
							if(imanClass != null)
							{
								imanClassName = imanClass.getClassName();
								mutNode = getTypeComponentNode(root, imanClassName, false); 
							}

							// if found a class node in the model...
							if ( (mutNode == null) || !( mutNode.getUserObject() instanceof IMANClass ) || !imanClassName.equals( itComponent.getTypeName()) )
							{
								if(mutNode == null)
								{
									//Simply set root as parent
									mutNode = root;
								}
								int ix = getNewTypeIndex( mutNode, cmp.toString() );													
								
								if ( ix >=0 )
								{
									itComponent = ( IMANComponentType ) cmp;
									DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(itComponent ) 
										{
										public boolean isLeaf() { return ( getAllowsChildren() == false ); }
										};
									treeModel.insertNodeInto( newNode, mutNode, ix );
								}
							}
							else
							{
								// the class node of the same name now represents the type
								mutNode.setUserObject( itComponent );
							}
						}
						catch (IMANException e)
						{
							// the type is simply not added
						}
					}
				}
			}
		}
	}

	private int getTypeIndex( String type )
	{
		int ret = -1;
		if ( type == null || type.trim().length() <= 0 )
			return ret;

		TreeNode root = ( TreeNode ) (( DefaultTreeModel ) getModel()).getRoot();

		int size = root.getChildCount();
		for ( int i = 0; i < size; i++ )
		{						
			if ( type.equals( root.getChildAt( i ).toString() ) )
			{					
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * Depth-first preorder search by node text that returns the first match. With isClass set, a
	 * same-named node that is not an IMANClass is passed over and its children are still searched.
	 */
	private DefaultMutableTreeNode getTypeComponentNode(DefaultMutableTreeNode parentNode, String type, boolean isClass )
	{
		DefaultMutableTreeNode resultNode = null;

		if( type.equals(parentNode.toString()) )
		{
			if( (isClass==false) || (parentNode.getUserObject() instanceof IMANClass) )
			{
				resultNode = parentNode;
				return resultNode;
			}
		}

		Enumeration enumChildren = parentNode.children();
		DefaultMutableTreeNode tmpChild = null;
		while(enumChildren.hasMoreElements())
		{
			tmpChild = (DefaultMutableTreeNode) enumChildren.nextElement();
			if((resultNode = getTypeComponentNode(tmpChild, type, isClass)) != null )
			{
				break;
			}	
		}
		return resultNode;
	}
	
	/**
	 * Returns the insert position that keeps children sorted by String.compareTo, or -1 for a
	 * blank name or an existing one. The scan stops at the first larger child, so it assumes the
	 * children are already sorted. Example: children "A", "C", "E" with "D" gives 2; "C" gives -1;
	 * "F" gives 3.
	 */
	private int getNewTypeIndex( TreeNode root, String newType )
	{
		int ret = -1;
		if ( newType == null || newType.trim().length() <= 0 )
			return ret;

		ret = 0;

		int size = root.getChildCount();
		for ( int i = 0; i < size; i++ )
		{
			int val = newType.compareTo( ( root.getChildAt( i ).toString() ) );

			if ( val > 0 )
			{
				ret++;
			}

			else if ( val == 0 )
			{
				ret = -1;
				break;
			}

			else
			{
				;
				break;
			}
		}

		return ret;
	}	

	private void processIMANClassEvent( IMANClass imanClass, int eventType )
	{
		DefaultTreeModel treeModel = ( DefaultTreeModel ) getModel();

		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) treeModel.getRoot();

		try
		{
			if ( eventType == IMANClassManager.IMANClassDeleteEvent )
			{
				// Only nodes whose user object is an IMANClass are removed, so a type node of the
				// same name stays.
				DefaultMutableTreeNode node = getTypeComponentNode(root, imanClass.getClassName(), true );
				if (node != null)
					treeModel.removeNodeFromParent(node);

			}
			else if (eventType == IMANClassManager.IMANClassCreateEvent )
			{
				IMANClass pClass = null;
				String pClassName = null;
						
				pClass = imanClass.getSuperClass();

				// A created class with no superclass is not added.
				if( pClass != null )
				{
					// The parent is the first node named after the superclass, whether it holds a
					// type or a class. The root is used when none is found.
					DefaultMutableTreeNode mutNode = getTypeComponentNode( root, pClass.getClassName(), false);
					if(mutNode == null)
					{
						//Simply set root as parent
						mutNode = root;
					}
					int ix = getNewTypeIndex( mutNode, imanClass.getClassName() );								
								
					if ( ix >=0 )
					{
						DefaultMutableTreeNode newNode = new DefaultMutableTreeNode( imanClass ) 
							{
							public boolean isLeaf() { return ( getAllowsChildren() == false ); }
							};
						treeModel.insertNodeInto(newNode, mutNode, ix );
					}

				}
				
			}
		}
		catch (IMANException e)
		{
			// ignored
		}
	}
				
	/************************************************************************** 
	* This class renders the objects for the IMAN tree. It sets the appropriate 
	* icons for different component tyes. It takes care of the nodes which are 
	* classes and nodes which are types.
	***************************************************************************
	*/

	private class IMANTypesTreeCellRenderer extends DefaultTreeCellRenderer
	{
		public IMANTypesTreeCellRenderer()
		{
		}

		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
		{
			// The default renderer sets text, colours and icon first. The branches below only
			// override them.
			super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) value;
			Object userObject = node.getUserObject();
			String classType = "";
			ImageIcon icon = null;

			// if the objectObtained from the node is an icon class show accrdingly.
			if ( userObject != null && userObject instanceof IMANICSClass )
			{
				classType = (( IMANICSClass ) userObject ).askClassType();
				// An unrecognised class type leaves the icon null, so the node shows no icon.
				if ( classType.equals( "Root" ) )
					icon = ICSTreeIcons[0];
				else if ( classType.equals( "Group" ) )
					icon = ICSTreeIcons[1];
				else if ( classType.equals( "Class" ) )
					icon = ICSTreeIcons[2];
				else if ( classType.equals( "View" ) )
					icon = ICSTreeIcons[3];

				setIcon( icon );
			}

			// component type icon for the types nodes
			else if ( userObject != null && userObject instanceof IMANComponentType )
			{
				// get component type icon for the types nodes

				setIcon(  IMANTypeRenderer.getIcon(userObject) );

			}


			//All class nodes are represented by standard icons.			
			else if ( userObject != null && userObject instanceof IMANClass )
			{
				setIcon( classIcon );
			}
			
			else
			{
				// These objects are neither classes nor types. Level 1 holds the type name strings
				// of the flat tree, and level 2 holds their property nodes. The root, at level 0
				// or below level 2, gets no icon.
				int level = node.getLevel();
				if ( level == 1 )
				{
					setIcon( typeIcon );
				}
				else if ( level == 2 )
				{
					//Check whether it is iMAN property or any other property
					if (( userObject instanceof IMANPropertyDescriptor ) )
					{
						setIcon( IMANTypeRenderer.getIcon( userObject ) );

						//Show the display name or the internal name as configured.
						 
						IMANPropertyDescriptor pDesc = ( IMANPropertyDescriptor ) userObject;
						
						if ( useDisplayableName )
							setText( pDesc.getDisplayName() );
						else
							setText( pDesc.getName() );
					}
					else
					{
						setText( userObject.toString() );
						setIcon( propertyIcon );
					}

				}
				else
				{
					setIcon( null );
				}

			}

			return this;
		}
	}
}
