/*
 * The contract each scene follows: init prepares it when switched to, update handles input, paint
 * draws it.
 */
package app;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    void update();

    void paint(Graphics g);

    void init();
}
