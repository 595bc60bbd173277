package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * The class for each node in the AttributeTree class
 */
public class AttributeTreeNode extends AbstractRuleTreeNode
{                                        
	private IMANSession session = null;  // the current session

    static Registry appReg = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");
   
	/** Store types for searching and reference relations */
    private static Object[] allTypes = null; 

    public AttributeTreeNode(Object userObject, IMANSession sess)
    {
        super(userObject);
        this.session = sess;
        if (nodeIcon == null) nodeIcon = IMANTypeRenderer.getIcon(userObject);        
    }
    
    /**
     * Get the source property base types from the registry together with
     * their subtypes, sorted. The list is loaded once.
     * @return  the sorted type names
     */
    private Object[] getAllTypes()
    {
        if (allTypes == null) {
            if (session != null) {                
                try {
                    AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("loadingData")) {
                        public void executeOperation() throws Exception
                        {
                            // Create list of type : base and sub types
                            String[] baseArr = appReg.getStringArray("sourcePropertyTypes");
                            if (baseArr == null || baseArr.length <= 0) {
                                baseArr = new String[] {"Form", "Dataset", "Folder", "Item", "ItemRevision"};
                            }

                            Vector typeVector = new Vector();
                            
                            for (int i = 0; i < baseArr.length; i++) {                                
                                String[] subTypes = session.getTypeService().getChildTypeNames(baseArr[i], "subtypes");                        
                                typeVector.add(baseArr[i]);
                                if (subTypes != null) {
                                    for (int j = 0; j < subTypes.length;j++) 
                                        typeVector.add(subTypes[j]);
                                }
                            }

                            allTypes = ArraySorter.sort(typeVector);
                        }
                    };
                    session.performOperation(op);
                } catch (Exception e) {}
            }
        }

