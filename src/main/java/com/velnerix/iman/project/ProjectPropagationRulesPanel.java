package com.velnerix.iman.project;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class defines a panel that allows the users to specify which relations
 * a project includes and whether BOM views of included items are included.
 */
public class ProjectPropagationRulesPanel extends JPanel {
    
    /** List of relations to include */
    private JList includeList;
    
    /** List of sources for relations */
    private JList excludeList;
    
    /** Button for adding a desired relation */
    private JButton addRelButton;
    /** Button for adding all relations */
    private JButton addAllRels;
    
    /** Button for removing an undesired relation */
    private JButton removeRelButton;
    /** Button for removing all relations */
    private JButton removeAllRels;
    
    /** Field to enable the propagation of BOM views to included items */
    private JCheckBox projectIncludeBOMView = null;
    
    private Registry reg;
    
    private boolean isDBA = false; // set default to false
    
    /**
     * Creates the propagation rules panel
     */
    public ProjectPropagationRulesPanel (IMANSession session, boolean active) {
        this.isDBA = active;
        reg = Registry.getRegistry (this);
        
        setLayout (new VerticalLayout (5, 10, 10, 10, 10));
        
        JPanel relationPanel = buildRelationPanel ();
        Dimension tmpD = relationPanel.getPreferredSize ();
        // The panel gets 25% extra height over its preferred size. A preferred height of 400
        // becomes 500.
        tmpD = new Dimension (tmpD.width, (int)(tmpD.height * 1.25));
        relationPanel.setPreferredSize (tmpD);
        this.add ("top", relationPanel);
        
        JLabel projectIncludeBOMView_LABEL = new JLabel (reg.getString ("projectIncludeBOMView.LABEL"));
        // If the registry has no entry, the checkbox label falls back to "True".
        projectIncludeBOMView = new JCheckBox (reg.getString ("projectIncludeBOMView.ON.LABEL", "True"));
        
        this.add ("1.1.right.top.preferred.preferred", projectIncludeBOMView_LABEL);
        this.add ("1.2.left.top.preferred.preferred", projectIncludeBOMView);
        
        // The lists are still empty here, so the add-all and remove-all buttons start disabled.
        validateButtons ();
    }
    
    /**
     * Builds the panel for relation propagation rules
     * @return A <CODE>JPanel</CODE> containing the relation widgets
     */
    private JPanel buildRelationPanel () {
        
        // create the exclude list
        DefaultListModel excludeModel = new DefaultListModel ();
        excludeList = new JList (excludeModel);
        excludeList.setVisibleRowCount (10);
        excludeList.addListSelectionListener (new ListSelectionListener () {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons ();
            }
        });
        excludeList.addMouseListener (new MouseAdapter () {
            public void mouseClicked (MouseEvent e) {
                if (e.getClickCount () == 2) {
                    // The double-click goes through the button, so it does nothing while the
                    // button is disabled.
                    addRelButton.doClick ();
                }
            }
        });
        JPanel excludeListPanel = new JPanel (new BorderLayout ());
        excludeListPanel.setBorder (new TitledBorder (BorderFactory.createEtchedBorder (), reg.getString ("excludeRelation.TITLE", "Exclude Relations")));
        excludeListPanel.add (new JScrollPane (excludeList), BorderLayout.CENTER);
        
        // panel for buttons
        JPanel buttonPanel = new JPanel ();
        buttonPanel.setLayout (new ButtonLayout (2));
        
