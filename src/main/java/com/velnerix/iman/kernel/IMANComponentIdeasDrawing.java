package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Drawing data.
 */
public class IMANComponentIdeasDrawing extends DefaultIdeasDataset
{
}
