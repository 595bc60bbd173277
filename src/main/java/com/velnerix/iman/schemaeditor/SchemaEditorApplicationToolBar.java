/*
 * Tool bar for the schema editor that adds one save-schema button, with its icon and tooltip taken
 * from the registry, to the inherited tool bar and binds the bar to the given application.
 */
package com.velnerix.iman.schemaeditor;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.util.Registry;
import com.velnerix.util.iButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class SchemaEditorApplicationToolBar extends AbstractAIFUIApplicationToolBar {

    public SchemaEditorApplicationToolBar(SchemaEditorApplication schemaEditorApplication) {
        super(schemaEditorApplication);
        application = schemaEditorApplication;
        Registry registry = Registry.getRegistry(this);
        JButton   button = new iButton(registry.getImageIcon("saveSchemaAction.ICON"));
        add(button);
        button.setToolTipText(registry.getString("saveSchemaAction.TIP"));
        button.setMargin(new Insets(2,2,2,2));
        // The button starts disabled, and no code in this class changes its enabled state.
        button.setEnabled(false);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });

        setBorderPainted(true);
    }
}
