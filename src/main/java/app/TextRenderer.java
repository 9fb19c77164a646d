/*
 * Draws strings from bitmap font images, measures them, wraps them into lines and looks up
 * translated strings. Three images hold the glyphs in column-major strips. drawMarkupText,
 * drawPositionedText and textWidth first load the chosen font's glyph size, width table and strip
 * height into shared static fields, which drawGlyphs and measureText then read. Text to draw goes
 * through translateKey, and a translation starting with "[" carries a packed header giving
 * position, alignment and a wrap flag. setFontImages and setClipSize must run before drawing, and
 * loadKeys and loadTranslations before any lookup.
 */
package app;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
  Bitmap-font text rendering, word wrapping and lookup of translated strings.
*/

public final class TextRenderer {

    /**
     * Each glyph advances the pen by glyphWidth - charWidths[cp] + spacing; with 8-pixel glyphs
     * and a table entry of -2 that is 8 + 2 - 4 = 6 pixels.
     */
    public static int spacing=-4;

    private static Image fontImage1=null; //8x12
    private static Image fontImage2= null;
    private static Image fontImage3= null;  //13x14

    /**
     * Serves as the divisor and modulus that turn a glyph index into a column and row of the
     * image, and is recomputed whenever a font is chosen.
     */
    private static int glyphRows=-1; //number of glyphs on each image vertical strip

    /**
     * Holds one width trim per glyph, indexed by character code minus 32, with codes from 'a' up
     * shifted down by one more; a larger entry gives a narrower advance. Draw and measure calls
     * replace this reference with widthsSmall or widthsLarge.
     */
    public static byte[]charWidths =    //current letter widths
    {0,1,-2,-3,-2,-1,-2,1,1,1,-1,-2,1,-2,2,-1,-1,2,-2,-1,-1,-2,-1,-2,-1,-2,1,1,-3,2,-1,-1,-2,-2,-1,-1,-2,-1,
     -1,-2,-1,2,0,-2,-1,-3,-2,-1,-1,-1,-2,-1,-2,-1,-1,-3,-1,-2,-2,-3,-1,-3,-2,-2,-1,-1,-1,-1,-2,0,-1,-1,2,0,-1,2,
     -3,-2,-1,-1,-1,-1,-2,-1,-2,-1,-3,-2,-2,-2,-1,-1,-3,-2,-2,5};


    public static byte[]widthsSmall=    //small 8x12
    {0,1,-2,-3,-2,-1,-2,1,1,1,-1,-2,1,-2,2,-1,-1,2,-2,-1,-1,-2,-1,-2,-1,-2,1,1,-3,2,-1,-1,-2,-2,-1,-1,-2,-1,
     -1,-2,-1,2,0,-2,-1,-3,-2,-1,-1,-1,-2,-1,-2,-1,-1,-3,-1,-2,-2,-3,-1,-3,-2,-2,-1,-1,-1,-1,-2,0,-1,-1,2,0,-1,2,
     -3,-2,-1,-1,-1,-1,-2,-1,-2,-1,-3,-2,-2,-2,-1,-1,-3,-2,-2,5};


    public static byte[]widthsLarge=   //medium 13x14
    {3,5,1,0,1,-4,-2,5,3,3,2,0,5,3,4,4,1,2,1,1,-1,1,1,1,1,1,5,5,8,8,8,0,
     -2,-3,-1,-1,-1,0,1,-2,-2,5,0,-3,1,-3,-2,-2,0,-2,-2,0,-1,-2,-3,-5,-3,-3,
     0,3,4,3,0,0,1,1,1,1,1,2,1,0,5,3,0,5,-3,1,1,1,1,2,1,2,1,-1,-5,-1,-1,2,8,8,8,
     8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8
     };



    public static int glyphWidth= 8;      //must be same dimensions for all glyphs.
    public static int glyphHeight= 12;

