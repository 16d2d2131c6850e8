/*
 * Full-screen widget drawing a three-column scorecard with a header, one row per hole and summary
 * rows. Rows are addressed by a display index starting at firstHole: holes 1–9, a summary after
 * hole 9, holes 10–18, then more summaries. prepare sizes the card to the display and fits as many
 * 15-pixel rows as possible; scroll pages through them, and setFirstHole keeps the window inside
 * the table. Pars come from CourseData.pars and scores from the game's player.
 */
package unnamed;

import talbevel.golf.AEERect;
import talbevel.golf.GolfGame;

import javax.microedition.lcdui.Graphics;

public class ScoreCard extends unnamed.Widget {

    public final boolean prepare() {
        super.bounds.copyFrom(super.manager.displayRect);
        // One row is kept for the header: a 160-pixel display gives 160/15 - 1 = 9 hole rows.
        this.visibleHoles = (short) Math.min(18, (super.bounds.height / 15) - 1);
        setFirstHole(this.firstHole);
        return true;
    }

    public final void scroll(boolean direction) {
        // direction: true = scroll up (lower holes), false = scroll down
        short holesToScroll = (short)((this.visibleHoles - 1) * ((direction)? -1 : 1));
        setFirstHole((short)(holesToScroll + this.firstHole));
        super.repaint();
    }

    public final void setFirstHole(short firstHole) {
        // Caps the last shown row index, firstHole + visibleHoles - 1, at the Total row: index 21
        // while the Out row is in view, 20 once it has scrolled off. Eleven rows end one past it
        // and show Total twice. The lower clamp runs second, so it wins.
        int lastRow = (this.visibleHoles > 10)? 21 : 20;
        // e.g. 9 visible rows give lastRow 20 and a highest firstHole of 12.
        if(firstHole > lastRow + 1 - this.visibleHoles) {
            firstHole = (short)(lastRow + 1 - this.visibleHoles);
        }
        if(firstHole <= 1) {
            firstHole = 1;
        }
        this.firstHole = firstHole;
    }

