package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JPanel;

/**
 * FormLoader class is a form loader helper class for {@link IMANComponentForm}
 * type of form object. The return type is {@link AbstractIMANForm}.
 */
public class FormLoader {

	/**
	 * Loads and instantiates applicable {@link AbstractIMANForm} object for the 
	 * specified IMANComponentForm. 
	 *
	 * @param	form The {@link IMANComponentForm} object.
	 * @return AbstractIMANForm derived object from the specified {@link IMANComponentForm} 
	 * 	object.
	 */
	public static AbstractIMANForm load(IMANComponentForm form) throws Exception {
		// Passes false, so a form type with no registry entry still gets the generic
		// AutomaticIMANForm definition rather than null.
		return loadForm(getFormKey(form), form, false);
	}


	/** 
	 * Loads a form identified by its object type. 
	 *
	 * @param	form	The {@link IMANComponentForm} object.
	 * @param	nullIfNotFound	<code>true</code> if the method should return null when there
	 * 	is no specific form for the form type of the component. <code>false</code> if the method
	 * 	should return the generic form. 
	 * @return	the AbstractIMANForm derived form for the specified form object, or null.
	 */
	public static AbstractIMANForm load(IMANComponentForm form, boolean nullIfNotFound) 
	throws Exception {
		return loadForm(getFormKey(form), form, nullIfNotFound);
	}


	/** 
	 * Loads a form identified by its object type. 
	 *
	 * @param	formName The name of the {@link AbstractIMANForm} object to instantiate.
	 * @return	The {@link AbstractIMANForm} object.
	 */
	public static AbstractIMANForm load(String formName) throws Exception {
		// There is no form object here, so the class is built with its no-argument constructor and
		// the generic fallback receives null.
		return loadForm(getFormKey(formName), null, false);
	}


	/** 
	 * Loads a form identified by its registry key. 
	 *
	 * @param	formKey	The registry key of the form definition.
	 * @param	form	The {@link IMANComponentForm} object, or null.
	 * @param	nullIfNotFound	<code>true</code> if null should be returned when no
	 * 	specific form is registered for the key.
	 * @return	The AbstractIMANForm derived object for the specified form object.
	 */
	private static AbstractIMANForm loadForm(String formKey, IMANComponentForm form, boolean nullIfNotFound)
	throws Exception {
		AbstractIMANForm	afp = null;

		Registry r = Registry.getRegistry("com.velnerix.iman.form.form");
		// The key is its own default, so an unmapped key comes back unchanged. The equality test
		// below depends on this to detect that no entry exists.
		String	className = r.getString(formKey, formKey);

		if (Debug.isOn("form")) {
			System.out.println("key=" + className + "   formKey=" + formKey);
		}

		if (!className.equals(formKey)) {
			try {
				Object 			object	= null;


				// Try to instantiate object with the form constructor
				if (form != null) {
					try {
						object = Instancer.newInstanceEx(className, form);
					}
					catch (Exception e) {
						// Fall back to the no-argument constructor for forms
						// that do not take a form object in the constructor.
						object = Instancer.newInstanceEx(className);
					}
				}
				else {
					object = Instancer.newInstanceEx(className);
				}

				// Check to see if object is a AbstractIMANForm
				if (object instanceof AbstractIMANForm) {
					afp = (AbstractIMANForm) object;
				}
				else if (object instanceof JPanel) {
					JPanel	formPanel = (JPanel) object;

					// Apply the JPanel object as a AbstractIMANForm 
					afp = new IMANFormPanel(formPanel, form);
				}
				else {
					// Any object that is neither a form nor a panel is dropped, and the generic
					// form is built instead.
					afp = (AbstractIMANForm) Instancer.newInstanceEx(r.getString("AutomaticIMANForm.FORMDEFINITION"), form);
				}
			}
			catch (Exception e) {
				// Any exception thrown above ends in the generic form. Only an exception from that
				// fallback reaches the caller.
				if (Debug.isOn("form")) {
					e.printStackTrace();
				}

				afp = (AbstractIMANForm) Instancer.newInstanceEx(r.getString("AutomaticIMANForm.FORMDEFINITION"), form);
			}

		}
		else if (nullIfNotFound) {
			// Lets callers tell an unregistered form type apart from a loaded form.
			afp = null;
		}
		else {
			afp = (AbstractIMANForm) Instancer.newInstanceEx(r.getString("AutomaticIMANForm.FORMDEFINITION"), form);
		}

		return afp;
	}


	/**
	 * Gets the key string for the resource manager. The key string is formed 
	 * by the following schema:
	 * <br>
	 * <br>	[form type name].FORMDEFINITION
	 * <br>
	 * @param	iRev The {@link IMANComponentForm} object.
	 * @return The key string or <code>null</code> if error occured.
	 */
	private static String getFormKey(IMANComponentForm iRev) {
		String		key = null;

		try {
			String	formType = iRev.getType();

			// For example, type "ItemMaster" gives "ItemMaster.FORMDEFINITION". If getType throws,
			// the key stays null.
			key = formType + ".FORMDEFINITION";
		}
		catch (Exception e) {}

		return key;
	}


	/**
	 * Gets the key string for the resource manager. The key string is formed by the 
	 * following schema:
	 * <br>
	 * <br>	[formName].FORMDEFINITION
	 * <br>
	 * @param	formName The name of the {@link AbstractIMANForm} class.
	 * @return The key string or <code>null</code> if error occured.
	 */
	private static String getFormKey(String formName) {
		String	key = null;

		try {
			// Concatenating a null name gives "null.FORMDEFINITION" rather than throwing.
			key = formName + ".FORMDEFINITION";
		}
		catch (Exception e) {}

		return key;
	}


}
