/*
 * Adapts subscription management for components to a remote subscription service reached through a
 * stub that the session supplies. initialize must run first: it stores the session, obtains and
 * narrows the stub, and caches the component manager, and every other method depends on those
 * three fields. Each operation converts component UIDs, dates and string arrays into the
 * byte-based wire values using the session's server encoding, then calls the stub. The operation
 * turns returned UID holders back into components through the component manager. Failures are
 * rethrown as IMANException, and journal tracing runs only when Journal.assertActive() is true.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionManagerService;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionManagerServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Vector;

/**
 * Service object the session drives through the InterfaceIMANService lifecycle: initialize, then
 * the suspend and resume callbacks at the bottom of the class.
 */
public class IMANSubscriptionManagerService implements InterfaceIMANService{
	/**
	 * Set by initialize and used by almost every method for the server encoding name, which turns
	 * UIDs, dates and strings into bytes.
	 */
	private IMANSession session = null;
	/**
	 * Remote stub that all subscription operations go through. sessionSuspended sets it to null
	 * and sessionResumed re-acquires it, so operations need initialize to have run and, after a
	 * suspension, sessionResumed too.
	 */
	private ICCTSubscriptionManagerService subcriptionServiceStub = null;
	/**
	 * Cached from the session in initialize. It turns UID holders returned by the stub into
	 * IMANComponent objects.
	 */
	private IMANComponentManager componentManager = null;

	/**
	 * Service key that sessionResumed uses to look the stub up again. initialize uses whatever key
	 * its caller passes instead.
	 */
	static final String KEY = "SUBSCRIPTION_SERVICE";

	/**
	 * Revision scope codes passed as the int subscribe_to_rev argument of subscribe and
	 * modifySubscription. The boolean overloads can produce only 0 (false) and 1 (true), so 2 and
	 * 3 are reachable only through the int overloads.
	 */
	public static final short SCM_subscribe_to_rev_none = 0;
	public static final short SCM_subscribe_to_all_revs = 1;
	public static final short SCM_subscribe_to_item_revs = 2;
	public static final short SCM_subscribe_to_baseline_revs = 3;  

	/**
	 * Creates a subscription on the server and returns it as a component with a create event
	 * already fired. Missing dates travel as an encoded empty string, and the condition arrays are
	 * read as four parallel arrays that have the same index for each condition.
	 */
	public IMANComponent subscribe (IMANComponent subor
	                               ,IMANComponent subee
	                               ,IMANComponent          event_type
	                               ,IMANComponent          event_handler
	                               ,Date                   expiration_date
	                               ,Date                   execution_time
	                               ,String                 handler_parameters[]
	                               ,int                    subscribe_to_rev
	                               ,String[]               attribute_name
	                               ,String[]               attribute_value
	                               ,String[]               operator
	                               ,String[]               logical_op
	                               )
	throws IMANException  {
		// Only the four component arguments are traced; dates, handler parameters, the revision
		// scope and the conditions are not.
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.subscribe");
            Journal.parameterIn(subor);
            Journal.parameterIn(subee);
            Journal.parameterIn(event_type);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }

		// Out-parameters the stub fills with the new subscription's UID and extra generated UIDs.
		// Both holders are handed as a pair to getIMANComponent after the call.
		byteSeq_tHolder new_uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder add_generated_uidsHolder = new byteSeq_tHolder(); 

        try {
            stringValue_u expDate = new stringValue_u();
            // A null date is not left unset here: it becomes the empty string encoded in the
            // server encoding. The setExpirationDate and setExecutionTime methods instead leave
            // the value unset for null.
            expDate.string_value((expiration_date == null ? "" : IMANDateEncoder.getDateString(expiration_date)).getBytes(session.getServerEncodingName()));

            stringValue_u execTime = new stringValue_u();
            execTime.string_value((execution_time == null ? "" : IMANDateEncoder.getDateString(execution_time)).getBytes(session.getServerEncodingName()));

            // With null or zero-length handler parameters, the stringSeqValue_u is sent without
            // seqValue ever being called.
            stringSeqValue_u handlerParsVal = new stringSeqValue_u();
	    	if(handler_parameters!=null && handler_parameters.length > 0) {
	        	handlerParsVal.seqValue(SequenceHelper.toByteSequenceArray(handler_parameters, session.getServerEncodingName()));
            }
            stringSeqValue_u attributeNameVal = new stringSeqValue_u();
			stringSeqValue_u attributeValueVal = new stringSeqValue_u();
			stringSeqValue_u operatorVal = new stringSeqValue_u();
			stringSeqValue_u logicalOpVal = new stringSeqValue_u();
            // Whether conditions are sent is decided by attribute_name alone. If it is null or
            // empty, all four condition values stay unset even when the other arrays hold entries.
            // If it has entries, the other three arrays are converted as given, with no check on
            // their length or on null.
            if(attribute_name!=null && attribute_name.length > 0) {
                attributeNameVal.seqValue (SequenceHelper.toByteSequenceArray(attribute_name, session.getServerEncodingName()));
                attributeValueVal.seqValue(SequenceHelper.toByteSequenceArray(attribute_value, session.getServerEncodingName()));
                operatorVal.seqValue      (SequenceHelper.toByteSequenceArray(operator, session.getServerEncodingName()));
                logicalOpVal.seqValue     (SequenceHelper.toByteSequenceArray(logical_op, session.getServerEncodingName()));
            }

        	// Every one of the four components must be non-null with a UID, because getUid() is
        	// called on each one. Any failure here, including an unsupported encoding name, is
        	// caught below and rethrown as IMANException.
        	subcriptionServiceStub.subscribe(subor.getUid().getBytes(session.getServerEncodingName())
                                         ,subee.getUid().getBytes(session.getServerEncodingName())
                                         ,event_type.getUid().getBytes(session.getServerEncodingName())
                                         ,event_handler.getUid().getBytes(session.getServerEncodingName())
                                         ,expDate
                                         ,execTime
                                         ,handlerParsVal
                                         ,subscribe_to_rev
                                         ,attributeNameVal
										 ,attributeValueVal
                                         ,operatorVal
										 ,logicalOpVal
                                         ,new_uidHolder
                                         ,add_generated_uidsHolder
                                         );
            } catch(Exception e) {
                if (Journal.assertActive()) {
                    Journal.printStackTrace(e);
                }
                throw new IMANException(e);
            }

