/*
 * Performs server-side operations for rule handlers through the ICCTRuleHandler stub held by this
 * type. create builds a handler under a rule, removeRuleHandler deletes one, and reinitialize
 * fetches a fresh stub through the session's factory. Strings cross the wire as bytes in the
 * server encoding, and any stub failure is wrapped in IMANException. After a successful create or
 * remove, the component manager fires a change event so that listeners see the update.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandler;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/** 
 * An IMANComponentRuleHandlerType is the component type of
 * IMANComponentRuleHandler.
 * 
 */
public class IMANComponentRuleHandlerType extends IMANComponentType
{
  public IMANComponentRuleHandlerType()
  {
  }

  /**
   * Creates a EPMBRHandler component with given name and arguments
   * @param rule com.velnerix.iman.kernel.IMANComponentRule
   * @param sequence int
   * @param handlerName java.lang.String
   * @param arguments java.lang.String[]
   * @return com.velnerix.iman.kernel.IMANComponent
   */

  public IMANComponent create(IMANComponentRule rule, int sequence, String handlerName, String[] arguments) throws IMANException
  {
    // Out-parameters filled by the server call with the new handler's two identifiers, which are
    // later used to look up the component.
    byteSeq_tHolder handlerUID = new byteSeq_tHolder();
    byteSeq_tHolder handlerNUID = new byteSeq_tHolder();
    ICCTRuleHandler stub = (ICCTRuleHandler)getStub();
    try
    {
      // The rule UID, the handler name and every argument are encoded with the server encoding
      // before the call.
      stub.create(rule.getUid().getBytes(getServerEncodingName()), sequence, handlerName.getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(arguments, getServerEncodingName()), handlerUID, handlerNUID);
    }
    catch (Exception e)
    {
      Debug.println("EPM", "Corba system exception in IMANComponentRuleHandlerType.createRuleHandlerDefinition()");
      throw new IMANException(e);
    }

    try
    {
      String realUID = SequenceHelper.toString(handlerUID.value, getServerEncodingName());
      // An empty decoded UID returns null before any change event is fired or any lookup is made.
      if (realUID == IMANComponent.NULLUID || realUID.length() == 0)
      {
        return null;
      }
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }

    // The event is fired on the parent rule, not on the newly created handler.
    getIMANComponentManager().fireAIFComponentChangeEvent(rule);

    return getIMANComponentManager().getIMANComponent(handlerUID, handlerNUID);
  }

  /**
   * Remove EPMBRHandler component from the server.
   * @param handler com.velnerix.iman.kernel.IMANComponentRuleHandler
   */

  public void removeRuleHandler(IMANComponentRuleHandler handler) throws IMANException
  {
    ICCTRuleHandler stub = (ICCTRuleHandler)getStub();
    try
    {
      stub.removeRuleHandler(handler.getUid().getBytes(getServerEncodingName()));
    }
    catch (Exception e)
    {
      Debug.println("EPM", "Corba system exception in IMANComponentRuleHandlerType.removeRuleHandler()");
      throw new IMANException(e);
    }

    // Unlike create, this fires the event on the removed handler itself.
    getIMANComponentManager().fireAIFComponentChangeEvent(handler);
  }

  /**
   * Does nothing for this type.
   */

  protected void refresh(IMANComponent component, int op) throws IMANException
  {
  }

  /**
   * reinitializes the CORBA object reference on the client side.
   */

  void reinitialize() throws IMANException
  {
    if (Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTRuleHandler Stub");
    }

    try
    {
      ICCTRuleHandlerHolder ruleHandlerHolder = new ICCTRuleHandlerHolder();
      // The factory is obtained from the session for this type's uid, and the stub it returns
      // replaces componentTypeStub.
      ICCTRuleHandlerFactory factory = (ICCTRuleHandlerFactory)((IMANComponentTypeFactory)this.session.getComponentFactory(uid)).getFactoryStub2(this.session.getSessionStub());
      factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ruleHandlerHolder);
      componentTypeStub = ruleHandlerHolder.value;
    }
    catch (java.lang.Exception e)
    {
      throw new IMANException(e);
    }
  }
}
