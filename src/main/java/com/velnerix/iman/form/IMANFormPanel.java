package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
* IMANFormPanel is a class that transforms an arbitrary JPanel
* object into an AbstractIMANForm object.  The loading and saving
* is taken care by the implementation of InterfaceIMANFormComponent.
*/

public class IMANFormPanel extends AbstractIMANForm {

	private JPanel formPanel;

	private LinkedList propertiesToSave = null;

	private ArrayList exceptionList;

    /**
    * Constructs a IMANFormPanel with the specified IMANComponentForm to
    * contain the specified JPanel object.
    *
    * @param fp the JPanel object
    * @param form the {@link IMANComponentForm}
  	*/
  	public IMANFormPanel(JPanel fp, IMANComponentForm form) throws Exception {
  		super(form);

		setLayout(new BorderLayout());

  		formPanel = fp;

  		// The panel is added before checkForm and loading run. An exception from checkForm
  		// propagates out of this constructor, so a rejected panel is never loaded.
  		add(BorderLayout.CENTER, formPanel);

  		// Run the panel's checkForm method, if it has one
  		useCheckFormMethod();

  		// JPanel must be constructed BEFORE loading the form
  		loadForm();
  	}


    /**
    * An implementation of the method that calls
    * the InterfaceIMANFormComponent beans to load the
    * properties from the form component into the form.
    * This method is called from the IMANFormPanel
    * constructor.
    */
   	public void loadForm() {
   		loadFormBeans(this);
   	}


	/**
	* If the form object in this panel has a checkForm method use it.
	* Reflection is being used to check (and execute) that method on the
	* form object.
	*/
	public void useCheckFormMethod() throws Exception {
		Class		formClass = null;
		Method		checkFormMethod = null;

		if (formPanel != null) {
			formClass = formPanel.getClass();
			checkFormMethod = null;

			try {
				// getMethod finds only a public no-argument checkForm; a panel without one is
				// accepted silently. An exception thrown inside checkForm arrives wrapped in
				// InvocationTargetException.
				checkFormMethod = formClass.getMethod("checkForm", null);

				if (checkFormMethod != null) {
					checkFormMethod.invoke(formPanel, null);
				}
			}
			catch (NoSuchMethodException e) {
			}
			catch (Exception e) {
				throw e;	
			}
		}
	}


	private void loadFormBeans(Container container) {
		InterfaceIMANFormComponent loadIt;
		IMANComponentForm bomForm = getFormComponent();

		Component comp;

		// Each recursion level keeps its own list. Failures in a nested container are therefore
		// shown in a dialog separate from the outer container's.
		ArrayList	exceptionList = new ArrayList();

		for (int ii = 0; ii < container.getComponentCount(); ii++) {
			comp = container.getComponent(ii);

			if (comp instanceof InterfaceIMANFormComponent) {
				loadIt = (InterfaceIMANFormComponent) comp;
				try {
					loadIt.load(bomForm);
				}
				catch (Exception e) {
					if (Debug.isOn("form,exception")) {
						Debug.printStackTrace(e);
					}

					exceptionList.add(e);
				}
			}

			// A component that is both a form bean and a container is loaded and then also
			// searched for nested beans.
			if (comp instanceof Container) {
				loadFormBeans((Container) comp);
			}
		}

		// Display exceptions, if any
		if (!exceptionList.isEmpty()) {
			ExceptionsDialog 	dialog = new ExceptionsDialog(exceptionList);

			dialog.setVisible(true);
		}
	}


    /**
    * An implementation of the method that calls
	* the InterfaceIMANFormComponent beans to save
	* the properties on the form to the form component.
  	*/
   	public void saveForm() {
		// Create the list of properties within the form to save
		// It will be used to set all the properties on the
		// form object at once (instead of setting one at a time).
		propertiesToSave = new LinkedList();

		// Both lists are recreated on every save, so nothing carries over from an earlier call.
		exceptionList = new ArrayList();

		// Run the panel's validateForm method, if it has one.
		// Failures are not critical to the operation, hence
		// we wrap it in a try catch block.
		try {
			useValidateFormMethod();
		}
		catch (Exception e) {
			// Ignore and keep going.
		}

		// One by one... add all the properties to be saved.
		saveFormBeans(this);

		// Collected exceptions are displayed only inside this block. They appear only when at
		// least one property was buffered and the batch set did not throw.
		if (propertiesToSave.size() > 0) {
			try {
			    // Now set all the properties on the form object
			    IMANProperty[] properties = new IMANProperty[propertiesToSave.size()];
			    
				for (int ii = 0; ii < propertiesToSave.size(); ii++) {
				    properties[ii] = (IMANProperty) propertiesToSave.get(ii);
				}
				
				// All buffered properties are written to the form in a single call.
				getFormComponent().setIMANProperties(properties);
					
			    // Display exceptions, if any
			    if (!exceptionList.isEmpty()) {
			        ExceptionsDialog 	dialog = new ExceptionsDialog(exceptionList);
			        
			        dialog.setVisible(true);
			    }
			}
			catch (IMANException e) {
			    MessageBox.post(e);
			}
		}
	}


