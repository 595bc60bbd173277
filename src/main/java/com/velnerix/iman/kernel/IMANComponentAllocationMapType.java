/*
 * Forwards allocation map operations to the remote ICCTAllocationMap stub held by this component
 * type and turns the replies into local components. Each public method follows the same sequence.
 * When the Journal is active it records the method name and each argument's bytes. It then encodes
 * the string and uid arguments in the server encoding and calls the stub with out-holders for type
 * and uid. The component manager resolves those holders into components. Remote failures surface
 * as IMANException. reinitialize replaces componentTypeStub by fetching it again through the
 * component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMap;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentAllocationMapType extends IMANComponentItemType
{

	public IMANComponentAllocationMap create(String objName,
											 String objDesc,
											 String itemId,
											 String itemRev,
											 IMANComponentBOMView sourceBV,
											 IMANComponentBOMView targetBV)
			throws IMANException
	{

		// Journal calls come in order: startMethod, one parameterIn per argument, then
		// endParameter, and later returnValue followed by endMethod once the result exists. An
		// encoding failure while logging throws before the server is contacted.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.create");
			try
			{
				Journal.parameterIn(objName.getBytes(getServerEncodingName()));
				Journal.parameterIn(objDesc.getBytes(getServerEncodingName()));
				Journal.parameterIn(itemId.getBytes(getServerEncodingName()));
				Journal.parameterIn(itemRev.getBytes(getServerEncodingName()));
				Journal.parameterIn(sourceBV.uid.getBytes(getServerEncodingName()));
				Journal.parameterIn(targetBV.uid.getBytes(getServerEncodingName()));
			} catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			Journal.endParameter();
		}

		// Both holders are filled by the server call, and together they identify the new map by
		// type and uid.
		byteSeq_tHolder compType = new byteSeq_tHolder();
		byteSeq_tHolder compUID = new byteSeq_tHolder();
		ICCTAllocationMap stub = (ICCTAllocationMap) getStub();
		try
		{
			stub.createAllocationMap(objName.getBytes(getServerEncodingName()), // objName
									 objDesc.getBytes(getServerEncodingName()), // objDesc
									 itemId.getBytes(getServerEncodingName()), // itemID
									 itemRev.getBytes(getServerEncodingName()), // itemRev
									 sourceBV.uid.getBytes(getServerEncodingName()), // source
									 targetBV.uid.getBytes(getServerEncodingName()), // target
									 compType, // [OUT] type
									 compUID); // [OUT] uid
		} catch (Exception e)
		{
			throw new IMANException(e);
		}

		// The create event fires only after the remote call succeeded and the component was
		// resolved. A server failure throws above, and no event is fired.
		IMANComponentAllocationMap component = (IMANComponentAllocationMap) getIMANComponentManager().getIMANComponent(compType, compUID);
		component.fireComponentCreateEvent();
		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponentAllocationMap", component);
			Journal.endMethod();
		}
		return component;
	}

	public IMANComponentBOMView askSourceBV(IMANComponentAllocationMap allocation_map)
			throws IMANException
	{

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.askSourceBV");
			try
			{
				Journal.parameterIn(allocation_map.uid.getBytes(getServerEncodingName()));
			} catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			Journal.endParameter();
		}


		byteSeq_tHolder bvType = new byteSeq_tHolder();
		byteSeq_tHolder bvUID = new byteSeq_tHolder();
		ICCTAllocationMap stub = (ICCTAllocationMap) getStub();
		try
		{
			stub.askSourceBV(allocation_map.uid.getBytes(getServerEncodingName()), // allocation_map
							 bvType, // [OUT] type
							 bvUID); // [OUT] uid
		} catch (Exception e)
		{
			// Unlike create, failures here are also written to the journal as a stack trace before
			// the wrapped exception is rethrown.
			IMANException e2 = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e2);
			}
			throw e2;
		}
		// The cast assumes the server's type and uid resolve to a BOM view component.
		IMANComponentBOMView component = (IMANComponentBOMView) getIMANComponentManager().getIMANComponent(bvType, bvUID);
		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponentBOMView", component);
			Journal.endMethod();
		}
		return component;
	}

	public IMANComponentBOMView askTargetBV(IMANComponentAllocationMap allocation_map)
			throws IMANException
	{

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.askTargetBV");
			try
			{
				Journal.parameterIn(allocation_map.uid.getBytes(getServerEncodingName()));
			} catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			Journal.endParameter();
		}


		byteSeq_tHolder bvType = new byteSeq_tHolder();
		byteSeq_tHolder bvUID = new byteSeq_tHolder();
		ICCTAllocationMap stub = (ICCTAllocationMap) getStub();
		try
		{
			// The flow is the same as in askSourceBV. Only the remote call differs, and it yields
			// the target BOM view's type and uid.
			stub.askTargetBV(allocation_map.uid.getBytes(getServerEncodingName()), // allocation_map
							 bvType, // [OUT] type
							 bvUID); // [OUT] uid

		} catch (Exception e)
		{
			IMANException e2 = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e2);
			}
			throw e2;
		}

		IMANComponentBOMView component = (IMANComponentBOMView) getIMANComponentManager().getIMANComponent(bvType, bvUID);
		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponentBOMView", component);
			Journal.endMethod();
		}
		return component;
	}

	public IMANComponentAllocationMap copyMap(IMANComponentAllocationMapRev allocation_map_rev,
											  String objName,
											  String objDesc)
			throws IMANException
	{

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.copyMap");
			try
			{
				Journal.parameterIn(allocation_map_rev.uid.getBytes(getServerEncodingName()));
				Journal.parameterIn(objName.getBytes(getServerEncodingName()));
				Journal.parameterIn(objDesc.getBytes(getServerEncodingName()));
			} catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}

			Journal.endParameter();
		}


		byteSeq_tHolder allocType = new byteSeq_tHolder();
		byteSeq_tHolder allocUID = new byteSeq_tHolder();
		ICCTAllocationMap stub = (ICCTAllocationMap) getStub();
		try
		{
			// The source is named by the revision's uid, while the out-holders describe the new
			// allocation map rather than the revision. No create event is fired here.
			stub.copyMap(allocation_map_rev.uid.getBytes(getServerEncodingName()), // map_rev
						 objName.getBytes(getServerEncodingName()), // obj_name
						 objDesc.getBytes(getServerEncodingName()), // obj_desc
						 allocType, // [OUT] type
						 allocUID); // [OUT] uid

		} catch (Exception e)
		{
			IMANException e2 = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e2);
			}
			throw e2;
		}

		IMANComponentAllocationMap component = (IMANComponentAllocationMap) getIMANComponentManager().getIMANComponent(allocType, allocUID);
		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponentAllocationMap", component);
			Journal.endMethod();
		}
		return component;
	}

	public IMANComponentAllocationMap[] findMap(IMANComponentBOMView source_bom_view_revision,
												IMANComponentBOMView target_bom_view_revision)
			throws IMANException
	{

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.findMap");
			try
			{
				Journal.parameterIn(source_bom_view_revision.uid.getBytes(getServerEncodingName()));
				Journal.parameterIn(target_bom_view_revision.uid.getBytes(getServerEncodingName()));
			} catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}

			Journal.endParameter();
		}


		// Sequence holders are used because the server may return any number of maps. Both
		// sequences are handed together to componentArray.
		uidSeqValue_uHolder allocType = new uidSeqValue_uHolder();
		uidSeqValue_uHolder allocUID = new uidSeqValue_uHolder();
		ICCTAllocationMap stub = (ICCTAllocationMap) getStub();
		try
		{
			stub.findMap(source_bom_view_revision.uid.getBytes(getServerEncodingName()), // source_bom_view_revision
						 target_bom_view_revision.uid.getBytes(getServerEncodingName()), // target_bom_view_revision
						 allocType, // [OUT] type
						 allocUID); // [OUT] uid
		} catch (Exception e)
		{
			IMANException e2 = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e2);
			}
			throw e2;
		}

		// componentArray yields generic components, which are copied one by one into a typed
		// array. Each cast assumes every result is an allocation map. An empty result gives a
		// zero-length array.
		IMANComponent found[] = componentArray(allocType, allocUID);
		IMANComponentAllocationMap components[] = new IMANComponentAllocationMap[found.length];
		for (int i = 0; i < components.length; i++)
		{
			components[i] = (IMANComponentAllocationMap) found[i];
		}
		return components;
	}

	void reinitialize()
			throws IMANException
	{
		try
		{
			ICCTAllocationMapHolder final_stub_holder = new ICCTAllocationMapHolder();
			// The factory is looked up by this type's uid and asked, through the session's current
			// session stub, for its factory stub. That factory is then asked for the component
			// with the same uid.
			IMANComponentTypeFactory factory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
			ICCTAllocationMapFactory factory_stub = null;
			factory_stub = (ICCTAllocationMapFactory) factory.getFactoryStub2(session.getSessionStub());
			factory_stub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), // uid
									  final_stub_holder); // [OUT] component
			// A null reply is turned into an exception, so componentTypeStub is never set to null.
			// That IMANException is itself caught by the block below and wrapped once more.
			if (final_stub_holder.value == null)
			{
				if (Debug.isOn("session_suspension"))
				{

					Debug.println("ERROR:Unable to obtain stub again.");
				}

				throw new IMANException(new Exception("Can't get stub!"));
			}
			componentTypeStub = final_stub_holder.value;
		} catch (Exception e)
		{
			// Any failure, including the null case above, leaves componentTypeStub unchanged
			// because the assignment is the last step. Stack traces print only when the
			// session_suspension debug flag is on.
			if (Debug.isOn("session_suspension"))
			{
				Debug.printStackTrace();
			}
			throw new IMANException(e);
		}
	}


}
