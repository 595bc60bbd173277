package com.velnerix.cme.mpp.pertchart;

import com.velnerix.cme.mpp.uigraphengine.TXPDefaultGraphCell;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/*********************************************************************************
 * Base class of the pert chart nodes. Sets the node's bounds, icon, text
 * and background color.
 *********************************************************************************/
public abstract class TXPAbstractPertNode extends TXPDefaultGraphCell {

	/** node height and width*/
	public static int NODEHEIGHT;
	/**
	 * NODEWIDTH and NODEHEIGHT are static and reassigned by every node's init, so the last node
	 * built sets the size for all nodes.
	 */
	public static int NODENAMEGAP = 10;
	public static int NODEWIDTH;

	/** Horizontal Gap between node os same group level */
	public static int XHGAP = 50;

	/** Vertical Gap between node os different group level */
	public static int YHGAP = 50;

	protected static final String PROCESS_ICON_KEY = "Process.ICON";
	protected static final String VARIANT_ICON_KEY = "FlowNodeVariant.ICON";
	protected static final String ALTERNATE_ICON_KEY = "FlowNodeAlternate.ICON";

	/** Registry */
	protected Registry reg = null;

	/** Predecessor Node(s) */
	protected HashSet predNodes = null;

	/** Successor Node(s) */
	protected HashSet succNodes = null;

	public String nodeText = null;

	protected Object modelObject;

	protected String modelType;

	/**
	 * This flag is static and init sets it to true, so creating any node turns location saving
	 * back on for every node.
	 */
	protected static boolean isModifiable = true;

	protected boolean isLinesUndefiend = false;

	protected abstract String getLocationFromServer() throws Exception;

	protected abstract void setLocationInServer(String sLoc) throws Exception;

	public abstract boolean addNodeAsPredecessor(Object modelObject) throws Exception;

	public abstract void removeNodeFromPredecessors(Object modelObject) throws Exception;

	public abstract ImageIcon getIconForFlowNode() throws Exception;

	/** convert rectangle into string*/
	protected String getStringOutOfRect(Rectangle r) {
		String result = null;
		// The format is "x, y, width, height", e.g. (18, 59, 100, 40) gives "18, 59, 100, 40".
		// parseBounds and the comparison in saveLocation depend on this exact format.
		result = Integer.toString(r.x).concat(", ").concat(Integer.toString(r.y)).concat(", ").concat(Integer.toString(r.width)).concat(", ").concat(Integer.toString(r.height));
		return result;
	}

	public abstract Object getModelObject();

	/**
	 * The icon, bounds and type set here can be replaced by init: a stored location, a non-null
	 * flow icon and getNodeType() take precedence.
	 */
	public TXPAbstractPertNode(Object userObject, String name, String type, ImageIcon icon, Rectangle rect) {
		super(userObject);
		GraphConstants.setIcon(getAttributes(), icon);
		GraphConstants.setBounds(getAttributes(), rect);
		modelType = type;
		// init calls abstract methods while the subclass constructor has not yet run, so subclass
		// fields are still unset at that point.
		init(userObject);
	}

	public TXPAbstractPertNode(Object userObject, Registry reg) {
		super(userObject);
		this.reg = reg;
		init(userObject);
	}

	public TXPAbstractPertNode(Object userObject) {
		super(userObject);
		init(userObject);
	}

