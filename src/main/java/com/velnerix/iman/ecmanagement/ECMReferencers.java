/*
 * Builds a Swing panel that shows a where-used or where-referenced graph for the components the
 * caller passes to displayGraphPanel. The panel has three parts: a top toolbar for layout choice,
 * find-in-display and an optional Return button, a center container that holds one graph panel at
 * a time, and a bottom toolbar for condition, revision rule, depth and referenced direction.
 * displayGraphPanel stores the caller contexts and then calls displayWUsed or displayWReferenced.
 * Each of these builds a fresh graph panel, configures it, lays it out through setLayoutManager
 * and records its root node. The combo listeners reconfigure the current panel using the fields
 * shared with those methods: root_Of_GraphPanel, graph, panelWU and panelWReferenced.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.referencers.ReferencerUINode;
import com.velnerix.iman.common.referencers.SelectReferencerNodeEvent;
import com.velnerix.iman.common.referencers.SelectReferencerNodeListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.genealogy.GenealogyPanel;
import com.velnerix.util.AbstractUINode;
import com.velnerix.util.GraphPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.ReverseHorizontalNodeLayout;
import com.velnerix.util.TreeLookNodeLayout;
import com.velnerix.util.VerticalNodeLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;

/**
 * Class that contains the panel for the where used and where referenced
 * information.
 */
public class ECMReferencers extends JPanel
{
    /**
     * These constants are the indices of layoutComboBox items, because ImageListModel adds the
     * horizontal, vertical and tree entries in that order, and setLayoutManager receives them as
     * its mode.
     */
    public static final int REVERSEHORIZONTAL_LAYOUT = 0;
    public static final int VERTICAL_LAYOUT = 1;
    public static final int TREELOOK_LAYOUT = 2;
    /**
     * The initial where-used depth equals index 0 of depthComboBox, so the stored depth and the
     * combo box start out in agreement.
     */
    private static int ONE_LEVEL = 0;

    /** Chooses whether the panel should display only Where Used info. */
    private boolean OnlyWhereUsed;
    /**
     * Holds at most one graph panel, because each display method calls removeAll before adding;
     * setLayoutManager acts only while it has exactly one child.
     */
    public JPanel containerOfGraphPanel = null;
    private Registry registry;

    /** Combo box with different layout choices. */
    private JComboBox layoutComboBox;
    /**
     * Null means no graph is shown, so find reports nothing to search, selection queries show a
     * dialog and getTargetContexts returns null. It is set from the panel after each display and
     * passed into the constructor of the next panel.
     */
    private ReferencerUINode root_Of_GraphPanel = null;

    /** Affected items view the Return button goes back to. */
    private ECMAffectedItems theApp;

    /**
     * disposeMemory nulls all three references before a display method creates a panel, so after a
     * display only the newly built panel is non-null.
     */
    private ECMWhereUsedPanel panelWU;
    private ECMWhereReferencedPanel panelWReferenced;
    private ECMWhereRelatedPanel panelWRelated;

    private GenealogyPanel genealogyPanel = null;

    /** Combo box to choose if to display where used or where 
        referenced information. */
    private JComboBox conditionsComboBox;

    /** Label for revision rule combo box. */
    private JLabel labelRevisionRule;

    /** Combo box to choose the appropriate revision rule. */
    private JComboBox revisionRuleComboBox;

    /** The values the combo box can display. */
    private Vector revisionRuleVector;

    /** Flag indicating revision rule binding. */
    private short selectedRevisionRuleFlag;

    /** Revision rule selected in combo box. */
    private IMANComponent selectedRevisionRule;

    /** Revision rule the genealogy panel follows. */
    private IMANComponent geneSelectedRevisionRule = null;

    /** Specifies in which level to display the Where Used results. */
    private JComboBox depthComboBox;
    private JLabel labelDepth;
    /**
     * Equals the selected index of depthComboBox (0 one level, 1 all levels, 2 top level) and is
     * passed to panelWU.setTheGraphPanel.
     */
    private int whereUsedDepth;
    private JLabel labelReferenced;
    /**
     * This combo box and its label are created only when OnlyWhereUsed is false and stay null
     * otherwise, so code that touches them must first check that flag.
     */
    private JComboBox referenced;
    
