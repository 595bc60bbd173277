/*
 * Sends route segment operations to the server through an ICCTRouteSegment stub and turns the
 * answers into client components. Every server method follows one order: if the Journal is active,
 * record the method name and the uids encoded in the server encoding; then encode the uids again,
 * call the stub with holder objects for out-values, and wrap any failure in IMANException. Where
 * the server returns identifiers, the component manager resolves them into component objects
 * before the journal records the return value. IMANComponentRouteSegment forwards its calls to the
 * package-private methods here, and reinitialize replaces the held stub with a fresh one obtained
 * from the factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegment;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * An <code>IMANComponentRouteSegmentType</code> is used to create new <code>IMANComponentRouteSegment</code>s and
 * perform segment operations that require interaction with the server.
 * @see IMANComponentRouteSegment
 * @see IMANComponentRoutePath
 * @see IMANComponentRoutePathType
 */
public class IMANComponentRouteSegmentType extends IMANComponentType {
	
	/**
	 * Used to create a new <code>IMANComponentRouteSegment</code> object.  A
	 * <code>IMANComponentBOMViewRevision</code> is used to indicate where
	 * the route segment exists.
	 * @param supplierId
	 * @param rev Specifies the <code>IMANComponentBOMViewRevision</code> of the product under
	 * which the new segment will be stored.
	 * @return A <code>IMANComponentRouteSegment</code> object that encapsulates the new <code>IMANComponentRouteSegment</code>.
	 * @throws IMANException If there is a communications error.
	 */
	public IMANComponentRouteSegment create(String supplierId, IMANComponentBOMViewRevision rev) throws IMANException {
		// The journal block runs only when journaling is active; an unknown server encoding name
		// is thrown as IMANException here, before the server is contacted.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.create");
			try {
				Journal.parameterIn(supplierId.getBytes(getServerEncodingName()));
				Journal.parameterIn(rev.uid.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		// These holders are out-parameters: the server fills them with the component uid and type
		// uid of the new segment, which are then used to look up the client object.
		byteSeq_tHolder compUid = new byteSeq_tHolder();
		byteSeq_tHolder segUid = new byteSeq_tHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			// Both getBytes calls sit inside the try, so an encoding failure here is wrapped in
			// IMANException like a server error; unlike the other methods, no stack trace is sent
			// to the journal.
			stub.createRouteSegment(supplierId.getBytes(getServerEncodingName()), rev.uid.getBytes(getServerEncodingName()), compUid, segUid);
		}
		catch (Exception e) {
			throw new IMANException(e);
		}

		// The manager maps the returned uid pair to a component; the cast assumes the server
		// answered with a route segment and throws ClassCastException otherwise.
		IMANComponentRouteSegment iec = (IMANComponentRouteSegment)getIMANComponentManager().getIMANComponent(compUid, segUid);

		// ----------------------------------------------------------------
		// fire 'component creation' event
		// ----------------------------------------------------------------
		
		iec.fireComponentCreateEvent();
		// The return value is journaled only after the creation event has been fired on the new
		// component.
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentRouteSegment", iec);
			Journal.endMethod();
		}
		return iec;
	}

