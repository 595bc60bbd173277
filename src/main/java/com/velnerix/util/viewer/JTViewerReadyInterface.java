package com.velnerix.util.viewer;

/**
 * Implementers receive fireJTViewerReady once the model is loaded and ready to draw.
 */
public interface JTViewerReadyInterface
{
    /**
     * This method is called when the model is loaded and ready for drawing.
     * The viewer can use this method to initialize parameters.
     */
    public void fireJTViewerReady();
}
