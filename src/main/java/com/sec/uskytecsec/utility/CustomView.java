/*
 * Declares an empty public class with no fields or methods.
 */
package com.sec.uskytecsec.utility;

public class CustomView {


}
