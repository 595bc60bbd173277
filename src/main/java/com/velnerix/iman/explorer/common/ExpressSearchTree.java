/*
 * Shows the user's saved searches as a tree of folders and searches, stored as colon-separated
 * entry strings in the user preference named by searchKey, and runs a search on double-click by
 * opening it as a tab in the explorer application panel. setSearchData loads the entries, seeding
 * them from site templates when the user list is empty, and splits them into index-aligned arrays.
 * constructSearchTree and every lookup by node name rely on those arrays. The new-folder, rename
 * and delete actions and drops each change the tree model and the entry list, write the whole list
 * back to the preference, and call setSearchData again so the arrays match it. buildQueryCriteria
 * must run before executeQuery, because it sets the query and criteria arrays that executeQuery
 * passes on.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.explorer.queryselection.QueryMenuItem;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree is also its own drop target, and drop moves whichever node is currently selected.
 */
public class ExpressSearchTree extends IMANTree implements DropTargetListener
{
	/**
	 * Owner frame handed to the rename and new-folder dialogs.
	 */
	public Frame parentFrame;
	/**
	 * Set by getExplorerApplicationPanel and used as the parent of the delete warning.
	 */
	public AIFDesktop desktop;
	/**
	 * Replaced by getExplorerApplicationPanel with the explorer application; executeQuery reaches
	 * the desktop through it.
	 */
	public AbstractAIFUIApplication app = null;
	public IMANSession session;
	private Registry registry;
	private JPanel parentPanel;
	private String newFolderName;
	/**
	 * Hidden root whose user object "0000" is also the parent id of top-level entries.
	 */
	private AIFTreeNode root;
	private IMANPreferenceService prefService;
	/**
	 * Name of the user preference holding the entry list; it is set before the first load.
	 */
	private String searchKey;
	/**
	 * Entry strings in preference order, each "uid:type:name:parent", with a fifth criteria field
	 * for searches; index i here matches index i of the four contents arrays after each reload.
	 */
	private Vector vecContents;
	/**
	 * Fields 0 to 3 of each entry, split out by setSearchData and index-aligned with vecContents.
	 */
	private String[] contentsUid;
	private String[] contentsType;
	private String[] contentsParent;
	private String[] contentsName;
	/**
	 * Scratch array built by getLastContainerUID, with zero in the slots of non-container entries.
	 */
	private int[] containerIDs;
	/**
	 * Query resolved by buildQueryCriteria from the selected entry's uid and consumed by
	 * executeQuery.
	 */
	private IMANComponentQuery imanQueryComponent;
	/**
	 * Field names and values of the selected search, index-aligned, built by buildQueryCriteria.
	 */
	private String[] queryNames;
	private String[] queryValues;
	private String[] searchCriteria;
	private int containerCount;
	/**
	 * Read by updateUI to decide whether SearchTreeUI is installed.
	 */
	private boolean updateUi;
	/**
	 * Query lists of the session user, searched when seeding entries from site templates.
	 */
	private IMANComponentQuery[] favoriteQueries;
	private IMANComponentQuery[] noFavoriteQueries; 
	/**
	 * Match flag for the template loop in setSearchData; set when a query matches a template and
	 * reset once that template's entries are added.
	 */
	private boolean queryFlag;
	/**
	 * Explorer panel that executeQuery opens tabs in, refreshed by getExplorerApplicationPanel.
	 */
	private ExpressExplorerApplicationPanel appPanel;
	
/**
 * ExpressSearch Tree Constructor.
 * @param session IMAN Session Object.
 * @param app Application to which this ExpressSearch panel gets called from.
 * @param updateUIFlag to indicate of tree UI needs to be enabled.
 */
public ExpressSearchTree( IMANSession session , AbstractAIFUIApplication app , boolean updateUIFlag )
{
	super( null , session , false , true , true , false );
	this.session 		= 		session ;
	this.app			=		app;
	// Must be set before intializeTree, whose updateUI call reads it; while the superclass
	// constructor runs this field is still false, so any updateUI call made there skips the custom
	// UI.
	this.updateUi  		 =		 updateUIFlag;
	// Registers this tree as the listener of a move-only drop target placed on itself.
	new DropTarget(this,DnDConstants.ACTION_MOVE, this);
	intializeTree();
}
/**
 * Initialize tree and VectorSearchfile handling.
 */
public void intializeTree( )
{
	// Steps run in order: load the entries, grow nodes under root, then install root, a
	// single-selection model and a model over root. An exception here skips the remaining steps,
	// including the listeners.
	registry = Registry.getRegistry( this );
	// "0000" is the parent id written into top-level entries, so passing this user object to
	// constructSearchTree picks them out.
	root 	 = new AIFTreeNode( "0000" );
	setDragEnabled(true);
	try
	{
		if ( updateUi )
		{
			updateUI();
		}
		searchKey = "MySearches";
		setSearchData(); 
		constructSearchTree( root , root.getUserObject().toString() ); 
		setRoot( root );		
		// Single selection matters because the click, delete, rename and drop handlers each act on
		// getSelectedNode alone.
		final DefaultTreeSelectionModel sm = new DefaultTreeSelectionModel();
		sm.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		setSelectionModel( sm );
		setModel( new DefaultTreeModel( root ) );
		session.addAIFComponentEventListener( this );
		// Gives hover feedback: a hand cursor over a row and the default cursor elsewhere. The
		// selected row's bounds and the hovered row's bounds are both repainted.
		addMouseMotionListener( new MouseMotionAdapter()
		{
			public void mouseMoved( MouseEvent event )
			{
				int x = event.getX();
				int y = event.getY();
				final TreePath path = getPathForLocation( x , y );
				AIFTreeNode current    		= getSelectedNode();
				TreePath currentPath 		= null;
				Rectangle currentNodeBounds = null;
				if ( current != null )
					currentPath = current.getTreePath();
				if ( currentPath != null )
					currentNodeBounds = getPathBounds( currentPath );					
				// When the pointer is off every row, the default cursor comes back and only the
				// selected row is repainted.
				if ( path == null )
				{
					if ( getCursor().getType() == Cursor.HAND_CURSOR )
						setCursor( Cursor.getDefaultCursor() );
					if ( currentNodeBounds != null )
						repaint( currentNodeBounds );
					return;
				}
				if ( getCursor().getType() == Cursor.DEFAULT_CURSOR )
					setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
				Rectangle newNodeBounds = getPathBounds( path );
				if ( currentNodeBounds != null )
					repaint( currentNodeBounds );
				repaint( newNodeBounds );					
			}
		} );
		// A double-click on a search node builds its criteria and then runs it. Folder nodes are
		// ignored.
		this.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent event )
			{
				AIFTreeNode selNode = getSelectedNode();
				if ( selNode != null )
				{
					String searchName = selNode.getUserObject().toString();
					if ( event.getClickCount() == 2 )
					{
						if ( isSearchType( searchName ) )
						{
							try
							{
								buildQueryCriteria( searchName );
								executeQuery( searchName );
							}
							catch ( Exception e )
							{
								e.printStackTrace();
							} 
						} 
					} 
				} 
			} 
		} );
		// The "0000" root stays hidden so top-level folders and searches appear as the first
		// level.
		this.setRootVisible( false);
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	}
}

