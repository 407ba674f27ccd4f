/*
 * Stand-in for the work interface of the wait-screen/task UI library that the
 * MIDlet bundles under the short name "unnamed"; written from its callers.
 */
package unnamed;

public interface f {

    /** The work to run (FOS.SendTask). */
    void a();
}
