package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LoadingScreen implements Screen {

    MainCanvas canvas;
    public static int progress;
    Image logo;
    Image dots;
    int dotCounter = 1;

    LoadingScreen(MainCanvas canvas) {
        this.canvas = canvas;
        progress = 0;
        try {
            logo = Image.createImage("/LoadingImage.png");
            dots = Image.createImage("/loading dots.png");
        } catch (Exception exc) {
        }
    }

    public final void update() {

        try {


            // Only throttles each frame by about 50 ms; progress is not advanced here.
            Thread.sleep(50);
        
        } catch (Exception exc) {
        }
    }

    public final void paint(Graphics g) {

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);

        g.drawImage(logo, canvas.halfWidth, canvas.halfHeight, Graphics.HCENTER | Graphics.VCENTER);       
        // reveal the dots image progressively by widening the clip
        g.setClip(canvas.halfWidth+35, canvas.halfHeight + 35, 4*dotCounter, 30);
        g.drawImage(dots, canvas.halfWidth+35, canvas.halfHeight + 35, Graphics.TOP | Graphics.LEFT);
        // The narrow dots clip stays on g unless progress has reached 100.
        if (progress == 100) {
            g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
        }

        // Cycles 1 to 4, giving clip widths of 4, 8, 12 and 16 px.
        dotCounter++;
        if(dotCounter==5)dotCounter=1;
    }

    public final void init() {
        // Starts at 0, so the first painted frame shows no dots.
        dotCounter = 0;
    }
}