/**
 * Checks whether selected node is of type Search, if not the case search won't be performed.
 * @param nodeName name of selected node.
 * @return true, if selected node is of type Search 
 * 		   false, if node is of type folder/container.
 */
public boolean isSearchType( String nodeName )
{
	// Linear scan by display name. It returns true if any entry with that name has type "Search",
	// so a name shared by a container and a search counts as a search. An empty list gives false.
	boolean searchType = false;
	for ( int i = 0 ; i < this.contentsName.length ; i++ )
	{
		if ( contentsName[i].equals( nodeName ) && contentsType[ i ].equals( "Search" ) )
		{
			searchType = true;
			break;
		} 
	}
	return searchType;
} 

/**
 * Forms array of search criteria field name and values to be searched.
 * @param querySelName the name of the selected Query from tree.
 */
public void buildQueryCriteria( String querySelName )
{
	// Takes the first entry whose name matches, resolves its uid to a query through the session,
	// and keeps the text after the last colon as the criteria string.
	String searchResultAsString = null;
	for ( int i = 0 ; i < this.contentsName.length ; i++ )
	{
		if ( contentsName[i].equals( querySelName ) )
		{
			try
			{
				imanQueryComponent = null;
				imanQueryComponent = ( IMANComponentQuery )session.stringToComponent( contentsUid[ i ] );
				searchResultAsString = vecContents.elementAt( i ).toString();
				searchResultAsString = searchResultAsString.substring( searchResultAsString.lastIndexOf( ":" )+1 );
				break;
			} 
			catch ( Exception e )
			{
				// A failed lookup is printed and the loop goes on to later entries with the same
				// name.
				e.printStackTrace();
			} 
		} 
	} 
	/* Splitting the search criteria strings */
	if ( searchResultAsString != null )
	{
		// Example: "Name=Part~Type=Item" splits into "Name=Part" and "Type=Item", giving
		// queryNames [Name, Type] and queryValues [Part, Item].
		searchCriteria = searchResultAsString.split( "~" ); 
	} 
	/* Splitting the values based on key seperator */
	if ( searchCriteria != null && searchCriteria.length > 0 )
	{
		queryNames  = new String[ searchCriteria.length ];
		queryValues = new String[ searchCriteria.length ];
		for ( int i = 0 ; i < searchCriteria.length ; i++ )
		{
			// Each pair is split at its last "=": the name is the text before it and the value the
			// text after it.
			int seperatorPos = searchCriteria[ i ].lastIndexOf( "=" );
			queryNames[ i ]  = searchCriteria[ i ].substring( 0 , seperatorPos );
			queryValues[ i ] = searchCriteria[ i ].substring( seperatorPos+1 , searchCriteria[ i ].length() );
		} 
	} 
} 

/**
 * Reads the folder/container list and search data from Preferences.
 */
