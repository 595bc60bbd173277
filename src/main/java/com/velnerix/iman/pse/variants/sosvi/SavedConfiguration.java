/*
 * Represents a saved variant configuration by its name, description, option/value pairs and the
 * component it was read from. The static create picks a subclass from the component's type:
 * HybridSavedConfiguration for a StoredOptionSet, LegacySavedConfiguration for a VariantRule, and
 * null for anything else. The one-argument constructor builds a light-weight entry from two string
 * properties only, so optionsAndValues stays null unless a subclass fills it.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

class SavedConfiguration
{
    /*************************************************************************
     * MEMBERS
     *************************************************************************/

    protected String                     name;
    protected String                     description;
    protected OptionAndValue[]           optionsAndValues;
    protected IMANComponent              savedConfigComponent;

    /*************************************************************************
     * CONSTRUCTORS
     *************************************************************************/


    /**
     * Create and return a SavedConfiguration from a saved configuration
     * component. The lineSavedConfig component is a StoredOptionSet or a
     * VariantRule.
     */
    static SavedConfiguration create (
        IMANVariantService storeConfigService,
        IMANComponentBOMLine bomline,
        IMANComponent lineSavedConfig)
        throws IMANException
   {
       // StoredOptionSet is tested first, so it takes precedence over the VariantRule branch.
       if (lineSavedConfig.getTypeComponent().isTypeOf("StoredOptionSet"))
       {
           return new HybridSavedConfiguration(storeConfigService,
                                               bomline, lineSavedConfig);
       }
       if (lineSavedConfig.getTypeComponent().isTypeOf("VariantRule"))
       {
           return new LegacySavedConfiguration(bomline.window(), 
                                               lineSavedConfig);
       }
       // Callers must handle null; the selection panel reports it as an invalid object.
       return null;        // neither StoredOptionSet nor VariantRule
   }

    /**
     * Light-weight form used to fill module lists: only object_name and object_desc are read, and
     * optionsAndValues keeps its default null.
     */
    SavedConfiguration (
        IMANComponent object)       // StoredOptionSet
        throws IMANException
    {
        savedConfigComponent = object;
        name = object.getStringProperty("object_name");
        description = object.getStringProperty("object_desc");
    }

    /**
     * In-memory form with no backing component, so getComponent returns null for it.
     */
    SavedConfiguration (String name, String desc, OptionAndValue[] optvals)
    {
        this.name = name;
        this.description = desc;
        optionsAndValues = optvals;
    }


    /*************************************************************************
     * METHODS
     *************************************************************************/


    String getName ()           {  return name;  }

    String getDescription ()    {  return description;  }

    OptionAndValue[] getOptionsAndValues ()    {  return optionsAndValues;  }

    IMANComponent getComponent ()    {  return savedConfigComponent;  }

    /**
     * Returning the name lets a JList of these objects display each entry by its name.
     */
    public String toString ()
    {
        return name;
    }


    /*************************************************************************
     * PROTECTED CONSTRUCTORS
     *************************************************************************/


    protected SavedConfiguration ()
    {
        // Placeholder text shown until a subclass sets real values.
        name = "????";
        description = "????";
        optionsAndValues = null;
        savedConfigComponent = null;
    }

}
