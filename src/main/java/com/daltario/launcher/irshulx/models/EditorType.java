/*
 * Constants naming element kinds, including list items, a checked item, an image, an input and a
 * map.
 */
package com.daltario.launcher.irshulx.models;

public enum EditorType {
    hr,
    ul,
    ol,
    UL_LI,
    OL_LI,
    OL_LI_CHECKED,
    img,
    INPUT,
    map
}
