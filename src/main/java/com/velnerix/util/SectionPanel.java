package com.velnerix.util;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A titled section of a task pane: a header with the title and, on its right, an optional link
 * (such as "more"), above the section's contents panel, which subclasses fill with
 * VerticalLayout constraints.
 */
public class SectionPanel extends JPanel
{
    /** The contents of the section. */
    protected JPanel taskPaneSectionContents;

    public SectionPanel(String title, HyperLink more)
    {
        super(new VerticalLayout(2));
        JPanel header = new JPanel(new HorizontalLayout(2));
        header.setOpaque(false);
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        header.add("left.nobind.left.center", titleLabel);
        if (more != null)
            header.add("right.nobind.right.center", more);
        taskPaneSectionContents = new JPanel(new VerticalLayout(2));
        taskPaneSectionContents.setOpaque(false);
        add("top.bind", header);
        add("top.bind", new Separator());
        add("unbound.bind", taskPaneSectionContents);
    }
}
