/*
 * Tree of naming-rule types that drives the naming-rule editor. Level 0 lists the type names in
 * the registry array "namingRuleTypes"; deeper levels list child type components, and a type with
 * child types is marked expandable. getRulesUIComponent builds an edit tab and an attach tab, and
 * the attach tab calls getAttachRulesUIComponent when first shown. That layout puts this tree
 * above a NamingRuleListTree, next to an attach-mode NamingRulePanel. Selecting a type loads its
 * properties into the list tree, and save attaches the panel's rule through fieldType when a
 * property is selected.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NamingRuleTree extends AbstractRuleTree {

    protected NamingRuleListTree nrListTree = null;
   /**
    * The "NameField" type component from the session; if the lookup throws, it stays null and only
    * a stack trace is printed. The list tree asks it for attached rules, and save passes it to the
    * panel.
    */
   protected IMANComponentNameFieldType fieldType = null;
 
    /**
     * Created by getRulesUIComponent; refresh does nothing until both this and rulePanel exist.
     */
    protected NamingRulePanel editingPanel;
   
    public NamingRuleTree(Frame parentFrame, IMANSession session) {
        
        super( parentFrame, session, "namingRule");

        try{
            this.fieldType = (IMANComponentNameFieldType)session.getTypeComponent("NameField");
            }
           catch(Exception ex){
               ex.printStackTrace();
            }
    }

 
    public NamingRuleTree(Frame parentFrame, IMANSession session, boolean storeData) {
       
        super( parentFrame, session, "namingRule", storeData);

        try{
            this.fieldType = (IMANComponentNameFieldType)session.getTypeComponent("NameField");
           
          }
          catch(Exception ex){
              ex.printStackTrace();
           }
    }

    public NamingRuleTree(IMANSession session) {

        this(null, session);

    }
    
    protected AbstractRuleTreeNode getNewNode( Object userObj, ImageIcon icon, String key)
{
    return new NamingRuleTreeNode( userObj, icon, key);
}
    protected void loadChildren( AbstractRuleTreeNode node ){

        
        AbstractRuleTreeNode[] nodes = null;
        // Children load once: a node that already has children is skipped, so collapsing and
        // re-expanding does not reload it.
        if ( node == null || node.getChildCount() > 0 )
        {
            return;
        }

        int level = node.getLevel();
        if ( level < 0 )
        {
            return;
        }

        Object[] children = null;
        ImageIcon icon = null;
        String type = null;
        String[] childTypes0 =null;
		

		// Only non-null registry entries are kept; a missing array gives an empty children array.
		// childTypes0 stays null for deeper levels.
		if ( level == 0)// name for root level type
        {
            Object[] typeObjs = null;
            Vector<Object> typeObjsVec = new Vector<Object>();
            childTypes0 = r.getStringArray( "namingRuleTypes" );

			if ( childTypes0 != null )
			{
				
				for( int i=0; i < childTypes0.length; ++i)
				{
					type = childTypes0[i];
	
					if ( type != null)
					{
						typeObjsVec.add(type);
					}
				}
			}
			
            if ( typeObjsVec != null)
            {
                typeObjs = typeObjsVec.toArray();
            }
            children = typeObjs;
        }
        else if( level >= 1 && node != null) {
			
			
			children = getChildTypeComponents( node );

		}
			
        
       
        
        nodes = addChildrenTo( node, children, icon, childTypes0);
        if ( nodes == null )
        {
            return;
        }
		
		
		// A String child whose type has child types gets setLeaf(false) so it can expand; lookup
		// errors leave the node as it is.
		for (int i =0; i< nodes.length; i++){
				Object userObject = nodes[i].getUserObject();
				
				String typeName0=null;
				if(userObject != null && userObject instanceof String){
					typeName0 = (String)userObject;
					try{
						String[] childNames=session.getTypeService().getChildTypeNames(typeName0, "child_types" );
					
						if(childNames != null && childNames.length >0){
							
							nodes[i].setLeaf(false);
							
						}
					}
				catch ( Exception ex ){}
			}
		}
		
		 final AbstractRuleTreeNode[] childNodes = nodes;
		 final int rootLevel=level;
		 // Icons are set on the event thread and only below the root level. A child without an
		 // icon gets the registry icon "<parent key>.ICON", and nodeChanged repaints only the
		 // children that changed.
		 SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
               
                if ( childNodes != null  && rootLevel > 0)
                {
					for ( int i = 0; i < childNodes.length; i++ )
                            {
								
							
							NamingRuleTreeNode childNode =(NamingRuleTreeNode)childNodes[i];
							
							Object parent = null;
							String keyName=null;
							Object iconObj =null;
							if(childNode !=null && childNode.getParent() !=null ){
								parent = childNode.getParent();
								keyName=((NamingRuleTreeNode)parent).getKeyName();
								iconObj=childNode.getIcon();
								if(iconObj == null){
									childNode.setIcon(r.getImageIcon( keyName+".ICON"));
									
								((DefaultTreeModel)getModel()).nodeChanged( (AbstractRuleTreeNode)childNode );
								}
							}
                            
                            }
				}
			}
		});
    
     }
	
		public void save()	
		{
			
			
			// Needs nrListTree, which getAttachRulesUIComponent creates, and a selected property;
			// otherwise it shows an error asking for a property.
			if(nrListTree.getSelectedNode() !=null){
                ((NamingRulePanel)rulePanel).attachRule(fieldType);
            }
			else {
				
                MessageBox.post(r.getString("selectPropertyFromTree.MSG"),r.getString("saveNamingRule.TITLE") ,MessageBox.ERROR);
            }
		}	
   
		
		/**
		 * The editing panel follows the tree's read-only state once getRulesUIComponent has
		 * created it.
		 */
		public void setReadOnly( boolean readOnly )
		{
			super.setReadOnly( readOnly );
			if( editingPanel != null )
				editingPanel.setReadOnly( readOnly );
		}
		
	public Component getRulesUIComponent() {
        NamingRuleDefaultPanel attachedPanel = new NamingRuleDefaultPanel(session.getCurrentApplication(),session,this);

        editingPanel = new NamingRulePanel(parent,null,this,session);
        editingPanel.setOnlyNamingRulePanelVisible(true);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(r.getString("editNamingRule"), r.getImageIcon("editNamingRule.ICON"),editingPanel);
        tabbedPane.addTab(r.getString("attachNamingRule"), r.getImageIcon("attachNamingRule.ICON"),attachedPanel);

        // Switching to the attach tab calls madeVisible(true), which builds that panel's contents
        // only on the first switch.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                Component comp = ((JTabbedPane) ce.getSource()).getSelectedComponent();

                if (comp != null) {
                    if (comp instanceof NamingRuleDefaultPanel)
                        ((NamingRuleDefaultPanel) comp).madeVisible(true);
                }
            }
        });

        return tabbedPane;

    }
	
	
	

    public Component getAttachRulesUIComponent() {
        // This tree in a scroll pane sits above the list tree on the left, and an attach-mode
        // NamingRulePanel sits on the right. That panel becomes rulePanel, which save, refresh and
        // the list tree's selection listener use.
        final SplitPane splitPane = new SplitPane(SplitPane.VERTICAL_SPLIT);
        SplitPane splitPane2 = new SplitPane(SplitPane.HORIZONTAL_SPLIT);

        nrListTree = new NamingRuleListTree(session,this);

     
        
        JScrollPane constructr1 = new JScrollPane(this);
        
        splitPane.setDividerLocation(.4);
  

        
        splitPane2.setDividerLocation(.7);
        
        splitPane2.setTopComponent(constructr1);
        splitPane2.setBottomComponent(nrListTree);
        splitPane.setLeftComponent(splitPane2);

        final NamingRulePanel namingRulePanel = new NamingRulePanel(parent,null,this,session);
        namingRulePanel.setOnlyNamingRulePanelVisible(false);

        rulePanel=namingRulePanel;
        splitPane.setRightComponent(namingRulePanel);

        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeselectionevent) {
				
				
                TreePath treepath  = treeselectionevent.getNewLeadSelectionPath();
                Object node = (treepath == null) ? null : treepath.getLastPathComponent();

                // Selecting the node already shown in the panel changes nothing.
                if (node == namingRulePanel.currentNode) {
                    return;
                }

                // Before the panel moves to another node, a pending attachable rule prompts the
                // user to attach it to the current node; answering yes runs save.
                if(namingRulePanel.isShowing() && namingRulePanel.isAttachable() ) {
                    String displayString = r.getString("attach.CONFIRMATION")+" "+namingRulePanel.currentNode+"?";
                    int decision = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(NamingRuleTree.this),r.getString("attachRule")+" ...",displayString);

                    if(decision == ConfirmationDialog.YES)  save();
                }


                if (treepath == null) {
                    namingRulePanel.setCurrentNode(null);
                } else if (node instanceof NamingRuleTreeNode) {

                    NamingRuleTreeNode origin = (NamingRuleTreeNode)node;
					
					
					// On selection a type name is replaced by its IMANComponentType, so later
					// selections reuse the component. A root-level node with a String user object
					// and no parent is ignored.
					if (((NamingRuleTreeNode) node).getUserObject() instanceof String) {
						
                        if(((NamingRuleTreeNode) node).getParent() == null)
						{
							return;
						}
						
						String rootName = (String) (((NamingRuleTreeNode) node).getUserObject());
						
						IMANComponentType compCompType = getTypeComponent(rootName);
						
						((NamingRuleTreeNode) node).setUserObject(compCompType);
					}
					namingRulePanel.repaint();
					namingRulePanel.setCurrentNode(origin);
					// The parent's user object string becomes the list tree's parentType, which it
					// passes on with each property selection.
					NamingRuleTreeNode tn0 = (NamingRuleTreeNode)origin.getParent();
                    nrListTree.setParentType(tn0.getUserObject().toString());
					
                    nrListTree.repaint();

					
					
					
					// The selected type becomes the visible, selected root of the list tree, whose
					// getChildren then loads the type's properties.
					nrListTree.setRootVisible(true);
					nrListTree.setRoot(origin);
                    nrListTree.setSelectedNode(nrListTree.getRootNode());

                 } else {
                    
                    // Selecting anything other than a NamingRuleTreeNode empties the list tree.
                    nrListTree.setRoot(null);
                }

                splitPane.repaint();
            }
        });

        return splitPane;
    }
   
	/**
	 * Clears the attach panel's current node, refreshes both panels, then refreshes the tree
	 * itself.
	 */
	public void refresh(){
       
		if(rulePanel ==null ||  editingPanel ==null)  {
		   
		   return;
        }
        
        ((NamingRulePanel)rulePanel).setCurrentNode(null);
		editingPanel.refresh();
		((NamingRulePanel)rulePanel).refresh();
		super.refresh();
	}
}
