package com.velnerix.iman.pse.gbc;

/**
 * A comparison of two structures that hands its outcome on as tagged parts for the viewer.
 */
public interface GBCCompareComponent {
    public GBCViewableComponent[] getListParts();
}
