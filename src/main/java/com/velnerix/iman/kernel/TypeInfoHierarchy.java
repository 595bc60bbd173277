package com.velnerix.iman.kernel;

/**
 * A TypeInfoHierarchy holds the type and class information of an IMANComponent.
 */


public class TypeInfoHierarchy {
    /**
     * The tag constructor fills typeTag, typeTypeTag and class_id. The uid constructor fills
     * typeUid, typeTypeUid and class_uid. Whichever set is not filled keeps Java defaults, 0 or
     * null.
     */
    protected String factoryName;
    protected int typeTag;
    protected int	typeTypeTag;
    protected String typeUid;
    protected String typeTypeUid;
    protected String className;
    protected int class_id;
    protected String class_uid;
    /**
     * Stored by reference, and getChildrenIndex hands out the same array.
     */
    protected int[] childrenIndex;
	/**
	 * Starts null and is attached later through the setters. getType and getIMANClass return null
	 * until then.
	 */
	protected IMANComponentType compType = null; // IMANComponentType of corresponding class.
    protected IMANClass iClass = null;		// IMANClass for the Component
    
    
    public TypeInfoHierarchy()
    {
		
    }
    
    /**
     * TypeInfoHierarchy object constructor taking the integer tags.
     *
	 */
    public TypeInfoHierarchy( String factoryName, int typeTag, int typeTypeTag, 
                                              String className, int class_id,
                                              int[] childrenIndex)
    {
		this.factoryName=factoryName;
        this.typeTag= typeTag;
        this.typeTypeTag= typeTypeTag;
        this.className=className; //class name of the component.
        this.class_id= class_id;
        this.childrenIndex=childrenIndex;
       
		compType = null;
		iClass = null;
        
    }
    
    /**
     * TypeInfoHierarchy object constructor taking the unique ids (uids).
     *
	 */
    
    public TypeInfoHierarchy( String factoryName, String typeUid, String typeTypeUid,
                              String className, String class_uid, int[] indices ) 
    {
        this.factoryName = factoryName;
        this.typeUid = typeUid;
        this.typeTypeUid= typeTypeUid;
        this.className   = className;  //class name of the component.
        this.class_uid   = class_uid;
        this.childrenIndex = indices;
        
		compType = null;
		iClass = null;
    }

 
   public void setIMANClass(IMANClass cl)
    {
		iClass = cl;
    }

    public void setIMANComponentType( IMANComponentType ct)
    {
		compType = ct;
    }

    public String getFactoryName()
    {
		return factoryName;
    }
    
    public String getClassName()
    {
		return className;
    }
   
    public IMANClass getIMANClass()
    {
		return iClass;
    }
    
    public IMANComponentType getType()
    {
		return compType;
    }
        
    public int[] getChildrenIndex()
    {
        return childrenIndex;
    }
}
