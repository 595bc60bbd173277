package com.velnerix.iman.kernel;

//------------------------------------------------------------------------------
//                JAVADOC INFORMATION
//------------------------------------------------------------------------------
/**
 * Main class to model a Teamcenter object of type
 * CAEAnalysisItem. It is a subclass of IMANComponentCAEItem and thus implements 
 * or override all the super class methods.
 *
 * @see IMANComponentCAEItem
 **/
public class IMANComponentCAEAnalysis extends IMANComponentCAEItem
{
}
