/*
 * Tree node holding string content, its text styles, an element type and a mutable list of child
 * nodes.
 */
package com.daltario.launcher.irshulx.models;

import java.util.ArrayList;
import java.util.List;

public class Node {

    public ArrayList<String> content;
    public List<EditorTextStyle> contentStyles;
    public EditorType type;
    public ArrayList<Node> childs;

}
