package com.velnerix.express.copyattributes;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.express.tools.ExpressButtonJPanel;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PasteIntoTargetCommand extends AbstractAIFCommand
{

	// Vectoren fuer die Eintraege der Preference-Datei
	private Vector wsoTyp = new Vector();
	private Vector wsoAttribute = new Vector();
	private Vector formTyp = new Vector();
	private Vector formAttribute = new Vector();
	private Vector formNone = new Vector();
	private Vector relationMother = new Vector();
	private Vector relationRelation = new Vector();
	private Vector relationChild = new Vector();

	private Vector errorMessages = new Vector();

	// Anzahlen fuer die Bearbeitung
	private int wsoQuantity = 0;
	private int formQuantity = 0;
	private int relationQuantity = 0;

	private Frame parentFrame;
	private InterfaceAIFComponent template;
	private String[] typeListe = null;
	private IMANSession session = null;

	/**
	 * Constructor with the selected Objects to paste into
	 *
	 * @param frame
	 *            The parent frame
	 * @param targets
	 *            The target objects.
	 */
	public PasteIntoTargetCommand(Frame frame, InterfaceAIFComponent[] targets)
	{
		parentFrame = frame;

		Registry registry = Registry.getRegistry(this);

		errorMessages.removeAllElements();

		// Template festlegen
		template = CopyMasterTemplateCommand.myMasterTemplateComp;
		// kein Template kopiert
		if (template == null)
		{
			vpdgPasteIntoTargetWrongTarget(frame, "noTemplateSelected", "");
			return;
		}

		// Abgleich ob auch richtige Objekte ausgewaehlt wurden
		boolean rightTarget = vpdgPasteIntoTargetCheckTargetObjects(template, targets);

		// richtige Objekte gewaehlt
		if (rightTarget)
		{
			// lesen und ueberpruefen der preferenceDatei von Express
			boolean preferenceAttribute = readPreferencesCopyAttributes();
			if (!preferenceAttribute)
				return;

			String strValue = registry.getString("confirm");
			// The confirmation dialog is shown only when the registry value "confirm" is exactly
			// "yes". Otherwise copying starts at once.
			if (strValue.equals("yes"))
			{
				strValue = registry.getString("confirmMessage1");
				strValue = strValue + "  " + template;
				CopyAttributesQuestionBox theQuestionBox = new CopyAttributesQuestionBox(strValue, 600, 100);
				// The question box is modal and its constructor blocks until it closes. _isOK is
				// therefore final here, and it is true only if the user chose "o".
				if (!theQuestionBox._isOK)
					return;
			}

			// beide vergleichen und die Verzweigung zu der jeweiliegen
			// Bearbeitungsbedingungen
			distinctionOfCasesCopyAttributes(targets, template);

			if (!errorMessages.isEmpty())
			{
				// The dialog shows itself, modally, in its constructor. Creating it is enough to
				// display the collected messages.
				ShowErrorMessagesDialog theShowErrorMessagesDialog = new ShowErrorMessagesDialog();
			}
		}
		else
		{
			vpdgPasteIntoTargetWrongTarget(frame, "wrongTargetsMessage", "");
		}
	}

	/**
	 * Constructor used when nothing is selected; shows a message.
	 *
	 * @param frame
	 *            The parent frame
	 * @param session
	 *            the current IMANsession.
	 */
	public PasteIntoTargetCommand(Frame frame, IMANSession session)
	{

		errorMessages.removeAllElements();

		// This constructor only reports that nothing was selected. It reads no preferences and
		// copies nothing.
		vpdgPasteIntoTargetWrongTarget(frame, "nothingSelected", "");

	}

	/**
	 * This method checks that all target objects are items, item revisions,
	 * datasets or forms and have the type of the template.
	 *
	 * @param template
	 *            The template .
	 * @param target
	 *            The target object.
	 * @return boolean
	 */
	protected boolean vpdgPasteIntoTargetCheckTargetObjects(InterfaceAIFComponent template, InterfaceAIFComponent[] target)
	{
		// An empty target array passes. Every target must be an item, item revision, dataset or
		// form, and must have exactly the template's type name. This keeps the casts in the copy
		// methods valid.
		for (int i = 0; i < target.length; i++)
		{
			if (!(target[i] instanceof IMANComponentItem) && !(target[i] instanceof IMANComponentItemRevision) && !(target[i] instanceof IMANComponentDataset) && !(target[i] instanceof IMANComponentForm))
			{
				return false;
			}
			if (!(template.getType().equals(target[i].getType())))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * This method shows an error messageBox with the registry text for the
	 * given key followed by the given suffix.
	 *
	 * @param form
	 *            The parent frame
	 */
	protected void vpdgPasteIntoTargetWrongTarget(Frame form, String what, String wrong)
	{

		Registry registry = Registry.getRegistry(this);
		String strMessage = registry.getString(what);
		strMessage = strMessage.concat(wrong);

		// MessageBox zeigen
		MessageBox m = new MessageBox(strMessage, registry.getString("commandErrorTitle"), MessageBox.ERROR);
		m.setModal(true);
		m.setVisible(true);
	}

	/**
	 * Checks whether the current session has write access to a given object.
	 *
	 * @param targetobject
	 * @return boolean
	 */
	protected boolean vpdgCheckWriteAccess(InterfaceAIFComponent targetobject)
	{
		boolean result = false;
		try
		{
			IMANComponent theObject = (IMANComponent) targetobject;
			// session is set only in readPreferencesCopyAttributes. Any exception here, including
			// a failed cast or a null session, is treated as no write access.
			result = this.session.getIMANAccessControlService().checkPrivilege(theObject, "WRITE");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This method call the methods for Attributecopy depend Object to paste.
	 *
	 * @param targets
	 *            object into them will be pasted.
	 * @param template
	 *            object that is copied.
	 */
	protected void distinctionOfCasesCopyAttributes(InterfaceAIFComponent[] targets, InterfaceAIFComponent template)
	{

		// Dispatch uses only the template's class. The target check above guarantees every target
		// has the same type. A template of any other class copies nothing.
		if (template instanceof IMANComponentItem)
		{
			for (int i = 0; i < targets.length; i++)
				copyAttributesItem(template, targets[i]);
		}
		else if (template instanceof IMANComponentItemRevision)
		{
			for (int i = 0; i < targets.length; i++)
				copyAttributesItemRevision(template, targets[i]);
		}
		else if (template instanceof IMANComponentDataset)
		{
			for (int i = 0; i < targets.length; i++)
				copyAttributesDataset(template, targets[i]);
		}
		else if (template instanceof IMANComponentForm)
		{
			for (int i = 0; i < targets.length; i++)
				copyAttributesForm(template, targets[i]);
		}
	}

	/**
	 * This method read preferences of express, they are stored in a file. The
	 * parameters for the typeswant to be copied and the list for the relations.
	 * If something is wrong abort dialog comes.
	 */
	protected boolean readPreferencesCopyAttributes()
	{

		// hier zwischen Typ WSO und Form unterschieden
		int identifierForCopy = 1;

		wsoQuantity = 0;
		formQuantity = 0;
		relationQuantity = 0;

		// prefernceDatei auslesen
		String strprefer = "";
		// This sets the session used later by the write-access and type checks. It is why this
		// method must run before any copy method, and why template must be non-null here.
		this.session = (IMANSession) template.getSession();
		IMANTypeService theTypeService = null;
		try
		{
			strprefer = this.session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "IMAN_DATA");
			// If the preference cannot be read, strprefer stays "". Opening the file then fails
			// and is reported as errorReadingFile. The file name is appended with the platform's
			// separator.
			strprefer = strprefer.concat(java.io.File.separator + "express_copyattributes.dat");
		}
		catch (IMANException e2)
		{
			e2.printStackTrace();
		}

		try
		{
			theTypeService = this.session.getTypeService();
		}
		catch (IMANException e3)
		{
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingFile", "");
			return false;
		}
		try
		{
			typeListe = theTypeService.getTypeNames();
		}
		catch (IMANException e3)
		{
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingFile", "");
			return false;
		}
		BufferedReader inputStream = null;
		String zeile;
		String strTemp, strTemp2, strNone;
		int stLle;
		try
		{
			inputStream = new BufferedReader(new FileReader(strprefer));
			while ((zeile = inputStream.readLine()) != null)
			{
				// Leere Zeile
				if (zeile.equals(""))
					continue;
				// Kommentar
				if (zeile.startsWith("#"))
					continue;
				// hier beginnen die eigentlichen Inhalte
				if (zeile.equals("[WSO]"))
				{
					identifierForCopy = 1;
					continue;
				}
				if (zeile.equals("[Form]"))
				{
					identifierForCopy = 2;
					continue;
				}
				if (zeile.equals("[Relation]"))
				{
					identifierForCopy = 3;
					continue;
				}
				// Identifier = 1 WSO
				if (identifierForCopy == 1)
				{
					stLle = -1;
					stLle = zeile.indexOf(";");
					if (stLle < 0)
						throw new IOException("malformed line: " + zeile);
					strTemp = zeile.substring(0, stLle);
					// The type, attribute and none vectors are parallel, so index i of each
					// belongs to the same line. The quantity counters, not the vector sizes, bound
					// the copy loops.
					wsoTyp.addElement(strTemp);

					// existiert dieser Typ
					if (!existsType(strTemp))
					{
						// The check has already shown its own message box. The stream is closed
						// and false returned without a second message, and the constructor then
						// stops.
						inputStream.close();
						return false;
					}
					strTemp2 = zeile.substring(stLle + 1);
					wsoAttribute.addElement(strTemp2);

					// ist der TypAttribute gueltig
					if (!existsTypeAttribute(strTemp, strTemp2))
					{
						inputStream.close();
						return false;
					}

					wsoQuantity++;

				}
				// Identifier = 2 Form
				if (identifierForCopy == 2)
				{
					stLle = -1;
					int stLle1 = -1;
					// A [Form] line is "type;attribute" or "type;attribute;none". For example,
					// "T;a" gives attribute "a" and an empty none value, and "T;a;null" gives none
					// value "null".
					stLle = zeile.indexOf(";");
					stLle1 = zeile.lastIndexOf(";");
					if (stLle < 0)
						throw new IOException("malformed line: " + zeile);
					strTemp = zeile.substring(0, stLle);
					formTyp.addElement(strTemp);
					// nur ein Semikolon: kein None-Wert angegeben
					if (stLle == stLle1)
					{
						strTemp2 = zeile.substring(stLle + 1);
						strNone = "";
					}
					else
					{
						strTemp2 = zeile.substring(stLle + 1, stLle1);
						strNone = zeile.substring(stLle1 + 1);
					}

					// existiert dieser Typ
					if (!existsType(strTemp))
					{
						inputStream.close();
						return false;
					}

					// ist die KlasseAttribute gueltig
					if (!existsClassAttributeForForm(strTemp, strTemp2))
					{
						inputStream.close();
						return false;
					}
					formAttribute.addElement(strTemp2);
					formNone.addElement(strNone);
					formQuantity++;
				}
				// Identifier = 3 Relation
				if (identifierForCopy == 3)
				{
					stLle = -1;
					// A [Relation] line is "mother;relation;child". The relation is the text
					// between the first and last semicolon, so "M;r;C" gives relation "r" and
					// child type "C".
					stLle = zeile.indexOf(";");
					int stLle1 = zeile.lastIndexOf(";");
					if (stLle1 <= stLle)
						throw new IOException("malformed line: " + zeile);
					strTemp = zeile.substring(0, stLle);
					// existiert dieser Typ
					if (!existsType(strTemp))
					{
						inputStream.close();
						return false;
					}
					relationMother.addElement(strTemp);
					strTemp = zeile.substring(stLle + 1, stLle1);
					strTemp2 = zeile.substring(stLle1 + 1);
					// existiert der Typ des Kindobjekts
					if (!existsType(strTemp2))
					{
						inputStream.close();
						return false;
					}
					relationRelation.addElement(strTemp);
					relationChild.addElement(strTemp2);
					relationQuantity++;
				}
			}
			inputStream.close();
		}
		catch (IOException e)
		{
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingFile", "");
			return false;
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e4)
			{
			}
		}

		return true;
	}

	/**
	 * This method check if the type exists.
	 *
	 * @param atype
	 * @return boolean
	 */
	protected boolean existsType(String atype)
	{
		boolean found_it = false;

		// The search compares against the type names loaded from the type service in
		// readPreferencesCopyAttributes, so typeListe must be filled before this is called.
		for (int i = 0; i < typeListe.length; i++)
		{
			if (atype.equals(typeListe[i]))
			{
				found_it = true;
				break;
			}
		}

		if (!found_it)
		{
			// The missing type name is appended to the registry text, and the message box is shown
			// here, so callers only return false.
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingType", atype);
			return false;
		}

		return true;
	}

	/**
	 * Checks whether a property name is valid for the given type.
	 *
	 * @param atype
	 * @param aattribute
	 * @return boolean
	 */
	protected boolean existsTypeAttribute(String atype, String aattribute)
	{
		IMANComponentType ctype = null;
		try
		{
			ctype = this.session.getTypeComponent(atype);
		}
		catch (IMANException e)
		{
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingFile", "");
			return false;
		}

		// The property name is checked against the type itself, unlike forms, whose names are
		// checked against the definition class.
		if (!ctype.isValidPropertyName(aattribute))
		{
			String strMessage = "  -  " + atype + " -> " + aattribute;
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingProperty", strMessage);
			return false;
		}

		return true;
	}

	/**
	 * Checks whether the definition class of the given form type has the
	 * given attribute.
	 *
	 * @param atype
	 * @param aattribute
	 *            .
	 * @return boolean
	 */
	protected boolean existsClassAttributeForForm(String atype, String aattribute)
	{
		IMANComponentFormType ctype = null;
		String strTemp = null;
		boolean found_it = false;
		IMANAttribute imanA[] = null;
		IMANComponentFormType theCFT = null;
		try
		{
			ctype = (IMANComponentFormType) this.session.getTypeComponent(atype);
		}
		catch (IMANException e)
		{
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingFile", "");
			return false;
		}

		try
		{
			// Form attribute names are checked against the attributes of the form type's
			// definition class, found through the generic "Form" type.
			theCFT = (IMANComponentFormType) this.session.getTypeComponent("Form");
			strTemp = theCFT.getFormDefinitionInfo(ctype).getDefinitionClassName();
			imanA = this.session.getClassService().find(strTemp).getIMANAttributes();
		}
		catch (IMANException e2)
		{
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingFile", "");
			return false;
		}

		for (int i = 0; i < imanA.length; i++)
		{
			if (aattribute.equals(imanA[i].getAttributeName()))
			{
				found_it = true;

				break;
			}
		}
		if (!found_it)
		{
			String strMessage = "  -  " + atype + " -> " + aattribute;
			// Hier muss durch den Express FEHLER eine Meldung ausgegeben
			// werden.
			vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorReadingProperty", strMessage);
			return false;
		}
		return true;
	}

	/**
	 * This method copy Attributes for Form.
	 *
	 * @param template
	 * @param target
	 */
	protected void copyAttributesForm(InterfaceAIFComponent template, InterfaceAIFComponent target)
	{

		Registry registry = Registry.getRegistry(this);

		// write access
		if (!vpdgCheckWriteAccess(target))
		{
			String strMessage = new StringBuffer().append(target.getType()).append(" ").append(target.toString()).append(" ").append(registry.getString("errorWriteAccess", "no write access")).toString();
			this.errorMessages.addElement(strMessage);
			return;
		}

		IMANComponentForm targetF = (IMANComponentForm) template;
		String templateTyp = template.getType();
		IMANProperty theAttribute = null;
		String strprop = "";

		IMANComponentForm targetform = (IMANComponentForm) target;

		for (int i = 0; i < this.formQuantity; i++)
		{

			// Typ muss innerhalb Form equal sein
			if (templateTyp.equals(this.formTyp.elementAt(i).toString()))
			{
				try
				{
					// targetF holds the template form. The property is read from the template and
					// written to the target form.
					theAttribute = targetF.getIMANProperty(this.formAttribute.elementAt(i).toString());
					strprop = theAttribute.toString();
					System.out.println(new StringBuffer().append("strstrProp :").append(strprop).toString());
					// leere Werte nur kopieren, wenn in der .dat "null" angegeben ist
					if (strprop.length() != 0 || this.formNone.elementAt(i).toString().equals("null"))
						targetform.setIMANProperty(theAttribute);
				}
				catch (IMANException e)
				{
					String strMessage = new StringBuffer().append(target.getType()).append(" ").append(target.toString()).append(" Attribute ").append(this.formAttribute.elementAt(i).toString()).append(" ").append(registry.getString("errorWriteFailed", "failed to write")).toString();
					this.errorMessages.addElement(strMessage);
					// The continue only moves on to the next configured attribute. One failed
					// attribute does not stop the others.
					continue;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					String strMessage = new StringBuffer().append(target.getType()).append(" ").append(target.toString()).append(" Attribute ").append(this.formAttribute.elementAt(i).toString()).append(" ").append(registry.getString("errorWriteFailed", "failed to write")).toString();
					this.errorMessages.addElement(strMessage);
				}
			}
		}
	}

	/**
	 * This method copies the configured workspace object attributes.
	 *
	 * @param target
	 * @param template
	 */
	protected void copyAttributesWSO(InterfaceAIFComponent template, InterfaceAIFComponent target)
	{

		Registry registry = Registry.getRegistry(this);

		// write access
		if (!vpdgCheckWriteAccess(target))
		{
			String strMessage = new StringBuffer().append(target.getType()).append(" ").append(target.toString()).append(" ").append(registry.getString("errorWriteAccess", "no write access")).toString();
			this.errorMessages.addElement(strMessage);
			return;
		}

		IMANComponent targetA = (IMANComponent) template;
		String strVa = "";
		String templateTyp = template.getType();
		IMANComponent t = (IMANComponent) target;

		for (int i = 0; i < this.wsoQuantity; i++)
		{

			if (templateTyp.equals(this.wsoTyp.elementAt(i)))
			{
				try
				{
					strVa = targetA.getStringProperty(this.wsoAttribute.elementAt(i).toString());
					// Values are copied as strings, read with getStringProperty and written with
					// setProperty.
					t.setProperty(this.wsoAttribute.elementAt(i).toString(), strVa);

				}
				catch (IMANException e)
				{
					String strMessage = new StringBuffer().append(t.getType()).append(" ").append(t.toString()).append(" ").append(registry.getString("attribute", "attribute")).append(" ").append(wsoAttribute.elementAt(i)).append(" ").append(registry.getString("errorWriteFailed", "failed to write")).toString();
					this.errorMessages.addElement(strMessage);
					continue;
				}
				catch (Exception e)
				{
					String strMessage = new StringBuffer().append(t.getType()).append(" ").append(t.toString()).append(" ").append(registry.getString("attribute", "attribute")).append(" ").append(wsoAttribute.elementAt(i)).append(" ").append(registry.getString("errorWriteFailed", "failed to write")).toString();
					this.errorMessages.addElement(strMessage);
				}
			}
		}
	}

	/**
	 * This method copy Attributes for Dataset.
	 *
	 * @param target
	 * @param template
	 */
	protected void copyAttributesDataset(InterfaceAIFComponent template, InterfaceAIFComponent target)
	{

		IMANComponent sourcesDataset[] = null;
		IMANComponent targetsDataset[] = null;
		String templateTyp = "";
		IMANComponentDataset subform = (IMANComponentDataset) target;
		IMANComponentDataset subform2 = (IMANComponentDataset) template;
		templateTyp = subform2.getType();

		// WSO-Attribute kopieren
		copyAttributesWSO(template, target);

		// Suche passende Relation fuer Form
		for (int i = 0; i < this.relationQuantity; i++)
		{

			if (templateTyp.equals(this.relationMother.elementAt(i).toString()))
			{
				try
				{

					sourcesDataset = subform2.getNamedRefComponents(this.relationRelation.elementAt(i).toString());
					targetsDataset = subform.getNamedRefComponents(this.relationRelation.elementAt(i).toString());
				}
				catch (IMANException e)
				{
					// Unlike other failures here, this one shows a modal message box at once
					// instead of being collected.
					vpdgPasteIntoTargetWrongTarget(this.parentFrame, "errorGetNamedReferences", "");
					sourcesDataset = null;
					targetsDataset = null;
				}
				for (int j = 0; sourcesDataset != null && j < sourcesDataset.length; j++)
				{

					if (!(sourcesDataset[j] instanceof IMANComponentForm))
						continue;
					if (!(sourcesDataset[j].getType().equals(this.relationChild.elementAt(i).toString())))
						continue;

					for (int l = 0; targetsDataset != null && l < targetsDataset.length; l++)
					{

						if (sourcesDataset[j].getType().equals(targetsDataset[l].getType()))
						{

							copyAttributesForm(sourcesDataset[j], targetsDataset[l]);

						}
					}
					// Only the first form of the configured child type is used as the source.
					// Named references that are not forms, or are of another type, are passed over
					// without stopping the search.
					break;
				}
			}
		}
	}

	/**
	 * This method copy Attributes for ItemRevision.
	 *
	 * @param target
	 * @param template
	 */
	protected void copyAttributesItemRevision(InterfaceAIFComponent template, InterfaceAIFComponent target)
	{

		AIFComponentContext Children1[] = null;
		AIFComponentContext Children2[] = null;
		String templateTyp = "";
		IMANComponentItemRevision subform = (IMANComponentItemRevision) target;
		IMANComponentItemRevision subform2 = (IMANComponentItemRevision) template;
		templateTyp = subform2.getType();

		// WSO-Attribute kopieren
		copyAttributesWSO(template, target);

		// Suche passende Relation fuer Form
		for (int i = 0; i < this.relationQuantity; i++)
		{

			if (templateTyp.equals(this.relationMother.elementAt(i).toString()))
			{
				try
				{

					Children1 = subform2.getChildren(this.relationRelation.elementAt(i).toString());
					Children2 = subform.getChildren(this.relationRelation.elementAt(i).toString());
				}
				catch (IMANException e)
				{
					// This failure is collected. The child arrays are cleared, so the loops below
					// skip this entry.
					String strMessage = new StringBuffer().append(target.getType()).append(" ").append(target.getClass().getName()).append(" ").append(target.toString()).append(" can not get related objects").toString();
					this.errorMessages.addElement(strMessage);
					Children1 = null;
					Children2 = null;
				}

				for (int j = 0; Children1 != null && j < Children1.length; j++)
				{

					if (!(Children1[j].getComponent().getType().equals(this.relationChild.elementAt(i).toString())))
						continue;
					for (int l = 0; Children2 != null && l < Children2.length; l++)
					{
						if (Children1[j].getComponent().getType().equals(Children2[l].getComponent().getType()))
						{
							if (Children1[j].getComponent() instanceof IMANComponentForm)
								copyAttributesForm(Children1[j].getComponent(), Children2[l].getComponent());
							else if (Children1[j].getComponent() instanceof IMANComponentDataset)
								copyAttributesDataset(Children1[j].getComponent(), Children2[l].getComponent());
						}
					}
					// Only the first source child of the configured child type is used. It is
					// copied into every target child of the same type, then the remaining source
					// children are skipped.
					break;
				}
			}
		}
	}

	/**
	 * This method copy Attributes for Item.
	 *
	 * @param target
	 * @param template
	 */
	protected void copyAttributesItem(InterfaceAIFComponent template, InterfaceAIFComponent target)
	{

		AIFComponentContext Children1[] = null;
		AIFComponentContext Children2[] = null;
		String templateTyp = "";
		// Target IMAN Component ==> hier Item
		IMANComponentItem subform = null;
		// Source IMAN Component ==> hier Item
		IMANComponentItem subform2 = null;

		subform = (IMANComponentItem) target;
		subform2 = (IMANComponentItem) template;

		templateTyp = subform2.getType();

		// WSO-Attribute kopieren
		copyAttributesWSO(template, target);

		// Suche passende Relation
		for (int i = 0; i < this.relationQuantity; i++)
		{
			// select in initial file
			if (templateTyp.equals(this.relationMother.elementAt(i).toString()))
			{
				try
				{

					// aktuelle Letzte Revision
					IMANComponentItemRevision subformrev = subform.getLatestItemRevision();
					// Typ von der letzten Revision
					String strSubformrev = subformrev.getType();

					// wenn es REVI 2 REVI ist
					if (this.relationRelation.elementAt(i).toString().equals("revision_list") && this.relationChild.elementAt(i).toString().equals(strSubformrev))
					{

						// When the relation is "revision_list" and its child type equals the type
						// of the target's latest revision, only the two latest revisions are
						// copied, by recursing into the revision copy. Other revisions and the
						// generic child lookup below are skipped for this entry.
						copyAttributesItemRevision(subform2.getLatestItemRevision(), subformrev);

						continue;

					}
					else
					{

						Children1 = subform2.getChildren(this.relationRelation.elementAt(i).toString());
						Children2 = subform.getChildren(this.relationRelation.elementAt(i).toString());

					}
				}
				catch (IMANException e)
				{
					String strMessage = new StringBuffer().append(target.getType()).append(" ").append(target.getClass().getName()).append(" ").append(target.toString()).append(" can not get related objects").toString();
					this.errorMessages.addElement(strMessage);
					Children1 = null;
					Children2 = null;
				}
				// Unlike the revision and dataset copies, there is no break here. Every source
				// child of the configured type is copied into every target child of the same type,
				// so two source forms of one type both write into each target form in turn.
				for (int j = 0; Children1 != null && j < Children1.length; j++)
				{

					if (!(Children1[j].getComponent().getType().equals(this.relationChild.elementAt(i).toString())))
						continue;
					for (int l = 0; Children2 != null && l < Children2.length; l++)
					{
						if (Children1[j].getComponent().getType().equals(Children2[l].getComponent().getType()))
						{
							if (Children1[j].getComponent() instanceof IMANComponentForm)
								copyAttributesForm(Children1[j].getComponent(), Children2[l].getComponent());
							else if (Children1[j].getComponent() instanceof IMANComponentDataset)
								copyAttributesDataset(Children1[j].getComponent(), Children2[l].getComponent());
						}
					}
				}
			}
		}
	}

	/**
	 * Modal dialog listing the collected error messages.
	 */
	public class ShowErrorMessagesDialog extends JDialog implements ActionListener
	{

		/**
		 * constructor
		 */
		public ShowErrorMessagesDialog()
		{

			Registry registry = Registry.getRegistry(this);

			setTitle(registry.getString("commandErrorTitle", "ERROR CopyAttributes"));
			setSize(450, 200);
			setLocation(400, 300);

			getContentPane().setLayout(new BorderLayout());
			DefaultListModel listmodelLL = new DefaultListModel();
			JList ErrorList = new JList(listmodelLL);

			JScrollPane theM_errorMessagesScrollPane = new JScrollPane();

			theM_errorMessagesScrollPane.getViewport().setView(ErrorList);
			getContentPane().add(theM_errorMessagesScrollPane, BorderLayout.CENTER);

			Enumeration messages = errorMessages.elements();

			while (messages.hasMoreElements())
			{

				listmodelLL.addElement(messages.nextElement().toString());
			}

			getContentPane().add(BorderLayout.CENTER, theM_errorMessagesScrollPane);
			getContentPane().add(BorderLayout.SOUTH, new ExpressButtonJPanel(this, 1));
			setModal(true);
			setVisible(true);

		}

		/**
		 * This method is fired if a user interaction takes place.
		 *
		 * @param e
		 *            ActionEvent
		 */
		public void actionPerformed(ActionEvent e)
		{
			String command = e.getActionCommand();
			// Only "o" closes the dialog. Other action commands are ignored.
			if (command.equals("o"))
			{

				setVisible(false);
				dispose();
			}

		}
	}

	/**
	 * Modal dialog asking the user to confirm the copy.
	 */
	public class CopyAttributesQuestionBox extends JDialog implements ActionListener
	{
		public boolean _isOK = false;

		/**
		 * constructor
		 */
		public CopyAttributesQuestionBox(String mess, int width, int height)
		{
			setSize(width, height);
			setLocation(200, 200);
			JPanel thePanel = new JPanel(new FlowLayout());
			getContentPane().setLayout(new BorderLayout());
			JLabel strMessage = new JLabel(mess);
			thePanel.add(strMessage);
			getContentPane().add(BorderLayout.CENTER, thePanel);
			getContentPane().add(BorderLayout.SOUTH, new ExpressButtonJPanel(this));
			setModal(true);
			setVisible(true);
		}

		/**
		 * This method is fired if a user interaction takes place.
		 *
		 * @param e
		 *            ActionEvent
		 */
		public void actionPerformed(ActionEvent e)
		{
			String command = e.getActionCommand();
			// "c" closes the box with _isOK still false, so the constructor treats it as a
			// refusal.
			if (command.equals("c"))
			{

				setVisible(false);
				dispose();
			}
			if (command.equals("o"))
			{
				_isOK = true;
				setVisible(false);
				dispose();
			}

		}
	}
}
