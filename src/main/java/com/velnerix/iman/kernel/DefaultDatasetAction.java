package com.velnerix.iman.kernel;

/**
 * Default implementation of InterfaceDatasetAction that does nothing.
 */
public class DefaultDatasetAction implements InterfaceDatasetAction {
	/**
	 * @param component The component
	 * @param shell The shell object
	 * @param pointInMethod The point in the method where this method call occurred.
	 * @return always 1
	 */
	public int preProcess(IMANComponentDataset component, AEShell shell, int pointInMethod) {
		// Ignores all arguments, so a null component or shell is accepted.
		return 1;
	}

	/**
	 * @param component The component
	 * @param result The result of the perform
	 * @param pointInMethod The point in the method where this method call occurred.
	 * @return always true
	 */
	public boolean postProcess(IMANComponentDataset component, String result, int pointInMethod) {
		// Ignores the component, result and point, and returns true in every case.
		return true;
	}
}
