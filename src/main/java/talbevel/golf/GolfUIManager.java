/*
 * Drives the golf game's screen layer. It builds the widgets and terrain tiles, reads each hole's
 * layout from a course resource, paints the hole's terrain from run-length surface maps into an
 * off-screen image, and maps course points to screen points. tick runs a numeric state machine:
 * intro images time out one after another, state 9 loads the current hole and passes m_roundState
 * to the game, and state 8 paints the pin and hazard sprites onto the map. setZoom switches
 * between a full-size local view and a quarter-scale view of the whole hole, and keeps the hole
 * image in widget slot 0. The coordinate methods read their bounds, tee, pin and mirroring from
 * m_roundState.
 */
package talbevel.golf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ArcIndicator;
import unnamed.Aim;
import unnamed.CursorMarker;
import unnamed.Hint;
import unnamed.HoleScores;
import unnamed.ImageView;
import unnamed.MenuPanel;
import unnamed.PowerMeter;
import unnamed.Point;
import unnamed.ResourceReader;
import unnamed.RunInfo;
import unnamed.ScoreCard;
import unnamed.ShortTriple;
import unnamed.HoleInfo;
import unnamed.TitleBanner;
import unnamed.UiManager;

/**
 * Relies on the inherited widgets vector, state, displayRect, colorCount, timing and invalidation
 * of UiManager.
 */
public class GolfUIManager extends UiManager
{
	/**
	 * 回合状态
	 */
	public HoleInfo	  		m_roundState = new HoleInfo();
	/**
	 * 当前延时的结束时间
	 */
	public long	  	  		m_DelayTimer;
	/**
	 * Placed at the aimed point by scrollToTarget and shifted along with the map by scrollBy and
	 * applyRectMove; showSplash also starts the splash at its center.
	 */
	public CursorMarker 		m_ballMarker;
	/**
	 * Hidden whenever the menu is shown, and moved with the map in scrollBy.
	 */
	public ArcIndicator				m_aimArrow;
	public PowerMeter 		m_powerMeter;
	/**
	 * 球洞地图图片
	 */
	public ImageView		m_HoleImage;
	public MenuPanel   		 m_menu;
	public Hint		 	m_hintBox;
	/**
	 * 加载图片显示框
	 */
	public ImageView	 		m_TipBox;
	/**
	 * true 时以 1/4 比例显示整个球洞
	 */
	public boolean		  		m_fullScreen;
	/**
	 * 消息提示框
	 */
	public TitleBanner	   		m_messageBox;
	/**
	 * 闪屏
	 */
	public CursorMarker  				m_splashPanel;
	/**
	 * 暂停菜单
	 */
	public ScoreCard 		m_scoreCard;
	/**
	 * 地图小于屏幕时的居中偏移
	 */
	public Point				m_canvasSize = new Point();
	/**
	 * 闪屏计时
	 */
	public short		 		m_splashTime;

	/**
	 * Source for the random pin choice and the random slope direction, through nextRandom.
	 */
	public Random				m_random = new Random();
	/**
	 * 图片
	 */
	public Image[]		  		m_PicShot = new Image[5];
	/**
	 * 类型 1~5 共用的精灵图片
	 */
	public Image			m_LevelSpriteImage;
	/**
	 * 精灵对应的掩码
	 */
	public ResourceReader	 		m_LevelSpriteMask;
	/**
	 * 局部视图的地表图缓存
	 */
	public ResourceReader		m_fairwayCache;
	/**
	 * 全图的地表图缓存
	 */
	public ResourceReader	 		m_entityCache;

	public GolfMidlet			GameEnv;

	/**
	 * The whole-hole view is drawn at quarter scale, so one of its pixels covers four course
	 * units.
	 */
	public final int getMoveScale() { return (m_fullScreen) ? 4 : 1; }

	public final boolean isScoring()     { return state == 8; }
	/**
	 * States 3, 4 and 5 are the timed intro images that tick advances in order.
	 */
	public final boolean isIntroState()  { return(state == 3 || state == 4 || state == 5); }
	public final boolean isSplashShown() { return null != m_splashPanel; }
	public final boolean isPaused()	    { return null != m_scoreCard; }