    public static int clipHeight=0;  // set by setClipSize
    public static int clipWidth=0;

    private static String[] translations =null; //language-specific
    private static String[] originalKeys =null; //lookup keys

    /**
     * Shared by drawGlyphs, measureText and textWidth, where 1 means the previous character was a
     * backslash; each resets it to 0 on entry so an open escape does not carry into the next
     * string.
     */
    private static byte escapeState= 0;

    /**
     * Stores the screen size that drawGlyphs restores as the clip after each string, and that
     * drawPositionedText uses to decide whether to wrap.
     */
    public static final void setClipSize(Graphics g, int h, int w)
    {
        clipHeight=h;
        clipWidth=w;
    }

    public static final void setFontImages(Image im1, Image im2, Image im3)
    {
        fontImage1= im1;
        fontImage2= im2;
        fontImage3= im3;

        // Uses the current glyphHeight; each draw call recomputes this for its own image, e.g. a
        // 240-pixel image of 12-pixel glyphs gives 20 rows.
        glyphRows = fontImage1.getHeight()/glyphHeight;
    }

    public static final int countChar(String s, char val)
    {
        int result=0;
        for (int i=0; i<s.length(); i++)
        {
            if (s.charAt(i)==val)
                ++result;
        }

        return result;
    }

    public static final String replaceAll (String source, String sub, String rep)
    {
        // replace all occurances of sub with rep
        int index=0,stop;
        String work="";

        // sub must be non-empty. Example: replacing the two characters backslash and n in "a\nb"
        // with a real newline yields "a", a line break, then "b".
        index=source.indexOf(sub,index);
        stop=0;
        while ((index<source.length())&&(index>-1))
        {
            work=work+source.substring(stop,index)+rep;
            index=stop=index+sub.length();
            index=source.indexOf(sub,index);
        }
        work=work+source.substring(stop);
        return work;

    }
    public static final String [] wrapText(String text, int maxLineLength) //used by other classes
    {
        // Turns each literal backslash-n pair into a real line break before wrapping.
        text=replaceAll(text,"\\n","\n");

        // maxLineLength must be above zero. The scratch array is sized from the text length, the
        // limit and the explicit breaks, and only its filled part is copied out at the end.
        String [] wrappedLines=new String[text.length() / maxLineLength + maxLineLength + countChar(text,'\n')];
        String currLine = new String ();
        String currWord = new String ();
        char cpChar;
        int wrappedLineIndex=0,currentCharIndex=0,currLineLength=0,lastWS=0;
        for (int x=0; x<wrappedLines.length; x++)
        {
            wrappedLines[x]= new String(" ");
        }
        // do text wrap
        while (currentCharIndex < text.length())
        {
            cpChar=text.charAt(currentCharIndex);
            // The length is checked before the next character is taken, so a line is cut once it
            // exceeds the limit. A line is cut only when it holds a committed word, so a single
            // word longer than the limit stays whole on one line.
            if( (currLineLength > maxLineLength) && !(currLine.equals("")) ) // wrap if the curr line is too long
            {
                // fill wrappedLines
                currentCharIndex=lastWS+1;
                wrappedLines[wrappedLineIndex] = currLine;
                ++wrappedLineIndex;
                currLineLength = 0;
                currLine = "";
                currWord = "";
            }
            else
            {
                if (cpChar == ' ')
                {
                    // A space commits the current word to the line, then starts the next word
                    // itself, so it counts toward the length and stays between words.
                    currLine += currWord;
                    lastWS=currentCharIndex;
                    currWord = "";
                }

                if( cpChar != '\n' && cpChar != '\r' )
                {
                    currWord += cpChar;
                    ++currLineLength;
                }
                else if (cpChar == '\r')
                {
                    wrappedLines[wrappedLineIndex] = currLine + currWord;
                    ++wrappedLineIndex;
                    currLineLength = 0;
                    currLine = "";
                    currWord = "";
                }
                else if (cpChar == '\n')
                {
                    wrappedLines[wrappedLineIndex] = currLine + currWord;
                    // Moves the rewind point past the break, so a later wrap never goes back into
                    // the previous line.
                    lastWS=currentCharIndex+1;
                    ++wrappedLineIndex;
                    currLineLength = 0;
                    currLine = "";
                    currWord = "";
                }
                ++currentCharIndex;
            }
        }
        // Whatever remains becomes the last line, so the result has at least one element; for
        // empty text it is a single "".
        wrappedLines[wrappedLineIndex] = currLine + currWord;
        ++wrappedLineIndex;
        String [] finalLines = new String [wrappedLineIndex];
        for (int x=0; x<finalLines.length; x++)
        {
            finalLines[x] = wrappedLines[x];
        }
        return finalLines;
    }


