package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearanceLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearanceLine extends ICCT
{
}
