/*
 * Declares an empty public class with no fields or methods.
 */
package com.velnerix.iman.classification.ics;

public class ICSData {
}
