/*
 * Holds a single JTextField under a header and gets or sets its text by casting the input
 * component's Swing component back to JTextField.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import javax.swing.JTextField;

class TextFieldAndHeaderPanel extends InputComponentAndHeaderPanel {
    TextFieldAndHeaderPanel(String name) {
        super(new TextFieldInputComponent(), name);
    }

    String getText() {
        return getTextField().getText();
    }

    void setText(String text) {
        JTextField tf = getTextField();
        tf.setText(text);
    }

    JTextField getTextField() {
        return (JTextField) getInputComponent().getComponent();
    }
}
