package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * <p>
 *  Component type factory for CAE Geometry Items. Factory and component
 *  stubs are cached in the IMANSession.
 * </p>
 */

public class IMANComponentCAEGeometryItemTypeFactory
	extends IMANComponentCAEItemTypeFactory
{
/**
 * Connect the factory repository of Item component type.
 *
 * @param session the ICCTSession used to look up the factory
 * @return ObjectReference a reference to the Item component factory
 * @exception Exception unknown
 */
protected ObjectReference getFactoryStub(
	ICCTSession session)
	throws Exception
{
	IMANSession is = getIMANSession();

	// Factory stubs are cached in the session by factoryName. Only the first call asks the
	// session; later calls narrow the cached reference.
	if (is.getCachedFactoryStub(factoryName) != null)
	{
		return ICCTCAEGeometryItemFactoryHelper.narrow(is,
		is.getCachedFactoryStub(factoryName));
	}
	else
	{
		ObjectReferenceHolder orHolder = new ObjectReferenceHolder();

		session.getFactory(factoryName,orHolder);

		ICCTCAEGeometryItemFactory retVal =
			ICCTCAEGeometryItemFactoryHelper.narrow(orHolder.value);

		// Cached after narrowing, so the session holds the typed factory stub.
		is.cacheFactoryStub(factoryName, retVal);

		return retVal;
	}
}
/**
 * Search an item in DB.
 *
 * @param revisionFactoryStub factory stub object reference
 * @param revisionUid uid to query
 * @return ObjectReference an object reference to an item
 * @exception Exception unknown
 */
protected ObjectReference getComponentStub (ObjectReference revisionFactoryStub,
									String revisionUid)
		throws Exception
{
	IMANSession is = getIMANSession();

	// Component stubs are cached per revisionUid. A uid not yet cached costs one server call and
	// is then stored.
	if(is.getCachedComponentStub(revisionUid) != null)
	{
		return ICCTCAEGeometryItemHelper.narrow(is,
			is.getCachedComponentStub(revisionUid));
	}
	else
	{
		ICCTCAEGeometryItemHolder stubHolder =
			new ICCTCAEGeometryItemHolder();

		((ICCTCAEGeometryItemFactory)revisionFactoryStub).getComponent(
		revisionUid.getBytes(getIMANSession().getServerEncodingName()),
		stubHolder);

		ICCTCAEGeometryItem stub = stubHolder.value;

		is.cacheComponentStub(revisionUid, stub);

		return stub;
	}
}
/**
 * Multiple Search item in DB.
 *
 * @param revisionFactoryStub factory stub object reference
 * @param revisionUidsArray revision uid array to query
 * @return Vector an array vector to have the searched items
 * @exception Exception unknown
 */
protected Vector getComponentStubs(
	ObjectReference revisionFactoryStub,
	String[] revisionUidsArray)
	throws Exception
{
	// Not cached: every call fetches all requested uids in one server call, and the vector keeps
	// the order of the returned sequence.
	ICCTCAEGeometryItemSeq_tHolder holder =
		new ICCTCAEGeometryItemSeq_tHolder();

	((ICCTCAEGeometryItemFactory)revisionFactoryStub).getComponents(
		SequenceHelper.toByteSequenceArray(revisionUidsArray,
			getIMANSession().getServerEncodingName()),
		holder);

	java.util.Vector stubsVector =
		new java.util.Vector(holder.value.length);

	for (int i = 0; i < holder.value.length; i++)
		stubsVector.addElement(holder.value[i]);

	return stubsVector;
}
}
