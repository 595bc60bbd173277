/*
 * Shows a dialog for editing the properties of one BOM line, with the form laid out from registry
 * entries Comp_0, Comp_1 and so on. Each entry gives a widget kind, a caption, a property name, a
 * grid cell and a width. The constructor builds parallel arrays of properties and widgets and
 * fills the widgets through reloadVals. It also records the line's position among its parent's
 * children, so the "p" and "n" commands can step through the siblings, re-fetching properties each
 * time. "o" and "s" check the quantity with SetMenge, rebuild the Rohmass text with SetRohmass,
 * then write the modifiable properties back with saveProps.
 */
package com.velnerix.express.PseEdit;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.express.tools.ExpressButtonJPanelImg;
import com.velnerix.express.tools.ExpressLoadImage;
import com.velnerix.express.tools.ExpressParamLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Acts as its own action and window listener. Combos and checkboxes use their property name as
 * action command, so actionPerformed dispatches on property names as well as on one-letter
 * commands.
 */
public class ExpressJFrameBomLine extends JDialog  implements ActionListener, WindowListener
{
	    private     Registry            appReg;
	    /**
	     * m_comp is the line currently shown and is replaced on navigation. m_bom is its parent,
	     * fixed at construction; its children are the lines the dialog steps through.
	     */
	    IMANComponentBOMLine m_comp, m_bom;
	    Frame				m_parent;
	    IMANSession         m_session;
	    
	    /**
	     * Snapshot of the parent's children, taken once in the constructor. m_iAktLine indexes
	     * into it, and navigation reads the next line to show from it.
	     */
	    AIFComponentContext[] m_ac;

	    /**
	     * Index of the shown line within m_ac. Navigation undoes any step that would leave the
	     * range 0..m_iMaxLine-1.
	     */
	    private		int					m_iAktLine = 0;
	    private		int					m_iMaxLine = 0;
	    
        private		IMANComponentItemRevision m_ItemRevision;
        private IMANComponentItem   m_Item;
        private IMANComponentForm   m_ItemRevisionForm, m_ItemForm;

        private int LABLEN=10, TXTLEN=10;             // Label- und Textfeld-Breite

        private ExpressButtonJPanelImg m_jp;
		private ImageIcon		    m_iiStatus, m_iiBlank;


		/**
		 * m_props, m_comps and m_propNames are parallel arrays, and slot i belongs to registry
		 * entry Comp_i. A null property or a null widget makes load and save skip that slot.
		 */
		private		int					m_iMaxComp;
		private		IMANProperty[]		m_props;
		private		Component[]			m_comps;
		private		String[]			m_propNames;
	    private     IMANProperty[] temp_props;
	    
	    /**
	     * Form rows of properties that get special handling. Each stays -1 when no Comp_ entry
	     * names that property, and the code using it then returns early or skips it.
	     */
	    private		int					m_inxPosType=-1;
	    private		int					m_inxRohmass=-1;
	    private		int					m_inxGeometrie=-1;
	    private		int					m_inxMenge=-1, m_inxAltMenge=-1,m_inxAltMengenEH=-1;
	    private		int					m_inxL=-1;
	    private		int					m_inxB=-1;
	    private		int					m_inxH=-1;
    	
    	JPanel m_PropPanel;
    
