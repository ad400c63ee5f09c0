/*
 * Declares a single yes-or-no check that implementers answer through canHandle().
 */
package app.callback;

public interface ConditionProvider {
    boolean canHandle();
}
