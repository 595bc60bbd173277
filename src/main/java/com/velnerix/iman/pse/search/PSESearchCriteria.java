package com.velnerix.iman.pse.search;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;

/************************************************************************************************
 *   Title: PSESearchCriteria
 ************************************************************************************************
 *
 *      Description: This object encapsulates :
 *      PSESearchCriteria
 ************************************************************************************************
 * 
 */
public class PSESearchCriteria 
{

    /**
     * Each field stays null until its setter succeeds. Getters return the stored array itself, not
     * a copy.
     */
    private IMANComponentBOMLine[] targetAppearances = null;
    private PSESearchParameter proximity = null;
    private PSESearchParameter[] inClassIDs = null;
    private PSESearchParameter[] scoInClassParams = null;
    private PSESearchParameter[] attributes = null;
    private PSESearchParameter[] mappedAttributes = null;
    private PSESearchParameter[] zones = null;
    private PSESearchParameter savedQueryParameter = null;
    
     /** Get the current targetappearance list.
     *
     * @return IMANComponentBOMLine[] The current targetappearance list, or
     *          null if not set.
     */
    public IMANComponentBOMLine[] getTargetBOMLines()
    {
        return targetAppearances;
    }

     /** Sets the targetappearance list.
     *
     * @param targets The new targetappearance list.
     */
    public void setTargetBOMLines( IMANComponentBOMLine[] targets )
    {
        targetAppearances  = targets;
    }
    
     /** Set a Proximity PSE Search parameter.
     *
     * @param parameter The PSE Search Parameter to be added.
     * @exception IMANException The specified parameter is not
     *              of the proximity parameter type.
     */
    public void setProximitySearchParameter( PSESearchParameter parameter )throws IMANException 
    {
        // Only a parameter whose getType() is 4 is accepted. Anything else throws and keeps the
        // previous value. The parameter must be non-null.
        int requiredParamType = 4;
        int paramType = parameter.getType();

        if ( requiredParamType != paramType )
            throw new IMANException( "PSESearchCriteria.setProximitySearchParameter(): invalid parameter type: " + paramType + "!=" + requiredParamType );
        
        proximity = parameter;
    }

         /** Get the current Proximity PSE Search parameter.
     *
     * @return PSESearchParameter The current Proximity PSE Search parameter,
     *          or null if not set.
     * @see #setProximitySearchParameter(PSESearchParameter)
     */
    public PSESearchParameter getProximitySearchParameter()
    {
        return proximity;
    }
    
     /** Set the In Class PSE Search parameters.
     *
     * @param parameters The In Class search ID parameters.
     * @param scoClassParams The SCO In Class search parameters.
     * @exception IMANException A parameter is not of the In Class type
     *              or refers to a different ICS Class ID.
     */
    public void setInClassSearchParameters( PSESearchParameter[] parameters, PSESearchParameter[] scoClassParams )throws IMANException 
    {
        // Both arrays must be non-null, and an empty array is stored as given. Every element needs
        // type 15, and all share the ICS class ID of element 0.
        int requiredParamType = 15;
        
        //Verify all in class search IDs parameters of  type In class
        if ( parameters.length > 0 )
        {
            int paramType = parameters[0].getType();
    

            if ( requiredParamType != paramType )
                throw new IMANException( "PSESearchCriteria.setInClassSearchParameters(): invalid parameter type at index " + 0 + ": " + paramType + "!=" + requiredParamType );

            // Element 0 must have a non-null class ID, since equals is called on it.
            String classID = parameters[0].getICSClassID();

            for ( int i = 0; i < parameters.length; i++ )
            {
                paramType = parameters[i].getType();

                if ( requiredParamType != paramType )
                    throw new IMANException( "PSESearchCriteria.setInClassSearchParameters(): invalid parameter type at index " + i + ": " + paramType + "!=" + requiredParamType );
                
                String curClassID = parameters[i].getICSClassID();

                if ( !classID.equals( curClassID ) )
                    throw new IMANException( "PSESearchCriteria.setInClassSearchParameters(): invalid ICS Class ID at index " + i + ": " + curClassID + "!=" + classID );
            }
        }
            
        // Stored before scoClassParams is checked, so a rejected second array still leaves this
        // one replaced.
        inClassIDs = parameters;

        //Verify all in class search parameters of  type In class
        if ( scoClassParams.length > 0 )
        {
            int paramType = scoClassParams[0].getType();
    
            // The two arrays are checked independently and may each use a different ICS class ID.
            requiredParamType = 15;

            if ( requiredParamType != paramType )
                throw new IMANException( "PSESearchCriteria.setInClassSearchParameters(): invalid parameter type at index " + 0 + ": " + paramType + "!=" + requiredParamType );

            String classID = scoClassParams[0].getICSClassID();

            for ( int i = 0; i < scoClassParams.length; i++ )
            {
                paramType = scoClassParams[i].getType();

                if ( requiredParamType != paramType )
                    throw new IMANException( "PSESearchCriteria.setInClassSearchParameters(): invalid parameter type at index " + i + ": " + paramType + "!=" + requiredParamType );
                
                String curClassID = scoClassParams[i].getICSClassID();

                if ( !classID.equals( curClassID ) )
                    throw new IMANException( "PSESearchCriteria.setInClassSearchParameters(): invalid ICS Class ID at index " + i + ": " + curClassID + "!=" + classID );
            }
        }
            
        scoInClassParams = scoClassParams;
    }

