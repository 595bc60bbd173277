/*
 * Renders each row of a signoff tree as a fixed-width text label followed, for signoff rows, by
 * three radio buttons for review, acknowledge and notify, with a bold column header on level-0
 * rows. Because one panel is reused for every row, getTreeCellRendererComponent resets colours,
 * visibility, label width and radio selection on each call. The constructor computes the pixel
 * offsets of the header labels and radio buttons once. getClickedType and getToolTipText reuse
 * these offsets, together with the same per-level label width, to map a mouse point inside a row's
 * bounds to a radio button or a tooltip.
 */
package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.iman.kernel.IMANSignoffOriginType;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeCellRenderer;

public class RouteTaskTreeCellRender extends JPanel implements TreeCellRenderer
{
    /**
     * Each tree level narrows the text label by this many pixels.
     */
    private final int levelDifference = 20;
    /**
     * Width of the text label at level 0, and the base for the label width at every deeper level:
     * 220 - 20 * level.
     */
    private final int Node_Text_Max_Len = 220;

    protected boolean selected;
    protected Color textSelectionColor;
    protected Color textNonSelectionColor;
    protected Color backgroundSelectionColor;
    protected Color backgroundNonSelectionColor;
    protected JLabel label;
    protected JPanel buttonPanel;
    protected JRadioButton radioReview;
    protected JRadioButton radioAknow;
    protected JRadioButton radioNotify;
    protected JPanel headerPanel;
    private JLabel labelReview;
    private JLabel labelAcknow;
    private JLabel labelNotify;
    /**
     * Pixel offsets of each radio button, measured from the end of the text label. The hit tests
     * add the per-level label width to these.
     */
    private int reviewOffset;
    private int acknowOffset;
    private int notifyOffset;
    /**
     * Pixel offsets of each header label, measured from the end of the level-0 text label.
     */
    private int reviewLableOffset;
    private int acknowLableOffset;
    private int notifyLableOffset;
    private String reviewLableTipText;
    private String acknowLableTipText;
    private String notifyLableTipText;
    private String reviewRadioTipText;
    private String acknowRadioTipText;
    private String notifyRadioTipText;
    /**
     * Ends up as the metrics of the label's own font, and is used to measure node text for
     * widening and truncation tooltips.
     */
    private FontMetrics metrics;

    public RouteTaskTreeCellRender()
    {
        super(new BorderLayout());

        Registry registry = Registry.getRegistry(this);
        labelReview = new JLabel(registry.getString("review"));
        labelAcknow = new JLabel(registry.getString("acknowledge"));
        labelNotify = new JLabel(registry.getString("notify"));

        reviewLableTipText = registry.getString("review.TIP");
        acknowLableTipText = registry.getString("acknowledge.TIP");
        notifyLableTipText = registry.getString("notify.TIP");

        reviewRadioTipText = registry.getString("reviewRadio.TIP");
        acknowRadioTipText = registry.getString("acknowledgeRadio.TIP");
        notifyRadioTipText = registry.getString("notifyRadio.TIP");

        textSelectionColor = Color.white;
        backgroundSelectionColor = new Color(0, 0, 128);
        textNonSelectionColor = Color.black;
        backgroundNonSelectionColor = Color.white;

        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.LEFT);
        add(label, BorderLayout.WEST);

        Font font = labelReview.getFont();
        Font boldFont = new Font(font.getName(), Font.BOLD, font.getSize());

        labelReview.setFont(boldFont);
        labelAcknow.setFont(boldFont);
        labelNotify.setFont(boldFont);

        headerPanel = new JPanel(new HorizontalLayout(10,0,0,0,0));
        headerPanel.add("left", labelReview);
        headerPanel.add("left", labelAcknow);
        headerPanel.add("left", labelNotify);

        // Header labels sit one after another with a 10 px gap, matching the gap given to the
        // header layout. For example, with label widths 50, 80 and 40, the offsets are 0, 60 and
        // 150.
        this.reviewLableOffset = 0;
        this.acknowLableOffset = reviewLableOffset + labelReview.getPreferredSize().width + 10;
        this.notifyLableOffset = acknowLableOffset + labelAcknow.getPreferredSize().width + 10;

        headerPanel.setBackground(getBackgroundNonSelectionColor());
        add(headerPanel, BorderLayout.CENTER);

        radioNotify = createRadioButton();
        radioAknow = createRadioButton();
        radioReview = createRadioButton();

        metrics = getFontMetrics(boldFont);

