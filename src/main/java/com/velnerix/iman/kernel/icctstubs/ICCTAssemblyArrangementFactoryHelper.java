/*
 * Narrows object references to ICCTAssemblyArrangementFactory proxies via ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAssemblyArrangementFactory.
 */
public final class ICCTAssemblyArrangementFactoryHelper
{
    /**
     * The only form offered here: null is passed for the session.
     */
    public static ICCTAssemblyArrangementFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAssemblyArrangementFactory.class, null, obj);
    }

}