	/**
	 * Gives the whole course rectangle in the quarter-scale view, otherwise the 155x191 local view
	 * rectangle set by loadCourse.
	 */
	public final AEERect getActiveBounds() {
		return m_fullScreen ? m_roundState.ballBounds : m_roundState.screenBounds;
	}

public GolfUIManager(GolfMidlet golfMidlet) {
	super(golfMidlet);
	GameEnv = golfMidlet;
}

/**
 * Runs only after the base refresh succeeds. It loads tiles p0 to p4, creates and registers the
 * widgets in a fixed order, then loads the shared sprite s4 and its mask. The first failure
 * returns false and leaves the later widgets unset.
 */
public final boolean refreshDisplay() {
	if (!super.refreshDisplay())
		return false;
	int i = 0;
	try
	{
		for (i = 0; i < 5; i++)
		{
			// Tile 0 fills the background in renderHole; tiles 1 to 4 are picked there by surface
			// value.
			m_PicShot[i] = Image.createImage(GameEnv.GetResDirectory() + 'p' + i + ".png");
		}
	}
	catch ( Exception e )
	{
		return false;
	}
	m_ballMarker = new CursorMarker(true, this);
	if (!super.addWidget(m_ballMarker, true))
		return false;
	m_aimArrow = new ArcIndicator(this);
	if (!super.addWidget(m_aimArrow, true))
		return false;
	m_powerMeter = new PowerMeter(this);
	if (!super.addWidget(m_powerMeter, true))
		return false;
	m_hintBox = new Hint(this);
	if (!super.addWidget(m_hintBox, true))
		return false;
	m_menu = new MenuPanel(this);
	if (!super.addWidget(m_menu, true))
		return false;
	m_TipBox = new ImageView("", this);
	if (!super.addWidget(m_TipBox, false))
		return false;
	m_messageBox = new TitleBanner(this);
	if (!super.addWidget(m_messageBox, true))
		return false;
	try {
		String s = GameEnv.GetResDirectory()
			+ 's' + 4;
		m_LevelSpriteImage = Image.createImage(s + ".png");
		// The mask reader is opened once and kept; drawSprite rewinds it after each use instead of
		// closing it.
		m_LevelSpriteMask = new ResourceReader(s + 'm' + ".bmp", 250);
		m_LevelSpriteMask.open();
		return true;
	}
	catch (Exception exception) {
		return false;
	}
}

	public final void tick() {
		super.tick();
		// While a splash is shown it advances every 100 ms. A false advance reschedules without
		// counting, and the splash is removed on the second true return.
		if (null != m_splashPanel && super.getTime() >= m_DelayTimer) {
			if (!m_splashPanel.advance() || ++m_splashTime < 2) {
				m_DelayTimer = super.getTime() + 100L;
			}
			else {
				hideSplash();
				super.flushDirty();
			}
		}
		switch (state) {
			case 3:
			case 4:
				// For states 3 and 4 m_DelayTimer was set by onStateChanged to 2500 ms after the
				// image appeared, or to 0 when it failed, in which case the next state follows at
				// once.
				if (super.getTime() > m_DelayTimer) {
					super.setState(state == 3 ? 4 : 5);
				}
			case 7:
			case 10:
			case 12:
			default:
				break;
			case 5:
				// After the last intro image times out, the loading image is cleared, the state
				// returns to 0 and the startup dialog opens.
				if (super.getTime() > m_DelayTimer) {
					hideLoading();
					super.setState(0);
					GameEnv.DisplayStartupDialog();
				}
			case 6:
				break;
			case 8:
				// State 8 is entered from setZoom(true), so the overlays are painted once, on the
				// tick after the whole-hole image is built. An IO error is ignored, and the state
				// is reset either way.
				try {
					renderHoleMap();
				}
				catch (IOException ioexception) {
				}
				super.setState(0);
				break;
			case 9:
				try {
					// On success loadCourse has already set state 8 through setZoom, so the state
					// is not reset here. On failure the state returns to 0 and ExitIfNULL(null) is
					// called.
					loadCourse(GameEnv.m_Game.currentHole);
					GameEnv.m_Game.setHole(m_roundState);
					break;
				}
				catch (Exception exception) {
					super.setState(0);
					GameEnv.ExitIfNULL(null);
				}
				break;
			case 11:
				// The score card for state 11 is created in onStateChanged, so this tick only
				// returns the state to 0.
				super.setState(0);
				break;
		}
	}

	public final void onStateChanged(int i) {
		switch (i) {
			case 3:
			case 4:
			case 5:
				// Soft menus stay hidden for the whole intro sequence.
				GameEnv.SetSoftMenus(GolfMidlet.kSoftMenu_None);
				String s = GameEnv.GetResDirectory();
				String s1;
				switch (i) {
					case 4:	 s1 = "jl.png";  break;
					case 5:  s1 = "course/intro.png"; break;
					default: s1 = "eal.png"; break;
				}
				s += s1;
				// When the image cannot be shown, a zero timer lets tick move on at its next run.
				if (showLoadingImage(s)) m_DelayTimer = super.getTime()
					+ 2500;
				else m_DelayTimer = 0L;
			case 6:
				break;
			case 9:
				// Shows the loading text before the next tick does the actual load in state 9.
				GameEnv.ShowHoleLoadingText(2);
				break;
			case 11:
				// Creating the card makes isPaused true. The soft menu set depends on whether the
				// game state is 16.
				m_scoreCard = new ScoreCard(this, GameEnv.m_Game);
				super.addWidget(m_scoreCard, true);
				m_scoreCard.setVisible(true);
				GameEnv.SetSoftMenus(GameEnv.m_Game.state != 16 ? GolfMidlet.kSoftMenu_Scorecard1 : GolfMidlet.kSoftMenu_Scorecard2);
				break;
			case 7:
			case 8:
			case 10:
			case 12:
			default:
				break;
		}
	}

	public final boolean isPointInView(Point point) {
		// Works on a copy, so screenBounds stays unchanged. Points inside the margin removed by
		// Hint.inset(…, 4) count as outside the view.
		AEERect aeerect = new AEERect(m_roundState.screenBounds);
		Hint.inset(aeerect, 4);
		return Hint.contains(point, aeerect);
	}

