/*
 * Volume component whose operations each delegate to its component type, cast to
 * IMANComponentVolumeType, passing itself as the target volume. Every public method first records
 * entry and its arguments in the Journal when journaling is active, then calls the type, then
 * records the return value if any and the method end. The type object does the work; this class
 * adds only the volume-specific entry points and their journal records.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * This is a valid IMAN component.
 */
public class IMANComponentVolume
  extends IMANComponent
{
  /**
   * Property key that the constructor registers as this component's string property.
   */
  public static final String PROP_VOLUME_NAME = "volume_name";

  public IMANComponentVolume() {
    // Makes volume_name the property this component is shown by.
    setToStringProperty(PROP_VOLUME_NAME);
  }

  /**
   * Modify a volume.
   * @param description
   * @param mountPoint
   * @param hostPortList
   * @param volSerialNumber
   */
  public void modify(String description, String mountPoint,
                     String[] hostPortList, int volSerialNumber)
    throws IMANException
  {
    // The journal calls run only when assertActive returns true; the delegate call below runs
    // either way.
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentVolume.modify");
      Journal.parameterIn(description);
      Journal.parameterIn(mountPoint);
      Journal.parameterIn(hostPortList);
      Journal.parameterIn(volSerialNumber, true);
      Journal.endParameter();
    }
    ( (IMANComponentVolumeType) componentType).modify(this, description,
        mountPoint, hostPortList, volSerialNumber);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Move a volume.
   * @param location_name
   * @param hostPortList
   * @param volSerialNumber
   */
  public void move(String location_name, String[] hostPortList,
                   int volSerialNumber)
    throws IMANException
  {
    // Journal records follow the same order as in modify: start, each parameter in call order,
    // then endParameter.
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentVolume.move");
      Journal.parameterIn(location_name);
      Journal.parameterIn(hostPortList);
      Journal.parameterIn(volSerialNumber, true);
      Journal.endParameter();
    }
    ( (IMANComponentVolumeType) componentType).move(this, location_name,
        hostPortList, volSerialNumber);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Assign an access control object to this volume.
   * @param userOrGroup
   */
  public void grantAccess(IMANComponent userOrGroup)
    throws IMANException
  {
    // The userOrGroup argument is passed through unchanged to the type's grantAccess together with
    // this volume.
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentVolume.grantAccess");
      Journal.parameterIn(userOrGroup);
      Journal.endParameter();
    }
    ( (IMANComponentVolumeType) componentType).grantAccess(this, userOrGroup);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Remove an access control from this volume.
   * @param userOrGroup
   */
  public void revokeAccess(IMANComponent userOrGroup)
    throws IMANException
  {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentVolume.revokeAccess");
      Journal.parameterIn(userOrGroup);
      Journal.endParameter();
    }
    ( (IMANComponentVolumeType) componentType).revokeAccess(this, userOrGroup);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Get accessors
   * @return an array of accessors to this volume.
   */
  public IMANComponent[] getAccessors()
    throws IMANException
  {
    // No parameters are logged, but endParameter is still called to close the entry record.
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentVolume.getAccessors");
      Journal.endParameter();
    }
    // The cast fails with ClassCastException if componentType is not an IMANComponentVolumeType.
    IMANComponent[] ret = ( (IMANComponentVolumeType) componentType).
        getAccessors(this);
    if (Journal.assertActive()) {
      // Array results are logged with returnValueArray rather than returnValue.
      Journal.returnValueArray("accessors", ret);
      Journal.endMethod();
    }
    return ret;
  }

  /**
   * Get a VolumeStatistic object for this volume.
   * @return VolumeStatistic
   */
  public VolumeStatistic getStatistics()
    throws IMANException
  {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentVolume.getStatistics");
      Journal.endParameter();
    }
    // The statistics object comes from the type's getStatistics, called with this volume.
    VolumeStatistic ret = ( (IMANComponentVolumeType) componentType).
        getStatistics(this);
    if (Journal.assertActive()) {
      Journal.returnValue("VolumeStatistic", ret);
      Journal.endMethod();
    }
    return ret;
  }

}