private void setSearchData()
{
	try
	{
		// A fresh list is built on every call, so a reload discards in-memory changes that were
		// not written to the preference first.
		vecContents = new Vector();
		prefService = session.getPreferenceService();
		// Holds the user's entry strings. When the list is absent, empty or starts with an empty
		// string, it is seeded from site preferences below.
		String[] searchFiles = prefService.getStringArray( IMANPreferenceService.IMAN_preference_user , searchKey );
		
		if(searchFiles == null || searchFiles.length == 0 || "".equals( searchFiles[ 0 ] ))
		{
			String templateKey ="MySearches_Templates_Object";
			// Site preference listing template names. Each name is turned into display text by the
			// text service, and that text is compared with query names.
			String[] searchTemplateName = prefService.getStringArray(IMANPreferenceService.IMAN_preference_site, templateKey);
			//fetching the localized value
			String[] searchTemplate = new String[searchTemplateName.length];
			
				IMANTextService srmTextService = session.getTextService();
				for(int i=0;i<searchTemplateName.length;i++)
				{
					searchTemplate[i] = srmTextService.getTextValue(searchTemplateName[i]);
				}

				
			
			if(searchTemplate != null && searchTemplate.length > 0)
			{
				IMANComponentUser user      = session.getUser();
				favoriteQueries    = user.getFavoriteQueries();
				noFavoriteQueries  = user.getNonFavoriteQueries();
				
				for( int i = 0 ; i < searchTemplate.length ; i++ )
				{	
					IMANComponentQuery query = null; 
					// Favorites are searched first and non-favorites only when no favorite
					// matched; the first match wins.
					for( int j = 0 ; j < favoriteQueries.length ; j++ )
					{
						if( favoriteQueries[ j ].toString().equals( searchTemplate[ i ] ) )
						{
							query = new QueryMenuItem( favoriteQueries[ j ] ).getQuery();
							queryFlag = true;
							break;
						} 
					}
					if( !queryFlag )
					{
						for( int j = 0 ; j < noFavoriteQueries.length ; j++ )
						{
							if( noFavoriteQueries[ j ].toString().equals( searchTemplate[ i ] ) )
							{
								query = new QueryMenuItem( noFavoriteQueries[ j ] ).getQuery();
								queryFlag = true;
								break;
							} 
						}
					}
					// Templates without a matching query add no entries.
					if( queryFlag ){
						IMANTextService srmTextService1 = session.getTextService();
					// Per-template site preference whose values each have the form
					// "name:criteria"; the text before the first colon becomes the entry name.
					templateKey = "MySearches_Templates_"+searchTemplateName[i];
					String[] searchTemplateValue = prefService.getStringArray(IMANPreferenceService.IMAN_preference_site, templateKey);
					if( searchTemplateValue != null && searchTemplateValue.length > 0 )
					{
						for( int j = 0 ; j < searchTemplateValue.length ; j++ )
						{						
							String templateResult = searchTemplateValue[ j ].substring(searchTemplateValue[ j ].indexOf(":") + 1);
							
							String[] fldSplit = templateResult.split("~");	
							String searchStr = null;
							
							
								for (int k1 = 0; k1 < fldSplit.length; k1++) {
									// Owning user and owning group pairs get the session user name
									// or the group full name as their value. Every other pair
									// keeps its value, and its key is replaced by its display
									// text.
									if(fldSplit[k1].startsWith("OwningUser")){
										fldSplit[k1] = srmTextService1.getTextValue("OwningUser") + "=" + session.getUserName();
									}else if(fldSplit[k1].startsWith("OwningGroup")){
										fldSplit[k1] = srmTextService1.getTextValue("OwningGroup") + "=" + session.getGroup().getFullName();
									}else{
										String[] keyVal = fldSplit[k1].split("=");
										fldSplit[k1] = srmTextService1.getTextValue(keyVal[0]) + "=" +keyVal[1]; 
									}
									

									// Rejoins the translated pairs with "~".
									if (searchStr != null) {
										searchStr = searchStr + "~" + fldSplit[k1];
									} else {
										searchStr = fldSplit[k1];
									}
				                }

							
							// Seeded entries sit at top level (parent "0000") and carry the
							// matched query's uid, so buildQueryCriteria can resolve them later.
							String searchResult = query.getUid() + ":" + "Search" 
							+ ":" + searchTemplateValue[ j ].substring(0,searchTemplateValue[ j ].indexOf(":")) 
							+ ":" + "0000" + ":" + searchStr;
							vecContents.addElement( searchResult );
						}
					} 
					queryFlag = false;
					}
				}
			}
		} 
		else
		{
			for( int i = 0 ; i < searchFiles.length ; i++)
			{
				vecContents.addElement( searchFiles[ i ] );
			} 
		} 
		// The list is written back even when it came unchanged from the user preference, so seeded
		// entries are saved on the first load.
		String[] searchContainers = ( String[] )vecContents.toArray(new String[vecContents.size()]);
		prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
		
	} 
	catch ( Exception e )
	{
		e.printStackTrace();
	} 
	// Runs even after an exception above, over whatever vecContents holds. Example:
	// "Q1:Search:Parts:0003:Type=Item" gives uid Q1, type Search, name Parts and parent 0003; the
	// criteria field is not stored here.
	contentsUid    = new String[vecContents.size()];
	contentsType   = new String[vecContents.size()];
	contentsName   = new String[vecContents.size()];
	contentsParent = new String[vecContents.size()];
	for ( int i = 0 ; i < vecContents.size() ; i++ )
	{
		String[] searchValues = vecContents.elementAt( i ).toString().split( ":" );
		contentsUid[ i ]    = searchValues[ 0 ];
		contentsType[ i ]   = searchValues[ 1 ];
		contentsName[ i ]   = searchValues[ 2 ];
		contentsParent[ i ] = searchValues[ 3 ];
	} 
} 

