package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Provides methods and properties for the occurrence type component of an IMAN component used within the Java objects.
 * The operations are delegated to the component type.
 */
public class IMANComponentOccType extends IMANComponent {
	public IMANComponentOccType() {
		super();
		// The name property serves as the string form, and isValidOccurrence in the type class
		// matches occurrence types by that string.
		setToStringProperty("name");
	}
	
	/**
	 * Renaming goes through the component type, which fires the name property change after the
	 * server call succeeds.
	 */
	public void setName(String p_name) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentOccType.setName");
            Journal.parameterIn(p_name);
            Journal.endParameter();
        }

		((IMANComponentOccTypeType) componentType).setName(this, p_name);
			
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Deletion goes through the component type, which fires the delete event only after the server
	 * removal succeeds.
	 */
	public void remove() throws IMANException {
	    if (Journal.assertActive()) {
	        Journal.startMethod("IMANComponentOccType.remove");
	        Journal.endParameter();
	    }
	    
	    ((IMANComponentOccTypeType) componentType).remove(this);
		
	    if (Journal.assertActive()) {
	        Journal.endMethod();
	    }
	}
}
