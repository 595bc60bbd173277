package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTVolume;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVolumeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Client-side type for volume components. Each call goes through the ICCTVolume stub and encodes
 * strings with the server encoding. Any failure from the stub is rethrown as an IMANException,
 * with its stack trace printed to the journal when the journal is active.
 */
public class IMANComponentVolumeType extends IMANComponentType {

	/**
	 * Machine type codes passed unchanged to the server by create, modify and move. No method here
	 * checks that a value is one of these three.
	 */
	public static final int MACHINE_TYPE_NT		= 0;
	public static final int	MACHINE_TYPE_VMS	= 1;
    public static final int MACHINE_TYPE_UNIX   = 2;

	/**
	 *  Creates a Dataset volume
	 *
	 *@param  volumeName  The new volumeName value
	 *@param  node        The new node value
	 *@param  paths       The new paths value
	 *@param  machType    The new machType value
	 *@return             The created IMANComponentVolume
	 *@exception  IMANException  if an error occurs creating the volume on
	 *      the server
	 */
	public IMANComponentVolume create(String volumeName, String node, String[] paths, int machType) throws IMANException {
		// Parameters are journaled before the null checks, so a rejected call still appears in the
		// journal.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.create");
			Journal.parameterIn(volumeName);
			Journal.parameterIn(node);
			Journal.parameterIn(paths);
			Journal.parameterIn(machType, true);
			Journal.endParameter();
		}
		IMANComponentVolume newVolume = null;
		byteSeq_tHolder newUid = new byteSeq_tHolder();
		byteSeq_tHolder newAltUid = new byteSeq_tHolder();

		// A null name or node is rejected before any server call. paths is passed on without a
		// check here.
		if (volumeName == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeName"));
		}

		if (node == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeNode"));
		}

		ICCTVolume volume = (ICCTVolume)getStub();
		// The server fills newUid and newAltUid. They are read only after this call returns
		// normally.
		try {
			volume.create(volumeName.getBytes(this.getServerEncodingName()), node.getBytes(this.getServerEncodingName()), SequenceHelper.toByteSequenceArray(paths,
				this.getServerEncodingName()), machType, newUid, newAltUid);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
        // The component is resolved and the create event fired only after the server call
        // succeeded, so a failed create notifies no listeners.
        newVolume = (IMANComponentVolume)getIMANComponentManager().getIMANComponent(newUid, newAltUid);
		//  Fire the component create event
        newVolume.fireComponentCreateEvent();
		if (Journal.assertActive()) {
			Journal.returnValue("newVolume", newVolume);
			Journal.endMethod();
		}
		return newVolume;
	}

	/**
	 *  Search for a Dataset volume based on its name.
	 *
	 *@param  volumeName            The volume name
	 *@return                       The found IMANComponentVolume
	 *@exception  IMANException     if an error occurs finding the volume
	 */
	public IMANComponentVolume find(String volumeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.find");
			Journal.parameterIn(volumeName);
			Journal.endParameter();
		}
		IMANComponentVolume foundVolume = null;

		uidValue_uHolder retUidHolder = new uidValue_uHolder();
		uidValue_uHolder retAltUserHolder = new uidValue_uHolder();
		ICCTVolume volume = (ICCTVolume)getStub();

		if (volumeName == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeName"));
		}

		try {
			volume.find(volumeName.getBytes(this.getServerEncodingName()), retUidHolder, retAltUserHolder);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
		// The UID and alternate UID from the server are passed together; the pair identifies the
		// component.
		foundVolume = (IMANComponentVolume)getIMANComponentManager().getIMANComponent(retUidHolder, retAltUserHolder);
		if (Journal.assertActive()) {
			Journal.returnValue("FoundVolume", foundVolume);
			Journal.endMethod();
		}
		return foundVolume;
	}

