/*
 * Wraps the server-side release status stub so the client can create release status components,
 * initialize one with a status name, list its effectivities, and rebuild the stub after a session
 * is re-established. Each call casts getStub() to ICCTReleaseStatus and encodes string arguments
 * with the server encoding. It passes holder objects that the stub fills with uid bytes and object
 * strings, and the component manager then turns those holders into client components. Stub
 * failures are wrapped in IMANException; create and initializeReleaseStatus also journal the stack
 * trace before rethrowing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatus;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Provides supplemental functionality for releasestatus components. In general this class should not
 * be needed since most of this functionality can be accessed indirectly through its correspondig
 * type component.
 * @see IMANComponentReleaseStatus
 */
public class IMANComponentReleaseStatusType extends IMANComponentType
{
 /**
  * Creates a releasestatus component with the given status type
  */
  public IMANComponent create( String uid_string ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReleaseStatusType.create");
      Journal.parameterIn(uid_string);
      Journal.endParameter();
    }
	  Debug.println("epm,signoff","Creating IMANComponentReleaseStatus with status type ["+uid_string+"]");

    // The stub fills holder with the new component's uid bytes and c_object_string with its object
    // string; both are handed together to the component manager below.
    byteSeq_tHolder holder = new byteSeq_tHolder();
	  byteSeq_tHolder c_object_string = new byteSeq_tHolder();
	  ICCTReleaseStatus stub = (ICCTReleaseStatus)getStub();
	  try
	  {
	    // The uid string is encoded with the server encoding, not the platform default, so the
	    // server reads the same characters; a null uid_string or an unsupported encoding name
	    // surfaces from the catch block as an IMANException.
	    stub.create( uid_string.getBytes( getServerEncodingName() ), holder, c_object_string );
	  }
	  catch ( Exception e )
	  {
      IMANException ie = new IMANException(e);
      Journal.printStackTrace(ie);
      throw ie;
    }
    // When the holder still refers to the NULLBYTEARRAY sentinel, no component was built, so null
    // is returned instead of asking the manager for one.
    if ( holder.value == NULLBYTEARRAY )
    {
      IMANComponent comp = null;
      if ( Journal.assertActive() )
      {
        Journal.returnValue("component", comp);
        Journal.endMethod();
      }
		  return comp;
	  }
    IMANComponent comp = getIMANComponentManager().getIMANComponent(holder, c_object_string);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("component", comp);
      Journal.endMethod();
    }
	  return comp;
  }

 /**
  * Initializes a release status component
  * @param releaseStatusComp The release status being initialized
  * @param statusName The name of the release status being initialized
  */
  public void initializeReleaseStatus( IMANComponentReleaseStatus releaseStatusComp, String statusName ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReleaseStatusType.initializeReleaseStatus");
      Journal.parameterIn(releaseStatusComp);
      Journal.parameterIn(statusName);
      Journal.endParameter();
    }
	  ICCTReleaseStatus stub = (ICCTReleaseStatus)getStub();
    try
    {
	  // The uid stays unset when the component is null, has NULLUID or has an empty uid, so the
	  // server receives an empty uid value; a null statusName fails inside this try and comes out
	  // as an IMANException.
	  uidValue_u uid = new uidValue_u();
	  if ( releaseStatusComp != null && releaseStatusComp.getUid() != IMANComponent.NULLUID && releaseStatusComp.getUid().length() > 0 )
	  {
		  uid.uid_value(releaseStatusComp.getUid().getBytes(getServerEncodingName()));
	  }
	  stub.initialize( uid, statusName.getBytes( getServerEncodingName() ));
    }
    catch (Exception err)
    {
      IMANException ie = new IMANException(err);
      Journal.printStackTrace(ie);
      throw ie;
    }
    // Listeners are notified only after the server call succeeds, because any failure above throws
    // before reaching this line.
    getIMANComponentManager().fireAIFComponentChangeEvent(releaseStatusComp);
    if ( Journal.assertActive() )
    {
      Journal.endMethod();
    }
  }

 /**
  * Gets the arrays of effectivity components associated to this releaseStatus
  */
  IMANComponentEffectivity[] getEffectivities( IMANComponentReleaseStatus releaseStatusComp) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReleaseStatusType.getEffectivities");
      Journal.parameterIn(releaseStatusComp);
      Journal.endParameter();
    }
	  uidSeq_tHolder uidListHolder = new uidSeq_tHolder();
	  uidSeq_tHolder compStringListHolder = new uidSeq_tHolder();
	  ICCTReleaseStatus stub =(ICCTReleaseStatus) getStub();

	  try
	  {
		  // releaseStatusComp must not be null, since its uid is read here; any exception,
		  // including that NullPointerException, is rethrown as an IMANException.
		  stub.getEffectivities( releaseStatusComp.getUid().getBytes(getServerEncodingName()), uidListHolder, compStringListHolder);
	  }
	  catch (Exception err)
	  {
      throw new IMANException (err);
	  }
	  IMANComponentEffectivity[] effArray = null;
	  IMANComponent[] compArray = componentArray(uidListHolder, compStringListHolder);
	  // Each returned component is cast to IMANComponentEffectivity and given this status as its
	  // owner, so a component of another kind raises ClassCastException; an empty server result
	  // yields an empty array, not null.
	  effArray = new IMANComponentEffectivity[compArray.length];
	  for ( int i=0; i<compArray.length; i++)
	  {
	    effArray[i] = (IMANComponentEffectivity)compArray[i];
	    effArray[i].setOwningStatus(releaseStatusComp);
	  }
    if ( Journal.assertActive() )
    {
      Journal.returnValueArray("effectivity components", effArray);
      Journal.endMethod();
    }
	  return effArray;
  }

  /**
   * Asks the session's component factory for a new release status factory stub, looks up this
   * type's uid through it, and stores the result in componentTypeStub in place of the old stub;
   * the session_suspension debug key traces the call.
   */
  void reinitialize()
    throws IMANException
  {
    if ( Debug.isOn("session_suspension") )
        Debug.println("Reinitializing ICCTReleaseStatus Stub");
      try 
      {
        ICCTReleaseStatusHolder holder = new ICCTReleaseStatusHolder();
        IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory( uid );
        ICCTReleaseStatusFactory relFactory = (ICCTReleaseStatusFactory)
                                   factory.getFactoryStub2(session.getSessionStub());
        relFactory.getComponent( uid.getBytes(getIMANSession().getServerEncodingName()), holder);

        componentTypeStub = holder.value;
      } catch (Exception e) {
        throw new IMANException(e);
      }
  }
}
