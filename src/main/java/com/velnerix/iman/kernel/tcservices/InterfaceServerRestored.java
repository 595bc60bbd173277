/*
 * Callback contract with one no-argument method, serverRestored, for implementers to define.
 */
package com.velnerix.iman.kernel.tcservices;

public interface InterfaceServerRestored{

    void serverRestored();
    
}
