package com.velnerix.cme.mpp.pad;

/**
 * Update callbacks for PAD components; all but clear() receive the triggering PADEvent.
 */
public interface InterfacePADEventListener
{

    // an interface for the different kind of updates that may be required
	//     for specific components.
    public abstract void refreshAttribute(PADEvent event);

    public abstract void refreshAll(PADEvent event);

    public abstract void addNewRows(PADEvent event);

    public abstract void clear();
}
