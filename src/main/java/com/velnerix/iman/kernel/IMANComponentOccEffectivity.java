package com.velnerix.iman.kernel;

/**
 * Represents an occurrence effectivity in the TC database.
 *
 * @see         IMANComponentOccEffectivityType
 */

public class IMANComponentOccEffectivity extends IMANComponent
{
   /**
    * Constructs a new IMANComponentOccEffectivity object.
    *
    * The "id" property is used as the string representation
    * of the occurrence effectivity.
    */
    public IMANComponentOccEffectivity()
    {
       super();
       // Set per instance, so every occurrence effectivity shows its id property wherever it is
       // rendered as text.
       setToStringProperty("id");
    }
}
