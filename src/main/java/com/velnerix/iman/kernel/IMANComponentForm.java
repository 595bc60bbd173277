package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Represents a Form component.
 */
public class IMANComponentForm extends IMANComponent {

    /** Does nothing. */
    public void setFormTitle(String formTitle) {
    }
    /**
     * -1 indicates flag has not yet been set
     *  0 indicates flag is false, that this is not a POM store form
     *  1 indicates flag is true, that this is a POM store form
     */
    private int pomStoreFormFlag = -1;

    /**
     * Gets list of property names associated with Form.
     *
     * @return String[] - property names
     */
    public String[] getFormPropertyNames()
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getFormPropertyNames");
            Journal.endParameter();
        }

        String[] formPropertyNames
             = ((IMANComponentFormType) componentType).getFormPropertyNames(this);
        if (Journal.assertActive()) {
            Journal.returnValueArray("formPropertyNames", formPropertyNames);
            Journal.endMethod();
        }

        return formPropertyNames;
    }

    /**
     * Gets array of Form Properties associated with Form.
     *
     * @return IMANFormProperty[] - form properties
     */
    public IMANFormProperty[] getAllFormProperties()
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getAllFormProperties");
            Journal.endParameter();
        }

        IMANFormProperty[] allFormProperties
             = ((IMANComponentFormType) componentType).getAllFormProperties(this);
        if (Journal.assertActive()) {
            Journal.returnValueArray("allFormProperties", allFormProperties);
            Journal.endMethod();
        }

        return allFormProperties;
    }

    /**
     * Create a new instance of a Form using itself as a template.
     * Basically cloning an existing form.
     *
     * @param formComponentName - The name of new Form.
     *
     * @return IMANComponentForm - A new Form.
     */
    public IMANComponentForm saveAs(String formComponentName)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.saveAs");
            Journal.parameterIn(formComponentName);
            Journal.endParameter();
        }

        IMANComponentForm saveAsFormComponent =
            ((IMANComponentFormType) componentType).saveAs(this, formComponentName);

        if (Journal.assertActive()) {
            Journal.returnValue("saveAsFormCmp", saveAsFormComponent);
            Journal.endMethod();
        }

        return saveAsFormComponent;
    }

    /**
     * Gets list of Form Properties associated with Form as IMANProperty[].
     *
     * @return IMANProperty[] - Form properties
     */
    public IMANProperty[] getFormIMANProperties()
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getFormProperties");
            Journal.endParameter();
        }

        IMANFormProperty[] allFormProperties;
        IMANProperty[] formProperties = null;
        // Data-file forms build the list from the form properties, while POM store forms ask the
        // type directly.
        if( !checkPomStoreForm())
        {
           allFormProperties = getAllFormProperties();
           // A null result from getAllFormProperties leaves the returned array null rather than
           // empty.
           if (allFormProperties != null )
           {
               int noOfProps = allFormProperties.length;
               formProperties = new IMANProperty[noOfProps];
               for (int i=0; i<noOfProps; i++)
                    formProperties[i] = (IMANProperty) allFormProperties[i];
            }
        }
        else
       {
           formProperties = ( (IMANComponentFormType) componentType).getFormIMANProperties(this);
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("formProperties", formProperties);
            Journal.endMethod();
        }
        return formProperties;
    }  //   End getFormIMANProperties()

    /**
     * checkPomStoreForm returns a boolean indicating the type of form
     * related to this component. A true value indicates it's a POM
     * store form, whereas a false value indicates its data is kept
     * in a data file.
     * 
     * @return boolean - POMStore (true) or data file (false) form
     */
    public boolean checkPomStoreForm(){
        boolean pomStore;
        // After the first call the answer is served from the flag. Nothing in this class resets
        // it, so later changes to data_file or the form definition are not picked up.
        if( pomStoreFormFlag >= 0) {
            pomStore = (pomStoreFormFlag==0) ? ( false ) : ( true);
            return  pomStore;
         }
        try {
           
            // The form counts as a POM store form unless a check below proves otherwise. Any
            // IMANException during detection also yields true.
            pomStore = true;
            IMANComponentFormType iforcType = ((IMANComponentFormType) componentType);
            String definitionClassName = "";
            String displayFileName = "";
            IMANComponent dataFileComponent = null;
            IMANComponentFormType.FormDefinitionInfo forDfnInfo = iforcType.getFormDefinitionInfo(iforcType);
            definitionClassName = forDfnInfo.getDefinitionClassName();
            displayFileName = forDfnInfo.getDisplayFileName();
            IMANProperty fileProp = getIMANProperty("data_file");
            if( fileProp != null) dataFileComponent = fileProp.getReferenceValue();
            // A data_file reference decides the result outright: an ImanFile means a data-file
            // form. Without one, the form is POM store when a definition class name is set or the
            // display file name is empty. Only a display file name with no definition class gives
            // false.
            if( dataFileComponent != null ) {
               pomStore = (dataFileComponent instanceof IMANComponentImanFile) ? ( false ) : ( true );
            } else if( (definitionClassName != null && definitionClassName.length() > 0) ||
                      ( displayFileName == null || displayFileName.length() <= 0) ){
                 pomStore = true;
            } else pomStore = false;
        } catch( IMANException e) { pomStore = true; }
        // The result is cached even when it came from the exception path, so a failed check fixes
        // the answer at true for this object.
        pomStoreFormFlag = ( pomStore == true ) ? ( 1 ) : ( 0 );
        return pomStore;
    }
    //  End checkPomStoreForm()

    /**
     * Gets value of a named Form property.
     *
     * @param propertyName - name of property
     *
     * @return IMANProperty - property
     */
     public IMANProperty getFormIMANProperty(String propertyName)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getFormIMANProperty");
            Journal.parameterIn(propertyName);
            Journal.endParameter();
        }

        IMANProperty formProperty =
            ((IMANComponentFormType) componentType).getFormIMANProperty(this, propertyName);

        if (Journal.assertActive()) {
            Journal.returnValue("formProperty", formProperty);
            Journal.endMethod();
        }

        return formProperty;
    }

    /**
     * Gets values of an array of Form properties.
     *
     * @param propertyNames - names of properties
     *
     * @return IMANProperty[] - array of properties
     */
    public IMANProperty[] getFormIMANProperties(String propertyNames[])
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getFormIMANProperties");
            Journal.parameterArrayIn(propertyNames);
            Journal.endParameter();
        }

        IMANProperty[] formProperties =
            ((IMANComponentFormType) componentType).getFormIMANProperties(this, propertyNames);

        if (Journal.assertActive()) {
            Journal.returnValueArray("formProperties", formProperties);
            Journal.endMethod();
        }

        return formProperties;
    }

    /**
     * Gets master type of "reference to item" type.
     *
     * @param referenceType - reference to item type
     *
     * @return String - master type
     */
    public String getFormItemMasterType(
                            String referenceType)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getFormItemMasterType");
            Journal.parameterIn(referenceType);
            Journal.endParameter();
        }
        // The empty string is always overwritten by the type's result, so the caller sees whatever
        // the type returns, including null.
        String formtype = "";

        formtype = ((IMANComponentFormType) componentType).getFormItemMasterType(referenceType);

        if (Journal.assertActive()) {
            Journal.returnValue("formtype", formtype);
            Journal.endMethod();
        }
        return formtype;
    }

    /**
     * Gets master type of "reference to item revision" type.
     *
     * @param referenceType - reference to item revision type
     *
     * @return String - master type
     */
    public String getFormItemRevMasterType(
                            String referenceType)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getFormItemRevMasterType");
            Journal.parameterIn(referenceType);
            Journal.endParameter();
        }
        // The empty string is always overwritten by the type's result, so the caller sees whatever
        // the type returns, including null.
        String formtype = "";

        formtype = ((IMANComponentFormType) componentType).getFormItemRevMasterType(referenceType);

        if (Journal.assertActive()) {
            Journal.returnValue("formtype", formtype);
            Journal.endMethod();
        }
        return formtype;
    }

    /**
     * Redirect call to Form type.
     */
    public IMANPropertyDescriptor[] getDisplayablePropertyDescriptors()
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentForm.getDisplayablePropertyDescriptors");
            Journal.endParameter();
        }

        // Delegates to the Form type, which receives this instance to decide which descriptors to
        // show.
        IMANPropertyDescriptor[] descriptors
            = ((IMANComponentFormType) componentType).getDisplayablePropertyDescriptors(this);

        if (Journal.assertActive()) {
            Journal.returnValueArray("Property Descs", descriptors);
            Journal.endMethod();
        }
        return descriptors;
    }
}
