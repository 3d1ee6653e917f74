/*
 * Declares a final subclass of BaseHttpQuery that adds no members.
 */
package com.veldania.appbible.net;

public final class DefaultHttpQuery extends BaseHttpQuery
{

}
