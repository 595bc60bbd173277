package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindow;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindowType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.util.Enumeration;

import javax.swing.JPopupMenu;

// Class    : CMEAppGrpLineNode
// Purpose  : Handles all tree operations pertaining 
//            to an AppGroupLine node
//
public class CMEAppGrpLineNode extends CMEBOMLineNode {
	
	/**
	 * Created once per node and reused by loadAppearanceGroup. closeDumpingWindow sets it back to
	 * null so the next load builds a new window.
	 */
	private IMANComponentMECfgWindow dumpingCFGWindow = null;
	/**
	 * Cache for hasChildren. Only a TRUE value short-circuits, so a FALSE result is queried again
	 * on every call.
	 */
	private Boolean hasDetailChildren  = null;
	private IMANComponentMECfgLine currentDumpingTopLine = null;
	/**
	 * Needed by createDumpingWindow. It is set at construction when the line has an appearance
	 * group, otherwise by createDumpingWindow on first use.
	 */
	private IMANComponentMEAssemblyWindowType MEAwt = null;

	// Constructor.
    // This class helps in managing tree content of CME operation.
    //
    // model               I ( CMEBOMTreeTableModel )    
    // line                I ( IMANComponentAppGroupBopLine )    
    //
	public CMEAppGrpLineNode(CMEBOMTreeTableModel model, IMANComponentAppGroupBOPLine line) 	{        
		// Any IMANException below is posted rather than thrown, so the node is always constructed,
		// possibly without a dumping window or top line.
		super(model,line);
		try {
			//get appearance group
			final IMANComponent appGrp = line.getReferenceProperty("bl_me_appgroup");
			if (appGrp != null) {
				IMANSession myImanSession = null;

				//Get CFG AssyWin iTypeComponent from session
				MEAwt = (IMANComponentMEAssemblyWindowType)getSession().getTypeComponent("MEAssemblyWindow");
				if (MEAwt != null) {
					myImanSession = (IMANSession)line.getSession();
					IMANComponentBOMWindow refWindow = (IMANComponentBOMWindow)
					line.getRelatedComponent("bl_me_refwindow");
					IMANComponentBOMWindow sourceWindow = null;
					IMANComponentRevisionRule rev_Rule = null;

					//Use the reference bomwindow of the appgroupline if it has one.
					//If it doesnt we look up default revisionrule and the 
					//window the source line is displayed in.
					if(refWindow != null){
						rev_Rule = (IMANComponentRevisionRule)refWindow.getReferenceProperty("revision_rule");
						dumpingCFGWindow = createDumpingWindow(rev_Rule,refWindow);
					} else {
						//reference window=null
						//Get source window
						sourceWindow = line.window();
						//get default revisionrule from session
						rev_Rule = ((IMANComponentRevisionRuleType)
						myImanSession.getTypeComponent("RevisionRule")).getDefaultRule();
						dumpingCFGWindow = createDumpingWindow(rev_Rule,sourceWindow);
					}

					//Get a mecfgline from cfgWin of appearanceGroup
					currentDumpingTopLine = dumpingCFGWindow.createTopLine(appGrp);
					if(currentDumpingTopLine != null){
						//put this mecfgline as a node into the model.
						model.putNode(currentDumpingTopLine, this);
					} else {
						//didint get back a mecfgline. We must have a problem.
						throw new IMANException("null mecfgline error");
					}
				} else {
					//MEAwt is null. Must be a problem
					throw new IMANException("null assembly window error");
				}				
			}
		} catch(IMANException e) {
			e.printStackTrace();
			//IMANException occured. Lets post a message
			com.velnerix.util.MessageBox.post(e);
		}
    }

	// Get the popup menu for this node
	//
	public JPopupMenu getPopupMenu(String category) {  
		return super.getPopupMenu(category);
        }

