/*
 * Runs a MIDlet that logs a user in with a phone number and password, keeps them in a record
 * store, and sends a text message by an HTTP GET to a gateway URL. startApp builds the login form
 * and then fills it from records 1 and 2 of the store, if they exist. The Login command checks the
 * fields, saves them and shows the home form. The Send command shows the screen from
 * getWaitScreen, whose task wraps a SendTask that calls sendSMS. sendSMS trims the numbers and
 * encodes the query, and coreProcess follows redirects and leaves the body in the static response
 * field.
 */
package FOS;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.d;
import unnamed.e;

public class FullonSms extends MIDlet implements CommandListener {


    /**
     * Set by pauseApp and cleared at the end of startApp, so the forms are built and the store is
     * read only on the first startApp.
     */
    private boolean paused;

    /**
     * Opened in startApp and written by the login handler; it holds the username as record 1 and
     * the password as record 2.
     */
    public static RecordStore rs;

    private Form loginForm,homeForm,aboutForm;
    TextField unameField, pwdField;
    TextField msgArea;
    TextField recipientField;
    StringItem aboutItem;
    private Image waitImage;
    Alert alert;
    private Ticker waitTicker,loginTicker;
    private e waitScreen;
    private d task;
    private Command loginCommand,sendCommand;
    private Command aboutCommand,helpCommand;
    private Command backCommand,settingsCommand,helpBackCommand;
    private  Command settingsBackCommand ;
    private Command clearMsgCommand,clearNoCommand,exitCommand ;
    private Command loginExitCommand;

    /**
     * Location header of the latest response in coreProcess, used as the next URL when the server
     * redirects.
     */
    private static String location = "" ;
    /**
     * Body of the last 200 response; sendSMS clears it before each request and parses it
     * afterwards.
     */
    private static String response="";



    public void startMIDlet () {
        switchDisplayable(null, getLoginForm());
    }


    public void resumeMIDlet () {
    }


    /**
     * With an alert, the display shows the alert first and moves to nextDisplayable once it is
     * dismissed; the alert's timeout is FOREVER, so this waits for the user.
     */
    public void switchDisplayable (Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }


    public void commandAction (Command command, Displayable displayable) {
        // Commands are matched by identity against the lazily built forms and commands; a command
        // from any other screen falls through with no effect.
        if (displayable == homeForm) {


            if (command == aboutCommand) {
                switchDisplayable (null, getAbout());
                return;
            }

            else if (command==clearMsgCommand) {
                msgArea.setString("");
                return;
            }


            else if (command==clearNoCommand) {
                recipientField.setString("");
                return;
            }

            else if (command==exitCommand) {
                exitMIDlet();
                return;
            }

            else if (command == sendCommand) {
			    // Only shows the wait screen; the message is sent by the SendTask set up in
			    // getTask.
			    switchDisplayable (null, getWaitScreen());
                return;
            }

        }


        else if (displayable == aboutForm) {
            if (command == backCommand) {
                switchDisplayable (null, getHome());
                return;
            }
        }

        else if (displayable == loginForm) {
            if (command == loginCommand) {

                // Checks run in order: both fields filled, then at least 10 characters in the
                // username, then no spaces in either field; sendSMS takes the last 10 characters
                // of the username and relies on this minimum length.
                if (!unameField.getString().equals("")&&!pwdField.getString().equals("")) {

                    if (unameField.getString().length()<10) {
                        // The shared alert is shown first and its text is set afterwards; every
                        // message in this class uses that order.
                        switchDisplayable (getAlert(), getLoginForm());
                        alert.setString("Please enter a valid Mobile Number :)");
                        return;
                    }

                    
                    else if (unameField.getString().indexOf(" ")==-1&&pwdField.getString().indexOf(" ")==-1) {
                        
                        try {
                        // A store that already holds two records is overwritten in place;
                        // otherwise the two records are appended, which in an empty store get IDs
                        // 1 and 2, the IDs startApp reads back.
                        if (rs.getNumRecords()==2) {
                        rs.setRecord(1, unameField.getString().getBytes(), 0, unameField.getString().getBytes().length);
                        rs.setRecord(2, pwdField.getString().getBytes(), 0, pwdField.getString().getBytes().length);
                        }
                        
                        else {
                            rs.addRecord (unameField.getString().getBytes(), 0, unameField.getString().getBytes().length);
                            rs.addRecord (pwdField.getString().getBytes(), 0, pwdField.getString().getBytes().length);
                        }
                        }
                        catch (Exception e) {
                            switchDisplayable (getAlert(), getLoginForm());
                            alert.setString(e.toString());
                        }                        
                        switchDisplayable (null, getHome());
                        return;
                    }
                    
                    else  {
                        switchDisplayable (getAlert(), getLoginForm());
                        alert.setString("Both username & password shouldn't have blank spaces :)");
                        return;
                    }
                }
                else  {
                    switchDisplayable (getAlert(), getLoginForm());
                    alert.setString("Please fill Username & Password :)");
                    return;
                }

            }
            else if (command==loginExitCommand) {
                exitMIDlet();
            }
        }

    }

