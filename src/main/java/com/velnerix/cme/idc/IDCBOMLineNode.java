package com.velnerix.cme.idc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.HiddenSiblingNode;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree-table node wrapping one IDC line; the model keeps a line-to-node map so the same line is
 * always shown by the same node.
 */
public class IDCBOMLineNode extends AbstractViewableNode {

	protected boolean childrenLoaded = false;
	protected Icon icon = null;
	private IMANComponentIDCLine idcLine;
	protected static Registry reg = null;
	private boolean haschildren_not_loaded = true;

	private boolean cached = false;

	protected Icon IDCBOMLineIcon = null;
	protected static Icon directChildrenExpansionIcon;
	protected static Icon descendantChildIcon;
	protected static Icon hiddenParentIcon;

	private HiddenSiblingNode hsn = null;
	
	private boolean isRouteChecked = false;

	public IMANComponentIDCLine getIDCLine() {
		return idcLine;
	}

	public IDCBOMLineNode(IDCBOMTreeTableModel model, IMANComponentIDCLine idcLine) {
	
		this.idcLine = idcLine;
		// Registered before anything else so that loadChildren finds this node through getNode
		// instead of creating a second node for the same line.
		model.putNode(idcLine, this);

		// Must precede the property reads below, because isIDCLineHasDakid goes through
		// cacheProperties, which asks the model for its property names.
		setModel(model);

		// The registry and shared icons are loaded once, by the first node built.
		if (reg == null) {
			reg = Registry.getRegistry(this);
			directChildrenExpansionIcon = reg.getImageIcon("directChildrenExpansion.ICON");
			descendantChildIcon = reg.getImageIcon("descendantChild.ICON");
		}

		String myType = ""; 
		try {
			myType = idcLine.getProperty("bl_rev_object_type");
			IDCBOMLineIcon = IMANTypeRenderer.getIcon(myType);

			// A line with a dakid but no revision type falls back to the ItemRevision type, so the
			// session lookup below still finds an icon.
			if (isIDCLineHasDakid()){
				if (myType.equals("")) myType = "ItemRevision";
			}
			
			if (IDCBOMLineIcon == null) {
				IMANSession session = (IMANSession) idcLine.getSession();
				IMANComponentType type = session.getTypeComponent(myType);
				IDCBOMLineIcon = IMANTypeRenderer.getIcon(type);
			}
			// Read last; if any earlier step throws, this flag keeps its initial true.
			haschildren_not_loaded = idcLine.hasChildren();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Icon getIcon() {

		Icon icon = null;
		CompoundIcon allIcons = new CompoundIcon();
		if (IDCBOMLineIcon != null) allIcons.add(IDCBOMLineIcon);
		icon = allIcons;

		return icon;
	}

	/**
	 * used when 1 or more children were added but not necessarily by this node. This will signal the view to redraw the
	 * entire tree, sigh...
	 */
	public void childWasAdded() {
		// The structure event is fired only when the flag was false before; repeated calls after
		// that stay silent.
		boolean notify = !haschildren_not_loaded;
		haschildren_not_loaded = true;
		if (notify) {
			getModel().fireTreeStructureChanged(getModel(), getPath(), null, null);
		}
	}

	/**
	 * returns if this node has children or not.
	 * 
	 * @return if this node has children or not.
	 */
	@Override
	public boolean hasChildren() {
		return idcLine.hasChildren();
	}

	public boolean refresh() throws IMANException{
		try {
			idcLine.refresh();
		} finally {
			// Runs even when the line refresh throws, so the cached properties are always dropped
			// and the view repainted.
			icon = null;
			cached = false;
			getModel().fireNodeUpdated(this);

		}
		if (JTDatasetState != 1){
			IMANComponentImanFile myFile = directModelFile;
			getJTProperties();
			// True only when re-reading the JT properties yields a different file object from the
			// one held before.
			return (myFile != directModelFile);
		}
		return false;
	}
	
	/**
	 * get a check on iterator on ALL children.
	 * 
	 * @return all children.
	 */
	public java.util.Iterator allChildrenIterator(boolean forceLoadChildren) {
		// Children are loaded here only when forceLoadChildren is false.
		if (!forceLoadChildren) {
			loadChildren();
		}
		return childIterator();
	}

	/**
	 * return the underlying component.
	 * 
	 * @return the underlying component.
	 */
	public IMANComponent getComponent() {
		return idcLine;
	}

	public void loadChildren() {
		if (!childrenLoaded && !isLeaf()) {
			try {
				Runnable r = new Runnable() {
					public void run() {
						IDCBOMTreeTableModel ppm = (IDCBOMTreeTableModel) getModel();
						IMANComponentIDCLine kids[] = null;
						try {
							kids = idcLine.listChildren();
						} catch (IMANException e1) {
							e1.printStackTrace();
							return;
						}
						for (int i = 0; i < kids.length; i++) {
							IMANComponentIDCLine child = kids[i];
							IDCBOMLineNode node = (IDCBOMLineNode) ppm.getNode(child);
							if (node == null) {
								node = new IDCBOMLineNode(ppm, child);
							}
							// Skips children already attached here, so repeated loads add no
							// duplicates.
							if (node.getParent() != IDCBOMLineNode.this) {
								// Calls the inherited insert directly, skipping this class's
								// override with its thread check, insert event and visibility
								// update.
								IDCBOMLineNode.super.insert(node, getInsertLocation(node));
							}
						}
					}
				};
				Utilities.invokeNow(r);
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(Utilities.getCurrentFrame(), e);
			}
			// Set even when listing or inserting failed, so the load is not retried until remove
			// empties the children.
			childrenLoaded = true;
		}
	}

	public int getInsertLocation(IDCBOMLineNode node) {
		// Appends at the end, not counting the hidden sibling node.
		return getChildCount(false);
	}

	public boolean isLeaf() {
		// A node is a leaf only when nothing is loaded under it and the line itself reports no
		// children.
		return ((getChildCount() == 0) && !hasChildren());
	}

	public void loadChildProperties() {
		String[] names = getModel().getPropertyNames();
		if (names == null) {
			return;
		}
		ArrayList<IMANComponentIDCLine> components = new ArrayList<IMANComponentIDCLine>();
		ArrayList<IDCBOMLineNode> nodes = new ArrayList<IDCBOMLineNode>();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TreeTableNode child = (TreeTableNode) getChildAt(i);
			if (child instanceof IDCBOMLineNode) {
				IDCBOMLineNode part = (IDCBOMLineNode) child;
				nodes.add(part);
				components.add((IMANComponentIDCLine) part.getComponent());
			}
		}
		try {
			IMANComponent[] targets = components.toArray(new IMANComponent[components.size()]);
			if (targets.length > 0) {
				// Fetches the visible properties of all children in one batched call instead of
				// one call per child.
				IMANComponentType.getPropertiesSet(targets, names);
			}
		} catch (IMANException e) {
			MessageBox.post(Utilities.getCurrentFrame(), e);
		}
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			IDCBOMLineNode part = (IDCBOMLineNode) iter.next();
			// Marked cached even when the batch fetch failed, so the error is not posted again per
			// child.
			part.cached = true;
		}
	}

