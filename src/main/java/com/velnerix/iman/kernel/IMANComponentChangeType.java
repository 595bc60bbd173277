/*
 * Change type objects: each setter, adder and remover hands itself to its componentType, cast to
 * IMANComponentChangeTypeType, which sends the server call with this object's uid. The ask methods
 * read the id formats, form types, processes and name from this object's properties. Each cast
 * assumes the component type really is a change type.
 */
package com.velnerix.iman.kernel;

/**
 *  Class for objects of class ChangeType in IMAN server.
 */
public class IMANComponentChangeType extends IMANComponent 
{

    public void addFormType(IMANComponentFormType form) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).addFormType(this,form);
    }


    public void addProcess(String signoffName) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).addProcess(this,signoffName);
    }

	public void setFormTypes(IMANComponentFormType[] itemRev) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).setFormTypes(this,itemRev);
    }
    
	public void setProcesses(String[] process) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).setProcesses(this, process);
    }
    
    public void removeFormTypes(IMANComponentFormType[] itemRev) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).removeFormTypes(this,itemRev);
    }
    
	public void removeProcesses(String[] process) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).removeProcesses(this, process);
    }
    
	public void setName(String name) 
		throws IMANException 
	{
        ((IMANComponentChangeTypeType)componentType).setName(this,name);
    }

	public IMANComponentImanId askIdFormat() 
		throws IMANException 
	{
		// The cast assumes "id_format" refers to an ImanId component; any other reference throws
		// ClassCastException.
		return (IMANComponentImanId)getReferenceProperty("id_format");
	}

	public IMANComponentImanId askRevFormat() 
		throws IMANException 
	{
		return (IMANComponentImanId)getReferenceProperty("rev_id_format");
	}

	public IMANComponent[] askFormTypes()
		throws IMANException 
	{
		// The form types come back as generic components and are not cast to form types.
		return (getIMANProperty("form_types").getReferenceValueArray());
	}
	
	public String[] askProcesses()
		throws IMANException 
	{
		return (getIMANProperty("processes").getStringValueArray());
	}

	public String askName()
		throws IMANException 
	{
		return getProperty("name");
	}

}
