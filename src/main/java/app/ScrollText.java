/*
 * Shows a block of text inside a box and lets the caller scroll it line by line. Most setters
 * store the text, wrap it with TextRenderer.wrapText to the number of glyph columns that fit the
 * width, count lines up to the last non-blank one, and derive how many rows fit. paint2 draws the
 * rows from firstLine on, with scroll markers and two footers, and scrollUp and scrollDown move
 * firstLine within those counts. Glyph sizes come from TextRenderer's static fields, which the
 * font-taking setters overwrite for every other user as well.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
  extremely simple "static" text 
  displayer allowing simple scrolling

*/
public class ScrollText
{
    String text="";
    String[] lines=null;
    /**
     * numberOfLines counts up to the last non-blank wrapped line, so trailing blank lines are
     * never scrolled to; visible is the number of rows that fit, and firstLine is the index of the
     * top row shown.
     */
    int posX, posY, width, height, numberOfLines, prepadding, visible, firstLine;
    String footerLeft="",footerRight="";
    Image back=null;
    /**
     * A value of 0 centres each row in the width and 1 aligns it to posX; paint2 draws no rows for
     * any other value.
     */
    int align=0;
    
    public ScrollText(String s, int x, int y, int w, int h, String txt1, String txt2)
    {
        int workingwidth;
        text=s;
        posX=x;
        posY=y;
        width=w;
        height=h;
        footerLeft=txt1;
        footerRight=txt2;
        //wrap to the number of glyphs that fit in the width
        workingwidth=(width / TextRenderer.glyphWidth);
        lines = TextRenderer.wrapText(text,workingwidth);
        for (int i=lines.length-1;i>=0; i--)
        {
            if ( (! lines[i].trim().equals("") ))
            {
                numberOfLines=i+1;
                break;
            }
        }


        prepadding=(TextRenderer.glyphHeight/2);
        // The row pitch is glyphHeight/2 + prepadding, which equals glyphHeight for even heights,
        // and one row is held back. For example, a height of 120 with 12-pixel glyphs gives 120/12
        // - 1 = 9 rows.
        visible= ((height/(TextRenderer.glyphHeight/2 + prepadding))-1);
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        int workingwidth;
        posX=x;
        posY=y;
        width=w;
        height=h;
        workingwidth=(width / TextRenderer.glyphWidth);
        lines = TextRenderer.wrapText(text,workingwidth);
        for (int i=lines.length-1;i>=0; i--)
        {
            if ( (! lines[i].trim().equals("") ))
            {
                numberOfLines=i+1;
                break;
            }
        }
        prepadding=(TextRenderer.glyphHeight/2);
        visible= ((height/(TextRenderer.glyphHeight/2 + prepadding))-1);
    }

    public final void setBoundsAndFont(int x, int y, int w, int h, int fontStile)
	   {
        int workingwidth;
        posX=x;
        posY=y;
        width=w;
        height=h;
        if (fontStile==1)
		   {

           // These assignments change TextRenderer's shared metrics. Styles 1 and 2 both set
           // 10x16, and any other style leaves the current sizes in place.
           TextRenderer.glyphWidth= 10;
           TextRenderer.glyphHeight= 16;

		   }
        else	    if (fontStile==2)
		   {

           TextRenderer.glyphWidth= 10;
           TextRenderer.glyphHeight= 16;


		   }

        else if (fontStile==3)
      	   {

           TextRenderer.glyphWidth= 18;
           TextRenderer.glyphHeight= 19;

		   }

        workingwidth=(width / TextRenderer.glyphWidth);
        lines = TextRenderer.wrapText(text,workingwidth);
        for (int i=lines.length-1;i>=0; i--)
        {
            if ( (! lines[i].trim().equals("") ))
            {
                numberOfLines=i+1;
                break;
            }
        }
        prepadding=(TextRenderer.glyphHeight/2);
        visible= ((height/(TextRenderer.glyphHeight/2 + prepadding))-1);
	   }



    public final void setText(String txt, int alignement)   //this in fact sets additional properties
    {
        int workingwidth;
        firstLine=0;
        text=txt;

        align=alignement;

        workingwidth=(width/ TextRenderer.glyphWidth);
        lines = TextRenderer.wrapText(text,workingwidth);
        numberOfLines=0;
        for (int i=lines.length-1;i>=0; i--)
        {
            if ( (! lines[i].trim().equals("") ))
            {
                numberOfLines=i+1;
                break;
            }
        }
        prepadding=(TextRenderer.glyphHeight/2);
        visible= ((height/(TextRenderer.glyphHeight/2 + prepadding))-1);
    }


