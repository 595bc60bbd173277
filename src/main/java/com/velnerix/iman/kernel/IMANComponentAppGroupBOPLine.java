package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;

import java.util.ArrayList;

/**
 * A class representing an appearance group BOP line in iMAN.
 *
 * @see IMANComponent
 * @see IMANComponentBOMLine
 */
public class IMANComponentAppGroupBOPLine extends IMANComponentBOPLine
{

	/**
	* Get a property value associated with the component GMV.
	* @param propertyName For queries on the BOMLine refer to properties
	* as if refering to the underlying component of it.
	* For modification commands refer to the properties on the context
	* component, prefixing them with the string "bl_".
	* E.g getProperty("item_id")
	* will return the underlying components item ID
	* setproperty("bl_quantity", "32")
	* will alter the quantity attribute on the context component.
	* @return the string value of the named property.
	*/
	public String getProperty(String propertyName) throws IMANException
	{
	   	// Only "bl_item_" or "bl_rev_" names whose remainder the appearance group accepts are
	   	// redirected. For example, "bl_item_object_name" becomes "object_name". All other names go
	   	// to the BOP line.
	   	String appGroupProperty = convertPropertyNameToAppGroup(propertyName);
	   	if (appGroupProperty == null)
	   	{
	   		return super.getProperty(propertyName);
	   	}
	   	else
	   	{
	   		if (Journal.assertActive())
		    {
	    		Journal.startMethod("IMANComponentAppGroupBOPLine.getProperty");
	    		Journal.parameterIn(propertyName);
	    		Journal.endParameter();
	    	}
			// The value is read from the appearance group referenced by bl_me_appgroup, not from
			// the line.
			String value = ((IMANComponentAppearanceGroup) getReferenceProperty("bl_me_appgroup")).getProperty(appGroupProperty);
			if (Journal.assertActive())
            {
		    	Journal.returnValue("app group property", value);
            	Journal.endMethod();
            }		
			return value;
	   	}
	}

	/**
	* Set a property value associated with the component GMV.
	* For modification commands refer to the properties on the context
	* component, prefixing them with the string "bl_".
	* @param propertyName String name of the property to set.
	* @param value String value to use in setting the property.
	* E.g setproperty("bl_quantity", "32")
	* will alter the quantity attribute on the context component.		
	*/
	public void setProperty(String propertyName, 
	                        String value)
							throws IMANException
	{
       	// Same redirection rule as getProperty. The write goes to the appearance group only for
       	// converted names.
       	String appGroupProperty = convertPropertyNameToAppGroup(propertyName);
	   	if (appGroupProperty == null)
	   	{
	   		super.setProperty(propertyName, value);
	   	}
	   	else
	   	{
	   		if (Journal.assertActive())
		    {
	    		Journal.startMethod("IMANComponentAppGroupBOPLine.setProperty");
	    		Journal.parameterIn(propertyName);
	    		Journal.parameterIn(value);
	    		Journal.endParameter();
	    	}
            IMANComponentAppearanceGroup component = (IMANComponentAppearanceGroup)getReferenceProperty("bl_me_appgroup");
            component.setProperty(appGroupProperty, value);
			if (Journal.assertActive())
		    {
	       		Journal.endMethod();
		   	}    	
		}
	}
	
