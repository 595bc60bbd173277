/*
 * Shows a checkbox, a Configure button and a label for whether the current attribute is a
 * reference attribute, and which main type it uses. The panel works in one of two modes chosen by
 * the constructor: class details (hierarchy) or dictionary panel. Every method branches on whether
 * m_classDetails is null. User clicks on the checkbox write into the attribute through
 * updateReferenceAttributeState(false). Calling it with true instead reads the attribute into the
 * checkbox, and m_userIsUpdating stops those programmatic changes from being written back.
 * Configure opens a modal dialog that is given this panel.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.icadmin.dictionary.ICADictionaryPanel;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAClassDetails;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Tokenizer;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ICAdminReferenceAttributePanel extends JPanel implements ItemListener,
															 ActionListener
{
    private ICADictionaryRefAttributeDialog m_dictionaryRefAttributeDialog;
	private ICAdminContext m_adminContext;
	private JButton        m_referenceAttributePropertyButton;
	private JCheckBox      m_referenceAttributeCheckBox;
	private JLabel         m_referenceAttributeLabel;
	
	/**
	 * Display names for the four known main types, plus the invalid-definition text, all loaded
	 * once in initialize.
	 */
	private String m_classifiedObjectName;
	private String m_masterformObjectName;
	private String m_relatedObjectName;
	private String m_icoObjectName;
	private String m_invalidReferenceAttributeDefinitionText;

	private ICAClassDetails m_classDetails;
	private ICADictionaryPanel m_dictionaryPanel;

	private Registry m_registry;
	
	/**
	 * Cleared while updateReferenceAttributeState moves the checkbox itself, so the ItemEvent
	 * fired by setSelected is ignored rather than writing to the attribute again.
	 */
	private boolean m_userIsUpdating = true;


	/**
	 * Leaves m_dictionaryPanel null, which selects class-details mode in every method.
	 */
	public ICAdminReferenceAttributePanel(ICAdminContext adminContext, ICAClassDetails classDetails)
	{
		m_adminContext = adminContext;
		m_classDetails = classDetails;
		initialize();
	}
	
	public ICAdminReferenceAttributePanel(ICAdminContext adminContext, ICADictionaryPanel dictionaryPanel)
	{
		m_adminContext = adminContext;
		m_dictionaryPanel = dictionaryPanel;
		initialize();
	}
	
	/**
	 * The constructors set the mode field before calling this, because the border choice below
	 * reads m_classDetails. The context must supply a non-null registry.
	 */
	public void initialize()
	{
		m_registry = m_adminContext.getRegistry();
        
        m_classifiedObjectName = m_registry.getString("referenceAttributeDialogClassifiedObject.NAME",
        											  "!!!Classified Object");
        
        m_masterformObjectName = m_registry.getString("referenceAttributeDialogMasterformAttribute.NAME",
        											  "!!!Masterform Attribute");
        
        m_relatedObjectName = m_registry.getString("referenceAttributeDialogRelatedObject.NAME",
        										   "!!!Related Object Attribute");
        
        m_icoObjectName = m_registry.getString("referenceAttributeDialogICO.NAME",
        									   "!!!ICO Attribute");
        
        m_invalidReferenceAttributeDefinitionText = 
        	m_registry.getString("referenceAttributeDialog.invalidReferenceAttributeDefinition",
        						 "!!!invalidReferenceAttributeDefinition");
		setLayout(new VerticalLayout(5));
		m_referenceAttributePropertyButton = new JButton(m_registry.getString("referenceAttributePanelConfigureButton.NAME", "!!!Configure"));
		// Starts disabled; only updateReferenceAttributeState enables it, and only for a reference
		// attribute when editable() is true.
		m_referenceAttributePropertyButton.setEnabled(false);
		m_referenceAttributePropertyButton.addActionListener(this);
		
		m_referenceAttributeCheckBox = new JCheckBox("");
		m_referenceAttributeCheckBox.setSelected(false);
		m_referenceAttributeCheckBox.addItemListener(this);
		
		m_referenceAttributeLabel = new JLabel("");
		
		JPanel checkBoxPanel = new JPanel(new HorizontalLayout(5));
		checkBoxPanel.add("left.nobind", m_referenceAttributeCheckBox);
		checkBoxPanel.add("left.nobind", m_referenceAttributePropertyButton);
		
		
		add("top.bind.left.center", checkBoxPanel);
		add("top.bind.left.center", m_referenceAttributeLabel);

		
		// The titled border is added in class-details mode only.
		if (m_classDetails != null)
		{
			setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
			                              m_registry.getString("referenceAttributePanelTitledBorder.NAME", "!!!Reference Attribute"), 
			                              TitledBorder.LEFT, 
			                              TitledBorder.TOP));
		}
		
	}
	/**
	 * Fires on both ticking and unticking, and either way the checkbox value is written to the
	 * attribute.
	 */
	public void itemStateChanged(ItemEvent e) 
	{
		if (m_userIsUpdating)
		{
			updateReferenceAttributeState(false);
		}
	}
	
	/**
	 * In class mode this returns null when no attribute is current. In dictionary mode the admin
	 * object itself is cast to the attribute interface.
	 */
	ICSAdminHierarchyObject.InterfaceICSAttribute getCurrentAttribute()
	{
		ICSAdminHierarchyObject.InterfaceICSAttribute attribute = null;
		if (null != m_classDetails)
		{
			attribute = m_classDetails.getCurrentAttribute();
		} 
		else
		{
			attribute = (ICSAdminHierarchyObject.InterfaceICSAttribute) m_dictionaryPanel.getICSAdminObject();
		}

		return attribute;
	}
	
	/**
	 * In class mode the class must be in edit mode and the current attribute must exist and not be
	 * inherited. For example, an inherited attribute of a class in edit mode gives false. In
	 * dictionary mode, edit mode alone decides.
	 */
	boolean editable() 
	{
		boolean isEditable = false;
		
		if (null != m_classDetails)
		{
    		//  The object is real so its editability depends on the class object
    		//  being in edit mode 
    		AbstrcatICSAdminObject adminObject = m_classDetails.getICSAdminObject();
    		if ((null != adminObject) && (adminObject.isEditMode())) 
    		{
    			ICSAdminClassAttribute attribute = m_classDetails.getCurrentAttribute();
    			
    			if ((null != attribute) && !attribute.isInherited())
    			{
    				isEditable = true;
    			}
    		}			
		}
		else
		{
			AbstrcatICSAdminObject adminObject = m_dictionaryPanel.getICSAdminObject();
			if ((null != adminObject) && (adminObject.isEditMode())) 
    		{
    			isEditable = true;
    		}		
		}
		
		return isEditable;
	}
	
	
	/**
	 * With true, the attribute's flag is read into the checkbox. With false, the checkbox is
	 * written to the attribute. For example, when a user ticks the box and setReference(true)
	 * succeeds, the label shows the main type and Configure follows editable(). If setReference
	 * throws, the box is reverted and the label and button keep their old state. A null attribute
	 * unticks the box, clears the label and disables the button.
	 */
	public void updateReferenceAttributeState(boolean state)
	{
		ICSAdminHierarchyObject.InterfaceICSAttribute currentAttribute = getCurrentAttribute();
		boolean isReference = false;
		boolean doUpdate = true;

		m_userIsUpdating = false;			
		if (null == currentAttribute)
		{
			m_referenceAttributeCheckBox.setSelected(false);
		}
		else
		{
			if (state)
			{
				isReference = currentAttribute.isReferenceAttribute();
				m_referenceAttributeCheckBox.setSelected(isReference);
			}
			else
			{
				isReference = m_referenceAttributeCheckBox.isSelected();
				
				try 
				{
					currentAttribute.setReference(isReference);
					if (null != m_classDetails)
					{
						// Runs in class mode only, and only after setReference has succeeded.
						m_classDetails.resetDBIndex();
					}
				} 
				catch (IMANException e) 
				{
					doUpdate = false;
					MessageBox.post(e, "Set Reference");
					// Restores the pre-click value. m_userIsUpdating is still false here, so this
					// does not trigger another write.
					m_referenceAttributeCheckBox.setSelected(!isReference);
				}
			}
		}

		m_userIsUpdating = true;			
		if (doUpdate)
		{
			if (isReference)
			{
				// Passing true makes an unrecognised main type show the invalid-definition text
				// instead of an empty label.
				setReferenceAttributeLabel(currentAttribute.getRefType(), true);
				m_referenceAttributePropertyButton.setEnabled(editable());
			}
			else
			{
				m_referenceAttributeLabel.setText("");
				m_referenceAttributePropertyButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * In class mode this needs a current attribute. When the ref type is null or empty, the dialog
	 * is built with no initial values. Otherwise it starts with the type, object type and options.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if(m_classDetails!=null)
		{
			String refType = m_classDetails.getCurrentAttribute().getRefType();
			if( null != refType  && ! "".equals(refType) )
				m_dictionaryRefAttributeDialog = 
	        	    new ICADictionaryRefAttributeDialog(this, m_adminContext,
	        	    		refType,
	        	            m_classDetails.getCurrentAttribute().getRefObjectType(),
	        	            m_classDetails.getCurrentAttribute().getRefOptions());
			else
				m_dictionaryRefAttributeDialog = new ICADictionaryRefAttributeDialog(this, m_adminContext);
		}	
		else
		{
			String refType = ((ICSAdminAttribute)m_dictionaryPanel.getICSAdminObject()).getRefType();
			if(null != refType && ! "".equals(refType))
				m_dictionaryRefAttributeDialog = 
	        	    new ICADictionaryRefAttributeDialog(this, m_adminContext,
	        	    		refType,
	        	    		((ICSAdminAttribute)m_dictionaryPanel.getICSAdminObject()).getRefObjectType(),
	        	    		((ICSAdminAttribute)m_dictionaryPanel.getICSAdminObject()).getRefOptions());
			else
				m_dictionaryRefAttributeDialog = new ICADictionaryRefAttributeDialog(this, m_adminContext);
		}
	    
    	// Modal is set before show, so show blocks until the dialog closes.
    	m_dictionaryRefAttributeDialog.setModal(true);
    	m_dictionaryRefAttributeDialog.pack();
    	m_dictionaryRefAttributeDialog.show();
	}
	
	public JCheckBox getReferenceAttributeCheckBox()
	{
		return m_referenceAttributeCheckBox;
	}

	public JButton getReferenceAttributeButton()
	{
		return m_referenceAttributePropertyButton;
	}

	public JLabel getReferenceAttributeLabel()
	{
		return m_referenceAttributeLabel;
	}


	public void setReferenceAttributeLabel(String refType)
	{
		setReferenceAttributeLabel(refType, false);
	}
	
	/**
	 * The main type is the first token of refType split at '@'. For example, "RelatedObject@x"
	 * shows the related-object name. "Foo@x" maps to an empty string, which becomes the
	 * invalid-definition text only when invalidMessage is true.
	 */
	public void setReferenceAttributeLabel(String refType, boolean invalidMessage)
	{
		String labelText = "";
		
		if (refType != null)
		{
			String mainType = null;
			Tokenizer tok = new Tokenizer(refType, '@', false);
			mainType = tok.nextToken();
			if (mainType != null)
			{
				labelText = getDisplayableMainType(mainType);
			} 
		}
		
		if (((null == labelText) || ("".equals(labelText)))
			&& invalidMessage)
		{
			labelText = m_invalidReferenceAttributeDefinitionText;
		}
		
		m_referenceAttributeLabel.setText(labelText);
	}
	
	/**
	 * Exact, case-sensitive matching; any other value returns an empty string.
	 */
	public String getDisplayableMainType(String mainType)
	{
		String returnValue = "";
			
		if (mainType.equals("ClassifiedObject"))
		{
			returnValue = m_classifiedObjectName;   
		}
		else if (mainType.equals("MasterformObject"))
		{
			returnValue = m_masterformObjectName; 
		}
		else if (mainType.equals("RelatedObject"))
		{
			returnValue = m_relatedObjectName; 
		}
		else if (mainType.equals("IcoObject"))
		{
			returnValue = m_icoObjectName; 
		}
		
		return returnValue;
	}
	
	/**
	 * m_userIsUpdating is true here, so when setSelected changes the box, itemStateChanged writes
	 * the new value to the attribute and refreshes the button before the label is set below.
	 */
	public void setReferenceAttributePanel(String refType, String refObjectType, String refOptions)
	{
		if(null == refType || refType.equals(""))
		{
			m_referenceAttributeCheckBox.setSelected(false);
			setReferenceAttributeLabel("");
		}
		else
		{
			if (m_classDetails != null)
				m_classDetails.getCurrentAttribute().setReferenceAttribute(true);
			else
				((ICSAdminAttribute)m_dictionaryPanel.getICSAdminObject()).setReferenceAttribute(true);
			
			m_referenceAttributeCheckBox.setSelected(true);
			setReferenceAttributeLabel(refType, true);												
		}		
	}

	/**
	 * The details are stored first, then the panel is reloaded from the attribute through the read
	 * path. A null attribute only refreshes, which unticks the box.
	 */
	public void setReferenceAttribute(String refType, String refObjectType, String refOptions) 
	{
		ICSAdminHierarchyObject.InterfaceICSAttribute attribute = getCurrentAttribute();

		if (null != attribute)
		{
			attribute.setReferenceAttributeDetails(refType, refObjectType, refOptions);	
		}
		
		updateReferenceAttributeState(true);
	}
	
    /**
     * The panel must sit inside a Frame. Otherwise the walk reaches a null parent and throws
     * NullPointerException.
     */
    public Frame getFrame()
    {
    	Component parent = getParent();
    	
    	while (!(parent instanceof Frame))
    	{
    		parent = parent.getParent();
    	}
    	return (Frame) parent;		
    }
}
