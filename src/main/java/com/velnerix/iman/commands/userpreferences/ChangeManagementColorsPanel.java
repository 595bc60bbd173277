/*
 * Builds a preferences panel of eight colour swatches, one for each kind of bill-of-materials
 * change, and turns their RGB values into name/value pairs for saving. The constructor first calls
 * readPreferences, which asks the session's BomChange type component for each default colour,
 * stores it in a field and records its "r,g,b" string in initialPreferences. initializeUI then
 * builds one ColorPanel from each field. Double-clicking a swatch opens a colour chooser that
 * updates the swatch's colorValue array. savePreferences reads those arrays back under the same
 * preference names and keeps only the pairs that pass validateSavePreferences against
 * initialPreferences.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * creates UI for Color Panel in Change Management Preferences.
 */
public class ChangeManagementColorsPanel extends AbstractPreferencesPanel
{

	/**
	 * Resource registry for this class; it supplies every label and title string, including the
	 * colour chooser title used by ColorPanel.
	 */
	private Registry registry;

	/**
	 * Default colours filled by readPreferences and used only to seed the swatches; a colour
	 * picked later does not change them, so savePreferences reads the swatches instead.
	 */
	private Color colorAdd, colorCancel, colorMoved, colorReshaped;
	private Color colorQtyChange, colorCommon, colorNoteChange;
	private Color colorVariantChange;

	/**
	 * One swatch per change kind; each holds the colour the user currently sees and its RGB array.
	 */
	private ColorPanel panelAdd, panelCancel, panelQtyChange, panelNoteChange;
	private ColorPanel panelCommon, panelMoved, panelReshaped,
			panelVariantChange;

	private final String text;

	/**
	 * Scratch slot for the name/value pair being built; each pair gets a fresh two-element array
	 * before it is stored, so reassigning this field never alters entries already in a vector.
	 */
	private Object[] node;

	/**
	 * constructor for initializing the super and registry.
	 * @param s IMANSession
	 */
	public ChangeManagementColorsPanel(IMANSession s)
	{
		super(s);
		registry = Registry.getRegistry(this);
		text = registry.getString("colors.LABEL");

		// readPreferences must run first, because the swatches built in initializeUI take their
		// starting colours from the fields it sets. If it fails part way, the remaining fields
		// stay null and those swatches fall back to the panel background colour.
		readPreferences();
		initializeUI();
	}

	private void initializeUI() 
	{
		setLayout(new VerticalLayout(2,2,2,2,2));
		JPanel colorPanels = new JPanel(new BorderLayout());
		
		// The title text is padded with one space on each side so it does not touch the border
		// line.
		TitledBorder st = new TitledBorder(new TitledBorder(LineBorder.createGrayLineBorder(), 
				new StringBuffer().append(" ").append(registry.getString("colors.TITLE")).append(" ").toString()));
		
		colorPanels.setBorder(st);
		
		// Two-column grid with the label in column 1 and the swatch in column 2; rows 1 to 8 run
		// in the order add, cancel, move, reshape, quantity, note, variant, common.
		JPanel upperPanel = new JPanel(new PropertyLayout(5,5,5,5,10,10));
		panelAdd        = new ColorPanel(colorAdd);
		panelCancel     = new ColorPanel(colorCancel);
		panelMoved      = new ColorPanel(colorMoved);
		panelReshaped   = new ColorPanel(colorReshaped);
		panelQtyChange  = new ColorPanel(colorQtyChange);
		panelNoteChange = new ColorPanel(colorNoteChange);
		panelVariantChange = new ColorPanel(colorVariantChange);
		panelCommon     = new ColorPanel(colorCommon);

		upperPanel.add("1.1", new JLabel(registry.getString("add.LABEL")));
		upperPanel.add("1.2", panelAdd);
		upperPanel.add("2.1", new JLabel(registry.getString("cancel.LABEL")));
		upperPanel.add("2.2", panelCancel);
		upperPanel.add("3.1", new JLabel(registry.getString("move.LABEL")));
		upperPanel.add("3.2", panelMoved);
		upperPanel.add("4.1", new JLabel(registry.getString("reshape.LABEL")));
		upperPanel.add("4.2", panelReshaped);
		upperPanel.add("5.1", new JLabel(registry.getString("qunatity.LABEL")));
		upperPanel.add("5.2", panelQtyChange);
		upperPanel.add("6.1", new JLabel(registry.getString("notechange.LABEL")));
		upperPanel.add("6.2", panelNoteChange);
		upperPanel.add("7.1", new JLabel(registry.getString("variantchange.LABEL")));
		upperPanel.add("7.2", panelVariantChange);
		upperPanel.add("8.1", new JLabel(registry.getString("common.LABEL")));
		upperPanel.add("8.2", panelCommon);
		colorPanels.add("North", new MLabel(text));
		colorPanels.add("Center", upperPanel );

		add("top", colorPanels);
	}

