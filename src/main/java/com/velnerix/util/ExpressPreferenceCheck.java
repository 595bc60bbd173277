package com.velnerix.util;

/**
 * A helper class that defines if we run the application in Pro or Express version.
 */

public class ExpressPreferenceCheck {
	private static ExpressPreferenceCheck instance = null;
	private static boolean isSetUserOneTime = false;
	/**
	 * These fields are static, so instances from the public constructor and getInstance share one
	 * state.
	 */
	private static boolean isExpressUser = false;

	public ExpressPreferenceCheck() {
	}

	//
	//This should be called the when user preference is First Initialized
	//
	public boolean setExpressUser(boolean b) {
		//
		// is Set User Once
		//
		if (isSetUserOneTime) {
			// Only the first call sets the value; later calls ignore their argument and return the
			// stored one.
			return isExpressUser;
		}

		ExpressPreferenceCheck.isExpressUser = b;
		isSetUserOneTime = true;
		return isExpressUser;
	}

	public boolean isExpressUser() {
		return isExpressUser;
	}

	public static ExpressPreferenceCheck getInstance() {
		if (instance == null) {
			instance = new ExpressPreferenceCheck();
		}
		return instance;
	}
}
