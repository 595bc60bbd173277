/*
 * Wraps a remote system-monitor stub so that start, update and stop collect server metrics for an
 * operation id, and is_enabled, enable and disable query or switch monitoring for it. initialize
 * must run before any other call, since it stores the session and obtains the stub, either from
 * the session's stub cache or by asking the session stub for the service by name. sessionSuspended
 * drops the stub and sessionResumed obtains it again. start, update and stop catch failures,
 * journaling them only when the journal is active, while the other three rethrow them as
 * IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSystemMonitorService;
import com.velnerix.iman.kernel.icctstubs.ICCTSystemMonitorServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.SM_metric_seq_tHolder;
import com.velnerix.iman.kernel.icctstubs.SM_metric_u;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

/**
* This class represents the System Monitor Service in the TeamCenter Engineering system.
*/
public class IMANSystemMonitorService implements InterfaceIMANService
{
  /**
   * Set by initialize and read again by sessionResumed to reacquire the stub.
   */
  private IMANSession session = null;  

  /**
   * Null until initialize succeeds, and again between sessionSuspended and sessionResumed; every
   * remote call goes through it.
   */
  private ICCTSystemMonitorService systemMonitorServiceStub = null;  

  /**
   * Name sessionResumed uses to refetch the stub; initialize uses the name it is given, so resume
   * reaches the same service only when that name equals this key.
   */
  static final String KEY = "SYSTEM_MONITOR_SERVICE";
  
