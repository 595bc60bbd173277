/*
 * Splash panel that shows an image above a progress bar whose text and value the caller updates
 * through setStatus; the bar runs from 0 to 10 unless setMaxValue changes the maximum.
 */
package com.velnerix.iman.explorer;

import com.velnerix.util.Registry;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ExplorerFlashPanel extends JPanel
{
    protected JProgressBar pb;
    public ExplorerFlashPanel(String startStatus)
    {
        Registry registry = Registry.getRegistry(this);

        setLayout(new com.velnerix.util.VerticalLayout(5, 50, 50, 10, 50));

        add("unbound", new JLabel(registry.getImageIcon("flash.ICON")));

        pb = new JProgressBar(0, 10);
        pb.setString(startStatus);
        pb.setStringPainted(true);
        add("bottom", pb);
        setBackground(java.awt.Color.white);

    }

    public void setMaxValue(int value)
    {
        pb.setMaximum(value);
    }

    public void setStatus(String status, int value)
    {
        pb.setValue(value);
        pb.setString(status);
    }
}
