/*
 * Server-side operations for status types. create sends the name in the server encoding, gets back
 * a uid and key, builds the local component through the component manager and announces its
 * creation. setName renames the type on the server and then announces a change to tasktype_name
 * without updating any cached value. reinitialize fetches a fresh stub for this type from its
 * factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTStatusType;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentStatusTypeType extends IMANComponentType
{


  public IMANComponentStatusType create(String statusType) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentStatusTypeType.create");
        Journal.parameterIn(statusType);
        Journal.endParameter();
      }

      byteSeq_tHolder uidHolder = new byteSeq_tHolder();
      byteSeq_tHolder keyHolder = new byteSeq_tHolder();

      ICCTStatusType stStub = (ICCTStatusType)getStub();

      // The local component is built only after the server create succeeds; a failure is journaled
      // when journaling is active and rethrown wrapped.
      try {
	stStub.create(statusType.getBytes(getServerEncodingName()),
		      uidHolder,
		      keyHolder);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ex);
	}
	throw ex;
      }

      IMANComponentStatusType createdStatusType =
	      (IMANComponentStatusType)(getIMANComponentManager()).getIMANComponent(uidHolder, keyHolder);

      // The create event is fired after the manager has built the object, so listeners receive a
      // complete component.
      createdStatusType.fireComponentCreateEvent();

      if (Journal.assertActive()) {
        Journal.returnValue("NewStatusType", createdStatusType);
        Journal.endMethod();
      }
      return createdStatusType;

    }


  public void setName(IMANComponentStatusType statusType, String statusTypeName)
	  throws IMANException
    {
	  if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentStatusTypeType.setName");
		Journal.parameterIn(statusType);
        Journal.parameterIn(statusTypeName);
        Journal.endParameter();
      }

      ICCTStatusType st = (ICCTStatusType)getStub();
      try {
		  st.setName(statusType.getUid().getBytes(getServerEncodingName()),
			  statusTypeName.getBytes(getServerEncodingName()));
      } catch (Exception e) {
	    IMANException ex = new IMANException(e);
	    if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
  	    throw ex;
      }

      // Only the event is fired; listeners that need the new name must fetch it again, since no
      // local property is updated here.
      statusType.firePropertyChangeEvent("tasktype_name");

      if (Journal.assertActive()) {
        Journal.endMethod();
      }

  }




  void reinitialize()
    throws IMANException
	{
	  if (Debug.isOn("session_suspension")) {
		  Debug.println("Reinitializing ICCTStatusType Stub");
      }
      try {
        // Same sequence as the site type: get the factory for this type's uid, get a factory stub
        // for the current session stub, then request this uid's component.
        ICCTStatusTypeFactory     f = (ICCTStatusTypeFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
        ICCTStatusTypeHolder        h = new ICCTStatusTypeHolder();
        f.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
        this.componentTypeStub=h.value;
        return;
      } catch (Exception e) {
        throw new IMANException(e);
      }
    }


}