	/**
	 *  Search for a Dataset volume based on its path
	 *
	 *@param  path                  The path to the volume including the volume
	 *      name
	 *@param  matchAll              Path matching mode passed to the server
	 *@return                       The found IMANComponentVolume
	 *@exception  IMANException     if an error occurs finding the volume
	 */
	public IMANComponentVolume find(String path, int matchAll) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.find");
			Journal.parameterIn(path);
			Journal.parameterIn(matchAll, true);
			Journal.endParameter();
		}
		IMANComponentVolume foundVolume = null;

		uidValue_uHolder retUidHolder = new uidValue_uHolder();
		uidValue_uHolder retAltUserHolder = new uidValue_uHolder();
		ICCTVolume volume = (ICCTVolume)getStub();
		try {
			// Path has no null check. A null path makes getBytes throw inside the try, so the
			// caller gets an IMANException rather than an IllegalArgumentException.
			volume.findByPath(path.getBytes(this.getServerEncodingName()), matchAll, retUidHolder, retAltUserHolder);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
		foundVolume = (IMANComponentVolume)getIMANComponentManager().getIMANComponent(retUidHolder, retAltUserHolder);
		if (Journal.assertActive()) {
			Journal.returnValue("FoundVolume", foundVolume);
			Journal.endMethod();
		}
		return foundVolume;
	}

	/**
	 *  Gets the names of the volumes
	 *
	 *@return                       All Volume names
	 *@exception  IMANException if an error occurs
	 */
	public String[] getVolumeNames() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.getVolumeNames");
			Journal.endParameter();
		}
		String[] volumeNames = null;

		try {
			ICCTVolume volume = (ICCTVolume)getStub();
			stringSeqValue_uHolder volNamesHolder = new stringSeqValue_uHolder();
			volume.getVolumeNames(volNamesHolder);
			volumeNames = SequenceHelper.toStringArray(volNamesHolder.value, session.getServerEncodingName());
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}

		if (Journal.assertActive()) {
			Journal.returnValue("VolumeNames", volumeNames);
			Journal.endMethod();
		}
		return volumeNames;
	}

	/**
	 *  Modify the specified volume with the given name, node, and paths.
	 *
	 *@param  volume               target volume to be modified
	 *@param  name                 The new name
	 *@param  node                 The new node
	 *@param  paths                The set of paths for the volume
	 *@param  machineType          The node machine type
	 *@exception  IMANException  if an error occurs
	 */
	void modify(IMANComponentVolume volume, String name, String node, String[] paths, int machineType)
			 throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.modify");
			Journal.parameterIn(volume);
			Journal.parameterIn(name);
			Journal.parameterIn(node);
			Journal.parameterIn(paths);
			Journal.parameterIn(machineType, true);
			Journal.endParameter();
		}

		ICCTVolume vol = (ICCTVolume)getStub();
		// Only volume is checked here. A null name or node fails inside the try and reaches the
		// caller as an IMANException.
		if (volume == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeParameter"));
		}
		try {
			vol.modify(volume.getUid().getBytes(this.getServerEncodingName()), name.getBytes(this.getServerEncodingName()), node.getBytes(this.getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(paths, this.getServerEncodingName()), machineType);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
		// Runs only after the server accepted the change. The cache is cleared before the change
		// event fires, so listeners that read the volume do not get values cached from before the
		// modify.
		volume.clearCache();
		volume.fireComponentChangeEvent();
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 *  Moves the specified volume
	 */
	void move(IMANComponentVolume volume, String name, String[] paths, int machineType) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.move");
			Journal.parameterIn(volume);
			Journal.parameterIn(name);
			Journal.parameterIn(paths);
			Journal.parameterIn(machineType, true);
			Journal.endParameter();
		}

		ICCTVolume vol = (ICCTVolume)getStub();

		// Only volume is checked here. A null name fails inside the try and reaches the caller as
		// an IMANException.
		if (volume == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeParameter"));
		}
		try {
			vol.move(volume.getUid().getBytes(this.getServerEncodingName()), name.getBytes(this.getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(paths, this.getServerEncodingName()), machineType);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
		// Same order as modify: the cache is cleared before the change event, and both run only
		// after the server call succeeded.
		volume.clearCache();
		volume.fireComponentChangeEvent();
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 *  Returns the volumes that are accessible by a particular accessor object.
	 *  Can either a be a user or a group.
	 *
	 *@param  accessor              a user or a group accessor
	 *@param  accessorRole          The selected role of the accessor
	 *@return                       an array of accessible volumes
	 *@exception  IMANException     if an error occurs
	 */
	public IMANComponentVolume[] getAccessibleVolumes(IMANComponent accessor, IMANComponent accessorRole) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.getAccessibleVolumes");
			Journal.parameterIn(accessor);
			Journal.parameterIn(accessorRole);
			Journal.endParameter();
		}

		ICCTVolume vol = (ICCTVolume)getStub();
		uidSeqValue_uHolder accessibleUidHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder accessibleAltUidHolder = new uidSeqValue_uHolder();
		IMANComponentVolume[] retVol = null;

		// accessorRole is not checked. When it is null, its getUid call fails inside the try and
		// becomes an IMANException.
		if (accessor == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullAccessorParameter"));
		}
		try {
			vol.getAccessibleVolumes(accessor.getUid().getBytes(this.getServerEncodingName()), accessorRole.getUid().getBytes(this.getServerEncodingName()),
					accessibleUidHolder, accessibleAltUidHolder);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}

		Vector v = componentVector(accessibleUidHolder, accessibleAltUidHolder);
		// A zero-size vector gives a zero-length array, never null.
		retVol = new IMANComponentVolume[v.size()];
		v.toArray(retVol);
		if (Journal.assertActive()) {
			Journal.returnValueArray("AccessibleVolumes", retVol);
			Journal.endMethod();
		}
		return retVol;
	}

	/**
	 *  Makes a volume accessible to an accessor.
	 *
	 *@param  volume                target volume
	 *@param  accessor              The accessor. Can be a user or group
	 *@exception  IMANException if an error occurs.
	 */
	void grantAccess(IMANComponentVolume volume, IMANComponent accessor) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.grantAccess");
			Journal.parameterIn(volume);
			Journal.parameterIn(accessor);
			Journal.endParameter();
		}

		ICCTVolume vol = (ICCTVolume)getStub();
		// accessor is not checked. A null accessor fails inside the try and reaches the caller as
		// an IMANException.
		if (volume == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeParameter"));
		}
		try {
			vol.grantAccess(volume.getUid().getBytes(this.getServerEncodingName()), accessor.getUid().getBytes(this.getServerEncodingName()));
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 *  Revokes access to a volume from an accessor
	 *
	 *@param  volume                target volume
	 *@param  accessor              an accessor (user or group)
	 *@exception  IMANException if an error occurs
	 */
	void revokeAccess(IMANComponentVolume volume, IMANComponent accessor) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.revokeAccess");
			Journal.parameterIn(volume);
			Journal.parameterIn(accessor);
			Journal.endParameter();
		}

		ICCTVolume vol = (ICCTVolume)getStub();
		// accessor is not checked. A null accessor fails inside the try and reaches the caller as
		// an IMANException.
		if (volume == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeParameter"));
		}
		try {
			vol.revokeAccess(volume.getUid().getBytes(this.getServerEncodingName()), accessor.getUid().getBytes(this.getServerEncodingName()));
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 *  Get all of the accessors for this volume
	 *
	 *@param  volume                target volume
	 *@exception  IMANException  if an error occurs
	 *@return                       the accessors
	 */
	IMANComponent[] getAccessors(IMANComponentVolume volume) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.getAccessors");
			Journal.parameterIn(volume);
			Journal.endParameter();
		}

		uidSeqValue_uHolder accessorsUidHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder accessorsAltUidHolder = new uidSeqValue_uHolder();
		IMANComponent[] retAccessors = null;
		if (volume == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeParameter"));
		}

		ICCTVolume vol = (ICCTVolume)getStub();

		try {
			vol.getAccessors(volume.getUid().getBytes(this.getServerEncodingName()), accessorsUidHolder, accessorsAltUidHolder);
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}

		String[] uidSeq = null;
		String[] altUidSeq = null;
		// A decoding failure here is wrapped without a journal stack trace, unlike the server-call
		// failures above.
		try {
			uidSeq = SequenceHelper.toUidArray(accessorsUidHolder.value, this.getServerEncodingName());
			altUidSeq = SequenceHelper.toUidArray(accessorsAltUidHolder.value, this.getServerEncodingName());
		} catch (UnsupportedEncodingException e) {
			throw new IMANException(e);
		}
		// uidSeq[i] and altUidSeq[i] are taken as the pair for one accessor. Both arrays must
		// therefore come from the same server reply, in the same order.
		retAccessors = getIMANComponentManager().getIMANComponents(uidSeq, altUidSeq);
		if (Journal.assertActive()) {
			Journal.returnValueArray("accessors", retAccessors);
			Journal.endMethod();
		}
		return retAccessors;
	}

	/**
	 *  Get the statistics for the Dataset volume
	 *
	 *@param  volume                target volume
	 *@exception  IMANException       if an error occurs
	 *@return                       The statistics
	 */
	VolumeStatistic getStatistics(IMANComponentVolume volume) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentVolumeType.getStatistics");
			Journal.parameterIn(volume);
			Journal.endParameter();
		}

		ICCTVolume vol = null;
		stringValue_uHolder volumeNameHolder = new stringValue_uHolder();
		stringValue_uHolder otherSize1Holder = new stringValue_uHolder();
		stringValue_uHolder largestFileSizeHolder = new stringValue_uHolder();
		stringValue_uHolder volumeSizeHolder = new stringValue_uHolder();
		stringValue_uHolder nextLargestFileSizeHolder = new stringValue_uHolder();
		// Each field stays "" when the server's union value carries no string, so VolumeStatistic
		// never receives null for a missing statistic.
		String volumeName = "";
		String otherSize1 = "";
		String largestFileSize = "";
		String volumeSize = "";
		String nextLargestFileSize = "";

		if (volume == null) {
			throw new IllegalArgumentException(session.getRegistry().getString("nullVolumeParameter"));
		}

		vol = (ICCTVolume)getStub();

		try {
			vol.getStatistics(volume.getUid().getBytes(this.getServerEncodingName()), volumeNameHolder, otherSize1Holder, largestFileSizeHolder,
					volumeSizeHolder, nextLargestFileSizeHolder);

			// Decoding happens inside the try, so an unsupported encoding is also reported as an
			// IMANException.
			if (volumeNameHolder.value.is_string_value())
				volumeName = new String(volumeNameHolder.value.string_value(), this.getServerEncodingName());
			if (otherSize1Holder.value.is_string_value())
				otherSize1 = new String(otherSize1Holder.value.string_value(), this.getServerEncodingName());
			if (largestFileSizeHolder.value.is_string_value())
				largestFileSize = new String(largestFileSizeHolder.value.string_value(), this.getServerEncodingName());
			if (volumeSizeHolder.value.is_string_value())
				volumeSize = new String(volumeSizeHolder.value.string_value(), this.getServerEncodingName());
			if (nextLargestFileSizeHolder.value.is_string_value())
				nextLargestFileSize = new String(nextLargestFileSizeHolder.value.string_value(), this.getServerEncodingName());
		} catch (Exception e) {
		    IMANException imanex =  new IMANException(e);
		    if (Journal.assertActive()) {
		        Journal.printStackTrace(imanex);
		    }
		    throw imanex;
		}

		// Arguments are positional. Swapping two of the size strings would mislabel them without
		// any error.
		VolumeStatistic retStat = new VolumeStatistic(volumeName, otherSize1, largestFileSize, volumeSize, nextLargestFileSize);
		if (Journal.assertActive()) {
			Journal.returnValue("VolumeStatistic", retStat);
			Journal.endMethod();
		}
		return retStat;
	}

	/**
	 *  Reacquires the component type stub from its factory
	 *
	 *@exception  IMANException  If reinitialization didn't go well
	 */
	void reinitialize() throws IMANException {
	    if (Debug.isOn("session_suspension")) {
	        Debug.println("Reinitializing ICCTVolume Stub");
	    }
	    try {
            ICCTVolume typeStub;
            ICCTVolumeHolder typeStubHolder = new ICCTVolumeHolder();
			IMANComponentTypeFactory factory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
            ICCTVolumeFactory knownFactory = (ICCTVolumeFactory) factory.getFactoryStub2(session.getSessionStub());
            // Asks the factory for a fresh stub and stores it as this type's stub, so later calls
            // on this type use the new one.
            knownFactory.getComponent(
                uid.getBytes(getIMANSession().getServerEncodingName()), typeStubHolder);
            typeStub = typeStubHolder.value;
            super.componentTypeStub = typeStub;
	    } catch (Exception ex) {
	        // Failures are wrapped without a journal stack trace.
	        throw new IMANException(ex);
	    }
	}
}
