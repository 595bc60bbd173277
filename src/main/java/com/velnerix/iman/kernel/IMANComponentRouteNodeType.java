package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNode;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/** 
 *  Component type for route nodes. Route segments and routes use
 *  route nodes to define their ends; a node has a 3D position.
 *  <p>
 *  ICCT::RouteNode IDL type.
 *
 */
public class IMANComponentRouteNodeType extends IMANComponentType { 

/**
 *  Create a route node type <CODE>IMANComponent</CODE>.
 * @param    name
 *                               The name of the node.
 *                                                              
 * @param    bom
 *                               The BOM view revision the node is created for.
 *                                                              
 * @return     IMANComponentRouteNode
 */
public IMANComponentRouteNode create (
	String				name,			//	Node name.
	IMANComponentBOMViewRevision bom) throws IMANException {

	// Parameters are logged in the server encoding, the same form they are sent in below. An
	// unsupported encoding aborts the call before the server is reached.
	if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentRouteNode.create");
		try {
			Journal.parameterIn(name.getBytes(getServerEncodingName()));
			Journal.parameterIn(bom.uid.getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) {
			throw new IMANException (ex);
		}
		Journal.endParameter();
	}

	// Out-parameters filled by the server: the uid and class of the new node. The component lookup
	// below needs both.
	byteSeq_tHolder newUid = new byteSeq_tHolder();
	byteSeq_tHolder newClass = new byteSeq_tHolder();

	ICCTRouteNode stub = (ICCTRouteNode)getStub();
	try {
		// Any failure, including an encoding error, is rethrown as IMANException. In that case no
		// client component is looked up and no create event fires.
		stub.createRouteNode(
			name.getBytes(getServerEncodingName()),
			bom.uid.getBytes(getServerEncodingName()),
			newUid, newClass);
	}
	catch (Exception ex) {
		throw new IMANException (ex);
	}

	//	We can get the newly created component using the newUid returned.
	IMANComponentRouteNode component = null;

	// The manager turns the returned uid and class into a client component. The cast assumes the
	// server made a route node. The create event fires only after the component exists, so
	// listeners can query it.
	component = (IMANComponentRouteNode)getIMANComponentManager().getIMANComponent(newUid, newClass);
	component.fireComponentCreateEvent();

	if (Journal.assertActive()) {
		Journal.returnValue("IMANComponentRouteNode", component);
		Journal.endMethod();
	}

	return component;
}


/**
 *  Ask the node name.
 *
 * @param    node
 *                               Node to be named.
 *                                                              
 * @return   String
 */
String nodeName(
	IMANComponentRouteNode	node	// Node to be named.					
) throws IMANException {

	//	Debug:
	if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentRouteNode.nodeName");
		try {
			Journal.parameterIn(node.uid.getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) {
			throw new IMANException (ex);
		}
		Journal.endParameter();
	}

	//	Values to return.
	stringValue_uHolder name = new stringValue_uHolder();

	//	Make the call.
	ICCTRouteNode stub = (ICCTRouteNode)getStub();

	String returnString = null;
	try {
		// The name comes back as bytes and is decoded with the server encoding. A decoding failure
		// is handled like a failed server call.
		stub.askNodeName(node.uid.getBytes(getServerEncodingName()), name);
		returnString = new String( name.value.string_value(),
			getServerEncodingName() );
	}
	catch (Exception ex) {
		// The stack trace is journaled only when the journal is active, and always before
		// rethrowing.
		IMANException imanException = new IMANException (ex);
		if (Journal.assertActive()) {
			Journal.printStackTrace(imanException);
		}
		throw imanException;
	}

	//	Debug:
	if (Journal.assertActive()) {
		Journal.returnValue("String", returnString);
		Journal.endMethod();
	}

	return returnString;
}

/**
 *  Set node coordinates.
 *
 * @param    node
 *                               The node to modify.
 *                                                              
 * @param    x
 *                               The X coordinate.
 *                              
 * @param    y
 *                               The Y coordinate.
 *                              
 * @param    z
 *                               The Z coordinate.
 */
void setNodePosition (
	IMANComponentRouteNode			node,		// The node to modify.
	double			x,			// The X coordinate.
	double			y,			// The Y coordinate.
	double			z			// The Z coordinate.
) throws IMANException {

	//	Debug:
	if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentRouteNode.setNodePosition");
		try {
			Journal.parameterIn(node.uid.getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) {
			throw new IMANException (ex);
		}
		Journal.endParameter();
	}


	//	Make the call.
	ICCTRouteNode stub = (ICCTRouteNode)getStub();

	try {
		// Coordinates are passed through as given, with no range or NaN check here.
		stub.setNodePosition(node.uid.getBytes(getServerEncodingName()), x, y, z);
	}
	catch (Exception ex) {
		IMANException imanException = new IMANException (ex);
		if (Journal.assertActive()) {
			Journal.printStackTrace(imanException);
		}
		throw imanException;
	}

	return;
}

/**
 *  Ask the 3D position of a node.
 *
 * @param    node
 *                               Node to be queried.
 *                                                              
 * @return   double[]
 */
double[] askNodePosition (
	IMANComponentRouteNode	node	// Node to be queried.					
) throws IMANException {

	//	Debug:
	if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentRouteNode.askNodePosition");
		try {
			Journal.parameterIn(node.uid.getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) {
			throw new IMANException (ex);
		}
		Journal.endParameter();
	}

	//	Values to return.
	DoubleHolder x = new DoubleHolder();
	DoubleHolder y = new DoubleHolder();
	DoubleHolder z = new DoubleHolder();

	//	Make the call.
	ICCTRouteNode stub = (ICCTRouteNode)getStub();

	// Index 0, 1, 2 hold x, y, z. The array is returned only when the server call succeeds.
	double returnDouble[] = null;
	returnDouble = new double[3];
	try {
		stub.askNodePosition(node.uid.getBytes(getServerEncodingName()), x, y, z);
		returnDouble[0] = x.value;
		returnDouble[1] = y.value;
		returnDouble[2] = z.value;
	}
	catch (Exception ex) {
		IMANException imanException = new IMANException (ex);
		if (Journal.assertActive()) {
			Journal.printStackTrace(imanException);
		}
		throw imanException;
	}

	//	Debug:
	if (Journal.assertActive()) {
		Journal.returnValue("x", x.value);
		Journal.returnValue("y", y.value);
		Journal.returnValue("z", z.value);
		Journal.endMethod();
	}

	return returnDouble;
}

/**
 *  This function lists all segments associated with the given node.
 *
 * @param    node
 *                               The node to be searched.
 *                                                                                                          
 * @return   IMANComponentRouteSegment[]
 */
IMANComponentRouteSegment[] findSegmentsForNode (
	IMANComponentRouteNode			node		// The node to be searched.
) throws IMANException {

	//	Debug:
	if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentRouteNode.findSegmentsForNode");
		try {
			Journal.parameterIn(node.uid.getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) {
			throw new IMANException (ex);
		}
		Journal.endParameter();
	}

	//	Values to return.
	uidSeq_tHolder segments = new uidSeq_tHolder();
	uidSeq_tHolder classNames = new uidSeq_tHolder();

	//	Make the call.
	ICCTRouteNode stub = (ICCTRouteNode)getStub();

	try {
		// The server fills two parallel sequences. Entry i of classNames is the class of entry i
		// of segments.
		stub.listSegments(node.uid.getBytes(getServerEncodingName()), segments, classNames);
	}
	catch (Exception ex) {
		IMANException imanException = new IMANException (ex);
		if (Journal.assertActive()) {
			Journal.printStackTrace(imanException);
		}
		throw imanException;
	}

	//	Construct return objects.
	IMANComponent[] imanComponents = componentArray(segments, classNames);

	//	construct an array of IMANComponentRouteSegment objects
	IMANComponentRouteSegment[] returnIMANRouteSegmentArray =
		new IMANComponentRouteSegment[imanComponents.length];
	// Each element is cast. A component of another type throws ClassCastException. A node with no
	// segments gives an empty array, not null.
	for (int i = 0; i < returnIMANRouteSegmentArray.length; i++) {
		returnIMANRouteSegmentArray[i] =
			(IMANComponentRouteSegment)(imanComponents[i]);
	}

	return returnIMANRouteSegmentArray;
}


/**
 *  This function lists all route paths associated with the given node.
 *
 * @param    node
 *                               The node to be searched.
 *                                                                                                          
 * @return   IMANComponentRoutePath[]
 */
IMANComponentRoutePath[] findRoutesForNode (
	IMANComponentRouteNode			node		// The node to be searched.
) throws IMANException {

	//	Debug:
	if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentRouteNode.findRoutesForNode");
		try {
			Journal.parameterIn(node.uid.getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) {
			throw new IMANException (ex);
		}
		Journal.endParameter();
	}

	//	Values to return.
	uidSeq_tHolder routes = new uidSeq_tHolder();
	uidSeq_tHolder classNames = new uidSeq_tHolder();

	//	Make the call.
	ICCTRouteNode stub = (ICCTRouteNode)getStub();

	try {
		stub.listRoutes(node.uid.getBytes(getServerEncodingName()), routes, classNames);
	}
	catch (Exception ex) {
		IMANException imanException = new IMANException (ex);
		if (Journal.assertActive()) {
			Journal.printStackTrace(imanException);
		}
		throw imanException;
	}

	//	Construct return objects.
	IMANComponent[] imanComponents = componentArray(routes, classNames);

	//	construct an array of IMANComponentRoutePath objects
	IMANComponentRoutePath[] returnIMANRoutePathArray =
		new IMANComponentRoutePath[imanComponents.length];
	// Same cast rule as for segments. A node on no route gives an empty array.
	for (int i = 0; i < returnIMANRoutePathArray.length; i++) {
		returnIMANRoutePathArray[i] =
			(IMANComponentRoutePath)(imanComponents[i]);
	}

	return returnIMANRoutePathArray;
}

/** 
 *  Get a new component stub, to replace a stale stub. A stale stub can occur
 *  if the session was suspended, and then reinitialized.
 */
void reinitialize() throws IMANException {

	try {
		// Asks the type factory for a fresh stub for this type's uid, using the current session
		// stub.
		ICCTRouteNodeHolder stub = new ICCTRouteNodeHolder();
		((ICCTRouteNodeFactory)
			((IMANComponentTypeFactory)session.
				getComponentFactory(uid)).
			getFactoryStub2(session.getSessionStub())).
			getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stub);

		// A null stub means the session cannot be resumed. Failing here keeps the old stub from
		// being replaced with null.
		if (stub.value == null) {
			if (Debug.isOn("session_suspension")) {
				Debug.println("ERROR:Unable to obtain stub again.");
			}
			// Something's wrong, and we can't resume this session.
			throw new IMANException(new Exception("Can't get stub!"));
		}
		// The stub is replaced only on success. On any failure componentTypeStub keeps its
		// previous value.
		componentTypeStub = stub.value;
	}
	catch (Exception ex) {
		// Every failure, including the null-stub one thrown above, leaves here wrapped in a
		// further IMANException.
		if (Debug.isOn("session_suspension")) {
			Debug.printStackTrace();
		}
		throw new IMANException(ex);
	}
}

}
