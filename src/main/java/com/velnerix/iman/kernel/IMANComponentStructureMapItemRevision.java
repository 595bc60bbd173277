package com.velnerix.iman.kernel;

/**
 * Class for the StructureMapItemRevision component.
 */

public class IMANComponentStructureMapItemRevision extends IMANComponentCAEItemRevision{

	
}
