/*
 * Performs the server calls behind IMANComponentBOSWindow through the ICCTBOSWindow type stub:
 * creating a setup window from a revision rule, closing a window, and setting a window's source
 * line. Each call sends UIDs encoded with the server encoding. The create and set-source-line
 * calls receive the resulting object's UID and class through byte-sequence holders, and the
 * component manager turns these into a client component. Any failure, checked or runtime, is
 * rethrown wrapped in IMANException. reinitialize fetches a fresh type stub through the component
 * factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Wrapper for ICCTBOSWindowType object
 * 
 * 
 * 
 */
public class IMANComponentBOSWindowType extends IMANComponentBOMWindowType {

	public IMANComponentBOSWindow createBOSWindow(
			IMANComponentRevisionRule revRule) throws IMANException {

		try {
			byteSeq_tHolder uidStr = new byteSeq_tHolder();
			byteSeq_tHolder classStr = new byteSeq_tHolder();
			uidValue_u rule = new uidValue_u();
			byte[] ruleBytes = null;

			// A null revRule leaves ruleBytes null, and that null is still put into the union and
			// sent, rather than the call being skipped.
			if (revRule != null) {
				ruleBytes = (revRule.getUid())
						.getBytes(getServerEncodingName());
			}

			rule.uid_value(ruleBytes);

			// Create IMANComponentBOSWindow on the server
			((ICCTBOSWindow) getStub()).createSetupWindow(rule, uidStr,
					classStr);

			// createSetupWindow fills uidStr and classStr as out parameters, and the manager
			// resolves them to a component. The cast fails if the server returns some other class.
			return (IMANComponentBOSWindow) getIMANComponentManager()
					.getIMANComponent(uidStr, classStr);
		} catch (UnsupportedEncodingException ex) {
			throw new IMANException(ex);
		} catch (org.omg.CORBA.SystemException ex) {
			throw new IMANException(ex);
		} catch (ICCTException ex) {
			throw new IMANException(ex);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	/**
	 * Sends only the window's encoded UID. The caller raises the client-side delete event
	 * afterwards.
	 */
	void closeBOSWindow(IMANComponentBOSWindow win) throws IMANException {
		try {
			((ICCTBOSWindow) getStub()).close(win.getUid().getBytes(
					getServerEncodingName()));
		} catch (org.omg.CORBA.SystemException ex) {
			throw new IMANException(ex);
		} catch (UnsupportedEncodingException ex) {
			throw new IMANException(ex);
		} catch (ICCTException ex) {
			throw new IMANException(ex);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	IMANComponentBOMLine setSourceLine(IMANComponentBOSWindow win,
			IMANComponentBOMLine sourceLine) throws IMANException {

		try {
			byteSeq_tHolder uidStrRoot = new byteSeq_tHolder();
			byteSeq_tHolder classStrRoot = new byteSeq_tHolder();
			uidValue_u uidSrcLine = new uidValue_u();
			byte[] srcLine = null;

			// As in createBOSWindow, a null sourceLine sends a null UID value instead of an
			// encoded one.
			if (sourceLine != null) {
				srcLine = sourceLine.getUid().getBytes(
						getServerEncodingName());
			}

			uidSrcLine.uid_value(srcLine);

			((ICCTBOSWindow) getStub()).setSourceLine(win.getUid().getBytes(
					getServerEncodingName()), uidSrcLine, uidStrRoot,
					classStrRoot);
			// The root line comes from the UID and class the server wrote into the two holders.
			// The caller then attaches the window to it.
			IMANComponentBOMLine newRoot = (IMANComponentBOMLine) getIMANComponentManager()
					.getIMANComponent(uidStrRoot, classStrRoot);

			return newRoot;
		} catch (UnsupportedEncodingException ex) {
			throw new IMANException(ex);
		} catch (org.omg.CORBA.SystemException ex) {
			throw new IMANException(ex);
		} catch (ICCTException ex) {
			throw new IMANException(ex);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}
	/**
	 * re-initializes the factory stub for this object.
	 */
	void reinitialize() throws IMANException {
		// Logs only while the session_suspension debug flag is on.
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing " + "ICCTBOSWindow" + " Stub");

		try {
			ICCTBOSWindowHolder holderObj = new ICCTBOSWindowHolder();
			// Asks the session for the factory registered under this type's uid, then obtains its
			// stub using the current session stub.
			ICCTBOSWindowFactory componentFact = (ICCTBOSWindowFactory) ((IMANComponentTypeFactory) session
					.getComponentFactory(uid))
					.getFactoryStub2(session.getSessionStub());
			componentFact.getComponent(uid.getBytes(getIMANSession()
					.getServerEncodingName()), holderObj);
			// componentTypeStub is replaced only after the fetch succeeds, so on any exception the
			// old stub stays in place.
			componentTypeStub = holderObj.value;

		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}
}
