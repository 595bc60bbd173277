package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearanceGroupLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearanceGroupLine extends ICCTMECfgLine
{
}
