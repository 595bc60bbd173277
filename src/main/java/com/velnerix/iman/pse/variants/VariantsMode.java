/*
 * Defines a fixed set of three variants modes as singleton constants, compared by identity with
 * ==, and maps the session preference "PSEVariantsMode" onto them. getVariantsMode does the lookup
 * and lets IMANException propagate. getSafeVariantsMode posts the error and returns HYBRID
 * instead. The two checks build on getVariantsMode: one returns a boolean, and the other throws
 * VariantsModeException with a localized message.
 */
package com.velnerix.iman.pse.variants;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Enumerated class for identifying the current Variants Mode that needs to be used.
 * That can be LEGACY, MODULAR or HYBRID mode.
 */
public class VariantsMode
{    
    /**
     * Instances are created only here, through the private constructor, so == is enough to test a
     * mode.
     */
    public static final VariantsMode MODULAR = new VariantsMode("modular");
    public static final VariantsMode HYBRID = new VariantsMode("hybrid");
    public static final VariantsMode LEGACY = new VariantsMode("legacy");
    
    private String name;
    
    /* Functions */
    
    static public VariantsMode getVariantsMode(IMANSession session)
        throws IMANException
    {
        // Matching is exact and case-sensitive: null, "Modular" or any other string yields LEGACY,
        // and only "modular" and "hybrid" select the other two modes.
        String value = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PSEVariantsMode");
        if (value == null) return LEGACY;
        else if (value.equals("modular")) return MODULAR;
        else if (value.equals("hybrid")) return HYBRID;
        else return LEGACY;
    }
    
    static public VariantsMode getSafeVariantsMode(IMANSession session)
    {
        VariantsMode mode;
        try
        {
            mode = VariantsMode.getVariantsMode(session);
        }
        catch (IMANException ie)
        {
            MessageBox.post(ie);
            mode = HYBRID;
        }
        return mode;
    }
    
    static public boolean isModularOrHybrid(IMANSession session)
        throws IMANException
    {
        VariantsMode mode = getVariantsMode(session);
        return (mode == MODULAR || mode == HYBRID) ? true : false; 
    }
    
    /**
     * Returns normally for MODULAR and HYBRID and throws an exception carrying LEGACY otherwise.
     */
    static public void validateModularOrHybrid(IMANSession session)
        throws VariantsModeException, IMANException
    {
        VariantsMode mode = getVariantsMode(session);
        if (mode == LEGACY)
            throw new VariantsModeException(LEGACY);
    }
    
    /**
     * This method is called when printing out this object.
     */
    public String toString()
    {
        return name;
    }        
    
    /**
     * Private constructor for this class.
     */    
    private VariantsMode(String name)
    {
        this.name = name;
    }

    /* Nested classes */
    
    static public class VariantsModeException extends Exception
    {
        private VariantsMode mode;
        
        public VariantsModeException(VariantsMode mode)
        {
            this.mode = mode;
        }
        
        /**
         * Printing the exception shows the localized message rather than the class name.
         */
        public String toString()
        {
            return this.getMessage();
        }
        
        public String getMessage()
        {
            // The message is built on each call from the registry text followed by the mode name
            // in single quotes, for example the text then " 'legacy'".
            Registry reg = Registry.getRegistry(this);
            StringBuffer sb = new StringBuffer();
            sb.append(reg.getString("varModeException.errorMsg"));
            sb.append(" '");
            sb.append(mode);
            sb.append("'");
            return sb.toString();                    
        }
    }
}
