package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDesignProxy: each operation travels through ObjectReference._invoke.
 */
public class ICCTDesignProxy extends ICCT
{
}