        // The radios are centred under the first and last header labels and spread evenly between
        // them. With the widths above, sumOfLabels is 190, reviewWidth is (50-12)/2 = 19,
        // notifyWidth is (40-12)/2 = 14 and distance is (190-36-19-14)/2 = 60. That gives radio
        // offsets 19, 91 and 163, so the notify radio's centre (169) falls under the notify
        // label's centre (170).
        int sumOfLabels = this.notifyLableOffset + labelNotify.getPreferredSize().width;
        int reviewWidth = (labelReview.getPreferredSize().width  - radioReview.getPreferredSize().width) / 2;
        int notifyWidth = (labelNotify.getPreferredSize().width  - radioNotify.getPreferredSize().width) / 2;
        int distance = (sumOfLabels - (radioNotify.getPreferredSize().width * 3) - reviewWidth - notifyWidth) / 2;

        reviewOffset = reviewWidth;
        acknowOffset = reviewOffset + distance + radioReview.getPreferredSize().width;
        notifyOffset = acknowOffset + distance + radioNotify.getPreferredSize().width;

        // The layout receives the same distance and side margins, so the painted radios land at
        // the offsets that the hit tests use.
        buttonPanel = new JPanel(new HorizontalLayout(distance, reviewWidth, notifyWidth, 2, 2));

        buttonPanel.setBackground(getBackgroundNonSelectionColor());
        buttonPanel.add("left", radioReview);
        buttonPanel.add("left", radioAknow);
        buttonPanel.add("left", radioNotify);

        metrics = getFontMetrics(label.getFont());

