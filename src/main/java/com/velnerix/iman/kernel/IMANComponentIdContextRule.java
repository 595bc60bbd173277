/*
 * Declares a component kind with no members of its own, so it keeps all behavior of IMANComponent
 * unchanged.
 */
package com.velnerix.iman.kernel;

public class IMANComponentIdContextRule
  extends IMANComponent
{
}
