/*
 * Declares an empty public class with no fields or methods.
 */
package com.daltario.launcher;

public class DataBindingTriggerClass {
}
