package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReviewTeamDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTReviewTeamDefinition extends ICCT
{
}
