/*
 * Declares an empty model type with no fields or methods.
 */
package com.ixbetec.studeasetest.model;

public class Campus {
}
