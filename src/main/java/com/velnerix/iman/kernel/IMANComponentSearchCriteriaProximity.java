package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 *  Convenience  class  for  getting  field  values that are of
 *  SearchCriteriaProximityType.
 */
public class IMANComponentSearchCriteriaProximity extends IMANComponentSearchCriteria
{

    /**
     *  Returns  a real (double) number stored in the user field named "distance"
     *  from this  aliased search criteria proximity component instance.
     *
     *  @return the distance for this object
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public double getDistance() throws IMANException 
    {
        // Journal entries are written only while journaling is active. Each startMethod here is
        // closed by the endMethod after the value is fetched.
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaProximity.getDistance");
            Journal.parameterIn(getUid());     
            Journal.parameterIn(this);
            Journal.endParameter();    
        }


        // Requires componentType to be an IMANComponentSearchCriteriaProximityType. Otherwise the
        // cast throws ClassCastException. Nothing is cached, so each call goes back through the
        // type.
        double retValue = ((IMANComponentSearchCriteriaProximityType)componentType).getDistance(this); // JournalType is logged on here

        if (Journal.assertActive()) 
        {
            Journal.returnValue("Distance", retValue);
            Journal.endMethod();    // end getDistance
        }
        return retValue;
    }

    /**
     *  Returns  a IMANComponentSearchCriteriaAppearances stored in the user field
     *  named "target_appearance" from this aliased search criteria proximity component
     *  instance.
     *
     *  @return the IMANComponentSearchCriteriaAppearances for this object
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public IMANComponentSearchCriteriaAppearances getTargetAppearance() throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaProximity.getTargetAppearance");
            Journal.parameterIn(getUid());     
            Journal.parameterIn(this);
            Journal.endParameter();    
        }


        // The type returns the appearance as built by the component manager. This cast assumes the
        // server reports an appearances class for "target_appearance".
        IMANComponentSearchCriteriaAppearances retValue = ((IMANComponentSearchCriteriaProximityType)componentType).getTargetAppearance(this); // JournalType is logged on here

        if (Journal.assertActive()) 
        {
            Journal.returnValue("Target Appearance", retValue);
            Journal.endMethod();    // end getTargetAppearance
        }
        return retValue;
    }

    /**
     *  Returns  a IMANComponentSearchCriteriaAppearances stored in the user field
     *  named "background_appearance" from this aliased search criteria proximity component
     *  instance.
     *
     *  @return the IMANComponentSearchCriteriaAppearances for this object
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public IMANComponentSearchCriteriaAppearances getBackgroundAppearance() throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaProximity.getBackgroundAppearance");
            Journal.parameterIn(getUid());     
            Journal.parameterIn(this);
            Journal.endParameter();    
        }


        // Same cast assumption as the target appearance, applied to the "background_appearance"
        // field.
        IMANComponentSearchCriteriaAppearances retValue = ((IMANComponentSearchCriteriaProximityType)componentType).getBackgroundAppearance(this); // JournalType is logged on here

        if (Journal.assertActive()) 
        {
            Journal.returnValue("Background Appearance", retValue);
            Journal.endMethod();    // end getBackgroundAppearance
        }
        return retValue;
    }

}
