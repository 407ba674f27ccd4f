package FOS;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts FullonSms as MicroEmulator's headless host starts it, and waits for what it shows. */
final class Host {

    static FullonSms start() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FOS.FullonSms"});
        return started();
    }

    /** The same host starts FullonSms once more, as after Exit; its record stores stay. */
    static FullonSms restart() throws InterruptedException {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return started();
    }

    private static FullonSms started() throws InterruptedException {
        FullonSms midlet = (FullonSms) MIDletBridge.getCurrentMIDlet();
        await(() -> midlet.getDisplay().getCurrent() == midlet.getLoginForm());
        return midlet;
    }

    /** The display shows a screen through its event queue, and SendTask runs on its own thread: wait up to 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    static void login(FullonSms midlet, String number, String password) {
        midlet.getUname().setString(number);
        midlet.getPwd().setString(password);
        midlet.commandAction(midlet.getLoginCommand(), midlet.getLoginForm());
    }
}
