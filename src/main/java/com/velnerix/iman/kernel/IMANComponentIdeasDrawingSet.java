package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Drawing Set data.
 */
public class IMANComponentIdeasDrawingSet extends DefaultIdeasDataset
{
}
