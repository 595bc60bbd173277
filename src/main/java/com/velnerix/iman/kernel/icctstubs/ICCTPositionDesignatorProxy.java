package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPositionDesignatorProxy: each operation travels through ObjectReference._invoke.
 */
public class ICCTPositionDesignatorProxy extends ICCT
{
}
