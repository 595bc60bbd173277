/*
 * Shows a folder tree rooted at a directory on disk, where subdirectories appear as File nodes.
 * When components are enabled, each plain file's stored queries appear as String leaves read from
 * its entryKey list. Query lists live in per-folder cookie files whose entries are bar-separated,
 * and getQueryNames takes the first token of each entry as the label shown in the tree. Create and
 * delete events from the popup menu update both the cookie and the model, with model edits queued
 * to the Swing event thread. Queries can be dragged out as plain text and dropped on a folder,
 * which copies the stored entry into that folder's cookie. Passing an existing model skips loading
 * from disk and the mouse handling.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.VectorHelper;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree widget showing favorite folders and queries.
 *
 * This tree provides functionality for creating, deleting, running and
 * dragging folders and queries.
 */
public class G4MFavoritesTree extends IMANTree
    implements    G4MFavoritesNodeCreateListener,
                   G4MFavoritesNodeDeleteListener,
                   DropTargetListener,
                   DragGestureListener,
                   DragSourceListener
{
    /**
     * Directory behind the root node. Root children, and the fallback folder for drops, resolve to
     * it.
     */
    protected File favoritesRoot;

    /**
     * When true, plain files are listed as query leaves, and the hover, popup and search mouse
     * handling is installed, but only for a model built here.
     */
    private boolean isAddComponents;
    private DefaultTreeModel treeModel;
    private DragSource dragSource;
    /**
     * Key under which each cookie or query file stores its array of complete query strings.
     */
    private String entryKey;
    private AbstractG4MContext m_context;
    private IMANSession session = null;
	protected G4MFavoritesPopupMenu m_popupMenu;

    public G4MFavoritesTree(AbstractG4MContext context, IMANSession session, String entryKey, File favoritesRoot, boolean isAddComponents)
    {
        // A null model makes initializeTree build a fresh one and load it from favoritesRoot.
        this(context, session, entryKey, favoritesRoot, isAddComponents, null);
    }

    public G4MFavoritesTree(
		AbstractG4MContext context, 
		IMANSession session,
        String entryKey,
        File favoritesRoot,
        boolean isAddComponents,
        TreeModel modelToUse)
    {
        super(null, session, false, true, true, false);
        this.m_context = context;
        this.entryKey = entryKey;
        this.favoritesRoot = favoritesRoot;
		this.session = session;
        this.isAddComponents = isAddComponents;
        if ( modelToUse != null)
        {
            // A supplied model must be a DefaultTreeModel, because later edits cast getModel() to
            // that type.
            treeModel = (DefaultTreeModel) modelToUse;
        }
        //Using Drag & Drop makes our tree drag enabled
        dragSource = DragSource.getDefaultDragSource ();
        // Registers this tree as both gesture listener and DragSourceListener.
        // dragGestureRecognized then decides which nodes may actually be dragged.
        dragSource.createDefaultDragGestureRecognizer (this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        
        initializeTree();
    }


    private void initializeTree()
    {
        // The root holds the directory name as a String, which getFolderForLocation later matches
        // to send drops on the root back to favoritesRoot.
        AIFTreeNode root = new AIFTreeNode(favoritesRoot.getName());
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        // Single selection matters because clicks, drags, drops and deletes all act on
        // getLastSelectedPathComponent.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setSelectionModel( selectionModel);

        G4MFavoritesTreeCellRenderer renderer = new G4MFavoritesTreeCellRenderer(m_context);
        setCellRenderer( renderer);
        // Only a model built here is filled from disk; a supplied model is used as it is.
        if (treeModel == null )
        {
            setModel(new DefaultTreeModel(root));
            loadChildren(root.getTreePath());
        }
        else
        {
            setModel(treeModel);
        }
        // Starting with the root selected means drop, which reads the selection's parent, falls
        // back to favoritesRoot until the user picks another node.
        setSelectionPath(root.getTreePath());
        // If this is the My Favorites tree, we want to add query/folder
        // node functionality.
        if ( isAddComponents && treeModel == null)
        {
            // The renderer's cursor-in-node marks the row under the mouse. Only the old and new
            // row bounds are repainted rather than the whole tree.
            addMouseMotionListener(
                new MouseMotionAdapter()
                {
                    public void mouseMoved(MouseEvent e)
                    {
                        int x = e.getX();
                        int y = e.getY();

                        TreePath newSelPath = getPathForLocation(x, y);

                        TreePath oldSelPath = null;
                        // The previously hovered node is read before it is replaced, so its row
                        // can be repainted without the highlight.
                        AIFTreeNode cursorInNode = renderer.getCursorInNode();
                        if( cursorInNode != null)
                        {
                            oldSelPath = cursorInNode.getTreePath();
                        }

                        Rectangle redrawRect = null;
                        if( oldSelPath != null)
                        {
                            redrawRect = getPathBounds( oldSelPath);
                        }

                        if (newSelPath == null)
                        {
                            // The cursor is only switched when it is not already the wanted type,
                            // so most motion events leave it alone.
                            if( getCursor().getType() == Cursor.HAND_CURSOR)
                            {
                                setCursor(Cursor.getDefaultCursor());
                            }
                            // reset the data used to detect mouse cursor and node label overlap
                            renderer.setCursorInNode( null);

                            // only redraw if needed
                            if( redrawRect != null)
                            {
                                repaint( redrawRect);
                            }
                        }
                        else
                        {
                            AIFTreeNode node = (AIFTreeNode) newSelPath.getLastPathComponent();
                            if( getCursor().getType() == Cursor.DEFAULT_CURSOR)
                            {
                                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                            }
                            // set the data used to detect mouse cursor and node label overlap
                            renderer.setCursorInNode( node);

                            // get redraw needed for the new path
                            Rectangle redrawRect2 = getPathBounds( newSelPath);

                            // repaint the previous cursor in node and the current one
                            if( redrawRect != null)
                            {
                                    repaint( redrawRect);
                            }
                            repaint( redrawRect2);
                        }
                    }
                });

            addMouseListener(new MouseAdapter()
            {
                public void mouseExited( MouseEvent e)
                {
                    // clear the mouse cursor and node overlap checking when
                    // the mouse exit the tree
                    renderer.setCursorInNode( null);
                    repaint();
                }

                public void mouseClicked( MouseEvent event)
                {
                    G4MFavoritesTree tree = (G4MFavoritesTree) event.getSource();
                    AIFTreeNode selectedNode = null;
                    TreePath selPath = tree.getPathForLocation(event.getX(), event.getY());
                    // The action uses the current selection, not the row under the click; selPath
                    // only gates the right-click branch for query leaves below.
                    selectedNode = (AIFTreeNode) getLastSelectedPathComponent();
                    if (selectedNode == null)
                    {
                        return;
                    }
                    // Folders and the root get the full popup with both create and delete
                    // listeners; any other node is a query leaf.
                    if (selectedNode.getUserObject() instanceof File ||
                        selectedNode.isRoot())
                    {
                    	//show popup menu in the Favorites
                        if( event.getModifiers() == InputEvent.BUTTON3_MASK)
                        {

                        	m_popupMenu = new G4MFavoritesPopupMenu(selectedNode, m_context, session, entryKey, favoritesRoot, isAddComponents );
                            if( m_popupMenu != null)
                            {
                                m_popupMenu.show(selectedNode, event.getComponent(), event.getX(), event.getY());
                            }
                            m_popupMenu.addFavoritesNodeDeleteListener(tree);
                            m_popupMenu.addFavoritesNodeCreateListener(tree);
                            
                        }
                    }
                    else if ( event.getModifiers() == InputEvent.BUTTON1_MASK &&
                            event.getClickCount() == 2)
                    {
                    	// A left double-click on a query leaf starts a search for it; the search
                    	// object is not kept here.
                    	new G4MFavoritesSearch(m_context, selectedNode, entryKey, favoritesRoot);
                    }
                    else if( event.getModifiers() == InputEvent.BUTTON3_MASK)
                    {

                    	// Query leaves only get a popup when the click hit a row, and only the
                    	// delete listener is attached to it.
                    	if (selPath != null)
                        {
                            selectedNode = (AIFTreeNode) tree.getLastSelectedPathComponent();

                            m_popupMenu  = new G4MFavoritesPopupMenu(selectedNode, m_context, session, entryKey, favoritesRoot, isAddComponents);

                            if( m_popupMenu != null)
                            {
                                m_popupMenu.show(selectedNode, event.getComponent(), event.getX(), event.getY());
                            }
                        	m_popupMenu.addFavoritesNodeDeleteListener(tree);
                        }
                    }
                }
            });
        }
    }


    /**
     * Used to get the name of a query from a custom query file on disk.
     */
    public String[] getString(File file)
    {
        // Reads the file as a property file and returns the labels of its entryKey entries.
        // Because getQueryNames never returns null, a missing list gives an empty array.
        Object[] queryObjects = null;
        String queryStrings[] = null;

        // get query object from the custom query on disk
        PropertyFile customQueryFile = new PropertyFile(file.getAbsolutePath());
        String[] completeStrings = customQueryFile.getStringArray(entryKey);

        // construct query name
        queryStrings = getQueryNames(completeStrings);
        if ( queryStrings != null)
        {
            try
            {
                queryObjects = queryStrings;
            }
            catch (Exception e)
            {
                queryObjects = null;
                queryStrings = null;
            }
        }
        return queryStrings;
    }

    /**
     * gets an array of query names from an array of complete strings
     */
    protected static String[] getQueryNames( String[] completeStrings)
    {
        // Null input gives an empty array, so callers can loop without a null check.
        if (completeStrings == null)
        {
            return new String[0];
        }
        // The labels stay index-aligned with the input, which deleteInCookie and drop rely on to
        // map a matched label back to its complete string.
        String[] queryNames = new String[completeStrings.length];
        for(int i=0; i<completeStrings.length; i++)
        {
        	// For example, "Bolts|cls=12|x" yields "Bolts". StringTokenizer skips leading bars,
        	// and an entry made only of bars leaves null in its slot.
        	StringTokenizer tokenChecker = new StringTokenizer( completeStrings[i], "|");
        	if ( tokenChecker.hasMoreTokens())
            {
                queryNames[i] = tokenChecker.nextToken();
            }
        }
        return queryNames;
    }

    protected Object[] getChildren(AIFTreeNode node)
    {
        Vector childVector = new Vector();
        File file = null;
        File directory = null;
        Object[] theFiles = null;

        // Only the root and folder nodes have children; query leaves and other nodes return null.
        if (node.getUserObject() instanceof File || node.isRoot())
        {
            String[] lFiles = null;
            if( node.isRoot())
            {
                directory = favoritesRoot;
            }
            else
            {
                directory = (File) node.getUserObject();
            }
            // list() returns null when the path is not a readable directory, which leaves the
            // result null instead of an empty array.
            lFiles = directory.list();
            if ( lFiles != null )
            {
                File[] files = new File[lFiles.length];
                String theDirectory = directory.getPath();
                for (int addedCount = 0; addedCount < lFiles.length; ++addedCount)
                {
                    // Each child is wrapped in a File whose toString is just the name, so the node
                    // label shows the name rather than the full path.
                    file = new File(theDirectory, lFiles[addedCount])
                    {
                        public String toString()
                        {
                            return getName();
                        }
                    };
                    // Subfolders become File children. Plain files add one String child per stored
                    // label, in stored order, and only when components are enabled.
                    if ( file.isDirectory() )
                    {
                        childVector.addElement(file);
                    }
                    else if ( isAddComponents )
                    {
                        Object[] queryObjects = getString(file);
                        if ( queryObjects != null )
                        {
                            for (int q = 0; q < queryObjects.length; q++)
                            {
                                childVector.addElement(queryObjects[q]);
                            }
                        }
                    }
                }

                // Children keep the order that File.list returned; nothing is sorted.
                theFiles = childVector.toArray();
            }
        }
        return theFiles;
    }

    public void processFavoritesCreateEvent(G4MFavoritesNodeCreateEvent event)
    {
        // With index -1 and a label or complete string set, the query is appended. Otherwise a
        // folder in the event wins, and failing that any index other than -1 replaces at that
        // position. For example, index 2 with a label and no folder goes to replaceQueryNodes at
        // 2, while index -1 with both strings null and no folder does nothing.
        if( (event.getString() == null && event.getCompleteString() == null) || event.getIndex() != -1)
        {
            if( event.getFolder() != null )
            {
                addFolderNode( event.getFolder(), event.getParentDirectory());
            }
            else if( event.getIndex() != -1)
            {
                replaceQueryNodes( event.getString(), event.getCompleteString(), event.getParentDirectory(), event.getIndex() );
            }
        }
        else
        {
            addQueryNodes( event.getString(), event.getCompleteString(), event.getParentDirectory());
        }
    }
    
    public void processFavoritesDeleteEvent(G4MFavoritesNodeDeleteEvent event)
    {
        final String queryString = event.getString();
        // The node removed is whatever is selected now, captured before the worker starts; the
        // event's label only drives the cookie update. The selection must be non-null and have a
        // parent.
        final AIFTreeNode popNode = (AIFTreeNode)getLastSelectedPathComponent(); 
        final File parent = event.getParentDirectory();
        final DefaultTreeModel model = (DefaultTreeModel)getModel();

        treeDidChange();
        // Disk work runs on a new thread and the model edit is posted back to the event thread, so
        // the node disappears only after the cookie files were rewritten without an exception.
        new Thread( new Runnable()
        {
            public void run()
            {
					// false limits the search to files directly in the parent folder; subfolders
					// are not scanned.
					deleteInCookie( queryString, parent, false );
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            AIFTreeNode popParent = (AIFTreeNode) popNode.getParent();
                            model.removeNodeFromParent(popNode);
                            model.reload( popParent );
                        }
                    });
            }
            
        }).start();

    }

	/**
	 * Removes the first complete string whose label equals queryString, compared case-sensitively,
	 * from each .cookie file in the folder. It recurses into subfolders only when useFolder is
	 * true.
	 */
	private void deleteInCookie( String queryString, File folder, boolean useFolder )
	{
		// Search for the file
		File[] files = folder.listFiles();
		
		if (files == null || files.length == 0)
        {
			return;
        }

		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				if( useFolder)
				{
					deleteInCookie( queryString, files[i], true );
				}
			}			
			else if( files[i].getName().indexOf(".cookie") > 0)
			{
				PropertyFile customQueryFile = new PropertyFile(files[i].getAbsolutePath());
		        String[] completeStrings = customQueryFile.getStringArray(entryKey);
		        String queryStrings[] = getQueryNames(completeStrings);
		        
		        String validKey = null;
		        // queryStrings is never null here, since getQueryNames returns an empty array for
		        // null. With no match, validKey stays null.
		        for( int index = 0;index < queryStrings.length;index++)
		        {
		        	if( queryStrings[index].equals( queryString))
		        	{
		        		validKey = completeStrings[index];
		        		break;
		        	}
		        }
				Vector finalStrings = new Vector();
				boolean isString = false;
				if (completeStrings != null && completeStrings.length > 0)
				{
					finalStrings = VectorHelper.toVector(completeStrings);
					isString = finalStrings.removeElement(validKey);
					if(isString)
					{
						// Removing the last entry deletes the file, and the break ends the scan,
						// so later files in the folder are not visited.
						if(finalStrings.size() == 0)
						{
							customQueryFile.delete();
							break;		
						}
					
						String[] arrStrings = VectorHelper.toStringArray(finalStrings);
						try
						{
							// Writes back the shortened list and closes the file. A failure is
							// printed and rethrown unchecked, which ends the worker thread before
							// the tree update is posted.
							customQueryFile.setStringArray( entryKey, arrStrings);
							customQueryFile.close();
						}
						catch( Exception e)
						{
							System.out.println(e);
							throw new IllegalStateException(e);
						}                        
					}
				}
					
			}
		}
	}
    /**
     * These drag-source callbacks take no action; drop does the work of moving an entry.
     */
    public void dragEnter(DragSourceDragEvent event)
    {
    }

    public void dragOver(DragSourceDragEvent event)
    {
    }
    public void dragDropEnd(DragSourceDropEvent event)
    {
    }

    public void dragExit(DragSourceEvent event)
    {
    }

    public void dropActionChanged(DragSourceDragEvent event)
    {
    }


    public void dragExit (DropTargetEvent event)
    {
    }

    public void dragEnter (DropTargetDragEvent event)
    {
        // Accepting copy or move on entry marks the drop as allowed, and dragOver leaves that
        // state unchanged.
        event.acceptDrag (DnDConstants.ACTION_COPY_OR_MOVE);
    }

    public void dragOver (DropTargetDragEvent event)
    {
    }

	 public void dragGestureRecognized(DragGestureEvent event)
    {
        // Only query leaves can be dragged. The payload is the node's text, its label, which drop
        // uses to look up the complete string.
        AIFTreeNode selectedNode = null;
        selectedNode = (AIFTreeNode) getLastSelectedPathComponent();
        if (selectedNode == null)
        {
            return;
        }
        if((selectedNode.getUserObject()instanceof File) || selectedNode.isRoot())
        {
            return;
        }
        event.startDrag(DragSource.DefaultCopyDrop, new StringSelection(selectedNode.toString()), this);
    }

    public void drop ( DropTargetDropEvent event)
    {
        Transferable transferable = event.getTransferable ();
        // The selected node is taken to be the dragged query. Its parent folder, or favoritesRoot
        // for a top-level node or the root itself, is where the complete string is looked up.
        AIFTreeNode nodeToCreate = (AIFTreeNode) getLastSelectedPathComponent();
        File parentDirectory = null;
        Cookie cookie = null;
        String queryName = null;
        String queryString = null;
        AIFTreeNode parent = (AIFTreeNode)nodeToCreate.getParent();
        if ( parent != null && !parent.isRoot() )
        {
            parentDirectory = (File) parent.getUserObject();
        }
        else
        {
            parentDirectory = favoritesRoot;
        }

        // Only string payloads are accepted; anything else is rejected before any disk access.
        if ( transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
            event.acceptDrop (DnDConstants.ACTION_COPY_OR_MOVE);

            try
            {
                queryName = (String) transferable.getTransferData (DataFlavor.stringFlavor);
            }
            catch ( IOException e )
            {
                System.out.println( e );
            }
            catch ( UnsupportedFlavorException e )
            {
                System.out.println( e );
            }
        }
        else
        {
            event.rejectDrop ();
            return;
        }

        // Looks up the dragged label in the source folder's cookie, case-sensitively; with no
        // match, queryString stays null.
        cookie = Cookie.getCookie( parentDirectory.getName(), parentDirectory);
        String[] completeStrings = cookie.getStringArray(entryKey);
        String queryStrings[] = getQueryNames(completeStrings);
        
        for( int index = 0;index < queryStrings.length;index++)
        {
        	if( queryStrings[index].equals( queryName))
        	{
        		queryString = completeStrings[index];
        		break;
        	}
        }
        if( transferable == null )
        {
            event.rejectDrop ();
            return;
        }
        else
        {
            event.dropComplete (true);
        }

        try
        {
            // Blocks the event thread for half a second before the target folder is resolved.
            Thread.sleep( 500 );
        }
        catch (Exception exception)
        {
        }

        Point dropPoint = null;
        dropPoint = event.getLocation();
        File parentFolder = null;
        // The target is the folder under the drop point. Dropping on a query leaf or on empty
        // space gives null, and nothing is added.
        parentFolder = getFolderForLocation (dropPoint);

        // adds the dropped query to the folder under the drop point
        if( queryName != null && parentFolder != null)
        {
            // addQueryNodes writes the entry to the target's cookie, so this copies the query and
            // leaves the source entry in place.
            addQueryNodes( queryName, queryString, parentFolder);
        }
    }

    public void dropActionChanged (DropTargetDragEvent event)
    {
        event.acceptDrag (DnDConstants.ACTION_COPY_OR_MOVE);
    }


	public File getFolderForLocation( Point dropPoint)
    {
        // A File node maps to its directory, and the String root, matched by favoritesRoot's name,
        // maps to favoritesRoot. Query leaves and misses give null.
        TreePath dropPath = getPathForLocation ( dropPoint.x, dropPoint.y);
        AIFTreeNode parentNode = (dropPath == null ? null : (AIFTreeNode) dropPath.getLastPathComponent ());
        File targetFolder = null;

        if (parentNode != null)
        {
            if (parentNode.getUserObject () instanceof File)
            {
                targetFolder = (File) parentNode.getUserObject ();
            }
            else if (parentNode.getUserObject () instanceof String && parentNode.getUserObject ().toString ().equals (favoritesRoot.getName ()) )
            {
                targetFolder = favoritesRoot;
             }
        }
        return targetFolder;
    }


    // adds the valid query node to the end of the folder when the query is saved.
    public void addQueryNodes( String queries, String querystring, File parentFolder)
    {
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();

        AIFTreeNode startingNode = null;
        // The parent node is found by the folder's name only, not its path.
        startingNode = (AIFTreeNode) findNode( parentFolder.getName());
        // The cookie is written first; an empty result, from a duplicate label or a failed write,
        // leaves the tree unchanged.
        Vector vReturn = getValidQuery(queries, querystring, parentFolder);
        if (vReturn != null && vReturn.size() > 0)
        {
            // A loaded folder gets the new leaf appended on the event thread, while a folder not
            // yet loaded is expanded instead of edited.
            if (startingNode != null && startingNode.isLoaded())
            {
                final AIFTreeNode tempParent = startingNode;
                final AIFTreeNode childNode = createNode( queries);

                SwingUtilities.invokeLater (new Runnable ()
                {
                    public void run ()
                    {
                        treeModel.insertNodeInto ( childNode, tempParent, tempParent.getChildCount ());
                        setSelectionPath (childNode.getTreePath());
                        // Selecting the child and then the parent leaves the folder as the final
                        // selection.
                        setSelectionPath (tempParent.getTreePath());
                    }
                });
            }
            else if ( startingNode != null)
            {
                expand(startingNode.getTreePath ());
            }
        }
    }

    // adds the valid query node at the given index when the query is saved.
    public void replaceQueryNodes( String queries, String querystring, File parentFolder, int index)
    {
    	// Copied to a final local so the queued Runnable can read it.
    	final int insertIndex = index;
    	
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();

        AIFTreeNode startingNode = null;
        startingNode = (AIFTreeNode) findNode( parentFolder.getName());
        Vector vReturn = getValidQuery(queries, querystring, parentFolder);
        if (vReturn != null && vReturn.size() > 0)
        {
            if (startingNode != null && startingNode.isLoaded())
            {
                final AIFTreeNode tempParent = startingNode;
                final AIFTreeNode childNode = createNode( queries);

                SwingUtilities.invokeLater (new Runnable ()
                {
                    public void run ()
                    {
                        // Inserts at the event's index among the folder's children; no existing
                        // child is removed here.
                        treeModel.insertNodeInto ( childNode, tempParent, insertIndex);
                        setSelectionPath (childNode.getTreePath());
                        setSelectionPath (tempParent.getTreePath());
                    }
                });
            }
            else if ( startingNode != null)
            {
                expand(startingNode.getTreePath ());
            }
        }
    }

    // Returns a vector holding the query string if it was new, and stores it in the folder's cookie
    private Vector getValidQuery ( String queries, String querystring, File parentFolder)
    {
        // Each folder's cookie is opened under the folder's own name, inside that folder.
        Cookie cookie = Cookie.getCookie( parentFolder.getName(), parentFolder);
        boolean isString = false;
        String[] completeStrings = cookie.getStringArray(entryKey);
        Vector finalStrings = new Vector();

        if( completeStrings != null && completeStrings.length != 0)
        {
        	String queryNames[] = getQueryNames(completeStrings);
        	
        	for( int index = 0;index < queryNames.length;index++)
        	{
        		// Duplicates are matched case-insensitively, so "Bolts" blocks "bolts". The user
        		// gets a message and nothing is written.
        		if( queryNames[index].equalsIgnoreCase( queries))
        		{
        			isString = true;
        			MessageBox.post("Query already exists",
                       "title",
                        MessageBox.INFORMATION);
        			break;
        		}
        	}

            finalStrings = VectorHelper.toVector(completeStrings);
            
        }
        Vector vReturn = new Vector();
        if ( !isString )
        {
            try
            {
                // The string is added to the result only once the cookie is written.
                finalStrings.addElement(querystring);
                String[] arrStrings = VectorHelper.toStringArray(finalStrings);
                // Rewrites the whole list with the new entry appended. Any exception is printed,
                // and the empty vector is returned.
                cookie.setStringArray( entryKey,arrStrings);
				cookie.close();
                vReturn.addElement(querystring);

            }
            catch( Exception e)
            {
                System.out.println(e);
            }
        }
        return vReturn;
    }

    public void addFolderNode(File newFolder, File parentFolder)
    {
        // Works like addQueryNodes for folders, but touches no cookie; only the model changes, and
        // only if the parent node is loaded.
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();

        AIFTreeNode startingNode = null;
        startingNode = (AIFTreeNode) findNode( parentFolder.getName());
        if (startingNode != null && startingNode.isLoaded())
        {
            final AIFTreeNode tempParent = startingNode;
            final AIFTreeNode childNode = createNode( newFolder);

            SwingUtilities.invokeLater (new Runnable ()
            {
                public void run ()
                {
                    treeModel.insertNodeInto ( childNode, tempParent, tempParent.getChildCount ());
                    setSelectionPath (childNode.getTreePath());
                    setSelectionPath (tempParent.getTreePath());
                }
            });
        }
        else if ( startingNode != null)
        {
            expand(startingNode.getTreePath ());
        }
    }

    /**
     * Resets the UI property to a value from the current look and feel.
     */
    public void updateUI()
	{
        // The base UI is set first, then replaced by the line-free UI. Icons are cleared after
        // setUI so the defaults installed by setUI are overwritten.
        super.updateUI();
        G4MFavoritesTreeUI ui = new G4MFavoritesTreeUI();
        setUI(ui);
        ui.setCollapsedIcon(null);
        ui.setExpandedIcon(null);

        // Force the DefaultTreeModel to update the tree node labels
        if( getModel() != null)
        {
            ((DefaultTreeModel)getModel()).reload();
        }
    }

    /**
     * Tree UI whose connector-line hooks draw only a zero-length line at the origin in place of
     * the connectors.
     */
    public class G4MFavoritesTreeUI extends BasicTreeUI
    {
        protected void paintVerticalLine( Graphics g, JComponent c, int x, int top, int bottom)
        {
            // suppress the tree's connecting lines
            g.drawLine( 0,0,0,0);
        }

        protected void paintHorizontalLine( Graphics g, JComponent c, int y, int left, int right)
        {
            // suppress the tree's connecting lines
            g.drawLine( 0,0,0,0);
        }
    }
}
