/*
 * Adapts a JTextField to InputComponent: the field itself is the component, and its current text
 * is the value.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.Component;

import javax.swing.JTextField;

class TextFieldInputComponent implements InputComponent {
    private JTextField component;

    TextFieldInputComponent() {
        component = new JTextField();
    }

    public Component getComponent() {
        return component;
    }

    public Object getValue() {
        return component.getText();
    }
}
