package com.velnerix.iman.kernel;

/**
    The IMANComponentPSSignalRev class provides interface to invoke any remote method on the
    ICCTPSSignalRev interface.
    This is a product specific kernel class.
*/

public class IMANComponentPSSignalRev extends IMANComponentItemRevision
{    
}
