package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.tree.G4MTreeModel;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * Copy dialog for a class, group or view. It offers the inherited attributes and copy hierarchy
 * options and lets nodes be removed from the target hierarchy before copying.
 */
public class ICAClassCopyDialog extends AbstractICAClassCopyDialog
{
    private JCheckBox m_attrCheckBox;
    private JCheckBox m_hierarchyCheckBox;
    private JButton   m_deleteButton;
    private JButton   m_showAttrButton;
    
    /**
     * Option bits for the ICS copy. They are distinct powers of two and each is added at most
     * once, so adding them gives the same result as OR; for example, 2 + 4 + 16 = 22.
     */
    public static final int ICS_IGNORE_UNREADABLE_CHILDREN = 2;
    public static final int ICS_COPY_INHERITED_ATTRIBUTES = 4;
    public static final int ICS_DRY_RUN = 8;
    public static final int ICS_COPY_THIS_CLASS_ONLY = 16;
     
    /**
     * Dialog listing the inherited attributes; it is opened through the
     * show button next to the inherited attributes option.
     */
    private ICAInheritedAttributesDialog  m_inheritedAttributesDialog = null;

    /**
     * Analogue to the operation results dialog but for recreating ICS classes.
     */
    private ICAClassCopyProgressDialog   m_copyProgressDialog = null;
    
    /**
     * Standard class constructor.
     *
     * @param   appContext  The AIF session context's reference
     */
    public ICAClassCopyDialog(ICAHierarchyContext appContext, Frame desktop) 
    {
        super(appContext, desktop);        
    }
    
