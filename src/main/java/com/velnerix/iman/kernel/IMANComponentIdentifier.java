/*
 * Both methods log through Journal when it is active and hand the work to the owning
 * IMANComponentIdentifierType, passing this identifier in.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Represents a business object instance of type Identifier.
 */
public class IMANComponentIdentifier extends IMANComponent
{
	/**
	 * Create a new alternate revision identifier for supplied component.
	 */
	public IMANComponentIdentifier createAltRevIdentifier( IMANComponent component ) throws IMANException
	{
		if (Journal.assertActive())
      {
		  Journal.startMethod("IMANComponentIdentifier.createAltRevIdentifier");
        Journal.parameterIn(component);
        Journal.endParameter();
      }

      // componentType must be an IMANComponentIdentifierType or the cast throws; the create event
      // then fires on the returned identifier, not on this one.
      IMANComponentIdentifier newIdentifierRev = ((IMANComponentIdentifierType) componentType).createAltRevIdentifier(this, component);
      newIdentifierRev.fireComponentCreateEvent();
      if (Journal.assertActive()) 
      {
        Journal.returnValue("newIdentifierRev ", newIdentifierRev);
        Journal.endMethod();
      }
		return newIdentifierRev;
	}
	
	/** Returns a new alternate revision id for this identifier.
	 */
	public String getNewAltRevId() throws IMANException
	{
		if (Journal.assertActive())
      {
		  Journal.startMethod("IMANComponentIdentifier.getNewAltRevId");
        Journal.endParameter();
      }

      // No event is fired here: this only asks the type for the next alternate revision id and
      // returns the string.
      String newAltRevId = ((IMANComponentIdentifierType) componentType).getNewAltRevId(this);
      if (Journal.assertActive()) 
      {
        Journal.returnValue("newAltRevId ", newAltRevId);
        Journal.endMethod();
      }
		return newAltRevId;
	}
}
