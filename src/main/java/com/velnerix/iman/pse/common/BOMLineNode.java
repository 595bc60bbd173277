/*
 * Wraps one server-side BOM line as a node of the BOM tree table: it loads its children lazily
 * from the server, caches line properties and viewer (JT) file data in batches, and builds its
 * tree icon from type, load state, variant, absolute-occurrence and incremental-change overlays.
 * Each node built with a model registers itself in the BOMTreeTableModel's line-to-node map, and
 * loadChildren reuses, moves or creates child nodes through that map. A partial-expansion mode
 * keeps a separate visibleChildren list ending in a HiddenSiblingNode, and the child-access
 * overrides switch between that list and the full model child list. Packed lines are linked
 * through packedSiblings and packedWith, which the iterators and packedAppearances follow to reach
 * every packed copy. Shared icons and several preference values sit in static fields and are read
 * once, on first need.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.commands.importremote.ImportRemoteCommand;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.SelectDialog;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.JTFileCache;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentPublishedObject;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.GetDoubleValue;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Extends AbstractViewableNode and reads and writes its inherited fields (loaded, visible,
 * visibility, JTDatasetState, directModelFile, standard_xform and others) directly rather than
 * through accessors.
 */
public class BOMLineNode extends AbstractViewableNode
{
	/**
	 * Icons shared by every node; the model-aware constructor fills them the first time reg is
	 * null, and getIcon layers them onto the state icon.
	 */
	protected static ImageIcon alternateIcon;
	protected static ImageIcon variantIcon;
	protected static ImageIcon remoteIcon;
	protected static ImageIcon noReadIcon;
	protected static ImageIcon partLoadedIcon;
	protected static ImageIcon partUnloadedIcon;
	protected static ImageIcon overrideChildrenIcon;
	protected static ImageIcon assyLoadedIcon;
	protected static ImageIcon assyUnloadedIcon;
	protected static ImageIcon viOverlayIcon;
	
	/**
	 * Absolute-occurrence overlays for the context line, a specific context, and the override and
	 * substitution marks used by getIcon and the property getters.
	 */
	protected static ImageIcon absoccInContextIcon = null;
	protected static ImageIcon absoccSpecificContextIcon = null;

	protected static ImageIcon absoccPropertyOverrideIcon = null;
	protected static ImageIcon absoccBomlineOverrideIcon = null;
	protected static ImageIcon absoccBomlineSubstitureOverrideIcon = null;
	
	protected static ImageIcon absoccIcBomlineOverrideIcon = null;
	protected static ImageIcon absoccIcBomlineSubstituteOverrideIcon = null;
	protected static ImageIcon absoccAddIcPropertyOverrideIcon = null;
	protected static ImageIcon absoccRemoveIcPropertyOverrideIcon = null;
	protected static ImageIcon absoccAddRemoveIcPropertyOverrideIcon = null;
	
	/**
	 * Incremental-change overlays, loaded only when the site preference read in the constructor
	 * turns icmFlag on; otherwise they stay null.
	 */
	protected static ImageIcon isICAddIcon = null;
	protected static ImageIcon isICRemoveIcon = null;
	protected static ImageIcon isICAddRemoveIcon = null;
	/**
	 * Bit value 1 of bl_affecting_ice_types sets this flag and bit value 2 sets
	 * isRemoveIncrementalChange; the constructor reads them only when icmFlag is on, and refresh
	 * reads them every time.
	 */
	protected boolean isAddIncrementalChange = false;
	protected boolean isRemoveIncrementalChange = false;

	/**
	 * Returned by getIcon, in place of any composed icon, whenever isBDSolid is set.
	 */
	protected static Icon sbdPartLoadedIcon;

	/**
	 * Resource registry for this class; it stays null until the first model-aware constructor
	 * loads it, and that null test is what keeps the icons from loading twice.
	 */
	protected static Registry reg = null;

	/** extra line properties fetched along with the model's columns */
	static String[] extraProperties = { "bl_rev_object_type", "bl_formatted_title", "bl_fg_colour_int_as_str",
			"bl_bg_colour_int_as_str", "bl_is_precise" };

	/**
	 * Action registry from which importSelectedChildren builds the importRemoteCommand.
	 */
	static final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
	
	/**
	 * Set by cacheProperties and by the parent's loadChildProperties, so column properties are
	 * fetched at most once until refresh clears the flag.
	 */
	private boolean cached = false;
	/**
	 * True once loadChildrenInternal has started a load. It is set before the server call, so a
	 * nested call does nothing, and it is cleared by reloadChildren, showRemoteDialog and remove
	 * when the last child goes.
	 */
	protected boolean childrenLoaded;
	/**
	 * The wrapped server line; nearly every query method delegates to it.
	 */
	protected IMANComponentBOMLine bomLine;
	/** used for caching chiledren of this node to provide a partial expansion capability.  If
	 * this variable is non-null then a partial expansion is being provided and visibleChildren
	 * contains a list of the children that are visible.
	 */ 
	private ArrayList visibleChildren;
	/** used for Packed Lines - set of sibling BOMLine nodes that have packed with this node */
	protected HashSet packedSiblings;
	/** used for Packed Lines - node that this line is packed with */
	protected BOMLineNode packedWith;

	/**
	 * Cache for getBOMParent, filled on the first lookup that returns a node and never cleared
	 * here.
	 */
	protected BOMLineNode parentNode = null;
	/**
	 * Cached composite icon; setting it to null anywhere makes getIcon rebuild it on the next
	 * call.
	 */
	protected Icon icon = null;

	/**
	 * State-icon mode that the cached icon was built for, compared with the model's current
	 * setting to detect a mode switch.
	 */
	protected boolean showingPartIcon = false;
	/**
	 * Item id and revision separator, read lazily in itemsImported from the
	 * FLColumnCatIVFSeparatorPref preference, with / as the fallback.
	 */
	private String slash = null;

	/** boolean to indicate if we have shown the user warning about an unset
	 * "Assume transform units are..." property.
	 */
	private static boolean displayedWarning = false;

	/**
	 * Static pair caching the PSE_prompt_for_remote_import preference. promptForImportRemote sets
	 * the checked flag before reading, so a failed read leaves the answer false for the rest of
	 * the run.
	 */
	private static boolean importPreferenceChecked=false;
	private static boolean importPreferenceSet = false;

    /** "flag" to reduce the hits to the database to get a preference value
     */
    private static boolean preferenceChecked = false;

	/** Is the "Assume transform units are..." preference set? 
	 */
    private static boolean unitPreferenceSet = true;

	/** Whether the BOM may be edited from this tree; read from the root node.
	 */
	private boolean allowBOMEdit = true;

	/** "flag" to reduce the hits to the database to get a preference value
	 */
	static boolean checkedExcludedRefsets = false;
	/** All excluded refsets (ie for building Composite Nodes)
	 */
	static String[] excludedRefsets = null;

	/**
	 * Builds a bare node that is not registered in any model and loads no icons; getBOMParent uses
	 * it when a node has no model.
	 */
	public BOMLineNode(IMANComponentBOMLine bomLine)
	{
		this.bomLine = bomLine;
	}

