/*
 * Finds the subscriptions on one target that match the filters given to the constructor and
 * publishes them to listeners. executeOperation converts the subscriber and event names to
 * components, picks the notification handler by the transient flag, asks the session's
 * subscription manager service for the list, stores it and fires a property change carrying it.
 * The result is delivered only through that event, so listeners have to be added before the
 * operation runs. The session status is set at the start and returned to ready on both success and
 * failure.
 */
package com.velnerix.iman.commands.subman;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

public class ListSubscriptionOperation extends AbstractAIFOperation 
{
    private IMANComponent target;
    private String subscriber;
    private String event;
    private Date executionTimeBefore;
    private Date executionTimeAfter;
    private boolean executeImmediately;
    private Date expirationDateBefore;
    private Date expirationDateAfter;
    private boolean noExpirationDate;
    private IMANSession session = null;
    private PropertyChangeSupport propertySupport;
    private IMANComponent subscriptions[];
    private boolean isSessionSubscription = false;

    /**
     * Constructor for List Subscription Operation
     * @param theSession The session.
     * @param mysubscriptions The target TC Component whose subscriptions are listed.
     * @param mysubscriber The subscriber, or an empty string for any
     * @param myevent The event type, or an empty string for any
     * @param stransient Whether session (transient) subscriptions are listed
     */
    public ListSubscriptionOperation(IMANSession theSession, IMANComponent mysubscriptions, String mysubscriber, String myevent, Date myexecuteTimeBefore, Date myexecuteTimeAfter, boolean myImmediately, Date myexpirationDateBefore, Date myexpirationDateAfter, boolean myNoExpiration, boolean stransient) 
    {
        target = mysubscriptions;
        subscriber = mysubscriber;
        event = myevent;
        executionTimeBefore = myexecuteTimeBefore;
        executionTimeAfter = myexecuteTimeAfter;
        executeImmediately = myImmediately;
        expirationDateBefore = myexpirationDateBefore;
        expirationDateAfter = myexpirationDateAfter;
        noExpirationDate = myNoExpiration;
        session = theSession;
        isSessionSubscription = stransient;
   
        // Events come from this operation as their source.
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Executes the operation
     */
    public void executeOperation() throws Exception 
    {
        Registry registry = Registry.getRegistry(this);
        session.setStatus(registry.getString("subscriptionFind.MSG"));
        try 
        {
            IMANComponentUser user;
            // An empty subscriber means no user filter and passes null; a null subscriber would
            // throw NullPointerException here. The event name below follows the same rule.
            if (subscriber.equals("")) {
                user = null;
            } else {
                IMANComponentUserType userType = (IMANComponentUserType) session.getTypeComponent("User");
                user = userType.find(subscriber);
            }

            IMANComponent anEvent;
            if (event.equals("")) {
                anEvent = null;
            } else {
                IMANComponentEventType eventType = (IMANComponentEventType) session.getTypeComponent("ImanEventType");
                anEvent = eventType.find(event);
            }

            IMANComponentSubscriptionActionHandlerType handlerType = (IMANComponentSubscriptionActionHandlerType) session.getTypeComponent("ImanActionHandler");
            IMANComponent handler = null;
            // The transient flag picks the handler: false selects the mail-notify handler and true
            // the transient refresh handler. That handler is passed as a filter.
            if (!isSessionSubscription) {
                handler = handlerType.find("IMAN_Smtp_Mail_Notify");
            } else {
                handler = handlerType.find("TC_Refresh_Notify_Transient");
            }

            // The dates and the two booleans are forwarded exactly as given to the constructor.
            subscriptions = session.getSubscriptionManagerService().listSubscriptions(target, user, anEvent, handler,
                    executionTimeBefore, executionTimeAfter, executeImmediately,
                    expirationDateBefore, expirationDateAfter, noExpirationDate);
            // Because the old value is null, PropertyChangeSupport fires this event on every run,
            // even when the list equals the previous result.
            propertySupport.firePropertyChange("List Subscription Operation", null, subscriptions);

        } catch (Exception e) {
            // The error is shown and printed, and the status is reset here because the ready call
            // after the try is skipped; the error is then rethrown to whoever runs the operation.
            MessageBox.post(Utilities.getCurrentFrame(), e);
            e.printStackTrace();
            session.setReadyStatus();
            throw e;
        }
        session.setReadyStatus();
    }

    /**
     * Adds a property change listener
     * @param l The property change listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Register before the operation executes; a listener added afterwards misses the only
        // result event.
        propertySupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a property change listener
     * @param l The property change listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }
}
