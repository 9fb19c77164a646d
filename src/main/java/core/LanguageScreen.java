/*
 * Lets the player pick a language first. The constructor reads a list of language codes from the
 * resource lan.cfg into a shared Menu. update moves the selection and, on confirm, loads "/F" +
 * code + ".txt" as the translation table and switches to scene 1.
 */
package core;

import app.MainCanvas;
import app.Menu;
import app.Screen;
import app.TextRenderer;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class LanguageScreen implements Screen {

    MainCanvas game;
    String line;
    byte current;
    String configPath;
    public String[] languages;
    public static Menu langMenu = null;

    public LanguageScreen(MainCanvas game) {
        System.gc();
        Runtime.getRuntime().gc();
        this.game = game;
        this.configPath = "lan.cfg";

        try {
            // The file is a count line followed by that many lines, each read byte by byte up to
            // '\n' and trimmed, which also strips a trailing '\r'; any read failure, including a
            // missing final newline, ends parsing in the empty catch.
            DataInputStream dataStream = new DataInputStream(
                    getClass().getResourceAsStream("/" + this.configPath));
            this.line = "";
            while ((this.current = dataStream.readByte()) != '\n') {
                this.line = this.line + (char) this.current;
            }

            this.line = this.line.trim();
            int count = Integer.parseInt(this.line);
            this.languages = new String[count];
            int index = 0;
            while (index < count) {
                String entry = "";
                while ((this.current = dataStream.readByte()) != '\n') {
                    entry = entry + (char) this.current;
                }
                this.languages[index] = entry.trim();
                index++;
            }
            dataStream.close();
        } catch (Exception e) {
        }

        try {
            Runtime.getRuntime().gc();
            langMenu = new Menu();
            langMenu.setItemsMode(this.languages, null, "", "", 0);
        } catch (Exception e) {
        }
    }

    @Override
    public final void update() {
        if (langMenu == null) {
            return;
        }
        // Each key returns after acting, so one frame handles one press.
        if (game.isKeyDown(12)) {
            langMenu.selectPrevious();
            game.keyStates[12] = false;
            return;
        }
        if (game.isKeyDown(13)) {
            langMenu.selectNext();
            game.keyStates[13] = false;
            return;
        }
        if (game.isKeyDown(16) || game.isKeyDown(17)) {
            game.keyStates[16] = false;
            game.keyStates[17] = false;
            try {
                // For a code X the path is "/FX.txt"; the keys are cleared before the try so a
                // failed load is not retried every frame, and the scene changes only if loading
                // succeeds.
                TextRenderer.loadTranslations("/F" + this.languages[langMenu.getSelected()] + ".txt");
                game.collectGarbage();
                game.sceneId = 1;
                game.clearKeys();
                game.scenes[game.sceneId].init();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (langMenu != null) {
            game.drawMenuBackground(g);
            langMenu.draw(g);
        }
        try {
            TextRenderer.drawMarkupText(
                    TextRenderer.getString(15),
                    MainCanvas.topMargin, MainCanvas.bottomMargin, g, 2);
        } catch (Exception e) {
        }
    }

    @Override
    public final void init() {
    }
}
