/*
 * Both overloads pass the ICCTPositionDesignatorProxyFactory class to ObjectReference._narrow and
 * return its result directly without checking it.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPositionDesignatorProxyFactory.
 */
public final class ICCTPositionDesignatorProxyFactoryHelper
{
    /**
     * This overload supplies null as the session argument to _narrow.
     */
    public static ICCTPositionDesignatorProxyFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPositionDesignatorProxyFactory.class, null, obj);
    }

    public static ICCTPositionDesignatorProxyFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPositionDesignatorProxyFactory.class, session, obj);
    }

}
