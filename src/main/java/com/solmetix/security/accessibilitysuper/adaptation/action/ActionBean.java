package com.solmetix.security.accessibilitysuper.adaptation.action;

/**
 * One accessibility action of a rule step: the text of the node to find on the opened page and
 * whether to click it (or, with scroll, to scroll until it shows).
 */
public class ActionBean {
    public String findText;
    public boolean scroll;
}
