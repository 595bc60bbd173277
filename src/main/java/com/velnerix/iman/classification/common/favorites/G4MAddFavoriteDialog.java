/*
 * Modal dialog where the user picks a folder in a favorites tree and then either creates a
 * subfolder there or adds a named query to it, passing each addition to the registered create
 * listeners. The constructor builds the whole interface through initializeDialog. New Folder
 * creates the directory on disk, inserts its node and fires an event. Create In runs createIn,
 * which shows the inner CreateInDialog to collect queryName and isExecuteImmediate, then queues
 * addComponentsToFolder's operation on the session. The inner dialog writes straight into this
 * class's fields, so createIn must set g4mformProp before building it and read queryName only
 * after its show() returns.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * Generic class for Favorite Add Dialog box.
 */
public class G4MAddFavoriteDialog extends AbstractAIFDialog
{
    
    private AbstractG4MContext m_context;
    
    private G4MRegistry m_registry;
    /**
     * Replaced on each createIn call; CreateInDialog prefills its text field from it, and
     * addComponentsToFolder appends its form properties to the stored query string.
     */
    private G4MFormProperties g4mformProp;
    /**
     * Tree shown in this dialog; CreateInDialog's constructor assigns it again with the tree
     * createIn passed, which is this same field.
     */
    private G4MFavoritesTree g4mtree;
    /**
     * Besides the user's click, the queued add operation clicks this button to close the dialog
     * after firing its event.
     */
    private JButton cancelButton;
    private JButton createInButton;
    private JButton newFolderButton;
    private JScrollPane scrollerForTree;
    private Registry appReg;
    
    /**
     * Written only by CreateInDialog (its OK button and getInputQuery); a null value tells
     * createIn there is nothing to add.
     */
    private String queryName;
    /**
     * Checkbox state taken when OK is pressed; it becomes the second field of the complete query
     * string.
     */
    private boolean isExecuteImmediate;
    /**
     * Holds create and delete listeners in one list. fireFavoritesCreateEvent passes the event only
     * to the entries that implement G4MFavoritesNodeCreateListener.
     */
    private Vector listeners = new Vector();
    /**
     * Receives the add operation queued by addComponentsToFolder.
     */
    private IMANSession session;    
    
    /**
     * This constructor builds the dialog and the listeners for its buttons
     * @param context Application context
     * @param session IMAN Session
     * @param entryKey Preference key under which favorite entries are stored
     * @param rootFolder Root folder
     * @param addComponents passed on to the new folder dialog
     */
	public G4MAddFavoriteDialog(AbstractG4MContext context, IMANSession session, String entryKey, File rootFolder, boolean addComponents)
	{	
        super(context.getApplication().getDesktop(), true);
        
        // m_context must be set before initializeDialog runs, because initializeDialog builds the
        // registry and the tree from this field rather than from its parameter.
        this.m_context = context;
        this.session = session;
        
        initializeDialog( m_context, session, entryKey, rootFolder, addComponents );
                
	}
    
    public void run()
    {
        setVisible(true);
    }
    
    public synchronized void addFavoritesNodeCreateListener(
                        G4MFavoritesNodeCreateListener listener)
    {
        // Create and delete listeners share one Vector, and the contains check stores each object
        // once. A tree added through both methods is therefore notified once per create event.
        if ( !listeners.contains(listener) )
            listeners.addElement(listener);
    }
    
    public synchronized void addFavoritesNodeDeleteListener(
                        G4MFavoritesNodeDeleteListener listener)
    {
        if ( !listeners.contains(listener) )
            listeners.addElement(listener);
    }
    
    public synchronized void removeFavoritesNodeCreateListener(
                        G4MFavoritesNodeCreateListener listener)
    {
        if ( listeners.contains(listener) )
            listeners.removeElement(listener);
    }
    
