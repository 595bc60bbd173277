/*
 * Converts a plain object into an ICCTTaskTemplateFactory proxy by handing it to
 * ObjectReference._narrow, with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTaskTemplateFactory.
 */
public final class ICCTTaskTemplateFactoryHelper
{
    /**
     * Passes null in the slot where the other overload passes a session.
     */
    public static ICCTTaskTemplateFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTTaskTemplateFactory.class, null, obj);
    }

    public static ICCTTaskTemplateFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTaskTemplateFactory.class, session, obj);
    }

}