    /* TRANSLATIONS
    Each resource starts with a line holding the number of entries,
    followed by one entry per line.

    translate(String key) looks the key up in the loaded keys;
    if it is found, the translation at the same index is returned --
    otherwise the key itself is passed through.
    */

    public static final void loadTranslations(String resource) throws Exception
    {
        int count = 0;
        DataInputStream dis;
        Class cl=Class.forName("app.TextRenderer");
        InputStream is=cl.getResourceAsStream(resource);

        dis = new DataInputStream(is);
        // The first line gives the entry count, and a non-numeric first line throws
        // NumberFormatException to the caller. readLine never throws, so entries past the end of
        // the resource become empty strings.
        count= Integer.parseInt( readLine(dis) );
        // Entries pair with originalKeys by index, so both resources must list them in the same
        // order. translate reads translations[i] for every key index i, so this array must be at
        // least as long as the key array.
        translations= new String[count];
        for (int i=0; i < translations.length; i++)
        {
            try{translations[i]=readLine(dis);}
            catch (Exception ex)
            {
                // do nothing
            }
        }
    }

    public static final void loadKeys(String resource) throws Exception
    {
        int count = 0;
        DataInputStream dis;
        Class cl=Class.forName("app.TextRenderer");
        InputStream is=cl.getResourceAsStream(resource);

        dis = new DataInputStream(is);
        count= Integer.parseInt( readLine(dis) );
        // These keys are the lookup side of translate and translateKey; until this runs, both
        // return "" for every input.
        originalKeys= new String[count];
        for (int i=0; i < originalKeys.length; i++)
        {
            try{originalKeys[i]=readLine(dis);}
            catch (Exception ex)
            {
                // do nothing
            }
        }
    }

    /**
     * Reads bytes up to a newline or the end of the stream, treating end of file or any read error
     * as a newline. It then trims the result, which also strips a CR before the LF.
     */
    public static final String readLine(DataInputStream dis)
    {
        char c='\n';
        String result="";
        for(;;)
        {
            try {
                c=(char)dis.readByte();
            }
            catch (Exception ex)     //end of file exception
            {
                c='\n';
            }
            if (c=='\n')
                return result.trim();
            else
                result+=c;
        }
    }



    public static final void drawMarkupText(String text, int x, int y, Graphics g, int font)
    {
        //the text is translated first; a result starting with "["
        //carries a 4-byte position/alignment header and is drawn
        //by drawPositionedText

        String translated;

        translated=translateKey(text,true);    //text is key and can start with [ --
        // A translation starting with "[" holds a position header, so drawPositionedText draws it
        // at that position and x and y are ignored; it receives the untranslated text and looks it
        // up again.
        if ((translated.startsWith("[")) && (translated.length()>1))
        {
            drawPositionedText(text,g,font);
        }
        else
        {
            if (font==1)
            {

                // Metrics are set before drawGlyphs because it reads them for glyph placement and
                // advances. Font 2 shares the small metrics but uses its own image, and any font
                // other than 1, 2 or 3 draws nothing.
                charWidths = widthsSmall;
                glyphWidth= 8;
                glyphHeight= 12;
                glyphRows = fontImage1.getHeight()/glyphHeight;
                drawGlyphs(fontImage1,x, y, translated, g,true);
            }
            else if (font==2)
            {
                charWidths = widthsSmall;
                glyphWidth= 8;
                glyphHeight= 12;
                glyphRows = fontImage2.getHeight()/glyphHeight;
                drawGlyphs(fontImage2,x, y, translated, g,true);
            }
            else if (font==3)
            {
                charWidths = widthsLarge;
                glyphWidth= 13;
                glyphHeight= 14;
                glyphRows = fontImage3.getHeight()/glyphHeight;
                drawGlyphs(fontImage3,x, y, translated, g,true);
            }
        }
    }

