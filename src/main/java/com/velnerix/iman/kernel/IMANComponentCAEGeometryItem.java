/*
 * Subclass of IMANComponentCAEItem that adds no fields or methods.
 */
package com.velnerix.iman.kernel;

public class IMANComponentCAEGeometryItem extends IMANComponentCAEItem {
}
