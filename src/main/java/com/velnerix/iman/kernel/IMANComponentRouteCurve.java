package com.velnerix.iman.kernel;

/**
 * IMANComponentRouteCurve represents a route curve
 * in the Java SDK for the ICCT Java client.
 *
 */

public class IMANComponentRouteCurve extends IMANComponent {


    protected IMANComponentType compType = null;
    

    /**
     * ask name of route curve
     *
     * @return       the value of the name attribute
     */
				
    public String askCurveName(IMANComponentRouteCurve curve) throws IMANException{
        // Delegates to the route curve type held in componentType. The curve argument, not this
        // object, is the one queried.
        IMANComponentRouteCurveType compType = (IMANComponentRouteCurveType)this.componentType;
        return compType.curveName( curve );
    }    

    /**
     * ask routes assigned to curve
     *
     * @return       the array of assigned routes
     */
				
    public IMANComponentRoutePath[] findRoutesForCurve(IMANComponentRouteCurve compObj) throws IMANException{
        // Returns the routes of compObj through the route curve type.
        IMANComponentRouteCurveType compType = (IMANComponentRouteCurveType)this.componentType;
        return compType.findRoutesOfCurve( compObj );
    }    

    /**
     * ask segments assigned to curve
     *
     * @return       the array of assigned segments
     */
				
    public IMANComponentRouteSegment[] findSegmentsForCurve(IMANComponentRouteCurve curve) throws IMANException{
        // Returns the segments of curve through the route curve type.
        IMANComponentRouteCurveType compType = (IMANComponentRouteCurveType)this.componentType;
        return compType.findSegmentsOfCurve( curve );
    }    

}
