package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTValidationResult: each operation travels through ObjectReference._invoke.
 */
public class ICCTValidationResult extends ICCT
{
}
