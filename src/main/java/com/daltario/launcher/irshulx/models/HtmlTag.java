/*
 * Constants named after HTML block and line tags, each written lowercase as in markup.
 */
package com.daltario.launcher.irshulx.models;

public enum HtmlTag {
    h1,
    h2,
    h3,
    ul,
    ol,
    br,
    img,
    hr,
    p,
    div,
    blockquote
}
