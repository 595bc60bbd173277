/*
 * Represents one line of a structure tree whose component may be a BOM line, building child lines
 * on demand and tracking incremental change markers for display. Each constructor stores the BOM
 * window, which every child made by createTreeLine receives, and then calls initializeNode, which
 * sets expandability and the four incremental change flags from the component's incremental
 * changes. refresh asks getChildren for the children, filtered by the window's revision rule, and
 * rebuilds the child lines from them. The show methods return icon flags that are recomputed from
 * those flags and the current application's effectivity change control only when its icon level or
 * hide-remove setting differs from the values last seen.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import javax.swing.tree.MutableTreeNode;

/**
 * This class is the IMAN extension of a tree line and is the building block for
 * the structured display of manageable items.
 */
public class IMANTreeLine extends AIFTreeLine {
	/**
	 * Check states kept in checkStatus; isSelected counts both CHECKED and GRAYCHECKED as
	 * selected, and isCheckEnabled is false only for GRAYCHECKED.
	 */
	public static final int UNCHECKED = 0;

	public static final int CHECKED = 1;

	public static final int GRAYCHECKED = 2;

	/**
	 * Flag indicating selection status
	 */
	protected int checkStatus = UNCHECKED;

	/**
	 * Window whose unconfigured-changes setting and revision rule filter getChildren; null means
	 * no filter, and it is handed unchanged to every child line.
	 */
	private IMANComponentBOMWindow bomWindow = null;
	
    /**
     * Set by initializeNode or the setters: add and remove mark a change under a parent, while
     * create and delete mark a top level change affecting this line's own component.
     */
    private boolean isAddIncrementalChange = false;
    
    private boolean isRemoveIncrementalChange = false;
    
    private boolean isCreateIncrementalChange = false;
    
    private boolean isDeleteIncrementalChange = false;
    
    /**
     * Icon level and hide-remove setting seen by the last icIconChanged call; the -1 start makes
     * the first call report a change for any other level.
     */
    private int lastIcIconLevel = -1;
    
    private boolean lastHideIcRemoveIcon = false;
    
    /**
     * Flags the show methods return; they start as copies of the incremental change flags and
     * resetIcIconDisplay then narrows them.
     */
    private boolean showIcAddIcon = false;
    
    private boolean showIcRemoveIcon = false;
    
    private boolean showIcCreateIcon = false;
    
    private boolean showIcDeleteIcon = false;

	
	/**
	 * This class initializes the Tree Line.
	 * 
	 */
	public IMANTreeLine() {
		super();
		initializeNode();
	} // IMANTreeLine

	public IMANTreeLine(String line, IMANComponentBOMWindow window) {
		super(line);
		bomWindow = window;
		initializeNode();
	} // IMANTreeLine

	public IMANTreeLine(AIFComponentContext component, IMANComponentBOMWindow window) {
		super(component);
		bomWindow = window;
		initializeNode();
	} // IMANTreeLine

	public IMANTreeLine(AIFComponentContext component, String[] columns, IMANComponentBOMWindow window) {
		super(component, columns);
    	bomWindow = window;
    	initializeNode();
    }

	public IMANTreeLine(InterfaceAIFComponent component, IMANComponentBOMWindow window) {
		// Wraps the bare component in a new context, from which initializeNode later reads the
		// parent component and the context key.
		this(new AIFComponentContext(null, component, ""), window);
	} 

    /**
     * Rebuilds the child lines from getChildren; leaf lines are skipped. getChildren returns null
     * on failure, and the existing children are then kept.
     */
    public void refresh() {
        InterfaceAIFComponent rootComp = null;
        if (isLeaf())
            return;
        int size = 0;
        AIFComponentContext[] children = null;
        try {
            children = getChildren();
        } catch (Exception exc) {
            exc.printStackTrace();
            return;
        }
        // The existing children are kept only when there is a component; for a line without one,
        // the null result falls through and leaves the line empty.
        if (children == null && getComponent() != null)
            return;
        if (children != null)
            size = children.length;
        removeAllChildren();
        if (size > 0)
            for (int i = 0; i < size; i++) {
                // Each child is made by createTreeLine, so a subclass overriding it chooses the
                // line type, and initializeNode runs again for every new child.
                AIFTreeLine child = createTreeLine(children[i]);
                add(child);
            }
    }

