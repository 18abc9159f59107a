/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixsarex.skvsj;

public class GenericFileProvider {}
