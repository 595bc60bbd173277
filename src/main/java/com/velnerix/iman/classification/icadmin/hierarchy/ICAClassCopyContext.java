package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceModifiedListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeUser;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeChildren;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.util.Registry;

/**
 * Tree user for the copy panel. Tree queries go to the admin context's classification service,
 * listener registration does nothing, and getContext hands back the wrapped admin context.
 */
public class ICAClassCopyContext implements InterfaceG4MTreeUser
{
    /* This context serves as a thin wrapper around the main IMAN
     * session context.  This makes it possible to specialize some context
     * methods as required to create the separate copy class operation panel,
     * while also avoiding the need to completely recreate an additional
     * session context.
     */
    private ICAdminContext        m_context;
    /**
     * Registry and service are taken from the context once, at construction.
     */
    private Registry               m_registry;
    private IMANClassificationService m_classificationService;
  
    /**
     * Standard class constructor.
     * 
     * @param      appContext      The application context
     */
    public ICAClassCopyContext(ICAdminContext appContext) 
    {
        m_context = appContext;
        m_registry = m_context.getRegistry();
        m_classificationService = m_context.getClassificationService();
    }
    
    /**
     * This wrapper always reports the admin application.
     */
    public boolean isAdminApp()
    {
    	return true;
    }
    
    /**
     * Returns a reference to the IMAN registry object associated with the 
     * IMAN session context.
     * 
     * @return   a reference to the IMAN registry object
     */
    public Registry getRegistry() 
    {
        return m_registry;
    }
    
    /**
     * Returns a reference to the ICS open admin services connection.
     * 
     * @return   a reference to the ICS open admin services connection
     */
    public IMANClassificationService getClassificationService() 
    {
        return m_classificationService;
    }
    
    /**
     * Returns the ICS hierarchy node descriptors of the children of the
     * identified node.
     * 
     * @param nodeName              the class identifier
     * @param maxClassSubClass      the maximum number of classes an subclasses - if <= 0 no restriction
     * @return    the ICS hierarchy node descriptors of the children
     */	
	public ICSHierarchyNodeDescriptor[] getChildren(String nodeName, int maxClassSubClass)
	{
		// maxClassSubClass is passed on unchanged, and a value of 0 or less means no limit.
		return m_classificationService.getChildren(nodeName,  true, true, 1, maxClassSubClass);
	}
	
	/**
	 * @param nodeName              the class identifier
	 * @param maxClassSubClass      the maximum number of classes an subclasses - if <= 0 no restriction
	 * @return the children of the identified node
	 */
	public ICSHierarchyNodeChildren getChildrenWithCheck(String nodeName, int maxClassSubClass)
	{
		return m_classificationService.getChildrenWithCheck(nodeName, 1, maxClassSubClass);
		
	}
	
	/**
	 * Returns a string array of parents of the identified node.
	 * 
	 * @return array of parents of the identified node
	 */
	public String [] getParents(String classId)
	{
	    return m_classificationService.getParents(classId);
	}
	
	//------------------------- empty methods -----------------------------------------
	public void addG4MInstanceListener(InterfaceG4MInstanceListener listener)
	{
	}
	/**
	 * Listeners are dropped, so none is ever notified through this context.
	 */
	public void addG4MInstanceModifiedListener(InterfaceG4MInstanceModifiedListener listener)
	{
	}
	public void addG4MViewListener(InterfaceG4MViewListener listener)
	{
	}
	public void addG4MModeListener(InterfaceG4MModeListener listener)
	{
	}
	/**
	 * Fixed mode value. It never changes, because mode listeners are ignored.
	 */
	public int getMode()
	{
		return 2;
	}
	/**
	 * Returns the wrapped admin context rather than this wrapper.
	 */
	public AbstractG4MContext getContext()
	{
		return m_context;
	}
	//---------------------------------------------------------------------------------
}
