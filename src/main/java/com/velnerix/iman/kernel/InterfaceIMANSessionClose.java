package com.velnerix.iman.kernel;

/**
 * This interface defines one function - the ability to perform some function in a class
 * when the session is about to close. This is a way of 'tidying up' before the close happens.
 */
public interface InterfaceIMANSessionClose {
    /**
     * Performs the work needed before the session closes.
     * @throws Exception in some implementation-dependent manner.
     */
    public void sessionClose() throws Exception;
  }
