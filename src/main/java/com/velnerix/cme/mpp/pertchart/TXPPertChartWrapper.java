/*
 * Keeps one shared instance, created lazily by the(). It holds the viewer application given to
 * init and reads pert chart sizing and auto-size settings from that application's session
 * preference service. It also maps key strokes to actions. init must run before getSession or any
 * preference getter, since each of them goes through theApp_. Once a setting has been read, it is
 * cached in its field, so this instance does not see later preference changes.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.cme.mpp.uigraphengine.actions.AbstractActionDefault;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import java.util.Hashtable;

import javax.swing.KeyStroke;

public class TXPPertChartWrapper {

	//!Box Default Width
	private Integer m_BoxDefaultWidth = null;

	/**
	 * Fallback width, passed to getInt as its default and returned when the preference read
	 * throws.
	 */
	private final int DEFUALT_BOX_WIDTH = 110;

	//!Box default Height
	private Integer m_BoxDefaultHeight = null;

	private final int DEFUALT_BOX_HEIGHT = 20;

	//!Defualt max box width for autoSized boxes
	private Integer m_AutosizeMaxTextWidth = null;

	private final int DEFUALT_AUTOSIZE_MAX_TEXT_WIDTH = 150;

	//!Is pert in auto size mode
	private Boolean isPertInAutoSizeMode = null;

	// Link to app
	private AbstractBOMLineViewerApplication theApp_ = null;

	// Singleton instance of this 
	private static TXPPertChartWrapper the_ = null;

	/**
	 * Hashtable rejects null keys and values, so addKeyStroke with a null key or action throws
	 * NullPointerException.
	 */
	private Hashtable keyStrokeToActionMap_ = new Hashtable();

	public static TXPPertChartWrapper the() {

		// Created on the first call; later calls return the same instance, whose cached
		// preferences are shared by every caller.
		if (the_ == null) {
			the_ = new TXPPertChartWrapper();
		}
		return the_;
	}

	/**
	* init method 
	**/
	public void init(AbstractBOMLineViewerApplication theApp) {
		theApp_ = theApp;
	}

	public IMANSession getSession() {
		return (IMANSession) theApp_.getSession();
	}

	public com.velnerix.iman.psebase.AbstractBOMLineViewerApplication getApplication() {
		return theApp_;
	}

	/**
	* Default Constructor
	**/
	protected TXPPertChartWrapper() {
	}

	public boolean getIsPertInAutoSizeMode() {

		if (isPertInAutoSizeMode == null) {

			try {
				IMANPreferenceService prefService = getSession().getPreferenceService();
				isPertInAutoSizeMode = new Boolean(prefService.isTrue(IMANPreferenceService.IMAN_preference_all, "PertChart.AutoSizeMode"));

			} catch (IMANException e) {}
			// The field is still null here only when the read threw; false is then cached, so a
			// failed read is not retried, unlike the size getters.
			if (isPertInAutoSizeMode == null) {
				isPertInAutoSizeMode = new Boolean(false);
			}
		}
		return isPertInAutoSizeMode.booleanValue();
	}

	//!Pert Style
	public int getBoxDefaultWidth() {

		if (m_BoxDefaultWidth == null) {

			try {
				IMANPreferenceService prefService = getSession().getPreferenceService();
				int newWidth = prefService.getInt(IMANPreferenceService.IMAN_preference_all, "PertChart.BoxDefaultWidth", DEFUALT_BOX_WIDTH);
				m_BoxDefaultWidth = new Integer(newWidth);
			} catch (IMANException e) {}
		}

		// If the read threw, the field stays null, so 110 is returned now and the preference is
		// read again on the next call.
		return (m_BoxDefaultWidth != null) ? m_BoxDefaultWidth.intValue() : DEFUALT_BOX_WIDTH;
	}

	public int getBoxDefaultHeight() {
		if (m_BoxDefaultHeight == null) {
			try {
				IMANPreferenceService prefService = getSession().getPreferenceService();
				int newHeight = prefService.getInt(IMANPreferenceService.IMAN_preference_all, "PertChart.BoxDefaultHeight", DEFUALT_BOX_HEIGHT);
				m_BoxDefaultHeight = new Integer(newHeight);
			} catch (IMANException e) {}
		}
		return (m_BoxDefaultHeight != null) ? m_BoxDefaultHeight.intValue() : DEFUALT_BOX_HEIGHT;
	}

	public int getAutosizeMaxTextBoxWidth() {
		if (m_AutosizeMaxTextWidth == null) {
			try {
				IMANPreferenceService prefService = getSession().getPreferenceService();
				int newMaxWidth = prefService.getInt(IMANPreferenceService.IMAN_preference_all, "PertChart.BoxAutoSizeMaxWidth", DEFUALT_AUTOSIZE_MAX_TEXT_WIDTH);
				m_AutosizeMaxTextWidth = new Integer(newMaxWidth);
			} catch (IMANException e) {}
		}
		return (m_AutosizeMaxTextWidth != null) ? m_AutosizeMaxTextWidth.intValue() : DEFUALT_AUTOSIZE_MAX_TEXT_WIDTH;
	}

	public void addKeyStroke(KeyStroke theKey, AbstractActionDefault action) {
		keyStrokeToActionMap_.put(theKey, action);
	}

	/**
	 * Returns the action that was mapped to the key, or null if there was none.
	 */
	public Object removeKeyStroke(KeyStroke theKey) {
		Object retVal = null;
		retVal = keyStrokeToActionMap_.remove(theKey);
		return retVal;
	}

	public AbstractActionDefault getActionForKeyStroke(KeyStroke theKey) {
		AbstractActionDefault action = null;
		Object value = keyStrokeToActionMap_.get(theKey);
		if ((value != null) && (value instanceof AbstractActionDefault)) {
			action = (AbstractActionDefault) value;
		}
		return action;

	}
}
