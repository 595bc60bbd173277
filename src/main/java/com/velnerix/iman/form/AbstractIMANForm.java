package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

/**
 * Partial form implementation, provided
 * as extension of javax.swing.JPanel.
 */
public abstract class AbstractIMANForm extends JPanel 
{
    /* Hosted model representing iman object.  */
    private IMANComponentForm formComponent = null;
	private boolean modifiable = false;
	protected boolean errorFlag = false;
	
    /**
     * Leaves formComponent null, modifiable false and checkForm uncalled, so paint draws no
     * watermark and isModifiable reports false until a component is hosted.
     */
    public AbstractIMANForm() throws Exception
    {
	super();
    }
    
    /**
     * Base class recognized form contructor is declared with a single
     * imancomponentform parameter.  Usage of other declared constructors
     * and methods, whether deprecated or not, is specific to derived
     * class.
     * 
     * The form is created in a "Modifiable" state or "Read Only"
     * state, according to whether the form may be modified.
     * 
     * @param formComp
     */
    public AbstractIMANForm(IMANComponentForm formComp) throws Exception
    {
        super();
        formComponent = formComp;
        // The mode is fixed here. setFormComponent does not recompute it, so a component supplied
        // later keeps the first component's mode.
        if (formComp.okToModify() == true)
        {
            modifiable = true;
        }
        else 
        {
            modifiable = false;
        }
        // This runs inside the base constructor, before any derived field initializers or
        // constructor body. An override must not depend on derived-class state, and anything it
        // throws propagates out of construction.
        checkForm();
    }
    
    /**
     * Method should display property values from form.
     */
    public abstract void loadForm() throws IMANException;
    
    /**
     * Method should set any changes the user has made to the form property
     * values.
     */
    public abstract void saveForm();    
    
    /**
     * Method should set any changes the user has made to the local
     * property values represented by this form, but NOT yet persisted 
     * to the database
     */
    public void validateForm()
    {
    }
    
    /*
     * Method should perform any custom initialization specific to derived
     * form.  Example, Set the selected tab index.
     */
    public void initializeFormDisplay()
    {
    }
    
    /**
     * Set kernel hosted component (imancomponentform) to be rendered by
     * this interface instance.
     * 
     * @param comp
     * @throws IMANException
     */
    public void setFormComponent(IMANComponentForm comp)  throws IMANException
    {
        // Assigned before loadForm so that loadForm reads the new component through
        // getFormComponent. Neither modifiable nor checkForm is revisited.
        formComponent = comp;
        loadForm();
    }
    
    /**
     * Return hosted imancomponentform for this interface instance.
     */
    public IMANComponentForm getFormComponent()
    {
        return formComponent;
    }
    
    /**
     * Return boolean indicator of whether the current user may set new
     * property values to the supplied form.
     * @return boolean
     */
    public boolean isModifiable()
    {
        return modifiable;
    }
    
    /**
     * @return true if all required fields are filled in with valid data, else false.
     */
    public boolean isFormSavable()
    {
        return isFormSavable(true);
    }
    
    /**
     * @return true if all required fields are filled in with valid data, else false and show message if flag is true.
     */        
    public boolean isFormSavable(boolean showMesageIfNotSavable)
    {
        return true;
    }
    
    /**
     * Hook for derived forms to verify the target form; throws if the
     * form does not fit this interface instance.
     */
    public void checkForm() throws Exception 
    {
    }
    
