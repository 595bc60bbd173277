/*
 * Shows the properties of the naming-rule type that is selected in a NamingRuleTree, so the user
 * can pick one to attach a naming rule to. NamingRuleTree sets the selected type node as this
 * tree's root and sets parentType from that node's parent. getChildren then reads property keys
 * from the registry and builds one NamingRuleTreeNode per key, filled with the name-field rule
 * that nrTree.fieldType reports as attached. Selecting a property hands the node and parentType to
 * nrTree's rule panel. The tree also listens for session component events to refresh matching
 * nodes.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameFieldInfo;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NamingRuleListTree extends IMANTree
{
	protected IMANSession session;
	/**
	 * The renderer gives a node the compound type icon when that node is this one; a
	 * NamingRuleTreeNode client icon can still replace it.
	 */
	protected AIFTreeNode typeNode;

	protected com.velnerix.iman.businessrules.common.
		NamingRuleTree nrTree;
    /**
     * The type name of the selected rule node's parent, set by NamingRuleTree and passed to the
     * rule panel on each selection; empty until first set.
     */
    protected String parentType;

	public NamingRuleListTree(IMANSession session, NamingRuleTree nrTree) {
	     super(session, true, false );
        parentType="";
		this.session = session;
		this.nrTree = nrTree;

        Registry reg = Registry.getRegistry(this);
       

        setRootVisible(false);
		// Placeholder root with an empty-string label, hidden until NamingRuleTree installs a real
		// root. Expansion is deferred with invokeLater so it runs on the event thread after
		// construction finishes.
		final AIFTreeNode root = createNode("");
		setRoot( root );
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				expandPath( root.getTreePath() );
			}
		} );
		final ImageIcon type = reg.getImageIcon("CompoundType.ICON");

		setCellRenderer( new IMANTreeCellRenderer()
		{
			public java.awt.Component getTreeCellRendererComponent( JTree tree, 
													Object value,
													boolean sel,
													boolean expanded,
													boolean leaf,
													int row,
													boolean hasFocus )
			{
				super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
				
				if ( value == typeNode )
					{
						setIcon( type );
					}
					
					AIFTreeNode node = (AIFTreeNode)value;
						// Nodes without NamingRuleTreeNode client data keep whatever icon the base
						// renderer or the typeNode check gave them.
						if ( node == null || !( node.getClientData() instanceof NamingRuleTreeNode ) )
						{
							return this;
						}

						try{
							NamingRuleTreeNode nodeClientUObject = (NamingRuleTreeNode)(((com.velnerix.iman.common.IMANTreeNode)node).getClientData());
							
							ImageIcon icon = nodeClientUObject.getIcon();
							
							// Falls back to the common registry's type icon when the rule node has
							// no icon; any exception leaves the icon as set so far.
							if ( icon == null )
							{
								icon = Registry.getRegistry( "com.velnerix.iman.common.common" ).getImageIcon( "type.ICON" );
							}
							setIcon( icon );
						}
						catch ( Exception ex )
						{}
						
						return this;
			}
		} );

		addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent ev) {
               
                    // Only selections whose client data is a NamingRuleTreeNode reach the rule
                    // panel, which gets the node and the current parentType.
                    TreePath tp = getSelectionPath();
                if(tp != null) {
                    Object node = tp.getLastPathComponent();
                     Object userObj = ((IMANTreeNode)node).getClientData();
                     
                    if(!( (node != null) && (node instanceof IMANTreeNode) && (userObj instanceof NamingRuleTreeNode) ) )
                    {
                        return;
                    }
                    else {

                      if((node instanceof IMANTreeNode) && (userObj instanceof NamingRuleTreeNode)){
                       
                        NamingRuleTreeNode namingNode = (NamingRuleTreeNode)userObj;
                        ((NamingRulePanel)nrTree.rulePanel).setCurrentNode(namingNode);
                         ((NamingRulePanel)nrTree.rulePanel).setParentType(getParentType());
                     }
                
                }
         }
			}
		} );
        
          
		// Registers with the session so that processComponentEvents receives component create and
		// change events.
		this.session.addAIFComponentEventListener( this );
        
    }
    
   
	/**
	 * Handles each event in order, then passes the whole array to the base tree. For a change
	 * event on a component that is not a TransferMode, updateNodes is called with the component's
	 * string as both the new and old name, and each node it returns is refreshed. updateNodes in
	 * this class returns null, so that loop runs only when a subclass overrides it.
	 */
	public void processComponentEvents( AIFComponentEvent[] events )
	{
		final DefaultTreeModel model = (DefaultTreeModel)getModel();
		InterfaceAIFComponent comp = null;
		AIFTreeNode node = null;

		for ( int i = 0; i < events.length; i++ )
		{
			comp = events[i].getComponent();
			node = null;
			if ( events[i] instanceof AIFComponentCreateEvent )
			{
				if ( comp instanceof TransferMode)
				{
				}
				
				if ( node != null && node.isLoaded() )
				{
					// Final copies let the Runnable insert the child on the event thread at its
					// sorted index, then select it and scroll to it.
					final AIFTreeNode tempParent = node;
					final AIFTreeNode childNode = createNode( comp );
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							model.insertNodeInto( childNode,
												  tempParent,
												  tempParent.getNodeSortedIndex( childNode, true ) );

							setSelectionPath( childNode.getTreePath() );
							scrollPathToVisible( childNode.getTreePath() );
						}
					} );
				}
				else if ( node != null && isPathSelected( node.getTreePath() ) )
					// parent not loaded but selected: expand it to refresh
				{
					expand( node.getTreePath() );
				}
			}
			else if ( events[i] instanceof AIFComponentChangeEvent )
			{
				if ( comp instanceof TransferMode)
				{
					if ( Debug.isOn( "pie admin" ) )
					{
						Debug.println( "listTree::change event on context comp. " );
					}
				}
				else
				{
					String oldName, newName;
					newName = events[i].getComponent().toString();
					oldName = newName;
					
					AIFTreeNode[] nodes = updateNodes( newName, oldName, events[i].getComponent() );
					if ( nodes != null )
					{
						if ( Debug.isOn( "pie admin" ) )
						{
							Debug.println( "listTree::change event: found nodes " + nodes.length );
						}
						for ( int j = 0; j < nodes.length; j++ )
						{
							refreshNode( nodes[j], false );
						}
					}
				}
			}
		}
		super.processComponentEvents( events );
	}

	/**
	 * A String parent becomes a node labelled by that string. Any other non-null parent is cast to
	 * NamingRuleTreeNode and carried as client data, labelled by its toString; a null parent
	 * returns null. If the cast fails, a message is posted and a node with an empty label and null
	 * data is returned. isLeaf is true for every level below the root, so the list is one level
	 * deep.
	 */
	public AIFTreeNode createNode(Object parent, Object itemData)	{
		
		if (parent instanceof String)
		{
			return new IMANTreeNode( parent, itemData )
			{
				public boolean isLeaf()
				{
					int iLevel = getLevel();
					return (iLevel > 0);
				}
			};
		}
		NamingRuleTreeNode item = null;
		String name = "";
		
		try
		{
			try
			{
				if ( parent != null )
				{
					item = (NamingRuleTreeNode)parent;
				}
				else return null;
			
							name = item.toString();
			}
			catch ( Exception ex )
			{
				MessageBox.post( ex );
			}
		}
		catch ( Exception ex )
		{
			MessageBox.post( ex );
		}
		return new IMANTreeNode( name, item )
		{
			public boolean isLeaf()
			{
				int iLevel = getLevel();
				return (iLevel > 0);
			}
		};
	}
    /**
     * Used by addNode to make the node it inserts.
     */
    protected AbstractRuleTreeNode getNewNode( Object userObj, ImageIcon icon, String key)
    {
        return new NamingRuleTreeNode( userObj, icon, key);
    }
	/**
	 * Logs its arguments when the "pie admin" debug flag is on and reports no matching nodes.
	 */
	protected AIFTreeNode[] updateNodes( String newValue, String oldValue, InterfaceAIFComponent comp )
	{
		if ( Debug.isOn( "pie admin" ) )
		{
			Debug.println( "listTree::updateNodes(): newName=" + newValue + "  oldName=" + oldValue + "  type=" + comp.getClass().toString() );
		}
		return null;
	}	
	
	public TreeNode[] findNodes(TreeNode parent, String expr)
	{
		return findNodes(parent, expr, true);
	}
    
	/**
	 * The class name comes from the parent's client data: its key name when its level is above 0,
	 * or else its parent's string. Property keys are read from "<class>.PROPERTIES", and each
	 * key's registry string becomes a child label. The result holds one node per label in the same
	 * order as the keys, or null when there is no parent, class name or key list.
	 */
	protected Object[] getChildren(AIFTreeNode parent)
	{
		Object[] vec = null;

        Registry reg = Registry.getRegistry( this );
        
		if ( parent == null )
		{
			return null;
		}
        
		if ( Debug.isOn( "Business Modeler" ) )
		{
			Debug.println( "Naming Rule listTree::getChildren():" + parent.toString() );
		}

		try
		{
            String[] propKeys = null;
			
            
			NamingRuleTreeNode pnode = null;


			if ( parent != null )
			{
                String className=null;
				// The client data is cast to NamingRuleTreeNode before its level is read, so the
				// root set by NamingRuleTree must carry a NamingRuleTreeNode.
				if ( ((IMANTreeNode)parent).getClientData() != null && ((NamingRuleTreeNode)((IMANTreeNode)parent).getClientData()).getLevel() >0
                   )
                {

                    className =((NamingRuleTreeNode)((IMANTreeNode)parent).getClientData()).getKeyName();
                }
                else if(((IMANTreeNode)parent).getClientData() != null && ((NamingRuleTreeNode)((IMANTreeNode)parent).getClientData()).getParent()!=null){
                    className=((NamingRuleTreeNode)((IMANTreeNode)parent).getClientData()).getParent().toString();
                }
               
                 
                
                String key=null;
                String[] labelKey=null;
                ImageIcon icon = null;
                
                if(className !=null){
                  key = className+".PROPERTIES";
                  propKeys = reg.getStringArray( key );
                  icon =reg.getImageIcon( "property.ICON" );
                  
                  if(propKeys!=null){
                      labelKey=new String[propKeys.length];
                      for(int i=0;i<propKeys.length; i++){
                          labelKey[i]=reg.getString(propKeys[i]);
                       }
                    }
                }
                
                if ( labelKey != null )
				{
					vec = new Object[labelKey.length];
                }
                 
				String target0 =null;
                // target0 is the selected type's name; it is prefixed to property keys that name a
                // related type.
                NamingRuleTreeNode nodeClientUObject = (NamingRuleTreeNode)(((com.velnerix.iman.common.IMANTreeNode)parent).getClientData());
                if(nodeClientUObject != null){
                    target0 =nodeClientUObject.toString();
                }
                
                for ( int j = 0; labelKey != null && j < labelKey.length; j++ )
				{
					pnode = new NamingRuleTreeNode( labelKey[j], icon, null);
                    NameFieldInfo nameField = null;
                    String attachedProp=null;
                    if(propKeys[j] !=null){
                        attachedProp=propKeys[j];
                    }
                  
                   String type =null;
                   String property =null;
                   int point =0;
                   if(attachedProp != null){
                       point=attachedProp.indexOf(".");
                   }
                   // Key "Revision.item_id" under target0 "Item" gives type "ItemRevision" and
                   // property "item_id". A key without a dot uses target0 as the type and the
                   // whole key as the property.
                   if(point != -1 ){
                   type=target0+attachedProp.substring(0,point);
                   property=attachedProp.substring(point+1);
                   }
                   else{
                       type=target0;
                       property=attachedProp;
                   }
                   
                      if ( property != null && type != null )

                        {
                            try
                            {
                                // Uses the rule already attached to this type and property. When
                                // none is attached, a blank NameFieldInfo for the pair is used, so
                                // the panel can create a new attachment.
                                nameField = nrTree.fieldType.askAttachedRule( type, property );
                                if ( nameField == null )
                                {
                                    nameField = new
                                            NameFieldInfo( type, property );

                                }
                            }
                            catch ( Exception e )
                            {
                               // On failure an error titled with the parent's type and property is
                               // shown. nameField stays null, so the node is added without being
                               // initialized.
                               NameFieldInfo nameFieldInfo = ((NamingRuleTreeNode)((IMANTreeNode)parent).getClientData()).getNameFieldInfo();
                                MessageBox.post( AbstractAIFDialog.getComponentParentFrame(this)
                                    , e +"", nameFieldInfo.getType()+" - "+nameFieldInfo.getProperty(), MessageBox.ERROR );
                            }
                        }
                        if(nameField !=null){
						pnode.initialize( nameField );
                        }
					vec[j] = pnode;
				}

			}
		}
		catch ( Exception e )
		{
            // An exception leaves vec partly filled, so entries after the failure stay null.
            if ( Debug.isOn( "Business modeler" ) )
			{
				e.printStackTrace();
			}

			MessageBox.post( e );
		}
       

		if ( vec != null && Debug.isOn( "Business Modeler" ) )
		{
			Debug.println( "Compound Property ListTree::getChildren(): count=" + vec.length );
		}
        return vec;
    }

	/**
	 * Appends a new node as the last child of node and expands node if it is collapsed; nothing
	 * happens when node or itemdata is null.
	 */
	public void addNode( AbstractRuleTreeNode node, Object itemdata, ImageIcon icon, String key )
	{
		DefaultTreeModel model = (DefaultTreeModel)getModel();

		if ( node != null && itemdata != null )
		{
			model.insertNodeInto( getNewNode(itemdata, icon, key),
								  node,
								  node.getChildCount() );

			if ( !isExpanded( node.getTreePath() ) )
			{
				expandPath( node.getTreePath() );
			}
		}
	}

    

    
    public String getParentType(){
        return parentType;
    }
    
    public void setParentType(String parentType){
        this.parentType=parentType;
    }
    
}
