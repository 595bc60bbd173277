/*
 * Creates a subscription on a target component, or edits an existing one, as a framework
 * operation. Either constructor records the subscription details and takes the session from the
 * target. executeOperation then posts a status message and resolves the action handler and the
 * event by name through the session's type components. It passes every stored value to the
 * session's subscription manager service, which either subscribes anew or modifies the existing
 * subscription under a lock. The session's ready status is restored after success or after an
 * IMANException.
 */
package com.velnerix.iman.commands.subscribe;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;
import com.velnerix.util.Registry;

import java.util.Date;

/**
 * A null subscription means create and a non-null one means edit, and executeOperation tests this
 * twice: once to pick the status message and once to pick the service call.
 */
public class SubscribeOperation extends AbstractAIFOperation
{
    /**
     * Initialize the required variables
     * @param subscription Subscription to be modified; use null if creating a new subscription.
     * @param target The target object
     * @param subscriber The subscribing user
     * @param event The subscription event
     * @param expirationDate The date and time when the action is scheduled to expire.
     * @param executionTime The date and time when the action is scheduled to execute.
     * @param actionHandlerParameters The array of string variables passed to the action handler.
     * @param reverse Whether the revision option is set to 1 instead of 0
     * @see com.velnerix.iman.commands.subscribe.SubscribeCommand
     */
    public SubscribeOperation(IMANComponent subscription, IMANComponent target, IMANComponentUser subscriber, 
        String event, Date expirationDate, Date executionTime, String[] actionHandlerParameters, 
        boolean reverse, String[] attrNames, String[] attrValues, String[] arithOps, String[] logOps, 
        boolean isSessionSub)
    {
        this.subscription              = subscription;
        this.target                    = target; 
        this.subscriber                = subscriber;
        this.event                     = event;
        this.expirationDate            = expirationDate;
        this.executionTime             = executionTime;
        this.actionHandlerParameters   = actionHandlerParameters;
        // Maps the flag to the numeric revision option passed to the service: true gives 1 and
        // false gives 0. The other constructor takes the number directly.
        if (reverse)
            this.revOption = 1;
        else
            this.revOption = 0;
        this.attrNames                 = attrNames;
        this.attrValues                = attrValues;
        this.mathOp                    = arithOps;
        this.logicOp                   = logOps;
        // The session comes from the target, not from the subscriber, so a null target throws a
        // NullPointerException here, before isSessionSubscription is stored.
        session                        = (IMANSession)target.getSession();
        this.isSessionSubscription     = isSessionSub;
    }
    public SubscribeOperation(IMANComponent subscription, IMANComponent target, IMANComponentUser subscriber, 
        String event, Date expirationDate, Date executionTime, String[] actionHandlerParameters, 
        int revOption, String[] attrNames, String[] attrValues, String[] arithOps, String[] logOps, 
        boolean isSessionSub)
    {
        this.subscription              = subscription;
        this.target                    = target; 
        this.subscriber                = subscriber;
        this.event                     = event;
        this.expirationDate            = expirationDate;
        this.executionTime             = executionTime;
        this.actionHandlerParameters   = actionHandlerParameters;
        // Stored unchanged, so any int given here reaches the service as is, not only 0 or 1.
        this.revOption                 = revOption;
        this.attrNames                 = attrNames;
        this.attrValues                = attrValues;
        this.mathOp                    = arithOps;
        this.logicOp                   = logOps;
        session                        = (IMANSession)target.getSession();
        this.isSessionSubscription     = isSessionSub;
    }
    
    public void executeOperation()
        throws Exception
    {
        Registry registry = Registry.getRegistry(this);
        
        // The status key depends on two choices, create versus edit and session versus ordinary
        // subscription. For example, an existing subscription with isSessionSub true shows
        // editSessionSub.STATUS.
        if (subscription == null )
        {
            if( isSessionSubscription )
            {
                session.setStatus( registry.getString("createSessionSub.STATUS") );
            }
            else
            {
                session.setStatus( registry.getString("create.STATUS") );
            }
        }
        else
        {
            if( isSessionSubscription )
            {
                session.setStatus( registry.getString("editSessionSub.STATUS") );
            }
            else
            {
                session.setStatus( registry.getString("edit.STATUS") );
            }
        }
        
        try
        {
            IMANComponentSubscriptionActionHandlerType subscriptionActionHandlerType = 
                (IMANComponentSubscriptionActionHandlerType)session.getTypeComponent("ImanActionHandler");
            IMANComponent actionHandler = null;

            // The handler name depends only on isSessionSubscription, and whatever find returns is
            // passed to the service as given.
            if( !isSessionSubscription )
                actionHandler = subscriptionActionHandlerType.find("IMAN_Smtp_Mail_Notify");
            else
                actionHandler = subscriptionActionHandlerType.find("TC_Refresh_Notify_Transient");
            
            IMANComponentEventType subscriptionEventType = 
                (IMANComponentEventType)session.getTypeComponent("ImanEventType");
            IMANSubscriptionManagerService subscriptionService = session.getSubscriptionManagerService();
            
            // The event string stored by the constructor is resolved to its component only here,
            // when the operation runs, not when it is built.
            IMANComponent subscriptionEvent = subscriptionEventType.find(event);

            if (subscription == null)
            {
                // Creating needs no lock because no existing subscription component is changed.
                // The four condition arrays are passed in the order the constructor received them.
                subscriptionService.subscribe(target, subscriber, subscriptionEvent, actionHandler, 
                    expirationDate, executionTime, actionHandlerParameters, revOption, 
                    attrNames, attrValues, mathOp, logicOp);
            }
            else
            {
                // The existing subscription is locked before it is modified, and unlocked once
                // the modify and save have finished, whether or not they succeed.
                subscription.lock();
                try
                {
                    subscriptionService.modifySubscription(subscription, target, subscriber, subscriptionEvent, 
                        actionHandler, expirationDate, executionTime, actionHandlerParameters, revOption, 
                        attrNames, attrValues, mathOp, logicOp );
                        
                    // Saving inside the try means the unlock in the finally block runs after the
                    // save, or after a save that throws.
                    subscription.save();
                }
                finally
                {
                    subscription.unlock();
                }
            }
        }
        catch (IMANException e)
        {
            // Puts the session back to its ready status before rethrowing, so the caller still
            // receives the failure.
            session.setReadyStatus();
            throw e;
        }
        
        session.setReadyStatus();
    }

    /**
     * Selects both the pair of status message keys and the action handler that is looked up.
     */
    private boolean   isSessionSubscription = false;
    private IMANComponent     subscription       = null;    
    private IMANComponent     target             = null;
    private IMANComponentUser subscriber         = null;
    private IMANSession       session            = null;
    private String            event              = "";
    private Date              expirationDate     = null;
    private Date              executionTime      = null;
    private String[]          actionHandlerParameters = null;
    private String[]          attrNames = null;
    private String[]          attrValues= null;
    private String[]          mathOp= null;
    private String[]          logicOp= null;
    /**
     * Set from the boolean or int constructor argument and forwarded to both subscribe and
     * modifySubscription.
     */
    private int               revOption = 0;
}