  /**
  * Starts collecting server metrics.
  * @param operationId the desired metric(s)
  * @return the returned metrics
  */
  public SystemMonitorInfo start(int operationId)
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANSystemMonitorService.start");
      Journal.parameterIn (operationId);
      Journal.endParameter();
    }

    // Each holder is an out-parameter the stub fills; if the call throws, the values read below
    // are whatever the holders held before the call.
    IntHolder isEnabled = new IntHolder();
    IntHolder monitorFlags = new IntHolder();
    IntHolder operationExtraFlags = new IntHolder();
    longSeq_tHolder extraData = new longSeq_tHolder();
    stringValue_uHolder extraStringData = new stringValue_uHolder();
    SM_metric_seq_tHolder metrics = new SM_metric_seq_tHolder();

    // Any failure, a null stub included, is at most journaled, so a SystemMonitorInfo is still
    // built and returned and no exception reaches the caller.
    try
    {
    	systemMonitorServiceStub.start(operationId, isEnabled, monitorFlags, operationExtraFlags, extraData, extraStringData, metrics);
    }
    catch(Exception e)
    {
    	if (Journal.assertActive()) {
    		Journal.printStackTrace(e);
    	}
    }

    int myIsEnabled     	    =   isEnabled.value; 
    int myMonitorFlags 		    =   monitorFlags.value;
    int myOperationExtraFlags	=   operationExtraFlags.value;
    int [] myExtraData		    =   extraData.value;
    SM_metric_u [] myMetrics    =   metrics.value;
    stringValue_u myExtraDataString = extraStringData.value;

    // The values go in as enabled flag, monitor flags, extra flags, extra ints, metrics, extra
    // string, unlike the stub call, where metrics came last.
    SystemMonitorInfo smi       =   new SystemMonitorInfo( myIsEnabled, myMonitorFlags, myOperationExtraFlags, myExtraData, myMetrics, myExtraDataString);

    if (Journal.assertActive()) {
    	Journal.returnValue ("SystemMonitorInfo", smi);
    	Journal.endMethod();
      }

    return smi;
  }
  
  /**
  * Make an update call to system monitor service
  * @param operationId the id of this operation
  * @param serverTimestamp server timestamp
  * @param operationFlags operation specific flags
  * @param metrics selected metrics
  */
  public void update(int operationId, int serverTimestamp, int operationFlags, int operationExtraFlags, int[] extraData, stringValue_u extraDataString, SM_metric_u[] metrics)
  {
    if (Journal.assertActive()) {
    	Journal.startMethod ("IMANSystemMonitorService.update");
    	Journal.parameterIn (operationId);
    	Journal.parameterIn (serverTimestamp);
    	Journal.parameterIn (operationFlags);
    	Journal.parameterIn (operationExtraFlags);
    	Journal.parameterArrayIn (extraData);
    	Journal.parameterIn (extraDataString);
    	Journal.parameterArrayIn (metrics);
    	Journal.endParameter();
    }

    // As in start, a failed or null-stub call is journaled and dropped, so the caller gets no
    // signal that the update did not reach the server.
    try
    {
    	systemMonitorServiceStub.update(operationId, serverTimestamp, operationFlags, operationExtraFlags, extraData, extraDataString, metrics);
    }
    catch(Exception e)
    {
    	if (Journal.assertActive()) {
    		Journal.printStackTrace(e);
    	}
    }
    
    if (Journal.assertActive()) {
    	Journal.endMethod();
    }
  }
  
  /**
  * This call is used to stop collecting metrics.
  * 
  * @param operationId the id of this operation
  * @param serverTimestamp server timestamp
  * @param startStatus return value for start operation
  * @param updateStatus return value for update operation
  * @param operationFlags operation specific flags
  * @param metrics selected metrics
  */
  public void stop(int operationId, int serverTimestamp, int startStatus, int updateStatus, int operationFlags, int[] extraData, stringValue_u extraDataString, SM_metric_u[] metrics)
  {
    if (Journal.assertActive()) {
    	Journal.startMethod ("IMANSystemMonitorService.stop");
    	Journal.parameterIn (operationId);
    	Journal.parameterIn (serverTimestamp);
    	Journal.parameterIn (startStatus);
    	Journal.parameterIn (updateStatus);
    	Journal.parameterIn (operationFlags);
    	Journal.parameterArrayIn (extraData);
    	Journal.parameterIn (extraDataString);
    	Journal.parameterArrayIn (metrics);
    	Journal.endParameter();
    }
 
    // Failures are swallowed the same way as in update; all arguments are passed through
    // unchanged.
    try
    {
    	systemMonitorServiceStub.stop(operationId, serverTimestamp, startStatus, updateStatus, operationFlags, extraData, extraDataString, metrics);
    }
    catch(Exception e)
    {
    	if (Journal.assertActive()) {
    		Journal.printStackTrace(e);
    	}
    }

    if (Journal.assertActive()) {
    	Journal.endMethod();
    }
  }
  
  public boolean is_enabled(int operationId) throws IMANException
  {
    if (Journal.assertActive()) {
    	Journal.startMethod ("IMANSystemMonitorService.is_enable");
    	Journal.parameterIn (operationId);
    }

    // Stays false when the stub is null, for example after sessionSuspended, so a suspended
    // service reports monitoring as disabled instead of failing.
    boolean rc = false;
    
    try
    {
      // The stub writes its answer into this holder rather than returning it.
      BooleanHolder ss = new BooleanHolder();

      if( systemMonitorServiceStub != null )
      {
    	  systemMonitorServiceStub.is_enabled(operationId, ss);
        rc = ss.value;
      }
    }
    catch (Exception e)
    {
      if (Journal.assertActive()) {
    	  Journal.printStackTrace (e);
      }
      // Unlike start, update and stop, remote failures here reach the caller, wrapped as
      // IMANException.
      throw new IMANException(e);
    }
    
    if (Journal.assertActive()) {
    	Journal.endMethod();
    }
	
    return rc;
  }

  
  public void enable(int operationId) throws IMANException
  {
    if (Journal.assertActive()) {
    	Journal.startMethod ("IMANSystemMonitorService.enable");
    	Journal.parameterIn (operationId);
    }

    // There is no null check here, so a call with no stub fails inside the try and surfaces as an
    // IMANException.
    try
    {
      systemMonitorServiceStub.enable(operationId);
    }
    catch (Exception e)
    {
      if (Journal.assertActive()) {
    	  Journal.printStackTrace (e);
      }
      throw new IMANException(e);
    }
    
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
  
  public void disable(int operationId) throws IMANException
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANSystemMonitorService.disable");
    }

    // Same contract as enable: any failure, a missing stub included, is rethrown as IMANException.
    try
    {
      systemMonitorServiceStub.disable(operationId);
    }
    catch (Exception e)
    {
      if (Journal.assertActive()) {
    	  Journal.printStackTrace (e);
      }
      throw new IMANException(e);
    }
  
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
  
  /**
  * Method used at initialization to acquire the stub reference for this service.
  * Called by IMANServiceManager. Saves session and tries to narrow the stub object 
  * of ICCTSystemMonitorService type.
  * @param session the session whose stub is to be fetched
  * @param serviceName the name of the service
  */
  public void initialize(IMANSession session,String serviceName) throws IMANException
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANSystemMonitorService.initialize");
      Journal.parameterIn (session);
      Journal.parameterIn (serviceName);
      Journal.endParameter();
    }

    this.session = session; 

    // A stub already cached on the session for this name is reused and narrowed together with the
    // session; only otherwise is the service requested from the server.
    ObjectReference serviceRef = this.session.getCachedServiceStub(serviceName);

    if(serviceRef != null)
    {
      systemMonitorServiceStub = ICCTSystemMonitorServiceHelper.narrow(session, serviceRef);
    }
    else
    {
      // Only the fetch path is wrapped, so a failure there reaches the caller as IMANException and
      // the stub keeps its previous value.
      try
      {	   
		  // The session stub returns the service reference through this holder, which is then
		  // narrowed without the session.
		  ObjectReferenceHolder orf = new ObjectReferenceHolder();
		  this.session.getSessionStub().getService(serviceName, orf);
    	  systemMonitorServiceStub = ICCTSystemMonitorServiceHelper.narrow(orf.value);
      }
      catch (Exception e)
      {
		IMANException ke = new IMANException(e);
		if (Journal.assertActive()) {
		  Journal.printStackTrace (ke);
	    }                    
		throw ke;
      }
    }
    
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
  
  /**
  * Whether this service is suspendable at session level or not.
  * @return boolean True, this service can be suspended.
  */
  public boolean isSessionSuspendable()
  {
    // Fixed at true; the result does not depend on any state.
    boolean verdict = true;

    if (Journal.assertActive()) {
      Journal.startMethod ("IMANSystemMonitorService.isSessionSuspendable");
      Journal.endParameter();
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("verdict", verdict);
      Journal.endMethod();
    }

    return verdict;
  }

  /**
   * Nothing is released at this stage; the stub is dropped later, in sessionSuspended.
   */
  public void sessionBeingSuspended()
  {
  }

  public void sessionResumed() throws Exception
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANSystemMonitorService.sessionResumed");
      Journal.endParameter();
    }

    // Same lookup order as initialize, cache first and then a fresh fetch, but under KEY and with
    // every failure, narrowing included, wrapped as IMANException.
    try
    {
      ObjectReference serviceRef = session.getCachedServiceStub(KEY);

      if (serviceRef != null)
      {
    	  systemMonitorServiceStub = ICCTSystemMonitorServiceHelper.narrow(session, serviceRef);
      }
      else
      {
		  ObjectReferenceHolder orf = new ObjectReferenceHolder();
		  session.getSessionStub().getService(KEY, orf);
    	  systemMonitorServiceStub = ICCTSystemMonitorServiceHelper.narrow(orf.value);
      }
    }
    catch (Exception e)
    {
      IMANException ke = new IMANException(e);

      if (Journal.assertActive()) {
    	  Journal.printStackTrace (ke);
      }

      throw ke;
    }

    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  public void sessionSuspended() throws Exception
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANSystemMonitorService.sessionSuspended");
      Journal.endParameter();
    }

    // From here until sessionResumed, start, update and stop fail quietly, is_enabled returns
    // false, and enable and disable throw.
    systemMonitorServiceStub = null;

    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
}