	/**
	 * Registers this node in the model's line-to-node map first, so later lookups from
	 * loadChildren or loadPackedSiblings find it instead of creating a duplicate. The first such
	 * node also loads the shared registry, the icons and the Incremental_Change_Management site
	 * flag; a failure there is only logged and leaves the incremental-change icons null.
	 */
	public BOMLineNode(BOMTreeTableModel model, IMANComponentBOMLine bomLine)
	{
		if (Debug.isOn("pse"))
			Debug.println("BOMLineNode: create node for: " + bomLine
					+ "@" + bomLine.getKey());

		this.bomLine = bomLine;
		childrenLoaded = false;
		visibleChildren = null;
		model.putNode(bomLine, this);
		setModel(model);
		packedSiblings = null;
		packedWith = null;
		visibility = 3;
		visible = false;

		if (reg == null)
		{
			reg = Registry.getRegistry(this);
			alternateIcon = reg.getImageIcon("bomlineAlternate.ICON");
			variantIcon = reg.getImageIcon("bomlineVariant.ICON");
			viOverlayIcon = reg.getImageIcon("bomlineViOverlay.ICON");
			remoteIcon = reg.getImageIcon("bomlineRemote.ICON");
			noReadIcon = reg.getImageIcon("bomlineNoRead.ICON");
			partLoadedIcon = reg.getImageIcon("partLoaded.ICON");
			sbdPartLoadedIcon = reg.getImageIcon("sbdpartLoaded.ICON");
			partUnloadedIcon = reg.getImageIcon("partUnloaded.ICON");
			assyLoadedIcon = reg.getImageIcon("assyLoaded.ICON");
			assyUnloadedIcon = reg.getImageIcon("assyUnloaded.ICON");
			overrideChildrenIcon = reg.getImageIcon("overrideChildren.ICON");

			absoccInContextIcon = reg.getImageIcon("bomlineInAbsoccContext.ICON");
			absoccSpecificContextIcon = reg.getImageIcon("bomlineAbsoccSpecificContext.ICON");
			absoccPropertyOverrideIcon = reg.getImageIcon("bomlinePropertyAbsoccOverride.ICON");
			absoccBomlineOverrideIcon = reg.getImageIcon("bomlineAbsoccOverride.ICON");
			absoccBomlineSubstitureOverrideIcon = reg.getImageIcon("bomlinePropertyAbsoccOverride.ICON");
				
			try{
				if (prefService == null)
					prefService = getSession().getPreferenceService();
				// Only the string true, in any letter case, turns icmFlag on; the flag is static
				// and is never turned off here.
				String strIssueRevision = prefService.getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
				if(strIssueRevision.equalsIgnoreCase("true")){
					icmFlag = true;
				}
				if(icmFlag){
					isICAddIcon = reg.getImageIcon("incrementalChangeAdd.ICON");
					isICRemoveIcon = reg.getImageIcon("incrementalChangeRemove.ICON");
					isICAddRemoveIcon = reg.getImageIcon("incrementalChangeAddRemove.ICON");
					absoccIcBomlineOverrideIcon = reg.getImageIcon("bomlineAbsoccIcOverride.ICON");

					absoccAddIcPropertyOverrideIcon = reg.getImageIcon("bomlinePropertyAbsoccIcAddOverride.ICON");
					absoccRemoveIcPropertyOverrideIcon = reg.getImageIcon("bomlinePropertyAbsoccIcRemoveOverride.ICON");
					absoccAddRemoveIcPropertyOverrideIcon = reg.getImageIcon("bomlinePropertyAbsoccIcAddRemoveOverride.ICON");
					absoccIcBomlineSubstituteOverrideIcon = reg.getImageIcon("bomlinePropertyAbsoccIcAddOverride.ICON");
				}
			}
			catch(Exception exp){
				exp.printStackTrace();
			}
		}
		
		try {
			if (icmFlag) {
				// Bit value 1 marks an add change and bit value 2 a remove change; for example 3
				// sets both flags and 2 sets only the remove flag.
				int iceTypes = this.getBOMLine().getIntProperty("bl_affecting_ice_types");
				isAddIncrementalChange = ((iceTypes & 1) != 0) ? true : false;
				isRemoveIncrementalChange = ((iceTypes & 2) != 0) ? true : false;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		// The two override display modes are per-node fields copied from registry flags,
		// defaulting to on.
		if (reg != null) {
			absoccPropertyIconOverrideMode = reg.getBoolean("enableAbsoccPropertyIconOverrideMode.FLAG", true);
			absoccBomlineIconOverrideMode = reg.getBoolean("enableAbsoccBomlineIconOverrideMode.FLAG", true);
		}
	}

	public IMANComponentBOMLine getBOMLine()
	{
		return bomLine;
	}

	public boolean hasChildren()
	{
		return bomLine.hasChildren();
	}

	public boolean isVariant()
	{
		return bomLine.isVariant();
	}

	public int loadState()
	{
		return bomLine.loadState();
	}

	public boolean hasAlternates()
	{
		return bomLine.hasAlternates();
	}

	/**
	 * Only clears the loaded flag; existing child nodes stay in place and the next loadChildren
	 * reconciles them with the server's list.
	 */
	public void reloadChildren()
	{
		childrenLoaded = false;
	}

	public boolean areChildrenLoaded()
	{
		return childrenLoaded;
	}
	
	// Method to cache-in JT dataset properties of loaded children at time of expansion of a parent bomline
	public void cacheInChildrenJTProperties()
	{
		// Children are loaded first so the packed-line expansion below sees the current child
		// nodes; each packed child is replaced by all its packed appearances, and the collected
		// nodes go to getBatchJTProperties.
		if (!childrenLoaded) {
			loadChildren();
			System.out.println("LoadChildren");
		}
		ArrayList allUnpackedChildNodes = getUnpackedChildrenBOMLineNodesInTree();
		System.out.println("Number of Children = " + allUnpackedChildNodes.size()); 
		Vector unpackedChildNodeslist = new Vector();
		for (int index = 0; index < allUnpackedChildNodes.size(); index++){
			Object obj_elem = allUnpackedChildNodes.get(index);
			if (obj_elem instanceof BOMLineNode){
				unpackedChildNodeslist.add((BOMLineNode)obj_elem);
			}
		}
		BOMLineNode[] unpackedChildNodes = (BOMLineNode[])unpackedChildNodeslist.toArray(new BOMLineNode[unpackedChildNodeslist.size()]);
		getBatchJTProperties(unpackedChildNodes);
	}
	
	/**
	 * Walks the model children through the superclass, so partial expansion hides none of them; a
	 * packed child contributes every node from its packedAppearances instead of itself.
	 */
	public ArrayList getUnpackedChildrenBOMLineNodesInTree()
	{
		ArrayList allUnpackedChildNodes = new ArrayList();
		int count = super.getChildCount();
		boolean nodePacked = false;
		for (int index = 0; index < count; index++) {
			TreeNode child = super.getChildAt(index);
			if (child instanceof BOMLineNode) {
				BOMLineNode bomLineNode = (BOMLineNode)child;
				nodePacked = bomLineNode.isPacked();
				if (nodePacked) {
					for (Iterator i = bomLineNode.packedAppearances(); i.hasNext();) {
						allUnpackedChildNodes.add((BOMLineNode)i.next());
					}
				} else {
					allUnpackedChildNodes.add(bomLineNode);
				}
			}
		}
		return allUnpackedChildNodes;
	}
	
	/**
	 * Skips nodes whose JT data is already cached and sends the others to
	 * cachedInBOMLineJTProperties in groups of MAX_BATCH_NUMBER. For example, with a batch size of
	 * N and 2N+1 uncached nodes, two full groups are sent inside the loop and the final node goes
	 * in one last call.
	 */
	public static void getBatchJTProperties(BOMLineNode[] nodes)
	{
		int count = 0;
		int size = 0;
		Vector nodesList = new Vector();
		for(int index = 0; index < nodes.length; index++){
			if (!nodes[index].getJTDataCachedState()){
				size++;
				nodesList.add(nodes[index]);
			}
			if (size > 0 && size % AbstractViewableNode.MAX_BATCH_NUMBER == 0) {
				BOMLineNode[] gnodes = (BOMLineNode[])nodesList.toArray(new BOMLineNode[nodesList.size()]);
				cachedInBOMLineJTProperties(gnodes);
				size = 0;
				nodesList.clear();
				count++;
			}
		}
		if (size > 0) {
			BOMLineNode[] gnodes = (BOMLineNode[])nodesList.toArray(new BOMLineNode[nodesList.size()]);
			cachedInBOMLineJTProperties(gnodes);
		}
	}
	
	/**
	 * Fetches the JTPropNames properties of every line in one server call and resolves all the
	 * file references in a second call, then stores properties and file on each node by array
	 * index. Nodes with a file also get their local cached file, unless
	 * BOMLineViewer.isDakServerSetupOk is set, plus the name from getOriginalFileNames, and their
	 * changed flag is cleared. An IMANException at any step is only logged, leaving the remaining
	 * nodes unset.
	 */
	static void cachedInBOMLineJTProperties(BOMLineNode[] nodes)
	{
		try{
		int size = nodes.length;
		IMANComponent[] bomLines = new IMANComponentBOMLine[size];
		for ( int index = 0 ; index < size ; index++ ) {
			bomLines[index] = nodes[index].getComponent();
		}
		// Row i holds the JTPropNames values for nodes[i]; column 0 is the JT file reference
		// resolved below.
		IMANProperty[][] imanProperties = IMANComponentType.getIMANPropertiesSet(bomLines, JTPropNames);
		 
		IMANProperty[] jtfileTagProps = new IMANProperty[size];
		for ( int index = 0 ; index < size ; index++ ) {
			jtfileTagProps[index] = imanProperties[index][0];
		}
		IMANComponent[] jtfileTags = IMANProperty.getReferenceValues(jtfileTagProps);
		for ( int index = 0 ; index < jtfileTags.length ; index++ ){
			nodes[index].setDirectModelTCFile((IMANComponentImanFile)jtfileTags[index]);
		}
		Vector bomLineNodes = new Vector();
		Vector tcFiles = new Vector();
		for( int index = 0 ; index < size ; index++ ){
			IMANProperty[] imanProperty = imanProperties[index];
			nodes[index].setJTProperties(imanProperty);
			IMANComponentImanFile tcFile = nodes[index].getDirectModelTCFile();
			if ( tcFile != null ){
				bomLineNodes.add(nodes[index]);
				tcFiles.add(tcFile);
			}
		}
		// No node has a JT file, so there is nothing to look up in the file cache.
		if ( bomLineNodes.size() < 1 ) return;
		File[] cachedFiles = null;
		BOMLineNode[] nodesHavingFiles = (BOMLineNode[])bomLineNodes.toArray(new BOMLineNode[bomLineNodes.size()]);
		IMANComponentImanFile[] filesInfo = (IMANComponentImanFile[])tcFiles.toArray(new IMANComponentImanFile[tcFiles.size()]);
		// Local copies are fetched only without the server setup; cachedFiles stays null
		// otherwise, and the same test guards its use below.
		if (!BOMLineViewer.isDakServerSetupOk) {
			cachedFiles = JTFileCache.getCachedFiles(filesInfo);
		}
		String[] originalFileNames = JTFileCache.getOriginalFileNames(filesInfo);;
		for ( int index = 0 ; index < nodesHavingFiles.length ; index++ ){
			if (!BOMLineViewer.isDakServerSetupOk) {
				nodesHavingFiles[index].setDirectModelFCCFile(cachedFiles[index]);
			}
			nodesHavingFiles[index].setOriginalJTFileName(originalFileNames[index]);
			nodesHavingFiles[index].isDMFileChanged = false;
		}
		} catch (IMANException exp){
			exp.printStackTrace();
		} 
	}
	
	public void loadChildren()
	{
		loadChildrenInternal(true);
	}

	/**
	 * Reconciles the server's child lines with the existing nodes: new lines get new nodes
	 * appended, nodes parented elsewhere are adopted, and nodes at the wrong position move to the
	 * server's position, with every tree move run on the event thread through Utilities.invokeNow.
	 * Afterwards it may offer to import remote children. The model's loaded-children listeners are
	 * notified at the end, also after a caught error.
	 */
	private void loadChildrenInternal(boolean checkForRemote)
	{
		boolean promptForRemote = false;
		try
		{
			if (!childrenLoaded && !isLeaf())
			{
				if (Debug.isOn("pse"))
					Debug.println("BOMLineNode: loading children from server for "
							+ this);
				// Set before the server fetch so any re-entrant call during the load returns at
				// once; it is not reset on failure, so a failed load is tried again only after
				// reloadChildren.
				childrenLoaded = true;
				final BOMTreeTableModel model = (BOMTreeTableModel) getModel();

				// A partially expanded node may hold only some children locally, so the full
				// expansion is requested from the BOM service first; remote lines skip this.
				if (!(bomLine instanceof IMANComponentRemoteBOMLine)
						&& isPartiallyExpanded())
				{
					TcBOMService.expand(bomLine.getIMANSession(), bomLine);
				}
				AIFComponentContext[] contexts = bomLine.getChildren();
				boolean changeVisibility = false;
				for (int i = 0, n = contexts.length; i < n; i++)
				{
					final IMANComponentBOMLine child = (IMANComponentBOMLine) contexts[i]
							.getComponent();
					// The model map is keyed by line, so a node found here may sit at an old
					// position or under another parent.
					final TreeTableNode existing = model.getNode(child);
					if (okToAdd(child))
					{
						// Any reused node whose visibility differs from the value 3 set at
						// construction triggers one updateVisibility after the loop.
						if (existing instanceof BOMLineNode
								&& ((BOMLineNode) existing).visibility != 3)
							changeVisibility = true;
						// Passed on as the last argument of the model's insert event; it is true
						// only for the final child in the server's list.
						final boolean lastChild = (contexts.length == i + 1);
						if (existing == null)
						{
							// Uses the superclass insert, bypassing this class's insert overload
							// with its event-thread check and insert event; the new node goes
							// after the current model children.
							super.insert(model.createNode(child),
									getModelChildCount());
							// A child with no item that reports the remote load state triggers the
							// import prompt; if reading the item fails, the load state alone
							// decides.
							try {
								if (child.getItem() == null
										&& child.loadState() == IMANComponentBOMLine.LOAD_STATE_REMOTE)
									promptForRemote = true;
							} catch (IMANException exc) {
								if (child.loadState() == IMANComponentBOMLine.LOAD_STATE_REMOTE)
									promptForRemote = true;
							}
						}
						else if (existing.getParent() != this)
						{
							// A node shown under another line is only adopted when that parent is
							// not a BOMLineNode or wraps an IMANComponentAppGroupBOPLine. Any
							// other parent throws a runtime exception, which the generic catch
							// below reports, ending the load.
							if (existing.getParent() instanceof BOMLineNode &&
							    !(((BOMLineNode)existing.getParent()).bomLine instanceof IMANComponentAppGroupBOPLine))
							{
								throw new RuntimeException("inconsistent existing node");
							}
							// The adopted line's cache and loaded flag are reset so its properties
							// and children are fetched again in the new place.
							child.clearCache();
							((BOMLineNode) existing).childrenLoaded = false;
							Utilities.invokeNow(new Runnable() {
								public void run() {
									insert(existing, getModelChildCount(),
											lastChild);
								}
							});
						}
						else if (getIndex(existing) != (i))
						{
							// The node is under this parent but at an index other than the server
							// order, so it is removed and reinserted at position i on the event
							// thread; in partial mode getIndex works on the visible list.
							final int newIndex = i;
							final int oldIndex = getIndex(existing);
							Utilities.invokeNow(new Runnable() {
								public void run() {
									remove(oldIndex);
									insert(existing, newIndex, lastChild);
								}
							});
						} 
						else if (imported != null)
						{
							// need to recheck item's status
							for (int j = 0; j < imported.length; j++)
							{
								// After an import the status of children whose item was imported
								// may have changed, so their cached properties are dropped.
								if (child.getItem() == imported[j])
								{
									child.clearCache();
									break;
								}
							}
						}
					}
					else
					{ // not ok to add
						// Rejected lines are only dropped from the model's map; okToAdd as written
						// here accepts every line.
						model.removeNode(child);
					}
				}
				if (changeVisibility)
					updateVisibility();
			}
			// Whether to prompt depends on the cached PSE_prompt_for_remote_import preference.
			if (promptForRemote && promptForImportRemote())
			{
				showRemoteDialog();
			}
		}
		catch (IMANException exc)
		{
			exc.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(), exc);
			// Clearing the icon makes the next getIcon call rebuild it from the line's current
			// state.
			icon = null;
			getModel().fireNodeUpdated(this);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(), exc);
		}
		if (getModel() != null)
			((BOMTreeTableModel) getModel()).fireLoadedChildrenListener();
	}

	/**
	 * After a successful import the BOM window is told about the imported items and the children
	 * are reloaded, so their load states and icons follow the imported data.
	 */
	protected void showRemoteDialog() throws IMANException
	{
		if (askToImportRemoteChildren(getBOMLine()))
		{
			bomLine.window().updateForImportedItems(imported);
			childrenLoaded = false;
			loadChildrenInternal(false);
		}

	}

	/**
	 * Created on the first preference lookup made by this node.
	 */
	IMANPreferenceService prefService = null;
	/**
	 * Items resolved from the last import, index-aligned with the command's success list; slots
	 * stay null for results that are not published objects or whose item is not found.
	 * loadChildrenInternal uses it to refresh matching children.
	 */
	protected IMANComponentItem[] imported = null;

	/** determine if there is a remote problem and if so, ask the user if they would like to import the
	 * remote children.
	 *
	 * @param  line    <b>IMANComponentBOMLine</b> the line to ask about
	 *
	 * @return    <b>boolean</b>  true if any remote children were imported
	 */
	public boolean askToImportRemoteChildren(IMANComponentBOMLine line)
	{
		// This local flag shadows the imported field; it takes importSelectedChildren's result
		// only when remote children exist and the user answers yes.
		boolean imported = false;
		try
		{
			IMANComponentBOMLineType type = (IMANComponentBOMLineType) line
					.getTypeComponent();
			IMANComponentBOMLine[] remotes = type.getRemoteChildren(line);
			if (remotes != null && remotes.length > 0)
			{
				Registry dlgReg = Registry.getRegistry(BOMLineNode.class);
				String message = dlgReg.getString("bomRemote.MSG");
				Object parent = Utilities.getCurrentFrame();
				int ans = ConfirmationDialog.post((JFrame) parent, dlgReg
						.getString("bomRemote.TITLE"), message);
				if (ans == ConfirmationDialog.YES)
				{
					IMANComponent[] comps = getRemoteComponents(remotes);
					imported = importSelectedChildren(comps);
				}
			}
		}
		catch (IMANException exc)
		{
			MessageBox.post(Utilities.getCurrentFrame(), exc);
		}
		return imported;
	}

