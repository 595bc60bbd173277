/*
 * Utility checks used before opening a selection in Process Simulate. Whether the application is
 * installed is found by scanning every AppInterfaceType instance for one whose name equals the
 * given type name and then checking that it has a tool. A selection qualifies only if its first
 * element is a BOP line whose item is an ME process or ME operation. Each check turns
 * IMANException into a negative answer instead of throwing.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

public class OpenWitheMPowerUtils {

    /** The AI Type Name for Process Simulate. */
    public static final String ProcessSimulateAITypeName = "Process_Simulate";

    /**
     * Installed means an AppInterfaceType named Process_Simulate exists and has a tool.
     */
    public static boolean isProcessSimulateInstalled ( AbstractAIFUIApplication objcAbstractAIFUIApplication )
    {
        return iseMPowerApplicationInstalled ( objcAbstractAIFUIApplication, ProcessSimulateAITypeName ) ;
    }



        /**
         * Only the first element decides; a null or empty array gives false, and later elements
         * are never examined.
         */
        public static boolean isValidSelectionForOpenWithProcessSimulate ( InterfaceAIFComponent[] pobjcInterfaceAIFComponentA )
        {
        boolean lbValid = false;

        if ( pobjcInterfaceAIFComponentA == null || pobjcInterfaceAIFComponentA.length < 1 )
        {
            return lbValid;
        }

        return isValidSelectionForOpenWithProcessSimulate ( pobjcInterfaceAIFComponentA[0] );
        }



        /**
         * True only for a non-null BOP line whose item is an ME process or ME operation; a failure
         * to read the item gives false.
         */
        public static boolean isValidSelectionForOpenWithProcessSimulate ( InterfaceAIFComponent pobjcInterfaceAIFComponent )
        {
        boolean lbValid = false;
        
        try {
            if ( pobjcInterfaceAIFComponent != null
                         &&  pobjcInterfaceAIFComponent instanceof IMANComponentBOPLine )
                {
                    IMANComponentItem lobjcIMANComponentItem  = ((IMANComponentBOPLine)pobjcInterfaceAIFComponent).getItem();
                    if ( lobjcIMANComponentItem != null && ( lobjcIMANComponentItem instanceof IMANComponentMEProcess  || lobjcIMANComponentItem instanceof IMANComponentMEOP ) )
                    {
                        lbValid = true;
                    }
                }
        } catch (IMANException ex) {
                // Simply return false.
        }

        return lbValid;
        }

    
  
    /**
     * A missing AI type, a missing tool, or any IMANException while reading them gives false.
     */
    private static boolean iseMPowerApplicationInstalled ( AbstractAIFUIApplication objcAbstractAIFUIApplication, String pszAITypeName )
    {
        boolean lbInstalled = false;

        try
        {
           IMANComponentAIType lobjcIMANComponentAIType
               = getIMANComponentAITypeForeMPower ( objcAbstractAIFUIApplication, pszAITypeName );

                if ( lobjcIMANComponentAIType != null ) // AI Type found for eMPower
                {
                        IMANComponentTool tool = lobjcIMANComponentAIType.getTool();
                        if (tool != null) {
                                lbInstalled = true;
                        }
                }
        }
        catch ( IMANException objcIMANException )
        {
            // Do nothing
        }

        return lbInstalled;

    }


    /**
     * This is a utility method that gets the IMANComponentAIType for eMPower.
     * @param objcAbstractAIFUIApplication The AbstractAIFUIApplication.
     * @param pszAITypeName The name of the AI type to look for.
     * @return the IMANComponentAIType for eMPower.
     *                 <br>null if not found.
     */
    public static IMANComponentAIType getIMANComponentAITypeForeMPower ( AbstractAIFUIApplication objcAbstractAIFUIApplication, String pszAITypeName )
    {
                // A null or empty name returns null before the session is queried.
                if ( pszAITypeName == null || pszAITypeName.length() == 0 )
                {
                        return null;
                }

        IMANComponentAIType lobjcIMANComponentAITypeToReturn = null;

        try
        {
           IMANComponentType lobjcIMANComponentType
               = ( ( IMANSession ) objcAbstractAIFUIApplication.getSession() ).getTypeComponent ( "AppInterfaceType" );


                // Loads all AppInterfaceType instances; the search cost grows with their count.
                IMANComponent[] lobjcIMANComponentA = lobjcIMANComponentType.extent();

                if ( lobjcIMANComponentA != null && lobjcIMANComponentA.length > 0 )
                {
                        int liSize = lobjcIMANComponentA.length;

                        String[] strsToPull = new String[]
                                {
                                        "name",
                                        "tool"
                                };

                        // Fetches name and tool for all instances in a single call before the loop
                        // reads them one by one.
                        IMANComponentType.getIMANPropertiesSet ( lobjcIMANComponentA, strsToPull );
                        for ( int liCount = 0; liCount < liSize; liCount++ )
                        {
                                IMANComponentAIType lobjcIMANComponentAIType = (IMANComponentAIType ) lobjcIMANComponentA[liCount];

                                String lszName = lobjcIMANComponentAIType.getName();
                                // Exact, case-sensitive match; the first instance with that name
                                // is returned and later ones are ignored.
                                if ( pszAITypeName.equals ( lszName ) ) {
                                            lobjcIMANComponentAITypeToReturn = lobjcIMANComponentAIType;
                                            break;
                            } // Name exists and equal application name.
                        } // For - Loop.
                } // Valid ojects found.
        } catch ( IMANException objcIMANException)
        {
                // Do nothin. will return null;
        }

        return lobjcIMANComponentAITypeToReturn;
    }

}
