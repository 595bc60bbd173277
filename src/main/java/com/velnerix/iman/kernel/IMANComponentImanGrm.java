/*
 * Gives a GRM constraint a readable unique name built from its primary object, its relation and
 * its secondary object, using a separator and a match-all label that are looked up once and shared
 * by all instances.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class IMANComponentImanGrm extends IMANComponent
{
    /**
     * This is the shared separator, loaded lazily from the FLColumnCatObjSeparatorPref preference.
     * If that lookup yields null, the field stays null and the lookup repeats on the next call.
     */
    public static String idNameSep = null;

    public static String matchAllRelationName = null;

    /**
     * Combines the primary and secondary object names with the relation name
     * to construct the unique name of the GRM constraint.
     *
     * @return <code>String</code> unique constraint name.
     */
    public String toString(  )
    {
        String uniqueName = "";
        try
        {
            IMANComponent primObj =
                getReferenceProperty(
                    IMANComponentImanGrmType.PRIM_OBJ_NAME );
            IMANComponent secoObj =
                getReferenceProperty(
                    IMANComponentImanGrmType.SECO_OBJ_NAME );
            IMANComponent relObj =
                getReferenceProperty(
                    IMANComponentImanGrmType.RELATION_NAME );

            if( idNameSep == null )
            {
                idNameSep = "-";
                idNameSep = getIMANSession().getPreferenceService().
                    getString(
                        IMANPreferenceService.IMAN_preference_all,
                        "FLColumnCatObjSeparatorPref" );
            }

            if( matchAllRelationName == null )
            {
                // This falls back to GRM_match_all when the registry has no matchAllRelation.NAME
                // entry, and the value stands in for a missing relation.
                matchAllRelationName =
                    Registry.getRegistry(
                        "com.velnerix.iman.businessrules.common.common" ).
                    getString(
                        "matchAllRelation.NAME",
                        "GRM_match_all" );

            }

            String sep = idNameSep;
            // A null or empty preference still gives a dash, so the parts of the name never run
            // together.
            if( sep == null || sep.length() == 0 )
            {
                sep = "-";
            }
            // For example, with primary A, no relation, secondary B, separator "/" and the default
            // label, the name is A/GRM_match_all/B.
            uniqueName =
                primObj.toString(  ) + sep +
                (  (  relObj == null ) ? matchAllRelationName :
                      relObj.toString(  ) ) + sep +
                secoObj.toString(  );
        }
        catch( IMANException ex )
        {
            // When a property cannot be read, the error is only logged and an empty string is
            // returned.
            Debug.printStackTrace( "tostring,property,kernel", ex );
        }
        return uniqueName;
    }

}
