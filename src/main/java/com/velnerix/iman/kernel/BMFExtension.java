/*
 * Holds one business-rule extension definition (uid, name, library, language code, argument
 * definitions, validity strings) and turns its argument definitions into Swing input widgets.
 * Values arrive through the constructor and setters, or through fillDetails, which copies them
 * from the extension fetched by uid through the session's BMF service and then marks the object
 * filled. generateKeyAndCompList must run after argDefs is set; it parses the definitions once
 * into the key, component, type and mandatory vectors that callers read back through the getters.
 * Language display names come from the shared registry.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.businessrules.common.ExtensionQueryComboBox;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class BMFExtension implements Comparable{
   /**
    * One registry shared by every instance; both language-name lookups read their display text
    * from it.
    */
   public static Registry bruleReg = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");  //$NON-NLS-1$

	public static final int EXTENSIONTYPE_ALL = 0;
	public static final int EXTENSIONTYPE_INTERNAL = 1;
	public static final int EXTENSIONTYPE_EXTERNAL = 2;

	public static final int LANGTYPE_UNKNOWN = 0;
	public static final int LANGTYPE_C = 1;
	public static final int LANGTYPE_CPP = 2;
	public static final int LANGTYPE_JAVA = 3;
	public static final int LANGTYPE_SCRIPT = 4;
	public static final int LANGTYPE_DOTNET = 5;
	
	/**
	 * generateKeyAndCompList matches the type field of an argument definition against the Integer,
	 * String and Double values exactly, with case counted.
	 */
	public static final String EXT_PARM_NONE="";
	public static final String EXT_PARM_SINGLE="Single";
	public static final String EXT_PARM_MULTIPLE="Multiple";
	public static final String EXT_PARM_INTEGER="Integer";
	public static final String EXT_PARM_STRING="String";
	public static final String EXT_PARM_DOUBLE="Double";
	
	protected String uid = null;
	protected String name = null;
	protected String libName = null;
	protected  int langType = -1;
	protected String[] argDefs = null;
	protected String[] validity = null;
	/**
	 * The five-argument constructor also sets this to true; fillDetails replaces it with the
	 * fetched extension's value.
	 */
	protected boolean isExternal = true;
	
	/**
	 * Filled by generateKeyAndCompList, which appends to each vector separately: keyList and
	 * compList get an entry only when a definition yields a widget, typeList only for a recognised
	 * type, mandatoryOptionalList only when an M/O field is present.
	 */
	protected Vector keyList = new Vector();
	protected Vector compList = new Vector();
	protected Vector typeList = new Vector();
	protected Vector mandatoryOptionalList = new Vector();
	/**
	 * Becomes true only after a successful fillDetails, or through setFilled.
	 */
	protected boolean isFilled = false;

	public BMFExtension() {
		super();
	}
	
	public BMFExtension(String name, String libName, int langType, String[] argDefs, String[] validity) {
		super();
		this.name = name;
		this.libName = libName;
		this.langType = langType;
		this.argDefs = argDefs;
		this.validity = validity;
		this.isExternal = true;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public void setLangType(int langType) {
		this.langType = langType;
	}
	
	public void setValidity(String[] validity) {
		this.validity = validity;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getLibName() {
		return libName;
	}

	public int getLangType() {
		return langType;
	}

	public String getLangTypeAsString() {
     // The key is the prefix followed directly by the numeric code, so language code 2 looks up
     // EXT.langType2.
     return bruleReg.getString("EXT."+"langType"+langType); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String[] getAllLangTypeAsString() {
		// Only two names are returned, read from the keys numbered 1 and 2.
		String[] retVal = new String[2];
        retVal[0]=bruleReg.getString("EXT.langType.1"); //$NON-NLS-1$
        retVal[1]=bruleReg.getString("EXT.langType.2"); //$NON-NLS-1$
		return retVal;
	}
	
	public static String[] getAllParamModesAsString() {
		String[] retVal = new String[3];
		retVal[0]=EXT_PARM_SINGLE;
		retVal[1]=EXT_PARM_MULTIPLE;
		retVal[2]=EXT_PARM_NONE;
		return retVal;
	}

	public static String[] getAllParamTypesAsString() {
		String[] retVal = new String[3];
		retVal[0]=EXT_PARM_INTEGER;
		retVal[1]=EXT_PARM_STRING;
		retVal[2]=EXT_PARM_DOUBLE;
		return retVal;
	}
	
	public String[] getValidity() {
		return validity;
	}

	public String toString() {
		return this.name;
	}

	public String[] getArgDefs() {
		return argDefs;
	}

	public void setArgDefs(String[] argDefs) {
		this.argDefs = argDefs;
	}

	/**
	 * Orders by name while ignoring case, so "abc" sorts before "ABD" because "ABC" is less than
	 * "ABD".
	 */
	public int compareTo(Object o) {
		return this.toString().toUpperCase().compareTo(o.toString().toUpperCase());
	}
	
	public void printObject() {
		System.out.println("BMFExtension Uid="+getUid());  //$NON-NLS-1$
		System.out.println("BMFExtension Name="+getName()); //$NON-NLS-1$
		System.out.println("BMFExtension LibName="+getLibName()); //$NON-NLS-1$
		System.out.println("BMFExtension LangType="+getLangType()); //$NON-NLS-1$
		if(this.getValidity() != null) {
			for (int i = 0; i < getValidity().length; i++) {
				System.out.println("BMFExtension Validity "+i+"="+getValidity()[i]);   //$NON-NLS-1$//$NON-NLS-2$
			}
		}
		if(this.getArgDefs() != null) {
			for (int i = 0; i < getArgDefs().length; i++) {
				System.out.println("BMFExtension ArgDef "+i+"="+getArgDefs()[i]);  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

	}

	

	public void generateKeyAndCompList(IMANSession iman) {
		
		// Only the first call does any work; later calls leave the vectors unchanged while keyList
		// holds entries.
		if (keyList.size() == 0) {
			String splitVal = ":";
			String[] strArr = null;
			boolean isMandatory;
			
			String argDef;
			String[] argDefArr = getArgDefs();
			if(argDefArr == null)
				return; 
			for(int i=0; i<argDefArr.length; i++) {
				// Argument definition fields: key:type:M|O[:QUERY|LOV:source]
				argDef = argDefArr[i];

				// For example "count:Integer:M" gives three fields and a required text field, and
				// "code:String:O:LOV:Colors" gives five fields and an LOV button using source
				// Colors.
				strArr = argDef.split(splitVal);
				// A single field becomes a label caption, and all four vectors get a blank entry
				// so the label takes its own slot.
				if(strArr.length == 1) {
					keyList.add("");
					compList.add(new JLabel(strArr[0]));
					typeList.add("");
					mandatoryOptionalList.add("");
				}else {
					isMandatory = false;
					// The flag is recorded only when there are at least three fields; any value
					// other than exactly "M" counts as optional.
					if(strArr.length >= 3) {
						if(strArr[2].compareTo("M")== 0) {
							isMandatory = true ;
							mandatoryOptionalList.add("M");
						} else {
							mandatoryOptionalList.add("O");
						}
					}
					// Only an exact Integer, String or Double adds a type entry; any other value
					// adds none.
					if (strArr[1] != null && strArr[1].compareTo(EXT_PARM_INTEGER)==0)
						typeList.add(EXT_PARM_INTEGER );
					if (strArr[1] != null && strArr[1].compareTo(EXT_PARM_STRING)==0)
						typeList.add(EXT_PARM_STRING);
					if (strArr[1] != null && strArr[1].compareTo(EXT_PARM_DOUBLE)== 0) {
						typeList.add(EXT_PARM_DOUBLE);
					}
					// With five or more fields, field 3 chooses a non-editable query combo box or
					// an LOV popup button, each built from the source named in field 4 and given
					// the mandatory flag.
					if(strArr.length>4){
						if(strArr[3].compareTo("QUERY")== 0) {
							ExtensionQueryComboBox queryCombo = new ExtensionQueryComboBox(isMandatory, iman, strArr[4]);
							queryCombo.setEditable(false);
							keyList.add(strArr[0]);
							compList.add(queryCombo);
						}
						if(strArr[3].compareTo("LOV")== 0) {
							LOVPopupButton lovPopupButton = new LOVPopupButton(iman, strArr[4]);
							lovPopupButton.setMandatory(isMandatory);
							keyList.add(strArr[0]);
							compList.add(lovPopupButton);
						}	
					}
					// Exactly three fields produce a plain text field, which shows the required
					// marker when the flag is M.
					if(strArr.length==3){
						final boolean isM=isMandatory;
						final JTextField textField=getTextField(isM);
						keyList.add(strArr[0]);
						compList.add(textField);
					}
				}
			}
		}
	}
		
		/**
		 * The anonymous subclass paints the field normally first, then draws the required marker
		 * over it only when isM is true.
		 */
		private JTextField getTextField(final boolean isM){
			JTextField t=new JTextField(){
					public void paint(Graphics g){
						   super.paint(g);
						   if(isM)
						   Painter.paintIsRequired(this,g);
					   }
			};
			return t;
		}

		public void fillKeyAndCompList(IMANSession iman) {
			
			
		}
	
		
		/**
		 * These getters return the stored vectors themselves, so changes made by callers show up
		 * in this object.
		 */
		public Vector getKeyList() {
			return keyList;
		}

		public void setKeyList(Vector keyList) {
			this.keyList = keyList;
		}

		public Vector getCompList() {
			return compList;
		}

		public void setCompList(Vector compList) {
			this.compList = compList;
		}

		public boolean isFilled() {
			return isFilled;
		}

		public void setFilled(boolean isFilled) {
			this.isFilled = isFilled;
		}

		/**
		 * Replaces this object's definition with the one the BMF service returns for the current
		 * uid; if the service throws, the stack trace is printed and the method returns with every
		 * field unchanged.
		 */
		public void fillDetails(IMANSession iman) {
			BMFExtension ext = null; 
			try {
				ext = iman.getBMFService().getExtensionDetails(getUid());
			} catch (IMANException e) {
				e.printStackTrace();
				return;
			}
			this.name = ext.getName();
			this.libName = ext.getLibName();
			this.langType = ext.getLangType();
			this.argDefs = ext.getArgDefs();
			this.validity = ext.getValidity();			
			this.isExternal = ext.isExternal;
			isFilled = true;
		}
		
		
		public boolean isExternal() {
			return isExternal;
		}

		public void setExternal(boolean isExternal) {
			this.isExternal = isExternal;
		}

		public Vector getTypeList() {
			return typeList;
		}

		public Vector getMandatoryOptionalList() {
			return mandatoryOptionalList;
		}


		public void setMandatoryOptionalList(Vector mandatoryOptionalList) {
			this.mandatoryOptionalList = mandatoryOptionalList;
		}

}
