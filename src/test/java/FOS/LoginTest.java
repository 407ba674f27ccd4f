/*
 * Runs FullonSms in MicroEmulator's headless host through Host, presses commands by calling
 * commandAction directly, and checks which screen the display shows and what the alert says. Each
 * test begins with Host.start and gets its own MIDlet. The first test checks that bad logins are
 * refused. The second checks that a good login reaches Home and that, after Exit, Host.restart
 * brings up the login form filled in from the record store. The third checks the Home screen's
 * commands.
 */
package FOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LoginTest {

    @Test
    public void loginRefusesEmptyShortAndSpacedFieldsAndExitEndsTheMIDlet() throws Exception {
        FullonSms midlet = Host.start();
        // Each row holds a number, a password and the expected alert text. The nine-digit number
        // fails the mobile-number check, while the ten-digit one passes it and is refused only for
        // the space in its password.
        String[][] cases = {
            {"", "secret", "Please fill Username & Password :)"},
            {"987654321", "secret", "Please enter a valid Mobile Number :)"},
            {"9876543210", "sec ret", "Both username & password shouldn't have blank spaces :)"},
        };
        for (String[] c : cases) {
            Host.login(midlet, c[0], c[1]);
            // The same MIDlet is reused for every case, and the command is still addressed to the
            // login form while the alert is showing.
            assertSame(midlet.getAlert(), midlet.getDisplay().getCurrent());
            assertEquals(c[2], midlet.getAlert().getString());
        }
        midlet.commandAction(midlet.getLoginExitCommand(), midlet.getLoginForm());
        // After Exit, MIDletBridge no longer reports this instance as the current MIDlet.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void loginOpensHomeAndTheNextStartFillsInTheLatestLogin() throws Exception {
        FullonSms midlet = Host.start();
        // A twelve-digit number with the 91 prefix is accepted where a nine-digit one is not.
        Host.login(midlet, "919876543210", "secret");
        // The display switches screens through its event queue, so the test waits before checking.
        Host.await(() -> midlet.getDisplay().getCurrent() == midlet.getHome());
        assertSame(midlet.getHome(), midlet.getDisplay().getCurrent());
        midlet.commandAction(midlet.getExitCommand(), midlet.getHome());

        // Restart runs in the same host, so the record store written by the first login is still
        // there.
        FullonSms second = Host.restart();
        assertEquals("919876543210", second.getUname().getString());
        assertEquals("secret", second.getPwd().getString());
        // The second login is not awaited; Exit follows at once.
        Host.login(second, "9123456789", "other");
        second.commandAction(second.getExitCommand(), second.getHome());

        FullonSms third = Host.restart();
        assertEquals("9123456789", third.getUname().getString());
        assertEquals("other", third.getPwd().getString());
        // Two records, one for each successful login in this test, and the latest one fills in the
        // fields.
        assertEquals(2, FullonSms.rs.getNumRecords());
    }

    @Test
    public void homeCommandsClearFieldsShowAboutAndExit() throws Exception {
        FullonSms midlet = Host.start();
        Host.login(midlet, "9876543210", "secret");
        // Home is kept so that the screen shown after Back can be compared to it by identity.
        Form home = midlet.getHome();
        midlet.getRecipient().setString("9988776655");
        midlet.getMsgarea().setString("hello");
        // Clear message empties only the message field and leaves the recipient untouched.
        midlet.commandAction(midlet.getClearmsgCommand(), home);
        assertEquals("", midlet.getMsgarea().getString());
        assertEquals("9988776655", midlet.getRecipient().getString());
        midlet.commandAction(midlet.getClearnoCommand(), home);
        assertEquals("", midlet.getRecipient().getString());

        midlet.commandAction(midlet.getAboutCommand(), home);
        Host.await(() -> midlet.getDisplay().getCurrent() == midlet.getAbout());
        assertSame(midlet.getAbout(), midlet.getDisplay().getCurrent());
        // Back from About is expected to return to the same Home form.
        midlet.commandAction(midlet.getBackCommand(), midlet.getAbout());
        Host.await(() -> midlet.getDisplay().getCurrent() == home);
        assertSame(home, midlet.getDisplay().getCurrent());

        midlet.commandAction(midlet.getExitCommand(), home);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
