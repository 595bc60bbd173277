package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.io.IOException;

/**
* This is UG simulation file object
*/

public final class IMANComponentNXSimulation extends IMANComponentUGDataset  {

	/**
	 * Message lookup for this class; open and print all use the "openSimulation.MESSAGE" key, and
	 * the literal text is the fallback when the key is absent.
	 */
	Registry appReg   = Registry.getRegistry(this);

		/**
		* Override default open method
		* Not supported for NXSimulation datasets
		* @exception IMANException
		*/
		public void open() throws IMANException, IOException {
			// Every open overload throws, so an NXSimulation dataset never reaches the interop
			// launch in IMANComponentUGDataset.
			String msg = appReg.getString("openSimulation.MESSAGE", "This operation is not supported for NXSimulation datasets");
			throw new IMANException(msg);
		};

		/**
		* Override default open method
		* Not supported for NXSimulation datasets
		* @param	toolname Name of tool to use
		* @exception IMANException
		*/
		public void open(String toolname) throws IMANException, IOException {

			String msg = appReg.getString("openSimulation.MESSAGE", "This operation is not supported for NXSimulation datasets");
			throw new IMANException(msg);
		};
		
		/**
		* Override default open method
		* Not supported for NXSimulation datasets
		* @param toolcomp component assoc with tool to use
		* @exception IMANException
		*/
		public void open(IMANComponent toolcomp, String tempDir, String filename, boolean asWorking) throws IMANException, IOException {

			String msg = appReg.getString("openSimulation.MESSAGE", "This operation is not supported for NXSimulation datasets");
			throw new IMANException(msg);
		};

		/**
		* Override default print method
		* Not supported for NXSimulation datasets
		* @exception IMANException
		*/
		public void print() throws IMANException, IOException {
			// Print uses the same message key as open.
			String msg = appReg.getString("openSimulation.MESSAGE", "This operation is not supported for NXSimulation datasets");
			throw new IMANException(msg);
		};

		/**
		* Override default print method
		* Not supported for NXSimulation datasets
		* @param toolcomp component assoc with tool to use
		* @param	printer name of printer
		* @exception IMANException
		*/
		public void print(IMANComponent toolcomp, String tempDir, String filename, String printer) throws IMANException, IOException {
			String msg = appReg.getString("openSimulation.MESSAGE", "This operation is not supported for NXSimulation datasets");
			throw new IMANException(msg);
		};

		/**
		* Checks if Where Used is valid for the IMANcomponent
		* @return boolean
		*/
		public boolean isWhereUsedValid() {
			// Returns false because both whereUsed overloads below throw.
			return false;
		};

		/**
		* Where Used for IMANComponentNXSimulation components
		* @return IMANComponent array
		*/
		public IMANComponent[] whereUsed(short levels) throws IMANException {
			// Throws instead of delegating to the interop service as IMANComponentUGDataset does.
			throw new IMANException(new StringBuffer().append("Programming Error - Where Used Not valid for ").append(this.getType()).toString());
		};

		/**
		* Where Used for IMANComponentNXSimulation components
		* @return IMANComponent array
		*/
		public IMANComponent[] whereUsed(short levels, IMANComponent rev) throws IMANException {
			throw new IMANException(new StringBuffer().append("Programming Error - Where Used Not valid for ").append(this.getType()).toString());
		};
}