    /**
     * Builds the options panel with the inherited attributes option, its
     * show button and the copy hierarchy option.
     * 
     * @return the options panel
     */
    protected JPanel initializeOptionsPanel() 
    {
        m_attrCheckBox = new JCheckBox(
            m_registry.getString("icaHierarchy.copyClass.insertAttributes.NAME",
                                 "!!!Insert inherited attributes"));
        m_showAttrButton = new JButton(m_registry.getString("g4mShow.NAME","!!!Show"));
        m_showAttrButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent ev) 
            {
                showAttributePanel();
            }
        });
        JPanel attrOptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        attrOptionPanel.add(m_attrCheckBox);
        attrOptionPanel.add(m_showAttrButton);
        
        m_hierarchyCheckBox = new JCheckBox(
            m_registry.getString("icaHierarchy.copyClass.copyHierarchy.NAME",
                                 "!!!Copy Class Hierarchy"));
        m_hierarchyCheckBox.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent ev) 
            {
                displayHierarchyPanel(m_hierarchyCheckBox.isSelected());
            }
        });
        JPanel panel = new JPanel(new VerticalLayout(0,0,0,0,5));
        panel.add("unboud",attrOptionPanel);
        panel.add("unboud",m_hierarchyCheckBox);       
        return panel;
    }

    /**
     * Stored before delegating so copyClassHierarchy can pass it to the progress dialog.
     */
    private String m_newParentType;
    public void startDialog(ICSHierarchyNodeDescriptor descriptor, String newParentId, String newParentType)
    {
        m_newParentType = newParentType;
        super.startDialog(descriptor, newParentId);
    }
    /**
     * This method is invoked by the showDialog method during dialog 
     * displays to set dialog components according to the currently selected
     * IN/ICS hierarchy node.  The default implementation uses the ICS 
     * descriptor to initialize the key dialog components specific to mode of
     * operation (e.g. view/class/subclass copy, move, etc.).
     * 
     * @param descriptor     the ICS hierarchy node descriptor
     */
    protected void resetDialog(ICSHierarchyNodeDescriptor descriptor) 
    {
        setTitle(m_registry.getString("g4mCopy.NAME","!!!Copy")+
                    " "+descriptor.getType()+
                    " "+descriptor.getId()+
                    " "+descriptor.getName());
        
        // Dropped so the next Show builds the inherited attributes dialog for the newly selected
        // class.
        m_inheritedAttributesDialog = null;
        boolean enableInheritedAttributesOption = false;
        
        // set inherited attributes option; groups have no detail panel here
        if(descriptor.getType().equals("Group") == false)
        {
            // Without class details, the inherited attributes option stays disabled.
            if(m_context.getClassDetails() != null)
            {
                enableInheritedAttributesOption 
                    = (m_context.getClassDetails().getInheritedAttributesCount() > 0);
            }
        }         
        
        m_attrCheckBox.setEnabled(enableInheritedAttributesOption);
        m_showAttrButton.setEnabled(enableInheritedAttributesOption);
        
        // set copy hierarchy option
        m_hierarchyCheckBox.setSelected(false);        
        // The hierarchy option is enabled only when the node has at least one class child, view or
        // subclass; with 0 + 0 + 0 it is disabled.
        int hierarchyNodes = descriptor.getClassChildrenCount()
                              + descriptor.getViewCount()
                              + descriptor.getSubClassCount();
        m_hierarchyCheckBox.setEnabled(hierarchyNodes > 0);
        
        // collapse hierarchy panel
        displayHierarchyPanel(false);
        // Reset after collapsing, so no panel built for the previous node is kept.
        m_hierarchyPanel = null;
    }
    
    /**
     * Shows the inherited attributes dialog.
     * This method creates the dialog if it does not already exist.
     */
    private void showAttributePanel() 
    {
        // create and launch inherited attributes panel dialog
        if(m_inheritedAttributesDialog == null)
        {
            // Created lazily, then reused across Show clicks until the next resetDialog.
            m_inheritedAttributesDialog = new ICAInheritedAttributesDialog(
                m_context,this,"Inherited attributes");
        }
        m_inheritedAttributesDialog.pack();
        m_inheritedAttributesDialog.show();                
    }
    
    protected JPanel initializeHierarchyPanel() {
        
        JPanel panel = super.initializeHierarchyPanel();

        // Removes the selected node and its whole subtree from the target hierarchy.
        m_deleteButton = new JButton(m_registry.getImageIcon("cancel.ICON"));
        m_deleteButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                deleteNodeFromTargetHierarchy(m_selectedNode,true);
            }
        });
        
        JPanel deleteButtonPanel = new JPanel(new ButtonLayout(2,5,10));
        deleteButtonPanel.add(m_deleteButton);
        
        ((BorderLayout)m_hierarchyTree.getLayout()).setHgap(5);
        m_hierarchyTree.add(deleteButtonPanel,BorderLayout.EAST);
        
        return panel;
    }

    /**
     * The root node is refused with a warning. selectParent is true only for the top call, so the
     * selection moves to the parent once; recursive calls for descendants pass false. Every
     * removed node's id is also taken out of m_classesToCopy, so it is not copied.
     */
    private void deleteNodeFromTargetHierarchy(G4MTreeNode node,boolean selectParent) 
    {
        if ( node.equals(m_rootNode) ) {
            MessageBox.post(this,
                m_registry.getString("icaHierarchy.copyClass.deleteRoot.WARNING",
                                     "!!!Can not delete root node from the target hierarchy."),
                m_registry.getString("g4mWarning.NAME", "!!!Warning"),
                MessageBox.WARNING);
            return;
        }
        
        if ( selectParent ) {
            // set selected node, update ui
            m_selectedNode = (G4MTreeNode)m_selectedNode.getParent();
            m_hierarchyTree.setActiveTreePath(new TreePath(m_selectedNode.getPath()));
            m_hierarchyTree.getTree().startEditingAtPath(new TreePath(m_selectedNode.getPath()));
            updateUIAfterSelectedNodeChanged();
        }
        // remove from hashmap
        m_classesToCopy.remove(node.getICSDescriptor().getId());
        
        // remove from treemodel
        G4MTreeModel tm = (G4MTreeModel)m_hierarchyTree.getTree().getModel();
        tm.removeNodeFromParent(node);
        
        //recall for children
        Enumeration nodes = Collections.enumeration(Collections.list(node.children()));
        while (nodes.hasMoreElements()) {
            deleteNodeFromTargetHierarchy((G4MTreeNode)nodes.nextElement(),false);
        }

    }

    protected void addClassToClassesToCopy(ICSHierarchyNodeDescriptor descriptor) 
    {
        // The clone is changed, so the descriptor shown in the tree keeps its id.
        ICSHierarchyNodeDescriptor descClone = new ICSHierarchyNodeDescriptor(descriptor);
        if(descClone.getType().equals("View"))
        {
            String vwName = descriptor.getId();
            // A view keeps the "::" and everything after it, so "A::B" becomes "::B". An id
            // without "::", or one starting with it, is kept whole.
            int sepPos = vwName.indexOf("::");
            if(sepPos > 0)
            {
                vwName = vwName.substring(sepPos);
            }
            descClone.setId(vwName);
        }
        else
        {
            // remove Id
            descClone.setId("");
        }
        // Keyed by the source id; deleteNodeFromTargetHierarchy removes entries by the same key.
        m_classesToCopy.put(descriptor.getId(),descClone);
    }
    
    /**
     * This method invokes the appropriate ICS copy operations based on the
     * user-specified options and then selects the new class in the
     * hierarchy panel.
     */
    protected void copyClasses() 
    {
        // An IMANException is only logged, and the new class is then not selected.
        try
        {
            copyClassHierarchy();

            // select new node in activePanel
            m_context.setActiveObjectType("Class");
            m_context.getHierarchyPanel().setActiveObject("Class",m_classIdField.getText());

        }
        catch(IMANException imanEx)
        {
            Debug.println("ICS", "Exception in G4MClassCopyDialog.copyClasses() "+imanEx);
            Debug.printStackTrace("ICS", imanEx);
        }
    }
    
    /**
     * Creates the ICS operation, specialized as required with "copy with
     * inherited attributes" behavior, and the associated dialog box/progress 
     * table.
     */
    private void copyClassHierarchy() 
    {
        Debug.println("G4M", "G4MClassCopyDialog.copyClassHierarchy()");
        // The root's target id must be read before its entry is removed below.
        String sourceClassId = m_rootNode.getNodeName();
        String targetClassId = ((ICSHierarchyNodeDescriptor)m_classesToCopy.get(sourceClassId)).getId();
        int classesCount = 0;
        // For example, with inherited attributes checked and hierarchy unchecked, options is 2 + 4
        // + 16 = 22.
        int options = ICS_IGNORE_UNREADABLE_CHILDREN + 
                        (m_attrCheckBox.isSelected() ? ICS_COPY_INHERITED_ATTRIBUTES : 0);
        
        // the root node is passed separately to the ics methods,
        // so remove it from the hashtable
        m_classesToCopy.remove(sourceClassId);
        
        // fill the arrays with the values from the hashtable
        classesCount =  m_classesToCopy.size();
        // Sized after the root is removed, so the arrays hold only descendants; they are
        // zero-length when just the root is left.
        String[] newClassIds = new String[classesCount];
        String[] origClassIds = new String[classesCount];
        
        if(m_hierarchyCheckBox.isSelected())
        {
            // only when the user selected copy hierarchy are the data taken from the hashtable;
            // otherwise the hashtable contents are ignored
            String className;
            int classIndex = 0; 
            ICSHierarchyNodeDescriptor nodeDesc;
            // values() and keySet() come from the same map with no change between them, so
            // origClassIds[i] and newClassIds[i] refer to the same entry.
            Iterator it = m_classesToCopy.values().iterator();
    
            while(it.hasNext())
            {
                nodeDesc = (ICSHierarchyNodeDescriptor)it.next();
                className = nodeDesc.getType();
                // Views and subclasses send an empty id, and classes send the id of their clone.
                origClassIds[classIndex] =  (className.equals("View") || className.equals("SubClass"))
                                                ? "" : nodeDesc.getId();
                classIndex += 1;
            }
            // get the set of keys
            m_classesToCopy.keySet().toArray(newClassIds);
        }
        else
        {
            // The arrays keep their length, with null entries, if the map still holds descendants.
            options += ICS_COPY_THIS_CLASS_ONLY;
            // newClassIds and origClassIds stay empty
        }

        // Created once and reused for later copies from this dialog.
        if(m_copyProgressDialog == null)
        {
            m_copyProgressDialog = new ICAClassCopyProgressDialog(
                m_context,m_context.getAdminContext().getApplication().getDesktop());
        }
        m_copyProgressDialog.startDialog(sourceClassId,targetClassId,
                                         m_newParentId,m_newParentType,
                                         options,
                                         newClassIds, origClassIds);
   }

}
