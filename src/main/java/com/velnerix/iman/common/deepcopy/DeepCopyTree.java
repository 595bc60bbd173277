/*
 * Builds a Swing tree of the component structure below a root node and labels each child with a
 * deep-copy option ("copy_as_object", "copy_as_reference", "no_copy" or empty) for a SaveAs or
 * Revise operation. Construction sets the model root and, when a target revision is given, loads
 * the deep-copy rules for the target's type into three rule arrays. It then fills the nodes
 * recursively with processLoadChildren and expands them through an ExpandBelowOperation run by the
 * session. getCopyOption and both isRuleAvailable methods write the shared nodeEditable field,
 * which processLoadChildren hands to each node it creates right after. When a second source root
 * is given, its children are merged into the root's child list and marked "no_copy", and a
 * double-click can open an in-place name editor on eligible "copy_as_object" nodes.
 */
package com.velnerix.iman.common.deepcopy;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDeepCopyRuleService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * DeepCopyTree. Displays the component structure and manages the display specific to the deep copy operation.
 */
public class DeepCopyTree extends JTree
{
	/**
	 * Supplies the deep-copy rules; assigned by initializeCopyPref.
	 */
	protected IMANDeepCopyRuleService ruleService; 
	protected IMANSession session;
	/**
	 * When non-null, ExpandPathRunnable detaches this listener around each expansion it performs
	 * and then attaches it again.
	 */
	protected TreeExpansionListener treeExpansionListener = null;

	// Referance to the Registry
	protected Registry r;

	/**
	 * Root placed in the model; processLoadChildren compares nodes against it to treat item-like
	 * children at the top level differently.
	 */
	protected DeepCopyTreeNode rootNode;
	/**
	 * Optional second source; when set, its children are appended to the child list loaded for a
	 * call with no parent node and are marked "no_copy".
	 */
	protected DeepCopyTreeNode rootNodeViSource;
	/**
	 * Chooses how expandBelow runs its operation: queued when non-null, performed at once when
	 * null; no code in this class assigns it.
	 */
	protected DeepCopyTreeNode sourceNode;
	protected boolean showPopupMenu;
	/**
	 * Operation code passed to initializeCopyPref: 1 selects SaveAs, 2 selects Revise.
	 */
	protected int operations;
	/**
	 * When non-null, rules are loaded for its type, and revisions other than this one are skipped
	 * under an item node.
	 */
	protected IMANComponentItemRevision target = null;
	protected String revNameSep = "-";
	/**
	 * Type of the target, used as the key for the rule lookup.
	 */
	protected String targetType = null;
	protected String objectName;
	protected IMANComponentItem targetItem = null;
	/**
	 * Drives both whether the tree is editable and how the renderer and editor are built.
	 */
	protected boolean applyCopyPref = false;
	/**
	 * Rule sets from the rule service, indexed in the order of preferredCopyTypes in
	 * initializeCopyPref.
	 */
	CopyRuleInfo[][] ruleInfo=null;
	/**
	 * This array and the next two are filled from ruleInfo indexes 0, 1 and 2; they stay null when
	 * no target is given, so no rule ever matches.
	 */
	CopyRuleInfo[] objectRules = null;
	CopyRuleInfo[] referenceRules= null;
	CopyRuleInfo[] noCopyRules=null;
	/**
	 * Scratch flag holding "true" or "false". It is written by getCopyOption, isRuleAvailable and
	 * processLoadChildren and read when each node is created; when no branch writes it, the value
	 * from the previous child carries over.
	 */
	protected String nodeEditable = null;
	
	/**
	 * Created in initializeTree but installed only when a double-clicked node passes the editing
	 * checks.
	 */
	DeepCopyTreeCellEditor cellEditor ;
	/**
	 * Only one listener is kept; each qualifying double-click removes the old one before adding a
	 * new one.
	 */
	private CellEditorListener cellEditorListener = null;
	/**
	 * Name of the double-clicked node, saved so an empty edit can restore it.
	 */
	protected String DispName;
	protected DeepCopyTree tree;
	/**
	 * Node from the latest double-click; the editor listener reads it later, when editing stops.
	 */
	DeepCopyTreeNode thisNode=null;
	protected DeepCopyTreeCellRenderer cellRender;
	protected boolean errorOccured = false;
	protected AbstractAIFSession s;

    protected ExpandBelowOperation expansionOp;	
	/**
	 * Children of the second source root, cached by getContextsOfVi; isSourceViContext compares
	 * against them by object identity.
	 */
	private AIFComponentContext[] childContextsSourceVi = null;

    /**
    * Constructor with the specified arguments(5 args).
	* @param session, IMANSession
	* @param rootNode DeepCopyTreeNode
	* @param target, IMANComponentItemRevision
	* @param  applyCopyPref 
	* @param operations initial operation
    */
	public DeepCopyTree( IMANSession session, DeepCopyTreeNode rootNode,  IMANComponentItemRevision target ,boolean applyCopyPref, int operations)
	{
		super();
		this.session = session;
		this.rootNode = rootNode;
		this.target = target;
		this.operations = operations ;
		showPopupMenu = true;
		this.applyCopyPref = applyCopyPref;
		// initializeTree reads applyCopyPref and target, so those fields must be assigned before
		// this call.
		initializeTree( rootNode, this.operations);
	}

