/*
 * Subclass of IMANComponentCAEItemRevision that adds no fields or methods.
 */
package com.velnerix.iman.kernel;

public class IMANComponentCAEGeometryItemRevision extends IMANComponentCAEItemRevision {
}
