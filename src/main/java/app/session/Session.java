/*
 * Minimal session identity: a string id plus its attribute registrar.
 */
package app.session;

public interface Session {

    Registrar getStore();
    
    String getId();
}