/**
 * Forms tree hierarchy from the Vector read from preferences.
 * @param rootNode root of the tree.
 * @param parentId Unique Id of the container to be constructed.
 */
private void constructSearchTree( AIFTreeNode rootNode , String parentId )
{
	// Recursive depth-first build. Each entry whose parent equals parentId becomes a child of
	// rootNode, in list order. Containers get a folder icon and recurse with their own trimmed
	// uid; searches get a search icon and stay leaves. Example: "0001:Container:A:0000" and
	// "Q1:Search:S:0001" give A under the root, then S under A on the recursive call with "0001".
	try
	{
		if ( parentId != null && contentsUid != null && contentsUid.length > 0 )
		{
			for ( int i = 0 ; i < contentsUid.length ; i++ )
			{
				if ( contentsParent[ i ] != null && contentsParent[i].equals( parentId ) )
				{
					if ( contentsType[ i ].equals( "Container" ) )
					{
						AIFTreeNode chilNode = new AIFTreeNode( contentsName[ i ] );
						chilNode.setNodeIcon( registry.getImageIcon( "FileFolder.ICON" ) );
						rootNode.add( chilNode );
						constructSearchTree( chilNode , contentsUid[i].trim() ); 
					} 
					else
					{
						AIFTreeNode chilNode = new AIFTreeNode( contentsName[ i ] );
						chilNode.setNodeIcon( registry.getImageIcon( "searchfolder.ICON" ) );
						rootNode.add( chilNode ); 
					} 
				} 
			} 
		} 
	} 
	catch ( Exception e )
	{
		e.printStackTrace();
	} 
} 

/**
 * Executes the selected search from the tree.
 * @param querySelName name of the search.
 */
public void executeQuery( String querySelName )
{
	// Without a query set by buildQueryCriteria, nothing happens.
	if ( imanQueryComponent != null)
	{
		// tabExists stays true only when no open tab's navigator panel has this search's name; a
		// matching tab is just selected.
		boolean tabExists = true;
		int tabCount;
		  // This may open the explorer application first.
		  appPanel = getExplorerApplicationPanel();
		for ( int i=0; i<appPanel.getTabPane().getTabCount(); i++ )
		{
			if( (( NavigatorPanel ) iTabbedPane.getTabComponent(appPanel.getTabPane().getTabAt( i ))).toString().equals( querySelName ) )
			{
				appPanel.getTabPane().setSelectedIndex( i );
				tabExists = false;
				break;
			}
		}
		if ( tabExists )
		{
			// The new tab is appended, so its index is the tab count minus one.
			appPanel.createTab( imanQueryComponent , querySelName , queryNames , queryValues , false );
			tabCount = appPanel.getTabPane().getTabCount();
			appPanel.getTabPane().setSelectedIndex( tabCount-1 );
			// set seach panel
			final SearchCriteriaPanel	searchCriteriaPanel = (
							( (NavigatorPanel)this.appPanel.getTabPane().getTabAt( tabCount-1 ).getPanel() ).getSearchCriteriaPanel() );
			// The new tab's criteria panel goes to the explorer's existing search panel when there
			// is one. Otherwise it goes to this new panel, which is then installed.
			final SearchPanel searchPanel = new SearchPanel( session, this.app.getDesktop());
			searchPanel.setCriteriaPanel(searchCriteriaPanel);
			if (appPanel.getSearchPanel() != null)
			{
				appPanel.getSearchPanel().setCriteriaPanel(searchCriteriaPanel);
				appPanel.setSearchPanel(appPanel.getSearchPanel());
			}
			else
			{
				searchPanel.setCriteriaPanel(searchCriteriaPanel);
				appPanel.setSearchPanel(searchPanel);
			}
			searchPanel.getBanner().setCloseListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					appPanel.setQueryPanelVisible(false, searchPanel);
				}
			});
		}
		// Removes any history entry named after the search from the current task pane, then saves
		// the open items; both steps run whether the tab is new or reused.
		TCApplicationHistory history = new TCApplicationHistory(this.app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane());
		history.removeHistoryItem(querySelName, session);
		
		
			appPanel.saveOpenItemComponents(); 
	} 
} 

/**
 * Rename action for Container/Search Folder.
 */
public void renameFolderAction()
{
	// The dialog is modal and does all of its work inside its constructor.
	new RenameFolderDialog( parentFrame );
} 