            // Runs only after a successful remote call, so a failed subscribe never reaches the
            // component manager or fires an event.
            IMANComponent returnValue = componentManager.getIMANComponent(new_uidHolder, add_generated_uidsHolder);
            // Notifies listeners of the newly created subscription component before it is returned
            // to the caller.
            returnValue.fireComponentCreateEvent();

           if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
           }

        return returnValue;
	}

	/**
	 * Boolean form of subscribe that maps the flag to a revision scope code and delegates to the
	 * int overload. The inner call writes its own journal entries nested inside this method's
	 * entries.
	 */
	public IMANComponent subscribe (IMANComponent subor
	                               ,IMANComponent subee
	                               ,IMANComponent          event_type
	                               ,IMANComponent          event_handler
	                               ,Date                   expiration_date
	                               ,Date                   execution_time
	                               ,String                 handler_parameters[]
	                               ,boolean                subscribe_to_all_revs
	                               ,String[]               attribute_name
	                               ,String[]               attribute_value
	                               ,String[]               operator
	                               ,String[]               logical_op
	                               )
	throws IMANException  {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.subscribe");
            Journal.parameterIn(subor);
            Journal.parameterIn(subee);
            Journal.parameterIn(event_type);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }
        // For example, true becomes SCM_subscribe_to_all_revs (1) and false becomes
        // SCM_subscribe_to_rev_none (0). The item and baseline scopes cannot be selected through
        // this overload.
        int subscribe_to_rev;
        if(subscribe_to_all_revs){
        	subscribe_to_rev = SCM_subscribe_to_all_revs;
        }
        else
        	subscribe_to_rev = SCM_subscribe_to_rev_none;
        // The component create event is fired inside the delegated call, so this method only
        // journals and returns the result.
        IMANComponent returnValue = subscribe( subor
	                               				, subee
	                               				, event_type
	                               				, event_handler
	                               				, expiration_date
	                               				, execution_time
	                               				, handler_parameters
	                               				, subscribe_to_rev
	                               				, attribute_name
	                               				, attribute_value
	                               				, operator
	                               				, logical_op
	                               				);
           if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
           }

        return returnValue;
	}

	/**
	 * Deletes the given subscription on the server by its UID. No component event is fired and no
	 * local state changes.
	 */
	public void unsubscribe (IMANComponent sub_obj)
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.unsubscribe");
            Journal.parameterIn(sub_obj);
            Journal.endParameter();
        }

        try {
			// The getBytes call in this line can throw UnsupportedEncodingException, which the
			// catch below wraps the same way as a remote failure.
			subcriptionServiceStub.unsubscribe(sub_obj.getUid().getBytes(session.getServerEncodingName()));
		} catch (Exception e) {
			if(Journal.assertActive())
				Journal.printStackTrace(e);
			throw new IMANException(e);
		}
		if (Journal.assertActive())
        {
            Journal.endMethod();
        }
	}

	/**
	 * Asks the server for the subscription that matches all four given components and converts the
	 * answer into a component. Unlike subscribe, each argument here is required to be a non-null
	 * component with a UID.
	 */
	public IMANComponent findSubscription (IMANComponent subor
                                  		,IMANComponent          subee
                                  		,IMANComponent          event_type
                                  		,IMANComponent          event_handler
                                  		)
	throws IMANException{
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.findSubscription");
            Journal.parameterIn(subor);
            Journal.parameterIn(subee);
            Journal.parameterIn(event_type);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }
        
        // Unlike subscribe and the ask methods, this one uses uidValue_uHolder holders, so a
        // different getIMANComponent overload converts the result.
        uidValue_uHolder new_uidHolder = new uidValue_uHolder();
        uidValue_uHolder add_generated_uidsHolder = new uidValue_uHolder(); 

		try{
			subcriptionServiceStub.findSubscription(
				 subor.getUid().getBytes(session.getServerEncodingName())
				,subee.getUid().getBytes(session.getServerEncodingName())
				,event_type.getUid().getBytes(session.getServerEncodingName())
				,event_handler.getUid().getBytes(session.getServerEncodingName())
				,new_uidHolder
				,add_generated_uidsHolder
				);
		}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }
       
       // No create or change event is fired, because this only looks up an existing subscription.
       IMANComponent returnValue = componentManager.getIMANComponent(new_uidHolder, add_generated_uidsHolder);
       if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
       }

        return returnValue;	}

	/**
	 * Replaces every property of the existing subscription subs_obj with the given values on the
	 * server, then fires a change event on it. Null dates, empty handler parameters and the
	 * attribute_name rule for conditions are encoded exactly as in subscribe.
	 */
	public void modifySubscription(IMANComponent subs_obj
                                     ,IMANComponent          subor
                                     ,IMANComponent          subee
                                     ,IMANComponent          event_type
                                     ,IMANComponent          event_handler
                                     ,Date                   expiration_date
                                     ,Date                   execution_time
                                     ,String                 handler_parameters[]
                                     ,int                    subscribe_to_rev
                                     ,String[]               attribute_name
                                     ,String[]               attribute_value
                                     ,String[]               operator
                                     ,String[]               logical_op
                                     )
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.modifySubscription");
            Journal.parameterIn(subor);
            Journal.parameterIn(subee);
            Journal.parameterIn(event_type);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }
        try{
        	
        // Building the wire values inside the try means an encoding failure is reported as
        // IMANException, the same as a remote failure.
        stringValue_u expDate = new stringValue_u();
        expDate.string_value((expiration_date == null ? "" : IMANDateEncoder.getDateString(expiration_date)).getBytes(session.getServerEncodingName()));

        stringValue_u execTime = new stringValue_u();
        execTime.string_value((execution_time == null ? "" : IMANDateEncoder.getDateString(execution_time)).getBytes(session.getServerEncodingName()));

        stringSeqValue_u handlerParsVal = new stringSeqValue_u();
    	if(handler_parameters!=null && handler_parameters.length > 0) {
        	handlerParsVal.seqValue(SequenceHelper.toByteSequenceArray(handler_parameters, session.getServerEncodingName()));
        }
        stringSeqValue_u attributeNameVal = new stringSeqValue_u();
		stringSeqValue_u attributeValueVal = new stringSeqValue_u();
		stringSeqValue_u operatorVal = new stringSeqValue_u();
		stringSeqValue_u logicalOpVal = new stringSeqValue_u();
        // As in subscribe, an empty or null attribute_name sends all four condition values unset,
        // whatever the other three arrays hold.
        if(attribute_name!=null && attribute_name.length > 0) {
            attributeNameVal.seqValue (SequenceHelper.toByteSequenceArray(attribute_name, session.getServerEncodingName()));
            attributeValueVal.seqValue(SequenceHelper.toByteSequenceArray(attribute_value, session.getServerEncodingName()));
            operatorVal.seqValue      (SequenceHelper.toByteSequenceArray(operator, session.getServerEncodingName()));
            logicalOpVal.seqValue     (SequenceHelper.toByteSequenceArray(logical_op, session.getServerEncodingName()));
        }

        	
        	// Unlike subscribe, this stub call has no out-parameters, because the subscription
        	// keeps its identity and only its fields change.
        	subcriptionServiceStub.modifySubscription(
        		subs_obj.getUid().getBytes(session.getServerEncodingName())
        		,subor.getUid().getBytes(session.getServerEncodingName()) 
        		,subee.getUid().getBytes(session.getServerEncodingName())
        		,event_type.getUid().getBytes(session.getServerEncodingName())
        		,event_handler.getUid().getBytes(session.getServerEncodingName())
				,expDate
				,execTime
				,handlerParsVal
				,subscribe_to_rev
				,attributeNameVal
				,attributeValueVal
				,operatorVal
				,logicalOpVal
        		);
       }
        catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
        // Runs only after the server accepted the change, so listeners never see a change event
        // for a failed modification.
        subs_obj.fireComponentChangeEvent();
        
       if (Journal.assertActive()) {
               Journal.endMethod();
       }
	}

	/**
	 * Boolean form of modifySubscription: true maps to scope 1 (all revisions) and false maps to
	 * scope 0 (none), and the change event comes from the delegated call.
	 */
	public void modifySubscription(IMANComponent subs_obj
                                     ,IMANComponent          subor
                                     ,IMANComponent          subee
                                     ,IMANComponent          event_type
                                     ,IMANComponent          event_handler
                                     ,Date                   expiration_date
                                     ,Date                   execution_time
                                     ,String                 handler_parameters[]
                                     ,boolean                subscribe_to_all_revs
                                     ,String[]               attribute_name
                                     ,String[]               attribute_value
                                     ,String[]               operator
                                     ,String[]               logical_op
                                     )
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.modifySubscription");
            Journal.parameterIn(subor);
            Journal.parameterIn(subee);
            Journal.parameterIn(event_type);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }
        int subscribe_to_rev;
        if(subscribe_to_all_revs){
        	subscribe_to_rev = SCM_subscribe_to_all_revs;
        }
        else
        	subscribe_to_rev = SCM_subscribe_to_rev_none;
		modifySubscription( subs_obj, subor, subee, event_type,
	                                event_handler, expiration_date, execution_time,
	                                handler_parameters, subscribe_to_rev,
	                                attribute_name, attribute_value,
	                                operator, logical_op);
		if (Journal.assertActive())
        {
	        Journal.endMethod();
        }
	}

	/**
	 * Lists subscriptions that match the given filters and returns them as components. A null
	 * component, or one whose UID is NULLUID or empty, leaves that filter unset. Null dates are
	 * sent as encoded empty strings.
	 */
	public IMANComponent[] listSubscriptions(IMANComponent     subor
	                                        ,IMANComponent     subee
	                                        ,IMANComponent     event_type
	                                        ,IMANComponent     event_handler
	                                        ,Date              expiration_date
	                                        ,Date              execution_time
	                                        ,boolean           with_rev_none
	                                        ,Date              start_date
	                                        ,Date              end_date
	                                        ,boolean           show_conditions
	                                        )
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.listSubscriptions");
            Journal.parameterIn(subor);
            Journal.parameterIn(subee);
            Journal.parameterIn(event_type);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }
        
        // The holder is filled by the stub with the UIDs of the matching subscriptions.
        uidSeqValue_uHolder result = null; 
        result = new uidSeqValue_uHolder();       
        
		try{
			stringValue_u expDate = new stringValue_u();
		    expDate.string_value((expiration_date == null ? "" : IMANDateEncoder.getDateString(expiration_date)).getBytes(session.getServerEncodingName()));
			stringValue_u execTime = new stringValue_u();
		    execTime.string_value((execution_time == null ? "" : IMANDateEncoder.getDateString(execution_time)).getBytes(session.getServerEncodingName()));
		    stringValue_u startDate = new stringValue_u();
		    startDate.string_value((start_date == null ? "" : IMANDateEncoder.getDateString(start_date)).getBytes(session.getServerEncodingName()));
		    stringValue_u endDate = new stringValue_u();
		    endDate.string_value((end_date == null ? "" : IMANDateEncoder.getDateString(end_date)).getBytes(session.getServerEncodingName()));
		    // These start unset. uid_value is called on each one only when its component passes
		    // the checks below, so a missing filter is sent as an unset value instead of causing a
		    // null dereference.
		    uidValue_u subscriber = new uidValue_u();
		    uidValue_u subscribee = new uidValue_u();
		    uidValue_u eventType = new uidValue_u();
		    uidValue_u eventHandler = new uidValue_u();
		    try{
		       // The NULLUID test compares references with !=, not equals. A UID string that
		       // equals NULLUID but is a different object still passes this test and is sent.
		       if(subor!=null && subor.getUid() != IMANComponent.NULLUID && subor.getUid().length()>0 ){
		       		subscriber.uid_value(subor.getUid().getBytes(session.getServerEncodingName()));
		       }	
		       if(subee!=null && subee.getUid() != IMANComponent.NULLUID && subee.getUid().length()>0 ){
		       		subscribee.uid_value(subee.getUid().getBytes(session.getServerEncodingName()));
		       }
		       if(event_type!=null && event_type.getUid() != IMANComponent.NULLUID && event_type.getUid().length()>0 ){
		       		eventType.uid_value(event_type.getUid().getBytes(session.getServerEncodingName()));
		       }
		       if(event_handler!=null && event_handler.getUid() != IMANComponent.NULLUID && event_handler.getUid().length()>0 ){
	      			eventHandler.uid_value(event_handler.getUid().getBytes(session.getServerEncodingName()));
	      		}
		    } catch (UnsupportedEncodingException e) {
		    	// An encoding failure while converting the filters is wrapped and journaled here.
		    	// The wrapped exception then passes through the outer catch at the end of the
		    	// method.
		    	IMANException ime = new IMANException(e);
                if (Journal.assertActive()) {
                    Journal.printStackTrace(ime);
                }
                throw ime;
            }
            	// with_rev_none and show_conditions are passed straight through. Their meaning is
            	// applied by the server.
            	subcriptionServiceStub.listSubscriptions (subscriber
                                						,subscribee
                                						,eventType
                                  						,eventHandler
										                ,expDate
						                               	,execTime
						                               	,with_rev_none
					                                    ,startDate
					                                    ,endDate
					                                    ,show_conditions
					                                    ,result
					                                    );
        // Decodes the returned UID sequence into strings, using the same server encoding that was
        // used for sending.
        String[] subscriptionUids = SequenceHelper.toUidArray(result.value, session.getServerEncodingName());
        // Looks up the object type of every subscription in one batch, so the components can be
        // built without one round trip per UID.
        String[] objectTypeUids = session.getTypeService().getObjectTypeUids(subscriptionUids);
        // Builds components from the parallel UID and type arrays. Position i in each array
        // describes the same subscription.
        IMANComponent[] subscriptions = session.getIMANComponentManager().getIMANComponents(subscriptionUids, objectTypeUids);

       if (Journal.assertActive()) {
               Journal.returnValueArray("subscriptions", subscriptions);
               Journal.endMethod();
       }

        return subscriptions;
               }catch(Exception e) {
                    if (Journal.assertActive()) {
                        Journal.printStackTrace(e);
                    }
                    throw new IMANException(e);
               }
	}

	/**
	 * Points the subscription at a new target component on the server. No change event is fired,
	 * unlike modifySubscription, so listeners are not told.
	 */
	public void setTarget(IMANComponent subs_obj,IMANComponent target_obj) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setTarget");
            Journal.parameterIn(subs_obj);
            Journal.parameterIn(target_obj);
            Journal.endParameter();
        }
		try{
			subcriptionServiceStub.setTarget(subs_obj.getUid().getBytes(session.getServerEncodingName()),target_obj.getUid().getBytes(session.getServerEncodingName()));
		}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }

       if (Journal.assertActive()) {
                Journal.endMethod();
       }
	}
	/**
	 * Replaces the subscriber of the subscription on the server, with the same UID encoding and
	 * error wrapping as setTarget.
	 */
	public void setSubscriber(IMANComponent subs_obj,IMANComponent subscriber) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setSubscriber");
            Journal.parameterIn(subs_obj);
            Journal.parameterIn(subscriber);
            Journal.endParameter();
        }
		try{
			subcriptionServiceStub.setSubscriber(subs_obj.getUid().getBytes(session.getServerEncodingName()),subscriber.getUid().getBytes(session.getServerEncodingName()));
		}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }
       if (Journal.assertActive()) {
                Journal.endMethod();
       }
	}
	/**
	 * Replaces the event type of the subscription. Both components need UIDs, because getUid() is
	 * called on each without a null check.
	 */
	public void setEventType(IMANComponent subs_obj,IMANComponent eventType) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setEventType");
            Journal.parameterIn(subs_obj);
            Journal.parameterIn(eventType);
            Journal.endParameter();
        }
		try{
			subcriptionServiceStub.setEventType(subs_obj.getUid().getBytes(session.getServerEncodingName()),eventType.getUid().getBytes(session.getServerEncodingName()));
		}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }
       if (Journal.assertActive()) {
                Journal.endMethod();
       }
	}
	/**
	 * Replaces the event handler of the subscription on the server. No component event is fired.
	 */
	public void setEventHandler(IMANComponent subs_obj,IMANComponent event_handler) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setEventHandler");
            Journal.parameterIn(subs_obj);
            Journal.parameterIn(event_handler);
            Journal.endParameter();
        }
		try{
			subcriptionServiceStub.setEventHandler(subs_obj.getUid().getBytes(session.getServerEncodingName()),event_handler.getUid().getBytes(session.getServerEncodingName()));
		}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }
        if (Journal.assertActive()) {
                Journal.endMethod();
       }
	}
	/**
	 * Sets or clears the subscription's expiration date on the server.
	 */
	public void setExpirationDate(IMANComponent subs_obj,Date timeStamp) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setExpirationDate");
            Journal.parameterIn(subs_obj);
            Journal.parameterIn(timeStamp);
            Journal.endParameter();
        }
        try{
        	// Starts unset. A null timeStamp is sent in that state, not as the empty string that
        	// subscribe and modifySubscription send for a null date.
        	stringValue_u expDate = new stringValue_u();
        	if(timeStamp != null){
        		expDate.string_value(IMANDateEncoder.getDateString(timeStamp).getBytes(session.getServerEncodingName()));
        	}
			subcriptionServiceStub.setExpirationDate(subs_obj.getUid().getBytes(session.getServerEncodingName()),expDate);
		}catch(Exception e) {
			IMANException ime = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ime);
            }
            throw ime;
		}
        if (Journal.assertActive()) {
                Journal.endMethod();
        }
	}
	/**
	 * Sets or clears the subscription's execution time. As in setExpirationDate, a null timeStamp
	 * sends an unset value.
	 */
	public void setExecutionTime(IMANComponent subs_obj,Date timeStamp) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setExecutionTime");
            Journal.parameterIn(subs_obj);
            Journal.parameterIn(timeStamp);
            Journal.endParameter();
        }
        try{
			    stringValue_u execTime = new stringValue_u();
		    	// When timeStamp is non-null, IMANDateEncoder formats it into a string and
		    	// getBytes encodes that string with the server encoding before it is placed in
		    	// execTime.
		    	if(timeStamp != null){
			    	execTime.string_value(IMANDateEncoder.getDateString(timeStamp).getBytes(session.getServerEncodingName()));
		    	}
				subcriptionServiceStub.setExecutionTime(subs_obj.getUid().getBytes(session.getServerEncodingName()),execTime);
			}catch(Exception e) {
	            IMANException ime = new IMANException(e);
                if (Journal.assertActive()) {
                    Journal.printStackTrace(ime);
                }
                throw ime;
           }
           if (Journal.assertActive()) {
                Journal.endMethod();
           }
	}
	/**
	 * Replaces the handler parameter list of the subscription. Null or zero-length parameters send
	 * an unset sequence value.
	 */
	public void setHandlerParameters(IMANComponent subs_obj,String[] parameters) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.setHandlerParameters");
            Journal.parameterIn(subs_obj);
            // Tracing converts the parameters to bytes, so when journaling is active an
            // unsupported encoding makes the method fail here, before the remote call, and without
            // a journaled stack trace.
            try {
            	Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(parameters, session.getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
            	throw new IMANException(e);
            }
            Journal.endParameter();
        }
        // Created outside the try. seqValue is only called for a non-empty array, so the empty
        // case reaches the stub as an unset value.
        stringSeqValue_u params = new stringSeqValue_u();
       try{
       	if(parameters!=null && parameters.length >0){
	        	params.seqValue(SequenceHelper.toByteSequenceArray(parameters, session.getServerEncodingName()));
	       }
	       subcriptionServiceStub.setHandlerParameters(subs_obj.getUid().getBytes(session.getServerEncodingName()),params);
	   }catch(Exception e) {
            IMANException ime = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ime);
            }
            throw ime;
       }
       if (Journal.assertActive()) {
                Journal.endMethod();
       }
	}
	/**
	 * Replaces the subscription's conditions with four parallel arrays: names, values, operators
	 * and logical operators. As in subscribe, only attribute_name decides whether any of the four
	 * is sent.
	 */
	public void setConditions(IMANComponent subs_obj
                                           ,String       attribute_name[]
                                           ,String       attribute_value[]
                                           ,String       operator[]
                                           ,String       logical_op[]
                                           )
	throws IMANException {
		if (Journal.assertActive())
        {
			// The journal records this call under the name setAttributes, so look for that name
			// when reading traces of setConditions.
			Journal.startMethod("IMANSubcriptionManagerService.setAttributes");
			Journal.parameterIn(subs_obj);
			try {
				Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(attribute_name, session.getServerEncodingName()));
				Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(attribute_value, session.getServerEncodingName()));
				Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(operator, session.getServerEncodingName()));
				Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(logical_op, session.getServerEncodingName()));
			} catch (UnsupportedEncodingException e) {
				throw new IMANException(e);
			}
			Journal.endParameter();
        }
        stringSeqValue_u attribute_nameVal = new stringSeqValue_u();
        stringSeqValue_u attribute_valueVal = new stringSeqValue_u();
        stringSeqValue_u operatorVal = new stringSeqValue_u();
        stringSeqValue_u logical_opVal = new stringSeqValue_u();
        try{
       		// For example, with attribute_name {"a"} and operator {"="}, all four arrays are
       		// converted and sent. With attribute_name empty, all four go unset even if operator
       		// has entries.
       		if(attribute_name!=null && attribute_name.length >0){
	        		attribute_nameVal.seqValue(SequenceHelper.toByteSequenceArray(attribute_name, session.getServerEncodingName()));
	        		attribute_valueVal.seqValue(SequenceHelper.toByteSequenceArray(attribute_value, session.getServerEncodingName()));
	        		operatorVal.seqValue(SequenceHelper.toByteSequenceArray(operator, session.getServerEncodingName()));
	        		logical_opVal.seqValue(SequenceHelper.toByteSequenceArray(logical_op, session.getServerEncodingName()));
	       	}
	       	subcriptionServiceStub.setConditions(subs_obj.getUid().getBytes(session.getServerEncodingName())
	       	, attribute_nameVal
	       	, attribute_valueVal
	       	, operatorVal
	       	, logical_opVal
	       	);
	   		}catch(Exception e) {
    	        IMANException ime = new IMANException(e);
             if (Journal.assertActive()) {
        	        Journal.printStackTrace(ime);
            	}
           	throw ime;
       	}
        if (Journal.assertActive()) {
                Journal.endMethod();
        }
	}
	/**
	 * Package-private. It asks the server whether the current user may modify or delete the
	 * subscription and returns its answer.
	 */
	boolean userHasModifyDeleteAccess(IMANComponent subs_obj) 
	throws IMANException {
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANSubcriptionManagerService.userHasModifyDeleteAccess");
			Journal.parameterIn(subs_obj);
			Journal.endParameter();
        }

		boolean verdict = false;

		try {
            // Out-parameter filled by the stub. The verdict stays false only if the call throws,
            // and in that case the method throws rather than returning.
            BooleanHolder verdict_h = new BooleanHolder();
			subcriptionServiceStub.userHasModifyDeleteAccess(subs_obj.getUid().getBytes(session.getServerEncodingName()), verdict_h);
			verdict = verdict_h.value;
		} catch (Exception e) {
			IMANException ime = new IMANException(e);
			if(Journal.assertActive())
				Journal.printStackTrace(ime);
			throw ime;
		}

  		if (Journal.assertActive()) {
            Journal.returnValue("UserHasAccess", verdict);
            Journal.endMethod();
        }

		return verdict;
	}
	/**
	 * Package-private switch that turns subscription processing on at the server. It takes no
	 * arguments and keeps no local state.
	 */
	void enable() 
	throws IMANException {
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANSubcriptionManagerService.enable");
			Journal.endParameter();
        }
		try{
			subcriptionServiceStub.enable();
		}catch(Exception e) {
			IMANException ime = new IMANException(e);
            if (Journal.assertActive()) {
        	    Journal.printStackTrace(ime);
            }
            throw ime;
 		}
        if (Journal.assertActive()) {
                Journal.endMethod();
        }
	}
	/**
	 * Package-private counterpart of enable. It has no local effect, and isEnabled reports
	 * whatever state the server then holds.
	 */
	void disable() 
	throws IMANException {
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANSubcriptionManagerService.disable");
			Journal.endParameter();
        }
        try{
        	subcriptionServiceStub.disable();
        }catch(Exception e) {
        	IMANException ime = new IMANException(e);
            if (Journal.assertActive()) {
        	    Journal.printStackTrace(ime);
            }
            throw ime;
        }
		
		if (Journal.assertActive()) {
                Journal.endMethod();
        }
	}
	/**
	 * Reports the server's enabled state through a BooleanHolder out-parameter. Remote failures
	 * are rethrown instead of reported as false.
	 */
	public boolean isEnabled() 
	throws IMANException {
		if (Journal.assertActive())
       {
			Journal.startMethod("IMANSubcriptionManagerService.isEnabled");
			Journal.endParameter();
       }

		boolean verdict = false;

		try {
            BooleanHolder verdict_h = new BooleanHolder();
			subcriptionServiceStub.isEnabled(verdict_h);
			verdict = verdict_h.value;
		} catch (Exception e) {
			IMANException ime = new IMANException(e); 
			if(Journal.assertActive())
				Journal.printStackTrace(ime);
			throw ime;
		}

  		if (Journal.assertActive()) {
            Journal.returnValue("isEnable", verdict);
            Journal.endMethod();
        }

		return verdict;
	}

	/**
	 * Fetches the subscription's target from the server and rebuilds it as a component from the
	 * two returned UID holders.
	 */
	public IMANComponent askTarget(IMANComponent subs_obj) 
	throws IMANException {
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANSubcriptionManagerService.askTarget");
			Journal.parameterIn(subs_obj);
			Journal.endParameter();
        }
        byteSeq_tHolder new_uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder add_generated_uidsHolder = new byteSeq_tHolder(); 

       try{
			subcriptionServiceStub.askTarget(subs_obj.getUid().getBytes(session.getServerEncodingName()),new_uidHolder,add_generated_uidsHolder);
       }catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }

       IMANComponent returnValue = componentManager.getIMANComponent(new_uidHolder, add_generated_uidsHolder);
       if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
       }
        return returnValue;
	}
	/**
	 * Fetches the subscriber. This is the only ask method that returns a narrower type than
	 * IMANComponent.
	 */
	public IMANComponentUser askSubscriber(IMANComponent subs_obj) 
	throws IMANException {
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANSubcriptionManagerService.askSubscriber");
			Journal.parameterIn(subs_obj);
			Journal.endParameter();
        }
        byteSeq_tHolder new_uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder add_generated_uidsHolder = new byteSeq_tHolder(); 

       	try{
			subcriptionServiceStub.askSubscriber(subs_obj.getUid().getBytes(session.getServerEncodingName()),new_uidHolder,add_generated_uidsHolder);
       	}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       	}

       // This cast sits outside the try, so a returned component that is not an IMANComponentUser
       // raises ClassCastException directly instead of an IMANException.
       IMANComponentUser returnValue = (IMANComponentUser)componentManager.getIMANComponent(new_uidHolder, add_generated_uidsHolder);
       if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
       }
        return returnValue;
	}
	/**
	 * Fetches the subscription's event handler component, using the same holder pair and
	 * conversion as askTarget.
	 */
	public IMANComponent askEventHandler(IMANComponent subs_obj) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.askEventHandler");
            Journal.parameterIn(subs_obj);
            Journal.endParameter();
        }
       byteSeq_tHolder new_uidHolder = new byteSeq_tHolder();
       byteSeq_tHolder add_generated_uidsHolder = new byteSeq_tHolder(); 

		try{
			subcriptionServiceStub.askEventHandler(subs_obj.getUid().getBytes(session.getServerEncodingName()),new_uidHolder,add_generated_uidsHolder);
		}catch(Exception e) {
			if (Journal.assertActive()) {
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}

       IMANComponent returnValue = componentManager.getIMANComponent(new_uidHolder, add_generated_uidsHolder);
       if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
       }
        return returnValue;
	}
	/**
	 * Fetches the subscription's event type component from the server and converts it through the
	 * component manager.
	 */
	public IMANComponent askEventType(IMANComponent subs_obj) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubcriptionManagerService.askEventType");
            Journal.parameterIn(subs_obj);
            Journal.endParameter();
        }
       byteSeq_tHolder new_uidHolder = new byteSeq_tHolder();
       byteSeq_tHolder add_generated_uidsHolder = new byteSeq_tHolder(); 

       	try{
			subcriptionServiceStub.askEventType(subs_obj.getUid().getBytes(session.getServerEncodingName()),new_uidHolder,add_generated_uidsHolder);
       	}catch(Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
       }

       IMANComponent returnValue = componentManager.getIMANComponent(new_uidHolder, add_generated_uidsHolder);
       if (Journal.assertActive()) {
               Journal.returnValue("IMANComponent", returnValue);
               Journal.endMethod();
       }
        return returnValue;
	}
		/**
		 * Reads the execution time as an encoded date string and parses it back into a Date. Every
		 * failure, including the parse, is wrapped in IMANException without a journaled stack
		 * trace.
		 */
		public Date askExecutionTime(IMANComponent subob) 
	throws IMANException {
		try{
	    	if(Journal.assertActive())
			{
				Journal.startMethod("IMANSubcriptionManagerService.askExecutionTime");
				Journal.endParameter();
			}
			stringValue_uHolder execTime = new stringValue_uHolder();
			subcriptionServiceStub.askExecutionTime(subob.getUid().getBytes(session.getServerEncodingName()), execTime);
			// Reverses the encoding used when sending: the bytes are decoded with the server
			// encoding, then IMANDateEncoder parses the string.
			Date retTimeStamp = IMANDateEncoder.getDate(SequenceHelper.toString(execTime.value.string_value(), session.getServerEncodingName()));
			if(Journal.assertActive())
			{
				Journal.returnValue("Date", retTimeStamp);
				Journal.endMethod();
			}
			return retTimeStamp;
		}catch(Exception e) {
	            // Both remote and parsing errors arrive here. When journaling is active, the
	            // journal still holds the startMethod entry with no matching endMethod.
	            IMANException ime = new IMANException(e);
              throw ime;
           }
	}
	/**
	 * Reads the expiration date back from the server, using the same decode-then-parse path as
	 * askExecutionTime.
	 */
	public Date askExpirationDate(IMANComponent subob) 
	throws IMANException {
		try{
	    	if(Journal.assertActive())
			{
				Journal.startMethod("IMANSubcriptionManagerService.askExpirationDate");
				Journal.endParameter();
			}
			stringValue_uHolder expDate = new stringValue_uHolder();
			subcriptionServiceStub.askExpirationDate(subob.getUid().getBytes(session.getServerEncodingName()), expDate);
			// How an empty or unset string from the server is parsed depends on
			// IMANDateEncoder.getDate and SequenceHelper.toString. No check is made here.
			Date retTimeStamp = IMANDateEncoder.getDate(SequenceHelper.toString(expDate.value.string_value(), session.getServerEncodingName()));
			if(Journal.assertActive())
			{
				Journal.returnValue("Date", retTimeStamp);
				Journal.endMethod();
			}
			return retTimeStamp;
		}catch(Exception e) {
	            IMANException ime = new IMANException(e);
              throw ime;
           }
	}
	/**
	 * Returns the subscription's handler parameters decoded into strings with the server encoding.
	 */
	public String[] askHandlerParameters(IMANComponent subob) 
	throws IMANException {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubscriptionManagerService.askHandlerParameters");
            Journal.parameterIn(subob);
            Journal.endParameter();
        }
        try{
			stringSeqValue_uHolder paramHolder = new stringSeqValue_uHolder();
			subcriptionServiceStub.askHandlerParameters(subob.getUid().getBytes(session.getServerEncodingName()), paramHolder);
			// The holder is decoded as a whole, so what an unset sequence turns into is decided by
			// SequenceHelper.toStringArray.
			String[] ret_params = SequenceHelper.toStringArray(paramHolder, session.getServerEncodingName());
			if(Journal.assertActive())
			{
				Journal.returnValueArray("HandlerParameters", ret_params);
				Journal.endMethod();
			}
			return ret_params;
        }catch(Exception e) {
			if (Journal.assertActive()) {
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}
	}

	/**
	 * Returns the subscription's conditions as a Vector of four String arrays: names at index 0,
	 * values at 1, operators at 2 and logical operators at 3. It returns null when there are no
	 * attribute names.
	 */
	public Vector askConditions(IMANComponent subob) 
	throws IMANException {
		if (Journal.assertActive())
        {
        	Journal.startMethod("IMANSubscriptionManagerService.askAttributes");
        	Journal.parameterIn(subob);
        	Journal.endParameter();
        }
        try{
        	stringSeqValue_uHolder AttributeNameHolder = new stringSeqValue_uHolder();
			stringSeqValue_uHolder AttributeValuesHolder = new stringSeqValue_uHolder();
			stringSeqValue_uHolder OperatorsHolder = new stringSeqValue_uHolder();
			stringSeqValue_uHolder LogicOperatorsHolder = new stringSeqValue_uHolder();
			// The four holders are filled in one remote call and are expected to be parallel, so
			// entry i of each array describes the same condition.
			subcriptionServiceStub.askConditions(subob.getUid().getBytes(session.getServerEncodingName()), AttributeNameHolder, AttributeValuesHolder, OperatorsHolder, LogicOperatorsHolder);
			String[] ret_attrName = SequenceHelper.toStringArray(AttributeNameHolder, session.getServerEncodingName());
			String[] ret_attrValue = SequenceHelper.toStringArray(AttributeValuesHolder, session.getServerEncodingName());
			String[] ret_op = SequenceHelper.toStringArray(OperatorsHolder, session.getServerEncodingName());
			String[] ret_logicop = SequenceHelper.toStringArray(LogicOperatorsHolder, session.getServerEncodingName());
        	if(Journal.assertActive())
			{
				Journal.returnValueArray("AttributeNames", ret_attrName);
				Journal.returnValueArray("AttributeValues", ret_attrValue);
				Journal.returnValueArray("MathOperators", ret_op);
				Journal.returnValueArray("LogicOperators", ret_logicop);
				Journal.endMethod();
			}
			// An empty or null name array yields null rather than an empty Vector, so callers must
			// check for null before indexing. The other three arrays are not checked.
			Vector<String[]> returnValue = null;
			if(ret_attrName != null && ret_attrName.length != 0){
				returnValue = new Vector<String[]>();
				returnValue.add(0, ret_attrName);
				returnValue.add(1, ret_attrValue);
				returnValue.add(2, ret_op);
				returnValue.add(3, ret_logicop);
			}
			return returnValue;
        }catch(Exception e) {
			if (Journal.assertActive()) {
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}
	}

	/**
	 * Asks the server whether the subscription is valid. The journal records this call under the
	 * name isValid.
	 */
	public boolean isSubscriptionValid(IMANComponent subs_obj) 
	throws IMANException {
		if (Journal.assertActive())
       {
			Journal.startMethod("IMANSubcriptionManagerService.isValid");
			Journal.parameterIn(subs_obj);
			Journal.endParameter();
       }

		boolean verdict = false;

		try {
            BooleanHolder verdict_h = new BooleanHolder();
			subcriptionServiceStub.isSubscriptionValid(subs_obj.getUid().getBytes(session.getServerEncodingName()), verdict_h);
			verdict =  verdict_h.value;
		} catch (Exception e) {
			IMANException ime = new IMANException(e);
			if(Journal.assertActive())
				Journal.printStackTrace(ime);
			throw ime;
		}

  		if (Journal.assertActive()) {
            Journal.returnValue("isValid", verdict);
            Journal.endMethod();
        }

		return verdict;
	}

	/**
	 * Must run before any other method: it stores the session, obtains the stub for key, and
	 * caches the component manager. It prefers a stub already cached by the session and otherwise
	 * requests one from the session stub.
	 */
	public void initialize(IMANSession sessionProxy, String key) 
	throws IMANException {

		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubscriptionManagerService.initialize");
            Journal.parameterIn(sessionProxy);
            Journal.parameterIn(key);
            Journal.endParameter();
        }

        // Assigned first because both stub lookups below go through the session.
        session = sessionProxy;

        // Narrowing of a cached reference happens outside the try, so a failure there is not
        // wrapped in IMANException or journaled by this method.
        ObjectReference objectReference = session.getCachedServiceStub(key);
            if(objectReference != null)
            {
                subcriptionServiceStub = ICCTSubscriptionManagerServiceHelper.narrow(session, objectReference);
            }
            else
            {
                try
                {
                    ObjectReferenceHolder servStub = new ObjectReferenceHolder();

                    // Fills the holder with a fresh reference for key, which is then narrowed to
                    // the subscription service interface.
                    session.getSessionStub().getService(key, servStub);

                    subcriptionServiceStub = ICCTSubscriptionManagerServiceHelper.narrow(servStub.value);
                }
                catch(Exception e)
                {
               		if (Journal.assertActive()) {
	                    Journal.printStackTrace(e);
    	            }
    	            throw new IMANException(e);
                }
            }

        // Runs only after the stub was obtained. If the lookup fails, the method throws before the
        // component manager is cached.
        componentManager = session.getIMANComponentManager();

        if (Journal.assertActive()) {
                Journal.endMethod();
       }
	}

		//InterfaceIMANService
	public boolean isSessionSuspendable() {
		// Always reports true, so the session may suspend while this service is registered.
		// Nothing has to be flushed because the service keeps no pending work.
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubscriptionManagerService.isSessionSuspendable");
            Journal.endParameter();
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("verdict", true);
            Journal.endMethod();
        }

        return true;
	}

	/**
	 * Nothing needs doing before suspension. The stub is released later, in sessionSuspended.
	 */
	public void sessionBeingSuspended() {
	}

	/**
	 * Re-acquires the stub after a suspension, using the same cached-then-fetch order as
	 * initialize but with the fixed KEY. Here both lookup paths are inside the try.
	 */
	public void sessionResumed() throws Exception {
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubscriptionManagerService.sessionResumed");
            Journal.endParameter();
        }

        try
        {
            // The session and componentManager fields kept their values through the suspension, so
            // only the stub is replaced.
            ObjectReference objectReference = session.getCachedServiceStub(KEY);
            if(objectReference != null)
            {
                subcriptionServiceStub = ICCTSubscriptionManagerServiceHelper.narrow(session, objectReference);
            }
            else
            {
                ObjectReferenceHolder servStub = new ObjectReferenceHolder();
    
                session.getSessionStub().getService(KEY, servStub);
    
                subcriptionServiceStub = ICCTSubscriptionManagerServiceHelper.narrow(servStub.value);
            }
        }
        catch(Exception e)
        {
       		if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }

		}

		//Called when the session is suspended.

	public void sessionSuspended() throws Exception {
		// Releases the stub so that no remote calls go through it while the session is suspended.
		if (Journal.assertActive())
        {
            Journal.startMethod("IMANSubscriptionManagerService.sessionSuspended");
            Journal.endParameter();
        }

        // After this, any operation that reaches the stub fails with a NullPointerException until
        // sessionResumed assigns a new one. In most methods that failure surfaces as IMANException
        // through their catch blocks.
        subcriptionServiceStub = null;

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
	}
}
