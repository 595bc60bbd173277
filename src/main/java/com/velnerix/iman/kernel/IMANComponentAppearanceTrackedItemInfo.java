/*
 * Empty IMANComponent subclass; tracked item info create and find calls cast their results to it.
 */
package com.velnerix.iman.kernel;

public class IMANComponentAppearanceTrackedItemInfo extends IMANComponent {


}
