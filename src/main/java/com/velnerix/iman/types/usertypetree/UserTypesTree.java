package com.velnerix.iman.types.usertypetree;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VectorHelper;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 *   The UserTypesTree lets you browse the tree of available IMANTypes
 * in a UserTypesDialog.
 *	 A node in the tree represents an IMANComponentType or a
 * category of IMANComponentTypes 
 *
 **/
public class UserTypesTree
  extends IMANTree
{
  private Registry              r;
  private TypeInfo typeInfo = null;
  private String category = null;
  private String [] options;
  private String [] componentOptions;
  private static final String INCLUDESUBCLASS_PREF = "TYPE_DISPLAY_RULES_list_types_of_subclasses"; 
  /**
   * Per category, whether the subclass-listing preference names it. It is filled in getChildren
   * and read when created types arrive through a superclass.
   */
  private Hashtable preferenceTable = new Hashtable();	
  private static final String DEBUG_TYPE = "IMANTYPE";

	public UserTypesTree(IMANSession session)
	{
		super(null, session, false, false, false, false);
		initializeTree();
	}

	public UserTypesTree(IMANSession session, String [] typeNames)
	{
		super(null, session, false, false, false, false);
		initializeTree(typeNames);
	}

	/**
	 * String values are type names from getChildren. They take the category and typeInfo left by
	 * the most recent getChildren call.
	 */
	public AIFTreeNode createNode(Object returnValue, Object param)
	{
	  if (returnValue instanceof IMANComponent)
	  {
		return super.createNode(returnValue, param);
	  }

	  else if (returnValue instanceof String)
	  {
		return new UserTypesTreeNode((String)returnValue, category,
			typeInfo);
	  }
	  else
	  {
		return super.createNode(returnValue, param);
	  }
	}

	private void initializeTree()
	{
		initializeTree(null);
	}

	private void initializeTree(String [] options)
	{
		r = Registry.getRegistry("com.velnerix.iman.types.types");
		
		AIFTreeNode rootNode = new AIFTreeNode(r.getString("typesTreeRootText"));
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		model.setRoot(rootNode);
		
		// set up the nodes for our tree from configurable options
		//
		if (null != options)
		{
			this.options = options;
		}
		else
		{
			this.options = r.getStringArray("type.OPTIONS");
		}
		    // componentOptions always comes from the registry, even when explicit type names were
		    // passed in.
		    this.componentOptions = r.getStringArray("typeComponent.OPTIONS");
                 
		if (null != this.options)
		{ 
		   // Category nodes are inserted later on the event thread. Until then the root has no
		   // children and findCategoryNode finds nothing.
		   SwingUtilities.invokeLater(new Runnable()
		   { 
			public void run()
			{            
			  for (int i = 0; i < UserTypesTree.this.options.length;i++)
			  {
				UserTypesTreeNode node =
					new UserTypesTreeNode(UserTypesTree.this.options[i]);
				model.insertNodeInto(node, rootNode, rootNode.getChildCount());
			  }    
			 }
		   });
		}
	                
		DefaultTreeSelectionModel selectionModel =
			new DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setSelectionModel(selectionModel);
		this.setCellRenderer(new UserTypesTreeCellRenderer());
		this.setRootVisible(true);
		session.addAIFComponentEventListener(this);
	}

  public void processComponentEvents(AIFComponentEvent []events)
  {
	// An empty or null batch returns before the base class sees it.
	if ((events == null) || (events.length == 0))
	{
	  return;
	}
	// Use unique local, in case we get hit with a new event before we
	// finish this one.
	DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();

	if (Debug.isOn(DEBUG_TYPE))
	{
	  Debug.println("" + this + ".processComponentEvents("+
				events.length + " events)");
	}
	for(int loop = 0; loop < events.length; ++loop)
	{
	  IMANComponent target = (IMANComponent)events[loop].getComponent();

	if (Debug.isOn(DEBUG_TYPE))
	{
	  Debug.println(" processing " + events[loop].getClass().getName() +
				"[" + loop + "] " + events[loop]);
	}
	if (target == null)
	{
	  //
	  // NULL component for event
	  //
	  if (Debug.isOn(DEBUG_TYPE))
	  {
		Debug.println(" NULL component for event");
	  }
	  continue;
	}

	if (Debug.isOn(DEBUG_TYPE))
	{
	  Debug.println(" event for comp [" + target +
					"] of class: " + target.getClass().getName());
	}

	try
	{
	  UserTypesTreeNode currNode;
	  String categoryName = null;
	  // set when the category was found through a superclass
	  boolean isSuperCategory = false;
	  //check if target is a dataset.
		IMANComponent typeCmp;
	  // All dataset types are filed under the single DatasetType component, so they share one
	  // category.
	  if(target instanceof IMANComponentDatasetType)
	   	 typeCmp=((IMANSession) this.session).getTypeComponent("DatasetType");
	  else
			typeCmp=target;

			if (Debug.isOn(DEBUG_TYPE))
				Debug.println("Got " + typeCmp.getClass().getName() +
					  " [" + typeCmp + "] ");

			if (typeCmp instanceof IMANComponentType ||
				typeCmp.isTypeOf(componentOptions))
			{				
				categoryName = typeCmp.getIMANClass().toString();
				if (Debug.isOn(DEBUG_TYPE))
					Debug.println("categoryName [" + categoryName + "] for " +
						  events[loop].getClass().getName() +
						  "[" + loop + "] " + events[loop]);

				//check if target is a application interface and is Used for IDC.
				if ( (target instanceof IMANComponentAIType) &&
					 (target.getLogicalProperty("isUsedForIDC")))
					categoryName = "IDCType";

				// Climbs the class hierarchy until an ancestor has a category node. A missing
				// class or the top of the hierarchy skips this event only.
				while( (currNode = findCategoryNode(categoryName)) == null)
				{
					//category is not found in the tree.
					//so lookup for its superclass recursively
					//till we get the category.
					IMANClass imanc = ((IMANSession) this.session).getClassService().find(categoryName);
					if (Debug.isOn(DEBUG_TYPE))
						Debug.println("IMANClassService.find(" + categoryName + ") return [" + imanc + "]"  );
					
					if (imanc == null)// class not found
						break;
				
					IMANClass superClass = imanc.getSuperClass();
					if (Debug.isOn(DEBUG_TYPE))
						Debug.println("" + imanc + ".getSuperClass() returns [" + superClass + "]"  );
					
					if (superClass == null)// indicates that we had processed IMANComponent and it has no SuperClass
						break;
				
					categoryName = superClass.toString();
					isSuperCategory = true;
					if (Debug.isOn(DEBUG_TYPE))
					{
						Debug.println("categoryName [" + categoryName + "] for " +
								  events[loop].getClass().getName() +
								  "[" + loop + "] " + events[loop]);
					}
				}					
				if (currNode == null)
					continue;
			}
			else
			{
				if (Debug.isOn(DEBUG_TYPE))
				{
					Debug.println("typeCmp " + typeCmp.getClass().getName() + " [" +
							typeCmp + "] " );
				}
				// A component that is not a type is skipped.
				continue;
			}
					

		if (events[loop] instanceof AIFComponentCreateEvent)
		{
			if (Debug.isOn(DEBUG_TYPE))
			{
				Debug.println("categoryName [" + categoryName + "] for " +
						  events[loop].getClass().getName() +
						  "[" + loop + "] " + events[loop]);
			}
			if (categoryName != null)
			{
				// A child is only inserted into a category that has already loaded its children.
				// An unloaded but selected category is expanded instead.
				if ( (currNode != null) && (currNode.isLoaded()))
				{
					// Yes, this is a little weird, but the compiler insists I am
					// not thread safe without it.

					final UserTypesTreeNode parent = currNode;

					UserTypesTreeNode child
						= new UserTypesTreeNode(target,
										   parent.getUserObject().toString());

					// Since the selection holds indices into the tree display,
					// if we add an element, we have to clear the selection

					this.clearSelection();
				  if (isSuperCategory)
					{		
						// The category was found through a superclass. Check the preferences 
						// to see if we need to add it in the tree
						Boolean preference = getCachedPreference(categoryName);
						// Only an explicit false skips the node. A category with no cached entry
						// is still added. Otherwise only this event is skipped.
						if (preference != null && !preference.booleanValue()) {
							continue;
						}
					}
					
					// Now insert the new node in the model.
					final UserTypesTreeNode childFinal = child;
					// Inserted on the event thread at the sorted position, then selected.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{ 
	                        treeModel.insertNodeInto(childFinal,parent,parent.getNodeSortedIndex(childFinal,true));
							setSelectionPath(childFinal.getTreePath());
						}
					});
					
				}
				else // we need to expand the category node
				if ((currNode != null) &&
			    (this.isPathSelected(currNode.getTreePath())))
			    {
					this.expand(currNode.getTreePath());
					this.clearSelection();
					this.setSelectionPath(currNode.getTreePath());
				}
			}
		}
		else if (events[loop] instanceof AIFComponentDeleteEvent)
		{
			UserTypesTreeNode remove = null;
			if (categoryName != null)
				remove = findComponentNode(categoryName, target);
			else
				remove = (UserTypesTreeNode) this.findNode(target);

			if (remove != null)
			{ // found our match
				AIFTreeNode fixup = null;
				
				AIFTreeNode sibling = remove.getSibling();
				TypeInfo info = remove.getTypeInfo();
				// The removed type's name is dropped from its TypeInfo cache before the node goes.
				if ( info != null )
					info.updateCacheTable(remove.getUserObject().toString());

				if( sibling != null )
				{
					fixup = sibling;
				}
				
				//Remove the node from parent and adjust the tree
				Utilities.deletePaths(this, null, (fixup == null) ? null : fixup.getTreePath(), true);
			}
		}
		else if (events[loop] instanceof AIFComponentPropertyChangeEvent)
		{
				UserTypesTreeNode componentNode = null;
			if (categoryName != null)
				componentNode = findComponentNode(categoryName, target);
			if (componentNode != null)
			{
				DefaultTreeModel model = (DefaultTreeModel)this.getModel();
				// The node refresh and model notification run on the event thread through
				// UpdateNode.
				SwingUtilities.invokeLater(new UpdateNode(componentNode, model));
				this.setSelectionPath(componentNode.getTreePath());
				} // end of found component
		} // end of PropertyChangeEvent
		} // end of target is interesting to the tree
		catch (IMANException ex)
		{
			Debug.printStackTrace(ex);
			IMANComponent typeCmp= null;
		}
	} // loop over events
	super.processComponentEvents(events);
  } // end of processComponentEvents()
	
		
	/**
	 * Searches only the direct children of the root. Returns null when no category matches.
	 */
	private UserTypesTreeNode findCategoryNode(String categoryName)
	{
		UserTypesTreeNode node = null;
		int j;
		DefaultMutableTreeNode rootNode =
				(DefaultMutableTreeNode)((DefaultTreeModel)
				this.getModel()).getRoot();
		for (j = 0; j < rootNode.getChildCount(); ++j)
		{
			UserTypesTreeNode test = (UserTypesTreeNode)rootNode.getChildAt(j);

			if (test.getCategory().equals(categoryName))
			{
				node = test;
				break;
			}
		}
		return node;
	}


	private UserTypesTreeNode findComponentNode(String categoryName,
		IMANComponent component)
	{
		int i;
		UserTypesTreeNode node = null;
		UserTypesTreeNode found = null;

		// unknown type, we cannot have a node to stick it under.
		node = findCategoryNode(categoryName);

		if (node == null)
			return null;

			for (i = 0; i < node.getChildCount(); ++i)
			{
				UserTypesTreeNode test = (UserTypesTreeNode)node.getChildAt(i);
				IMANComponent comp = test.getIMANComponent();
				if (comp == null)
					continue;

				// Identity comparison, not equals, so only the same component object matches.
				if (comp == component)
				{
					found = test;
					break;
				}
			}

		return found;
	}

	protected Object[] getChildren(AIFTreeNode node)
	{


		int i;
		String[] values = null;
		boolean isIDCType = false;
		// check for root node
			if (node instanceof UserTypesTreeNode)
			{
				int typesLength;
				UserTypesTreeNode theOne = (UserTypesTreeNode)node;

				category = theOne.getCategory();

				// IDCType is not a real type. It lists the application interface types flagged
				// isUsedForIDC, and the category field then holds AppInterfaceType.
				if(category.equals("IDCType")){
					category = "AppInterfaceType";
					isIDCType = true;
				}
				try
				{
					IMANComponentType typeCmp=((IMANSession) this.session).getTypeComponent(category);
					//get the preference for categoy 
					Boolean isSetINPreference = Boolean.FALSE;
					String[] preferences = ((IMANSession) this.session).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site,INCLUDESUBCLASS_PREF);
					// Nothing is cached when the preference list is null or empty, so
					// getCachedPreference returns null for that category.
					if (preferences != null && preferences.length > 0){
						if(VectorHelper.toVector(preferences).indexOf(category) >= 0){
							isSetINPreference = Boolean.TRUE;
						}
						preferenceTable.put(category, isSetINPreference);
					}
					typeInfo = typeCmp.getImanTypes(category,isSetINPreference);					
					if(typeInfo != null){
						values = typeInfo.getTypeNames();
                    }
					
					// A null typeInfo leaves values null. The length access then throws, and the
					// catch returns null.
					typesLength = values.length;

					 if(isIDCType){ // It is specially for IDCType
												
						 // The first pass counts so the array is sized exactly. Example: 5
						 // interface types with 2 flagged give 2 names under IDCType and 3 under
						 // AppInterfaceType.
						 int idcTypeNumber = 0;
						 for ( i = 0; i < typesLength; i++){
							 if(((IMANComponentAIType)typeInfo.getTypeComponentFromName(values[i])).getLogicalProperty("isUsedForIDC"))
								 	idcTypeNumber++;
						 }
                         
						 String idcValuesString[] = new String[idcTypeNumber];
						 int index = 0;
						 for ( i = 0; i < typesLength; i++){
							 if(((IMANComponentAIType)typeInfo.getTypeComponentFromName(values[i])).getLogicalProperty("isUsedForIDC")){
								 	idcValuesString[index++] = values[i];
							 }
						 }

						 return idcValuesString;
				 }

					 else if(category.equals("AppInterfaceType")){ 
                         // it is to show the Application Interface types in an category other than IDC
						 int idcTypeNumber = 0;
						 for ( i = 0; i < typesLength; i++){
							 if(!((IMANComponentAIType)typeInfo.getTypeComponentFromName(values[i])).getLogicalProperty("isUsedForIDC"))
								 	idcTypeNumber++;
						 }
						 
						 String idcValuesString[] = new String[idcTypeNumber];
						 int index = 0;
						 for ( i = 0; i < typesLength; i++){
							 if(!((IMANComponentAIType)typeInfo.getTypeComponentFromName(values[i])).getLogicalProperty("isUsedForIDC")){
								 	idcValuesString[index++] = values[i];
							 }
						 }

						 return idcValuesString;
				 }
				}
                 catch(Exception e){
					 System.out.println("exception "+e.getMessage());
					 typeInfo = null;
				 }

			} // ends if (node instanceof UserTypesTreeNode)

		// Categories other than the interface ones return every type name unfiltered.
		return values;
	}

	/**
	 * A null return means the category's preference was never cached.
	 */
	private Boolean getCachedPreference(String aCategory) {
		//check wether aCategory exists in the cached preferences table.
		//if so return the corresponding preference else return null.
		if (preferenceTable.containsKey(aCategory)) {
			return (Boolean) preferenceTable.get(aCategory);
		}
		return null;
	}

    // Refreshes a node and notifies the model that it changed.
	private class UpdateNode implements Runnable
	{
		final UserTypesTreeNode node;
		final DefaultTreeModel model;
		public UpdateNode(UserTypesTreeNode node, DefaultTreeModel model)
		{
			this.node = node;
			this.model = model;
		}
		public void run()
		{
			node.updateNode();
			model.nodeChanged(node);
		}
	}
}	// end class UserTypesTree
