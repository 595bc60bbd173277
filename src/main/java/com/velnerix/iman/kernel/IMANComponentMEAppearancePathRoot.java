/*
 * Component subclass that adds no members to what IMANComponent provides.
 */
package com.velnerix.iman.kernel;

public class IMANComponentMEAppearancePathRoot extends IMANComponent {
}
