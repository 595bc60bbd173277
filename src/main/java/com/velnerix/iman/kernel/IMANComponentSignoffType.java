package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSignoff;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * IMANComponentSignoffType is a broker for ICCTSignoff for use with
 * IMANComponentSignoff instances.  The signoff operations are implemented
 * here and called on behalf of IMANComponentSignoff.
 *
 * @see         IMANComponentType
 * @see         com.velnerix.iman.kernel.icctstubs.ICCTSignoff
 */
public class IMANComponentSignoffType extends com.velnerix.iman.kernel.IMANComponentType 
{
/**
 * Creates a new IMANComponentSignoff using the specified parameters
 * and returns it.
 *
 * @return  the new IMANComponentSignoff
 * @param   members     the members to send the signoff to
 * @param   originType  the signoff's origintype
 * @param   profile     the CR signoff profile
 *
 * @exception   IMANException   if a CORBA or unexpected exception occurs.
 */
public IMANComponentSignoff create(IMANComponent members, IMANSignoffOriginType originType, IMANComponentProfile profile )
  throws IMANException
{
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSignoffType.create");
    Journal.parameterIn(members);
    Journal.parameterIn(originType.getIntValue());
    Journal.parameterIn(profile);
    Journal.endParameter();
  }

  // The trace flag is read once so that every trace line in one call follows the same setting.
  boolean trace = Debug.isOn("signoff,epm");
  if (trace)
    Debug.println( "Creating IMANComponentSignoff with member uid "+members.getUid()+" ["+members.toString()+"], originType ["+originType.toString()+"], IMANComponentProfile "+(profile!=null?profile.getUid():IMANComponent.NULLUID)+" ["+(profile!=null?profile.toString():"NULL")+"]" );

  // Stays null when the server returns no UID, so callers must be ready for a null result.
  IMANComponentSignoff result = null;

  byteSeq_tHolder uid_array = new byteSeq_tHolder();
  byteSeq_tHolder classname_array = new byteSeq_tHolder();

  ICCTSignoff stub = (ICCTSignoff)getStub();
  try
  {
    uidValue_u profile_uid_u = new uidValue_u();
    // A profile UID is set in the union only when the profile is non-null, is not the NULLUID
    // reference and is non-empty; otherwise the union goes to the server as constructed.
    if ((profile != null) && (profile.getUid() != IMANComponent.NULLUID) && (profile.getUid().length() > 0))
      profile_uid_u.uid_value(profile.getUid().getBytes(getServerEncodingName()));
    // uid_array and classname_array are output holders that the server fills with the new
    // signoff's UID and class name.
    stub.createSignoff(members.getUid().getBytes(getServerEncodingName()), 
                       originType.getIntValue(),
                       profile_uid_u,
                       uid_array,
                       classname_array);
  }
  catch (Exception e)
  {
    // Any failure is caught here, including an unsupported server encoding, and logged to the
    // journal before being rethrown as an IMANException.
    Debug.println( "epm,signoff,exception,imanexception", "Failed to create a new IMANComponentSelectSignoff");
    IMANException exception = new IMANException( e );
    Journal.printStackTrace( exception );
    throw exception;
  }

  // An identity check against NULLBYTEARRAY decides whether a signoff was created; only then is
  // the UID and class-name pair resolved into a component.
  if (uid_array.value != IMANComponent.NULLBYTEARRAY)
  {
    result = (IMANComponentSignoff)getIMANComponentManager().getIMANComponent(uid_array, classname_array);
    if (trace)
      Debug.println( "Created an IMANComponentSignoff "+result.getUid()+" ["+result.toString()+"]" );
  }
  else if (trace)
    Debug.println( "Failed to create a new IMANComponentSelectSignoff" );

  // The journal records the return value even when it is null.
  if (Journal.assertActive()) 
  {
    Journal.returnValue("component", result);
    Journal.endMethod();
  }

  return result;
}
/**
 * Creates adhoc IMANComponentSignoffs, for each selected IMANComponentGroupMember, using 
 * the specified IMANComponentTask
 *
 * @param   task        the IMANComponentTask to use in creating the signoffs
 * @param   members     the members to send the signoffs to
 *
 * @exception IMANException  if exception occurs.
 */