    /**
     * Needs a hosted component. The definition class name must match exactly, case-sensitively, or
     * a message-less Exception is thrown.
     */
    public void checkFormStorageClass(String className)  throws Exception
    {
        IMANComponentFormType type = (IMANComponentFormType) this.getFormComponent()
						.getTypeComponent();
		IMANComponentFormType.FormDefinitionInfo info = type.getFormDefinitionInfo(type);
		String storageClass = info.getDefinitionClassName();
		if (!storageClass.equals(className)) throw new Exception();
    }
    /**
	 *   Attempt to set the supplied String value
	 *   into the receiving UI component.
	 *
	 *   @param res The IMANProperty component.
	 *   @param value The string value to be set.
	 */
	public void setStringToPropertyValue(IMANProperty res, String value)
	{
		// A null value leaves the property untouched. Every parse or set failure is reported in a
		// modal box and swallowed, so callers always see a normal return.
		if (value == null) return;
		Registry registry = Registry.getRegistry(this);
		switch(res.getPropertyType())
		{
			case 1:
			{
				// An empty string stores nothing in this case. Only the first character is kept,
				// so "XYZ" stores 'X'.
				if (value.length() > 0)
				{
					try
					{
						res.setCharValueData(value.charAt(0));
					}
					catch (Exception e)
					{
						MessageBox msgbox = new MessageBox(registry.getString("notValidChar"),
													registry.getString("notValidType.TITLE"),
													MessageBox.WARNING);
						msgbox.setModal(true);
						msgbox.setVisible(true);
					}					
				}
				break;
			}
			case 2:
			{
				try
				{
					if (value != null)
					{
						res.setDateValueData(IMANDateEncoder.getDate(value));
					}
				}
				catch(Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidDate"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);

				}
				break;
			}
			case 3:
			{
				try
				{
					if (value != null)
					{
						// parseDouble tolerates surrounding whitespace and accepts forms like
						// "1e3". An empty string throws and shows notValidDouble.
						res.setDoubleValueData(Double.parseDouble(value));
					}
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidDouble"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			case 4:
			{
				try
				{
					if (value != null)
					{
						res.setFloatValueData(Float.parseFloat(value));
					}
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidFloat"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			case 5:
			{
				try
				{
					if (value != null)
					{
						// parseInt rejects whitespace, decimals such as "1.5" and values beyond
						// the int range such as "2147483648".
						res.setIntValueData(Integer.parseInt(value));
					}
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidInt"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			case 6:
			{
				try
				{
					if (value != null)
					{
						// Boolean.valueOf never throws. Any text other than "true" in any letter
						// case stores false, so "yes" becomes false with no message.
						res.setLogicalValueData(Boolean.valueOf(value));
					}
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidLogical"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			case 12:
			{
				try
				{
					res.setNoteValueData(value);
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidString"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			case 7:
			{
				try
				{
					if (value != null)
					{
						// Parses like Short.parseShort, so anything outside -32768..32767 shows
						// notValidShort.
						res.setShortValueData(new Short(value));
					}
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidShort"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);

					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			case 8:
			{
				try
				{
					res.setStringValueData(value);
				}
				catch (Exception e)
				{
					MessageBox msgbox = new MessageBox(registry.getString("notValidString"),
												registry.getString("notValidType.TITLE"),
												MessageBox.WARNING);
					msgbox.setModal(true);
					msgbox.setVisible(true);
				}
				break;
			}
			// Unlisted property types are ignored without any message.
			default:
			{
				break;
			}
		}
	}

    /**
     * Paints a faint READ ONLY watermark on the form, only when the form was not
     * acquired in "modify" mode.
     * @param g The implementation of graphics to draw with.
     */
    public void paint(Graphics g) 
    {
        // Children are painted first so the watermark lies over them.
        super.paint(g);
        Registry reg = Registry.getRegistry(this);
        if (formComponent != null) 
	    {
            if (isModifiable() == false) 
	    	{
	            if (reg.getBoolean("useReadOnlyWatermark", true) == true) 
		        {
		            String mark = reg.getString("readOnly");
		            Graphics2D g2d = (Graphics2D) g;
		            String fontName = reg.getString("FormReadOnlyFont.NAME", "TimesRoman");
		            int size = reg.getInt("FormReadOnlyFont.SIZE", 54);
					// validateFont may give null. In that case the current font family is kept at
					// the configured size, which defaults to 54.
					Font toSet = Utilities.validateFont(fontName, Font.PLAIN, size, mark);
					if (toSet != null)
						g2d.setFont(toSet);
					else
					{
						Font currentFont = g2d.getFont();
						if (currentFont != null)
							g2d.setFont(new Font(currentFont.getName(), Font.PLAIN, size));
					}
		            Dimension sz = this.getSize();
		            // The origin moves to the panel centre, then rotates by -0.78 radians (about
		            // -45 degrees), so the text rises toward the upper right.
		            AffineTransform translation = AffineTransform.getTranslateInstance(sz.getWidth() / 2, sz.getHeight() / 2);
		            translation.rotate(-0.78);
		            // measure with the font actually set, which may be the fallback
		            Font markFont = g2d.getFont();
		            // Bounds are measured before the rotation is applied to g2d, so width and
		            // height are those of the unrotated text.
		            LineMetrics lineMetrics = markFont.getLineMetrics(mark, g2d.getFontRenderContext());
		            Rectangle2D rect = markFont.getStringBounds(mark, g2d.getFontRenderContext());
		            g2d.transform(translation);
					// Text is drawn at 8% opacity. The transform, composite and font set here
					// remain on g after paint returns.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.08f));
		            // x = -width/2 centres the text on the origin. y lowers the baseline by 0.3 of
		            // ascent plus leading: a height of 62 with descent 12 gives y = 15.
		            g2d.drawString(mark, (float) -(rect.getWidth() / 2), (float) ((lineMetrics.getHeight() - lineMetrics.getDescent()) * 0.3));
        		}
			}
		}
    }
    
    /**
     * Notify this AbstractIMANForm that child object dialog should be displayed (or not]
     * 
     * @param dlg
     * @param showDialog
     */
    public void displayDialog(com.velnerix.iman.commands.open.OpenFormDialog dlg, boolean showDialog) 
    {
        // The walk starts at the form itself, so a form that implements InterfaceFormEvent is
        // notified too.
        fireDisplayDialog(this, dlg, showDialog); // start at top of top of this AbstractIMANForm
    }
    
    /**
     * Notify nested components of this AbstractIMANForm.
     * 
     * @param comp
     * @param dlg
     * @param showDialog
     */
    private void fireDisplayDialog(java.awt.Component comp, com.velnerix.iman.commands.open.OpenFormDialog dlg, boolean showDialog) 
    {
        // Pre-order traversal: a component is notified before its children, and a notified
        // container is still descended into.
        if (comp instanceof InterfaceFormEvent) 
	    {
            ((InterfaceFormEvent) comp).dialogDisplayed(dlg, showDialog);
        }        
        if (comp instanceof java.awt.Container) 
	    {
            java.awt.Component[] children = ((java.awt.Container) comp).getComponents();
            if (children != null) 
	        {
                for (int i = 0; i < children.length; i++) 
		        {
                    this.fireDisplayDialog(children[i], dlg, showDialog);
                }
            }
        }
    }
    
    /**
     * Form has just been loaded as read only.
     */
    public void setFormReadOnly()
    {
        setModifiableComponents(this, false);
    }
    
    /**
     * Form has just been loaded as modifiable.
     */
    public void setFormReadWrite()
    {
        setModifiableComponents(this, true);
    }
    
    /**
     * Utility method for setting components readWrite capability.
     *
     * @param comp
     * @param modifiable
     */
    private void setModifiableComponents(Component comp, boolean modifiable)
    {
        // Layout and display containers keep their own state, and only their contents are toggled.
        // Text components use setEditable, so read-only text stays selectable rather than greyed
        // out.
        if (!(comp instanceof JTabbedPane) && !(comp instanceof JSplitPane)
            && !(comp instanceof JPanel) && !(comp instanceof JLabel)
        	&& !(comp instanceof JScrollPane) && !(comp instanceof JProgressBar))
        {
            if (comp instanceof JTextComponent)
            {
                ((JTextComponent)comp).setEditable(modifiable);
            }
            else
            {
                comp.setEnabled(modifiable);
            }
        }
        // This callback comes in addition to any enabled or editable change made above.
        if (comp instanceof InterfaceFormEvent)
        {
            if (modifiable)
            {
                ((InterfaceFormEvent)comp).setReadWrite();
            }
            else
            {
                ((InterfaceFormEvent)comp).setReadOnly();
            }
        }
        // Only the four corners and the viewport are visited, so the scroll bars stay enabled and
        // read-only forms still scroll. Row and column headers are not visited.
        if (comp instanceof JScrollPane)
        {
            JScrollPane scroll = ((JScrollPane)comp);
            Component innards;
            if ((innards = scroll.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER)) != null)
            {
                setModifiableComponents(innards, modifiable);
            }
            if ((innards = scroll.getCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER)) != null)
            {
                setModifiableComponents(innards, modifiable);
            }
            if ((innards = scroll.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER)) != null)
            {
                setModifiableComponents(innards, modifiable);
            }
            if ((innards = scroll.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER)) != null)
            {
                setModifiableComponents(innards, modifiable);
            }
            setModifiableComponents(scroll.getViewport(), modifiable);
        }
        else if (comp instanceof java.awt.Container)
        {
	        java.awt.Component[] children = ((java.awt.Container)comp).getComponents();
	        if (children != null)
            {
	            for (int i = 0; i < children.length; i++)
                {
	                this.setModifiableComponents(children[i],  modifiable);
                }
            }
        }
    }
    
    /**
     * Perform additional verification that all required fields have filled in new values
     * @param flag
     */
    public void checkForSave(Object flag)
    {
    }
    
    /**
     * Used to set error flag indicating validation errors on form (likely
     * due to data integrity
     */
    public void setErrorFlag(boolean isError){errorFlag = isError;}
    
    /**
     * Return validation flag, indicating integrity of data.
     */
    public boolean getErrorFlag(){return errorFlag;}
    
    /*
     * This method sets attributes and their values on the form
     */
	public void setValues(String[] keywords, Object[] values)
	{
    }
    
    /*
     * Hook for derived forms to perform any operations that have to be
     * performed after the form load.
     */
    public void postLoadForm(Object flag)
    {
    }
   
}