	/**
	 * Maps each remote line to its publication record, falling back to the unpublished form when
	 * the record is missing or cannot be loaded; any other error ends the whole lookup. An empty
	 * input returns an empty array without touching the session.
	 */
	private IMANComponent[] getRemoteComponents(IMANComponentBOMLine[] remotes)
			throws IMANException
	{
		IMANComponent[] comps = new IMANComponent[remotes.length];
		if (remotes.length == 0)
			return comps;
		IMANSession session = (IMANSession) remotes[0].getSession();
		for (int i = 0; i < remotes.length; i++)
		{
			try
			{
				comps[i] = session.getPublicationService()
						.getPublicationRecord(remotes[i]);
			}
			catch (IMANException exc)
			{
				if (!exc.isErrorCode("PUBR_no_such_record")
						&& !exc.isErrorCode("PUBR_no_load_remote_object"))
					throw exc;
				comps[i] = session.getPublicationService().getUnpublished(
						remotes[i]);
			}
		}
		return comps;
	}

	/**
	 * Shows a multi-select dialog of the candidates and runs the import command modally on the
	 * chosen ones, rethrowing any failure as an IMANException. The result is whether the imported
	 * field is non-null, which itemsImported sets whenever the command returns a success list, so
	 * a cancelled dialog keeps whatever an earlier import left there.
	 */
	private boolean importSelectedChildren(IMANComponent[] children)
			throws IMANException
	{
		SelectDialog sel = new SelectDialog(Utilities.getCurrentFrame(),
				children, true, reg.getString("select.TITLE"));
		sel.show();
		if (sel.selectedChildren() != null && sel.selectedChildren().length > 0)
		{
			IMANComponent[] selected = sel.selectedChildren();
			AIFComponentContext[] filterContextComps = new AIFComponentContext[selected.length];
			for (int i = 0; i < selected.length; i++)
			{
				// Each selection is wrapped in a context with no parent, the form the import
				// command takes as its target list.
				filterContextComps[i] = new AIFComponentContext(null,
						selected[i], "context");
			}
			AbstractAIFCommand m_importRemoteCommand = (AbstractAIFCommand) comdReg.newInstanceFor(
					"importRemoteCommand", new Object[] { filterContextComps });
			try
			{
				m_importRemoteCommand.executeModal();
				itemsImported(((ImportRemoteCommand) m_importRemoteCommand).dia.getSucessComponents());
			}
			catch (Exception exc)
			{

				throw new IMANException(exc);
			}
		}
		return imported != null;
	}
	/**
	 * Turns the import's success list into items: a published object's id string is cut at the
	 * first separator and the part before it is looked up through the Item type. For example, with
	 * separator / the id 000123/A gives item 000123. Objects of other kinds and failed lookups
	 * leave their slot null.
	 */
	private void itemsImported(InterfaceAIFComponent[] coms)
	{
		if (slash == null)
		{
			try
			{
				if (prefService == null)
					prefService = getSession().getPreferenceService();
				slash = prefService.getString(IMANPreferenceService.IMAN_preference_all,
						"FLColumnCatIVFSeparatorPref");
			}
			catch (IMANException exc)
			{
				slash = "/";
			}
		}
		if (coms != null)
		{
			imported = new IMANComponentItem[coms.length];
			IMANSession session = getSession();
			for (int i = 0; i < coms.length; i++)
			{
				if (!(coms[i] instanceof IMANComponentPublishedObject))
					continue;
				IMANComponentPublishedObject po = (IMANComponentPublishedObject) coms[i];
				try
				{
					String idAndRev = po
							.getStringProperty(IMANComponentPublishedObject.PROP_PO_OBJECT_ID);
					if (idAndRev.length() > 0)
					{
						// Without a separator the whole string is used as the item id.
						int idx = idAndRev.indexOf(slash);
						if (idx < 0)
							idx = idAndRev.length();
						String itemId = idAndRev.substring(0, idx);
						IMANComponentItemType ty = (IMANComponentItemType) session
								.getTypeComponent("Item");
						IMANComponentItem item = ty.find(itemId);
						if (item != null)
							imported[i] = item;
					}
				}
				catch (IMANException exc)
				{
				}
			}
		}
	}

	/**
	 * Builds the set of nodes for the lines packed with this one, reusing model nodes where they
	 * exist, and points each at this node through packedWith. It does nothing for unpacked lines
	 * or when the set is already filled. After a server error the set keeps the nodes added so
	 * far, and a later call rebuilds it only if it is empty.
	 */
	public void loadPackedSiblings()
	{
		if (!bomLine.isPacked())
			return;
		if (packedSiblings != null && packedSiblings.size() > 0)
				return;
		packedSiblings = new HashSet(16);
		try
		{
			BOMTreeTableModel model = (BOMTreeTableModel) getModel();
			IMANComponentBOMLine[] lines = bomLine.getPackedLines();
			boolean changeVisibility = false;
			for (int n = lines.length - 1; n >= 0; n--)
			{
				BOMLineNode sibling = (BOMLineNode) model.getNode(lines[n]);
				if (sibling == null)
					sibling = model.createNode(lines[n]);
				else
				{
					if (Debug.isOn("pse"))
						Debug.println("BOMLineNode: found existing packed node: "
								+ sibling);
					// A reused node with a visibility other than the constructor's 3 triggers one
					// visibility update at the end.
					if (sibling.visibility != 3)
						changeVisibility = true;
				}
				packedSiblings.add(sibling);
				sibling.packedWith = this;
			}
			if (changeVisibility)
				updateVisibility();
		}
		catch (IMANException exc)
		{
			System.err.println("Trouble getting packed siblings");
			exc.printStackTrace();
		}
	}

	/**
	 * Loads the packed set on demand; unpacked lines yield the shared empty iterator.
	 */
	public Iterator getPackedSiblings()
	{
		loadPackedSiblings();
		if (packedSiblings == null)
			return emptyIterator;
		else
			return packedSiblings.iterator();
	}

	public boolean isPacked()
	{
		return bomLine.isPacked();
	}

	public AbstractViewableNode getPackedWith()
	{
		return (AbstractViewableNode) packedWith;
	}

	public AbstractViewableNode askPackedWith()
	{
		return getPackedWith();
	}

	/**
	 * Expects the packed set to exist; it is reset to null when the last sibling leaves, so a
	 * later loadPackedSiblings can rebuild it from the server.
	 */
	public void unpackSibling(BOMLineNode sibling)
	{
		packedSiblings.remove(sibling);
		sibling.packedWith = null;
		if (packedSiblings.size() == 0)
			packedSiblings = null;
	}

	/**
	 * With loadedOnly false the iterator loads this node's children and each child's packed
	 * siblings as it goes; see AllChildrenIterator.
	 */
	public Iterator allChildrenIterator(boolean loadedOnly) {
		return new AllChildrenIterator(loadedOnly);
	}

	/**
	 * Resolves the parent through the line's visible parent. With a model the node comes from the
	 * model's map and is null when the parent line has no node; without a model a fresh
	 * unregistered node is built. Only a non-null result is cached, so a null lookup repeats on
	 * the next call, and a server error returns null.
	 */
	public BOMLineNode getBOMParent()
	{
		try
		{
			if (parentNode != null)
				return parentNode;
			IMANComponentBOMLine parentLine = bomLine.visibleParent();
			BOMTreeTableModel model = (BOMTreeTableModel) getModel();
			if (model != null)
				parentNode = (BOMLineNode) model.getNode(parentLine);
			else if (parentLine == null)
				return null;
			else parentNode = new BOMLineNode(parentLine);
		}
		catch (IMANException exc)
		{
			return null;
		}
		return parentNode;
	}

	
	
	/**
	 * Quoted line text followed by the line's key, as printed in the debug output.
	 */
	public String toString()
	{
		return "\"" + bomLine.toString() + "\"@" + bomLine.getKey();
	}

	/**
	 * Rebuilds the composite icon only when none is cached, the model's state-icon mode has
	 * changed, or the incremental-change display settings have changed. The state icon is the
	 * base; then the part structure (not for GDE lines), variant, alternates, absolute-occurrence
	 * context, context override, substitution and incremental-change overlays are added in that
	 * order. Broken-down solids return their own icon without caching.
	 */
	public Icon getIcon()
	{
		boolean forceStateIcons = getModel().getShowsStateIcons();
		if (isBDSolid)
		{
			return sbdPartLoadedIcon;
		}
		if (icon == null || forceStateIcons != showingPartIcon || icIconChanged())
		{
			showingPartIcon = forceStateIcons;
			boolean hasAlternates = hasAlternates();
			boolean variant = isVariant();
			boolean isGDELine = bomLine instanceof IMANComponentGDELine;
			boolean hasChildren = hasChildren();
			ImageIcon partStructure = null;
			// In state-icon mode the structure overlay shows leaf or assembly and loaded or
			// unloaded; an assembly with override_children set that is visible takes the override
			// icon instead.
			if (showingPartIcon)
			{
				if (!hasChildren)
				{
					if (loaded)
						partStructure = partLoadedIcon;
					else
						partStructure = partUnloadedIcon;
				}
				else
				{
					if (override_children && visible)
						partStructure = overrideChildrenIcon;
					else if (loaded)
						partStructure = assyLoadedIcon;
					else
						partStructure = assyUnloadedIcon;
				}
			}

			ImageIcon stateIcon = null;
			// Load state 1 uses the remote icon and 2 the no-read icon; 0 resolves the type icon,
			// and any other value leaves no state icon.
			switch (loadState())
			{
				case 1:
					stateIcon = remoteIcon;
					break;

				case 2:
					stateIcon = noReadIcon;
					break;
					
				case 0:
					try
					{
						String typeName = null;
						// GDE lines take the type of their bl_line_object; other lines use
						// bl_rev_object_type, and remote lines then replace it with
						// rbl_object_class.
						if ( bomLine instanceof IMANComponentGDELine )
						{
							IMANComponent comp = bomLine.getRelatedComponent("bl_line_object");
							if ( comp != null)
								typeName = comp.getType();
						}
						else if (bomLine != null)
							typeName = getProperty("bl_rev_object_type");
						
						if (bomLine instanceof IMANComponentRemoteBOMLine)
							typeName = getProperty("rbl_object_class");
						
						// An empty or single-space type falls back to the model's mapping from the
						// line's item type to a revision type name.
						if (typeName == null || typeName.equals("") || typeName.equals(" ")) {
							String itemRevType = getProperty("bl_item_object_type");
							typeName = ((BOMTreeTableModel) getModel())
									.getItemRevTypeName(getSession(),
											itemRevType);
						}
						
						stateIcon = IMANTypeRenderer.getTypeIcon(getSession()
								.getTypeComponent(typeName), typeName);
						// On non-remote lines, when isItemVi is true the type icon is greyed and
						// given the overlay mark; otherwise a line with a module is only greyed.
						// GDE lines never take the overlay mark.
						if (!(bomLine instanceof IMANComponentRemoteBOMLine))
						{
							boolean isOn = false;
							boolean hasModule = getBOMLine().hasModule();
							if( !isGDELine )
								isOn = getBOMLine().isItemVi();
							
							if ( isOn ) {
								Image tempImage = ImageUtilities.createGrayscaleImage(stateIcon.getImage());
								
								ImageIcon vi = new ImageIcon(tempImage);
								stateIcon = ImageUtilities.overlay(vi.getImage(), viOverlayIcon.getImage());
							} else if ( hasModule ) {
								Image tempImage = ImageUtilities.createGrayscaleImage(stateIcon.getImage());
								stateIcon = new ImageIcon(tempImage);
							}
						}
					}
					catch (IMANException exc)
					{
						exc.printStackTrace();
					}
					break;
			}
			CompoundIcon compound = null;

			if (stateIcon != null)
				compound = new CompoundIcon(stateIcon);
			else
				compound = new CompoundIcon();

			if (showingPartIcon)
			{
				if (!isGDELine)
					compound.add(partStructure);
			}
			if (variant)
				compound.add(variantIcon);
			if (hasAlternates)
				compound.add(alternateIcon);
			
			
			if( isAbsoccContext() ) {
				compound.add(absoccInContextIcon);
			}

			if (absoccSpecificContext) {
				compound.add(absoccSpecificContextIcon);
			}

			// The IC variant of an override icon is used only when incremental-change management
			// is on, the line has IC overrides, and the current icon level is 1 or 2.
			if (absoccBomlineIconOverrideMode) {
				if (hasContextOverrides()) {
					if (icmFlag && hasIcContextOverrides() && showPropertiesOverriddenByIc())
						compound.add(absoccIcBomlineOverrideIcon);
					else
						compound.add(absoccBomlineOverrideIcon);
				}
			}

			if (absoccPropertyIconOverrideMode) {
				if (isAbsoccSubstituted()) {
					if (icmFlag && isIcSubstituted() && showPropertiesOverriddenByIc())
						compound.add(absoccIcBomlineSubstituteOverrideIcon);
					else
						compound.add(absoccBomlineSubstitureOverrideIcon);
				}
			}

			// Add and remove flags together give the combined icon; otherwise at most one of the
			// two is shown.
			if (icmFlag) {
				if (showAddIncrementalChange() && showRemoveIncrementalChange())
					compound.add(isICAddRemoveIcon);
				else if (showAddIncrementalChange())
					compound.add(isICAddIcon);
				else if (showRemoveIncrementalChange())
					compound.add(isICRemoveIcon);
			}

			icon = compound;
		}
		return icon;
	}