    public Form getLoginForm () {
        if (loginForm == null) {
            loginForm = new Form("Login to FullonSMS", new Item[] {
            getUname(),
             getPwd()
            });
            loginForm.setTicker(getLoginTicker());
            loginForm.addCommand(getLoginCommand());
            loginForm.addCommand(getLoginExitCommand());
            loginForm.setCommandListener(this);
        }
        return loginForm;
    }

    public TextField getUname () {
        if (unameField == null) {
            // PHONENUMBER limits input to phone-number characters, at most 32 of them.
            unameField = new TextField("User Name", null, 32 ,TextField.PHONENUMBER);
        }
        return unameField;
    }

    public TextField getPwd () {
        if (pwdField == null) {
            pwdField = new TextField("Password", null, 32 , TextField.PASSWORD);
        }
        return pwdField;
    }


    public Form getHome () {
        if (homeForm == null) {
            homeForm = new Form("FullonSMSMobile", new Item[] {
            getRecipient(),
            getMsgarea()
            });
            homeForm.addCommand(getSendCommand());
            homeForm.addCommand(getExitCommand());
            homeForm.addCommand(getClearmsgCommand());
            homeForm.addCommand(getClearnoCommand());
            homeForm.addCommand(getAboutCommand());
            
            homeForm.setCommandListener(this);
        }
        return homeForm;
    }


    public TextField getRecipient () {
        if (recipientField == null) {
            recipientField = new TextField("Recipient", null, 25600, TextField.PHONENUMBER);
            recipientField.setString("");
        }
        return recipientField;
    }


    public TextField getMsgarea () {
        if (msgArea == null) {
            msgArea = new TextField("Message", null, 25600 ,TextField.ANY );
            // A width of -1 leaves the width unlocked, while the height is asked to be 120.
            msgArea.setPreferredSize(-1, 120);

        }
        return msgArea;
    }



    public Command getLoginCommand() {
        if (loginCommand == null) {
            loginCommand = new Command("Login", Command.SCREEN, 0);
        }
        return loginCommand;
    }

    public Command getSendCommand() {
        if (sendCommand == null) {
            sendCommand = new Command("Send", Command.SCREEN, 0);
        }
        return sendCommand;
    }


