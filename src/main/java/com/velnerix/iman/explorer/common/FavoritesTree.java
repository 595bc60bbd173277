/*
 * Shows a directory of favorites as a tree: sub-directories become folder nodes and, when
 * components are added, every other file in a folder is read as a property file whose list under
 * entryKey the session turns into component nodes. Components dropped on a folder row, or carried
 * by a create event, are checked in getValidComponents and appended to that folder's cookie. They
 * are then inserted into the model on the Swing event thread, or the folder is expanded so they
 * are read from disk. Removal works on the files alone: a session delete event strips the
 * component's string from the .cookie files under the root, and a favorites delete event does so
 * in the parent folder on a background thread. Adding and deleting write cookies in synchronized
 * methods, so they take turns on this tree's lock.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VectorHelper;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FavoritesTree extends IMANTree implements FavoritesNodeCreateListener, FavoritesNodeDeleteListener, DropTargetListener
{
    
    /**
     * Root directory of the favorites; sub-directories become folder nodes and files hold
     * component lists.
     */
    private File favoritesRoot = null;
    /**
     * When true, files contribute component children and a tree that owns its model also gets the
     * session, hover and click listeners.
     */
    private boolean isAddComponents = false;
    /**
     * Model supplied by the caller; when set, no children are loaded and no listeners are
     * installed.
     */
    private DefaultTreeModel treeModel = null;
    /**
     * Property key under which each cookie lists its component strings; the same key is used to
     * read, add and delete.
     */
    private String entryKey = null;
    /**
     * Source of the message texts posted when an add is refused.
     */
    private Registry appReg = null;
    
    /**
     * The fields are set before initializeTree, which reads favoritesRoot, isAddComponents and
     * treeModel.
     */
    public FavoritesTree(IMANSession session, String entryKey, File root, boolean isAddComponents, TreeModel model)
    {
        super(null, session, false, true, true, false);
        this.entryKey = entryKey;
        
        
        favoritesRoot = root;
        this.isAddComponents = isAddComponents;
        
        // A supplied model must be a DefaultTreeModel, or this cast throws ClassCastException.
        if (model!=null)
        {
            treeModel = (DefaultTreeModel)model;
        }
        
        
        appReg = Registry.getRegistry(this);
        
        initializeTree();
        
    }
    
    
    /**
     * Passes no model, so the tree builds its own from root and, with isAddComponents true,
     * installs its listeners.
     */
    public FavoritesTree(IMANSession session, String entryKey, File root, boolean isAddComponents)
    {
        
        this(session, entryKey, root, isAddComponents, null);
        
    }
    
    /**
     * spawn the favorites folders into model tree, setup listeners
     */
    private void initializeTree()
    {
        // The root holds the folder name as a String, not the File; getChildren recognises it by
        // isRoot and getFolderForLocation by that name.
        AIFTreeNode rootNode = new AIFTreeNode(favoritesRoot.getName());
        DefaultTreeSelectionModel defaultSelectionModel = new DefaultTreeSelectionModel();
        // Only one path can be selected at a time, so each setSelectionPath in this class replaces
        // the previous selection.
        defaultSelectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        setSelectionModel(defaultSelectionModel);
        
        FavoritesTreeCellRenderer renderer = new FavoritesTreeCellRenderer();
        setCellRenderer(renderer);
        
        // Children are loaded only for a model this tree owns; a supplied model is shown as it
        // stands.
        if (treeModel==null)
        {
            setModel(new DefaultTreeModel(rootNode));
            loadChildren(rootNode.getTreePath());
        }
        else
        {
            setModel(treeModel);
        }
        setSelectionPath(rootNode.getTreePath());
        
        // Installed only when components are added and the model is this tree's own, so a tree
        // sharing another model gets none of these listeners.
        if (isAddComponents && (treeModel==null))
        {
            session.addAIFComponentEventListener(this);
            
            addMouseMotionListener(new MouseMotionAdapter()
            {
                public void mouseMoved(MouseEvent e)
                {
                    int x = e.getX(), y = e.getY();
                    TreePath path = getPathForLocation(x, y);
                    
                    
                    // The row that had the cursor is found before the renderer is updated, so that
                    // row can still be repainted after the change.
                    TreePath lastPath = null;
                    Rectangle cacheBounds = null;
                    AIFTreeNode cacheNode = renderer.getCursorInNode();
                    if (cacheNode != null)
                    {
                        lastPath = cacheNode.getTreePath();
                    }
                    if (lastPath != null)
                    {
                        cacheBounds = getPathBounds(lastPath);
                    }
                    
                    // Off every row the hand cursor reverts, the renderer forgets its node and
                    // only the old row is repainted.
                    if (path == null)
                    {
                        // ------------------------------------------------------------
                        // Moved outside the bounds of any submit location.
                        // ------------------------------------------------------------
                        
                        if (getCursor().getType() == Cursor.HAND_CURSOR)
                        {
                            setCursor(Cursor.getDefaultCursor());
                        }
                        
                        renderer.setCursorInNode(null);
                        
                        if (cacheBounds != null)
                        {
                            repaint(cacheBounds);
                        }
                        return;
                    }
                    
                    AIFTreeNode node = (AIFTreeNode)path.getLastPathComponent();
                    
                    
                    // Only the default cursor is swapped for the hand; any other cursor type set
                    // elsewhere is left in place.
                    if (getCursor().getType() == Cursor.DEFAULT_CURSOR)
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    
                    renderer.setCursorInNode(node);
                    
                    Rectangle targetBounds = getPathBounds(path);
                    
                    if (cacheBounds != null)
                    {
                        repaint(cacheBounds);
                    }
                    
                    // When the cursor stays on the same row, the same bounds are simply repainted
                    // twice.
                    repaint(targetBounds);
                }
            });
            
            addMouseListener(new MouseAdapter()
            {
                
                public void mouseExited(MouseEvent e)
                {
                    renderer.setCursorInNode(null);
                    repaint();
                }
                
                public void mousePressed(MouseEvent e)
                {
                    // Acts on the first press of a left click only; the second press of a double
                    // click has count 2 and is ignored.
                    if (e.getClickCount() == 1)
                    {
                        if (SwingUtilities.isLeftMouseButton(e))
                        {
                            FavoritesTree tree = (FavoritesTree)e.getSource();
                            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                            if (path == null)
                            {
                                return;
                            }
                            IMANComponent component = null;
                            Object object = null;
                            
                            // A press on a node that is not an IMANTreeNode, or whose component is
                            // null, opens nothing.
                            if (path.getLastPathComponent() instanceof IMANTreeNode)
                            {
                                component = ((IMANTreeNode)path.getLastPathComponent()).getIMANComponent();
                            }
                            
                            if (component != null)
                            {
                                fireOpenCommand(FavoritesTree.this, component);
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Reads the file as a property file and converts its entryKey list through the session.
     * Returns null when the key is missing or the conversion throws, and callers treat null as no
     * components.
     */
    public InterfaceAIFComponent[] getComponents(File file)
    {
        String[] strings = null;
        InterfaceAIFComponent[] components = null;
        Object obj = null;
        PropertyFile cookie = new PropertyFile(file.getAbsolutePath());
        strings = cookie.getStringArray(entryKey);
        if (strings != null)
        {
            try
            {
                components = ((IMANSession)session).stringToComponent(strings);
            }
            catch (Exception afe)
            {
                components = null;
            }
        }
        return components;
    }
    
    /**
     * returns the immediate children of the passed in node: its sub-folders and, if components are added, the components listed in its cookie files
     */
    protected Object[] getChildren(AIFTreeNode node)
    {
        
        Vector children = new Vector();
        Object[] o = null;
        
        // Only the root and nodes holding a File are read from disk; any other node gets null. A
        // failed list() also gives null, while an empty directory gives an empty array.
        if (node.getUserObject() instanceof File || node.isRoot())
        {
            
            File file = null;
            Object obj = null;
            if (node.isRoot())
            {
                file = favoritesRoot;
            }
            else
            {
                file = (File)node.getUserObject();
            }
            String[] names = file.list();
            if (names != null)
            {
                File[] files = new File[names.length];
                String parentPath = file.getPath();
                File child = null;
                for (int i = 0; i < names.length; i++)
                {
                    // File's own toString returns the whole path; this subclass returns the name,
                    // so a child of /fav shows as Parts rather than /fav/Parts.
                    child = new File(parentPath, names[i]) {
                        public String toString()
                        {
                            return getName();
                        }
                    };
                    
                    //sub-folders become children themselves, other files
                    //contribute the components they list
                    if (child.isDirectory())
                    {
                        children.addElement(child);
                    }
                    else
                    {
                        // Every non-directory file is read here whatever its name, whereas
                        // deleteInCookie edits only names containing .cookie.
                        if (isAddComponents)
                        {
                            InterfaceAIFComponent[] comps = getComponents(child);
                            if (comps != null)
                            {
                                for (int j = 0; j < comps.length; j++)
                                {
                                    children.addElement(comps[j]);
                                }
                            }
                        }
                    }
                }
                // Folders and components keep the directory listing order, which File.list leaves
                // undefined.
                o = children.toArray();
            }
        }
        return o;
    }
    
    /**
     * Cookie entries of deleted components are removed under the whole root, recursively and on
     * the calling thread, before the superclass sees the events.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
        
        for (int i = 0; i < events.length; i++)
        {
            if (events[i] instanceof AIFComponentDeleteEvent)
            {
                if (Debug.isOn("dispatcher") && events[i].getComponent() != null)
                {
                    Debug.println("FavoritesTree:processComponentEvents recieved a delete event for component of tag = [" + events[i].getComponent().getKey() + "]");
                }
                
                if (events[i].getComponent() != null)
                {
                    deleteFavoritesCookie(events[i].getComponent(), favoritesRoot, true);
                }
            }
        }
        
        super.processComponentEvents(events);
    }
    
    public void processFavoritesCreateEvent(FavoritesNodeCreateEvent event)
    {
        // Components take precedence when an event carries both; an event with neither changes
        // nothing.
        if (event.getComponents() != null)
        {
            addComponentNodes(event.getComponents(), event.getParentDirectory());
        }
        else if (event.getFolder() != null)
        {
            addFolderNode(event.getFolder(), event.getParentDirectory());
        }
    }
    
    public void processFavoritesDeleteEvent(FavoritesNodeDeleteEvent event)
    {
        // Only component deletions touch the files; a folder delete event does nothing beyond
        // treeDidChange.
        final InterfaceAIFComponent comp = event.getComponent();
        final File parent = event.getParentDirectory();
        
        // ----------------------------------------------------------------
        // Let listeners know the tree may have changed.
        // ----------------------------------------------------------------
        treeDidChange();
        
        if (comp != null)
        {
            // The rewrite runs on its own thread and only in the parent folder, not its
            // subfolders; deleteInCookie being synchronized keeps it from overlapping an add on
            // this tree.
            Thread deleteThread = new Thread(new Runnable() {
                public void run()
                {
                    deleteFavoritesCookie(comp, parent, false);
                }
            
            
            });
            deleteThread.start();
        }
    }
    
    /**
     * helper method for deleting the passed in component from the cookie file
     */
    private synchronized void deleteInCookie(String stringInfo, File directory, boolean isRecurse)
    {
        // A null listFiles result (not a directory, or an I/O error) and an empty directory both
        // end the scan at this level.
        File[] files = directory.listFiles();
        if ((files == null) || (files.length ==0))
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            if (file.isDirectory()) //if it's a director and we need to search the entire tree, do so
            {
                if (isRecurse)
                {
                    deleteInCookie(stringInfo, file, isRecurse);
                }
            }
            else if (file.getName().indexOf(".cookie")>0 ) //only look at files that have the cookie extension
            {
                // Reached for names where .cookie appears after the first character: fav.cookie
                // passes (index 3), .cookie alone (index 0) does not, and fav.cookie.bak also
                // passes.
                PropertyFile cookie = new PropertyFile(file.getAbsolutePath());
                String[] sts = cookie.getStringArray(entryKey);
                Vector stringVec = new Vector();
                if ((sts != null) && (sts.length>0))
                {
                    // removeElement drops only the first equal entry, so a repeated string keeps
                    // one copy: [A, B, A] minus A leaves [B, A].
                    stringVec = VectorHelper.toVector(sts);
                    if (stringVec.removeElement(stringInfo)) //if it was listed, rewrite the cookie or delete it once empty
                    {
                        if (stringVec.size() == 0)
                        {
                            // The last entry is gone, so the file is deleted and the scan goes on
                            // with the remaining files and subfolders of this directory.
                            cookie.delete();
                            continue;
                        }
                        String[] newStringInfo = VectorHelper.toStringArray(stringVec);
                        try
                        {
                            // Write or close failures are ignored, so the cookie may keep the
                            // entry with no report.
                            cookie.setStringArray(entryKey, newStringInfo);
                            cookie.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * delete the comp from the cookie(i.e the Favorites cookie folder)
     */
    public void deleteFavoritesCookie(InterfaceAIFComponent comp, File directory, boolean isRecurse)
    {
        String stringInfo = null;
        Object obj = null;
        
        try
        {
            // A conversion that throws or returns an empty string ends the call without touching
            // any file.
            stringInfo = session.componentToString(comp);
        }
        catch (Exception e)
        {
            stringInfo = null;
        }
        if (stringInfo !=null && stringInfo.length() > 0)
        {
            deleteInCookie(stringInfo, directory, isRecurse);
        }
    }
    
    /***************************************
     * drop target interface methods
     ***************************************
     */
    
    /**
     * dragEnter implementation
     */
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // ---------------------------------------------------------------------
        // Allow a move and copy action.
        // ---------------------------------------------------------------------
        
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }
    
    /**
     * dragExit implementation
     */
    public void dragExit(DropTargetEvent dte)
    {
    }
    
    /**
     * dragOver implementation
     */
    public void dragOver(DropTargetDragEvent dtde)
    {
    }
    
    /**
     * drop implementation
     */
    public void drop(DropTargetDropEvent dtde)
    {
        Transferable transferable = null;
        InterfaceAIFComponent[] dragSource = null;
        File parentFolder = null;
        
        // ------------------------------------------------------------------
        // Discriminate on the data flavor. If it is desired data flavor then
        // read it.
        // ------------------------------------------------------------------
        DataFlavor[] dataFlavor = dtde.getCurrentDataFlavors();
        // Only this flavor is taken; dragEnter accepted every drag whatever it carries, so other
        // flavors are refused only here.
        DataFlavor vectorFlavor = AIFTransferable.VECTOR_FLAVOR;
        
        for (int i = 0; i < dataFlavor.length; i++)
        {
            if (dataFlavor[i].equals(vectorFlavor))
            {
                transferable = dtde.getTransferable();
                break;
            }
        }
        if (transferable == null)
        {
            // -----------------------------------------------------------------
            // The receptor cannot accept data flavor - reject it.
            // -----------------------------------------------------------------
            dtde.rejectDrop();
            return;
        }
        
        // -------------------------------------------------------------------
        // Accept the drop so that the transferable data can be read.
        // -------------------------------------------------------------------
        
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        
        // -------------------------------------------------------------------
        // The transferable should be available - get it.
        // -------------------------------------------------------------------
        
        try
        {
            // The vector must hold only InterfaceAIFComponent objects, since toArray otherwise
            // throws ArrayStoreException, which is caught and leaves dragSource null. A null or
            // empty vector also gives a failed drop.
            Vector directoryVector = (Vector)transferable.getTransferData(vectorFlavor);
            if ((directoryVector != null) && !directoryVector.isEmpty())
            {
                dragSource = (InterfaceAIFComponent[])directoryVector.toArray(new InterfaceAIFComponent[directoryVector.size()]);
                
            }
        }
        catch (Exception e)
        {
        }
        // Reported before the folder lookup below, so it reflects only whether the data could be
        // read.
        dtde.dropComplete(dragSource != null);
        
        // ---------------------------------------------------------------------
        // Get the drop target of the drop operation.
        // ---------------------------------------------------------------------
        
        Point dropTargetXY = dtde.getLocation();
        Object dropPath = null;
        // A drop on a component row or on empty space gives no folder, and nothing is added.
        parentFolder = getFolderForLocation(dropTargetXY);
        
        if ((dragSource != null) && (parentFolder!=null))
        {
            // ------------------------------------------------------------------
            // Tell the tree node the new children and the parent folder of the
            // node to add to
            // ------------------------------------------------------------------
            addComponentNodes(dragSource, parentFolder);
        }
        
    }
    
    /**
     * dropActionChanged implementation
     */
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        // Re-accepts copy-or-move whenever the user changes the action, as dragEnter does.
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }
    
     /**
     * Retrieve the parent folder for a given location
     * @param dropTargetXY - the location being queried
     * @return <code>File</code> - the folder corresponding to the dropTargetXY.  Null if none found
     */
    public File getFolderForLocation(Point dropTargetXY)
    {
        // getPathForLocation gives null for a point off every row, for example below the last one.
        TreePath dropPath = getPathForLocation(dropTargetXY.x, dropTargetXY.y);
        AIFTreeNode node = dropPath == null ? null : (AIFTreeNode) dropPath.getLastPathComponent();
        File parentFolder = null;
        if (node != null)
        {
            if (node.getUserObject() instanceof File)
            {
                parentFolder = (File) node.getUserObject();
            }
            else if (node.getUserObject() instanceof String && node.getUserObject().toString().equals(favoritesRoot.getName()))
            {
                // The root node holds its name as a String, so that name is mapped back to
                // favoritesRoot.
                parentFolder = favoritesRoot;
            }
        }
        return parentFolder;
    }
    
    /**
     * add the receivedDragSource to the tree.node is a FavoritesTreeNode( i.e the file folder the "thing" is actually going to placed
     */
    public void addComponentNodes(InterfaceAIFComponent[] receivedDragSource, File parentFolder)
    {
        final DefaultTreeModel model = (DefaultTreeModel)getModel();
        // The parent node is found by the folder's name alone; parentFolder must not be null or
        // this line throws.
        final AIFTreeNode tempParent = (AIFTreeNode)findNode(parentFolder.getName());
        // expand the node based on the new directory structure...
        // if the node is not loaded (never expanded before) just
        // set it expanded to get the additional folders and files
        
        
        //check to see if the things are valid components
        //find if any non-components exist or runtime types
        Vector validatedComponents = getValidComponents(receivedDragSource, parentFolder);
        
        
        
        
        // The cookie has already been written by getValidComponents, so the file gains entries
        // even when no node with the folder's name is found.
        if (validatedComponents != null && validatedComponents.size()>0)
        {
            // A loaded parent gets the new nodes directly; an unloaded one is expanded instead, so
            // its children, now including the new cookie entries, are read from disk.
            if ((tempParent!=null) && tempParent.isLoaded())
            {
             
                // create the nodes to insert.
                final AIFTreeNode[] childCreate = createNodes(validatedComponents.toArray());
                
                // Model changes are queued to the Swing event thread, where Swing components and
                // their models are meant to be changed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        // insert all the items in the list
                        for (int i = 0; i < childCreate.length; i++)
                        {
                            // Each node goes after the parent's current last child; insertNodeInto
                            // fires the model event that makes the tree show it.
                            model.insertNodeInto(childCreate[i], tempParent, tempParent.getChildCount());
                            
                        }
                        // Make sure the user can see the addition(s).
                        setSelectionPath(childCreate[childCreate.length - 1].getTreePath());
                        // Under single selection this replaces the child's selection, leaving the
                        // parent folder selected.
                        setSelectionPath(tempParent.getTreePath());
                    }
                });
            }
            else if (tempParent!=null)
            {
                expand(tempParent.getTreePath());
            }
        }
    }
    
    /**
     * Filters dropped components and appends the accepted ones to parentFolder's cookie. Non-IMAN
     * components are skipped silently. Runtime types and entries already listed are rejected with
     * a message. An exception is posted and returns an empty list, and the cookie is not written.
     */
    private synchronized Vector getValidComponents(InterfaceAIFComponent[] receivedDragSource, File parentFolder)
    {
        /**
         *  1. check exist in Cookie
         *  2. check valid type (no runtime types)
         */
        Cookie cookie = Cookie.getCookie(parentFolder.getName(), parentFolder);
        
        // Existing entries seed cookieComponents, so accepted strings are appended after them and
        // the whole list is written back.
        String strings[] = cookie.getStringArray(entryKey);
        Vector cookieComponents = new Vector();
        if (strings != null && strings.length != 0)
        {
            cookieComponents = VectorHelper.toVector(strings);
        }
        
        Vector validComponents = new Vector();
        String[] componentStrings = new String[receivedDragSource.length];
        
        try
        {
            // The strings are used index by index with receivedDragSource; the array allocated
            // above is replaced by this result.
            componentStrings = ((IMANSession)session).componentToString(receivedDragSource);
            
            for (int i = 0; i < receivedDragSource.length; i++)
            {
                // Non-IMAN components are skipped without a message and are neither returned nor
                // written.
                if (!(receivedDragSource[i] instanceof IMANComponent))
                {
                    continue;
                }
                if (((IMANComponent)receivedDragSource[i]).isRuntimeType())
                {
                    // A blank string marks the component as refused for the length check below.
                    componentStrings[i] = "";
                    final String badMsg = receivedDragSource[i].getType() + " " +
                                            receivedDragSource[i].toString() + " " +
                                            appReg.getString("unableToOpen") + " " +
                                            cookie.getParentFile().getName();
                    // The message is queued to the Swing event thread instead of being shown from
                    // inside this synchronized loop.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            MessageBox.post(Utilities.getCurrentWindow(),
                                            badMsg, appReg.getString("add.TITLE"),
                                            MessageBox.INFORMATION);
                        }
                    });
                }
                else
                {
                    // Only strings read from the cookie at the start count as duplicates, so two
                    // equal components in one drop are both kept. Example: cookie [A, B] and drop
                    // [B, C] blank B with a message, keep C, and write [A, B, C].
                    if (strings != null && strings.length != 0)
                    {
                        for (int j = 0; j < strings.length; j++)
                        {
                            if (strings[j].equals(componentStrings[i]))
                            {
                                componentStrings[i] = "";
                                final String errorMsg = receivedDragSource[i].getType()+ " " +
                                                        receivedDragSource[i].toString() + " " +
                                                        appReg.getString("existsInFolder") + " " +
                                                        cookie.getParentFile().getName();
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        MessageBox.post(Utilities.getCurrentWindow(),
                                                        errorMsg, appReg.getString("add.TITLE"),
                                                        MessageBox.INFORMATION);
                                    }
                                });
                                break;
                            }
                        }
                    }
                    if (componentStrings[i].length() != 0)
                    {
                        validComponents.addElement(receivedDragSource[i]);
                        cookieComponents.addElement(componentStrings[i]);
                    }
                }
                
            }
            
            // The cookie is rewritten even when nothing new was accepted, with the entries it
            // already had.
            String[] latestStrings = VectorHelper.toStringArray(cookieComponents);
            cookie.setStringArray(entryKey, latestStrings);
            cookie.close();
        }
        catch (final Exception ex)
        {
            // Any failure discards every accepted component, so the caller adds no nodes.
            validComponents.removeAllElements();
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    MessageBox.post(Utilities.getCurrentWindow(), ex);
                }
            });
        }
        return validComponents;
    }
    
    /**
     * Same insert-or-expand pattern as addComponentNodes for a single folder node, with no cookie
     * change; parentFolder must not be null.
     */
    public void addFolderNode(File node, File parentFolder)
    {
        final DefaultTreeModel model = (DefaultTreeModel)getModel();
        final AIFTreeNode tempParent = (AIFTreeNode)findNode(parentFolder.getName());
        if ((tempParent!=null) && tempParent.isLoaded())
        {
            
            final AIFTreeNode childCreate = createNode(node);
            
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    model.insertNodeInto(childCreate, tempParent, tempParent.getChildCount());
                    
                    // Make sure the user can see the addition(s).
                    setSelectionPath(childCreate.getTreePath());
                    setSelectionPath(tempParent.getTreePath());
                }
            });
            
        }
        else if (tempParent!=null)
        {
            expand(tempParent.getTreePath());
        }
    }
    
    public void updateUI()
    {
        super.updateUI();
        
        // super.updateUI installs the default UI, which this replaces; null collapsed and expanded
        // icons leave rows without expand handles.
        FavoritesTreeUI treeUI = new FavoritesTreeUI();
        setUI(treeUI);
        treeUI.setCollapsedIcon(null);
        treeUI.setExpandedIcon(null);
        // The reload rebuilds the view from the root for the new UI; the null check skips it when
        // no model has been set yet.
        if (getModel() != null)
        {
            ((DefaultTreeModel)getModel()).reload();
        }
    }
    
    //no lines
    public class FavoritesTreeUI extends BasicTreeUI
    {
        /**
         * Overriding both painters keeps BasicTreeUI from drawing the connecting lines between a
         * row and its parent.
         */
        protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom)
        {
            g.drawLine(0, 0, 0, 0); //no op
        }
        
        protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right)
        {
            g.drawLine(0, 0, 0, 0); //no op
        }
    }
}
