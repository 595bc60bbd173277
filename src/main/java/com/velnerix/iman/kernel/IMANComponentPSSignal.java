package com.velnerix.iman.kernel;

/**
    The IMANComponentPSSignal class provides interface to invoke any remote method on the
    ICCTPSSignal interface.
    This is a product specific kernel class.
*/

public class IMANComponentPSSignal extends IMANComponentItem
{    
}
