/*
 * A full-screen game canvas for a phone: numbers appear in a 3x3 grid, and the player presses keys
 * 1 to 9 to hit the real target items while avoiding fake ones. A background thread started by
 * start() runs run(), which advances a state machine kept in currentmenu and updates the nine
 * cells in dObject. Key and command callbacks change that same static state, and paint() draws
 * whichever state is current. Menus, settings, help and the name entry box are separate LCDUI
 * screens that report back through commandAction. High scores are five
 * "rank:score|time|name|level" records in the record store "FBB", read by getRankingList and
 * rewritten through storeRankingList and UpdateAllStore.
 */
package game.bonbonn;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import game.bonbonn.util.TonePlayer;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so start() can drive the game loop on its own thread, and CommandListener so
 * the menu lists, forms and name box created below all report their commands to commandAction.
 */
public class BonGameCanvas extends FullCanvas implements CommandListener,
        Runnable {
    /**
     * Created in the constructor and shared by playCorrectSound and playInCorrectSound.
     */
    private static TonePlayer tonePlayer;

    /**
     * Item kinds run from 1 to this value. Kinds 1-4 use the current season's images and kinds 5-8
     * use the fixed character images, as the switch in ItemProduce shows.
     */
    private static final int _max_item = 8;

    /**
     * Cells are numbered 1 to 9, matching keys 1 to 9, so index 0 of dObject and _key_pressed is
     * never used by the grid loops.
     */
    private static final int _max_cell = 9;

    private static final int _new_target_interval = 500;

    private static final int _new_cell_interval = 200;

    private static final int _consume_cell_interval = 200;

    private static final int _ttl_interval = 60;

    private static final int _max_cell_ttl = 9;

    /**
     * Counts loop iterations while GAMING. START_BAN resets it to 0, and the iteration that sees
     * it at 1 produces the level's first real item. It wraps to 0 at 6000000.
     */
    private static int _tick = 0;

    /**
     * Lives left in the current level. A fake hit lowers it, START_BAN restores it to 3, and the
     * loop moves to LOSE at 0 or below.
     */
    private static int player_life = 3;

    /**
     * Queue of four upcoming item kinds. ItemProduce places kind [1] as the next real item and
     * then ChangeTargetItem shifts the queue left. drawTargetObjects shows entries 0 to 2.
     */
    public static int[] _target_item = new int[4];

    /**
     * Highlight state per cell: -1 means untouched since the level began, 1 means held down (an
     * outline is drawn), and 0 means released (the outline is erased).
     */
    private static int[] _key_pressed = new int[10];

    // Keys whose press this canvas received. The release of any other key ends a press on another
    // screen.
    private Vector _keys_down = new Vector();

    /**
     * Number of loop iterations a banner stays up. With the 50 ms sleep, the check counter > 60
     * keeps a banner for at least 61 sleeps, about three seconds.
     */
    private static final int _banner_interval = 60;

    private static int _score = 0;

    private static final int MAX_IMAGE_NUM = 10;

    /**
     * Current screen state, one of the constants below. run() advances it, paint() draws by it and
     * the key and command handlers switch it.
     */
    private static int currentmenu = 0;

    /**
     * Screen states. paint draws TITLE, GAME_START, GAMING, LEVEL_UP_BAN, START_BAN, WIN, PAUSE,
     * LOSE and RANKING. The menu, settings, help and about states are set while a List or Form is
     * the current displayable.
     */
    private static final int TITLE = 0;

    private static final int LEVEL_UP = 1;

    private static final int GAME_START = 2;

    private static final int GAMING = 3;

    private static final int WIN = 4;

    private static final int LOSE = 5;

    private static final int HELP = 6;

    private static final int RANKING = 7;

    private static final int WINBAN = 8;

    private static final int LEVEL_UP_BAN = 10;

    private static final int START_BAN = 11;

    private static final int PAUSE = 12;

    private static final int RANKING_INPUT = 13;

    private static final int MENUPAGE = 14;

    private static final int SETTINGS = 15;

    private static final int ABOUT = 16;

    /**
     * Frame counter for the game-over animation. drawGameOver cycles it from 0 to 4.
     */
    private static int anim_count = 0;

    /**
     * Milliseconds the loop sleeps between iterations.
     */
    private static int redraw_speed_ = 50;

    /**
     * Fake items currently on the grid. genFakeItem caps it per level. It drops when a fake
     * expires or when ItemProduce removes fakes that share the new real kind.
     */
    private static int max_fake_items = 0;

    /**
     * Loaded per season by drawGameBackground. Later paints redraw parts of it through a clip to
     * erase cells and status areas without a full redraw.
     */
    private Image gameBackgroundImg;

    private static Image explosionImg;

    private static Image heart;

    private static Image timerImg;

    private static Image lbanner;

    private static Image levelup;

    private static Image start;

	/**
	 * Loop flag read by run(). start() sets it and stop() clears it, so the loop ends after its
	 * current iteration.
	 */
	private boolean mRunning;

	/**
	 * Set when the name box is shown. commandAction stores a score only while it is set, then
	 * clears it, so a second Ok cannot add a second entry.
	 */
	private boolean bStoreRanking;

	/**
	 * Requests a full background redraw on the next paint. The drawing methods clear it once they
	 * have painted the background.
	 */
	private boolean bDrawBG;

	private boolean bConsumed;

	/**
	 * Lets drawGameOver tile the whole screen and swap the commands only on its first paint. Later
	 * paints refresh just the animation area.
	 */
	private boolean bDrawGameOverBackground;

    /**
     * Frame counter for the banner states. drawTitlepage draws only while it is 0.
     */
    public static int counter = 0;

    public static int specialcounter = 0;

    public static int specialposition = 0;

    private static Display display_ = null;

    /**
     * While true, run() skips all game updates but still sleeps and repaints. Any key release
     * clears it.
     */
    private boolean pause_ = false;

    private boolean gameover_ = false;

    public int state_ = TITLE;

    public static int maxlevel_ = 15;

    /**
     * Level number. It is 0 before the first level starts. The LEVEL_UP_BAN branch turns 0 into 1
     * and otherwise increments it when the banner ends.
     */
    public static int level_ = 0;

    public static int tracker_ = 0;

    private static Image bg_text;

    public int selectp_ = 0;

    public TextBox scoring = null;

    /**
     * The name box uses this command. commandAction matches it by identity rather than by label.
     */
    public Command okCommand = new Command("Ok ", Command.OK, 30);

    public Command menuCommand = new Command("Menu", Command.SCREEN, 30);

    public Command exitCommand = new Command("Quit", Command.EXIT, 30);

    public Command exit2Command = new Command("Quit ", Command.EXIT, 30);

    public Command rankCommand = new Command("Ok", Command.SCREEN, 30);

    public BonGame midlet_;

    /**
     * The four kind 1-4 images for the current season, loaded by LoadSeasonObjects(level_ % 4) at
     * each level start.
     */
    private static Image[] seasonImg = new Image[4];

    private static Image bonbonn_1;

    private static Image bonbonn_2;

    private static Image dumdumm_1;

    private static Image dumdumm_2;

    private static Image bonus;

    /**
     * Icon strips for the target sequence, with frames 13 px wide. The season strip holds kinds
     * 1-4 and the common strip holds kinds 5-8.
     */
    private static Image s_seasonImg;

    private static Image s_commonImg;

    /**
     * Grid contents for cells 1 to 9. As run() reads it, status -1 is a free cell, 1 is an item
     * that can be hit or moved, and 0 is an item whose time has run out.
     */
    public static DispObject dObject[] = new DispObject[10];

    /**
     * Cell holding the current real item. It follows the item when the item moves, and
     * drawTargetObjects hides the sequence while that cell is free.
     */
    private static int target_cell = 1;

	/**
	 * Wall-clock time of the last countdown step. The timer drops by one each time 1200 ms have
	 * passed since this value.
	 */
	private long basetime;

	/**
	 * Countdown shown on screen. It starts at 30 each level and also feeds the level bonus, at 10
	 * points per unit left.
	 */
	private int timer;

	/**
	 * Object parameters that ItemProduce recomputes from level_ before each item is built.
	 */
	private static int lifetime = 0;

	private static int interval = 6;

	/**
	 * Real hits needed to finish a level. The status bar shows max_hit - counthit.
	 */
	private static int max_hit = 10;

	private int counthit = 0;

    /**
     * 0, 1 or 2. It sets the tone length to 110, 320 or 430 ms and cycles in that order from the
     * settings list.
     */
    public int sound_level = 1;

    public boolean vibrate = true;

    /**
     * Loads shared images, resets all game state to TITLE and empties the grid. It does not start
     * the loop; start() must be called for play to advance.
     */
    public BonGameCanvas(Display display_, BonGame midlet_) {
        this.midlet_ = midlet_;
        BonGameCanvas.display_ = display_;
        LoadImage();
        reStartGame();
        tonePlayer = new TonePlayer();
        initDispObject();
        reDraw();
    }

	public void start() {
		mRunning = true;
		bDrawBG = true;
		bDrawGameOverBackground = true;
		bConsumed = false;
		// Anchors the 1200 ms countdown step, so the first second is not shortened by time spent
		// before the loop starts.
		basetime = System.currentTimeMillis();
        timer = 30;
        // Each call starts a new thread running run() over the same state.
        new Thread(this).start();
    }

    public void stop() {
		mRunning = false;
	}

    public void run() {
        // Fills the target queue and clears the highlights before any item is produced, since
        // ItemProduce reads _target_item[1].
        initialize();
        counter = 0;
        while (mRunning) {
            try {
                if (pause_) {
                } else {
                    // The level-finished switch below does not skip the rest of this branch, so
                    // one more countdown step and cell update still run in the same iteration.
                    if (currentmenu == GAMING) {
                        // out of lives, or out of time before all targets were hit
                        if (player_life <= 0
                                || (timer == 0 && counthit != max_hit)) {
                            currentmenu = LOSE;
                            counter = 0;
                        } else {
                            if (counthit == max_hit) {
                                currentmenu = LEVEL_UP_BAN;
                                counter = 0;
                                bDrawBG = true;
                            }

							// The timer counts 30 steps of 1.2 s, so a level lasts about 36
							// seconds of real time.
							if (System.currentTimeMillis() - basetime > 1200) {
								basetime = System.currentTimeMillis();
								timer--;
							}
							// START_BAN leaves _tick at 0. The first iteration therefore can only
							// add a fake item (0 % 3 == 0), and the second iteration, seeing 1,
							// adds the first real item.
							if (_tick == 1)
								ItemProduce(false);
							genFakeItem();

                            if (++_tick % 6000000 == 0) {
                                _tick = 0;
                            }
                            // Each cell is advanced, possibly relocated, and then cleared or
                            // replaced if its item has expired.
                            for (int j = 1; j < _max_cell + 1; j++) {
                                dObject[j].advanceCounter();

								// getNext is driven by the clock, so this loop keeps drawing until
								// it lands on a free cell. At least one cell must be free. Cell j
								// itself is never chosen, since its status is 1.
								if (dObject[j].getChange()
										&& dObject[j].getStatus() == 1) {
									// move the object to a free cell
									int c = getNext();
									while (dObject[c].getStatus() != -1)
										c = getNext();

									// Only a real item moves target_cell, so the target sequence
									// keeps following the item the player must hit.
									if (!dObject[j].isFake())
										target_cell = c;

									dObject[c] = dObject[j];
									dObject[c].setChange(false);
									dObject[j] = new DispObject();
                                }

								// An expired real item frees its cell and at once produces the
								// next real item, which advances the target queue past the missed
								// one. An expired fake is dropped and the fake count falls so
								// genFakeItem can add another.
								if (dObject[j].getStatus() == 0) {
									if (!dObject[j].isFake()) {
										dObject[j].setStatus(-1);
										ItemProduce(false);
									} else {
										dObject[j] = new DispObject();
										max_fake_items--;
                                    }
                                }

                            }
                        }
                    } else if (currentmenu == LEVEL_UP_BAN) {
						// The first pass after New Game arrives here with level_ 0. It becomes
						// level 1 and goes straight to START_BAN, with no bonus and no
						// finished-level banner.
						if (level_ == 0) {
							level_ = 1;
							currentmenu = START_BAN;
                        }

                        counter++;

						if (counter > _banner_interval) {

							// Level bonus. For example, 2 lives and 12 seconds left add 2*50 +
							// 12*10 = 220 points.
							_score += player_life * 50 + timer * 10;
                            counter = 0;
                            level_++;

                            // Reset here
                            for (int r = 1; r < _max_cell + 1; r++) {
                                _key_pressed[r] = -1;
                            }
                            bDrawBG = true;
							currentmenu = START_BAN;
                        }
                    } else if (currentmenu == START_BAN) {
                        counter++;
                        // Resets all per-level state, loads the season for the new level (level 1
                        // uses season 1, level 4 season 0) and enters play.
                        if (counter > _banner_interval) {
                            _tick = 0;
							timer = 30;
                            counthit = 0;
                            player_life = 3;
                            initDispObject();
                            max_fake_items = 0;
                            LoadSeasonObjects(level_ % 4);
                            counter = 0;
                            bDrawBG = true;
                            currentmenu = GAMING;
                        }

                    } else if (currentmenu == GAME_START) {

                    }
                    reDraw();
                }

                // Runs whether or not the game is paused, so a paused game still repaints every 50
                // ms. An unpaused iteration repaints twice.
                Thread.sleep(redraw_speed_);
                reDraw();

            } catch (Exception e) {}
        }
    }

	/**
	 * Adds at most one fake per call, and only on ticks divisible by 3. The cap is (level_ - 1) /
	 * 4 + 1: one fake for levels 1-4, two for 5-8, three for 9-12.
	 */
	public void genFakeItem() {
		int idx = (level_ - 1) / 4;
		if (max_fake_items >= (idx + 1))
			return;
		if (_tick % 3 == 0) {
			ItemProduce(true);
			max_fake_items++;
		}
	}

    public boolean isPaused() {
        return pause_;
    }

    public void pause() {
        pause_ = true;
    }

    public void reDraw() {
        repaint();
    }

    /**
     * The tone length follows sound_level: 110, 320 or 430 ms.
     */
    private void playCorrectSound() {
        int duration = 320;
        if (sound_level == 0)
            duration = 110;
        else if (sound_level == 2)
            duration = 430;
        tonePlayer.play(784, duration);
    }

    /**
     * When vibrate is on, it vibrates for 1000 ms before the tone. Vibration failures are
     * swallowed so the sound still plays.
     */
    private void playInCorrectSound() {
        if (vibrate)
            try {
                DeviceControl.startVibra(50, 1000);
            } catch (Exception de) {
                // ignore
            }
        int duration = 320;
        if (sound_level == 0)
            duration = 110;
        else if (sound_level == 2)
            duration = 430;
        tonePlayer.play(523, duration);
    }

    /**
     * Keys 1-9 map to cells 1-9 in keypad order (cell 1 top-left, cell 9 bottom-right). Outside
     * GAMING, digit presses only get recorded.
     */
    protected void keyPressed(int keyCode) {
        // Every key is recorded, soft keys too, so keyReleased can tell a press that reached this
        // canvas from a release left over from another screen.
        _keys_down.addElement(new Integer(keyCode));
        if (keyCode >= 0) {
            switch (keyCode) {
            case Canvas.KEY_NUM1:
                if (currentmenu == GAMING) {
                    _key_pressed[1] = 1;
                    ItemConsume(1);
                }
                break;

            case Canvas.KEY_NUM2:
                if (currentmenu == GAMING) {
                    _key_pressed[2] = 1;
                    ItemConsume(2);
                }
                break;

            case Canvas.KEY_NUM3:
                if (currentmenu == GAMING) {
                    _key_pressed[3] = 1;
                    ItemConsume(3);
                }
                break;

            case Canvas.KEY_NUM4:
                if (currentmenu == GAMING) {
                    _key_pressed[4] = 1;
                    ItemConsume(4);
                }
                break;

            case Canvas.KEY_NUM5:
                if (currentmenu == GAMING) {
                    _key_pressed[5] = 1;
                    ItemConsume(5);
                }
                break;

            case Canvas.KEY_NUM6:
                if (currentmenu == GAMING) {
                    _key_pressed[6] = 1;
                    ItemConsume(6);
                }
                break;

            case Canvas.KEY_NUM7:
                if (currentmenu == GAMING) {
                    _key_pressed[7] = 1;
                    ItemConsume(7);
                }
                break;

            case Canvas.KEY_NUM8:
                if (currentmenu == GAMING) {
                    _key_pressed[8] = 1;
                    ItemConsume(8);
                }
                break;

            case Canvas.KEY_NUM9:
                if (currentmenu == GAMING) {
                    _key_pressed[9] = 1;
                    ItemConsume(9);
                }
                break;
            default:
            }

        }
    }

    /**
     * While paused, any key release only unpauses. On the ranking screen, any key release returns
     * to the title and resets the game. The release of a key pressed on another screen is ignored.
     */
    protected void keyReleased(int keyCode) {
        // removeElement returns false when this canvas never saw the press, for example a key held
        // while the menu list was showing.
        if (!_keys_down.removeElement(new Integer(keyCode)))
            return;
        if (pause_) {
            pause_ = false;
            reDraw();
        } else if (currentmenu == RANKING) {
            currentmenu = TITLE;
            reStartGame();
            reDraw();
        } else if (keyCode < 0) {
            // Left soft key. On the title it opens the menu. On the quit dialog it answers "Yes"
            // and returns to the title. After a game it opens the name box or the ranking.
            if (keyCode == FullCanvas.KEY_SOFTKEY1) {
                if (currentmenu == TITLE) {
                    showMenuForm();
                } else if (currentmenu == PAUSE) {
                    currentmenu = TITLE;
                    reStartGame();
                    reDraw();
                } else if (currentmenu == LOSE || currentmenu == WIN) {
                    // qualifiesForRanking rereads the record store. A qualifying score goes
                    // through the name box, which switches to RANKING once the name is stored.
                    if (qualifiesForRanking(_score)) { // for RANKING_INPUT
                        showRankingForm();
                    } else
                        currentmenu = RANKING;
                    counter = 0;
                }
            } else if (keyCode == FullCanvas.KEY_SOFTKEY2) {
                if (currentmenu == TITLE) {
					stop();
                    midlet_.quit();
                } else if (currentmenu == PAUSE) { // resume from PAUSE
                    currentmenu = GAMING;
                    reDraw();
                } else if (currentmenu == GAMING) { // for PAUSE
                    currentmenu = PAUSE;
                    reDraw();
                } else if (currentmenu == LOSE || currentmenu == WIN) {
                    if (qualifiesForRanking(_score)) { // for RANKING_INPUT
                        showRankingForm();
                    } else
                        currentmenu = RANKING;
                    counter = 0;
                }
            } else

            if (keyCode == FullCanvas.KEY_SOFTKEY3) {
                if (currentmenu == TITLE) {
                    showMenuForm();
                } else if (currentmenu == LOSE || currentmenu == WIN) {
                    if (qualifiesForRanking(_score)) {
                        showRankingForm( );
                    } else {
                        currentmenu = RANKING;
                    }
                    counter = 0;
                } else if (currentmenu == RANKING) {
                    currentmenu = TITLE;
                    reStartGame();
                    reDraw();
                }
            }
        } else if (keyCode >= 0) {
            switch (keyCode) {
            case Canvas.KEY_NUM1:
                if (currentmenu == GAMING) {
                    _key_pressed[1] = 0;
                }
                break;

            case Canvas.KEY_NUM2:
                if (currentmenu == GAMING) {
                    _key_pressed[2] = 0;
                }
                break;

            case Canvas.KEY_NUM3:
                if (currentmenu == GAMING) {
                    _key_pressed[3] = 0;
                }
                break;

            case Canvas.KEY_NUM4:
                if (currentmenu == GAMING) {
                    _key_pressed[4] = 0;
                }
                break;

            case Canvas.KEY_NUM5:
                if (currentmenu == GAMING) {
                    _key_pressed[5] = 0;
                }
                break;

            case Canvas.KEY_NUM6:
                if (currentmenu == GAMING) {
                    _key_pressed[6] = 0;
                }
                break;

            case Canvas.KEY_NUM7:
                if (currentmenu == GAMING) {
                    _key_pressed[7] = 0;
                }
                break;

            case Canvas.KEY_NUM8:
                if (currentmenu == GAMING) {
                    _key_pressed[8] = 0;
                } else if (currentmenu == HELP) {
                    currentmenu = TITLE;
                    counter = 0;
                    reDraw();
                }
                break;

            case Canvas.KEY_NUM9:
                if (currentmenu == GAMING) {
                    _key_pressed[9] = 0;
                }
                break;

            }

        }
    }

    /**
     * Resets score, level and timer for a new game. Lives and the fake count are left alone here,
     * because START_BAN resets them before play begins.
     */
    public void reStartGame() {
        level_ = 0;
        counter = 0;
		timer = 30;
        interval = 6;
        counthit = 0;
        _score = 0;
        _tick = 0;
        gameover_ = false;
        bDrawBG = true;
        bDrawGameOverBackground = true;
        currentmenu = TITLE;
        initDispObject();
        for (int i = 1; i < _max_cell + 1; i++) {
            _key_pressed[i] = -1;
        }
    }

    /**
     * Dispatches on currentmenu. States without a case draw nothing, which leaves the previous
     * frame on screen.
     */
    protected void paint(Graphics g) {
        switch (currentmenu) {
        case TITLE:
            drawTitlepage(g);
            break;
        case HELP: 
            break;
        case GAME_START: 
            drawStartPage(g);
            break;
        case GAMING:  
            drawGamingpage(g);
            break;
        case LEVEL_UP:
            break;
        case LEVEL_UP_BAN:
        	drawLevelUpPage(g);
        	break;
        case START_BAN:
        	drawStartPage(g);
        	break;
        case WIN:
        	drawWin(g);
            break;
        case PAUSE:
            drawPausePage(g);
            break;
        case LOSE:
            drawGameOver(g);
            break;
        case RANKING:
            drawRanking(g);
            break;
        }
    }

    /**
     * For rank n from 1 to 5, it scans every record and keeps the last one whose text starts with
     * "n:", since record ids are not stored by rank. For example "2:350|0|AB|3" gives ret[1] =
     * "350|0|AB|3". A rank with no record gets the default entry.
     */
    public String[] getRankingList() {
        String scoreStr;
        String[] ret = new String[5];

        try {
            // open the data store, creating it if it does not exist
			RecordStore recordStore = RecordStore.openRecordStore("FBB", true);
            int i;
            for (i = 0; i < 5; i++) {
                if (recordStore == null) {
                    return null;
                }
                scoreStr = "" + (i + 1);
                RecordEnumeration re0 = recordStore.enumerateRecords(null,
                        null, false);
                while (re0.hasNextElement()) {
                    byte[] tmp = re0.nextRecord();
                    String data = new String(tmp);
                    if (data.startsWith(scoreStr + ":")) {
                        ret[i] = data.substring(scoreStr.length() + 1);
                    }
                }
                re0.destroy();
                if (ret[i] == null || ret[i].length() == 0)
                    ret[i] = "0|0|Bon Bonn|1";
            }
            if (recordStore != null)
                recordStore.closeRecordStore();

        } catch (Exception e) {
            System.out.println("Exception[getFromStore] :" + e);
        }
        return ret;
    }

    /**
     * Reads the five stored entries, adds the new one as row 5, moves it up into place and writes
     * rows 0-4 back. Row 5, the lowest, is left out.
     */
    public void storeRankingList(byte[] scorer, int score, int time, int level) {
        String[] sTab;
        String sTmp;

        String[][] r = new String[6][4];
        String score_data = "";
        sTab = getRankingList();

        int i = 0;
        try {
            for (i = 0; i < 5; i++) {
                sTmp = sTab[i];
                // An entry that will not parse is replaced by a zero-score row, which keeps the
                // integer comparisons below from failing.
                String[] fields = formatRank(sTmp);
                if (fields != null) {
                    r[i][0] = fields[0];
                    r[i][1] = fields[1];
                    r[i][2] = fields[2];
                    r[i][3] = fields[3];
                } else {
                    r[i][0] = "0";
                    r[i][1] = "0";
                    r[i][2] = "Bon Bonn";
                    r[i][3] = "0";
                }
            }
            // The caller in this file passes 0 for time.
            r[5][0] = "" + score;
            r[5][1] = "" + time;
            r[5][2] = new String(scorer);
            r[5][3] = "" + level;

        } catch (Exception e) {
            System.out.println(e);
        }

        // bubble the new entry up to its place
        for (i = 5; i > 0; i--) {
            if (Integer.parseInt(r[i][0]) >= Integer.parseInt(r[i - 1][0])) {
                score_data = r[i - 1][0];
                r[i - 1][0] = r[i][0];
                r[i][0] = score_data;

                score_data = r[i - 1][1];
                r[i - 1][1] = r[i][1];
                r[i][1] = score_data;

                score_data = r[i - 1][2];
                r[i - 1][2] = r[i][2];
                r[i][2] = score_data;

                score_data = r[i - 1][3];
                r[i - 1][3] = r[i][3];
                r[i][3] = score_data;
            }
        }
        UpdateAllStore(r);

    }

    /**
     * Splits "score|time|name|level" into four fields. It returns null if the first or second
     * separator is missing or leads the string, so an empty string gives null. A third separator
     * that leads what is left gives an empty name. Without a third separator, the name and level
     * fields stay null.
     */
    public String[] formatRank(String str) {
        String tmp = str;
        String[] s = new String[4];

        // score|time|name|level

        int i = tmp.indexOf("|");
        if (i > 0) {
            s[0] = tmp.substring(0, i);
            tmp = tmp.substring(i + 1);
        } else {
            return null;
        }

        i = tmp.indexOf("|");
        if (i > 0) {
            s[1] = tmp.substring(0, i);
            tmp = tmp.substring(i + 1);
        } else {
            return null;
        }

        i = tmp.indexOf("|");
        if (i >= 0) {
            s[2] = tmp.substring(0, i);
            s[3] = tmp.substring(i + 1);
        }

        return s;
    }

    /**
     * True if n is at least any stored score, or if the list could not be read. Because missing
     * ranks default to score 0, any non-negative score qualifies while fewer than five entries
     * exist. Against a lowest stored score of 120, 120 qualifies and 119 does not.
     */
    public boolean qualifiesForRanking(int n) {

        boolean b = false;
        String[] s = getRankingList();
        if (s != null) {
            for (int i = 0; i < 5; i++) {
                String sTmp = s[i];
                String[] fields = formatRank(sTmp);
                if (fields != null && n >= Integer.parseInt(fields[0])) {
                    b = true;
                }
            }
        } else
            b = true;
        return b;
    }

    /**
     * Overwrites existing records in enumeration order with ranks 1 upward, then adds records for
     * ranks not yet written. Each record carries its "n:" prefix, so getRankingList finds ranks by
     * text and not by record id or order. Returns true when the writes finished.
     */
    public boolean UpdateAllStore(String[][] r) {
		RecordStore recordStore = null;
        boolean b = false;
        try {
            recordStore = RecordStore.openRecordStore("FBB", true);

            if (recordStore != null) {
            	int id = -1;
                String dataStr;
                int i = 0;
                RecordEnumeration re = recordStore.enumerateRecords(null, null,
                        false);
                while (re.hasNextElement()) {
                    id = re.nextRecordId();
                    dataStr = (i + 1) + ":" + r[i][0] + "|" + r[i][1] + "|"
                            + r[i][2] + "|" + r[i][3];

                    recordStore.setRecord(id, dataStr.getBytes(), 0,
                            dataStr.getBytes().length);
                    i++;
                }
                re.destroy();

                /* if not enough then add data */
                int j = 5 - i;
                if (j > 1) {
                    for (int k = i; k < 5; k++) {
                        dataStr = (k + 1) + ":" + r[k][0] + "|" + r[k][1] + "|"
                                + r[k][2] + "|" + r[k][3];
                        recordStore.addRecord(dataStr.getBytes(), 0, dataStr
                                .getBytes().length);
                    }
                }
                b = true;
            }
        } catch (Exception e) {
            System.out.println("delAllStore fail - " + e);
        }
        // Closing runs in its own try so the store is closed even when a write above failed.
        try {

            if (recordStore != null)
                recordStore.closeRecordStore();

        } catch (Exception e) {
            System.out.println("delAllStore fail - " + e);
        }
        return b;
    }

    /**
     * Handles three sources: list selections (the "Choose" command or an implicit select), "Back",
     * and the name box's Ok. "Choose" and "Back" are created anew by each show*Form method, so
     * they are matched by label rather than by identity.
     */
    public void commandAction(Command c, Displayable d) {
        try {
            String label = c.getLabel();
			if (label.equals("Choose") || c == List.SELECT_COMMAND) {
                int i = ((List) display_.getCurrent()).getSelectedIndex();
                // The indices follow the append order in showMenuForm.
                if (currentmenu == MENUPAGE) {
                    if (i == 0) { // NEW Game
                        // New Game enters LEVEL_UP_BAN with level_ 0 (reStartGame set it), which
                        // run() turns into the start banner for level 1.
                        currentmenu = LEVEL_UP_BAN;
                        counter = 0;
                        display_.setCurrent(this);
                        reDraw();
                    } else if (i == 1) {
                        currentmenu = RANKING;
                        display_.setCurrent(this);
                        counter = 0;
                    } else if (i == 2) {
                        showSettingsForm();
                    } else if (i == 3) {
                        showHelpForm();
                    } else if (i == 4) {
                        showAboutForm();
                    } else if (i == 5){ //Exit
						stop();
                        midlet_.quit();
                    }
                } else if (currentmenu == SETTINGS) {
                    // Each selection cycles sound 0, 1, 2, 0 or flips vibrate. The list is then
                    // rebuilt so its labels show the new values.
                    if (i == 0) {// sound level
                        if (sound_level == 0) 
                        	sound_level = 1;
                        else if (sound_level == 1) 
                        	sound_level = 2;
                        else if (sound_level == 2)
                        	sound_level = 0;
                    } else if (i == 1) {// vibrate
                        vibrate = !vibrate;
                    } 
                    showSettingsForm();
                }
			} else if (label.equals("Back")) {
				// Help, about and settings return to the menu. Back from the menu itself returns
				// to the title canvas.
				if (currentmenu == HELP || currentmenu == ABOUT
                        || currentmenu == SETTINGS) {
                    showMenuForm();
                } else {
                    currentmenu = TITLE;
                    display_.setCurrent(this);
                }
            } else if (c == okCommand) {
                String name = null;
                byte[] enStr;
                try {
                    name = scoring.getString();
					// The name is stored as UTF-8 bytes. If reading or encoding fails, null goes
					// on to storeRankingList.
					enStr = name.getBytes("UTF-8");
				} catch (Exception e) {
					enStr = null;
				}
				if (bStoreRanking) {
					storeRankingList(enStr, _score, 0, level_);
                    currentmenu = RANKING;
                    display_.setCurrent(this);
					bStoreRanking = false;
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

	/**
	 * Shows the name entry box for a new high score.
	 */
	public void showRankingForm() {
		bStoreRanking = true;
        // Names are limited to 12 characters.
        scoring = new TextBox("Enter Name:", "", 12, TextField.ANY);
        scoring.addCommand(okCommand);
        scoring.setCommandListener(this);
        display_.setCurrent(scoring);
    }

	/**
	 * Redraws the full background only when bDrawBG is set. The image follows level_ % 4: levels
	 * 1, 5, 9 use bg1, 2 uses bg2, 3 uses bg3, and 4, 8, 12 use bg4, while level 0 uses bg1. The
	 * lines at 58 and 117 sit in the 1 px gaps between the 58 px cells that drawGamingpage places
	 * at 0, 59 and 118.
	 */
	public void drawGameBackground(Graphics g) {
		if (bDrawBG) {
        	try {
        		switch (level_ % 4) {
        		case 0:
					if (level_ == 0)
        				gameBackgroundImg = Image.createImage("/image/bg/bg1.png");
                    else
        				gameBackgroundImg = Image.createImage("/image/bg/bg4.png");
        			break;	
        		case 1:
        			gameBackgroundImg = Image.createImage("/image/bg/bg1.png");
        			break;	
        		case 2:
        			gameBackgroundImg = Image.createImage("/image/bg/bg2.png");
        			break;	
        		case 3:
        			gameBackgroundImg = Image.createImage("/image/bg/bg3.png");
        			break;
        		}

				g.drawImage(gameBackgroundImg, 0, 0, Graphics.LEFT
						| Graphics.TOP);

        		g.setColor(128, 154, 15);
                g.drawLine(58, 0, 58, 176);
                g.drawLine(117, 0, 117, 176);
                g.drawLine(0, 58, 176, 58);
                g.drawLine(0, 117, 176, 117);
                
				bDrawBG = false;	
        	} catch (Exception e) {
        		System.out.println(e);
        	}
        }
	}

    /**
     * Drawn once per banner and skipped for level 0, the first start. level_ still holds the
     * finished level here, because run() increments it only when the banner ends. The two rows
     * show the same lives*50 and timer*10 terms that run() adds.
     */
    private void drawLevelUpPage(Graphics g) {
        if (bDrawBG && (level_ != 0)) {
            try {
				drawGameBackground(g);

				int x = 0;
				int y = 40;
				int w = 176;
				int h = 90;
				g.setColor(64, 248, 218);
				g.fillRect(x, y, w, h);

                g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString("LEVEL " + level_ +" Finished!", x+20, y+2,
                        Graphics.LEFT | Graphics.TOP);
                g.drawString("Bonus Score:", x+8, y+18,
                        Graphics.LEFT | Graphics.TOP);
                g.drawString("x " + player_life, x+58, y+38, Graphics.LEFT
                        | Graphics.TOP);
                g.drawString("= " + player_life * 50, x+86, y+38, Graphics.LEFT
                        | Graphics.TOP);
                g.drawString("x 10", x+58, y+64, Graphics.LEFT | Graphics.TOP);
				g.drawString("= " + timer * 10, x+86, y+64, Graphics.LEFT
                        | Graphics.TOP);

				g.drawImage(heart, x+38, y+41, Graphics.LEFT | Graphics.TOP);
				g.drawImage(timerImg, x+38, y+64, Graphics.LEFT | Graphics.TOP);

                bDrawBG = false;

            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

	public void drawStartPage(Graphics g) {
		if (bDrawBG) {
			drawGameBackground(g);
            try {
				g.drawImage(start, 52, 58, Graphics.LEFT | Graphics.TOP);
                bDrawBG = false;
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Drawn on every paint. Setting bDrawBG means that resuming GAMING repaints the full
     * background and so removes the dialog.
     */
    private void drawPausePage(Graphics g) {
        try {
			int x = 0;
			int y = 40;
			int w = 176;
			int h = 64;
			g.setColor(64, 248, 218);
			g.fillRect(x, y, w, h);

            g.setColor(255, 255, 255);
			g.drawRect(x, y, w, h);

            g.setColor(255, 255, 255);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM));
			g.drawString("Quit?", x+74, y+2, Graphics.LEFT
                    | Graphics.TOP);

			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawString("Yes", x+5, y+48, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("No", x+158, y+48, Graphics.LEFT
					| Graphics.TOP);
				bDrawBG = true;
        } catch (Exception e) {
            System.out.println(e);
        }

    }

	/**
	 * Shows target queue entries 0-2 at x 134, 148 and 162, each clipped to 13x10. The strip is
	 * shifted left by 13 px per frame: kind 3 in slot 1 draws at 148 - 26 = 122, so its third
	 * frame lands in the clip.
	 */
	private void drawTargetObjects(Graphics g) {
		if (dObject[target_cell].getStatus() == -1)
			return;

		int x_origin = 134;
		int y_origin = 0;
		int img_width = 13;
		int img_height = 10;
		int interval_pixels = 14;

		for (int i = 0; i < 3; i++) {
			g.setClip(x_origin + interval_pixels * i, y_origin, img_width, img_height);
			if (_target_item[i] < 5)
				g.drawImage(s_seasonImg, x_origin + interval_pixels * i
						- img_width * (_target_item[i] - 1), y_origin, Graphics.LEFT
						| Graphics.TOP);
			else
				g.drawImage(s_commonImg, x_origin + interval_pixels * i
						- img_width * (_target_item[i] - 5), y_origin, Graphics.LEFT
						| Graphics.TOP);
		}
		g.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * Each cell is erased by redrawing the background through a 58x58 clip, then outlined if its
	 * key is held, then its sprite frame is drawn. Cell 5 sits at (59,59). Frame f of a sprite
	 * strip shows through the clip when the strip is shifted left by width*f.
	 */
	public void drawGamingpage(Graphics g) {
        if (bDrawBG) {
			drawGameBackground(g);
			bDrawBG = false;
        }

		int x = 0;
        int y = 0;
        int cell = 0;

        try {

            // draw game objects (dropping bonbon and dumdum)
			for (cell = 1; cell < _max_cell + 1; cell++) {
				x = ((cell - 1) % 3) * 59;
				y = ((cell - 1) / 3) * 59;

				g.setClip(x, y, 58, 58);
				g.drawImage(gameBackgroundImg, 0, 0, Graphics.LEFT
                        | Graphics.TOP);

				if (_key_pressed[cell] == 1) {
					g.setColor(218, 128, 64);
					g.drawRect(x, y, 57, 57);
				} else if (_key_pressed[cell] == 0) {
					g.setClip(x, y, 58, 58);
					g.drawImage(gameBackgroundImg, 0, 0, Graphics.LEFT
							| Graphics.TOP);
				}

                if (dObject[cell].getStatus() != -1) {
					g.setClip(x + dObject[cell].getPosX(), y
							+ dObject[cell].getPosY(),
									dObject[cell].getWidth(),
									dObject[cell].getHeight());

					g.drawImage(
							dObject[cell].getImg(),
									x
											+ dObject[cell].getPosX()
											- dObject[cell].getWidth()
											* dObject[cell].getCurrentFrame(),
									y + dObject[cell].getPosY(),
                                    Graphics.LEFT | Graphics.TOP);
                }

                g.setClip(0, 0, getWidth(), getHeight());
            }
		} catch (Exception e) {
            System.out.println("exception!! level=" + level_);
			System.out.println(dObject[cell].getStatus() + "; "
					+ dObject[cell].getLifeTime());
        }

		drawUpdateAreaBg(g);
		drawStatusScreen(g);
		drawTargetObjects(g);

	}

	/**
	 * Erases the remaining-targets number inside cell 8 and the level/score strip so
	 * drawStatusScreen can redraw them. The cell 8 patch is skipped while that cell holds a
	 * hittable item, so the sprite just drawn there stays.
	 */
	private void drawUpdateAreaBg(Graphics g) {

		if (dObject[8].getStatus() != 1) {
			g.setClip(80, 160, 36, 16);
			g.drawImage(gameBackgroundImg, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(6, 184, 98, 16);
		g.drawImage(gameBackgroundImg, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, getWidth(), getHeight());

	}

	/**
	 * Digits come from the bg_text strip, where digit d occupies pixels 40+4d to 43+4d. Each draw
	 * clips 4 px and shifts the strip left by 40+4d.
	 */
	private void drawStatusScreen(Graphics g) {

		/* Remaining time */
		int x_origin = 76;
		int y_origin = 186;
		String str = Integer.toString(timer);
		g.drawImage(timerImg, x_origin, y_origin, Graphics.LEFT | Graphics.TOP);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM));
        g.setColor(0, 0, 255);
		g.drawString(str, x_origin + 13, y_origin - 2, Graphics.LEFT
                | Graphics.TOP);

		/* Remaining targets */
		x_origin = 86;
		y_origin = 160;

		str = Integer.toString(max_hit - counthit);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM));
        g.setColor(0, 0, 0);
		g.drawString(str, x_origin, y_origin, Graphics.LEFT | Graphics.TOP);

		/* Level and score, drawn with the digit strip */
		x_origin = 6;
		y_origin = 186;

		str = Integer.toString(level_);
		g.setClip(x_origin, y_origin, 20, 6);
		g.drawImage(bg_text, x_origin, y_origin, Graphics.LEFT
				| Graphics.TOP);
		g.setClip(x_origin + 30, y_origin, 8, 6);
		for (int i = 0; i < str.length(); i++) {
			g.setClip(x_origin + i * 4 + 20, y_origin, 4, 6);
			g.drawImage(bg_text, x_origin + i * 4
					- (str.charAt(i) - '0') * 4 - 40 + 20, y_origin,
					Graphics.LEFT | Graphics.TOP);
		}
		// The score is padded to seven digits with the digit-0 frame (offset -40). For example 350
		// shows as 0000350.
		y_origin = 193;
		str = Integer.toString(_score);
		for (int i = 0; i < 7 - str.length(); i++) {
			g.setClip(x_origin + i * 4, y_origin, 4, 6);
			g.drawImage(bg_text, x_origin + i * 4 - 40, y_origin,
					Graphics.LEFT | Graphics.TOP);
		}
		for (int i = 0; i < str.length(); i++) {
			g.setClip(x_origin + (7 - str.length()) * 4 + i * 4, y_origin, 4,
					6);
			g.drawImage(bg_text, x_origin + (7 - str.length()) * 4 + i * 4
					- (str.charAt(i) - '0') * 4 - 40, y_origin, Graphics.LEFT
					| Graphics.TOP);
		}
        x_origin = 39;
		y_origin = 190;

		// One 9 px heart per remaining life, from x 39.
		for (int i = 0; i < player_life; i++) {
			g.setClip(x_origin + i * 9, y_origin, 9, 9);
			g.drawImage(heart, x_origin + i * 9, y_origin, Graphics.LEFT
                    | Graphics.TOP);
        }
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * The first paint tiles the whole screen, draws the banner text and swaps the commands. Later
     * paints retile only the animation area. anim_count 0 to 4 gives cases 1 to 5, which show
     * frames 0, 1, 2, 0 and 1 of the 46 px wide strip.
     */
    public void drawGameOver(Graphics g) {
        final int TOTAL_ANIM_COUNT = 1;

        try {

            // Draw background
            Image bg = Image.createImage("/image/txt_banner/bg_pattern.png");
            if (bDrawGameOverBackground) {
                Image text = Image.createImage("/image/txt_banner/text.png");
                for (int i = 0; i < 176; i += 21)
                    for (int j = 0; j < 208; j += 25) {
                        g.setClip(i, j, 22, 25);
						g.drawImage(bg, i, j, Graphics.LEFT | Graphics.TOP);
                    }
                g.setClip(28, 110, 120, 28);
				g.drawImage(text, 28, 110, Graphics.LEFT | Graphics.TOP);
                bDrawGameOverBackground = false;

                removeCommand(okCommand);
                removeCommand(menuCommand);
                removeCommand(exitCommand);
                removeCommand(exit2Command);
                addCommand(rankCommand);
                addCommand(exitCommand);
                setCommandListener(this);
            } else {
                /* draw remaining area */
                for (int i = 63; i < 106; i += 21)
                    for (int j = 51; j < 99; j += 25) {
                        g.setClip(i, j, 21, 25);
						g.drawImage(bg, i, j, Graphics.LEFT | Graphics.TOP);
                    }
            }
            Image gameOverBon = Image.createImage("/image/g_over_bon.png");
            g.setClip(65, 51, 46, 50);
            switch ((anim_count / (TOTAL_ANIM_COUNT)) + 1) {
            case 1:
            case 4:
				g.drawImage(gameOverBon, 65, 51, Graphics.LEFT | Graphics.TOP);
                break;
            case 2:
            case 5:
				g.drawImage(gameOverBon, 65 - 46, 51, Graphics.LEFT | Graphics.TOP);
                break;
            case 3:
            case 6:
				g.drawImage(gameOverBon, 65 - (2 * 46), 51, Graphics.LEFT
                        | Graphics.TOP);
                break;
            }
            anim_count++;
            // The reset at 5 keeps the switch within cases 1 to 5.
            if (anim_count >= TOTAL_ANIM_COUNT * 6 - 1)
                anim_count = 0;

            g.setClip(0, 0, getWidth(), getHeight());

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void drawWin(Graphics g) {
        
    }

    /**
     * Rebuilds the high score screen on every paint from the record store. Rows are 16 px apart
     * from y 40. Rank numbers are 11 px frames of rank_num.png, and the score and level digits use
     * the same bg_text strip technique as the status bar.
     */
    public void drawRanking(Graphics g) {
        try {
            // Draw background
            Image bg = Image.createImage("/image/txt_banner/bg_pattern.png");
            for (int i = 0; i < 176; i += 22)
                for (int j = 0; j < 208; j += 25) {
                    g.setClip(i, j, 22, 25);
					// Shifting by -21 shows a different part of the pattern than the game-over
					// screen uses.
					g.drawImage(bg, i - 21, j, Graphics.LEFT | Graphics.TOP);
                }

            // draw paw image
            Image paw = Image.createImage("/image/txt_banner/rank_bon.png");
            g.setClip(6, 4, 35, 37);
			g.drawImage(paw, 6, 4, Graphics.LEFT | Graphics.TOP);

            // draw header text image
            Image headerText = Image.createImage("/image/txt_banner/text.png");
            g.setClip(43, 4, 108, 28);
			g.drawImage(headerText, 43 - 120, 4, Graphics.LEFT | Graphics.TOP);

            // draw rank number
            Image rankNum = Image.createImage("/image/txt_banner/rank_num.png");

            g.setColor(128, 0, 128);

            String[] s = getRankingList();

            if (s == null) {
                g.drawString("No Record now!", 10, 10, Graphics.LEFT
                        | Graphics.TOP);
            } else {

                for (int i = 0; i < s.length; i++) {
                    String sStr = s[i];
                    if (sStr == null)
                        sStr = "";

                    // An entry that will not parse still gets its rank number, but no name, score
                    // or level.
                    String[] sTmp = formatRank(sStr);

                    // Draw number 1 - 5
                    g.setClip(10, 40 + 16 * i, 11, 11);
					g.drawImage(rankNum, 10 - 11 * i , 40 + 16 * i, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 0, getWidth(), getHeight());

                    if (sTmp != null) {
                        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                                Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                        g.setColor(0, 0, 0);
                        g.drawString(new String(sTmp[2].getBytes(), "UTF-8"), 25, 38 + 16 * i, Graphics.LEFT
                                | Graphics.TOP);

                        for (int j = 0; j < sTmp[0].length(); j++) {
                            g.setClip(105 + (7 - sTmp[0].length()) * 4 + j * 4, 46 + 16 * i,
                                    4, 6);
                            g.drawImage(bg_text, 105 + (7 - sTmp[0].length()) * 4 + j
                                            * 4 - (sTmp[0].charAt(j) - '0') * 4
                                            - 40, 46 + 16 * i, Graphics.LEFT
                                            | Graphics.TOP);
                        }
                        
                        g.setClip(120 + (7 - sTmp[3].length()) * 4, 45 + 16 * i,
                                4, 6);
                        g.drawImage(bg_text, 120 + (7 - sTmp[3].length()) * 4, 45 + 16 * i, Graphics.LEFT
                                | Graphics.TOP);

                        for (int j = 0; j < sTmp[3].length(); j++) {
                            g.setClip(125 + (7 - sTmp[3].length()) * 4 + j * 4, 46 + 16 * i,
                                    4, 6);
                            g.drawImage(bg_text, 125 + (7 - sTmp[3].length()) * 4 + j
                                            * 4 - (sTmp[3].charAt(j) - '0') * 4
                                            - 40, 46 + 16 * i, Graphics.LEFT
                                            | Graphics.TOP);
                        }
                    }
                    

                }

            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Draws only while counter is 0. reStartGame and the HELP exit both reset counter to 0 before
     * returning here.
     */
    public void drawTitlepage(Graphics g) {
        if (counter > 0)
            return;

        try {
			g.drawImage(Image.createImage("/image/title.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Loads the images shared by every level. On failure it prints the trace and returns false,
     * which the constructor does not check.
     */
    private boolean LoadImage() {
        try {
			start = Image.createImage("/image/txt_banner/start.png");
			explosionImg = Image.createImage("/image/obj/explosion.png");

			timerImg = Image.createImage("/image/txt_banner/timer.png");
            bg_text = Image.createImage("/image/txt_banner/statustext.png");
            heart = Image.createImage("/image/txt_banner/heart.png");

			bonbonn_1 = Image.createImage("/image/obj/bon_happy.png");
			bonbonn_2 = Image.createImage("/image/obj/be_turn.png");
			dumdumm_1 = Image.createImage("/image/obj/dum_sit.png");
			dumdumm_2 = Image.createImage("/image/obj/dum_stand.png");

			s_commonImg = Image.createImage("/image/obj/s5obj.png");

			return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * x is level_ % 4. Each season replaces the four item images and the matching icon strip
     * together, so kinds 1-4 always match the sequence icons.
     */
    private boolean LoadSeasonObjects(int x) {

        try {
            switch (x) {
            case 0:
				seasonImg[0] = Image.createImage("/image/obj/4boat.png");
				seasonImg[1] = Image.createImage("/image/obj/4drink.png");
				seasonImg[2] = Image.createImage("/image/obj/4sun.png");
				seasonImg[3] = Image.createImage("/image/obj/4umbrella.png");
				s_seasonImg = Image.createImage("/image/obj/s4obj.png");
				break;
			case 1:
				seasonImg[0] = Image.createImage("/image/obj/1maple.png");
				seasonImg[1] = Image.createImage("/image/obj/1mushroom.png");
				seasonImg[2] = Image.createImage("/image/obj/1pumpkin.png");
				seasonImg[3] = Image.createImage("/image/obj/1windmill.png");
				s_seasonImg = Image.createImage("/image/obj/s1obj.png");
				break;
			case 2:
				seasonImg[0] = Image.createImage("/image/obj/2penguin.png");
				seasonImg[1] = Image.createImage("/image/obj/2snow.png");
				seasonImg[2] = Image.createImage("/image/obj/2sock.png");
				seasonImg[3] = Image.createImage("/image/obj/2xmastree.png");
				s_seasonImg = Image.createImage("/image/obj/s2obj.png");
				break;
			case 3:
				seasonImg[0] = Image.createImage("/image/obj/3butt.png");
				seasonImg[1] = Image.createImage("/image/obj/3egg.png");
				seasonImg[2] = Image.createImage("/image/obj/3flower.png");
				seasonImg[3] = Image.createImage("/image/obj/3raccoon.png");
				s_seasonImg = Image.createImage("/image/obj/s3obj.png");
				break;
			}
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Math.abs(nextInt() % 8) lies in 0..7, so each initial target kind is 1 to 8.
     */
    private static void initialize() {
		Random random = new Random(System.currentTimeMillis());
        for (int i = 1; i < _max_cell + 1; i++) {
            _key_pressed[i] = -1;
        }
		for (int i = 0; i < _target_item.length; i++)
			_target_item[i] = Math.abs(random.nextInt() % _max_item) + 1;
	}

	/**
	 * Shifts the queue left and appends a kind from 1 to 7 that differs from the last entry. For
	 * example, [3,5,2,7] becomes [5,2,7,x] with x not equal to 7.
	 */
	private static void ChangeTargetItem() {
		Random random = new Random(System.currentTimeMillis());
		int newone = Math.abs(random.nextInt() % (_max_item - 1)) + 1;

		while (newone == _target_item[3])
			newone = Math.abs(random.nextInt() % (_max_item - 1)) + 1;

		for (int i = 0; i < _target_item.length - 1; i++)
			_target_item[i] = _target_item[i + 1];
		_target_item[3] = newone;
	}

	/**
	 * Places one item in a random free cell. A real item (fake false) is the next target,
	 * _target_item[1]. A fake one is any kind other than the current and next targets. At least
	 * one cell must have status -1, or the search for a free cell never ends.
	 */
	private static void ItemProduce(boolean fake) {

		// real items use the upcoming target, fake ones pick another kind
		int item = _target_item[1];

        // getNext follows the clock, so repeated calls in the same millisecond return the same
        // cell and the loop spins until the clock moves to a free cell.
        int c = getNext();
        while (dObject[c].getStatus() != -1)
            c = getNext();

        // Level 1 gives 5 - (0 - 1) = 6, level 2 gives 5, level 4 gives 4 and level 10 gives 1.
        // The floor is 1.
        interval = 5 - (level_/2 - 1);
        if (interval < 1)
            interval = 1;

		if (!fake) {
			target_cell = c;
            // A real item lives 120 - 2*level_ (118 at level 1), with a floor of 8.
            lifetime = 120 - level_ * 2;

            if (lifetime < 8)
                lifetime = 8;

			/* Remove all other fake items with the same id */
			for (int i = 1; i < _max_cell + 1; i++)
				if (dObject[i].isFake() && dObject[i].getItem() == item) {
					dObject[i] = new DispObject();
					max_fake_items--;
				}

		} else {
			item = getNextItem();
            // Fakes live shorter, 80 - 2*level_ with a floor of 6, and may not share a kind with
            // target entries 0 or 1.
            lifetime = 80 - level_ * 2;

            if (lifetime < 6)
                lifetime = 6;

            while (item == _target_item[0] || item == _target_item[1])
                item = getNextItem();
        }

        // Kinds 1-4 take the season image in slot kind-1, with size and frame values chosen per
        // season. Kinds 5-8 use the fixed character images.
        switch (item) {
        case 1:
            if (level_ % 4 == 1) {
                dObject[c] = new DispObject(seasonImg[0], 25, 24, 2, 12, 12,
                        lifetime, interval, 1,
                        3, 1, fake);
            } else if (level_ % 4 == 2) {
                dObject[c] = new DispObject(seasonImg[0], 26, 24, 2, 12, 12,
						lifetime, interval, 1,
                        3, 1, fake);
            } else if (level_ % 4 == 3) {
                dObject[c] = new DispObject(seasonImg[0], 27, 21, 2, 12, 12,
						lifetime, interval, 1,
                        3, 1, fake);
            } else if (level_ % 4 == 0) {
                dObject[c] = new DispObject(seasonImg[0], 26, 24, 2, 12, 12,
						lifetime, interval, 1,
                        3, 1, fake);
            }

            break;
        case 2:
            if (level_ % 4 == 1) {
                dObject[c] = new DispObject(seasonImg[1], 24, 25, 2, 12, 12,
						lifetime, interval, 1,
                        3, 2, fake);
            } else if (level_ % 4 == 2) {
                dObject[c] = new DispObject(seasonImg[1], 20, 28, 2, 12, 12,
						lifetime, interval, 1,
                        3, 2, fake);
            } else if (level_ % 4 == 3) {
                dObject[c] = new DispObject(seasonImg[1], 26, 24, 4, 12, 12,
						lifetime, interval, 1,
                        3, 2, fake);
            } else if (level_ % 4 == 0) {
                dObject[c] = new DispObject(seasonImg[1], 22, 31, 2, 12, 12,
						lifetime, interval, 1,
                        3, 2, fake);
			}
			break;

		case 3:

			if (level_ % 4 == 1) {
                dObject[c] = new DispObject(seasonImg[2], 26, 25, 2, 12, 12,
						lifetime, interval, 1,
                        3, 3, fake);
            } else if (level_ % 4 == 2) {
                dObject[c] = new DispObject(seasonImg[2], 28, 24, 2, 12, 12,
						lifetime, interval, 1,
                        3, 3, fake);
            } else if (level_ % 4 == 3) {
                dObject[c] = new DispObject(seasonImg[2], 23, 21, 2, 12, 12,
						lifetime, interval, 1,
                        3, 3, fake);
            } else if (level_ % 4 == 0) {
				dObject[c] = new DispObject(seasonImg[2], 32, 30, 2, 8, 10,
						lifetime, interval, 1,
                        3, 3, fake);
            }
			break;

		case 4:

			if (level_ % 4 == 1) {
                dObject[c] = new DispObject(seasonImg[3], 23, 28, 2, 12, 12,
						lifetime, interval, 1,
                        3, 4, fake);
            } else if (level_ % 4 == 2) {
                dObject[c] = new DispObject(seasonImg[3], 27, 31, 2, 12, 12,
						lifetime, interval, 1,
                        3, 4, fake);
            } else if (level_ % 4 == 3) {
                dObject[c] = new DispObject(seasonImg[3], 25, 26, 2, 12, 12,
						lifetime, interval, 1,
                        3, 4, fake);
            } else if (level_ % 4 == 0) {
				dObject[c] = new DispObject(seasonImg[3], 33, 31, 3, 10, 10,
						lifetime, interval, 1,
                        3, 4, fake);
            }

			break;
		case 5:
			dObject[c] = new DispObject(bonbonn_1, 35, 29, 2, 7, 7, lifetime,
					interval, 1, 4, 5, fake);
			break;
		case 6:
			dObject[c] = new DispObject(bonbonn_2, 35, 29, 3, 7, 7, lifetime,
					interval, 1, 4, 6, fake);
			break;
		case 7:
			dObject[c] = new DispObject(dumdumm_1, 27, 21, 2, 14, 14,
					lifetime, interval, 1, 4,
					7, fake);
			break;
		case 8:
			dObject[c] = new DispObject(dumdumm_2, 27, 35, 2, 10, 7, lifetime,
					interval, 1, 4, 8, fake);
			break;

		}

		// Only a real item advances the target queue.
		if (!fake)
			ChangeTargetItem();
    }

    /**
     * Only a status-1 item can be hit. The cell becomes an explosion object that keeps the item's
     * kind and fake flag. A real hit plays the correct tone, adds getPoints() of that new object
     * to the score and counts toward max_hit. A fake hit vibrates and costs a life.
     */
    private void ItemConsume(int cell) {
		if (dObject[cell].getStatus() == 1) {
			dObject[cell] = new DispObject(explosionImg, 19, 17, 2, 15, 15,
                    100, 1, 2, 0, dObject[cell].getItem(),
					dObject[cell].isFake());
			if (!dObject[cell].isFake()) {
				// normal way
				playCorrectSound();
				_score += dObject[cell].getPoints();
				counthit++;
            } else {
				playInCorrectSound();
				player_life--;
            }
        }
    }

    /**
     * Clears every expired cell that has an image and sets _tick to 1, so the next GAMING
     * iteration produces a real item.
     */
    private static void TimeTickExpiry() {
        for (int i = 1; i <= _max_cell; i++) {
            if ((dObject[i].getImg() != null)
					&& (dObject[i].getStatus() == 0)) {
				dObject[i] = new DispObject();
                _tick = 1;
            }
        }
    }

    /**
     * Kinds 1 to 7 from the clock. Calls within the same millisecond return the same kind, so the
     * retry loops in ItemProduce wait for the clock to move.
     */
    public static int getNextItem() {
		return (int) Math.abs(System.currentTimeMillis() % (_max_item - 1) + 1);
    }

    /**
     * Cell 1 to 9 from the clock, with the same timing behaviour as getNextItem.
     */
    public static int getNext() {
		return (int) (Math.abs(System.currentTimeMillis() % _max_cell) + 1);
    }

    /**
     * Empties cells 1 to 9. A new DispObject counts as a free cell (status -1) in run() and
     * ItemProduce.
     */
    private void initDispObject() {
        for (int i = 1; i < _max_cell + 1; i++) {
            dObject[i] = new DispObject();
        }
    }

	/**
	 * The item order here sets the indices commandAction uses for MENUPAGE. Setting currentmenu to
	 * MENUPAGE is what lets a selection be read as a menu choice.
	 */
	public void showMenuForm() {
        List menu = new List("Finding Bon Bonn", List.IMPLICIT);
        menu.setCommandListener(this);
        menu.append("New Game", null);
        menu.append("High Scores", null);
        menu.append("Settings", null);
        menu.append("Help", null);
        menu.append("About", null);
		menu.append("Exit", null);

		menu.addCommand(new Command("Choose", Command.SCREEN, 0));
		menu.addCommand(new Command("Back", Command.STOP, 0));

		currentmenu = MENUPAGE;
		display_.setCurrent(menu);

    }

	/**
	 * The row order, sound then vibrate, sets indices 0 and 1 in commandAction's SETTINGS branch.
	 */
	public void showSettingsForm() {
        String sound_str = "Medium";
        String vibrate_str = "Vibrate On";
        if (sound_level == 0)
            sound_str = "Low";
        else if (sound_level == 1)
            sound_str = "Medium";
        else if (sound_level == 2)
            sound_str = "High";

        if (!vibrate)
            vibrate_str = "Vibrate Off";

        List sel_form = new List("Settings", List.IMPLICIT);
		sel_form.setCommandListener(this);
        sel_form.append("Sound " + sound_str, null);
        sel_form.append(vibrate_str, null);

		sel_form.addCommand(new Command("Choose", Command.SCREEN, 0));
		sel_form.addCommand(new Command("Back", Command.STOP, 0));

        currentmenu = SETTINGS;
        display_.setCurrent(sel_form);

    }
    
	/**
	 * Setting HELP makes "Back" return to the menu.
	 */
	public void showHelpForm() {
		Form form = new Form("Help");
		form.setCommandListener(this);
        StringItem string_item;
        string_item = new StringItem(
                null,
                "[1] - [9]: Select corresponding grids on the screen\n"
                        + "\nHit the target characters accurately when they show up on the screen!\n"
                        + "Keep your eyes on the \"Target Sequence\" at the upper-right corner, in order to avoid hitting incorrect characters. Number of targets remained will be shown at the bottom of the screen. You only have 3 lives to fight against the 30 seconds time limit for finding Bon Bonn at each level!");
		form.append(string_item);
		form.addCommand(new Command("Choose", Command.SCREEN, 0));
		form.addCommand(new Command("Back", Command.STOP, 0));
        currentmenu = HELP;
        display_.setCurrent(form);
    }

	/**
	 * Setting ABOUT makes "Back" return to the menu.
	 */
	public void showAboutForm() {
		Form form = new Form("About");
		form.setCommandListener(this);
        StringItem string_item;
        string_item = new StringItem(null, "Finding Bon Bonn\nVer. 1.0\n"
				+ "\n(C) Sample Works Co.\nPowered by\nDemo Games Co.");
		form.append(string_item);
        
		form.addCommand(new Command("Choose", Command.SCREEN, 0));
		form.addCommand(new Command("Back", Command.STOP, 0));

		currentmenu = ABOUT;
        display_.setCurrent(form);
    }
}
