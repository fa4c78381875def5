/*
 * Declares an empty UserType class with no fields or methods.
 */
package com.ixbetec.studeasetest.model;

public class UserType {
}