    /**
    *  Converts a BOMLine property name ("bl_item_" or "bl_rev_" prefixed) into the equivalent
    *  app group property name used by the appearance group class.  Returns a null if there is no
    *  appearance group object on the BOMLine or the input name is invalid.
    *
    *  @param  boPropName - [I]  The BOMLine property name to convert.
    *  @return A string that represents the name conversion.
    *
    *  @see    setProperty
    *  @see    getProperty
    */
    protected String convertPropertyNameToAppGroup(String boPropName)
    		throws IMANException
    {
        String propertyName = null;

        // Validate the underlying component of the BOMLine is an appearance group
	    IMANComponent component = getReferenceProperty("bl_me_appgroup");
	    // If there is no appearance group, or the reference is some other type, this returns null
	    // so callers fall back to the BOP line.
	    if((component == null) || (!(component instanceof IMANComponentAppearanceGroup)))
		{
			return null;
		}
		
		int     offset = 0;

        // Determine the offset of the property name in the Appearance Group property name and
        // validate it.
        if(boPropName != null)
        {
            if(boPropName.startsWith("bl_item_"))
    	    {
    	        // 8 is the length of "bl_item_".
    	        offset         = 8;
    	    }
    	    else if(boPropName.startsWith("bl_rev_"))
    	    {
    		    // 7 is the length of "bl_rev_".
    		    offset         = 7;
    	    }
	    }    	

	    // If we have a valid offset then check if it represents a valid Appearance Group
	    // property name
        if(offset > 0)
        {
    	   // A bare "bl_rev_" leaves an empty name, which must still pass isValidPropertyName.
    	   propertyName = boPropName.substring(offset, boPropName.length());
    	   
    	   if(propertyName != null)
    	   {
    	       if (!((IMANComponentAppearanceGroup)component).isValidPropertyName(propertyName))
    	          propertyName = null;
       	   }
        }
        return propertyName;
    }
    
	/**
	* Retrieve the component which 'backs' the BOMLine.
	*
	* @return the backing component.
	* @exception IMANException
	*/
	public IMANComponent getUnderlyingComponent()
	       throws IMANException
	{						  
		// Falls back to the superclass's component only when no appearance group is referenced.
		IMANComponent component = this.getReferenceProperty("bl_me_appgroup");

		if(component == null)
		{
			component = super.getUnderlyingComponent();
		}
		
		return component;
	}
	
	/**
	* Retrieve the component is used when checking to see if this context element 
	* refers to itself in this context.  It is used by pack/unpack to determine if a
	* context component is unique in its parent context.
	* For an appearance group line it is the appearance group.
	* @return Component representing the context component.	
	*/
	public IMANComponent getComponentIdentifierInContext()
	{
        IMANComponent component = null;
        // A failure is printed and null is returned. Callers get null instead of an exception.
        try
	    {
		    component = getReferenceProperty("bl_me_appgroup");
		}
		catch(IMANException ex)
		{
		    ex.printStackTrace();
		}
		
		return component;
	}
	
	
	/**
	* Packing is not applicable to Appearance Groups.
	*/
	public void pack()
	    throws IMANException
	{
	}
	
	/**
	* Unpacking is not applicable to Appearance Groups.
	*/
	public void unpack()
	    throws IMANException
	{
	}
	
	/**
	* Returns a set of objects representing the children of this element.
	* @return AIFComponentContext[] an array of representing the children
	* of this element.
	*/
	public AIFComponentContext[] getChildren()
	        throws IMANException
	{
		// Null lists mean no properties are preloaded for the children.
		return getChildren(null, null);
	}
	
	
	/**
	* Returns a set of objects representing the children of this element.
	* @param propertyNames A list of the properites to be set.
	* @param typeNames     A list of types for the properites to be set.
	* @return AIFComponentContext[] an array of representing the children
	* of this element.	
	*/
	public AIFComponentContext[] getChildren(String[] propertyNames,
									 		String[] typeNames)
			throws IMANException 
	{
	    // Get the list of BOMLines that are below the parent.
	    AIFComponentContext[] linesBelow = getRelated("bl_occgrp_visible_lines");
        ArrayList array = new ArrayList();
        AIFComponentContext[] children = null;


	   	// If getRelated returns null, this method returns null rather than an empty array. The
	   	// window is still notified.
	   	if(linesBelow != null)
		{
    		// Set the data on each of the BOMlines
    		children = new AIFComponentContext[linesBelow.length];
    		for(int i = 0; i < linesBelow.length; i++)
    		{
    			IMANComponentBOMLine line = (IMANComponentBOMLine)linesBelow[i].getComponent();
                array.add(line);
        		// Each child line is tied to this line's window and to this line as its parent
        		// before it is returned.
        		line.setRelatedData(window(), this);

    			children[i] = linesBelow[i];
			}
		}
		
		if(!array.isEmpty())
		{
			// Properties are fetched from the server only when at least one name list is
			// non-empty. Both kinds are loaded when both lists are given.
			if(((propertyNames != null) && (propertyNames.length > 0)) ||
			    ((typeNames != null) && (typeNames.length > 0)))
			{
			    IMANComponent components[] = new IMANComponent[array.size()];
			    components = (IMANComponent[])array.toArray(components);
			    
                //Load the properties from server.
				if((propertyNames != null) && (propertyNames.length > 0))
				    IMANComponentType.getPropertiesSet(components, propertyNames);
				if((typeNames != null) && (typeNames.length > 0))
				    IMANComponentType.getIMANPropertiesSet(components, typeNames);
			}
	    }
		
		// Tell the window that we have loaded some data and it needs to refresh the display.
		window().fireComponentChangeEvent();        
	    
		return children;
	}

