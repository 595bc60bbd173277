/*
 * Declares a BOM line type that adds nothing to IMANComponentBOMLineType.
 */
package com.velnerix.iman.kernel;

public class IMANComponentGDELineType extends IMANComponentBOMLineType {
}
