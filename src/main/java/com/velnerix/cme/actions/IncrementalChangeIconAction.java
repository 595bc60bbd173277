/*
 * Changes how the effectivity change control shows incremental change icons and stores the choice
 * as a preference. The action name selects one of three icon levels, 0, 1 or 2, which are stored
 * as None, Current or All. Another action name toggles hiding of remove icons, and the new state
 * is stored as True or False. The preference keys are built once at construction, and unknown
 * action names do nothing.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * IncrementalChangeIconAction class
 */
public class IncrementalChangeIconAction extends AbstractAIFAction {
    /**
     * Kept only as a fallback source for the preference key prefix.
     */
    private IMANSession session = null;
    private String levelKey;
    private String hideKey;

    /**
     * Creates a new IncrementalChangeIconAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param cmd Frame
     * @param name Name
     */
    public IncrementalChangeIconAction(AbstractBOMLineViewerApplication app, Frame cmd,
        String name) {
        super(app, cmd, name);
        this.session = (IMANSession) app.getSession();
        // Must come after the session is assigned, because the key prefix may fall back to the
        // session's class name.
        setPreferenceString();
    }

    /**
     * Creates a new IncrementalChangeIconAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param name String
     */
    public IncrementalChangeIconAction(AbstractBOMLineViewerApplication app, String name) {
        super(app, name);
        this.session = (IMANSession) app.getSession();
        setPreferenceString();
    }

    /**
     * Builds both keys from one prefix: the application's class name, else the session's class
     * name, else no prefix. For an application class a.B the level key becomes a.B.ic_icon_level.
     */
    private void setPreferenceString() {
        String prefix = "";

        if (application != null) {
            prefix = application.getClass().getName() + ".";
        } else if (session != null) {
            prefix = session.getClass().getName() + ".";
        }

        this.hideKey = prefix + "ic_hide_remove_icons";
        this.levelKey = prefix + "ic_icon_level";
    }

    /**
     * Run method
     */
    public void run() {
        // The cast and the control lookup sit outside the try, so their failures are not posted by
        // this method.
        EffectivityChangeControl control = ((AbstractBOMLineViewerApplication) application).getEffectivityChangeControl();

        if (control == null) {
            return;
        }

        try {
            IMANPreferenceService service =
                ((IMANSession) application.getSession()).getPreferenceService();

            if ("icNoIconsAction".equals(this.actionName)) {
                control.setIconLevel(0);
                // The control is updated before the preference is written, so a failed write
                // leaves the icons changed while the stored value is not, and posts the error.
                service.setString(IMANPreferenceService.IMAN_preference_all, this.levelKey, "None");
            } else if ("icCurrentIcIconsAction".equals(this.actionName)) {
                control.setIconLevel(1);
                service.setString(IMANPreferenceService.IMAN_preference_all, this.levelKey, "Current");
            } else if ("icAllIcIconsAction".equals(this.actionName)) {
                control.setIconLevel(2);
                service.setString(IMANPreferenceService.IMAN_preference_all, this.levelKey, "All");
            } else if ("icHideRemoveIconsAction".equals(this.actionName)) {
                control.toggleHideRemoveIcons();

                // The stored value follows the state after the toggle, read back from the control.
                if (control.hideRemoveIcons()) {
                    service.setString(IMANPreferenceService.IMAN_preference_all, this.hideKey, "True");
                } else {
                    service.setString(IMANPreferenceService.IMAN_preference_all, this.hideKey, "False");
                }
            }
        } catch (IMANException theIMANE) {
            MessageBox.post(theIMANE);
        }
    }
}