    public ExpressJFrameBomLine(InterfaceAIFComponent component, Frame parent, IMANSession session)
    {
        super(parent);
        
        String strTitle;
		appReg = Registry.getRegistry(this);
        
		strTitle = appReg.getString("BomLineForm");
        
        setTitle(strTitle);
        
        m_comp = (IMANComponentBOMLine)component;
        m_parent = parent;
        m_session = session;

		m_iMaxComp = 0;

		// Counts consecutive Comp_N entries starting at Comp_0, and the first missing one ends the
		// count. With Comp_0, Comp_1 and Comp_3 defined, m_iMaxComp is 2 and Comp_3 is ignored.
		while(!appReg.getString("Comp_"+m_iMaxComp, "END").equals("END"))
			m_iMaxComp++;
		m_props = new IMANProperty[m_iMaxComp];
		m_comps = new Component[m_iMaxComp];
		m_propNames = new String[m_iMaxComp];
		for(int i=0; i<m_iMaxComp; i++)
		{
			m_props[i] = null;
			m_comps[i] = null;
			m_propNames[i] = "";
		}
        try
        {
            // A line without a parent has no siblings to step through, so the user is told and the
            // dialog closes before the form is built.
            if(m_comp.parent() == null)
            {
               MessageBox m = new MessageBox(appReg.getString("Message1"), "BomLineForm", MessageBox.INFORMATION);
                m.setModal(true);
                m.setVisible(true);
                this.setVisible(false);
                this.dispose();
                return;
            }
            
            ExpressLoadImage loadImage = new ExpressLoadImage(appReg);
            
            m_iiStatus = loadImage.loadImageIcon(appReg.getString("PSE_EDITOR_RELEASE_ICON", "images/released.gif"));
            m_iiBlank = loadImage.loadImageIcon(appReg.getString("PSE_EDITOR_BLANK_ICON", "images/blank.gif"));

            m_bom = m_comp.parent();
            m_ac = m_bom.getChildren();

            m_iMaxLine = m_bom.getChildrenCount();
            
            // Finds the shown line among its siblings by comparing keys. If no key matches,
            // m_iAktLine keeps its initial 0.
            for(int i=0; i<m_iMaxLine; i++)
            {
                if(m_ac[i].getComponent().getKey().equals(m_comp.getKey()))
                {
                    m_iAktLine = i;
                    break;
                }
            }                
            
            setSize(appReg.getInt("Size_x", 600), appReg.getInt("Size_y", 350));
            setLocation(appReg.getInt("Pos_x", 200), appReg.getInt("Pos_y", 200));

            GridBagLayout gbl = new GridBagLayout();
            m_PropPanel = new JPanel();
            m_PropPanel.setLayout(gbl);

            getContentPane().setLayout(new BorderLayout());
            
            initComp();

            temp_props = m_comp.getAllIMANProperties();
    
            for(int i=0; i<temp_props.length; i++){
                System.out.println( i + " : " + temp_props[i].toString() + " : " + temp_props[i].getPropertyName() );
            }
            
            System.out.println("point 2a");

			for(int i=0; i<m_iMaxComp; i++)
			{
	            // Parameters by position: 0 is the kind ("LAB", "LOV", "FLD" or "CHB"), 1 the
	            // caption, 2 the property name, 3 and 4 the column and row, 5 the width. A row at
	            // column 0, row 2 puts its caption at (0,2) and its value widget at (1,2).
	            ExpressParamLine para = new ExpressParamLine(appReg.getString("Comp_"+i, "")); 

	            m_propNames[i] = para.GetParaString(2);
	            
	            String strComp = para.GetParaString(0);
		
		            // Label zur Zeile
		            makeLab(gbl, null, para.GetParaInt(3), para.GetParaInt(4), 1, para.GetParaString(1));
	            
	            	// Must run before the widget is built, because makeCombo reads m_props[i] to
	            	// decide whether the items come from the property's list of values.
	            	getProp(i);
	            
		            // An unknown kind leaves m_comps[i] null, so the row shows only its caption
		            // and reloadVals and saveProps skip it.
		            if(strComp.equals("LAB"))
		            {
		            	// Label Komponente
		            	m_comps[i] = new JLabel();
		            	makeLab(gbl,(JLabel)m_comps[i], para.GetParaInt(3)+1, para.GetParaInt(4), para.GetParaInt(5), "Value"+para.GetParaString(1));
		            }
		            else
		            if(strComp.equals("LOV"))
		            {
		            	// LOV Komponente
		            	m_comps[i] = new JComboBox();
		            	makeCombo(gbl, i, para.GetParaInt(3)+1, para.GetParaInt(4), para.GetParaInt(5), (JComboBox)m_comps[i]);
		            }
		            else
		            if(strComp.equals("FLD"))
		            {
		            	// Eingabefeld Komponente
		            	m_comps[i] = new JTextField(para.GetParaInt(5));
		            	makeTxt(gbl, para.GetParaInt(3)+1, para.GetParaInt(4), para.GetParaInt(5), (JTextField)m_comps[i]);
		            }
		            else
		            if(strComp.equals("CHB"))
		            {
		            	// Checkbox Komponente
		            	m_comps[i] = new JCheckBox();

	                    // Checkboxes always span one column, whatever parameter 5 says.
	                    GridBagConstraints gbc = makegbc(para.GetParaInt(3)+1, para.GetParaInt(4), 1, 1);
	                    
	                    gbc.anchor = GridBagConstraints.WEST;
	                    gbc.fill   = GridBagConstraints.HORIZONTAL;

	                    gbl.setConstraints(m_comps[i],gbc);
	                    m_PropPanel.add(m_comps[i]);
	                    
	                    ((JCheckBox)m_comps[i]).setActionCommand(m_propNames[i]);
	                    ((JCheckBox)m_comps[i]).addActionListener(this);
		            }
		            
	            	// The chain stops at the first match, so a row fills at most one special
	            	// index. If several rows name the same property, the last such row wins. The
	            	// first five names can be overridden through Attr_ registry keys.
	            	if(appReg.getString("Attr_PosType","PLME_POSTYPE").equals(m_propNames[i]))
	            		m_inxPosType = i;
	            	else
	            	if(appReg.getString("Attr_RohMass","PLME_ROHMASS").equals(m_propNames[i]))
	            		m_inxRohmass = i;
	            	else
	            	if(appReg.getString("Attr_Geometrie","UG GEOMETRY").equals(m_propNames[i]))
	            		m_inxGeometrie = i;
	            	else
                    if(appReg.getString("Attr_AltMenge","UG PLME_ALTQUANT").equals(m_propNames[i]))
                    		m_inxAltMenge = i;
                	else
                    if(appReg.getString("Attr_AltMengenEinheit","IM.PLME_string_06").equals(m_propNames[i]))
                    		m_inxAltMengenEH = i;
                	else
	            	if(m_propNames[i].equals("bl_quantity"))
	            		m_inxMenge = i;
	            	else
	            	if(m_propNames[i].equals("PLME.L"))
	            		m_inxL = i;
	            	else
	            	if(m_propNames[i].equals("PLME.B"))
	            		m_inxB = i;
	            	else
	            	if(m_propNames[i].equals("PLME.H"))
	            		m_inxH = i;
			}

			// Must follow widget creation, since it writes into m_comps; it also sets each
			// widget's enabled state from isModifiable.
			reloadVals();
			
	    	this.m_jp  = new ExpressButtonJPanelImg(this, 62);

	    	getContentPane().add(new JScrollPane(m_PropPanel),  "Center");
	    	getContentPane().add(m_jp, "South");
	    	
	    	// With a single child both buttons are disabled, because index 0 is then also
	    	// m_iMaxLine-1.
	    	if(m_iAktLine == 0)
	    		m_jp.enablePrev(false);
	    	if(m_iAktLine >= m_iMaxLine-1)
	    		m_jp.enableNext(false);
	    	
	    	addWindowListener(this);
	    	
            // The dialog is modal only when ShowDialogModal is exactly "true"; this is set before
            // show() so it applies to this display.
            setModal(appReg.getString("ShowDialogModal", "false").equals("true"));
            show();
            
            return;
        }
        catch(Exception e)
        {
            // Any failure during setup is reported in a modal message box, and construction stops
            // there.
            MessageBox messagebox = new MessageBox(m_parent, e);
            messagebox.setModal(true);
            messagebox.setVisible(true);
            return;
        }
    }
    
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            // The command tests are independent ifs, not an else chain, so every test runs for
            // each event; disposing on "c" does not stop the later checks.
            if(actionevent.getActionCommand().equals("c"))
            {
                setVisible(false);
                dispose();
            }
            // Order matters. SetMenge may refuse and cancel the save; SetRohmass then rewrites the
            // Rohmass field so that saveProps writes the derived text. "o" closes afterwards,
            // while "s" keeps the dialog open.
            if(actionevent.getActionCommand().equals("o") || actionevent.getActionCommand().equals("s") )
            {
		            if(!SetMenge())
		            	return;
		            SetRohmass();
		            saveProps();

		            if(actionevent.getActionCommand().equals("o"))
		            	dispose();
            }
            // Discards unsaved edits by redrawing the widgets from the cached properties.
            if(actionevent.getActionCommand().equals("r"))
	            reloadVals();

