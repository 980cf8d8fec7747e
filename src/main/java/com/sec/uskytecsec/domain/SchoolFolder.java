/*
 * Declares a class with no fields or methods, so instances carry no state.
 */
package com.sec.uskytecsec.domain;

public class SchoolFolder {

}