    private void initializeDialog(final AbstractG4MContext context, IMANSession session, final String entryKey, final File rootFolder, final boolean isAddComponents)
	{

        // Every label, icon and mnemonic below is looked up in this registry by key.
        m_registry = new G4MRegistry(m_context);
        appReg = m_registry.getRegistry();
        
        
        setTitle(appReg.getString("AddFavoriteDialog"));
        JPanel mainPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
        getContentPane().add(mainPanel); 
        JPanel treePanel = new JPanel(new HorizontalLayout(2,2,2,2,2));
        
        g4mtree = new G4MFavoritesTree( m_context, session, entryKey, rootFolder, false );
        
        scrollerForTree = new JScrollPane(g4mtree);
        scrollerForTree.setViewportView(g4mtree);
        // UIManager.put changes a process-wide Swing default, so it affects every tree whose UI is
        // installed afterwards, not only this dialog's.
        UIManager.put("Tree.hash", getBackground() );
        
        JPanel buttonPanel = new JPanel(new  VerticalLayout(6,2,2,2,2) );
                             
        createInButton = new JButton(appReg.getString("createInButton"),appReg.getImageIcon("createIn.ICON"));
        createInButton.setHorizontalTextPosition(SwingConstants.LEFT);
        createInButton.setFocusPainted(false);
	    createInButton.setMargin(new Insets(2,2,2,2));
        // charAt(0) needs a non-empty mnemonic string in the registry, or it throws; the same
        // holds for the other mnemonics.
        createInButton.setMnemonic(appReg.getString("createIn.MNEMONIC").charAt(0));
        createInButton.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // rootFolder is passed so that a selected root node maps to the favorites root
                    // directory.
                    createIn(g4mtree,rootFolder);
                }
            } );
        	
        cancelButton = new JButton(appReg.getString("cancelButton"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.setMargin(new Insets(2, 18, 2, 18));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        
        newFolderButton = new JButton(appReg.getString("newFolderButton"));
        newFolderButton.setMargin(new Insets(2,1,2,1));
        newFolderButton.setMnemonic(appReg.getString("newfolder.MNEMONIC").charAt(0));        
        newFolderButton.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // nodeSelected is used below as the parent of the new folder; with no node
                    // selected, that is the root.
                    final AIFTreeNode nodeSelected = g4mtree.getLastSelectedPathComponent() != null ? (AIFTreeNode) g4mtree.getLastSelectedPathComponent() : (AIFTreeNode) g4mtree.getModel().getRoot();
                    final File dir;
                    
                    // The folder dialog gets the same tree, entry key and root as this dialog.
                    NewFolderNameDialog folderDialog = new NewFolderNameDialog(m_context,g4mtree,entryKey,rootFolder,isAddComponents);
                    folderDialog.pack();
                    UIUtilities.centerToScreen(folderDialog);
                    folderDialog.show();
                    
                    // isCancel is a static field, shared by every NewFolderNameDialog, and is read
                    // only after show() returns.
                    boolean isCancel = NewFolderNameDialog.isCancel;

                    // The root node stands for rootFolder, while every other folder node carries
                    // its File as user object. Any other node creates no folder.
                    if(nodeSelected.isRoot())
                        dir = rootFolder;
                    else if(nodeSelected.getUserObject() instanceof File)
                        dir = (File) nodeSelected.getUserObject();
                    else
                        return;
                    
                    // A folder is made only when the dialog was not cancelled and returned a name.
                    if ( !isCancel && folderDialog.getInput() != null)
                    {
                        // The anonymous subclass overrides toString to return only the last name
                        // segment, so a node built from it reads, for example, "Pumps" rather than
                        // the absolute path.
                        final File newFolder = new File(dir.getAbsoluteFile(),
                                               folderDialog.getInput()) 
                        {
                            public String toString() 
                            {
                                return getName();
                            }
                        };
        
                        // An existing name gets the information message instead, and nothing
                        // changes on disk or in the tree.
                        if( !newFolder.exists() )
                        {
                            // The node is built before mkdir; if mkdir returns false, it is
                            // dropped and no message is shown.
                            final AIFTreeNode newChild = g4mtree.createNode(newFolder);
                            
                            if( newFolder.mkdir() )
                            {
                                // invokeLater postpones the insert until after this event handler
                                // returns, so listeners receive the create event below before the
                                // node appears in the model.
                                SwingUtilities.invokeLater( new Runnable()
                                    {
                                        public void run()
                                        {
                                            ((DefaultTreeModel)g4mtree.getModel()).insertNodeInto(newChild,
                                                           nodeSelected,
                                                           nodeSelected.getChildCount());
                                            g4mtree.expandPath(nodeSelected.getTreePath());
                                        }
                                    } );
                                // Here `this` is the anonymous ActionListener, so it becomes the
                                // event's source; parentDir is the folder the new directory was
                                // made in.
                                fireFavoritesCreateEvent( new G4MFavoritesNodeCreateEvent(
                                                              this,
                                                              newFolder,
                                                              dir) );
                            }   
                        }
                        else
                        {
                            MessageBox.post(appReg.getString("existing.MESSAGE"),
                                            appReg.getString("existing.TITLE"),
                                            MessageBox.INFORMATION);
                        }
                    }
                }
            } );
        
        // The three buttons stack top to bottom in the order added.
        buttonPanel.add("top.nobind.center.center", createInButton);
        buttonPanel.add("top.nobind.center.center", cancelButton);
        buttonPanel.add("top.nobind.center.center", newFolderButton);
        JPanel leftPanel = new JPanel( new PropertyLayout(2,2,2,2,2,2) );
        
        JLabel createInLabel = new JLabel( appReg.getString("createIn") );
        leftPanel.add("1.1.right.top.preferred.preferred", createInLabel );
        leftPanel.add("1.2.center.center.resizable.resizable",scrollerForTree);
   
        treePanel.add("unbound.bind.center.center",leftPanel);
        treePanel.add("right.bind.center.center",buttonPanel);
        
        mainPanel.add("unbound",treePanel);
        // The dialog is sized and centered once, here, after all panels are added.
        pack();
        centerToScreen(1.07, 1, .3, .3);
        createInButton.requestFocus();
        
    }
    
    private void fireFavoritesCreateEvent(
                        G4MFavoritesNodeCreateEvent e)
    {
        G4MFavoritesNodeCreateListener target = null;
        
        // Listeners are iterated over a snapshot, so adding or removing listeners during dispatch
        // does not disturb this loop.
        Vector targets = (Vector)listeners.clone();
        
        for ( int i = 0; i < targets.size(); i++ )
        {
            // Delete listeners share the Vector and are skipped here.
            if ( !(targets.elementAt(i) instanceof G4MFavoritesNodeCreateListener) )
                continue;
            target = (G4MFavoritesNodeCreateListener)targets.elementAt(i);
            target.processFavoritesCreateEvent(e);
        }
        
    }
    
    /**
     * Shows CreateInDialog when the form reports a query class name. If a query name is set, it
     * queues adding it to the selected folder. queryName is cleared at the start of each call, so
     * cancelling CreateInDialog leaves it null.
     */
    protected void createIn(G4MFavoritesTree g4mtree, final File rootFolder)
    {
        final G4MFavoritesTree tree  = g4mtree;
        
        // The selection is captured before CreateInDialog opens, so the target folder is the one
        // selected when Create In was pressed.
        final AIFTreeNode lastSelectedPathComponent = (AIFTreeNode) tree.getLastSelectedPathComponent();  
        
        // Clearing first makes a cancelled or failed dialog leave nothing to add.
        queryName = null;
        
        // Must be assigned before CreateInDialog is built, because its constructor reads
        // g4mformProp.
        g4mformProp = new G4MFormProperties(m_context);
        
        try
        {
            // No dialog opens when the form reports no query class name, so queryName stays null
            // and the method returns below.
            if(g4mformProp.getQueryClassName() != null)
            {
                CreateInDialog createInDialog = new CreateInDialog(m_context,tree,rootFolder);
                createInDialog.pack();
                UIUtilities.centerToScreen(createInDialog);
                createInDialog.show(); 
            }
                
        }
        catch(Exception e)
        {
            // Any exception from reading the class name or from building and showing the dialog
            // lands here, and queryName then stays null.
            MessageBox.post("Select the class in Hierarchy Tree", "Class Not Selected", MessageBox.ERROR);
        }
        
        // queryName is null when no name was accepted in this call, or when OK was pressed with a
        // blank entry.
        if( queryName == null)
            return;
         
        if( lastSelectedPathComponent != null )
        {
            // The File user object is checked before isRoot, so a root carrying a File user object
            // uses that File rather than rootFolder.
            if( (lastSelectedPathComponent.getUserObject() instanceof File) )
            {
                addComponentsToFolder( (File) lastSelectedPathComponent.getUserObject());
            }
            else if ( lastSelectedPathComponent.isRoot() )
            {
                addComponentsToFolder( rootFolder);
            }   
        }   
           
    }
        
    private void addComponentsToFolder(final File folder)
    {
        
        // Fields are joined with "|": queryName "Bolts", isExecuteImmediate true and form
        // properties P give "Bolts|true|P". This string is fixed now, while the event below reads
        // the queryName field when the operation runs.
        final String completeQuery = queryName+"|"+isExecuteImmediate+"|"+g4mformProp.getFormProperties();        
        
        // The operation title is the registry's existing.TITLE text followed by " ... " and the
        // folder name.
        final String title = appReg.getString("existing.TITLE") + " ... " + folder.getName();
    
        AbstractAIFOperation operation = new AbstractAIFOperation( title )
        {
            public void executeOperation() throws Exception
            {
                // Inside the operation, `this` is the AbstractAIFOperation, which becomes the
                // event source; the target folder goes in the parentDir slot, so getFolder() on
                // this event returns null.
                fireFavoritesCreateEvent( new G4MFavoritesNodeCreateEvent(
                                              this,
                                              queryName,
                                              completeQuery,
                                              folder) );

                // Closes the outer dialog once the listeners have handled the addition.
                cancelButton.doClick();
            }
        };
        
        // The event fires when the session runs the queued operation, not during this call.
        session.queueOperation(operation);
       
    }
    
 
    /**
    * It is an inner class which is used for getting the query name from the user 
    */
    protected class CreateInDialog extends AbstractAIFDialog
    {
        
        private AbstractG4MContext m_context;
        IMANSession session = null;
        AbstractG4MApplication g4mApp = null;
        private G4MRegistry m_registry;
        private Registry appReg;
        
        protected JTextField queryInputField = null;
        
        protected JCheckBox executeOption = null;
        
        protected JLabel optionLabel = null;
        
        protected JLabel queryNameLabel = null;
     
        protected File favoritesRoot;
        
        
        /**
         * Constructs the modal dialog on the desktop of the context's application.
         * @param context Application context
         * @param tree Favorites tree
         * @param rootFolder Root folder
         */
        public CreateInDialog(AbstractG4MContext context,G4MFavoritesTree tree, File rootFolder)
        {
            super(context.getApplication().getDesktop(), true);
            this.favoritesRoot=rootFolder;
            // Sets the enclosing dialog's g4mtree field; this class declares no tree field of its
            // own.
            g4mtree=tree;
            this.m_context = context;
            m_registry = new G4MRegistry(this.m_context);
            appReg = m_registry.getRegistry();
            g4mApp = (AbstractG4MApplication) this.m_context.getApplication();
            session = (IMANSession) g4mApp.getSession();
            
            setTitle(appReg.getString("CreateInDialog.TITLE"));
            
            JPanel theMainPanel = new JPanel(
                                   new VerticalLayout(20,20,20,20,10));
            
            getContentPane().add(theMainPanel);
            
            JButton okButton = new JButton(appReg.getString("ok"));
            okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
            okButton.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // getInputQuery has already stored the trimmed text in queryName; this
                    // assignment replaces it with the returned value, which is null for a blank
                    // entry. The dialog closes in both cases.
                    queryName = getInputQuery();
                    isExecuteImmediate = executeOption.isSelected();
                    disposeDialog();
                }
            } );
            
            queryNameLabel =new JLabel(appReg.getString("EnterQuery.NAME"));
            queryInputField = new JTextField(15);
            // Prefilled from the form's query class name, which createIn has just confirmed is
            // non-null.
            queryInputField.setText(g4mformProp.getQueryClassName());
            queryInputField.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Pressing Enter in the field acts like clicking OK.
                    okButton.doClick();
                }
            } );
           
            
            executeOption = new JCheckBox();
            optionLabel =new JLabel(appReg.getString("Execute.IMMEDIATELY"));
            
            JButton cancelButton = new JButton(appReg.getString("cancel"));
            cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
            // Cancel only disposes, so queryName stays null, as createIn set it, and createIn
            // stops.
            cancelButton.addActionListener(new IC_DisposeActionListener());
             
            JPanel buttonPanel = new JPanel(new FlowLayout());
            JPanel eastPanel = new JPanel(new FlowLayout());
            JPanel centerPanel = new JPanel(new FlowLayout());

            eastPanel.add(executeOption);
            eastPanel.add(optionLabel);
            centerPanel.add(queryNameLabel);
            centerPanel.add(queryInputField);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            
            theMainPanel.add("top.bind",eastPanel);
            theMainPanel.add("unbound.bind.center.center",centerPanel);
            theMainPanel.add("bottom.bind",buttonPanel);
            pack();
            centerToScreen();
            queryInputField.requestFocus();                
        }
        
        public String getInputQuery()
        {
            // Trims before testing: "  Bolts " is returned as "Bolts", while "   " becomes "",
            // posts the error box and returns null.
            queryName =  queryInputField.getText().trim();
            String inputQuery = null;
            
            if(queryName.length() <=0)  
            {
                MessageBox.post("Enter Valid queryName ", "Title", MessageBox.ERROR);
                return inputQuery;
            }
            else
            {
                return queryName;
            }
        }
        
    }
}
