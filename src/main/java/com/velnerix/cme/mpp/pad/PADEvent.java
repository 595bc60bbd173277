/*
 * Event passed to the PAD sub panels. It carries a component when built from one, or the name of a
 * modified attribute when built by a model.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.kernel.IMANComponent;

import java.util.EventObject;

public class PADEvent extends EventObject
{
	private String mModifiedAttribute;
	private IMANComponent mComponent;
	
	// ---------------------------------------------------------------
    public PADEvent(Object source)
	// ---------------------------------------------------------------
	{
		super( source );
		// The source must be an IMANComponent; any other object makes this cast throw a
		// ClassCastException.
		mComponent=(IMANComponent)source;
	}

    // ---------------------------------------------------------------
    public PADEvent(AbstractPADSubPanelModel source, IMANComponent[] components)
	// ---------------------------------------------------------------
	{
		// getComponent returns null for events built by this constructor and the next one.
		super( source );
	}

    // ---------------------------------------------------------------
    public PADEvent(AbstractPADSubPanelModel source, String modifiedAttribute)
	// ---------------------------------------------------------------
	{
		super( source );
		this.mModifiedAttribute = modifiedAttribute;
	}

	// ---------------------------------------------------------------    
    public String getModifiedAttribute()
	// ---------------------------------------------------------------
	{
		return mModifiedAttribute;
	}

	public IMANComponent getComponent() {		
		return mComponent;
	}
	 
}