	/**
	* Validates if this context component can be used when creating a view context for
	* this component.  E.g only context line whose parent is not another context component
	* can be used in a view.
	* @return boolean true if the component can be used in the view.
	*/
	public boolean isValidForAbsOccCtxt()
	{
	    IMANComponentBOMLine parent = null;

        try
        {
            // If the parent can't be read, the line is treated as not valid for a view context.
            parent = parent();
        }
        catch (IMANException e)
        {
            return false;
        }
		//contexts cannot be children of other context components.
		if(parent != null)
			if(parent instanceof IMANComponentAppGroupBOPLine)
				return false;
		//Do not offer components which are not structured.
		if(!hasChildren())
			return false;
			
		return true;
	}

    /**
     * Insert the given component as a new child of this BL in the server
     *
     * @param  newChild - [I] Component to insert 
     *                        as a new child of this BL in Server
     */
    public void insertChild (IMANComponent newChild)
    	throws IMANException
    {
    	((IMANComponentAppGroupBOPLineType)componentType).insertChild(this, newChild);
		
		// Refreshes the display after the server insert.
		window().fireComponentChangeEvent();             	
    }

    /**
     * Create a Matching BL or AG and insert as a new child of this BL
     *
     * @param  newParent - [I] Parent Component BOMline to insert a new child under
     * @param  newChild  - [I] New Child Component to insert under newParent
     * @param  seq       - [I] "0" if appending as last child or "seq no" of child you wish to insert after
     *
     * @return The BL created by the superclass, or null if the child was inserted under an appearance group line
     */
    public IMANComponentBOMLine addBOMLine(IMANComponentBOMLine newParent, IMANComponent newChild, String seq)
    	throws IMANException
	{        
    	IMANComponentBOMLine newBOMLine = null;

        IMANComponentAppGroupBOPLine parent = null;
        
        // The appearance group paths apply only when newParent is itself an appearance group line.
        // Every other parent goes to the superclass.
        if(newParent instanceof IMANComponentAppGroupBOPLine)
        {
            parent = (IMANComponentAppGroupBOPLine)newParent;
        }
        
        if((newChild instanceof IMANComponentAppearanceGroup) && (parent != null))
        {
            // This path inserts on the server and returns null, since no new line is built here.
            parent.insertChild(newChild);
        }
        else if((newChild instanceof IMANComponentBOMLine) && (parent != null))
        {  
            IMANComponentMEAppearancePathNode newNode =null;
            // A BOM line child is inserted as an MEAppearancePathNode. If none can be found or
            // created, it falls back to the superclass insert.
            IMANComponentMEAppearancePathNodeType pathNodeType = (IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode");
            newNode = pathNodeType.findOrCreateMEAppearancePathNode((IMANComponentBOMLine)newChild);
            if(newNode != null)
            {
                parent.insertChild(newNode);
            }
            else
            {
                newBOMLine = super.addBOMLine(newParent, newChild, seq);
            }
        }
        else
        {
            newBOMLine = super.addBOMLine(newParent, newChild, seq);
        }

        return newBOMLine;
	}
}