	/**
	 * When the mode is unchanged and an image exists, it is only shown again. Otherwise slot 0 is
	 * emptied, or a null is inserted to reserve it when another widget sits there.
	 */
	public final boolean setZoom(boolean flag) {
		if (flag == m_fullScreen && null != m_HoleImage) {
			m_HoleImage.setVisible(true);
			return true;
		}
		if (m_HoleImage != null) clearHoleView();
		else if (widgets.elementAt(0) != null) {
			widgets.insertElementAt(null, 0);
		}
		m_fullScreen = flag;
		m_HoleImage = buildHoleView(flag);
		if (m_HoleImage != null && m_HoleImage.prepare()) {
			widgets.setElementAt(m_HoleImage, 0);
			m_HoleImage.setVisible(true);
			// In the local view the pin is drawn at once, and renderHoleMap returns after the pin.
			// The whole-hole view gets its overlays later from state 8.
			if (!flag) try {
				renderHoleMap();
			}
			catch (Exception exception) {
			}
			m_canvasSize.x = m_canvasSize.y = 0;
			AEERect aeerect = m_HoleImage.bounds;
			// An image smaller than the display is centred on it. For example, display width 176
			// and image width 150 give an offset x of 13.
			if (aeerect.width < displayRect.width) m_canvasSize.x = (displayRect.width - aeerect.width) / 2;
			if (aeerect.height < displayRect.height) m_canvasSize.y = (displayRect.height - aeerect.height) / 2;
			// When the image fills the display on both axes, the hint box is moved to (-1, -1).
			if (m_canvasSize.x == 0 && m_canvasSize.y == 0) m_hintBox.moveTo(-1, -1);
			else m_hintBox.moveTo(m_canvasSize.x, m_canvasSize.y);
			m_menu.placeBelow(m_canvasSize);
			if (m_fullScreen) super.setState(8);
			return true;
		}
		else {
			m_HoleImage = null;
			return false;
		}
	}

	/**
	 * The whole-hole image is a quarter of the course size, for example 600x800 gives 150x200. The
	 * local view uses the g map and the whole-hole view uses the h map, chosen through the negated
	 * flag. Returns null if the map is missing or rendering fails.
	 */
	private final ImageView buildHoleView(boolean flag) {
		ImageView imageview = null;
		int j = (flag) ? m_roundState.ballBounds.width / 4 : m_roundState.screenBounds.width / 1;
		int k = (flag) ? m_roundState.ballBounds.height / 4 : m_roundState.screenBounds.height / 1;
		ResourceReader resourcereader = loadSurfaceMap(m_roundState.courseNumber, !flag);
		if (resourcereader == null) return null;
		Image image = Image.createImage(j, k);
		if (renderHole(image, resourcereader, m_PicShot)) imageview = new ImageView(image, this);
		return imageview;
	}