    /** 
     * Get the current SearchIDs in class search parameter.
     *
     * @return PSESearchParameter[] The current SearchIDs in class PSE Search parameters,
     *          or null if not set. 
     */
    public PSESearchParameter[] getInClassSearchParameters()
    {
        return inClassIDs;
    }
    
   public PSESearchParameter[] getSCOInClassSearchIdsParameters(){
       return scoInClassParams;
   }
   
     /** Set zone PSE Search parameters for a search.
     *
     * @param parameters[] The PSE Search Parameter to be added.
     * @throws IMANException A specified parameter is not
     *              of the zone parameter type.
     */
    public void setZoneSearchParameters( PSESearchParameter[] parameters )throws IMANException 
    {
        // Only type 3 is accepted. The whole array is checked before it is stored, so a rejection
        // keeps the old array. An empty array is accepted; a null one throws.
        int requiredParamType = 3;
        int paramType = 3;

        for ( int i = 0; i < parameters.length; i++ )
        {
            paramType = parameters[i].getType();

            if ( requiredParamType != paramType )
                throw new IMANException( "PSESearchCriteria.setZoneSearchParameters(): invalid parameter type at index " + i + ": " + paramType + "!=" + requiredParamType );
        }

        zones = parameters;
    }

    /** 
     * Get the current zone PSE Search parameters.
     *
     * @return PSESearchParameter[] The current zone PSE Search parameter,
     *          or null if not set.
     */
    public PSESearchParameter[] getZoneSearchParameters()
    {
        return zones;
    }

    
    /** 
     * Set a attribute PSE Search parameters.
     *
     * @param parameters The PSE Search Parameter to be added.
     * @throws IMANException A specified parameter is not
     *              of the attribute parameter type.
     */
    public void setAttributeSearchParameters( PSESearchParameter[] parameters )throws IMANException 
    {
        // Same rule as the zone setter, with type code 7.
        int requiredParamType = 7;
        int paramType = 3;

        for ( int i = 0; i < parameters.length; i++ )
        {
            paramType = parameters[i].getType();

            if ( requiredParamType != paramType )
                throw new IMANException( "PSESearchCriteria.setAttributeSearchParameter(): invalid parameter type at index " + i + ": " + paramType + "!=" + requiredParamType );
        }

        attributes = parameters;
    }

    /** 
     * Get the current attribute PSE Search parameter.
     *
     * @return The current attribute PSE Search parameter, or null if not set. 
     */
    public PSESearchParameter[] getAttributeSearchParameters()
    {
        return attributes;
    }
    
    
    /** 
     * Set a SavedQuery PSE Search parameter.
     *
     * @param parameter The PSE Search Parameter to be added.
     * @throws IMANException The specified parameter is not
     *              of the saved query parameter type.
     */
    public void setSavedQueryParameter( PSESearchParameter parameter )throws IMANException 
    {
        // Only type 112 is accepted; a mismatch keeps the previous value.
        int requiredParamType = 112;
        int paramType = parameter.getType();

        if ( requiredParamType != paramType )
            throw new IMANException( "PSESearchCriteria.setAttributeSearchParameter(): invalid parameter type " + paramType + "!=" + requiredParamType );
        
    	savedQueryParameter = parameter;
    	
    }

    /** 
     * Get the current SavedQuery PSE Search parameter.
     *
     * @return PSESEarchParamenter The current SavedQuery PSE Search parameter, or null if not set.
     */
    public PSESearchParameter getSavedQueryParameter()
    {
        return savedQueryParameter;
    }
    
    /** 
     * Set of appearance mapped attribute PSE Search parameter for a search.
     *
     * @param parameters[] The PSE Search Parameter to be added.
     * @throws IMANException A specified parameter is not
     *              of the mapped attribute parameter type.
     */
    public void setMappedAttributeSearchParameters( PSESearchParameter[] parameters )throws IMANException 
    {
        // Same rule as the zone setter, with type code 135.
        int requiredParamType = 135;
        int paramType = 0;

        for ( int i = 0; i < parameters.length; i++ )
        {
            paramType = parameters[i].getType();

            if ( requiredParamType != paramType )
                throw new IMANException( "PSESearchCriteria.setMappedAttributeSearchParameters(): invalid parameter type at index " + i + ": " + paramType + "!=" + requiredParamType );
        }

       mappedAttributes = parameters;    
    }
    
    /** 
     * Get the current mapped attribute PSE Search parameter.
     *
     * @return PSESearchParameter[] The current mapped attribute PSE Search parameter,
     *          or null if not set. 
     */
    public PSESearchParameter[] getMappedAttributeSearchParameters()
    {
        return mappedAttributes;
    }
}
