/*
 * Displays one key-LOV as an editable tree of entries, submenus and separators, and lets the user
 * pick which stored key-LOV to edit from a list. KeyLOVLoadThread fills that list in the
 * background the first time the tab is shown and again on Refresh. Picking an item loads it into
 * the shared ICSAdminKeyLOV, and update() then rebuilds the tree from its flat entry list, in
 * which submenu start and end markers set the nesting. The toolbar buttons and the right-click
 * menu both route through actionPerformed to change the tree, and resetCommands enables only the
 * commands that fit the selected node. KeyTextListener writes field edits back into the selected
 * node, saveTreeToICS flattens the tree back into ICS entries, and createPopupMenu turns it into a
 * menu preview.
 */
package com.velnerix.iman.classification.icadmin.keylov;

import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.G4MTabbedPane;
import com.velnerix.iman.classification.common.HorizontalSplitPane;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MTabbedChild;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.icadmin.InterfaceICAdminUI;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminKeyLOV;
import com.velnerix.iman.classification.ics.ICSKeyLovValue;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Serves as the ActionListener for all seven toolbar buttons and all seven popup menu items, and
 * tells the commands apart by their label text.
 */
public class ICAKeyLOVPanel
       extends AbstractG4MPanel
       implements InterfaceG4MTabbedChild,
                  InterfaceG4MModeListener,
                  ActionListener,
                  InterfaceICAdminUI
{
    /**
     * Holds the ICSAdminKeyLOV that is being edited; the constructor registers this panel with it.
     */
    private ICAKeyLOVContext        m_keyLOVContext;
    private Registry                m_registry;
    private G4MTabbedPane           m_tabbedContainer;
    /**
     * Compared with the tabbed pane's selected index to detect when this panel's tab becomes
     * active.
     */
    private int                     m_tabbedContainerIndex;

    /**
     * One ListData (name and numeric id) for each stored key-LOV, filled by the load thread,
     * setSourceModel and addPopupToList.
     */
    private DefaultListModel        m_sourceModel;
    private JList                   m_popupList;
    private JTree                   m_tree;
    /**
     * The root's user object carries the key-LOV id as its key (parsed with Integer.parseInt in
     * several methods), the key-LOV name as its name, and type 0.
     */
    private DefaultMutableTreeNode  m_rootNode;
    /**
     * Node under the mouse at the last popup trigger; actionPerformed falls back to it when the
     * tree has no selection, and a delete clears it.
     */
    private DefaultMutableTreeNode  m_popupSelectedNode;
    private JPopupMenu              m_popup;
    private JButton                 m_previewButton;
    private JPanel                  m_buttonPanel;
    private JPanel                  m_entryPanel;
    /**
     * Indexed like m_popupMenuItemAry: 0 add entry, 1 insert entry, 2 add submenu, 3 insert
     * submenu, 4 add separator, 5 insert separator, 6 delete. resetCommands relies on even indices
     * being add commands and odd ones insert commands.
     */
    private JButton                 m_buttonAry[];
    private JTextField              m_entryKey;
    private JTextField              m_entryText;
    private JCheckBox               m_hideKey;
    /**
     * The same Vector instance is handed to ICAdminDIMANPanel, filled by askSharedSites, emptied
     * by clearPopupTree and written back by saveTreeToICS and promoteSharedSitesChange.
     */
    private Vector					m_sharedSites;

    private ICAdminDIMANPanel		m_dimanPanel;
    private JMenuItem               m_popupMenuItemAry[];
    /**
     * Fires "LoadAll" when a list load starts and "LoadFinished" when it ends; no listener is
     * added in this class.
     */
    private PropertyChangeSupport   m_propSup = new PropertyChangeSupport(this);

    /**
     * Makes the first activation of the tab start the list load; the load thread also sets it when
     * it finishes.
     */
    private boolean                 m_keyLOVLoaded = false;
	private JPanel                  m_leftPanel;
    private G4MButton               m_refreshButton;



    /**
     * In ICS entries "#>" opens a submenu and "#<" closes one; separators are stored with the key
     * "#-", written literally elsewhere. The display code wraps separator names in the tree label.
     */
    static final String DEFAULT_SUBMENU_KEY_CODE         = "#>";
    static final String DEFAULT_DISPLAY_SEPARATOR_CODE   = "--------";
    static final String DEFAULT_END_SUBMENU_KEY_CODE     = "#<";

    // Types for the popup tree
    static final int SUBMENU_START = 1;
    /**
     * These type codes are compared with ICSKeyLovValue.getType() when loading; the root node uses
     * type 0, which matches none of them.
     */
    static final int SUBMENU_END   = 2;
    static final int SEPARATOR     = 3;
    static final int LEAF_NODE     = 4;
	static final int UNKNOWN       = 5;


    public ICAKeyLOVPanel(ICAdminContext context)
    {
        super(context);
        m_keyLOVContext = context.getKeyLOVContext();
        m_keyLOVContext.setICAKeyLOVPanel(this);
        m_registry = context.getRegistry();
		try
        {
		    // The site count only sets the Vector's capacity, so the Vector starts empty; any
		    // exception here falls back to a capacity of 10.
		    m_sharedSites = new Vector(m_keyLOVContext.getICSAdminKeyLOV().getAvailableSites().size());
        }
        catch(Exception e)
        {
		    m_sharedSites = new Vector(10);
        }
        // The display must exist before the mode listener is added, because modeChanged touches
        // the buttons, menu items and fields created there.
        initialiseDisplay();
        m_context.addG4MModeListener(this);
    }



    private void initialiseDisplay()
    {
        // Register ToolBar Button resource

        String buttonToolTipKeyAry[] =
        {
            "icaKeyLOVOperation.ADD_ENTRY",
            "icaKeyLOVOperation.INSERT_ENTRY",
            "icaKeyLOVOperation.ADD_SUBMENU",
            "icaKeyLOVOperation.INSERT_SUBMENU",
            "icaKeyLOVOperation.ADD_SEPARATOR",
            "icaKeyLOVOperation.INSERT_SEPARATOR",
            "icaKeyLOVOperation.DELETE_ENTRY",
        };

        // Each button label doubles as its action command. actionPerformed compares commands
        // against these same registry strings, so labels and comparisons must come from the same
        // keys.
        String buttonNameAry[] = new String[buttonToolTipKeyAry.length];
        for(int i=0; i < buttonToolTipKeyAry.length; i++)
            buttonNameAry[i] = m_registry.getString(buttonToolTipKeyAry[i]);

        // Create root node of the Key-LOV popup tree
        
        m_rootNode = new DefaultMutableTreeNode();
        // A placeholder root is shown until a key-LOV is loaded; clearPopupTree restores the same
        // placeholder.
        m_rootNode.setUserObject(new PopupTreeUserObj(
                                     m_registry.getString("icaKeyLOVRootNode.DEFAULT_KEY"),
                                     m_registry.getString("icaKeyLOVRootNode.DEFAULT_NAME"),
                                     0 ));
        m_rootNode.setAllowsChildren(true);

        // With asksAllowsChildren set to true, a submenu node with no children still draws as a
        // folder, and entries and separators draw as leaves.
        m_tree = new JTree(m_rootNode,true);
        m_tree.addTreeSelectionListener(new PopupTreeSelectionListener());

        m_hideKey = new JCheckBox("Hide Keys");

        m_previewButton = new JButton(m_registry.getString("icaKeyLOVPreviewButton.NAME"));
        m_previewButton.setToolTipText(m_registry.getString("icaKeyLOVPreviewButton.TIP","!!!View the Key-LOV as it appears on the Classification form."));
        m_previewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // A fresh popup is built from the current tree on each press, so unsaved edits
                // appear in the preview.
                JPopupMenu popup = new JPopupMenu();
                createPopupMenu(popup);
                popup.show(m_previewButton,0,0);
            }
        });


        // Create tool bar buttons

        m_buttonAry = new JButton[buttonNameAry.length];
        for(int i = 0; i < buttonNameAry.length; i++)
        {
            m_buttonAry[i] = new JButton(buttonNameAry[i]);
            m_buttonAry[i].addActionListener(this);
            m_buttonAry[i].setToolTipText(m_registry.getString(buttonToolTipKeyAry[i]+".TIP","!!!"+buttonNameAry[i]));
        }

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10,5,0,5));
        panel.setLayout(new FlexButtonLayout(2,1,8));

        panel.add(m_hideKey);
        panel.add(Box.createVerticalStrut(30));
        panel.add(m_previewButton);
        panel.add(Box.createVerticalStrut(20));

        for(int i = 0; i < m_buttonAry.length; i++)
        {
            // Vertical glue before indices 2, 4 and 6 splits the buttons into entry, submenu,
            // separator and delete groups.
            if(i == 2 || i == 4 || i == 6)
                panel.add(Box.createVerticalGlue());
            panel.add(m_buttonAry[i]);
        }

        m_buttonPanel = new JPanel();
        m_buttonPanel.setLayout(new BoxLayout(m_buttonPanel,BoxLayout.Y_AXIS));
        m_buttonPanel.setBorder(new EmptyBorder(15,15,15,15));
        m_buttonPanel.add(Box.createVerticalGlue());
        m_buttonPanel.add(panel);
        m_buttonPanel.add(Box.createVerticalGlue());

        // Create main text entry panel

        m_entryPanel = new JPanel(new PropertyLayout(5,5,5,5,5,5));
        m_entryPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

        m_entryPanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED",new JLabel(m_registry.getString("icaKeyLOVPanelKey.NAME")));

        m_entryKey = new JTextField(20);
        m_entryKey.setFont(new Font("DialogInput",Font.PLAIN,14));
        m_entryKey.setMargin(new Insets(0,2,0,2));
        // Both fields start read-only; resetCommands makes them editable according to the selected
        // node's type.
        m_entryKey.setEditable(false);

        // One listener serves as InputVerifier, checking when focus leaves a field, and as
        // ActionListener, checking on Enter, so both paths go through checkAndSetText.
        KeyTextListener listener = new KeyTextListener();
        m_entryKey.setInputVerifier(listener);
        m_entryKey.addActionListener(listener);

        m_entryPanel.add("1.2.LEFT.CENTER.PREFERRED.PREFERRED",m_entryKey);
        m_entryPanel.add("1.3.CENTER.CENTER.PREFERRED.PREFERRED",Box.createHorizontalStrut(10));

        m_entryPanel.add("1.4.RIGHT.CENTER.PREFERRED.PREFERRED",new JLabel(m_registry.getString("icaKeyLOVPanelText.NAME")));

        m_entryText = new JTextField(30);
        m_entryText.setFont(new Font("DialogInput",Font.PLAIN,14));
        m_entryText.setMargin(new Insets(0,2,0,2));
        m_entryText.setEditable(false);
        m_entryText.setInputVerifier(listener);
        m_entryText.addActionListener(listener);
        m_entryPanel.add("1.5.LEFT.CENTER.PREFERRED.PREFERRED",m_entryText);

        // create a popupmenu

        m_popup = new JPopupMenu();
        // Popup items mirror the buttons index for index and share the same label-based dispatch
        // in actionPerformed.
        m_popupMenuItemAry = new JMenuItem[buttonNameAry.length];

        for (int i=0; i<buttonNameAry.length; i++) 
        {
            m_popupMenuItemAry[i] = new JMenuItem(buttonNameAry[i]);
            m_popupMenuItemAry[i].addActionListener(this);
            m_popup.add(m_popupMenuItemAry[i]);
        }

        m_tree.add(m_popup);
        // Right-clicks are handled on mouse release by PopupTrigger, which selects the node under
        // the pointer before showing m_popup.
        m_tree.addMouseListener(new PopupTrigger());
        // When the popup closes, the commands are recomputed for the tree selection, undoing any
        // state set for the right-clicked node.
        m_popup.addPopupMenuListener(new KeyLOVPopupListener());

        // Create JList for all existing Popup Key-LOVs

        m_sourceModel = new DefaultListModel();
        m_popupList = new JList(m_sourceModel);
        // Single selection; PopupListSelectionListener loads the chosen key-LOV into the tree.
        m_popupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_popupList.addListSelectionListener(new PopupListSelectionListener());

        // Create section for Available Key-LOVs

        m_leftPanel = new JPanel();
        m_leftPanel.setLayout(new BorderLayout());
        m_leftPanel.setBorder(new TitledBorder(new EmptyBorder(0,10,10,10),
                                                 m_registry.getString("icaKeyLOVPopupListTitle.NAME"),
                                                 TitledBorder.CENTER,TitledBorder.TOP));
        m_leftPanel.add(new JScrollPane(m_popupList),BorderLayout.CENTER);


        // Optional Refresh button

		JPanel    southPanel = new JPanel(new HorizontalLayout(2,0,0,3,0));
        // If the refresh button cannot be built, the error is only logged and southPanel is added
        // with no button.
        try
        {
            m_refreshButton = new G4MButton(m_context,m_registry.getString("icaKeyLOVRefreshButton.NAME"),true, 
                                                    new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        // Refresh disables itself and fires "LoadAll", clears the list selection
                        // and moves focus off the list, then empties the list and the tree before
                        // a new load thread refills the list and re-enables the button.
                        m_refreshButton.getButton().setEnabled(false);
                        m_propSup.firePropertyChange("LoadAll",false,true);
                        m_popupList.clearSelection();
						if(m_popupList.hasFocus())
                            m_popupList.transferFocus();
						m_sourceModel.clear();
						clearPopupTree();
						new KeyLOVLoadThread();
					}
                });

			southPanel.add("left.nobind",m_refreshButton.getButton());
        }
        catch(Exception e)
        {
            Debug.println("ICA","create KeyLov search UI throws " + e);
        }

        m_leftPanel.add(southPanel,BorderLayout.SOUTH);
        
        // Create section for the Popup tree

        JScrollPane scrollPane = new JScrollPane(m_tree);
        scrollPane.setBorder(new TitledBorder(new EmptyBorder(10,10,10,10),
                                                 m_registry.getString("icaKeyLOVTreePanelTitle.NAME"),
                                                 TitledBorder.CENTER,TitledBorder.TOP));
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(m_entryPanel,BorderLayout.SOUTH);
        rightPanel.add(m_buttonPanel,BorderLayout.EAST);
        rightPanel.add(scrollPane,BorderLayout.CENTER);

        // The DIMAN panel gets the same m_sharedSites Vector and this panel as its
        // InterfaceICAdminUI, so site edits made there act on this panel's Vector.
        m_dimanPanel = new ICAdminDIMANPanel(m_registry,m_sharedSites,this,false);

        JPanel entirePanel = new JPanel(new BorderLayout());
        entirePanel.add(rightPanel,BorderLayout.CENTER);
        entirePanel.add(m_dimanPanel,BorderLayout.SOUTH);

        JSplitPane splitPane = new HorizontalSplitPane();
        splitPane.setDividerSize(10);
        splitPane.setLeftComponent(m_leftPanel);
        splitPane.setRightComponent(entirePanel);

        // Zero minimum sizes let the one-touch divider collapse either side completely.
        m_leftPanel.setMinimumSize(new Dimension(0,0));
        entirePanel.setMinimumSize(new Dimension(0,0));

        splitPane.setOneTouchExpandable(true);
        setLayout(new BorderLayout());
        add(splitPane,BorderLayout.CENTER);
    }



    /**
     * Build the tree nodes below the given root from the key LOV entries in ICS
     *
     * @param    rootNode the root Node of the tree
     */

    public void createChildrenTree(DefaultMutableTreeNode rootNode)
    {
        // Rebuilds nesting from a flat list with a stack whose top is the node receiving the next
        // entry. For example, entries A, #> S, B, #< S, C give root children A, S and C, with B
        // under S. Types not handled in the switch, including the root's 0, add nothing.
        ICSKeyLovValue values[] = this.m_keyLOVContext.getICSAdminKeyLOV().getEntries(true);

        Stack parentsStack = new Stack();
        parentsStack.push(rootNode);

        for(int i=0; i<values.length; i++) 
        {
            ICSKeyLovValue value = values[i];
            int type = value.getType();
            switch(type)
            {
                case SUBMENU_START: 
                    PopupTreeUserObj userObj = new PopupTreeUserObj(value.getKey(),value.getValue(),type);
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                    node.setUserObject(userObj);
                    node.setAllowsChildren(true);
                    ((DefaultMutableTreeNode)parentsStack.peek()).add(node);
                    parentsStack.push(node);
                    break;

                // An end marker pops back to the enclosing parent; it creates no node.
                case SUBMENU_END:
                    parentsStack.pop();
                    break;


				case SEPARATOR:
				    userObj = new PopupTreeUserObj(value.getKey(),value.getValue(),type);
					node = new DefaultMutableTreeNode();
					node.setAllowsChildren(false);
					node.setUserObject(userObj);
                    ((DefaultMutableTreeNode)parentsStack.peek()).add(node);
					break;

				case LEAF_NODE:
                    userObj = new PopupTreeUserObj(value.getKey(),value.getValue(),type);
                    node = new DefaultMutableTreeNode();
                    node.setUserObject(userObj);
                    node.setAllowsChildren(false);
                    ((DefaultMutableTreeNode)parentsStack.peek()).add(node);
                    break;
				}
        }
    }

    /**
     * update the Popup menu previewer
     */

    public void createPopupMenu(JPopupMenu popup)
    {
        // Walks the tree in preorder with two parallel stacks: tree ancestors, and the JPopupMenu
        // or JMenu each one maps to. Before each node both stacks are popped until the top is the
        // node's parent. For root children A, S and C, with B under S: A goes into popup, S
        // becomes a JMenu that is pushed, B goes into S's menu, and at C both stacks pop S so C
        // goes into popup.
        Stack parentsStack = new Stack();
        Stack menuParentsStack = new Stack();

        Enumeration enumeration = m_rootNode.preorderEnumeration();

        while(enumeration.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            PopupTreeUserObj userObj = (PopupTreeUserObj)node.getUserObject();
            int type = userObj.getType();

            // The preorder walk meets the root first, which seeds both stacks; the root adds no
            // menu item.
            if(node==m_rootNode)
            {
                parentsStack.push(m_rootNode);
                menuParentsStack.push(popup);
                continue;
            }

            switch(type)
            {
                case SUBMENU_START:
					while (parentsStack.peek() != node.getParent()) 
                    {
                        parentsStack.pop();
                        menuParentsStack.pop();
                    }

                    JMenu tmpMenu = new JMenu(userObj.getName());

                    Object tmpMenuObj  = menuParentsStack.peek();
                    String tmpMenuObjName = tmpMenuObj.getClass().getName();

                    // The menu stack holds only the JPopupMenu passed in and JMenus created here,
                    // so the class-name suffix decides which add method applies.
                    if(tmpMenuObjName.endsWith(".JPopupMenu"))
                        ((JPopupMenu)menuParentsStack.peek()).add(tmpMenu);
                    else if(tmpMenuObjName.endsWith(".JMenu"))
                        ((JMenu)tmpMenuObj).add(tmpMenu);

                    parentsStack.push(node);
                    menuParentsStack.push(tmpMenu);

					break;

                case LEAF_NODE:
                    JMenuItem tmpMenuItem = new JMenuItem(userObj.getName());

					while (parentsStack.peek() != node.getParent()) 
                    {
                        parentsStack.pop();
                        menuParentsStack.pop();
                    }

					tmpMenuObj = menuParentsStack.peek();
                    tmpMenuObjName = tmpMenuObj.getClass().getName();

                    if(tmpMenuObjName.endsWith(".JPopupMenu"))
                    {
                        ((JPopupMenu)tmpMenuObj).add(tmpMenuItem);
                    }
                    else if(tmpMenuObjName.endsWith(".JMenu"))
                        ((JMenu)tmpMenuObj).add(tmpMenuItem);

					break;

                case SEPARATOR:
					    
					while (parentsStack.peek() != node.getParent()) 
                    {
                        parentsStack.pop();
                        menuParentsStack.pop();
                    }

					// A separator's name is not shown in the preview; only a separator line is
					// added.
					tmpMenuObj  = menuParentsStack.peek();
                    String className = tmpMenuObj.getClass().getName();
                    if(className.endsWith(".JPopupMenu"))
                        ((JPopupMenu)tmpMenuObj).addSeparator();
                    else if(className.endsWith(".JMenu"))
                        ((JMenu)tmpMenuObj).addSeparator();

					break;
                }
		}
    }


    /**
     * Generate ICS structure by the tree nodes
     */

    public void saveTreeToICS()
    {
        // Flattens the tree in preorder into ICS entries, the reverse of createChildrenTree.
        // Submenus still open when the walk ends get no end marker, and createChildrenTree needs
        // none to rebuild them, since it only pops on an end marker.
        Stack parentsStack = new Stack();
        Enumeration enumeration;
        Vector aryList = new Vector(20);
        enumeration = m_rootNode.preorderEnumeration();

        while(enumeration.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            PopupTreeUserObj userObj = (PopupTreeUserObj)node.getUserObject();
            int type = userObj.getType();

            if(node==m_rootNode)
            {
                parentsStack.push(m_rootNode);
                continue;
            }

            switch(type)
            {
                case SUBMENU_START:
                       
					// Before a submenu, leaf or separator is written, every submenu the preorder walk has
					// already left is closed by emitting an end marker that carries that submenu's
					// name. For example, a root holding leaf A, submenu S with leaf B, and then
					// leaf C gives A, #> S, B, #< S, C. The #< S is emitted when C is reached,
					// because C's parent is the root while S is still on top of the stack.
					while (parentsStack.peek() != node.getParent()) 
						aryList.addElement(new ICSKeyLovValue(DEFAULT_END_SUBMENU_KEY_CODE, 
							                                  ((PopupTreeUserObj)((DefaultMutableTreeNode)parentsStack.pop()).getUserObject()).getName()));

                    aryList.addElement(new ICSKeyLovValue(DEFAULT_SUBMENU_KEY_CODE, userObj.getName()));
                    parentsStack.push(node);
                    break;

                case SEPARATOR:
					while (parentsStack.peek() != node.getParent()) 
						aryList.addElement(new ICSKeyLovValue(DEFAULT_END_SUBMENU_KEY_CODE, 
							                                  ((PopupTreeUserObj)((DefaultMutableTreeNode)parentsStack.pop()).getUserObject()).getName()));

                    // Separators are stored with the fixed key "#-" and their display name.
                    aryList.addElement(new ICSKeyLovValue("#-", userObj.getName()));
                    break;

                case LEAF_NODE:
					while (parentsStack.peek() != node.getParent()) 
						aryList.addElement(new ICSKeyLovValue(DEFAULT_END_SUBMENU_KEY_CODE, 
							                                  ((PopupTreeUserObj)((DefaultMutableTreeNode)parentsStack.pop()).getUserObject()).getName()));

                    // Entries keep their own key and text.
                    aryList.addElement(new ICSKeyLovValue(userObj.getKey(), userObj.getName()));
                    break;

                // The root is consumed before the switch, so this branch covers only other,
                // unrecognised types.
                default:
                    break;
            }
        }
        
        // Writes the name, the hide-keys flag, the shared sites and the entries to the ICS object
        // in that order; an IMANException stops the sequence at the failing step.
        try
        {
            ICSAdminKeyLOV keyObj = m_keyLOVContext.getICSAdminKeyLOV();
            keyObj.setName(((PopupTreeUserObj)m_rootNode.getUserObject()).getName());
            keyObj.setHideKeys(m_hideKey.isSelected());
            keyObj.setSharedSites(m_sharedSites);
            keyObj.setEntries(aryList);
		}
		catch(IMANException e)
		{
		}
    }


    // Action listener for button/menu item action
    public void actionPerformed(ActionEvent e)
    {
        // For add commands the new node becomes the last child of the target if the target accepts
        // children, otherwise the last child of the target's parent. For insert commands it goes
        // at the target's index in its parent, just before the target. With siblings [A, B, C] and
        // B selected, Insert entry gives [A, new, B, C] and Add entry gives [A, B, C, new].
        String command = e.getActionCommand();

		boolean invokeByPopup = false;

        // Uses the tree selection if there is one, otherwise the right-clicked node; with neither,
        // the command does nothing.
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

		if(selectedNode == null)
        {
			if(m_popupSelectedNode == null)
    			return;

			invokeByPopup = true;
			selectedNode = m_popupSelectedNode;
		}


        // Null only for the root. The add branches use it only when the target disallows children,
        // and the root always allows them.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNode.getParent();

        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
        PopupTreeUserObj newUserObj;


		// Depending on the command name, do the different actions

        if(command.equals(m_registry.getString("icaKeyLOVOperation.ADD_ENTRY"))) 
        {
            newUserObj = new PopupTreeUserObj(m_registry.getString("icaKeyLOVString.DEFAULT_KEY"),
                                              m_registry.getString("icaKeyLOVString.DEFAULT_TEXT"),
                                              LEAF_NODE);
            newNode.setUserObject(newUserObj);
            newNode.setAllowsChildren(false);

            if(selectedNode.getAllowsChildren())
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,selectedNode,selectedNode.getChildCount());
            else
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,parentNode,parentNode.getChildCount());
        }
        else if(command.equals(m_registry.getString("icaKeyLOVOperation.INSERT_ENTRY")))
        {
            newUserObj = new PopupTreeUserObj(m_registry.getString("icaKeyLOVString.DEFAULT_KEY"),
                                              m_registry.getString("icaKeyLOVString.DEFAULT_TEXT"),
                                              LEAF_NODE);
            newNode.setUserObject(newUserObj);
            newNode.setAllowsChildren(false);

            // The root has no parent, so insert commands on the root add nothing.
            if(parentNode!=null) 
            {
                int index = parentNode.getIndex(selectedNode);
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,parentNode,index);
            }
        }
        else if(command.equals(m_registry.getString("icaKeyLOVOperation.ADD_SUBMENU"))) 
        {
            newUserObj = new PopupTreeUserObj(DEFAULT_SUBMENU_KEY_CODE,
                                              m_registry.getString("icaKeyLOVString.DEFAULT_TEXT"),
                                              SUBMENU_START);
            newNode.setUserObject(newUserObj);
            newNode.setAllowsChildren(true);

            if(selectedNode.getAllowsChildren())
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,selectedNode,selectedNode.getChildCount());
            else
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,parentNode,parentNode.getChildCount());
        }
        else if(command.equals(m_registry.getString("icaKeyLOVOperation.INSERT_SUBMENU")))
        {
            newUserObj = new PopupTreeUserObj(DEFAULT_SUBMENU_KEY_CODE,
                                              m_registry.getString("icaKeyLOVString.DEFAULT_TEXT"),
                                              SUBMENU_START);
            newNode.setUserObject(newUserObj);
            newNode.setAllowsChildren(true);

            if(parentNode!=null) 
            {
                int index = parentNode.getIndex(selectedNode);
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,parentNode,index);
            }
        }
        else if(command.equals(m_registry.getString("icaKeyLOVOperation.ADD_SEPARATOR")))
        {
            newUserObj = new PopupTreeUserObj("#-",
                                              m_registry.getString("icaKeyLOVString.DEFAULT_SEPARATOR_TEXT"),
                                              SEPARATOR);
            newNode.setUserObject(newUserObj);
            newNode.setAllowsChildren(false);

            if(selectedNode.getAllowsChildren())
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,selectedNode,selectedNode.getChildCount());
            else
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,parentNode,parentNode.getChildCount());
        }
        else if(command.equals(m_registry.getString("icaKeyLOVOperation.INSERT_SEPARATOR")))
        {
            newUserObj = new PopupTreeUserObj("#-",
                                              m_registry.getString("icaKeyLOVString.DEFAULT_SEPARATOR_TEXT"),
                                              SEPARATOR);
            newNode.setUserObject(newUserObj);
            newNode.setAllowsChildren(false);

            if(parentNode!=null) 
            {
                int index = parentNode.getIndex(selectedNode);
                ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode,parentNode,index);
            }
        }
        else if(command.equals(m_registry.getString("icaKeyLOVOperation.DELETE_ENTRY"))) 
        {
		    // The root cannot be deleted; removeNodeFromParent goes through the model so the tree
		    // view updates.
		    if(parentNode != null)
            {
                ((DefaultTreeModel)m_tree.getModel()).removeNodeFromParent(selectedNode);
                // Cleared so a later command without a tree selection does not act on the detached
                // node.
                m_popupSelectedNode = null;
            }
        }


        if(command.equals(m_registry.getString("icaKeyLOVOperation.DELETE_ENTRY")))
        {
            m_entryKey.setText("");
            m_entryKey.setEditable(false);
            m_entryText.setText("");
            m_entryText.setEditable(false);
        }
        else
        {
            // Selecting the new node fires PopupTreeSelectionListener, which loads its key and
            // text into the fields and sets the commands for it.
            TreePath path = new TreePath(((DefaultTreeModel)m_tree.getModel()).getPathToRoot(newNode));
            m_tree.getSelectionModel().setSelectionPath(path);
            m_tree.scrollPathToVisible(path);

            // Only new entries pull focus into the key field with its text selected, so the
            // default key can be typed over at once.
            if(command.equals(m_registry.getString("icaKeyLOVOperation.ADD_ENTRY")) || command.equals(m_registry.getString("icaKeyLOVOperation.INSERT_ENTRY"))) 
            {
                m_entryKey.requestFocus();
                m_entryKey.selectAll();
            }
        }

		// If it is invoked by the popup menu, re-enable the command buttons

		if(invokeByPopup)
			initializeCommands();

    }

    public AbstractICAdminSubContext getSubContext()
    {
        return m_keyLOVContext;
    }

	public void checkShared()
	{
	}

	/**
	 * Reloads the tree from the key-LOV currently held by the ICS object. It takes the shared
	 * sites, rebuilds the children, reloads the model, sets hide-keys, selects the root and then
	 * fires an instance-changed event.
	 */
	public void update()
	{
	    ICSAdminKeyLOV keyObj = m_keyLOVContext.getICSAdminKeyLOV();

        m_rootNode.removeAllChildren();
        keyObj.askSharedSites(m_sharedSites);
        
		m_dimanPanel.setCorrectSensitivity(m_context.getMode());
		
        PopupTreeUserObj newUserObj = new PopupTreeUserObj(keyObj.getId(),keyObj.getName(),0);

        m_rootNode.setUserObject(newUserObj);
        m_rootNode.setAllowsChildren(true);

        // createChildrenTree changes nodes directly, without model events, so reload is needed for
        // the view to show them.
        createChildrenTree(m_rootNode);
        ((DefaultTreeModel)m_tree.getModel()).reload();
        m_previewButton.setEnabled(true);
        m_hideKey.setSelected(keyObj.isHideKeys());

        // Selecting the root triggers resetCommands, which puts the key-LOV id and name into the
        // fields.
        TreePath path = new TreePath(((DefaultTreeModel)m_tree.getModel()).getPathToRoot(m_rootNode));
        m_tree.getSelectionModel().setSelectionPath(path);

        // Fire instance changed event
        m_context.fireInstanceChanged(false);
	}


    public AbstrcatICSAdminObject getICSAdminObject()
    {
        return m_keyLOVContext.getICSAdminKeyLOV();
    }

	/**
	 * Pushes the panel's shared-sites Vector, as the DIMAN panel has edited it, into the ICS
	 * object.
	 */
	public void promoteSharedSitesChange()
    {
	    getICSAdminObject().setSharedSites(m_sharedSites);
	}

    /**
     * Records where this panel sits among the tabs and listens for tab changes, to mark the
     * context active or inactive and to start the first list load.
     */
    public void setTabbedContainerInfo(G4MTabbedPane container,int childIndex)
    {
        m_tabbedContainer      = container;
        m_tabbedContainerIndex = childIndex;

        m_tabbedContainer.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                if(m_tabbedContainer.getSelectedIndex() == m_tabbedContainerIndex)
                {
                    m_keyLOVContext.setActive(true);
                    // The load starts only on an activation that finds m_keyLOVLoaded still false.
                    // The flag is set when that load starts, so a later activation starts no other.
                    if(!m_keyLOVLoaded)
                    {
                        m_keyLOVLoaded = true;
                        new KeyLOVLoadThread();
                        // Pins the list side's preferred size to its current size before list
                        // entries start arriving.
                        m_leftPanel.setPreferredSize(m_leftPanel.getSize());
						m_refreshButton.getButton().setEnabled(false);
                        m_propSup.firePropertyChange("LoadAll",false,true);
                    }
                }
                else
                    m_keyLOVContext.setActive(false);
            }
        });
    }


    /**
     * Replaces the list contents; a null array leaves the list empty, and null elements are
     * skipped.
     */
    public void setSourceModel(ListData listAry[])
    {
        m_sourceModel.clear();

        if(listAry != null)
            for(int i = 0; i < listAry.length; i++)
                if(listAry[i] != null)
                    m_sourceModel.addElement(listAry[i]);
    }


    /**
     * Linear scan of the list that stops at the first ListData whose id matches.
     */
    public boolean isIdInList(int id)
    {
        boolean foundIt = false;

		Enumeration enumeration = m_sourceModel.elements();

		while(!foundIt && enumeration.hasMoreElements()) 
        {
            int pId = ((ListData)enumeration.nextElement()).getId();

			if(id == pId) 
                foundIt = true;
        }

		return foundIt;
    }


    /**
     * Puts the tree's key-LOV into the list under its current name. Any existing entry with the
     * same id is removed first, so a renamed key-LOV moves to the bottom. Selecting it there fires
     * PopupListSelectionListener, which finds the ids equal and does not reload.
     */
    public void addPopupToList()
    {
        PopupTreeUserObj userObj = (PopupTreeUserObj) m_rootNode.getUserObject();

        // The root key must parse as an int, or NumberFormatException propagates.
        int id = Integer.parseInt(userObj.getKey());

		boolean removed = false;
		Enumeration enumeration = m_sourceModel.elements();

		while(!removed && enumeration.hasMoreElements()) 
        {
            Object entry = enumeration.nextElement();
			if(id == ((ListData)entry).getId()) 
            {
                m_sourceModel.removeElement(entry);
                removed = true;
            }
        }

		ListData data = new ListData(userObj.getName(),id);
        m_sourceModel.addElement(data);

        m_popupList.setSelectedIndex(m_sourceModel.size()-1);
    }


    /**
     * Removes at most the first entry with this id, then always resets the tree to the
     * placeholder.
     */
    public void removePopupFromList(int id)
    {
        boolean removed = false;
        Enumeration enumeration = m_sourceModel.elements();

        while(!removed && enumeration.hasMoreElements()) 
        {
            Object entry = enumeration.nextElement();
            if(id == ((ListData)entry).getId()) 
            {
                m_sourceModel.removeElement(entry);
                removed = true;
            }
        }

		clearPopupTree();
    }


	/**
	 * Parses the root key as an int, so it throws NumberFormatException if the key is not numeric.
	 */
	public int getPopupTreeId()
    {
        PopupTreeUserObj userObj = (PopupTreeUserObj)m_rootNode.getUserObject();
        return (Integer.parseInt(userObj.getKey()));
    }


    /**
     * Rebuilds the tree like update(), but takes the root key from the given id. It leaves shared
     * sites and hide-keys alone and fires no event.
     */
    public void setSelectedPopup(int id)
    {
        ICSAdminKeyLOV keyObj = m_keyLOVContext.getICSAdminKeyLOV();
        String name = keyObj.getName();

        m_rootNode.removeAllChildren();

        PopupTreeUserObj newUserObj = new PopupTreeUserObj(String.valueOf(id),name,0);

        m_rootNode.setUserObject(newUserObj);
        m_rootNode.setAllowsChildren(true);

        createChildrenTree(m_rootNode);
        ((DefaultTreeModel)m_tree.getModel()).reload();
        TreePath path = new TreePath(((DefaultTreeModel)m_tree.getModel()).getPathToRoot(m_rootNode));
        m_tree.getSelectionModel().setSelectionPath(path);
    }


    // checks whether the values set for the popuptree object are (now) valid

    public boolean inputAreValid()
    {
        // Three checks in priority order: a node with a null or empty key, a duplicated entry key,
        // and any node still carrying the default text. The first two are errors and the last a
        // warning, and each makes the method return false.
        boolean hasEmptyEntry    = false;
        boolean noKeyEntry       = false;
        boolean hasDefaultEntry  = false;
        String  withKey = "";

        DefaultMutableTreeNode rootNode = m_rootNode;
        Enumeration enumeration = rootNode.preorderEnumeration();

        // The walk stops at the first missing key or duplicate, so withKey holds the duplicate key
        // only on the duplicate path and is still empty for the missing-key message.
        while(!hasEmptyEntry && !noKeyEntry && enumeration.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            PopupTreeUserObj userObj = (PopupTreeUserObj)node.getUserObject();

			int type = userObj.getType();

			if(userObj.getName().equals(m_registry.getString("icaKeyLOVString.DEFAULT_TEXT")))
				hasDefaultEntry = true;

			if(userObj.getKey() == null || userObj.getKey().length() == 0)
			{
				noKeyEntry = true;
				continue;
			}

            // Only entries are checked for duplicates; submenus all share "#>" and separators
            // "#-", so they are never compared.
            if(node != rootNode && type == LEAF_NODE)
            {
                if(!keyIsUnique(rootNode,node,userObj.getKey()))
                {
                    hasEmptyEntry = true;
                    withKey = userObj.getKey();
                }
            }
        }

		if(noKeyEntry)
        {
			MessageBox.post(m_registry.getString("icaKeyLOVErrorOptionDialog.MSG4")+withKey,"ICAKeyLOVPanel::inputAreValid",MessageBox.ERROR);
            return false;
        }

		if(hasEmptyEntry)
		{
			MessageBox.post(m_registry.getString("icaKeyLOVErrorOptionDialog.MSG1")+withKey,"ICAKeyLOVPanel::inputAreValid",MessageBox.ERROR);
			return false;
		}

		if(hasDefaultEntry)
		{
			MessageBox.post(m_registry.getString("icaKeyLOVErrorOptionDialog.MSG3"),"ICAKeyLOVPanel::inputAreValid",MessageBox.WARNING);
			return false;
	    }

        return true;
    }


	// Checks that no leaf below node other than excludeNode uses the given key

    public boolean keyIsUnique(DefaultMutableTreeNode node,DefaultMutableTreeNode excludeNode,String keyCode)
    {
        // Recursively searches the subtree for an entry other than excludeNode whose key equals
        // keyCode; excludeNode and its subtree are skipped. For root children A (key k1) and S
        // holding B (key k1), checking A with A excluded finds B and returns false.
        if(node==excludeNode)
            return true;

        if(!node.isLeaf())
        {
            Enumeration enumeration = node.children();
            while(enumeration.hasMoreElements())
            {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enumeration.nextElement();
                if(!keyIsUnique(childNode,excludeNode,keyCode))
                    return false;
            }
		}
		else
		{
			// isLeaf is true for any childless node, so a childless submenu reaches here, and the
			// type check keeps it from matching.
			if(((PopupTreeUserObj)node.getUserObject()).getType() == LEAF_NODE &&
                    ((PopupTreeUserObj)node.getUserObject()).getKey().equals(keyCode)) 
				return false;
			else
				return true;
		}
		return true;
	}


    // Turn on the command buttons

    public void initializeCommands()
    {   
        // Enables every command when any bit of the mode masked by 0xc is set; otherwise it leaves
        // the commands as they are.
        if((m_context.getMode() & 0xc)!=0)
        {   
            for(int i=0; i<m_popupMenuItemAry.length; i++)
			{
                m_popupMenuItemAry[i].setEnabled(true);
				m_buttonAry[i].setEnabled(true);
			}
        }
    }


    // Set different sets of command buttons on / off for different selected node

    public void resetCommands(DefaultMutableTreeNode selectedNode)
    {
        // Starts from all commands enabled and then disables those that cannot apply to the node.
        // It also loads the node into the fields and sets which field is editable.
        if((m_context.getMode() & 0xc)==0)
            return;

        if(selectedNode==null)
            return;

        initializeCommands();

        if(selectedNode.getParent()==null)
        {
            // The root has no parent to insert into and cannot be deleted, so the odd (insert)
            // commands and delete, index 6, are disabled.
            for(int i=0; i<3; i++)
            {
                m_popupMenuItemAry[2*i+1].setEnabled(false);
				m_buttonAry[2*i+1].setEnabled(false);
            }

            m_popupMenuItemAry[6].setEnabled(false);
			m_buttonAry[6].setEnabled(false);
        }
		else
        {
			if(!selectedNode.getAllowsChildren())
            {
				DefaultMutableTreeNode tmpParentNode = (DefaultMutableTreeNode) selectedNode.getParent();
				// On a node without children that is not its parent's last child, the add commands
				// (indices 0, 2, 4) are disabled, since they would append after the last sibling.
				// With siblings [A, B, C], selecting B disables add and selecting C allows it.
				if (tmpParentNode.getChildAt(tmpParentNode.getChildCount() - 1) != selectedNode) 
                {
					for (int i=0; i<3; i++)
                    {
						m_popupMenuItemAry[2*i].setEnabled(false);
						m_buttonAry[2*i].setEnabled(false);
                    }
				}
            }
        }


        m_entryKey.setText(((PopupTreeUserObj)selectedNode.getUserObject()).getKey());
        m_entryText.setText(((PopupTreeUserObj)selectedNode.getUserObject()).getName());	
		
        // Entries allow both fields to be edited. Separators disable both fields. Submenus and the
        // root, type 0, allow only the text to be edited, which for the root renames the key-LOV.
        if(((PopupTreeUserObj)selectedNode.getUserObject()).getType() == LEAF_NODE)
        {
            m_entryKey.setEnabled(true);
            m_entryKey.setEditable(true);
            m_entryText.setEnabled(true);
            m_entryText.setEditable(true);
        }
        else if(((PopupTreeUserObj)selectedNode.getUserObject()).getType() == SEPARATOR)
        {
            // Disabled fields make KeyTextListener.verify accept without writing, so a separator's
            // key and text are never changed here.
            m_entryKey.setEnabled(false);
            m_entryText.setEnabled(false);
        }
        else
        {
            m_entryKey.setEnabled(false);
            m_entryText.setEnabled(true);
            m_entryText.setEditable(true);
        }
    }


	// Reset the popup tree view panel

	public void clearPopupTree()
    {
		// Resets the tree to the placeholder root, blanks and locks both fields, empties the
		// shared sites and disables the DIMAN panel.
		m_rootNode.removeAllChildren();

        m_rootNode.setUserObject(new PopupTreeUserObj(m_registry.getString("icaKeyLOVRootNode.DEFAULT_KEY"),
			                                          m_registry.getString("icaKeyLOVRootNode.DEFAULT_NAME"),
				                                      0));
		m_rootNode.setAllowsChildren(true);

        ((DefaultTreeModel)m_tree.getModel()).reload();

        m_entryKey.setText("");
        m_entryKey.setEditable(false);
        m_entryText.setText("");
        m_entryText.setEditable(false);

		m_sharedSites.removeAllElements();
		m_dimanPanel.setEnabled(false);
    }


	// Set up the tree for a newly created popup LOV with the given ID

	public void setNewPopupId(String id)
    {
		// Starts a new key-LOV whose root has the given id and the default text, with one default
		// entry inserted through the model. Because of the default text, inputAreValid warns until
		// both are renamed.
		m_rootNode.removeAllChildren();
		m_rootNode.setUserObject(new PopupTreeUserObj(id,m_registry.getString("icaKeyLOVString.DEFAULT_TEXT"),0));
		m_rootNode.setAllowsChildren(true);

		((DefaultTreeModel)m_tree.getModel()).reload();

		PopupTreeUserObj newUserObj = new PopupTreeUserObj(m_registry.getString("icaKeyLOVString.DEFAULT_KEY"),
			                                               m_registry.getString("icaKeyLOVString.DEFAULT_TEXT"),LEAF_NODE);
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
		newNode.setUserObject(newUserObj);
		newNode.setAllowsChildren(false);

	    ((DefaultTreeModel)m_tree.getModel()).insertNodeInto(newNode, m_rootNode, m_rootNode.getChildCount());

        TreePath path = new TreePath(((DefaultTreeModel)m_tree.getModel()).getPathToRoot(m_rootNode));
        m_tree.getSelectionModel().setSelectionPath(path);

        m_entryText.requestFocus();

		m_sharedSites.removeAllElements();
		m_dimanPanel.setCorrectSensitivity(m_context.getMode());

	    // Fire instance changed event
	    m_context.fireInstanceChanged(false);
	}	
	

	public void modeChanged()
    {
		boolean enabled = false;

		// Any set bit of mode & 3 disables editing; otherwise any set bit of mode & 0xc enables
		// it; with no such bits editing stays disabled.
		if((m_context.getMode() & 3) != 0)
			enabled = false;
		else if((m_context.getMode() & 0xc) != 0)
			enabled = true;

		// Turn enable on / off the buttons

        for(int i=0; i<m_popupMenuItemAry.length; i++)
        {
            m_popupMenuItemAry[i].setEnabled(enabled);
			m_buttonAry[i].setEnabled(enabled);
        }

		// The list is the inverse of editing, so another key-LOV cannot be picked while editing is
		// on.
		m_popupList.setEnabled(!enabled);

		// When enabling, resetCommands reapplies the per-node limits and field editability; when
		// disabling, both fields are simply disabled.
		if(enabled)
        {	
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();
			if(selectedNode != null)
				resetCommands(selectedNode);
		}
		else
        {		 
            m_entryKey.setEnabled(enabled);
            m_entryText.setEnabled(enabled);
        }

        m_hideKey.setEnabled(enabled);
		m_dimanPanel.setCorrectSensitivity(m_context.getMode());
        
		boolean previewState = false;

		Object rootObj;
		String id;
		// Preview is available only when the root has a key that is non-empty and not "0".
		if (null != m_rootNode && (rootObj = m_rootNode.getUserObject()) instanceof PopupTreeUserObj && 
                        null != (id = ((PopupTreeUserObj)rootObj).getKey())	&& id.length() > 0 && !id.equals("0"))
			previewState = true;

		m_previewButton.setEnabled(previewState);
    }


    /**
     * Drops the list entry for the tree's current key-LOV id and resets the tree.
     */
    public void removeDeletedObject()
    {
        removePopupFromList(getPopupTreeId());
    }


    public String getRemoveImpossibleMessage()
    {
	    StringBuffer buf = new StringBuffer(m_registry.getString("icaKeyLOVRemoveImpossible.MESSAGE","!!!icaKeyLOVRemoveImpossible.MESSAGE"));
        // Replaces only the first three-character "%1$" with the usage count; for example "A %1$
        // B" with a count of 3 becomes "A 3 B". A message without it is returned unchanged.
        int index = buf.indexOf("%1$");
        if (-1 != index)
            buf.replace(index,index+3,Integer.toString(m_keyLOVContext.getICSAdminKeyLOV().getUsageCount()));
        return buf.toString();
    }


    /**
     * Key, name and type triple stored as each tree node's user object; only its own fields are
     * used, not the inherited Vector storage.
     */
    class PopupTreeUserObj extends Vector
    {
        protected String m_key;
        protected String m_name;
        protected int    m_type;

        public PopupTreeUserObj(String key,String name,int type)
        {
            m_key = key;
            m_name = name;
            m_type = type;
        }

        public String getKey()
        {
            return m_key;
        }

        public void setKey(String key)
        {
            m_key = key;
        }

        public String getName()
        {
            return m_name;
        }

        public void setName(String name)
        {
            m_name = name;
        }

        public int getType()
        { 
            return m_type; 
        }

        /**
         * JTree draws nodes with this text. For example, a submenu "File" shows as "#>:File", a
         * separator "x" as "--------x--------", and an entry with key k1 and name One as "k1:One".
         */
        public String toString()
        {
            if(m_type == SUBMENU_START)
                return DEFAULT_SUBMENU_KEY_CODE+":"+m_name;

            if(m_type == SEPARATOR)
                return DEFAULT_DISPLAY_SEPARATOR_CODE+m_name+DEFAULT_DISPLAY_SEPARATOR_CODE;

            return m_key+":"+m_name;
        }
    }


    class KeyTextListener extends InputVerifier implements FocusListener, ActionListener
    {
        /**
         * A trimmed key is stored only if no other entry already uses it; otherwise an error is
         * shown and false is returned, which as an InputVerifier keeps focus in the field. Text is
         * stored untrimmed with no check. nodeChanged repaints the changed label.
         */
        public boolean checkAndSetText(Object sourceObj)
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

            boolean isValid = true;

            if(sourceObj == m_entryKey)
            {
                String newKey = m_entryKey.getText().trim();
                if(keyIsUnique(m_rootNode,selectedNode,newKey)) 
                {
                    PopupTreeUserObj userObj = (PopupTreeUserObj)selectedNode.getUserObject();
                    userObj.setKey(newKey);
                    ((DefaultTreeModel)m_tree.getModel()).nodeChanged(selectedNode);
                }
                else
                {
                    m_context.setError(m_registry.getString("icaKeyLOVErrorOptionDialog.MSG1") + " " + newKey + " " + 
                                       m_registry.getString("icaKeyLOVErrorOptionDialog.MSG2"));
                    isValid = false;
                }
            }
            else if(sourceObj == m_entryText)
            {
                PopupTreeUserObj userObj = (PopupTreeUserObj)selectedNode.getUserObject();
                String newText = m_entryText.getText();
                userObj.setName(newText);
                ((DefaultTreeModel)m_tree.getModel()).nodeChanged(selectedNode);
            }

			// A successful check clears any earlier error shown by the context.
			if(isValid)
				m_context.setIdle(null);

            return isValid;
        }


        public void actionPerformed(ActionEvent ae)
        {
            checkAndSetText(ae.getSource());
        }

        public void focusGained(FocusEvent e)
        {
        }

        public void focusLost(FocusEvent e)
        {
            // Temporary focus loss, such as switching windows, does not commit the field.
            if(!e.isTemporary())
                checkAndSetText(e.getSource());
        }

        public boolean verify(JComponent source)
        {
            // Disabled or read-only fields pass without writing anything to the node.
            if(!source.isEnabled() || !((JTextField)source).isEditable())
                return true;

            return checkAndSetText(source);
        }
    }



    class KeyLOVPopupListener implements PopupMenuListener
    {
        /**
         * Recomputes commands from the tree selection once the popup closes, whether or not an
         * item was chosen; with no selection all commands are enabled.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent pme)
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

            if(selectedNode != null)
                resetCommands(selectedNode);
            else
                initializeCommands();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
        {
        }

        public void popupMenuCanceled(PopupMenuEvent pme)
        {
        }
    }



    /**
     * Each tree selection change reloads the fields and enables the commands for the newly
     * selected node.
     */
    class PopupTreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();
            if (selectedNode != null)
                resetCommands(selectedNode); 
        }
    }


    /**
     * The constructor starts the thread at once, so creating an instance is the whole call needed
     * to begin a load.
     */
    class KeyLOVLoadThread implements Runnable
    {
        Thread t;

        KeyLOVLoadThread()
        {
            t = new Thread(this,"KeyLOV Load Thread");
            t.start();
        }


        public void run()
        {
			ICSAdminKeyLOV keyLov = m_keyLOVContext.getICSAdminKeyLOV();
            int profileCount = 0;

            try
            {
                // A failed search leaves the count at 0, so no instances are read and the list
                // stays empty.
                profileCount = keyLov.searchAllInstances();
            }
            catch(Exception e)
            {
                MessageBox.post(m_context.getApplication().getDesktop(),
                        m_registry.getString("icaKeyLOVErrorSearchAll.MSG"),""+e, 
						"KeyLOVLoadThread::run", MessageBox.ERROR);
            }

            ListData data = null;
            m_popupList.setEnabled(false);

            // Instances are read by 1-based index up to the count returned by the search.
            for(int i=1; i<=profileCount; i++) 
            {
                try 
                {
                    keyLov.read(i);
                    // The name and id are taken from the shared ICS object straight after read(i),
                    // so the list item for i pairs them as that call left them.
                    final ListData theItem = new ListData(keyLov.getName(),Integer.parseInt(keyLov.getId()));
					final DefaultListModel theModel = m_sourceModel;
					// List additions are handed to the event thread through Utilities.invokeNow,
					// since the model backs a visible JList.
					Utilities.invokeNow(new Runnable()
                    {
                        public void run()
						{
							theModel.addElement(theItem);
						}
                    });
                }
                catch(Exception e)
                {
                    MessageBox.post(m_context.getApplication().getDesktop(),
                                    m_registry.getString("icaKeyLOVErrorRead1.MSG")+i+
                                    m_registry.getString("icaKeyLOVErrorRead2.MSG"),e,"KeyLOVLoadThread::run",MessageBox.ERROR);
                    
					data = new ListData(m_registry.getString("icaKeyLOVErrorInvalidName.MSG"),0);
                }
            }

			// A failed read posts a message and the loop continues with the next index.
			m_popupList.setEnabled(true);
            m_keyLOVLoaded = true;

			final G4MButton theRefreshButton = m_refreshButton;
			final PropertyChangeSupport theProp = m_propSup;

			try
			{
				// The refresh button is re-enabled and "LoadFinished" fired through
				// Utilities.invokeNow, closing the pair started by "LoadAll".
				Utilities.invokeNow(new Runnable()
				{
					public void run()
					{
						theRefreshButton.getButton().setEnabled(true);
		                theProp.firePropertyChange("LoadFinished",true,false);
					}
				});
			}
			catch(Exception e)
			{
			}
        }

    }


    class PopupTrigger extends MouseAdapter
    {
        public void mouseReleased(MouseEvent e)
        {
            // isPopupTrigger is checked on release, and only a click on a tree row opens the menu.
            if (e.isPopupTrigger())
            {
                int x = e.getX();
                int y = e.getY();
                TreePath childPath = m_tree.getPathForLocation(x, y);
                
				if (childPath != null) 
                {
                    m_popupSelectedNode = (DefaultMutableTreeNode)childPath.getLastPathComponent();
					// Setting the selection fires PopupTreeSelectionListener. resetCommands is
					// then called again for the recorded node before the menu is shown, so the
					// menu opens with the commands for that node.
					m_tree.getSelectionModel().setSelectionPath(childPath);

			        resetCommands(m_popupSelectedNode);
				    m_popup.show(m_tree,x,y);
                }
            }
        }
    }


    class PopupListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Ignores intermediate adjusting events and selection clears, such as the one Refresh
            // makes.
            if(e.getValueIsAdjusting()) 
                return;

            int select[] = m_popupList.getSelectedIndices();
            if (select.length == 0)
                return;

            int id = ((ListData)m_sourceModel.getElementAt(select[0])).getId();

            PopupTreeUserObj rootObj = (PopupTreeUserObj)m_rootNode.getUserObject();
            int rootId =  Integer.parseInt(rootObj.getKey());

            // Reloads only when a different id is chosen; reselecting the current key-LOV, as
            // addPopupToList does, leaves the tree and unsaved edits alone.
            if(rootId != id)
            {
                ICSAdminKeyLOV keyLov = m_keyLOVContext.getICSAdminKeyLOV();
                try
                {
                    keyLov.load(id+"");
                }
                catch(Exception e1)
                {
                    MessageBox.post(m_registry.getString("icaKeyLOVErrorLoad.MSG"),e1,"ICAKeyLOVPanel.PopupListSelectionListener::valueChanged",MessageBox.ERROR);    
                }
                // update() runs even if load failed, rebuilding the tree from whatever the ICS
                // object then holds.
                update();
            }
        }
    }
}