        return allTypes;        
    }
    
    public boolean isLeaf()
    {
        boolean result = false;
        IMANPropertyDescriptor descriptor = getPropertyDescriptor();
        
        if (descriptor != null) {
            int type = descriptor.getType();
            result = (type > 0 && type <= 8);
        }
        else if (userObject instanceof IMANAttribute)
            return true;

        return result;
    }
    
    /**
     * Check if this can be selected as a CP
     * @return true if it is a Property Descriptor
     */
    public boolean isSourceCPEnabled()
    {
    	int level = getLevel();
        return (level > 1 && (userObject instanceof IMANPropertyDescriptor || userObject instanceof IMANAttribute));
    }

    /**
     * This is to display real property name or display name of a node.
     */
    public String toString()
    {
        IMANPropertyDescriptor desc = getPropertyDescriptor();

        if(desc != null) {
            String result = "";
            if(AttributeTree.showDisplaybleName) {
                result = desc.getDisplayName();
            } else {
                result = desc.getName();
            }
            if (result == null || result.trim().length() <= 0)
                result = desc.getName();
            
            return result;
        }
        
        if(userObject instanceof IMANAttribute) {
            String result = "";
            if (AttributeTree.showDisplaybleName) {
                result = ((IMANAttribute) userObject).getAttributeDisplayName();
            } else {
                result = ((IMANAttribute) userObject).getAttributeName();
            }
            
            if (result == null || result.trim().length() <= 0)
                result = ((IMANAttribute) userObject).getAttributeName();
            
            return result;
        }        
        
        return (userObject==null ? "" : userObject.toString());
    }

    public IMANPropertyDescriptor getPropertyDescriptor()
    {
        return userObject instanceof IMANPropertyDescriptor ? (IMANPropertyDescriptor) userObject : null;
    }
    
    /**
     * Return IMANComponentType from current node. Return null if it cannot find it
     * @return IMANComponentType for current node
     */
    public IMANComponentType getNodeTypeComponent()
    {
        if (userObject instanceof IMANComponentType) {
            return (IMANComponentType) userObject;
        } else if (userObject instanceof String) {
            IMANComponentType type = null;
            try {
                if (session == null)
                    return null;
                   
                type = session.getTypeService().getTypeComponent(userObject.toString());
                if(type != null) // Cache the type in userObject
                    userObject = type;  
                return type;
            } catch (Exception e) {
                return null;    
            }
        }
        return null;
    }
    
    /**
     * Get IMANComponentType from current node and its ascendant. Return null 
     * if it cannot find any.
     * @return IMANComponentType for current node
     */
    public IMANComponentType getTypeComponent()
    {
        IMANComponentType compType = getNodeTypeComponent();        
        AttributeTreeNode parent = (AttributeTreeNode) getParent();
        
        // Find type from parent
        while(parent != null && compType == null) {
            compType = parent.getNodeTypeComponent();
            parent = (AttributeTreeNode) parent.getParent();
        }
        
        return compType;
    }
    
	/**
	 * Get the property name of current node. Return null if it is not a valid property.
	 * @return property name
	 */
    public String getPropertyName()
    {
    	String result = null;        
        IMANPropertyDescriptor propertyDescriptor = getPropertyDescriptor();
        
        if (propertyDescriptor != null)
            result = propertyDescriptor.getName();        
        else if (userObject instanceof IMANAttribute)
            result = ((IMANAttribute) userObject).getAttributeName();
        
        return result;
    }
    
    /**
     * Get the relation name if this node supposes GRM relation type  
     * @return relation name
     */
    public String getRelation()
    {
    	String result = null;        
        IMANPropertyDescriptor propertyDescriptor = getPropertyDescriptor();
        
        if (propertyDescriptor != null) {
            int type = propertyDescriptor.getType();
            if (type == 13 || type == 14)
                result = propertyDescriptor.getName();                
        }
        
        return result;
    }
    
    /**
     * Get the reference name if this node supposes reference relation typeL
     * @return relation name
     */
    public String getReference()
    {
    	String result = null;        
        IMANPropertyDescriptor propertyDescriptor = getPropertyDescriptor();
        
        if (propertyDescriptor != null) {
            int type = propertyDescriptor.getType();
            if (type == 9 || type == 10)
            	result = propertyDescriptor.getName();
        }
        
        return result;
    }
    
    protected boolean isTypeReference()
    {
        boolean result = false;        
        IMANPropertyDescriptor propertyDescriptor = getPropertyDescriptor();
        
        if (propertyDescriptor != null) {
            int type = propertyDescriptor.getType();
            if (type == 9) result = true;
        }   
        
        return result;
    }

    /**
     * Get path hierarchy of current node. The hierarchy is as following : GRM(relation,type).
     * REF(reference,type).property if they have GRM relation or REF relation.
     * @return Hierarchy path for property
     */
    public String getPropertyHirarchy()
    {
    	// Property name
        String result = getPropertyName();
        
        if (result != null) {
            // Add path hierarchy
            String relPathStr = "";
            AttributeTreeNode parent = (AttributeTreeNode) getParent();
            // For IMANAttribute, get until grand root
            if(userObject instanceof IMANAttribute)
                parent = (AttributeTreeNode) parent.getParent();
            
            while (parent != null && parent.getLevel() > 0) {
                // Get node type
                IMANComponentType nodeType = parent.getNodeTypeComponent();
                // Get property hierarchy
                parent = (AttributeTreeNode) parent.getParent();
                String relStr = parent.getRelation();
                String refStr = parent.getReference();
                String pathStr = "";                
                if (relStr != null) pathStr = "GRM(" + relStr + ","	+ nodeType.toString() + ")."; 
                else if (refStr != null) pathStr = "REF(" + refStr + "," + nodeType.toString() + ").";
              relPathStr = pathStr + relPathStr;
                // Skip the relation node and continue with the next type node
                parent = (AttributeTreeNode) parent.getParent();
            }
            
            // Add datafile String
            if(userObject instanceof IMANAttribute)
                result = relPathStr + ".data_file." + result;
            else
                result = relPathStr + result;
        }

        return result;
    }

    /**
     * Get new child nodes for the node when it needs expanding
     * @return child array for the node
     */
    public Object[] getChildrenObject()
    {
    	Object[] result = null ;        
        
        if (!isLeaf()) {
            IMANComponentType typeComponent = getNodeTypeComponent();
            if ( typeComponent != null) {
                // This is compound/type node
                Vector children = new Vector();
                int level = getLevel();
                
                try {
                    IMANPropertyDescriptor[] pds = typeComponent.getPropertyDescriptors();
                    if (pds != null) {
                        for (int i = 0; i < pds.length; i++) {
                            int type = pds[i].getType();
                            // Only special types: GRM, REF, Property type is not at root level
                            if ((( 0 != level ) && (type > 0 && type <= 8))|| 
                                type == 13 ||
                                type == 9 ||
                                type == 14 ||
                                type == 10) 
                                children.add(pds[i]);
                        }
                    }
                } catch (Exception e) {
                }               

                if(children != null && !children.isEmpty())
                    result = children.toArray();
                
            } else if (getRelation() != null) { 
            	// Suppose : This is GRM relation type
                result = getAllTypes();
            } else if (isTypeReference()) {
                // Suppose : This is type reference
            	try {
                    String pdName = getPropertyDescriptor().getName();
                    result = getPropertyDescriptor().getTypeComponent().getIMANClass().getIMANAttribute(pdName).
                                    getAttributeReferencedClass().getTypes();  
                } catch (Exception e) {
                }
            } else if (getReference() != null) {
                Vector children = new Vector();
                IMANComponentType parentTypeCompType = getTypeComponent();
                IMANPropertyDescriptor descr = getPropertyDescriptor();
                
                String name = null;
                if (descr != null) name = descr.getName();
                
        	// For a form's data_file ==> list the definition class attributes not found on POM_application_object
                if (name != null && name.equals("data_file") &&
                        (parentTypeCompType instanceof IMANComponentFormType)) {
                    try {
                        IMANComponentFormType formType = (IMANComponentFormType) parentTypeCompType.getIMANSession().getTypeService().getTypeComponent("Form");
                        String definitionClassName = formType.getFormDefinitionInfo((IMANComponentFormType) parentTypeCompType).getDefinitionClassName();
                        
                        IMANClass definitionClass = session.getClassService().find(definitionClassName);
                        IMANPropertyDescriptor[] pomPds = session.getTypeService().getTypeComponent("POM_application_object").getPropertyDescriptors();
                        int pomTypePdSize = 0;
                        if (pomPds != null) pomTypePdSize = pomPds.length;
                        
                        IMANAttribute[] datasetClassAttrs = null;
                        if (definitionClass != null) datasetClassAttrs = definitionClass.getAllIMANAttributes(); 
                        if (datasetClassAttrs != null) {
                            for (int i=0; i<datasetClassAttrs.length; i++) {
                                int pomDataType = datasetClassAttrs[i].getAttributeType();
                                if (pomDataType >= 2001 && pomDataType <= 2015) 
                                    {
                                    boolean isExist = false;
                                    IMANPropertyDescriptor emunPd;
                                    
                                    for (int j = 0; j < pomTypePdSize; j++) {
                                        emunPd = pomPds[j];
                                        if (emunPd.getName().equals(datasetClassAttrs[i].getAttributeName())) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    
                                    if (isExist == false) {
                                        children.addElement(datasetClassAttrs[i]);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                    
                    if(children != null && !children.isEmpty())
                        result = children.toArray();

                } else {
                    // Default suppose that : This is reference relation type
                    result = getAllTypes();
                }
            }
        }
        
        return result;
    }    
}
