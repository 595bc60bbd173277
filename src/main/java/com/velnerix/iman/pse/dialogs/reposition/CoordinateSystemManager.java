/*
 * Keeps the named coordinate systems shown in the reposition dialog, loading them from site, group
 * and user preferences, exposing them as a CSTableModel and writing user-owned entries back to
 * user preferences. getTableModel loads the list on first use; generate and remove change it, and
 * setUserPreferenceList saves only while dirtyBit is set. A static cache of removed entries
 * outlives each instance, so user entries deleted before a reload are dropped again from the fresh
 * list. close deletes every viewer-side coordinate system and makes the next getTableModel reload.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.vecmath.Matrix4d;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.TableModel;

class CoordinateSystemManager {
	
	private Vector coordinateSystems; // holds all CoordinateSystem objects
	private IMANSession session; // holds reference to the current IMAN session
	private Registry reg;
	private BOMLineViewer viewer;
	private TableModel tableModel;
	private static final String DEFAULT_CS_NAME = "Coordinate_System";
	/**
	 * Static suffix counter for generated names, shared by all instances and reset to 0 by close;
	 * with no clashes the first two generated names end in 0 and 1.
	 */
	private static int newCSCount = 0;
	
	String USER_NAME ;
	String GROUP_NAME ;

	String SITE_NAME ;
	boolean dirtyBit = false;//is the list dirty
	/**
	 * Static, so it survives close and a new manager; getListFromPreference applies it to the
	 * freshly read list and then empties it.
	 */
	static Vector removedCoordinateSystems = new Vector(0);

	public CoordinateSystemManager(BOMLineViewer viewer, IMANSession session) {
		this.session = session;
		this.viewer = viewer;
		reg = Registry.getRegistry(this);
		tableModel = null;
		coordinateSystems = null;
		USER_NAME = reg.getString("user.NAME");
		GROUP_NAME = reg.getString("group.NAME");
		SITE_NAME = reg.getString("site.NAME");
	}
	
	public TableModel getTableModel() {
		if(tableModel != null)
			return tableModel;
		
		// Fills coordinateSystems from the list preference; the model built below is then cached
		// until close clears it.
		getListFromPreference("xfrmListNames");
		
		tableModel = new CSTableModel();
		
		Enumeration reverse = coordinateSystems.elements();
		while(reverse.hasMoreElements()) {
			CoordinateSystem cs = (CoordinateSystem)reverse.nextElement();
			Vector rowData = new Vector(0);
			// Rows start hidden and follow CSTableModel's visibility, name and permission column
			// order.
			rowData.add(Boolean.FALSE);
			rowData.add(cs);
			rowData.add(cs.getOwner());
			
			((CSTableModel)tableModel).addRow(rowData);
		}
		return tableModel;
	}
	
	public CoordinateSystem find(String name){
		return find(name, coordinateSystems,null);
	}
	
	public CoordinateSystem findFromDeleteList(String name) {
		return find(name, removedCoordinateSystems,null);		
	}
	
	public CoordinateSystem findFromUserList(String name){
		return find(name, coordinateSystems,USER_NAME);
	}
	
	public void addCoordinateSystemBack(CoordinateSystem cs) {
		coordinateSystems.add(cs); 
	}

	public boolean isCSUniqueInGroup(String name, String group) {
		// Only entries owned by USER_NAME are counted, so site or group entries with the same name
		// do not block it; zero matches means the name is free.
		return (findCSCount(name,coordinateSystems,USER_NAME) < 1) ? true : false;
	}

	public CoordinateSystem generate(){
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();

		// New entries start at identity, owned by the user and editable through the
		// CoordinateSystem default.
		String name = getUniqueName(DEFAULT_CS_NAME);
		CoordinateSystem cs = new CoordinateSystem(viewer, name, matrix, USER_NAME);
		coordinateSystems.add(cs);

		// Clears any deleted entry with the same name so the next reload keeps this one.
		removeFromDeletedCache(cs.toString());
		dirtyBit = true;
		return cs;
	}
	
	public boolean removeFromDeletedCache(String name) {
		CoordinateSystem cs = find(name,removedCoordinateSystems,USER_NAME);
		if( cs != null) {
			removedCoordinateSystems.remove(cs);
			return true;
		}
		
		return false;
	}
	
	private String getUniqueName(String base) {
		// Post-increment uses the current count and then advances it.
		String unique = base + newCSCount++;
		
		if (find(unique,coordinateSystems,null) != null) {
			// On a clash the recursive call advances the counter again, and the return below reads
			// the last number tried; for example, count 0 with "Coordinate_System0" taken gives
			// "Coordinate_System1".
			getUniqueName(base);
		}
		
		return base + (newCSCount - 1); 
		
	}
	
	public boolean remove(CoordinateSystem cs) {
		dirtyBit = true;
		// Cached so a reload before saving still drops this entry while its preference still
		// exists.
		removedCoordinateSystems.add(cs); 
		return coordinateSystems.remove(cs);
	}

	public Vector getListFromPreference(String name) {
		try {
			Matrix4d matrix;
			String [] prefNames;
			String [] matrixArray;
			
			// The list is rebuilt from scratch, so entries added since the last save are not
			// carried over.
			coordinateSystems = new Vector(0);
			
			IMANPreferenceService ps = session.getPreferenceService();
			
			//read value first for site then for group, then for user
			prefNames = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, name);
			// Site entries come first, then group, then user, and only user entries are created
			// editable; each name in the list preference names another preference holding that
			// matrix's 16 values.
			for (int i = 0; i < prefNames.length; i++) {
				matrixArray = 
					ps.getStringArray(IMANPreferenceService.IMAN_preference_site, prefNames[i]);
				matrix = new Matrix4d();
				convertStringArrayToMatrix4d(matrixArray, matrix);
				addMatrix4dAndNameToList(matrix, prefNames[i],SITE_NAME,false);
			}

			prefNames = ps.getStringArray(IMANPreferenceService.IMAN_preference_group, name);
			for (int i = 0; i< prefNames.length; i++) {
				matrixArray = 
					ps.getStringArray(IMANPreferenceService.IMAN_preference_group, prefNames[i]);
				matrix = new Matrix4d();
				convertStringArrayToMatrix4d(matrixArray, matrix);
				addMatrix4dAndNameToList(matrix, prefNames[i],GROUP_NAME,false);
			}

			
			prefNames = ps.getStringArray(IMANPreferenceService.IMAN_preference_user, name);
			for (int i = 0; i< prefNames.length; i++) {
				matrixArray = 
					ps.getStringArray(IMANPreferenceService.IMAN_preference_user, prefNames[i]);
				matrix = new Matrix4d();
				convertStringArrayToMatrix4d(matrixArray, matrix);
				addMatrix4dAndNameToList(matrix, prefNames[i],USER_NAME,true);
			}
			
			// Drops user-owned entries whose names are in the deleted cache, then empties the
			// cache.
			Enumeration reverse = removedCoordinateSystems.elements();
			while(reverse.hasMoreElements()) {
				CoordinateSystem cs = (CoordinateSystem)reverse.nextElement();
			
				cs = find(cs.toString(),coordinateSystems,USER_NAME);
				if(cs != null){
					coordinateSystems.remove(cs);
				}
			}

			removedCoordinateSystems.removeAllElements();
		}
		catch (IMANException exp) {
			MessageBox.post(reg.getString("cs.preference_error"),
					reg.getString("cs.WARNING"), 
					MessageBox.WARNING);
			// On a preference error the warning is shown and null is returned; coordinateSystems
			// keeps whatever was read before the error.
			return null;
		}
		
    	return coordinateSystems;
	}
	

	private void removeAllCSXfrmPreference(String prefName) {
		try {
			String [] xfrmmatrixNames ;
			IMANPreferenceService ps = session.getPreferenceService();
		
			// delete all matrices listed on the input preference; only user scope entries are deleted
			xfrmmatrixNames = ps.getStringArray(IMANPreferenceService.IMAN_preference_user, prefName);
			// Only user-scope entries are removed; site and group preferences are left as they
			// are.
			for (int i = 0; i < xfrmmatrixNames.length; i++) {
				ps.removeEntry(IMANPreferenceService.IMAN_preference_user, xfrmmatrixNames[i]);
			}
			
			//...and delete the list preference
			ps.removeEntry(IMANPreferenceService.IMAN_preference_user, prefName);
		}
		catch (IMANException exp) {
			MessageBox.post(reg.getString("cs.preference_error"),
					reg.getString("cs.WARNING"), 
					MessageBox.WARNING);
		}
	}

	
	public void setUserPreferenceList(){
		setListToPreference("xfrmListNames");
	}

	private int getUserCSCount(){
		int cnt=0;
		CoordinateSystem cs=null;
		
		for(int i=0; i< coordinateSystems.size(); i++){
			cs = (CoordinateSystem)coordinateSystems.elementAt(i);
			if(cs.getOwner().equals(USER_NAME))
				cnt++;
		}
		return cnt;
	}
	
	private void setListToPreference(String name) {
		
		//dirty bit says nothing from this list has to be saved if preference
		if (!dirtyBit) return;// set to true when generate, delete or rename of CS
		
		try {
			String [] prefNames;
			String[] matrixNames;
			Matrix4d matrix;
			String[] matrixArray;
			
			IMANPreferenceService ps = session.getPreferenceService();

			// Old user entries are cleared before writing, so names deleted or renamed since the
			// last save do not linger.
			removeAllCSXfrmPreference(name); //first remove all existing pref
			
			//count user only
			int cnt=getUserCSCount();
			// With no user-owned entries nothing is written back, which leaves the list preference
			// removed.
			if(cnt==0)
				return;
			prefNames = new String[cnt];
			int currentIdx=0;
			// Uses the same filter as getUserCSCount, so exactly cnt slots are filled.
			for(int i=0; i< coordinateSystems.size(); i++){
				CoordinateSystem cs = (CoordinateSystem)coordinateSystems.elementAt(i);
				if(cs!=null && cs.getOwner().equals(USER_NAME)){
					prefNames[currentIdx] = cs.toString();
					currentIdx++;
				}
			}
			
			ps.setStringArray(IMANPreferenceService.IMAN_preference_user, name, prefNames);
			
			matrixNames = prefNames;
			currentIdx=0;
			// Repeats the first pass's filter and order so matrixNames[currentIdx] is the name of
			// this cs.
			for (int i=0; i< coordinateSystems.size(); i++ ) {
				CoordinateSystem cs = (CoordinateSystem)coordinateSystems.elementAt(i);
				if (cs!=null && cs.getOwner().equals(USER_NAME)){
					matrix = new Matrix4d();
					// getMatrix reads the current matrix back from the viewer when the entry has
					// been created there.
					matrix.set(cs.getMatrix());
					matrixArray = convertMatrix4dToStringArray(matrix);
					ps.setStringArray(IMANPreferenceService.IMAN_preference_user, 
							matrixNames[currentIdx], matrixArray);
					currentIdx++;
				}
			}
		}
		catch (IMANException exp) {
			MessageBox.post(reg.getString("cs.preference_error"),
					reg.getString("cs.WARNING"), 
					MessageBox.WARNING);
		}
	}

	public void close() {
		Enumeration e = coordinateSystems.elements();
		
		while (e.hasMoreElements()) {
			CoordinateSystem cs = (CoordinateSystem)e.nextElement();
			cs.deleteCS();
		}
		coordinateSystems.removeAllElements();
		// Nulling both makes the next getTableModel reload from preferences; the list must not be
		// used before that.
		coordinateSystems=null;
		tableModel = null;
	
		// Reset so generated names restart at suffix 0.
		newCSCount = 0;
	}

	private CoordinateSystem find(String name,Vector list, String ownerName) {
		
		Enumeration e = null;
		
		if(list == null)
			return null;

		e = list.elements();
		
		while(e.hasMoreElements()) {
			CoordinateSystem cs = (CoordinateSystem)e.nextElement();

			// A null owner matches any owner, and the first name match in list order wins.
			if(ownerName == null) {
				if(name.equals(cs.toString()))
					return cs;	
			}
			else {
				if(name.equals(cs.toString()) && ownerName.equals(cs.getOwner()))
					return cs;
					
			}
		}
		return null;
	}
	
	private int findCSCount(String name,Vector list, String ownerName) {
		int cnt=0;
		
		if(list == null)
			return cnt;
		
		Enumeration e = list.elements();
		
		while(e.hasMoreElements()) {
			CoordinateSystem cs = (CoordinateSystem)e.nextElement();

			if(ownerName == null) {
				if(name.equals(cs.toString()))
					cnt++;	
			}
			else {
				if(name.equals(cs.toString()) && ownerName.equals(cs.getOwner()))
					cnt++;
					
			}
		}
		return cnt;
	}
	
	private void addMatrix4dAndNameToList(Matrix4d matrix, String name, String ownerName, boolean isEditable) {

		// A matrix that fails this check is replaced with identity, keeping its name and owner.
		if(matrix.isUpperMatrixOrthogonal()) {	
			CoordinateSystem cs = new CoordinateSystem(viewer, name, matrix, ownerName,isEditable);
			coordinateSystems.addElement(cs);
		}
		// Found non orthogonal coordinate system
		else {			
			matrix.setIdentity();
			CoordinateSystem cs =  new CoordinateSystem(viewer, name, matrix, ownerName,isEditable);
			coordinateSystems.addElement(cs);	
		}		
	}	
	
	private String[] convertMatrix4dToStringArray(Matrix4d matrix) {
		String [] sa = new String[16];
		Matrix4d temp = new Matrix4d();
		temp.set(matrix);
		// Transposed before flattening, so the stored 16 values are in the order
		// convertStringArrayToMatrix4d reads back, since it transposes after building.
		temp.transpose();
		
		double da [] = new double [16];
		
		temp.get(da);

		for (int i = 0; i < da.length; i++) {
			sa[i] = Double.toString(da[i]);
		} 
		return sa;		
	}

	private boolean convertStringArrayToMatrix4d(String [] sa, Matrix4d matrix) {
		
		// A missing or wrong-length entry yields identity, which then passes the orthogonality
		// check.
		if (sa == null || sa.length != 16) {
			matrix.setIdentity();
			return false;
		}

		else {
			double da[] = new double[16];
			
			for (int i = 0; i < sa.length; i++) {
				// A non-numeric entry throws NumberFormatException, which is not an IMANException,
				// so getListFromPreference does not catch it.
				da[i] = Double.parseDouble(sa[i]);
			}

			matrix.set(new Matrix4d(da));
			matrix.transpose();
			return true;
		}
	}
	
}
