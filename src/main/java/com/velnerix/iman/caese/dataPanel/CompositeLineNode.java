/*
 * Wraps a configured attachment line as a tree-table node and fills in its children when it is
 * first expanded, in a composite data panel. A node whose context is still unset builds its
 * children inside a Runnable passed to Utilities.invokeNow. Under a ModelPanel it follows
 * secondary relations and colours the node by whether any related revision also appears in the
 * product tree. Under a ProductPanel it follows primary relations and keeps either model or
 * geometry revisions. It then wraps the children of an optional reference BOM line. The inner
 * addNodes helper tags each new node with its relation as context and clears its has-children
 * flag; under a ProductPanel it can also attach related analyses, and under a ModelPanel dataset
 * lines.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.mainPanels.ProductPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;

/***************************************************************************************************************************
 * CAESE CompositeLineNode This class extends unterlying component "AttachmentLineNode" . This class handles the related
 * properties for the child node in the CompositePanel.
 ****************************************************************************************************************************/
public class CompositeLineNode extends AttachmentLineNode 
{

	/**
	 * The attachment line this node wraps; its underlying component supplies the item id, revision
	 * id and session used when children are loaded.
	 */
	private IMANComponentCfgAttachmentLine compositeLine;

    /**
     * Session of the underlying component, used for every type lookup during loading; it stays
     * null if the constructor's property read threw before it was assigned.
     */
    private IMANSession session;

    /**
     * Relation name this node was added under; nodes made by addNodes always get one, and any
     * non-null value makes loadChildren skip the whole build step.
     */
    private String context;
    
    /**
     * Initial value comes from the "me_cl_has_children" property; addNodes sets it to false on the
     * nodes it creates so hasChildren reports them as childless until something is inserted.
     */
    private boolean haschildren_not_loaded;
    
    /**
     * Status colour set only by loading under a ModelPanel: green, yellow or red, and null before
     * that.
     */
    private Color color = null;
    
    /**
     * BOM line whose own children are turned into composite nodes under this one; set for nodes
     * created from a BOM-line child in loadChildren.
     */
    private IMANComponentBOMLine referenceComponent;

	/*************************************************************************************************************************
     * Constructor which initializes the current attachment line component, its children flag and the session
     * 
     * @param model
     *            The tree table model
     * @param compositeLine
     *            The composite attachment line component
     *************************************************************************************************************************/

    public CompositeLineNode(CompositeTreeTableModel model, IMANComponentCfgAttachmentLine compositeLine) 
    { 
        super(model, compositeLine);
        
    	this.compositeLine = compositeLine;
    	
        // If reading the property throws, the flag keeps its default false and the session is not
        // set, because the session line comes after it in the same try block.
        try 
        {
        	haschildren_not_loaded = compositeLine.getLogicalProperty("me_cl_has_children");
            session = (IMANSession) compositeLine.getUnderlyingComponent().getSession();
        } 
        catch (IMANException e) {
            e.printStackTrace();
        }
        	
    }