            // Arrives here when the PosType or Geometrie widget is used. JComboBox also fires
            // action events when reloadVals selects an item in code, so these handlers run during
            // a reload too.
            if(actionevent.getActionCommand().equals(appReg.getString("Attr_PosType","PLME_POSTYPE")))
            	setPostypLBH();

            if(actionevent.getActionCommand().equals(appReg.getString("Attr_Geometrie","UG GEOMETRY")))
            	setAltMenge();

            // Decrements first, then undoes the step and informs the user if it went below 0. A
            // successful step back always leaves a following line, so Next is re-enabled.
            if(actionevent.getActionCommand().equals("p"))
            {
            		m_iAktLine--;		// Auf vorheriges Teil "zzgl"
	            	if(m_iAktLine < 0 ) 	// Es gibt keine vorherigen Teile
	            	{
			    	    m_jp.enablePrev(false);
	            		m_iAktLine = 0;		// korrigieren
                    	MessageBox messagebox = new MessageBox(appReg.getString("Message2"), "BomLineForm", MessageBox.INFORMATION);
		                messagebox.setModal(true);
		                messagebox.setVisible(true);
		                return;
	            	}
            		
	            	// getProps re-fetches every row's property from the new m_comp before
	            	// reloadVals redraws the form; in the reverse order the old line's values
	            	// would be shown.
	            	m_comp = (IMANComponentBOMLine)m_ac[m_iAktLine].getComponent();	// Vorherige Teil

		            getProps();
	            	reloadVals();	// Formular mit den Attributen des Teils fuellen

	            	if(m_iAktLine <= 0)
	            		m_jp.enablePrev(false);	// kein Vorgaengerteil
		    	    if(m_iAktLine < m_iMaxLine)
		    	    	m_jp.enableNext(true);	// wegen eines letzten Teils
            }
            