    /**
    * Constructor with the specified arguments(4 args).
	* @param session, IMANSession
	* @param rootNode DeepCopyTreeNode
	* @param target, IMANComponentItemRevision
	* @param operations initial operation
    */
	public DeepCopyTree( IMANSession session, DeepCopyTreeNode rootNode,  IMANComponentItemRevision target, int operations)
	{
		super();
		this.session = session;
		this.rootNode = rootNode;
		this.target = target;
		this.operations = operations ;
		showPopupMenu = true;
		// applyCopyPref keeps its false default here, so the tree is not editable and the renderer
		// is built without copy preferences.
		initializeTree( rootNode, this.operations);
	}
	

    /**
    * Constructor with the specified arguments(6 args).
	* @param session, IMANSession
	* @param rootNodeSource DeepCopyTreeNode
	* @param rootNodeViSource, DeepCopyTreeNode
	* @param target , IMANComponentItemRevision
	* @param  applyCopyPref 
	* @param operations initial operation
    */
	public DeepCopyTree( IMANSession session, DeepCopyTreeNode rootNodeSource,  DeepCopyTreeNode rootNodeViSource, IMANComponentItemRevision target ,boolean applyCopyPref, int operations)
	{
		super();
		this.session = session;
		this.rootNode = rootNodeSource;
		this.rootNodeViSource = rootNodeViSource;
		this.target = target;
		this.operations = operations ;
		showPopupMenu = true;
		this.applyCopyPref = applyCopyPref;
		// The first source becomes the model root; the second is only read when children are
		// loaded.
		initializeTree( rootNodeSource, this.operations);
	}
			
	/**
	* initializeTree method
	* @param rootNode DeepCopyTreeNode
	* @param operations initial operation
	*/
	protected void initializeTree( DeepCopyTreeNode rootNode,int operations )
	{
		setRowHeight( 20 );
		((DefaultTreeModel)getModel()).setRoot( rootNode );
		// The tree starts editable only when copy preferences apply; double-clicks narrow this per
		// node.
		this.setEditable(applyCopyPref);
        cellRender = new DeepCopyTreeCellRenderer(applyCopyPref);
		this.setCellRenderer(cellRender);
		// The editor shares the renderer, so edited cells keep the same look.
		cellEditor = new DeepCopyTreeCellEditor(this, cellRender);
		setRootVisible( true );
		// Without a target the rule arrays stay null, and getCopyOption then yields
		// "copy_as_reference" for every child that has a type and is not a pseudo folder.
		if( target != null )
		{
			targetType = target.getType();
			if( !errorOccured )
			{
				initializeCopyPref(targetType,operations);
			}
		}
		// The nodes must exist before expansion, because the expansion walks the rows currently
		// shown.
		processLoadChildren( rootNode, null );
		expandAll( rootNode);
			
		this.addMouseListener(new MouseAdapter() 
		{
			public void mousePressed(MouseEvent e) 
			{
				int selRow ;
				int modifier = e.getModifiers();
				// Acts only when the modifier mask equals one of two exact values; presses with
				// any extra modifier held are ignored.
				if( modifier == 16 || modifier == 4 )
				{
						tree = (DeepCopyTree) e.getSource();
						selRow = tree.getRowForLocation(e.getX(), e.getY());
						// A row of -1 means the press missed every row, so the selection is
						// cleared at the else branch.
						if( selRow != -1 )
						{
							// A single click replaces the selection with just the pressed row.
							if (e.getClickCount() == 1) 
							{
								tree.clearSelection();
								tree.addSelectionRow( selRow );
							}
							else
							{
								if( e.getClickCount() == 2 )
								{
									// A double-click records the node and its current name before
									// deciding whether its name may be edited.
									TreePath path = tree.getPathForRow(selRow);
									if(path != null)
									{
										Object treeNode = path.getLastPathComponent();
										if( treeNode instanceof DeepCopyTreeNode  )
										{ 
											thisNode  =(DeepCopyTreeNode)treeNode;
											DispName = thisNode.toString();
										}  
									}
									else
									{
										tree.clearSelection();
										tree.setEditable(false);
									}
									// Only nodes whose copy type is "copy_as_object" can reach the
									// editor.
									if(!thisNode.getCopyType().equals("copy_as_object"))
									{
										tree.setEditable(false);
									}
									else
									{
										if(thisNode.getCopyType().equals(""))
										{
											tree.setEditable(false);
										}
										else
										{
											if(applyCopyPref)
											{
												if(thisNode.getCopyType().equals("copy_as_object"))
												{
													tree.setEditable(applyCopyPref);
													if(tree.editable)
													{
														String CopyContext = thisNode.getContext().getContext().toString();
														// Master forms, BOM views, structure revisions and
														// nodes flagged non-editable keep their names fixed.
														if(CopyContext.equals("IMAN_master_form") ||CopyContext.equals("IMAN_master_form_rev")|| CopyContext.equals("bom_view_tags") ||
															CopyContext.equals("structure_revisions")||!thisNode.nodeEditable)
														{
															tree.setEditable(false);
														}
														else
														{
															setCellEditor(cellEditor);
															// The previous listener is removed first so repeated
															// double-clicks do not stack listeners on the shared
															// editor.
															if( cellEditorListener != null )
															{
																cellEditor.removeCellEditorListener(cellEditorListener);
															}
															cellEditorListener = new CellEditorListener(){
										                        public void editingStopped(ChangeEvent e)
										                        {
										                         	// An empty value is rejected: editing is cancelled
										                         	// and the name saved in DispName is put back.
										                         	if( cellEditor.getCellEditorValue().toString().equals("") )
										                        	{
										                         		cellEditor.cancelCellEditing();
										                         		thisNode.setDisplayName(DispName);
										                         	}
										                        }
																public void editingCanceled(ChangeEvent e)
																{	
																}
															};
															cellEditor.addCellEditorListener(cellEditorListener);
															if(!thisNode.nodeEditable)
															{
																tree.setEditable(false);
															}
															// With this setting, JTree saves the edit when
															// editing is interrupted instead of discarding it.
															tree.setInvokesStopCellEditing(true);
															Object returnValue1  = null;
															// Editing is stopped at once; if the editor accepts
															// its value, that value becomes the node's display
															// name.
															if( cellEditor.stopCellEditing() )
															{
																returnValue1 = cellEditor.getCellEditorValue();
																thisNode.setDisplayName(returnValue1.toString());
															}
														}
											        }
												}
											}
										}
								    }						    	
								} 
							}
						}
						else
						{
							tree.clearSelection();
						} 
				}
			}
		});
	}