	//This method is package private and used by IMANComponentRouteSegment to set the real length.
	void setRealLength(IMANComponentRouteSegment segment, double realLength) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.setRealLength");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try
		{
			// The length is passed unchanged, with no range check on the client, so zero or
			// negative values reach the server as given.
			stub.setRealLength(segment.uid.getBytes(getServerEncodingName()), realLength);
		}
		catch (Exception e)
		{
			// Any exception from encoding or from the stub becomes an IMANException; its stack
			// trace goes to the journal only when journaling is active, and it is always rethrown
			// so the caller sees the failure.
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException);
			throw localException;
		}
	}

	//This method is package private and used by IMANComponentRouteSegment to set the represented length.
	void setRepresentedLength(IMANComponentRouteSegment segment, double representedLength) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.setRepresentedLength");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try
		{
			// Represented length is sent in its own server call, separate from real length;
			// askLength is the only method here that reads both in one call.
			stub.setRepresentedLength(segment.uid.getBytes(getServerEncodingName()), representedLength);
		}
		catch (Exception e)
		{
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException);
			throw localException;
		}
	}

	//This method is package private and used by IMANComponentRouteSegment to get the real
	//and represented lengths.
	double[] askLength(IMANComponentRouteSegment segment) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.askLength");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		// The server writes the real length into realLen and the represented length into repLen.
		DoubleHolder realLen = new DoubleHolder();
		DoubleHolder repLen = new DoubleHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		// Index 0 holds the real length and index 1 the represented length; for example, if the
		// server returns 12.5 and 10.0, the result is {12.5, 10.0}.
		double[] returnval = new double[2];
		try
		{
			stub.askLength(segment.uid.getBytes(getServerEncodingName()), realLen, repLen);
			// Values are copied only after the stub call returns; if it throws, the array is
			// discarded and never returned half-filled.
			returnval[0] = realLen.value;
			returnval[1] = repLen.value;
		}
		catch (Exception e)
		{
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
		if (Journal.assertActive()) {
			// Each length is journaled as its own named return value, not as the array.
			Journal.returnValue("realLength", realLen.value);
			Journal.returnValue("repLength", repLen.value);
			Journal.endMethod();
		}
		return returnval;
	}

	//This method is package private.
	void setSegmentStart(IMANComponentRouteSegment segment, IMANComponentRouteNode segmentStart) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.setSegmentStart");
			try {
				Journal.parameterIn(segment.uid.getBytes(getServerEncodingName()));
				Journal.parameterIn(segmentStart.uid.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			// The start node is passed only by its uid, so it must already exist on the server
			// with a uid set.
			stub.setSegmentStart(segment.uid.getBytes(getServerEncodingName()), segmentStart.uid.getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
	}
	
	//This method is package private.
	IMANComponentRouteNode askSegmentStart(IMANComponentRouteSegment segment) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.askSegmentStart");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		// The server identifies the start node by a component uid and a type uid, both written
		// into these holders.
		byteSeq_tHolder compUid = new byteSeq_tHolder();
		byteSeq_tHolder typeUid = new byteSeq_tHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			stub.askSegmentStart(segment.uid.getBytes(getServerEncodingName()), compUid, typeUid);
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
		// The cast assumes the server answered with a route node; a different component type
		// throws ClassCastException.
		IMANComponentRouteNode rn = (IMANComponentRouteNode)getIMANComponentManager().getIMANComponent(compUid, typeUid);
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentRouteNode", rn);    
			Journal.endMethod();
		}
		return rn;
	}
	
	//This method is package private.
	void setSegmentCrossSectionalArea(IMANComponentRouteSegment segment, double crossSectionalArea) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.setCrossSectionalArea");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			// The area is passed unchanged, with no client-side check of its sign or size.
			stub.setCrossSectionalArea(segment.uid.getBytes(getServerEncodingName()), crossSectionalArea);
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
	}
	
	//This method is package private.
	double askCrossSectionalArea(IMANComponentRouteSegment segment) throws IMANException 
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.askCrossSectionalArea");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		// The server writes the area into the holder, and its plain double value is returned after
		// journaling.
		DoubleHolder holder = new DoubleHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			stub.askCrossSectionalArea(segment.uid.getBytes(getServerEncodingName()), holder);
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
		if (Journal.assertActive()) {
			Journal.returnValue("csa", holder.value);
			Journal.endMethod();
		}
		return holder.value;
	}

	//This method is package private.
	void setSegmentCenterCurve(IMANComponentRouteSegment segment, IMANComponentRouteCurve crvStart) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.setSegmentCenterCurve");
			try {
				Journal.parameterIn(segment.uid.getBytes(getServerEncodingName()));
				Journal.parameterIn(crvStart.uid.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}	
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			// The center curve is referenced only by its uid, encoded the same way as the segment
			// uid.
			stub.setSegmentCenterCurve(segment.uid.getBytes(getServerEncodingName()), crvStart.uid.getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException);
			throw localException;
		}
	}
	
	//This method is package private.
	IMANComponentRouteCurve askSegmentCenterCurve(IMANComponentRouteSegment segment) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.askSegmentCenterCurve");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		byteSeq_tHolder compUid = new byteSeq_tHolder();
		byteSeq_tHolder typeUid = new byteSeq_tHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			// As with the start and end nodes, the curve comes back as a component uid and type
			// uid pair.
			stub.askSegmentCenterCurve(segment.uid.getBytes(getServerEncodingName()), compUid, typeUid);
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
		// The cast assumes the resolved component is a route curve.
		IMANComponentRouteCurve rc = (IMANComponentRouteCurve)getIMANComponentManager().getIMANComponent(compUid, typeUid);
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentRouteCurve", rc);    
			Journal.endMethod();
		}
		return rc;
	}

	//This method is package private.
	void addSegmentEnd(IMANComponentRouteSegment segment, IMANComponentRouteNode segmentEnd) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRoute.addSegmentEnd");
			try {
				Journal.parameterIn(segment.uid.getBytes(getServerEncodingName()));
				Journal.parameterIn(segmentEnd.uid.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			// The public setSegmentEnd wrapper reaches this method, which sends the segment and
			// node uids to the stub's setSegmentEnd.
			stub.setSegmentEnd(segment.uid.getBytes(getServerEncodingName()), segmentEnd.uid.getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
	}
	
	//This method is package private.
	IMANComponentRouteNode askSegmentEnd(IMANComponentRouteSegment segment) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.askSegmentEnd");
			try { Journal.parameterIn(segment.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		byteSeq_tHolder compUid = new byteSeq_tHolder();
		byteSeq_tHolder typeUid = new byteSeq_tHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			stub.askSegmentEnd(segment.uid.getBytes(getServerEncodingName()), compUid, typeUid);
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
		// The end node is resolved the same way as the start node, from the returned uid pair.
		IMANComponentRouteNode rn = (IMANComponentRouteNode)getIMANComponentManager().getIMANComponent(compUid, typeUid);
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentRouteNode", rn);    
			Journal.endMethod();
		}
		return rn;
	}
	
	//This method is package private.
	IMANComponentRoutePath[] findRoutesForSegment(IMANComponentRouteSegment seg)  throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRouteSegment.findRoutesForSegment");
			try { Journal.parameterIn(seg.uid.getBytes(getServerEncodingName())); }
			catch (UnsupportedEncodingException e) {throw new IMANException(e);}
			Journal.endParameter();
		}
		// The server fills two parallel sequences: element i of compUids pairs with element i of
		// typeUids to name one route.
		uidSeq_tHolder compUids = new uidSeq_tHolder();
		uidSeq_tHolder typeUids = new uidSeq_tHolder();
		ICCTRouteSegment stub = (ICCTRouteSegment)getStub();
		try {
			stub.listRoutes(seg.uid.getBytes(getServerEncodingName()), compUids, typeUids);
		}
		catch (Exception e) {
			IMANException localException = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(localException); 
			throw localException;
		}
		// componentArray resolves the paired sequences into components; the result array takes its
		// length, so a segment used in no routes yields an empty array.
		IMANComponent[] c = componentArray(compUids, typeUids);
		IMANComponentRoutePath[] returnComps = new IMANComponentRoutePath[c.length];
		for(int i=0; i < returnComps.length; i++) {
			// Each cast assumes the server listed only route paths; any other component type
			// throws ClassCastException.
			returnComps[i] = (IMANComponentRoutePath)c[i];
		}
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentRoutePath", returnComps);
			Journal.endMethod();
		}
		return returnComps;
	}

	/**
	 * Reobtains the component type stub from the factory, e.g. after a session suspension.
	 */
	void reinitialize() throws IMANException
	{
		try
		{
		    // --------------------------------------------------
		    // reobtain original ICCTRouteSegment stub...
		    // --------------------------------------------------
		    
		    ICCTRouteSegmentHolder holder = new ICCTRouteSegmentHolder();
		    // The factory is looked up from the session by this type's uid and asked for its stub
		    // through the current session stub.
		    ICCTRouteSegmentFactory fac = (ICCTRouteSegmentFactory)((IMANComponentTypeFactory)(session.getComponentFactory(uid))).getFactoryStub2(session.getSessionStub());
		    // The factory writes the stub for this type's uid, encoded with the session's server
		    // encoding, into the holder.
		    fac.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

		    // A null value in the holder means the factory gave no stub, which is treated as a
		    // failure instead of storing null.
		    if (holder.value == null)
		    {
		        if (Debug.isOn("session_suspension"))
				{
					Debug.println("ERROR:Unable to obtain stub again.");
				}
				throw new IMANException(new Exception("Can't get stub!"));
		    }		
		    
		    // The held stub is replaced only when the lookup succeeded; on any failure the
		    // previous value stays in place.
		    componentTypeStub = holder.value;
		}
		catch (Exception e)
		{
			// This catch also receives the IMANException thrown above, so that failure reaches the
			// caller wrapped once more.
			if (Debug.isOn("session_suspension"))
			{
				Debug.printStackTrace();
			}
			throw new IMANException(e);
		}
	}
}
