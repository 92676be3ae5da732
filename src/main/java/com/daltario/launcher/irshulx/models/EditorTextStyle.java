/*
 * Fixed set of text style constants covering emphasis, heading levels, indentation and blockquote.
 */
package com.daltario.launcher.irshulx.models;

public enum EditorTextStyle {
    BOLD,
    ITALIC,
    H1,
    H2,
    H3,
    NORMAL,
    BOLDITALIC,
    INDENT,
    OUTDENT,
    BLOCKQUOTE,
}
