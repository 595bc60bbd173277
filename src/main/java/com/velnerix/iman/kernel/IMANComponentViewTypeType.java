package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTViewType;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * An IMAN factory to manipulate and create viewtypes.
 *
 * @see IMANComponentViewType
 */
public class IMANComponentViewTypeType extends IMANComponentType
{
 

  /**
   * Create a new ViewType with the given name.
   * @param name the view type name
   * @return the new view type
   */
  public IMANComponentViewType create(String name)
  throws IMANException {
	  if (Journal.assertActive()) {
		  Journal.startMethod("IMANComponentViewTypeType.create");
		  Journal.parameterIn(name);
		  Journal.endParameter();
	  }
	  
    // The server fills both holders during create. The new component is then found locally by this
    // uid pair.
    byteSeq_tHolder viewTypeUid = new byteSeq_tHolder();
    byteSeq_tHolder viewTypeDataUid = new byteSeq_tHolder();

    ICCTViewType stub = (ICCTViewType)getStub();
    IMANComponentViewType newViewType = null;
    try {
      // The name goes to the server as bytes in the server encoding. An unknown encoding name
      // fails here and reaches the caller as an IMANException.
      stub.create(name.getBytes(getServerEncodingName()), viewTypeUid,
                  viewTypeDataUid);
    }
    catch (Exception e) {
      // Any failure of the call is wrapped, so callers only need to handle IMANException. The
      // journal records it first when active.
      IMANException ex = new IMANException(e);
      if (Journal.assertActive()) {
    	  Journal.printStackTrace(ex);
      }
      throw ex;
    }

    try {
      String viewTypeUidString = SequenceHelper.toString(viewTypeUid,
          getServerEncodingName());
      String viewTypeDataUidString = SequenceHelper.toString(viewTypeDataUid,
          getServerEncodingName());

      // The lookup runs only after the server call succeeded. The create event fires on the
      // resolved component, so listeners get an object that is already registered.
      newViewType = (IMANComponentViewType) getIMANComponentManager().getIMANComponentGivenUid(viewTypeUidString, viewTypeDataUidString);
      newViewType.fireComponentCreateEvent();
    }
    catch (UnsupportedEncodingException e) {
      throw new IMANException(e);
    }
    if (Journal.assertActive()) {
    	Journal.returnValue("newViewType", newViewType);
    	Journal.endMethod();
    }

    return newViewType;
  }

  /**
   * Remove a ViewType.
   * @param victim the view type which will be removed
   */
  public void remove(IMANComponentViewType victim)
  throws IMANException {
	  if (Journal.assertActive()) {
		  Journal.startMethod("IMANComponentViewTypeType.remove");
		  Journal.parameterIn(victim);
		  Journal.endParameter();
	  }
	  
    ICCTViewType stub = (ICCTViewType)getStub();
    try {
      // The view type is identified to the server by its uid bytes in the server encoding.
      stub.remove(victim.getUid().getBytes(getServerEncodingName()));
    }
    catch (Exception e) {
      IMANException ex = new IMANException(e);
      if (Journal.assertActive()) {
    	  Journal.printStackTrace(ex);
      }
      throw ex;
    }
   
    // The delete event fires only after the server removal succeeded. If the removal throws,
    // listeners are never told.
    getComponentManager().fireAIFComponentEvent(new
        AIFComponentDeleteEvent(getSession(), victim));
    if (Journal.assertActive()) {
    	Journal.endMethod();
    }
  }

  /**
   * Modify the name of the given ViewType.
   * @param viewtype the view type which name is set
   * @param name the new name
   */
  public void setName(IMANComponentViewType viewtype, String name) 
  throws IMANException {
	  if (Journal.assertActive()) {
		  Journal.startMethod("IMANComponentViewTypeType.setName");
		  Journal.parameterIn(viewtype);
		  Journal.parameterIn(name);
		  Journal.endParameter();
	  }
	  
    ICCTViewType stub = (ICCTViewType)getStub();
    try {
      stub.setName(viewtype.getUid().getBytes(getServerEncodingName()),
                   name.getBytes(getServerEncodingName()));
    }
    catch (Exception e) {
      IMANException ex = new IMANException(e);
      if (Journal.assertActive()) {
    	  Journal.printStackTrace(ex);
      }
      throw ex;
    }
    
    // Listeners hear of the "name" change only after the server accepted the new name.
    viewtype.firePropertyChangeEvent("name");
	if (Journal.assertActive()) {
		Journal.endMethod();
	}
  }

