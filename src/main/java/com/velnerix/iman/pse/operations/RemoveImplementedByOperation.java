/*
 * Removes implemented-by relations from one BOM line. executeOperation treats the first target as
 * the line to change and every later target as a line to detach from it. A null or empty selection
 * only gets a localized warning box. Around the removal, the line's implemented-by property and
 * the name of each implemented-by line are printed once before and once after, so the console
 * shows what changed. Any exception from these kernel calls is printed with its stack trace and
 * posted in a warning box.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class RemoveImplementedByOperation extends AbstractAIFOperation {

	/**
	 * The selection passed in by the caller. Element 0 is the line being edited. Unlike the other
	 * fields, this one is package-visible rather than private.
	 */
	IMANComponentBOMLine targets[];
	private Frame parent = null;
	private Registry r = null;

	public RemoveImplementedByOperation(Frame parent,
			IMANComponentBOMLine targets[]) {
		this.targets = targets;
		this.parent = parent;
		// The registry supplies the localized message and title strings used by both warning
		// boxes.
		r = Registry.getRegistry(this);
	}

	public void executeOperation() {
		Debug.println(" no of targets : " + (targets == null ? "null" : String.valueOf(targets.length)));
		if (targets == null || targets.length == 0)	{
			MessageBox.post (parent, r.getString ("noLineSelected"),
				r.getString ("disconnect.TITLE"), MessageBox.WARNING);
			return;
		}

		// The first target is the line to edit, the rest are the lines to remove from it
		IMANComponentBOMLine bomline = null ;
		IMANComponentBOMLine relatedLines[] = null ;
		bomline = targets[0];
		// The array is one element shorter than targets, so a single selected line gives a
		// zero-length array and removeImplementedBy is still called with nothing to remove. With
		// three targets, elements 1 and 2 are copied to index 0 and 1.
		relatedLines = new IMANComponentBOMLine[targets.length - 1] ;

		if (targets.length > 1) {
			int count = 0 ;
			for (int i = 1 ; i < targets.length ; i++) {
				relatedLines[count] = targets[i] ;
				count = count + 1 ;
			}
		}

		try {
			String impl_by_lines = null ;
			String rel_name = null ;
			impl_by_lines = bomline.getProperty("bl_implementedBy_lines") ;
			System.out.println(" bl_implementedBy_lines value in removeImplementedBy : " +
					impl_by_lines) ;
			IMANComponentBOMLine impl_by_lines_arr[] = bomline.getImplementedBy() ;
			System.out.println("relatedLines.length in removeImplementedBy " + 
					impl_by_lines_arr.length ) ;
			for (int i = 0 ; i < impl_by_lines_arr.length ; i++) {
				rel_name = impl_by_lines_arr[i].getProperty("bl_line_name") ;
				System.out.println("At " + i +" relatedLines name in removeImplementedBy : "
						+ rel_name) ;
			}

			bomline.removeImplementedBy(relatedLines) ;
			impl_by_lines = bomline.getProperty("bl_implementedBy_lines") ;
			System.out.println(" bl_implementedBy_lines value in removeImplementedBy after remove : " + impl_by_lines) ;
			impl_by_lines_arr = bomline.getImplementedBy() ;
			System.out.println("relatedLines.length in removeImplementedBy after remove" + 
					impl_by_lines_arr.length ) ;
			for (int i = 0 ; i < impl_by_lines_arr.length ; i++) {
				rel_name = impl_by_lines_arr[i].getProperty("bl_line_name") ;
				System.out.println("At " + i +" relatedLines name in removeImplementedBy : "
				+ rel_name) ;
			}
		} catch (Exception e) {
			// Any failure, including one from removeImplementedBy, is printed and shown to the user.
			e.printStackTrace() ;
			MessageBox.post (parent, e.toString (),
				r.getString ("disconnect.TITLE"), MessageBox.WARNING);
		}
	}
}