	private boolean isCMiconAdded = false; 
	/**
	 * Appends the given overlay once per node; the cached icon must already be a CompoundIcon, as
	 * getIcon builds it.
	 */
	public void addCMIcon(Icon cmIcon)
	{
		if(!isCMiconAdded){
			((CompoundIcon)icon).add(cmIcon);
			isCMiconAdded = true;
		}
	}

	
	/** Type icon of the line's revision type, taken without the
	 * bl_line_object reference, greyed out if the line has a module.
	 */
	protected Icon getTypeIcon()
	{
		String typeName = null;
		ImageIcon typeIcon = null;

		try
		{
			typeName = getProperty("bl_rev_object_type");
			typeIcon = IMANTypeRenderer.getTypeIcon(getSession()
					.getTypeComponent(typeName), typeName);
			if(getBOMLine().hasModule())
			{
				Image tempImage = ImageUtilities.createGrayscaleImage(typeIcon.getImage());
				typeIcon = new ImageIcon(tempImage);
			}
		}
		catch (IMANException exc)
		{
			typeIcon = null;
		}

		return typeIcon;
	}

	
	public void setIcon(Icon newIcon)
	{
		icon = newIcon;
	}

    /** update the properties of the children. This method caches the properties of the children
	 * so later accesses to a child property don't result in a server trip
	 */
	public void loadChildProperties()
    {
        // Column properties and extra properties are joined into one name list so a single bulk
        // call fills the cache of every child.
        String[] myProps = getModel().getPropertyNames();
        if (myProps == null) return;
        String swap[] = new String[myProps.length + extraProperties.length];
        System.arraycopy(myProps, 0, swap, 0, myProps.length);
        System.arraycopy(extraProperties, 0, swap, myProps.length, extraProperties.length);
        ArrayList bomLineList = new ArrayList();
		ArrayList bomLineChildlist = new ArrayList();
        // Only currently shown children are collected, since getChildCount and getChildAt follow
        // the partial-expansion list; a HiddenSiblingNode is skipped by the instanceof test.
        for ( int index = getChildCount()-1 ; index >= 0 ; index--){
			TreeTableNode child = (TreeTableNode)this.getChildAt(index);
            if (child instanceof BOMLineNode )
            {
            	BOMLineNode childBomLineNode = (BOMLineNode)child;
            	
               	bomLineChildlist.add(childBomLineNode);
				bomLineList.add(childBomLineNode.getBOMLine());
				childBomLineNode.hasChildren();
            }
        }
		if ( bomLineList.size() == 0 )
			return;

		try
		{
			IMANComponent lineComponents[] = (IMANComponent[])bomLineList.toArray(new IMANComponent[bomLineList.size()]);
			
			if ( lineComponents != null && lineComponents.length > 0 )
			{
				// Two bulk fetches: the joined column names, then the line class's own
				// propsToCache set.
				IMANComponentType.getPropertiesSet(lineComponents, swap);	
				IMANComponentType.getIMANPropertiesSet(lineComponents, IMANComponentBOMLine.propsToCache);
			}
		}
		catch (IMANException exc)
		{
			MessageBox.post(Utilities.getCurrentFrame(), exc);
		}

		// tag all the children as cached
		Iterator childIter = bomLineChildlist.iterator();
		// Children are marked cached even when the fetch failed, so cacheProperties will not try
		// them again.
		while ( childIter.hasNext() )
		{
			BOMLineNode child = (BOMLineNode)childIter.next();
			child.cached = true;
   		}
	}

