// Stands in for the Azeroth logger's description of the page a user came from; the project's page
// and task events only carry it through.
package com.kwai.middleware.azeroth.logger;

public abstract class Source {
}
