/*
 * Acts as the client-side type object for wolf objects, passing create, search, update and trace
 * requests to the server through the ICCTWolfObject stub returned by getStub. Each request turns
 * its string arguments into bytes using the server encoding name and passes holder objects that
 * the stub fills with reference and revision identifiers. The component manager then turns those
 * identifier pairs into IMANComponent instances. A stub failure is wrapped in an IMANException,
 * and its stack trace is journaled when the journal is active. Journaled methods call startMethod,
 * parameterIn and endParameter first, then returnValue and endMethod.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTWolfObject;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

public class IMANComponentWolfObjectType extends IMANComponentType
{

  /**
   * Sends name, description, proxy name, application guid, attribute string and parent uid to the
   * server's create call, and returns the resulting component. Every argument goes through
   * getBytes, so a null argument raises NullPointerException before anything reaches the server.
   */
  public IMANComponent create(String name,
                              String desc,
                              String proxyName,
                              String appGuid,
                              String attrsStr,
                              String parentUid)
                       throws IMANException
  {
    // Encoding failures while logging are wrapped as IMANException, so callers see the same
    // exception type that the server call path throws.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentWolfObject.create");
      try
      {
        Journal.parameterIn(name.getBytes(getServerEncodingName()));
        Journal.parameterIn(desc.getBytes(getServerEncodingName()));
        Journal.parameterIn(proxyName.getBytes(getServerEncodingName()));
        Journal.parameterIn(appGuid.getBytes(getServerEncodingName()));
        Journal.parameterIn(attrsStr.getBytes(getServerEncodingName()));
      }
      catch (java.io.UnsupportedEncodingException ex)
      {
        throw new IMANException(ex);
      }
      Journal.endParameter();
    }
    // The stub fills these holders: the first with the new object's reference bytes and the second
    // with its revision uid. Both are then needed to look the object up through the component
    // manager.
    byteSeq_tHolder tempWolfObjRef = new byteSeq_tHolder();
    byteSeq_tHolder revUid = new byteSeq_tHolder();
 
    ICCTWolfObject wolfObjStub
        = (ICCTWolfObject) getStub();

    try
    {
      // Catching Exception here covers both UnsupportedEncodingException from getBytes and any
      // failure raised by the stub.
      wolfObjStub.create(name.getBytes(getServerEncodingName()),
              desc.getBytes(getServerEncodingName()),
              proxyName.getBytes(getServerEncodingName()),
              appGuid.getBytes(getServerEncodingName()),
              attrsStr.getBytes(getServerEncodingName()),
              parentUid.getBytes(getServerEncodingName()),
              tempWolfObjRef, revUid);
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      {
        Journal.printStackTrace(ie);
      }
      throw ie;
    }

    // The manager maps the reference and revision pair returned by the server to a client
    // component object.
    IMANComponent wolfObject
        = getIMANComponentManager().getIMANComponent(tempWolfObjRef, revUid);

    // The create event is fired before the object is returned, so listeners learn of the new
    // component while create is still running.
    wolfObject.fireComponentCreateEvent();
    if (Journal.assertActive())
    {
      Journal.returnValue("newWolfObject", wolfObject);
      Journal.endMethod();
    }

    return wolfObject;
  }

  /**
   * Builds a proxy object from only a name, description and proxy name, using createProxy instead
   * of create. It otherwise follows the same holder, lookup and create-event sequence as the
   * six-argument overload.
   */
  public IMANComponent create(String name,
                              String desc,
                              String proxyName)
                       throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentWolfObject.create");
      try
      {
        Journal.parameterIn(name.getBytes(getServerEncodingName()));
        Journal.parameterIn(desc.getBytes(getServerEncodingName()));
        Journal.parameterIn(proxyName.getBytes(getServerEncodingName()));
      }
      catch (java.io.UnsupportedEncodingException ex)
      {
        throw new IMANException(ex);
      }
      Journal.endParameter();
    }
    
    byteSeq_tHolder tempWolfObjRef = new byteSeq_tHolder();
    byteSeq_tHolder revUid = new byteSeq_tHolder();
 
    ICCTWolfObject wolfObjStub
        = (ICCTWolfObject) getStub();

    try
    {
      wolfObjStub.createProxy(name.getBytes(getServerEncodingName()),
              desc.getBytes(getServerEncodingName()),
              proxyName.getBytes(getServerEncodingName()),
              tempWolfObjRef, revUid);
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      {
        Journal.printStackTrace(ie);
      }
      throw ie;
    }

    IMANComponent wolfObject
        = getIMANComponentManager().getIMANComponent(tempWolfObjRef, revUid);

    wolfObject.fireComponentCreateEvent();
    if (Journal.assertActive())
    {
      Journal.returnValue("newProxyObject", wolfObject);
      Journal.endMethod();
    }

    return wolfObject;
  }


  /**
   * Looks up a single proxy by proxy name and attribute string. The server fills one revision uid
   * and one tag uid, which together identify the match.
   */
  public IMANComponent findProxy(String proxyName, String attrsStr)
                            throws IMANException
  {
    if(Journal.assertActive())
    {
      Journal.startMethod("IMANComponentWolfObjectType.findProxy");
      Journal.parameterIn(proxyName);
      Journal.parameterIn(attrsStr);
      Journal.endParameter();
    }

    uidValue_uHolder revComp = new uidValue_uHolder();
    uidValue_uHolder tagComp = new uidValue_uHolder();
    ICCTWolfObject wolfObjStub = (ICCTWolfObject)getStub();

    try
    {
      wolfObjStub.findProxy(proxyName.getBytes(getServerEncodingName()),
             attrsStr.getBytes(getServerEncodingName()),revComp,tagComp);
    }
    catch(Exception e)
    {
      IMANException ie = new IMANException(e);
      if(Journal.assertActive())
      {
        Journal.printStackTrace(ie);
      }
      throw ie;
    }

    // The result is cast to IMANComponentWolfObject, so a component of another class raises
    // ClassCastException here.
    IMANComponentWolfObject wolfObject =
           (IMANComponentWolfObject)getIMANComponentManager().getIMANComponent(revComp, tagComp);

    if(Journal.assertActive())
    {
      Journal.returnValue("foundProxy", wolfObject);
      Journal.endMethod();
    }

    return wolfObject;
  }

  /**
   * Looks up every object matching proxy name, application guid and attribute string. The server
   * fills parallel uid sequences instead of single values.
   */
  public IMANComponent[] find(String proxyName, String appGuid,
                              String attrsStr)
                            throws IMANException
  {
    if(Journal.assertActive())
    {
      Journal.startMethod("IMANComponentWolfObjectType.find");
      Journal.parameterIn(proxyName);
      Journal.parameterIn(appGuid);
      Journal.parameterIn(attrsStr);
      Journal.endParameter();
    }

    uidSeqValue_uHolder revSeq = new uidSeqValue_uHolder();
    uidSeqValue_uHolder tagSeq = new uidSeqValue_uHolder();
    ICCTWolfObject wolfObjStub = (ICCTWolfObject)getStub();

    try
    {
      wolfObjStub.find(proxyName.getBytes(getServerEncodingName()),
             appGuid.getBytes(getServerEncodingName()),
                attrsStr.getBytes(getServerEncodingName()),revSeq,tagSeq);
    }
    catch(Exception e)
    {
      IMANException ie = new IMANException(e);
      if(Journal.assertActive())
      {
        Journal.printStackTrace(ie);
      }
      throw ie;
    }

    // componentVector turns the two sequences into components. The loop then copies them into a
    // typed array of the same size, so an empty vector gives a zero-length array.
    Vector components = componentVector(revSeq, tagSeq);
    IMANComponent[] wolfObjects =
                    new IMANComponent[components.size()];

    for (int i = 0 ; i < components.size(); i++)
    {
      wolfObjects[i] = (IMANComponent)components.elementAt(i);
    }

    if(Journal.assertActive())
    {
      Journal.returnValue("WolfObjects", wolfObjects);
      Journal.endMethod();
    }

    return wolfObjects;
  }


  /**
   * Returns the type name, so the type shows by that name wherever it is printed.
   */
  public String toString()
  {
    return getTypeName();
  }

  /**
   * Fetches the stub again through the type's factory. It asks the factory for the component stub
   * belonging to this type's uid and stores it in componentTypeStub. Any failure is wrapped in
   * IMANException.
   */
  void reinitialize() throws IMANException
  {
    if (Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTWolfObject Stub");
    }
    try
    {
      ICCTWolfObjectHolder holder = new ICCTWolfObjectHolder();
      // getFactoryStub2 is given the session stub so that the factory is obtained for the current
      // session.
      ObjectReference factoryObj = ((IMANComponentTypeFactory) session.getComponentFactory(uid))
              .getFactoryStub2(session.getSessionStub());
      ICCTWolfObjectFactory wolfObjFactory = (ICCTWolfObjectFactory) factoryObj;
      wolfObjFactory.getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()), holder);
      componentTypeStub = holder.value;
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

    /**
     * Updates the property value on the server
     *
     * @param compWolfObj wolfObject whose proxy object has to be updated
     * @param propValues proxy property values
     * @exception IMANException on error
     */
    public void updateProxy(IMANComponentWolfObject compWolfObj,
                            String[][] propValues) throws IMANException
    {
      try
      {
            String encoding = session.getServerEncodingName();
            stringValueSeqSeq_tHolder propValuesHolder = new stringValueSeqSeq_tHolder();
            // The two-dimensional value array is copied into a sequence holder, using the
            // session's encoding to turn each string into bytes. The stub receives the holder's
            // value together with the wolf object's uid bytes.
            SequenceHelper.setArrayOfStringArray(propValuesHolder, propValues, encoding);
            ((ICCTWolfObject)getStub()).updateProxy(compWolfObj.getUid().getBytes(getServerEncodingName()),
                propValuesHolder.value);
      }
      catch (Exception e)
      {
        if (Journal.assertActive())
          Journal.printStackTrace(e);
        throw new IMANException(e);
      }
    }
    
    /**
     * Identifies the complying traces for the wolfObject on the server
     * @param compWolfObj WolfObject whose complying traces have to be identified
     * @return IMANComponent array of Complying Traces
     * @exception IMANException on error
     */
    public IMANComponent[] getComplyingTrace(IMANComponentWolfObject compWolfObj) throws IMANException
    {
      if (Journal.assertActive())
      {
        Journal.startMethod("IMANComponentWolfObjectType.getComplyingTrace");
        Journal.parameterIn(compWolfObj);
        Journal.endParameter();
      }

      ICCTWolfObject wolfObject = (ICCTWolfObject) getStub();
      uidSeqValue_uHolder uidSeq = new uidSeqValue_uHolder();
      uidSeqValue_uHolder tagSeq = new uidSeqValue_uHolder();

      try
      {
        wolfObject.getComplyingTrace(compWolfObj.getUid().getBytes(getServerEncodingName()), uidSeq, tagSeq);
      }
      catch (Exception e)
      {
        IMANException ie = new IMANException(e);
        if (Journal.assertActive())
        {
          Journal.printStackTrace(ie);
        }
        throw ie;
      }

      // The trace components are built from the parallel uid and tag sequences. toArray fills the
      // array, which is preallocated to the vector's size.
      Vector compVector = componentVector(uidSeq, tagSeq);
      IMANComponent[] complyingTrace = new IMANComponent[compVector.size()];
      compVector.toArray(complyingTrace);

      if (Journal.assertActive())
      {
        Journal.returnValueArray("IMANComponent", complyingTrace);
        Journal.endMethod();
      }
      return complyingTrace;
    }

    /**
     * Gets all application guids of a particular type of exported objects
     * @param exportedObjectType - Type of the exported objects.
     * @return appGuids - Array of application guid strings, empty on error
     * @exception IMANException on error
     */
    public String[] getExportedObjAppGuids(String exportedObjectType) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentWolfObjectType.getAppGuids");
            Journal.parameterIn(exportedObjectType);
            Journal.endParameter();
        }
        ICCTWolfObject appGuidsObj = (ICCTWolfObject)getStub();
        String[] appGuids = new String[0];
        stringValueSeq_tHolder appGuidsHolder;
        try
        {
          appGuidsHolder = new stringValueSeq_tHolder();
          appGuidsObj.getExportedObjAppGuids(exportedObjectType.getBytes(getServerEncodingName()), appGuidsHolder);
          // The returned byte sequences are turned back into strings with the session's server
          // encoding.
          appGuids = SequenceHelper.toStringArray(appGuidsHolder, session.getServerEncodingName());
        }
        catch (Exception e)
        {
          IMANException ie = new IMANException(e);
          if (Journal.assertActive())
          {
              Journal.printStackTrace(ie);
          }
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("appGuids", appGuids);
            Journal.endMethod();
        }
        return appGuids;
    }

}
