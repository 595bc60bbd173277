/*
 * Two distinct int codes: ADD_DESIGN_TO_IA is 0, ADD_PART_TO_PRODUCT is 1.
 */
package com.velnerix.iman.common.architecturemodeler;

public interface InterfaceArchitectureModeler
{
	public int ADD_DESIGN_TO_IA = 0;

	public int ADD_PART_TO_PRODUCT = 1;
}
