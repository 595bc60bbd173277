package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;

import java.util.HashSet;
import java.util.Set;

/**
 * GdtPropertyUtil determines whether an IMANProperty or IMANPropertyDescriptor
 * is a GDT-specific property.
 *
 */
public class GdtPropertyUtil {

	/** Preference key for GDT form types. Forms of this type store GDT properties */
	public static final String	GDT_FORM_PREF_KEY		= "GDT_formtypes";

	/** Preference key for GDT properties. Common properties among GDT forms */
	public static final String	GDT_PROPERTY_PREF_KEY	= "GDT_properties";	

	/** Shared instance of GdtPropertyUtil */
	private static GdtPropertyUtil defaultInstance = null;

	/** True if debug messages should be printed */
	private boolean debug = false;

	/** Set of GDT form names/types */
	private Set gdtFormNames = new HashSet();
	
    /** Set of GDT property names/types */
	private Set gdtPropertyNames = new HashSet();


	/**
	 * Retrieves the shared instance of GdtPropertyUtil. The instance is created
	 * with the specified session on the first call.
	 * 
	 * @param session The active IMANSession.
	 * @return Returns the defaultInstance of GdtPropertyUtil
	 */
	public static GdtPropertyUtil getInstance(IMANSession session) throws IMANException {
		// Created only on the first call. Sessions passed on later calls are ignored, so the
		// preference lists are read once per instance.
		if ( defaultInstance == null ) {
			defaultInstance = new GdtPropertyUtil( session );
		}

		return defaultInstance;
	}


	/**
	 * Constructor for GdtPropertyUtil.
	 *
	 * @param session
	 *            The active IMANSession in which operations of this class is performed.
	 */
	public GdtPropertyUtil(IMANSession session) throws IMANException {
        // Load GDT preferences, if any, from preference server
        IMANPreferenceService pref = session.getPreferenceService();
        
        // Get GDT form names from preference
        String[] names = pref.getStringArray( IMANPreferenceService.IMAN_preference_all, GDT_FORM_PREF_KEY );
        
        // A missing preference leaves the set empty, so no property can qualify as GDT.
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // Trimmed so that entries padded with spaces in the preference still match the
                // exact names compared later.
                gdtFormNames.add( names[i].trim() );
            }  
        }
        
        // Get GDT property names from preference
        names = pref.getStringArray( IMANPreferenceService.IMAN_preference_all, GDT_PROPERTY_PREF_KEY );
        
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                gdtPropertyNames.add( names[i].trim() );
            }  
        }
        
        if (debug) {
            System.out.println( "GDT form list: "+gdtFormNames );
            System.out.println( "GDT property list: "+gdtPropertyNames );
        }
	}
	
	
    /**
    * Checks if a property is an embedded GDT property based on information
    * in the specified property descriptor. The following fields in the 
    * descriptor is checked:
    * <ul>
    * <li>  property type 8
    * <li>  not array property
    * <li>  property of GDT form type
    * <li>  property name
    * </ul>
    * 
    * <p><B>Note:</B>
    * <br> The list of GDT form types and properties all relies on the descriptor
    * of the form type/property. This list is loaded at construction of this class
    * from the preference service. 
    * 
    * @param descriptor The IMANPropertyDescriptor descriptor to check
    * @return true if the property is embedded GDT specific property.
	*/
    public boolean isGdtProperty(IMANPropertyDescriptor descriptor) {
        if ( descriptor == null ) return false;
        
        // All four conditions must hold. The form-type and name tests are exact string matches
        // against the preference lists, so case and spelling must agree.
        boolean result = descriptor.isType(8) && 
        				!descriptor.isArray() &&
        				gdtFormNames.contains( descriptor.getTypeComponent().getTypeName() ) &&
        				gdtPropertyNames.contains( descriptor.getName() );
        				
        if (debug) {
            System.out.println( "Property "+descriptor.getName()+" is"
                    +(result ? "" : " not")+" GDT property." );
        }

        return result;
    }


    /**
     * Checks if a property is an embedded GDT property based on the 
     * descriptor field information
     * 
     * @param property The IMANProperty to check
     * @return true if the property is embedded GDT specific property.
	 */
    public boolean isGdtProperty(IMANProperty property) {
    	// A null property is reported as not GDT, the same as a null descriptor.
    	if ( property == null ) return false;
    	
    	return isGdtProperty( property.getDescriptor() );    	
    }


}