    public static final void drawPositionedText(String text, Graphics g, int font)
    {
        int header,textX,textY,align,lineChars,length;
        String translated;
        boolean wrap=false;

        translated=translateKey(text,true);    //text is key and can start with [ --
        // Metrics are loaded first because measureText below reads them. Any font other than 3
        // gets the small metrics, and any font other than 1 or 2 uses the third image.
        charWidths = font==3 ? widthsLarge : widthsSmall;
        glyphWidth = font==3 ? 13 : 8;
        glyphHeight = font==3 ? 14 : 12;
        glyphRows = (font==1 ? fontImage1 : font==2 ? fontImage2 : fontImage3).getHeight()/glyphHeight;
        if (translated.startsWith("["))
        {
            // header: x in the top bits, y in bits 8..19,
            // alignment in bits 6..7, wrap flag in bit 5
            header=bytesToInt(translated.substring(1));
            // Example: header characters 0x0A, 0x00, 0x50, 0x40 give 0x0A005040, which means x =
            // 160, y = 80, wrap off and alignment 1 (left). The shift for x is arithmetic, so a
            // set top bit gives a negative x.
            textX = header >> 20;
            textY = (header >> 8) & 0xfff;
            wrap=((header & 0x20)==0x20);
            align = (header & 0xc0) >> 6;
            // Skips the "[", the four header characters and one more character, matching the
            // 6-character header that translateKey strips from keys.
            translated=translated.substring(6);

            // Example: centring a 60-pixel string at x 100 starts it at 70.
            length= measureText(translated);
            switch (align)
            {
                case 0:  //center
                {
                    textX-=length/2;
                    break;
                }
                case 2:  //right
                {
                    textX-=length;
                    break;
                }
                default:  //left
                {
                    break;
                }
            }

            if (wrap)
            {
                //compute new y
                int lineGap=  (glyphHeight+glyphHeight % 4)/4;
                // Wraps only when the string would run past the screen width. Columns are counted
                // in whole glyphWidth cells, at least one; a screen 176 wide with x = 120 and
                // 8-pixel glyphs gives 56/8 = 7.
                if ((textX + length)> clipWidth) // absolute clip width
                {
                    int w=clipWidth-textX;
                    lineChars=Math.max(w/glyphWidth, 1);
                    String rows [] = wrapText(translated,lineChars);
                    int rowCount=rows.length;
                    for(int i=0; i<rowCount; i++)
                    {
                        if (font==1)
                            drawGlyphs(fontImage1,textX, textY+i*(glyphHeight + lineGap), rows[i], g,true);
                        else if (font==2)
                            drawGlyphs(fontImage2,textX, textY+i*(glyphHeight + lineGap), rows[i], g,true);
                        else
                            drawGlyphs(fontImage3,textX, textY+i*(glyphHeight + lineGap), rows[i], g,true);

                    }
                }  // end of text being wrapped
                else
                {
                    if (font==1)
                        drawGlyphs(fontImage1,textX,textY,translated,g,true);
                    else if (font==2) //2

                        drawGlyphs(fontImage2,textX, textY,translated, g,true);
                    else if (font==3)
                        drawGlyphs(fontImage3,textX, textY,translated, g,true);
                }
            }
            else
            {
                if (font==1)
                    drawGlyphs(fontImage1,textX,textY,translated,g,true);
                else if (font==2) //2

                    drawGlyphs(fontImage2,textX, textY,translated, g,true);
                else if (font==3)
                    drawGlyphs(fontImage3,textX, textY,translated, g,true);
            }
        }
        else
        {
            // Without a header, the string is drawn at the screen origin.
            if (font==1)
                drawGlyphs(fontImage1,0,0,translated,g,true);
            else if (font==2) //2

                drawGlyphs(fontImage2,0,0, translated, g,true);
            else if (font==3)
                drawGlyphs(fontImage3,0,0,translated, g,true);
        }
    }

