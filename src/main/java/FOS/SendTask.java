/*
 * Sends the message from the MIDlet's fields. It checks that the recipient and message are
 * non-empty, calls FullonSms.sendSMS with the four field values, and returns to the home form with
 * an alert holding the result, the exception text, or a prompt to fill both fields.
 */
package FOS;

import unnamed.f;

final class SendTask implements f {


    private final FullonSms sms;

    
    SendTask (FullonSms s) {
        sms = s;
    }

    public final void a () {
        if (!sms.recipientField.getString().equals("")&&!sms.msgArea.getString().equals(""))  {

            try {
                String s = FullonSms.sendSMS(sms.unameField.getString(),sms.pwdField.getString(),sms.recipientField.getString(),sms.msgArea.getString());
                sms.switchDisplayable (sms.getAlert(), sms.getHome());
                sms.alert.setString(s);
                return;
            }
            catch (Exception e) {
                sms.switchDisplayable (sms.getAlert(), sms.getHome());
                sms.alert.setString(e.toString());
                return;

            }
        }
        else  {
            sms.switchDisplayable (sms.getAlert(), sms.getHome());
            sms.alert.setString("Please fill Message & Mobile Number :)");
            return;
        }


    }


}
