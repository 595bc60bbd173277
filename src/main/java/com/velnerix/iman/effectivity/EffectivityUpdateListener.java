/*
 * Callback a view implements to reload after effectivities change.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.iman.kernel.IMANException;

public interface EffectivityUpdateListener {
	void effectivityUpdated() throws IMANException;
}
