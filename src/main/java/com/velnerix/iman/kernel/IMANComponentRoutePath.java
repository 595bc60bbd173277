/*
 * Gives a route path component its public operations, each of which casts the inherited
 * componentType to IMANComponentRoutePathType and forwards the call, so server work, logging and
 * error handling happen in that type class. Only setRealLength acts on this object; every other
 * method acts on the path or BOM line passed in, which need not be this instance. No state is kept
 * here between calls.
 */
package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 *  A route path combines segment and node components into a route.
 *  A route path can be associated with a route curve.
 *  <P>
 *  ICCT::RoutePath IDL type.
 *
 */
public class IMANComponentRoutePath extends IMANComponent { 

protected IMANComponentType compType = null;



/**
 * Unlike the other setters, this one passes this path itself rather than a path argument.
 */
public void setRealLength(
	double r
) throws IMANException {

	((IMANComponentRoutePathType)componentType).setRealLength(this, r);
	return;
}


/**
 * The path argument, not this, is the one changed; r is passed through unconverted.
 */
public void setRepresentedLength(
	IMANComponentRoutePath path,
	double r
) throws IMANException {

	((IMANComponentRoutePathType)componentType).setRepresentedLength(path, r);
	return;
}

/**
 * The array comes straight from the type class, which sets its length and order.
 */
public double[] askLength(
	IMANComponentRoutePath path
) throws IMANException {

	return ((IMANComponentRoutePathType)componentType).askLength(path);
}

/**
 * pos is forwarded unchecked, so any range rule is left to the type class.
 */
public void addSegment(
	IMANComponentRoutePath path,
	IMANComponentRouteSegment seg,
	int pos
) throws IMANException {

	((IMANComponentRoutePathType)componentType).addSegment(path, seg, pos);
	return;
}

public void removeSegment(
	IMANComponentRoutePath path,
	IMANComponentRouteSegment seg
) throws IMANException {

	 ((IMANComponentRoutePathType)componentType).removeSegment(path, seg);
	return;
}

public void addNode(
	IMANComponentRoutePath path,
	IMANComponentRouteNode node,
	int pos
) throws IMANException {

	((IMANComponentRoutePathType)componentType).addNode(path, node, pos);
	return;
}

public void removeNode(
	IMANComponentRoutePath path,
	IMANComponentRouteNode node
) throws IMANException {

	 ((IMANComponentRoutePathType)componentType).removeNode(path, node);
	return;
}

public void setCurve(
	IMANComponentRoutePath path,
	IMANComponentRouteCurve curve
) throws IMANException {

	 ((IMANComponentRoutePathType)componentType).setCurve(path, curve);
	return;
}

public IMANComponentRouteCurve askCurve(
	IMANComponentRoutePath path
) throws IMANException {

	return((IMANComponentRoutePathType)componentType).askCurve(path);
		
}

public void associateRoute(
	IMANComponentBOMLine comp,
	IMANComponentRoutePath line
) throws IMANException {

	((IMANComponentRoutePathType)componentType).associateRoute(comp, line);
}

public void unassociateRoute(
	IMANComponentBOMLine comp,
	IMANComponentRoutePath line
) throws IMANException {

	((IMANComponentRoutePathType)componentType).unassociateRoute(comp, line);
	return;
}

public IMANComponentRouteSegment[] findSegmentsForRoute(
	IMANComponentRoutePath rp
) throws IMANException {

	return((IMANComponentRoutePathType)componentType).findSegmentsForRoute(rp);
}

public IMANComponentRouteNode[] findNodesForRoute(
	IMANComponentRoutePath rp
) throws IMANException {

	return((IMANComponentRoutePathType)componentType).findNodesForRoute(rp);

}

/**
 * attrs, ln and val go unchanged to the type class; val is neither copied nor length-checked here.
 */
public void setDisplayProps(
	IMANComponentRoutePath rp,
	int attrs,
	double ln,
	double[] val
) throws IMANException {

	//calls setDisplayProps on componentType
	((IMANComponentRoutePathType)componentType).setDisplayProps(rp, attrs, ln, val);
	return;
}

/**
 * Returns the type class's Vector as is, with no element typing.
 */
public Vector askDisplayProps(
	IMANComponentRoutePath path
) throws IMANException {

	//calls askDisplayProps on componentType
	return((IMANComponentRoutePathType)componentType).askDisplayProps(path);
}




}
