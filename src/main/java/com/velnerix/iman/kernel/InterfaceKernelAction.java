package com.velnerix.iman.kernel;

/**
 * This is the superinterface for all forms of object actions.
 * @see InterfaceDatasetAction
 */
public interface InterfaceKernelAction {}
