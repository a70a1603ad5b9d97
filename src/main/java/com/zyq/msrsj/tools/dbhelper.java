/*
 * Declares a helper class that has no fields or methods.
 */
package com.zyq.msrsj.tools;

public class dbhelper {
}