	/**
	 * expandAll method
	 * @param root DeepCopyTreeNode
	 */
	public void expandAll(DeepCopyTreeNode root) 
	{
        // Wraps the root's path in a one-element array so the same routine serves one path or
        // many.
        TreePath path = root.getTreePath();
		TreePath[] treePath = new TreePath[1];
		treePath[0] = path;
		expandBelow(treePath);
	}

	/**
	 * processLoadChildren method
	 * @param targetNode DeepCopyTreeNode
	 * @param compareBOMchild DeepCopyTreeNode
	 */
	public void processLoadChildren(final DeepCopyTreeNode targetNode, final DeepCopyTreeNode compareBOMchild)
	{
		// Do nothing if the target node is already populated.
		if( targetNode.getChildCount() > 0 ) return;
		IMANComponent childComponent = null;
		String COPYTYPE = null;
		DeepCopyTreeNode deepNode = null;
		AIFComponentContext[] childContexts = null;
		Vector childContextsVector = null;
		boolean isRelationView = false;
		IMANClass imanClass = null;
		int pseudoFolder = 0;
		
		try
		{
			childContextsVector = null;
			// Children of the node's component are fetched again on every call; a node that
			// already has children returns earlier.
			childContexts  = targetNode.getComponent().getChildren();

			// The recursive calls below always pass the parent node, so this branch runs only for
			// the call from initializeTree or for an outside call with null.
			if( compareBOMchild == null)
			{
				for( int counter = 0; counter < childContexts.length; counter++)
				{
					if(childContextsVector == null)
					{
						childContextsVector = new Vector();
					}
					childContextsVector.add(childContexts[counter]);
				}
				// Ensures a vector exists even when the component has no children, so the merge
				// and copy below work.
				if(childContextsVector == null)
				{
					childContextsVector = new Vector();
				}
				if( rootNodeViSource != null )
				{
					// Appends the second source's children to the same list so they are placed
					// like the root's own children.
					getContextsOfVi(childContextsVector);
				}
				childContexts = new AIFComponentContext[childContextsVector.size()];
				childContextsVector.copyInto(childContexts);
			}
			IMANComponent targetComponent = targetNode.getComponent(); 
			// Relation names under which children may be copied; a child whose context is not
			// among them becomes "no_copy".
			String sCopyAsRelation [] = targetComponent.getPasteRelationNames();
			// Under a pseudo folder every child takes its option from the rules, whatever its
			// relation.
			if( targetComponent.isTypeOf("PseudoFolder"))
				pseudoFolder=1;

			if( childContexts != null )
			{
				for( int counter = 0; counter < childContexts.length; counter++)
				{
					int nCopyFlag=0;
					COPYTYPE = "";
					String copyFrom = null;
					String copyTo = null;

					 childComponent = (IMANComponent)childContexts[ counter ].getComponent();
					// Under an item, only the target revision is kept; for example, with revisions
					// A and B under the item and B as the target, A is skipped.
					if(  targetNode.getComponent()instanceof IMANComponentItem && childComponent instanceof IMANComponentItemRevision && childComponent != target)
					{
						continue;
					}
					int nCopyComp = 0;
					// Pseudo folders skip this filter; other children are checked by class, and
					// item-like classes set nCopyComp to 1.
					if( !childComponent.isTypeOf("PseudoFolder"))
					{
						imanClass =  childComponent.getIMANClass();
						if( imanClass == null )
							continue;
						String childType = imanClass.toString();
						if( checkIsItem(childType) )
							nCopyComp = 1;

						// Item-like children below the root are kept only under a revision or a
						// pseudo folder; a revision other than the target under a revision gets
						// nCopyFlag 1 and its option from the rules.
						if( target != null && nCopyComp == 1)
						{
							IMANComponent targetParent = (IMANComponent)childContexts[ counter ].getParentComponent();
							if( targetNode != rootNode && !(targetParent instanceof IMANComponentItemRevision) && !(targetParent instanceof IMANComponentPseudoFolder) )
							{
								continue;
							}
							else
							{
								if(!( targetParent instanceof IMANComponentItemRevision ) || childComponent == target ||  !( childComponent instanceof IMANComponentItemRevision ))
								{
								}
								else
								{
									nCopyFlag=1;
									COPYTYPE = getCopyOption(childContexts[counter]);
								}
							}
						}
						else
						{
							// Other children are kept only for BOM view or master form contexts,
							// or when their parent is a pseudo folder or a revision rather than an
							// item.
							if( childContexts[counter].getContext().toString().equals("bom_view_tags") ||
								(childContexts[counter].getContext().toString().equals("IMAN_master_form"))||
								(!(childContexts[counter].getParentComponent() instanceof IMANComponentItem)&&((childContexts[counter].getParentComponent() instanceof IMANComponentPseudoFolder)||childContexts[counter].getParentComponent() instanceof IMANComponentItemRevision)) )
							{
							}
							else
							{
								continue;
							}
						}
					}

					// Finds or creates the grouping node named after the relation; it is null for
					// revision_list, bom_view_tags and structure_revisions contexts.
					DeepCopyTreeNode pseudoNode = getSubNode(targetNode, compareBOMchild,childContexts[ counter ]);
					String context = childContexts[ counter ].getContext().toString();
					
					if( childComponent.isTypeOf("PseudoFolder"))
					{
						String displayName = childComponent.getProperty("object_string");
						// A pseudo folder whose display string names a PSViewType type is a
						// relation view; its own children are not loaded.
						isRelationView = isRelationView(displayName);						
					}
					boolean isObjectPseudo;		
					isObjectPseudo = false;
					if( childComponent.isTypeOf("PseudoFolder"))
						isObjectPseudo = true;
					// rootItem marks an item-like child directly under the root; rootPseudo marks
					// an item-like child two levels down when the root's class is Item and the
					// middle node is not a pseudo folder.
					int rootItem = ( nCopyComp == 1 && targetNode == rootNode) ? 1:0;
					int rootPseudo = ( nCopyComp == 1 && !targetNode.getComponent().isTypeOf("PseudoFolder") && compareBOMchild == rootNode && rootNode.getNodeClass().equals("Item")) ? 1:0;
					
					if(isRelationView || isObjectPseudo || rootItem == 1 || rootPseudo == 1)
					{
						// These nodes get an empty, non-editable option unless nCopyFlag already
						// took an option from the rules.
						if(nCopyFlag == 0)
						{
							COPYTYPE = "";
							nodeEditable = "false";
						}
					}
					else
					{
							// Children in ordinary relations get an option from the rules or
							// "no_copy"; the four structural contexts go to the else branch.
							if(!context.equals("IMAN_master_form") && !context.equals("IMAN_master_form_rev") && !context.equals("bom_view_tags") && !context.equals("structure_revisions"))
							{
								if(context.equals("IMAN_master_form") || context.equals("IMAN_master_form_rev")|| context.equals("bom_view_tags") || context.equals("structure_revisions"))
								{
								}
								else
								{
									// Scans the paste relations. For example, with
									// {"IMAN_specification","IMAN_reference"} and context
									// "IMAN_manifestation", neither matches, and at i == 1 the
									// child becomes "no_copy". An empty list with no pseudo folder
									// parent leaves the option "".
									for( int i = 0; pseudoFolder == 1 ||  i < sCopyAsRelation.length; i++)
									{
										if(pseudoFolder == 1 || sCopyAsRelation[i].compareTo(context)== 0)
										{
											COPYTYPE = getCopyOption(childContexts[ counter ]);
											break;
										}
										else
										{
											if( i == sCopyAsRelation.length-1 )
											{
												COPYTYPE = "no_copy";
												nodeEditable = "true";
											}
										}
									}
								}
							}	
							else
							{
								// Master forms, BOM views and structure revisions are always
								// copied as objects and cannot be changed.
								COPYTYPE = "copy_as_object";
								nodeEditable = "false";
							}
					}
					// Children from the second source override any option chosen above with an
					// editable "no_copy".
					boolean returnValue = isSourceViContext(childContexts[ counter ]);
				
					if( returnValue == true )
					{
						COPYTYPE = "no_copy";
						nodeEditable = "true";
						deepNode = new DeepCopyTreeNode( (IMANComponent)childContexts[ counter ].getComponent(), COPYTYPE );
					}
					else
					{
						deepNode = new DeepCopyTreeNode( (IMANComponent)childContexts[ counter ].getComponent(), COPYTYPE );
					}
					deepNode.setContext(childContexts[ counter ]);
					// Passes the current nodeEditable value, set by the branches above or left
					// over from an earlier child.
					deepNode.overrideCopyOption(nodeEditable);
		
					// Without a grouping node the child goes straight under its parent; under a
					// pseudo folder parent it is lifted to compareBOMchild, the node above the
					// folder, and a pseudo folder child is not attached at all.
					if( pseudoNode == null )
					{
						if(  (!deepNode.getComponent().isTypeOf("PseudoFolder") )&& (! targetNode.getComponent().isTypeOf("PseudoFolder") ) )
						{
							// Insertion runs on the event dispatch thread, and this call waits for
							// it, so the node is in place before its children load.
							SwingUtilities.invokeAndWait( new AddNodeRunnable( targetNode, deepNode ) );
						}
						else
						{
							if( targetNode.getComponent().isTypeOf("PseudoFolder") )
							{
									if( !deepNode.getComponent().isTypeOf("PseudoFolder"))
									{
										SwingUtilities.invokeAndWait( new AddNodeRunnable( compareBOMchild, deepNode ) );
									}
							}
						}
					}
					else
					{
						SwingUtilities.invokeAndWait( new AddNodeRunnable( pseudoNode, deepNode ) );
					}
					// Relation views are not descended; the flag is reset so the next child starts
					// clear.
					if( !isRelationView )
					{
						processLoadChildren(deepNode, targetNode);
					}
					else
					{
						isRelationView = false;
					}
				}
			}
		}
		catch (Exception e ) 
		{
			// Any failure posts a message and stops loading the remaining children of this node.
			MessageBox.post( e );
		}
	}
	
