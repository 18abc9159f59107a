/*
 * Declares an empty class with no fields or methods.
 */
package com.ixsarex.skvsj;

public class mylist {
}
