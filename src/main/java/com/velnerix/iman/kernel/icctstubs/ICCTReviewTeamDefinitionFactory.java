package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReviewTeamDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTReviewTeamDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTReviewTeamDefinitionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

}
