package com.velnerix.iman.commands.userpreferences;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.commands.userpreferences.advanced.PreferenceIndexPanel;
import com.velnerix.iman.commands.userpreferences.advanced.PreferenceSearchPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.Header;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PageBar;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal preferences dialog with up to three pages: the preference tree, a preference index and a
 * preference search. It listens to the save operation so OK and Apply are disabled while a save
 * runs.
 */
public class UserPreferencesDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener {
/**
 * Cookie key under which the last selected preference panel is stored.  That
 * preference panel will be selected again when this dialog is shown.
 */
protected final String LAST_SELECTION = "lastSelection";

/**
 * This is the IMAN Application that is currently displaying this dialog.
 */
protected AbstractAIFUIApplication application;
protected JTree preferencesTree;
protected PreferenceTreeNode root;
protected Frame parent;
protected IMANSession session = null;

protected JPanel preferencePanel;
protected JButton okButton;
protected JButton applyButton;
protected JButton cancelButton;

protected DefaultPanel defaultPanel;

/**
 * Hashtable that stores a single instance of each preference panel.  So, if a user views a panel,
 * moves to another panel and then back to the original panel, it will not create a new instance of
 * the panel.
 */
protected Hashtable preferencePanels;

/**
 * Cookie that contains information about the last selected preference panel.
 */
protected static Cookie cookie = Cookie.getCookie("UserPreferences", true);
protected String lastSelection = null;

/**
 * This scrollpane is used to display the current preference panel.
 */
protected JScrollPane preferenceScrollPane;

/**
 * This is the registry utility used to load messages, icons, etc., from properties files.
 */
private Registry r = null;

/**
 * Indicates that the user pressed the "OK" button.
 */
public static final int OK_PRESSED = 1;

/**
 * Indicates that the user pressed the "Apply" button.
 */
public static final int APPLY_PRESSED = 2;


/**
 * Indicates that the user pressed the "Cancel" button.
 */
public static final int CANCEL_PRESSED = 0;

private PreferenceIndexPanel indexPanel = null;
private PreferenceSearchPanel searchPanel = null;
private Header headerPanel = null;

/**
 * Simple constructor.
 */
public UserPreferencesDialog(){super(true);}


/**
 * Constructor - creates the Options Dialog with the specified parent
 * and Application.
 */
public UserPreferencesDialog(Frame parent, AbstractAIFUIApplication application) 
    {
    super(parent, true);
    this.parent = parent;
    // The application must not be null, and its session must be an IMANSession, or this cast
    // fails.
    this.session = (IMANSession) application.getSession();
    this.application = application;
    initializeDialog();
    }


/**
 * Constructor - creates the Options Dialog with the specified
 * Application.
 */
public UserPreferencesDialog(AbstractAIFUIApplication application)
    {
    this((Frame)null, application);
    }


/**
 * Creates the dialog panel, buttons and pagebars.
 */
private void initializeDialog()
    {
    // The registry must be loaded first, because every title, mnemonic and icon below, and the
    // page bar callback, read from it.
    r = Registry.getRegistry(this);
    setTitle(r.getString("command.TITLE"));
    
    // create the header panel
    headerPanel = new Header(r.getImageIcon("userpreferences.ICON"), r.getString("rootPreference.TITLE"));
    headerPanel.setOpaque(false);
    
    JPanel pageManagerPanel = getPageManagerPanel();
    
    // create the buttons
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    buttonPanel.setOpaque(false);
    
    okButton = new JButton(r.getString("ok"));
    // The mnemonic entry must not be empty, or charAt(0) throws StringIndexOutOfBoundsException.
    okButton.setMnemonic((r.getString("ok.MNEMONIC")).charAt(0));
    okButton.setEnabled(true);
    okButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
            {
            // OK and Apply queue the same save. The only difference is that the operation closes
            // the dialog after OK and keeps it open after Apply.
            savePreferences(OK_PRESSED);
            }
        }
    );

    applyButton = new JButton(r.getString("apply"));
    applyButton.setMnemonic((r.getString("apply.MNEMONIC")).charAt(0));
    applyButton.setEnabled(true);
    applyButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
            {
            savePreferences(APPLY_PRESSED);
            }
        }
    );

    cancelButton = new JButton(r.getString("cancel"));
    cancelButton.setMnemonic((r.getString("cancel.MNEMONIC")).charAt(0));
    cancelButton.setEnabled(true);
    // Cancel queues no save, so edits in visited panels are not written.
    cancelButton.addActionListener(new IC_DisposeActionListener());
    

    buttonPanel.add(okButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);


    // add the button panel and the other panels to the main panel
    JPanel dialogPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
    dialogPanel.setBackground(Color.white);
    dialogPanel.add("top.bind", headerPanel);    
    dialogPanel.add("unbound.bind", pageManagerPanel);
    dialogPanel.add("bottom.nobind.right.top", buttonPanel);    
    dialogPanel.add("bottom", new Separator());

    addKeyListener(new KeyAdapter() {
                   public void keyReleased(KeyEvent ke) {
                      if(ke.getKeyCode() == KeyEvent.VK_F2) {
                      
                         System.out.println("F2 clicked");
                         return;
                      }
                      
                   }});

    getContentPane().add(dialogPanel);
    // Pack before centering so the dialog size is known when it is positioned.
    pack();
    centerToScreen(1.6,1.0);
    }


