/*
 * Sorts Vectors and arrays in place and hands the result back in the other container form.
 * Elements follow natural order when all are Comparable and compare with each other; otherwise a
 * private merge sort orders them by their toString values. Descending order comes from reversing
 * the ascending result. sortByIndex instead reorders one collection by keys from a parallel array,
 * pairing each element with its key in a SortingClass so that Arrays.sort can order the pairs.
 */
package com.velnerix.util;

import java.util.Arrays;
import java.util.Vector;

public class ArraySorter {

	public static Object[] sort(Vector vect) {
		return sort(vect, true);
	}

	/**
	 * Sorts the elements, refills the same Vector in result order and returns them as an array;
	 * null or empty input gives null. Natural order is used only when every element is Comparable
	 * and they compare with each other, otherwise toString values.
	 */
	public static Object[] sort(Vector vect, boolean ascending) {
		boolean comparable = true;
		if ((vect == null) || (vect.size() <= 0)) {
			return null;
		}
		int size = vect.size();
		Object[] cmd = vect.toArray();
		for (int i = 0; i < size; i++) {
			if (!(vect.elementAt(i) instanceof Comparable)) {
				comparable = false;
				break;
			}
		}
		try {
			if (comparable)
				Arrays.sort(cmd);
		} catch (ClassCastException e) {
			// Comparable kinds that cannot compare with each other, such as the property
			// descriptors and the "Relation" string of the column wizard, sort by toString too.
			comparable = false;
		}
		// cmd.clone() is the scratch copy the merge sort reads from, while the sorted result lands
		// in cmd itself.
		if (!comparable)
			mergeSortNoComparable(cmd.clone(), cmd, 0, cmd.length);
		vect.removeAllElements();
		if (ascending) {
			for (int i = 0; i < size; i++) {
				vect.addElement(cmd[i]);
			}
		} else {
			// Descending reverses the ascending result in both cmd and the Vector; a, b, c becomes
			// c, b, a, so equal elements end up in reverse input order.
			Object[] sortedCopy = cmd.clone();
			for (int i = size - 1; i >= 0; i--) {
				cmd[size - 1 - i] = sortedCopy[i];
				vect.addElement(sortedCopy[i]);
			}
		}
		return cmd;
	}

	public static Vector sort(Object[] objs) {
		return sort(objs, true);
	}

	/**
	 * Like the Vector form, but it sorts the caller's array in place and returns a new Vector; a
	 * descending sort also reverses that array.
	 */
	public static Vector sort(Object[] objs, boolean ascending) {
		boolean comparable = true;
		if ((objs == null) || (objs.length <= 0)) {
			return null;
		}
		int size = objs.length;
		for (int i = 0; i < size; i++) {
			if (!(objs[i] instanceof Comparable)) {
				comparable = false;
				break;
			}
		}
		try {
			if (comparable)
				Arrays.sort(objs);
		} catch (ClassCastException e) {
			comparable = false;
		}
		if (!comparable)
			mergeSortNoComparable(objs.clone(), objs, 0, objs.length);
		Vector vect = new Vector();
		if (ascending) {
			for (int i = 0; i < size; i++) {
				vect.addElement(objs[i]);
			}
		} else {
			Object[] sortedCopy = objs.clone();
			for (int i = size - 1; i >= 0; i--) {
				objs[size - 1 - i] = sortedCopy[i];
				vect.addElement(sortedCopy[i]);
			}
		}
		return vect;
	}

	/**
	 * Orders objs1 by the keys at the same positions in sortIt, writes the new order back into
	 * objs1 and returns it as a Vector, leaving sortIt unchanged. Keys 3, 1, 2 with objs1 x, y, z
	 * give y, z, x. Null arrays or unequal lengths give null.
	 */
	public static Vector sortByIndex(Object[] objs1, Object[] sortIt, boolean ascending) {
		if (objs1 == null || sortIt == null || objs1.length != sortIt.length)
			return null;
		int size = objs1.length;
		SortingClass[] sortingObjs = new SortingClass[size];
		for (int i = 0; i < size; i++) {
			sortingObjs[i] = new SortingClass(objs1[i], sortIt[i]);
		}
		Arrays.sort(sortingObjs);
		Vector vect = new Vector();
		if (ascending) {
			for (int i = 0; i < size; i++) {
				objs1[i] = sortingObjs[i].getSortingObject();
				vect.add(sortingObjs[i].getSortingObject());
			}
		} else {
			for (int i = size - 1; i >= 0; i--) {
				objs1[size - 1 - i] = sortingObjs[i].getSortingObject();
				vect.add(sortingObjs[i].getSortingObject());
			}
		}
		return vect;
	}

