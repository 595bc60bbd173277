package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNote: each operation travels through ObjectReference._invoke.
 */
public class ICCTNote extends ICCT
{
}
