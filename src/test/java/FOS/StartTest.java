/*
 * Starts FullonSms through Host and checks that the first screen is the login form, titled "Login
 * to FullonSMS" and holding two items.
 */
package FOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheLoginForm() throws Exception {
        FullonSms midlet = Host.start();
        Displayable shown = midlet.getDisplay().getCurrent();
        assertSame(midlet.getLoginForm(), shown);
        assertEquals("Login to FullonSMS", shown.getTitle());
        assertEquals(2, ((Form) shown).size());
    }
}
