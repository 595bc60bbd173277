package com.velnerix.iman.kernel;

/** * IMANComponentRouteLocationRev * * <p> <b>Extends: </b> {@link IMANComponentItemRevision} * * Subclass of the ItemRevision class. * * */
public class IMANComponentRouteLocationRev extends IMANComponentItemRevision {

}
