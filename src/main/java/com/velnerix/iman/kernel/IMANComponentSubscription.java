/*
 * Component class for subscriptions that defines only the property names used to read a
 * subscription's target, subscriber, event type, handler and its parameters, execution time and
 * expiration date.
 */
package com.velnerix.iman.kernel;

/**
 * Subscription component class.
 *
 * @see IMANComponent
 */
public class IMANComponentSubscription extends IMANComponent
{
    public static final String PROP_TARGET = "target";
    public static final String PROP_SUBSCRIBER = "subscriber";
    public static final String PROP_EVENT = "event_type";
    public static final String PROP_HANDLER = "event_handler";
    public static final String PROP_PARAM = "handler_parameters";
    public static final String PROP_EXE_TIME = "execution_time";
    public static final String PROP_EXP_DATE = "expiration_date";
}
