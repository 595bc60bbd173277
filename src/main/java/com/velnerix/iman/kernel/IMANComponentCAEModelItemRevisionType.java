/*
 * Sends attribute updates for CAE model item revisions and refreshes this type's server stub.
 * setAttrbiutes passes the target revision's uid, a data file id and a list of other ids, all
 * encoded in the server encoding, to the stub's setAttributes call. reinitialize replaces
 * componentTypeStub with a stub fetched through the session's factory for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentCAEModelItemRevisionType
    extends IMANComponentCAEItemRevisionType
{
  public void setAttrbiutes(String dataFileId, String[] otherIds,
                            IMANComponentCAEModelItemRevision CAEModelItemRevisionComponent)

      throws IMANException

  {
    if (Debug.isOn("session_suspension")) {
      Debug.println("IMANComponentCAEModelItemRevision: setAttrbiutes");
    }

    ICCTCAEModelItemRevision modelItemRevType = (ICCTCAEModelItemRevision)getStub();
    try {
      stringValue_u dataFileIdValue = new stringValue_u();
      // A null dataFileId leaves the wrapper unset, and null otherIds is sent as an empty
      // sequence, so both arguments may be null; the revision component itself is dereferenced for
      // its uid.
      if (dataFileId != null) {
        dataFileIdValue.string_value(dataFileId.getBytes(getServerEncodingName()));
      }

      modelItemRevType.setAttributes(CAEModelItemRevisionComponent.uid.
                                     getBytes(getServerEncodingName()),
                                     dataFileIdValue,
                                     (SequenceHelper.toByteSequenceArray(otherIds == null ? new String[0] : otherIds,
          getServerEncodingName())));


    } // end of try.
    catch (Exception e) {
      // Any failure, whether from encoding or from the RPC, is journaled when the journal is
      // active and rethrown as IMANException.
      IMANException theX = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(theX);
      }
      throw theX;
    }


  }

  /**
   * Works the same way as the load-item stub refresh: on failure the exception is wrapped and
   * componentTypeStub keeps its previous value.
   */
  void reinitialize() throws IMANException
  {
    if (Debug.isOn("session_suspension")) {
      Debug.println("Reinitializing ICCTCAEAnalysisRevision Stub");
    }

    try {

      ICCTCAEModelItemRevisionHolder stubHolder = new ICCTCAEModelItemRevisionHolder();

      ICCTCAEModelItemRevisionFactory theStub =
          (ICCTCAEModelItemRevisionFactory)((IMANComponentTypeFactory)session.getComponentFactory(
          uid)).
          getFactoryStub2(session.getSessionStub());

      theStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
      componentTypeStub = stubHolder.value;
    }
    catch (Exception e) {
      throw new IMANException(e);
    }

  }


}
