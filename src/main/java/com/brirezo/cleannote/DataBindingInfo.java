/*
 * Declares an empty public class with no fields or methods.
 */
package com.brirezo.cleannote;

public class DataBindingInfo {
}