	/**
	 * First tiles tile 0 over the whole image, then reads the surface runs in order. Values 1 to 4
	 * paint their tile across the run. Other values are skipped unless colorCount is under 256.
	 */
	private final boolean renderHole(Image image, ResourceReader resourcereader, Image aimage[]) {
		Graphics graphics = image.getGraphics();
		int j = 0;
		int k = 0;
		Image image1 = aimage[0];
		int l = image.getWidth();
		int i1 = image.getHeight();
		int j1 = image1.getWidth();
		int k1 = image1.getHeight();
		// In modes with under 256 colours, each finished row is kept in aword0 and the one before
		// it in aword1. When a new row starts, a single-pixel dot is drawn at each column whose
		// value changed from the row above or from its left neighbour.
		boolean flag = colorCount < 256;
		while (j < i1) {
			for (; k < l; k += j1)
				graphics.drawImage(image1, k, j, Graphics.TOP | Graphics.LEFT);

			j += k1;
			k = 0;
		}

		try {
			RunInfo stripefragment = new RunInfo();
			int l1 = 0;
			short word0 = -1;
			short aword0[] = new short[l];
			short aword1[] = new short[l];
			while (resourcereader.readRun(stripefragment))  {
				Image image2 = null;
				switch (stripefragment.value) {
					case 1:
						image2 = aimage[1];
						break;
					case 2:
						image2 = aimage[2];
						break;
					case 3:
						image2 = aimage[3];
						break;
					case 4:
						image2 = aimage[4];
						break;
					default:
						if (!flag) continue;
						image2 = null;
				}
				if (stripefragment.rowIndex != word0 && word0 != -1) {
					l1++;
					// Rows are counted as they change. The whole-hole view reports up to 67
					// percent, leaving 67 to 100 for the hazards in renderHoleMap. For example,
					// row 100 of 200 gives 33.
					if (GameEnv.IsTimeToUpdateProgressBar()) {
						GameEnv.UpdateProgress(l1 * (m_fullScreen ? 67 : 100)
								/ i1);
					}
					if (flag) {
						if (l1 >= 2) {
							int j2 = stripefragment.rowIndex + 1;
							graphics.setClip(0, j2, l, 1);
							for (int k2 = 0; k2 < l; k2++) {
								if (aword1[k2] == aword0[k2] && (k2 <= 0 || aword0[k2] == aword0[k2 - 1]))
									continue;
								graphics.drawRect(m_roundState.mirrored ? l - 1 - k2 : k2, j2, 0, 0);
							}

						}
						System.arraycopy(aword0, 0, aword1, 0, l);
					}
				}
				word0 = stripefragment.rowIndex;
				// The row buffer takes the unmirrored offset; the dots mirror their column when
				// they are drawn.
				if (flag) for (int i2 = 0; i2 < stripefragment.chunkLength; i2++) {
					aword0[stripefragment.startOffset + i2] = stripefragment.value;
				}
				// Mirrors the run horizontally. For example, width 155, start 10 and length 20
				// become start 125.
				stripefragment.startOffset = m_roundState.mirrored ? (short)(l
										 - stripefragment.startOffset
										 - stripefragment.chunkLength) : stripefragment.startOffset;
				if (image2 == null) continue;
				// Snaps the tile origin to the tile grid so tiles line up across runs. For
				// example, row 37 with a tile height of 16 gives 32. The clip then limits drawing
				// to the run, and tiles repeat to the right until they pass its end.
				int l2 = stripefragment.rowIndex
							/ image2.getHeight() * image2.getHeight();
				int j3 = stripefragment.startOffset
						/ image2.getWidth() * image2.getWidth();
				graphics.setClip(stripefragment.startOffset,
						stripefragment.rowIndex,
						stripefragment.chunkLength, 1);
				for (graphics.drawImage(image2, j3, l2, Graphics.TOP | Graphics.LEFT); j3
						+ image2.getWidth() < stripefragment.startOffset
						+ stripefragment.chunkLength;)
				{
					j3 += image2.getWidth();
					graphics.drawImage(image2, j3, l2, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The pin uses sprite 7 in the whole-hole view, where it is lifted 4 pixels, and sprite 6 in
	 * the local view. Only the whole-hole view goes on to draw the tee and the hazard list.
	 */
	public final void renderHoleMap() throws IOException {
		Graphics graphics = m_HoleImage.image.getGraphics();
		Point point = toScreenCoords(m_roundState.pin, !m_fullScreen, false);
		if (m_fullScreen) point.y = point.y -4;
		drawSprite(m_fullScreen ? 7 : 6, graphics, point.x, point.y);
		if (!m_fullScreen) return;
		ShortTriple shorttriple = new ShortTriple();
		shorttriple.first = 0;
		shorttriple.third = (short)(m_roundState.tee.y / 4);
		// The tee is stored in quarter units and unmirrored, because drawHazard mirrors it again.
		// For example, width 600 and tee x 499 give (600-499-1)/4 = 25, and drawHazard turns that
		// back into 499.
		if (!m_roundState.mirrored) shorttriple.second = (short)(m_roundState.tee.x / 4);
		else shorttriple.second = (short)((m_roundState.ballBounds.width
								 - m_roundState.tee.x - 1)
					/ 4);
		drawHazard(shorttriple, graphics);
		DataInputStream datainputstream = openCourseStream(m_roundState.courseNumber);
		// The header short is already consumed, so skipping 22 bytes passes the hole fields that
		// loadCourse reads. Next come a count byte and, for each hazard, a sprite byte, an x byte
		// and a little-endian y short.
		datainputstream.skip(22L);
		int l;
		if ((l = datainputstream.readUnsignedByte()) > 0) for (int i1 = 0; i1 < l; i1++) {
			shorttriple.first = (short)datainputstream.readUnsignedByte();
			shorttriple.second = (short)datainputstream.readUnsignedByte();
			shorttriple.third = Hint.swapBytes(datainputstream.readShort());
			drawHazard(shorttriple, graphics);
			// Hazard progress fills from 67 to 100. For example, three hazards report 78, 89 and
			// 100.
			if (GameEnv.IsTimeToUpdateProgressBar()) GameEnv.UpdateProgress(67 + (i1 + 1)
						 * 33 / l);
		}
		datainputstream.close();
	}

	/**
	 * The triple holds a sprite id and x and y in quarter units. They are scaled back by 4,
	 * mirrored like the course, and converted to whole-hole image coordinates for a centred
	 * sprite.
	 */
	public final void drawHazard(ShortTriple shorttriple,
			Graphics graphics) throws IOException {
		Point point = new Point();
		point.y = shorttriple.third * 4;
		point.x = shorttriple.second * 4;
		if (m_roundState.mirrored) point.x = m_roundState.ballBounds.width
					   - point.x - 1;
		point = toScreenCoords(point, false, false);
		drawSprite(shorttriple.first, graphics, point.x, point.y);
	}

	/**
	 * Draws sprite j centred on (k, l) using the mask: each mask run with value > 0 clips to one
	 * pixel row and draws the whole image, so only masked pixels appear.
	 */
	private final void drawSprite(int j, Graphics graphics, int k, int l)
			throws IOException {
		Image image;

		// Ids 1 to 5 share the image and mask loaded in refreshDisplay. Any other id loads
		// s<j>.png and s<j>m.bmp on each call.
		boolean flag = j >= 1 && j <= 5;
		ResourceReader resourcereader;

		if (flag) {
			image = m_LevelSpriteImage;
			resourcereader = m_LevelSpriteMask;
		}
		else {
			String s = (new StringBuffer()).append(GameEnv.GetResDirectory())
				.append('s').append(j).toString();
			image = Image.createImage(s + ".png");
			resourcereader = new ResourceReader(s + "m.bmp", 0);
			resourcereader.open();
		}
		// Half of the reader's trackLength and holeCount is taken from the point, so the sprite is
		// centred on it.
		int i1 = k - resourcereader.trackLength / 2;
		int j1 = l - resourcereader.holeCount / 2;
		RunInfo stripefragment = new RunInfo();
		while (resourcereader.readRun(stripefragment)) if (stripefragment.value > 0) {
			graphics.setClip(i1 + stripefragment.startOffset, j1
					+ stripefragment.rowIndex, stripefragment.chunkLength,
					1);
			graphics.drawImage(image, i1, j1, Graphics.TOP | Graphics.LEFT);
		}
		// The shared mask is rewound for the next call, and a mask opened for this call is closed.
		if (flag) resourcereader.rewind();
		else resourcereader.closeStream();
	}

	public final void toggleDisplay() {
		setDisplayActive(!m_menu.visible);
	}

	/**
	 * Returns at once before refreshDisplay has created the menu. Showing the menu hides the aim
	 * arrow, and a tiny menu also hides the hole image while it is shown. Hiding it invalidates
	 * the whole screen when there is no image or the image leaves space at the top.
	 */
	public final void setDisplayActive(boolean flag) {
		if (m_menu == null) return;
		m_menu.setVisible(flag);
		if (flag) m_aimArrow.setVisible(false);
		if (m_menu.isTiny()) if (null != m_HoleImage) m_HoleImage.setVisible(!flag);
		if (!flag) if (null == m_HoleImage || m_HoleImage.bounds.y > 0) super
				.invalidate(null);
	}

	public final void showMessage(String s, String s1) {
		m_messageBox.setText(s, s1);
		m_messageBox.setVisible(true);
	}

	public final void hideMessage() {
		m_messageBox.setVisible(false);
		m_messageBox.reset();
	}

	/**
	 * onStateChanged shows the loading text, and the next tick loads the hole.
	 */
	public final void startHole() {
		super.setState(9);
	}

	private final void loadCourse(short word0) throws IOException {
		// File layout after the header: course width and height, view origin (little-endian
		// shorts), tee bytes, three pin candidate byte pairs, target, par, orientation, slope
		// direction and one ignored byte.
		m_roundState.holeNumber = word0;
		// GolfGame.wrapHole maps the hole number to the course resource number.
		m_roundState.courseNumber = GolfGame.wrapHole(word0);
		DataInputStream datainputstream = openCourseStream(m_roundState.courseNumber);
		short word1 = Hint.swapBytes(datainputstream.readShort());
		short word2 = Hint.swapBytes(datainputstream.readShort());
		m_roundState.ballBounds.x = m_roundState.ballBounds.y = 0;
		m_roundState.ballBounds.width = word1;
		m_roundState.ballBounds.height = word2;
		short word3 = Hint.swapBytes(datainputstream.readShort());
		short word4 = Hint.swapBytes(datainputstream.readShort());
		// The local view has a fixed size of 155x191; only its origin comes from the file.
		m_roundState.screenBounds.width = 155;
		m_roundState.screenBounds.height = 191;
		m_roundState.screenBounds.x = word3;
		m_roundState.screenBounds.y = word4;
		int i = datainputstream.readUnsignedByte();
		int j = datainputstream.readUnsignedByte();
		// Tee bytes are quarter units. For example, byte 25 gives course x 100.
		m_roundState.tee.x = i * 4;
		m_roundState.tee.y = j * 4;
		// One of three pin positions is chosen at random, relative to the view origin.
		int k = nextRandom() % 3 + 1;
		// All three pairs are read whatever k is, so the stream stays aligned for the fields after
		// them.
		for (int l = 1; l <= 3; l++) {
			int i1 = datainputstream.readUnsignedByte();
			int j1 = datainputstream.readUnsignedByte();
			if (l == k) {
				m_roundState.pin.x = m_roundState.screenBounds.x + i1;
				m_roundState.pin.y = m_roundState.screenBounds.y + j1;
			}
		}

		int k1 = datainputstream.readUnsignedByte();
		int l1 = datainputstream.readUnsignedByte();
		m_roundState.target.x = k1 * 4;
		// Target x is scaled by 4 but y by 8. On a par 3 the target is replaced by the pin.
		m_roundState.target.y = l1 * 4 * 2;
		int i2 = datainputstream.readUnsignedByte();
		m_roundState.par = (short)i2;
		if (m_roundState.par == 3) m_roundState.target.copyFrom(m_roundState.pin);
		int j2 = datainputstream.readUnsignedByte();
		// Out-of-range orientation or slope direction bytes leave the current value unchanged; an
		// unsigned byte is never below 0.
		if (j2 >= 1 && j2 <= 8) m_roundState.orientation = j2;
		l1 = datainputstream.readUnsignedByte();
		if (l1 >= 0 && l1 <= 8) m_roundState.slopeDirection = l1;
		datainputstream.readUnsignedByte();
		datainputstream.close();
		// Slope by difficulty: at 0, odd holes get 0, multiples of 4 get 2 and other even holes
		// get 1, so hole 6 gives 1 and hole 8 gives 2. At 1 it is the hole number mod 3. At 2, odd
		// holes get 2, multiples of 4 get 0 and others get 1.
		boolean flag = m_roundState.holeNumber % 2 == 1;
		boolean flag1 = m_roundState.holeNumber % 4 == 0;

		switch (GameEnv.m_Game.difficulty) {
			case 0:
				if (flag) m_roundState.slope = 0;
				else m_roundState.slope = flag1 ? 2 : 1;
				break;
			case 1:
				m_roundState.slope = m_roundState.holeNumber % 3;
				break;
			case 2:
				if (flag) m_roundState.slope = 2;
				else m_roundState.slope = flag1 ? 0 : 1;
				break;
			default:
				break;
		}
		// A flat hole clears the direction. A sloped hole with no direction gets a random one from
		// 1 to 8.
		if (m_roundState.slope == 0) m_roundState.slopeDirection = 0;
		else if (m_roundState.slopeDirection == 0) m_roundState.slopeDirection = nextRandom() % 8 + 1;
		// mirrored is always set, so every hole is mirrored horizontally, e.g. width 600, x 100 ->
		// 499; the view rectangle flips by its right edge: x 100, width 155 -> 344.
		m_roundState.mirrored = true;
		if (m_roundState.mirrored) {
			m_roundState.tee.x = m_roundState.ballBounds.width
							   - m_roundState.tee.x - 1;
			m_roundState.pin.x = m_roundState.ballBounds.width - m_roundState.pin.x - 1;
			m_roundState.target.x = m_roundState.ballBounds.width - m_roundState.target.x - 1;
			m_roundState.screenBounds.x = m_roundState.ballBounds.width - (m_roundState.screenBounds.x + m_roundState.screenBounds.width)
					- 1;
		}
		// Yards are the tee-to-pin distance divided by 3.
		m_roundState.yards = Hint
				.distance(m_roundState.tee, m_roundState.pin)
				/ 3;
		// The cached surface readers belong to the previous course; dropping them makes
		// loadSurfaceMap open the new course's maps.
		if (m_fairwayCache != null) {
			m_fairwayCache.closeStream();
			m_fairwayCache = null;
		}
		if (m_entityCache != null) {
			m_entityCache.closeStream();
			m_entityCache = null;
		}
		System.gc();
		// setZoom(true) builds the whole-hole view and enters state 8. A failure becomes an
		// IOException, which tick turns into an exit.
		if (!setZoom(true)) throw new IOException();
	}

	/**
	 * Opens course/i<n> under the resource directory, throwing IOException when it is absent. The
	 * first short is read and discarded, so callers start at the course width.
	 */
	public final DataInputStream openCourseStream(short word0) throws IOException {
		String curstring = GameEnv.GetResDirectory() + "course/i" + word0;
		InputStream inputstream = getClass()
				.getResourceAsStream(curstring);
		if (inputstream == null) throw new IOException();
		DataInputStream datainputstream = new DataInputStream(inputstream);
		datainputstream.readShort();
		return datainputstream;
	}

	/**
	 * The aim point is converted to image coordinates, then to display coordinates by adding the
	 * image offset. A forced call, or an off-screen point, moves the image so the point lands at a
	 * fixed fraction of the display.
	 */
	public final void scrollToTarget(Aim aim, boolean flag) {
		Point aimPos = toScreenCoords(aim.position, !
				m_fullScreen,
				false);
		boolean anim = false;
		AEERect aeerect = new AEERect(m_HoleImage.bounds);
		Point point1 = new Point();
		point1.x = aimPos.x + aeerect.x;
		point1.y = aimPos.y + aeerect.y;
		anim = !
				(Hint.contains(point1, displayRect));
		if (flag || anim) {
			// 目标在屏幕上的位置 = 分子 / 分母 (按屏幕宽高的比例)
			int x = 0;
			int j1 = 0;
			int xDiv;
			int yDiv;
			// A forced call centres horizontally and puts the point at 3/4 of the height. An
			// off-screen axis puts it at 97 or 3 percent. An axis still in view keeps a zero
			// divisor and its offset.
			if (flag) {
				x = 1;
				xDiv = 2;
				j1 = 3;
				yDiv = 4;
			}
			else {
				yDiv = 0;
				xDiv = 0;
				if (point1.x <= 0) {
					x = 97;
					xDiv = 100;
				}
				else if (point1.x >= displayRect.width) {
					x = 3;
					xDiv = 100;
				}
				if (point1.y <= 0) {
					j1 = 97;
					yDiv = 100;
				}
				else if (point1.y >= displayRect.height) {
					j1 = 3;
					yDiv = 100;
				}
			}
			if (yDiv != 0) aeerect.y = j1
						 * displayRect.height
						 / yDiv - aimPos.y;
			// For example, display width 176, image x 40, point off the left edge: 176*97/100 - 40
			// = 130. applyRectMove may then clamp this value.
			if (xDiv != 0) aeerect.x = x * displayRect.width
						 / xDiv - aimPos.x;
			applyRectMove(aeerect);
		}
		m_ballMarker.startAt(aimPos.x + aeerect.x, aimPos.y
				+ aeerect.y, aim.heading);
		m_ballMarker.setVisible(true);
	}

	/**
	 * Each nonzero direction moves by 4/5 of the display, for example 140 on a 176-wide screen.
	 * Only the movement left after clamping is passed to the marker and the arrow.
	 */
	public final void scrollBy(int j, int k) {
		if (m_HoleImage == null) return;
		if (j != 0) j = displayRect.width * 4 / 5
					 * (j >= 0 ? 1 : -1);
		if (k != 0) k = displayRect.height * 4 / 5
					 * (k >= 0 ? 1 : -1);
		AEERect aeerect = new AEERect(m_HoleImage.bounds);
		AEERect aeerect1 = new AEERect(aeerect);
		aeerect1.x += j;
		aeerect1.y += k;
		applyRectMove(aeerect1);
		j = aeerect1.x - aeerect.x;
		k = aeerect1.y - aeerect.y;
		m_ballMarker.move(j, k);
		m_aimArrow.move(j, k);
	}

	/**
	 * A point 15 units toward the pin is checked only one level deep; it returns 8 when that
	 * point classifies as 6.
	 */
	public final int classifyPoint(Point point, boolean flag, boolean flag1) {
		// The tee is checked first, then nearness to the pin when flag is set, then the course
		// bounds, and only then the surface under the point.
		if (point.x == m_roundState.tee.x && point.y == m_roundState.tee.y) return 1;
		if (flag && isNearPin(point, 1)) return 9;
		if (!Hint.contains(point, m_roundState.ballBounds)) return 7;
		boolean flag2 = isPointInView(point);
		// Inside the local view the detailed g map is read; elsewhere the point is looked up in
		// the quarter-scale h map.
		int j = getSurfaceType(toScreenCoords(point, flag2,
				false), flag2);
		if (flag1 && j == 2 && java.lang.Math.abs(point.y
				- m_roundState.pin.y) < 200) {
			Point point1 = HoleScores
					.offsetPoint(point, HoleScores
							.angleBetween(point,
									m_roundState.pin), 15,
							true);
			if (classifyPoint(point1, false, false) == 6) j = 8;
		}
		return j;
	}

	private final int getSurfaceType(Point point, boolean flag) {
		// The maps hold unmirrored columns, so x is mirrored back using the reader's trackLength
		// as the row width. A missing map or a failed read gives 3.
		ResourceReader resourcereader = loadSurfaceMap(m_roundState.courseNumber, flag);
		if (resourcereader == null) return 3;
		Point point1 = new Point(point);
		if (m_roundState.mirrored) point1.x = resourcereader.trackLength
				   - point.x - 1;
		short surface;
		try {
			surface = resourcereader.readValueAt((short)point1.x,
					(short)point1.y);
		}
		catch (Exception exception) {
			return 3;
		}
		// Surface values map as 1 to 4, 2 to 2, 0 to 3, 3 to 6 and 4 to 5; any other value gives
		// 0.
		switch (surface) {
			case 1:
				return 4;
			case 2:
				return 2;
			case 0:
				return 3;
			case 3:
				return 6;
			case 4:
				return 5;
		}
		return 0;
	}

	public final boolean isNearPin(Point point, int j) {
		return Hint.distance(point, m_roundState.pin) <= j;
	}

	/**
	 * The local view subtracts the view origin and flips y against the view's bottom edge. The
	 * whole-hole view divides by 4 and flips y against the course height. For example, height 800
	 * and y 100 give (800-100)/4 = 175. flag1 adds the image's display offset.
	 */
	public final Point toScreenCoords(Point point, boolean flag,
			boolean flag1) {
		Point point2 = new Point();
		int j = flag ? 1 : 4;
		point2.x = (point.x - (flag ? m_roundState.screenBounds.x : 0)) / j;
		AEERect aeerect;
		if (flag) aeerect = m_roundState.screenBounds;
		else aeerect = m_roundState.ballBounds;
		point2.y = (aeerect.y + aeerect.height - point.y) / j;
		if (flag1) {
			aeerect = m_HoleImage.bounds;
			point2.x += aeerect.x;
			point2.y += aeerect.y;
		}
		return point2;
	}

	/**
	 * Keeps the image covering the display apart from the centring offset. For example, an image
	 * 300 tall on a 208 display with offset 0 is held to y between -92 and 0. A smaller image is
	 * pinned at its offset.
	 */
	private final void clampRect(AEERect aeerect) {
		if (aeerect.y > m_canvasSize.y) aeerect.y = m_canvasSize.y;
		else if (aeerect.y + aeerect.height < displayRect.height
				   - m_canvasSize.y) aeerect.y = 
						displayRect.height
				- m_canvasSize.y - aeerect.height;
		if (aeerect.x > m_canvasSize.x) aeerect.x = m_canvasSize.x;
		else if (aeerect.x + aeerect.width < displayRect.width
				   - m_canvasSize.x) aeerect.x = 
						displayRect.width
				- m_canvasSize.x - aeerect.width;
	}

	/**
	 * Clamps the caller's rectangle in place and does nothing if the position is unchanged.
	 * Otherwise it moves the image, repaints everything and shifts the ball marker by the same
	 * delta.
	 */
	private final void applyRectMove(AEERect aeerect) {
		clampRect(aeerect);
		AEERect aeerect1 = new AEERect(m_HoleImage.bounds);
		if (aeerect.x == aeerect1.x && aeerect.y == aeerect1.y) return;
		m_HoleImage.setBounds(aeerect);
		super.invalidate(null);
		m_ballMarker.move2(aeerect.x - aeerect1.x, aeerect.y
				- aeerect1.y);
	}

	/**
	 * Returns false when the path cannot be set. Otherwise the image is centred and shown on a
	 * white background.
	 */
	public final boolean showLoadingImage(String s) {
		if (!(m_TipBox.setPath(s))) return false;
		m_TipBox.centerImage();
		m_TipBox.setBackground(0xffffff);
		m_TipBox.setVisible(true);
		return true;
	}

	public final void hideLoading() {
		m_TipBox.setVisible(false);
		m_TipBox.clearImage();
	}

	public final boolean showSplash() {
		// Only one splash at a time, and only when colorCount is 4 or less. It starts at the ball
		// marker and tick advances it every 100 ms.
		if (null == m_splashPanel && colorCount <= 4) {
			m_splashPanel = new CursorMarker(
					false, this);
			if (!(super.addWidget(m_splashPanel, true))) return false;
			m_splashPanel.setVisible(true);
			Point point = m_ballMarker.center;
			m_splashPanel.startAt(point.x, point.y, 0);
			m_splashTime = 0;
			m_DelayTimer = super.getTime() + 100L;
			return true;
		}
		else return false;
	}

	public final void hideSplash() {
		if (m_splashPanel != null) {
			super.removeWidget(m_splashPanel);
			m_splashPanel = null;
		}
	}

	/**
	 * Slot 0 is set to null rather than removed, so setZoom can put the next hole image there.
	 */
	public final void clearHoleView() {
		if (m_HoleImage != null) {
			m_HoleImage = null;
			widgets.setElementAt(null, 0);
			System.gc();
		}
	}

	/**
	 * Unpausing removes the card and restores the standard soft menus. Pausing only enters state
	 * 11, and onStateChanged creates the card. While aiming, the map, arrow and hint are hidden
	 * during the pause.
	 */
	public final void setPaused(boolean flag) {
		if (isPaused() == flag) return;
		if (!flag) {
			super.removeWidget(m_scoreCard);
			m_scoreCard = null;
			GameEnv.SetSoftMenus(GolfMidlet.kSoftMenu_Standard);
		}
		else super.setState(11);
		if (GameEnv.m_Game.isAiming()) {
			m_HoleImage.setVisible(!flag);
			m_aimArrow.setVisible(!flag);
			m_hintBox.setVisible(!flag);
		}
	}

	public final void setPauseMenuState(boolean flag) {
		if (m_scoreCard != null) m_scoreCard.scroll(flag);
	}

	/**
	 * The g map is kept in m_fairwayCache and the h map in m_entityCache, with 2200 and 3800 as
	 * their second argument. A cached reader is rewound before reuse. A failed open caches null,
	 * so the next call tries again.
	 */
	private final ResourceReader loadSurfaceMap(short word0,
			boolean flag) {
		ResourceReader resourcereader;
		if (flag && m_fairwayCache != null) {
			m_fairwayCache.rewind();
			return m_fairwayCache;
		}
		if (!flag && m_entityCache != null) {
			m_entityCache.rewind();
			return m_entityCache;
		}
		String s = GameEnv.GetResDirectory()
				+ "course/";
		if (flag) s += "g";
		else s += "h";
		s = s + word0;
		resourcereader = new ResourceReader(s, flag ?
				4400 / 2 : 760 * 5);
		try {
			resourcereader.open();
		}
		catch (Exception exception) {
			resourcereader = null;
		}
		if (flag) m_fairwayCache = resourcereader;
		else m_entityCache = resourcereader;
		return resourcereader;
	}

	/**
	 * Taken modulo 3 for the pin choice and modulo 8 for the slope direction.
	 */
	public final int nextRandom() {
		return java.lang.Math.abs(m_random.nextInt());
	}
	
	/**
	 * During the intro, zeroing the timer makes the next tick advance the image. In game state 3
	 * the pending step is skipped. Returns whether the key was used.
	 */
	public final boolean handleBack() {
		boolean flag = false;
		if (isIntroState()) {
			m_DelayTimer = 0L;
			flag = true;
		}
		else if (GameEnv.m_Game.state == 3) {
			GameEnv.m_Game.skipPending();
			flag = true;
		}
		return flag;
	}

	/**
	 * Repaints the whole screen and also asks a visible power meter to redraw.
	 */
	public final void refreshOnResume() {
		super.invalidate(null);
		if (m_powerMeter != null && m_powerMeter.visible) m_powerMeter
				.requestRedraw();
	}
}
