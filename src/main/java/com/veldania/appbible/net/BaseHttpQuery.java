/*
 * Declares an abstract class that has no fields, constructors or methods of its own.
 */
package com.veldania.appbible.net;

public abstract class BaseHttpQuery
{

}
