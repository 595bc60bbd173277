/*
 * Shows compound property definitions in a tree with a hidden root, and fills, labels and
 * maintains its nodes. getChildren asks the session's type service for the definitions under a
 * node and wraps each one in a CompoundPropertyTreeNode. createNode turns such a node into a
 * display node whose label joins the property name and its object hierarchy, translated through
 * the text service unless a preference asks for real names. A custom renderer picks type icons, a
 * selection listener switches the rule panel's modify and remove buttons, and session component
 * events insert or refresh nodes before the base tree handles them as well.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CompoundPropertyListTree extends IMANTree {

  protected IMANSession session;
  /**
   * The renderer gives the CompoundType icon to this exact node, compared by identity.
   */
  protected AIFTreeNode typeNode;
  protected CompoundPropertyTree propertyTree;


  public CompoundPropertyListTree(IMANSession session, CompoundPropertyTree tree) {

    super(session, true, false);

    this.session = session;
    this.propertyTree = tree;

    Registry registry = Registry.getRegistry(this);

    setRootVisible(false);
    final AIFTreeNode root = createNode("");
    setRoot(root);
    // Expanding the hidden root is deferred to the event thread, so it runs after construction and
    // setRoot have finished.
    SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            expandPath(root.getTreePath());
          }
        }
    );
    final ImageIcon type = registry.getImageIcon("CompoundType.ICON");

    setCellRenderer(new IMANTreeCellRenderer() 
    	{

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{

			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			if (value == typeNode)
				setIcon(type);

			AIFTreeNode node = (AIFTreeNode)value;
			// Component types get a type icon looked up from the type name and the first entry of
			// the class hierarchy, with the shared type icon as a fallback. Any exception leaves
			// whatever icon was already set.
			if (node != null && node.getClientData() instanceof IMANComponentType) 
			{
				try 
				{
					ImageIcon icon = null;			
					IMANComponentType componentType = (IMANComponentType) node.getClientData();
					String classHierarchy[] = componentType.getClassNameHierarchy();
					icon = IMANTypeRenderer.getTypeIcon(componentType.getTypeName(), classHierarchy[0]);
					if (icon != null)
					{
					} 
					else
					{
						icon = Registry.getRegistry("com.velnerix.iman.common.common").getImageIcon("type.ICON");
					}
					setIcon(icon);
				} 
				catch (Exception e) {}
			}
			return this;
		}
    });

    addTreeSelectionListener(new TreeSelectionListener()
    {
    	public void valueChanged(TreeSelectionEvent treeselectionevent) 
    	{
	        TreePath treepath = getSelectionPath();
	        
	        if (treepath != null) 
	        {
	          Object selectedNode = treepath.getLastPathComponent();
	          // The buttons change only for nodes that carry a component, and other selections
	          // leave them as they were. A path count of 1 means the root alone, which disables
	          // both buttons.
	          if ((selectedNode instanceof IMANTreeNode) && (((IMANTreeNode)selectedNode).getClientData() instanceof IMANComponent)) 
	          {
	            if (treepath.getPathCount() != 1) 
	            {
	              ((CompoundPropertyPanel)propertyTree.rulePanel).enableModifyButton(true);
	              ((CompoundPropertyPanel)propertyTree.rulePanel).enableRemoveButton(true);
	            } 
	            else 
	            {
	              ((CompoundPropertyPanel)propertyTree.rulePanel).enableModifyButton(false);
	              ((CompoundPropertyPanel)propertyTree.rulePanel).enableRemoveButton(false);
	            }
	          }
	        }
		}
	});
    this.session.addAIFComponentEventListener(this);
  }

  public void processComponentEvents(AIFComponentEvent[] events) 
  {
	// The model is held in a final variable so the deferred insertions below can use it.
	final DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
	for (int i = 0; i < events.length; i++) 
	{
	  InterfaceAIFComponent component = events[i].getComponent();
	  AIFTreeNode node = null;
	  if (events[i] instanceof AIFComponentCreateEvent) 
	  {
		if (component instanceof TransferMode) 
		{
		}

		// For a loaded parent, the new child is inserted at its sorted position on the event
		// thread, then selected and scrolled into view. An unloaded parent that is selected is
		// expanded instead.
		if (node != null && node.isLoaded()) 
		{
		  final AIFTreeNode tempParent = node;
		  final AIFTreeNode childNode = createNode(component);
		  SwingUtilities.invokeLater(
			new Runnable() 
			{
			  public void run() 
			  {
				treeModel.insertNodeInto(childNode, tempParent, tempParent.getNodeSortedIndex(childNode, true));
				setSelectionPath(childNode.getTreePath());
				scrollPathToVisible(childNode.getTreePath());
			  }
			}
		  );
		} 
		else 
		if (node != null && isPathSelected(node.getTreePath())) 
		  expand(node.getTreePath());
	  } 
	  else 
	    if (events[i] instanceof AIFComponentChangeEvent) 
	    {
		  if (component instanceof TransferMode) 
		  {
			if (Debug.isOn("pie admin")) 
			  Debug.println("listTree::change event on context comp. ");
		  } 
		  else 
		  {
			  
			  	// The component's current toString is passed to updateNodes as both the old and
			  	// the new label. Each node it returns is refreshed with false as the second
			  	// argument.
			  	String oldLabel = events[i].getComponent().toString();
			    String newLabel = oldLabel;
			    
			    AIFTreeNode nodes[] = updateNodes(newLabel, oldLabel, events[i].getComponent());
			    if (nodes != null) 
			    {
				  if (Debug.isOn("pie admin")) 
				    Debug.println("listTree::change event: found nodes " + nodes.length);
				  for (int j = 0; j < nodes.length; j++) 
				    refreshNode(nodes[j], false);
			    }
		    
		  }
	    }
	  }
	// The base tree still processes every event after the handling above.
	super.processComponentEvents(events);
  }

  public AIFTreeNode createNode(Object symbol, Object obj)
  {
    IMANComponent imanComp = null;
    
    // A String symbol, such as the empty root label, becomes a plain node that carries obj as its
    // client data.
    if(symbol instanceof String) 
    {
      return new IMANTreeNode(symbol, obj) 
		  {
		     public boolean isLeaf() {
		      // Only the level-0 root can report children. Every deeper node is a leaf, so
		      // definition nodes never expand.
		      return (getLevel() > 0);
		     }
		  };
    }

    String sTmp = "";
    try {
          // A symbol that is neither a String nor a CompoundPropertyTreeNode fails this cast. The
          // outer catch posts the error, and the node gets an empty label and null client data.
          imanComp = ((CompoundPropertyTreeNode) symbol).getIMANComponent();

          if(imanComp != null) { //imanComp exists?
            // Components whose class type is not ImanType, compared ignoring case, get a composed
            // label. ImanType and null components use the symbol's own toString.
            if (!imanComp.getClassType().equalsIgnoreCase("ImanType")) //protect against static nodes
            {
              try {
                    IMANPreferenceService prefService = session.getPreferenceService();
                    IMANTextService textSvc = session.getTextService();
                    // Unless the IMAN_display_real_prop_names preference is true, the property name
                    // and hierarchy tokens go through the text service. A null text value keeps
                    // the name as it was.
                    boolean gdmsflag = !prefService.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names", "0");
                    sTmp = imanComp.getProperty("compound_prop_name");
                    String sTokens[] = imanComp.getIMANProperty("object_hierarchy").getStringValueArray();
                    if(gdmsflag) {
                            String sTmp1 = textSvc.getTextValue(sTmp);
                            if(sTmp1 != null) {
                                    sTmp = sTmp1;
                            }
                      sTokens = getObjHierDiplayTokens(sTokens);
                    }//end if(gdms flag)
                    String condTr = "";
                    // A null or empty hierarchy leaves the bare name. Otherwise the tokens are
                    // joined: the name weight with tokens Item and ItemRevision gives weight <-
                    // Item.ItemRevision.
                    if(sTokens == null || sTokens.length == 0) {
                            sTmp = sTmp;
                    }
                    else {
                            sTmp = sTmp + " <- " + sTokens[0];
                            for(int i=1; i<sTokens.length; i++) {
                                    sTmp = sTmp + "." + sTokens[i];
                            }//end for
                    }//end else
              }
              catch(Exception exception) 
              {
                  // The error is shown, but the node is still built with whatever label had been
                  // composed so far, which may be empty.
                  MessageBox.post( exception);
              }
            }//end if(not ImanType)
            else
            {	//Handle static tree nodes
	            sTmp = ((CompoundPropertyTreeNode) symbol).toString();
            }
          }//end if(imanComp exists)
          else
          {	//Handle static tree nodes
              sTmp = ((CompoundPropertyTreeNode) symbol).toString();
          }
    }catch(Exception e) {
          MessageBox.post(e);
    }//end catch


    // The component becomes the client data that the renderer and the selection listener inspect.
    return new IMANTreeNode(sTmp, imanComp) 
	{
		public boolean isLeaf() 
		{
			return (getLevel() > 0);
	     }
	};
  }

  /**
   * Factory used by addNode, which makes a CompoundPropertyTreeNode from the symbol and icon it is
   * given.
   */
  protected AbstractRuleTreeNode getNewNode(Object symbol, ImageIcon icon, String iconStr) 
  {
    return new CompoundPropertyTreeNode(symbol, icon, iconStr);
  }

  protected AIFTreeNode[] updateNodes(String newValue, String oldValue,InterfaceAIFComponent itemRev) 
  {
	if (Debug.isOn("pie admin"))
		Debug.println("listTree::updateNodes(): newName=" + newValue + "  oldName=" + oldValue +"  type=" + itemRev.getClass().toString());
	// Returning null makes processComponentEvents skip the refresh step for change events.
	return null;
  }

  public TreeNode[] findNodes(TreeNode parent, String data) 
  {
	return findNodes(parent, data, true);
  }

  protected Object[] getChildren(AIFTreeNode parent) 
  {
	Object children[] = null;
	if (parent == null) 
	  return null;

	if (Debug.isOn("Business Modler"))
		Debug.println("compound property listTree::getChildren():"+parent.toString());
	
	try 
	{
		Object cedroTokens[] = null;
		String strHierarchy = parent.toString();
		// A null parent, or one whose toString is null or empty, yields null. Otherwise that label
		// is the key passed to getCompoundPropertyDefs, and each returned component becomes a
		// CompoundPropertyTreeNode with no icon.
		if (strHierarchy != null && !strHierarchy.equals("")) 
		{
			IMANComponent imanComp[] = this.session.getTypeService().getCompoundPropertyDefs(parent.toString());
			children = new Object[imanComp.length];
			for (int i = 0; i < imanComp.length; i++) 
			{
				children[i] = new CompoundPropertyTreeNode(imanComp[i], null, null);
			}
		}
	} catch (Exception ex) 
	{
	  if(Debug.isOn("Business modeler"))
	  	ex.printStackTrace();
	  // The error is posted, and children is returned as it stood: null if the failure came before
	  // the array was made, partly filled if it came during the loop.
	  MessageBox.post(ex);
	}

	if (children != null && Debug.isOn("Business Modeler"))
	{
	  Debug.println("Compound Property ListTree::getChildren(): count="+children.length);
	}
	return children;
  }
 
  /**
   * Translates hierarchy tokens for display into a new array of the same length, and null input
   * comes back as null. Any failure, including a relation token with no parenthesis or no comma,
   * is rethrown as an IMANException.
   */
  private String[] getObjHierDiplayTokens( String objHiermc[] ) throws IMANException {

	  String objHier[] = null;
	  if(objHiermc == null)
		  return objHiermc;
	  try {
			objHier = new String[objHiermc.length];
			IMANTextService textSvc = session.getTextService();
			for(int i=0; i<objHiermc.length; i++) {
					String className=objHiermc[i];
					// Tokens that start with neither GRM nor REF are translated whole, and the
					// text value is stored as returned, even if it is null.
					if( !(className.startsWith("GRM") || className.startsWith("REF") || className.startsWith("REFBY") || className.startsWith("GRMS2P") )) {
							objHier[i] = textSvc.getTextValue(objHiermc[i]);
					}//end if
					else {
							// Only the trimmed class name between the first ( and the first comma
							// is translated. For GRM(Dataset,spec), prefix is GRM and suffix is
							// ,spec), and the result is GRM( followed by the translated Dataset
							// and then ,spec).
							int iprefixIndex = className.indexOf("(");
							String prefix = className.substring(0, iprefixIndex);
							int isufixIndex = className.indexOf(",");
							String suffix = className.substring(isufixIndex);
							String secondaryClassName = className.substring(iprefixIndex+1,isufixIndex);
							String secondaryClassName_convert = textSvc.getTextValue(secondaryClassName.trim());
							String name = prefix+"("+secondaryClassName_convert + suffix;
							objHier[i] = name;
					}//end else
			}//end for
	  }//end try
	  catch(Exception exception) {
			throw new IMANException( exception);
	  }
	  return objHier;
  }

  /**
   * Appends the new node after the parent's existing children, unsorted, unlike event insertion.
   * It expands a collapsed parent so the node is visible, and a null parent or symbol does
   * nothing.
   */
  public void addNode(AbstractRuleTreeNode parent, Object symbol, ImageIcon icon, String iconString) {
    DefaultTreeModel treeModel = (DefaultTreeModel)getModel();

    if((parent != null) && (symbol != null)) {
      AbstractRuleTreeNode node = getNewNode(symbol, icon, iconString);
      treeModel.insertNodeInto(node, parent, parent.getChildCount());

      TreePath parentTreePath = parent.getTreePath();

      if(!(isExpanded(parentTreePath))) {
        expandPath(parentTreePath);
      }
    }
  }
}
