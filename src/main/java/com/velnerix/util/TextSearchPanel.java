package com.velnerix.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * The is a "Editor component" for a Search panel. All you have to implement is 
 * a method do the search action. The implementor should get the text from the 
 * panel that wants to be searched and implement the search logic.
 * 
 */
public abstract class TextSearchPanel extends JPanel {
    protected JTextField m_textField = new JTextField();
    private JButton m_searchButton;
    private JButton m_clearButton;

    public JTextField getTextField() {
        return m_textField;
    }

    /**
     * Toggles only the field and both buttons. The panel's own enabled flag is left unchanged.
     */
    public void setEnabled(boolean enabled) {
        m_textField.setEnabled(enabled);
        m_searchButton.setEnabled(enabled);
        m_clearButton.setEnabled(enabled);
    }

    protected abstract void searchAction();

    /**
     * Hook run after the clear button has emptied the field. It does nothing by default.
     */
    protected void postClearAction() {
    }

    protected TextSearchPanel() {
        super(new BorderLayout());

        // Pressing Enter in the field runs the same search as the search button.
        m_textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchAction();
            }
        });

        // Make our find and clear buttons exactly square.
        int buttonDims = m_textField.getPreferredSize().height;

        Registry registry = Registry.getRegistry("com.velnerix.util.util");
        m_searchButton = createSquareButton(registry.getImageIcon("textSearchPanel.search.ICON"),
                buttonDims);
        m_searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchAction();
            }
        });

        m_clearButton = createSquareButton(registry.getImageIcon("textSearchPanel.clear.ICON"),
                buttonDims);
        m_clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The field is emptied before the hook runs, so postClearAction sees an empty
                // field.
                m_textField.setText("");
                postClearAction();
            }
        });

        // Zero gaps keep the two buttons flush against each other and against the field.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.add(m_searchButton);
        buttonPanel.add(m_clearButton);

        add(m_textField, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
    }

    private static JButton createSquareButton(Icon icon, int dims) {
        JButton button = new JButton(icon);
        button.setPreferredSize(new Dimension(dims, dims));
        return button;
    }
}
