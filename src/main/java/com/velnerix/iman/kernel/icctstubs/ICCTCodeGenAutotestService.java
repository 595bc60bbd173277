package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCodeGenAutotestService: each operation travels through ObjectReference._invoke.
 */
public class ICCTCodeGenAutotestService extends ObjectReference
{
}
