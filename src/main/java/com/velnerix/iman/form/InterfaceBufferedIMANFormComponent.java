package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANProperty;

/**
* InterfaceBufferedIMANFormComponent is an interface that extends the functionality of
* InterfaceIMANFormComponent beans.  This interface provides a mechanism for
* the component to return a property that should be saved.  This method
* should be able to be called like this:
*
* <pre>
* <STRONG>InterfaceBufferedIMANFormComponent comp = (InterfaceBufferedIMANFormComponent) bean;
* IMANProperty  propToSave = comp.saveProperty(form);</STRONG>
* </pre>
*
* So, if your bean needs to save additional properties aside from the obvious
* property, you can inherit from the InterfaceBufferedIMANFormComponent interface and return
* a null here.
*
*/

public interface InterfaceBufferedIMANFormComponent {

    /**
    * Allows the component to return an implementation of IMANProperty
    * that should be saved to the IMANComponentForm object.
    *
    * Your bean does not need to return a property here.  The method
    * can do all the saving here (if you are using a custom method
    * for setting the value of the form), but you must still implement
    * this method and return null in that case.
    */
    public IMANProperty saveProperty(IMANComponentForm form) throws Exception;

}
