package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReviewTeamDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTReviewTeamDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTReviewTeamDefinitionHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

}