/**
 * Removes the selected container/Search folder from preferences &tree.
 */
public void deleteFolderAction()
{
	try
	{
		AIFTreeNode selNode = getSelectedNode();
		if ( selNode != null )
		{
			String searchName = selNode.getUserObject().toString();
			AIFTreeNode parentNode = (AIFTreeNode )selNode.getParent();
			// For a search node, its first matching entry is dropped; index i from contentsName is
			// valid in vecContents because the arrays are index-aligned.
			if( isSearchType( searchName ) )
			{
				for (  int i = 0 ; i < contentsName.length ; i++ )
				{
					if(contentsName[i].equals( searchName ) )
					{
						vecContents.removeElementAt( i );
						try
						{
							((DefaultTreeModel) getModel()).removeNodeFromParent( selNode );
							scrollPathToVisible( new TreePath( parentNode.getPath() ) );
							String[] searchContainers = ( String[] )vecContents.toArray( new String[ vecContents.size() ] );
							prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
							scrollPathToVisible( new TreePath( parentNode.getPath() ) );
							// The reload rebuilds the arrays from the saved list, so later lookups
							// see the removal.
							setSearchData();
							break;
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					} 
				}  
				return;
			} 
			if( selNode != null)
			{
				// For a container node, the uids of all containers with this name are gathered
				// first. The loop runs backwards so that removing entry i leaves the lower indices
				// still aligned with the arrays.
				Vector delUids = new Vector();
				for (  int i = contentsName.length - 1 ; i >= 0 ; i-- )
				{
					if( contentsName[ i ].equals( searchName ) && contentsType[i].equals( "Container" ) )
					{
						delUids.addElement( contentsUid[ i ] );
						vecContents.removeElementAt( i );
					}
				}
				String entry;
				// Each time a container whose parent is already collected turns up, its uid is
				// added and the scan restarts (i = -1 becomes 0 after the increment), until no new
				// nested container is found. Example: with A 0001 under 0000, B 0002 under 0001
				// and search S under 0002, deleting A collects 0001 and then 0002, and the filter
				// below drops both B and S.
				for ( int i = 0 ; i < vecContents.size() ; i++ )
				{
					String[] fields = vecContents.elementAt( i ).toString().split( ":" );
					if ( fields[ 1 ].equals( "Container" ) && delUids.contains( fields[ 3 ] ) && !delUids.contains( fields[ 0 ] ) )
					{
						delUids.addElement( fields[ 0 ] );
						i = -1;
					}
				}
				Vector vec = new Vector();
				for ( int i = 0 ; i < vecContents.size() ; i++ )
				{
					entry = vecContents.elementAt( i ).toString();
					// Drops entries whose parent field is the deleted container's id or the id of
					// a container nested below it.
					if ( !delUids.contains( entry.split( ":" )[ 3 ] ) )
					{
						vec.addElement( vecContents.elementAt( i ) ); 
					} 
				}
				try
				{
					((DefaultTreeModel) getModel()).removeNodeFromParent( selNode );
					scrollPathToVisible( new TreePath( parentNode.getPath() ) );
					// The filtered copy is saved, not vecContents itself; setSearchData then
					// reloads vecContents from the preference, so the two agree again.
					String[] searchContainers = ( String[] )vec.toArray( new String[ vec.size() ] );
					prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
					scrollPathToVisible( new TreePath( selNode.getPath() ) );
					setSearchData();
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				} 
			} 
			return;
		} 
		// Reached only when nothing is selected.
		MessageBox.post( desktop , registry.getString( "selectToDelete" ) , registry.getString( "error.TITLE" ) , MessageBox.WARNING );
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	} 
} 

/**
 * Presents a dialog for entering folder name. 
 */
protected void newFolderNameAction( )
{
	// Like the rename dialog, this one is modal and does its work in its constructor.
	new NewFolderDialog( parentFrame );
} 

/**
 * Saves New Folder Details into the Preferences.
 * @param folderName name of the new folder.
 * @param selNode Tree node selected without any search type node in its hierarchy.
 */
public void saveNewFolderPreferences( String folderName , AIFTreeNode selNode )
{
	// The parent id is "0000" for the root; otherwise it is the uid of the last entry whose name
	// matches the node text.
	String parentId = null;
	try
	{
		if ( selNode == root )
			parentId = "0000";
		else
		{
			for ( int i = 0 ; i < contentsName.length ; i++ )
			{
				if ( contentsName[i].equals( selNode.getUserObject().toString() ) )
				{
					parentId = contentsUid[i];
				} 
			} 
		} 
		// Works on the arrays as they stand before the new entry is added. A non-numeric container
		// uid makes getLastContainerUID throw, and the outer empty catch then drops the folder
		// without notice.
		containerCount = getLastContainerUID();
		if ( containerCount >= 0 )
		{
			containerCount++;
			// Example: a highest container id of 12 gives 13 and uid "00013". Integer.valueOf
			// later reads it back as 13, so the next folder gets 14. With no containers, the first
			// uid is "0001".
			String uid = "000" + String.valueOf( containerCount );
			String searchResult = uid + ":" + "Container" + ":" + folderName + ":" + parentId;
			vecContents.addElement( searchResult );
			try
			{
				String[] searchContainers = ( String[] )vecContents.toArray( new String[ vecContents.size() ] );
				prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
			} 
			catch ( Exception e )
			{
				e.printStackTrace();
			} 
		} 
	} 
	catch ( Exception e ){}  
} 

/**
 * Determines next id for container to be used while adding a sub-Folder.
 * @return Lastest container id used in preferences.
 */
private int getLastContainerUID()
{
	// Only container uids are parsed as integers, and the other slots stay zero. With no entries
	// the result is 0; with one entry, that slot is returned directly.
	int maxValue = 0;
	containerIDs = new int[ contentsUid.length ];
	for ( int i = 0 ; i< contentsType.length ; i++ )
	{
		if ( contentsType[ i ].equals( "Container" ) )
			containerIDs[ i ] = Integer.valueOf( contentsUid[ i ] );
	} 
	if ( containerIDs.length == 1 )
		maxValue = containerIDs[ 0 ];
	else
	{
		// entries may be in any order, so take the largest id
		for ( int j = 0 ; j < containerIDs.length ; j++ )
		{
			if ( containerIDs[ j ] > maxValue )
				maxValue = containerIDs[ j ];
		} 
	} 
	return maxValue;
} 

/**
 * Listens to drag and drop.
 * @param dtde Drag evens.
 */
public void dragEnter( DropTargetDragEvent dtde )
{			
	// Any drag entering the tree is accepted as a move.
	dtde.acceptDrag( DnDConstants.ACTION_MOVE );		
} 

/**
 * Listens to drag and drop.
 * @param dte Drop tree event.
 */
public void dragExit( DropTargetEvent dte ) {} 

/**
 * Listens to drag and drop.
 * @param dtde Drop tree drag event.
 */
public void dragOver( DropTargetDragEvent dtde ) {} 

/**
 * Listens to drag and drop.
 * @param dtde Drop tree drag event.
 */
public void drop( DropTargetDropEvent dtde )
{
	// The source is the tree's current selection, not the dragged data; with no selection the drop
	// is rejected.
	String sourceParentId = null;
	AIFTreeNode destinationNode = null;
	final AIFTreeNode selNode = getSelectedNode();
	final Point location = dtde.getLocation();
	// Dropping on empty space targets the root.
	final TreePath path =  getPathForLocation(location.x, location.y);
	if ( path == null )
		destinationNode = root;
	else
		destinationNode = (AIFTreeNode)path.getLastPathComponent();
	if ( selNode == null )
	{
		dtde.rejectDrop();
		return;
	}
	final String sourceNodeName = selNode.getUserObject().toString();
	try
	{
		if( destinationNode == root )
		{
			sourceParentId = root.getUserObject().toString();
		}
		else
		{
			String destNodeName = destinationNode.getUserObject().toString();
			// Dropping onto a search redirects the drop to the root, so searches never get
			// children. For a folder, the new parent id is the uid of the first container with
			// that name.
			if(!isSearchType( destNodeName ))
			{
				for ( int i = 0 ; i < contentsName.length ; i++ )
				{
					if ( contentsName[i].equals( destNodeName ) && contentsType[ i ].equals( "Container" ) )
					{
						sourceParentId = contentsUid[ i ];
						break;
					} 
				} 
			}
			else
			{
				destinationNode =  root;
				sourceParentId = root.getUserObject().toString();
			}
		}		
		for ( int i = 0; i <contentsName.length ; i++ )
		{
			if( contentsName[ i ].equals( sourceNodeName ) )
			{
				// The new entry keeps uid, type and name with the new parent; a search also keeps
				// its criteria tail.
				String searchResult = contentsUid[ i ] + ":" + contentsType[ i ] + ":" + contentsName[ i ] + ":" + sourceParentId;
				if( isSearchType( sourceNodeName ) )
				{
					String searchTemplateValue = vecContents.elementAt( i ).toString();
					String searchStr = searchTemplateValue.substring( searchTemplateValue.lastIndexOf( ":" ) + 1 );
					searchResult = searchResult + ":" + searchStr;
				}
				// Dropping a node onto itself or onto anything below it leaves the tree and the
				// list unchanged.
				if ( new TreePath( selNode.getPath() ).isDescendant( new TreePath( destinationNode.getPath() ) ) )
					break;
				DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
				treeModel.removeNodeFromParent( selNode );
				treeModel.insertNodeInto( selNode, destinationNode , destinationNode.getChildCount() );
				// The old entry is removed and the new one appended, so after the reload the node
				// comes last among its siblings, matching insertNodeInto at childCount.
				vecContents.removeElementAt( i );
				vecContents.add( searchResult );
				String[] searchContainers = (String[])vecContents.toArray( new String[ vecContents.size() ] );
				prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
				setSearchData();
				break;
			} 
		} 
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	} 
	// The drop is reported complete even when the move was skipped or an exception was printed.
	dtde.dropComplete( true );
} 

/**
 * Listens to drag and drop.
 * @param dtde Drop tree drag event.
 */
public void dropActionChanged( DropTargetDragEvent dtde ){	dtde.acceptDrag( DnDConstants.ACTION_COPY_OR_MOVE );	} 

/**
 * With the flag set, installs SearchTreeUI and clears the expand and collapse icons. It then
 * reloads the model so rows are laid out again under the new UI.
 */
public void updateUI()
{
	super.updateUI();
	if ( updateUi )
	{
		final SearchTreeUI ui = new SearchTreeUI();
		setUI( ui );
		ui.setCollapsedIcon( null );
		ui.setExpandedIcon( null );
		if ( this.getModel() != null )
		{
			((DefaultTreeModel)this.getModel()).reload(); 
		}
	} 
}

/**
 * Replaces each connector line with a one-pixel draw at the origin, so no lines link parent and
 * child rows.
 */
public class SearchTreeUI extends BasicTreeUI
{
	protected void paintVerticalLine( Graphics g , JComponent c , int x , int top , int bottom )
	{
		g.drawLine( 0 , 0 , 0 , 0 );
	}
	protected void paintHorizontalLine( Graphics g ,  JComponent c , int y , int left , int right )
	{
		g.drawLine( 0 , 0 , 0 , 0 );
	}
}


/**
 * Makes the explorer application available, opening it through postApplication when it is not the
 * current one, then caches its panel. It sets desktop, app and appPanel as side effects.
 */
private ExpressExplorerApplicationPanel getExplorerApplicationPanel()
{
	String explorerAppName = "com.velnerix.iman.explorer.ExplorerApplication";
	this.desktop = this.session.getCurrentDestkop();
	AIFUIApplicationManager aifuiapplicationmanager = this.desktop.getApplicationManager();
	if( ( this.desktop.getCurrentApplication() != null ) && ( this.desktop.getCurrentApplication().getClass().getName().equals( explorerAppName ) ) )
	{
		this.app = aifuiapplicationmanager.askApplication( explorerAppName );
	}
	else
	{
		this.desktop.postApplication( explorerAppName );
		this.app = aifuiapplicationmanager.askApplication( explorerAppName );
	}
	appPanel = (ExpressExplorerApplicationPanel)this.app.getApplicationPanel();
	return this.appPanel;
}

// Dialog classes.

private class RenameFolderDialog extends AbstractAIFDialog
{
	protected JTextField inputField = null;
	private AIFTreeNode selNode;
	private String searchName;
	private String vecEntry;
	private String renameElement;
	private boolean searchflg;
	private String parentId;

	/**
	 * setVisible(true) at the end blocks until OK or Cancel disposes the dialog. A selected node
	 * is required; without one, getUserObject throws before anything is shown.
	 */
	public RenameFolderDialog( Frame parent )
	{
		super( parent , true );
		selNode = getSelectedNode();
		searchName = selNode.getUserObject().toString();	
		setTitle( registry.getString( "rename.NAME" ) );
		searchflg = false;
		JPanel panel = new JPanel( new VerticalLayout( 10 , 10 , 10 , 10 , 10 ) );
		getContentPane().add( panel );
		final JButton okButton = new JButton( registry.getString( "ok" ) );
		okButton.setMnemonic( registry.getString( "ok.MNEMONIC" ).charAt( 0 ) );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				newFolderName = getInput();	

				// The old node is replaced by a new node with the new name at the same index. The
				// new node has no children, so a folder's subtree is grown again below.
				AIFTreeNode parentNode = (AIFTreeNode) RenameFolderDialog.this.selNode.getParent();
				int index = parentNode.getIndex( RenameFolderDialog.this.selNode );
				AIFTreeNode nextNode = new AIFTreeNode( newFolderName );
				if( isSearchType( searchName ) )
				{
					nextNode.setNodeIcon( registry.getImageIcon( "searchfolder.ICON" ) );
					searchflg = true;
				}
				else
				{
					nextNode.setNodeIcon( registry.getImageIcon( "FileFolder.ICON" ) );
				}
				DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
				treeModel.removeNodeFromParent( selNode );
				treeModel.insertNodeInto( nextNode , parentNode , index );

				// Every entry with the old name is rewritten, not just the first; parentId ends as
				// the uid of the last such entry.
				for ( int i = 0 ; i < contentsName.length ; i++ )
				{
					if ( contentsName[i].equals( searchName ) )
					{
						parentId = contentsUid[i];
						renameElement = contentsUid[i] + ":" + contentsType[i] + ":" + newFolderName + ":" + contentsParent[i];
						if(searchflg)
						{
							vecEntry = vecContents.elementAt( i ).toString();
							vecEntry = vecEntry.substring( vecEntry.lastIndexOf( ":" )+1 );
							renameElement = renameElement + ":" + vecEntry;
						}
						vecContents.removeElementAt( i );
						vecContents.insertElementAt( renameElement , i );
					} 
				}
				try
				{
					String[] searchContainers = (String[]) vecContents.toArray( new String[ vecContents.size() ] );
					prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
					// The reload comes first so constructSearchTree sees the new names. It then
					// regrows the renamed folder's children under the new node, using the folder's
					// own uid.
					setSearchData();
					if(!searchflg)
					{
						constructSearchTree( nextNode , parentId );
					}
				} 
				catch ( Exception ex )
				{
					ex.printStackTrace();
				} 
				scrollPathToVisible( new TreePath( parentNode.getPath() ) );
				RenameFolderDialog.this.setVisible( false );
				RenameFolderDialog.this.dispose();
			} 
		} );
		inputField = new JTextField( 15 );
		inputField.setText( searchName );
		// Pressing Enter in the field acts like OK.
		inputField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				okButton.doClick();
			} 
		} );
		JButton cancelButton = new JButton( registry.getString( "cancel" ) );
		cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC" ).charAt( 0 ) );
		cancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				RenameFolderDialog.this.setVisible( false );
				RenameFolderDialog.this.dispose();
			} 
		} );
		final JPanel buttonPanel = new JPanel( new ButtonLayout() );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		panel.add( "unbound.bind.center.center" , inputField );
		panel.add( "bottom.bind" , buttonPanel );
		inputField.requestFocus();
		pack();
		centerToScreen();
		setVisible( true );
	} 

	public String getInput()
	{
		return inputField.getText();
	} 
} 

