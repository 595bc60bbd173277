package com.velnerix.iman.kernel;

/**
 * Specializes the IMANComponentBOMLineType to apply to the GDELinkLine object. 
 */

public class IMANComponentGDELinkLineType extends IMANComponentGDELineType {
}
