package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Drawing Set Reference data.
 */
public class IMANComponentIdeasDrawingSetReferences extends IMANComponent
{
}
