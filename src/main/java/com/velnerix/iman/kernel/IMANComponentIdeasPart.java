package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Part data.
 */
public class IMANComponentIdeasPart extends DefaultIdeasDataset
{
}
