/*
 * Holds one entry of a list, either a normal item shown as id, name and annotation, or a layout
 * tag shown as a dashed header with optional extra info; selection is a flag set by callers.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

class ListData
{
    private int m_id;
    private String m_name;
    private String m_annotation;
    private String m_layoutTagInfo;
    private boolean m_selected;
    private boolean m_layoutTag; // Flag to determine if item should be
                                 // layout tag or normal item
    
    public ListData (String name, int id, String annotation)
    {
        // A normal item: not a layout tag, with empty tag info.
        m_name = name;
        m_id = id;
        m_annotation = annotation;
        m_selected = false;
        m_layoutTag = false;
        m_layoutTagInfo = "";
    }

    /**
     * Layout-tag form: id fixed at 0 and annotation empty.
     */
    public ListData (String name)
    {
        m_name = name;
        m_id = 0;
        m_annotation = "";
        m_selected = false;
        m_layoutTag = true;
        m_layoutTagInfo = "";
    }

    public int getId ()
    {
        return m_id;
    }
    
    public String getName ()
    {
        return m_name;
    }

    public boolean isSelected ()
    {
    	return m_selected;
    }
    
    public void setSelected (boolean selected)
    {
    	m_selected = selected;
    }

    public boolean isLayoutTag ()
    {
        return m_layoutTag;
    }
    
    public void setLayoutTag (boolean layoutTag)
    {
        m_layoutTag = layoutTag;
    }

    public String getLayoutTagInfo ()
    {
        return m_layoutTagInfo;
    }
    
    public void setLayoutTagInfo (String info)
    {
         m_layoutTagInfo = info;
    }

    /**
     * Overloads rather than overrides Object.equals, matching on id alone; equals(String) matches
     * on name alone.
     */
    public boolean equals (int id)
    {
        return (m_id == id);
    }

    public boolean equals (String name)
    {
        return (m_name.equals(name));
    }

    public String toString()
    {
        // A tag named "Metric" with info "Bolts" gives "--- Metric (Bolts) ---"; empty info drops
        // the parentheses and null info gives "null"; a normal item 12, "Nut", "M6" gives "12  Nut
        // M6".
        if (isLayoutTag ())
        {
            if (getLayoutTagInfo() == null)
            {
                return "null";
            }
            else if (!getLayoutTagInfo().equals(""))
            {
                return ("--- " + m_name + " (" + getLayoutTagInfo() + ") ---");
            }
            else
            {
                return ("--- " + m_name + " ---");
            }
        }
        else
        {
            return (m_id + "  " + m_name + "  " + m_annotation);
        }
    }
}