    /**
     * Draws each glyph by clipping to one cell at the pen position, then drawing the whole font
     * image shifted so the wanted cell lands in the clip. Any exception stops the rest of the
     * string.
     */
    public static final void drawGlyphs(Image image, int x, int y, String text, Graphics g, boolean checkCR)
    {
        try
        {
            // draws the character string from the given image:
            // each character is rendered with the clip set to the size of a glyph.
            // A backslash introduces a special character drawn with its own offset.


            int i, dx, dy, length, cp;

            dx=0;
            dy=0;
            length = text.length();
            escapeState= 0;
            i= 0;
            while( i < length )
            {

                cp = 0;
                dx=0;
                dy=0;
                if ((text.charAt( i )=='\\') && (escapeState==1))   // escaped backslash prints a backslash
                {
                    cp = text.charAt( i ) - 32;
                    escapeState=0;
                }
                else if (escapeState==1)
                {

                    // An escaped character selects one of the special glyph codes 97 to 106, with
                    // dx and dy nudges. Both nudges are subtracted from the pen position, so a
                    // positive dx moves the glyph left and a positive dy moves it up.
                    switch (text.charAt(i))
                    {
                        case '#':
                            cp=97;
                            break;
                        case '$':
                            cp=98;
                            break;
                        case '%':
                            cp=99;
                            dx+=glyphWidth/3;
                            break;
                        case ';':
                            cp=100;
                            break;
                        case '}':
                            cp=105;
                            break;
                        case '*':
                            cp=104;
                            dx-=1;
                            break;
                        case '~':
                            cp=106;
                            dx+=1;
                            break;
                        case '>':
                            cp=103;
                            break;
                        case '=':
                            cp=102;
                            dx-=glyphWidth/4;
                            break;
                        case '<':
                            cp=101;
                            dx+=glyphWidth/4;
                            dy+=glyphHeight;
                            break;
                    }
                    // For these marks the height depends on the next character: a full glyph
                    // height above an uppercase letter, two pixels less above a lowercase one, and
                    // glyphHeight - 1 at the end of the string. A ';' is instead lowered by
                    // glyphHeight/2 - 1 and moved left by glyphWidth/4.
                    if (
                            (cp==97) ||
                                    (cp==98) ||
                                    (cp==99) ||
                                    (cp==27) ||
                                    (cp==28) ||
                                    (cp==100) ||
                                    (cp==105) ||
                                    (cp==104) ||
                                    (cp==106)
                            )
                    {
                        if (text.charAt(i)==';')
                        {
                            dy=-(glyphHeight/2-1);
                            dx=+glyphWidth/4;
                        }
                        else if (text.charAt(i)=='<')
                        {
                            dy=+glyphHeight-1;
                        }
                        else if (i< text.length()-1)
                        {
                            if ((text.charAt(i+1)>'@') && (text.charAt(i+1)<'['))  //uppercase

                                dy=+glyphHeight-0;
                            else if ((text.charAt(i+1)>='a') && (text.charAt(i+1)<123))   //lowercase
                            {
                                dy=+glyphHeight-2;
                            }
                        }
                        else
                            dy=+glyphHeight-1;
                    }
                    else if ((text.charAt(i)=='=') || (text.charAt(i)=='>'))
                    {
                        // '=' and '>' end the escape at once, so unlike the other marks they
                        // advance the pen like a normal character.
                        dy=+glyphHeight/2-3;
                        escapeState=0;
                    }

                }
                else if (escapeState==0)
                {
                    if (text.charAt(i)=='\\')
                    {
                        // The backslash itself draws nothing and takes no space.
                        escapeState=1;
                        i++;
                        continue;
                    }
                    cp = text.charAt( i ) - 32;
                    // These glyphs are shifted by -glyphHeight/14, which is 0 pixels for 12-pixel
                    // glyphs and one pixel down for 14-pixel ones.
                    if ((cp==71) || (cp==74) || (cp==80) || (cp==81) || (cp==89))
                    {
                        dy=-glyphHeight/14;
                    }
                }

                // the font image has no '`' glyph
                if( cp >= 'a' - 32 )
                    cp--;

                // Example: with 20 rows per strip, code 33 lies in column 1, row 13, so for an
                // 8x12 font the image is drawn 8 pixels left and 156 pixels up from the pen.
                int x2 = x;
                int y2 = y;

                image.getHeight();


                int xs = 0, ys = 0;

                xs = (cp / glyphRows) * glyphWidth;              // le coord. sono riferite al
                ys = (cp % glyphRows) * glyphHeight;             // punto in alto a sinistra
                x2 = x2 - xs;
                y2 = y2 - ys;

                // Both the clip and the image move by -dx, -dy, so a nudge moves the glyph without
                // cutting it; anchor 20 is TOP | LEFT.
                g.setClip(x-dx, y-dy, glyphWidth, glyphHeight);
                g.drawImage(image, x2-dx, y2-dy, 20);

                // Escaped marks other than '=' and '>' leave the pen where it is, so they overlay
                // the next character; the escape ends here.
                switch (escapeState)
                {
                    case 0: //i.e. escape currently off
                        x = x + (glyphWidth - charWidths[cp])+spacing;
                        break;
                    case 1:
                        escapeState=0;
                        break;
                }

                ++i;
            }

            // Restores a full-screen clip, not the clip the caller had.
            g.setClip(0, 0, clipWidth, clipHeight);
        }
        catch (Exception ex)
        {
            // drawing is aborted
        }
    }

