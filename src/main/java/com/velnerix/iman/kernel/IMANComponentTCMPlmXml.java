package com.velnerix.iman.kernel;

/**
 * Data interchange component of the data model
 * <b>It is empty !</b>
 */
public class IMANComponentTCMPlmXml extends IMANComponent {


}
