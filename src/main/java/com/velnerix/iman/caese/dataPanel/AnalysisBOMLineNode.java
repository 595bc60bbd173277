/*
 * Represents one line of the analysis attachment tree and fills in its children lazily. When a
 * node with no context is expanded, loadChildren walks the BOM lines under its reference component
 * and looks up each line's TC_CAE_Target relations. For each line that has targets, it puts a
 * target node under this node, with a context-marked node for the source line beneath it. Lines
 * without targets are replaced by their own child lines. Nodes are first looked up in the shared
 * AnalysisBOMTreeTableModel, so a line already in the tree is reused rather than created twice,
 * and the multipleTargets flag the renderer reads is set only in addNode.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;

public class AnalysisBOMLineNode extends AttachmentLineNode {
	private IMANComponentCfgAttachmentLine analysisBOMLine;
	private IMANSession session;
	private String context;
	/**
	 * Seeded from the me_cl_has_children property so hasChildren can report children before any
	 * are loaded; nodes created as target entries set it to false.
	 */
	boolean haschildren_not_loaded;
	/**
	 * Set by addNode when a line resolves to more than one target; the renderer then appends an
	 * asterisk to the node text.
	 */
	private boolean multipleTargets;
	private Color color = null;
	/**
	 * Used by AnalysisBOMTreeTable as the row background while product comparison is switched on.
	 */
	private Color comparisonColor;
	/**
	 * The BOM line whose child lines loadChildren scans; it must be set before a context-free node
	 * is expanded, because the scan calls getChildren on it.
	 */
	private IMANComponentBOMLine referenceComponent;


	/**
	 * If reading the property or the session fails, the exception is only printed: the flag stays
	 * false and session stays null.
	 */
	public AnalysisBOMLineNode(AnalysisBOMTreeTableModel model, IMANComponentCfgAttachmentLine cfgLine) {
		super(model, cfgLine);
		analysisBOMLine = cfgLine;

		try {
			haschildren_not_loaded = analysisBOMLine.getLogicalProperty("me_cl_has_children");
			session = (IMANSession) analysisBOMLine.getUnderlyingComponent().getSession();
		} catch (IMANException e) {
			e.printStackTrace();
		}

	}

	public void loadChildren() {
		if (!childrenLoaded) {
			if (isLeaf()) // Don't need to look for children
				return;
			try {
				// The whole load runs inside one Runnable handed to Utilities.invokeNow;
				// exceptions escaping it are caught below and shown in a message box.
				Utilities.invokeNow(new Runnable() {
					public void run() {
						AnalysisBOMTreeTableModel atstm = (AnalysisBOMTreeTableModel) getModel();
						// The Target References panel supplies the show-targets switch that is
						// checked before a source line is nested under its target.
						AbstractDataPanelSubPanel dp = ((CAESEApplication)session.getCurrentApplication()).getActivePanel().getDataPanel().getPanelManager().getDataPanel("Target References");
						ArrayList analysisBOMLines = new ArrayList();

						try {
							// Only nodes without a context scan for targets; nodes marked
							// TC_CAE_Target add nothing here.
							if (getContext() == null) {
								IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
								// A fresh BOM window and attachment window are built with the
								// Model panel's revision rule, and every top line in this pass
								// except those made in addNode comes from that one window.
								IMANComponentRevisionRule revisionRule = (IMANComponentRevisionRule) ((AbstractBOMLineViewerApplicationPanel)((CAESEApplicationPanel)session.getCurrentApplication().getApplicationPanel()).getPanel("Model")).getBOMWindow().getReferenceProperty("revision_rule");
								IMANComponentBOMWindow bomWindow = bomWindowType.create(revisionRule);
								IMANComponentCfgAttachmentWindowType cfgWindowType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");					
								IMANComponentCfgAttachmentWindow cfgWindow = cfgWindowType.createAttachmentWindow(revisionRule, bomWindow);
								IMANComponentCAEModelItemRevisionType caeRevisionType = (IMANComponentCAEModelItemRevisionType) session.getTypeComponent("CAEModelRevision");						
								IMANComponentCfgAttachmentLine cfgTopLine = null;
								int unconfiguredCount = 0;
								
								AIFComponentContext[] subItems =  getReferenceComponent().getChildren();
								ArrayList configuredSubItems = new ArrayList();
								for(int j=0;j<subItems.length;j++) {
									// A child is kept if the Model panel's toggled-on elements
									// include showUnconfiguredItemsAction, or if its
									// bl_variant_state is not empty; with the toggle off, a line
									// with an empty state is dropped.
									int showUnconfigured = 0;
									ArrayList usedMenuElements = ((CAESEApplicationPanel)((CAESEApplication)AnalysisBOMLineNode.this.analysisBOMLine.getUnderlyingComponent().getSession().getCurrentApplication()).getApplicationPanel()).getPanel("Model").getTogglePositive();
									for(int f=0;f<usedMenuElements.size();f++) {
										if (((CAESEMenuBarToolBarElement)usedMenuElements.get(f)).getAction().equalsIgnoreCase("showUnconfiguredItemsAction")) {
											showUnconfigured =1;
										} 
									}
									if (showUnconfigured!=0||!(((IMANComponentBOMLine)subItems[j].getComponent()).getProperty("bl_variant_state")).equalsIgnoreCase(""))
										configuredSubItems.add(subItems[j]);
								}
								// configuredSubItems grows while it is walked: the bound is
								// re-read on each pass, so child lines appended for target-less
								// lines are visited in turn, breadth first, until lines with
								// targets are reached.
								for(int j=0;j<configuredSubItems.size();j++) { //for every line in bom window
									String rev_id = ((IMANComponentBOMLine) ((AIFComponentContext) configuredSubItems.get(j)).getComponent()).getProperty("bl_rev_item_id");
									String item_rev_id = ((IMANComponentBOMLine) ((AIFComponentContext) configuredSubItems.get(j)).getComponent()).getProperty("bl_rev_item_revision_id");
									if (!(caeRevisionType==null)) {

										ArrayList targetRevisions = new ArrayList();
										Object[] targetItems = null;
										ArrayList targetItemIdProps = new ArrayList();
										ArrayList targetRevIdProps = new ArrayList();
										StringBuffer countBuf = new StringBuffer();
										int count = 0;
										// The code below reads countBuf as the target count and
										// the two id lists as item and revision ids paired by
										// index.
										caeRevisionType.getSecondaryRelations(rev_id, item_rev_id,
												"TC_CAE_Target", countBuf, targetItemIdProps, targetRevIdProps);
										String countText = countBuf.toString();
										// An empty count text is treated as zero targets.
										if (!countText.equalsIgnoreCase(""))
											count = Integer.parseInt(countText);
										IMANComponentItemRevisionType irType = (IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
										ArrayList targetRevisions2 = new ArrayList();
										// Without an ItemRevision type no revisions are found, so
										// the line is handled as having no targets.
										if (irType == null)
											;
										else {
											for (int k = 0; k < count; k++) {
												targetRevisions.add(irType.findRevision(targetItemIdProps.get(k).toString(), targetRevIdProps.get(k).toString()));
											}
										}
										if (targetRevisions.size() == 0) { //no target lines
        									AIFComponentContext[] allChildren = ((IMANComponentBOMLine)((AIFComponentContext)configuredSubItems.get(j)).getComponent()).getRelated("bl_all_child_lines");
											for (int k = 0; k < allChildren.length; k++) {
                                                configuredSubItems.add(allChildren[k]);
                                            }
										} else if (targetRevisions.size() == 1) { //one target line
											// Single target: the target becomes a child of this
											// node, and the source line is nested one level under
											// it.
											cfgTopLine = (IMANComponentCfgAttachmentLine) cfgWindow.createTopLine((IMANComponent)targetRevisions.get(0));
											AnalysisBOMLineNode tempNode = (AnalysisBOMLineNode) atstm.getNode(cfgTopLine);
											if (tempNode == null) {
												tempNode = new AnalysisBOMLineNode(atstm, cfgTopLine);
											}
											if (tempNode.getParent() != AnalysisBOMLineNode.this)
												insert(tempNode, getInsertLocation(tempNode));

											cfgTopLine = null;
                                            // A BOM line contributes its underlying component; any
                                            // other component is used as it stands.
                                            if (((AIFComponentContext)configuredSubItems.get(j)).getComponent() instanceof IMANComponentBOMLine)
											    cfgTopLine = (IMANComponentCfgAttachmentLine) cfgWindow.createTopLine(((IMANComponentBOMLine)((AIFComponentContext)configuredSubItems.get(j)).getComponent()).getUnderlyingComponent());
                                            else    // inline line
                                            	cfgTopLine = (IMANComponentCfgAttachmentLine) cfgWindow.createTopLine((IMANComponent)((AIFComponentContext)configuredSubItems.get(j)).getComponent());

                                            IMANComponentCfgAttachmentLine childNode = cfgTopLine;
											AnalysisBOMLineNode cfgBM = (AnalysisBOMLineNode) atstm.getNode(childNode);
											if (cfgBM == null) {
												cfgBM = new AnalysisBOMLineNode(atstm, childNode);
												cfgBM.setContext("TC_CAE_Target");
												cfgBM.haschildren_not_loaded = false;
											}//obviously not loaded - all loaded until this point are targets
											tempNode.setReferenceComponent((IMANComponentBOMLine)((AIFComponentContext)configuredSubItems.get(j)).getComponent());
											// The source line appears under its target only while
											// the Target References panel's show-targets state is
											// on.
											if (cfgBM.getParent() != tempNode && ((CAEAnalysisBOMPanel) dp).getShowTargetsState()) {
												tempNode.insert(cfgBM, tempNode.getInsertLocation(cfgBM));
											}
										} else //multiple target lines
										{
											// Targets are matched against every BOMLineNode in the
											// Product panel tree by identity of the underlying
											// component; a revision that matches several lines is
											// added to rels once per match.
											BOMTreeTableModel atm = (BOMTreeTableModel) ((CAESEApplicationPanel)((CAESEApplication)analysisBOMLine.getUnderlyingComponent().getSession().getCurrentApplication()).getApplicationPanel()).getPanel("Product").getTreeTable().getModel();
											TreeTableNode[] bomLines = atm.getAllNodes(BOMLineNode.class);
											int relationsFound = 0;
											ArrayList rels = new ArrayList();
											for (int k = 0; k < targetRevisions.size(); k++) {
												for (int m = 0; m < bomLines.length; m++) {
													if (((BOMLineNode) bomLines[m]).getBOMLine().getUnderlyingComponent() == targetRevisions.get(k)) {
                                                        relationsFound = 1;
														rels.add(targetRevisions.get(k));
													}
												}
											}
											cfgTopLine = null;
                                            cfgTopLine = (IMANComponentCfgAttachmentLine) cfgWindow.createTopLine((IMANComponent)((AIFComponentContext)configuredSubItems.get(j)).getComponent());
						                    AnalysisBOMLineNode tempAnalysisNode = (AnalysisBOMLineNode) atstm.getNode(cfgTopLine);
											if (tempAnalysisNode == null) {
												tempAnalysisNode = new AnalysisBOMLineNode(atstm, cfgTopLine);
												tempAnalysisNode.setContext("TC_CAE_Target");
												tempAnalysisNode.haschildren_not_loaded = false;
											}
											
											// With no match in the product tree, the first target
											// is used and the node is flagged; with exactly one
											// match, that target is used unflagged; with more, the
											// first match is used and flagged. For example, three
											// targets of which one matches a single product line
											// give one unflagged node.
											if (rels.size() == 0) {//no relations found
												addNode((IMANComponent)targetRevisions.get(0),(IMANComponentBOMLine)((AIFComponentContext)configuredSubItems.get(j)).getComponent(), true);
                                                } else if (rels.size() == 1) //one relation found!
												addNode((IMANComponent)rels.get(0), (IMANComponentBOMLine)((AIFComponentContext)configuredSubItems.get(j)).getComponent(), false);
											else
												addNode((IMANComponent)rels.get(0), (IMANComponentBOMLine)((AIFComponentContext)configuredSubItems.get(j)).getComponent(), true);
										}

									}
								}
							}
						} catch (IMANException e) {
							e.printStackTrace();
							MessageBox.post(Utilities.getCurrentFrame(), e);
						}
					}
					// Builds its own BOM and attachment windows on each call, puts a node for
					// targetRevision under this node, and nests a TC_CAE_Target node for cfgLine
					// beneath it. If either top line cannot be created, the error is shown and the
					// method returns at that step.
					private void addNode(IMANComponent targetRevision, IMANComponentBOMLine cfgLine, boolean multTargets) {
						AbstractDataPanelSubPanel dp = ((CAESEApplication)session.getCurrentApplication()).getActivePanel().getDataPanel().getPanelManager().getDataPanel("Target References");
						IMANComponentCfgAttachmentLine cfgTopLine = null;
						IMANComponentCfgAttachmentWindow cfgWindow = null;

						try {

							IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
							IMANComponentRevisionRule revisionRule = (IMANComponentRevisionRule) ((AbstractBOMLineViewerApplicationPanel)((CAESEApplicationPanel)session.getCurrentApplication().getApplicationPanel()).getPanel("Model")).getBOMWindow().getReferenceProperty("revision_rule");
							IMANComponentBOMWindow bomWindow = bomWindowType.create(revisionRule);
							IMANComponentCfgAttachmentWindowType cfgWindowType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");					
							cfgWindow = cfgWindowType.createAttachmentWindow(revisionRule, bomWindow);
							cfgTopLine = null;
							cfgTopLine = (IMANComponentCfgAttachmentLine) cfgWindow.createTopLine(targetRevision);
						} catch (IMANException e) {
							e.printStackTrace();
							MessageBox.post(Utilities.getCurrentFrame(), e);
							return;
						}

						AnalysisBOMTreeTableModel atstm = (AnalysisBOMTreeTableModel) getModel();
						AnalysisBOMLineNode tempAnalysisNode = (AnalysisBOMLineNode) atstm.getNode(cfgTopLine);
						if (tempAnalysisNode == null) {
							tempAnalysisNode = new AnalysisBOMLineNode(atstm, cfgTopLine);
						}
						// Overwritten on every call, including for a node that was found already
						// in the model.
						tempAnalysisNode.multipleTargets = multTargets;
						if (tempAnalysisNode.getParent() != AnalysisBOMLineNode.this)
							insert(tempAnalysisNode, getInsertLocation(tempAnalysisNode));

						tempAnalysisNode.setReferenceComponent(cfgLine);
						IMANComponentCfgAttachmentLine childNode = null;

						try {
							childNode = (IMANComponentCfgAttachmentLine) cfgWindow.createTopLine(cfgLine.getUnderlyingComponent());
						} catch (IMANException e) {
							e.printStackTrace();
							MessageBox.post(Utilities.getCurrentFrame(), e);
							return;
						}
						AnalysisBOMLineNode cfgBM = (AnalysisBOMLineNode) atstm.getNode(childNode);
						if (cfgBM == null) {
							cfgBM = new AnalysisBOMLineNode(atstm, childNode);
							cfgBM.setContext("TC_CAE_Target");
							cfgBM.haschildren_not_loaded = false;
						}
						if (cfgBM.getParent() != tempAnalysisNode && ((CAEAnalysisBOMPanel) dp).getShowTargetsState()) {
							tempAnalysisNode.insert(cfgBM, tempAnalysisNode.getInsertLocation(cfgBM));
						}
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(Utilities.getCurrentFrame(), e);
			}
			// Set even when the load failed or found nothing, so later calls return at once.
			childrenLoaded = true;
		}
	}

	/**
	 * @return Returns the context.
	 */
	public String getContext() {
		return context;
	}
	/**
	 * @param context The context to set.
	 */
	public void setContext(String context) {
		this.context = context;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}
	/**
	 * Before loading, the answer comes from the flag; afterwards it comes from the actual child
	 * count. Target entries start with the flag false, so they show children only once some are
	 * inserted.
	 */
	public boolean hasChildren()
	{
		return haschildren_not_loaded || getChildCount()>0;
	}
	/**
	 * @return Returns the multipleTargets.
	 */
	public boolean isMultipleTargets() {  
		return multipleTargets;
	}
	/**
	 * @return Returns the comparisonColor.
	 */
	public Color getComparisonColor() {
		return comparisonColor;
	}
	/**
	 * @param comparisonColor The comparisonColor to set.
	 */
	public void setComparisonColor(Color comparisonColor) {
		this.comparisonColor = comparisonColor;
	}
	
	public void setReferenceComponent(IMANComponentBOMLine reference){
		this.referenceComponent = reference;
	}
	
	public IMANComponentBOMLine getReferenceComponent(){
		return this.referenceComponent;
	}
}