            // Mirror of "p": moves only when the new index lies inside m_ac. With three children
            // at index 1, "n" moves to 2, which equals m_iMaxLine-1, so Next is disabled and Prev
            // enabled.
            if(actionevent.getActionCommand().equals("n"))
            {
    	    	m_iAktLine++;		// Auf naechstes Teil "zzgl"
    	    	if(m_iAktLine < m_iMaxLine)
    	    	{
    	    		// es gibt ein naechstes Teil
	            	m_comp = (IMANComponentBOMLine)m_ac[m_iAktLine].getComponent();
		            getProps();
	            	reloadVals();
	            	
	            	if(m_iAktLine >= m_iMaxLine-1)
			    	    m_jp.enableNext(false);		// Dies war das Letzte, also...
			    	if(m_iAktLine > 0)
			    	    m_jp.enablePrev(true);
    	    	}
    	    	else
    	    	{
    	    		// Es gibt kein naechstes Teil weil dies das Letzte war
    	    		m_iAktLine--;		// korrigieren
                	MessageBox messagebox = new MessageBox(appReg.getString("Message3"), "BomLineForm", MessageBox.INFORMATION);
	                messagebox.setModal(true);
	                messagebox.setVisible(true);
	                return;
    	    	}
            }
        }
        catch(Exception e)
        {
            // Exceptions from any handler end up here, including a NumberFormatException from
            // SetMenge. The dialog stays open in that case.
            MessageBox messagebox = new MessageBox(m_parent, e);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }
    
    /**
     * Closing the window does the same as the "c" command.
     */
    public void windowClosing(WindowEvent windowevent)
    {
        setVisible(false);
        dispose();
    }
    public void windowOpened(WindowEvent windowevent)
    {
    }
    public void windowClosed(WindowEvent windowevent)
    {
    }
    public void windowIconified(WindowEvent windowevent)
    {
    }
    public void windowDeiconified(WindowEvent windowevent)
    {
    }
    public void windowActivated(WindowEvent windowevent)
    {
    }
    public void windowDeactivated(WindowEvent windowevent)
    {
    }

	public void action()
	{
	}
	
	private void setPostypLBH()
	{

	}
	
    /**
     * Base constraints for a cell: column x and row y, spanning wx columns and wy rows, with a
     * 1-pixel inset on every side. Callers add the anchor, fill and weights.
     */
    private GridBagConstraints makegbc(int x, int y, int wx, int wy)
	{
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = wx;
        gbc.gridheight = wy;
        
        gbc.insets = new Insets(1,1,1,1);

        return gbc;
    }

    /**
     * Places a caption of width liw at x and a text field of width tw at x+liw. A width of 0 or
     * less skips that part, and a null field skips the field.
     */
    private void makeLabTxt(GridBagLayout gbl, 
    						int x, int y, int liw, int tw, String sz, JTextField textField)
    {
        if(liw>0)
        	makeLab(gbl, null, x, y, liw, sz);
        if(textField != null && tw>0)
        	makeTxt(gbl, x+liw, y, tw, textField);
    }

    /**
     * Pass null to create a new label from sz, or pass an existing label to place it, in which
     * case sz is not used. The weight of 0.1 against 1.0 for text fields gives most of the spare
     * width to the fields.
     */
    private void makeLab(GridBagLayout gbl, JLabel jl,
    						int x, int y, int wx, String sz)
    {
        GridBagConstraints gbc = makegbc(x, y, wx, 1);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill   = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.ipadx = LABLEN;

        if(jl == null)
        	jl = new JLabel(sz);

        gbl.setConstraints(jl,gbc);
        m_PropPanel.add(jl);
    }

    private void makeTxt(GridBagLayout gbl, int x, int y, int wx,  JTextField textField)
    {
        GridBagConstraints gbc = makegbc(x, y, wx, 1);
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill   = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.ipadx = TXTLEN;

        // This colour lasts only until reloadVals calls makeEnabled or makeDisabled, which set
        // their own.
        textField.setDisabledTextColor(Color.darkGray);
        
        gbl.setConstraints(textField,gbc);
        m_PropPanel.add(textField);
    }

    private void makeCombo(GridBagLayout gbl, int index,
    										int x, int y, int wx, JComboBox box)
    										throws IMANException, FileNotFoundException, IOException
    {
        // Items are added before the listener is attached, so filling the box does not reach
        // actionPerformed.
        getComboVals(box, index);
    	
    	box.setActionCommand(m_propNames[index]);
    	box.addActionListener(this);

        GridBagConstraints gbc = makegbc(x, y, wx, 1);
        
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill   = GridBagConstraints.HORIZONTAL;

        gbl.setConstraints(box,gbc);
        m_PropPanel.add(box);
    }
    
    /**
     * The widget type is matched by exact class name, so only plain JTextField and JComboBox rows
     * change; checkboxes and labels stay as they are. An index of -1 means no such row.
     */
    private void makeDisabled(int index)
    {
    	if(index == -1)
    		return;
    	if(m_comps[index].getClass().getName().equals("javax.swing.JTextField"))
		{
			((JTextField)m_comps[index]).setDisabledTextColor(Color.gray);
			((JTextField)m_comps[index]).setBackground(Color.lightGray);
			((JTextField)m_comps[index]).setEnabled(false);
    	}
    	else
    	if(m_comps[index].getClass().getName().equals("javax.swing.JComboBox"))
    		((JComboBox)m_comps[index]).disable();
    }

    private void makeEnabled(int index)
    {
    	if(index == -1)
    		return;
    	if(m_comps[index].getClass().getName().equals("javax.swing.JTextField"))
		{
			((JTextField)m_comps[index]).setDisabledTextColor(Color.black);
			((JTextField)m_comps[index]).setBackground(Color.white);
			((JTextField)m_comps[index]).setEnabled(true);
    	}
    	else
    	if(m_comps[index].getClass().getName().equals("javax.swing.JComboBox"))
    		((JComboBox)m_comps[index]).enable();
    }


    /**
     * A row with a widget but no property shows "xxx". Otherwise the row shows the property's
     * string value, and its enabled state follows isModifiable. An IMANException ends the loop,
     * leaving later rows with their old content and skipping setLBD and setAltMenge.
     */
    private void reloadVals()
    {
    	String sz;
    	
    	try
    	{
			for(int i=0; i<m_iMaxComp; i++)
			{
				if(m_comps[i]== null)
					continue;
				
				if(m_props[i] == null)
					sz = "xxx";
				else
				{
	            	sz = m_props[i].getStringValue();
	            		
	            	if(m_props[i].isModifiable())
	            		makeEnabled(i);
	            	else
	            		makeDisabled(i);
				}
				
				if(m_comps[i].getClass().getName().equals("javax.swing.JTextField"))
				{
					((JTextField)m_comps[i]).setText(sz);
				}
				else
				if(m_comps[i].getClass().getName().equals("javax.swing.JComboBox"))
				{
					setComboDefault((JComboBox)m_comps[i], sz);
				}
				else
				if(m_comps[i].getClass().getName().equals("javax.swing.JCheckBox"))
				{
					// A checked box stands for the value "NO", any other value for unchecked.
					// saveProps writes back "NO" or "", so any other stored value becomes "" after
					// a save.
					if(sz.equals("NO"))
						((JCheckBox)m_comps[i]).setSelected(true);
					else
						((JCheckBox)m_comps[i]).setSelected(false);
				}
				else
				if(m_comps[i].getClass().getName().equals("javax.swing.JLabel"))
				{
					((JLabel)m_comps[i]).setText(sz);
					
					// Rows bound to the status property show the release icon when the status text
					// is non-empty, and the blank icon otherwise.
					if(m_propNames[i].equals(appReg.getString("Attr_Status", "bl_rev_release_status_list")))
					{
						if(sz.length()>0)
							((JLabel)m_comps[i]).setIcon(m_iiStatus);
						else
							((JLabel)m_comps[i]).setIcon(m_iiBlank);
					}
				}
			}
			setLBD();
			setAltMenge();
    	}
        catch(IMANException e)
        {
            e.dump();
        }
    }
    
    private void setLBD()
    {
    }
    
    private void setAltMenge()
    {
    }
    
	/**
	*	Lokale Methode zum Lesen einer lokalen Bom-Line Eigenschaft.
	*/
	private int getBOMLinePropertyInt(IMANComponentBOMLine imancomponentbomline, 
										String propName)
	{
        int value = 0;
        try
        {
            String sz;
            IMANProperty iproperty = imancomponentbomline.getIMANProperty(propName);
            sz = iproperty.getUIFValue().toString();
            // An empty value reads as 0. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException, which is not caught here. On an IMANException the result is
            // also 0, so callers cannot tell a failure from a real zero.
            if(sz.length() == 0)
            	return 0;
            value = Integer.valueOf(sz).intValue();
        }
        catch(IMANException imanexception)
        {
            imanexception.dump();
        }
        return value;
	}
	
	/**
	*	Lokale Methode zum Lesen einer lokalen Bom-Line Eigenschaft.
	*/
	private String getBOMLinePropertyString(IMANComponentBOMLine imancomponentbomline, 
										String propName)
	{
        String value = "";
        try
        {
            IMANProperty iproperty = imancomponentbomline.getIMANProperty(propName);
            // Returns "" when the property cannot be read.
            value = iproperty.getUIFValue().toString();
        }
        catch(IMANException imanexception)
        {
            imanexception.dump();
        }
        return value;
	}
	
	/**
	*	Lokale Methode zum Schreiben einer lokalen Bom-Line Eigenschaft.
	*/
	private void setBOMLinePropertyString(IMANComponentBOMLine imancomponentbomline, 
											String propName, String sz)
	{
        try
        {
            IMANProperty iproperty = imancomponentbomline.getIMANProperty(propName);
            // An IMANException is dumped and not passed on, so the caller gets no sign of a failed
            // write.
            iproperty.setStringValue(sz);
        }
        catch(IMANException imanexception)
        {
            imanexception.dump();
        }
	}

    /**
    *	Bereitet die Methoden dieser Klasse vor, Objekte sind die zuletzt gewählte BOM-Line !.
    */
	private void initComp()
	{
        try
        {
            // Takes the first entry of each master-form relation. An IMANException is dumped and
            // leaves the fields as they were.
            m_ItemRevision = m_comp.getItemRevision();
            m_Item = m_ItemRevision.getItem();

            m_ItemRevisionForm = (IMANComponentForm)m_ItemRevision.getRelatedList("IMAN_master_form_rev").get(0).getComponent();
            m_ItemForm = (IMANComponentForm)m_Item.getRelatedList("IMAN_master_form").get(0).getComponent();
        }
        catch(IMANException imanexception)
        {
            imanexception.dump();
        }
	}

	/**
	 * Used after navigation: refreshes the cached revision, item and forms, then re-fetches each
	 * row's property from the new m_comp. A row whose fetch fails is set to null, so it shows
	 * "xxx" and is skipped on save.
	 */
	private void getProps()
	{
		initComp();

			for(int i=0; i<m_iMaxComp; i++)
			{
		        try
		        {
					getProp(i);
		        }
		        catch(IMANException imanexception)
		        {
		            m_props[i] = null;
		            imanexception.dump();
		        }
			}
	}
	
	private void getProp(int i) throws IMANException
	{
		// Rows without a property name keep their slot, which starts as null and is never filled.
		if(m_propNames[i] == null)
			return;
		if(m_propNames[i].length() == 0)
			return;

			m_props[i] = m_comp.getIMANProperty(m_propNames[i]);
	}
	
	/**
	 * Writes only rows that have both a property and a widget, and only modifiable properties;
	 * label rows are skipped. The first failed write is dumped and rethrown, so later rows are not
	 * saved and "o" does not close the dialog.
	 */
	private void saveProps() throws IMANException
	{
		String szProp;
		
		for(int i=0; i<m_iMaxComp; i++)
		{
			if(m_props[i] == null)
				continue;
			
			if(m_comps[i] == null)
				continue;

			szProp = "";
			
            if(m_props[i].isModifiable())
            {
				if(m_comps[i].getClass().getName().equals("javax.swing.JTextField"))
				{
					szProp = ((JTextField)m_comps[i]).getText();
				}
				else
				if(m_comps[i].getClass().getName().equals("javax.swing.JComboBox"))
				{
					// No selection saves as "".
					Object o = ((JComboBox)m_comps[i]).getSelectedItem();
					if(o != null)
						szProp = o.toString();
				}
				else
				if(m_comps[i].getClass().getName().equals("javax.swing.JCheckBox"))
				{
					if(((JCheckBox)m_comps[i]).isSelected())
						szProp = "NO";
					else
						szProp = "";
				}
				else
					continue;
				
				try
				{
					m_props[i].setStringValue(szProp);
				}
				catch (IMANException e)
				{
					e.dump();
					throw e;
				}
            }
		}
	}
	

    /**
     * Selects the first item whose text equals sz exactly. If none matches, the loop ends with j
     * equal to the item count and item 0 is chosen; for list-of-values combos that is the blank
     * entry. For items "", "A", "B" and sz "C", "" is selected.
     */
    private void setComboDefault(JComboBox jcombobox, String sz)
    {
    	if(jcombobox.getItemCount() == 0)
    		return;

        int j;
        for(j = 0; j < jcombobox.getItemCount(); j++)
        {
            String sz1 = jcombobox.getItemAt(j).toString();
            if(sz1.equals(sz))
            {
                jcombobox.setSelectedIndex(j);
                break;
            }
        }

        if(j == jcombobox.getItemCount())
            jcombobox.setSelectedIndex(0);
    }

    /**
    *   Fuellt die Combo Box; bei einer LOV ist der erste Eintrag 'keine Selektion'.
    */
    private void getComboVals(JComboBox jcombobox, int idx)
    						throws IMANException, FileNotFoundException, IOException
    {
    	// Items come from one of three sources, tried in order: the property's list of values, a
    	// file named by <prop>_FILE, or numbered registry entries.
    	String szFile, szPropName = m_propNames[idx];

        boolean comboFilled = false;

		if(m_props[idx] != null)
		{
	        IMANComponentListOfValues imancomponentlistofvalues = m_props[idx].getLOV();
	        if(imancomponentlistofvalues != null)
	        {
	            ListOfValuesInfo listofvaluesinfo = imancomponentlistofvalues.getListOfValues();
	            String as[] = listofvaluesinfo.getLOVDisplayValues();

	            // The leading empty item lets the user select no value, and setComboDefault falls
	            // back to it.
	            jcombobox.addItem("");
				for(int j = 0; j < listofvaluesinfo.getLength(); j++)
					jcombobox.addItem(as[j]);
				
				comboFilled = true;
	        }
		}
		
		if(!comboFilled)
		{
	  		szFile = appReg.getString(szPropName+"_FILE");
	    	// When the lookup returns the key text unchanged, the items come from the numbered
	    	// entries; any other result is used as a file path.
	    	if(szFile.equals(szPropName+"_FILE"))
	    	{
				String szItem;
		  		// Reads <prop>_0, <prop>_1 and so on up to the first missing entry. Entries _0 =
		  		// "A" and _1 = "B" give the items A and B.
		  		for(int i=0; ;i++)
		  		{
		  			szItem = appReg.getString(szPropName+"_"+i, "END");
		  			if(szItem.equals("END"))
		  				break;
		  			jcombobox.addItem(szItem);
		  		}
		  	}
		  	else try
	  		{
		  		// Each line of the file becomes one item, in file order. A missing file passes
		  		// FileNotFoundException up through makeCombo to the constructor's handler.
		  		BufferedReader bufferedreader = new BufferedReader(new FileReader(szFile));
		        
	            String line;
		  		while((line = bufferedreader.readLine()) != null)
	                jcombobox.addItem(line);
		  		bufferedreader.close();
	  		}
	  		catch(FileNotFoundException e)
	  		{
		        throw e;
	  		}
		}
	}
    
    /**
     * Builds the Rohmass text from the L, B and H fields using the selected PosType index. Index 0
     * gives L, 1 gives L*B, 2 gives L*B*H, and any other index, including -1 for no selection,
     * gives L. The PosType row must be a LOV combo and the L, B, H and Rohmass rows text fields,
     * or the casts fail.
     */
    public void SetRohmass()
    {
    	String sz, szL = "", szB = "", szH = "";
    	String szX="*";
    	int m_POSTYP;

    	if(m_inxPosType == -1)
    		return;

    	m_POSTYP = ((JComboBox)m_comps[m_inxPosType]).getSelectedIndex();
    	
    	if(m_inxL != -1)
    		szL =  ((JTextField)m_comps[m_inxL]).getText();
    	if(m_inxB != -1)
    		szB =  ((JTextField)m_comps[m_inxB]).getText();
    	if(m_inxH != -1)
    		szH =  ((JTextField)m_comps[m_inxH]).getText();

		// Index 2 with L = "100", B = "50" and H = "20" gives "100*50*20". A missing L, B or H row
		// contributes "".
		switch(m_POSTYP)
		{
			case 0:
				sz = szL;
				break;
			case 1:
				sz = szL + szX + szB;
				break;
			case 2:
				sz = szL + szX + szB + szX + szH;
				break;
			default:
				sz = szL;
				break;
		}

        // The text is built even without a Rohmass row but is written only when one exists. It
        // reaches the property when saveProps runs next.
        if(m_inxRohmass == -1)
    		return;
        
    	((JTextField)m_comps[m_inxRohmass]).setText(sz);
    }
    
    /**
     * Runs before saveProps on OK or Save and may rewrite the quantity field. With no quantity
     * field it does nothing. A non-numeric entry throws NumberFormatException, which is not caught
     * here, so the save in the same action is skipped. Returns false when a message refuses the
     * entered quantity, so the caller skips the save as well.
     */
    public boolean SetMenge()
    {
        try
        {
        	String sz;

        	// Skip processing when there is no menge field.
        	if((m_inxMenge == -1))
     	        return true;

        	sz = ((JTextField)m_comps[m_inxMenge]).getText();

        	int count = getBOMLinePropertyInt(m_comp, "bl_pack_count");
        	String uom_tag = getBOMLinePropertyString(m_comp, "bl_item_uom_tag");
        	int alt;
        	String formMenge;
        	
        	formMenge = this.getBOMLinePropertyString(m_comp, "bl_quantity");

        	// An empty field counts as 1. Parsing happens before the unchanged check below, so
        	// non-numeric text throws even when it matches the stored quantity.
        	if(sz.length()>0)
        		alt = Integer.valueOf(sz).intValue();
        	else
        		alt =1;

        	// An unchanged quantity always passes. Otherwise a pack count of 2 or more with a unit
        	// of measure is refused with Message4, and a count above 2 with Message5. A count
        	// below 2 falls through and passes.
        	if(sz.equals(formMenge))  
        		return true; 
        	else 
        		if(   (  count >= 2 ) 
                   && (  uom_tag.length()>0 ))
        	{
               	MessageBox messagebox = new MessageBox(appReg.getString("Message4"), "BomLineForm", MessageBox.INFORMATION);
                messagebox.setModal(true);
                messagebox.setVisible(true);
                return false;
            }
            else 
            	if( count > 2)
            {
               	MessageBox messagebox = new MessageBox(appReg.getString("Message5"), "BomLineForm", MessageBox.INFORMATION);
                messagebox.setModal(true);
                messagebox.setVisible(true);
                return false;
            }
            else if(count == 2)
            {   
            		// A pack count of exactly 2 needs an entered amount of at least 2; an empty
            		// field counts as 1 and is refused.
            		if(alt < 2)
            		{
            	       	MessageBox messagebox = new MessageBox(appReg.getString("Message6"), "BomLineForm", MessageBox.INFORMATION);
                        messagebox.setModal(true);
                        messagebox.setVisible(true);
                        return false;  
            		}
            		
	        		// Nach dem Entpacken die groesste Menge der gleichen Position ermitteln
		            int seq1, mengen, max_mengen;
		            int seq2;
		            IMANComponentBOMLine bomLine=null;
		            
		            max_mengen = 0;
		            seq1 = getBOMLinePropertyInt(m_comp, "bl_sequence_no");
		            mengen = getBOMLinePropertyInt(m_comp, "bl_quantity"); 
		            
		            
		            IMANComponentItemRevision rev_1 = m_comp.getItemRevision();
            
                    // The children are read after unpack, so the scan below sees the lines as they
                    // are after unpacking. Both exits that follow call pack again.
                    m_comp.unpack();
                    
                    AIFComponentContext[] allLines = m_bom.getChildren();
            
		            for(int i=0; i<allLines.length;i++)
	             	{
 	                    IMANComponentBOMLine childLine = (IMANComponentBOMLine) allLines[i].getComponent();
 	                    
	                   
	                    IMANComponentItemRevision rev_2 = childLine.getItemRevision();
	                    
	                    seq2 = getBOMLinePropertyInt(childLine, "bl_sequence_no");
	                    
	                    // Only lines with both the same item revision and the same sequence number
	                    // count. Read failures give quantity 0, so such lines never become the
	                    // maximum.
	                    if(!rev_2.equals(rev_1)) continue;
	                    
	                    if(seq1 != seq2) continue;

             	                    
	                    mengen = getBOMLinePropertyInt(childLine, "bl_quantity");
	                    count = getBOMLinePropertyInt(childLine, "bl_pack_count"); 
	                    if(mengen > max_mengen)
	                    {
	                    	max_mengen = mengen;
	                    	bomLine = childLine;
	                    }
	             	}
		            // No matching line with a positive quantity: the line is packed again and the
		            // entry refused with Message7.
		            if(max_mengen == 0)
		            {
		            	m_comp.pack();
	                   	MessageBox messagebox = new MessageBox(appReg.getString("Message7"), "BomLineForm", MessageBox.INFORMATION);
	                    messagebox.setModal(true);
	                    messagebox.setVisible(true);
	                    return false;
		            }
		            // Example: entering "5" with pack count 2 and a matching line found sets the
		            // field to "4", which saveProps then writes as bl_quantity.
		            if(bomLine != null) ((JTextField)m_comps[m_inxMenge]).setText(String.valueOf(alt-1));
		            m_comp.pack();
            }
        }
        catch(IMANException e)
        {
            e.dump();
        }

        // Also reached after an IMANException has been dumped, so such failures do not stop the
        // save.
        return true;
	}
}
