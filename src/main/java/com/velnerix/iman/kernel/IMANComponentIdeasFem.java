package com.velnerix.iman.kernel;

/**
 * Represents IDEAS FEM data.
 */
public class IMANComponentIdeasFem extends DefaultIdeasDataset
{
}
