/*
 * Maps each type name to the pair of uids for its type component, using parallel arrays passed to
 * the constructor and a hashtable built from them. getTypeComponentFromName looks a name up in
 * that table and asks the component manager for the component. updateCacheTable drops a name, so
 * later lookups for it return null.
 */
package com.velnerix.iman.kernel;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A TypeInfo object maps type names to the uids of the type components.
 */


public class TypeInfo {
    
    
    protected IMANComponentManager manager;
    protected String[] typeNames;
    protected String[] typeUids;
    protected String[] typeTypeuids;
	/**
	 * Keyed by type name, with a typeDetails value. Only updateCacheTable removes entries.
	 */
	protected Hashtable uidStringTable = new Hashtable() ;
    
    private class typeDetails
    {
        protected String compTypeUid;
        protected String compTypeTypeuid;
		
		protected typeDetails() 
		{
						
		}
		protected typeDetails(String uidcompType,String typeuidcompType)
		{
			 compTypeUid = uidcompType;
        	 compTypeTypeuid = typeuidcompType;
		}
	
	protected String getTypeUid()
	{
		return compTypeUid; 
	}
	
	
	protected String getTypeTypeUid()
	{
		return compTypeTypeuid;
	}
	
	
    }
    
    public TypeInfo()
    {
    	    
    }
    
    /**
	 * TypeInfo object constructor.
	 */
	public TypeInfo(IMANComponentManager manager,String[] typesNames,String[] compTypeUid,String[] compTypeTypeUid) {
       
        this.manager=manager;
		this.typeNames = typesNames;
        this.typeUids = compTypeUid;
        this.typeTypeuids=compTypeTypeUid;
        // Both uid arrays are read at the same index as the names, so each must have at least cnt
        // entries. A repeated name keeps the uids of its last occurrence, because put replaces the
        // earlier value.
        int cnt = typesNames.length;
        
        typeDetails typeD[] = new typeDetails[cnt];
        
        for(int index=0;index<cnt;index++)
		{
            typeD[index] = new typeDetails(typeUids[index],typeTypeuids[index]);
            uidStringTable.put(typeNames[index],typeD[index]);
		}
	}
           

public IMANComponent getTypeComponentFromName(String name) throws Exception
{
	
	String  typeUid=IMANComponent.NULLUID;
	String typeTypeUid=IMANComponent.NULLUID;
	IMANComponent compFromUid = null;
	// Scans every key instead of calling get. An unknown or null name finds no match and returns
	// null without calling the manager.
	Enumeration key = uidStringTable.keys();
		while (key.hasMoreElements())
		{
			String keyName = (String) key.nextElement();
			typeDetails typeD = (typeDetails)uidStringTable.get(keyName);
			if(keyName.equals(name))
			{
				
					   typeUid=typeD.getTypeUid();
					   typeTypeUid=typeD.getTypeTypeUid();
					   compFromUid =(getComponentManager().getIMANComponentGivenUid(typeUid,typeTypeUid));
					    break;       
			 } 
		}
  
    return compFromUid;
}

public void updateCacheTable(String name)
		{
		IMANComponent compFromUid =null;
		Enumeration key = uidStringTable.keys();
		while (key.hasMoreElements())
		{
			String keyName = (String) key.nextElement();
			typeDetails typeD = (typeDetails)uidStringTable.get(keyName);
			if(keyName.equals(name))
			{
					  // Only the table changes: getTypeNames still lists the removed name.
					  uidStringTable.remove(keyName);
			} 
		}
	}	
    
    
    public String[] getTypeNames()
    {
		return typeNames;
		
    }
    
    public String[] getTypeUids()
    {
		return typeUids;
		
    }
    
    public String[] getTypeTypeUids()
    {
		return typeTypeuids;
		
    }
    
    public IMANComponentManager getComponentManager()
    {
		return manager;
    }
    
    
    public IMANComponent[] getComponents(String[] uids,String[] typeUids)
    {
        int len = uids.length;
        // An empty uids array yields null rather than an empty array. The array allocated next is
        // replaced by the manager's result.
        if(len==0) return null;
        IMANComponent[] comps = new IMANComponent[len];
        comps=getComponentManager().getAccessibleComponentsGivenUids(uids,typeUids);
        
        return comps;
    }
}
