package com.velnerix.cme.mpp;

public class NativeOpenWitheMPower 
{
	private static boolean loaded = false;
	static
	{
		// Runs once when the class initialises. If TuneWrapper cannot load, an
		// UnsatisfiedLinkError is thrown and the native method is unusable.
		System.loadLibrary("TuneWrapper");
	}
	
	/**
	 * Opens the given item revision in Process Simulate through the native TuneWrapper library.
	 */
	public static native
		void openWithProcessSimulate(
						String item_id,
						String item_revision_id,
						String user,
						String passwd,
						String mode,
						String server,
						String fnd0ctxstrng,
						String puid,
						String context);
}
