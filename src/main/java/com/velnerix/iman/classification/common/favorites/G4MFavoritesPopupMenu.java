/*
 * Builds the right-click menu for a favorites tree of folders and saved queries, and carries out
 * its New Folder, Delete, Cut, Copy, Paste and Rename actions. Folders are real directories under
 * favoritesRoot, while a query is a '|'-separated string stored under entryKey in the cookie of
 * its parent folder. The menu changes directories on disk itself, but for query entries it only
 * fires create and delete events to registered listeners, which are left to update the stored
 * entries. Copy and Paste move one query entry through the system clipboard as a one-element
 * Vector. Rename is a create event for the edited entry followed by a delete of the old node.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * This c lass is the custom Popup menu for the favorites tree.
 */
public class G4MFavoritesPopupMenu extends AbstractIMANComponentPopupMenu implements ActionListener{
    private AbstractG4MContext m_context;
    private JPopupMenu m_popupMenu ;
    private IMANSession session;
    /**
     * Key under which each folder's cookie stores its query entries, one string per query whose
     * first '|' token is the query name.
     */
    private String entryKey ;
    /**
     * Top-level directory, used as the folder whenever the node in question is the tree root.
     */
    private File favoritesRoot;
    private boolean addComponents;
    private G4MFavoritesTree m_g4mTree ;
    private Vector listeners = new Vector();
    /**
     * Node the menu was opened on; every action works on this node, except that createNewFolder
     * inserts under the tree's selection when there is one.
     */
    private AIFTreeNode popNode;
    /**
     * Written by RenameQueryDialog when OK is pressed and read by renameQuery; it stays null, or
     * keeps its earlier value, when the dialog is cancelled.
     */
    private String newQueryName ;
    /**
     * Flavor whose representation class is Vector, loaded once into vectorClass through loadClass;
     * copy and paste both use this flavor, so SimpleSelection's equals check matches on paste.
     */
    private static final DataFlavor dataFlavor = new DataFlavor(G4MFavoritesPopupMenu.vectorClass == null ? (G4MFavoritesPopupMenu.vectorClass = loadClass("java.util.Vector")) : G4MFavoritesPopupMenu.vectorClass,"ScribbleVectorOfLines");
    static Class vectorClass;
    
    /**
     * Builds a fresh tree and the whole menu for one node; item enablement is fixed here, so a
     * menu for a different node needs a new instance.
     */
    public G4MFavoritesPopupMenu (AIFTreeNode node,AbstractG4MContext context,IMANSession session,String entryKey,File favoritesRoot,boolean addComponents){
         this.entryKey = entryKey;
        this.favoritesRoot = favoritesRoot;
        this.addComponents = addComponents;
        this.m_context = context;
        this.session = session;
        this.popNode = node;
        // m_g4mTree is the tree whose selection and model the actions read, and through which
        // nodes are removed.
        m_g4mTree = new G4MFavoritesTree(m_context,session,this.entryKey,this.favoritesRoot,addComponents);
         new G4MAddFavoriteDialog(m_context,session,this.entryKey,this.favoritesRoot,addComponents);
        addMenuItem(popNode,m_g4mTree);
      
        
    }
    
    
    /**
     * targetNode is ignored; the menu built in the constructor is shown at (x, y) relative to
     * invoker.
     */
    public void show(AIFTreeNode targetNode, Component invoker,  int x, int y){
    	 m_popupMenu.show(invoker, x, y);
    }
   
    public JPopupMenu getPopupMenu(){
    	return this.m_popupMenu;
    }
    