public IMANComponentSignoff[] createAdhoc(IMANComponentTask task, IMANComponent members)
  throws IMANException
{
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSignoffType.createAdhoc");
    Journal.parameterIn(task);
    Journal.parameterIn(members);
    Journal.endParameter();
  }

  boolean trace = Debug.isOn("signoff,epm");
  if (trace)
    Debug.println( "Creating adhoc IMANComponentSignoff for IMANComponentTask "+task.getUid()+" ["+task.toString()+"] with member uid "+members.getUid()+" ["+members.toString()+"]" );

  IMANComponentSignoff[] signoffs;

  // The server fills these two parallel sequences, one UID and one class name per created signoff.
  uidSeq_tHolder uids = new uidSeq_tHolder();
  uidSeq_tHolder classnames = new uidSeq_tHolder();

  ICCTSignoff stub = (ICCTSignoff)getStub();

  try
  {
    stub.createAdhocSignoffs(task.getUid().getBytes(getServerEncodingName()), members.getUid().getBytes(getServerEncodingName()), uids, classnames);
  }
  catch (Exception e)
  {
    Debug.println( "epm,signoff,exception,imanexception", "Failed to create a new IMANComponentSelectSignoff");
    IMANException exception = new IMANException( e );
    Journal.printStackTrace( exception );
    throw exception;
  }

  IMANComponent[] components = componentArray(uids, classnames);
  // An empty result gives a zero-length array, never null, so callers can always loop over it.
  if (components.length > 0)
  {
    signoffs = new IMANComponentSignoff[components.length];
    if (trace)
      Debug.println( "Created/saved/attached/unlocked "+components.length+" IMANComponentSignoff" );

    for (int ii = 0; ii < components.length; ii++)
    {
      signoffs[ii] = (IMANComponentSignoff)components[ii];
      // The null check means a null entry is copied into the result without being logged.
      if (trace && (signoffs[ii] != null))
        Debug.println( "  IMANComponentSignoff["+ii+"] uid "+signoffs[ii].getUid()+" ["+signoffs[ii].toString()+"]" );
    }
  }
  else
  {
    if (trace)
      Debug.println( "Failed to create new IMANComponentSelectSignoff" );
    signoffs = new IMANComponentSignoff[0];
  }

  if (Journal.assertActive()) 
  {
    Journal.returnValue("components", signoffs);
    Journal.endMethod();
  }

  return signoffs;
}
/**
 * Unlike delegate and updateDecision, this fires no change event after the server call.
 */
void initializeSignoff(IMANComponentSignoff signoff, IMANComponent root )
  throws IMANException
{
  ICCTSignoff stub = (ICCTSignoff)getStub();
  try
  {
    stub.initialize(signoff.getUid().getBytes(getServerEncodingName()), root.getUid().getBytes(getServerEncodingName()));
  }
  catch (Exception e)
  {
    throw new IMANException(e);
  }
}

void delegate( IMANComponentSignoff signoff, IMANComponent user )
  throws IMANException
{
  ICCTSignoff stub = (ICCTSignoff)getStub();
  try
  {
    stub.delegate(signoff.getUid().getBytes(getServerEncodingName()), user.getUid().getBytes(getServerEncodingName()));
  }
  catch (Exception e)
  {
    throw new IMANException(e);
  }
  // Reached only if the server call did not throw, so listeners are not notified of a failed
  // delegation.
  signoff.fireComponentChangeEvent();
}

void updateDecision(IMANComponentSignoff signoff, IMANCRDecision status, String comments, String sign_off_notes )
  throws IMANException
{
  ICCTSignoff stub = (ICCTSignoff)getStub();
  try
  {
    // A null comments or sign_off_notes makes getBytes throw inside the try block, so the caller
    // gets an IMANException rather than a raw NullPointerException.
    stub.setDecision(signoff.getUid().getBytes(getServerEncodingName()), status.getIntValue(), comments.getBytes(getServerEncodingName()), sign_off_notes.getBytes(getServerEncodingName()));
  }
  catch (Exception e)
  {
    throw new IMANException(e);
  }
  signoff.fireComponentChangeEvent();
}

