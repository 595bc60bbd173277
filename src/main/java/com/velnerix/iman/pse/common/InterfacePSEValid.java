/*
 * Declares two no-argument callbacks, one for valid and one for invalid.
 */
package com.velnerix.iman.pse.common;

public interface InterfacePSEValid {
    public void validCallback ();
    public void invalidCallback ();

}
