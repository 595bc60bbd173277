/*
 * A node in the user-types tree that takes one of three forms: it wraps a component, it is a
 * category heading whose shown name is a registry title, or it is a type name optionally paired
 * with TypeInfo. toString returns the shown name, which the tree renderer uses both as row text
 * and as the key for icon lookup. isLeaf reports only category nodes as non-leaves. For type-name
 * nodes, getIMANComponent resolves the component lazily from TypeInfo by display name and caches
 * it in this node.
 */
package com.velnerix.iman.types.usertypetree;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class UserTypesTreeNode extends IMANTreeNode
{

	// Reference to the displayed String
	private String displayName = null;
	/**
	 * For non-category nodes this is the enclosing category; for category nodes it is the category
	 * key itself, used for icon lookup.
	 */
	private String category = null;
	private boolean isCategory = false;
	/**
	 * Cache for the component resolved lazily from typeInfo; it is separate from the component
	 * held by the superclass.
	 */
	private IMANComponent component = null;
	private TypeInfo typeInfo = null;

	private static final String DEBUG_TYPE = "IMANTYPE";


	public UserTypesTreeNode(IMANComponent comp, String category)
	{
		super(comp);
		this.category = category;
		this.displayName = comp.toString();
		isCategory = false;
	}

	public UserTypesTreeNode(String categoryTitle)
	{
		super(categoryTitle);
		this.component = null;
		category = categoryTitle;
		// The shown title is read from the registry under the key "<categoryTitle>.TITLE", while
		// category keeps the raw key.
		this.displayName = Registry.getRegistry(this).getString(categoryTitle + ".TITLE");
		isCategory = true;
	}

	public UserTypesTreeNode(String typeName, String category)
	{
		super(typeName);
		this.displayName = typeName;
		this.category = category;
		isCategory = false;
	}

	public UserTypesTreeNode(String typeName, String category, TypeInfo typeInfo)
	{
		this(typeName,category);
		this.typeInfo = typeInfo;
	}

	public TypeInfo getTypeInfo()
	{
		return this.typeInfo;
	}

	@Override
	public String toString()
	{
		return displayName;
	}

	public void updateNode()
	{
        // The superclass component takes precedence over the lazily resolved one. If neither
        // exists, the shown name is left unchanged.
        if (super.getIMANComponent() != null)
        {
            displayName = super.getIMANComponent().toString();
        }
        else if (component != null)
        {
            displayName = component.toString();
        }
	}


	public boolean isCategory()
	{
		return isCategory;
	}

	public String getCategory()
	{
		return category;
	}

        @Override
        public boolean isLeaf() {return !isCategory();}

        @Override
        public IMANComponent getIMANComponent()
        {
            IMANComponent comp = super.getIMANComponent();
            if(comp != null)
            {
               if(Debug.isOn(UserTypesTreeNode.DEBUG_TYPE))
               		Debug.println("Selected Node's comp ["+comp+"] of calss: "+comp.getClass().getName());
            }
            else
            {
               // The lookup runs only while nothing is cached. If it throws, null is returned and
               // the next call tries again.
               if((component == null) && (typeInfo != null))
               {
                   try
                   {
                       // Uses the shown name as the type name, so calling updateNode first can
                       // change the name that is looked up.
                       component = typeInfo.getTypeComponentFromName(displayName);
                   }
                   catch(Exception e)
                   {
                       return component;
                   }
               }
               if(Debug.isOn(UserTypesTreeNode.DEBUG_TYPE))
               {
                   if(component != null)
                       Debug.println("Selected Node's comp ["+component+"] of calss: "+component.getClass().getName());
                   else
                       Debug.println("Selected Node's comp is NULL");
               }

                comp = component;
            }

            return comp;
        }

}
