package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/** The component class for @b ViewType components. A view is a 
  * generalized name for a particular way of looking at a @p Item
  * component. */

public class IMANComponentViewType extends IMANComponent {

    /** Constructor. Sets the 'toString' property for the instance. */
    public IMANComponentViewType () {
	super();
	// The instance's string form shows its name property.
	setToStringProperty("name");
    }

    /** 
     * Sets the name for the view. 
     */

    public void setName (String newName) throws IMANException {
		// Journal entries are written only while journaling is active. If setName throws, no
		// endMethod entry is written.
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentViewType.setName");
		Journal.parameterIn(newName);
		Journal.endParameter();
		}
		((IMANComponentViewTypeType)componentType).setName(this, newName);
		if (Journal.assertActive()){
				Journal.endMethod();
		}
    }

    /** Deletes the view type. */

    public void remove () throws IMANException {
		// The call is journaled with an empty parameter list.
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentViewType.remove");
		Journal.endParameter();
		}
		((IMANComponentViewTypeType)componentType).remove(this);
		if (Journal.assertActive()){
				Journal.endMethod();
		}
    }

    /** 
     * Returns an array of IMANComponent objects representing the valid
     * occurrence types for this view type.
     */

    public IMANComponent[] getValidOccurrenceTypes () throws IMANException {
	// This delegates to the component type, which asks the server with this view's identity.
	return ((IMANComponentViewTypeType)componentType).getValidOccurrenceTypes(this);
    }

    /** Returns the IMANComponent object representing the default
      * occurrence type for this view type. */
    
    public IMANComponent getDefaultOccurrenceType () throws IMANException {
	return ((IMANComponentViewTypeType)componentType).getDefaultOccurrenceType(this);
    }
}
