package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Drawing Reference data.
 */
public class IMANComponentIdeasDrawingReferences extends IMANComponent
{
}
