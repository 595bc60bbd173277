package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRule;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/** 
 * An IMANComponentRuleType is the component type of
 * IMANComponentRule.
 * 
 */
public class IMANComponentRuleType extends IMANComponentType
{
  public IMANComponentRuleType()
  {
    // do nothing
  }

  /**
   * Create a new rule and a new action handler and associates the action handler
   * the new rule.
   * @param taskdef com.velnerix.iman.kernel.IMANComponentTaskTemplate
   * @param sequence int 
   * @param actionHandlerName java.lang.String
   * @param actionArguements java.lang.String[]
   * @return com.velnerix.iman.kernel.IMANComponent
   */

  public IMANComponent create(IMANComponentTaskTemplate taskdef, int sequence, String actionHandlerName, String[] actionArguements) throws IMANException
  {
    // Journal entry records sequence, handler name and arguments before any server work.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleType.create");
      Journal.parameterIn(sequence);
      Journal.parameterIn(actionHandlerName);
      Journal.parameterIn(actionArguements);
      Journal.endParameter();
    }

    // With the epm key on, the message reads actionArguements.length, so null arguments throw
    // NullPointerException before the server call.
    if (Debug.isOn("epm"))
    {
      Debug.println("epm", "Creating a new rule and a new rule " + "ahndler [" + actionHandlerName + "] with " + actionArguements.length + " arguments \n      " + "for action #" + sequence + " in task definition " + "[" + taskdef.toString() + "]");
    }

    // ruid receives the new rule's UID; rhuid and rhnuid receive the new handler's UID and NUID.
    byteSeq_tHolder rhuid = new byteSeq_tHolder();
    byteSeq_tHolder rhnuid = new byteSeq_tHolder();
    byteSeq_tHolder ruid = new byteSeq_tHolder();

    ICCTRule stub = (ICCTRule)getStub();
    try
    {
      // One server call creates both the rule and its handler; any failure is wrapped, journaled
      // and rethrown.
      stub.create(taskdef.getUid().getBytes(getServerEncodingName()), sequence, actionHandlerName.getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(actionArguements, getServerEncodingName()), ruid, rhuid, rhnuid);
    }
    catch (Exception e)
    {
      IMANException imane = new IMANException(e);
      Journal.printStackTrace(imane);
      throw imane;
    }

    // The task definition is announced as changed because it gained a rule.
    getIMANComponentManager().fireAIFComponentChangeEvent(taskdef);

    // The handler component is returned, not the rule; ruid is not read after the call.
    IMANComponent result = getIMANComponentManager().getIMANComponent(rhuid, rhnuid);

    if (Journal.assertActive())
    {
      Journal.returnValue("component", result);
      Journal.endMethod();
    }

    return result;
  }

  /**
   * Gets the action handlers as EPMBRHandler component objects attached to this definition.
   * @return com.velnerix.iman.kernel.IMANComponentRuleHandler[]
   * @param rule com.velnerix.iman.kernel.IMANComponentRule
   */

  IMANComponentRuleHandler[] getRuleHandlers(IMANComponentRule rule) throws IMANException
  {
    // Create the holders for the call
    uidSeq_tHolder handlerUID = new uidSeq_tHolder();
    uidSeq_tHolder handlerNUID = new uidSeq_tHolder();
    ICCTRule stub = (ICCTRule)getStub();

    try
    {
      // Get the associated handlers
      stub.getRuleHandlers(rule.getUid().getBytes(getServerEncodingName()), handlerUID, handlerNUID);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }

    // Each component is cast to IMANComponentRuleHandler, so a component of another class throws
    // ClassCastException; an empty reply gives an empty array.
    IMANComponent[] components = componentArray(handlerUID, handlerNUID);
    IMANComponentRuleHandler[] handlers = new IMANComponentRuleHandler[components.length];
    for (int i = 0; i < components.length; ++i)
    {
      handlers[i] = (IMANComponentRuleHandler)components[i];
    }

    return handlers;
  }

  /**
   * Adds the given IMANComponentRuleHandler to the definition Composite Rule.
   * @param rule com.velnerix.iman.kernel.IMANComponentRule
   * @param handler com.velnerix.iman.kernel.IMANComponentRuleHandler
   */

  void addRuleHandler(IMANComponentRule rule, IMANComponentRuleHandler handler) throws IMANException
  {
    if (Debug.isOn("epm"))
    {
      Debug.println("epm", "Adding a rule handler [" + handler.toString() + "] to rule [" + rule.toString() + "]");
    }
    ICCTRule stub = (ICCTRule)getStub();
    try
    {
      // Both UIDs are sent in the server encoding; the change event below fires only if this call
      // succeeds.
      stub.addRuleHandler(rule.getUid().getBytes(getServerEncodingName()), handler.getUid().getBytes(getServerEncodingName()));
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }

    getIMANComponentManager().fireAIFComponentChangeEvent(rule);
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
      Debug.println("Reinitializing ICCTRule Stub");
    }

    try
    {
      ICCTRuleHolder holder = new ICCTRuleHolder();
      // A new rule stub is obtained through the factory for this type's uid and replaces
      // componentTypeStub.
      ICCTRuleFactory factory = (ICCTRuleFactory)((IMANComponentTypeFactory)this.session.getComponentFactory(uid)).getFactoryStub2(this.session.getSessionStub());
      factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

      // Set the returned stub.
      componentTypeStub = holder.value;
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
}
