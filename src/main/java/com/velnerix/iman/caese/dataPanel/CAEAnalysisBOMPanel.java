/*
 * Builds a tree table of configured attachment lines rooted at the Product tab root, and can add
 * the Model tab root as an extra child when the model revision has a "TC_CAE_Target" secondary
 * relation to the product revision. setActive builds the panel on first use (attachment window,
 * table, first load) and then fires a panel event; the refresh button and the checkbox both call
 * load again. load clears the table when a root or the attachment window is missing or no target
 * is found, replaces the table root through Utilities.invokeNow, and queues compareStructures on
 * the session. compareStructures colours nodes green, yellow or red when the
 * "compareWithProductAction" menu item is checked. Which menu actions are listed depends on
 * whether the table has a root.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.common.CAEDataPanelEvent;
import com.velnerix.iman.caese.mainPanels.CAEBOMLineNode;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel with only an analysisBOMTreeTable on it.
 * It shows the structure of the Product tab root and, optionally, the Model tab root
 * when the model root has a "TC_CAE_Target" relation to the product root.
 */
public class CAEAnalysisBOMPanel extends AbstractDataPanelSubPanel
{
	private JPanel							treeTablePanel;
	private AnalysisBOMTreeTable			analysisBOMTreeTable;
	/**
	 * Created once in constructPanel; if creation throws it stays null, and every later load then
	 * just clears the table.
	 */
	private IMANComponentCfgAttachmentWindow attachmentWindow; 
	private JPanel 							mainPanel;
	private AbstractAIFSession 				session;
	/**
	 * Node for the model root, rebuilt by each load; reset to null at the start so a failed or
	 * skipped target check never inserts a stale node.
	 */
	private AnalysisBOMLineNode				child;
	private JCheckBox						showTargetSource;
	/**
	 * Read again on every load; it is also cast to IMANComponentBOMLine to set the root node's
	 * reference component.
	 */
	private InterfaceAIFComponent			modelRoot;
	
	private CAESEApplication				app;
	