       public final void setTextWithFont(String txt, int alignement, int fontStile)   //this in fact sets additional properties
	   {
        int workingwidth=0;
        firstLine=0;
        text=txt;
        align=alignement;

        if (fontStile==1)
		   {
           TextRenderer.glyphWidth= 10;
           TextRenderer.glyphHeight= 16;
           // Style 1 allows four columns beyond what the width holds at 10 pixels, e.g. 200/10 + 4
           // = 24.
           workingwidth=(width/ TextRenderer.glyphWidth)+4;
		   }

        else if (fontStile==3)
		   {
           TextRenderer.glyphWidth= 14;
           TextRenderer.glyphHeight= 16;
           workingwidth=(width/ TextRenderer.glyphWidth);
		   }


        lines = TextRenderer.wrapText(text,workingwidth);
        numberOfLines=0;
        for (int i=lines.length-1;i>=0; i--)
        {
            if ( (! lines[i].trim().equals("") ))
            {
                numberOfLines=i+1;
                break;
            }
        }
        prepadding=(TextRenderer.glyphHeight/2);
        visible= ((height/(TextRenderer.glyphHeight/2 + prepadding))-1);
	   }

    /**
     * Takes lines the caller has already split, so no wrapping is done and the width plays no
     * part; only the glyph height, used for the row count, comes from the font style.
     */
    public final void setLines(String[] newLines, int alignement, int fontStile)
	   {
        firstLine=0;
        lines=newLines;
        align=alignement;

        if (fontStile==1)
		   {
           TextRenderer.glyphWidth= 10;
           TextRenderer.glyphHeight= 16;
		   }
        else if (fontStile==3)
		   {
           TextRenderer.glyphWidth= 14;
           TextRenderer.glyphHeight= 16;
		   }


        numberOfLines=0;
        for (int i=lines.length-1;i>=0; i--)
        {
            if ( (! lines[i].trim().equals("") ))
            {
                numberOfLines=i+1;
                break;
            }
        }
        prepadding=(TextRenderer.glyphHeight/2);
        visible=(height/(TextRenderer.glyphHeight/2 + prepadding))-1;
	   }

    public final void paint2(Graphics g)
    {
        // Read before any drawing, because each drawGlyphs call changes the clip and ends by
        // setting it to TextRenderer's clipWidth by clipHeight.
        int clipWidth=g.getClipWidth();

        //if there's a background, draw it, then draw the text over it
        if (back!=null)
            g.drawImage(back,0,0,0);

        if(true)
        {
            int i=0;

            while ( (( i < visible) ) && ((i+firstLine) <= lines.length-1) )
            {
                switch(align)
                {
                    case 0 :
                    {
                        // The textWidth(...,1) call in the x argument resets TextRenderer's
                        // metrics to the 8x12 font before the y argument is evaluated, so rows
                        // here are spaced by 6 + prepadding.
                        TextRenderer.drawMarkupText(lines[(i)+firstLine],posX+(width -TextRenderer.textWidth(lines[i+firstLine],1))/2, posY + ( ((TextRenderer.glyphHeight/2) + prepadding)* (i)),g,1);
                        break;
                    }

                    case 1 :
                    {
                        TextRenderer.drawMarkupText(lines[i+firstLine],posX, posY + ( ((TextRenderer.glyphHeight/2) + prepadding)* i),g,1);
                        break;
                    }


                }
                i++;
            }
        }

        //point to say you can still scroll down
        if (firstLine<(numberOfLines-visible))
            TextRenderer.drawMarkupText("_",posX+(width -TextRenderer.textWidth("_",1))/2, posY + ( ((TextRenderer.glyphHeight/2) + prepadding) *visible)+4,g,1);



        // The up marker is drawn at a fixed y of 20, not relative to posY.
        if (firstLine>0)
            TextRenderer.drawMarkupText("^",posX+(width -TextRenderer.textWidth("^",1))/2, 20,g,1);

        // Footers use font 2 and sit one row pitch above the bottom of the current clip; the right
        // footer ends 5 pixels from the right edge.
        if (footerLeft!=null)  //can be null
            TextRenderer.drawMarkupText(footerLeft,5, g.getClipHeight()-((TextRenderer.glyphHeight/2) + prepadding),g,2);
        if (footerRight!=null)  //can be null
            TextRenderer.drawMarkupText(footerRight,clipWidth-TextRenderer.textWidth(footerRight,2)-5, g.getClipHeight()-((TextRenderer.glyphHeight/2) + prepadding),g,2);

    }

    public final void scrollDown()
    {
        if (lines==null) //if there´s nothing there can´t be scrolling
            return;
        // There is nothing to scroll when every line fits. With 15 lines and 9 visible, firstLine
        // stops at 6.
        if (((numberOfLines-visible)<0))
            return;
        firstLine++;
        if (firstLine>=(numberOfLines-visible))  //don´t let scroll down more than it can
            firstLine=(numberOfLines-visible);
    }

    public final void scrollUp()
    {
        if (lines==null) //if there´s nothing there can´t be scrolling
            return;
        // Only the lower bound is checked here; scrollDown keeps the upper one.
        firstLine--;
        if (firstLine<0)  //don´t let scroll up past the first line
            firstLine=0;
    }


}
