package com.velnerix.iman.kernel.icctstubs;

/**
 * Implemented by the holder of the cached proxies, which drops them on cleanupStubs.
 */
public interface InterfaceStubCleaner
{
    void cleanupStubs();
}
