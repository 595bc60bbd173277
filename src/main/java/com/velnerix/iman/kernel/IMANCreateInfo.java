package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;

import java.util.ArrayList;

/** Provides information about required and optional properties for creating
 * or revising an object. An IMANCreateInfo is created on behalf of a
 * component type (Dataset, Folder, Item, ItemRevision ...).
 * IMANCreateInfo provides methods that can be used to get IMANProperties for
 * a given IMANComponent (e.g. a Dataset , a Folder, a Item, a Revision ... ).
 */

public class IMANCreateInfo {

    private String[] pdNames = null;
    private boolean[] required;
    private boolean[] enabled;

     public IMANCreateInfo(IMANComponentType session,String[] pdNames,
     boolean[] required, boolean[] enabled)
     throws IMANException
	{
	    Registry registry = session.getSession().getRegistry();
		// Only pdNames is checked. The filtered getters read required[i] and enabled[i] by pdNames
		// position, so both arrays must be at least as long as pdNames.
		if(pdNames == null || pdNames.length == 0) {
		    throw new IMANException(registry.getString("nullPropertyNames"));
		}
		// The arrays are stored by reference, and the plain getters return these same arrays.
		this.pdNames = pdNames;
		this.required = required;
		this.enabled = enabled;
	}
	/** Get IMANProperties for the given component, one for each
	    property descriptor name of this Create Info. */
    public IMANProperty[] getProperties(IMANComponent component)
	throws  IMANException
	{
		int kk, nn;
		IMANProperty[] props;

		nn = pdNames.length;
		props = new IMANProperty[nn];
		try
		{
			for (kk=0; kk<nn; kk++)
			{
				// The first property that fails ends the loop with its exception; no partial array
				// is returned.
				props[kk] = component.getIMANProperty(pdNames[kk]);
			}
		}
		catch (IMANException e)
		{
			throw e;
		}
		return props;

	}
	//Returns the property names for this Create Info
	public String[] getPropertyDescriptorNames() {
		return pdNames;
	}
	public boolean[] getRequired() {
		return required;
	}

	public boolean[] getEnabled() {
		return enabled;
	}

	/**
		Return PropertyNames that are active(include)/not_active(!include) type properties
	 * @param activePropNames is an array of active Property names or
	 * null to consider all properties
	 * @param include Indicates if the listed array propNames contains
	 * the set of active(true) or !active(false) properties
	 * @return
	 */
	public String[] getPropertyDescriptorNames(String[] activePropNames, boolean include)
	{
		// A null or empty filter returns the stored array itself whatever include is. Otherwise
		// the result keeps pdNames order, and filter names not in pdNames are ignored. With
		// pdNames {"a","b","c"} and filter {"a"}, include true gives {"a"} and false gives
		// {"b","c"}.
		if(activePropNames == null || activePropNames.length == 0) {
			return  pdNames;
		}
		ArrayList activeNames = new ArrayList();
		for(int i = 0; i < activePropNames.length; i++) {
			activeNames.add(activePropNames[i]);
		}

		ArrayList retVal = new ArrayList();
		for(int i = 0; i < pdNames.length; i++) {
			if(include) {
				if(activeNames.contains(pdNames[i])) {
					retVal.add(pdNames[i]);
				}
			} else {
				if(!activeNames.contains(pdNames[i])) {
					retVal.add(pdNames[i]);
				}
			}
		}

		return (String[])retVal.toArray(new String[retVal.size()]);
	}
	/**
		Return the PropertyDescriptors Enabled property status for the selected properties
	 * @return
	 */
	public boolean[] getEnabled(String[] activePropNames, boolean include)
	{
		if(activePropNames == null || activePropNames.length == 0) {
			return  enabled;
		}
		ArrayList activeNames = new ArrayList();
		for(int i = 0; i < activePropNames.length; i++) {
			activeNames.add(activePropNames[i]);
		}

		ArrayList retVal = new ArrayList();
		for(int i = 0; i < pdNames.length; i++) {
			if(include) {
				if(activeNames.contains(pdNames[i])) {
					// Autoboxed to Boolean here and unboxed below; index i follows pdNames, so
					// this matches getPropertyDescriptorNames for the same arguments.
					retVal.add(enabled[i]);
				}
			} else {
				if(!activeNames.contains(pdNames[i])) {
					retVal.add(enabled[i]);
				}
			}
		}

		boolean retVal1[] = new boolean[retVal.size()];
		for(int i = 0; i < retVal.size(); i++) {
			retVal1[i] = ((Boolean)retVal.get(i)).booleanValue();
		}

		return retVal1;
	}

	/**
		Return the PropertyDescriptor's Required property status for the selected properties
	 * @return
	 */
	public boolean[] getRequired(String[] activePropNames, boolean include)
	{
		if(activePropNames == null || activePropNames.length == 0) {
			return  required;
		}
		ArrayList activeNames = new ArrayList();
		for(int i = 0; i < activePropNames.length; i++) {
			activeNames.add(activePropNames[i]);
		}

		ArrayList retVal = new ArrayList();
		for(int i = 0; i < pdNames.length; i++) {
			if(include) {
				if(activeNames.contains(pdNames[i])) {
					// Same selection as getPropertyDescriptorNames, so the result lines up with
					// its names.
					retVal.add(required[i]);
				}
			} else {
				if(!activeNames.contains(pdNames[i])) {
					retVal.add(required[i]);
				}
			}
		}

		boolean retVal1[] = new boolean[retVal.size()];
		for(int i = 0; i < retVal.size(); i++) {
			retVal1[i] = ((Boolean)retVal.get(i)).booleanValue();
		}

		return retVal1;
	}
	/**
	 * Get properties for given IMANComponent for the given property Name Array.
	 * @param compo - IMANComponent instance
	 * @param activePropNames - is an array of active Property names or
	 * null to consider all properties
	 * @param include - Indicates if the listed array propNames contains
	 * the set of active(true) or !active(false) properties
	 * @return
	 */
	public IMANProperty[] getProperties(IMANComponent compo, String[] activePropNames,
	 boolean include) throws  IMANException
	{
		// Every property is fetched first, so any one that fails throws here even if the filter
		// would drop it.
		IMANProperty[] props = getProperties(compo);
		if(activePropNames ==  null || activePropNames.length == 0) {
			return props;
		}

		// This local shadows the field and holds only the filtered names.
		String[] pdNames = getPropertyDescriptorNames(activePropNames, include);
		int nn = pdNames.length;
		IMANProperty[] newProps = new IMANProperty[nn];
		try
		{
			for (int kk=0; kk<nn; kk++)
			{
				newProps[kk] = compo.getIMANProperty(pdNames[kk]);
			}
		}
		catch (IMANException e)
		{
			throw e;
		}
		return newProps;

	}

}
