package com.velnerix.iman.kernel;

/*******************************************************
 * IMANComponentRouteLocation represents a route location
 * in the Java SDK for the ICCT Java client.
 *
 */
/*******************************************************/


public class IMANComponentRouteLocation extends IMANComponentItem{


    /**
     * Every method below casts this to IMANComponentRouteLocationType and delegates to it. A
     * different type here throws ClassCastException.
     */
    protected IMANComponentType compType = null;

    /**
     * attaching the location to a bomLine
     */

    void setAssignedLocation(IMANComponentBOMLine compObj, IMANComponentRouteLocation routeloc) throws IMANException{
        // Attaches this location to the BOM line compObj.
        IMANComponentRouteLocationType compType = (IMANComponentRouteLocationType)this.compType;
        compType.setAssignedLocation(compObj, this );
    }

     /**
     * set the defining item for the location
     */

    void setDefiningItem(IMANComponentBOMLine defObj, IMANComponentRouteLocation routeLoc) throws IMANException{
        // Makes the BOM line defObj the defining item of this location.
        IMANComponentRouteLocationType compType = (IMANComponentRouteLocationType)this.compType;
        compType.setDefiningItem(defObj, this);
    }


    /**
     * detaching the location from a bomLine
     */
				
    void unsetAssignedLocation(IMANComponentBOMLine compObj, IMANComponentRouteLocation routeloc) throws IMANException{
        // Detaches this location from the BOM line compObj.
        IMANComponentRouteLocationType compType = (IMANComponentRouteLocationType)this.compType;
        compType.unsetAssignedLocation(compObj,this );
    }

    /**
     * unset the defining item of the location
     */

    void unsetDefiningItem(IMANComponentRouteLocation routeloc) throws IMANException{
        // Clears the defining item of this location.
        IMANComponentRouteLocationType compType = (IMANComponentRouteLocationType)this.compType;
        compType.unsetDefiningItem(this);
    }


     /**
     * ask the locations assigned
     *
     * @return array of location
     */
				
    IMANComponentRouteLocation[] askAssignedLocations(IMANComponentRouteLocation rl, IMANComponentBOMWindow parentWin) throws IMANException{
        // Returns the locations assigned to this location within parentWin.
        IMANComponentRouteLocationType compType = (IMANComponentRouteLocationType)this.compType;
        return compType.askAssignedLocations(this, parentWin);

    }


     /**
     * ask assigned objects of this location
     *
     * @return array of items 
     */
				
    IMANComponentItem[] askAssignedObjects(IMANComponentRouteLocation rl) throws IMANException{
        // Returns the items assigned to this location.
        IMANComponentRouteLocationType compType = (IMANComponentRouteLocationType)this.compType;
        return compType.askAssignedObjects( this );

    }

    
     /**
     * ask the defining item of this location
     *
     * @return item 
     */
				
    IMANComponentItem askDefItem(IMANComponentRouteLocation rl) throws IMANException{
        // Returns the defining item of this location.
        IMANComponentRouteLocationType defCompType = (IMANComponentRouteLocationType)this.compType;
        return defCompType.askDefItem( this );
    }




}
