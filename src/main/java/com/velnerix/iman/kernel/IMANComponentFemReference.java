/*
 * Adds nothing of its own; behaves exactly as IMANComponent.
 */
package com.velnerix.iman.kernel;

public class IMANComponentFemReference extends IMANComponent {
}
