/*
 * Builds an undecorated window, styled like a tooltip, that lists information about a BOM line:
 * its property values and, optionally, its classification class name and attribute name=value
 * pairs. A caller gathers the lines with getAllPartInfoStrings and passes them with a screen point
 * to setPopupText. setPopupText sizes the text area from the tooltip font metrics and stores the
 * point. run then sizes, repositions and shows the window on the Swing event thread, and dismiss
 * hides and disposes it. run reads the width, height and point that setPopupText(String[], Point)
 * stores, so that call must come first.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSBaseObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class BOMPartInfoPopup extends JWindow implements Runnable
{
    JTextArea txtArea = null;
    
    /**
     * Anchor point stored by setPopupText; adjustPopupLocation shifts it in place before the
     * window is moved there.
     */
    Point ptr = null;
    
    private static String defaultStr = "<No Information>";
    private static String EMPTY = "";
    private static String ITEM_OBJ_PROP_NAME = "bl_item_object_name";
    private static int MAX_COLUMN = 60;
    
    /**
     * Metrics of the tooltip font, used to turn line text into pixel widths.
     */
    private FontMetrics fm = null;
    
    private Font tipFont = null;

    /**
     * Height in pixels of one text line, multiplied by the line count in setPopupText.
     */
    private int fh;
    
    /**
     * Leading plus descent, added once to the total height as bottom slack.
     */
    private int fs;
    
    /**
     * Pixel width and height computed by setPopupText and applied to the window in run.
     */
    private int width;
    
    private int high;
    
    public BOMPartInfoPopup(Window w)
    {
        super(w);

        createPopup();
    }


    void createPopup()
    {
        getContentPane().setLayout(new BorderLayout());

        // Starts at two rows by MAX_COLUMN columns; setPopupText later resets rows and columns to
        // fit the actual lines.
        txtArea = new JTextArea(2, MAX_COLUMN);
        txtArea.setEditable(false);
        txtArea.setLineWrap(true);
        txtArea.setWrapStyleWord(true);
        // Each tooltip is created only to copy its colors and font, so the popup looks like a
        // standard tip.
        txtArea.setBackground(txtArea.createToolTip().getBackground());
        txtArea.setForeground(txtArea.createToolTip().getForeground());

        tipFont = txtArea.createToolTip().getFont();
        fm = txtArea.getFontMetrics(tipFont);
        txtArea.setFont(tipFont);
        
        fh = fm.getHeight();
        fs = fm.getLeading() + fm.getDescent();
        
        txtArea.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.black, 1),
            BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        getContentPane().add(txtArea, BorderLayout.CENTER);
        
    }
    

    /**
     * Moves p in place so the text area stays on screen, using the area's current size. If the
     * right edge would pass the screen width it moves left by the full width, e.g. screen 1280,
     * width 300, x 1100 becomes 800. If the bottom would pass the screen height it moves up by the
     * height plus 20 pixels, so the window sits above the point.
     */
    void adjustPopupLocation(Point p)
    {
        Dimension screenD = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension viewerD = txtArea.getSize();

        if ((p.x + viewerD.width) > screenD.width)
        {
            p.x -= viewerD.width;
        }

        if ((p.y + viewerD.height) > screenD.height)
        {
            p.y -= (viewerD.height + 20);
        }
    }
    
    /**
     * Returns a new array without the zero-length entries, keeping their order, and returns null
     * for null input. A first pass counts the entries to keep and a second copies them, so
     * {"a","","b"} becomes {"a","b"}.
     */
    private String[] filterEmptyStrings(String[] strings)
    {
        if(strings == null)
        {
            return strings;
        }
        String[] ss = null;
        
        int size = 0;
        
        int k = 0;
        
        for(int i = 0; i < strings.length; i++)
        {
            if(strings[i].length() > 0)
            {
                size++;
            }
        }
        
        ss = new String[size];
        
        for(int i = 0; i < strings.length; i++)
        {
            if(strings[i].length() > 0)
            {
                ss[k] = strings[i];
                k++;
            }
        }
        
        return ss;
    }
 
    /**
     * Property values for querys come first. When isHasclassification is set, the non-empty
     * subclass name follows, then the classification strings. For example, 3 properties, a class
     * name and 2 attributes give 6 entries, with the class name at index 3.
     */
    public String[] getAllPartInfoStrings(IMANSession session, Viewable viewable, String[] querys, boolean isHasclassification)
    {
        String[] pstro = filterEmptyStrings(getPartsPropertiesStrings(viewable, querys));
        
        String[] result = pstro;
        
        if(isHasclassification)
        {
            int size0 = pstro.length;
            
            int size1 = 0;
            
            String cs = null;

            try
            {
                // Any failure reading the subclass name is swallowed, which leaves cs null, so no
                // class-name line is added.
                cs = ((BOMLineNode)viewable).getBOMLine().getProperty("bl_item_ics_subclass_name");
            }
            catch(Exception e){}

            String[] pstrc = filterEmptyStrings(getClassificationStrings(session, viewable));

            // pstrc is null when no classified record matched or the lookup failed; size1 then
            // stays 0.
            if(pstrc != null)
            {
                size1 = pstrc.length;
            }
            
            if( (cs != null) && (cs.length() > 0) ) //added the classification's classname.
            {
                result = new String[size0 + size1 + 1];
            }
            else
            {
                result = new String[size0 + size1];
            }

            for(int i = 0; i < size0; i++)
            {
                result[i] = pstro[i];
            }
            
            if( (cs != null) && (cs.length() > 0) ) //added the classification's classname.
            {
                result[size0] = cs;
                // Bumping size0 shifts the classification entries one slot past the class name.
                size0++;
            }

            for(int i = 0; i < size1; i++)
            {
                result[size0 + i] = pstrc[i];
            }

        }
        return result;
    }
    
    /**
     * Reads all requested property values from the BOM line in one call. It returns the single
     * defaultStr when the line is null or no names are given. It returns the error text when the
     * IMAN call fails, and the viewable's name when v is not a BOMLineNode.
     */
    String[] getPartsPropertiesStrings(Viewable v, String[] propNames)
    {
        String[] result = null;
        
        try
        {
            IMANComponent component = ((BOMLineNode)v).getBOMLine();
            
            if( (component == null) || (propNames.length == 0) )
            {
                result = new String[] { defaultStr };
                
            }
            else
            {
                result = component.getProperties(propNames);
            }
        }
        catch(IMANException e)
        {
            e.printStackTrace();
            
            result = new String[]{ e.getError() };
            
        }
        catch(ClassCastException cce)
        {
            result = new String[]{ v.getName() };
        }
        
        return result;
    } 
    
    /**
     * Searches the classification service using the value of the ITEM_OBJ_PROP_NAME property and
     * the base object's classified-object uid. Only a cursor in the range 1 to getCursorCount is
     * read; each record property is then paired by index with its description.
     */
    String[] getClassificationStrings(IMANSession session, Viewable viewable)
    {
        String[] result = null;
        
        try
        {
            ICSApplicationObject appObject = session.getClassificationService().newICSApplicationObject("ICM");
             
            ICSBaseObject baseObject = appObject.getICSBaseObject();
             
            IMANComponent bomLine = ((BOMLineNode)viewable).getBOMLine();
            
            String uid = null;
            
            uid = bomLine.getProperty(ITEM_OBJ_PROP_NAME);

            String systemId = baseObject.getClassifiedObjectUid();
             
            int cursor = appObject.searchById(uid, systemId);

            if ((cursor >= 1) && (cursor <= appObject.getCursorCount()))
            {
                 appObject.read(cursor);
                 
                 ICSProperty[] prop = appObject.getProperties();
                 
                 baseObject.loadICSDescriptionProperties();

                 ICSPropertyDescription[] pd = baseObject.getICSPropertiesDescription();
                 
                 // Only the shorter of the two arrays is walked, so neither index runs past its
                 // array.
                 int total_num = (pd.length > prop.length) ? (prop.length) : (pd.length);

                 Vector strs = new Vector(0);
                 
                 for (int i = 0; i < total_num; i++)
                 {
                     String value = prop[i].getValue();

                     // Empty values produce no line at all.
                     if (! value.equals(EMPTY))
                     {
                         if (pd[i].getFormat().isList())
                         {
                             // List-formatted values hold a key, which is looked up in the key LOV
                             // to show its value instead.
                             value = pd[i].getFormat().getKeyLov().getKeyValueOfKey(value);
                         }
                         
                         strs.add(pd[i].getName() + "=" + value);
                     }
                 } 
                 
                 String[] a = new String[strs.size()];

                 result = (String[])strs.toArray(a);
                 
            }
            else
            {
                // Null here means no record matched; getAllPartInfoStrings treats null as no
                // classification lines.
                result = null;
            }
        }
        catch (NullPointerException npe)
        {
            // Every caught failure yields null; stack traces are printed only when the
            // "BOMPartInfoPopup" debug flag is on.
            if (Debug.isOn("BOMPartInfoPopup"))
            {
                npe.printStackTrace();
            }
            result = null;
        }
        catch (IMANException ie)
        {
            if (Debug.isOn("BOMPartInfoPopup"))
            {
                ie.printStackTrace();
            }
            result = null;
        }
        catch (ClassCastException cce)
        {
            if (Debug.isOn("BOMPartInfoPopup"))
            {
                cce.printStackTrace();
            }
            result = null;
        }
        
        return result;
    }
    
    /**
     * Joins the lines with newlines, with none after the last. Rows are set to the line count and
     * columns to the longest line plus one. The pixel size is then derived: for 3 lines with a
     * line height of 15 and leading plus descent of 4, the height is 15*3+4 = 49.
     */
    public void setPopupText(String[] lines, Point p)
    {
        int len = lines.length;

        String text = "";

        ptr = p;

        txtArea.setRows(len);
        
        txtArea.invalidate();
        
        txtArea.setColumns(getMaximumColumn(lines));
        
        txtArea.invalidate();
        
        for (int i = 0; i < len; i++)
        {
            if (i < len-1)
            {
                text = text + lines[i] + '\n';
            }
            else
            {
                text = text + lines[i];
            }
        }

        txtArea.setText(text);
        
        width = getMaximumColumnSize( lines );

        high = fh*len + fs;
        
        txtArea.setSize(width, high);
    }
    
    /**
     * Character length of the longest line plus one, or 0 if the array or an element is null.
     */
    int getMaximumColumn(String[] lines)
    {
        int max = 0;
        
        try
        {
            for (int i = 0; i < lines.length; i++)
            {
                int k = lines[i].length();
                
                if ((k > max))
                {
                    max = k;
                }
            }
        }
        catch (NullPointerException npe)
        {
            return 0;
        }
        
        return max + 1;
    }
    
    /**
     * Pixel width of the widest line plus the width of two spaces as a margin, or 0 if the array
     * or an element is null.
     */
    int getMaximumColumnSize(String[] lines)
    {
        int max = 0;
        
        try
        {
            for (int i = 0; i < lines.length; i++)
            {
                int k = fm.stringWidth(lines[i]);
                
                if ((k > max))
                {
                    max = k;
                }
            }
        }
        catch (NullPointerException npe)
        {
            return 0;
        }
        
        return max + fm.stringWidth("  ");
    }

    /**
     * Replaces only the text; the stored size and point are left as they were.
     */
    public void setPopupText(String text)
    {
        txtArea.setText(text);
    }

    /**
     * May be called from any thread; all window work is posted to the event thread. The order
     * matters: size, validate, adjust the point, move, then show.
     */
    public void run()
    {
        SwingUtilities.invokeLater(new Runnable()
                                          {
                                            public void run()
                                            {
                                                BOMPartInfoPopup.this.setSize(width, high);
                                                BOMPartInfoPopup.this.validate(); 
                                                BOMPartInfoPopup.this.adjustPopupLocation(BOMPartInfoPopup.this.ptr);
                                                BOMPartInfoPopup.this.setLocation(BOMPartInfoPopup.this.ptr);
                                                BOMPartInfoPopup.this.setVisible(true);   
                                            }
                                          });
    }
    
    public void dismiss()
    {
        setVisible(false);
        
        dispose();
    }
}