	/**
	 * Same ordering, but it refills vec1 in key order and returns that order as a new array.
	 */
	public static Object[] sortByIndex(Vector vec1, Object[] sortIt, boolean ascending) {
		if (vec1 == null || sortIt == null || vec1.size() != sortIt.length)
			return null;
		int size = sortIt.length;
		SortingClass[] sortingObjs = new SortingClass[size];
		for (int i = 0; i < size; i++) {
			sortingObjs[i] = new SortingClass(vec1.elementAt(i), sortIt[i]);
		}
		Arrays.sort(sortingObjs);
		Object[] objs2 = new Object[sortIt.length];
		vec1.clear();
		if (ascending) {
			for (int i = 0; i < size; i++) {
				objs2[i] = sortingObjs[i].getSortingObject();
				vec1.add(sortingObjs[i].getSortingObject());
			}
		} else {
			for (int i = size - 1; i >= 0; i--) {
				objs2[size - 1 - i] = sortingObjs[i].getSortingObject();
				vec1.add(sortingObjs[i].getSortingObject());
			}
		}
		return objs2;
	}

	/**
	 * src must hold the same elements as dest over low to high; each recursion level swaps the two
	 * roles, sorting the halves into src and merging them back into dest.
	 */
	private static void mergeSortNoComparable(Object[] src, Object[] dest, int low, int high) {
		int length = high - low;

		// Insertion sort on smallest arrays
		if (length < 7) {
			for (int i = low; i < high; i++) {
				for (int j = i; j > low; j--)
					if (dest[j - 1].toString().compareTo(dest[j].toString()) > 0) {
						Object tmp = dest[j];
						dest[j] = dest[j - 1];
						dest[j - 1] = tmp;
					}
			}
			return;
		}

		// Recursively sort halves of dest into src
		int mid = (low + high) / 2;
		mergeSortNoComparable(dest, src, low, mid);
		mergeSortNoComparable(dest, src, mid, high);

		// If list is already sorted, just copy from src to dest. This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if ((src[mid - 1].toString()).compareTo(src[mid].toString()) <= 0) {
			System.arraycopy(src, low, dest, low, length);
			return;
		}

		// Merge sorted halves (now in src) into dest
		for (int i = low, p = low, q = mid; i < high; i++) {
			// Taking the left item on ties keeps equal toString values in input order.
			if (q >= high || p < mid && (src[p].toString()).compareTo(src[q].toString()) <= 0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
	}

	/**
	 * Pairs an element with the key it is ordered by. A null key sorts before any non-null key and
	 * equals another null key.
	 */
	static class SortingClass implements Comparable {

		public SortingClass(Object sort1, Comparable sort2) {
			sortingObject = sort1;
			comparableObject = sort2;
		}

		/**
		 * The sortByIndex methods pass keys typed as Object, so they use this constructor, which
		 * turns a non-Comparable key into its toString string.
		 */
		public SortingClass(Object sort1, Object sort2) {
			sortingObject = sort1;
			if (sort2 instanceof Comparable)
				comparableObject = (Comparable) sort2;
			else
				comparableObject = sort2 == null ? null : sort2.toString();
		}

		public Object getSortingObject() {
			return sortingObject;
		}

		public Object getComparableObject() {
			if (comparableObject != null)
				return comparableObject;
			else
				return null;
		}

		public int compareTo(Object other) {
			int response = 1;
			if (comparableObject == null)
				return (other instanceof SortingClass && ((SortingClass) other).getComparableObject() == null) ? 0 : -1;
			if (other instanceof SortingClass) {
				SortingClass otherSorting = (SortingClass) other;
				if (otherSorting != null && otherSorting.getComparableObject() != null)
					response = comparableObject.compareTo(otherSorting.getComparableObject());
			}
			return response;
		}

		protected Object         sortingObject;
		protected Comparable comparableObject;
	}
}