	/**
	 * Builds only the toolbar row (refresh button, "Show Target" checkbox) and an empty bottom
	 * panel; the tree table is created later by constructPanel, which load depends on.
	 */
	public CAEAnalysisBOMPanel(String panelName, AbstractIMANApplication theApp)
	{
		super(panelName, theApp);
		app = (CAESEApplication) theApp;
		session = app.getSession();
		mainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		add(mainPanel);
		JPanel navigationPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
		JButton refreshButton = new JButton(registry.getImageIcon("refreshAction.ICON"));
		refreshButton.setMargin(new Insets(0, 0, 0, 0));
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent theEvent)
			{
				load();
			}
		});
		navigationPanel.add("right.nobind", refreshButton);

		// Ticking or unticking reloads, because the model-root child is only inserted during load.
		showTargetSource = new JCheckBox("Show Target");
		showTargetSource.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				load();
				
			}
		});
		navigationPanel.add("", showTargetSource);
		
		JPanel revRulePanel = new JPanel();
		mainPanel.add("top", navigationPanel);
		mainPanel.add("bottom", revRulePanel);
	}

	/**
	 * Runs its body once: a non-null treeTablePanel marks the panel as built. If window creation
	 * fails, the error is shown but the table is still built, leaving attachmentWindow null.
	 */
	private void constructPanel()
	{
		if (treeTablePanel == null)
		{
			final IMANSession session = (IMANSession)app.getSession();
	       	
	       	try{
	       		IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
	       		// The BOM window and the attachment window are both configured with the default
	       		// revision rule, looked up separately for each.
	       		IMANComponentBOMWindow bomWindow = bomWindowType.create(getDefaultRevRule(session));
		           		
	       		IMANComponentRevisionRule revRuleLatest = getDefaultRevRule(session);
	       		IMANComponentCfgAttachmentWindowType attachmentWindowType = (IMANComponentCfgAttachmentWindowType)session.getTypeComponent("CfgAttachmentWindow");
	       		attachmentWindow = attachmentWindowType.createAttachmentWindow(revRuleLatest, bomWindow);
	       	}catch (IMANException ex){
	       		ex.printStackTrace();
	       		MessageBox.post(app.getDesktop(), ex);
	       	}

            analysisBOMTreeTable = new AnalysisBOMTreeTable(session);
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(analysisBOMTreeTable);
            scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
            scrollPane.getViewport().setBackground(analysisBOMTreeTable.getBackground());
            scrollPane.setBackground(analysisBOMTreeTable.getBackground());            
            treeTablePanel = new JPanel(new BorderLayout());
            treeTablePanel.setBackground(analysisBOMTreeTable.getBackground());
            treeTablePanel.add(scrollPane, "Center");
            
            mainPanel.add("unbound", treeTablePanel);
            
 			// The first load happens only here, after the table exists and is added to the panel.
 			load();
			app.getDesktop().refreshApplicationDisplay();
		}
	}

	/**
	 * Looks up the "RevisionRule" type and returns its default rule; an IMANException goes back to
	 * constructPanel's handler.
	 */
	private IMANComponentRevisionRule getDefaultRevRule(IMANSession session)
	throws IMANException
	{
		IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)
		session.getTypeComponent("RevisionRule");
		
		return ruleType.getDefaultRule();
	}

	/**
	 * Does nothing before constructPanel has built the table panel.
	 */
	public void closePanel()
	{
		if (treeTablePanel != null)
		{
			SignalOnClose.close(treeTablePanel);
		}
	}

	public void updateSelection(AIFComponentContext[] selectedFiles)
	{
	}

	/**
	 * Precondition: constructPanel has run, since the table model is read before any null check.
	 * It verifies the target relation, rebuilds the root from the product root, optionally inserts
	 * the model root as a child, then queues the comparison.
	 */
	public void load()	{
		AttachmentTreeTableModel model = (AttachmentTreeTableModel)analysisBOMTreeTable.getTreeTableModel();
				
		modelRoot = ((CAESEApplicationPanel)app.getApplicationPanel()).getPanel("Model").getRoot(); 
		InterfaceAIFComponent productRoot = ((CAESEApplicationPanel)app.getApplicationPanel()).getPanel("Product").getRoot(); 
		
		// The model root's secondary relations marked "TC_CAE_Target" must include the product root
		
		if((modelRoot == null) || (productRoot == null) || (attachmentWindow == null))	{
			clear();
			return;
		} 
		else	{			
			try{
				child = null;
				IMANComponentCAEModelItemRevisionType	modelItemRevisionMgr = (IMANComponentCAEModelItemRevisionType) ((IMANSession)
				session).getTypeComponent("CAEModelRevision");
								
				// The model root's item id and revision id are the key for the relation lookup.
				String id = ((IMANComponent)modelRoot).getUnderlyingComponent().getProperty("item_id");
				String rev = ((IMANComponent)modelRoot).getUnderlyingComponent().getProperty("item_revision_id");
			
				// When the "CAEModelRevision" type is unavailable the target check is skipped
				// entirely, child stays null and the product tree loads without the model child.
				if (modelItemRevisionMgr != null){
						
					ArrayList itemArray = new ArrayList();
						
					Object[] itemObjects = null;
					
					ArrayList idList = new ArrayList();
					ArrayList revList = new ArrayList();
					StringBuffer buf = new StringBuffer();
					int numTarget = 0;
					// Fills buf with the number of targets and idList/revList with their item ids
					// and revision ids, index by index.
					modelItemRevisionMgr.getSecondaryRelations(id, rev, "TC_CAE_Target", buf, idList, revList);
					
					// The buffer receives the number of targets found
					String twDetails = buf.toString();
					// An empty buffer leaves numTarget at 0, so no revision is looked up and the
					// error below is posted. For buf "2", entries 0 and 1 of idList and revList
					// are resolved.
					if (!twDetails.equalsIgnoreCase("")){
						int i = new Integer(twDetails).intValue();
						numTarget = i;
					}
					
					// If the "ItemRevision" type is unavailable, itemArray stays empty and the
					// no-target error follows.
					IMANComponentItemRevisionType itemRevMgr = (IMANComponentItemRevisionType) ((IMANSession) session).getTypeComponent("ItemRevision");
					if (itemRevMgr != null) {
						for (int i = 0; i < numTarget; i++) {
							Object theItem = itemRevMgr.findRevision(idList.get(i).toString(), revList.get(i).toString());
							itemArray.add(theItem);
						}
					}

					boolean found = false;
					
					for (int i = 0; i < itemArray.size(); i++) {

						// Object identity: the product root's underlying component must be the
						// same instance that findRevision returned. The first match ends the loop.
						if((((IMANComponent)productRoot).getUnderlyingComponent() == itemArray.get(i)))	{
							found = true;
							
							// The model root gets its own top line in the same attachment window;
							// the "TC_CAE_Target" context keeps it out of compareStructures.
							IMANComponentCfgAttachmentLine	topLine = (IMANComponentCfgAttachmentLine) attachmentWindow.createTopLine(((IMANComponent)modelRoot).getUnderlyingComponent());
							child = new AnalysisBOMLineNode((AnalysisBOMTreeTableModel) model, topLine);
							child.setContext("TC_CAE_Target");
							child.haschildren_not_loaded = false;
							break;
						}  
					}

					if(found == false)	{
						MessageBox.post(app.getDesktop(), "No Target relationship exists between Model tab root and Product tab root", "Error", MessageBox.ERROR);
						clear();
						return; 
					}
				
				}
				
			} catch(IMANException e) {
				e.printStackTrace();
				MessageBox.post(app.getDesktop(), e);
				clear();
				return;
			}
			// The old root is removed before the new top line is created, so the table never holds
			// two roots.
			final AnalysisBOMTreeTable theTreeTable = this.analysisBOMTreeTable;
			final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();

			try {
				if(prevRoot != null)	{
					Utilities.invokeNow(new Runnable()	{
						public void run()	{
							theTreeTable.removeRootNode(prevRoot);
						} 
					});
				} 

				// The product root becomes the table's root line; a null top line leaves the table
				// empty after the removal above.
				final IMANComponentCfgAttachmentLine topLine = (IMANComponentCfgAttachmentLine) attachmentWindow.createTopLine(((IMANComponent)productRoot).getUnderlyingComponent());
				
				if(topLine != null) {
					Utilities.invokeNow(new Runnable() {
						public void run() {
							theTreeTable.setRoot(topLine);
							theTreeTable.revalidate();
								   
							((AnalysisBOMLineNode)theTreeTable.getRootAttachmentLineNode()).setReferenceComponent((IMANComponentBOMLine)modelRoot);
							
							// The model child is inserted only when the checkbox is ticked and the
							// target check produced a node.
							if(getShowTargetsState() && (child != null))	{
								theTreeTable.getRootAttachmentLineNode().insert(child, theTreeTable.getRootAttachmentLineNode().getInsertLocation(child));
							} 
							// Fired after setRoot, so any getRoot check made for this event sees
							// the new root.
							CAEDataPanelEvent theEvent = new CAEDataPanelEvent(CAEAnalysisBOMPanel.this, "Target References Panel Activated/Inactivated");
							fireEvent(theEvent);
						}
					});
				}
			} catch (Exception e)	{
				e.printStackTrace();
			}
			
			// The comparison is queued on the session rather than run inline, after the root
			// change above.
			AbstractAIFOperation compareWithKnownStructures =new AbstractAIFOperation()	{
				public void executeOperation()	{
					compareStructures();
				}
			};

			theApp.getSession().queueOperation(compareWithKnownStructures);
			return;
			
			
		}
	}
	
	/**
	 * Returns after a display refresh when "compareWithProductAction" is unchecked. Otherwise
	 * every pair of nodes is compared: same underlying component gives green to both; same item
	 * but another revision gives yellow, but only to a node not yet coloured; nodes with no match
	 * end red. Example: product rev A of item X against analysis rev B of X gives yellow; rev A
	 * against rev A gives green, even over an earlier yellow.
	 */
	public void compareStructures()	{
		
		JCheckBoxMenuItem action = (JCheckBoxMenuItem) ((CAESEAppMenuBar) this.theApp.getApplicationMenuBar()).findMenuItem("compareWithProductAction");
		boolean status = action.getState(); 
		
		if (status == false)	{
			app.getDesktop().refreshApplicationDisplay();
			return;
		} 
		
		// Both trees are walked fully first, so getAllNodes below collects every level.
		loadAllChildren( (BOMLineNode) ( (BOMTreeTable) ( (CAESEApplicationPanel) this.app.getApplicationPanel()).getPanel("Product").getTreeTable()).getRootNode());
		
		loadAllChildren(this.analysisBOMTreeTable.getRootAttachmentLineNode());
		
		ArrayList brotherNodes = new ArrayList();
		ArrayList cousinNodes = new ArrayList();
		
		// Nodes come from the active panel's tree and the active data sub-panel's tree.
		TreeTableNode[] childNodes = this.app.getActivePanel().getTreeTable().getAllNodes(CAEBOMLineNode.class);
		
		
		TreeTableNode[] grandChildNodes = ((CAEAnalysisBOMPanel) this.app.getActivePanel().getDataPanel().getActiveDataSubPanel()).getTreeTable().getAllNodes(AnalysisBOMLineNode.class);
	
		// Old colours are reset first so each run starts with no colour.
		for (int index = 0; index < childNodes.length; index++)	{			
			((CAEBOMLineNode) childNodes[index]).setComparisonColor(null);
			brotherNodes.add(childNodes[index]);
		} 

				
		// Context nodes are reset but never added to cousinNodes, so they end the run uncoloured
		// rather than red.
		for (int index = 0; index < grandChildNodes.length; index++)	{
			((AnalysisBOMLineNode) grandChildNodes[index]).setComparisonColor(null);

			// Only nodes without a context take part in the comparison
			if (((AnalysisBOMLineNode) grandChildNodes[index]).getContext() == null)
			{
				cousinNodes.add(grandChildNodes[index]);
			}
		} 
		
		for (int index = 0; index < brotherNodes.size(); index++)	{
			for (int position = 0; position < cousinNodes.size(); position++)	{
				try 	{

					if (((CAEBOMLineNode) brotherNodes.get(index)).getBOMLine().getUnderlyingComponent() == ((AnalysisBOMLineNode) cousinNodes.get(position)).getAttachmentLine().getUnderlyingComponent())	{

						((CAEBOMLineNode) brotherNodes.get(index)).setComparisonColor(Color.GREEN);
						((AnalysisBOMLineNode) cousinNodes.get(position)).setComparisonColor(Color.GREEN);
					} else if (((IMANComponentItemRevision) ((CAEBOMLineNode) brotherNodes.get(index)).getBOMLine().getUnderlyingComponent()).getItem() == ((IMANComponentItemRevision)((AnalysisBOMLineNode) cousinNodes.get(position)).getAttachmentLine().getUnderlyingComponent()).getItem())	{
						if (((CAEBOMLineNode) brotherNodes.get(index)).getComparisonColor() == null)	{
							((CAEBOMLineNode) brotherNodes.get(index)).setComparisonColor(Color.YELLOW);
						}
						if (((AnalysisBOMLineNode) cousinNodes.get(position)).getComparisonColor() == null)	{
							((AnalysisBOMLineNode) cousinNodes.get(position)).setComparisonColor(Color.YELLOW);
						} 					
					}

				} catch (IMANException exception)	{
				exception.printStackTrace();
				 
				}
			}
		}

		// Any node still uncoloured after all pairs found no match and is marked red.
		for (int index = 0; index < brotherNodes.size(); index++)	{
			if (((CAEBOMLineNode) brotherNodes.get(index)).getComparisonColor() == null)	{
				((CAEBOMLineNode) brotherNodes.get(index)).setComparisonColor(Color.RED);
			} 
		}

		for (int position = 0; position < cousinNodes.size(); position++)	{
			if (((AnalysisBOMLineNode) cousinNodes.get(position)).getComparisonColor() == null)	{
				((AnalysisBOMLineNode) cousinNodes.get(position)).setComparisonColor(Color.RED);
			} 
		}

		this.app.getDesktop().refreshApplicationDisplay();
	}
	
	/**
	 * Does nothing before the table panel is built; removes the root and fires the event only when
	 * a root exists.
	 */
	public void clear()	{
		if(treeTablePanel == null) {
			return;
		}

		AttachmentTreeTableModel model = (AttachmentTreeTableModel)analysisBOMTreeTable.getTreeTableModel();
		

		final AnalysisBOMTreeTable theTreeTable = this.analysisBOMTreeTable;
		final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();

		try{
			if(prevRoot != null)	{
				Utilities.invokeNow(new Runnable() {
					public void run() {
						theTreeTable.removeRootNode(prevRoot);
						CAEDataPanelEvent theEvent = new CAEDataPanelEvent(CAEAnalysisBOMPanel.this, "Target References Panel Activated/Inactivated");
						fireEvent(theEvent);
					}
				});
			}
		} catch (Exception e)	{
			e.printStackTrace();
		}
	}

	public AnalysisBOMTreeTable getTreeTable()	{
		return this.analysisBOMTreeTable;
	}

	public void setActive()	{
		this.constructPanel();
		CAEDataPanelEvent theEvent = new CAEDataPanelEvent(this, "Target References Panel Activated/Inactivated");
		this.fireEvent(theEvent);
	}
	
	public void setInActive()
	{
	}
	
	public TreeTableNode[] getSelected()
	{
		return analysisBOMTreeTable.getSelectedNodes();
	}
	
    public void expandBelow()
    {
        TreeTableNode[] nodes = analysisBOMTreeTable.getSelectedNodes();
		if (nodes != null)
		{
			for (int i = 0; i < nodes.length; i++)
			{
				analysisBOMTreeTable.expandBelow(nodes[i]);
			}
		}
    }
    
    public void expand()
    {
        TreeTableNode[] nodes = analysisBOMTreeTable.getSelectedNodes();
		if (nodes != null)
		{
			for (int i = 0; i < nodes.length; i++)
			{
				analysisBOMTreeTable.expandNode(nodes[i]);
			}
		}
    }
    
    public boolean getShowTargetsState()    {
    	return showTargetSource.isSelected();
    }


	/**
	 * Recurses into each child returned by allChildrenIterator(false), stopping at leaves;
	 * compareStructures calls it on the Product tree's root.
	 */
	private void loadAllChildren( BOMLineNode theParent )	{
		if(theParent.isLeaf())
			return;
		
		Iterator iterator = theParent.allChildrenIterator(false);
		while(iterator.hasNext())	{
			BOMLineNode childNode = (BOMLineNode)iterator.next();
			loadAllChildren(childNode);
		}
	} 
	
	/**
	 * Same walk for attachment line nodes; compareStructures calls it on this panel's root.
	 */
	private void loadAllChildren(AttachmentLineNode theParent)	{
		if(theParent.isLeaf())
			return;
		
		Iterator iterator = theParent.allChildrenIterator(false);
		while(iterator.hasNext())	{
			AttachmentLineNode childNode = (AttachmentLineNode)iterator.next();
			loadAllChildren(childNode);
		}
	}
	
	/**
	 * Complement of getInactivatingMenuAndToolBarItems: for any root state exactly one of the two
	 * returns both action names and the other returns an empty list.
	 */
	public Collection getActivatingMenuAndToolBarItems(CAEDataPanelEvent theEvent)	{
		ArrayList list = new ArrayList();

		if(analysisBOMTreeTable.getRoot() != null)	{
			list.add( "compareWithProductAction" );
			list.add( "checkforLaterRevisionsAction" );
		}

		return list;
	} 
	
	/**
	 * 
	 * @param theEvent CAEDataPanelEvent
	 * @return Collection
	 */
	public Collection getInactivatingMenuAndToolBarItems(CAEDataPanelEvent theEvent)	{
		ArrayList list = new ArrayList();

		if(analysisBOMTreeTable.getRoot() == null)	{
			list.add("compareWithProductAction");
			list.add("checkforLaterRevisionsAction");
		}

		return list;
	}

	
}
