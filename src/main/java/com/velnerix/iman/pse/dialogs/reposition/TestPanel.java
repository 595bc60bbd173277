/*
 * A Swing panel with a scrolling text area above a one-column stack of controls that callers add
 * and remove at run time. Text reaches the area only through print, and println and log build on
 * it. The static helpers pad strings with spaces and lay out a 4x4 matrix as four text rows.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.vecmath.Matrix4d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Testing code
 */
class TestPanel extends JPanel {
    JTextArea textArea;
    JPanel testControls;

    TestPanel(NewBOMxformMatrixDialog bmd) {
        super();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Test"));
        textArea = new JTextArea();
        JScrollPane scroller = new JScrollPane(textArea);
        // Asks for 100 pixels of height; the width is left to the layout.
        scroller.setPreferredSize(new Dimension(0, 100));
        add(scroller, BorderLayout.CENTER);
        // Zero rows with one column lets the grid take any number of added controls, one per row.
        testControls = new JPanel(new GridLayout(0, 1));
        add(testControls, BorderLayout.SOUTH);
    }

    void addComponent(JComponent comp) {
        testControls.add(comp);
        // Repaints so that an added or removed control shows at once.
        testControls.repaint();
    }

    void removeComponent(JComponent comp) {
        testControls.remove(comp);
        testControls.repaint();
    }

    void print(String text) {
        textArea.append(text);
    }

    void println(String text) {
        print(text + "\n");
    }

    void log(String text) {
        String threadName = Thread.currentThread().getName();
        // Pads the line so the thread name ends at column 80. For example, "abc" on thread "main"
        // gives 73 spaces. When the two together are 80 characters or longer, n is zero or
        // negative and no padding is added.
        int n = 80 - (text.length() + threadName.length());
        println(text + spaces(n) + threadName);
    }

    static String spaces(int n) {
        StringBuffer sb = new StringBuffer();
        // For zero or negative n the loop does not run, so the result is empty.
        for (int i = 0; i < n; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    static String rjust(String text, int n) {
        // Text that is already n characters or longer is returned unpadded, so matrix columns can
        // run together.
        return spaces(n - text.length()) + text;
    }

    static String matrix(Matrix4d m) {
        StringBuffer sb = new StringBuffer();
        NumberFormat nfm = NumberFormat.getInstance();
        nfm.setMinimumFractionDigits(4);
        nfm.setGroupingUsed(false);
        NumberFormat nft = NumberFormat.getInstance();
        nft.setMinimumFractionDigits(2);
        nft.setGroupingUsed(false);
        // Each row prints its first three elements with 4 fraction digits and its fourth, the
        // translation column, with 2 digits, each right-justified in 10 characters.
        for (int p = 0; p < 4; p++) {
            for (int q = 0; q < 3; q++) {
                sb.append(rjust(nfm.format(m.getElement(p, q)), 10));
            }
            sb.append(rjust(nft.format(m.getElement(p, 3)), 10));
            sb.append("\n");
        }
        return sb.toString();
    }

    static String matrix(double d[]) {
        Matrix4d m = new Matrix4d(d);
        // Transposes before formatting, in the same way setViewerPositions transposes stored
        // matrices into the flat arrays the viewer takes.
        m.transpose();
        return matrix(m);
    }
}
