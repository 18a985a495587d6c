// Stands in for the Kwai ShareKit SDK's marker for a message's platform extras (e.g. mini program).
package com.kwai.middleware.sharekit.model;

public interface ShareExpandModel {
}
