/*
 * Holds the inputs of one part search. The constructor stores each argument as given, and the
 * getters hand the same references back. needToSearch decides whether at least one usable
 * criterion is present. PSESearchAppearanceEngine.performSearch reads every getter and forwards
 * the values to the search-result creation, so each field here corresponds to one argument of that
 * call.
 */
package com.velnerix.iman.pse.search;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;

/************************************************************************************************
 *      Title: PSESearchOperationParameters
 *
 *      Description: This object encapsulates :
 *      The parameters of a part search operation
 ************************************************************************************************
 * 
 */
public class PSESearchOperationParameters
{    
    private  IMANComponentRevisionRule revisionRule = null;
    /**
     * A value of -1.0 means no proximity distance. needToSearch counts proximity only when the
     * distance is above 0.0.
     */
    private  double proximityDistance = -1.0;
    private  IMANComponentBOMLine[] targetBOMLines = null;
    private  String[] itemAttributesNames = null;
    private  String[] itemAttributesValues = null;    
    private  String[] mappedAttributesNames = null;
    private  String[] mappedAttributesValues = null;
    private  ICSProperty[] inClassProperties = null;
    private  PSESearchInClassElement[] inClassViewNames = null;
    private  IMANComponentQuery savedQuery = null;
    /**
     * Treated as a zone criterion by needToSearch only when it holds exactly 6 values.
     */
    private  double[] boundingBox = null;
    
    /**
     * Arrays are kept by reference, not copied, so later changes made by the caller to an array
     * are seen here.
     */
    public PSESearchOperationParameters( IMANComponentRevisionRule revRule ,double proxDistance , IMANComponentBOMLine[] targetList, IMANComponentQuery query, 
                                         String[] itemAttNames, String[] itemAttValues, String[] maaNames, String [] maaValues, 
                                         PSESearchInClassElement[] inClassName, ICSProperty[] properties , double[] box )
    {
        revisionRule =  revRule;
        proximityDistance = proxDistance;
        targetBOMLines = targetList;
        savedQuery = query;
        itemAttributesNames = itemAttNames;
        itemAttributesValues = itemAttValues;        
        mappedAttributesNames = maaNames;
        mappedAttributesValues = maaValues;
        inClassViewNames = inClassName;
        inClassProperties = properties;
        boundingBox = box;
    }
  
    
    /**
     * Package-private, unlike the other getters, so only classes in this package can read the
     * revision rule.
     */
    IMANComponentRevisionRule getRevisionRule()
    {
        return revisionRule;
    };
    
    
    public double getProximityDistance()
    {
        return proximityDistance;
    };
    
    
    public IMANComponentBOMLine[] getTargetBOMLines()
    {
        return targetBOMLines;
    };
  
    
    public String[] getItemAttributesNames()
    {
        return itemAttributesNames;
    };
    

    public String[] getItemAttributesValues()
    {
        return itemAttributesValues;
    };  

    
    public String[] getMappedAttributesNames()
    {
        return mappedAttributesNames;
    }
    
    
    public String[] getMappedAttributesValues()
    {
        return mappedAttributesValues;
    }
    

    public ICSProperty[] getInClassProperties()
    {
        return inClassProperties;
    }
    
    
    public PSESearchInClassElement[] getInClassViewNames()
    {
        return inClassViewNames;
    }
    
      
    /**
     * Returns true if any one of five criteria is complete. These are a 6-value box; non-empty
     * target lines together with a distance above 0.0; a saved query together with non-empty item
     * attribute names and values; non-empty mapped attribute names and values; or non-empty
     * in-class view names. For example, two target lines with distance 0.0 and nothing else give
     * false. A saved query without item attributes also gives false.
     */
    public boolean needToSearch()
    {
       //If searching sole by occupancies, check whether box was specified
       if ( ( getBoundingBox() != null && getBoundingBox().length == 6) ||
           ( getTargetBOMLines() != null && 
          getTargetBOMLines().length > 0 && getProximityDistance()> 0.0) ||
           (getItemSavedQuery() != null && getItemAttributesNames()!= null 
         && getItemAttributesNames().length > 0 && getItemAttributesValues() != null && getItemAttributesValues().length>0) ||
         (getMappedAttributesNames() != null && getMappedAttributesNames().length >0 && getMappedAttributesValues() != null && getMappedAttributesValues().length>0) ||
         ( getInClassViewNames() != null && getInClassViewNames().length > 0))  
        {
                return true;
        }
        else
        {
                return false;
        }
    }
    
    public IMANComponentQuery getItemSavedQuery()
    {
        return savedQuery;
    }
    
    public double[] getBoundingBox()
    {
        return boundingBox;
    }
}