        // The final layout places the label at WEST, the header at CENTER and the radios at EAST.
        add(buttonPanel, BorderLayout.EAST);
    }

    // Returns 1 for review, 2 for acknowledge, 3 for notify, -1 if no radio button was hit
    public int getClickedType(Rectangle treeNodeBound, Point point, int level)
    {
        int clickedType = -1;
        // The radios start after the label, whose width shrinks with depth. At level 1 the offset
        // is 200, so with reviewOffset 19 a review hit needs 219 < px < 231.
        int offset = Node_Text_Max_Len - levelDifference * level;

        // The row must be wide enough to contain the notify radio's start; otherwise it has no
        // radios laid out and -1 is returned.
        if (treeNodeBound.contains(point) && (treeNodeBound.width > offset + notifyOffset))
        {
            int px = (int)(point.getX() - treeNodeBound.getX());

            if (isInside(px, offset + reviewOffset, radioReview.getPreferredSize().width))
                clickedType = 1;
            else if (isInside(px, offset + acknowOffset, radioAknow.getPreferredSize().width))
                clickedType = 2;
            else if (isInside(px, offset + notifyOffset, radioNotify.getPreferredSize().width))
                clickedType = 3;
        }

        return clickedType;
    }

    private JRadioButton createRadioButton()
    {
        JRadioButton r = new JRadioButton();
        // A fixed 12 by 10 size makes every radio the same width, which the offset arithmetic in
        // the constructor relies on.
        Dimension dimension = new Dimension(12, 10);
        r.setMaximumSize(dimension);
        r.setMinimumSize(dimension);
        r.setPreferredSize(dimension);
        r.setBackground(getBackgroundNonSelectionColor());
        return r;
    }

    private boolean isInside(int pos, int start, int width)
    {
        // Both ends are exclusive, so a point exactly on a button's edge counts as outside it.
        return pos > start && pos < start + width;
    }

    public Color getTextSelectionColor(){return textSelectionColor;}
    public Color getTextNonSelectionColor(){return textNonSelectionColor;}
    public Color getBackgroundSelectionColor(){return backgroundSelectionColor;}
    public Color getBackgroundNonSelectionColor(){return backgroundNonSelectionColor;}

    /**
     * Values that are not SignoffTreeNode keep level 0, type -1 and no icon, so they show the
     * header, no radios and no selection.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
    {
        ImageIcon icon = null;
        if (isSelected)
        {
            setForeground(getTextSelectionColor());
            setBackground(getBackgroundSelectionColor());
            label.setForeground(getTextSelectionColor());
            label.setBackground(getBackgroundSelectionColor());
        }
        else
        {
            setForeground(getTextNonSelectionColor());
            setBackground(getBackgroundNonSelectionColor());
            label.setForeground(getTextNonSelectionColor());
            label.setBackground(getBackgroundNonSelectionColor());
        }

        selected = isSelected;

        setText(value.toString());

        int level = 0;
        int type = -1;
        boolean radiosShow = false;

        if(value instanceof SignoffTreeNode)
        {
            SignoffTreeNode node = (SignoffTreeNode) value;

            level = node.getLevel();
            radiosShow = isRadiosShow((SignoffTree) tree, node);
            icon = node.getIcon();
            type = node.getType();
        }

        // The column header appears only on level-0 rows.
        headerPanel.setVisible(level == 0);
        setRadioButtonsVisible(radiosShow);
        // This must follow setRadioButtonsVisible, because setLabelSize reads the review radio's
        // visibility to decide whether to widen the label.
        setLabelSize(level, value);
        setRadioButtonsSelected(type);

        label.setIcon(icon);

        // Because the same panel is reused for every row, it is revalidated after each
        // reconfiguration so the new label size and visibility take effect.
        label.revalidate();
        label.repaint();
        revalidate();
        repaint();

        return this;
    }

    private void setRadioButtonsVisible(boolean visiblity)
    {
        radioAknow.setVisible(visiblity);
        radioNotify.setVisible(visiblity);
        radioReview.setVisible(visiblity);
    }

    private boolean isRadiosShow(SignoffTree tree, SignoffTreeNode node)
    {
        int type = 0;
        // Radios are shown only for nodes that carry a signoff whose origin, as the tree reports
        // it, is not PROFILE.
        boolean show = node.getSignoff() != null;

        if (show)
        {
            IMANSignoffOriginType sot = tree.getNodeSignoffType(node);
            show = sot != IMANSignoffOriginType.PROFILE;
        }

        return show;
    }

    /**
     * Type 1 selects review, 2 acknowledge and 3 notify; any other value, such as -1, clears all
     * three.
     */
    private void setRadioButtonsSelected(int type)
    {
        radioAknow.setSelected(type == 2);
        radioNotify.setSelected(type == 3);
        radioReview.setSelected(type == 1);
    }

    private void setLabelSize(int level, Object value)
    {

        Dimension dim = null;
        int width = Node_Text_Max_Len - levelDifference * level;

        // Rows below level 0 without radios grow to fit their whole text plus 21 px, but never
        // shrink below the per-level width.
        if (level != 0 && !radioReview.isVisible())
        {
            int labelWidth = metrics.stringWidth(value.toString()) + 5 + 16;
            width = width > labelWidth ? width : labelWidth;
        }

        // The height is the largest of 15 and the preferred heights of the label, header and
        // button panel, so every row gets the same height.
        int height = 15;
        int lblHeight = label.getPreferredSize().height;
        int headerHeight = headerPanel.getPreferredSize().height;
        int btnPanelHeight = buttonPanel.getPreferredSize().height;
        height = lblHeight > height ? lblHeight : height;
        height = headerHeight > height ? headerHeight : height;
        height = btnPanelHeight > height ? btnPanelHeight : height;

        dim = new Dimension(width, height);

        label.setMaximumSize(dim);
        label.setMinimumSize(dim);
        label.setPreferredSize(dim);
    }

    private void setText(String text)
    {
        label.setText(text);
    }

    /**
     * Returns null when no node is at the point, for rows below level 0 without radios, and for
     * points outside every tracked area.
     */
    public String getToolTipText(SignoffTree tree, MouseEvent e)
    {
        String tipText = null;

        Point point = e.getPoint();
        SignoffTreeNode node = tree.getNodeForPoint(point);
        Rectangle nodeBound = tree.getNodeBoundForPoint(point);

        if (node != null && nodeBound != null)
        {
            int px = (int)(point.getX() - nodeBound.getX());
            int level = node.getLevel();

            if (level == 0)
            {
                // At level 0 the label width is the full 220, so the header offsets are shifted by
                // that amount.
                if (isInside(px, reviewLableOffset + Node_Text_Max_Len, labelReview.getPreferredSize().width))
                    tipText = reviewLableTipText;
                else if (isInside(px, acknowLableOffset + Node_Text_Max_Len, labelAcknow.getPreferredSize().width))
                    tipText = acknowLableTipText;
                else if (isInside(px, notifyLableOffset + Node_Text_Max_Len, labelNotify.getPreferredSize().width))
                    tipText = notifyLableTipText;
            }
            else
            {
                boolean withRadios = isRadiosShow(tree, node);

                if (withRadios)
                {
                    int offset = Node_Text_Max_Len - levelDifference * level;
                    // Over the text label a tooltip appears only when the text would be cut off.
                    // With offset 200 and text 190 px wide, 190 + 20 = 210 exceeds 200, so the
                    // full name is shown.
                    if (isInside(px, 0, offset))
                    {
                        int nodeWidth = offset;
                        int width = metrics.stringWidth(node.toString()) + 16 + 4;
                        tipText = nodeWidth < width ? node.toString() : null;
                    }
                    else if (isInside(px, offset + reviewOffset, radioReview.getPreferredSize().width))
                        tipText = reviewRadioTipText;
                    else if (isInside(px, offset + acknowOffset, radioAknow.getPreferredSize().width))
                        tipText = acknowRadioTipText;
                    else if (isInside(px, offset + notifyOffset, radioNotify.getPreferredSize().width))
                        tipText = notifyRadioTipText;
                }
            }
        }

        return tipText;
    }
}
