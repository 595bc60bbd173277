package com.velnerix.iman.common.userdisplayabletypes;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;
import com.velnerix.util.scombobox.SearchableComboBox;

/**
 * Combo box for all user dispalyable types based on 
 * className.
 */
public class UserDisplayableTypesComboBox extends SearchableComboBox {
    /**
     * The component's class name
     */
    protected String        className;
    protected IMANSession   session;
    private final static String DEBUG = "DisplayableTypes";

    /**
     * The constructor with session and className
     * dependency.
     * @param session       - the IMAN session.
     * @param className     - type's class name
     */
    public UserDisplayableTypesComboBox(IMANSession session,
                                        String className) {
        
        super();
        
        // Both fields are set before loadTypes runs, because loading reads className and the
        // session.
        this.session     = session;
        this.className   = className;

        // initialize the tool combo box
        loadTypes();
    }
    
    /**
     * Load the object types to the combo box.
     */
    protected void loadTypes() {
        String[] typeNames = null;
        if (typeNames == null) {
            typeNames = getAllTypes(className);
        }
        // A null result means the type service failed, and the box is left empty. Otherwise names
        // are added in the order the service returns them.
        if (typeNames != null) {
            for (int i = 0; i < typeNames.length; i++) {
                addItem(typeNames[i]);
            }
        }
    }

    /**
     * Set the class name property.
     * @param className - The type's class Name.
     */
    public void setClassName(String className) {
        // This only stores the name. Items already loaded are not rebuilt until loadTypes is
        // called again.
        this.className = className;
    }
    
    /**
     * Return the class name property.
     * @return The type's class Name.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Set the selected type in the combo box.
     * @param initialText -- The initial text to set
     */
    public void setInitialText(String initialText) {
        setSelectedItem(initialText);
    }

    /**
     * Get all user displayable object types.
     * @param className   - the class name
     * @return Names of all types of the class from the
     *         type service, or null on error.
     */
    protected String[] getAllTypes(String className) {
        
        // This stays null when getTypes throws IMANException, because the array is only allocated
        // after the call returns.
        String[] typeNames  = null;
        
        try {
            // get the sub types of this type, in the database
            IMANComponentType[] types = session.getTypeService().
                                              getTypes(className);
            
            // initialize the types and build it's data object
            typeNames  = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                // The name shown for each type is its toString value.
                typeNames[i] = types[i].toString();
            }
        } catch (IMANException e) {       
        }
        
        return typeNames;
    }

    /**
     * Debug statement for checking if the debug flag is on.
     */
    protected void dump(String key, String[] list) {
        
        // Nothing is printed unless the DisplayableTypes debug flag is on. A null or empty list
        // prints a single "not defined" line.
        if (Debug.isOn(DEBUG)) {
            Debug.println("********key: " + key);
            if ((list == null) || (list.length == 0)) {
                Debug.println("            value is not defined.");
            } else {
                for (int i = 0; i < list.length; i++) {
                    Debug.println("            value[" + i + "]=" +
                                       list[i]);
                }
            }
        }
    }
}