    public Alert getAlert () {
        if (alert == null) {
            // Created once and shared by every status message.
            alert = new Alert("Information", "Success", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
        }
        return alert;
    }


    /**
     * Built once, on the first Send, with the title, ticker, image, text and the task from
     * getTask.
     */
    public e getWaitScreen () {
        if (waitScreen == null) {
            waitScreen = new e(getDisplay());
            waitScreen.setTitle("Sending SMS");
            waitScreen.setTicker(getWaitTicker());
            waitScreen.setCommandListener(this);
            waitScreen.a(getWaitImage());
            waitScreen.a("Please wait...");
            waitScreen.a(getTask());
        }
        return waitScreen;
    }


    public d getTask () {
        if (task == null) {
            task = new d();
            // The SendTask gets this MIDlet so it can read the input fields and show the result
            // alert.
            task.a(new SendTask(this));
        }
        return task;
    }


    public Ticker getWaitTicker () {
        if (waitTicker == null) {
            waitTicker = new Ticker("Just few seconds..... Your message is on the way");
        }
        return waitTicker;
    }


    public Image getWaitImage () {
        if (waitImage == null) {
            // If the image cannot be loaded, the field stays null, so the next call tries the load
            // again.
            try {
                waitImage = Image.createImage("/wait_screen_clock.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return waitImage;
    }


    public Command getExitCommand () {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.SCREEN, 0);
        }
        return exitCommand;
    }


    public Command getClearmsgCommand () {
        if (clearMsgCommand == null) {
            clearMsgCommand = new Command("Clear Message", "Clear Message", Command.SCREEN, 0);
        }
        return clearMsgCommand;
    }
    
    
    public Ticker getLoginTicker () {
        if (loginTicker == null) {
            loginTicker = new Ticker("http://project0.example/");
        }
        return loginTicker;
    }
    
    


    public Command getClearnoCommand() {
        if (clearNoCommand == null) {
            clearNoCommand = new Command("Clear Recipient", "Clear Recipient", Command.SCREEN, 0);
        }
        return clearNoCommand;
    }



    public Command getLoginExitCommand() {
        if (loginExitCommand == null) {
            loginExitCommand = new Command("Exit", "Exit", Command.SCREEN, 0);
        }
        return loginExitCommand;
    }


    public Form getAbout () {
        if (aboutForm == null) {
            aboutForm = new Form("About", new Item[] {
            getAboutItem()
            });
            aboutForm.addCommand(getBackCommand());
            aboutForm.setCommandListener(this);
        }
        return aboutForm;
    }


    public StringItem getAboutItem () {
        if (aboutItem == null) {
            aboutItem = new StringItem("FullonSMSMobileClient","Its a small tool used to send SMS over India using FullonSMS.com. \nTo get Desktop versions of Site2SMS,Way2SMS,FullonSMS please visit \nhttp://project1.example \nhttp://project2.example \nhttp://project3.example \nTo get Mobile version of Way2SMS,Site2SMS please visit \nhttp://project4.example\nhttp://project5.example");
        }
        return aboutItem;
    }



    public Command getAboutCommand() {
        if (aboutCommand == null) {
            aboutCommand = new Command("About", "About", Command.SCREEN, 0);
        }
        return aboutCommand;
    }


    public Command getBackCommand () {
        if (backCommand == null) {
            backCommand = new Command("Back", Command.BACK, 0);
        }
        return backCommand;
    }


    public Command getSettingsCommand () {
        if (settingsCommand == null) {
            settingsCommand = new Command("Settings", Command.SCREEN, 0);
        }
        return settingsCommand;
    }


    public Command getSettingsbackCommand () {
        if (settingsBackCommand == null) {
            settingsBackCommand = new Command("Back", Command.BACK, 0);
        }
        return settingsBackCommand;
    }


    public Command getHelpCommand() {
        if (helpCommand == null) {
            helpCommand = new Command("Help", Command.HELP, 0);
        }
        return helpCommand;
    }


    public Command getHelpbackCommand() {
        if (helpBackCommand == null) {
            helpBackCommand = new Command("Back", Command.BACK, 0);
        }
        return helpBackCommand;
    }




    public Display getDisplay () {
        return Display.getDisplay(this);
    }


    public void exitMIDlet () {
        // Clears the screen, runs destroyApp, then tells the platform the MIDlet has ended.
        switchDisplayable (null, null);
        destroyApp(true);
        notifyDestroyed();

    }


    public void startApp() {
        if (paused) {
            resumeMIDlet ();
        }
        else {
            // startMIDlet must run first because it creates the login form and with it the two
            // fields that the stored values are written into.
            startMIDlet ();
            try {
                // The store is created if absent; on first run it has no records, getRecord
                // throws, and the empty catch leaves the fields blank.
                rs = RecordStore.openRecordStore("F2SDB",true);
                
                    unameField.setString(new String(rs.getRecord(1)));
                    pwdField.setString(new String(rs.getRecord(2)));

            }
            catch (Exception e) {
                
            }

        }
        paused = false;
    }


    public void pauseApp() {
        paused = true;
    }


    public void destroyApp(boolean unconditional) {
    }



    public static String sendSMS(String uname,String pwd,String recipient,String msgarea) throws IOException {
        // keep only the last 10 digits of both numbers
        StringBuffer usb = new StringBuffer(uname);
        // Reverse, keep the first 10, reverse again. For 919876543210 the reverse is 012345678919,
        // its first 10 are 0123456789, and reversing gives 9876543210.
        uname = usb.reverse().toString();
        // substring(0,10) needs at least 10 characters, which the login check enforces.
        usb = new StringBuffer(uname.substring(0,10));
        uname = usb.reverse().toString();
        usb.setLength(0);
        usb = new StringBuffer(recipient);
        recipient = usb.reverse().toString();
        // The recipient is not length-checked, so Math.min keeps a shorter number whole; for
        // example, 12345 stays 12345.
        usb = new StringBuffer(recipient.substring(0,Math.min(10,recipient.length())));
        recipient = usb.reverse().toString();
        // Only the password and the message go through urlEncode; the two numbers go in as
        // trimmed.
        String url = "http://smsgateway.example/fosmobile.php?uname=" + uname + "&pwd=" + urlEncode(pwd) + "&recipient=" + recipient + "&msgarea=" + urlEncode(msgarea);
        response="";
        coreProcess(null,url,0,null,null);
        // A body starting with Invalid becomes a fixed login-failure text. Otherwise the text
        // before the first '<' is returned, so Sent<br> gives Sent, and a body with no '<' is
        // returned whole.
        return (response.startsWith("Invalid")) ? "FullonSMS Login Failed :(" : (response.indexOf("<")<0) ? response : response.substring(0,response.indexOf("<"));

    }


    /**
     * Percent-encodes every character other than ASCII letters and digits, in lowercase hex; null
     * is returned as null.
     */
    public static String urlEncode(String inString) throws IOException {
        if (inString == null) {
            return inString;
        }
        // one character per UTF-8 byte, so that each is written as %xx below
        inString = new String(inString.getBytes("UTF-8"), "ISO-8859-1");

        StringBuffer outString = new StringBuffer(100);
        for (int i=0; i<inString.length(); i++) {

            char c;
            if (((c = inString.charAt(i)) >= '0' && c <= '9') ||
                    ((c >= 'A' && c <= 'Z')) ||
                    ((c >= 'a' && c <= 'z'))) {
                outString.append(c);
            } else if (c > 0x0f){
                // Values from 0x10 to 0xff give two hex digits. A space, 0x20, gives %20, and é,
                // whose UTF-8 bytes are C3 A9, gives %c3%a9.
                outString.append("%").append(Integer.toHexString(c));
            }
            else {
                // Values below 0x10 give one hex digit, so a leading 0 is added: a newline, 0x0a,
                // becomes %0a.
                outString.append("%0").append(Integer.toHexString(c));
            }
        }
        return outString.toString();
    }


    /**
     * Fetches loc by GET, following 301 and 302 through the Location header until a 200, whose
     * body goes into response; any other code throws an IOException with text such as HTTP 404.
     * conn, rc and istream are overwritten before use, and ostream is only closed if it is
     * non-null.
     */
    public static void coreProcess(HttpConnection conn,String loc,int rc,OutputStream ostream,InputStream istream) throws IOException {

        for (;;) {
                // Each pass opens a new connection to the current URL.
                conn = (HttpConnection) Connector.open(loc);
                conn.setRequestMethod(HttpConnection.GET);
                conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Confirguration/CLDC-1.0");
                conn.setRequestProperty("Connection", "Keep-Alive");
                rc = conn.getResponseCode();
                location=conn.getHeaderField("Location");
                if (rc==HttpConnection.HTTP_OK) {
                    StringBuffer b = new StringBuffer();
                    istream = conn.openDataInputStream ();
                    int ch;
                    // Each byte becomes one char, so the body is not decoded as UTF-8.
                    while ((ch = istream.read()) != -1) {
                        b.append((char)ch);
                    }
                    if (istream!=null)
                    {
                        istream.close();
                    }
                    if (ostream!=null)
                    {
                        ostream.close();
                    }
                    if (conn!=null)
                    {
                        conn.close();
                    }
                    System.out.println("Status" +b.toString());
                    response=b.toString();
                }
                else {
                    // A non-200 connection is closed here, before the redirect-or-error decision
                    // below.
                    conn.close();
                }

                if (rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM) {
                    // The loop repeats with the redirect target as the new URL.
                    loc = location;
                }
                else if (rc != HttpConnection.HTTP_OK) {
                    throw new IOException("HTTP " + rc);
                }
                else {
                    return;
                }
        }
    }


}
