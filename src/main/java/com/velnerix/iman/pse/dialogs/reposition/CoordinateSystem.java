package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.util.vecmath.Matrix4d;

class CoordinateSystem {
	private String name;			// displayed external name of coordinate system
	private Matrix4d matrix;		// matrix containing coordinate system transformation
	/**
	 * An ID of 0 means no viewer object exists yet, and every viewer call is guarded on it.
	 */
	private long intID = 0;			// viewer intID of created coordinate system
	private boolean created = false;// has this coordinate system been passed to viewer for creation
	private BOMLineViewer viewer = null; // reference to main shared viewer object
	private boolean visible = false;// is this coordinate system currently being displayed
	private boolean isEditable = true;
	private String owner;
	
	public CoordinateSystem(BOMLineViewer viewer, String name, Matrix4d matrix, String owner) {
		this.viewer = viewer;
		this.name = name;
		this.matrix = matrix;
		this.owner = owner;
	}
		
	public CoordinateSystem(BOMLineViewer viewer, String name, Matrix4d matrix, String owner, boolean isEditable) {
		this(viewer,name,matrix,owner);
		this.isEditable = isEditable;
	}
	
	public String toString() {
		return name;
	}
	
	public String getName() {
		return name;
	}
	
	public long getID() {
		return intID;
	}
	
	public void setEditable(boolean editable) {
		isEditable = editable;
	}
	
	public boolean isEditable() {
		return isEditable;
	}
	
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Once an ID exists, further calls neither create another viewer object nor rename this one.
	 */
	public long create(String name) {
		if(intID == 0) {
			intID = viewer.createCoordinateSystem();
			if(name != null)
				this.name = name;
			created = true;
		}
		return intID;
	}
	
	/**
	 * Hides the system before deleting it, then resets the ID so a later activate creates a fresh
	 * viewer object. Always returns 0.
	 */
	public long deleteCS() {
	
		show(false); //hide it first then delete
		
		if(intID != 0)
			viewer.deleteCoordinateSystem(intID);
		created = false;
		intID = 0;
		return intID;
	}
	
	/**
	 * Creates the viewer object on first use, then pushes the transposed matrix. getMatrix
	 * transposes the viewer's matrix back, so the two stay consistent.
	 */
	void activate(){
		if(!created)
			create(name);
		
		double[] coords = new double[16];
		
		Matrix4d m = new Matrix4d(matrix);
		m.transpose();
		m.get(coords);
		if(intID != 0) {
			viewer.setCoordinateSystemMatrix(intID, coords);
			viewer.draw();
		}
	}

	
	/**
	 * Without a viewer object, visible is forced to false whatever state is passed.
	 */
	public void show(boolean state) {
		if(intID != 0) { 
			viewer.showCoordinateSystem(intID, state);
			visible = state;
		}
		else {
			visible = false;
		}
	}
	
	public void manipulate(boolean m) {
		if(intID != 0) 
			viewer.manipulateCoordinateSystem(intID, m);
	}
	
	
	// access methods
	
	public void setMatrix(Matrix4d matrix) {
		// Stores the given matrix itself and updates the viewer immediately.
		this.matrix = matrix;
		activate();
	}
	
	/**
	 * Once created, the viewer's matrix replaces the cached one, so manipulations made in the
	 * viewer are picked up. A copy is returned so callers cannot alter the stored matrix.
	 */
	public Matrix4d getMatrix() {
		if (intID > 0) {	// if already created need to get current matrix from viewer
			//get transformation relative to root
			matrix = new Matrix4d(viewer.getCoordinateSystemMatrix(intID));
			matrix.transpose();
		}
		return new Matrix4d(matrix); // insulate
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	
}