	private void saveFormBeans(Container container) {
		InterfaceIMANFormComponent	saveIt;

		IMANComponentForm bomForm = getFormComponent();

		Component comp;

		for (int ii = 0; ii < container.getComponentCount(); ii++) {
			comp = container.getComponent(ii);

			if (comp instanceof InterfaceIMANFormComponent) {
				saveIt = (InterfaceIMANFormComponent) comp;

				saveBean(saveIt, bomForm);
			}
			if (comp instanceof Container) {
				saveFormBeans((Container) comp);
			}
		}
	}


	/**
	* Used by the Beans that implement InterfaceBufferedIMANFormComponent to add
	* properties to be saved to the list.  The call to the "saveProperty"
	* method on an InterfaceBufferedIMANFormComponent object is wrapped in the try/catch
	* block, so the beans can throw exceptions which are collected.
	*
	* @param saveBean the bean saving the value to the form
	* @param form the IMANComponentForm object being worked on
	*/
	private void saveBean(InterfaceIMANFormComponent saveBean, IMANComponentForm form) {
		IMANProperty	propUsed;
		boolean useSaveMethod = false;

		useSaveMethod = useSaveMethod(saveBean);

		// Buffered beans queue their property for the batch set in saveForm. A null return means
		// the bean saved on its own, so nothing is queued. Other beans write directly through
		// save.
		try {
			// Do not use the buffered method if the form component
			// has implemented the "save" method
			if (saveBean instanceof InterfaceBufferedIMANFormComponent && !useSaveMethod) {
				InterfaceBufferedIMANFormComponent buffered = (InterfaceBufferedIMANFormComponent) saveBean;
				IMANProperty property = buffered.saveProperty(form);

				if (property != null) {					
					propertiesToSave.add(property);
				}
			}
			else {
				saveBean.save(form);
			}
		}
		catch (Exception e) {
			if (Debug.isOn("form,exception")) {
				Debug.printStackTrace(e);
			}
			
			// Failures are collected so that one failing bean does not stop the remaining beans
			// from saving.
			exceptionList.add(e);
		}
	}

	/**
	* If the form object in this panel has a validateForm method use it.
	* Reflection is being used to check (and execute) that method on the
	* form object.
	*/
	public void useValidateFormMethod() throws Exception {
		Class		formClass = null;
		Method		validateFormMethod = null;

		if (formPanel != null) {
			formClass = formPanel.getClass();
			validateFormMethod = null;

			try {
				validateFormMethod = formClass.getMethod("validateForm", null);

				if (validateFormMethod != null) {
					validateFormMethod.invoke(formPanel, null);
				}
			}
			catch (NoSuchMethodException e) {
			}
			catch (Exception e) {
				throw e;	
			}
		}
	}


	// Handles InterfaceBufferedIMANFormComponent:
	// we check whether there is a "save" method on the bean.
	private boolean useSaveMethod(InterfaceIMANFormComponent bean) {
		boolean doIt = true;

		// We are only concerned with "Buffered" form components
		if (bean instanceof InterfaceBufferedIMANFormComponent) {
			Class formComponentClass = bean.getClass();
			Class formComponentSC = formComponentClass.getSuperclass();
			Method	beanMethod = null;
			Method	superMethod = null;
			Class[]	parameters = new Class[1];

			// getMethod matches parameter types exactly. Only a save declared with the form
			// component's runtime class is found; any other signature counts as absent.
			parameters[0] = getFormComponent().getClass();

			try {
				// We check if there is a True save method
				beanMethod = formComponentClass.getMethod("save", parameters);

				// If there is one, make sure it is not in the interface
				if (beanMethod != null) {
					superMethod = formComponentSC.getMethod("save", parameters);
				}
			}
			catch (Exception e) {}

			// For buffered beans the result is true only when both lookups succeed and the two
			// methods have different declaring classes. If either lookup fails, the buffered path
			// is used. Non-buffered beans always get true.
			if (beanMethod != null && superMethod != null) {
				// If beanMethod is from the same class as superMethod...
				// we assume it is from the interface
				if (beanMethod.getDeclaringClass() == superMethod.getDeclaringClass()) {
					doIt = false;
				}	
			}
			else {
				doIt = false;
			}
		}

		return doIt;
	}

}