  /**
   * Get and return an array of valid occurrence types for the underlying
   * IMAN object type of the occurrences this viewtype handles.
   * @param viewtype the viewtype that the occurrences are searched for.
   * @return the components valid for this viewtype
   */
  public IMANComponent[] getValidOccurrenceTypes(IMANComponentViewType viewtype)
  throws IMANException {
    ICCTViewType stub = (ICCTViewType)getStub();

    IMANComponent[] validTypes = null;

    uidSeq_tHolder rtyptsUids = new uidSeq_tHolder();
    byteSeq_tHolder rtyptsDataUid = new byteSeq_tHolder();

    try {
      stub.getValidOccurrenceTypes(viewtype.getUid().getBytes(
          getServerEncodingName()), rtyptsUids,
                                   rtyptsDataUid);

      // There is one component per returned uid, and all of them share the single data uid. An
      // empty sequence gives an empty array, not null.
      int nbrTypes = rtyptsUids.value.length;
      String datauid = SequenceHelper.toString(rtyptsDataUid,
                                               getServerEncodingName());

      validTypes = new IMANComponent[nbrTypes];
      for (int i = 0; i < nbrTypes; i++) {
        String uid = SequenceHelper.
            toString(rtyptsUids.value[i], getServerEncodingName());
        validTypes[i] = getIMANComponentManager().getIMANComponentGivenUid(uid, datauid);
      }
    }

    catch (Exception e) {
      // Failures here are wrapped without being journaled.
      throw new IMANException(e);
    }
    return validTypes;
  }

  /**
   * This method returns the default necessary occurrence type for the
   * underlying IMAN object type for this viewtype
   * @param viewtype the viewtype, for which the default type will be searched
   * @return the default occurrence type for the viewtype
   */
  public IMANComponent getDefaultOccurrenceType(IMANComponentViewType viewtype)
  throws IMANException {
    ICCTViewType stub = (ICCTViewType)getStub();

    IMANComponent defaultOccurrenceType = null;
    byteSeq_tHolder rtypUid = new byteSeq_tHolder();
    byteSeq_tHolder rtypDataUid = new byteSeq_tHolder();
    String rtypUidString = null;
    try {
      stub.getDefaultOccurrenceType(viewtype.getUid().getBytes(
          getServerEncodingName()), rtypUid, rtypDataUid);

      // the uid is only known once the server has filled the holder
      rtypUidString = SequenceHelper.toString(rtypUid, getServerEncodingName());
      // A null, NULLUID or empty uid all mean there is no default type. In each of these cases the
      // method returns null.
      if (rtypUidString != null && !rtypUidString.equals(IMANComponent.NULLUID)
          && rtypUidString.length() > 0) {
        defaultOccurrenceType = getIMANComponentManager().getIMANComponent(rtypUid, rtypDataUid);
      }
    }
    catch (Exception e) {
      throw new IMANException(e);
    }

    return defaultOccurrenceType;
  }

  /**
   * Reinitialize the view type type stub
   * @exception IMANException Generic IMAN Exception that wraps all exceptions
   */
  void reinitialize()
    throws IMANException
  {
    // This fetches a fresh componentTypeStub for this uid through the session's factory. If any
    // step throws, the previous stub stays in place.
    if (Debug.isOn("session_suspension")) {
      Debug.println("Reinitializing ICCTViewType Stub");
    }
    try {
      ICCTViewTypeHolder _componentTypeStubHolder = new ICCTViewTypeHolder();
      // The factory is found by this type's uid, and the same uid is used to fetch the new stub.
      IMANComponentTypeFactory factory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
      ICCTViewTypeFactory typeFactoryStub = (ICCTViewTypeFactory) factory.getFactoryStub2(session.getSessionStub());

      typeFactoryStub.getComponent(uid.getBytes(getIMANSession().
                                                getServerEncodingName()),
                                   _componentTypeStubHolder);

      componentTypeStub =  _componentTypeStubHolder.value;
    }
    catch (Exception e) {
      throw new IMANException(e);
    }
  }
}
