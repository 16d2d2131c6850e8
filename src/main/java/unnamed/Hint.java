/*
 * Supplies a small framed hint widget plus static helpers that MenuPanel and UiManager also call:
 * rectangle intersection, containment and inset, frame drawing with a temporary colour, integer
 * distance and trigonometry lookups, byte swapping, score formatting and text lookup with %s
 * placeholder substitution. A hint is prepared with zero width. setHint then picks an arrow image
 * index and a text id, measures the text in a small system font and sizes the bounds to fit,
 * invalidating both the old and the new area. paint checks the clip with intersect, fills white,
 * outlines the frame, and draws the arrow image and then the right-aligned text. Text comes from a
 * few built-in strings or from application properties read through the static midlet, which must
 * be assigned before such lookups.
 */
package unnamed;

import talbevel.golf.AEERect;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Hint extends Widget {
  /**
   * Number inserted into the arrow image file name, so 3 loads "a3.png" from the midlet's resource
   * directory.
   */
  public int imageIndex;
  public String text;
  public Font font;
  /**
   * Shared by every instance and used by getText for ids without a built-in string; it is separate
   * from manager.midlet, so it has to be assigned on its own.
   */
  public static MIDlet midlet;

  public Hint(final UiManager manager) {
    super(manager);
  }

  public final void paint(final Graphics g, final AEERect clippingRect) {
    AEERect paintRect = new AEERect();
    // paintRect only serves as the overlap test; the whole hint is drawn whenever any part of it
    // falls inside the clip.
    if (!intersect(bounds, clippingRect, paintRect)) return;

    AEERect contentRect = new AEERect(bounds);
    // Fills white, then the outline is drawn in whatever colour the Graphics already holds.
    fillFrame(g, contentRect, (255 << 16) | (255 << 8) | 255);
    drawFrame(g, contentRect);

    try {
      // A load failure returns before the text is drawn, so the hint then shows only its frame.
      Image imgArrow = Image.createImage(manager.midlet.GetResDirectory() + "a" + Integer.toString(imageIndex) + ".png");
      g.drawImage(imgArrow, bounds.x+2, bounds.y+2, Graphics.LEFT | Graphics.TOP);
    }
    catch (final IOException e) {
      return;
    }

    // Pulls the right edge in 2 pixels so the right-aligned text does not touch the frame.
    contentRect.width -= 2;

    // draw text right-aligned in the hint font
    Font oldFont = g.getFont();
    g.setFont(font);
    g.drawString(text, contentRect.x+contentRect.width, contentRect.y+contentRect.height-1, Graphics.RIGHT | Graphics.BOTTOM);
    g.setFont(oldFont);
  }

  public final boolean prepare() {
    // Zero width makes invalidate ignore the hint until setHint gives it a width; the height stays
    // fixed at 14.
    bounds.x = -1;
    bounds.y = -1;
    bounds.width = 0;
    bounds.height = 14;

    text = new String();
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    return true;
  }

  // sets image / hint text + determine width
  public final void setHint(final int imageIndex, final int id, final boolean formatInt) {
    // Invalidates the current area before the width changes, and the second repaint covers the new
    // width; both do nothing while the hint is hidden.
    super.repaint();

    // holds the resource ID of the image
    this.imageIndex = imageIndex;

    // With formatInt, string 54 gets %s1 replaced by the id as a number; otherwise the id selects
    // string 170 + id, e.g. id 2 reads string 172.
    if (formatInt) {
      text = getText(54, Integer.toString(id));
    }
    else {
      text = getText(170 + id);
    }

    int textWidth = font.stringWidth(text);
    // Adds 18 pixels of padding to the measured text width, so a 40 pixel text gives a width of
    // 58.
    bounds.width = 2+8+2 + textWidth + 6;
    super.repaint();
  }

  // approximates the distance between two points using integer math only
  public static int distance(final Point a, final Point b) {
    int yDis = Math.abs(b.y-a.y);
    int xDis = Math.abs(b.x-a.x);
    if(xDis == 0 && yDis == 0 )
      return 0;

    if (xDis == 0)
      return yDis;
    if (yDis == 0)
      return xDis;

    int pSq = xDis * xDis + yDis * yDis;

    // Starting from one bound, step towards the other until the square of the
    // candidate is closest to dx^2 + dy^2, and return that candidate.
    int min = Math.max(xDis, yDis);
    int max = xDis + yDis;
    int d = -1;
    // The true length lies between max(dx,dy) and dx+dy. If neither side is more than twice the
    // other, the search climbs from the lower bound, otherwise it descends from dx+dy, stopping at
    // the first candidate whose square is further from dx^2+dy^2 than the previous one. Example
    // (3,4): pSq 25, tries 4, then 5, then 6 is worse, so 5 is returned. Example (10,1): pSq 101,
    // starts at 11, 10 is closer, the loop ends and the fallback returns 10.
    int i = (xDis < 2 * yDis && yDis < 2* xDis) ? min : max;
    int start = i;
    int termI = (xDis < 2 * yDis && yDis < 2* xDis) ? max : min;
    int incI= (xDis < 2 * yDis && yDis < 2* xDis) ? 1 : -1;
    int lastVal = 0;
    while (( incI > 0 && i <= termI) || (incI < 0 && i >= termI)) {
      int val = i*i;
      if (i != start && Math.abs(lastVal - pSq) < Math.abs(val - pSq)) {
        d = i - incI;
        break;
      }
      else
        lastVal = val;
      i+=incI;
    }
    // Reached when the loop runs out without the error growing, so the far bound is the result.
    if ( d == -1)
      d = termI;
    return d;
  }

  // calculates intersection of rects
  public static boolean intersect(final AEERect rect1, final AEERect rect2, final AEERect result) {
    // Touching or separate rects give zero or negative width and return false. x and width are
    // written to result before that check, and y and height only once a horizontal overlap exists,
    // so result can be partly filled on a false return.
    int x = Math.max(rect1.x, rect2.x),
    width = Math.min(rect1.x + rect1.width, rect2.x + rect2.width) - x;

    result.x = x;
    result.width = width;
    if (width <= 0) {
      return false;
    }

    int y = Math.max(rect1.y, rect2.y),
    height = Math.min(rect1.y + rect1.height, rect2.y + rect2.height) - y;

    result.y = y;
    result.height = height;
    if (height <= 0) {
      return false;
    }

    return true;
  }

  // returns whether or not point is contained in a rectangle
  public static boolean contains(final Point point, final AEERect rect) {
    // Left and top edges are inside, right and bottom edges outside, so a 10 wide rect at x 0
    // holds x 0 through 9.
    return (point.x >= rect.x &&
            point.y >= rect.y &&
       point.x < rect.x + rect.width &&
       point.y < rect.y + rect.height);
  }

  // grows/shrinks rectangle in relation to its center
  public static void inset(final AEERect rect, final int d) {
    // Positive d shrinks and negative d grows; width and height never drop below 1, e.g. a 4 wide
    // rect inset by 3 ends at width 1.
    rect.x += d;
    rect.y += d;
    rect.width -= 2 * d;
    if (rect.width <= 0) rect.width = 1;
    rect.height -= 2 * d;
    if (rect.height <= 0) rect.height = 1;
  }

  // bounds a value
  public static int clamp(final int v, final int min, final int max) {
    // If min exceeds max, min is returned because its check runs last.
    int clamped = v;
    if (clamped > max) {
      clamped = max;
    }
    if (clamped < min) {
      clamped = min;
    }
    return clamped;
  }

  // renders frame
  public static void drawFrame(final Graphics g, final AEERect rect) {
    // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline inside rect.
    g.drawRect(rect.x, rect.y, (rect.width - 1), (rect.height - 1));
  }

  // fills frame
  public static void fillFrame(final Graphics g, final AEERect rect) {
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
  }

  // draws frame in color specified
  public static void drawFrame(final Graphics g, final AEERect rect, final int c) {
    // Saves and restores the colour so callers keep their current drawing colour.
    int color = g.getColor();
    g.setColor(c);
    drawFrame(g, rect);
    g.setColor(color);
  }

  // fills frame in color specified
  public static void fillFrame(final Graphics g, final AEERect rect, final int c) {
    int color = g.getColor();
    g.setColor(c);
    fillFrame(g, rect);
    g.setColor(color);
  }

  // swaps bytes to convert endianness
  public static int swapBytes(final int v) {
    // Reverses all four bytes: each 16-bit half is byte-swapped and the halves trade places, e.g.
    // 0x11223344 becomes 0x44332211. The 0xffff mask stops the sign extension of the low short
    // from overwriting the upper half.
    short s1 = (short)(v & 0xffff);
    short s2 = (short)((v & 0xffff0000) >> 16);
    return (swapBytes(s1) << 16) | (swapBytes(s2) & 0xffff);
  }

  public static short swapBytes(final short v) {
    // v widens to a sign-extended int, and the masks keep only its two low bytes before they trade
    // places.
    return (short)((v & 0xff00) >> 8 | (v & 0xff) << 8);
  }

  public static String formatScore(final int val) {

    // Treats val as hundredths: 1234 gives 12, 3 and 4 and returns "12.34", while 5 returns
    // "0.05".
    int first = val / 100;
    int second = (val - (first * 100)) / 10;
    int third = val - (first * 100) - (second * 10);
    return Integer.toString(first) + "."+ Integer.toString(second) 
    + Integer.toString(third);

  }

  // returns the text with the given id, built in or from the app property "S[ID]"
  public static String getText(int i) {

    // Ids 68, 69, 92 and 93 are built in; any other id reads the property "S" plus the id, e.g. 5
    // reads "S5".
    switch(i)
    {
      case 68:
          return "On the Main Menu, choose the wind conditions and choose the number of holes you want to play.  Select 'Play' to start the game. While golfing, press '1' to bring up your current shot info, press '3' to choose a different club and press '0' to bring up an Options Menu. Press the 'Send' or '5' button to activate and operate the swing meter. Use the Up/ Down/ Left/ Right keys to scroll and see the entire hole. Use the 4 / 6 keys to adjust the aim arrow. Press '5' or 'Send' once to start the flow indicator. Press a 2nd time when the indicator crosses the far right mark to set the power at 100%. Press a third time when it crosses the far left mark to set the L / R accuracy at straight. Missing the marks will cause the shot to vary in power and/or accuracy.";

    case 69:
        return "The name, likeness and other attributes of Tiger Woods reproduced on this product are the trademarks and copyrighted designs, and/or other forms of intellectual property, that are the exclusive property of those licensors and may not be used, in whole or in part, without their respective written consents. PGA TOUR and Swinging Golfer Design are trademarks of PGA TOUR, INC. and used by permission. Pebble Beach, Pebble Beach Golf Links, Spyglass Hill Golf Course, The Links at Spanish Bay, The Lone Cypress, the Heritage logo, their distinctive images, and individual golf hole designs are trademarks, service marks, and trade dress of Pebble Beach Company. Used under license by Acme Games.";

    case 92:
		  return "Published by Acme Games and Globex Wireless\nTiger Woods, PGA TOUR and Pebble Beach are trademarks of their respective owners and used with permission.\nDeveloped by Initech Studios\nPresented by Globex Wireless";      

    case 93: 
		  return "Exit Acme Games Tiger Woods Golf";      

    }
     return(midlet.getAppProperty(new StringBuffer("S").append(i).toString()));
  }

  public static String getText(int i, String s1) {
    String text = getText(i);
    // Each placeholder is replaced at its first occurrence only; see replace.
    text = replace(text, "%s1", s1);
    return text;
  }

  public static String getText(int i, String s1, String s2) {
    String text = getText(i);
    text = replace(text, "%s1", s1);
    text = replace(text, "%s2", s2);
    return text;
  }  

  public static String getText(int i, String s1, String s2, String s3) {
    String text = getText(i);
    text = replace(text, "%s1", s1);
    text = replace(text, "%s2", s2);
    text = replace(text, "%s3", s3);
    return text;
  }

  private static String replace(String text, String key, String value) 
  {
      String strOut = new String();
      // Text without key comes back unchanged. Example: "Hole %s1" with value "3" finds the key at
      // 5 and builds "Hole 3"; stopLoc 7 is the last index, so nothing is appended.
      int startLoc = text.indexOf(key);
      if (startLoc == -1) 
          return text;

      // parse the string up to the key
      if (startLoc > 0) {
         strOut = text.substring(0, startLoc);
      }

      // add the value
      strOut = strOut + value;

      // start parsing again
      int stopLoc = startLoc + key.length() - 1;
      if (stopLoc < text.length() - 1) {
        strOut += text.substring(stopLoc + 1);
      }
      return strOut;
  }


  // sin[0,90] * 10000
  public static int sinTable(final int d) {
    // Whole degrees only; any value outside 0 to 90 gives 0 rather than an error. The array is
    // rebuilt on every call.
    if (d < 0 || d > 90) return 0;
    return new int[]
     {0,174,348,523,697,871,1045,1218,1391,1564,1736,1908,2079,2249,2419,2588,2756,2923,3090,3255,3420,3583,3746,3907,4067,4226,4383,4539,4694,4848,4999,5150,
      5299,5446,5591,5735,5877,6018,6156,6293,6427,6560,6691,6819,6946,7071,7193,7313,7431,7547,7660,7771,7880,7986,8090,8191,8290,8386,8480,8571,8660,8746,
      8829,8910,8987,9063,9135,9205,9271,9335,9396,9455,9510,9563,9612,9659,9702,9743,9781,9816,9848,9876,9902,9925,9945,9961,9975,9986,9993,9998,10000}[d];
  }

  // cos[0,90] * 10000
  public static int cosTable(final int d) {
    if (d < 0 || d > 90) return 0;
    return new int[]
     {10000,9998,9993,9986,9975,9961,9945,9925,9902,9876,9848,9816,9781,9743,9702,9659,9612,9563,9510,9455,9396,9335,9271,9205,9135,
      9063,8987,8910,8829,8746,8660,8571,8480,8386,8290,8191,8090,7986,7880,7771,7660,7547,7431,7313,7193,7071,6946,6819,6691,6560,6427,6293,6156,6018,5877,5735,
      5591,5446,5299,5150,5000,4848,4694,4539,4383,4226,4067,3907,3746,3583,3420,3255,3090,2923,2756,2588,2419,2249,2079,1908,1736,1564,1391,1218,1045,871,697,
      523,348,174,0}[d];
  }

  public static int asinIndex(final int d) {
    int i, min = -1, mI = -1, start = 0, term = 90, inc = 1;
    // Values at or above sinTable(45) scan down from 90, smaller ones scan up from 0. The scan
    // stops at an exact match or at the first step where the difference grows, returning the
    // previous index; e.g. 10000 starts at 90, 89 is worse, so 90 is returned. If the scan never
    // turns, term is used.
    if (d >= sinTable(45)) {
      start = 90;
      term = 0;
      inc = -1;
    }
    for (i = start; (inc > 0 && i <= term) || (inc < 0 && i >= term) ; i+= inc) {
      int dif = Math.abs(sinTable(i) - d);
      if (i == start) {
        min = dif;
      }
      else {
        if (dif == 0 || dif > min) {
          mI = dif == 0 ? i : i - inc;
          break;
        }
        else
          min = dif;
      }
    }
    if (mI == -1) {
      mI = term;
    }
    return mI;
  }

  public static int acosIndex(final int d) {
    int i, min = -1, mI = -1, start = 0, term = 90, inc = 1;
    // Mirrors asinIndex on the falling cosine table: inputs at or below cosTable(45) scan down
    // from 90, larger ones scan up from 0.
    if (d <= cosTable(45)) {
      start = 90;
      term = 0;
      inc = -1;
    }
    for (i = start; (inc > 0 && i <= term) || (inc < 0 && i >= term); i+= inc) {
      int dif = Math.abs(cosTable(i) - d);
      if (i == start) {
        min = dif;
      }
      else {
        if (dif == 0 || dif > min) {
          mI = dif == 0 ? i : i - inc;
          break;
        }
        else
          min = dif;
      }
    }
    if (mI == -1)
      mI = term;
    return mI;
  }

  /**
   * c true selects sine and false cosine; trigIndex uses the same flag for the inverse lookup.
   */
  public static int trigTable(final int d, final boolean c) {
    if (c)
      return sinTable(d);
    return cosTable(d);
  }

  public static int trigIndex(final int f, final boolean c) {
    if (c)
      return asinIndex(f);
    return acosIndex(f);
  }

}