    /** Specifies a string to search for in the Where Used display. */
    protected JTextField findInDisplayText;

    /** Finds [findInDisplayText] in the Where Used display. */
    private JButton findInDisplayButton;
    
    /**
     * The contexts the Referencer panel was called from.
     */
    private AIFComponentContext[] contextsCallerApplication;

    /** Icons for where used layout actions. */
    private ImageIcon horizontalIcon;
    private ImageIcon verticalIcon;
    private ImageIcon treeIcon;

    private IMANSession session = null;
    private AbstractAIFUIApplication abstractApp;

    /**
     * Always the same object as the current panelWU or panelWReferenced. Its runtime type decides
     * which panel getTargetContexts and getSelectedNodes_On_GraphPanel ask, and find uses its
     * viewport for scrolling.
     */
    private GraphPanel graph = null;

    /** Listeners Vector. */
    protected Vector listeners = new Vector();

    /**
     * Constructor. Initializes necessary variables.
     *
     * @param [onlyWhereUsed] Shows whether the class is supposed to perform
     *                        where used only.
     * 
     * @param [theApp] The affected items view.
     *
     * @param [app] The application.  Used to acquire the session
     *              object when it is not null.
     *
     * @param [session] The session used when no application is given.
     */
    public ECMReferencers(boolean     onlyWhereUsed,
                          ECMAffectedItems theApp,
                          AbstractAIFUIApplication app,
                          IMANSession session )
    {
        super( new BorderLayout() );
        this.theApp = theApp;

        // The field feeds loadRevisionRules and the constructor of every graph panel, so it must
        // be set before toolBarBottom runs.
        if (app != null)
        {
           this.session = (IMANSession)app.getSession();
        }
        else
        {
           this.session = session;
        }

        this.abstractApp = app;

        // Flag 0 with a null rule stands for the "All" entry that loadRevisionRules puts at combo
        // index 0, so the fields match the combo box's initial selection.
        revisionRuleVector        = new Vector();
        selectedRevisionRuleFlag  = 0;
        selectedRevisionRule      = null;
        whereUsedDepth            = ONE_LEVEL;
        OnlyWhereUsed             = onlyWhereUsed;

        // The registry and icons must be ready before toolBarTop, because the ImageListModel built
        // there reads them through the outer instance.
        registry        = Registry.getRegistry(this);
        horizontalIcon  = registry.getImageIcon("reverseHorizontalLayoutAction.ICON");
        verticalIcon    = registry.getImageIcon("verticalLayoutAction.ICON");
        treeIcon        = registry.getImageIcon("treeLookLayoutAction.ICON");

        // Both toolbars are built before the graph container exists. This does not fail, because
        // no layout listener is attached until after the layout combo's initial selection is set.
        add(toolBarTop(), BorderLayout.NORTH);

        containerOfGraphPanel = new JPanel(new BorderLayout());
        add(containerOfGraphPanel, BorderLayout.CENTER);

        add(toolBarBottom(), BorderLayout.SOUTH);
    }
    
    /**
     * Adds the SelectReferencerNodeListener listener to the Vector of
     * Listeners.
     *
     * @param listener  SelectReferencerNodeListener to add
     */
    public synchronized void addSelectReferencerNodeListener(final SelectReferencerNodeListener listener)
    {
        // Duplicates are ignored, so a listener registered twice still receives each event once.
        if (!listeners.contains(listener))
        {
            listeners.addElement(listener);
        }
    }

    /**
     * Removes the SelectReferencerNodeListener listener from the Vector of
     * Listeners.
     *
     * @param listener  SelectReferencerNodeListener to remove
     */
    public synchronized void removeSelectReferencerNodeListener(final SelectReferencerNodeListener listener)
    {
        if (listeners.contains(listener))
        {
            listeners.removeElement(listener);
        }
    }

