/*
 * Owns four sub-contexts (hierarchy, dictionary, key LOV and GCS), built in the constructor, and
 * keeps one of them as the active target, starting with hierarchy. invokeCommand,
 * getInterfaceActiveObject and getHierarchyImageName all depend on which sub-context
 * setActiveSubContext last installed. getSubContext maps the int constants to the owned instances.
 * close shuts the sub-contexts down in a fixed order. Tree-node callbacks either pass the node
 * name on as a view change or accept a small set of commands. A dictionary table pane reference is
 * held here for other components to share.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryContext;
import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryTablePane;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class ICAdminContext extends AbstractG4MContext
{
    /**
     * Valid indexes for getSubContext; any other int, such as 0 or 5, returns null.
     */
    public static final int DICTIONARY      = 1;
    public static final int HIERARCHY       = 2;
    public static final int KEYLOV          = 3;
    public static final int GCS             = 4;
    
    /**
     * Mode values for the inherited m_mode; the constructor sets DIALOG.
     */
    public static final int DICTIONARY_PANE = 1;
    public static final int DIALOG          = 2;  

    /**
     * Receives forwarded commands and active-object queries; it is the hierarchy context until
     * setActiveSubContext replaces it.
     */
    private AbstractICAdminSubContext m_activeSubContext;

    private ICAHierarchyContext m_hierarchyContext;
    private ICADictionaryContext m_dictionaryContext;
    private ICAKeyLOVContext    m_keyLOVContext;
    private ICAGCSContext       m_GCSContext;

    private ICADictionaryTablePane m_dictionaryTablePane;
	
    public ICAdminContext(AbstractG4MApplication app, String id) throws Exception
    {
        super(app, id);
        // m_mode and m_adminApp are set before the sub-contexts are built, so a sub-context
        // constructor reading them through this context sees the admin values.
        m_mode = DIALOG;
        m_adminApp = true;
        m_hierarchyContext = new ICAHierarchyContext(this);
        m_dictionaryContext = new ICADictionaryContext(this);
        m_keyLOVContext = new ICAKeyLOVContext(this);
        m_GCSContext = new ICAGCSContext(this);
        m_activeSubContext = m_hierarchyContext;
    }
    
    /**
     * Closing runs in the order hierarchy, dictionary, key LOV, GCS, and only the hierarchy
     * context gets the session. An exception from one stops the later ones from closing. It is
     * printed only when the ICA debug flag is on, and true is returned either way.
     */
    public boolean close() throws Exception 
    {
				Debug.println("ICA", "ICAdminContext.close()");
    	try
    	{
	    	m_hierarchyContext.close(m_imanSession);
	    	m_dictionaryContext.close();
	    	m_keyLOVContext.close();  
	    	m_GCSContext.close();
			}
			catch(Exception e)
			{
				if (Debug.isOn("ICA"))
				{
					Debug.println("ICAdminContext.close() ----------\n"+e+"\n---------");
					Debug.printStackTrace(e);
				}		
			}   
			return true;
    }
    
    /**
     * Non-null only while the hierarchy context is active. After switching to, say, the dictionary
     * context, this returns null.
     */
    public String getHierarchyImageName() 
    {
    	String imageName = null;
    	if (m_activeSubContext == m_hierarchyContext)
    	{
    		imageName = m_hierarchyContext.getHierarchyImageName();
    	}
    	return imageName;
    }
    
    /**
     * The context does not interpret cmd or arg; the active sub-context alone decides what they
     * do.
     */
    public void invokeCommand(String cmd, String arg)
    {
		Debug.println("ICA", "ICAdminContext.invokeCommand("+cmd+", "+arg+")");
		m_activeSubContext.invokeCommand(cmd, arg);    			    		
    }
    
    /**
     * Only the node name reaches listeners; the id is dropped.
     */
    public void nodeClicked(String nodeId, String nodeName)
    {
        fireViewChanged(nodeName);
    }
    
    public void nodeSelected(String nodeId, String nodeName){}
    
    /**
     * "Add Image" and "Select" are accepted and do nothing. Any other command creates an
     * IMANException that is caught right here and shown as an error dialog, so the caller never
     * sees it. A null cmd throws NullPointerException, which is not caught.
     */
    public void nodeCommand(String cmd, String changeid, String viewId) 
    {
        try
        {
            if (cmd.equals("Add Image") || cmd.equals("Select"))
            {
            } 
            else
            {
                throw new IMANException("ICAdminContext.nodeCommand( "+cmd+", "+changeid+", "+viewId+" ) unkown command");
            }
        } 
        catch (IMANException e) 
        {
            MessageBox.post("nodeCommand("+ cmd + "," + changeid + "," + viewId + " )", "" + e,
                            "ICMAdminContext", MessageBox.ERROR);
        }
    }

    /**
     * Always null here, so callers must cope with a missing view and instance id.
     */
    public String getViewId()
    {
        return null;
    }
    
    public String getInstanceId()
    {
        return null;
    }
    
    public String getClassifiedObjectUid()
    {
    	return "";
    }
    
    /**
     * Example: getSubContext(KEYLOV), i.e. 3, returns the key LOV context, and getSubContext(7)
     * returns null.
     */
    public AbstractICAdminSubContext getSubContext(int index)
    {
    	switch(index)
    	{
    		case DICTIONARY:
    			return m_dictionaryContext;    		
    		case HIERARCHY:
    			return m_hierarchyContext;    		
    		case KEYLOV:
    			return m_keyLOVContext;    		
    		case GCS:
    			return m_GCSContext;
    			
    		default:
    			return null;
    					
    	}
    }
	
		public ICAHierarchyContext getHierarchyContext()
		{
			return m_hierarchyContext;
		}
		
		public ICADictionaryContext getDictionaryContext()
		{
			return m_dictionaryContext;
		}

		public ICAKeyLOVContext getKeyLOVContext()
		{
			return m_keyLOVContext;
		}
		
		public ICAGCSContext getGCSContext()
		{
			return m_GCSContext;
		}
		
    /**
     * The argument should be non-null, because invokeCommand and getInterfaceActiveObject
     * dereference it without a check.
     */
    public void setActiveSubContext(AbstractICAdminSubContext activeSubContext) 
    {
    	Debug.println("ICAdminContext.setActiveSubContext("+activeSubContext+")");
    	m_activeSubContext = activeSubContext;
    }

    public AbstractICAdminSubContext getActiveSubContext() 
    {
    	return m_activeSubContext;
    }

    
    public InterfaceActiveObject getInterfaceActiveObject()
    {
    	return m_activeSubContext.getInterfaceActiveObject();
    }
    
	/**
	 * Stored only; this stays null until some caller sets it.
	 */
	public void setDictionaryTablePane(ICADictionaryTablePane dictionaryTablePane)
	{
		m_dictionaryTablePane = dictionaryTablePane;
	}
	
	public ICADictionaryTablePane getDictionaryTablePane() 
	{
		return m_dictionaryTablePane;
	}

}