/**
 * Page indexes follow the addPage order: 0 is the tree, 1 the index and 2 the search.
 * pageActivated depends on this order.
 */
private JPanel getPageManagerPanel()
    {
    JPanel pagePanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
    pagePanel.setOpaque(false);

    PageBar bar = new PageBar() {
        public void pageActivated(int pageIndex)
            {
            super.pageActivated(pageIndex);
            // Only the tree page has panels to save. The index and search pages disable OK and
            // Apply and reload their content each time they are shown.
            if(pageIndex==0)
                {
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
                headerPanel.setText(r.getString("userPreferences.TITLE"));
                }
            else if(pageIndex==1)
                {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
                headerPanel.setText(r.getString("indexPreferences.TITLE"));
                // indexPanel and searchPanel are only created when the advanced pages are added,
                // and pages 1 and 2 only exist then.
                indexPanel.loadPreferences();
                }
            else if(pageIndex==2)
                {
                okButton.setEnabled(false);
                applyButton.setEnabled(false);
                headerPanel.setText(r.getString("searchPreferences.TITLE"));
                searchPanel.loadPreferences();
                }
            }
        };

    JPanel optionsPanel = getOptionsPanel();
    pagePanel.add("unbound", optionsPanel);
    bar.addPage(r.getString("userPreferences.NAME"), optionsPanel);

    if(advancedPreferencesFeatureEnabled())
        {
        // PREFERENCE INDEX
        JPanel preferenceIndexPanel = getPreferenceIndexPanel();
        pagePanel.add("unbound", preferenceIndexPanel);
        bar.addPage(r.getString("indexPreferences.NAME"), preferenceIndexPanel);        
        
        // PREFERENCE SEARCH
        JPanel preferenceSearchPanel = getPreferenceSearchPanel();
        pagePanel.add("unbound", preferenceSearchPanel);
        bar.addPage(r.getString("searchPreferences.NAME"), preferenceSearchPanel);
        }
        
    JPanel wrapperPanel = new JPanel(new BorderLayout());
    wrapperPanel.setOpaque(false);
    wrapperPanel.add("Center", pagePanel);
    wrapperPanel.add("South", bar);
    
    return wrapperPanel;
    }
    

