/*
 * Stand-in for the wait screen of the wait-screen/task UI library that the
 * MIDlet bundles under the short name "unnamed"; written from its callers.
 * It paints its image and text, and each time it is shown it runs its task
 * on a background thread; the task itself switches the display afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class e extends Canvas {

    private Image image;
    private String text;
    private d task;

    public e(Display display) {
    }

    public void a(Image image) {
        this.image = image;
        repaint();
    }

    public void a(String text) {
        this.text = text;
        repaint();
    }

    public void a(d task) {
        this.task = task;
    }

    protected void showNotify() {
        new Thread(task).start();
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        g.setColor(0x000000);
        int y = h / 2;
        if (image != null) {
            g.drawImage(image, w / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (text != null) {
            g.drawString(text, w / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
