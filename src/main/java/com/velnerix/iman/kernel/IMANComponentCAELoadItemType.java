/*
 * Creates a CAE load item on the server and returns the client-side component for it. create
 * converts each argument into the form the stub call expects. Strings become stringValue_u
 * wrappers holding bytes in the server encoding, string arrays become byte sequences, and the item
 * and form references become uidValue_u values. Each form's properties become a parallel pair of
 * id and property-data arrays. A single createCAELoadItem call fills two uid holders, which the
 * component manager then resolves into the new component, while reinitialize replaces
 * componentTypeStub with a fresh stub fetched through the session's factory for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Component type class to represent a IMAN Load Item component.
 *
 */
public class IMANComponentCAELoadItemType
    extends IMANComponentItemType
{
  /**
   *public method create
   */

  public IMANComponentCAELoadItem create(String appName,
                                         String compName,
                                         String serialNum,
                                         String name,
                                         String desc,
                                         IMANComponent theItem,
                                         String loadType,
                                         String loadInputMethod,
                                         String[] loadCurve,
                                         String[] xyzLoadSetInfo,
                                         String propertyString,
                                         IMANComponentForm xyzMapForm,
                                         IMANComponentForm xyzLoadMapForm)
      throws IMANException
  {
    // Parameter logging happens only when the journal is active; the start recorded here pairs
    // with the endMethod call made after a successful create.
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentCAELoadItemType.create");
      Journal.parameterIn(appName);
      Journal.parameterIn(compName);
      Journal.parameterIn(serialNum);
      Journal.parameterIn(name);
      Journal.parameterIn(desc);
      Journal.parameterIn(theItem);
      Journal.parameterIn(loadType);
      Journal.parameterIn(loadInputMethod);
      Journal.parameterIn(loadCurve);
      Journal.parameterIn(xyzLoadSetInfo);
      Journal.parameterIn(propertyString);
      Journal.endParameter();
    }

    // Output holders: the RPC writes the new item's uid and its owner's uid into these, and both
    // are handed to the component manager once the call returns.
    byteSeq_tHolder owningUidHolder = new byteSeq_tHolder();
    byteSeq_tHolder newItemUidHolder = new byteSeq_tHolder();

    uidValue_u uidTheItemValue = new uidValue_u();

    // The item uid is sent only when it is not the NULLUID reference and is non-empty; otherwise
    // uidTheItemValue goes out with no value set. An encoding failure is journaled and rethrown as
    // IMANException.
    try {
      if (theItem != null && theItem.getUid() != IMANComponent.NULLUID &&
          theItem.getUid().length() > 0) {
        uidTheItemValue.uid_value(theItem.getUid().getBytes(getServerEncodingName()));
      }
    }
    catch (java.io.UnsupportedEncodingException ex) {
      IMANException theX = new IMANException(ex);
      if (Journal.assertActive()) {
        Journal.printStackTrace(theX);
      }
      throw theX;
    }

    // getStub supplies the type stub, cast here to the load-item interface that offers
    // createCAELoadItem.
    ICCTCAELoadItem loadItemTypeStub = (ICCTCAELoadItem)getStub();


    // get properties from the IMANProperty structs.
    String[] xyzMapFormIds2 = new String[0];
    propertyData_u[] xyzMapFormProps = null;
    byte[][] xyzMapFormIds = null;
    // The form is flattened by breakIMANProperties into two arrays of equal length, ids and
    // property data, and the ids are then encoded to byte sequences; a form with 3 properties
    // gives two arrays of length 3. If the form reports no properties, the ids array stays at
    // length 0 and props is created with length 0, so the call still receives non-null arrays.
    if (xyzMapForm != null) {
      IMANProperty[] xyzMapFormIMANProperties = xyzMapForm.getFormIMANProperties();
      if (xyzMapFormIMANProperties != null) {
        xyzMapFormIds2 = new String[xyzMapFormIMANProperties.length];
        xyzMapFormProps = new propertyData_u[xyzMapFormIMANProperties.length];
      }
      else {
        xyzMapFormProps = new propertyData_u[0];
      }
      breakIMANProperties(xyzMapFormIMANProperties, xyzMapFormIds2, xyzMapFormProps);

      try {
        xyzMapFormIds = SequenceHelper.toByteSequenceArray(xyzMapFormIds2, getServerEncodingName());
      }
      catch (java.io.UnsupportedEncodingException ex) {
        throw new IMANException(ex);
      }
    }
    else {
      // With no form, empty arrays are sent in place of null.
      xyzMapFormProps = new propertyData_u[0];
      xyzMapFormIds = new byte[0][0];
    }

    String[] xyzLoadMapFormIds2 = new String[0];
    propertyData_u[] xyzLoadMapFormProps = null;
    byte[][] xyzLoadMapFormIds = null;
    // The same flattening as for xyzMapForm, applied to the load map form.
    if (xyzLoadMapForm != null) { // if xyzLoadMapForm
      IMANProperty[] xyzLoadMapFormIMANProperties = xyzLoadMapForm.getFormIMANProperties();
      if (xyzLoadMapFormIMANProperties != null) {
        xyzLoadMapFormIds2 = new String[xyzLoadMapFormIMANProperties.length];
        xyzLoadMapFormProps = new propertyData_u[xyzLoadMapFormIMANProperties.length];
      }
      else {
        xyzLoadMapFormProps = new propertyData_u[0];
      }
      breakIMANProperties(xyzLoadMapFormIMANProperties, xyzLoadMapFormIds2, xyzLoadMapFormProps);
      try {
        xyzLoadMapFormIds = SequenceHelper.toByteSequenceArray(xyzLoadMapFormIds2,
            getServerEncodingName());
      }
      catch (java.io.UnsupportedEncodingException ex) {
        throw new IMANException(ex);
      }
    } // if xyzLoadMapForm
    else {
      xyzLoadMapFormProps = new propertyData_u[0];
      xyzLoadMapFormIds = new byte[0][0];

    }

    try {


      // Each scalar string is wrapped in a stringValue_u; a null argument leaves its wrapper
      // without a value rather than failing, so each of these parameters may be null.
      stringValue_u appNameValue = new stringValue_u();

      if (appName != null) {
        appNameValue.string_value(appName.getBytes(getServerEncodingName()));
      }

      stringValue_u compNameValue = new stringValue_u();

      if (compName != null) {
        compNameValue.string_value(compName.getBytes(getServerEncodingName()));
      }

      stringValue_u serialnoValue = new stringValue_u();

      if (serialNum != null) {
        serialnoValue.string_value(serialNum.getBytes(getServerEncodingName()));
      }

      stringValue_u nameValue = new stringValue_u();

      if (name != null) {
        nameValue.string_value(name.getBytes(getServerEncodingName()));
      }

      stringValue_u descriptionValue = new stringValue_u();

      if (desc != null) {
        descriptionValue.string_value(desc.getBytes(getServerEncodingName()));
      }

      stringValue_u loadTypeValue = new stringValue_u();

      if (loadType != null) {
        loadTypeValue.string_value(loadType.getBytes(getServerEncodingName()));
      }

      stringValue_u loadInputMethodValue = new stringValue_u();

      if (loadInputMethod != null) {
        loadInputMethodValue.string_value(loadInputMethod.getBytes(getServerEncodingName()));
      }

      stringValueSeq_tHolder loadCurveHolder = new stringValueSeq_tHolder();
      stringValueSeq_tHolder xyzLoadSetInfoHolder = new stringValueSeq_tHolder();

      // The two string arrays are encoded only when non-null, and any failure here, not just an
      // encoding error, becomes an IMANException.
      try {
        if (loadCurve != null) {
          SequenceHelper.setStringArray(loadCurveHolder, loadCurve, getServerEncodingName());
        }
        if (xyzLoadSetInfo != null) {
          SequenceHelper.setStringArray(xyzLoadSetInfoHolder, xyzLoadSetInfo,
              getServerEncodingName());
        }
      }
      catch (Exception ex) {
        throw new IMANException(ex);
      }

      stringValue_u propertyStringValue = new stringValue_u();

      if (propertyString != null) {
        propertyStringValue.string_value(propertyString.getBytes(getServerEncodingName()));
      }

      // The form uids follow the same rule as the item uid: one is set only for a non-null form
      // whose uid is neither NULLUID nor empty.
      uidValue_u xyzMapFormUidValue = new uidValue_u();

      try {
        if (xyzMapForm != null && xyzMapForm.getUid() != IMANComponent.NULLUID &&
            xyzMapForm.getUid().length() > 0) {
          xyzMapFormUidValue.uid_value(xyzMapForm.getUid().getBytes(getServerEncodingName()));
        }
      }
      catch (java.io.UnsupportedEncodingException ex) {
        throw new IMANException(ex);
      }

      uidValue_u xyzLoadMapFormUidValue = new uidValue_u();

      try {
        if (xyzLoadMapForm != null && xyzLoadMapForm.getUid() != IMANComponent.NULLUID &&
            xyzLoadMapForm.getUid().length() > 0) {
          xyzLoadMapFormUidValue.uid_value(
              xyzLoadMapForm.getUid().getBytes(getServerEncodingName()));
        }
      }
      catch (java.io.UnsupportedEncodingException ex) {
        throw new IMANException(ex);
      }

      // The load curve is encoded directly in this argument list, while the load set info is
      // passed through its holder's value. The map form and the load-map form each contribute a
      // uid, an id array and a property array, in that order.
      loadItemTypeStub.createCAELoadItem(appNameValue, compNameValue, serialnoValue, nameValue,
          descriptionValue, uidTheItemValue, loadTypeValue, loadInputMethodValue,
          (SequenceHelper.toByteSequenceArray(loadCurve,
          getServerEncodingName())), xyzLoadSetInfoHolder.value,
          propertyStringValue, xyzMapFormUidValue, xyzMapFormIds, xyzMapFormProps,
          xyzLoadMapFormUidValue, xyzLoadMapFormIds, xyzLoadMapFormProps, newItemUidHolder,
          owningUidHolder);

    } // end of try.
    catch (Exception e) {
      // Any failure from argument conversion or from the RPC is journaled when the journal is
      // active and rethrown wrapped in an IMANException.
      IMANException theX = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(theX);
      }
      throw theX;
    }

    // now return the newly allocated IMANComponent reference
    IMANComponentCAELoadItem newLoadItem = (IMANComponentCAELoadItem)getIMANComponentManager().
        getIMANComponent(newItemUidHolder, owningUidHolder);

    // The component was looked up from the two uids filled by the RPC, so this step depends on
    // createCAELoadItem having succeeded; listeners are notified before the component is returned.
    newLoadItem.fireComponentChangeEvent(); // notify potential listeners
    if (Journal.assertActive()) {
      Journal.returnValue("Created Item", newLoadItem);
      Journal.endMethod();
    }
    return newLoadItem; // newly allocatedComponent.

  }

  /**
   * Rebuilds componentTypeStub: fetches the factory stub through the component factory registered
   * for this uid, asks it for the component with the uid encoded in the server encoding, and
   * stores the holder's result. On any failure the exception is wrapped in IMANException and the
   * previous stub stays in place.
   */
  void reinitialize() throws IMANException
  {
    // Progress is printed only when the session_suspension debug key is on.
    if (Debug.isOn("session_suspension")) {
      Debug.println("Reinitializing ICCTCAELoadItem Stub");
    }

    try {

      ICCTCAELoadItemHolder stubHolder = new ICCTCAELoadItemHolder();

      ICCTCAELoadItemFactory theStub =
          (ICCTCAELoadItemFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).
          getFactoryStub2(session.getSessionStub());

      theStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
      componentTypeStub = stubHolder.value;
    }
    catch (Exception e) {
      throw new IMANException(e);
    }

  }

}
