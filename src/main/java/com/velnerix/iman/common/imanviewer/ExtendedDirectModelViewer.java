/*
 * Adds motion-file handling to the direct model viewer. A listener registered with the viewer
 * handles three action commands: it loads the dataset's "Motion" named-reference files, or it
 * hides or shows the motion toolbar. Loaded paths are kept so that the next load can unload them
 * first.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.common.SelectDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 *   Direct model viewer with support for loading motion files
 */
public class ExtendedDirectModelViewer extends DirectModelViewer {

	/**
	 * Static, so every instance of this viewer shares the list of loaded paths; each entry is an
	 * absolute path that was passed to loadMotionFile.
	 */
	static Vector loadedFiles = new Vector();
	private ActionListener motionLoadListener = null;
	private static final String MOTION_NAMED_REF = "Motion";

	public ExtendedDirectModelViewer(IMANViewerPanel jt) {
		super(jt);
		motionLoadListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					if (ae.getActionCommand().equals("Motion Load")) {
						Object fn = null;

						IMANComponent[] mcomps =
							((IMANComponentDataset) iComp).getNamedRefComponents(MOTION_NAMED_REF);

						// Earlier motion files are unloaded only when the dataset has at least one
						// motion reference; with none, the previous ones stay loaded.
						if (mcomps.length > 0) {

							for (int x = 0; x < loadedFiles.size(); x++)
								jtViewer.unloadMotionFile((String) loadedFiles.elementAt(x));

							loadedFiles.clear();
						}

						// With two or more references the user picks a subset in a dialog, and
						// with exactly one it loads without asking; with zero, the index in the
						// else branch throws and the catch below reports it.
						if (mcomps.length > 1) {

							SelectDialog sd = new SelectDialog(Utilities.getCurrentFrame(), mcomps, false, null);

							sd.run();

							IMANComponent finalcomps[] = sd.selectedChildren();

							for (int y = 0; y < finalcomps.length; y++) {

								File f = ((IMANComponentImanFile) finalcomps[y]).getFile(null);

								if (f != null) {
									jtViewer.loadMotionFile(f.getAbsolutePath());
									loadedFiles.add(f.getAbsolutePath());
								}
							}
						} else {

							File f = ((IMANComponentImanFile) mcomps[0]).getFile(null);

							if (f != null) {
								jtViewer.loadMotionFile(f.getAbsolutePath());
								loadedFiles.add(f.getAbsolutePath());
							}
						}

					} else if (ae.getActionCommand().equals("Motion VTR OFF")) {
						jtViewer.hideMotionToolbar();
					} else if (ae.getActionCommand().equals("Motion VTR ON")) {
						jtViewer.showMotionToolbar();
					}
				} catch (Exception e) {
					// Any exception from the three branches, such as a cast that does not match,
					// ends here as an information message.
					Registry TempRegistry = Registry.getRegistry(this);
					MessageBox.post(TempRegistry.getString("PortalViewer.fileNotFoundErrorMsg"), TempRegistry.getString("noViewData.TEXT"), MessageBox.INFORMATION);
				}
			}
		};

		jtViewer.addMotionLoadListener(motionLoadListener);
	}
	/**
	 * Motion is enabled each time a component is set, after the base class has handled it.
	 */
	public void setComponent(Object component) {
		super.setComponent(component);
		jtViewer.setMotionEnabled(true);
	}
}
