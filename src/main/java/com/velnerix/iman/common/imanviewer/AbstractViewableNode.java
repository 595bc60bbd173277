package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.CheckIcon;
import com.velnerix.iman.pse.common.SubSolidLineNode;
import com.velnerix.iman.pse.common.SubSolidTree;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractViewableNode extends TreeTableNode
												implements Viewable {
	/**
	 * EnableBatchLoad Boolean flag: determines if the old, slow 
	 * 	method of loading JT properties should be replaced
	 * 	by the faster method of batch loading those properties.
	 *	If false, the old method will be used instead.
	 */ 	
	public static boolean EnableBatchLoad = true;

	/**
	 * 	visible boolean: True if the line in the BOM is checked in the BOM tree, false otherwise
	 */ 
	protected boolean visible;

	/**
	 * 	visibility int: Describes the visibility of the solid or solids
	 * 	represented by this line (and lines below it in the BOM tree)
	 *	according to the list below:</p><br>
	 *
	 * UNKNOWN_VISIBILITY 	- The visibility is unknown, possibly because of uninitialized data.</p><br>
	 * NOT_VISIBLE 			- The solid or solids below this line in the BOM tree are completely not visible.</p><br>
	 * PARTIALLY_VISIBLE		- Some of the solids below this line in the BOM tree may be visible.</p><br>
	 * FULLY_VISIBLE			- The line is unpacked in the BOM tree and the solids below it are completely visible.</p><br>
	 * MAXIMALLY_VISIBLE 		- The line is packed in the BOM tree and the solids below it are completely visible.</p><br>
	 * CANT_BE_VISIBLE 		- This line is not visible because this line has no valid JT file</p><br>
	 */ 
	protected int visibility;
	/**
	 * The values are not ordered by how much is visible; the code compares them only for equality.
	 */
	public static final int NOT_VISIBLE = 0;
	public static final int PARTIALLY_VISIBLE = 1;
	public static final int FULLY_VISIBLE = 2;
	public static final int UNKNOWN_VISIBILITY = 3;
	public static final int MAXIMALLY_VISIBLE = 4;
	public static final int CANT_BE_VISIBLE = 5;

	protected boolean override_children = false;
	
	protected String refset_in_use;
	
	protected IMANComponentImanFile [] allJTRefsetFiles = null;

	protected IMANProperty old_standard_xform = null;
	protected IMANProperty standard_xform = null;
	protected String standard_xform_str = null;
	
	protected boolean loaded = false;
	protected boolean replacingJT = false;

	/**
	 * boolean flag: signifies if this solid is a solid 
	 * that is retrieved by breakdown.
	 */ 
	protected boolean isBDSolid = false;

	/**
	 * int: the sub visibility of this breakdown solid, 
	 * only the valid status is UNKNOWN, PARTIALLY_LOADED and FULLY_LOADED
	 * if isBDSoild is true, this visibility also use the visibility int.
	 */
	protected int bd_visibility = UNKNOWN_VISIBILITY;
	
	/**
	 *  	IMANProperty visibleProp: the bl_is_show_in_viewer property which set
	 * or retrieve this node is visible or not in breakdown structure viewer.</p>
	 *      Note: this is not a normal visibility, this visibility is not depth 
	 *            depends. it only for indicate if the line is shown or not in stand
	 * 			  along mode but a startup mode.
	 */
	protected IMANProperty visibleProp = null;

	/**
	 * Static, so one value is shared by all nodes.
	 */
	protected static double ancestorUnits = 0;

	public static int MAX_BATCH_NUMBER = 300;

	/**
	 * 	Properties fetched for each line when loading JT data; the order
	 *  matches the indices used by setJTProperties.
	 */
	public static  String [] JTPropNames = new String [] { "bl_jt_dataset_tag", "bl_jt_override_children", "bl_jt_refsetname", "bl_plmxml_abs_xform", "bl_absocc_uid_in_topline_context", "bl_is_shown_in_viewer", "bl_network_viewer_route"};
	
	 // States of JTDatasetState
	protected static final int UNKNOWN = 1;
	protected static final int HAS_DATASET = 2;
	protected static final int DOES_NOT_HAVE_DATASET = 3;
	protected int JTDatasetState = UNKNOWN;
	protected IMANComponentImanFile directModelFile = null;
	protected boolean isDMFileLoaded = false;
	protected File dmFccFile = null;
	protected String routeInfo = null;
	protected boolean isRouteInfoSet = false;
	
	protected int viewableType = -1;
	protected boolean isViewableTypeSet = false;
	
	/**
	 * boolean flag: signifies if basic JT data of this node has been already got
	 * default value is false.
	 */ 
	protected boolean isJTDataCached = false;
	/**
	 * boolean flag: signifies if direct model file of this node is changed
	 * default value is true.
	 */ 
	protected boolean isDMFileChanged = true;
	/**
	 * String: the original jt file name of this node
	 */ 
	protected String origFileName = null;
	/**
	 * String: AUIDStr of this node
	 */ 
	protected String AOUIDString = null;
	
	/**
	 * boolean flag: signifies if AUIDStr of this node has been already set
	 * default value is false.
	 */ 
	protected boolean isAOUIDStringSet = false;

	protected boolean hasAssyLevelJT = false;
	
	/**
	 * boolean flag:  signifies if this line is visible
	 */
	protected boolean isLineVisible = false;
	
	protected Icon icon = null;
	
	protected static CheckIcon checkedStateIcon;
	protected static CheckIcon uncheckedStateIcon;
	protected static CheckIcon disabledUncheckedStateIcon;
	protected static CheckIcon disabledCheckedStateIcon;
	protected static CheckIcon partiallyCheckedStateIcon;
	protected static CheckIcon disabledPartiallyCheckedStateIcon;

	static
	{
		// When the class loads, the registry setting (default true) replaces the field's initial
		// value.
		EnableBatchLoad = Registry.getRegistry(AbstractViewableNode.class).getBoolean("batchLoadingMode", true);
		checkedStateIcon = new CheckIcon(true);
		uncheckedStateIcon = new CheckIcon(false);
		disabledUncheckedStateIcon = new CheckIcon(false, false);
		disabledCheckedStateIcon = new CheckIcon(true, false);
		// The partially checked icon uses the checked look, but with a gray mark instead of red.
		partiallyCheckedStateIcon = new CheckIcon(true);
		disabledPartiallyCheckedStateIcon = new CheckIcon(true, false);
		checkedStateIcon.setCheckColor(Color.red);
		disabledCheckedStateIcon.setCheckColor(Color.red);
		partiallyCheckedStateIcon.setCheckColor(Color.gray);
		disabledPartiallyCheckedStateIcon.setCheckColor(Color.gray);
	}

	public String getName()	{
		IMANComponent imc = getComponent();
		if(imc != null)	{
			return imc.toString();
		} else {
			return null;
		}
	}

	public abstract IMANComponent getComponent();

	public abstract boolean hasChildren();

	public abstract void replaceJTFile(String viewerRefsetName);
	
	public abstract String[] getJTRefsets();
	
	public abstract void loadChildren();	

	public abstract Iterator allChildrenIterator(boolean onlyVisible);

	/**
	 * Iterator over all JT linked files
	 */
	public abstract Iterator jtLines();

	public abstract IMANComponent getLineComponent();

	/**
	 * Function to return the bl_absocc_uid_in_topline_context property 
	 * value of a line node
	 */
	public abstract String getAOUIDString();
	
	// Find or create bl_absocc_uid_in_topline_context
	public abstract String findOrCreateAOUIDStr();

	public abstract void setLineVisible(boolean visible);	

	public IMANSession getSession() {
		IMANSession session = null;
		// Any failure is shown to the user and null is returned.
		try {
			session = (IMANSession)getComponent().getSession();
		} catch(Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}

		return session;
	}
	
	/** 
	 * Method necessary to return the appropriate icon when drawing this tree
	 */ 
	public Icon getStateIcon() {
		
		// Breakdown solids always get a check icon, whatever getShowsStateIcons says. The red
		// check appears only when fully loaded.
		if(isBDSolid){
			if(getChecked()){
				if(bd_visibility == FULLY_VISIBLE ){
					if(Debug.isOn("checkbox"))
						Debug.println("Line processed: " + this.toString() + "  " + "VISIBLE - Loaded and Enabled");
					return checkedStateIcon;
				}else{
					return partiallyCheckedStateIcon;
				}
			}else{
				return uncheckedStateIcon;
			}
		}

		boolean showsStateIcons = getShowsStateIcons();
		
		// If you want the stateIcons gone, return nothing
		if(!showsStateIcons) {
			return null;
		}
		
		// Lines without a dataset get the disabled forms of the same icons.
		if(JTDatasetState == DOES_NOT_HAVE_DATASET) {
			switch(visibility) {
				case NOT_VISIBLE :
				case UNKNOWN_VISIBILITY :
				case CANT_BE_VISIBLE:				
					if(Debug.isOn("checkbox"))
						Debug.println("Line processed: " + this.toString() + "  " + "NOT VISIBLE - Unloaded and Disabled ");
					return disabledUncheckedStateIcon;
					
				case PARTIALLY_VISIBLE :
				case MAXIMALLY_VISIBLE :
					return disabledPartiallyCheckedStateIcon;
					
				case FULLY_VISIBLE :
					return disabledCheckedStateIcon;
			}
		} else {
			switch(visibility) {
				case NOT_VISIBLE :
				case UNKNOWN_VISIBILITY :
				case CANT_BE_VISIBLE:				
					return uncheckedStateIcon;
					
				case PARTIALLY_VISIBLE :
				case MAXIMALLY_VISIBLE :
					return partiallyCheckedStateIcon;
					
				case FULLY_VISIBLE :
					if(Debug.isOn("checkbox"))
						Debug.println("Line processed: " + this.toString() + "  " + "VISIBLE - Loaded and Enabled");
					return checkedStateIcon;
					
			}
		}

		// Reached only for a visibility outside the six constants.
		return null;
	}
	
	/** 
	 * Method to be called by the viewer when the stateIcon is clicked
	 */ 
	public void stateIconClicked() {
		// Lines without a valid JT file ignore clicks.
		if(visibility == CANT_BE_VISIBLE) {
			return;
		} else if (visibility == PARTIALLY_VISIBLE) {
			if(isLeaf()) {
				fireStateChange(true);
				return;
			}
			
			// With the dataset state known, a click on a partially visible node shows everything
			// if any child is unknown or not visible. Otherwise it hides everything.
			if(JTDatasetState != UNKNOWN) {
				boolean makeAllChildrenVisible;
				
				Iterator children = childIterator();
				boolean foundNotVisibleChild = false;
				int loc_visibility = UNKNOWN_VISIBILITY;
				while(children.hasNext()) {
					Object o = children.next();
					if(o instanceof AbstractViewableNode){
						AbstractViewableNode child = (AbstractViewableNode) o;
						int childVisibility = child.getVisibility();
						if(childVisibility == UNKNOWN_VISIBILITY || childVisibility == NOT_VISIBLE) {
							child.updateVisibility();
							childVisibility = child.getVisibility();
						}
						
						if(childVisibility == UNKNOWN_VISIBILITY || childVisibility == NOT_VISIBLE) {
							foundNotVisibleChild = true;
							break;					
						}
					}
				}
				
				if(foundNotVisibleChild) {
					makeAllChildrenVisible = true;
				} else {
					makeAllChildrenVisible = false;
				}
				
				fireStateChange(makeAllChildrenVisible);
			} else {
				// Dataset state not yet resolved: the click shows the subtree.
				fireStateChange(true);
			}
		} else if(visibility == NOT_VISIBLE || visibility == UNKNOWN_VISIBILITY) {
			fireStateChange(true);
			// Recomputed right away, since the old value was NOT_VISIBLE or UNKNOWN_VISIBILITY.
			updateVisibility();
		} else {
			// FULLY_VISIBLE and MAXIMALLY_VISIBLE lines are hidden by a click.
			fireStateChange(false);
		}
	}

	public boolean isLeaf() {
		// A node whose children are not loaded yet is still not a leaf if hasChildren reports
		// some.
		return (getChildCount() == 0 && !hasChildren());
	}
	
	public boolean overrideChildren() {
		return override_children;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean getLoaded() {
		return loaded;
	}
	
	public void setLoaded(boolean newLoaded) {
		loaded = newLoaded;
	}

	public void setVisible(boolean newVisible) {
		// Visibility is recomputed only on an actual change.
		if(visible != newVisible) {
			visible = newVisible;
			updateVisibility();
		}
	}
	
	public int getVisibility() {
		return visibility;
	}

	public String getReferenceSetInUse() {
		return refset_in_use;
	}

	/**
	 * Merges two visibility values, with UNKNOWN_VISIBILITY on the left acting as a neutral start.
	 * NOT_VISIBLE with FULLY_VISIBLE gives PARTIALLY_VISIBLE. CANT_BE_VISIBLE with FULLY_VISIBLE
	 * gives MAXIMALLY_VISIBLE. CANT_BE_VISIBLE with NOT_VISIBLE gives NOT_VISIBLE.
	 * PARTIALLY_VISIBLE with anything gives PARTIALLY_VISIBLE.
	 */
	protected int combineVisibilities(int outerVis, int innerVis) {
		if(outerVis == UNKNOWN_VISIBILITY)
			return innerVis;
			
		switch(innerVis) {
			case MAXIMALLY_VISIBLE:
				if(outerVis == NOT_VISIBLE)
					return PARTIALLY_VISIBLE;
				if(outerVis == CANT_BE_VISIBLE || outerVis == FULLY_VISIBLE)
					return MAXIMALLY_VISIBLE;
				return outerVis;
			case PARTIALLY_VISIBLE:
				return PARTIALLY_VISIBLE;
			case FULLY_VISIBLE:
				if(outerVis == NOT_VISIBLE)
					return PARTIALLY_VISIBLE;
				if(outerVis == CANT_BE_VISIBLE)
					return MAXIMALLY_VISIBLE;
				return outerVis;
			case NOT_VISIBLE:
			case UNKNOWN_VISIBILITY:
				if(outerVis == FULLY_VISIBLE || outerVis == MAXIMALLY_VISIBLE)
					return PARTIALLY_VISIBLE;
				if(outerVis == CANT_BE_VISIBLE)
					return NOT_VISIBLE;
				return outerVis;
			case CANT_BE_VISIBLE:
				if(outerVis == FULLY_VISIBLE)
					return MAXIMALLY_VISIBLE;
				return outerVis;
		}

		return outerVis;
	}
	
	/**
	 * 	Method: getViewableType:
	 * 		Returns the viewable type
	 * 			ASSY				- Universal assembly JT viewable
	 * 			ROUTE 				- Route file viewable
	 * 			UNKNOW				- Can't be viewable
	 */	
	public int getViewableType(){
		if(isViewableTypeSet){
			return viewableType;
		}else{
			//call hasRendering to retrieve the properties and set the viewerType
			hasRendering();
			isViewableTypeSet = true;
			
			return viewableType;
		}
	}
	
	/**
	 * 	Method: getJTUrl:
	 * 		Returns the url String of the assembler JT file
	 * 		associated with the component or null if there is no assembly JT file 
	 */	
	public String getJTUrl() {
		// With batch loading on, the cached file object is used instead of asking JTFileCache on
		// every call.
		if (EnableBatchLoad) {
			return getCachedJTUrl();
		} else {		
			String osFileName = null;
			try {
				if (JTDatasetState == UNKNOWN) {
					getJTProperties();
				}

				if (directModelFile == null) {
					return null;
				}

				origFileName = directModelFile.getProperty("original_file_name");
				
				// If the filename starts with TopOfAssembly, don't use it.
				if (origFileName.startsWith("TopOfAssembly")) {
					if (Debug.isOn("checkbox"))
						Debug.println("Line processed: " + this.toString() + "  " + "set to DOES_NOT_HAVE_DATASET - origFileName does not start with TopOfAssembly");
					JTDatasetState = DOES_NOT_HAVE_DATASET;
					return null;
				}

				if (!replacingJT && isUGRefsetExcluded()) {
					setExcludedRefset();
					if (Debug.isOn("checkbox"))
						Debug.println("Line processed: " + this.toString() + "  " + "set to DOES_NOT_HAVE_DATASET - escluded ref. set");
					JTDatasetState = DOES_NOT_HAVE_DATASET;
					if (isLeaf()) {
						   updateVisibility();
					}
					icon = null;
					getModel().fireNodeUpdated(this);
					return null;
				}
				
				replacingJT = false;			

				osFileName = JTFileCache.getCachedFile(directModelFile, origFileName);

				if (osFileName == null) {
					if (Debug.isOn("checkbox"))
						Debug.println("Line processed: " + this.toString() + "  " + "set to DOES_NOT_HAVE_DATASET - osFileName is NULL");
					JTDatasetState = DOES_NOT_HAVE_DATASET;
				}

				return osFileName;
			} catch (IMANException ime) {
				ime.printStackTrace();
				MessageBox.post(Utilities.getCurrentFrame(),ime);
				return null;
			}		
		}
	}	
	
	/**
	 * 	Method: getCachedJTUrl:
	 * 		Returns the url String of the assembler JT file
	 * 		associated with the component or null if there is no assembly JT file 
	 */	
	public String getCachedJTUrl() {
		String osFileName = null;
		try {
			if (JTDatasetState == UNKNOWN) {
				getJTProperties();
			}

			if (directModelFile == null) {
				return null;
			}

			//see if it is the first time
			if(isDMFileChanged || dmFccFile == null || replacingJT){
				dmFccFile = JTFileCache.getCachedFileObject(directModelFile);				
				origFileName = directModelFile.getProperty("original_file_name");				
				isDMFileChanged = false;
			}
			
			// If the filename starts with TopOfAssembly, don't use it.
			if (origFileName.startsWith("TopOfAssembly")) {
				if (Debug.isOn("checkbox"))
					Debug.println("Line processed: " + this.toString() + "  " + "set to DOES_NOT_HAVE_DATASET - origFileName does not start with TopOfAssembly");
				JTDatasetState = DOES_NOT_HAVE_DATASET;
				return null;
			}

			// A replacement in progress skips the excluded-refset check once, because replacingJT
			// is cleared right after it.
			if (!replacingJT && isUGRefsetExcluded()) {
				setExcludedRefset();
				if (Debug.isOn("checkbox"))
					Debug.println("Line processed: " + this.toString() + "  " + "set to DOES_NOT_HAVE_DATASET - escluded ref. set");
				JTDatasetState = DOES_NOT_HAVE_DATASET;
				if (isLeaf()) {
					   updateVisibility();
				}
				icon = null;
				getModel().fireNodeUpdated(this);
				return null;
			}

			replacingJT = false;
			
			osFileName = dmFccFile.getAbsolutePath();

			if (osFileName == null) {
				if (Debug.isOn("checkbox"))
					Debug.println("Line processed: " + this.toString() + "  " + "set to DOES_NOT_HAVE_DATASET - osFileName is NULL");
				JTDatasetState = DOES_NOT_HAVE_DATASET;
			}

			return osFileName;
		} catch (IMANException ime) {
			ime.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(),ime);
			return null;
		}
	}

	/**
	 * 	Method: getRoute:
	 *  Get the JT file from network viewer route.
	 */	
	public String getRoute(){
		if (Debug.isOn("pse"))
		   System.out.println("Trying to retrieve the route for bom line node --> "+ this.getName());
		// Route properties are fetched only while the dataset state is UNKNOWN. Otherwise the
		// stored routeInfo is returned, which may be null.
		if (JTDatasetState == UNKNOWN) {
			getRouteProperties();
		}
		return routeInfo;
	}
	
	/**
	 * 	gets the dak obid string associated with the selected BOMLine
	 */
	public String getDakObid() {
		IMANComponent line = getLineComponent();		
		// The result is this prefix followed by the file UID, "/" and the original file name. For
		// UID "abc" and name "part.jt" the prefix gets "abc/part.jt" appended.
		String dakObid = "/AAAAAAAAAAAAAA,";
		String osFileName = null;
		String fileDate = null;
		
		// Without a loaded file, bl_jt_dataset_dakid is tried first. An IMANException falls
		// through to the bl_jt_dataset_tag lookup, and a NullPointerException returns null.
		if(directModelFile == null) { 
			try { 
				return ((line.getIMANProperty("bl_jt_dataset_dakid")).toString()); 
			} catch(IMANException ime) { 
				// fall back to the JT dataset tag below
			} catch(NullPointerException npe) { 
				return null;
			} 
		}

		try {
			//get the Direct Model Tc File
			if(directModelFile == null && !isDMFileLoaded){
				IMANProperty imgProp = line.getIMANProperty("bl_jt_dataset_tag");
				directModelFile = (IMANComponentImanFile)imgProp.getReferenceValue();
				isDMFileLoaded = true;
			}

			String obid = directModelFile.getUid();
			origFileName = directModelFile.getStringProperty("original_file_name");
			dakObid = dakObid +  obid + "/" + origFileName;

			return dakObid;					
		} catch (IMANException ime) {
			ime.printStackTrace();
			MessageBox.post(ime);
			return null;
		} catch (NullPointerException npe) {
			return null;
		}		
	}

	/**
	 * 	gets the Cached dak obid string associated with the selected BOMLine
	 */
	public String getCachedDakObid() { 
		IMANComponent line = getLineComponent();
		String dakObid = "/AAAAAAAAAAAAAA,";
		String osFileName = null;
		String fileDate = null;
		
		try {
			// replacingJT forces the tag to be read again, so the new file is used.
			if(directModelFile == null || replacingJT) {	
				IMANProperty imgProp = line.getIMANProperty("bl_jt_dataset_tag");
				directModelFile = (IMANComponentImanFile)imgProp.getReferenceValue();
				isDMFileChanged = true;
			}
			if(directModelFile == null)
				return null;

			String obid = directModelFile.getUid();
						
			if(isDMFileChanged){
				origFileName = directModelFile.getStringProperty("original_file_name");
				isDMFileChanged = false;
			}

			dakObid = dakObid + obid + "/" + origFileName;

			return dakObid;					
		} catch (IMANException ime) {
			ime.printStackTrace();
			MessageBox.post(ime);
			return null;
		}		
	}
	
	public boolean isUGRefsetExcluded() {
		return false;
	}	
	
	public void setExcludedRefset() {
	} 

	/**
	 * 	Method: hasJTDatast:
	 * 		Returns true if this component is linked to a
	 *      visualization dataset
	 */		
	public boolean hasJTDataset() {
		// A file lookup that already found nothing answers false without fetching properties
		// again.
		if(isDMFileLoaded && directModelFile == null) {
			return false;
		}
		
		if (JTDatasetState == UNKNOWN) {
			getJTProperties();
		}
		if(JTDatasetState == HAS_DATASET && !isViewableTypeSet){
			hasAssyLevelJT = (directModelFile!= null && !isLeaf()) ? true : false;
			// assembly JT viewable
			viewableType = 0;
			isViewableTypeSet = true;
		}
		return (JTDatasetState == HAS_DATASET)&& (viewableType == 0) ? true : false;
	}

	/**
	 * 	Method: hasRoute:
	 *	Return true if this BOM line is associated with a route viewable file in network viewer 
	 */			
	public boolean hasRoute(){
		// Route properties are fetched whenever no dataset is known or the viewable type is not
		// set yet.
		if ((JTDatasetState == UNKNOWN) || (JTDatasetState == DOES_NOT_HAVE_DATASET) || !isViewableTypeSet) {
			getRouteProperties();
		}
		
		if((JTDatasetState == HAS_DATASET)&&(routeInfo!=null) && (routeInfo.length()> 0 )){
			// route file viewable
			viewableType= 1;
			isViewableTypeSet = true;
		}

		return (JTDatasetState == HAS_DATASET)&& (viewableType == 1) ? true : false;
	}

	/**
	 * 	Method: hasRendering:
	 * 		Returns true if this component is linked a valid 
	 *      viewable file
	 */	
	public boolean hasRendering(){
		// Sets viewableType as a side effect, which getViewableType relies on.
		if(hasJTDataset())
			return true;
		if(hasRoute())
			return true;
		
		return false;
	}
	
	public double getAncestorsUnits() {
		return ancestorUnits;
	}

	public boolean doAncestorsHaveUnits() {
		if(ancestorUnits != 0)
			return true;
		return false;
	}
	
	protected String getRefsetnameFromFile(IMANComponentImanFile ref) {
		
		String [] splitString = null;
		
		StringTokenizer st = null;
		
		// Returns the text before the first "$" for names ending in "$.jt", otherwise the text
		// before the first ".". "Body$.jt" and "Body.jt" both give "Body". Delimiters are returned
		// as tokens, so a name starting with one yields the delimiter itself. An empty name throws
		// NoSuchElementException.
		if(ref.toString().endsWith("$.jt")) {
			st = new StringTokenizer(ref.toString(), "$", true);		
		} else {
			st = new StringTokenizer(ref.toString(), ".", true);
		}
		
		return st.nextToken();

	}

	protected boolean isOverrideChildrenRefset(String refsetname) {
		try {
			// Any failure while reading the preference, including a missing session, gives false.
			String[] refsets = 
				getSession().getPreferenceService().getStringArray(
									IMANPreferenceService.IMAN_preference_user,
										"JT_File_OverrideChildren_Refsets");
			for(int i = 0; i < refsets.length; i++) {
				if(refsetname.equals(refsets[i])) {
					return true;
				}
			}
		} catch(Exception e) {}
		
		return false;
	}

	/**
	 * update JT reference set when user select a new JT file
	 * @param refsetName
	 */
	protected void updateJTReferenceSet(String refsetName){
		//get the allJTRefsetFiles array
		if(allJTRefsetFiles == null) {
			// If allJTRefsetFiles is still null after getJTRefsets, nothing changes.
			getJTRefsets();
		}
		
		if(allJTRefsetFiles == null)
			return;
		// The loop does not stop at a match, so the last matching file wins. Setting replacingJT
		// makes the next URL lookup fetch the file again and skip the exclusion check.
		for(int i=0; i< allJTRefsetFiles.length; i++){
			//Compare the reference set then update the file name
			if(refsetName.equals(getRefsetnameFromFile(allJTRefsetFiles[i]))){
				//set the file object
				directModelFile = allJTRefsetFiles[i];
				refset_in_use = refsetName;
				
				if (JTDatasetState == DOES_NOT_HAVE_DATASET) {
					JTDatasetState = HAS_DATASET;
				}
				
				replacingJT = true;
				
				override_children = isOverrideChildrenRefset(refsetName);
			}
		}
	}
	
	/**
	 * 	Method: 	getTransform:
	 * 		Returns the trasformation matrix of this occurrence, stored 
	 * 		on this component as a String of values.  Parses and turns
	 * 		this into a set of doubles stored as a matrix
	 */	
	public double[] getTransform() {
		double trans[] = {1.0, 0.0, 0.0, 0.0,
						  0.0, 1.0, 0.0, 0.0,
						  0.0, 0.0, 1.0, 0.0,
						  0.0, 0.0, 0.0, 1.0};

		try {
			// A missing transform forces a fresh property fetch, with the cache flag cleared
			// first.
			if(standard_xform == null) {
				isJTDataCached = false;
				getJTProperties();
			}
			standard_xform_str = standard_xform.getStringValue();
			// A null or empty transform string gives the identity matrix.
			if ( standard_xform_str == null || standard_xform_str.length() == 0) {
				return trans;
			 }
			
			// The matrix is filled in the order the whitespace-separated values appear in the
			// string.
			StringTokenizer st = new StringTokenizer(standard_xform_str);
			double matrix[] = new double[16];
			int ii = 0;
			while(st.hasMoreTokens()) {
				matrix[ii++] = Double.valueOf(st.nextToken()).doubleValue();
			}
			return matrix;
		} catch(IMANException ime) {
			ime.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(),ime);	
			// Returns null after reporting the error.
			return null;
		}	
	}
	
	public void expandFully() {
		//	"lazy load"
		loadChildren();        
	} 
	
	public boolean isValidAOUIDString() {
		// Only strings longer than 12 characters count as valid.
		if ( AOUIDString == null || AOUIDString.length() <= 12) {
			return false;
		}
		return true;
	}	

	public boolean hasSubAssyNodewithJTData() {
		// Once the viewable type is set, the value computed by hasJTDataset is reused.
		if (isViewableTypeSet) {
			return hasAssyLevelJT;
		} else {
			hasAssyLevelJT = directModelFile != null && !isLeaf() ? true : false;
			return hasAssyLevelJT;
		}	
	}	
	
	/**
	 * Fills the JT fields from one row fetched for JTPropNames, with indices 0 to 6 in that
	 * array's order. It does nothing once the data is cached. A row of the wrong length leaves the
	 * node uncached, so it can be fetched again.
	 */
	public void setJTProperties(IMANProperty[] props) {
		try {
			if(isJTDataCached){
				return;
			}
			
			if(props.length != JTPropNames.length ) {
				if(Debug.isOn("AbstractViewableNode"))
					System.out.println("JT Property array != JTPropNames' size");
				isJTDataCached= false;
				return;
			}
  			
			// A file set earlier, for example by setDirectModelTCFile, is kept. props[0] is read
			// only when none has been loaded.
			if(props[0] != null && !isDMFileLoaded){
				directModelFile = (IMANComponentImanFile)props[0].getReferenceValue();
				isDMFileLoaded = true;
			}
			
			if(props[1]!=null)
				override_children = props[1].getLogicalValue();
			
			if (props[2] != null)		
				refset_in_use = props[2].getStringValue();
			
			//Store the transform property of this component.
			old_standard_xform = standard_xform;
			standard_xform = props[3];
			
			// An AOUID string set earlier is never overwritten here.
			if(AOUIDString == null) {
				if (props[4] != null) {
					AOUIDString = props[4].getStringValue();
				}
			}
			
			
			if(props[5] != null) {
				isLineVisible = props[5].getLogicalValue();
			}
			
			// Stored even when null, so getLineVisibleProperty can return null.
			visibleProp = props[5];
			
			if (props[6] != null) {
				routeInfo = props[6].getStringValue();
				if(routeInfo != null)
					routeInfo = routeInfo.trim();
			}
			// Route and AOUID are marked as set even when their properties were null, so they are
			// not fetched again.
			isRouteInfoSet = true;
			
			isAOUIDStringSet = true;
			isJTDataCached = true;
			
		} catch (IMANException ime) {
			// On an error the cache flag is cleared, so a later call tries again.
			ime.printStackTrace();
			isJTDataCached= false;
		}
		
	}

	public IMANProperty getLineVisibleProperty()
	{
		return visibleProp;
	}
	
	public void setDirectModelTCFile(IMANComponentImanFile dmFile) {
		directModelFile = dmFile;
		isDMFileLoaded = true;
	} 

	public IMANComponentImanFile getDirectModelTCFile(){
		return directModelFile;
	} 

	public void setDirectModelFCCFile(File dmFile) {
		dmFccFile = dmFile;
	} 	

	public void setJTDataCachedState(boolean state) {
		isJTDataCached = state;
	} 
	
	public boolean getJTDataCachedState() {
		return isJTDataCached;
	} 
	
	public void setOriginalJTFileName(String origFileName){
		this.origFileName = origFileName;
	} 
	
	public String getOriginalJTFileName(){
		return origFileName;
	}
	
	protected abstract void getJTProperties();

	protected abstract void getRouteProperties();
	
	/**
	 * Recomputes this line's visibility from its check state, its dataset state, its children and
	 * its packed siblings, then passes any change upward.
	 */
	protected  void updateVisibility() {
		
		int newVisibility = UNKNOWN_VISIBILITY;
		
        //Convert the breakdown visibility to normal visibility.
		if(isBDSolid){			
			newVisibility = bd_visibility;
		}else{ 
        // check to see if we have a child and determine Visibility
		
			if(!isLeaf()) {
				int childVisibility = UNKNOWN_VISIBILITY;
				
				Iterator children = childIterator();
				
				while(children.hasNext()) {
					Object o = children.next();
					if(o instanceof AbstractViewableNode){
						AbstractViewableNode child = (AbstractViewableNode) o;
						childVisibility = combineVisibilities(childVisibility, child.getVisibility());
					}
					
					// Once the result is PARTIALLY_VISIBLE, combineVisibilities keeps it there
					// whatever comes next, so the remaining children cannot change it.
					if(childVisibility == PARTIALLY_VISIBLE) {
						break;					
					}
				}
				
				// No viewable child gave a value, so the subtree counts as not visible.
				if(childVisibility == UNKNOWN_VISIBILITY) {
					childVisibility = NOT_VISIBLE;
				}
	
				switch(JTDatasetState) {
					case UNKNOWN :
						newVisibility = childVisibility;
						// While this line's own dataset state is unresolved, the subtree is never
						// reported as fully visible.
						if(newVisibility == FULLY_VISIBLE) {
							newVisibility = PARTIALLY_VISIBLE;
						}
						break;
					case HAS_DATASET :
						// An override-children reference set stands for the whole subtree, so the
						// children are ignored while this line is shown.
						if(visible && override_children) {
							newVisibility = FULLY_VISIBLE;
						} else if(visible && childVisibility == FULLY_VISIBLE) {
							newVisibility = FULLY_VISIBLE;
						} else if(visible && (childVisibility == MAXIMALLY_VISIBLE ||
											  childVisibility == CANT_BE_VISIBLE)) {
							newVisibility = MAXIMALLY_VISIBLE;
						} else if(!visible && (childVisibility == NOT_VISIBLE || childVisibility == CANT_BE_VISIBLE)) {
							newVisibility = NOT_VISIBLE;
						} else {
							newVisibility = PARTIALLY_VISIBLE;
						}
						break;
					case DOES_NOT_HAVE_DATASET :
						newVisibility = childVisibility;
						break;
				}
			} else { //IF leaf...
				if(JTDatasetState == DOES_NOT_HAVE_DATASET) {
					newVisibility = CANT_BE_VISIBLE;
				} else if(visible) {
					newVisibility = FULLY_VISIBLE;
				} else {
					newVisibility = NOT_VISIBLE;
				}
			}
		}
		
		if(newVisibility == UNKNOWN_VISIBILITY) {
			newVisibility = NOT_VISIBLE;
		}

		// Check our siblings and see if they are in the same packed group: packedWith
		if(newVisibility != PARTIALLY_VISIBLE) {
			Iterator pSibs = getPackedSiblings();
			while(pSibs.hasNext()) {
				AbstractViewableNode sibling = (AbstractViewableNode)pSibs.next();

				newVisibility = combineVisibilities(newVisibility, sibling.visibility);
				if(newVisibility == PARTIALLY_VISIBLE) {
					break;
				}
			}
		}
	
		// The parent and the packed partner are updated only on a real change. This is what ends
		// the recursion between parents and packed nodes.
		if(newVisibility != visibility) {
			if(Debug.isOn("pse"))
				Debug.println("AbstractViewableNode: updateVisibility of: " + this + " from " + 
									getVisibilityString(visibility) + 
									" to " + getVisibilityString(newVisibility));
			visibility = newVisibility;

			TreeTableNode tp = (TreeTableNode) getParent();
			if(tp != null && tp instanceof AbstractViewableNode) {
				AbstractViewableNode parent = (AbstractViewableNode) tp;
				parent.updateVisibility();
			}
			
			AbstractViewableNode sibling = getPackedWith();
			if(sibling != null) {
				sibling.updateVisibility();
			}
			
			// The box is ticked for every state that shows something, including PARTIALLY_VISIBLE
			// and MAXIMALLY_VISIBLE.
			setChecked(newVisibility != NOT_VISIBLE && newVisibility != CANT_BE_VISIBLE);
		}
	}

	public static String getVisibilityString(int vis) {
		switch(vis) {
			case NOT_VISIBLE :
				return "Not Visible";
			case PARTIALLY_VISIBLE :
				return "Partially Visible";
			case FULLY_VISIBLE :
				return "Fully Visible";
			case UNKNOWN_VISIBILITY :
				return "Unknown Visibility";
			case MAXIMALLY_VISIBLE :
				return "Maximally Visible";
			case CANT_BE_VISIBLE :
				return "Can't be visible";
		}
		
		return "Bad Visibility value!";
	}

	/**
	 * 		Return an ArrayList of all of the children that this node has in its tree
	 */
	public ArrayList getChildrenInTree() {
		ArrayList children = new ArrayList();
		// Lists only children already loaded, and only those that are AbstractViewableNode.
		int count = super.getChildCount();
		for(int i = 0;i<count;i++) {
			Object o = super.getChildAt(i);
			if(o instanceof AbstractViewableNode){
				AbstractViewableNode child = (AbstractViewableNode) o;
				children.add(child);
			}		
		}
				
		return children ;
	}

	public AbstractViewableNode getPackedWith() { return null; }

	public Iterator getPackedSiblings() { 
		return emptyIterator;
	}

	protected boolean isOverrideType;
	public void setOverrideType(boolean overrideByInput) { isOverrideType = overrideByInput; }
	public boolean getOverrideType() { return isOverrideType; }

	/**
	 * returns the parent node if it is an AbstractViewableNode, null otherwise
	 */
	public AbstractViewableNode getNodeParent(){
		AbstractViewableNode aParent = null;
		DefaultMutableTreeNode mutableParent = (DefaultMutableTreeNode)getParent();
		if(mutableParent instanceof AbstractViewableNode)
			aParent = (AbstractViewableNode)mutableParent;
		
		return aParent;
	}
	
	/**
	 * set boolean flag of isBDSolid, to signify if this solid is a solid 
	 * that is retrieved by breakdown.
	 */ 	
	public void setSolidBreakDown(boolean isSolid){
		isBDSolid = isSolid;
	}
	
	/**
	 * get boolean flag of isBDSolid.
	 */ 
	public boolean getSolidBreakDown(){
		return isBDSolid;
	} 
	
	/**
	 * set sub visibility of this breakdown solid.
	 */ 
	public void setBreakdownVisibility(int visibility){
		bd_visibility = visibility;
	}
	
	/**
	 * set sub visibility of this breakdown solid according to the sub tree load status.
	 */ 
	public void setSubTreeBreakdownVisibility(int visibility){
		// Maps the sub-tree load status 2, 1 and 0 to FULLY_VISIBLE, PARTIALLY_VISIBLE and
		// NOT_VISIBLE. Any other value leaves bd_visibility unchanged.
		if(visibility == 2){
			bd_visibility = FULLY_VISIBLE;			
		}else if(visibility == 1 ){
			bd_visibility = PARTIALLY_VISIBLE;			
		}else if(visibility == 0 ){
			bd_visibility = NOT_VISIBLE;			
		}
	}
	
	/**
	 * check if this breakdown node is partial loaded. 
	 */ 
	public boolean isBreakDownNodePartiallyLoaded(){
		if( bd_visibility == PARTIALLY_VISIBLE)
			return true;
		else
			return false;
	}

	/**
	 * set all solids under this breakdown solid's visibility.
	 */ 
	public void setBreakdownNodeVisible(final boolean state, final SubSolidTree tTree){		
		if(tTree == null)
			return;

		// The work is deferred to the Swing event thread, so the caller returns before any solid
		// changes state.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				SubSolidLineNode rootNode = tTree.getRootNode();
				
				// A single-solid tree toggles only its root. Otherwise every solid node is
				// toggled, and each first gets a transform matrix if it has none.
				if(rootNode.isSingleSolidNode()){
					//see if need to reset the root node's tranform matrix
					if(!rootNode.isTransformSet())
						rootNode.resetTransformMatrix();

					rootNode.setVisible(state);					
				}else{
					Vector allSolidNodes = tTree.getAllSoildNodes();
					for(int i=0; i<allSolidNodes.size(); i++){
						SubSolidLineNode lineNode = (SubSolidLineNode)allSolidNodes.elementAt(i);
						//see if need to reset the tranform matrix of each sub solid node 
						if(!lineNode.isTransformSet())
							lineNode.resetTransformMatrix();

						lineNode.setVisible(state);		
						
					}
				}

				AbstractViewableNode viewableNode = AbstractViewableNode.this; 
				
				if(viewableNode != null){
					viewableNode.setChecked(state);
					// bd_visibility has to be set before setVisible, because updateVisibility
					// copies it for breakdown solids. setVisible recomputes nothing if the check
					// state did not change.
					viewableNode.setSubTreeBreakdownVisibility(tTree.getSubSolidTreeLoadStatus());
					viewableNode.setVisible(state);
				}
			}			
		});
			
	}		

	/**
	 * Loads the basic JT properties of all nodes that have not cached them yet,
	 * in batches of MAX_BATCH_NUMBER nodes
	 */
	public static void getBatchJTProperties(AbstractViewableNode [] visibleChildren) {
		int arrayIndex = 0;
		int batchNumber = 0;
		Vector cachedVector = new Vector();
		for(int m=0;m<visibleChildren.length;m++){
			if(!visibleChildren[m].getJTDataCachedState()){
				arrayIndex++;
				cachedVector.add(visibleChildren[m]);
			}	
			
			// Flushes each full batch. For example, 650 uncached nodes with MAX_BATCH_NUMBER 300
			// give calls of 300 and 300 here and 50 after the loop. Nodes already cached are
			// skipped and not counted.
			if(arrayIndex>0 && arrayIndex%MAX_BATCH_NUMBER==0 ){
				//corresponding method to get all children basic JT properties
				AbstractViewableNode[] stopNodes = (AbstractViewableNode[])cachedVector.toArray(new AbstractViewableNode[cachedVector.size()]);
				
				//get the nodes which have not cache JT data
				cachedInBOMLineJTProperties(stopNodes);
				//initialize the cacheVector
				arrayIndex = 0;
				cachedVector.clear();
				batchNumber++;
			} 
		}
		
		// Sends the remainder that is smaller than a full batch. Nothing is sent when every node
		// was already cached.
		if(arrayIndex > 0) {
			AbstractViewableNode[] stopNodes = (AbstractViewableNode[])cachedVector.toArray(new AbstractViewableNode[cachedVector.size()]);
			//get the nodes which have not cache JT data
			cachedInBOMLineJTProperties(stopNodes);
		}
	}

	/**
	 *  Sets basic JT properties for multiple components in a single call
	 */
	static void cachedInBOMLineJTProperties (AbstractViewableNode [] cachedNodes) {
		try {
			IMANProperty[][] props;
			Vector components = new Vector();
			Vector curvisibleChild = new Vector();
			for(int i=0;i<cachedNodes.length;i++) {
				// Lines with no component are skipped and get no properties.
				IMANComponent theNext = cachedNodes[i].getLineComponent();
				if(theNext == null){
					continue;
				}
				components.add(theNext);
				curvisibleChild.add(cachedNodes[i]);
			}
			IMANComponent [] comps = (IMANComponent [])components.toArray(new IMANComponent[components.size()]);
			AbstractViewableNode [] curChild = (AbstractViewableNode [])curvisibleChild.toArray(new AbstractViewableNode[curvisibleChild.size()]);
			props = IMANComponentType.getIMANPropertiesSet(comps, JTPropNames);

			//get the referenced JT dataset files of all lines
			int dmNumber = components.size(); 
			IMANProperty [] dmProps = new IMANProperty [dmNumber];
			for (int k=0; k<dmNumber; k++) {
				// Each row of props lines up with curChild, because nodes without a line component
				// were left out of both vectors. Column 0 is bl_jt_dataset_tag, following the
				// order of JTPropNames.
				dmProps[k] = props[k][0];
			}
			IMANComponent [] fCabNodes = IMANProperty.getReferenceValues(dmProps); 

			//for loop to set IMANComponentImanFile object
			for(int i=0;i<fCabNodes.length;i++) {
				// The file is set before setJTProperties runs, so isDMFileLoaded is already true
				// there and props[0] is not resolved again. Entries of fCabNodes are taken to
				// follow the order of dmProps.
				curChild[i].setDirectModelTCFile((IMANComponentImanFile)fCabNodes[i]);				
			}

			//loop through and set all IMANProperties
			Vector assyNode = new Vector();
			Vector fileChildVector = new Vector();
			for(int i=0;i<dmNumber;i++) {
				IMANProperty [] curPros = props[i];
				curChild[i].setJTProperties(curPros);
					
					//collect the nodes that have a direct model file
					IMANComponentImanFile cabFile = curChild[i].getDirectModelTCFile();
					if(cabFile != null){
						assyNode.add(curChild[i]);
						fileChildVector.add(cabFile);
					}
			}

			// Nothing more to do when no line references a file.
			if(assyNode.size()<1)
				return;

			File []fCfiles = null;
			//covert the assyNode Vector to array
			AbstractViewableNode [] assyNodeArray = (AbstractViewableNode [])assyNode.toArray(new AbstractViewableNode[assyNode.size()]);
			IMANComponentImanFile [] fileChildArray = (IMANComponentImanFile [])fileChildVector.toArray(new IMANComponentImanFile[fileChildVector.size()]);

			// if the dak server available, do not call the method getCachedFiles to cache the dataset.
			if(!BOMLineViewer.isDakServerSetupOk){
				fCfiles = JTFileCache.getCachedFiles(fileChildArray);	
			}

			// assyNodeArray, fileChildArray, fCfiles and originalFileNames are parallel arrays
			// indexed alike.
			String [] originalFileNames = JTFileCache.getOriginalFileNames(fileChildArray);

			for(int i=0; i<assyNodeArray.length;i++){
				// if the dak server available, do not call the method getCachedFiles to cache the dataset.
				if(!BOMLineViewer.isDakServerSetupOk){
					assyNodeArray[i].setDirectModelFCCFile(fCfiles[i]);
				}
				assyNodeArray[i].setOriginalJTFileName(originalFileNames[i]);
				// Marks the original file name as current, so getCachedJTUrl and getCachedDakObid
				// do not fetch it again.
				assyNodeArray[i].isDMFileChanged = false;
			}


		} catch (IMANException ime) {
			ime.printStackTrace();
		}
	}


}
