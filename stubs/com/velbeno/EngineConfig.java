// Stand-in for the configuration object of the outside job-engine SDK (not served): the app
// passes a default one to JobMakerEngine.init.
package com.velbeno;

public class EngineConfig {}