	private void init(Object userObject) {
		isModifiable = true;
		modelObject = userObject;
		predNodes = new HashSet();
		succNodes = new HashSet();
		try {
			//initializing the node's properties.
			initNodeProperties();
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/** initializing the node's properties */
	public void initNodeProperties() throws Exception {
		// Any failure skips all remaining steps. For example, an icon error leaves the text, the
		// color and the type unset.
		try {
			// get node sizes
			NODEWIDTH = TXPPertChartWrapper.the().getBoxDefaultWidth();

			NODEHEIGHT = TXPPertChartWrapper.the().getBoxDefaultHeight();

			// get gaps between nodes
			XHGAP = Translator.getInt("BoxDefaultXGap", XHGAP);
			YHGAP = Translator.getInt("BoxDefaultYGap", YHGAP);

			// Get Location
			if (locationOf() != null) {
				// locationOf is called twice, so the server location is read twice.
				GraphConstants.setBounds(getAttributes(), locationOf());
			}

			ImageIcon image = getIconForFlowNode();
			if (image != null) {
				GraphConstants.setIcon(getAttributes(), image);
			}

			// get Text
			nodeText = getCustomTextForNode();

			//set background color
			setCustomBGColor();

			modelType = getNodeType();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public abstract String getNodeType();

	/** Returns User Object */
	public Object getUserObject() {
		return userObject;
	}

	/** Returns Predecessors of current node
	 * @return Object[]
	 */
	public Object[] getPredecessors() {
		return predNodes.toArray();
	}

	/** Returns Successors of current node
	 * @return Object[]
	 */
	public Object[] getSuccessors() {
		return succNodes.toArray();
	}

	/**
	 * Adds successor node to this node object
	 */
	public void addSuccNode(Object succNode) {
		succNodes.add(succNode);
	}

	/**
	 * Removes successor node from this node object
	 */
	public void removeSuccNode(Object succNode) {
		succNodes.remove(succNode);
	}

	/**
	 * Adds Predecessor node to this node object
	 */
	public void addPredNode(Object predNode) {
		predNodes.add(predNode);
	}

	/**
	 * Removes predecessor node from this node object
	 */
	public void removePredNode(Object predNode) {
		predNodes.remove(predNode);
	}

	/** Sets status of location lines undefined */
	public void setLineDefined(boolean isUndefined) {
		isLinesUndefiend = isUndefined;
	}

	/** Returns status of location lines undefined */
	public boolean isLineLocationUndefined() {
		return isLinesUndefiend;
	}

	public void setBounds(Rectangle r) {
		GraphConstants.setBounds(getAttributes(), r);
	}

	/** Returns text of this node
	 * @return String
	 */
	public String getNodeText() {
		return nodeText;
	}

	/** Returns name of this node
	 * @return String
	 */
	public String getName() {
		return nodeText;
	}

	/** Returns icon of this node
	 * @return ImageIcon
	 */
	public ImageIcon getIcon() {
		return (ImageIcon) GraphConstants.getIcon(getAttributes());
	}

	/** Returns bounds of this node
	 * @return Rectangle
	 */
	public Rectangle getBounds() {
		return GraphConstants.getBounds(getAttributes()).getBounds();
	}

	/** Returns type of this node
	 * @return String
	 */
	public String getType() {
		return modelType;
	}

	/** Returns default bounds of this node
	 * @return Rectangle
	 */
	public Rectangle getDefaultBounds() {
		return new Rectangle(0, 0, NODEWIDTH, NODEHEIGHT);
	}

	/** Sets result that includes location coordinates in the current
	 * rectangle as attribute to imancomponent
	 */
	public void saveLocation(Rectangle rect) throws Exception {
		// Nothing is written while not modifiable, for a null rect, or when the stored string
		// already matches.
		if (isModifiable) {
			if (rect == null) {
				return;
			}

			try {
				String currLocLines = getLocationFromServer();
				String newLocLines = getStringOutOfRect(rect);

				if (currLocLines == null) {
					setLocationInServer(newLocLines);
				} else {
					if (!currLocLines.equals(newLocLines)) {
						setLocationInServer(newLocLines);
					}
				}
			} catch (Exception e) {
				throw new Exception(e);
			}
		}
	}

	public void saveLocation() throws Exception {
		saveLocation(GraphConstants.getBounds(getAttributes()).getBounds());
	}

	public Rectangle locationOf() {
		String locationLines = null;

		try {
			locationLines = getLocationFromServer();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(), e);
			return null;
		}

		// "0, 0, 0, 0", "0, 0" and "" all mean no stored location, and the node keeps its default
		// bounds.
		if (locationLines.equals("0, 0, 0, 0") || locationLines.equals("0, 0") || locationLines.equals("")) {
			// No location stored yet, default values are needed.
			isLinesUndefiend = true;
			return null;
		} else {
			if (locationLines.indexOf(", ") == -1) {
				// We have bad data in the database.
				isLinesUndefiend = true;
				return null;
			}
		}
		isLinesUndefiend = false;
		// Sample from database = "18, 59, 100, 40"
		return parseBounds(locationLines);
	}

	/**
	 * Accepts two or four ", "-separated integers. For "18, 59, 100, 40" the loop reads 18, 59,
	 * 100 and 40. For "18, 59", width and height fall back to NODEWIDTH and NODEHEIGHT. More than
	 * four fields overflow parms, and a non-numeric field throws NumberFormatException.
	 */
	public Rectangle parseBounds(String boundsText) {
		// parses the bounds into a rectangle

		// Find the separators ", "
		Object[] parms = new Object[4];
		int numParms = 0;

		int len = boundsText.length();
		int start = 0;

		int curr = boundsText.indexOf(", ");
		while ((curr > -1) && (start<len)) {
			// The first field has no leading separator. Later fields skip the two characters of ",
			// ".
			if (start != 0) {
				start +=2;
			}

			parms[numParms++] = new Integer(boundsText.substring(start, curr));
			start = curr;
			curr = boundsText.indexOf(", ", curr+1);
			// The last field has no trailing separator, so the string end acts as its bound.
			curr = (curr==-1)?len:curr;
		}

		Integer x = (Integer) (parms[0]);
		Integer y = (Integer) (parms[1]);

		Integer width = (Integer) parms[2];
		Integer height = (Integer) parms[3];

		if (width == null) {
			width = new Integer(NODEWIDTH);
		}

		if (height == null) {
			height = new Integer(NODEHEIGHT);
		}

		return new Rectangle(x.intValue(), y.intValue(), width.intValue(), height.intValue());
	}

	//fields from child interface hierarchy
	public abstract void deleteModeledObject() throws Exception;
	public abstract String[] getToolTipText();

	/** Returns the custom text for the node*/
	public String getCustomTextForNode() throws Exception {
		String formula = "";
		IMANComponent comp = (IMANComponent) this.getModelObject();

		formula = getCustomFormula(comp, "Text");

		// The text preference for the node's subtype, or for the default entry type, wins over the
		// built-in default formula.
		if (formula.length() == 0) { //no custom texts are found for this node in preference


			formula = getDefaultTextFormula();
		}

		formula = TXPNodeCustomParser.parseTextFormula(comp, formula);

		return formula;
	}

	protected abstract String getDefaultTextFormula();

	/** Returns the types of the node*/
	protected abstract String getTypeProperty();

	protected abstract String getDefaultEntryType();

	/* reading the custom formula for the node's background color*/
	protected void setCustomBGColor() throws Exception {
		IMANComponent comp = null;
		comp = (IMANComponent) this.getModelObject();
		String formula = getCustomFormula(comp, "BGColor");
		// A lighter gray is used both when no formula is configured and when the formula cannot be
		// parsed.
		Color bColor = Color.gray.brighter();
		Color nodeC = null;

		// if no formula was found then use the default
		if (formula.length() == 0) {
			formula = TXPNodeCustomParser.colorToFormula(bColor);
		}

		try {
			nodeC = TXPNodeCustomParser.parseColorFormula(formula);
		} catch (Exception e) {
			nodeC = bColor;
		}

		GraphConstants.setBackground(getAttributes(), nodeC);
	}

	/**
	 * Returns the custom formula for this node. The formula is read from
	 * the preference "PertChart.<node type>.<suffix>"; if it is empty, the
	 * default entry type is used in place of the node type.
	 *@param selectedComp component to get custom formula for
	 *@param suffix type of formula to get
	 *@return String formula on success or "" if not found
	 */
	private String getCustomFormula(IMANComponent selectedComp, String suffix) throws Exception {
		String result = "";

		// if passed a null component, just return an empty string
		if (selectedComp == null || suffix == null) {
			return result;
		}

		// The preference key is "PertChart.<subtype>.<suffix>", e.g.
		// "PertChart.<subtype>.BGColor". Scope 0 is passed to getString.
		IMANPreferenceService ps = (TXPPertChartWrapper.the()).getSession().getPreferenceService();

		StringBuffer prefKey = new StringBuffer();
		prefKey.append("PertChart.");

		String elementSubType = selectedComp.getProperty(getTypeProperty());

		prefKey.append(elementSubType);
		prefKey.append(".");
		prefKey.append(suffix);
		String preference = prefKey.toString();

		result = ps.getString(IMANPreferenceService.IMAN_preference_all, preference);
		if (result.length() == 0) { // no text or formulas was found
			// Fall back to the default entry type.
			preference = "PertChart." + getDefaultEntryType() + "." + suffix;
			result = ps.getString(IMANPreferenceService.IMAN_preference_all, preference);
		}

		return result;
	}

	/** Returns the incoming flows of this node */
	public Vector getInFlows(GraphModel model) {
		Vector vec = new Vector();
		GetFlows(model, vec, false);
		return vec;
	}

	public Vector getOutFlows(GraphModel model) {
		Vector vec = new Vector();
		GetFlows(model, vec, true);
		return vec;
	}

	/**
	 * Collects flows from every port of this node. Outgoing flows have this node as predNode, and
	 * incoming flows have it as sucNode.
	 */
	private void GetFlows(GraphModel model, Vector vec, boolean isOutFlow) {
		Iterator edges;
		int hCount = model.getChildCount(this);

		for (int j=0; j<hCount; j++) {
			if (model.getChild(this, j) instanceof DefaultPort) {
				edges = ((DefaultPort) model.getChild(this, j)).edges();

				while (edges.hasNext()) {
					Object currEdge = edges.next();
					if (currEdge instanceof TXPFlowBase) {
						TXPFlowBase currFlow = (TXPFlowBase) currEdge;
						if ((isOutFlow && this.equals(currFlow.predNode)) || (!isOutFlow && this.equals(currFlow.sucNode))) {
							vec.add(currFlow);
						}
					}
				}
			}
		}
	}
}
