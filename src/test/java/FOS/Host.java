package FOS;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts FullonSms as MicroEmulator's headless host starts it, and waits for what it shows. */
final class Host {

    static FullonSms start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FOS.FullonSms"});
        return (FullonSms) MIDletBridge.getCurrentMIDlet();
    }

    /** The display shows a screen through its event queue, and SendTask runs on its own thread: wait up to 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
