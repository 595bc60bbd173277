package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog that creates or edits an effectivity mapping of an item revision. A new mapping (create,
 * or copy of a selected one) starts empty, so the selected mapping is never changed by it. After
 * OK the callback reloads its list.
 */
public class EditEffectivityMappingDialog extends AbstractAIFDialog
{
    public EditEffectivityMappingDialog(IMANComponentItemRevision itemRev, EffectivityMapping effMap,
                                        boolean newMapping, Frame parentFrame, AbstractAIFApplication app,
                                        final EffectivityUpdateListener callback) throws IMANException
    {
        super(parentFrame);
        setTitle(Registry.getRegistry(this).getString("effmap.title") + " " + itemRev.toString());
        ActionListener updateAction = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    if (callback != null)
                        callback.effectivityUpdated();
                } catch (IMANException ex) {
                    MessageBox.post(ex);
                }
            }
        };
        EditEffectivityMappingPanel editPanel = new EditEffectivityMappingPanel(itemRev,
            newMapping ? null : effMap, app, this, updateAction);
        Container cntPane = getContentPane();
        cntPane.setLayout(new BorderLayout());
        cntPane.add(editPanel);
    }
}
