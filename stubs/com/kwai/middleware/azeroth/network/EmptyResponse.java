// Stands in for the Azeroth middleware SDK's body-less server answer.
package com.kwai.middleware.azeroth.network;

public class EmptyResponse {
}
