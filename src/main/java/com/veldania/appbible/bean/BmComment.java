/*
 * Concrete comment type; it adds no members to those it inherits.
 */
package com.veldania.appbible.bean;

public class BmComment extends BaseBmComment {
}
