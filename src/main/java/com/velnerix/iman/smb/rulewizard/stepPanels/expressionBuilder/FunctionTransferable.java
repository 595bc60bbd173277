package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Carries one Function within the same JVM. getTransferData returns the very instance given to the
 * constructor, not a copy.
 */
class FunctionTransferable implements Transferable {
	DataFlavor functionFlavor;
	Function data;

	/**
	 * JVM-local MIME type whose representation class is Function. FuntionPanelHandler builds the
	 * same flavor string, so the two must change together.
	 */
	String localfunctionType = DataFlavor.javaJVMLocalObjectMimeType
			+ ";class="
			+ "com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.Function";

	public FunctionTransferable(Function data) {
		this.data = data;
		try {
			functionFlavor = new DataFlavor(localfunctionType);
		} catch (ClassNotFoundException e) {

		}
	}

	/*
	 * Returns an array of DataFlavor objects indicating the flavors the data
	 * can be provided in. The array should be ordered according to preference
	 * for providing the data (from most richly descriptive to least
	 * descriptive).
	 * 
	 * @return an array of data flavors in which this data can be transferred
	 * @see java.awt.datatransfer.DataFlavor
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// A single flavor is offered, so there is no order of preference to keep.
		return new DataFlavor[] { functionFlavor };
	}

	/*
	 * Returns whether or not the specified data flavor is supported for this
	 * object
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only the representation class is compared, so any flavor whose class is Function
		// matches, whatever its MIME type or parameters.
		if (functionFlavor.getRepresentationClass().equals(
			flavor.getRepresentationClass()))
			return true;
		return false;
	}

	/*
	 * Returns an object which represents the data to be transferred. The class
	 * of the object returned is defined by the representation class of the
	 * flavor.
	 * 
	 * @param flavor the requested flavor for the data @see
	 * DataFlavor#getRepresentationClass @exception IOException if the data is
	 * no longer available in the requested flavor. @exception
	 * UnsupportedFlavorException if the requested data flavor is not supported.
	 */
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		// Every matching flavor gets the same object back.
		if (isDataFlavorSupported(flavor)) {
			return data;

		}
		// Any flavor whose class is not Function is refused.
		throw new UnsupportedFlavorException(flavor);
	}

}
