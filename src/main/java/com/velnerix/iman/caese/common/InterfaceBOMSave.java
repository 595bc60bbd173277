/*
 * Marker interface with no methods; implementing it only tags a class's type.
 */
package com.velnerix.iman.caese.common;

public interface InterfaceBOMSave {
}
