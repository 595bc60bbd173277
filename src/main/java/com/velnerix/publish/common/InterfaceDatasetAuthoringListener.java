/*
 * Receives each change of a dataset's exclusive author: true on claim, false on release.
 */
package com.velnerix.publish.common;

import com.velnerix.iman.kernel.IMANComponentDataset;

public interface InterfaceDatasetAuthoringListener
{
	public void datasetAuthoringChanged(Object source, IMANComponentDataset dat, boolean authoringStatus);
}