    @Override
    public final void paint(Graphics graphics, AEERect clipRect) {
        super.manager.clearBackground(graphics);
        boolean useScoreColors = super.manager.colorCount > 4;
        AEERect columnRect = new AEERect(super.bounds);
        // Grid of 15-pixel rows, header included, split into three equal columns.
        columnRect.height = 15 * (this.visibleHoles + 1);
        unnamed.Hint.drawFrame(graphics, columnRect, 0);
        for(int border = 1; border <= 2; ++border) {
            int borderX = (columnRect.width * border) / 3;
            graphics.drawLine(borderX, 0, borderX, (columnRect.height - 1));
        }
        for(int row = 1; row <= this.visibleHoles; ++row) {
            int rowY = row * 15;
            graphics.drawLine(0, rowY, columnRect.width, rowY);
        }
        // The header row is filled with colour 0, and labels use a 13-pixel band inside it; the
        // third column is widened by 8 and moved left by 4.
        columnRect.height = 15;
        unnamed.Hint.fillFrame(graphics, columnRect, 0);
        columnRect.y = 1;
        columnRect.height = 13;
        int segmentWidth = super.bounds.width / 3;
        columnRect.width = segmentWidth - 2;

        // draw headers
        for(int column = 1; column <= 3; ++column) {
            columnRect.x = 1 + (((column - 1) * super.bounds.width) / 3);
            if(column == 3) {
                columnRect.width += 8;
                columnRect.x -= 4;
            }
            super.manager.drawText(graphics, 175 + column - 1, columnRect, Graphics.HCENTER | Graphics.BOTTOM, true);
        }

        // a summary row follows hole 9 and every row after hole 18 is a summary row
        boolean isBottomSummary = false;
        columnRect.width = (segmentWidth * 2) / 3;
        // columnIndex counts summary rows drawn so far, so hole number = index - columnIndex. The
        // summary after hole 9 is drawn only when index 10 is reached before any other summary.
        short columnIndex = 0;
        for(int hole = this.firstHole; hole < this.firstHole + this.visibleHoles; ++hole) {
            columnRect.y += 15;
            if((hole == 10 && columnIndex == 0) || isBottomSummary) {
                ++columnIndex;
                AEERect separatorRect = new AEERect(columnRect);
                separatorRect.x = 0;
                separatorRect.width = super.bounds.width;
                ++separatorRect.height;
                unnamed.Hint.fillFrame(graphics, separatorRect, 0);
                columnRect.x = 0;
                columnRect.width = segmentWidth;
                // Text 178 sums holes 1–9, and 180 sums all 18. Text 179 sums holes 10–18; it is
                // used for the first summary when firstHole is past 9 and for the second
                // otherwise.
                int summaryTextId = (hole == 10)?
                    178 :
                    ((columnIndex == 1 && this.firstHole > 9 || columnIndex == 2 && this.firstHole <= 9) ?
                     179 : 180);
                super.manager.drawText(graphics, summaryTextId, columnRect, Graphics.HCENTER | Graphics.BOTTOM, true);
                // The par sum sits in the second column and the score sum in the third, which is
                // shown only when above 0.
                columnRect.x += segmentWidth + 2;
                columnRect.width = (segmentWidth * 4) / 5;
                short parSum = sumPar(
                    (short)((summaryTextId == 179)? 10 : 1),
                    (short)((summaryTextId == 180)? 18 : 9));
                this.drawNumber(graphics, parSum, columnRect, true);
                columnRect.x += segmentWidth;
                int scoreSum = this.game.player.sumScores(
                    (summaryTextId == 179)? 10 : 1,
                    (summaryTextId == 180)? 18 : 9);
                if(scoreSum > 0) {
                    this.drawNumber(graphics, scoreSum, columnRect, true);
                }
            } else {
                int holeNum = hole - columnIndex;
                if(holeNum == 18) {
                    isBottomSummary = true;
                }
                columnRect.x = 2;
                this.drawNumber(graphics, holeNum, columnRect, false);
                short holePar = CourseData.pars[GolfGame.wrapHole((short)holeNum) - 1];
                columnRect.x += segmentWidth;
                this.drawNumber(graphics, holePar, columnRect, false);
                // A score of 0 means no result yet, so the cell stays empty. With more than 4
                // colours, scores above par are drawn red and below par blue.
                short holeScore = this.game.player.holeScores[holeNum - 1];
                if(holeScore > 0) {
                    int oldColor = graphics.getColor();
                    if(useScoreColors) {
                        if(holeScore != holePar) {
                            graphics.setColor((holeScore > holePar)? 0x00ff0000 :0x000000ff);
                        }
                    }
                    columnRect.x += segmentWidth;
                    this.drawNumber(graphics, holeScore, columnRect, false);
                    if(useScoreColors) {
                        if(holeScore != holePar) {
                            graphics.setColor(oldColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Right-aligns the number in clipRect. When centered is true the text is white, and the colour
     * is set to 0 afterwards rather than restored.
     */
    public final void drawNumber(Graphics graphics, int num, AEERect clipRect, boolean centered) {
        if(centered) {
            graphics.setColor(0x00FFFFFF);
        }
        graphics.drawString(Integer.toString(num), clipRect.x + clipRect.width, clipRect.y + clipRect.height + 1, Graphics.RIGHT | Graphics.BOTTOM);
        if(centered) {
            graphics.setColor(0);
        }
    }

    public final short sumPar(short firstHole, short numHoles) {
        short par = 0;
        for(short hole = firstHole; hole < firstHole + numHoles; ++hole) {
            // Hole numbers pass through GolfGame.wrapHole before the 1-based par lookup.
            par += CourseData.pars[GolfGame.wrapHole(hole) - 1];
        }
        return par;
    }

    public ScoreCard(unnamed.UiManager manager, GolfGame game) {
        super(manager);
        this.game = game;
        // Taken from the game here and clamped once prepare knows how many rows fit.
        this.firstHole = game.firstHole;
    }

    public GolfGame game;
    public short firstHole;
    public short visibleHoles;
};
