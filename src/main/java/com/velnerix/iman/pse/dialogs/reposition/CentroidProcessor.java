/*
 * Asks the viewer for each given part's centroid and averages them into one center point, which
 * origin turns into a matrix.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;

class CentroidProcessor {
	Vector3d center;
	Vector3d [] centroid;
	
	CentroidProcessor(Viewable [] lines, BOMLineViewer viewer) {
		initialize(lines, viewer);
	}
	
	void initialize (Viewable [] lines, BOMLineViewer viewer) {
		//get component centroids
		centroid = new Vector3d [lines.length];
		center = new Vector3d ();
		// Each viewer result is read as x, y, z from its first three floats; with no parts the
		// center stays the zero vector, and with one part it is that centroid, so scaling is
		// skipped.
		for (int i = 0; i < lines.length; i++) {
			float [] fa = viewer.getPartCentroidPoint(lines[i]);
			centroid[i] = new Vector3d(fa[0], fa[1], fa[2]);
			//sum up for the midpoint
			
			center.add(centroid[i]);
		}
		//average center
		if (centroid.length > 1)
			center.scale(1/(double)centroid.length);
		
		return;
	}
	
	Matrix4d origin() {
		Matrix4d matrix = new Matrix4d();
		// Built from the center found by the last initialize call, so a new initialize changes
		// later results.
		matrix.set(center);
		return matrix;
	}
	
}