    /**
     * Sums advances using the current metrics and follows the escape rules of drawGlyphs: a
     * backslash and the listed mark it escapes add no width, and an escaped backslash counts once.
     * Any exception, such as a character outside the width table, makes the result 0.
     */
    public static final int measureText(String text)
    {
        // quick measure method for text input width
        // when using no fonts but existing images
        try
        {
            int l;
            int txtl = text.length();

            int w=0;

            escapeState= 0;
            for( l=0; l < txtl; ++l )
            {
                if ((text.charAt( l )=='\\') && (escapeState==1))
                {
                    escapeState=0;
                }
                else if ((text.charAt( l )=='#') || (text.charAt( l )=='*') || (text.charAt( l )=='%') || (text.charAt( l )=='}') || (text.charAt( l )=='~') || (text.charAt( l )=='$') || (text.charAt( l )==';') || (text.charAt( l )=='<') || (text.charAt( l )=='=') || (text.charAt( l )=='>'))
                {
                    if (escapeState==1)
                    {
                        escapeState=0;
                        continue;
                    }
                }
                else if (text.charAt( l )=='\\')
                {
                    escapeState=1;
                    continue;
                }
                else
                {
                    escapeState= 0;
                }
                // Uses the same index shift as drawGlyphs for codes from 'a' up, so 'a' itself
                // reads entry 64.
                if( text.charAt( l ) >= 'a' )
                    w = w + ((glyphWidth - charWidths[text.charAt( l ) - 32 - 1])+spacing);
                else
                    w = w + ((glyphWidth - charWidths[text.charAt( l ) - 32])+spacing);
            }
            return w;
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    /**
     * Works like measureText but first switches the shared metrics to the requested font, which
     * later drawing also sees; a font other than 1, 2 or 3 is measured with the current metrics.
     */
    public static final int textWidth(String text, int font)
    {
        // quick measure method for text input width
        // when using no fonts but existing images
        try
        {
            int l;
            int txtl = text.length();
            int w=0;
            if (font==1)
            {
                charWidths = widthsSmall;
                glyphWidth= 8;
                glyphHeight= 12;
                w=0;
            }
            if (font==2)
            {
                charWidths = widthsSmall;
                glyphWidth= 8;
                glyphHeight= 12;
                w=0;
            }
            else if (font==3)
            {
                charWidths = widthsLarge;
                glyphWidth= 13;
                glyphHeight= 14;
                w=0;
            }

            escapeState= 0;
            for( l=0; l < txtl; ++l )
            {
                if ((text.charAt( l )=='\\') && (escapeState==1))
                {
                    escapeState=0;
                }
                else if ((text.charAt( l )=='#') || (text.charAt( l )=='*') || (text.charAt( l )=='%') || (text.charAt( l )=='}') || (text.charAt( l )=='~') || (text.charAt( l )=='$') || (text.charAt( l )==';') || (text.charAt( l )=='<') || (text.charAt( l )=='=') || (text.charAt( l )=='>'))
                {
                    if (escapeState==1)
                    {
                        escapeState=0;
                        continue;
                    }
                }
                else if (text.charAt( l )=='\\')
                {
                    escapeState=1;
                    continue;
                }
                else
                {
                    escapeState= 0;
                }
                if( text.charAt( l ) >= 'a' )
                    w = w + ((glyphWidth - charWidths[text.charAt( l ) - 32 - 1])+spacing);
                else
                    w = w + ((glyphWidth - charWidths[text.charAt( l ) - 32])+spacing);
            }
            return w;
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    public static final String getString(int index)
    {
        // Indices past the end give "", and translations must be loaded first.
        if( index >= translations.length)
            return "";
        return translations[index];
    }


    public static final String translate(String s)
    {
        if( originalKeys == null )
            return "";

        for( int i=0; i < originalKeys.length; ++i )
            if( s.equals( originalKeys[i] ) )
                return translations[i];
        // A key not found is passed through unchanged.
        return s;
    }

    public static final String translateKey(String s, boolean markup)
    {

        // Before loadKeys runs, every lookup yields "", so drawing draws nothing.
        if( originalKeys == null )
            return "";

        //with markup, keys starting with "[" are compared
        //without their 6-character header

        if (markup)
        {
            // Example: a key made of "[", five header characters and "TITLE" matches the text
            // "TITLE", and its translation, which can carry its own header, is returned.
            for( int i=0; i < originalKeys.length; ++i )
                if (originalKeys[i].startsWith("["))
                {
                    if( s.equals( originalKeys[i].substring(6)) )
                        return translations[i];
                }
                else
                {
                    if (s.equals(originalKeys[i]))
                        return translations[i];
                }
        }
        else
            for( int i=0; i < originalKeys.length; ++i )
                if( s.equals( originalKeys[i] ) )
                    return translations[i];
        return s;
    }

    /**
     * Packs the low byte of each of the first four characters big-endian, e.g. characters 1, 2, 3,
     * 4 give 0x01020304; fewer than four characters give 0.
     */
    public static final int bytesToInt(String value)
    {
        int i,b1,result=0;

        if (value.length()>=4)
        {
            for (i=0; i<4; i++)
            {
                b1=value.charAt(i) & 0xff; //unsigned
                result=result | (b1 << ((3-i)*8));   // big-endian
            }
            return result;
        }
        else
            return 0;
    }
}
