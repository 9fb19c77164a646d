/*
 * Runs a two-item settings menu. The first item cycles the audio mode through muted, music only
 * and sound effects only. The second item wipes the stored names and scores, but only on a second
 * press. update reads the key states and clears each handled key so one press acts only once,
 * writing the chosen mode into the shared Flags fields. paint draws either the confirmation prompt
 * or the item list. Leaving the menu saves the mode as soundMode and switches the game to scene 2.
 */
package core;

import app.Flags;
import app.TextRenderer;
import app.Screen;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen
{

	app.MainCanvas game;

	/**
	 * Holds 0 for muted, 1 for music or 2 for sound effects, and also selects the label string 37
	 * + audioOption.
	 */
	int audioOption;

	/**
	 * Set between the first and second press on the reset item; while set, paint shows the prompt
	 * and key 18 only cancels it.
	 */
	boolean confirming;

	String[] labels =
	{ TextRenderer.getString(37), TextRenderer.getString(41)
	};

	public MenuScreen(app.MainCanvas _game)
	{

		game = _game;

		try
		{
			game.settings.setItemsMode(labels, game.backgroundImage, "", "", 0);

			// Starts at music here; init recomputes it from the Flags fields.
			audioOption = 1;

			confirming = false;
		} catch (Exception e)
		{
		}
	}

	public final void update()
	{
		if (game.isKeyDown(12))
		{
			game.settings.selectPrevious();

			game.keyStates[12] = false;
		} else if (game.isKeyDown(13))
		{
			game.settings.selectNext();

			game.keyStates[13] = false;
		} else if (game.isKeyDown(16)
				|| game.isKeyDown(17))
		{
			game.keyStates[16] = false;

			game.keyStates[17] = false;

			switch (game.settings.getSelected())
			{
				case 0:
					// Cycles 0, 1, 2, 0: from 2, (2 + 1) % 3 gives 0, which is muted.
					audioOption = ((audioOption + 1) % 3);

					switch (audioOption)
					{
						case 0:
							// ****************************************
							// Muted
							// ****************************************
							Flags.musicMode = false;

							Flags.sfxMode = false;

							Flags.audioOption = 0;
							break;
						case 1:
							// ****************************************
							// Music
							// ****************************************
							Flags.musicMode = true;

							Flags.sfxMode = false;

							Flags.audioOption = 1;

							break;
						case 2:
							// ****************************************
							// Sound Effects
							// ****************************************
							Flags.musicMode = false;

							Flags.sfxMode = true;

							Flags.audioOption = 2;
							break;
					}
					// The label string follows the mode, so modes 0, 1 and 2 show strings 37, 38
					// and 39.
					labels[0] = TextRenderer.getString(37 + audioOption);
					break;

				case 1:
					if (!confirming)
					{
						confirming = true;
					} else
					{
						// Overwrites the first 75 entries of both name arrays and the first 15
						// scores, then saves; init then refreshes the label and the item list.
						for (int i = 0; i < 75; i++)
						{
							game.dataLoader.names[i] = '-';

							game.dataLoader.altNames[i] = '-';
						}
						for (int i = 0; i < 15; i++)
						{
							game.dataLoader.scores[i] = 0;
						}
						game.dataLoader.saveState();

						init();

						confirming = false;
					}
					break;
			}
		} else if (game.isKeyDown(18))
		{
			// ****************************************
			// Leave the menu, storing the audio setting
			// ****************************************
			if (confirming)
			{
				confirming = false;
			} else
			{
				// soundMode is written after loadState, so the saved state carries the current
				// choice.
				game.dataLoader.loadState();

				if (Flags.musicMode || Flags.sfxMode)
				{
					// Music takes priority when both flags are set.
					if (Flags.musicMode)
						game.dataLoader.soundMode = 1;
					else if (Flags.sfxMode)
						game.dataLoader.soundMode = 2;
				} else
					game.dataLoader.soundMode = 0;

				game.dataLoader.saveState();

				game.sceneId = 2;

				// The new scene is initialised right after sceneId changes, and the shared
				// settings list is given selection 5 for it.
				game.scenes[game.sceneId].init();

				game.settings.selected = 5;
			}

			game.keyStates[18] = false;
		}
	}

	public final void paint(Graphics graphics)
	{
		if (confirming)
		{
			// ****************************************
			// Draw all labels, and background
			// ****************************************
			game.drawBackground(graphics);

			// The prompt is centred horizontally at a third of the screen height.
			TextRenderer.drawMarkupText(TextRenderer.getString(40),
					app.MainCanvas.screenWidth / 2
							- TextRenderer.measureText(TextRenderer
									.getString(40)) / 2,
					app.MainCanvas.screenHeight / 3, graphics, 1);

			TextRenderer.drawMarkupText(TextRenderer.getString(23),
					app.MainCanvas.topMargin, app.MainCanvas.bottomMargin,
					graphics, 2);

			TextRenderer.drawMarkupText(TextRenderer.getString(24),
					app.MainCanvas.rightMargin
							- TextRenderer
									.measureText(TextRenderer.getString(24)),
					app.MainCanvas.bottomMarginAlt, graphics, 2);
		} else
		{
			// ****************************************
			// Draw all labels, and background
			// ****************************************
			game.drawBackground(graphics);

			game.settings.draw(graphics);

			TextRenderer.drawMarkupText(TextRenderer.getString(6),
					app.MainCanvas.halfWidth
							- TextRenderer.textWidth(TextRenderer
									.getString(6), 2)
							/ 2, 20, graphics, 2);

			TextRenderer.drawMarkupText(TextRenderer.getString(15),
					app.MainCanvas.topMargin, app.MainCanvas.bottomMargin,
					graphics, 2);

			TextRenderer.drawMarkupText(
					TextRenderer.getString(16),
					app.MainCanvas.rightMargin
							- TextRenderer.textWidth(TextRenderer
									.getString(16), 2),
					app.MainCanvas.bottomMarginAlt, graphics, 2);
		}
	}

	public final void init()
	{
		if (Flags.musicMode)
		{
			audioOption = 1;
		} else if (Flags.sfxMode)
		{
			audioOption = 2;
		} else
		{
			audioOption = 0;
		}
		labels[0] = TextRenderer.getString(37 + audioOption);

		// Unlike the constructor, this passes a null background image.
		game.settings.setItemsMode(labels, null, "", "", 0);
	}
}