    /**
     * Builds child nodes once; childrenLoaded guards repeat calls, and leaves (per the inherited
     * isLeaf) never load. All work goes through a Runnable handed to Utilities.invokeNow, and its
     * private addNodes helper does the node creation and insertion for each group of related
     * lines.
     */
    public void loadChildren() 
    {
       if (!childrenLoaded) 
        {
            if (!isLeaf()) 
            {
                try 
                {
                	// Exceptions that escape run, such as a NumberFormatException from parsing a
                	// relation count, are caught by the outer catch and shown in a message box.
                	Utilities.invokeNow(new Runnable() {
						public void run() {

		                    CompositeTreeTableModel model = (CompositeTreeTableModel) getModel();
            
		                    ArrayList child;
		                    child = new ArrayList();
		                    try {	
		                    	
		                    	// Only nodes without a context build children; nodes added by
		                    	// addNodes carry their relation name, so expanding them skips this
		                    	// block and only sets childrenLoaded.
		                    	if (getContext()== null) //not a Caese top line node from link -->  Normal composite node
		                        {    
		                    		IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
		                    		IMANComponentBOMWindow bomWindow = null;
		                    		
		                    		IMANComponentCfgAttachmentWindowType windowType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");
		                    		IMANComponentCfgAttachmentWindow window = null; 
		                    		
		                    		IMANComponentCAEModelItemRevisionType modelRevisionType = (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");
		                    		String itemId = compositeLine.getUnderlyingComponent().getProperty("item_id");
		                    		String rev = compositeLine.getUnderlyingComponent().getProperty("item_revision_id");
		                    		AIFComponentContext [] compositeResponseRelated = null;
		                    		
		                    		int numberOfAttachments =0;
		                    		// Looks up the "Composite" data panel of the active
		                    		// application panel; its filter relations and item type index
		                    		// steer which relations are followed.
		                    		AbstractDataPanelSubPanel treeDataPanel = ((CAESEApplication) session.getCurrentApplication())
		                    																					.getActivePanel()
		                    																					.getDataPanel()
		                    																					.getPanelManager()
		                    																					.getDataPanel("Composite");
		                    		// A null filter means every relation is followed through the
		                    		// getAll... calls; a non-null array gives one pass per
		                    		// relation name.
		                    		String[] filterRelation = ((CAECompositePanel) treeDataPanel).getfilterRelation();
		                    		CAESEApplication app = (CAESEApplication) compositeLine.getUnderlyingComponent().getSession().getCurrentApplication();
		                    		// The first child of the model root is treated as the top
		                    		// composite node; warnings about missing relations are posted
		                    		// only when this node is that one.
		                    		CompositeLineNode rootPS = (CompositeLineNode)((TreeTableNode)(model.getRoot())).getChildAt(0);
		                    		
		                    		if ((app.getActivePanel() instanceof ModelPanel))
		                    		{    		
		                    			// A new BOM window and attachment window are built from
		                    			// the active panel's revision rule on every load, and
		                    			// every child top line here comes from that window.
		                    			IMANComponentRevisionRule rule = (IMANComponentRevisionRule)((AbstractBOMLineViewerApplicationPanel) app.getActivePanel()).getBOMWindow().getReferenceProperty("revision_rule");
	                    				window = windowType.createAttachmentWindow(rule, 
	                    						bomWindowType.create(rule));
	                    				
	                    				// Collects every BOMLineNode in the Product panel's tree;
	                    				// the class object is loaded once through loadClass and
	                    				// cached in bomLineNodeClass.
	                    				TreeTableNode[] trNode = ((BOMTreeTableModel) (((CAESEApplicationPanel) app.getApplicationPanel()).getPanel("Product").getTreeTable()).getModel()).getAllNodes(bomLineNodeClass == null ? (bomLineNodeClass = loadClass("com.velnerix.iman.pse.common.BOMLineNode")) : bomLineNodeClass);
	                    				// set when a related item also appears in the product tree
	                    				boolean matchNodes = false;
		                    				
		                    			if (modelRevisionType != null)
		                    			{
		                    				if(filterRelation != null)
		                    				{
		                    					// One pass per filter relation; each pass gathers
		                    					// its own lines, so each relation becomes a separate
		                    					// addNodes call with that relation as context.
		                    					for (int rel_indx = 0; rel_indx < filterRelation.length; rel_indx++)
		                    					{
		                    						ArrayList childs = new  ArrayList();
		                    						Object secondaryObjects[] = null; 
		                    						ArrayList secondaryObjectList = new  ArrayList();
		                    						ArrayList relations = new  ArrayList();
		                    						StringBuffer numberOfRelations = new StringBuffer();
		                    						int num_of_relation = 0;

		                    						// Fills numberOfRelations with the count as text and
		                    						// fills the two lists in parallel, entry i of each
		                    						// describing the same related object.
		                    						modelRevisionType.getSecondaryRelations(itemId, rev, filterRelation[rel_indx], numberOfRelations, secondaryObjectList, relations);
		                    						String n = numberOfRelations.toString();
		                    						// An empty count string is read as zero relations,
		                    						// so nothing is looked up for that pass; for example
		                    						// "3" gives three lookups.
		                    						if(!n.equalsIgnoreCase(""))
		                    							num_of_relation = Integer.parseInt(n);
		                    						else
		                    							num_of_relation = 0;

		                    						IMANComponentItemRevision itemRev;
		                    						IMANComponentItemRevisionType itemRevType = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");

		                    						if(itemRevType != null)
		                    						{
		                    							for (int i = 0; i < num_of_relation; i++)
		                    							{
		                    								// Entry i of secondaryObjectList and of relations
		                    								// are paired in one findRevision call, and the
		                    								// result becomes a top line in the shared window.
		                    								itemRev = itemRevType.findRevision(secondaryObjectList.get(i).toString(), relations.get(i).toString());
		                    								childs.add(window.createTopLine(itemRev));
		                    							}
		                    						}

		                    						// A relation adds one to numberOfAttachments only
		                    						// when it produced lines, regardless of how many
		                    						// lines it produced.
		                    						if (childs.size() > 0)
		                    						{
		                    							addNodes(childs, filterRelation[rel_indx], rule);
		                    							numberOfAttachments++;
		                    						}

		                    						// Once one match is found the scan is skipped for
		                    						// later relations, since the result can only stay
		                    						// true.
		                    						if (!matchNodes)
		                    						{
		                    							for (int j=0; j < childs.size(); j++)
		                    							{
		                    								for (int k=0; k < trNode.length; k++)
		                    								{
		                    									BOMLineNode bomNode = (BOMLineNode) trNode[k];

		                    									// Matching compares underlying components by
		                    									// reference identity, not by item id or revision.
		                    									if (bomNode.getBOMLine().getUnderlyingComponent() == ((IMANComponentCfgAttachmentLine)childs.get(j)).getUnderlyingComponent())
		                    									{
		                    										matchNodes = true;
		                    										// This break only leaves the inner loop over product
		                    										// nodes; the outer loop continues over the remaining
		                    										// lines.
		                    										break;
		                    									}
		                    								}
		                    							}
		                    						}
		                    					}
		                    				}
		                    				else
		                    				{
		                    					// Without a filter, all secondary relations come
		                    					// back as three parallel lists: entry i of the first
		                    					// is used as the node context, and entries of the
		                    					// other two are the lookup pair.
		                    					ArrayList secondaryObjectTypes = new  ArrayList();
		                    					ArrayList rel = new  ArrayList();
		                    					ArrayList typeOfRelation = new  ArrayList();
		                    					
		            	                        modelRevisionType.getAllSecondaryRevisionRelations(itemId, rev, secondaryObjectTypes, rel, typeOfRelation);
		            	                     
		            	                        IMANComponentItemRevision itemRev;
		            	                        IMANComponentItemRevisionType itemRevType = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
		            	                        
		            	                        if(itemRevType != null)
		            				        	{
		    	                                    for (int i = 0; i < secondaryObjectTypes.size(); i++)
		    	                                    {
		    	                                       ArrayList handlers = new ArrayList();
		    	                                       itemRev = itemRevType.findRevision(rel.get(i).toString(), typeOfRelation.get(i).toString());
		    	                                       
		    	                                       // Each relation entry yields exactly one top line,
		    	                                       // so each entry is passed to addNodes on its own and
		    	                                       // counts as one attachment.
		    	                                       handlers.add(window.createTopLine(itemRev));
		    	                                       if (handlers.size() > 0)
		    	                                       {
		    	                                    	   addNodes(handlers, secondaryObjectTypes.get(i).toString(), rule);
		    	                                    	   numberOfAttachments++;
		    	                                       }
		    	                                       
		    	                                       if (!matchNodes)
		    	                                       {
		    	                                    	   for (int j=0; j < handlers.size(); j++)
		    	                                    	   {
		    	                                    		   for (int k=0; k < trNode.length; k++)
		    	                                    		   {
		    	                                    			   BOMLineNode bomNode = (BOMLineNode) trNode[k];
		    	                                    			   
		    	                                    			   if (bomNode.getBOMLine().getUnderlyingComponent() == ((IMANComponentCfgAttachmentLine)handlers.get(j)).getUnderlyingComponent())
		    	                                    			   {
		    	                                    				   matchNodes = true;
		    	                                    				   break;
		    	                                    			   }
		    	                                    		   }
		    	                                    	   }
		    	                                       }
		    	                                    }
		            				        	}
		                    				}

		                    				// Example: two filter relations where the first yields
		                    				// two lines and the second none gives
		                    				// numberOfAttachments 1; if one of those lines shares
		                    				// its component with a product tree node the colour is
		                    				// green, otherwise yellow, and with zero attachments
		                    				// it is red.
		                    				if (numberOfAttachments > 0)
		                    				{
		                    					if (matchNodes)
		                    					{
		                    						CompositeLineNode.this.setColor(Color.green);
		                    					}
		                    					else
		                    					{
		                    						CompositeLineNode.this.setColor(Color.yellow);
		                    					}
		                    				}
		                    				else
		                    					CompositeLineNode.this.setColor(Color.red);
		                    			}
		                    		}
		                    	
		                    		//create and add composite lines for underlying window
		                    		else if (app.getActivePanel() instanceof ProductPanel)
		                    		{
		                    			// Same window set-up as the ModelPanel branch, but here
		                    			// the primary relations are followed and the item type
		                    			// index of the composite panel filters the results.
		                    			IMANComponentRevisionRule rule = (IMANComponentRevisionRule)((AbstractBOMLineViewerApplicationPanel) app.getActivePanel()).getBOMWindow().getReferenceProperty("revision_rule");
		                    			window = windowType.createAttachmentWindow(rule, 
		                    					bomWindowType.create(rule));

		                    			// Index 0 keeps only CAE model revisions and index 1 only
		                    			// CAE geometry revisions; any other value keeps every
		                    			// revision found.
		                    			int from_intent_indx = ((CAECompositePanel) treeDataPanel).getItemType();
		                    			if(modelRevisionType != null)
		                    			{
		                    				if(filterRelation != null)
		                    				{
		                    					for (int rel_indx = 0; rel_indx < filterRelation.length; rel_indx++)
		                    					{
		                    						ArrayList childs = new  ArrayList();
		                    						Object[] parents = null; 
		                    						ArrayList secondaryObjectList = new  ArrayList();
		                    						ArrayList relations = new  ArrayList();
		                    						StringBuffer numberOfRelations = new StringBuffer();
		                    						int num_of_relation = 0;
		                    						int i;

		                    						// Same output contract as getSecondaryRelations: a
		                    						// count string plus two parallel lists used as
		                    						// lookup pairs.
		                    						modelRevisionType.getPrimaryRelations(itemId, rev, filterRelation[rel_indx], numberOfRelations, secondaryObjectList, relations);
		                    						String n = numberOfRelations.toString();

		                    						if(!n.equalsIgnoreCase(""))
		                    							num_of_relation = Integer.parseInt(n);
		                    						else
		                    							num_of_relation = 0;

		                    						// Warns only for the "TC_CAE_Target" relation, only
		                    						// on the top composite node and only when the count
		                    						// is zero; the loop still continues to the next
		                    						// relation.
		                    						if((filterRelation[rel_indx]).equalsIgnoreCase("TC_CAE_Target") && (rootPS == CompositeLineNode.this) && (num_of_relation == 0))
		                    						{
		                    							final Registry registry = Registry.getRegistry(
		                    									"com.velnerix.iman.caese.caese");

		                    							MessageBox.post(app.getDesktop(),
		                    									registry.getString("NoTargetRelations"),
		                    									registry.getString("NoTargetRel.TITLE"),
		                    									MessageBox.WARNING);
		                    						}
		                    						IMANComponentItemRevisionType itemRevType = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
		                    						ArrayList em = new ArrayList();
		                    						ArrayList sal = new ArrayList();
		                    						ArrayList localChilds = new ArrayList();

		                    						if(itemRevType != null)
		                    						{ 
		                    							// Every found revision is collected first and sorted
		                    							// into em or sal by type; revisions of neither type
		                    							// stay only in childs.
		                    							for(i = 0; i < num_of_relation; i++)
		                    							{
		                    								childs.add(itemRevType.findRevision(secondaryObjectList.get(i).toString(), relations.get(i).toString()));

		                    								if(childs.get(i) instanceof IMANComponentCAEModelItemRevision)
		                    									em.add(childs.get(i));
		                    								else if(childs.get(i) instanceof IMANComponentCAEGeometryItemRevision)
		                    									sal.add(childs.get(i));
		                    							}
		                    							// Example: three revisions, one model and two
		                    							// geometry, with index 1 leave childs holding the
		                    							// two geometry revisions, so two top lines are
		                    							// created.
		                    							if(from_intent_indx == 0)
		                    								childs = em;
		                    							else if(from_intent_indx == 1)
		                    								childs = sal;

		                    							for(i = 0; i < childs.size();i++)
		                    								localChilds.add(window.createTopLine((IMANComponent) childs.get(i)));
		                    						}

		                    						// Only relations that produced lines reach addNodes;
		                    						// unlike the ModelPanel branch no attachment count
		                    						// or colour is kept here.
		                    						if (localChilds.size() > 0)
		                    						{
		                    							addNodes(localChilds, filterRelation[rel_indx], rule);
		                    						}
		                    					}
		                    				}
		                    				else
		                    				{
		                    					// Without a filter all primary relations are read;
		                    					// the first loop only checks for a "TC_CAE_Target"
		                    					// entry, the second builds the nodes.
		                    					int rel_indx1 = 0;
		                    					int rel_indx2 = 0;

		                    					ArrayList secondaryObjectTypes = new  ArrayList();
		                    					ArrayList rel = new  ArrayList();
		                    					ArrayList typeOfRelation = new  ArrayList();

		                    					modelRevisionType.getAllPrimaryRevisionRelations(itemId, rev, secondaryObjectTypes, rel, typeOfRelation);
		                    					IMANComponentItemRevisionType itemRevType = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
		                    					int found_rel = 0;

		                    					// The loop does not stop at the first hit; found_rel
		                    					// only records whether any entry matched,
		                    					// case-insensitively.
		                    					for (rel_indx1 = 0;rel_indx1 < secondaryObjectTypes.size();rel_indx1++)
		                    					{
		                    						if(((String) secondaryObjectTypes.get(rel_indx1)).equalsIgnoreCase("TC_CAE_Target"))
		                    						{
		                    							found_rel = 1;
		                    						}
		                    					}
		                    					if(found_rel == 0)
		                    					{
		                    						// The missing-target warning is limited to the top
		                    						// composite node, so child composites do not repeat
		                    						// it.
		                    						if(rootPS == CompositeLineNode.this)
		                    						{
		                    							final Registry registry = Registry.getRegistry(
		                    									"com.velnerix.iman.caese.caese");

		                    							MessageBox.post(app.getDesktop(),
		                    									registry.getString("NoTargetRelations"),
		                    									registry.getString("NoTargetRel.TITLE"),
		                    									MessageBox.WARNING);
		                    						}
		                    					}
		                    					if(itemRevType != null)
		                    					{ 
		                    						// Each relation entry is handled alone: one revision
		                    						// is looked up and only kept if it passes the model
		                    						// or geometry filter.
		                    						for(rel_indx2 = 0;rel_indx2 < secondaryObjectTypes.size();rel_indx2++)
		                    						{
		                    							ArrayList childs = new ArrayList();
		                    							IMANComponentItemRevision itemRevision = itemRevType.findRevision(rel.get(rel_indx2).toString(), typeOfRelation.get(rel_indx2).toString());
		                    							IMANComponentItemRevision itemModelRevision = null;
		                    							IMANComponentItemRevision itemGeometryRevision = null;
		                    							if(itemRevision instanceof IMANComponentCAEModelItemRevision)
		                    								itemModelRevision = itemRevision;
		                    							else if(itemRevision instanceof IMANComponentCAEGeometryItemRevision)
		                    								itemGeometryRevision = itemRevision;
		                    							// With index 0 a geometry revision becomes null and
		                    							// is dropped, with index 1 a model revision is
		                    							// dropped; any other index keeps whatever
		                    							// findRevision returned.
		                    							if(from_intent_indx == 0)
		                    								itemRevision = itemModelRevision;
		                    							else if(from_intent_indx == 1)
		                    								itemRevision = itemGeometryRevision;
		                    							if(itemRevision != null)
		                    								childs.add(window.createTopLine(itemRevision));	

		                    							if(childs.size() > 0)
		                    							{
		                    								addNodes(childs, secondaryObjectTypes.get(rel_indx2).toString(), rule);
		                    							}
		                    						}
		                    					}
		                    				}
		                    			}	                              
		                    		}

		                    		//create composite lines for the children of the reference component
		                    		AIFComponentContext[] children = getReferenceComponent() != null ? getReferenceComponent().getChildren() : new AIFComponentContext[0];
		                    		// Children come from the reference BOM line, or an empty array
		                    		// when none is set, so nodes without a reference skip this
		                    		// loop.
		                    		for (int i = 0; i < children.length; i++) {
		                    			IMANComponentCfgAttachmentLine composite = null;

		                    			// A BOM line child is wrapped through its underlying
		                    			// component rather than the BOM line itself; other child
		                    			// components are wrapped directly.
		                    			if (children[i].getComponent() instanceof IMANComponentBOMLine) 
		                    			{
		                    				composite = (IMANComponentCfgAttachmentLine) window.createTopLine(
		                    						((IMANComponentBOMLine) children[i].getComponent()).getUnderlyingComponent());
		                    			}
		                    			else 
		                    			{
		                    				composite = (IMANComponentCfgAttachmentLine) window.createTopLine(
		                    						(IMANComponent) children[i].getComponent());
		                    			}

		                    			// An existing node for the same line is reused from the
		                    			// model; only a new node built from a BOM-line child gets
		                    			// that line as its reference, so expanding it repeats this
		                    			// step one level down.
		                    			CompositeLineNode compositeRef =
		                    				(CompositeLineNode) model.getNode(composite);
		                    			if (compositeRef == null) {
		                    				compositeRef = new CompositeLineNode(model, composite);
		                    				if (children[i].getComponent() instanceof IMANComponentBOMLine)
		                    					compositeRef.setReferenceComponent((IMANComponentBOMLine) children[i].getComponent());
		                    			}
		                    			// Insertion is skipped when the node already sits under
		                    			// this node, so reused nodes are not added twice.
		                    			if (compositeRef.getParent() != CompositeLineNode.this) {
		                    				CompositeLineNode.this.insert(compositeRef, 
		                    						CompositeLineNode.this.getInsertLocation(compositeRef));
		                    			}
		                    		}
		                    	}
		                    }
		                    catch (IMANException e) 
		                    {
		                    	// An IMANException stops the rest of the build for this call;
		                    	// nodes already inserted stay in the tree.
		                    	e.printStackTrace();
		                    }
		                }
				
				// Turns a list of attachment lines into child nodes under this node, tagging each
				// with the given relation as context. It builds a separate sub-window from the
				// rule for analysis lines; if that creation throws, the error is printed and
				// subWindow stays null.
				private void addNodes(ArrayList nodes, String context,IMANComponentRevisionRule rule)
				{
		            CompositeTreeTableModel model = (CompositeTreeTableModel) getModel();
		            IMANComponentCfgAttachmentWindow subWindow = null;
		            
		            try
		            {
		            	IMANComponentBOMWindowType bomWindowTypeRef = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
		            	IMANComponentBOMWindow bomWindowRef = null;
		        		IMANComponentCfgAttachmentWindowType windowTypeRef = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");
		        		
		            	bomWindowRef = bomWindowTypeRef.create(rule);
		        		subWindow = windowTypeRef.createAttachmentWindow(rule, 
		        				bomWindowRef);
		            }
		            catch (IMANException e)
		            {
		            	e.printStackTrace();
		            }
		            //create and add composite lines for underlying window
		           
		            for (int i = 0; i < nodes.size(); i++) 
		            {
		                CompositeLineNode compositeRef =null;
		                IMANComponentCfgAttachmentLine composite = (IMANComponentCfgAttachmentLine)nodes.get(i);
		                try
		                {
		                    // Lines whose underlying component is not an item revision are skipped
		                    // without a node.
		                    if (composite.getUnderlyingComponent() instanceof IMANComponentItemRevision) 
		                    {    			    	 
		                        // Reuses the model's node for this line when there is one; the
		                        // context is overwritten either way by the next steps.
		                        compositeRef = (CompositeLineNode) model.getNode(composite);
		                        if (compositeRef == null) 
		                        {
		                            compositeRef = new CompositeLineNode(model, composite);
		                        }
		                        
		                        // Setting the context here means this node's own loadChildren will
		                        // build nothing, and the relation name is also used below to
		                        // decide on analyses.
		                        compositeRef.setContext(context);
		                        CompositeLineNode rootPS = (CompositeLineNode)((TreeTableNode)(model.getRoot())).getChildAt(0);
		                        
		                        CompositeLineNode cmpNode = CompositeLineNode.this;
		                        CompositeLineNode rootNode = rootPS;
		                        final CAESEApplication app1 = (CAESEApplication) compositeLine.getUnderlyingComponent().getSession().getCurrentApplication();
		                        AbstractDataPanelSubPanel dataPanel = app1.getActivePanel().getDataPanel().getPanelManager().getDataPanel("Composite");

		                        // The analysis step runs only under a ProductPanel for the
		                        // "TC_CAE_Target" context, and then either when
		                        // "showRelatedAnalysesRootAction" is checked and this node is the
		                        // top composite node, or when "showRelatedAnalysesAction" is
		                        // checked.
		                        if ((app1.getActivePanel() instanceof ProductPanel) && (context.equalsIgnoreCase("TC_CAE_Target")) &&
		                        		(((JCheckBoxMenuItem)(((CAESEAppMenuBar) app1.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction"))).getState() &&
		                        				(rootNode == cmpNode)
		                        				|| ((JCheckBoxMenuItem)(((CAESEAppMenuBar) app1.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesAction"))).getState()))
		                        {
		                        	IMANComponentItemRevision itemRev = (IMANComponentItemRevision)composite.getUnderlyingComponent();
		                        	IMANComponentCAEModelItemRevisionType modelRevision = (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");
		                        	String itemId = composite.getUnderlyingComponent().getProperty("item_id");
		                        	String rev = composite.getUnderlyingComponent().getProperty("item_revision_id");
		                        	StringBuffer numOfRel = new StringBuffer();
		                        	int size = 0;
		                        	Object secondaryObjects = null;
		                        	ArrayList secondaryObjectTypes = new  ArrayList();
		                			ArrayList rel = new  ArrayList();
		                			
		                			// Primary relations of type "TC_CAE_Defining" of the child
		                			// revision are read; the count text is parsed into size, and
		                			// an empty string leaves it at zero.
		                			modelRevision.getPrimaryRelations(itemId, rev, "TC_CAE_Defining",numOfRel,  secondaryObjectTypes, rel);
		                			String n = numOfRel.toString();
		                			if (!n.equalsIgnoreCase(""))
		                			{
		                				size = Integer.parseInt(n);
		                			}
		                			
		                			// The missing-defining warning appears only when loading the
		                			// top composite node and no relation was found; the node
		                			// itself is still inserted.
		                			if ((rootNode == cmpNode) && (size == 0))
		                			{
			                            final Registry registry = Registry.getRegistry(
			                            "com.velnerix.iman.caese.caese");
			                     
			                            MessageBox.post(app1.getDesktop(),
			                                    registry.getString("NoDefiningRelations"),
			                                    registry.getString("NoDefiningRel.TITLE"),
			                                    MessageBox.WARNING);
		                			}
		                        	IMANComponentItemRevision itemRevAnalysis;
		                        	IMANComponentItemRevisionType itemRevType = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
		                        	if (itemRevType != null){
		                        		// Of the size revisions found, only CAE analysis revisions
		                        		// are added; each gets a top line in the sub-window and is
		                        		// placed under the child node, not under this node.
		                        		for (int k = 0; k < size; k++){
		                        			itemRevAnalysis = itemRevType.findRevision(secondaryObjectTypes.get(k).toString(), rel.get(k).toString());
		                        			if (itemRevAnalysis instanceof IMANComponentCAEAnalysisRevision)
		                        			{
		                        				{
		                        					     final IMANComponentCfgAttachmentLine compositeRef2 = (IMANComponentCfgAttachmentLine) subWindow.createTopLine(itemRevAnalysis);
		                        					     
		                        					     CompositeLineNode childref = (CompositeLineNode) model.getNode(compositeRef2);                          
		                        					     if (childref == null) 
		                        					     {
		                        					    	 childref = new CompositeLineNode(model, compositeRef2);
		                     	                        }
		                        					    // Analysis nodes are tagged "TC_CAE_Defining" and
		                        					    // marked childless, so they are not expanded
		                        					    // further.
		                        					    childref.setContext("TC_CAE_Defining");
		                        					    childref.haschildren_not_loaded = false;
		                        					    if (childref.getParent() != compositeRef) 
			                                            {
		                        					    	compositeRef.insert(childref, 
			                                                    compositeRef.getInsertLocation(childref));
			                                            }
		                        				}
		                        			}
		                        		}
		                        	}
		                        }
		                        //to display product data.
		                    
		                    	if ((app1.getActivePanel() instanceof ModelPanel) && ((CAECompositePanel)dataPanel).getViewInspect().equalsIgnoreCase("View Product Data")) 
		                    	{
		                    		// With a ModelPanel whose view option equals "View Product
		                    		// Data", case-insensitively, the child node also gets the
		                    		// dataset lines from its "me_cl_child_lines" relation.
		                    		AIFComponentContext[] compositeRelated = composite.getRelated("me_cl_child_lines");
		                    		for (int j = 0; j < compositeRelated.length; j++)
		                    		{
		                    			IMANComponentCfgAttachmentLine child1 = (IMANComponentCfgAttachmentLine)compositeRelated[j].getComponent(); 
		                    			if( child1.getUnderlyingComponent() instanceof IMANComponentDataset) 
		                    			{
		                    				CompositeLineNode childref = (CompositeLineNode) model.getNode(child1);
		                    				if (childref == null)
		                    				{
		                    					childref = new CompositeLineNode(model, child1);
		                    				}
		                    				// Dataset nodes take their context from their own
		                    				// "al_context" property rather than from the relation
		                    				// used here.
		                    				childref.setContext(childref.getProperty("al_context"));
		                    				if (childref.getParent() != compositeRef) 
		                    				{
		                    					compositeRef.insert(childref, 
		                    								compositeRef.getInsertLocation(childref));
		                    				}
		                    			}
		                    		}
		                    	}
		                        // Clearing the flag keeps hasChildren false for this node unless
		                        // children were inserted just above.
		                        compositeRef.haschildren_not_loaded =false; //override recursive loading
		                        // Inserted at the position given by getInsertLocation, and only
		                        // when it is not already a child of this node.
		                        if (compositeRef.getParent() != CompositeLineNode.this) {
		                        	CompositeLineNode.this.insert(compositeRef, 
		                                    CompositeLineNode.this.getInsertLocation(compositeRef));
		                        }
		                    }
		                } 
		                catch (IMANException e) 
		                {
		                	e.printStackTrace();
		                }
		            }
		        }
			});
		  
                } catch (final Exception e) {
                    // Failures are both printed and posted to the current frame, and
                    // childrenLoaded is still set afterwards, so a later call does not retry.
                    e.printStackTrace();
                    MessageBox.post(Utilities.getCurrentFrame(), e);
                }

                childrenLoaded = true;
            }
        }
    }

	/*****************************************************************************************************************************
     * Returns the Context for the current node
     * 
	 * @return the context
	 *****************************************************************************************************************************/
	public String getContext() 
	{
		return context;
	}

	/*****************************************************************************************************************************
     * Sets the Context for the current node.
     * 
	 * @param context the context to set
	 *****************************************************************************************************************************/
	public void setContext(String context)
	{
		this.context = context;
	}

	/*****************************************************************************************************************************
	 * Sets the Color
	 * 
	 * @param color
	 *            The color to set
	 *****************************************************************************************************************************/
	public void setColor(Color color)
	{
		this.color = color;
	}

	/*****************************************************************************************************************************
	 * Gets the Color
	 * 
	 * @return The color
	*****************************************************************************************************************************/
	public Color getColor()
	{
		return color;
	}
	
	/*****************************************************************************************************************************
	 * Returns whether the node has children, either not yet loaded or already inserted
	 * 
	 * @return true if haschildren_not_loaded is set or the node has child nodes
	 *****************************************************************************************************************************/
	public boolean hasChildren()
	{
		return haschildren_not_loaded || getChildCount() > 0 ? true:false;
	}
	
	/*****************************************************************************************************************************
	 * Sets the Reference Component
	 * 
	 * @param referenceComponent
	 *            the referenceComponent to set
	******************************************************************************************************************************/
	public void setReferenceComponent(IMANComponentBOMLine referenceComponent)
	{
		this.referenceComponent = referenceComponent;
	}
	
	/*****************************************************************************************************************************
	 * Gets the Reference Component
	 * 
	 * @return the referenceComponent
	 *****************************************************************************************************************************/
	public IMANComponentBOMLine getReferenceComponent()
	{
		return referenceComponent;
	}
	
	/**
	 * Cache for the BOMLineNode class object, filled on first use in the ModelPanel branch of
	 * loadChildren.
	 */
	static Class bomLineNodeClass;
	/**
	 * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError whose
	 * cause is the original exception.
	 */
	static Class loadClass(String className)
	    { 
	        try{ 
	            return Class.forName(className); 
	        }
	        catch(ClassNotFoundException e) 
	         { 
	             throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); 
	         } 
	    } 

}