    /**
     * Calls processSelectReferencerNode on each listener.
     *
     * @param e SelectReferencerNodeEvent to hand to the listeners
     */
    private void fireSelectReferencerNode(SelectReferencerNodeEvent e)
    {
        SelectReferencerNodeListener l;
        // Dispatch iterates over a copy, so a listener that adds or removes listeners during
        // processSelectReferencerNode does not disturb the loop.
        Vector targets = (Vector) listeners.clone();
        for(int i = 0; i < targets.size(); i++)
        {
            l = (SelectReferencerNodeListener) targets.elementAt(i);
            l.processSelectReferencerNode(e) ;
        }
    }

    /** 
     * Resets the graph panel to its original state.
     */
    public void resetGraphPanel()
    {
        // After a reset, find, Return and getTargetContexts all see the empty state until
        // displayGraphPanel is called again.
        root_Of_GraphPanel = null;
        containerOfGraphPanel.removeAll();
        containerOfGraphPanel.updateUI();
        graph = null;
    }
    
    /**
     * Returns the root Node of the GraphPanel that is being displayed in the
     * canvas.
     */
    public ReferencerUINode getRootGraphPanel()
    {
        return root_Of_GraphPanel;
    }

    public int numbComponent()
    {
        // Returns 0 after resetGraphPanel and 1 while a graph is shown.
        return containerOfGraphPanel.getComponentCount();
    }
    