private JPanel getOptionsPanel() 
    {
        // Read once while the dialog is built. ExpandPath compares each node title against this
        // value to restore the selection.
        lastSelection = cookie.getString(LAST_SELECTION);
        // Holds only the panels the user has opened, keyed by node key. The save operation saves
        // exactly these panels.
        preferencePanels = new Hashtable();
        
        SplitPane splitPane = new SplitPane(0);
        splitPane.setOpaque(false);
        splitPane.setDividerSize(2);
        // Gives the tree about 30% of the split width.
        splitPane.setDividerLocation(0.3);
        splitPane.setPreferredSize(new Dimension(700, 425));        

        root = new PreferenceTreeNode("rootPreference");
        preferencesTree = new JTree(root);
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)(preferencesTree.getCellRenderer());
        renderer.setLeafIcon(r.getImageIcon("leaf.ICON"));        
        preferencesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        preferencesTree.addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent tse)
                {
                // This local hides the field of the same name. setDisplayedPanel still works on
                // the field.
                AbstractPreferencesPanel preferencePanel = null;
                PreferenceTreeNode selectedNode = (PreferenceTreeNode)preferencesTree.getLastSelectedPathComponent();
                if(selectedNode!=null)
                    {
                    // store this value in the cookie so that the most recently selected panel is always selected        
                    cookie.setString(LAST_SELECTION, selectedNode.toString());
                    try
                        {
                        // Writes the cookie. A failure is ignored so that the panel still loads.
                        cookie.close();
                        }
                    catch(Exception e)
                        {}
                        
                    // A panel that failed to load is never put in the table, so selecting its node
                    // again retries the load.
                    preferencePanel = (AbstractPreferencesPanel)preferencePanels.get(selectedNode.getKey());
                    if(preferencePanel==null)
                        session.queueOperation(new LoadPanelOperation(selectedNode));
                    else
                        setDisplayedPanel((JPanel)preferencePanel);
                    }
                }
            });
        
        // add the tree scrollpane to the split pane
        JScrollPane treeScrollPane = new JScrollPane(preferencesTree);
        treeScrollPane.setOpaque(false);
        treeScrollPane.getViewport().setOpaque(false);
        splitPane.setLeftComponent(treeScrollPane);

        // add the option panel scrollpane to the split pane
        preferencePanel = new JPanel(new BorderLayout());
        preferencePanel.setOpaque(false);
        preferenceScrollPane = new JScrollPane(preferencePanel);
        preferenceScrollPane.setOpaque(false);
        preferenceScrollPane.getViewport().setOpaque(false);
        splitPane.setRightComponent(preferenceScrollPane);
        
        // display preference panels in the tree
        loadTree(root);
        
        
        JPanel panel = new JPanel(new VerticalLayout(2,2,2,2,2));
        panel.setOpaque(false);
        panel.add("unbound", splitPane);
        

        return panel;
    }

private JPanel getPreferenceIndexPanel()
    {
       indexPanel = new PreferenceIndexPanel(session);
       return indexPanel;
    }
    
private JPanel getPreferenceSearchPanel()
    {
        searchPanel = new PreferenceSearchPanel(session);
        return searchPanel;

    }
    
/**
 * Loads and expands the tree
 */
private void loadTree(PreferenceTreeNode parent) 
    {
    loadTreeLimb(parent);
    expandPreferenceTree(parent);
    }


/**
 * Recursively adds the child nodes listed in the registry under the given node.
 *
 * @param parent
 */
private void loadTreeLimb(PreferenceTreeNode parent) 
    {
        String [] children = null;
        
        Registry currentRegistry = Registry.getRegistry(this);

        // A null default is used as an existence test, so getStringArray is only called when
        // "<key>.CHILDREN" exists, e.g. "rootPreference.CHILDREN" for the root.
        if (currentRegistry.getString((parent.getKey())+".CHILDREN",null) != null)
            children = currentRegistry.getStringArray((parent.getKey())+".CHILDREN");

        if ((children == null))
            ;
        else
            {
            for (int i = 0; i < children.length; i++)
        
                // some preference panels are only shown if a corresponding
                // setting is enabled.  
                if (preferencePanelEnabled(children[i]))
                    {
                    PreferenceTreeNode child = new PreferenceTreeNode(children[i]);
                    parent.add(child);
                    // Recurses once per registry level. CHILDREN entries must not form a cycle, or
                    // this never ends.
                    loadTreeLimb(child);
				}
			}
    }


/**
 * Sets the displayed preference panel.
 */
private void setDisplayedPanel(JPanel newPanel)
    {
    // On null the currently shown panel stays in place and only a message is posted.
    if (newPanel == null)
        {
        Registry currentRegistry = Registry.getRegistry(this);
        String message = currentRegistry.getString("unableToDisplayPanel.MESSAGE");                                                
        MessageBox.post(message, currentRegistry.getString("unableToDisplayPanel.TITLE"), MessageBox.WARNING);
        return;
        }

    // remove all optionPanel
    preferencePanel.removeAll();
    preferencePanel.add("Center", newPanel);
    preferencePanel.validate();
    preferencePanel.repaint();        

    preferenceScrollPane.validate();
    preferenceScrollPane.repaint(); 
    }


/**
 * This method is used to expand a tree in a thread-safe manner.
 *
 * @param parent the toplevel node of the tree to expand
 */
private void expandPreferenceTree(PreferenceTreeNode parent)
    {
    // expand the root of the OptionsTree on the Swing event thread
    try
        {
        SwingUtilities.invokeLater(new ExpandPath(parent));
        }
    catch(Exception ex)
        {}

    // expand rest of the tree
    int limit = parent.getChildCount();
    for (int i=0; i<limit; i++)
        expandPreferenceTree((PreferenceTreeNode)parent.getChildAt(i));
    }