/**
 * Modal dialog that adds a folder from its OK handler.
 */
private class NewFolderDialog extends AbstractAIFDialog
{
	protected JTextField inputField = null;

	public NewFolderDialog( Frame parent )
	{
		super( parent , true );
		setTitle( registry.getString( "newFolderDialog.TITLE" ) );
		parentPanel = new JPanel( new VerticalLayout( 10 , 10 , 10 , 10 , 10 ) );
		getContentPane().add( parentPanel );
		final JButton okButton = new JButton( registry.getString( "ok" ) );
		okButton.setMnemonic( registry.getString( "ok.MNEMONIC" ).charAt( 0 ) );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// OK adds a folder under the selection, or under the root when nothing is
				// selected. A selected search is replaced by its parent, so folders never sit
				// inside a search.
				AIFTreeNode selNode =  null;
				String searchName = null;
				newFolderName = getInput();
				AIFTreeNode nextNode = new AIFTreeNode( newFolderName );
				nextNode.setNodeIcon( registry.getImageIcon( "FileFolder.ICON" ) );
				DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
				selNode = getSelectedNode();
				if(selNode == null)
					selNode =  root;
				if( selNode != null )
					searchName = selNode.getUserObject().toString();
				if( isSearchType( searchName ) )
					selNode = (AIFTreeNode) selNode.getParent();
				treeModel.insertNodeInto( nextNode , selNode , selNode.getChildCount() );
				scrollPathToVisible( new TreePath( selNode.getPath() ) );
				// The save reads the arrays as they were; the reload on the next line adds the new
				// entry to them.
				saveNewFolderPreferences( newFolderName , selNode );
				setSearchData();
				NewFolderDialog.this.setVisible( false );
				NewFolderDialog.this.dispose();
			} 
		} );
		inputField = new JTextField( 15 );
		inputField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				okButton.doClick();
			} 
		} );
		JButton cancelButton = new JButton( registry.getString( "cancel" ) );
		cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC" ).charAt( 0 ) );
		cancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				NewFolderDialog.this.setVisible( false );
				NewFolderDialog.this.dispose();
			} 
		} );
		final JPanel buttonPanel = new JPanel( new ButtonLayout() );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		parentPanel.add( "unbound.bind.center.center" , inputField );
		parentPanel.add( "bottom.bind" , buttonPanel );
		inputField.requestFocus();
		pack();
		centerToScreen();
		setVisible( true );
	} 

	public String getInput()
	{
		return inputField.getText();
	} 
} 

/**
 * Renames every entry whose name equals search. It keeps the uid, type and parent, plus the tail
 * after the last colon (for a search entry, its criteria), and saves after each match. Tree nodes
 * and the contents arrays are not updated, so name lookups still see the old name until
 * setSearchData runs.
 */
public void renameSearch(String name,String search)
{
	try
	{
		
		for ( int i = 0 ; i < contentsName.length ; i++ )
		{
			
			if ( contentsName[i].equals( search ) )
			{
				String editEle = contentsUid[i] + ":" + contentsType[i] + ":" + name + ":" + contentsParent[i];
				String vecEntry = vecContents.elementAt( i ).toString();
				vecEntry = vecEntry.substring( vecEntry.lastIndexOf( ":" )+1 );
				editEle = editEle + ":" + vecEntry;
				vecContents.removeElementAt( i );
				vecContents.insertElementAt( editEle , i );
				String[] searchContainers = (String[]) vecContents.toArray( new String[ vecContents.size() ] );
				prefService.setStringArray( IMANPreferenceService.IMAN_preference_user , searchKey , searchContainers );
				
			} 
		}
		
	}
	catch ( Exception ex )
	{
		ex.printStackTrace();
	} 
		
}

}
