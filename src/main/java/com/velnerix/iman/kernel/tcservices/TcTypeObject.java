/*
 * Holds the descriptive data of one type, with all fields public and set through the constructor.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANPropertyDescriptor;

public class TcTypeObject {
		public String uid;
		public String name;
		public String uif_name;
		public String class_name;
		public String parent_type_name;
		public String type_uid;
		public String classNameHierarchy[];
		public boolean isExternalObject;
		public IMANPropertyDescriptor pds[];
		/**
		 * Starts false here and is set false again in the constructor; nothing in this class
		 * changes it.
		 */
		public boolean reloadPropertyDescriptors = false;

		public TcTypeObject(String uid, String name, String uif_name, String class_name,
				String parent_type_name, String type_uid, String[] classNameHierarchy,
				boolean isExternalObject, IMANPropertyDescriptor[] pds) {
			super();
			this.uid = uid;
			this.name = name;
			this.uif_name = uif_name;
			this.class_name = class_name;
			this.parent_type_name = parent_type_name;
			this.type_uid = type_uid;
			// The arrays are stored by reference, so later changes by the caller show through this
			// object.
			this.classNameHierarchy = classNameHierarchy;
			this.isExternalObject = isExternalObject;
			this.pds = pds;
			this.reloadPropertyDescriptors = false;
		}
}
