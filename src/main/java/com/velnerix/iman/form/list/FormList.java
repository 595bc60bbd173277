package com.velnerix.iman.form.list;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.Painter;

import java.awt.Component;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List bean holding ';'-separated values, showing type icons for IMAN components.
 */

public class FormList extends JList implements InterfaceIMANFormComponent
{
    private String formProperty = null;
    private boolean mandatory = false;

    public FormList()
    {
        super();

        DefaultListModel model = new DefaultListModel();
        setModel(model);
        formProperty = new String();

		setCellRenderer(
		    new DefaultListCellRenderer()
		    {
		        public Component getListCellRendererComponent(
		            JList list, 
		            Object value, 
		            int index, 
		            boolean isSelected, 
		            boolean cellHasFocus)
		        {
		            Component c = super.getListCellRendererComponent(
		                list, 
		                value, 
		                index, 
		                isSelected, 
		                cellHasFocus);
		                
			        ImageIcon img = null;
			        if ( value instanceof IMANComponent )
			        {
			        	img = IMANTypeRenderer.getIcon(value, false);
			        }
			        // Always overrides the icon chosen by the superclass: an IMANComponent gets
			        // its type icon and any other value gets none.
			        setIcon(img);
		
		            // c is this renderer itself, so the icon set above is what gets drawn.
		            return c;
		        }
		    }
		);
    }

   public void paint(Graphics g)
   {
   		super.paint(g);
        // The required marker is painted after super.paint so it lies over the list contents.
        if ( mandatory )
        {
            Painter.paintIsRequired(this, g);
        }   
   }
   
   public boolean isMandatory()
    {
        return mandatory;
    }

    public void setMandatory(boolean p)
    {
        mandatory = p;
    }

    /**
     * Sets the form component's property name
     *
     * @param  prop  property name
     */
    public void setFormProperty(String prop)
    {
        formProperty = prop;
    }

    /**
     * Returns the form component's property name
     *
     * @return  property name
     */
    public String getFormProperty()
    {
        return formProperty;
    }

    public String getData()
    {
        String result = "";
        ListModel model = getModel();

        int count = model.getSize();
        if ( count > 0 )
        {
            for (int i=0; i<count; i++)
            {
                // Elements are trimmed and joined with ';' and no trailing separator, so [" a ",
                // "b"] gives "a;b" and an empty list gives "". An element containing ';' comes
                // back as two from setData.
                result += (( i == 0) ? model.getElementAt(i).toString().trim() : (";" + model.getElementAt(i).toString().trim()));
            }
        }

        return result;
    }

    public void setData(String data)
    {
        // clear items that already exist
        DefaultListModel model = (DefaultListModel) getModel();
        // Assumes the model is still the DefaultListModel set in the constructor; another model
        // passed to setModel makes this cast fail. Clearing first means null or blank data leaves
        // an empty list.
        model.clear();

        if ( data != null && data.trim().length() != 0 )
        {
            // StringTokenizer drops empty tokens but keeps blank ones, so "a;;b" gives a, b while
            // "a; ;b" gives a, an empty entry, b.
            StringTokenizer tokens = new StringTokenizer(data, ";");

            while (tokens.hasMoreTokens())
            {
                model.addElement(tokens.nextToken().trim());
            }

            revalidate();
            repaint();
        }
    }

    /**
     * object's component loads its own data from form using the give
     * form's property name
     * @param  comp  the component's instant which owns this component
     */
    public void load(IMANComponentForm comp)
    {
    }

    /**
     * object's component saves its own data to form using the give
     * form's property name
     * @param  comp  the component's instant which owns this component
     */
    public void save(IMANComponentForm comp)
    {
    }

}
