/*
 * Tree node wrapping one of three things: a class, a property descriptor, or a named property of a
 * class given with its real and display names. getName, getDisplayName and getType look at the
 * descriptor first, then the named property, then the class, while toString checks the class
 * first. toString also appends the class a property refers to. realNameMode, set from outside,
 * chooses between real and display names in the label.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import javax.swing.tree.DefaultMutableTreeNode;

public class POMClassPropertyTreeNode
extends DefaultMutableTreeNode
{
	private IMANClass classComponent = null;
	private IMANClass referencedClass = null;
	private IMANClass logicalReferencedClass = null;
	private IMANPropertyDescriptor propertyComponent = null;
	private boolean realNameMode = true;
	/**
	 * Only the named-property constructor sets this, to 8; getType returns it for such nodes.
	 */
	private int propType = 0;
	private String propNameDisplay = null;
	private String propNameReal = null;


	public POMClassPropertyTreeNode( IMANClass aClass  )
	{
		super(aClass);
		this.classComponent = aClass;
	}

	public POMClassPropertyTreeNode( IMANPropertyDescriptor aProperty  )
	{
		super(aProperty);
		this.propertyComponent = aProperty;

		try
		{
			// Looks up the attribute of the same name on the class of the descriptor's type; a
			// null attribute or any exception leaves both referenced classes null.
			IMANAttribute attr = propertyComponent.getTypeComponent().getIMANClass().findIMANAttribute(aProperty.getName());
			if ( attr != null )
			{
				referencedClass = attr.getAttributeReferencedClass();
				logicalReferencedClass = attr.getAttributeLogicalReferencedClass();
			}
		}
		catch(Exception e){}
	}

	public POMClassPropertyTreeNode( Object userObject )
	{
		super(userObject);
	}

	/**
	 * This constructor leaves classComponent null, so getIMANClass returns null and toString uses
	 * the names; the class is kept only as the user object.
	 */
	public POMClassPropertyTreeNode( IMANClass aClass, String propName, String propLabel )
	{
		super(aClass);
		propType = 8;
		try
		{
			// Example: class name Item and propName desc give the real name Item.desc; if the
			// class name can't be read, the bare propName is used.
			propNameReal = aClass.getClassName() + "." + propName;
		}
		catch (Exception e)
		{
			propNameReal = propName;
		}
		this.propNameDisplay = propLabel;
	}

	public IMANClass getIMANClass()
	{
		return classComponent;
	}

	public IMANPropertyDescriptor getIMANPropertyDescriptor()
	{
		return propertyComponent;
	}

	public IMANClass getReferencedClass()
	{
		return referencedClass;
	}

	public IMANClass getLogicalReferencedClass()
	{
		return logicalReferencedClass;
	}

	public void setReferencedClass( IMANClass refClass )
	{
		this.referencedClass = refClass;
	}

	public void setRealNameMode( boolean realNameMode )
	{
		this.realNameMode = realNameMode;
	}

	public String getName()
	{
		if ( propertyComponent != null )
		{
			return propertyComponent.getName();
		}

		if ( propNameReal != null )
		{
			return propNameReal;
		}

		if ( classComponent != null )
		{
			try
			{
				return classComponent.getClassName();
			}
			catch (Exception e)
			{
				return "";
			}
		}

		return "";
	}

	public String getDisplayName()
	{
		if ( propertyComponent != null )
		{
			return propertyComponent.getDisplayName();
		}

		if ( propNameDisplay != null )
		{
			return propNameDisplay;
		}

		if ( classComponent != null )
		{
			try
			{
				return classComponent.getClassName();
			}
			catch (Exception e)
			{
				return "";
			}
		}

		return "";
	}

	public int getType()
	{
		if ( propertyComponent != null )
		{
			return propertyComponent.getType();
		}

		if ( propNameReal != null )
		{
			return propType;
		}

		// Plain class nodes and nodes made from a bare user object report 10.
		return 10;
	}

	public boolean isLeaf()
	{
		// Only descriptor nodes of type 1 to 8 are leaves. Class nodes and named-property nodes
		// are never leaves, even though named-property nodes report type 8, because isRealType
		// receives null for them.
		return isRealType( propertyComponent );
	}


	public String toString()
	{
		String displayStr = null;

		if ( userObject == null)
		{
			return displayStr;
		}

		if ( classComponent != null )
		{
			displayStr = classComponent.toString();
		}
		else if ( propertyComponent != null )
		{
			if ( realNameMode )
			{
				displayStr = propertyComponent.getName();
			}
			else
			{
				displayStr = propertyComponent.getDisplayName();
			}
		}
		else if ( propNameReal != null )
		{
			if ( realNameMode )
			{
				displayStr = propNameReal;
			}
			else
			{
				displayStr = propNameDisplay;
			}
		}

		// An empty label becomes null, just as a node with no user object does.
		if ( displayStr == null || displayStr.length() == 0)
		{
			return null;
		}

		// The logical referenced class wins over the physical one; the result is the name followed
		// by " [ X ]", where X is the referenced class's text.
		if ( logicalReferencedClass != null )
		{
			displayStr = displayStr + " [ " + logicalReferencedClass.toString() + " ]";
		}
		else if ( referencedClass != null )
		{
			displayStr = displayStr + " [ " + referencedClass.toString() + " ]";
		}

		return displayStr;
	}


	public static boolean isRealType( IMANPropertyDescriptor desc )
	{
		boolean rc = false;

		if ( desc != null )
		{
			int type = desc.getType();

			// Property types 1 through 8 are treated as leaf types
			if (
							type == 1
							||	type == 2
							||	type == 3
							||	type == 4
							||	type == 5
							||	type == 6
							||	type == 7
							||	type == 8
							)
			{
				rc = true;
			}
		}

		return rc;
	}
}
