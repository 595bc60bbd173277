/*
 * Shows a property's long text in a wrapping, scrollable dialog titled with the owning component's
 * name. The text is editable only when the property is modifiable and the dialog was opened
 * enabled. In that case OK and Cancel are offered; otherwise only Close. Both constructors store
 * their arguments and then call initUI, which builds the layout and records the starting text in
 * oldValue. OK copies changed text back to the originating text area only; it does not write to
 * the property.
 */
package com.velnerix.iman.common.propertyrenderer;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LongTextDialog extends AbstractAIFDialog {
    public JPanel parentPanel;
    public JPanel buttonPanel;
    public JLabel propNameLabel;
    public JScrollPane scrollPane;
    public iTextArea textArea;
    public JButton closeButton;
    public JButton okButton;
    public JButton cancelButton;

    public IMANProperty property;
    public boolean required;
    public boolean enabled;
    public iTextArea originalTextArea;
    public String oldValue;

    public LongTextDialog(Frame parent, IMANProperty property,
                          boolean required, boolean enabled,
                          iTextArea originalTextArea) {
        super(parent, false);

        this.property = property;
        this.required = required;
        this.enabled = enabled;
        this.originalTextArea = originalTextArea;

        initUI();
    }

    public LongTextDialog(Dialog parent, IMANProperty property,
                          boolean required, boolean enabled,
                          iTextArea originalTextArea) {
        super(parent, false);

        this.property = property;
        this.required = required;
        this.enabled = enabled;
        this.originalTextArea = originalTextArea;

        initUI();
    }

    private void initUI() {
        Registry reg = Registry.getRegistry(this);

        IMANComponent component = property.getIMANComponent();
        IMANSession session = component.getIMANSession();

        // -1: no maximum length
        FilterDocument doc =
            new FilterDocument(-1,
                               IMANSession.getServerEncodingName(session));
        setTitle(component.toString());

        propNameLabel = new JLabel(property.getPropertyName());

        // An originating text area takes precedence, so any unsaved edits in it are shown rather
        // than the stored property value.
        if (originalTextArea != null) {
            oldValue = originalTextArea.getText();
        } else {
            oldValue = property.getUIFValue();
        }
        textArea = new iTextArea(doc, oldValue, 10, 100,
                                 -1,
                                 required, null);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // The same modifiable-and-enabled test chooses the buttons below and where initial focus
        // goes.
        textArea.setEditable(property.isModifiable() && enabled);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(250, 250));

        closeButton = new JButton(reg.getString("close"));
        closeButton.addActionListener(new IC_DisposeActionListener());

        okButton = new JButton(reg.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okPressed();
            }
        });

        cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        buttonPanel = new JPanel(new ButtonLayout());

        if (property.isModifiable() && enabled) {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            // For required properties, validateEntries runs after each key release to disable OK
            // while the text is empty. OK starts out enabled, so okPressed repeats the check.
            if (required) {
                textArea.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        validateEntries();
                    }
                });
            }
        } else {
            buttonPanel.add(closeButton);
        }

        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);

        parentPanel.add("top.nobind.left.top", propNameLabel);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind.center.center", scrollPane);
        parentPanel.add("bottom.bind.center.top", buttonPanel);
        parentPanel.add("bottom.bind", new Separator());

        pack();

        centerToScreen(1.0, 0.75);

        if (property.isModifiable() && enabled) {
            // Focus goes to the button that leaves without changes: Cancel when editing, Close
            // otherwise.
            cancelButton.requestFocus();
        } else {
            closeButton.requestFocus();
        }
    }

    private void validateEntries() {
        String text = textArea.getText();

        // For example, when required is true and the text is "", OK is disabled; when required is
        // false, OK is always enabled.
        okButton.setEnabled((!required) || (text.length() != 0));
    }

    private void okPressed() {
        String newText = textArea.getText();

        // An empty required value is ignored, and the dialog stays open.
        if (required && (newText.length() == 0))
            return;

        // The text is copied back only when it differs from the starting text and there is an
        // originating text area; in every case the dialog then closes.
        if (!oldValue.equals(newText)) {
            if (originalTextArea != null) {
                originalTextArea.setText(newText);
            }
        }

        disposeDialog();
    }

}