	/** update the children of this node if needed
	 */
	public void willExpand() throws ExpandVetoException
	{
		// A queued expansion of this node is still pending, so any further expansion request is
		// vetoed.
		if (m_qExpanding)
			throw new ExpandVetoException(null);
		if (isLeaf())
			return;
		// Partially expanded nodes already hold their chosen children and need no load.
		if (isPartiallyExpanded())
			return;
		if (childrenLoaded)
			return;

		final boolean debug = Debug.isOn("pse");
		if (debug)
			Debug.println("BOMLineNode: slow expand for: " + this);
		// Off the event thread the load can run inline, followed by the bulk property fetch.
		if (!SwingUtilities.isEventDispatchThread())
		{
			loadChildren();
			loadChildProperties();
			return;
		}
		// On the event thread the load is queued as a session operation and the expansion is
		// vetoed now; the model hears of completion through fireExpansionComplete on the event
		// thread. The flag blocks repeated requests until the operation finishes or finds the node
		// detached from the root.
		m_qExpanding = true;
		getSession().queueOperation(new AbstractAIFOperation(reg.getString("expansionString") + " " + 
															getTreeProperty())
		{
			public void executeOperation()
			{
				if (!isNodeAncestor((TreeTableNode) ((BOMTreeTableModel) getModel())
						.getRoot()))
				{
					// the node may have been removed from the tree while
					// this operation was waiting in the queue
					if (debug)
						Debug
								.println("BOMLineNode: I've been removed before I can expand!: "
										+ BOMLineNode.this);
					m_qExpanding = false;
					return;
				}
				if (debug)
					Debug.println("BOMLineNode: expand running on: "
							+ BOMLineNode.this);
				loadChildren();
				m_qExpanding = false;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						getModel().fireExpansionComplete(BOMLineNode.this);
					}
				});
			}
		});
		throw new ExpandVetoException(null);
	}

	public void willCollapse() throws ExpandVetoException
	{
	}

	/**
	 * can the bom be editted for this node
	 */
	public boolean isBOMEditAllowed()
	{
		// Read from the model's first root, so every node of a tree shares the root's value; a
		// node without a model allows editing.
		BOMTreeTableModel model = (BOMTreeTableModel) getModel();
		if (model != null)
		{
			BOMLineNode root = (BOMLineNode) model.getRoot(0);
			return root.allowBOMEdit;
		}
		return true;
	}

	public IMANComponent getLineComponent()
	{
		return bomLine;
	}

	protected boolean promptForImportRemote()
	{
		if (!importPreferenceChecked)
		{
			try
			{
				importPreferenceChecked = true;
				int preferenceLevel = 0;
				IMANPreferenceService prefService = bomLine.getIMANSession().getPreferenceService();
				importPreferenceSet = prefService.isTrue(preferenceLevel, "PSE_prompt_for_remote_import");
			}
			catch (IMANException exc)
			{
				// do nothing
			}
		}
		return importPreferenceSet;
	}

	
	/** Is the "Assume transform units are..." preference set? 
	 */
	private boolean isUnitPrefSet()
	{
		// Reads the site preference once per run: INCHES or MILLIMETERS in any letter case count
		// as set, so inches gives true. Any other value, or a failed read, counts as unset.
		if ( !preferenceChecked )
    	{
    		try
    		{
				String legacyUnits = bomLine.getIMANSession()
												  .getPreferenceService()
												  .getString(IMANPreferenceService.IMAN_preference_site,
												  			 "PS_assume_legacy_transform_units");
				if ( legacyUnits.toUpperCase().equals( "INCHES" ) || 
					 legacyUnits.toUpperCase().equals( "MILLIMETERS" ) )
					unitPreferenceSet = true;
				else unitPreferenceSet = false;
			}
			catch (IMANException exc)
			{
				// if you cant figure out whats going on,
				// dont bother any user with dialogs.
				unitPreferenceSet = false;
			}
			preferenceChecked = true;
		}
		return unitPreferenceSet;
	}

	/**
	 * Orphan lines count as having units. Otherwise it walks up getBOMParent until a parent's
	 * bomview revision reports non-zero assy_units, storing each value read in ancestorUnits;
	 * reaching the top with only zeros returns false.
	 */
	public boolean doAncestorsHaveUnits()
	{
		if ( getBOMLine().isOrphan() ) return true;

		// check the entire BOM stack for units
		BOMLineNode parent = this.getBOMParent();
		while (  parent == null?false:true )
		{
			this.ancestorUnits = parent.hasUnitsInfo();
			if ( this.ancestorUnits != 0.0 ) return true;
			parent = parent.getBOMParent();
		}
		return false;
	}

	public double getAssemblyUnits()
	{
		// Parses the display value of the bomview revision's assy_units; a line with no bomview,
		// or a server error, gives 0.0.
		double result = 0.0;
		try
		{
			IMANComponent bomview = getBOMLine().getRelatedComponent("bl_bomview_rev");
			if ( bomview == null )
				return result;
			IMANProperty p = ((IMANComponentBOMViewRevision)bomview).getIMANProperty("assy_units"); 
			String assyUnits = p.getUIFValue();
			result = GetDoubleValue.valueOf(assyUnits);
		}
		catch (IMANException exc)
		{
			return result;
		}
		return result;
	}

	/** do we have any units? this is used to determine if the ancestors have UOM
	 */
	private double hasUnitsInfo()
	{
		// Same lookup as getAssemblyUnits; 0.0 means no units, which tells doAncestorsHaveUnits to
		// keep climbing.
		double result = 0.0;
		try
		{
			IMANComponent bomview = getBOMLine().getRelatedComponent("bl_bomview_rev");
			if ( bomview == null ) return result;
			IMANProperty p = ((IMANComponentBOMViewRevision)bomview).getIMANProperty("assy_units"); 
			String assyUnits = p.getUIFValue();	

			result = GetDoubleValue.valueOf(assyUnits);
		}
		catch (IMANException exc)
		{
			return result;
		}
		return result;
	}

	/**
	 * Warns at most once per run, and only when the transform-units preference is unset and this
	 * line's standard transform string is empty or cannot be read.
	 */
	private void checkXformMatrix()
	{
		// If the units preference isnt set and the user hasnt seen this warning
		// message, then just issue the warning.
		if ( !isUnitPrefSet() )
		{
			try
			{
				standard_xform_str = standard_xform.getStringValue();
			}
			catch (IMANException exc)
			{
				// if you cant figure out whats going on,
				// dont bother any user with dialogs.
				standard_xform_str = null;
			}
			if ( ( standard_xform_str == null || standard_xform_str.length() == 0 ) && !displayedWarning )
			{
				// the units preference is not set and the line has no
				// transform: warn the user once.
				MessageBox.post(reg.getString("xformPref.MSG"), reg.getString("xformPref.TITLE"), MessageBox.ERROR);
				displayedWarning = true;
			}
		}
	}

	/** get the Dataset and Refset properties
	 */
	protected void getCachedJTProperties()
	{
		// Batch path used when EnableBatchLoad is on: properties come from the batch cache, or are
		// fetched individually when none were cached for this node. The override type follows the
		// parent's override flag, and a node without a parent uses its own.
		try
		{
			if ( !isJTDataCached)
			{
				setJTProperties(bomLine.getIMANProperties(JTPropNames));
			}
				
			AbstractViewableNode parent = this.getNodeParent();
			
			if ( parent == null )
				this.isOverrideType = this.override_children;
			else this.isOverrideType = parent.overrideChildren();

			// A missing old or current transform, or a changed transform string, reruns the units
			// check and notifies listeners of bl_plmxml_abs_xform.
			if (old_standard_xform == null || standard_xform == null)
    		{
    			checkXformMatrix();
				this.fireNodePropertyChange("bl_plmxml_abs_xform");
			}
    		else if (!standard_xform.getStringValue().equals(old_standard_xform.getStringValue()))
    		{
				checkXformMatrix();
				this.fireNodePropertyChange("bl_plmxml_abs_xform");
			}

			// Leaving state 3 needs a visibility update; from any other state 2 is simply
			// assigned.
			if ( this.JTDatasetState == 3 )
			{
				this.JTDatasetState = 2;
				updateVisibility();
			}
			else this.JTDatasetState = 2;

		}
		catch (IMANException exc)
		{
			exc.printStackTrace();
		}
		
		// Whatever happened above, no JT file puts the node in state 3, which the debug text names
		// DOES_NOT_HAVE_DATASET; leaves then update visibility and the icon is rebuilt.
		if (directModelFile == null)
		{
			if (Debug.isOn("checkbox"))
				Debug.println("Line processed: " + this.toString() + "  set to DOES_NOT_HAVE_DATASET - directModelFile is NULL");
			JTDatasetState = 3;
			if (isLeaf())
				updateVisibility();
			icon = null;
			if (getModel() != null)
				getModel().fireNodeUpdated(this);
		}
	}	

	/** get the Dataset and Refset properties
	 */
	protected void getJTProperties()
	{
		if (EnableBatchLoad){
			getCachedJTProperties();
			return;
		}
		try
		{
			// Property order as used below: 0 the JT file reference, 1 the override-children flag,
			// 2 the reference set in use, 3 the standard transform, 4 the absolute-occurrence UID,
			// 5 the line's visibility flag.
			IMANProperty[] props = bomLine.getIMANProperties(JTPropNames);

			directModelFile = (IMANComponentImanFile)props[0].getReferenceValue();
			override_children = props[1].getLogicalValue();
			
			BOMLineNode parent = getBOMParent();
			
			if ( parent == null )
				this.isOverrideType = this.override_children;
			else this.isOverrideType = parent.override_children;

			refset_in_use = props[2].getStringValue();

			// The transform property is replaced, and listeners told, only on the first load or
			// when its string changes.
			if (standard_xform == null || !props[3].getStringValue().equals(standard_xform.getStringValue()))
			{
				standard_xform = props[3];
				checkXformMatrix();
				this.fireNodePropertyChange("bl_plmxml_abs_xform");
			}
	
			if ( this.JTDatasetState == 3 )
			{
				this.JTDatasetState = 2;
				updateVisibility();
			}
			else this.JTDatasetState = 2;

			// The UID is taken only once; an empty string is stored as null but still marks it as
			// set, so getAOUIDString will not query it again.
			if (AOUIDString == null && props[4] != null)
			{
				AOUIDString = props[4].getStringValue();
				if (AOUIDString != null && AOUIDString.length() < 1) {
					AOUIDString = null;
				}
				isAOUIDStringSet = true;
			}
			if ( props[5] != null )
				isLineVisible = props[5].getLogicalValue();
		}
		catch (IMANException exc)
		{
			exc.printStackTrace();
		}

		if (directModelFile == null)
		{
			if (Debug.isOn("checkbox"))
				Debug.println("Line processed: " + this.toString() + 
					  				"  set to DOES_NOT_HAVE_DATASET - directModelFile is NULL");
			JTDatasetState = 3;
			if ( isLeaf() )
			{
				updateVisibility();
			}
			icon = null;
			if (getModel() != null)
				getModel().fireNodeUpdated(this);
		}
	}
	
	/** Refresh all the information about this node forcing an update to the server to get any latest changes
	 * @return boolean indicating if the refresh resulted in a change of the Dataset file
	 */
	public boolean refresh() throws IMANException
	{
		// Drops the cached icon, properties and occurrence tag, and re-reads the
		// incremental-change bits whether or not incremental-change management is on. Lines with a
		// non-zero viewableType or in JT state 1 stop there and report no change. Otherwise the JT
		// data is fetched again, and the result is true when the file component differs by
		// reference from before, in which case bl_jt_dataset_tag listeners are told.
		icon = null;
		updateVisibility();
		cached = false;
		occTag = -1;
		
		int iceTypes = this.getBOMLine().getIntProperty("bl_affecting_ice_types");
		boolean addStatus = ((iceTypes & 1) != 0) ? true : false;
		boolean removeStatus = ((iceTypes & 2) != 0) ? true : false;
		this.setAddIncrementalChangeStatus(addStatus);
		this.setRemoveIncrementalChangeStatus(removeStatus);

		if ( viewableType != 0 || this.JTDatasetState == 1 )
			return false;

		IMANComponentImanFile oldFile = this.directModelFile;
		IMANComponentImanFile newFile;

		isJTDataCached = false;
		getJTProperties();
		newFile = this.directModelFile;
		
		if( oldFile != newFile )
		{
			fireNodePropertyChange( "bl_jt_dataset_tag" );
		}

		return( oldFile != newFile );
	}

	public void refreshIcon()
	{
		icon = null;
	}

	/**
	 * On a server error the exception's message is returned as the value.
	 */
	public String getProperty(String name)
	{
		try
		{
			return bomLine.getProperty(name);
		}
		catch (IMANException exc)
		{
			return exc.getMessage();
		}
	}

	/**
	 * Fetches the column and extra properties once; with the absocc property-icon mode on and a
	 * non-remote line it also fetches their override contexts. The cached flag is set even after
	 * an error, so the error dialog is not repeated for this node.
	 */
	public void cacheProperties()
	{
		if (cached)
			return;
		try
		{
			String[] myProps = getModel().getPropertyNames();
			if (myProps == null) return;
			String swap[] = new String[myProps.length + extraProperties.length];
			System.arraycopy(myProps, 0, swap, 0, myProps.length);
			System.arraycopy(extraProperties, 0, swap, myProps.length, extraProperties.length);
			if( absoccPropertyIconOverrideMode && !( bomLine instanceof IMANComponentRemoteBOMLine ))
				bomLine.getPropertiesAndContexts(swap);
			else bomLine.getProperties(swap);
		} catch (IMANException exc) {
			MessageBox.post(Utilities.getCurrentFrame(), exc);

		}
		cached = true;
	}

	public void setProperty(String name, Object value)
	{
		try
		{
			bomLine.setProperty(name, value.toString());
		}
		catch (IMANException exc)
		{
			MessageBox.post(Utilities.getCurrentFrame(), exc);
			exc.printStackTrace();
		}
	}
	
	/**
	 * Unloads the node from the viewer model first, then switches the reference set on every
	 * packed sibling and on this node, and finally fires a state change.
	 */
	public void replaceJTFile( String newRefset )
	{
		TreeTableModel treeTableModel = this.getModel();
		treeTableModel.fireUnloadThisNode(this);
		
		if ( this.isPacked() )
		{
			Iterator iter = this.getPackedSiblings();
			while( iter.hasNext() )
			{
				((BOMLineNode)iter.next()).updateJTReferenceSet(newRefset);
			}
		}

		this.updateJTReferenceSet(newRefset);
        fireStateChange(true);

	}
		
	/** local var for the Replace JtFile listener */
	JMenu replaceJTFileMenu = null;
	/**
	 * Rebuilds the submenu each time the pointer enters it, from the reference sets of the line's
	 * rendering dataset. TopOfAssembly sets are left out, and the set in use and excluded sets
	 * appear disabled; choosing an item calls replaceJTFile with its text.
	 */
	class replaceJtMouseListener extends MouseAdapter
	{
		public void mouseEntered(MouseEvent e)
		{
			try{
				String [] refsetArray = getJTRefsets();
				if ( refsetArray == null ) return;

				// Removing index 0 once per existing item empties the menu.
				int cnt = replaceJTFileMenu.getItemCount();
				for ( int i = 0 ; i < cnt ; i ++ )
					replaceJTFileMenu.remove(0);

				for( int i = 0 ; i < refsetArray.length ; i++ )
				{
					if( refsetArray[i].startsWith("TopOfAssembly") ) continue;
					JMenuItem item = replaceJTFileMenu.add(refsetArray[i]);
					item.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent event)
						{
							JMenuItem clickedItem = (JMenuItem)event.getSource();
							replaceJTFile(clickedItem.getText());
						}
					});
					if( refsetArray[i].equals( getReferenceSetInUse()) || isExcludedRefset( refsetArray[i]) )
					{
						item.setEnabled(false);
					}
				}
			}
			catch (NullPointerException exc)
			{
				exc.printStackTrace();
			}
		}
	};
	
	/**
	 * The submenu starts empty; its items come from the mouse listener.
	 */
	private void addReplaceJTFileMenu( JPopupMenu popMenu )
	{
		replaceJTFileMenu = new JMenu (reg.getString("replaceJTFile.NAME"));
		popMenu.add(replaceJTFileMenu);		
		replaceJTFileMenu.addMouseListener( new replaceJtMouseListener() );
	}

	/** local var for the Draw Children menu item */
	private JMenuItem drawChildrenMenu = null;
	/**
	 * The popup's invoker must be a BOMTreeTable; the action does nothing when the table has no
	 * viewer panel.
	 */
	private void addDrawChildrenMenu( final JPopupMenu popupMenu )
	{
		drawChildrenMenu = new JMenuItem(reg.getString("drawChildren.NAME"));
		drawChildrenMenu.setActionCommand("DrawChildren");
		popupMenu.add(drawChildrenMenu);
		drawChildrenMenu.addActionListener(
				new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent e)
                    {
                    	AbstractBOMTreeViewPanel panel = ((BOMTreeTable)popupMenu.getInvoker()).getViewer();
                    	if ( panel != null )
                    		panel.drawChildren();
                    }
                } );
	}
	private JMenuItem solidBreakDownMenu = null;
	/**
	 * Registers the panel for import-file events on the table before breaking down the selected
	 * solids.
	 */
	protected void addSolidBreakDownMenu( final JPopupMenu popupMenu )
	{
		solidBreakDownMenu = new JMenuItem(reg.getString("solidBreakDown.NAME"));
		solidBreakDownMenu.setActionCommand("SolidBreakDown");
		popupMenu.add(solidBreakDownMenu);
		solidBreakDownMenu.addActionListener(
				new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent e)
                    {
                    	BOMTreeTable treeTable = ((BOMTreeTable)popupMenu.getInvoker());										
                       	AbstractBOMTreeViewPanel panel = treeTable.getViewer();
                    	if ( panel != null )
                    	{
                    		treeTable.addViewerImportFileListener(panel);
                       		panel.breakDownSelectedSolids();
                    	}
                    }
                } );
	}

	private JMenuItem uniteSolidMenu = null;
	/**
	 * The solid lines are removed from the tree even when no viewer panel exists.
	 */
	protected void addUniteSolidMenu(final JPopupMenu popupMenu)
	{
		uniteSolidMenu = new JMenuItem(reg.getString("uniteSolid.NAME"));
		uniteSolidMenu.setActionCommand("UniteSolid");
		popupMenu.add(uniteSolidMenu);
		uniteSolidMenu.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						BOMTreeTable treeTable = ((BOMTreeTable) popupMenu
								.getInvoker());
						AbstractBOMTreeViewPanel panel = treeTable.getViewer();
						if (panel != null) {
							panel.uniteSolid();
						}
						// even if JT viewer is not up -- remove it from the
						// tree
						treeTable.removeSolidLines();
					}
				});
	}

	/**
	 * Direct children of an OrphanageNode get show-parent and clear items; any node with an
	 * orphanage among its ancestors, direct children included, also gets an attach item.
	 * Show-parent calls showAncestors with true and attach with false.
	 */
	private void addMenuForUnattachedLines(final JPopupMenu menu)
	{
		TreeNode node = getParent();
		if (node != null && node instanceof OrphanageNode)
		{
			// you are directly under an Orphanage
			final BOMLineNode mySelef = this;
			JMenuItem parent = new JMenuItem(reg.getString("showParent.NAME"));
			menu.add(parent);
			parent.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((BOMTreeTable) menu.getInvoker()).showAncestors(mySelef,
							true);
				}
			});
			JMenuItem clear = new JMenuItem(reg
					.getString("unattachedClear.NAME"));
			menu.add(clear);
			clear.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Clearing runs as a queued session operation that sets bl_is_shown_in_tree to
					// false; errors are shown on the desktop.
					getSession().queueOperation(new AbstractAIFOperation()
					{
						public void executeOperation()
						{
							try
							{
								getBOMLine().setLogicalProperty("bl_is_shown_in_tree", false);
							}
							catch (IMANException exc)
							{
								MessageBox.post(getCurrentDesktop(), exc);
							}
						}
					});
				}
			});
		}
		boolean found = false;
		for (; node != null; node = node.getParent())
		{
			if (node instanceof OrphanageNode)
			{
				found = true;
				break;
			}
		}
		if (found)
		{
			final BOMLineNode mySelef = this;
			// you are somewhere under an Orphanage
			JMenuItem myParent = new JMenuItem(reg.getString("attach.NAME"));
			menu.add(myParent);
			myParent.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((BOMTreeTable) menu.getInvoker()).showAncestors(
					    		mySelef, false);
				}
			});
		}
	}

	/**
	 * Only the tree column gets the component's own popup menu with the orphan, JT file,
	 * draw-children and solid items; any other column gets a plain BOMTreeTablePopupMenu. A server
	 * error yields no menu.
	 */
	public JPopupMenu getPopupMenu(String columnProperty)
	{
		try
		{
			AbstractIMANComponentPopupMenu menu;
			if (columnProperty.equals(getModel().getTreeProperty()))
			{
				menu = IMANComponentPopupMenuManager.getPopupMenu(bomLine);
				addMenuForUnattachedLines(menu);
				TreeTableModel model = getModel();
				if ( model instanceof BOMTreeTableModel )
				{
					boolean viewerIsVisible = ((BOMTreeTableModel)model).isViewerVisible();
					
					// Replace JT File needs a visible viewer and either a loaded node or an
					// excluded UG REF SET value.
					if ( viewerIsVisible && ( getLoaded() || isUGRefsetExcluded() ) )
						addReplaceJTFileMenu(menu);
						
					if ( !isLeaf() && viewerIsVisible && !isBDSolid ) 
						{
							addDrawChildrenMenu(menu);
						}
					// Outside a BOM line viewer application the menu built so far is replaced by a
					// plain BOMTreeTablePopupMenu.
					AbstractAIFUIApplication app = getSession().getCurrentApplication();
					if (app instanceof AbstractBOMLineViewerApplication)
					{
						boolean isSolidUpdateInProgress =
							((AbstractBOMLineViewerApplication)app).getBOMXformDlgState();
						// Solid items appear only while no transform dialog is updating solids: an
						// unpacked leaf gets unite when it is a broken-down solid and break-down
						// otherwise; any other broken-down solid gets unite.
						if (viewerIsVisible && !isSolidUpdateInProgress) {
							if (isLeaf() && !isPacked()) {
								if (isBDSolid) {
									addUniteSolidMenu(menu);
								} else {
									addSolidBreakDownMenu(menu);
								}								
							} else if (isBDSolid){
								addUniteSolidMenu(menu);
							}
						}
					}
					else menu = new BOMTreeTablePopupMenu();
				
				}


			}
			else
			{
				menu = new BOMTreeTablePopupMenu();
			}

			// The menu's target context pairs the line with its parent line.
			menu.setComponent(new AIFComponentContext(bomLine.parent(),
					bomLine, null));
			return menu;
		}
		catch (IMANException exc)
		{
			return null;
		}
	}

	public IMANComponent getComponent()
	{
		return bomLine;
	}

	/**
	 * The JT_File_Excluded_Refsets site preference is cached in static fields after the first
	 * successful read and shared with isUGRefsetExcluded; a failed read is tried again on the next
	 * call. Matching is exact and case-sensitive.
	 */
	public boolean isExcludedRefset( String refset )
	{
		try
		{
			if ( !checkedExcludedRefsets )
			{
				excludedRefsets = ( (IMANSession) getBOMLine().getSession() )
					.getPreferenceService().getStringArray(
						IMANPreferenceService.IMAN_preference_site,
						"JT_File_Excluded_Refsets");
				checkedExcludedRefsets = true;
			}
				
		}
		catch (IMANException imanexception)
		{
		}
		if (excludedRefsets != null && excludedRefsets.length > 0)
		{
			for (int i = 0; i < excludedRefsets.length; i++)
			{
				if ( excludedRefsets[i].equals(refset) )
				{
					return true;
				}
			}
		}
		return false;		
	}
	
	/**
	 * Tests the line's UG REF SET value against the same cached list, reading the property once
	 * per list entry; any server error gives false.
	 */
	public boolean isUGRefsetExcluded()
	{
		try
		{
			if ( !checkedExcludedRefsets )
			{
				excludedRefsets = ( (IMANSession) getBOMLine().getSession() )
				.getPreferenceService().getStringArray(
					IMANPreferenceService.IMAN_preference_site,
					"JT_File_Excluded_Refsets");
				checkedExcludedRefsets = true;
			}
			if (excludedRefsets != null && excludedRefsets.length > 0)
			{
				for (int i = 0; i < excludedRefsets.length; i++)
				{
					if ( excludedRefsets[i].equals( getBOMLine().getProperty("UG REF SET") ) )
					{
						return true;
					}
				}
			}
			else return false;
		}
		catch (IMANException imanexception)
		{ 
			return false;
		}
	
		return false;	
	}
	
	/**
	 * Replaces refset_in_use with the line's UG REF SET value when that value is non-empty; errors
	 * leave it unchanged.
	 */
	public void setExcludedRefset( )
	{
		try
		{
			String ugRefset = getBOMLine().getProperty("UG REF SET");
			if ( !ugRefset.equals("") )
				refset_in_use = ugRefset;
		}
		catch (IMANException imanexception)
		{ 
		}	
	}

	/**
	 * Lists the reference-set name of each file of the item revision's IMAN_Rendering dataset and
	 * keeps the files in allJTRefsetFiles. GDE lines and revisions without a rendering dataset
	 * give null; a server error shows a message, clears the file list and returns whatever names
	 * were already filled.
	 */
	public String[] getJTRefsets()
	{
		if ( bomLine instanceof IMANComponentGDELine )
			return null;

		String [] refSetInfo = null;
		
		try
		{
			IMANComponentDataset comp = (IMANComponentDataset)bomLine.getItemRevision().getRelatedComponent("IMAN_Rendering");
			
			if ( comp == null ) return null;
			
			if ( comp == null ) return null;

			if ( comp != null )
			{
				allJTRefsetFiles = comp.getImanFiles();
								
				if ( allJTRefsetFiles != null )
				{
					refSetInfo = new String[allJTRefsetFiles.length];
				}
				
				for (int i = 0 ; i < allJTRefsetFiles.length ; i++ )
				{
					refSetInfo[i] = getRefsetnameFromFile(allJTRefsetFiles[i]);
				}
			}
		}
			
		catch (IMANException exc)
		{
			MessageBox.post(Utilities.getCurrentFrame(), exc);
			allJTRefsetFiles = null;
		}
		return refSetInfo;
	}
	
	/**
	 * Parses the whitespace-separated bl_plmxml_occ_xform string into a 16-value array in token
	 * order; a top line or an empty string gives the identity matrix. A server error shows a
	 * message and returns null.
	 */
	public double[] getRelativeTransform()
	{
		String absTransform;
		try
		{
			if ( bomLine.parent() != null )
			{
				absTransform = bomLine.getIMANProperty("bl_plmxml_occ_xform").getStringValue();
				if ( absTransform != null && absTransform.length() > 0 )
				{
					StringTokenizer tokens = new StringTokenizer(absTransform);
		
					double[] floatArray = new double[16];
					int index = 0;
					while( tokens.hasMoreTokens() )
					{
						floatArray[index] = GetDoubleValue.valueOf(tokens.nextToken()); 
						index++;
					}
					return floatArray;
				}
			}
			return new double[] { 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };
	
		}
		catch (IMANException exc)
		{
			MessageBox.post(Utilities.getCurrentFrame(), exc);
		}
		return null;
	}

	
	/**
	 * Changes the loaded flag, drops the icon and fires a node update only when the value changes;
	 * setLoadedOnly below does the same without the event.
	 */
	public void setLoaded( boolean val )
	{
		if ( loaded == val ) return;
		loaded = val;
		icon = null;
		fireNodeUpdated();
	}
	
	public void setLoadedOnly( boolean val )
	{
		if ( loaded == val ) return;
		loaded = val;
		icon = null;
	}

	/**
	 * Iterates the subtree for nodes that have a rendering, loading children as it descends and,
	 * with batch loading, caching their JT properties in bulk. A node with a rendering and
	 * override children is returned but its children are not visited. Packed siblings of every
	 * child except this node are added to the walk.
	 */
	public Iterator jtLines()
	{
		return new FilteredChildrenIterator(this)
		{
			protected boolean traverseChildren(TreeTableNode node)
			{
				if (node instanceof BOMLineNode)
				{
					((BOMLineNode) node).loadChildren();
					if(EnableBatchLoad && ((BOMLineNode) node).hasChildren())
						((BOMLineNode) node).cacheInChildrenJTProperties();
					if (((BOMLineNode) node).hasRendering()
							&& ((BOMLineNode) node).overrideChildren())
					{
						return false;
					}
					else
						return true;
				}
				else
					return false;
			}

			protected boolean returnThis(TreeTableNode node)
			{
				return node instanceof BOMLineNode
						&& ((BOMLineNode) node).hasRendering();
			}

			protected Iterator addExtraSiblings(TreeTableNode child)
			{
				if (child instanceof BOMLineNode && child != BOMLineNode.this)
					return ((BOMLineNode) child).getPackedSiblings();
				else
					return null;
			}
		};
		
	}

	/**
	 * Occurrence tag cache; -1 means not yet read, and refresh resets it to that.
	 */
	private int occTag = -1;
	private String occUid = "";
	/**
	 * Parses bl_occurrence as hexadecimal, so 1f0 gives 496, and caches positive results; a server
	 * error returns 0 without caching.
	 */
	public int getOccurrenceTag()
	{
		if (occTag>0)
			return occTag;
		try
		{
			occTag = Integer.parseInt(bomLine.getProperty("bl_occurrence"),16);
			return occTag;
		}
		catch (IMANException exc)
		{
			return 0;
		}
	}

	/**
	 * Caches the UID once it is non-empty; an empty value is fetched again on the next call.
	 */
	public String getOccurrenceUid()
	{
		if (!occUid.equals("") )
			return occUid;
		try
		{
			occUid = bomLine.getProperty("bl_occurrence_uid");
			return occUid;
		}
		catch (IMANException exc)
		{
			return "";
		}
	}

	/**
	 * Set from outside through setAbsoccSpecificContext; getIcon adds the specific-context overlay
	 * while it is true.
	 */
	protected boolean absoccSpecificContext = false;

	/**
	 * Per-node copies of registry flags set in the model-aware constructor: the property mode
	 * gates the substitution overlay and the context fetch in cacheProperties, and the bomline
	 * mode gates the context-override overlay.
	 */
	protected boolean absoccPropertyIconOverrideMode = true;
	protected boolean absoccBomlineIconOverrideMode = true;

	/**
	 * Descends one path level in a packed copy: the accepted occurrence tags are those of
	 * path[index] and its packed siblings, and each child of node with one of those tags is either
	 * followed to the next level or, at the path's end, collected.
	 */
	private void packedAppearanceHelper(TreeNode[] path, int index, BOMLineNode node, ArrayList appearList)
	{
		BOMLineNode currentNode = (BOMLineNode)path[index];
		HashSet otherDesignOccTags = new HashSet();
		otherDesignOccTags.add(new Integer(currentNode.getOccurrenceTag()));

		if (currentNode.isPacked()) {
			for (Iterator i = currentNode.getPackedSiblings(); i.hasNext();) {
				BOMLineNode tempNode = ((BOMLineNode)i.next());
				otherDesignOccTags.add(new Integer(tempNode.getOccurrenceTag()));
			}
		}
	
		for (Iterator i = node.allChildrenIterator(false); i.hasNext(); ) {
			BOMLineNode myfriend = (BOMLineNode)i.next();
			Integer occTag = new Integer(myfriend.getOccurrenceTag());
			if (otherDesignOccTags.contains(occTag)) {
				if (index < path.length - 1) {
					packedAppearanceHelper(path,index+1,myfriend,appearList);
				} else {
					appearList.add(myfriend);
				}
			}
		}
	}

	
	/**
	 * Collects this node's counterpart in every packed copy of the first packed node on its path.
	 * For a path root, A, B where A is packed with A2, the result holds B and the child of A2
	 * whose occurrence tag matches B. With no packed node on the path the result is this node
	 * alone.
	 */
	public Iterator packedAppearances()
	{
		TreeNode[] path = getPath();
		ArrayList appearList = new ArrayList();
		BOMLineNode node;

		for (int i = 0; i < path.length; i++) {
			if (path[i] instanceof BOMLineNode) {
				node = (BOMLineNode)path[i];
				if (node.isPacked()) {
					if (i == path.length - 1) {
						appearList.add(node);
					} else {
						packedAppearanceHelper(path,i+1,node,appearList);
					}

					for (Iterator j = node.getPackedSiblings(); j.hasNext();) {
						node = ((BOMLineNode)j.next());
						if (i == path.length - 1) {
							appearList.add(node);
						} else {
							packedAppearanceHelper(path,i+1,node,appearList);
						}

					}
					// Only the first packed node on the path is expanded into copies; packing
					// deeper down is covered by the occurrence-tag sets in the helper.
					break;
				} else {
					if (i == path.length - 1) {
						appearList.add(node);
					}
				}
			}
		}
		return appearList.iterator();

	}

	
	/**
	 * Turns partial expansion into full expansion. It removes the hidden-sibling entry with an
	 * event, loads the full child list, checks the previously shown nodes are still present in
	 * model order, then leaves partial mode and fires one insert event for every child that was
	 * hidden. With five model children and visible list [X, hidden], loc is 1, and the four
	 * children other than X are reported as inserted.
	 */
	public void expandFully()
	{
		if (visibleChildren == null)
			return;
		int loc = getChildCount() - 1;
		TreeNode loaderNode = getChildAt(loc);
		TreeTableModel model = getModel();
		visibleChildren.remove(loc);
		model.fireTreeNodesRemoved(model, getPath(), new int[]
		{ loc }, new Object[]
		{ loaderNode });
		HashSet visibleHash = new HashSet();
		visibleHash.addAll(visibleChildren);
		visibleChildren = null;
		loadChildren();
		Iterator iter = childIterator();
		visibleChildren = new ArrayList();
		while (iter.hasNext())
		{
			Object test = iter.next();
			if (visibleHash.contains(test))
				visibleChildren.add(test);
		}
		// If some shown nodes vanished from the loaded list, the whole subtree is reported as
		// changed; otherwise a reorder is reported from the root path.
		if (visibleHash.size() != visibleChildren.size())
		{
			if (Debug.isOn("pse"))
				Debug.println("BOMLineNode: Why is the size different?");
			model.fireTreeStructureChanged(model, getPath(), null, null);
		} else {
			model.fireTreeChildrenReordered(model, ((TreeTableNode)((BOMTreeTableModel)getModel()).getRoot()).getPath());
		}
		ArrayList tmpChildren = visibleChildren;
		visibleChildren = null;
		int size = getChildCount();
		int[] locs = new int[size - loc];
		Object[] children = new Object[size - loc];
		int k = 0;
		for (int i = 0, j = 0; i < size; i++)
		{
			if (j < tmpChildren.size() && getChildAt(i) == tmpChildren.get(j))
				++j;
			else
			{
				locs[k] = i;
				children[k] = getChildAt(i);
				++k;
			}
		}
		model.fireTreeNodesInserted(model, getPath(), locs, children);
	}
	
	/**
	 * Check to see if the line can be added. Always true here.
	 */
	public boolean okToAdd(IMANComponentBOMLine line)
	{
		return true;
	}

	/**
	 * loc is a visible index: the node is found through getChildAt, removed from the model list at
	 * its own model index and from the visible list at loc, and the removal event carries loc.
	 * Losing the last model child marks the children as not loaded.
	 */
	public void remove(int loc)
	{
		TreeNode node = getChildAt(loc);
		super.remove(super.getIndex(node));
		if (visibleChildren != null)
			visibleChildren.remove(loc);
		BOMTreeTableModel model = (BOMTreeTableModel) getModel();
		model.fireTreeNodesRemoved(model, getPath(), new int[]
		{ loc }, new Object[]
		{ node });
		if (super.getChildCount() == 0)
		{
			childrenLoaded = false;
		}
		updateVisibility();
	}

	/**
	 * A child missing from the visible list is removed from the model list only, with no tree
	 * event.
	 */
	public void remove(MutableTreeNode loc)
	{
		if (!isNodeChild(loc))
		{
			throw new IllegalArgumentException("argument is not a child");
		}
		int modelIndex = getIndex(loc);
		if (modelIndex >= 0)
		{
			remove(modelIndex);
		}
		else
		{
			// not currently visible but still under us.
			super.remove(super.getIndex(loc));
		}
	}

	// this method reorders and trims the Model-side tree nodes.
	public void reorderChildren()
	{
		// Detaches all children while remembering them, reloads from the server, then drops from
		// the model and the tree every node that was not a child before, so only earlier nodes
		// remain, now in server order.
		BOMTreeTableModel model = (BOMTreeTableModel) getModel();
		// this is done by remapping our model-side node children for this
		// bomline
		HashMap nodes = new HashMap();
		for (int modelLoc = getChildCount() - 1; modelLoc >= 0; --modelLoc)
		{
			nodes.put(super.getChildAt(modelLoc), new Integer(modelLoc));
			super.remove(modelLoc);
		}
		// reacquire the children
		reloadChildren();
		loadChildren();
		for (int modelLoc = getChildCount() - 1; modelLoc >= 0; --modelLoc)
		{
			TreeTableNode node = (TreeTableNode) super.getChildAt(modelLoc);
			if (nodes.containsKey(node))
				continue;
			// non-existent node. We trim the tree by removing the node.
			model.removeNode(((BOMLineNode) node).getBOMLine());
			super.remove(modelLoc);
		}
		// fire the children reordered
		model.fireTreeChildrenReordered(model, ((TreeTableNode) ((BOMTreeTableModel) getModel())
				.getRoot()).getPath());
	}

	/** Make a child visible in this node.  If you show the same node
	 * twice you will get an exception.  You must arrange for its
	 * initial remove if you're showing a different node.
	 * @param   n  the node to show.
	 * @param   removeExistingChildren  hide the other children of this node
	 */
	public void show(final AbstractViewableNode n,
			final boolean removeExistingChildren)
	{
		if (!(n instanceof BOMLineNode))
			throw new RuntimeException(
					"BOMLindeNode.show: being asked to show non-BOMLineNode");
		if (n.getParent() != this)
			throw new RuntimeException(
					"BOMLineNode.show: being asked to show bad node");
		if (Debug.isOn("pse"))
			Debug.println("BOMLineNode: show " + n + " under " + this + " "
					+ removeExistingChildren);
		try
		{
			final BOMTreeTableModel model = (BOMTreeTableModel) getModel();
			// First hide: with more than one server child and no partial mode yet, all shown
			// children are reported removed and replaced by the requested node plus a
			// HiddenSiblingNode standing for the rest.
			if (removeExistingChildren && visibleChildren == null
					&& bomLine.getChildrenCount() > 1)
			{
				Utilities.invokeNow(new Runnable()
				{
					public void run()
					{
						int size = getChildCount();
						int[] locs = new int[size];
						Object[] children = new Object[size];
						for (int i = 0; i < size; i++)
						{
							locs[i] = i;
							children[i] = getChildAt(i);
						}
						model.fireTreeNodesRemoved(model, getPath(), locs, children);
						visibleChildren = new ArrayList();
						visibleChildren.add(n);
						HiddenSiblingNode hs = new HiddenSiblingNode();
						visibleChildren.add(hs);
						hs.setParent(BOMLineNode.this);
						model.fireTreeNodesInserted(model, getPath(),
								new int[]
								{ 0, 1 }, new Object[]
								{ n, hs });
					}
				});
			}
			else if (visibleChildren != null && getIndex(n) < 0)
			{
				// The visible list counts the hidden-sibling entry, so equal sizes mean this node
				// is the last hidden one; with three children and visible list [a, b, hidden],
				// showing c switches to full expansion.
				if (visibleChildren.size() == bomLine
						.getChildrenCount())
				{
					Utilities.invokeNow(new Runnable()
					{
						public void run()
						{
							expandFully();
						}
					});
				}
				else
				{
					Utilities.invokeNow(new Runnable()
					{
						public void run()
						{
							// by default insert just above the hidden sibling node
							int i = visibleChildren.size() - 1;
							// if the children are loaded, insert before the
							// first visible child that comes later in model order
							if (childrenLoaded)
							{
								int modelLoc = getModelIndex(n);
								for (int j = 0; j < i; j++)
								{
									if (getModelIndex(getChildAt(j)) > modelLoc)
									{
										i = j;
										break;
									}
								}
							}
							visibleChildren.add(i, n);
							model.fireTreeNodesInserted(model, getPath(),
									new int[]
									{ i }, new Object[]
									{ n });
						}
					});
				}
			}
		}
		catch (Exception exc)
		{
			MessageBox.post(exc);
		}
	}

	public boolean isPartiallyExpanded()
	{
		return visibleChildren != null;
	}

	/**
	 * In partial mode the node joins the model list only; the visible list and the tree stay
	 * untouched until show or expandFully reveals it. A call off the event thread only prints a
	 * stack trace and carries on.
	 */
	public void insert(MutableTreeNode node, int loc, boolean fireInsert)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			new Exception("Called on wrong thread?").printStackTrace();
		}
		super.insert(node, loc);
		if (visibleChildren == null)
		{
			BOMTreeTableModel model = (BOMTreeTableModel) this.getModel();
			model.fireTreeNodesInserted(model, this.getPath(), new int[]
			{ loc }, new Object[]
			{ node }, fireInsert);
			updateVisibility();
		}
	}

	public void insert(MutableTreeNode node, int loc)
	{
		insert(node, loc, true);
	}

	// this appends at the end of the list or above a hidden sibling
	public void add(MutableTreeNode node)
	{
		if (visibleChildren != null)
		{
			if (node != null && node.getParent() == this)
				super.insert(node, super.getChildCount() - 1);
			else
				super.insert(node, super.getChildCount());
		}
		else
			super.add(node);
	}

	public int getModelChildCount()
	{
		return super.getChildCount();
	}

	/**
	 * In partial mode this is the visible list's size, leaving out a trailing HiddenSiblingNode
	 * only when rawCount is false; otherwise the model child count. getChildCount() passes true,
	 * so the tree sees the hidden-sibling entry as a child.
	 */
	public int getChildCount(boolean rawCount)
	{
		if (visibleChildren != null)
		{
			int size = visibleChildren.size();
			if (!rawCount && size > 0 && visibleChildren.get(size - 1) instanceof HiddenSiblingNode)
				--size;
			return size;
		}
		else
			return super.getChildCount();
	}

	public int getChildCount()
	{
		return getChildCount(true);
	}

	/**
	 * In full mode an out-of-range index returns null rather than throwing; in partial mode the
	 * list's own bounds check applies.
	 */
	public TreeNode getChildAt(int loc)
	{
		if (visibleChildren != null)
			return (TreeNode) visibleChildren.get(loc);
		else
			try
			{
				return super.getChildAt(loc);
			}
			catch (ArrayIndexOutOfBoundsException exc)
			{
				return null;
			}
	}

	public Enumeration children()
	{
		if (visibleChildren != null)
			return Collections.enumeration(visibleChildren);
		return super.children();
	}

	public int getModelIndex(TreeNode a)
	{
		return super.getIndex(a);
	}

	/**
	 * Position in the visible list, or -1 for a node hidden by partial expansion; getModelIndex
	 * gives the model position.
	 */
	public int getIndex(TreeNode a)
	{
		if (visibleChildren != null)
		{
			for (int i = visibleChildren.size() - 1; i >= 0; i--)
			{
				if (visibleChildren.get(i) == a)
					return i;
			}
			return -1;
		}
		else
			return super.getIndex(a);
	}

	/**
	 * Adjusts the sorted order so that in partial mode the hidden-sibling entry stays last, and on
	 * the first root with an orphanage the orphanage stays first. In partial mode with four
	 * entries, [3, 0, 2, 1] becomes [0, 2, 1, 3]; for the orphanage case, [2, 0, 1] becomes [0, 2,
	 * 1].
	 */
	public int[] getSortOrder(String sortTxt, boolean ascending)
	{
		int[] order = super.getSortOrder(sortTxt, ascending);
		int size = getChildCount();
		boolean reachedHidden = false;
		if ( visibleChildren != null )
		{
			for (int i = 0; i < size - 1; i++)
			{
				if (order[i] == size - 1) reachedHidden = true;
				if ( reachedHidden )
					order[i] = order[i + 1];
			}
			order[size - 1] = size - 1;
		}
		// The orphanage node is always kept first
		if (this == ((BOMTreeTableModel)getModel()).getRoot(0) && getChildAt(0) instanceof OrphanageNode)
		{
			reachedHidden = false;
			for (int i = size-1; i > 0; i--)
			{
				if (order[i] == 0) reachedHidden = true;
				if ( reachedHidden )
					order[i] = order[i - 1];
			}
			order[0] = 0;
		}
		return order;
	}

	/**
	 * The icon is dropped only with incremental-change management on, since otherwise no
	 * incremental-change overlay is drawn.
	 */
	public void setAddIncrementalChangeStatus(boolean flag) {
		this.isAddIncrementalChange = flag;
		if (icmFlag) {
			icon = null;
		}
	}

 
	public void setRemoveIncrementalChangeStatus(boolean flag) {
		this.isRemoveIncrementalChange = flag;
		if (icmFlag) {
			icon = null;
		}
	}
	
	/**
	 * Icon level 1 asks the line whether the current incremental change added it, and level 2 uses
	 * the cached bit from bl_affecting_ice_types. Level 0, a missing control or a non-viewer
	 * application show nothing.
	 */
	protected boolean showAddIncrementalChange()
	{
		boolean isAddIceFormat = false;
		AbstractAIFUIApplication app = getSession().getCurrentApplication();
		if (app instanceof AbstractBOMLineViewerApplication) {
			EffectivityChangeControl ec = ((AbstractBOMLineViewerApplication)app).getEffectivityChangeControl();
			if (ec != null) {
				switch (ec.getIconLevel()) {
					case 0:
						break;
					case 1:
						boolean addedByCurrentIc;
						try {
							addedByCurrentIc = this.bomLine.getLogicalProperty("bl_added_by_current_ic");
						} catch (IMANException exp) {
							addedByCurrentIc = false;
						}
						isAddIceFormat = addedByCurrentIc;
						break;
					case 2:
						isAddIceFormat = isAddIncrementalChange;
						break;
				}
			}
		}
		return isAddIceFormat;
	}

	/**
	 * Same levels as the add case, but when the control hides remove icons the answer is false at
	 * every level.
	 */
	protected boolean showRemoveIncrementalChange()
	{
		boolean isRemoveFormat = false;
		AbstractAIFUIApplication app = getSession().getCurrentApplication();
		if (app instanceof AbstractBOMLineViewerApplication) {
			EffectivityChangeControl ec = ((AbstractBOMLineViewerApplication)app).getEffectivityChangeControl();
			if (ec != null) {
				int iconLevel = ec.getIconLevel();
				if (ec.hideRemoveIcons()) {
					return false;
				}
				switch (iconLevel) {
					case 0:
						break;
					case 1:
						boolean removedByCurrentIc;
						try {
							removedByCurrentIc = this.bomLine.getLogicalProperty("bl_removed_by_current_ic");
						} catch (IMANException exp) {
							removedByCurrentIc = false;
						}
						isRemoveFormat = removedByCurrentIc;
						break;
					case 2:
						isRemoveFormat = isRemoveIncrementalChange;
						break;
				}
			}
		}
		return isRemoveFormat;
	}

	private int lastIcIconLevel = -1;
	private boolean lastHideIcRemoveIcon = false;
	/**
	 * Compares the control's icon level and hide-remove setting with the values seen at this
	 * node's last call and stores the new ones, so each change is reported once per node. The
	 * initial -1 level makes the first check with a control report a change unless the level is
	 * -1.
	 */
	protected boolean icIconChanged()
	{
		boolean  changed = false;
		AbstractAIFUIApplication app = getSession().getCurrentApplication();
		if (app instanceof AbstractBOMLineViewerApplication) {
			boolean levelChgd = false;
			boolean hideChgd = false;
			EffectivityChangeControl ec = ((AbstractBOMLineViewerApplication)app).getEffectivityChangeControl();
			if (ec != null) {
				int iconLevel = ec.getIconLevel();
				if (lastIcIconLevel != iconLevel) {
					levelChgd = true;
					lastIcIconLevel = iconLevel;
				}
				if (lastHideIcRemoveIcon != ec.hideRemoveIcons()) {
					hideChgd = true;
					lastHideIcRemoveIcon = ec.hideRemoveIcons();
				}
				changed = (levelChgd || hideChgd)?true:false;
			}
		}
		return changed;
	}

	/**
	 * Static incremental-change switch set from the site preference when the shared icons are
	 * first loaded; it gates the IC icons and flags.
	 */
	private static boolean icmFlag = false;		

	/**
	 * True only when this exact line object is the window's absolute-occurrence context line; any
	 * missing piece or error gives false.
	 */
	public boolean isAbsoccContext()
	{
		if (this.bomLine == null) {
			return false;
		}

		try {
			IMANComponentBOMWindow window = this.bomLine.window();
			if( window == null ) return false;

			IMANComponentBOMLine assyContext = window.getAbsoccContext();
			if( assyContext == null ) return false;

			if( this.bomLine != assyContext ) return false;

			return true;

		} catch (IMANException e) {
			return false;
		}
	}

	/**
	 * Route counterpart of getJTProperties: the route string is fetched once after clearing its
	 * cache, and a non-empty route puts the node in state 2 while an empty or missing one puts it
	 * in state 3, with the same visibility and icon updates.
	 */
	protected void getRouteProperties()
	{
		if( !isRouteInfoSet )
		{
			this.bomLine.clearCache("bl_network_viewer_route");			
			this.routeInfo = getProperty("bl_network_viewer_route");
			if( routeInfo != null )
				routeInfo = routeInfo.trim();
			isRouteInfoSet = true;
		}
				
		AbstractViewableNode parent = this.getNodeParent();
				
		if ( parent == null )
			this.isOverrideType = this.override_children;
		else this.isOverrideType = parent.overrideChildren();

		if( routeInfo != null && routeInfo.length() > 0 )
		{
			if ( this.JTDatasetState == 3 )
			{
				this.JTDatasetState = 2;
				updateVisibility();
			}
			else this.JTDatasetState = 2;
		}
		if( routeInfo == null || routeInfo.length() < 1 )
		{
			if (Debug.isOn("checkbox"))
				Debug.println("Line processed: " + this.toString() + "  set to DOES_NOT_HAVE_DATASET - routeInfo is NULL");
			JTDatasetState = 3;
			if ( isLeaf() )
			{
				updateVisibility();
			}
			icon = null;
			if (getModel() != null)
				getModel().fireNodeUpdated(this);
		}
	}

	public boolean isNodeAbsoccDisabled()
	{
		// Disabled means the absocc edit mode is on, this is not the context line, and the line
		// lies outside the context's scope.
		if ((this.bomLine != null) && isAbsoccModeOn() && !isAbsoccContext()) {
			if (!this.bomLine.isBomlineInScopeForAbsoccContext()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAbsoccModeOn()
	{
		try {
			if (this.bomLine == null) return false;
			IMANComponentBOMWindow atts = this.bomLine.window();
			return atts.getAbsoccEditMode();
		} catch (Exception e) {
			return false;
		}
	}

	public Icon getPropertyInContextIcon()
	{
		return absoccPropertyOverrideIcon;
	}

	/**
	 * 1 gives the add icon, 2 the remove icon and 3 the combined one; any other value gives null.
	 */
	public Icon getPropertyInIcContextIcon(int iceType)
	{
		ImageIcon icon = null;

		switch (iceType) {
			case 1:
				icon = absoccAddIcPropertyOverrideIcon;
				break;
			case 2:
				icon = absoccRemoveIcPropertyOverrideIcon;
				break;
			case 3:
				icon = absoccAddRemoveIcPropertyOverrideIcon;
				break;
		}
		return icon;
	}

	public boolean isPropertyOverridden(String propName)
	{
		if ((this.bomLine == null)||(propName == null)) return false;
		return this.bomLine.isPropertyOverridden(propName);
	}

	public int getPropertyIceTypes(String propName)
	{
		int iceTypes = 0;
		if ((this.bomLine != null)&&(propName != null)) {
			try {
				iceTypes = this.bomLine.getPropertyIceTypes(propName);
			} catch (IMANException ex) {}
		}
		return iceTypes;
	}

	/**
	 * True for icon levels 1 and 2 in a BOM line viewer application; level 0 or any other setting
	 * hides the IC context icons.
	 */
	public boolean showPropertiesOverriddenByIc()
	{
		boolean showContextIcon = false;
		AbstractAIFUIApplication app = getSession().getCurrentApplication();
		if (app instanceof AbstractBOMLineViewerApplication) {
			EffectivityChangeControl ec = ((AbstractBOMLineViewerApplication)app).getEffectivityChangeControl();
			if (ec != null) {
				switch (ec.getIconLevel()) {
					case 0:
						break;
					case 1:
						showContextIcon = true;
						break;
					case 2:
						showContextIcon = true;
						break;
				}
			}
		}
		return showContextIcon;
	}

	public String getPropertyOverrideContextName(String propName)
	{
		String name = "";
		if ((this.bomLine == null)||(propName == null)) return name;
		return this.bomLine.getPropertyOverrideContextName(propName);
	}

	/**
	 * With the registry's visibility filter flag on, only overrides of properties shown as columns
	 * count: the first context property is split on commas and matched against
	 * PortalPSEColumnsShownPref, so overrides bl_quantity,bl_note count when bl_quantity is a
	 * shown column. With the flag off the line answers directly.
	 */
	public boolean hasContextOverrides()
	{
		if (this.bomLine == null) return false;
		boolean visibleColsOnly = false;
		if (reg != null) {
			visibleColsOnly = reg.getBoolean("enableAbsoccBomlineIconOverrideVisibilityFilterMode.FLAG", false);
		}
		if (visibleColsOnly) {
			try {
				IMANProperty[] props = this.bomLine.getAbsoccContextProperties();
				if(props == null) return false;
				String[] values = props[0].getStringDelimitedValues(",");
				if ((values.length == 0)||(values[0].length() == 0)) return false;

				if(prefService == null)
				{
					prefService = getSession().getPreferenceService();
					if(prefService == null)
						return false;
				}
				String [] colPserProps = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all,
																	"PortalPSEColumnsShownPref");
				if ((colPserProps == null)||(colPserProps.length == 0)) return false;

				for (int i=0;i<values.length;i++) {
					for (int cnt=0;cnt<colPserProps.length;cnt++) {
						if (values[i].equals(colPserProps[cnt])) {
							return true;
						}
					}
				}
			} catch (IMANException ex) {
				return false;
			}
		} else {
			return this.bomLine.hasContextOverrides();
		}
		return false;
	}

	public boolean hasIcContextOverrides()
	{
		if (this.bomLine == null) return false;
		return this.bomLine.hasIcContextOverrides();
	}

	public void setAbsoccSpecificContext(boolean state)
	{
		this.absoccSpecificContext = state;
	}

	public boolean isAbsoccSpecificContext()
	{
		return this.absoccSpecificContext;
	}

	public boolean isAbsoccSubstituted()
	{
		if (this.bomLine != null) {
			return this.bomLine.isBomlineAbsoccSubstituted();
		}
		return false;
	}

	public boolean isIcSubstituted()
	{
		if (this.bomLine != null) {
			return this.bomLine.isBomlineIcSubstituted();
		}
		return false;
	}

	public void setVisible(boolean visible)
	{
		// Call super class
		super.setVisible(visible);
	}

	/**
	 * Only leaves or nodes with sub-assembly JT data push viewer visibility to the server, and
	 * only when it differs from the cached isLineVisible; errors are logged.
	 */
	public void setLineVisible(boolean lineVisible)
	{
		try {
			if (isLeaf() || hasSubAssyNodewithJTData()) {
				if (this.bomLine != null && this.isLineVisible != lineVisible) {
					this.bomLine.setShownInViewer(lineVisible);
					this.isLineVisible = lineVisible;
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Fetched once per node after clearing the cached server value; an empty value becomes null,
	 * and the set flag is raised before the fetch, so after a failure later calls return the
	 * stored value without trying again.
	 */
	public String getAOUIDString()
    {
		if ( isAOUIDStringSet )
			return AOUIDString;
		
		isAOUIDStringSet = true;
		
		try
		{
			bomLine.clearCache("bl_absocc_uid_in_topline_context");   
			AOUIDString = bomLine.getProperty("bl_absocc_uid_in_topline_context");
			if ( AOUIDString != null && AOUIDString.length() == 0 )
				AOUIDString = null;
		}
		catch (IMANException e)
		{
			return null;
		}
		
		return AOUIDString;
	}	
	
	/**
	 * When the stored UID is not valid, asks the MEAppearancePathNode type to find or create the
	 * appearance path node for this line, ignoring failures, and reads the UID again; if it is
	 * still empty, the key of the line's bl_item is used. Any error returns null.
	 */
	public String findOrCreateAOUIDStr()
    {
		if ( isValidAOUIDString() )
			return AOUIDString;
		
		try
		{
			bomLine.clearCache("bl_absocc_uid_in_topline_context");
			
			IMANSession session = getSession();
	    	
    		try
    		{   		
    			IMANComponentMEAppearancePathNodeType type =
    						 (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
    			type.findOrCreateMEAppearancePathNode(bomLine);
    		}
    		catch (IMANException exc)   		
    		{    			
    		}   	
			
			AOUIDString = bomLine.getProperty("bl_absocc_uid_in_topline_context");
				
			if ( AOUIDString == null || AOUIDString.length() < 1 )
			{
				IMANComponent logicalComp = bomLine.getRelatedComponent("bl_item");
				if ( logicalComp != null )				
					AOUIDString = (String)logicalComp.getKey();
			}
			isAOUIDStringSet = true;
		}
		catch (IMANException e)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		
		return AOUIDString;
	}
	
	/**
	 * Returns each child followed by its packed siblings: for children A, packed with A2 and A3,
	 * and B, it yields A, then A2 and A3 in hash-set order, then B.
	 */
	private class AllChildrenIterator implements Iterator
	{
		private Iterator childIterator;
		private Iterator packedIterator;
		private boolean loadedOnly;

		/** if you're going to use loadedOnly = true, then the
		 * packed siblings better be loaded.
		 */
		public AllChildrenIterator(boolean loadedOnly) {
			this.loadedOnly = loadedOnly;
			if (!loadedOnly)
				loadChildren();
			childIterator = childIterator();
			packedIterator = null;
		}
		/**
		 * An exhausted packed iterator is dropped here so the next call moves on to the following
		 * child.
		 */
		public boolean hasNext() {
			if (packedIterator != null) {
				if (packedIterator.hasNext()) {
					return true;
				} else {
					packedIterator = null;
				}
			}
			return childIterator.hasNext();
		}

		/**
		 * With loadedOnly true, packed siblings are not loaded, so only sets already built are
		 * followed.
		 */
		public Object next() {
			if (packedIterator != null) {
				return packedIterator.next();
			}
			TreeTableNode child = (TreeTableNode)childIterator.next();
			if (child instanceof BOMLineNode) {
				BOMLineNode bomLineNode = (BOMLineNode)child;	
				if (!loadedOnly)
					bomLineNode.loadPackedSiblings();
				if (bomLineNode.packedSiblings != null)
					packedIterator = bomLineNode.packedSiblings.iterator();
			}
			return child;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Per-node flag set while a queued expansion is pending; willExpand vetoes further expansion
	 * until the operation clears it.
	 */
	private boolean m_qExpanding = false;
}
