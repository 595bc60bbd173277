/*
 * Builds the header strip of the favorites panel: an icon button on the left, a caption in the
 * middle and a close button on the right, placed with BorderLayout. The caption paints a
 * grey-to-light horizontal gradient across its full width before drawing its text. Each button's
 * background is the gradient colour at its own edge. Icons and caption text come from the
 * context's registry, so the context must be ready when the constructor runs. Pressing close
 * empties the bottom of the favorites split pane and then hides the favorites area.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.iman.classification.common.AbstractG4MContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The title bar for the g4mFavorites panel.
 */
public class G4MFavoritesTitleBar extends JPanel implements ActionListener
{
    /**
     * Supplies the registry for icons and text, and the favorites split pane that the close button
     * acts on.
     */
    private AbstractG4MContext m_context;
    private JButton m_menuButton;
    private JButton m_closeButton;
    private JLabel m_label;
    /**
     * Left-edge colour of the caption gradient, reused as the menu button background so the left
     * end looks continuous.
     */
    private Color m_startColor = new Color(135 ,135 ,135 );
    /**
     * Right-edge colour of the gradient, shared with the close button background.
     */
    private Color m_endColor = new Color(240,240,240);

    /**
     * Creates a title bar for the favorites panel.
     */
    public G4MFavoritesTitleBar(AbstractG4MContext context)
    {
        super();
        m_context = context;
        createLayout();
    }

    private void createLayout()
    {
        setBorder(BorderFactory.createRaisedBevelBorder());
        m_menuButton = createMenuButton();
        m_label = createLabel();
        m_closeButton = createCloseButton();

        setLayout(new BorderLayout());
        add("West", m_menuButton);
        add("Center", m_label);
        add("East", m_closeButton);
    }

    private JButton createMenuButton()
    {
        JButton button = new JButton(m_context.getRegistry().getImageIcon("g4mFavoritesTitleBar.menubutton.ICON"));
        // Zero margins, no focus ring and no painted border leave just the icon over the start
        // colour.
        Insets insets = new Insets(0, 0, 0, 0);
        button.setMargin(insets);
        button.setFocusPainted(false);
        button.setEnabled(true);
        button.setBackground(m_startColor);
        button.setBorderPainted(false);
        return button;
    }

    private JButton createCloseButton()
    {
        JButton button = new JButton(m_context.getRegistry().getImageIcon("g4mFavoritesTitleBar.closebutton.ICON"));
        Insets insets = new Insets(0, 0, 0, 0);
        button.setMargin(insets);
        button.setFocusPainted(false);
        button.setEnabled(true);
        button.setBackground(m_endColor);
        button.addActionListener(this);
        button.setBorderPainted(false);
        button.addActionListener(this);
        return button;
    }

    private JLabel createLabel()
    {
        JLabel label = new JLabel(m_context.getRegistry().getString("g4mFavoritesTitleBar.LABEL"))
        {
            public void paint(Graphics g)
            {
                Graphics2D g2 = (Graphics2D) g;
                Dimension size = getSize();
                // The gradient runs along the vertical midline from x 0 to width-1, so in a
                // 200-pixel label the darker grey sits at pixel 0 and the light grey at pixel 199.
                // It is filled before super.paint so that the white text lands on top instead of
                // being covered.
                g2.setPaint(new GradientPaint(
                	0.0f, size.height / 2, m_startColor,
                	size.width - 1, size.height / 2, m_endColor ));
                g2.fillRect(0, 0, size.width, size.height);
                g.setColor(Color.white);
                super.paint(g);
            }
        };
        label.setForeground(Color.white);
        label.setBackground(Color.RED);
        return label;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Of the two buttons, only the close button registers this listener, and the source check
        // keeps any other source from hiding the panel.
        if (e.getSource() == m_closeButton)
        {
            // hide the favorites sub panel
            G4MFavoritesSplitPane favoritesSplitPane = m_context.getFavoritesSplitPane();
            // remove the bottom component of the split pane before hiding
            favoritesSplitPane.setBottomComponent(null);
            favoritesSplitPane.showFavorites(false);
        }
    }
}