    /**
     * Both parameters are stored again over the fields already set by the constructor.
     */
    private void addMenuItem (AIFTreeNode popNode,G4MFavoritesTree m_g4mTree){
        this.m_popupMenu = new JPopupMenu();
        
        this.m_g4mTree = m_g4mTree;
        this.popNode = popNode;
        
        // Title row drawn in italics one point smaller than the default font, in caption colours;
        // no listener is attached, so choosing it does nothing.
        JMenuItem test = new JMenuItem("OrganizeFavorites");
        Font font = test.getFont();
        test.setFont(new Font(font.getName(), Font.ITALIC, font.getSize() - 1));
        test.setForeground(SystemColor.activeCaptionText);
        test.setBackground(SystemColor.controlShadow);
        m_popupMenu.add(test);
        m_popupMenu.addSeparator();
        m_popupMenu.addSeparator();
        
        JMenuItem menuItem5 = new JMenuItem("New Folder");
        m_popupMenu.add(menuItem5);
        
        JMenuItem menuItem3 = new JMenuItem("Delete");
        m_popupMenu.add(menuItem3);
        
        JMenuItem menuItem7 = new JMenuItem("Cut");
        m_popupMenu.add(menuItem7);
        
        JMenuItem menuItem4 = new JMenuItem("Copy");
        m_popupMenu.add(menuItem4);
        
        JMenuItem menuItem6 = new JMenuItem("Paste");
        m_popupMenu.add(menuItem6);
        
        JMenuItem menuItem8 = new JMenuItem("Rename");
        m_popupMenu.add(menuItem8);
        
        // A File user object marks a folder node: a folder can be deleted or receive new folders
        // and pastes, but Rename, Cut and Copy are off because they work on query entries.
        if (this.popNode.getUserObject() instanceof File) {
            menuItem8.setEnabled(false);
            menuItem7.setEnabled(false);
            menuItem4.setEnabled(false);
            
        }
        
        // The root allows only New Folder and Paste.
        if(this.popNode.isRoot()){
            menuItem3.setEnabled(false);
            menuItem8.setEnabled(false);
            menuItem7.setEnabled(false);
            menuItem4.setEnabled(false);
            
            
        }
        
        // A query node, being neither folder nor root, cannot hold a subfolder, so New Folder is
        // off; Paste stays on for every kind of node.
        if (!(this.popNode.getUserObject() instanceof File) && !this.popNode.isRoot()) {
            menuItem5.setEnabled(false);
        }
        
        menuItem5.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                G4MFavoritesPopupMenu.this.createNewFolder();
            }
        });
        
        menuItem3.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                G4MFavoritesPopupMenu.this.deleteNode();
            }
        });
        
        // Copy runs first because it looks up the entry in the parent folder's cookie by the
        // node's name, and the delete removes the node and tells listeners to drop that entry.
        menuItem7.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                G4MFavoritesPopupMenu.this.copyToSystemClipBoard();
                G4MFavoritesPopupMenu.this.deleteNode();
            }
        });
        
        
        menuItem4.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                G4MFavoritesPopupMenu.this.copyToSystemClipBoard();
            }
        });
        
        menuItem6.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                G4MFavoritesPopupMenu.this.pasteFromSystemClipBoard();
            }
        });
        
        // Rename gets its listener only on query nodes; on folders and the root it is both
        // disabled and unwired.
        if (this.popNode.getUserObject() instanceof File || this.popNode.isRoot()) {
        	m_popupMenu.setEnabled(false);
            
        }else{
            
            m_popupMenu.setEnabled(true);
            
            menuItem8.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                G4MFavoritesPopupMenu.this.renameQuery(m_context,G4MFavoritesPopupMenu.this.popNode,entryKey);
            }
        });
        }
        
        m_popupMenu.pack(); 
    }
    
    /**
     * Create and delete listeners share one Vector, and duplicates are ignored. Each fire method
     * passes its event only to the entries of its own listener type.
     */
    public synchronized void addFavoritesNodeDeleteListener (G4MFavoritesNodeDeleteListener l){
        if(!listeners.contains(l)){
            listeners.addElement(l);
        }
    }
    
    /**
     * An object registered as both listener types occupies one shared entry, so removing it
     * through either method removes it for both.
     */
    public synchronized void removeFavoritesNodeDeleteListener (G4MFavoritesNodeDeleteListener l){
        if(listeners.contains(l)){
            listeners.removeElement(l);
        }
        
    }
    
     public synchronized void addFavoritesNodeCreateListener (G4MFavoritesNodeCreateListener l){
        if(!listeners.contains(l)){
            listeners.addElement(l);
        }
    }
    
    public synchronized void removeFavoritesNodeCreateListener (G4MFavoritesNodeCreateListener l){
        if(listeners.contains(l)){
            listeners.removeElement(l);
        }
        
    }
    
    /**
     * The directory is created under popNode's folder, or under favoritesRoot for the root. The
     * tree node is inserted under the tree's last selected node, or under popNode when none is
     * selected.
     */
    private void createNewFolder(){
        final AIFTreeNode selected = m_g4mTree.getLastSelectedPathComponent() != null ? (AIFTreeNode)m_g4mTree.getLastSelectedPathComponent() : popNode;
        File selectedFile = null;
        if(!popNode.isRoot()){
             selectedFile = (File)popNode.getUserObject();
        }else {
            selectedFile = favoritesRoot;
        }
        
        // After show returns, the static NewFolderNameDialog.isCancel flag and getInput decide
        // whether anything is created.
        NewFolderNameDialog newFolderDiag = new NewFolderNameDialog(m_context,m_g4mTree,entryKey,favoritesRoot,addComponents);
        
        newFolderDiag.pack();
        UIUtilities.centerToScreen(newFolderDiag);
        newFolderDiag.show();
        if((!NewFolderNameDialog.isCancel)&&newFolderDiag.getInput() != null){
            // toString returns only the last name, so a node for favoritesRoot/Parts shows as
            // "Parts" instead of the full path.
            File newFolder =new File (selectedFile.getAbsoluteFile(),newFolderDiag.getInput()){
                public String toString(){
                    return this.getName();
                }
            };
             // A name that already exists leaves everything unchanged, with no message.
             if (!newFolder.exists()) {
                
                // The node is built before mkdir but is inserted only when mkdir succeeds.
                final AIFTreeNode newChild = m_g4mTree.createNode(newFolder);
                if (newFolder.mkdir()) {
                    // Insertion and expansion are queued on the event thread, so the create event
                    // below is fired before the node appears in the model.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((DefaultTreeModel) m_g4mTree.getModel()).insertNodeInto(newChild, selected, selected.getChildCount());
                            m_g4mTree.expandPath(selected.getTreePath());
                        }
                    });
                    
                    // The event carries the new directory and the directory it was created in.
                    fireFavoritesCreateEvent( new G4MFavoritesNodeCreateEvent (this,newFolder, selectedFile ));
                }
            }
            
            
        }
    }
    
    /**
     * A folder node is removed from disk, and then a delete event with its File is fired; if it is
     * still on disk, nothing more happens. A query node is not touched on disk; only an event
     * carrying its display name is fired, and listeners must remove its entry. In both cases the
     * node is then removed from the tree.
     */
    private void deleteNode(){
        // Parent and sibling are read before any event fires or the tree is changed.
        AIFTreeNode parentNode = (AIFTreeNode)popNode.getParent();
        AIFTreeNode siblingNode = popNode.getSibling();
        File parentFile = null;
         if(!parentNode.isRoot()){
            parentFile = (File)parentNode.getUserObject();
        }else {
            parentFile = favoritesRoot;
        }
        
        if (popNode.isRoot()|| popNode.getUserObject() instanceof File) {
            File deleteFile = (File)popNode.getUserObject();
            deleteFile(deleteFile);
            // deleteFile reports nothing, so this existence test is the only sign that removal
            // failed.
            if (deleteFile.exists()) {
                return;
            }
            fireFavoritesDeleteEvent( new G4MFavoritesNodeDeleteEvent (this,deleteFile,parentFile));
        } else {
            // For a query, the node's display text is the query name passed in the event to
            // identify the entry within parentFile.
            String deleteFileName = popNode.toString();
            fireFavoritesDeleteEvent( new G4MFavoritesNodeDeleteEvent (this,deleteFileName,parentFile));
            
        }
        
        // Passes the tree and the sibling's tree path, or null when there is no sibling; this is
        // the step that takes popNode out of the tree.
        Utilities.deletePaths(m_g4mTree, null,siblingNode == null? null : siblingNode.getTreePath() , true);
        
    }
    
    /**
     * This method stores the selected node information into Vector and
     * stores that vector information into SystemClipBoard
     */
    private void copyToSystemClipBoard(){
        Vector selectedNodeInfo = new Vector();
        File selectedFolder = null;
        String m_queryName = null;
        AIFTreeNode parentNode = (AIFTreeNode)popNode.getParent();
        if(!parentNode.isRoot()){
            selectedFolder = (File)parentNode.getUserObject();
        }else {
            selectedFolder = favoritesRoot;
        }
        // Entries are kept in the parent folder's cookie, so the lookup starts there, with
        // favoritesRoot used when the parent is the root.
        String[] queryEntries = Cookie.getCookie(selectedFolder.getName(), selectedFolder).getStringArray(entryKey);
        if (queryEntries != null && queryEntries.length != 0) {
            for (int j = 0; j < queryEntries.length; j++) {
                // Only the first '|' token is the query name: 'Bolts|true|C1|5~v' gives 'Bolts',
                // which matches a node shown as 'bolts' because the test ignores case.
                StringTokenizer st1 = new StringTokenizer(queryEntries[j],"|");
                while( st1.hasMoreTokens()){
                    m_queryName = st1.nextToken();
                    break;
                }
                if(m_queryName.equalsIgnoreCase(popNode.toString())){
                    selectedNodeInfo.addElement(queryEntries[j]);
                    // Only the first matching entry is copied; with no match the Vector stays
                    // empty and is still placed on the clipboard.
                    break;
                }
            }
            
        }
        Clipboard clipboard = getToolkit().getSystemClipboard();
        // A clone of the Vector is sent; SimpleSelection is passed as both contents and owner, so
        // it is told when another copy replaces it.
        SimpleSelection selection =  new SimpleSelection(selectedNodeInfo.clone(),dataFlavor);
        clipboard.setContents(selection, selection);
    }
    
    private void pasteFromSystemClipBoard(){
        // Contents from any source arrive here; anything not offered in dataFlavor ends in a beep.
        Transferable contents = getToolkit().getSystemClipboard().getContents(this);
        if (contents == null) {
            getToolkit().beep();
            return;
        }
        try {
            Vector clipBoardVector = (Vector) contents.getTransferData(dataFlavor);
            // query and entireQueryName both hold the whole entry; only its first '|' token
            // becomes the new node's name, e.g. 'Bolts' from 'Bolts|true|C1|5~v'.
            String query = (String)clipBoardVector.elementAt(0);
            String queryName = null;
             String entireQueryName = (String) clipBoardVector.elementAt(0);
            StringTokenizer st1 = new StringTokenizer(entireQueryName,"|");
            if( st1.hasMoreTokens()){
                queryName =st1.nextToken();
            }
            File selectedFile = null;
            // The entry is pasted into popNode's own folder, or into favoritesRoot for the root.
            if(!popNode.isRoot()){
                selectedFile = (File)popNode.getUserObject();
            }else {
                selectedFile = favoritesRoot;
            }
            G4MFavoritesNodeCreateEvent event = new G4MFavoritesNodeCreateEvent(this,queryName,query,selectedFile);
            // Nothing is written here; listeners receive the name, the full entry and the target
            // folder.
            fireFavoritesCreateEvent(event);
            repaint();
               
        } catch (UnsupportedFlavorException ufe) {
            getToolkit().beep();
        } catch (Exception excp) {
            getToolkit().beep();
        }
    }
    
    /**
     * newQueryName, written by the dialog's OK button, must be non-null and differ from the
     * current name ignoring case, so renaming 'Bolts' to 'BOLTS' does nothing.
     */
    private void renameQuery(AbstractG4MContext context,AIFTreeNode  popNode,String entryKey){
    
        RenameQueryDialog qdialog = new RenameQueryDialog(m_context,popNode,entryKey);
        qdialog.pack();
        UIUtilities.centerToScreen(qdialog);
        qdialog.show();
        boolean isDuplicate = false;
        
        if (newQueryName != null && !newQueryName.equalsIgnoreCase(popNode.toString())) {
            String[] selectedFolderEntries = null;
            String editedQuery = null;
            String oldQueryName = null;
            File selectedFolder = null;
            AIFTreeNode parentNode = (AIFTreeNode)popNode.getParent();
            DefaultTreeModel model = (DefaultTreeModel) m_g4mTree.getModel();
            // The node's position in its parent goes with the create event.
            int index = model.getIndexOfChild(parentNode,popNode);
            if(!parentNode.isRoot()){
                selectedFolder = (File)parentNode.getUserObject();
            }else {
                selectedFolder = favoritesRoot;
            }
            
            selectedFolderEntries = Cookie.getCookie(selectedFolder.getName(), selectedFolder).getStringArray(entryKey);
            if (selectedFolderEntries != null && selectedFolderEntries.length != 0) {
                // queryNames[j] is taken to belong to selectedFolderEntries[j]; the loop keeps the
                // entry whose name matches the node and stops at the first name equal to the new
                // one.
                String[] queryNames = G4MFavoritesTree.getQueryNames(selectedFolderEntries);
                for (int j = 0; j < queryNames.length; j++) {
                    if (queryNames[j].equalsIgnoreCase(newQueryName)) {
                        isDuplicate = true;
                        MessageBox.post("Query already exists", "title", MessageBox.INFORMATION);
                        break;
                    }
                    if(queryNames[j].equalsIgnoreCase(popNode.toString())){
                        oldQueryName = queryNames[j];
                        editedQuery = selectedFolderEntries[j];
                    }
                }
            }
            if(!isDuplicate){
                // The old name is replaced once, as literal text on both sides, so '.' or '$' in a
                // name has no regex meaning; renaming 'Bolts|true|C1|5~v' to 'Nuts' gives
                // 'Nuts|true|C1|5~v'.
                editedQuery = editedQuery.replaceFirst(Pattern.quote(oldQueryName),Matcher.quoteReplacement(newQueryName));
               
                G4MFavoritesNodeCreateEvent editEvent = new G4MFavoritesNodeCreateEvent (this,newQueryName,editedQuery,selectedFolder,index);
                // The create event for the new entry goes out before deleteNode, which fires a
                // delete event under the old name, still the node's text at that point.
                fireFavoritesCreateEvent(editEvent);
                this.deleteNode();
            }
            
        }
        
    }
    
     private void fireFavoritesCreateEvent(G4MFavoritesNodeCreateEvent event) {
        // Dispatch works on a snapshot, so a listener that registers or unregisters during the
        // call does not disturb this loop.
        Vector targets = (Vector) listeners.clone();
         
        for (int i = 0; i < targets.size(); i++) {
            if (!(targets.elementAt(i) instanceof G4MFavoritesNodeCreateListener))
                continue;
            G4MFavoritesNodeCreateListener target = (G4MFavoritesNodeCreateListener) targets.elementAt(i);
            target.processFavoritesCreateEvent(event);
        }
       
    }
     
    private void fireFavoritesDeleteEvent(G4MFavoritesNodeDeleteEvent event) {
        Vector targets = (Vector) listeners.clone();
        
        for (int i = 0; i < targets.size(); i++) {
            if (!(targets.elementAt(i) instanceof G4MFavoritesNodeDeleteListener))
                continue;
            G4MFavoritesNodeDeleteListener target = (G4MFavoritesNodeDeleteListener) targets.elementAt(i);
            target.processFavoritesDeleteEvent(event);
        }
    }
    
    /**
     * Deletes the given folder with all of its contents.
     */
    private void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, and then only the
        // final delete is tried; delete results are never checked.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Anything that is not a plain file is recursed into, so a folder's contents are
            // removed before the folder itself.
            if (!files[i].isFile()) {
                deleteFile(files[i]);
            } else {
                files[i].delete();
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Used to initialise dataFlavor's Vector class; a missing class surfaces as
     * NoClassDefFoundError with the original exception as its cause.
     */
    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException classNotFoundException) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(classNotFoundException);
        }
    }
     
     /**
      * Clipboard payload holding one object for exactly one flavor; flavors are compared with
      * equals.
      */
     static class SimpleSelection implements Transferable, ClipboardOwner {
    
        protected Object       selection;
        protected DataFlavor   flavor;
      
        public SimpleSelection(Object selection, DataFlavor flavor) {
            this.selection = selection;
            this.flavor    = flavor;
        }
      
      // Returns an array of DataFlavor objects indicating the flavors the data
      // can be provided in. The array should be ordered according to preference
      // for providing the data (from most richly descriptive to least descriptive).
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { flavor };
        }
      
      // Returns whether or not the specified data flavor is supported for
      // this object.
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(this.flavor);
        } 
      
      // Returns an object which represents the data to be transferred. The class
      // of the object returned is defined by the representation class of the flavor.
        public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException {
        
            if (flavor.equals(this.flavor))
                return selection;
            else
                throw new UnsupportedFlavorException(flavor);
        } 
      
      // This method is called when ownership of the clipboard content is lost.
        public void lostOwnership(Clipboard clipboard, Transferable contents)
        { 
            // After ownership is lost, getTransferData returns null even for the matching flavor.
            selection = null;
        } 
    }
    
    /**
     * Inner dialog that writes the outer menu's newQueryName and session fields instead of
     * returning a result.
     */
    class RenameQueryDialog extends AbstractAIFDialog {
        private AbstractG4MContext m_context;
        private G4MRegistry m_registry;
        private Registry appReg;
         AbstractG4MApplication g4mApp = null;
         protected JTextField inputField = null;
        
        public RenameQueryDialog(AbstractG4MContext context,AIFTreeNode  popNode,String entryKey){
               
            super(context.getApplication().getDesktop(),true);
            
            this.m_context = context;
            m_registry = new G4MRegistry(m_context);
            g4mApp = (AbstractG4MApplication)this.m_context.getApplication();
            session = (IMANSession)g4mApp.getSession();
            this.appReg = m_registry.getRegistry();
            
            setTitle(appReg.getString("renameQuery.TITLE"));
            JPanel mainPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
            getContentPane().add(mainPanel);
            
            final JButton ok = new JButton(appReg.getString("rename"));
            // Mnemonics take the first character of the registry strings, so those strings must
            // not be empty.
            ok.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
            
            ok.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // getInput already assigns newQueryName; on empty input it posts an error and
                    // returns null, the dialog is still disposed, and renameQuery then does
                    // nothing.
                    newQueryName = RenameQueryDialog.this.getInput();
                    disposeDialog();
                }
            });
            
            inputField = new JTextField(15);
            
            // Pressing Enter in the field acts like the OK button.
            inputField.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    ok.doClick();
                }
            });
            
            
            JButton cancel = new JButton(appReg.getString("cancel"));
            cancel.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
            
            // Cancel disposes the dialog without touching newQueryName.
            cancel.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
            
            //choose panel will have the following buttons
            JPanel choose = new JPanel(new FlowLayout());
            choose.add(ok);
            choose.add(cancel);
            
            mainPanel.add("unbound.bind.center.center", inputField);
            mainPanel.add("bottom.bind", choose);
            pack();
            
            centerToScreen();
            
            // The field starts with the current name, so OK without editing gives a name that
            // renameQuery ignores.
            inputField.setText(popNode.toString());
            
        }
        
         public String getInput(){
        
            // Trimmed text is stored even when empty, e.g. "  " becomes "", but the OK handler
            // then overwrites it with the null returned below.
            newQueryName = inputField.getText().trim();
            if (newQueryName.length() > 0) 
                return newQueryName;
            else {
                MessageBox.post("Enter Valid Query Name", "Title", MessageBox.ERROR);
                String newFolderIn = null;
                inputField.setFocusable(true);
                return newFolderIn;
            }
            
        }
         
    }
        
        /**
         * Required by ActionListener; it does nothing, because each menu item has its own
         * anonymous listener.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
    }        
}