	/**
	 * Loads the initial states of Color panel widgets.
	 */
	public void  readPreferences() 
	{

		try
		{
			// The list is created only if absent and is never cleared here, so each call appends
			// another eight entries.
			if(initialPreferences == null)
			{
				initialPreferences = new Vector();
			}

			IMANComponentBomChangeType changeMgt = 
				(IMANComponentBomChangeType) session.getTypeComponent("BomChange");

			// Each block below fetches a default colour by mark type and stores it as
			// "red,green,blue". The pairings are 1 add, 2 cancel, 4 moved, 5 reshaped, 3 quantity
			// change, 6 note change and 7 variant change.
			int markType = 1; 

			colorAdd = changeMgt.getDefaultColor(markType);

			// Decimal components are joined by commas; for example, the colour (255,200,0) becomes
			// "255,200,0", the same format getColorsComps parses back.
			StringBuffer toSaveValue = new StringBuffer();
			toSaveValue.append(colorAdd.getRed()).append(",");
			toSaveValue.append(colorAdd.getGreen()).append(",");
			toSaveValue.append(colorAdd.getBlue());


			node = new Object[2];
			node[0] = "CM_color_of_add";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			markType = 2;
			colorCancel = changeMgt.getDefaultColor(markType);
			toSaveValue = new StringBuffer();
			toSaveValue.append(colorCancel.getRed()).append(",");
			toSaveValue.append(colorCancel.getGreen()).append(",");
			toSaveValue.append(colorCancel.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_cancel";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			markType = 4;
			colorMoved = changeMgt.getDefaultColor(markType);

			toSaveValue = new StringBuffer();
			toSaveValue.append(colorMoved.getRed()).append(",");
			toSaveValue.append(colorMoved.getGreen()).append(",");
			toSaveValue.append(colorMoved.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_moved";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			markType = 5;      
			colorReshaped = changeMgt.getDefaultColor(markType);
			toSaveValue = new StringBuffer();
			toSaveValue.append(colorReshaped.getRed()).append(",");
			toSaveValue.append(colorReshaped.getGreen()).append(",");
			toSaveValue.append(colorReshaped.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_reshaped";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			markType = 3;
			colorQtyChange = changeMgt.getDefaultColor(markType);
			toSaveValue = new StringBuffer();
			toSaveValue.append(colorQtyChange.getRed()).append(",");
			toSaveValue.append(colorQtyChange.getGreen()).append(",");
			toSaveValue.append(colorQtyChange.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_quantity_change";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			markType = 6;
			colorNoteChange = changeMgt.getDefaultColor(markType);
			toSaveValue = new StringBuffer();
			toSaveValue.append(colorNoteChange.getRed()).append(",");
			toSaveValue.append(colorNoteChange.getGreen()).append(",");
			toSaveValue.append(colorNoteChange.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_notechange";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			markType = 7;
			colorVariantChange = changeMgt.getDefaultColor(markType);
			toSaveValue = new StringBuffer();
			toSaveValue.append(colorVariantChange.getRed()).append(",");
			toSaveValue.append(colorVariantChange.getGreen()).append(",");
			toSaveValue.append(colorVariantChange.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_variantchange";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

			// mark type 20 gives the color of common parts
			markType = 20;
			colorCommon = changeMgt.getDefaultColor(markType);
			toSaveValue = new StringBuffer();
			toSaveValue.append(colorCommon.getRed()).append(",");
			toSaveValue.append(colorCommon.getGreen()).append(",");
			toSaveValue.append(colorCommon.getBlue());

			node = new Object[2];
			node[0] = "CM_color_of_common";
			node[1] = toSaveValue.toString();
			initialPreferences.addElement(node);

		}
		catch(IMANException imanException)
		{
			// The exception is printed and shown in a modal box, and nothing is retried; fields
			// and entries set before the failure keep their values.
			imanException.printStackTrace();
			MessageBox msgBox = new MessageBox(imanException);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}

	}

	/**
	 * Save the changes in the widgets on the Color Panel.
	 * @return Vector the new preferences are stored in this vector.
	 */
	public Vector savePreferences() 
	{


		// Each block rebuilds an "r,g,b" string from the swatch's live colorValue array under the
		// name readPreferences used, so an untouched swatch yields the same string that was
		// recorded at load time.
		node = new Object[2];
		node[0] = "CM_color_of_add";
		String colorof_add = new StringBuffer().append(panelAdd.colorValue[0]).append(",").append(
				panelAdd.colorValue[1]).append(",").append(panelAdd.colorValue[2]).toString();
		node[1] = colorof_add;

		// The pair is appended to vectorToSave only when validateSavePreferences returns true for
		// it against initialPreferences.
		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}
		
		node = new Object[2];
		node[0] = "CM_color_of_cancel";
		String colorof_cancel = new StringBuffer().append(panelCancel.colorValue[0]).append(",").append(
				panelCancel.colorValue[1]).append(",").append(panelCancel.colorValue[2]).toString();
		node[1] = colorof_cancel;

		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}
		
		node = new Object[2];
		node[0] = "CM_color_of_moved";
		String colorof_moved = new StringBuffer().append(panelMoved.colorValue[0]).append(",").append(
				panelMoved.colorValue[1]).append(",").append(panelMoved.colorValue[2]).toString();
		node[1] = colorof_moved;

		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}
		
		node = new Object[2];
		node[0] = "CM_color_of_reshaped";
		String colorof_reshaped = new StringBuffer().append(panelReshaped.colorValue[0]).append(",").append(
				panelReshaped.colorValue[1]).append(",").append(panelReshaped.colorValue[2]).toString();
		node[1] = colorof_reshaped;

		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		node = new Object[2];
		node[0] = "CM_color_of_quantity_change";
		String colorof_qty_change = new StringBuffer().append(panelQtyChange.colorValue[0]).append(",").append(
				panelQtyChange.colorValue[1]).append(",").append(panelQtyChange.colorValue[2]).toString();
		node[1] = colorof_qty_change;

		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		node = new Object[2];
		node[0] = "CM_color_of_notechange";
		String colorof_notechange = new StringBuffer().append(panelNoteChange.colorValue[0]).append(",").append(
				panelNoteChange.colorValue[1]).append(",").append(panelNoteChange.colorValue[2]).toString();
		node[1] = colorof_notechange;

		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		node = new Object[2];
		node[0] = "CM_color_of_variantchange";
		String colorof_variantchange = new StringBuffer().append(panelVariantChange.colorValue[0]).append(",").append(
				panelVariantChange.colorValue[1]).append(",").append(panelVariantChange.colorValue[2]).toString();
		node[1] = colorof_variantchange;

		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		node = new Object[2];
		node[0] = "CM_color_of_common";
		String colorof_common = new StringBuffer().append(panelCommon.colorValue[0]).append(",").append(
				panelCommon.colorValue[1]).append(",").append(panelCommon.colorValue[2]).toString();
		node[1] = colorof_common;
		
		if(validateSavePreferences(initialPreferences, node))
		{
			vectorToSave.addElement(node);
		}

		// Returns the inherited vectorToSave object itself, not a new vector.
		return vectorToSave;
	}

	/**
	 * Using the String returned for the Preference service it returns an Array of ints which
	 * represents the Red,Green & Blue components.
	 * @param color String
	 * @return int[] 
	 */
	public static int[] getColorsComps( String color )
	{
		// Splits on commas and parses each token as an int; for example, "12,34,56" gives {12, 34,
		// 56}. Fewer than three tokens leave the remaining entries at 0, and a non-numeric token
		// throws NumberFormatException.
		StringTokenizer colorComps = new StringTokenizer(color,",");
		int[] comps=new int[3];
		int i =0;
		while( colorComps.hasMoreTokens() )
		{
			comps[i] = new Integer(colorComps.nextToken()).intValue();
			i++;
		}
		return comps;
	}

	/**
	 * Clickable colour swatch: backgroundColor is the colour it paints, and colorValue holds that
	 * colour's red, green and blue for savePreferences to read directly.
	 */
	private  class ColorPanel extends JPanel implements MouseListener
	{

		protected Color backgroundColor;
		protected int[] colorValue = new int[3];

		public ColorPanel(Color bgColor)	{
			// A null colour, as after a failed read, falls back to the panel's own background so
			// the RGB array is always filled.
			if (bgColor == null) bgColor = getBackground();
			backgroundColor = bgColor;
			colorValue[0] = bgColor.getRed();
			colorValue[1] = bgColor.getGreen();
			colorValue[2] = bgColor.getBlue();
			addMouseListener(this);
		}


		public int[] getComponentsColor()
		{
			// Returns the live array, not a copy, so callers see later double-click changes, and
			// writes to it change what savePreferences stores.
			return colorValue;
		}


		/* Fills the swatch with the current color and draws its border. */
		public void paint( Graphics g )
		{
			g.setColor(this.backgroundColor);
			g.fillRect( 0, 0, this.getWidth(), this.getHeight());            
			g.setColor(Color.lightGray);
			g.drawRect( 0, 0, this.getWidth()-1, this.getHeight()-1);         
			g.setColor(Color.black);
			// drawRect covers width+1 by height+1 pixels, so this black outline shows only along
			// the top and left edges, over the gray one, while the gray stays visible on the right
			// and bottom.
			g.drawRect( 0, 0, this.getWidth(), this.getHeight());
		}

		public void mousePressed(MouseEvent evt){}

		public void mouseEntered (MouseEvent evt){}

		public void mouseExited(MouseEvent evt){}

		public void mouseReleased(MouseEvent evt){}

		public void mouseClicked(MouseEvent evt) {
			// Only a double-click opens the chooser, which starts from the current colour; single
			// clicks do nothing.
			if (evt.getClickCount()==2) {

				Color newbg = JColorChooser.showDialog(
						this,
						registry.getString("chooser.TITLE"),
						backgroundColor);

				// showDialog returns null when the dialog is cancelled, which leaves the array and
				// the swatch unchanged.
				if (newbg!=null) {
					colorValue[0] = newbg.getRed();
					colorValue[1] = newbg.getGreen();
					colorValue[2] = newbg.getBlue();

					backgroundColor = newbg;
					// Refreshes the swatch so it repaints with the new colour.
					this.updateUI();
				}
			}
		}

		/* The swatch keeps a fixed size. */

		public Dimension getPreferredSize() { return new Dimension( 50,25 ); }

		/**
		 * The minimum and maximum sizes both equal the 50 by 25 preferred size.
		 */
		public Dimension getMinimumSize() { return getPreferredSize(); }

		public Dimension getMaximumSize() { return getPreferredSize(); }
	}
}