	/**
	 * loads the children and then their properties in 1 shot. On the event thread the loading is queued as an
	 * operation and the expansion is vetoed until it completes.
	 */
	@Override
	public void willExpand() throws ExpandVetoException {
		if (!isLeaf() && !childrenLoaded) {
			if (SwingUtilities.isEventDispatchThread()) {
				// On the event thread, loading is queued and this expansion is vetoed; the tree
				// expands once fireExpansionComplete arrives.
				getSession().queueOperation(new AbstractAIFOperation(reg.getString("expansionString") + " " + getTreeProperty()) {
					public void executeOperation() {
						IDCBOMTreeTableModel ppm = (IDCBOMTreeTableModel) getModel();
						// The node may have been removed from the tree while the operation waited
						// in the queue.
						if (!isNodeAncestor((TreeTableNode) ppm.getRoot())) {
							return;
						}
						loadChildren();
						loadChildProperties();
						// The completion event is posted back to the event thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getModel().fireExpansionComplete(IDCBOMLineNode.this);
							}
						});
					}
				});
				throw new ExpandVetoException(null);
			}
			// Off the event thread, children and their properties are loaded synchronously.
			loadChildren();
			loadChildProperties();
		}
	}

	/**
	 * get the value of the specified property.
	 * 
	 * @param columnName
	 *            String - the column name
	 * @return String - the property value, if any
	 */
	public String getProperty(String columnName) {
		return getProperty(columnName, true);
	}

	/**
	 * get the value of the specified property.
	 * 
	 * @param columnName
	 *            String - the column name
	 * @return String - the property value, if any
	 */
	public String getProperty(String columnName, boolean useCache) {
		String value = null;
		try {
			cacheProperties();
			value = idcLine.getProperty(columnName);
		} catch (IMANException e) {
			// On failure the exception message is returned in place of the value.
			value = e.getMessage();
		}
		return value;
	}

	/**
	 * used to cache all the properties (well visible property names really) for this node.
	 * 
	 */
	public void cacheProperties() {
		if (cached) {
			return;
		}
		try {
			String[] names = getModel().getPropertyNames();
			// Returns without setting cached, so the fetch is tried again once the model has
			// names.
			if (names == null)
				return;
			idcLine.getProperties(names);
		} catch (IMANException e) {
			MessageBox.post(Utilities.getCurrentFrame(), e);
		}
		// Set after an error too, so a failing fetch is posted only once.
		cached = true;
	}

	/**
	 * when a child in inserted into the tree, the model must be signaled that the node was inserted so it can notify any
	 * listeners.
	 * 
	 * @param child
	 *            MutableTreeNode
	 * @param index
	 *            int
	 */
	@Override
	public void insert(MutableTreeNode child, int index) {
		
		// Only warns; the insert and its event still go ahead on any thread.
		if (!SwingUtilities.isEventDispatchThread()) new Exception("Called on wrong thread?").printStackTrace();
		
		super.insert(child, index);

		TreeTableModel model = getModel();
		model.fireTreeNodesInserted(model, getPath(), new int[] { index }, new Object[] { child });		
		updateVisibility();
	}

	/**
	 * Removes the child at <code>index</code> from this node's children and
	 * sets that node's parent to null.
	 * 
	 * @param childIndex
	 *            the index in this node's child array of the child to remove
	 * @exception ArrayIndexOutOfBoundsException
	 *                if <code>childIndex</code> is out of bounds
	 */
	@Override
	public void remove(int childIndex) {
		TreeNode child = getChildAt(childIndex);
		super.remove(super.getIndex(child));
		TreeTableModel model = getModel();
		// The event reports the index the caller passed, taken before removal.
		model.fireTreeNodesRemoved(model, getPath(), new int[] { childIndex }, new Object[] { child });

		// Clearing the flag lets the next expansion load the children again.
		if (super.getChildCount() == 0)
			childrenLoaded = false;
		updateVisibility();
	}

	public boolean areChildrenLoaded() {
		return childrenLoaded;
	}

	/**
	 * the hidden sibling node is not counted unless realCount is set.
	 */
	public int getChildCount(boolean realCount) {
		// The hidden sibling is subtracted only while it is actually a child of this node.
		if (realCount == true || hsn == null || hsn.getParent() != this) {
			return super.getChildCount();
		} else {
			return super.getChildCount() - 1;
		}
	}

	/**
	 * set the background color for this item for the current view.
	 * 
	 * @param newColor
	 *            the new color to set
	 */
	public void setBackgroundColor(Color newColor) {
		if (idcLine != null) {
			idcLine.setDefaultBackgroundColor(newColor);
		}
	}

	/**
	 * get the background color for this item for the current view.
	 * 
	 * @return the background color, or null if there is no line
	 */
	public Color getBackgroundColor() {
		Color backdropColor = null;
		if (idcLine != null) {
			backdropColor = idcLine.getDefaultBackgroundColor();
		}
		return backdropColor;
	}

	public boolean hasUnreadableChildren() {
		return false;
	}
	protected void getJTProperties() {
		try {
			if (isJTDataCached) return;
			
			String[] props = new String[3];
			props[0] = "bl_jt_dataset_tag"; 
			props[1] = "bl_jt_refsetname";
			props[2] = "bl_plmxml_abs_xform";
			// The order of props fixes the indexes read from props_list below.
			IMANProperty[] props_list = idcLine.getIMANProperties(props);
			
			directModelFile = (IMANComponentImanFile) props_list[0].getReferenceValue();			
			override_children = false;
			refset_in_use = getReferenceSetName(props_list[1].getStringValue());
			
			standard_xform = props_list[2];
			
			isJTDataCached = true;
			// Only a change away from state 3 triggers a visibility update.
			if (JTDatasetState == 3){
				JTDatasetState = 2;
				updateVisibility();
			} else {
				JTDatasetState = 2;
			}

		} catch (IMANException ame) {
			directModelFile = null;
		}
		
		
		 if (directModelFile == null){
			 // Without a file, a line with a dakid still goes to state 2; otherwise it goes to
			 // state 3.
			 if (!isIDCLineHasDakid()) JTDatasetState = 3;
			 else JTDatasetState = 2;
			
			if (isLeaf()) updateVisibility();
			getModel().fireNodeUpdated(this);
		}
	}
		
	private boolean isIDCLineHasDakid(){
		try {
			cacheProperties();
			return(idcLine.getProperty("bl_jt_dataset_dakid") != null);
		} catch (IMANException e) {
			return false;
		}
	}
	
	protected void getRouteProperties() {
		
		try {
			// The route is looked up at most once per node, even when the lookup fails.
			if (routeInfo == null && !isRouteChecked){
				isRouteChecked = true;
				IMANProperty netViewerRoute = idcLine.getIMANProperty("bl_network_viewer_route");
				if (netViewerRoute != null){
					routeInfo = netViewerRoute.getStringValue();
				}				
				if (routeInfo != null){
					routeInfo = routeInfo.trim();
					// A route that is blank after trimming counts as no route.
					if (routeInfo.length() < 1){
						routeInfo = null;
					}
				}
			}
		} catch (Exception e){
			//we just ignore...
			
		}
			
		if (routeInfo != null && routeInfo.length() > 0){
			if (JTDatasetState == 3){
				JTDatasetState = 2;
				updateVisibility();
			} else {
				JTDatasetState = 2;
			}
		}

		if (routeInfo == null || routeInfo.length() < 1){
			if (Debug.isOn("checkbox"))
				Debug.println("Line processed: " + this.toString() + "  set to DOES_NOT_HAVE_DATASET - routeInfo is NULL");
			JTDatasetState = 3;
			if (isLeaf()){
				updateVisibility();
			}
			if (getModel() != null){
				getModel().fireNodeUpdated(this);
			}
		}
	}
	
	public void setLineVisible(boolean isVisible) {
	}

	public IMANComponent getLineComponent() {
		return idcLine;
	}
	
	/**
	 * cuts the name at the first '$' or, if there is none, at the first '.'.
	 */
	public String getReferenceSetName(String oldRefName){
		
		String newRefName = null;
		// "abc$1.jt" gives "abc" and "abc.jt" gives "abc"; a name with neither '$' nor '.' gives
		// null.
		int index = oldRefName.indexOf('$');
		
		if (index > -1){
			newRefName = oldRefName.substring(0,index);
		} else {
			index = oldRefName.indexOf('.');
			if (index > -1){
				newRefName = oldRefName.substring(0,index);
			}
		}
		return newRefName;
	}

	@Override
	public Iterator jtLines() {
		return new TreeTableNode.FilteredChildrenIterator(this) {
			@Override
			protected boolean traverseChildren(TreeTableNode node) {
				return false;
			}
			@Override
			protected boolean returnThis(TreeTableNode node) {
				return false;
			}
			@Override
			protected Iterator addExtraSiblings(TreeTableNode node) {
				return null;
			}
		};
	}
	
	public  String[] getJTRefsets(){
		String[] refsetnames = null;	
		try{	
			String tagName = "bl_jt_dataset_tag";
			
			IMANComponent jtFile = idcLine.getReferenceProperty(tagName);
			if (jtFile != null){
				String fileName = null;
				allJTRefsetFiles= new IMANComponentImanFile[1];
				allJTRefsetFiles[0] = (IMANComponentImanFile) jtFile;
				if (allJTRefsetFiles != null){
					refsetnames = new String[allJTRefsetFiles.length];
				}
				for (int i = 0; i < allJTRefsetFiles.length; i++){					
					fileName = getRefsetnameFromFile(allJTRefsetFiles[i]);							
					refsetnames[i] = fileName;
				}	
			}
			
		} catch (IMANException e) {
			MessageBox.post(Utilities.getCurrentFrame(), e);
			allJTRefsetFiles = null;
		}
		return refsetnames;	
	}
		
	public void replaceJTFile(String changeToThisFile) {		
		
		// Listeners are told to unload the node before its reference set is changed.
		getModel().fireUnloadThisNode(this);
		
		updateJTReferenceSet(changeToThisFile);
		
		fireStateChange(true);
		
	}
	
	public String getAOUIDString() {
		if (isAOUIDStringSet) return AOUIDString;
		// The flag is set before the null check, so the line is asked for its string at most once.
		isAOUIDStringSet = true;		
		if (idcLine == null) return null;		
		AOUIDString = idcLine.getAOUIDString();		
		return AOUIDString;
	}
	
	public String findOrCreateAOUIDStr() {		
		return getAOUIDString();	
	}	
}
