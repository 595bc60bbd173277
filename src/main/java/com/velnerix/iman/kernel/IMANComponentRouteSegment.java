package com.velnerix.iman.kernel;

/**
 * An <code>IMANComponentRouteSegment</code> represents a Segment in a transport route.
 * @see IMANComponentRoute
 */
public class IMANComponentRouteSegment extends IMANComponent {

	protected IMANComponentType compType = null;
	
	
	/**
	 * Sets the real length of the segment.
	 * @param realLen Sets the real length of the segment (Length used for transport purposes)
	 * @throws IMANException If there is a communications problem.
	 */
	public void setRealLength(IMANComponentRouteSegment segment, double realLen) throws IMANException
	{
		((IMANComponentRouteSegmentType)componentType).setRealLength(segment, realLen);
	}

	/**
	 * Sets the represented length of the segment.
	 * @param representedLen Sets the represented length of the segment (Length used for production purposes)
	 */
	public void setRepresentedLength(IMANComponentRouteSegment segment, double representedLen) throws IMANException
	{
		((IMANComponentRouteSegmentType)componentType).setRepresentedLength(segment, representedLen);
	}

	/**
	 * Sets the cross sectional area of the segment.
	 * @param csa Sets the cross sectional area of the segment.
	 */
	public void setCrossSectionalArea(IMANComponentRouteSegment segment, double csa) throws IMANException
	{
		((IMANComponentRouteSegmentType)componentType).setSegmentCrossSectionalArea(segment, csa);
	}

	/**
	 * Sets the segment start reference.  Use this method to set the node
	 * that represents the start of the segment.
	 * @param segmentStart Specifies a route node representing the start of the segment.
	 */
	public void setSegmentStart(IMANComponentRouteSegment segment, IMANComponentRouteNode segmentStart) throws IMANException
	{
		((IMANComponentRouteSegmentType)componentType).setSegmentStart(segment, segmentStart);
	}
	
	/**
	 * Returns the node used to represent the start of the segment on a route.
	 * @return Returns the node which represents the start of the segment.
	 * @throws IMANException If there is a communications problem
	 */
	public IMANComponentRouteNode askSegmentStart(IMANComponentRouteSegment segment) throws IMANException
	{
		// Every segment operation casts componentType to IMANComponentRouteSegmentType, so a
		// segment whose type object is another class fails here with a ClassCastException before
		// any server call.
		return ((IMANComponentRouteSegmentType)componentType).askSegmentStart(segment);
	}
	
	/**
	 * Returns all routes the given route segment is used in.
	 * @return An array of <code>IMANComponentRoutePath</code>s that contain
	 * the given segment.
	 * @throws IMANException If there is a communications problem
	 */
	public IMANComponentRoutePath[] findRoutesForSegment(IMANComponentRouteSegment segment)
	   throws IMANException 
	{
		return ((IMANComponentRouteSegmentType)componentType).findRoutesForSegment(segment);
	}

	/**
	 * Adds a segment end reference.  Use this method to add nodes
	 * to the segment that represent the ends of the segment.
	 * @param segmentEnd Specifies a route node represent one end of the segment.
	 */
	public void setSegmentEnd(IMANComponentRouteSegment segment, IMANComponentRouteNode segmentEnd) throws IMANException
	{
		((IMANComponentRouteSegmentType)componentType).addSegmentEnd(segment, segmentEnd);
	}
	
	/**
	 * Returns the node used to represent the end of the segment on a route.
	 * @return Returns the node which represents the end of the segment.
	 * @throws IMANException If there is a communications problem
	 */
	public IMANComponentRouteNode askSegmentEnd(IMANComponentRouteSegment segment) throws IMANException
	{
		// The node comes back as the server reports it. The matching setter, setSegmentEnd,
		// forwards to addSegmentEnd on the type.
		return ((IMANComponentRouteSegmentType)componentType).askSegmentEnd(segment);
	}
	
	/**
	 * Determine length and represented length of this <code>IMANComponentRouteSegment</code>.
	 * This method makes one call to the server for both lengths.
	 * @return A two element double array.  returnval[0] = length; returnval[1] = repl
	 * @throws IMANException
	 */
	public double[] askLength() throws IMANException
	{
		// Both lengths arrive in one server round trip. Index 0 is the real (transport) length and
		// index 1 the represented (production) length, e.g. {12.5, 10.0}.
		return ((IMANComponentRouteSegmentType)componentType).askLength(this);
	}

}
