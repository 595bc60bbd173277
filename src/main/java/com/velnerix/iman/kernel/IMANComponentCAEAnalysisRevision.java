package com.velnerix.iman.kernel;

//------------------------------------------------------------------------------
//                JAVADOC INFORMATION
//------------------------------------------------------------------------------
/**
 * Main class to model a Teamcenter object of type
 * CAEAnalysisRevision. It is a subclass of IMANComponentCAEItemRevision and thus implements 
 * or overrides all the super class methods.
 *
 * @see IMANComponentCAEItemRevision
 **/
public class IMANComponentCAEAnalysisRevision extends IMANComponentCAEItemRevision
{
}
