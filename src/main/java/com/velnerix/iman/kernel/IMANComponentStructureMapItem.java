/*
 * Component class for structure map items, adding nothing to its CAE item base.
 */
package com.velnerix.iman.kernel;

public class IMANComponentStructureMapItem extends IMANComponentCAEItem{


}
