package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPartOcc: each operation travels through ObjectReference._invoke.
 */
public class ICCTPartOcc extends ICCT
{
}
