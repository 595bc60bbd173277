package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePath;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Represents the Type object for IMANComponent objects of type RoutePath.
 */
public class IMANComponentRoutePathType extends IMANComponentType
{
	// temporary caching for display properties of RoutePath
	private Vector displayVector = null;

	/**
	* Create a RoutePath object having a name, a type name, and associated BOMViewRevision.
	*
	* @param name		The name of the RoutePath to create.
	* @param type_name	The type name of the RoutePath to create.
	* @param bvr		The BOMViewRevision of the RoutePath to create.
	*
	* @return			The newly created IMANComponentRoutePath object.
	*
	* @exception IMANException
	*/
	public IMANComponentRoutePath create (String name, String type_name, IMANComponentBOMViewRevision bvr)
										  throws IMANException
	{
		// Journaling is optional. When it is active, each input is encoded with the server
		// encoding before it is logged. An UnsupportedEncodingException is rethrown as
		// IMANException before the server is called. Every method below opens the same way.
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.create");
			try {
				Journal.parameterIn (name.getBytes (getServerEncodingName()));
				Journal.parameterIn (type_name.getBytes (getServerEncodingName()));
				Journal.parameterIn (bvr.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		// These are output holders. createRoutePath fills them with the type and id of the new
		// object, and both are then used to look up the client-side component.
		byteSeq_tHolder type = new byteSeq_tHolder();
		byteSeq_tHolder id = new byteSeq_tHolder();
			
		ICCTRoutePath theStub = (ICCTRoutePath) getStub();
		
		// Any failure of the remote call reaches the caller as IMANException. That includes an
		// encoding failure when journaling is off. Unlike the other methods, no stack trace is
		// journaled here.
		try
		{
			theStub.createRoutePath (name.getBytes (getServerEncodingName()),
									 type_name.getBytes (getServerEncodingName()),
							         bvr.uid.getBytes (getServerEncodingName()),
							         type,
									 id);
		}
		catch (Exception e)
		{
			IMANException ie = new IMANException (e);
			throw ie;
		}
		
		// The cast assumes the manager returns a RoutePath for the type the server reported. Any
		// other type throws ClassCastException, which is not wrapped.
		IMANComponentRoutePath newPath = (IMANComponentRoutePath)
			getIMANComponentManager().getIMANComponent (type, id);
		
		// The create event fires only after the server call succeeded and the component was
		// resolved, so listeners never see a failed creation.
		newPath.fireComponentCreateEvent();
		
		// This block is reached only on success; every exception above leaves the method before
		// it.
		if (Journal.assertActive())
		{
			Journal.returnValue ("IMANComponentRoutePath", newPath);
			Journal.endMethod();
		}
	
		return newPath;
	}
	
	
	/**
	* set real length for specified Route Path.
	*
	* @param routePath		The Route Path
	* @param realLength		Real(user Input) length for route path
	*
	* @exception IMANException
	*/
    void setRealLength (IMANComponentRoutePath routePath,double realLength) throws IMANException
	{
		// Only the route path uid is journaled; the length itself is not logged.
		if (Journal.assertActive()){
			Journal.startMethod ("IMANComponentRoutePath.setRealLength");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			// realLength is passed as given, with no range or sign check here, so any double,
			// including NaN or a negative value, reaches the server.
			iccRoutePath.setRealLength(routePath.uid.getBytes (getServerEncodingName()),realLength);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* set represented length for specified Route Path.
	*
	* @param routePath		The Route Path
	* @param repLength		Represented length for route path
	*
	* @exception IMANException
	*/
    void setRepresentedLength (IMANComponentRoutePath routePath,double repLength) throws IMANException
	{
		if (Journal.assertActive()){
			Journal.startMethod ("IMANComponentRoutePath.setRepresentedLength");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			// As with setRealLength, any double is forwarded without a check on this side.
			iccRoutePath.setRepresentedLength(routePath.uid.getBytes (getServerEncodingName()),repLength);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* ask real length for specified Route Path.
	*
	* @param routePath		The Route Path
	*
	* @return	Array of real(user Input) and represented lengths for route path
	*
	* @exception IMANException
	*/
    double[] askLength (IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive()){
			Journal.startMethod ("IMANComponentRoutePath.askLength");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		DoubleHolder realLength = new DoubleHolder(); 
		DoubleHolder repLength = new DoubleHolder();
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		// Index 0 holds the real length and index 1 the represented length, and callers depend on
		// this order. For example, real 12.5 and represented 10.0 give {12.5, 10.0}.
		double length[] = new double[2];
		
		try
		{
			iccRoutePath.askLength(routePath.uid.getBytes (getServerEncodingName()),realLength,repLength);
			// The array is filled inside the try, so a failed call throws instead of returning an
			// array of zeros.
			length[0] = realLength.value;
			length[1] = repLength.value;			
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue ("realLength", realLength.value);
			Journal.returnValue ("repLength", repLength.value);
			Journal.endMethod();
		}
		
		return length;
	}
	
	/**
	* Finds the route segments for a route.
	*
	* @param routePath	The RoutePath whose RouteSegments are found.
	*
	* @return	An array of the RouteSegments associated with the given RoutePath
	*
	* @exception IMANException
	*/
    IMANComponentRouteSegment[] findSegmentsForRoute (IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.findSegmentsForRoute");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		// These are parallel output sequences. Entry i of uids pairs with entry i of orgTypes, and
		// componentArray builds one component per pair.
		uidSeq_tHolder uids = new uidSeq_tHolder();
		uidSeq_tHolder orgTypes = new uidSeq_tHolder();
		
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			iccRoutePath.listSegments(routePath.uid.getBytes (getServerEncodingName()),uids,orgTypes);
		}
		catch (Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
		
		// An empty result from the server gives an empty array, not null. Each element is cast to
		// RouteSegment, and a component of another type throws ClassCastException.
		IMANComponent[] comps = componentArray (uids, orgTypes);
		IMANComponentRouteSegment[] segments = new IMANComponentRouteSegment[comps.length];
		
		// componentArray returns the base type, so elements are copied into the typed array one by
		// one.
		for (int i = 0; i < segments.length; i++)
			segments[i] = (IMANComponentRouteSegment) comps[i];
			
		return segments;
	}
	
	/**
	* Finds the route node for a route.
	*
	* @param routePath	The RoutePath whose RouteNode are found.
	*
	* @return	An array of the RouteNode associated with the given RoutePath
	*
	* @exception IMANException
	*/
    IMANComponentRouteNode[] findNodesForRoute (IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive()){
			Journal.startMethod ("IMANComponentRoutePath.findNodesForRoute");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
	
		uidSeq_tHolder uids = new uidSeq_tHolder(); 
		uidSeq_tHolder orgTypes = new uidSeq_tHolder();
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			iccRoutePath.listNodes(routePath.uid.getBytes (getServerEncodingName()),uids,orgTypes);
		}
		catch (Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
		
		// This is the same conversion as findSegmentsForRoute, casting each element to RouteNode.
		IMANComponent[] comps = componentArray (uids, orgTypes);
		IMANComponentRouteNode[] nodes = new IMANComponentRouteNode[comps.length];
	
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = (IMANComponentRouteNode)comps[i];
		
		return nodes;
	}
	
	/**
	* Finds the associated curve for a route.
	*
	* @param routePath	The RoutePath whose RouteCurve is found.
	*
	* @return	The RoutePath's formal Curve
	*
	* @exception IMANException
	*/
    IMANComponentRouteCurve askCurve (IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.askCurve");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		byteSeq_tHolder compType = new byteSeq_tHolder(); 
		byteSeq_tHolder compID = new byteSeq_tHolder();

		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			iccRoutePath.askCurve(routePath.uid.getBytes (getServerEncodingName()),compType,compID);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}

		// compType and compID, filled by askCurve, identify the curve. The cast throws
		// ClassCastException if the server names another type.
		IMANComponentRouteCurve curve = (IMANComponentRouteCurve) getIMANComponentManager().getIMANComponent(compType,compID);
		
		if (Journal.assertActive())
		{
			Journal.returnValue ("IMANComponentRouteCurve", curve);
			Journal.endMethod();
		}
		
		return curve;
	}
	
	/**
	* adds a PRouteSegment Object into a logical place in a route list.
	*
	* @param routePath	The RoutePath
	* @param nextSeg	The RouteSegment to be added
	* @param insertAt	The place for inserting the Segment
	*
	* @exception IMANException
	*/
    void addSegment (IMANComponentRoutePath routePath, IMANComponentRouteSegment nextSeg, int insertAt) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.addSegment");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (nextSeg.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			// insertAt goes to the server as given. No bounds check is made here, so its valid
			// range and base are whatever the server enforces.
			iccRoutePath.addSegment(routePath.uid.getBytes (getServerEncodingName()),nextSeg.uid.getBytes (getServerEncodingName()),insertAt);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* removes a RouteSegment Object From a route list.
	*
	* @param routePath	The RoutePath
	* @param currentSeg	The RouteSegment to be removed
	*
	* @exception IMANException
	*/
    void removeSegment (IMANComponentRoutePath routePath, IMANComponentRouteSegment currentSeg) throws IMANException
	{
			
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.removeSegment");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (currentSeg.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			// Removal is by segment uid. Whether removing a segment that is not on the path is an
			// error is decided by the server.
			iccRoutePath.removeSegment(routePath.uid.getBytes (getServerEncodingName()),currentSeg.uid.getBytes (getServerEncodingName()));
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* adds a RouteNode Object into a logical place in a route list.
	*
	* @param routePath	The RoutePath
	* @param nextNode	The RouteNode to be added
	* @param insertAt	The place for inserting the Node
	*
	* @exception IMANException
	*/
    void addNode (IMANComponentRoutePath routePath, IMANComponentRouteNode nextNode, int insertAt) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.addNode");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (nextNode.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			iccRoutePath.addNode(routePath.uid.getBytes (getServerEncodingName()),nextNode.uid.getBytes (getServerEncodingName()),insertAt);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* removes a RouteNode Object From a route list.
	*
	* @param routePath	The RoutePath
	* @param currentNode	The RouteNode to be removed
	*
	* @exception IMANException
	*/
    void removeNode (IMANComponentRoutePath routePath, IMANComponentRouteNode currentNode) throws IMANException
	{
			
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.removeNode");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (currentNode.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
			
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		
		try
		{
			iccRoutePath.removeNode(routePath.uid.getBytes (getServerEncodingName()),currentNode.uid.getBytes (getServerEncodingName()));
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* sets the RoutePath's formal curve.
	*
	* @param routePath	The RoutePath
	* @param curve	RouteCurve
	*
	* @exception IMANException
	*/
    void setCurve (IMANComponentRoutePath routePath, IMANComponentRouteCurve curve) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.setCurve");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (curve.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();

		try
		{
			iccRoutePath.setCurve(routePath.uid.getBytes (getServerEncodingName()),curve.uid.getBytes (getServerEncodingName()));
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* set display properties of route to diagram properties.
	*
	* @param routePath	The RoutePath
	* @param font		The font to be used to draw the RoutePath
	* @param width		Width of the RoutePath to be drawn
	* @param rgb        The color values of the RoutePath
	*
	* @exception IMANException
	*/
    void setDisplayProps(IMANComponentRoutePath routePath, int font, double width, double[] rgb)throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.setDisplayProps");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (font);
				Journal.parameterIn (width);
				Journal.parameterIn (rgb);
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		ICCTRoutePath iccRouteNode = (ICCTRoutePath) getStub();
		// One union is built per colour component, in the same order as rgb; for example, {1.0,
		// 0.5, 0.0} gives three unions. The length is not checked. A null rgb throws
		// NullPointerException here, or earlier while journaling, outside the try, so it is not
		// wrapped in IMANException.
		doubleValue_u[] d_unions = new doubleValue_u[rgb.length];
		for (int i = 0; i < rgb.length; i++)
		{
			d_unions[i] = new doubleValue_u();
			d_unions[i].double_value(rgb[i]);
		}
		
		try
		{
			iccRouteNode.setDisplayProps(routePath.uid.getBytes (getServerEncodingName()),font,width,d_unions);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* ask the display attributes of the given routePath from the server.
	*
	* @param routePath 		The given IMANComponentRoutePath.
	*
	* @return		A vector containing the font, width, and rgb values.
	*
	* 		The vector has three objects:
	* 		1. An Integer representing the font
	* 		2. A Double representing the width
	* 		3. A doubleSeqValue_uHolder holding the color values
	*
	* @exception IMANException
	*/
    Vector askDisplayProps (IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.askDisplayProps");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		
		ICCTRoutePath iccRoutePath = (ICCTRoutePath) getStub();
		IntHolder font = new IntHolder();
		DoubleHolder width = new DoubleHolder();
		doubleSeqValue_uHolder rgb = new doubleSeqValue_uHolder();
		
		try
		{
			iccRoutePath.askDisplayProps(routePath.uid.getBytes (getServerEncodingName()),font,width,rgb);
			// The cache is rebuilt only after the server call succeeds. On failure the field keeps
			// the Vector from the previous call.
			displayVector = new Vector();
			// Element order is part of the contract. Element 0 is the font as Integer, 1 is the
			// width as Double, and 2 is the colours as doubleSeqValue_uHolder.
			displayVector.addElement(new Integer(font.value));
			displayVector.addElement(new Double(width.value));
			// rgb.value is put in a new holder so this element has the type documented for index
			// 2.
			displayVector.addElement(new doubleSeqValue_uHolder(rgb.value));
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue ("Font", font.value);
			Journal.returnValue ("Width", width.value);
			Journal.returnValue ("RGB", rgb.value);
			Journal.endMethod();
		}
		
		// The cached field itself is returned. Each call assigns a new Vector rather than changing
		// the old one, so a Vector returned earlier keeps its contents.
		return displayVector;
	}
	
	/**
	* associates the routePath to the occurence in the average case. In this case no parent assembly is specified explicitly.
	*
	* @param bomline		The occurence
	* @param routePath	The RoutePath
	*
	* @exception IMANException
	*/
    void associateRoute (IMANComponentBOMLine bomline, IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.associateRoute");
			try {
				Journal.parameterIn (bomline.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}	 
		
		ICCTRoutePath iccRouteNode = (ICCTRoutePath) getStub();
		
		try
		{
			iccRouteNode.associateRoute(bomline.uid.getBytes (getServerEncodingName()),routePath.uid.getBytes (getServerEncodingName()));
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* "unassociates" a route from an occurence.
	*
	* @param bomline		The occurence
	* @param routePath		The RoutePath
	*
	* @exception IMANException
	*/
    void unassociateRoute (IMANComponentBOMLine bomline, IMANComponentRoutePath routePath) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.unassociateRoute");
			try {
				Journal.parameterIn (bomline.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
		 
		ICCTRoutePath iccRouteNode = (ICCTRoutePath) getStub();
		
		try
		{
			iccRouteNode.unassociateRoute(bomline.uid.getBytes (getServerEncodingName()),routePath.uid.getBytes (getServerEncodingName()));
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	}
	
	/**
	* Finds an associated routePath of an occurence in the average case.
	*
	* @param bomline	The BOMline.
	*
	* @return	The routepath associated to the occ 
	*
	* @exception IMANException
	*/
    IMANComponentRoutePath askAssociatedRoute (IMANComponentBOMLine bomline) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.askAssociatedRoute");
			try {
				Journal.parameterIn (bomline.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
	
		byteSeq_tHolder compType = new byteSeq_tHolder(); 
		byteSeq_tHolder compID = new byteSeq_tHolder();
		
		ICCTRoutePath iccRouteNode = (ICCTRoutePath) getStub();
				
		try
		{
			iccRouteNode.askAssociatedRoute(bomline.uid.getBytes (getServerEncodingName()),compType,compID);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
		
		// This resolves the same way as askCurve: the server supplies the type and id, and the
		// result is cast to RoutePath.
		IMANComponentRoutePath routePath = (IMANComponentRoutePath) getIMANComponentManager().getIMANComponent(compType,compID);
		
		if (Journal.assertActive())
		{
			Journal.returnValue ("IMANComponentRoutePath", routePath);
			Journal.endMethod();
		}
				
		return routePath;
	}
	
	/**
	* Find associated occurrences for the given routepath in the given 
	* assembly.
	*
	* @param window			An IMANComponentBOMWindow.
	* @param routePath		The given IMANComponentRoutePath.
	*
	* @return	The array of associated IMANComponentBOMLines for the given
	*			routepath.
	*
	* @exception IMANException
	*/
    IMANComponentBOMLine[] askAssociatedBOMLines (IMANComponentRoutePath routePath, IMANComponentBOMWindow window) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod ("IMANComponentRoutePath.askAssociatedBOMLines");
			try {
				Journal.parameterIn (routePath.uid.getBytes (getServerEncodingName()));
				Journal.parameterIn (window.uid.getBytes (getServerEncodingName()));
			} catch (UnsupportedEncodingException ue) {
				IMANException e = new IMANException (ue);
				throw e;
			}
			Journal.endParameter();
		}
	
		uidSeq_tHolder uids = new uidSeq_tHolder();
		uidSeq_tHolder orgTypes = new uidSeq_tHolder();
	
		ICCTRoutePath iccRouteNode = (ICCTRoutePath) getStub();
			
		try
		{
			// The routePath uid is sent before the window uid, which is the reverse of the
			// javadoc's parameter order. The returned lines are converted as in
			// findSegmentsForRoute and cast to BOMLine.
			iccRouteNode.askAssociatedBomLines(
				routePath.uid.getBytes (getServerEncodingName()),
				window.uid.getBytes (getServerEncodingName()),
				uids,
				orgTypes);
		}
		catch(Exception e)
		{
			IMANException ie = new IMANException (e);
			if (Journal.assertActive())
				Journal.printStackTrace (ie);
			throw ie;
		}
	
		IMANComponent[] comps = componentArray (uids, orgTypes);
		IMANComponentBOMLine[] bomlines = new IMANComponentBOMLine[comps.length];
	
		for (int i = 0; i < bomlines.length; i++)
			bomlines[i] = (IMANComponentBOMLine) comps[i];
	
		return bomlines;
	}
	
	
	// obtains the component type stub again from the server-side factory
	void reinitialize() throws com.velnerix.iman.kernel.IMANException
 	{
		 try
		 {
			// This rebuilds componentTypeStub through the session's factory for this type's uid.
			// Diagnostics print only when the session_suspension debug flag is on.
			ICCTRoutePathHolder componentHolder = new ICCTRoutePathHolder();
			IMANComponentTypeFactory typeFactory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
			ICCTRoutePathFactory factory = (ICCTRoutePathFactory)typeFactory.getFactoryStub2(session.getSessionStub());
		
			  factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
	  
			  // A null holder means the server returned no stub. The assignment below is then
			  // skipped, so the old stub is kept.
			  if (componentHolder.value == null)
			  {
				  if (Debug.isOn("session_suspension"))
					  Debug.println("ERROR:Unable to obtain stub again.");
				  // This IMANException is caught by the handler below and wrapped in a second
				  // IMANException, so callers see it nested one level down.
				  throw new IMANException(new Exception("Can't get stub!"));
			  }
			 
			  componentTypeStub = componentHolder.value;  
		  }
		  catch(Exception e2)
		  {
			  if (Debug.isOn("session_suspension"))
				  Debug.printStackTrace();
			  throw new IMANException(e2);
		  }
		  
	 }
	
	
	
}
