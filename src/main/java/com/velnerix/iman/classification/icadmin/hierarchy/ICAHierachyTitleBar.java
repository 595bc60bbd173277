/*
 * Builds the header bar of the hierarchy view, showing an icon, a type name and an object id in a
 * row. The constructor loads the font and five type icons from the registry and places the labels,
 * while setType and setObject update them as the selection changes. my_paint is a separate routine
 * that fills a gradient and draws the current icon and texts directly, using the icon chosen by
 * the last setType call.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ICAHierachyTitleBar extends JPanel
{
    private JLabel                m_typeIcon;
    private JLabel                m_typeName;
    private JLabel                m_objectId;
    private ImageIcon             m_rootIcon;
    private ImageIcon             m_groupIcon;
    private ImageIcon             m_classIcon;
    private ImageIcon             m_viewIcon;
    private ImageIcon             m_subClassIcon;
    /**
     * Icon picked by setType; it stays null until setType first matches a type name, so until then
     * my_paint draws neither the icon nor the type text.
     */
    private ImageIcon             m_currentIcon;
    public ICAHierachyTitleBar(Registry registry)
    {
        super( new HorizontalLayout(5,5,5,2,2) );
        String fontName = registry.getString("titleBar.Font.NAME");
        // Font size falls back to 18 when the registry has no value.
        int size = registry.getInt("titleBar.Font.SIZE",18);
        Font titleFont = new Font(fontName,Font.PLAIN,size);
        m_rootIcon = registry.getImageIcon("titleBar.Root.ICON");
        m_groupIcon = registry.getImageIcon("titleBar.Group.ICON");
        m_classIcon = registry.getImageIcon("titleBar.Class.ICON");
        m_viewIcon  = registry.getImageIcon("titleBar.View.ICON");
        m_subClassIcon = registry.getImageIcon("titleBar.SubClass.ICON");
        m_typeIcon = new JLabel(m_rootIcon);
        m_typeName = new JLabel("Root",JLabel.LEFT);
        m_typeName.setFont(titleFont);
        m_typeName.setForeground(
              SystemColor.activeCaptionText);
        m_objectId = new JLabel("",JLabel.CENTER);
        m_objectId.setFont(titleFont);
        m_objectId.setForeground(
              SystemColor.activeCaptionText);
        add("left",m_typeIcon);
        add("left",m_typeName);
        add("unbound",m_objectId);
        setForeground(
              SystemColor.activeCaptionText);
        setBackground(
              SystemColor.controlShadow);
    }
    public void         setType(String typeName)
    {
        m_typeName.setText(typeName);
        // An empty name only clears the text and keeps the previous icon.
        if( typeName.length() > 0 )
        {
            if( typeName.equals("Root"))
            {
                 m_currentIcon = m_rootIcon;
            }
            else if(typeName.equals("Group"))
            {
                 m_currentIcon = m_groupIcon;
            }
            else if( typeName.equals("SubClass"))
            {
                 m_currentIcon = m_subClassIcon;
            }
            else if( typeName.endsWith("Class"))
            {
                 m_currentIcon = m_classIcon;
            }
            else if( typeName.endsWith("View"))
            {
                 m_currentIcon = m_viewIcon;
            }
            m_typeIcon.setIcon(m_currentIcon);
        }
    }
    public void         setObject(String objectId)
    {
        m_objectId.setText(objectId);
    }
    public void         my_paint(Graphics g)
    {
        super.paint(g);
        Color  dark = Color.darkGray;
        Color  light = Color.white;
        Graphics2D g2 = (Graphics2D) g;
        Dimension size = this.getSize();
        // Cyclic vertical gradient from dark gray at the top to white at the bottom, filling the
        // whole panel over whatever super.paint drew.
        GradientPaint paint = new GradientPaint(
                                    size.width/2,0,dark,
                                    size.width/2,size.height-1,light,
                                    true);
        g2.setPaint(paint);
        g2.fillRect(0,0,size.width,size.height);
        if( m_currentIcon != null )
        {
            int x = 4;
            // The image's top edge sits one icon height below a 4-pixel margin, so a 16-pixel icon
            // is drawn at (4, 20).
            int y = 4+m_currentIcon.getIconHeight();
            g2.drawImage(m_currentIcon.getImage(),
                         x,y,
                         m_currentIcon.getIconWidth(),
                         m_currentIcon.getIconHeight(),this);
        }
        g.setColor(light);
        if( m_typeName != null )
        {
            if( m_currentIcon != null )
            {
                // The type name follows the icon after a 4-pixel gap, with its baseline level with
                // the icon's top edge; for a 16-pixel icon that is x=24, y=20.
                int x = 4+m_currentIcon.getIconWidth()+4;
                int y = 4+m_currentIcon.getIconHeight();
                g.drawString(m_typeName.getText(),x,y);
            }
        }
        if( m_objectId != null )
        {
            // The object id starts at the horizontal midpoint, with its baseline 16 pixels above
            // the bottom edge.
            g.drawString(m_objectId.getText(),size.width/2,size.height-16);
        }
    }
}
