/*
 * Static helpers that read and write properties, relations and predecessor links on BOM lines and
 * ME activities, plus JGraph layout-cache helpers for moving pert nodes. Most helpers catch the
 * exception, print its stack trace, post it in a MessageBox and return null or false, so callers
 * must handle a null result. The predecessor add and remove helpers rethrow instead, so the node
 * calling them can propagate the failure. getRoots picks nodes whose model object has no
 * predecessors, and the updateLocation overloads copy a view's attributes, change only the
 * position and apply it through GraphLayoutCache.edit.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

public class TXPTCModelServices {

	public static final String BL_CHILD_LINES = "bl_child_lines";

	public static final String BL_BOMVIEW_REV = "bl_bomview_rev";

	public static final String BL_LINE_NAME = "bl_line_name";

	public static final String BL_MEUILOCATION = "MEUILocation";

	public static final String BL_PRED_LINES = "bl_predecessor_lines";

	public static final String BL_REVISION_OBJECT_NAME = "bl_rev_object_name";

	public static final String ME_ACT_LOCATION = "act_location";

	public static final String ME_OBJECT_NAME = "object_name";

	/**
	 * The property names used by the pert chart
	 */
	public static final String configuredProps[] = { BL_CHILD_LINES, BL_BOMVIEW_REV, BL_LINE_NAME, BL_MEUILOCATION, BL_PRED_LINES, BL_REVISION_OBJECT_NAME, ME_ACT_LOCATION, ME_OBJECT_NAME };

	/**
	 * Text formulas wrap a property name in square brackets, giving "[bl_line_name]" here and
	 * "[object_name]" below.
	 */
	public static final String PERT_NODE_DEFAULT_TEXT = "[" + TXPTCModelServices.BL_LINE_NAME + "]";

	public static final String ACTIVITY_NODE_DEFAULT_TEXT = "[" + TXPTCModelServices.ME_OBJECT_NAME + "]";

	/**
	 * Property read to find a node's type; BOM-line nodes and activity nodes use different
	 * property names.
	 */
	public static final String PERT_NODE_TYPE_PROPERTY = "bl_item_object_type";

	public static final String ACTIVITY_NODE_TYPE_PROPERTY = "object_type";

	public static final String ACTIVITY_NODE_DURATION_PROPERTY = "time";
	
	public static final String PERT_NODE_DEFAULT_TYPE = "NodeDefault";

	public static final String ACTIVITY_NODE_DEFAULT_TYPE = "ActivityDefault";

	/**
	 * @param theLine
	 * @return
	 */
	public static AIFComponentContext[] getChildren(IMANComponentBOMLine theLine) {
		// Stays null if getRelated throws, after the error is posted.
		AIFComponentContext[] newChildren = null;
		try {
			newChildren = theLine.getRelated(BL_CHILD_LINES); //$NON-NLS-1$
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return newChildren;
	}

	/**
	 * getBVR Returns the base BVR from the BOMLine
	 * 
	 * @param theLine
	 * @return
	 */
	public static IMANComponentBOMViewRevision getBVR(IMANComponentBOMLine theLine) {
		IMANComponentBOMViewRevision bvr = null;
		try {
			// The related component is cast to a BOM view revision; only IMANException is caught,
			// so a component of another type throws ClassCastException to the caller.
			bvr = (IMANComponentBOMViewRevision) theLine.getRelatedComponent(BL_BOMVIEW_REV); //$NON-NLS-1$
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return bvr;
	}

	public static String getLineName(IMANComponentBOMLine theLine) {
		return getProperty(theLine, BL_LINE_NAME); //$NON-NLS-1$
	}

	public static String getProperty(IMANComponentBOMLine theLine, String theProperty) {
		String retVal = null;

		try {
			retVal = theLine.getProperty(theProperty);
		} catch (IMANException e) {
			// a missing object is not reported
			boolean showMsg = true;
			// Scans the error strings up to errorCodeCount and stops at the first one containing
			// the phrase. When one does, nothing is printed or posted and null is returned
			// quietly; otherwise the error is reported and null is returned as well.
			for(int i=0; (showMsg==true) && (i<e.errorCodeCount); i++) {
				if(e.errorStrings[i].indexOf("can not find requested object")!=-1) {
					showMsg = false;
				}
			}
			if(showMsg==true) {
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
		
		return retVal;
	}

	/**
	 * Errors are reported here and not rethrown, so a caller cannot tell from this call that the
	 * location was not saved.
	 */
	public static void saveLocation(IMANComponentBOMLine theLine, String newLocation) {
		try {
			theLine.setStringProperty(BL_MEUILOCATION, newLocation); //$NON-NLS-1$
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post((Window) null, null, e, null, 0, false, BL_MEUILOCATION);
		}
	}

	public static String getLocation(IMANComponentBOMLine theLine) {
		return getProperty(theLine, BL_MEUILOCATION);
	}

	public static IMANComponentItem getItem(IMANComponentBOMLine theLine) {
		IMANComponentItem theItem = null;
		try {
			theItem = theLine.getItem();
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return theItem;

	}

	public static IMANComponentItemRevision getItemRevision(
			IMANComponentBOMLine theLine) {
		IMANComponentItemRevision theRev = null;
		try {
			theRev = theLine.getItemRevision();
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return theRev;
	}

	private static void setStringProperty(IMANComponentBOMLine theLine, String theProperty, String propertyValue) {
		try {
			theLine.setStringProperty(theProperty,propertyValue);
		} catch (IMANException e) {
			 e.printStackTrace();
			 MessageBox.post(e);
		}
	}

	public static IMANComponentIncrementalChangeElement[] getIncrementalChanges(IMANComponentBOMLine source, IMANComponentBOMLine target, String changeType) {
		IMANComponentIncrementalChangeElement[] elements = null;

		try {
			// Runs only with a non-null target and change type; otherwise null is returned. The
			// result kept is target's list queried with source as argument.
			if (target != null && changeType != null) {
				elements = target.getIncrementalChanges(source, changeType);
				source.getIncrementalChanges(target, changeType);
			}
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return elements;
	}

	/**
	 * @param source
	 * @param target
	 * @param changeType
	 * @return IncrimentalChangeElements
	 */
	public static IMANComponentIncrementalChangeElement[] getIncrementalChanges(IMANComponentMEActivity source, IMANComponentMEActivity target, String changeType) {
		IMANComponentIncrementalChangeElement[] elements = null;
		try {
			// Only IMANException is caught, so a null source throws NullPointerException to the
			// caller.
			elements = source.getIncrementalChanges(target, changeType);
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return elements;
	}

	/**
	 * @param theLine
	 * @return
	 */
	public static AIFComponentContext[] getPredecessors(IMANComponentBOMLine theLine) {
		// Stays null on failure, and getRoots reads .length on this result without a null check.
		AIFComponentContext[] newChildren = null;
		try {
			newChildren = theLine.getRelated(BL_PRED_LINES); //$NON-NLS-1$
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return newChildren;
	}

	public static ImageIcon getIconForFlowNode(IMANComponentBOMLine theLine) {
		//!Local Vars
		ImageIcon theIcon = null;

		try {
			// Any Exception is caught, so a failed revision lookup or icon render posts a message
			// and yields null.
			theIcon = IMANTypeRenderer.getIcon(getItemRevision(theLine), false);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return theIcon;
	}

	/**
	 * Returns the type of the line's item.
	 * @param theLine
	 * @return
	 */
	public static String getLineType(IMANComponentBOMLine theLine) {
		String objectType = null;

		try {
			// If getItem failed, it has already posted its error and returned null; the
			// NullPointerException from getType is then caught and posted too, and null is
			// returned.
			objectType = getItem(theLine).getType();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return objectType;
	}

	/**
	 * Add a predecessor
	 * @param theNode
	 * @param predCollectParent
	 */
	public static void addNodeAsPredecessor(IMANComponentBOMLine theNode,
			IMANComponentBOMLine predCollectParent) throws Exception {
		try {
			// Unlike the reading helpers, the error is passed to the caller unchanged and nothing
			// is posted here.
			theNode.addPredecessor(predCollectParent);

		} catch (IMANException e) {
			throw e;
		}
	}

	/**
	 * Removes the predecessor 
	 * @param theNode
	 * @param predCollectParent
	 */
	public static void removeNodeAsPredecessor(IMANComponentBOMLine theNode,
			IMANComponentBOMLine predCollectParent) throws Exception {
		try {
			theNode.removePredecessor(predCollectParent);
		} catch (IMANException e) {
			throw e;
		}
	}

	/**
	 * @param childContext
	 * @return
	 */
	public static IMANComponentBOMLine getLineFromContext(AIFComponentContext childContext) {
		// Throws ClassCastException if the context's component is not a BOM line.
		return (IMANComponentBOMLine) childContext.getComponent();
	}

	public static IMANComponent getFromContext(AIFComponentContext childContext) {
		return (IMANComponent) childContext.getComponent();
	}

	/**
	 * @param ic
	 * @return
	 */
	public static InterfaceAIFComponent getSubjectComponent(AIFComponentContext ic) {

		// A null context yields null. A configuration attachment line is replaced by its
		// underlying component, and if that lookup throws, the trace is printed without a message
		// and null is returned.
		if (ic != null) {
			IMANComponent comp = null;
			try {
				comp = (IMANComponent) ic.getComponent();
				if (comp instanceof IMANComponentCfgAttachmentLine) {
					return comp.getUnderlyingComponent();
				}
				return comp;
			} catch (IMANException e) {
				e.printStackTrace();
			}
		}
		return (null);
	}

	/**
	 * @param ce
	 * @param mefGlModel
	 * @return
	 */
	public static AIFComponentContext[] getValidChildren(
			IMANComponentMEActivity ce, IMANComponentBOMWindow mefGlModel) {
		AIFComponentContext[] retVal = null;
		try {
			retVal = ce.getValidChildren(mefGlModel);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return retVal;
	}

	/**
	 * @param ce
	 * @return
	 */
	public static boolean isModifiable(IMANComponentMEActivity ce) {
		boolean retval = false;
		try {
			// Checks whether the act_location property can be modified, not the activity as a
			// whole; false on any failure.
			retval = ce.isModifiable(ME_ACT_LOCATION);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return retval;
	}

	/**
	 * @param theActivity
	 * @return
	 */
	public static String getActivityNodeName(IMANComponentMEActivity theActivity) {
		String theName = null;
		try {
			// Failures are printed but not posted, and null is returned.
			theName = theActivity.getProperty(ME_OBJECT_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return theName;
	}

	/**
	 * @param process
	 * @return
	 */
	public static ImageIcon getActivityIcon(IMANComponentMEActivity process) {
		ImageIcon theIcon = null;

		// No handling here; any runtime exception from the renderer reaches the caller.
		theIcon = IMANTypeRenderer.getIcon(process, false);
		return theIcon;
	}

	/**
	* Pass in the Object[] of nodes and then this method will return all nodes
	* without a parent
	* @param nodes
	* @return
	*/
	public static Object[] getRoots(Object[] nodes) throws Exception {
		// Example: take nodes A (BOM line, no predecessors), B (BOM line, two predecessors) and a
		// flow edge. A counts 0 and is kept, B counts 2 and is dropped, and the edge is skipped as
		// it is not a pert node, giving [A]. A model object of any other type keeps count 0 and is
		// treated as a root. If getPredecessors fails, it returns null and .length throws, which
		// propagates.
		Vector newRoots = new Vector();
		int parentPropCount = 0;
		for (int i = 0; i < nodes.length; i++) {
			parentPropCount = 0;
			//!Is an event
			if (nodes[i] instanceof TXPAbstractPertNode) {
				Object theModelObject = ((TXPAbstractPertNode) nodes[i]).getModelObject();
				//!It's an ME node
				if (theModelObject instanceof IMANComponentMEActivity) {
					parentPropCount = ((IMANComponentMEActivity) theModelObject).listPredecessors().length;
				} else //!Is a bl event
				if (theModelObject instanceof IMANComponentBOMLine) {
					parentPropCount = (TXPTCModelServices.getPredecessors((IMANComponentBOMLine) theModelObject)).length;
				}
				//!If there are no parents add it to the list
				if (parentPropCount == 0) {
					newRoots.add(nodes[i]);
				}
			}
		}
		return newRoots.toArray();

	}

	/**
	* getBounds of a cell
	*/
	public static Rectangle getBounds(GraphLayoutCache theLayout, TXPAbstractPertNode theNode) {
		// Returns a Rectangle built from the bounds stored in the node's view attributes, looked
		// up without creating a view for the node.
		return GraphConstants.getBounds(theLayout.getMapping(theNode, false).getAllAttributes()).getBounds();
	}

	/**
	 * //!Update the location of a single node
	 * @param cache
	 * @param theNode
	 * @param newLocation
	 */
	public static void updateLocation(GraphLayoutCache cache,
			TXPAbstractPertNode theNode, Point newLocation) {
		CellView theView = cache.getMapping(theNode, false);
		// The attributes are cloned so the view's map is not changed directly; the new bounds take
		// effect only through cache.edit. Example: bounds x=10, y=20, width 110, height 20 moved
		// to (50, 60) become x=50, y=60 with width and height unchanged.
		Map map = (Map) theView.getAllAttributes().clone();
		// set the new bounds on theCell
		Rectangle db = GraphConstants.getBounds(map).getBounds();
		db.setLocation(newLocation.x, newLocation.y);
		GraphConstants.setBounds(map, db);
		Hashtable attributes = new Hashtable();
		attributes.put(theNode, map);
		cache.edit(attributes, null, null, null);
	}

	// Loops through the given nodes and creates a set of attributes with their new locations
	//!For moving multiple cells at a time. Use this one
	public static void updateLocation(GraphLayoutCache theCache,Vector modifiedNodes, Vector newLocations) {
		// prepare table to pass into .edit for processing
		Hashtable attributes = new Hashtable(modifiedNodes.size());
		// change the location attributes for the moved cells
		CellView[] views = theCache.getMapping(modifiedNodes.toArray(), false);
		Map map = null;
		Rectangle newBound = null;
		// Views are matched to newLocations by index, so newLocations must hold a Point for each
		// node in the same order; all moves go into the single edit call below.
		for (int i = 0; i < views.length; i++) {
			map = (Map) views[i].getAllAttributes().clone();
			newBound = GraphConstants.getBounds(map).getBounds();
			newBound.setLocation((Point) newLocations.get(i));
			GraphConstants.setBounds(map, newBound);
			attributes.put(modifiedNodes.get(i), map);
		}
		theCache.edit(attributes, null, null, null);
	}

}
