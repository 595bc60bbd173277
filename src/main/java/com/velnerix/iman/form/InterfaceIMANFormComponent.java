package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;

/**
* InterfaceIMANFormComponent is a basic interface to be implemented
* by bean form components.
*/

public interface InterfaceIMANFormComponent {
	/**
    * Indicates that this implementing bean loads form values from the
    * form object.
	*/
	public void load(IMANComponentForm rev) throws Exception;

	/**
	* Indicates that this implementing bean sets the value of the
    * form values on the form object.
	*/
    public void save(IMANComponentForm rev) throws Exception;
}
