/*
 * Client-side proxy for one line in an ME configuration window. Structural edits (add, remove,
 * reparent, refresh children, removal of incremental changes) are passed to the line's
 * IMANComponentMECfgLineType, which makes the server call; most of these then clear this line's
 * cached properties and fire a change event on the owning window. The owning window, the parent
 * line, a root flag and the source BOM window are looked up lazily and kept in fields. Paste
 * operations route each dropped component through add and then call processPendingCut on it.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.awt.Color;

/**
 * Proxy class for a ME configuration line
 *
 **/
public  abstract class IMANComponentMECfgLine
                               extends IMANComponent
                               implements InterfaceComponentLine {
    /**
     * Only set and read through the two foundActualParent methods; nothing in this class acts on
     * it.
     */
    private boolean       found_ActualParent;
    /**
     * Stays null until a caller sets it.
     */
    private Color         defaultDisplayBackgroundColor;
    /**
     * Static, so it is shared by all lines; every constructor sets it and nothing here clears it.
     */
    static boolean mecfglineCreated = false;

    /**
     * Filled on first use by window(); until then it is null.
     */
    private  IMANComponentMECfgWindow window;
    
    /**
     * Filled by getRelatedComponent("me_cl_parent"); reparent clears it so the next lookup asks
     * the server again.
     */
    private  IMANComponentMECfgLine parent;

    // True if I am a root node.

    private  boolean isRoot;

    /**
     * Filled by sourceWindow() only when the owning window is an ME assembly window.
     */
    private  IMANComponentBOMWindow sourceWnd;
     
    public void setDefaultBackgroundColor(Color color){
    	defaultDisplayBackgroundColor = color; 
    }

    public Color getDefaultBackgroundColor(){
    	return defaultDisplayBackgroundColor;
    }
    /**
     * Normal constructor
     */
    public IMANComponentMECfgLine()  {
        super();
        found_ActualParent = false; 
        defaultDisplayBackgroundColor = null; 
        isRoot = false;
        // Names the property that supplies this line's display string.
        setToStringProperty("me_cl_display_string");
        
        window = null;
        parent = null;
        this.isRoot = false;
        sourceWnd = null;
        // Set by every instance, so after the first line is built it stays true for the rest of
        // the run.
        mecfglineCreated = true;
    }
    
    /**
     * Returns the line that the type's add builds for the child. If the server call throws, the
     * journal end, the cache clear and the event are all skipped.
     */
    public IMANComponentMECfgLine add(IMANComponent child, String relation) 
            throws IMANException {
           
       if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentMECfgLine.add");
            Journal.parameterIn(child);
            Journal.parameterIn(relation);
            Journal.endParameter();
       }
       
       IMANComponentMECfgLine result = null;
       
       result = ((IMANComponentMECfgLineType) 
                 componentType ).add( this, child, relation);
       if (Journal.assertActive())
             Journal.endMethod();
       
       // The server now has a new child, so cached properties such as me_cl_has_children must be
       // fetched again.
       this.clearCache();
       // Tells listeners on the owning window that its content changed.
       window().fireComponentChangeEvent(); 
       return result;
    }
    
    public void remove(IMANComponentMECfgLine child)
           throws IMANException {
    	
       if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentMECfgLine.remove");
            Journal.parameterIn(child);
            Journal.endParameter();
       }
       
       ((IMANComponentMECfgLineType) 
                 componentType ).remove( this, child);
       
       if (Journal.assertActive())
             Journal.endMethod();
       
       // Same follow-up as add: clear stale properties, then notify window listeners.
       this.clearCache();
       window().fireComponentChangeEvent();

    }
    
    /**
     * Moves this line under newParent on the server.
     */
    public void reparent(IMANComponentMECfgLine newParent)
            throws IMANException {
     
        if (Journal.assertActive()) {
             Journal.startMethod("IMANComponentMECfgLine.remove");
             Journal.parameterIn(newParent);
             Journal.endParameter();
        }
        
        ((IMANComponentMECfgLineType) 
                  componentType ).reparent( this, newParent);
        
        if (Journal.assertActive())
              Journal.endMethod();
        
        // Only the parent cache is cleared, not the other cached properties. With isRoot still
        // false, the next parent() call queries the server again.
        parent = null;  // reset the cached parent.
        window().fireComponentChangeEvent();
     
    }

    /**
     * Same as add(child, relation) with the arguments swapped; the paste operations call this
     * form.
     */
    public void add(String relation,  IMANComponent child) throws IMANException {
        add(child, relation);
    }

    
    /**
     * Remove each of the given components that is a ME configuration line
     * from this line.
     * @param relationName Relationship needed to be removed
     * @param child children to remove
     */
    public void remove(String relationName, IMANComponent[] child) 
        throws IMANException {  
        // Children that are not configuration lines are skipped. Each line child is removed with
        // its own server call and its own change event.
        for (int j=0; j<child.length; j++) {
            if (child[j] instanceof IMANComponentMECfgLine)       
                remove((IMANComponentMECfgLine) child[j]);
        }
    }
    /**
     * return the model manager window
     * @return IMANComponentMECfgWindow
     */
    public IMANComponentMECfgWindow window() 
        throws IMANException {
            // The window is fetched once through the "me_cl_window" relation and then reused. A
            // null result is not cached, so the next call queries again.
            IMANComponentMECfgWindow result;
            if (window != null)
                result = window;
            else {
                result = (IMANComponentMECfgWindow)
                     getRelatedComponent("me_cl_window");
                window = result;
            }
            return result;
    }
    
    public IMANComponentBOMWindow sourceWindow() throws IMANException {
        // window() runs before the sourceWnd cache check, so the owning window is also resolved on
        // every call.
        IMANComponentMECfgWindow window = window();

        if (sourceWnd != null) 
            return sourceWnd;
        else if (window instanceof IMANComponentMEAssemblyWindow)
                sourceWnd = ((IMANComponentMEAssemblyWindow) window).getSourceWindow();
            
        // For windows that are not assembly windows this stays null, and the check is repeated on
        // later calls.
        return sourceWnd;
        
    }
   
    /**
     * Return the parent component of this object.
     * @return IMANComponentMECfgLine
     */
    public IMANComponentMECfgLine parent()
    throws IMANException
    {
        // Goes through the override below, so the parent is cached after the first lookup.
        return (IMANComponentMECfgLine) getRelatedComponent("me_cl_parent");
    }
    
    /**
     * Only "me_cl_parent" is special-cased; every other relation goes straight to the superclass.
     */
    public IMANComponent getRelatedComponent(String relationName) 
        throws IMANException {
            
        if ((relationName != null) && (relationName.equals("me_cl_parent")) ) {
            // For a top line, the first call finds no parent and sets isRoot. Later calls return
            // null without asking the server.
            if ((parent == null) && !isRoot) {
                parent =  
                    (IMANComponentMECfgLine) super.getRelatedComponent(relationName);
                if (parent == null) 
                    isRoot = true;
                
            }
            return parent;
        }

        return super.getRelatedComponent(relationName);
    }

    
    public void foundActualParent(boolean found) {
        found_ActualParent = found; 
    }
    
    public boolean foundActualParent() {
        return   found_ActualParent;   
    }
    
    /**
     * Initialize a drop operation for the ME Plot window.
     * @param resourceContext contexts for the drag
     * @return the original contexts
     * @exception IMANException base class exception
     */
    public Object pasteOperation (
        AIFComponentContext resourceContext [])
       throws IMANException
       {
       // The relation comes from the first context and is used for every element. An empty array
       // fails here, before the loop.
       String   context = (String) resourceContext[0].getContext();
       
       for( int i = 0 ; i < resourceContext.length; i++)
        {
		  IMANComponent childClLine = (IMANComponent) resourceContext[i].getComponent();
		  IMANComponent saveParent = (IMANComponent) resourceContext[i].getParentComponent();
          String   thisContext = (String) resourceContext[i].getContext();
          
          // Both checks run only when Debug is on. With it off, contexts with other parents or
          // other relations are still added here, using the first relation.
          if (Debug.isOn())
              if (saveParent != this)
                  throw new IMANException("Attempt to paste objects to multiple targets");
          
          if (Debug.isOn()) 
          {
               if ((context != null) && !context.equals(thisContext))
                 throw new IMANException("Attempt to paste objects via multiple relations");
          }  
          
          // The relation passed is context (from element 0), not thisContext.
          add(context, childClLine);

		  // Completes any pending cut on the component only after it has been added under this
		  // line.
		  childClLine.processPendingCut();
         }
        // Returns the array it was given, unchanged.
        return  resourceContext;
       }
    
    /**
     * Drop the components  identified by the context onto this
     * component.
     * @param context resource context which describes this drop
     * @return the given context
     * @exception IMANException for OS error
     */
    public AIFComponentContext pasteOperation(AIFComponentContext context)
       throws IMANException
    {

      // A single component is dropped per context.
    	IMANComponent childClLine = (IMANComponent) context.getComponent();
    	// The parent is read only for the debug check below.
    	IMANComponent saveParent = (IMANComponent) context.getParentComponent();

    	String   relation = (String) context.getContext();
          
    	if (Debug.isOn())
    		if (saveParent != this)
    			throw new IMANException("Attempt to paste objects to multiple targets");
    	
    	// A null relation is replaced inside the type's add by this line's default paste relation.
    	add(relation, childClLine);

    	childClLine.processPendingCut();
    	
    	return context;
    }

    /**
     * Refresh this nodes children.
     * @exception IMANException 
     */
    public void refreshChildren(AttachmentLineNode attLineNode) 
            throws IMANException {
    	if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentMECfgLine.refreshChildren");
            Journal.endParameter();
    	}

               
        // The value is read before and after the refresh so that a change can be detected.
        boolean logicalProperty_before = (getLogicalProperty("me_cl_has_children"));
        ((IMANComponentMECfgLineType) componentType).refreshChildren(this);
    
        // Without this, the second read would return the cached value from before the refresh.
        this.clearCache();
        
        boolean logicalProperty_after = (getLogicalProperty("me_cl_has_children"));
        // Fires only for false to true, for example a leaf that gained children. A line that lost
        // all its children gets no property event, although the window event below still fires.
        if (!logicalProperty_before && logicalProperty_after)
            firePropertyChangeEvent("me_cl_has_children");
    
        if (Journal.assertActive()) 
            Journal.endMethod(); 
        
        window().fireComponentChangeEvent();
    }
    
    /**
     * Return the source component of this line, or null on error.
     * @return the source component
     */
    public IMANComponent getComponentIdentifierInContext()  {

    	// Any failure is printed and turned into null, so callers cannot tell an error apart from
    	// a missing source.
    	try {
            return getRelatedComponent ("me_cl_source");
        } catch (IMANException iex) {
            iex.printStackTrace();
            return null;
        }
    }
    
    public String getUnderlyingSubType() throws IMANException {
        // Returns null when the line has no underlying component.
        IMANComponent child = getUnderlyingComponent();
        if (child == null)
            return null;
        else
            return child.getSubType();
    }
    public String getUnderlyingClassType() throws IMANException {
        // Returns null when the line has no underlying component.
        IMANComponent child = getUnderlyingComponent();
        if (child == null)
            return null;
        else
            return child.getClassType();
    }
    /**
     * @see com.velnerix.aif.kernel.AIFComponentInt#refresh()
     */
    
    public void refresh() throws IMANException {
        // This line's cache is cleared first, then the underlying component is refreshed, and only
        // then does the inherited refresh run.
        this.clearCache();
        IMANComponent uc = getUnderlyingComponent();
        if (uc != null)
            uc.refresh();
        super.refresh();
    }
    
    /**
     * Remove incremental changes to the child line.
     * @param remove incremental change elements to remove
     * @exception IMANException for OS Error
     * @see com.velnerix.iman.kernel.icctstubs.ICCTMECfgLine 
    
     */
     public void removeIncrementalChanges(IMANComponentIncrementalChangeElement[]
                                                  remove)
         throws IMANException
   {
       ((IMANComponentMECfgLineType) componentType).removeIncrementalChanges(this,
                remove);
   }
     
   
   /**
    * Modification of this line is always allowed.
    * @return true
    * @exception IMANException for OS Error
    */
   
   public boolean okToModify() throws IMANException {
       // No check is made; every caller gets true.
       return true;
   }
   
   }
