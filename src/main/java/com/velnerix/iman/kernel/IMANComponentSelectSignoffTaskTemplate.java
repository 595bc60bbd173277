/*
 * Reads and writes a select-signoff task template's quorum and signoff profiles, which are stored
 * as component properties and relations. getQuorum and setQuorum go through the integer property
 * named by PROP_REVIEW_TASK_QUOROM. getSignoffProfiles reads the related components and returns
 * them as profile instances. dump calls both readers and prints the results when debug output is
 * switched on. Every public method except dump brackets its work with Journal calls, in the order
 * startMethod, parameters, endParameter, return value, endMethod, and only while
 * Journal.assertActive() is true.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 *
 * Class for accessing the Select Signoff task definition/template
 *
 */
public class IMANComponentSelectSignoffTaskTemplate extends IMANComponentTaskTemplate
{
    public static final String TYPE_NAME = "EPMSelectSignoffTaskTemplate";

    // Property names
    public static final String PROP_SIGNOFF_PROFILES = "signoff_profiles";
	/**
	 * Holds the property name that getQuorum reads and setQuorum writes; the constant's spelling
	 * differs from the string it holds.
	 */
	public static final String PROP_REVIEW_TASK_QUOROM           = "review_task_quorum";


    /**
    * gets  review_task_quorum value
    *
    * @return review_task_quorum value
    */

    public int     getQuorum() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSelectSignoffTaskTemplate.getQuorum");
            Journal.endParameter();
        }

        IMANProperty  prop     = null;

        // The default of 0 is returned when the property is absent, so a caller cannot tell a
        // missing property from a stored quorum of 0.
        int quorum = 0;

        prop       = getIMANProperty( PROP_REVIEW_TASK_QUOROM );

        if (prop != null)
        {
            quorum = prop.getIntValue();
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("Quorum", quorum);
            Journal.endMethod();
        }

        return quorum;
    }


    /**
    * Sets quorum for this task def
    *
    * @param newQuorumValue
    */

    public void setQuorum(int newQuorumValue ) throws IMANException
    {

        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSelectSignoffTaskTemplate.setQuorum");
            Journal.parameterIn(newQuorumValue);
            Journal.endParameter();
        }

        IMANProperty prop     = null;

        prop       = getIMANProperty( PROP_REVIEW_TASK_QUOROM );

        // When the property is absent, the new value is dropped without an exception and nothing
        // is written.
        if (prop != null)
        {
            if (Debug.isOn("signoff,epm"))
                Debug.println("Set quorum to " + newQuorumValue + " for task def " +
                    getUid() + " [" + this.toString() + "]");

            prop.setIntValue(  newQuorumValue );
        }

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
    * Gets signoff profiles attached to this review task template.
    * Related component property is signoff_profiles
    *
    * @return an array of IMANComponentProfile instances
    */

    public IMANComponentProfile[] getSignoffProfiles() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSelectSignoffTaskTemplate.getSignoffProfiles");
            Journal.endParameter();
        }

        IMANComponent [] signoffRefArray = null;

        // The debug block below runs only when this array is non-null, and it also dumps each
        // profile as it goes.
        signoffRefArray = getRelatedComponents(PROP_SIGNOFF_PROFILES);

        if (Debug.isOn("epmdump,SIGNOFF") && (signoffRefArray != null))
        {
            Debug.println( " Got " + signoffRefArray.length + " signoff profiles for task definition [" +
                                  this.toString() + "]" );

            for (int i=0; i<signoffRefArray.length; i++)
            {
                // Each related component is cast, so a component of any other class fails here
                // with ClassCastException.
                IMANComponentProfile sigProf = (IMANComponentProfile) signoffRefArray[i];
                sigProf.dump();
            }
        }

        // Copies the components into a typed array so callers get IMANComponentProfile[] rather
        // than IMANComponent[]; each element goes through the same cast as in the debug loop.
        IMANComponentProfile [] profileArray = new IMANComponentProfile[signoffRefArray.length];

        for (int i=0; i < signoffRefArray.length; i++)
            profileArray[i] = (IMANComponentProfile) signoffRefArray[i];

        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponentProfile",profileArray);
            Journal.endMethod();
        }

        return profileArray;
    }


    /**
    * Dumps task definition info to debug
    */

    public void dump() throws IMANException
    {
        try
        {
            // When this flag is off, dump prints nothing at all, and it does not call super.dump
            // either.
            if (Debug.isOn("EPMDUMP,SelectSignoff"))
            {
                Debug.println( "------------------------------------------------");
                Debug.println("====> Info. on  SelectSignoffTaskTemplate component...");

                // An IMANException from reading the profiles or the quorum is only printed here,
                // and dump then goes on to super.dump.
                try
                {
                    IMANComponentProfile[] signoffProfileArray = this.getSignoffProfiles();
                    Debug.println("    getSignoffProfiles(): " + signoffProfileArray.length + " profiles");
                    for (int i=0; i<signoffProfileArray.length; i++)
                    {
                        Debug.println("        [" + signoffProfileArray[i].toString() + "]");
                    }

                    // Quorum is only dumped when there are signoff profiles
                    if (signoffProfileArray != null && signoffProfileArray.length > 0)
                    {
                        int quorum = this.getQuorum();
                        Debug.println("    getQuorum(): " + quorum);

                    }
                }
                catch (IMANException e) { Debug.printStackTrace(e); }

                // Dump parent class info
                super.dump();

            } // EPMDUMP debug property is on

        }
        catch (IMANException e){
            // Exceptions reach this outer catch only from super.dump, because the inner catch
            // handles the two readers; the message needs the flag, but the stack trace goes to
            // Debug.printStackTrace in every case.
            if (Debug.isOn("EPMDUMP"))
                Debug.println("*** caught exception [" + e.toString() + "] in SelectSignoff task definition dump();");
            Debug.printStackTrace(e);
        }
    }

}  // End class IMANComponentSelectSignoffTaskTemplate