    /**
     * Same rebuild as refresh(), except that each child line is created with the given column
     * names.
     */
    public void refresh(String[] columns) {
        InterfaceAIFComponent rootComp = null;
        if (isLeaf())
            return;
        int size = 0;
        AIFComponentContext[] children = null;
        try {
            children = getChildren();
        } catch (Exception exc) {
            exc.printStackTrace();
            return;
        }
        if (children == null && getComponent() != null)
            return;
        removeAllChildren();
        if (children != null) {
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    AIFTreeLine child = createTreeLine(children[i], columns);
                    add(child);
                }
            }
        }
    }

	/**
	 * This is the accessor class for getting the IMAN component of this object
	 * 
	 * @return This objects IMAN component
	 */
	public IMANComponent getIMANComponent() {
		InterfaceAIFComponent comp = getComponent();
		if (comp instanceof IMANComponent) {
			return (IMANComponent) comp;
		} else {
			return null;
		}
	}

	/**
	 * This is action is performed when the class is selected.
	 * 
	 * @param status
	 *            <code>int</code> a status of 0 is unchecked, 1 is checked;
	 *            negative values count as unchecked
	 */
	public void setSelectStatus(int status) {
		// Values fold modulo 2: 2 (GRAYCHECKED) gives UNCHECKED and 3 gives CHECKED, so this
		// method only ever stores UNCHECKED or CHECKED.
		if (status < 0)
			this.checkStatus = UNCHECKED;
		else
			this.checkStatus = status % 2;
	}

	public void insert(MutableTreeNode newChild, int childIndex) {
		// Children are allowed first, so a line that initializeNode marked as not expandable can
		// still take an inserted child.
		setAllowsChildren(true);
		super.insert(newChild, childIndex);
		// A new IMANTreeLine child takes this line's check state through setSelectStatus, so a
		// GRAYCHECKED parent gives an UNCHECKED child.
		if (newChild instanceof IMANTreeLine)
			((IMANTreeLine) newChild).setSelectStatus(getSelectedStatus());
	}

	/**
	 * Used by refresh to make child lines; each child shares this line's BOM window.
	 */
	public IMANTreeLine createTreeLine(AIFComponentContext child) {
		return new IMANTreeLine(child, this.bomWindow);
	} // createTreeLine

	public IMANTreeLine createTreeLine(AIFComponentContext child, String[] columns) {
    	return new IMANTreeLine(child, columns, this.bomWindow);
    }

	public int getSelectedStatus() {
		return this.checkStatus;
	}

	public boolean isSelected() {
		return (this.checkStatus == CHECKED || this.checkStatus == GRAYCHECKED);
	}

	public boolean isCheckEnabled() {
		return (this.checkStatus != GRAYCHECKED);
	}

	/**
	 * Invoked by the constructors; sets up expandability and the incremental
	 * change flags of this line.
	 */
	protected void initializeNode() {
		boolean expandable = true; // Expandable by default
		try {
			InterfaceAIFComponent comp = getComponent();
			// Only a BOM line component decides expandability, through hasChildren; any other
			// component, or none, leaves the line expandable.
			if (comp != null && comp instanceof IMANComponentBOMLine) {
				IMANComponentBOMLine aRevBOMLine = (IMANComponentBOMLine) comp;
				expandable = aRevBOMLine.hasChildren();
			}
			if(getComponent() != null){
				// Any exception here, including a failed cast, is printed. Flags already set are
				// kept, and expandability and the show flags are still applied.
				AIFComponentContext parentLineContext = getContextComponent();
				IMANComponent parentComp = (IMANComponent) parentLineContext.getParentComponent();
				String aKey = (String) parentLineContext.getContext();
				IMANComponent aComp = (IMANComponent)getComponent();
				// The changes are fetched for this component under the parent and context key
				// taken from its line context.
				IMANComponentIncrementalChangeElement aChildCIs[] = aComp.getIncrementalChanges(parentComp, aKey);
				for( int i = 0; i < aChildCIs.length; i++ )
				{
					int changeType = aChildCIs[i].getIntProperty("change_type");
					
					// a change without parent that affects this line itself is a top level change
					boolean top = false;
					IMANComponent parentComponent = aChildCIs[i].getReferenceProperty("parent_object");
					IMANComponent affectedComponent = aChildCIs[i].getReferenceProperty("affected_object");
					// Identity comparison: the affected object must be this very component
					// instance, and the change must have no parent object.
					if(parentComponent == null && affectedComponent == (IMANComponent)getComponent()){
						top = true;
					}
					// change_type 1 sets create for a top level change and add otherwise; 2 sets
					// delete or remove; any other value sets nothing, and no flag is ever turned
					// off here.
					if(changeType == 1){
						if(top){
							isCreateIncrementalChange = true;
						}
						else{
							isAddIncrementalChange = true;
						}
					}
					else if(changeType == 2){
						if(top){
							isDeleteIncrementalChange = true;
						}else{
							isRemoveIncrementalChange = true;
						}
					}
						
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		showIcAddIcon = isAddIncrementalChange;
        showIcRemoveIcon = isRemoveIncrementalChange;
        showIcCreateIcon = isCreateIncrementalChange;
        showIcDeleteIcon = isDeleteIncrementalChange;
		setAllowsChildren(expandable);
	}

	public AIFComponentContext[] getChildren() {
		InterfaceAIFComponent comp = getComponent();
		AIFComponentContext[] children = null;
		if (comp != null) {
			try {
				IMANComponent revisionRule = null;
				if (bomWindow != null) {
					// When unconfigured changes are shown, or there is no window, revisionRule
					// stays null and getValidChildren gets no rule.
					if ( !bomWindow.getIMANProperty("show_unconfigured_changes").getLogicalValue() )
						revisionRule = bomWindow.getIMANProperty("revision_rule").getReferenceValue();
				}
				children = ((IMANComponent) comp).getValidChildren(revisionRule);
				
			} catch (Exception exc) {
				exc.printStackTrace();
				// Without a component, or after an error, the result is null; refresh then
				// clears the children only when there is no component.
				children = null;
			}
		}
		return children;
	}
	
	public boolean hasIncrementalChangeAdd() {
		return isAddIncrementalChange;
	}
	
	public boolean hasIncrementalChangeRemove() {
		return isRemoveIncrementalChange;
	}
	
	public boolean hasIncrementalChangeCreate(){
		return isCreateIncrementalChange;
	}
	
	public boolean hasIncrementalChangeDelete(){
		return isDeleteIncrementalChange;
	}
	
	/**
	 * The setters change only the underlying flags; the show methods pick them up at their next
	 * recompute, which happens only after icIconChanged reports a change.
	 */
	public void setIncrementalChangeAdd(boolean add) {
	    isAddIncrementalChange = add;
	}
	
	public void setIncrementalChangeRemove(boolean remove) {
	    isRemoveIncrementalChange = remove;
	}
	
	public void setIncrementalChangeCreate(boolean create){
		isCreateIncrementalChange = create;
	}
	
	public void setIncrementalChangeDelete(boolean delete){
		isDeleteIncrementalChange = delete;
	}
	
	public boolean showIncrementalChangeAdd() {
	    // The check also records the current settings, so once one show method triggers
	    // resetIcIconDisplay, the other three return the cached flags until a setting changes
	    // again.
	    if ( icIconChanged() )
            resetIcIconDisplay();
	    
	    return showIcAddIcon;
	}
	
	public boolean showIncrementalChangeRemove() {
	    if ( icIconChanged() )
            resetIcIconDisplay();

	    return showIcRemoveIcon;
	}
	
	public boolean showIncrementalChangeCreate(){
		if ( icIconChanged() )
            resetIcIconDisplay();
		
		return showIcCreateIcon;
	}
	
	public boolean showIncrementalChangeDelete(){
		if ( icIconChanged() )
			resetIcIconDisplay();
		
		return showIcDeleteIcon;
	}
	
	private void resetIcIconDisplay() {

        // Icon levels other than 0 and 1 keep these copies unchanged.
        showIcAddIcon = isAddIncrementalChange;
        showIcRemoveIcon = isRemoveIncrementalChange;
        showIcCreateIcon = isCreateIncrementalChange;
        showIcDeleteIcon = isDeleteIncrementalChange;
        
        if ( getComponent() != null )
        {
	        AIFComponentContext parentLineContext = getContextComponent();
	        AbstractAIFUIApplication application = getComponent().getSession().getCurrentApplication(); 
	        // only BOM line viewer applications control the incremental change icons
	        if ( application instanceof AbstractBOMLineViewerApplication)
	        {
	        	AbstractBOMLineViewerApplication abvapp = (AbstractBOMLineViewerApplication) application;
	        	EffectivityChangeControl iccNavDisplay = abvapp.getEffectivityChangeControl();
	            // Without an effectivity change control the method returns here, before the
	            // hide-remove step.
	            if (iccNavDisplay == null)
	                return;
	            
	            switch (iccNavDisplay.getIconLevel()) 
	            {
	                case 0:
	                    // no BOM line display showd in incremental change icon
	                    showIcAddIcon = false;
	                    showIcRemoveIcon = false;
	                    showIcCreateIcon = false;
	                    showIcDeleteIcon = false;
	                    break;
	                case 1:
	                    // search through revision's incremental changes, and set flag of
	                    // current BOM line
	                    try {
	                        // If reading the revision or the change list throws an IMANException,
	                        // the flags keep the copied change values; such an exception inside
	                        // the loop keeps whatever was set so far.
	                        IMANComponent aICRev = iccNavDisplay.getICRev();
	                        IMANComponent parentComp = (IMANComponent) parentLineContext.getParentComponent();
	                        String aKey = (String) parentLineContext.getContext();
	                        IMANComponent aComp = (IMANComponent)getComponent();
	                        IMANComponentIncrementalChangeElement aChildCIs[] = aComp.getIncrementalChanges(parentComp, aKey);
	        				showIcAddIcon = false;
	        				showIcRemoveIcon = false;
	        				showIcCreateIcon = false;
	        				showIcDeleteIcon = false;
	                        // Only the first change whose incr_change_rev is the same instance as
	                        // the control's revision counts, because of the break; for example, a
	                        // type 2 change with no parent_object that affects this component sets
	                        // only showIcDeleteIcon.
	                        for (int i=0; i<aChildCIs.length; i++) {
	                            IMANComponent aRevRef = aChildCIs[i].getReferenceProperty("incr_change_rev");
	                            if ( aRevRef == aICRev ) {
	                            	boolean top = false;
		        					IMANComponent aParentRef = aChildCIs[i].getReferenceProperty("parent_object");
		        					IMANComponent aAffectedRef = aChildCIs[i].getReferenceProperty("affected_object");
		        					if(aParentRef == null && aAffectedRef == (IMANComponent)getComponent()){
		        						top = true;
		        					}
		                            int changeType = aChildCIs[i].getIntProperty("change_type");
		                            
		                            if (changeType == 1){
		                            	if(top){
		                            		showIcCreateIcon = true;
		                            	}else{
		                            		showIcAddIcon = true;
		                            	}
		                            }
		                              
		                            if(changeType == 2){
		                            	if(top){
		                            		showIcDeleteIcon = true;
		                            	}else{
		                            		showIcRemoveIcon =true;
		                            	}
		                            }
	                            		
	                                break;
	                            }
	                        }
	                    } catch (IMANException ex) {
	                    }
	                    break;
	            }
	       
	            // Remove and delete icons are suppressed whenever the control hides remove icons,
	            // whatever the icon level.
	            showIcRemoveIcon = showIcRemoveIcon 
	                    && !iccNavDisplay.hideRemoveIcons();
	            showIcDeleteIcon = showIcDeleteIcon 
	            && !iccNavDisplay.hideRemoveIcons();
	        }
        }
    }
	
	  /**
     * return whether the icon level has changed since last accessed
     */
    private boolean icIconChanged() {
    	boolean iconChanged = false;
    	// With no IMANComponent, or with an application that is not a BOM line viewer, no change
    	// is reported and the show flags stay as last computed.
    	if ( getIMANComponent() != null )
    	{
    		AbstractAIFUIApplication application = getIMANComponent().getSession().getCurrentApplication(); 
    		if ( application instanceof AbstractBOMLineViewerApplication)
    		{
    			boolean iconLevelChanged = false;
    			boolean hideRemoveChanged = false;
    	        EffectivityChangeControl iccNavDisplay = ((AbstractBOMLineViewerApplication)application).getEffectivityChangeControl();
    	        if (iccNavDisplay != null) {
    	            int newIconLevel = iccNavDisplay.getIconLevel();
    	            // The cached values are updated as they are compared, so each change is
    	            // reported to one call only.
    	            if (lastIcIconLevel != newIconLevel) {
    	                iconLevelChanged = true;
    	                lastIcIconLevel = newIconLevel;
    	            }
    	            if (lastHideIcRemoveIcon != iccNavDisplay.hideRemoveIcons()) {
    	                hideRemoveChanged = true;
    	                lastHideIcRemoveIcon = iccNavDisplay.hideRemoveIcons();
    	            }
    	            iconChanged = iconLevelChanged || hideRemoveChanged;
    	        }
    		}
    	}
        
        return iconChanged;
    }
    
    public IMANComponentBOMWindow getBOMWindow() {
    	return bomWindow;
    }

}
