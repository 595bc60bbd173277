/*
 * Shows a ViewEndItemEffectPanel in a dialog titled from the registry key viewEndItemEffect.title.
 * Each constructor builds the panel for one source (an array of release statuses, a BOM line or an
 * item revision), passing the frame, this dialog, the application and the editable flag, and then
 * adds the panel to the content pane.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ViewEndItemEffectDialog extends AbstractAIFDialog {
    /**
     * Initialized before any constructor body runs, so setTitle can use it.
     */
    private Registry reg = Registry.getRegistry(this);
    private ViewEndItemEffectPanel viewEndItemEffectPanel;

    public ViewEndItemEffectDialog(Frame frame, AbstractIMANApplication imanApplication,
            IMANComponentReleaseStatus[] imanStatus, boolean isEffectEditable) {
        // Only this constructor passes false as the superclass flag and declares no IMANException;
        // the other two pass true.
        super(frame, false);
        setTitle(reg.getString("viewEndItemEffect.title"));

        this.viewEndItemEffectPanel = new ViewEndItemEffectPanel(frame, this, imanApplication, imanStatus,
                isEffectEditable);
        getContentPane().add(this.viewEndItemEffectPanel);
    }

    public ViewEndItemEffectDialog(Frame frame, AbstractIMANApplication imanApplication, IMANComponentBOMLine bomLine,
            boolean isEffectEditable) throws IMANException {
        super(frame, true);
        setTitle(reg.getString("viewEndItemEffect.title"));

        this.viewEndItemEffectPanel = new ViewEndItemEffectPanel(frame, this, imanApplication, bomLine,
                isEffectEditable);
        getContentPane().add(this.viewEndItemEffectPanel);
    }

    public ViewEndItemEffectDialog(Frame frame, AbstractIMANApplication imanApplication, IMANComponentItemRevision item,
            boolean isEffectEditable) throws IMANException {
        super(frame, true);
        setTitle(reg.getString("viewEndItemEffect.title"));

        this.viewEndItemEffectPanel = new ViewEndItemEffectPanel(frame, this, imanApplication, item, isEffectEditable);
        getContentPane().add(this.viewEndItemEffectPanel);
    }
}
