/*
 * Declares an empty public class with no fields or methods.
 */
package com.ct.linkcardapp.Application;

public class ContextRetrieve {
}
