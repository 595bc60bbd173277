/*
 * Item component subclass with no members, inheriting everything from IMANComponentItem.
 */
package com.velnerix.iman.kernel;

public class IMANComponentCAEBCItem extends IMANComponentItem {

}
