// Stands in for the Kwai ShareKit SDK's marker for a message's media (image, music, video).
package com.kwai.middleware.sharekit.model;

public interface ShareMediaData {
}