    /**
     * Creates the top panel that contains the Layout combo box, Find In
     * Display field and button, and the Return button to return to the
     * Affected Items.
     */
    public JPanel toolBarTop()
    {
        JPanel toolBarGraphPanel= new JPanel();
        toolBarGraphPanel.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
        toolBarGraphPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        ImageListModel layoutModel = new ImageListModel();
        layoutComboBox = new JComboBox(layoutModel);
        layoutComboBox.setRenderer(new LayoutCellRenderer());
        // The selection is set before the listener is added, so construction does not call
        // setLayoutManager while no container exists.
        layoutComboBox.setSelectedIndex(REVERSEHORIZONTAL_LAYOUT);
        
        // Listener that checks what type of layout should be displayed.
        layoutComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int selectedIndex = layoutComboBox.getSelectedIndex();
                setLayoutManager(selectedIndex);
            }
        });

        // The Return button exists only in the full mode, where theApp is the affected-items view
        // that receives the chosen component.
        if (!OnlyWhereUsed)
        {
            // Display the button with return to the Affected Items.
            JButton Return = new JButton(registry.getImageIcon("leftsign.ICON"));
            Return.setToolTipText(registry.getString("leftsign.TIP"));
            Return.setMargin(new Insets(0, 0, 0, 0));
            Return.setPreferredSize(new Dimension(25, 25));
            
            // Add the listener to the return button. 
            Return.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    //Check if a node was selected in the graph panel.
                    Vector nodeSelected = getSelectedNodes_On_GraphPanel();
                    // Null comes back when no graph is displayed; in that case
                    // getSelectedNodes_On_GraphPanel has already shown its own dialog before this
                    // one appears.
                    if ( nodeSelected == null )
                    {
                        MessageBox msgbox = new MessageBox(registry.getString("noSelection.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                        msgbox.setModal(true);
                        msgbox.setVisible(true);
                        return;
                    }
            
                    // With exactly one node, its component is handed to the affected-items view
                    // through setTree and the graph is cleared. An empty vector falls through both
                    // checks and shows no message.
                    if (nodeSelected.size() == 1)
                    {
                        IMANComponent targetComponent = ((ReferencerUINode)nodeSelected.elementAt(0)).getIMANComponent();
                        theApp.setTree(null, targetComponent);
                        resetGraphPanel();
                    }

                    if (nodeSelected.size() > 1)
                    {
                        MessageBox msgbox = new MessageBox(registry.getString("oneObjectOnly.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
                        msgbox.setModal(true);
                        msgbox.setVisible(true);
                        return;
                    }
                }
            });
            
            toolBarGraphPanel.add("left.nobind", Return);
            toolBarGraphPanel.add("left.nobind", new JLabel("  "));
        }

        findInDisplayText = new JTextField(15);
        findInDisplayText.setToolTipText(registry.getString("findInDisplay"));
        // Pressing Enter in the text field runs the same search as clicking the button.
        findInDisplayText.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {            	   
            	findInDisplayButton.doClick();
            }
        });

        Registry commonRegistry
            = Registry.getRegistry("com.velnerix.iman.common.common");

        findInDisplayButton
            = new JButton(commonRegistry.getImageIcon("findInDisplay.ICON"));
        findInDisplayButton.setMargin(new Insets(0, 0, 0, 0));
        findInDisplayButton.setToolTipText(registry.getString("findInDisplay"));

        findInDisplayButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {            	   
                Rectangle rect = null;
                ReferencerUINode rootNode = root_Of_GraphPanel;
                AbstractUINode foundNode = null;

                Registry registry = Registry.getRegistry(this);

                if (rootNode != null)
                {
                    // The match is a case-insensitive substring test. For example, "bolt" matches
                    // a node labelled "Hex BOLT M8". Empty text matches the first visited node,
                    // because indexOf of an empty string returns 0.
                    String targetText
                        = findInDisplayText.getText().toLowerCase();

                    // traverse with null starts the walk from the root, each call with the
                    // previous node returns the next one, and null ends it. A match stops the loop
                    // by setting uiNode to null, so only the first hit is used.
                    AbstractUINode uiNode
                        = root_Of_GraphPanel.traverse(null,
                                                      AbstractUINode.INWARD);
                                                      
                    while (uiNode != null) 
                    {
                        if (uiNode.getText().toLowerCase().indexOf(targetText) >= 0 )
                        {
                            rect = uiNode.getBounds();
                            foundNode = uiNode;
                            uiNode = null;
                        }
                        else
                        {
                            uiNode = root_Of_GraphPanel.traverse(uiNode,
                                                                 AbstractUINode.INWARD);
                        }
                    }

                    // On a hit, the viewport scrolls to the node's bounds, the node is marked
                    // selected, listeners are notified with an event for that node, and the graph
                    // is redrawn.
                    if (foundNode != null)
                    {
                        //once we have found the element we want to display
                        graph.getViewport().scrollRectToVisible(rect);

                        //Highlights the node.
                        foundNode.clearSelection();
                        foundNode.setSelect(true);
                        fireSelectReferencerNode(
                            new SelectReferencerNodeEvent(foundNode));
                        graph.updateDisplay();
                    }
                    else
                    {
                        MessageBox.post(
                            registry.getString("noObjectsFound.MESSAGE"),
                            registry.getString("noObjectsFound.TITLE"),
                            MessageBox.INFORMATION);
                    }
                }
                else
                {
                    MessageBox.post(
                        registry.getString("noObjectsToFind.MESSAGE"),
                        registry.getString("noObjectsToFind.TITLE"),
                        MessageBox.INFORMATION);
                }
            }
        });

        toolBarGraphPanel.add("left.nobind",  new JLabel(registry.getString("layout.LABEL")));
        toolBarGraphPanel.add("left.nobind",  layoutComboBox);

        toolBarGraphPanel.add("right.nobind", findInDisplayButton);
        toolBarGraphPanel.add("right.nobind", findInDisplayText);

        return(toolBarGraphPanel);
    }
        
    /**
     * Creates the bottom panel with the search options.
     * Allows you to select the revision rule, the depth to perform the
     * search, and whether you are interested in the "Where Referenced" or
     * "Where Used" information on the object.
     */
    public JPanel toolBarBottom()
    {
        JPanel toolBarWUsed = new JPanel();
        toolBarWUsed.setLayout(new BoxLayout(toolBarWUsed, BoxLayout.X_AXIS));
        toolBarWUsed.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        conditionsComboBox = new JComboBox();
        // Index 0 means where used and index 1 means where referenced, both here and in
        // displayGraphPanel.
        conditionsComboBox.addItem(registry.getString("WHERE_USED.ITEM"));
        conditionsComboBox.addItem(registry.getString("WHERE_REFERENCED.ITEM"));

        // In where-used-only mode the combo box is fixed at 0, hidden and has no listener.
        // displayGraphPanel checks its visibility to go straight to displayWUsed, and
        // setLayoutManager still reads index 0 and so targets panelWU.
        if (OnlyWhereUsed)
        {
            conditionsComboBox.setSelectedIndex(0);
            conditionsComboBox.setVisible(false);
        }
        else
        {
            conditionsComboBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int selectedIndex = conditionsComboBox.getSelectedIndex();
                    
                    if (selectedIndex == 0)
                    {
                        displayWUsed();
                    }
                    else if (selectedIndex == 1)
                    {
                        displayWReferenced();
                    }
                }
            });
        }

        revisionRuleComboBox = new JComboBox();
        labelRevisionRule = new JLabel(registry.getString("whereUsedRule"));

        // Rules are loaded before the listener is attached, so the first addItem, which selects
        // its item, fires no revision-rule change.
        loadRevisionRules(session, registry);

        revisionRuleComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Does nothing while no where-used panel exists, for example while the
                // where-referenced view is shown.
                if (panelWU != null)
                {
                    int selectedIndex = revisionRuleComboBox.getSelectedIndex();
            
                    // The vector index matches the combo index. Index 0 gives the null "All" entry
                    // and flag 0, while index 3 gives the third loaded rule and flag 2.
                    selectedRevisionRule = (IMANComponent)revisionRuleVector.elementAt( selectedIndex );

                    if (selectedIndex > 0)
                    {
                        selectedRevisionRuleFlag = 2;
                    }
                    else
                    {
                        selectedRevisionRuleFlag = 0;
                    }

                    panelWU.setTheGraphPanel(selectedRevisionRuleFlag,
                                             selectedRevisionRule,
                                             whereUsedDepth);

                    // The genealogy revision rule follows this choice. The genealogy panel is
                    // refreshed afterwards so it can read the new value through getRevisionRule.
                    setRevisionRule(selectedRevisionRule);

                    if (genealogyPanel != null)
                    {
                        genealogyPanel.updateProductList();
                    }
                }
            }
        });
        
        depthComboBox = new JComboBox();
        labelDepth = new JLabel(registry.getString("whereUsedDepth"));
        depthComboBox.addItem(registry.getString ("oneLevel"));
        depthComboBox.addItem(registry.getString ("allLevels"));
        depthComboBox.addItem(registry.getString ("topLevel"));
        
        depthComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int selectedIndex = depthComboBox.getSelectedIndex();

                // The depth is stored even when no panel exists, so the next displayWUsed applies
                // it.
                whereUsedDepth = selectedIndex;

                if (panelWU != null)
                {
                    panelWU.setTheGraphPanel(selectedRevisionRuleFlag, selectedRevisionRule, whereUsedDepth);
                }
            }
        });
        
        if (!OnlyWhereUsed)
        {
            referenced = new JComboBox();
            labelReferenced = new JLabel(registry.getString("referenced"));
            referenced.addItem(registry.getString("referencedComboBox.ITEM_ReferencedBy"));
            referenced.addItem(registry.getString("referencedComboBox.ITEM_Referenced"));
            referenced.setVisible(false);
            labelReferenced.setVisible(false);

            // An index of -1, meaning no selection, returns at once. Otherwise the new direction
            // is applied, the current layout choice is re-applied, the panel is redrawn and its
            // root node is recorded.
            referenced.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                { 
                    if (panelWReferenced != null)
                    {
                        int selectedIndex = referenced.getSelectedIndex();
            
                        if (selectedIndex == 0)
                        {
                            panelWReferenced.setTheGraphPanel(0);
                        }
                        else if (selectedIndex == 1)
                        {
                            panelWReferenced.setTheGraphPanel(1);
                        }
                        else
                        {
                            return;
                        }

                        int layout = layoutComboBox.getSelectedIndex();
                        setLayoutManager(layout);
                        panelWReferenced.updateDisplay();
                        root_Of_GraphPanel = panelWReferenced.getRootGraphPanel();   
                    }
                }
            });
        }

        if (!OnlyWhereUsed)
        {
            toolBarWUsed.add(new JLabel(registry.getString("where")));
        }
        toolBarWUsed.add(conditionsComboBox);
        toolBarWUsed.add(labelRevisionRule);
        toolBarWUsed.add(revisionRuleComboBox);

        if (!OnlyWhereUsed)
        {
            toolBarWUsed.add(labelReferenced);
            toolBarWUsed.add(referenced);
        }

        toolBarWUsed.add(labelDepth);
        toolBarWUsed.add(depthComboBox);

        return(toolBarWUsed);
    }

    /**
     * Sets the revision rule that should be used in GenealogyPanel.
     */
    private void setRevisionRule(IMANComponent revisionRule)
    {
        if (geneSelectedRevisionRule != null)
        {
            geneSelectedRevisionRule = null;
        }

        geneSelectedRevisionRule = revisionRule;
    }

    /**
     * Returns the revision rule the GenealogyPanel should use.
     */
    public IMANComponent getRevisionRule()
    {
        return (geneSelectedRevisionRule);
    }

    /**
     * Sets the genealogy panel for this object.
     */
    public void setGenealogyPanel(GenealogyPanel gp)
    {
        genealogyPanel = gp;
    }
    
    
    /**
     * Fills the revision rule combo box with the available revision rules.
     */
    
    private void loadRevisionRules(IMANSession session,
                                   Registry     registry)
    {
        IMANComponent[] revisionRules = null;

        try
        {
            // Fetches every RevisionRule instance as the extent of the type component. On failure,
            // an error box is posted, the array stays null and only the "All" entry is loaded.
            revisionRules
                = session.getTypeService()
                         .getTypeComponent("RevisionRule")
                         .extent();
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }

        //Add the user interface only revision rule named "All"
        revisionRuleComboBox.addItem(registry.getString("all"));
        // The null placeholder keeps each vector index equal to its combo index, which the
        // revision-rule listener depends on.
        revisionRuleVector.addElement(null);

        if (revisionRules == null)
        {
            return;
        }

        // Each rule is shown by its toString text and stored at the same position in the vector.
        for (int i = 0, n = revisionRules.length; i < n; i++)
        {
            //Add the actual rule name to the list.
            revisionRuleComboBox.addItem(revisionRules[i].toString());        
            revisionRuleVector.addElement(revisionRules[i]);
        }
    }

    public AIFComponentContext[] getTargetContexts()
    {
        AIFComponentContext[] contexts = null;

        // Returns null when no graph is shown; otherwise the call is delegated to whichever panel
        // the graph field holds.
        if (root_Of_GraphPanel != null)
        {
            if (graph instanceof ECMWhereUsedPanel)
            {
                contexts = panelWU.getTargetContexts();
            }
            else if (graph instanceof ECMWhereReferencedPanel)
            {
                contexts = panelWReferenced.getTargetContexts();
            }
            else if (graph instanceof ECMWhereRelatedPanel)
            {
                contexts = panelWRelated.getTargetContexts();
            }
        }
 
        return(contexts);
    }

    public Vector getSelectedNodes_On_GraphPanel()
    {
        Vector result=null;

        // With no graph shown, an information box appears before null is returned, so callers must
        // not show a second "nothing selected" message unless they intend to.
        if ( root_Of_GraphPanel != null )
        {
            if (graph instanceof ECMWhereUsedPanel)
            {
                result = panelWU.getContextsGraphPanel();
            }
            else if (graph instanceof ECMWhereReferencedPanel)
            {
                result = panelWReferenced.getContextsGraphPanel();
            }
            else if (graph instanceof ECMWhereRelatedPanel)
            {
                result = panelWRelated.getContextsGraphPanel();
            }

            return(result);
        }
        else
        {
            MessageBox mbox = new MessageBox(registry.getString("noGraphDisplayed.MESSAGE"), registry.getString("info.TITLE"), MessageBox.INFORMATION);
            mbox.setModal(true);
            mbox.setVisible(true);
            return null;
        }
    }

    /**
     * Clears the memory used for the different types of graph panels.
     */
    private void disposeMemory()
    {
        // Only drops the references. The panel itself leaves the container through the removeAll
        // that each display method performs next.
        if (panelWU != null)
        {
            panelWU = null;
        }

        if (panelWReferenced != null)
        {
            panelWReferenced = null;
        }

        if (panelWRelated != null)
        {
            panelWRelated = null;
        }
    }
    
    /**
     * Redraws every graph panel that currently exists.
     */
    public void updateDisplay()
    {
        if (panelWU != null)
        {
            panelWU.updateDisplay();
        }

        if (panelWReferenced != null)
        {
            panelWReferenced.updateDisplay();
        }

        if (panelWRelated != null)
        {
            panelWRelated.updateDisplay();
        }
    }

    /**
     * Shows the selected where used selection of parts/items.
     * @param aContexts The contexts from which the search is being performed.
     */
    public void displayGraphPanel(AIFComponentContext[] aContexts)
    {
        this.contextsCallerApplication = aContexts;

        // A hidden condition combo means where-used-only mode, so the where-used graph is always
        // shown there.
        if (conditionsComboBox.isVisible() == false)
        {
            displayWUsed();
        }
        else
        {
            int selectedIndex = conditionsComboBox.getSelectedIndex();
            
            if (selectedIndex == 0)
            {
                displayWUsed();
            }
            else if (selectedIndex == 1)
            {
                displayWReferenced();
            }
        }
    }

    /**
     * Displays the Where Used tree.
     */
    private void displayWUsed()
    {
        // The referenced controls exist only in full mode, so they are hidden only when
        // OnlyWhereUsed is false.
        if(!OnlyWhereUsed)
        {
            labelReferenced.setVisible(false);
            referenced.setVisible(false);
        }

        labelRevisionRule.setVisible(true);
        revisionRuleComboBox.setVisible(true);
        labelDepth.setVisible(true);
        depthComboBox.setVisible(true);

        disposeMemory();
        // Passes the previous graph's root (or null) and the caller contexts. After layout, the
        // root reported by the new panel replaces the field.
        panelWU = new ECMWhereUsedPanel(root_Of_GraphPanel, contextsCallerApplication, abstractApp, session);
        graph = panelWU;

        containerOfGraphPanel.removeAll();
        containerOfGraphPanel.add(panelWU, BorderLayout.CENTER);
        containerOfGraphPanel.updateUI();

        // The rule, flag and depth are applied before layout and drawing, so the first display
        // already reflects the toolbar choices.
        panelWU.setTheGraphPanel(selectedRevisionRuleFlag,
                                 selectedRevisionRule,
                                 whereUsedDepth);

        int layout = layoutComboBox.getSelectedIndex();
        setLayoutManager(layout);
        panelWU.updateDisplay();
        root_Of_GraphPanel = panelWU.getRootGraphPanel();   
    }
    
    /**
     * Displays the Where Referenced tree.
     */
    private void displayWReferenced()
    {
        // Reached only in full mode, because in where-used-only mode the conditions listener is
        // never added and displayGraphPanel takes the where-used branch.
        labelReferenced.setVisible(true);
        referenced.setVisible(true);
        labelRevisionRule.setVisible(false);
        revisionRuleComboBox.setVisible(false);
        labelDepth.setVisible(false);
        depthComboBox.setVisible(false);

        disposeMemory();
        panelWReferenced = new ECMWhereReferencedPanel(root_Of_GraphPanel, contextsCallerApplication, abstractApp, session);
        graph = panelWReferenced;

        containerOfGraphPanel.removeAll();
        containerOfGraphPanel.add(panelWReferenced, BorderLayout.CENTER);
        containerOfGraphPanel.updateUI();
            
        // With no selection (-1), the panel stays in the container but is not configured, laid out
        // or drawn, and root_Of_GraphPanel keeps its old value.
        int local = referenced.getSelectedIndex();
            
        if (local == 0)
        {
            panelWReferenced.setTheGraphPanel(0);
        }
        else if (local == 1)
        {
            panelWReferenced.setTheGraphPanel(1);
        }
        else
        {
            return;
        }

        int layout = layoutComboBox.getSelectedIndex();
        setLayoutManager(layout);
        panelWReferenced.updateDisplay();
        root_Of_GraphPanel = panelWReferenced.getRootGraphPanel();
    }

    public void setLayoutManager(int mode)
    {
        // Skipped while nothing is shown, for example when the layout choice changes before the
        // first display or after resetGraphPanel.
        if (containerOfGraphPanel.getComponentCount() == 1)
        {
            // The panel that receives the layout is chosen by the condition combo index, which in
            // where-used-only mode stays at 0.
            int selectedIndex = conditionsComboBox.getSelectedIndex();

            if ( mode == REVERSEHORIZONTAL_LAYOUT )
            {
                ReverseHorizontalNodeLayout layout = new ReverseHorizontalNodeLayout();

                if (selectedIndex == 0)
                {
                    panelWU.setGraphLayout(layout);
                    panelWU.updateDisplay();
                }
                else if (selectedIndex == 1)
                {
                    panelWReferenced.setGraphLayout(layout);
                    panelWReferenced.updateDisplay();
                }
                else if (selectedIndex == 2)
                {
                    panelWRelated.setGraphLayout(layout);
                    panelWRelated.updateDisplay();
                }
            }
            else if (mode == VERTICAL_LAYOUT)
            {
                VerticalNodeLayout layout = new VerticalNodeLayout();

                if (selectedIndex == 0)
                {
                    panelWU.setGraphLayout(layout);
                    panelWU.updateDisplay();
                }
                else if (selectedIndex == 1)
                {
                    panelWReferenced.setGraphLayout(layout);
                    panelWReferenced.updateDisplay();
                }
                else if (selectedIndex == 2)
                {
                    panelWRelated.setGraphLayout(layout);
                    panelWRelated.updateDisplay();
                }
            }
            else
            {
                // Any mode other than 0 or 1 ends up here and uses the tree-look layout.
                TreeLookNodeLayout layout = new TreeLookNodeLayout();

                if (selectedIndex == 0)
                {
                    panelWU.setGraphLayout(layout);
                    panelWU.updateDisplay();
                }
                else if (selectedIndex == 1)
                {
                    panelWReferenced.setGraphLayout(layout);
                    panelWReferenced.updateDisplay();
                }
                else if (selectedIndex == 2)
                { 
                    panelWRelated.setGraphLayout(layout);
                    panelWRelated.updateDisplay();
                }
            }
        }
    }

    /**
     * Renders layout entries with one reused label. Each non-null value is a Hashtable from
     * ImageListModel with "label" and "icon" keys.
     */
    class LayoutCellRenderer implements ListCellRenderer
    {
        private JLabel renderer; 

        public LayoutCellRenderer()
        {
            renderer = new JLabel();
            renderer.setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // A null value is drawn as an empty cell with no text or icon.
            if (value == null)
            {
                renderer.setText("");
                renderer.setIcon(null);
            }
            else
            {
                Hashtable result = (Hashtable) value;
                renderer.setText((String)result.get("label"));
                renderer.setIcon((Icon)result.get("icon"));
            }

            // The background and foreground are set in both branches, so colours from a previously
            // rendered selected cell do not carry over to the reused label.
            if (isSelected)
            {
                renderer.setBackground(list.getSelectionBackground());
                renderer.setForeground(list.getSelectionForeground());
            }
            else
            {
                renderer.setBackground(list.getBackground());
                renderer.setForeground(list.getForeground());
            }
            return renderer;
        }
    }

    /**
     * Holds three Hashtable entries in the order horizontal, vertical, tree, matching the layout
     * constants. As an inner class it reads the outer registry and icons, so it works only after
     * the constructor has set them.
     */
    class ImageListModel extends DefaultComboBoxModel
    {
        private Hashtable result = new Hashtable();
        public ImageListModel()
        {
            result.put("label", registry.getString("layoutComboBox.ITEM_Horizontal"));
            // Each entry gets a new ImageIcon built from the loaded image rather than the field
            // icon itself.
            result.put("icon", new ImageIcon(horizontalIcon.getImage()));            
            addElement(result);

            // A new Hashtable is made for each entry; reusing one would make all three list items
            // share the last label and icon.
            result = new Hashtable();
            result.put("label", registry.getString("layoutComboBox.ITEM_Vertical"));
            result.put("icon", new ImageIcon(verticalIcon.getImage()));            
            addElement(result);

            result = new  Hashtable();
            result.put("label", registry.getString("layoutComboBox.ITEM_Tree"));
            result.put("icon", new ImageIcon(treeIcon.getImage()));            
            addElement(result);
        }
    }
}