	/**
	 * isSourceViContext method
	 * @param aifCF AIFComponentContext
	 * @return boolean
	 */
	boolean isSourceViContext(AIFComponentContext aifCF )
	{
		// A null cache means no second source was loaded, so nothing counts as coming from it.
		if( childContextsSourceVi == null ) return false;
		for( int i = 0; i < childContextsSourceVi.length; i++ )
		{
			// Identity comparison: the same component object, not an equal one.
			if( (IMANComponent)aifCF.getComponent() == (IMANComponent)childContextsSourceVi[i].getComponent() )
			{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * getContextsOfVi method
	 * @param contextFromVi Vector
	 * @exception Exception, when an exception occured
	 * @exception IMANException, when an error occured
	 */
	void getContextsOfVi(Vector contextFromVi) throws IMANException, Exception
	{
	try
		{
			// On failure the cache keeps its earlier value, null on the first call, and the method
			// returns below.
			childContextsSourceVi  = rootNodeViSource.getComponent().getChildren();
		}
		catch (IMANException imanEx)
		{
			MessageBox.post(imanEx);
		}
		if( childContextsSourceVi== null ) 
		{
			return;
		}
		for( int i = 0; i < childContextsSourceVi.length; i++ )
		{
			String contextString = childContextsSourceVi[i].getContext().toString();
			// Structural contexts of the second source are never merged.
			if(!contextString.equals("IMAN_master_form")&& !contextString.equals("IMAN_master_form_rev")&&!contextString.equals("bom_view_tags")&& !contextString.equals("structure_revisions")&& !contextString.equals("PseudoFolder"))
			{
				IMANComponent childViSource = (IMANComponent)childContextsSourceVi[i].getComponent() ;
				boolean isRelation = false;
				if( childViSource.isTypeOf("PseudoFolder") )
				{
					String displaySource = childViSource .getProperty("object_string");
					isRelation = isRelationView(displaySource);
				}
				if(isRelation)
				{
					// The first relation view found ends the scan; children added before it stay
					// in the vector.
					return ;
				}
				else
				{
					if(contextFromVi == null)
					{
						contextFromVi  = new Vector();
					}
					// Appends to the vector the caller passed in, which processLoadChildren later
					// copies into its child array.
					contextFromVi.add(childContextsSourceVi[i]);
				}
			}
		}
		return ;
	}//end of getContextsOfVi
	
	/**
	 *CheckForItem method
	 * @param type, String
	 * @return boolean
	 */
	public boolean checkIsItem( String type )
	{
		// Exact, case-sensitive match against six item class names and their revision classes.
		if( type == null )
		{
			return false;
		}
		else if( type.equals("ItemRevision") || type.equals("MEOPRevision") || type.equals("MEProcessRevision") || type.equals("MEWorkareaRevision")
			|| type.equals("PSConnectionRevision") || type.equals("PSSignalRevision") )
		{
			return true;
		}
		else if( type.equals("Item") || type.equals("MEOP") || type.equals("MEProcess") || type.equals("MEWorkArea")
				|| type.equals("PSConnection") || type.equals("PSSignal") )
		{
			return true;
		}
		return false;
	}

	/**
	 * isRelationView method
	 * @param type, String
	 * @return boolean
	 */
	public boolean isRelationView( String type ) throws Exception
	{
		// The names of all PSViewType types are fetched from the session on every call; the match
		// must be exact.
		String[] typeList = session.getTypeComponent( "PSViewType" ).getTypeNames();
		int length = typeList.length;
		boolean result = false;
		if( length == 0 )
		{
			return false;
		}
		else
		{
			for( int i = 0; i < length; i++ )
			{
				if(typeList[i].compareTo(type) == 0)
				{
					return true;
				}
				if( i == length )
				{
					return false;
				}
			}
		}
		return result;
	}
  
    /**
	 * getSubNode method
	 *@param rootNode DeepCopyTreeNode
	 *@param viewNode DeepCopyTreeNode 
	 *@param childContext AIFComponentContext
	 *@return DeepCopyTreeNode
    */
	public DeepCopyTreeNode getSubNode(DeepCopyTreeNode rootNode,DeepCopyTreeNode viewNode ,AIFComponentContext childContext )
	{
		DeepCopyTreeNode deepNode = null;
		String contextString = childContext.getContext().toString();
		Enumeration ekeys = null;
		// These contexts never get a grouping node, and their children sit directly under the
		// parent.
		if( contextString.equals("revision_list") || contextString.equals("bom_view_tags") || contextString.equals("structure_revisions"))
		{
			return null;
		}
		else
		{
			try
			{
				// When the parent is a pseudo folder, the grouping node is sought among viewNode's
				// children, the level above the folder.
				if(rootNode.getComponent() != null)
				{
					if(rootNode.getComponent().isTypeOf("PseudoFolder"))
					{
						ekeys = viewNode.children();
					}
					else
						ekeys = rootNode.children();
				}
				else{
					ekeys = rootNode.children();
				}
			}
			catch (Exception ex)
			{
				MessageBox.post( ex );
			}
			// Matches by display string; when several children match, the last one wins.
			while( ekeys.hasMoreElements() )
			{
				DeepCopyTreeNode node = (DeepCopyTreeNode)ekeys.nextElement();
				String nodeName = node.toString();
				if(nodeName.equals(contextString) )
				{
					deepNode = node;
				}
			}
			if( deepNode == null )
			{
				try
				{	
					
					DeepCopyTreeNode targetNode = null;
					String disName = "";
					// When the real-property-names preference is on and the text service returns a
					// non-empty value, that text names the new grouping node; otherwise the raw
					// context string does.
					boolean bshow_real_name = session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all,"IMAN_display_real_prop_names","0");
					disName = session.getTextService().getTextValue(contextString);
					if (bshow_real_name && disName != null && disName.length()!=0)
					{
						deepNode = new DeepCopyTreeNode( disName, "pseudoNode" );
					}
					else
					{
 						deepNode = new DeepCopyTreeNode( contextString, "pseudoNode" );
					}
					if(rootNode.getComponent() != null)
					{
						if(rootNode.getComponent().isTypeOf("PseudoFolder"))
						{
							targetNode = viewNode;
						}
						else
							targetNode = rootNode;
					}
					else
					{
						targetNode = rootNode;
					}
									
					// The grouping node is added directly here, not through AddNodeRunnable.
					targetNode.add( deepNode );
					
				}
				catch(Exception ex)
				{
					MessageBox.post( ex );
				}
			}
		}
		return deepNode;
	}

	/**
	 * isPseudoNeeded method
	 *@param target DeepCopyTreeNode
	 *@return boolean
    */
	public boolean isPseudoNeeded(DeepCopyTreeNode target  )
	{
		// True as soon as any child's copy type is not "no_copy"; a node with no children gives
		// false.
		boolean isNeeded = false;
		Enumeration enumerationNode = target.children();
		while( enumerationNode.hasMoreElements() ) 
		{
			DeepCopyTreeNode node = (DeepCopyTreeNode)enumerationNode .nextElement();
			if( !node.getCopyType().equals("no_copy") )
			{
				isNeeded = true;
				break;
			}
		}
		return isNeeded;
	}

    /**
     * Each path gets its own ExpandBelowOperation, named from the registry string
     * "expansionBelowString" plus the node's name.
     */
    public void expandBelow(final TreePath[] treePaths)
	{

		if (treePaths == null)
		{
			return ;
		}
		r = Registry.getRegistry(this);
		for (int n=0; n<treePaths.length; n++)
		{
			
			TreePath tp = treePaths[n];

			Object node = tp.getLastPathComponent();
			if( node instanceof DeepCopyTreeNode )
			{
				DeepCopyTreeNode fmmNode = (DeepCopyTreeNode)node;
				InterfaceAIFComponent nodeComp = fmmNode.getComponent();
				 
				if (nodeComp != null)
				{
					// The operation runs in the node component's session, or in the tree's session
					// for nodes without a component.
					s = nodeComp.getSession();
				}
				else
				{
					s= session;
				}
					
				String opName = new StringBuffer().append(r.getString("expansionBelowString")).append(" ").append( fmmNode.toString()).toString();
				
				expansionOp = new ExpandBelowOperation(s,opName,tp);

					// A queued operation runs later; one performed at once has its errors posted
					// here.
					if (sourceNode != null)
					{
						s.queueOperation(expansionOp);
					}
					else
					{
						try
						{
							s.performOperation(expansionOp);
					    }
						catch(Exception ex)
						{
							MessageBox.post(ex);
						}					
					}
			}
        }
    }


	/**
	 * getCopyOption method
	 *@param fmmNode AIFComponentContext
	 *@return copyOption, String
   */
	public String getCopyOption(AIFComponentContext fmmNode)
	{
		Object CopyOption =null;
		Object oContext =null;
		String sContext = null;
		String copyOption = null;
		IMANComponent component = (IMANComponent) fmmNode.getComponent();
		// A context with no component is treated as a non-editable reference.
		if( component ==null)
		{
			copyOption = "copy_as_reference";
			nodeEditable = "false";
			return copyOption;
		}
		IMANComponentType ct = component.getTypeComponent();
		try	{
			// Types that are missing or are pseudo folders return null, leaving nodeEditable
			// untouched.
			if( ct == null || ct.isTypeOf("PseudoFolder") )
			{
				return copyOption;
			}
			else
			{
				oContext = fmmNode.getContext();
				sContext = oContext.toString();
				CopyOption = isRuleAvailable(new CopyRuleInfo(oContext,ct,true));

				// No matching rule falls back to a non-editable "copy_as_reference".
				if (CopyOption == null )
				{
					copyOption = "copy_as_reference";
					nodeEditable = "false";
				}
				else 
				{
					copyOption = (String)CopyOption;
				}
				// Only "copy_as_object" is narrowed further; other options are returned as the
				// rules gave them.
				if (!copyOption.equals("copy_as_object"))
				{
						return copyOption;
				}
				else
				{
					String typeName = ct.getIMANClass().toString();
					// Item classes, folders, the listed wave and alias contexts and the part
					// family link are downgraded to a non-editable reference; for example, an
					// object rule for a Folder still yields "copy_as_reference".
					if( checkIsItem( typeName ) )
					{
						copyOption = "copy_as_reference";
						nodeEditable = "false";
					}

					if(typeName.equals("Folder") )
					{
						copyOption = "copy_as_reference";
						nodeEditable = "false";
					}
					if(sContext.compareTo("IMAN_UG_wave_geometry")==0 ||
						sContext.compareTo("IMAN_UG_wave_part_link")==0 ||
						sContext.compareTo("IMAN_UG_wave_position")==0 ||
						sContext.compareTo("IMAN_alias")==0)
					{
						copyOption = "copy_as_reference";
						nodeEditable = "false";
					}
					if(sContext.compareTo("IMAN_UG_part_family_link")==0)
					{
						copyOption = "copy_as_reference";
						nodeEditable = "false";
					}	
				}
				return copyOption;
			}
		}
		catch(IMANException ex )
		{
			// On failure the option found so far, possibly null, is returned.
			MessageBox.post(ex);
		}
		return copyOption;
	}

   /**
    * Rule sets are checked in the order object, reference, no-copy, so a rule in several sets
    * yields the first of these.
    */
   public String isRuleAvailable(CopyRuleInfo rule)
  	{
		int objExists = 0;
		Object copyOption =null;
		if (isRuleAvailable(rule,objectRules))
		{
			return "copy_as_object";
		}	
		else if (isRuleAvailable(rule,referenceRules))
		{
			return "copy_as_reference";
		}
		else if (isRuleAvailable(rule,noCopyRules))
		{
			return "no_copy";
		}
		return null;
	}

	/**
	 * isRuleAvailable method
	 *@param rule, CopyRuleInfo 
	 *@param rules ,CopyRuleInfo[] 
	 *@return boolean
   */
  	public boolean isRuleAvailable(CopyRuleInfo rule, CopyRuleInfo[] rules)
  	{
		boolean found = false;
		// A null set matches nothing and leaves nodeEditable unchanged.
		if (rules == null) return found;
		for (int i = 0; i < rules.length; i++)
		{
			// The first rule that compares equal decides the result, and its isRequired flag sets
			// nodeEditable to "true" or "false".
			if ( rule.compareTo(rules[i]) != 0 )
			{
				continue;
			}
			else
			{
				found = true;
				if (rules[i].isRequired() )
				{
					nodeEditable = "true";	
				}
			        else 
					nodeEditable = "false";
					
			        break;
			}	
		}
		return found;
	}
	
	/**
	 * initializeCopyPref method
	 *@param targetType type of the target
	 *@param operations 1 for SaveAs, 2 for Revise
   */
	public void initializeCopyPref( String targetType,int operations)
	{	
		try
		{
			String operationIMAN = null;
			ruleService = session.getIMANDeepCopyRuleService();
			// Codes other than 1 or 2 leave the operation name null, and the service is still
			// called with it.
			if (operations == 1 )
				operationIMAN = "SaveAs";
			if (operations == 2)
				operationIMAN = "Revise";
			// The order of this array fixes which index of ruleInfo lands in each rule array.
			String []preferredCopyTypes ={"copy_as_object","copy_as_reference","no_copy"}; 
			ruleInfo =ruleService.getDeepCopyRules(targetType,operationIMAN,preferredCopyTypes);
			int numberOfCopyTypes = preferredCopyTypes.length;		
			// Index i of ruleInfo maps to objectRules, referenceRules and noCopyRules in turn; a
			// result with fewer than three entries throws and is posted below.
			for (int i = 0; i < numberOfCopyTypes; i++)
			{
				if (i == 0)
				{
					objectRules = ruleInfo[i];
				}
				if (i==1)
				{
					referenceRules = ruleInfo[i];
				}
				if (i==2)
				{
					noCopyRules = ruleInfo[i];
				}
			} 
		}
		catch( Exception a )
		{
			// On failure, arrays already assigned keep their values and the rest stay as they
			// were.
			MessageBox.post( Utilities.getCurrentFrame(), a );
		}
	}

	/**
	 * isReferencedByItself method
	 *@param path TreePath
	 *@return boolean
   */
	protected boolean isReferencedByItself( TreePath path)
	{
		boolean result = false;
		int pathCount = path.getPathCount();
		// The last node of the path is checked against every ancestor above it.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getPathComponent(pathCount-1);
		DefaultMutableTreeNode parent = null;
		InterfaceAIFComponent compNode = null;
		InterfaceAIFComponent compParent = null;
		if( node instanceof DeepCopyTreeNode )
		{
			compNode = ((DeepCopyTreeNode)node).getComponent();
		}
		if( compNode != null )
		{
			for (int n=0; n<pathCount - 1; n++ )
			{
				parent = (DefaultMutableTreeNode)path.getPathComponent(n);
				if( parent instanceof DeepCopyTreeNode )
				{
					compParent = ((DeepCopyTreeNode)parent).getComponent();
				}
				if( compParent != null )
				{
					// A matching key means the component already appears higher on the path; for
					// example, in root A, then B, then A, the final A matches the root.
					if( compNode.getKey().equals( compParent.getKey() ) )
					{
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	* getPathBasedOnTheContext
	* @param context
	* @return TreePath
	*/
	public TreePath getPathBasedOnTheContext( AIFComponentContext context )
	{
		DeepCopyTreeNode rootNode1 = (DeepCopyTreeNode)((DefaultTreeModel)getModel()).getRoot();
		// Breadth-first, so the shallowest node holding the same component object is returned;
		// null when none does.
		Enumeration rec = rootNode1.breadthFirstEnumeration();
		while( rec.hasMoreElements() )
		{
			DeepCopyTreeNode node = (DeepCopyTreeNode)rec.nextElement();
			if( node != null && node.getContext() != null )
			{
				if( node.getContext().getComponent() == context.getComponent() )
				{
					return node.getTreePath();
				}
			}
		}
		return null;
	}

	/**
	 * AddNodeRunnable
	 */	
	protected class AddNodeRunnable implements Runnable 
	{
		protected DeepCopyTreeNode parent;
		protected DeepCopyTreeNode child;

		public AddNodeRunnable(DeepCopyTreeNode parent, DeepCopyTreeNode child ) 
		{
			this.parent = parent;
			this.child = child;
		}

		/**
		 * Runs on the event dispatch thread when passed to invokeAndWait by processLoadChildren.
		 */
		public void run() 
		{
			// Insert the child into the tree
			parent.add(child);
		}
	}

	/**
	 * ExpandPathRunnable 
	 */
	protected class ExpandPathRunnable implements Runnable
	{
		TreePath path;

		public ExpandPathRunnable(TreePath path)
		{
			this.path = path;
		}

		public void run()
		{
			// The listener is detached so this programmatic expansion is not reported to it, then
			// attached again.
			if (treeExpansionListener != null)
			{
				removeTreeExpansionListener(treeExpansionListener);
			}
			// Only collapsed paths are expanded; an expanded path is left as it is.
			if (!isExpanded(path))
			{
				expandPath(path);
			}
			if (treeExpansionListener != null)
			{
				addTreeExpansionListener(treeExpansionListener);
			}
		}
	}

  
	/**
	 * ExpandBelowOperation  
	 */
	protected class ExpandBelowOperation extends AbstractAIFOperation
	{
		/**
		 * Holds the session passed in, separate from the tree's own session field.
		 */
		protected AbstractAIFSession session = null;
		protected TreePath treePath;
		
		public ExpandBelowOperation(AbstractAIFSession session,String opName,TreePath treePath)
		{
			super(opName);
			this.session = session;
			this.treePath = treePath;
		}

		/**
		 * executeOperation
		 */
		public void executeOperation()
		{
			Object component = treePath.getLastPathComponent();
			// Row of the starting path; the walk begins there.
			int startRowBelow = getRowForPath(treePath);
			int saveStartRowBelow = startRowBelow;
			if( component instanceof DeepCopyTreeNode )
			{
				try
				{
					// Wait until pending events on the event dispatch thread are processed
					SwingUtilities.invokeAndWait( new Runnable()
					{
						public void run() 
						{
						}
					});
				}
				catch(Exception error )
				{
					MessageBox.post(error);
				}
			}
			// The upper bound grows with every row added since the walk began, so rows revealed by
			// each expansion are visited too. For example, starting at row 0 with 1 row, if
			// expanding the root adds 3 rows the bound becomes 0 + (4 - 1) + 1 = 4, and rows 1 to
			// 3 are visited.
			int rowCnt = getRowCount();
			int newRowCnt;
			while( startRowBelow < ( saveStartRowBelow +
					( (newRowCnt = getRowCount() ) - rowCnt ) + 1 ) )
			{
				TreePath treePath = getPathForRow( startRowBelow );
				// Paths that repeat an ancestor's component are not expanded, so a cycle cannot
				// grow the tree without end.
				if( !isReferencedByItself( treePath ) )
				{
						Object node = treePath.getLastPathComponent();
						try
						{
							DeepCopyTreeNode row = null;
							if( node instanceof DeepCopyTreeNode )
							{
								row =  (DeepCopyTreeNode)node;
								IMANComponent comp = null;
								// A root without a component is always expanded.
								if (row.getComponent() == null && row.isRoot())
								{
									SwingUtilities.invokeAndWait( new ExpandPathRunnable(treePath) );
								}
								else
								{
									String nodeClass = null;
									if ( row.getComponent() == null )
										nodeClass = "PseudoFolder";
									else
										nodeClass = row.getNodeClass();
									int levelNum = row.getLevel();
									int isItem = 0;
									if( checkIsItem( nodeClass ) )
										isItem = 1;
									// Expands item-like nodes at level 1, pseudo folders
									// (including nodes without a component) and the root; other
									// nodes stay collapsed, so their children add no rows.
									if ((isItem == 1 && levelNum == 1) || nodeClass.equals("PseudoFolder")||row.isRoot())
									{
										SwingUtilities.invokeAndWait( new ExpandPathRunnable(treePath) );
									}
								}
							}
						}
						catch(Exception ex)
						{
							MessageBox.post(ex);
						}
				}
				startRowBelow++;
            }
            // After the walk, the session is marked ready and the default cursor is restored.
            session.setReadyStatus();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		}
	}

	/**
	 * ReloadTreeRunnable
	 */
	protected class ReloadTreeRunnable implements Runnable 
	{
		DefaultTreeModel model;
		DeepCopyTreeNode node;

		public ReloadTreeRunnable( DefaultTreeModel model, DeepCopyTreeNode node ) 
		{
			this.model = model;
			this.node = node;
		}

		/**
		 * Refreshes the display of the given node's subtree from the model.
		 */
		public void run() 
		{
			// Reload the model
			model.reload(node);
		}
	}

}