/**
 * This method is called by an operation when an operation is started.
 * It disables the OK and Apply buttons.
 */
public void startOperation(String operationName)
    {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    }


/**
 * This method is called after an operation has completed.  It
 * re-enables the OK, Apply and Cancel buttons.
 */
public void endOperation()
    {
    okButton.setEnabled(true);
    applyButton.setEnabled(true);
    cancelButton.setEnabled(true);
    }


/**
 * Saves the user preferences of the loaded preference panels.
 */
private void savePreferences(int actionPerformed)
    {
    // Only panels the user opened are passed, so preferences of never-visited panels are left
    // unchanged.
    UserPreferencesOperation upo = new UserPreferencesOperation(session, preferencePanels, this, actionPerformed);

    upo.addOperationListener(this);
    // start the UserPreferencesOperation to save the user preferences, retrieved from each of the
    // preference panels.
    session.queueOperation(upo);
    }
    

/**
 * Indicates whether a feature to add several advanced preference features should be shown.
 */
private boolean advancedPreferencesFeatureEnabled()
    {
    // Always true, so the index and search pages are always added.
    return true;
    }
    
/**
 * Should this preference panel be enabled?
 */
public boolean preferencePanelEnabled(String key)
    {
        boolean toReturn = true;
        
        // "refreshNotify" is hidden when there is no session, as after the no-argument
        // constructor, or when refresh notify is off.
        if(key.equals("refreshNotify"))
            {
            if(session==null || !session.isRefreshNotifyEnabled(false))
                toReturn = false;
            }
            
        return toReturn;
    }

    

/**
 * This class is used to store information about each row in OptionsTree
 *
 */
private class PreferenceTreeNode
    extends DefaultMutableTreeNode
    {
    /**
     * key is the registry prefix used for CHILDREN, TITLE and PANEL lookups. value is the title
     * shown in the tree and stored in the cookie.
     */
    private String key;
    private String value;

    public PreferenceTreeNode(String s)
        {
        Registry currentRegistry = Registry.getRegistry(this);        
        key = s;
        value = currentRegistry.getString(key+".TITLE");
        }

    public String toString()
        {
        return value;
        }

    public String getKey()
        {
        return key;
        }
    }


/**
 * This operation is used to load a panel after it has been clicked.
 *
 */
private class LoadPanelOperation
    extends AbstractAIFOperation
    {
    /**
     * Runs on the session queue, so creating a panel does not happen inside the tree listener.
     */
    private PreferenceTreeNode selectedNode;

    public LoadPanelOperation(PreferenceTreeNode preferenceNode)
        {
        selectedNode = preferenceNode;
        }

    public void executeOperation()
        {
        Registry currentRegistry = Registry.getRegistry(this);
                        
        AbstractPreferencesPanel selectedPanel = null;

        session.setStatus(currentRegistry.getString("loadingPanel.MESSAGE"));

        // set the cursor to indicate that a panel is being loaded
        preferencesTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
            {    
            // The panel class is created from the "<key>.PANEL" registry entry with the session as
            // argument. Only a successfully created panel is cached and later saved.
            selectedPanel = (AbstractPreferencesPanel)currentRegistry.newInstanceForEx(selectedNode.getKey() + ".PANEL", session);
            preferencePanels.put(selectedNode.getKey(), selectedPanel);
            }
        catch(Exception e)
            {
            selectedPanel = defaultPanel;
            }

        /*
            if either a preference panel was created, or if an error occurred and this node 
            has no children, then display the newly created panel to the user.
        */
        if (selectedPanel != null || selectedNode.getChildCount() == 0)
            setDisplayedPanel((JPanel)selectedPanel);

        // change the cursor back to its default
        preferencesTree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        session.setReadyStatus();
        }
    }



/**
 * This class is used to expand paths in the JTree.
 */
private class ExpandPath
    implements Runnable
    {
    /**
     * The path is captured when the node is queued, so it is fixed even if the tree changes before
     * run.
     */
    final TreePath path;
    protected String nodeName;

    public ExpandPath(PreferenceTreeNode node)
        {
        path = new TreePath(node.getPath());
        nodeName = node.toString();
        if (nodeName == null)
            nodeName = "";
        }

    public void run()
        {
        preferencesTree.expandPath(path);
        // Selecting here fires the tree listener, which loads the panel and writes the cookie
        // again.
        if ((lastSelection != null) && (lastSelection.equals(nodeName)))
            {
            preferencesTree.setSelectionPath(path);
            }
        }
    }
}
