package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Assembly data.
 */
public class IMANComponentIdeasAssembly extends DefaultIdeasDataset {

}
