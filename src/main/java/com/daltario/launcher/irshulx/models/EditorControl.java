/*
 * Plain data holder pairing a list of text styles with an editor type and a path string.
 */
package com.daltario.launcher.irshulx.models;

import java.util.List;

public class EditorControl {
    public List<EditorTextStyle> editorTextStyles;
    public EditorType Type;
    public String path;
}