	// Check if this node has children
	//
	public boolean hasChildren() {
        // Base-class children win. The dumping top line is consulted only when the base reports
        // none.
        boolean hasChildren = super.hasChildren(); 

		if(hasChildren) return hasChildren;

		if (hasDetailChildren != null && hasDetailChildren.booleanValue()) {
			return true;
		} 

		IMANComponentBOMLine line = getBOMLine();
		try {
			if(line instanceof IMANComponentAppGroupBOPLine && 
			   currentDumpingTopLine != null) {
				// evaluate hasChildren from the has-children property
				// of the dumping top line.
				boolean appGroupHasChildren =
				currentDumpingTopLine.getLogicalProperty("me_cl_has_children");
				hasDetailChildren =(appGroupHasChildren) ? Boolean.TRUE : Boolean.FALSE;
				hasChildren = appGroupHasChildren;
			}
		} catch (IMANException imane) {
			// If the property cannot be read, the node stays expandable rather than hiding
			// children that may exist.
			hasChildren = true;
		}
        return hasChildren;
    }


	// Intiate the loading of the child nodes
   public void loadChildren() {
        // The condition reduces to childrenLoaded, so once children are loaded this is a no-op.
        if(this.childrenLoaded == childrenLoaded && childrenLoaded == true) return;
		try {
			IMANComponentBOMLine chLine = getBOMLine();

			if( chLine instanceof IMANComponentAppGroupBOPLine) {
				IMANComponent appGrp = chLine.getReferenceProperty("bl_me_appgroup");
				if (appGrp != null) {
					// Always passes reset=true, so every load that gets past the check above
					// rebuilds the children.
					loadAppearanceGroup(appGrp,true);
				}
			}
		} catch (IMANException e){
			e.printStackTrace();
		} 
    }

	
	// Unload node and remove from view
	//
	public void removeAllChildren() {
		// Must run before the tree removal. It walks getChildAt to drop model entries, and after
		// removal there would be no children left to walk.
		unloadAllChildren();
		try {
			Utilities.invokeNow(new Runnable() {
				public void run() {
					CMEAppGrpLineNode.super.removeAllChildren(); 
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			com.velnerix.util.MessageBox.post(e);
		}
	}


	// Get the current Dumping Top line
	public IMANComponentMECfgLine getDumpingTopLine() {
		return currentDumpingTopLine;
	}
	// Get currently active dumping cfg window
	public IMANComponentMECfgWindow getDumpingWindow() {
		return dumpingCFGWindow;
	}

	// Close the current dumping cfg window
	public void closeDumpingWindow() {
		if (dumpingCFGWindow != null) {
			try {
				dumpingCFGWindow.closeWindow();
			} catch (IMANException imae) {
				imae.printStackTrace();
			} finally {
				// Nulled even when closing fails, so a later load creates a fresh window instead
				// of reusing a broken one.
				dumpingCFGWindow = null;
			}
		}
	}

	// Unload nodes and close the dumping cfg window
	//
	public void unloadAll() {
		unloadAllChildren();
		try {
			if (dumpingCFGWindow != null) {
				dumpingCFGWindow.closeWindow();
			}
		} catch (com.velnerix.iman.kernel.IMANException imane) {
			imane.printStackTrace();
			com.velnerix.util.MessageBox.post(imane);
		}
		dumpingCFGWindow = null;
	}


	// Refresh this node
	//
	public boolean refresh()  throws IMANException {
		return super.refresh();
	}

	// set a property of the dumping cfg window
	public void setWindowProperty(final String propName,final Object valueObj) {
		// Relies on createDumpingWindow having built the window with createMEAssemblyWindow.
		final IMANComponentMEAssemblyWindow aw = 
                (IMANComponentMEAssemblyWindow)dumpingCFGWindow;
    	if(aw == null) return;
		try {
			// queue the window property update operation
			getSession().queueOperation(new AbstractAIFOperation(){
				public void executeOperation() {
					try {
						// A Boolean is applied only if it differs from the current value. Only the
						// two named properties have a setter here. Any other Boolean name just
						// fires a change event.
						if(valueObj instanceof Boolean) {
                            boolean newSetting = ((Boolean)valueObj).booleanValue();
                            boolean oldSetting = aw.getLogicalProperty(propName);
							if(newSetting != oldSetting) {
								if (propName.equals("me_cfg_show_ic_unconfigured"))
									aw.showUnconfiguredChanges(newSetting);
								else if (propName.equals("me_assy_show_variant_unconfigured"))
									aw.showUnconfiguredVariants(newSetting);
								aw.fireChangeEvent();
							}
						}
						else if(valueObj instanceof IMANComponent) {
							aw.setReferenceProperty(propName, (IMANComponent)valueObj);
							aw.fireChangeEvent();
						}
					} catch (IMANException e) {
						e.printStackTrace();
					}
				}
			});
		} catch(Exception e) {
            e.printStackTrace();
        }
	}

	////////////////////////////////////////////////////////////////////////
	// 
	//                Non Public functions
	//
	////////////////////////////////////////////////////////////////////////

	/**
     * load the appearance group into the tree
     */
	private void loadAppearanceGroup(IMANComponent appGrp, boolean reset)  throws IMANException {
		IMANComponentMECfgLine mecfgline = null;
		CMEDetailNode child = null;
		IMANComponentMECfgWindow defWin = (IMANComponentMECfgWindow)null;
		IMANComponentRevisionRuleType revRuleType = null;
		IMANComponentRevisionRule rev_Rule = null;
		boolean resetRevRule = false;
		IMANComponentBOMLine line = getBOMLine();
		IMANComponentBOMWindow refWindow = (IMANComponentBOMWindow)
			line.getRelatedComponent("bl_me_refwindow");
		IMANComponentBOMWindow sourceWindow = null;

		//Use the reference bomwindow of the appgroupline if it has one.
		//If it doesnt we look up default revisionRule and the 
		//window the source line is displayed in.
		if (refWindow != null) {
			rev_Rule = (IMANComponentRevisionRule)refWindow.getReferenceProperty("revision_rule");
		} else {
			//refWindow is null
    		sourceWindow = line.window();
			revRuleType = (IMANComponentRevisionRuleType)
			((IMANSession)line.getSession()).getTypeComponent("RevisionRule");
			rev_Rule = revRuleType.getDefaultRule();
		}

		// Creates the window lazily, for example after closeDumpingWindow.
		if (dumpingCFGWindow == null)  
		{
			if (refWindow != null) {
				dumpingCFGWindow = createDumpingWindow(rev_Rule,refWindow);
			} else {
				dumpingCFGWindow = createDumpingWindow(rev_Rule,sourceWindow);
			}
			resetRevRule = true;
			currentDumpingTopLine = null;
		} else {
			//WE have a mcfgWin. But, does its revision match what we expect.
			defWin = dumpingCFGWindow;
			IMANComponentRevisionRule mcfgRevRule = (IMANComponentRevisionRule)
				defWin.getRelatedComponent("me_cfg_rev_rule");

			if(rev_Rule != null) {
			// Compares by reference. A null rule leaves the window's current rule in place.
			if(mcfgRevRule != rev_Rule) {
					//revRule on mecfgwin doesnt match what we expect. So, configure
					//mecfgwin to rev retrieved revRule
					dumpingCFGWindow.setReferenceProperty("me_cfg_rev_rule", rev_Rule);
					resetRevRule = true;
				}
			}
		}


		// Rebuilds on an explicit reset, on a first load, or when the window's revision rule
		// changed.
		if (reset || !childrenLoaded || resetRevRule) {
			removeAllChildren();
			//get sourcecomp of the appgroupline. In this case appearance group comp
			//get mecfgline by querying.
			mecfgline = null;
			//currentDumpingTopLine variable holds last known valid mecfgline
			if ((currentDumpingTopLine != null) && 
				(currentDumpingTopLine.getRelatedComponent("me_cl_source") == appGrp)) {
				//valid line found
				mecfgline = currentDumpingTopLine;
			} 
			//doesnt look like currentDtumpingTopLine gave the correct result, so get
			//a valid one from mcfgWindow.
			if (mecfgline == null) {
				//get topline using appgrp which is the source in this case
				mecfgline = dumpingCFGWindow.createTopLine(appGrp);
				//update currentDumpingTopLine
				currentDumpingTopLine = mecfgline;
			}

			//get Children of mecfgline.
			IMANComponent[] childLines = mecfgline.getRelatedComponents("me_cl_child_lines");
			if (childLines != null) {
				for (int i =0; i<childLines.length; i++) {
					//convert component to line
					IMANComponentMECfgLine chLine = (IMANComponentMECfgLine)childLines[i];
					CMEBOMTreeTableModel tlm = (CMEBOMTreeTableModel)getModel();
					// Reuses a node the model already holds for this line and creates one only if
					// it is missing.
					child = (CMEDetailNode) (tlm.getNode(chLine));
					if (child == null){
						//model doesnt have a node for this line. Manually create it.
						child = new CMEDetailNode(tlm, getBOMLine(),chLine, dumpingCFGWindow);
					}
					final CMEDetailNode detailNode = child;
					// Inserts only nodes not already under this node, so existing children are not
					// inserted twice.
					if (detailNode.getParent() != this) {
						try {					
							Utilities.invokeNow(new Runnable() {
								public void run() {
									CMEAppGrpLineNode.this.insert(detailNode, CMEAppGrpLineNode.getInsertLocation(CMEAppGrpLineNode.this,detailNode));
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Set only when the child query returned an array. A null result leaves it false,
				// so the next load tries again.
				childrenLoaded = true;
			}
		}
    }
	// Unload all nodes
	private void unloadAllChildren() {
		TreeTableNode nd = null; 
		CMEBOMTreeTableModel tlm = null;
		CMEDetailNode detailNode = null;
		Enumeration descendantEnum = null;
		// Only removes each detail node's cfg line from the model. The nodes themselves stay in
		// the tree for removeAllChildren.
		int chCount = getChildCount();
		for (int i =0; i< chCount; i++) {
			nd = (TreeTableNode)getChildAt(i);
			if (nd instanceof CMEDetailNode) {
				//node is a CMEdetailNode.
				descendantEnum = nd.depthFirstEnumeration();
				tlm = null;
				TreeTableModel tltm = nd.getModel();
				if(tltm instanceof CMEBOMTreeTableModel ){
					tlm = (CMEBOMTreeTableModel)tltm;
				}
				while (descendantEnum.hasMoreElements()) {
					nd = (TreeTableNode)descendantEnum.nextElement();
					if (tlm != null && (nd instanceof CMEDetailNode)) {
						detailNode = (CMEDetailNode) nd;
						tlm.removeNode((IMANComponentMECfgLine)detailNode.getComponent());							
					}
				}
			}
		}
    }

	/**
	 * Appearance group lines are appended and every other line goes to index 0. For example, with
	 * 3 children a group line lands at 3 and any other line at 0.
	 */
	public static int getInsertLocation(AbstractViewableNode parentNode, AbstractViewableNode childNode) {
		IMANComponent childComp = childNode.getComponent();
		int index = 0;
		if (childComp instanceof IMANComponentMEAppearanceGroupLine) {
			index = parentNode.getChildCount();
		}
		return index;
	}

	//Create a dumping window
	//
	private IMANComponentMECfgWindow createDumpingWindow( IMANComponentRevisionRule rev_Rule, IMANComponentBOMWindow bomwin)
		throws IMANException {
		IMANComponentMECfgWindow dumpingWin = null;

		try {
			if (MEAwt == null) {
				MEAwt = (IMANComponentMEAssemblyWindowType)getSession().getTypeComponent("MEAssemblyWindow");
			}
			dumpingWin = MEAwt.createMEAssemblyWindow(rev_Rule,bomwin);
			
			//Get the incremental change management preference
			//and set it at the dumping cfgWindow
			String closureFlagPref = 
            getSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"Incremental_Change_Management");
			IMANProperty closureFlag = dumpingWin.getIMANProperty("me_cfg_icm_mode");
			if (closureFlagPref.equals("true")||closureFlagPref.equals("True")){
				closureFlag.setLogicalValue(true);
			} else {
				closureFlag.setLogicalValue(false);
			}

			//Transfer show unconfigured changes and show unconfigured variants
			// flags to dumping appearance window
			dumpingWin.setLogicalProperty("me_cfg_show_ic_unconfigured",
				bomwin.getLogicalProperty("show_unconfigured_changes"));

			dumpingWin.setLogicalProperty("me_assy_show_variant_unconfigured",
				bomwin.getLogicalProperty("show_unconfigured_variants"));
		} catch(IMANException e) {
			// Errors are only printed. The caller gets whatever was created; if window creation
			// itself failed, it gets the exception below instead of null.
			e.printStackTrace();
		}
		if (dumpingWin == null) {
			throw new IMANException("null assembly window error");
		}
		return dumpingWin;		
	}


}
