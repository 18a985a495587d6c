// Stand-in for the Kanas SDK's error sink (com.kwai.kanas.interfaces.KanasLogger).
package com.kwai.kanas.interfaces;

public interface KanasLogger {
    void logErrors(Throwable e);
}