IMANComponent[] setStandIn( IMANComponentSignoff signoff, IMANComponentGroupMember alternateSignoff, boolean delegateOnSetAsStandIn )
  throws IMANException
{
  ICCTSignoff stub = (ICCTSignoff)getStub();
  IMANComponent[] components = null;
  // Output holders that the server fills with the UIDs of affected components, as parallel target
  // and source sequences.
  uidSeqValue_uHolder target_uids_uHolder = new uidSeqValue_uHolder();
  uidSeqValue_uHolder source_uids_uHolder = new uidSeqValue_uHolder();
  try
  {
    stub.setStandIn(signoff.getUid().getBytes(getServerEncodingName()), alternateSignoff.getUid().getBytes(getServerEncodingName()), delegateOnSetAsStandIn, target_uids_uHolder, source_uids_uHolder );
  }
  catch (Exception e)
  {
    throw new IMANException(e);
  }

  try
  {
    // Both sequences are decoded with the session's server encoding and resolved together as pairs
    // into components.
    components = componentManager.getIMANComponents(SequenceHelper.toUidArray(target_uids_uHolder.value, session.getServerEncodingName()), SequenceHelper.toUidArray(source_uids_uHolder.value, session.getServerEncodingName()));

    // The journal entry is opened only after the server call, so it records the returned
    // components and no parameters.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentSignoffType.setStandIn");
      Journal.endParameter();
      Journal.returnValue("IMANComponent[]: ", components);
      Journal.endMethod();
    }
  }
  catch (UnsupportedEncodingException ex1)
  {
    // Only an encoding failure is caught here, and it is wrapped so that callers see a single
    // exception type.
    throw new IMANException(ex1);
  }

  // The signoff is notified only after its server state and the returned components are both in
  // hand.
  signoff.fireComponentChangeEvent();
  return components;
}

IMANComponent[] releaseStandIn( IMANComponentSignoff signoff, boolean delegateToOnRelease )
  throws IMANException
{
  ICCTSignoff stub = (ICCTSignoff)getStub();
  IMANComponent[] components = null;
  uidSeqValue_uHolder target_uids_uHolder = new uidSeqValue_uHolder();
  uidSeqValue_uHolder source_uids_uHolder = new uidSeqValue_uHolder();
  try
  {
    stub.releaseStandIn(signoff.getUid().getBytes(getServerEncodingName()), delegateToOnRelease, target_uids_uHolder, source_uids_uHolder );
  }
  catch (Exception e)
  {
    throw new IMANException(e);
  }

  try
  {
    components = componentManager.getIMANComponents(SequenceHelper.toUidArray(target_uids_uHolder.value, session.getServerEncodingName()), SequenceHelper.toUidArray(source_uids_uHolder.value, session.getServerEncodingName()));

    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentSignoffType.releaseStandIn");
      Journal.endParameter();
      Journal.returnValue("IMANComponent[]: ", components);
      Journal.endMethod();
    }
  }
  catch (UnsupportedEncodingException ex1)
  {
    throw new IMANException(ex1);
  }

  signoff.fireComponentChangeEvent();
  return components;
}

// 
// FOR INTERNAL USE ONLY.
//
// Users should never see this method.
//
void reinitialize()
  throws IMANException
{
  if (Debug.isOn("session_suspension"))
    Debug.println("Reinitializing ICCTSignoff Stub");
  try
  {
    ICCTSignoffHolder holder = new ICCTSignoffHolder();
    // The type factory is looked up by this type's uid, and its factory stub is taken from the
    // current session stub so that the new component stub is bound to that session.
    IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
    ((ICCTSignoffFactory)factory.getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
    // Replaces the stored stub so that later calls on this type go through the freshly obtained
    // reference.
    componentTypeStub = holder.value;
  }
  catch (Exception ex)
  {
    throw new IMANException(ex);
  }
}

}
