package com.velbeno.retrofit.model;

/**
 * Body of an action call (like, follow, delete...) that answers only with the envelope.
 */
public class ActionResponse {
}
