/*
 * Stand-in for the task class of the wait-screen/task UI library that the
 * MIDlet bundles under the short name "unnamed"; written from its callers.
 */
package unnamed;

public class d implements Runnable {

    private f work;

    public d() {
    }

    /** Sets the work this task runs. */
    public void a(f work) {
        this.work = work;
    }

    public void run() {
        work.a();
    }
}
