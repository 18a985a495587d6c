package com.solmetix.security.accessibilitysuper.adaptation.action;

import java.util.List;

/** The lines a guide overlay shows. */
public class TextList {
    public List<? extends CharSequence> texts;
}