        // button to add a relation from exclude list to include list
        addRelButton = createButton (">", reg.getString ("addRelButton.TIP"));
        addRelButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                moveElements (excludeList.getSelectedValues (), excludeList, includeList);
            }
        });
        buttonPanel.add (addRelButton);
        
        // button to add all relations from exclude list to included list
        addAllRels = createButton (">>", reg.getString ("addAllRelsButton.TIP"));
        addAllRels.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                // toArray returns a copy, so removing from the model during the move cannot shift
                // the array being walked.
                moveElements (((DefaultListModel) excludeList.getModel ()).toArray (), excludeList, includeList);
                // Each move selects its entry; after moving all of them the selection is cleared.
                includeList.clearSelection ();
            }
        });
        buttonPanel.add (addAllRels);
        
        // button to remove a relation from included list to exclude list
        removeRelButton = createButton ("<", reg.getString ("removeRelButton.TIP"));
        removeRelButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                moveElements (includeList.getSelectedValues(), includeList, excludeList);
            }
        });
        buttonPanel.add (removeRelButton);
        
        // button to remove all relations from included list to exclude list
        removeAllRels = createButton ("<<", reg.getString ("removeAllRelsButton.TIP"));
        removeAllRels.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                moveElements (((DefaultListModel) includeList.getModel ()).toArray (), includeList, excludeList);
                excludeList.clearSelection ();
            }
        });
        buttonPanel.add (removeAllRels);
        
        // create the included list
        DefaultListModel includeModel = new DefaultListModel ();
        includeList = new JList (includeModel);
        includeList.setVisibleRowCount (10);
        includeList.addListSelectionListener (new ListSelectionListener () {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons ();
            }
        });
        includeList.addMouseListener (new MouseAdapter () {
            public void mouseClicked (MouseEvent e) {
                if (e.getClickCount () == 2) {
                    // As with the exclude list, a double-click does nothing while the remove
                    // button is disabled.
                    removeRelButton.doClick ();
                }
            }
        });
        JPanel includeListPanel = new JPanel (new BorderLayout ());
        includeListPanel.setBorder (new TitledBorder (BorderFactory.createEtchedBorder (), reg.getString ("includeRelation.TITLE", "Include Relations")));
        includeListPanel.add (new JScrollPane (includeList), BorderLayout.CENTER);
        
        // make the panels uniform in size
        Dimension includePanelD = includeListPanel.getPreferredSize ();
        Dimension excludePanelD = excludeListPanel.getPreferredSize ();
        int includePanelW = includePanelD.width > excludePanelD.width ? includePanelD.width : excludePanelD.width;
        int includePanelH = includePanelD.height > excludePanelD.height ? includePanelD.height : excludePanelD.height;
        // Both panels get 4/5 of the larger width and the larger height. Panels of 200x300 and
        // 250x280 both become 200x240.
        Dimension maxD = new Dimension (includePanelW * 4 / 5, includePanelH * 4 / 5);
        includeListPanel.setPreferredSize (maxD);
        excludeListPanel.setPreferredSize (maxD);
        
        // 'sandwich' panel to put the exclude list and the buttons
        JPanel sandwichPanel = new JPanel (new HorizontalLayout (3, 3, 3, 3, 3));
        sandwichPanel.add ("unbound.bind", excludeListPanel);
        sandwichPanel.add ("right.bind.center.center", buttonPanel);
        
        SplitPane splitPane = new SplitPane (0);
        splitPane.setLeftComponent (sandwichPanel);
        splitPane.setRightComponent (includeListPanel);
        splitPane.setDividerLocation (0.5);
        
        // finally... create the panel to return as the relation rules
        JPanel relRulePanel = new JPanel (new BorderLayout ());
        relRulePanel.setBorder (BorderFactory.createTitledBorder (
        reg.getString ("defineRelationPropagationRule.TITLE", "Relation Propagation Rules")));
        relRulePanel.add (splitPane, BorderLayout.CENTER);
        return relRulePanel;
    }
    
    /**
     * This creates a button to add or remove elements from a list
     */
    private JButton createButton (String text, String tip) {
        JButton button = new JButton (text);
        button.setMargin (new Insets (0, 0, 0, 0));
        button.setFocusPainted (false);
        // Only a DBA session starts with working buttons; validateButtons then refines them by
        // list state.
        button.setEnabled (isDBA);
        button.setToolTipText (tip);
        return button;
    }
    
    /**
     * This method sets the preferences to be displayed in the panel.
     * @param relationProps  The relations to distribute between the include
     * and exclude items lists
     * @param selectedRels The relation items that should be
     * initally place in the include items list
     * @param propagationRuleExtent Not used
     * @param projectIncludeBOMView Set to <CODE>true</CODE> if the project should include BOM views
     */
    public void setPreferences(IMANComponent relationProps[], IMANComponent selectedRels[],
    int propagationRuleExtent, boolean projectIncludeBOMView) {
        // Sort the items
        sortRelationByName (relationProps);
        // A null selectedRels means none is selected, so every relation goes to the exclude list.
        // relationProps was sorted in place, so the caller's array is reordered.
        int active = selectedRels != null ? selectedRels.length : 0;
        
        ((DefaultListModel) includeList.getModel ()).removeAllElements ();
        ((DefaultListModel) excludeList.getModel ()).removeAllElements ();
        
        // New models replace the old ones. The selection listeners are on the JLists, not the
        // models, so they still fire after the swap.
        DefaultListModel includeModel = new DefaultListModel ();
        DefaultListModel excludeModel = new DefaultListModel ();
        
        // For each possible relationProp determine if it is an active relation
        // adding the object to either the active or the in active list
        for(int z = 0; z < relationProps.length; z++) {
            IMANComponent rel = relationProps[z];
            boolean found = false;
            int i;
            // Matching is by identity, not equals(). A relation counts as included only if
            // selectedRels holds that very object. The loop body is empty and ends with i at the
            // match, or at active if there is none.
            for(i = 0; i < active && rel != selectedRels[i]; i++) {}
            //if the loop exited because i no longer less than active, the relation is inactive
            if(i >= active){
                excludeModel.addElement(rel);
            }
            else{
                includeModel.addElement(rel);
            }
        }
        includeList.setModel (includeModel);
        excludeList.setModel (excludeModel);
        
        // should the BOMView of an included item be included in the project
        this.projectIncludeBOMView.setSelected (projectIncludeBOMView);
        
        // setModel drops any selection, so the buttons are re-checked against the new contents.
        validateButtons ();
    }
    
    /**
     * Returns the list of relations to be included in the project
     * @return The currently select relations as an array
     */
    public IMANComponent[] getPropagationRelations () {
        DefaultListModel listModel = (DefaultListModel) includeList.getModel ();
        int size = listModel.getSize();
        // With an empty include list this returns null, not an empty array.
        IMANComponent result[] = null;
        if(size > 0){
            result = new IMANComponent[size];
            for(int i = 0 ; i < size ; i++){
                result[i] = (IMANComponent)listModel.getElementAt(i);
            }
        }
        return result;
    }
    
    /**
     * Indicates if the propagations rules includes BOM views
     * @return <CODE>True</CODE> if BOM view's should be included
     */
    public boolean getPropagationBOMView () {
        return projectIncludeBOMView.isSelected ();
    }
    
    /**
     * Get's the current propagation limit.
     * @return Always returns 1
     */
    public int getPropagationLimit () {
        // The limit is fixed at 1.
        return 1;
    }
    
    /**
     * Sort relation's by name
     * @param rels[] The array of related relation's to sort
     */
    private void sortRelationByName(IMANComponent rels[]) {
        Arrays.sort(rels, new Comparator () {
            public int compare(Object o1, Object o2) {
                String relStr1 = ((IMANComponent) o1).toString();
                String relStr2 = ((IMANComponent) o2).toString();
                // The comparison ignores case by upper-casing both names, so "abc" sorts beside
                // "ABC".
                return relStr1.toUpperCase ().compareTo(relStr2.toUpperCase());
            }
        });
    }
    
    /**
     * Validates the enability of the various buttons
     */
    private void validateButtons () {
        // Without DBA rights every button stays disabled, whatever the lists hold or select.
        if (isDBA) {
            DefaultListModel includeModel = (DefaultListModel)includeList.getModel ();
            DefaultListModel excludeModel = (DefaultListModel)excludeList.getModel ();
            
            addAllRels.setEnabled (excludeModel.getSize () > 0);
            removeAllRels.setEnabled (includeModel.getSize () > 0);
            
            // The single-move buttons need at least one selected row in their source list.
            addRelButton.setEnabled (excludeList.getSelectedIndex() >= 0);
            removeRelButton.setEnabled (includeList.getSelectedIndex () >= 0);
        }
        else {
            addAllRels.setEnabled (isDBA);
            removeAllRels.setEnabled (isDBA);
            addRelButton.setEnabled (isDBA);
            removeRelButton.setEnabled (isDBA);
        }
    }
    
    /**
     * Moves a collection or elements from one list to another
     * @param vals The elements to move
     * @param src The list to move the elements from
     * @param dst The list to move the elements to
     */
    private void moveElements (Object[] vals, JList src, JList dst) {
        if (vals != null && vals.length > 0) {
            
            // Clearing the selection first means that only the moved entries end up selected in
            // the target list.
            dst.clearSelection ();
            
            for (int i = 0; i < vals.length; i++) {
                addElement (vals[i], dst);
            }
            
            // Removal uses removeElement, which takes out the first equal entry from the source.
            removeElements (vals, src);
            validateButtons ();
        }
    }
    
    /**
     * Removes elements from a list
     * @param vals The elements to be removed
     * @param dst The list to remove from
     */
    private void removeElements (Object[] vals, JList dst) {
        if (vals != null && vals.length > 0) {
            DefaultListModel dstModel = (DefaultListModel) dst.getModel ();
            
            for (int i = 0; i < vals.length; i++) {
                dstModel.removeElement (vals[i]);
            }
            dst.validate ();
        }
    }
    
    /**
     * Adds an element to a list
     * @param val The value to add
     * @param dst The list to add to
     */
    private void addElement (Object val, JList dst) {
        DefaultListModel dstModel = (DefaultListModel) dst.getModel ();
        int pos = 0;
        int size = dstModel.getSize ();
        for (int i = 0; i < size; i++, pos++) {
            Object el = dstModel.getElementAt (i);
            // This uses the same key as sortRelationByName: toString() in upper case. Inserting
            // before the first greater name keeps the list sorted.
            int cmp = el.toString ().toUpperCase ().compareTo (val.toString ().toUpperCase ());
            if (cmp < 0) {
                continue;
            }
            else if (cmp == 0 && el.equals (val)) {
                dst.addSelectionInterval (pos, pos);
                dst.ensureIndexIsVisible (pos);
                return;
            }
            else {
                break;
            }
        }
        
        // If no greater name is found, pos equals size and the value is appended.
        dstModel.insertElementAt (val, pos);
        dst.addSelectionInterval (pos, pos);
        dst.ensureIndexIsVisible (pos);
        dst.repaint ();
    }
    
}
