/*
 * Shows a fixed-size window with a scrollable text area, whose title and close-button label come
 * from the registry. setAction fills the text area with the properties string of a
 * SupercedureNode. The constructor builds the whole layout and then makes the window visible, so
 * the window is on screen as soon as it is created. The close button disposes it.
 */
package com.velnerix.iman.pse.genealogy;

import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WatcherWindow extends AbstractWatcherWindow {

    private JTextArea area;
    private final int WIDTH = 300;
    private final int HEIGHT = 130;
    /**
     * The 300 by 130 size is built once from the two constants and applied in the constructor.
     */
    private Dimension size = new Dimension(WIDTH,HEIGHT);

    /**
     * Constructor for objects of class WatcherWindow
     */
	public WatcherWindow(Icon icon)
	{
		super();
		Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("watchbox.TITLE"));
        setFrameIcon(icon);
        setSize(size);

		Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
		area = new JTextArea();
		cp.add(BorderLayout.CENTER, new JScrollPane(area));

		JButton close = new JButton(registry.getString("close.BUTTON"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel p = new JPanel();
		p.add(close);
		cp.add(BorderLayout.SOUTH, p);
		// This runs last, after the content pane is complete.
		setVisible(true);
	}

	/**
	 *  Shows the properties of the given node if it is a SupercedureNode.
	 */
    public void setAction(final AbstractNodeComponent t)
    {
		// A null node, or any node that is not a SupercedureNode, is ignored, and the text area
		// keeps whatever it showed before.
		if( t != null )
         {
            if ( t instanceof com.velnerix.iman.pse.genealogy.SupercedureNode)
			{
				SupercedureNode supersedeNode = (SupercedureNode)t;
				area.setText(supersedeNode.properties);
			}
         }		
    }
}
