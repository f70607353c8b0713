/*
 * Runs one turn-based battle inside a 176x200 clipped field, and when built with a MIDlet it first
 * shows a start-up splash. In a battle, runLoop calls loadStep once per frame while state is 0 to
 * read the monster team, triggers, party and sprites. After that, each 33 ms frame calls render or
 * renderDefeat, then update (which drives updateFightPhase), then handleKeys, until endBattle sets
 * exited. The splash path is the five-argument constructor, start2 and run, where paint decodes
 * the strings array. Most methods hash one entry of that array on entry, compare it, less elapsed,
 * with its guardValue, and return early on a mismatch. currentMillis, openResource and
 * currentDisplayable give 0 or null until run has raised licenseState after the splash.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * {@code BattleCanvas} 继承自 {@link Canvas} 类。
 * <p>
 * Battle screen. Created with a MIDlet it instead shows the start-up splash
 * while the guard strings are decoded, then starts the game.
 * </p>
 */
public final class BattleCanvas extends Canvas implements GameConstants, Runnable {
    /**
     * last created battle
     */
    public static BattleCanvas instance;

    /**
     * Battle over sign
     */
    public boolean exited;

    /**
     * Monster team numbers to choose from
     */
    public int[] monsterTeams;

    /**
     * Pick weight of each monster team
     */
    public int[] teamWeights;

    /**
     * Frames since the last key press
     */
    public int idleFrames;

    /**
     * Battle state: 0. loading 1. command input 2. fighting 3. victory 4. defeat
     */
    public byte state;

    /**
     * Menu mode: 0. command 1. select target 2. skill selection 3. item selection
     */
    public byte menuMode;

    /**
     * Menu mode to go back to
     */
    public byte savedMenuMode;

    /**
     * Fight phase: 0. pick actor 1. pay cost and load effects 2. play effects 3. next actor 4. run triggers 5. escape message
     */
    public byte fightPhase;

    /**
     * Available items
     */
    public Vector canUseItems;

    /**
     * Quantity available items
     */
    public Vector canUseItemCounts;

    /**
     * The player character skills set
     */
    public Vector skillList;

    /**
     * Whether any trigger is still active
     */
    public boolean hasPendingEvents;

    /**
     * Update mark whether the status bar
     */
    public boolean needsRedraw;

    /**
     * What the status bar shows: 0. player cards 2. skills 3. items
     */
    public byte redrawMode;

    /**
     * Character number
     */
    public int playerCount;

    /**
     * Monster number
     */
    public int monsterCount;

    /**
     * Monster team number
     */
    public int monsterTeamNo;

    /**
     * Triggers of the monster team
     */
    public Vector triggers;

    /**
     * Game Rules
     */
    public BattleRules battleRules;

    /**
     * Character object
     */
    public BattleUnit[] players;

    /**
     * Monster objects
     */
    public BattleUnit[] monsters;

    /**
     * The unit acting now.
     */
    public BattleUnit currentUnit;

    /**
     * Player inventory
     */
    public PlayerState inventory;

    /**
     * Command bar background
     */
    public Sprite commandBar;

    /**
     * Command bar cursor
     */
    public Sprite commandSelect;

    /**
     * Target pointing finger
     */
    public Sprite finger;

    /**
     * battle field background
     */
    public Sprite battleBackground;

    /**
     * Character MP blue bar
     */
    public Sprite blueBar;

    /**
     * Character HP red bar
     */
    public Sprite redBar;

    /**
     * Small red digits, used for skill costs
     */
    public Sprite redNumberSmall;

    /**
     * small white digits, used to display HP and MP
     */
    public Sprite whiteNumberSmall;

    /**
     * medium white digits, used for damage
     */
    public Sprite whiteNumberMedium;

    /**
     * large white digits, used for critical damage
     */
    public Sprite whiteNumberLarge;

    /**
     * medium green digits, used for negative values
     */
    public Sprite greenNumberMedium;

    /**
     * Miss marker
     */
    public Sprite missSprite;

    /**
     * Immune marker
     */
    public Sprite immuneSprite;

    /**
     * Character card bar image
     */
    public Sprite hpBar;

    /**
     * Status bar background
     */
    public Sprite stateBackground;

    /**
     * Message box background
     */
    public Sprite messageBackground;

    /**
     * Magic cost display
     */
    public Sprite mpCost;

    /**
     * Item icons
     */
    public Sprite itemIcon;

    /**
     * Skill icons
     */
    public Sprite skillIcon;

    /**
     * State icons
     */
    public Sprite stateIcon;

    /**
     * Page arrows
     */
    public Sprite infoUpDown;

    /**
     * Action effect
     */
    public Sprite effectSprite;

    /**
     * Second effect of a player action
     */
    public Sprite secondEffectSprite;

    /**
     * Hit sprites of the players when a monster acts
     */
    public Sprite[] monsterEffects;

    /**
     * Frames left of the action effect
     */
    public int effectFrames;

    /**
     * Selected command in the command bar
     */
    public int barFrame;

    /**
     * Character number of players
     */
    public int playerIndex;

    /**
     * Selected target index
     */
    public int targetIndex;

    /**
     * Target type of the selected action
     */
    public int targetType;

    /**
     * Side of the acting unit: 0 player, 1 monster
     */
    public int side;

    /**
     * Selection highlight width
     */
    public int highlightWidth;

    /**
     * Selection highlight height
     */
    public int highlightHeight;

    /**
     * Item entries per page
     */
    public int itemsPerPage;

    /**
     * pointed the number of items
     */
    public int itemSelected;

    /**
     * the total number of items
     */
    public int itemCount;

    /**
     * current item page
     */
    public int itemPage;

    /**
     * number of item pages
     */
    public int itemPageCount;

    /**
     * selected skill
     */
    public int skillSelected;

    /**
     * number of skills
     */
    public int skillCount;

    /**
     * Skill entries per page
     */
    public int skillsPerPage;

    /**
     * current skill page
     */
    public int skillPage;

    /**
     * number of skill pages
     */
    public int skillPageCount;

    /**
     * Battle Text
     */
    public String message;

    /**
     * Auto battle on, cleared with GAME_C
     */
    public boolean autoBattle;

    /**
     * Escape is not allowed
     */
    public boolean isFinalStage;

    /**
     * Player escape succeeded
     */
    public boolean escapeSucceeded;

    /**
     * Monster escape succeeded
     */
    public boolean monsterEscaped;

    /**
     * Player tries to escape
     */
    public boolean escaping;

    /**
     * Start time of the escape message
     */
    public long startTime;

    /**
     * The current event time
     */
    public long currentTime;

    /**
     * Side that loses its turn: 1 monsters, 2 players
     */
    public byte skippedSide;

    /**
     * Used for background music
     */
    public Player bgmPlayer;

    /**
     * Selection highlight pixels
     */
    public int[] selectionHighlight;

    /**
     * Command bar shade width
     */
    public int fightBgWidth;

    /**
     * Command bar shade height
     */
    public int fightBgHeight;

    /**
     * Command bar shade pixels during the fight
     */
    public int[] fightBackground;

    /**
     * Selected item
     */
    public ItemInfo selectedItem;

    /**
     * Selected skill
     */
    public ItemData selectedSkill;

    /**
     * Monsters are fading out
     */
    public boolean monstersFading;

    /**
     * index of the acting entry in the action order
     */
    public int actionIndex;

    /**
     * Number of units in the action order
     */
    public int actorCount;

    /**
     * action order: side, index, speed value
     */
    public int[][] actionOrder;

    /**
     * Frames left of the fade-out
     */
    public int fadeCountdown;

    /**
     * Monsters that fade out
     */
    public boolean[] fadingFlags;

    /**
     * Targets hit by the action
     */
    public boolean[] attackedFlags;

    /**
     * Damage entries that show numbers
     */
    public boolean[] numberFlags;

    /**
     * Targets the effects were applied to
     */
    public boolean[] effectFlags;

    /**
     * Damage entries that show the immune mark
     */
    public boolean[] immuneFlags;

    /**
     * The action was critical
     */
    public boolean isCritical;

    /**
     * Damage entries: value, x, y, digit count, frames left
     */
    public int[][] damageDisplay;

    /**
     * Digits of each damage entry
     */
    public int[][] digitDisplay;

    /**
     * Show damage values flags
     */
    public boolean showingDamage;

    /**
     * Immune marks are shown
     */
    public boolean showingImmune;

    /**
     * Number of damage entries
     */
    public int damageCount;

    /**
     * saved each monster flashing pixel data
     */
    public int[][] monsterFlashPixels;

    /**
     * Number of finished rounds
     */
    public int turnNumber;

    /**
     * Battle Text Queue Information Subscript
     */
    public int messageIndex;

    /**
     * Battle Text Information Queue
     */
    public Vector battleMessages;

    /**
     * Status icon blink counter
     */
    public int blinkCounter;

    /**
     * Status icon blink frame
     */
    public int blinkFrame;

    /**
     * Effect ID
     */
    public int effectId;

    /**
     * Set by triggers to end the round
     */
    public boolean battleEnding;

    /**
     * Lock the screen update
     */
    public boolean frameLocked;

    /**
     * Used to display the game screen
     */
    public GameCanvas gameCanvas;

    /**
     * Used to display the game screen
     */
    public Graphics graphics;

    /**
     * Loading step
     */
    public int introPhase;

    /**
     * Loading backdrop: 1 none, 2 black stripes
     */
    public int bgMode;

    /**
     * Defeat overlay pixels
     */
    public int[] overlayPixels;

    /**
     * Defeat overlay width
     */
    public int overlayWidth;

    /**
     * Defeat overlay height
     */
    public int overlayHeight;

    /**
     * Message index at which the victory music starts
     */
    public int voiceTrigger;

    /**
     * Frames since defeat
     */
    public int defeatFrames;

    /**
     * 1 for wide text, else 2
     */
    public int gridColumns;

    /**
     * Text line can display the number of characters
     */
    public int charsPerLine;

    /**
     * Word width
     */
    public int charWidth;

    /**
     * Background music file of the battle
     */
    public String bgmName;

    /**
     * first shown character of the scrolling text
     */
    public int scrollOffset;

    /**
     * Text Scroll the previous time
     */
    public long lastScrollTime;

    /**
     * The time of text scrolling now
     */
    public long nowTime;

    /**
     * Indent of the scrolling text in characters
     */
    public int scrollSubOffset;

    /**
     * Selected last item index branch
     */
    public int lastSelectedIndex;

    /**
     * Guard strings
     */
    private static String[] strings = new String[20];

    /**
     * Packed guard strings and splash image
     */
    private static byte[] packedData = new byte[519];

    /**
     * Number of decoded guard strings
     */
    private int stringsDecoded = 0;

    /**
     * Splash frame time (ms)
     */
    private int frameDelay;

    /**
     * Splash duration (ms)
     */
    private long runLimit;

    /**
     * Splash time shown so far (ms)
     */
    private static long elapsed;

    /**
     * MIDlet objects
     */
    private static MIDlet midlet;

    /**
     * Splash image
     */
    private Image splash;

    /**
     * Expected first byte of the packed data
     */
    private byte tagByte = 2;

    /**
     * RC4 s-box
     */
    private final byte[] rc4Box = new byte[256];

    /**
     * RC4 index i
     */
    private int rc4I;

    /**
     * RC4 index j
     */
    private int rc4J;

    /**
     * 哈希值
     * Hash value
     */
    private int sha1H0;

    /**
     * 哈希值
     * Hash value
     */
    private int sha1H1;

    /**
     * 哈希值
     * Hash value
     */
    private int sha1H2;

    /**
     * 哈希值
     * Hash value
     */
    private int sha1H3;

    /**
     * 哈希值
     * Hash value
     */
    private int sha1H4;

    /**
     * Hashed bit count
     */
    private long shaByteCount;

    /**
     * Bytes in the hash buffer
     */
    private int shaBufferLen;

    /**
     * Hash input buffer
     */
    private byte[] shaBuffer;

    /**
     * Hash message schedule
     */
    private int[] shaWords;

    /**
     * Greater than zero once the splash has finished
     */
    private static int licenseState = 0;

    /**
     * Expected hashes of the guard strings
     */
    private static int guardValue0 = 299178279;
    /**
     * Each guardValueN belongs to strings[N]: a guarded method compares it with hashOf(strings[N])
     * - elapsed. Because elapsed is a long, the int hash is widened before the subtraction and the
     * guard value is widened for the comparison, so declaring a value int or long gives the same
     * test. After the splash has run, elapsed is 2048, so the comparison is against the hash minus
     * 2048.
     */
    private static long guardValue1 = -136150828;
    private static int guardValue2 = 815846602;
    private static long guardValue3 = 1333439271;
    private static int guardValue4 = 2041371898;
    private static long guardValue5 = 1760009450;
    private static int guardValue6 = -108681091;
    private static long guardValue7 = 3172692;
    private static int guardValue8 = -1597112596;
    private static long guardValue9 = 466651347;
    private static int guardValue10 = -1480140048;
    private static long guardValue11 = 987902690;
    private static int guardValue12 = -531976851;
    private static long guardValue13 = 19546;
    private static int guardValue14 = -136150828;
    private static long guardValue15 = -1053651493;
    private static int guardValue16 = -1867857405;
    private static long guardValue17 = 466737406;
    private static int guardValue18 = 19546;
    private static long guardValue19 = 285017570;

    static {
        // Fills the 519-byte table when the class loads. loadStrings hands it to unpackData and
        // then replaces the reference with the unpacked result. Entry 0 is the tag byte that
        // unpackData compares with tagByte, and unpackData rejects any table shorter than 36
        // bytes.
        packedData[0] = (byte) 2;
        packedData[1] = (byte) -38;
        packedData[2] = (byte) 9;
        packedData[3] = (byte) 74;
        packedData[4] = (byte) 27;
        packedData[5] = (byte) -75;
        packedData[6] = (byte) 46;
        packedData[7] = (byte) -119;
        packedData[8] = (byte) 88;
        packedData[9] = (byte) 108;
        packedData[10] = (byte) 44;
        packedData[11] = (byte) -40;
        packedData[12] = (byte) -91;
        packedData[13] = (byte) 62;
        packedData[14] = (byte) -101;
        packedData[15] = (byte) -79;
        packedData[16] = (byte) 41;
        packedData[17] = (byte) -25;
        packedData[18] = (byte) 119;
        packedData[19] = (byte) -77;
        packedData[20] = (byte) -32;
        packedData[21] = (byte) 67;
        packedData[22] = (byte) 92;
        packedData[23] = (byte) -95;
        packedData[24] = (byte) 47;
        packedData[25] = (byte) 114;
        packedData[26] = (byte) 100;
        packedData[27] = (byte) -92;
        packedData[28] = (byte) 30;
        packedData[29] = (byte) -50;
        packedData[30] = (byte) -23;
        packedData[31] = (byte) -86;
        packedData[32] = (byte) 3;
        packedData[33] = (byte) -82;
        packedData[34] = (byte) 127;
        packedData[35] = (byte) -110;
        packedData[36] = (byte) -87;
        packedData[37] = (byte) -29;
        packedData[38] = (byte) 112;
        packedData[39] = (byte) 69;
        packedData[40] = (byte) -19;
        packedData[41] = (byte) -83;
        packedData[42] = (byte) -85;
        packedData[43] = (byte) -91;
        packedData[44] = (byte) -38;
        packedData[45] = (byte) 42;
        packedData[46] = (byte) -9;
        packedData[47] = (byte) -92;
        packedData[48] = (byte) -44;
        packedData[49] = (byte) 114;
        packedData[50] = (byte) 119;
        packedData[51] = (byte) 101;
        packedData[52] = (byte) 38;
        packedData[53] = (byte) 59;
        packedData[54] = (byte) -81;
        packedData[55] = (byte) -86;
        packedData[56] = (byte) -32;
        packedData[57] = (byte) 121;
        packedData[58] = (byte) -125;
        packedData[59] = (byte) 102;
        packedData[60] = (byte) -37;
        packedData[61] = (byte) 7;
        packedData[62] = (byte) -40;
        packedData[63] = (byte) -105;
        packedData[64] = (byte) -4;
        packedData[65] = (byte) -61;
        packedData[66] = (byte) 104;
        packedData[67] = (byte) 120;
        packedData[68] = (byte) 67;
        packedData[69] = (byte) 54;
        packedData[70] = (byte) 23;
        packedData[71] = (byte) -8;
        packedData[72] = (byte) 41;
        packedData[73] = (byte) -78;
        packedData[74] = (byte) -50;
        packedData[75] = (byte) -101;
        packedData[76] = (byte) -58;
        packedData[77] = (byte) 12;
        packedData[78] = (byte) 57;
        packedData[79] = (byte) 24;
        packedData[80] = (byte) -124;
        packedData[81] = (byte) 70;
        packedData[82] = (byte) -117;
        packedData[83] = (byte) -87;
        packedData[84] = (byte) 48;
        packedData[85] = (byte) 83;
        packedData[86] = (byte) 100;
        packedData[87] = (byte) -68;
        packedData[88] = (byte) 78;
        packedData[89] = (byte) -60;
        packedData[90] = (byte) -66;
        packedData[91] = (byte) -99;
        packedData[92] = (byte) 40;
        packedData[93] = (byte) -104;
        packedData[94] = (byte) -86;
        packedData[95] = (byte) -11;
        packedData[96] = (byte) 8;
        packedData[97] = (byte) 91;
        packedData[98] = (byte) 26;
        packedData[99] = (byte) -1;
        packedData[100] = (byte) -92;
        packedData[101] = (byte) 21;
        packedData[102] = (byte) -91;
        packedData[103] = (byte) -22;
        packedData[104] = (byte) -57;
        packedData[105] = (byte) 98;
        packedData[106] = (byte) -100;
        packedData[107] = (byte) -45;
        packedData[108] = (byte) -3;
        packedData[109] = (byte) 1;
        packedData[110] = (byte) 67;
        packedData[111] = (byte) -121;
        packedData[112] = (byte) -112;
        packedData[113] = (byte) 64;
        packedData[114] = (byte) -40;
        packedData[115] = (byte) 15;
        packedData[116] = (byte) 92;
        packedData[117] = (byte) 22;
        packedData[118] = (byte) 20;
        packedData[119] = (byte) -27;
        packedData[120] = (byte) 118;
        packedData[121] = (byte) -124;
        packedData[122] = (byte) 45;
        packedData[123] = (byte) -47;
        packedData[124] = (byte) 121;
        packedData[125] = (byte) -58;
        packedData[126] = (byte) -6;
        packedData[127] = (byte) 70;
        packedData[128] = (byte) 24;
        packedData[129] = (byte) 123;
        packedData[130] = (byte) 80;
        packedData[131] = (byte) 51;
        packedData[132] = (byte) -77;
        packedData[133] = (byte) -121;
        packedData[134] = (byte) 115;
        packedData[135] = (byte) 116;
        packedData[136] = (byte) 37;
        packedData[137] = (byte) -44;
        packedData[138] = (byte) -31;
        packedData[139] = (byte) 92;
        packedData[140] = (byte) -38;
        packedData[141] = (byte) 126;
        packedData[142] = (byte) -8;
        packedData[143] = (byte) -72;
        packedData[144] = (byte) 68;
        packedData[145] = (byte) 52;
        packedData[146] = (byte) 41;
        packedData[147] = (byte) 81;
        packedData[148] = (byte) 32;
        packedData[149] = (byte) -121;
        packedData[150] = (byte) 5;
        packedData[151] = (byte) 7;
        packedData[152] = (byte) -40;
        packedData[153] = (byte) 37;
        packedData[154] = (byte) -73;
        packedData[155] = (byte) 84;
        packedData[156] = (byte) 65;
        packedData[157] = (byte) 93;
        packedData[158] = (byte) -32;
        packedData[159] = (byte) -36;
        packedData[160] = (byte) 20;
        packedData[161] = (byte) 41;
        packedData[162] = (byte) -20;
        packedData[163] = (byte) 98;
        packedData[164] = (byte) 59;
        packedData[165] = (byte) 82;
        packedData[166] = (byte) -3;
        packedData[167] = (byte) 1;
        packedData[168] = (byte) 97;
        packedData[169] = (byte) -88;
        packedData[170] = (byte) 109;
        packedData[171] = (byte) 73;
        packedData[172] = (byte) 61;
        packedData[173] = (byte) 80;
        packedData[174] = (byte) -121;
        packedData[175] = (byte) 43;
        packedData[176] = (byte) 11;
        packedData[177] = (byte) 124;
        packedData[178] = (byte) 40;
        packedData[179] = (byte) -40;
        packedData[180] = (byte) 59;
        packedData[181] = (byte) -22;
        packedData[182] = (byte) 21;
        packedData[183] = (byte) -23;
        packedData[184] = (byte) -112;
        packedData[185] = (byte) -110;
        packedData[186] = (byte) 30;
        packedData[187] = (byte) 32;
        packedData[188] = (byte) 48;
        packedData[189] = (byte) -63;
        packedData[190] = (byte) 102;
        packedData[191] = (byte) -86;
        packedData[192] = (byte) 107;
        packedData[193] = (byte) -57;
        packedData[194] = (byte) 71;
        packedData[195] = (byte) 9;
        packedData[196] = (byte) -45;
        packedData[197] = (byte) -100;
        packedData[198] = (byte) -114;
        packedData[199] = (byte) -27;
        packedData[200] = (byte) 43;
        packedData[201] = (byte) 6;
        packedData[202] = (byte) -98;
        packedData[203] = (byte) -112;
        packedData[204] = (byte) 103;
        packedData[205] = (byte) 87;
        packedData[206] = (byte) 33;
        packedData[207] = (byte) -77;
        packedData[208] = (byte) 35;
        packedData[209] = (byte) 25;
        packedData[210] = (byte) -112;
        packedData[211] = (byte) 22;
        packedData[212] = (byte) -12;
        packedData[213] = (byte) -47;
        packedData[214] = (byte) -85;
        packedData[215] = (byte) 73;
        packedData[216] = (byte) -2;
        packedData[217] = (byte) 99;
        packedData[218] = (byte) -50;
        packedData[219] = (byte) -108;
        packedData[220] = (byte) -56;
        packedData[221] = (byte) -18;
        packedData[222] = (byte) -92;
        packedData[223] = (byte) -72;
        packedData[224] = (byte) 1;
        packedData[225] = (byte) 59;
        packedData[226] = (byte) 72;
        packedData[227] = (byte) -8;
        packedData[228] = (byte) -95;
        packedData[229] = (byte) -127;
        packedData[230] = (byte) -120;
        packedData[231] = (byte) 52;
        packedData[232] = (byte) 86;
        packedData[233] = (byte) 3;
        packedData[234] = (byte) -128;
        packedData[235] = (byte) -10;
        packedData[236] = (byte) -119;
        packedData[237] = (byte) 13;
        packedData[238] = (byte) -51;
        packedData[239] = (byte) -40;
        packedData[240] = (byte) 115;
        packedData[241] = (byte) 91;
        packedData[242] = (byte) -102;
        packedData[243] = (byte) -13;
        packedData[244] = (byte) -79;
        packedData[245] = (byte) 42;
        packedData[246] = (byte) 31;
        packedData[247] = (byte) -75;
        packedData[248] = (byte) -91;
        packedData[249] = (byte) -29;
        packedData[250] = (byte) 84;
        packedData[251] = (byte) -55;
        packedData[252] = (byte) -120;
        packedData[253] = (byte) -83;
        packedData[254] = (byte) -104;
        packedData[255] = (byte) 12;
        packedData[256] = (byte) -100;
        packedData[257] = (byte) -119;
        packedData[258] = (byte) -47;
        packedData[259] = (byte) -37;
        packedData[260] = (byte) -89;
        packedData[261] = (byte) -88;
        packedData[262] = (byte) -128;
        packedData[263] = (byte) 11;
        packedData[264] = (byte) 12;
        packedData[265] = (byte) -116;
        packedData[266] = (byte) -126;
        packedData[267] = (byte) -117;
        packedData[268] = (byte) 69;
        packedData[269] = (byte) 29;
        packedData[270] = (byte) 15;
        packedData[271] = (byte) 124;
        packedData[272] = (byte) 108;
        packedData[273] = (byte) -118;
        packedData[274] = (byte) -12;
        packedData[275] = (byte) -81;
        packedData[276] = (byte) 116;
        packedData[277] = (byte) -42;
        packedData[278] = (byte) -37;
        packedData[279] = (byte) -28;
        packedData[280] = (byte) -32;
        packedData[281] = (byte) -85;
        packedData[282] = (byte) 102;
        packedData[283] = (byte) 45;
        packedData[284] = (byte) -30;
        packedData[285] = (byte) -53;
        packedData[286] = (byte) 70;
        packedData[287] = (byte) 6;
        packedData[288] = (byte) 63;
        packedData[289] = (byte) 100;
        packedData[290] = (byte) -41;
        packedData[291] = (byte) 0;
        packedData[292] = (byte) -45;
        packedData[293] = (byte) 86;
        packedData[294] = (byte) -2;
        packedData[295] = (byte) 16;
        packedData[296] = (byte) 117;
        packedData[297] = (byte) -117;
        packedData[298] = (byte) -101;
        packedData[299] = (byte) -64;
        packedData[300] = (byte) 60;
        packedData[301] = (byte) -55;
        packedData[302] = (byte) -74;
        packedData[303] = (byte) -89;
        packedData[304] = (byte) 28;
        packedData[305] = (byte) 102;
        packedData[306] = (byte) -108;
        packedData[307] = (byte) 104;
        packedData[308] = (byte) -26;
        packedData[309] = (byte) -82;
        packedData[310] = (byte) 116;
        packedData[311] = (byte) 36;
        packedData[312] = (byte) -75;
        packedData[313] = (byte) -36;
        packedData[314] = (byte) 56;
        packedData[315] = (byte) 79;
        packedData[316] = (byte) 73;
        packedData[317] = (byte) 102;
        packedData[318] = (byte) 73;
        packedData[319] = (byte) -13;
        packedData[320] = (byte) -5;
        packedData[321] = (byte) 92;
        packedData[322] = (byte) 15;
        packedData[323] = (byte) -113;
        packedData[324] = (byte) -30;
        packedData[325] = (byte) -38;
        packedData[326] = (byte) 31;
        packedData[327] = (byte) 40;
        packedData[328] = (byte) 73;
        packedData[329] = (byte) -67;
        packedData[330] = (byte) 32;
        packedData[331] = (byte) -123;
        packedData[332] = (byte) -39;
        packedData[333] = (byte) 127;
        packedData[334] = (byte) 122;
        packedData[335] = (byte) -6;
        packedData[336] = (byte) 1;
        packedData[337] = (byte) -23;
        packedData[338] = (byte) 77;
        packedData[339] = (byte) 72;
        packedData[340] = (byte) -6;
        packedData[341] = (byte) 80;
        packedData[342] = (byte) -66;
        packedData[343] = (byte) -12;
        packedData[344] = (byte) -69;
        packedData[345] = (byte) 48;
        packedData[346] = (byte) -125;
        packedData[347] = (byte) 3;
        packedData[348] = (byte) 124;
        packedData[349] = (byte) 2;
        packedData[350] = (byte) 89;
        packedData[351] = (byte) 20;
        packedData[352] = (byte) 13;
        packedData[353] = (byte) -115;
        packedData[354] = (byte) -107;
        packedData[355] = (byte) 102;
        packedData[356] = (byte) -60;
        packedData[357] = (byte) -101;
        packedData[358] = (byte) 86;
        packedData[359] = (byte) 59;
        packedData[360] = (byte) -75;
        packedData[361] = (byte) -37;
        packedData[362] = (byte) -57;
        packedData[363] = (byte) 66;
        packedData[364] = (byte) -42;
        packedData[365] = (byte) 65;
        packedData[366] = (byte) 112;
        packedData[367] = (byte) -69;
        packedData[368] = (byte) -95;
        packedData[369] = (byte) 7;
        packedData[370] = (byte) -50;
        packedData[371] = (byte) -84;
        packedData[372] = (byte) -42;
        packedData[373] = (byte) -46;
        packedData[374] = (byte) 42;
        packedData[375] = (byte) 52;
        packedData[376] = (byte) 86;
        packedData[377] = (byte) -78;
        packedData[378] = (byte) 110;
        packedData[379] = (byte) -57;
        packedData[380] = (byte) 69;
        packedData[381] = (byte) -126;
        packedData[382] = (byte) 20;
        packedData[383] = (byte) 21;
        packedData[384] = (byte) -51;
        packedData[385] = (byte) 119;
        packedData[386] = (byte) 31;
        packedData[387] = (byte) -48;
        packedData[388] = (byte) -60;
        packedData[389] = (byte) 62;
        packedData[390] = (byte) -93;
        packedData[391] = (byte) -48;
        packedData[392] = (byte) 43;
        packedData[393] = (byte) -82;
        packedData[394] = (byte) 114;
        packedData[395] = (byte) 5;
        packedData[396] = (byte) 63;
        packedData[397] = (byte) 44;
        packedData[398] = (byte) -70;
        packedData[399] = (byte) 2;
        packedData[400] = (byte) 25;
        packedData[401] = (byte) -82;
        packedData[402] = (byte) 27;
        packedData[403] = (byte) 2;
        packedData[404] = (byte) 33;
        packedData[405] = (byte) -73;
        packedData[406] = (byte) 41;
        packedData[407] = (byte) -128;
        packedData[408] = (byte) -26;
        packedData[409] = (byte) 70;
        packedData[410] = (byte) -123;
        packedData[411] = (byte) 127;
        packedData[412] = (byte) -72;
        packedData[413] = (byte) 67;
        packedData[414] = (byte) -74;
        packedData[415] = (byte) -104;
        packedData[416] = (byte) -33;
        packedData[417] = (byte) 81;
        packedData[418] = (byte) 23;
        packedData[419] = (byte) -36;
        packedData[420] = (byte) -45;
        packedData[421] = (byte) 18;
        packedData[422] = (byte) 0;
        packedData[423] = (byte) 10;
        packedData[424] = (byte) 11;
        packedData[425] = (byte) 10;
        packedData[426] = (byte) -82;
        packedData[427] = (byte) 98;
        packedData[428] = (byte) 2;
        packedData[429] = (byte) 0;
        packedData[430] = (byte) 62;
        packedData[431] = (byte) 50;
        packedData[432] = (byte) 7;
        packedData[433] = (byte) -11;
        packedData[434] = (byte) 50;
        packedData[435] = (byte) 62;
        packedData[436] = (byte) -97;
        packedData[437] = (byte) -98;
        packedData[438] = (byte) 3;
        packedData[439] = (byte) -86;
        packedData[440] = (byte) -75;
        packedData[441] = (byte) -113;
        packedData[442] = (byte) 111;
        packedData[443] = (byte) -84;
        packedData[444] = (byte) 72;
        packedData[445] = (byte) 90;
        packedData[446] = (byte) -109;
        packedData[447] = (byte) 119;
        packedData[448] = (byte) 10;
        packedData[449] = (byte) -120;
        packedData[450] = (byte) -96;
        packedData[451] = (byte) 84;
        packedData[452] = (byte) 67;
        packedData[453] = (byte) -11;
        packedData[454] = (byte) 62;
        packedData[455] = (byte) -127;
        packedData[456] = (byte) -82;
        packedData[457] = (byte) 34;
        packedData[458] = (byte) -51;
        packedData[459] = (byte) 34;
        packedData[460] = (byte) -85;
        packedData[461] = (byte) 91;
        packedData[462] = (byte) -35;
        packedData[463] = (byte) 116;
        packedData[464] = (byte) 125;
        packedData[465] = (byte) -18;
        packedData[466] = (byte) 48;
        packedData[467] = (byte) -19;
        packedData[468] = (byte) 70;
        packedData[469] = (byte) 91;
        packedData[470] = (byte) -35;
        packedData[471] = (byte) 19;
        packedData[472] = (byte) -67;
        packedData[473] = (byte) 123;
        packedData[474] = (byte) 29;
        packedData[475] = (byte) -20;
        packedData[476] = (byte) -81;
        packedData[477] = (byte) 36;
        packedData[478] = (byte) -19;
        packedData[479] = (byte) -5;
        packedData[480] = (byte) 108;
        packedData[481] = (byte) 65;
        packedData[482] = (byte) 112;
        packedData[483] = (byte) 27;
        packedData[484] = (byte) -16;
        packedData[485] = (byte) -81;
        packedData[486] = (byte) 101;
        packedData[487] = (byte) -55;
        packedData[488] = (byte) 100;
        packedData[489] = (byte) 42;
        packedData[490] = (byte) -54;
        packedData[491] = (byte) 60;
        packedData[492] = (byte) -104;
        packedData[493] = (byte) -126;
        packedData[494] = (byte) 70;
        packedData[495] = (byte) -75;
        packedData[496] = (byte) -20;
        packedData[497] = (byte) 59;
        packedData[498] = (byte) 73;
        packedData[499] = (byte) 42;
        packedData[500] = (byte) 113;
        packedData[501] = (byte) 52;
        packedData[502] = (byte) -13;
        packedData[503] = (byte) -116;
        packedData[504] = (byte) 112;
        packedData[505] = (byte) -80;
        packedData[506] = (byte) -32;
        packedData[507] = (byte) 73;
        packedData[508] = (byte) -97;
        packedData[509] = (byte) 122;
        packedData[510] = (byte) -8;
        packedData[511] = (byte) 0;
        packedData[512] = (byte) 77;
        packedData[513] = (byte) 105;
        packedData[514] = (byte) -70;
        packedData[515] = (byte) 93;
        packedData[516] = (byte) 54;
        packedData[517] = (byte) 124;
        packedData[518] = (byte) -61;
    }

    /**
     * 相关参数的初始化
     * Initialization parameters
     */
    public BattleCanvas(GameCanvas gameCanvas, Graphics graphics, int[] monsterTeams) {
        // This constructor draws the monster team uniformly from monsterTeams; the four-argument
        // one below uses weights. Both set the same layout sizes, and measureFont may later
        // override itemsPerPage and skillsPerPage.
        idleFrames = 0;
        highlightWidth = 73;
        highlightHeight = 16;
        fightBgWidth = 176;
        fightBgHeight = 18;
        itemsPerPage = 6;
        skillsPerPage = 3;
        frameLocked = true;
        introPhase = 0;
        overlayWidth = 176;
        overlayHeight = 200; // the battle clip; MicroEmulator's drawRGB does not clip and throws past the screen
        voiceTrigger = 0;
        defeatFrames = 0;
        this.gameCanvas = gameCanvas;
        this.graphics = graphics;
        // Limits drawing to the 176x200 battle field at the title screen's offset. runLoop widens
        // the clip back to the full screen size when the battle loop ends.
        this.graphics.setClip(TitleCanvas.offsetX, TitleCanvas.offsetY, 176, 200);
        this.monsterTeams = monsterTeams;
        // Publishes this battle through the static instance. loadMonsterInfo opens its records
        // through instance.getClass(), so this must be set before loadStep starts loading
        // monsters.
        instance = this;
        bgMode = 2;
        // Uniform pick: nextInt shifted right unsigned by 16 gives 0 to 65535, never negative, and
        // the remainder by the team count picks an index. For example, a raw 65535 with three
        // teams gives 65535 % 3 = 0, the first team.
        monsterTeamNo = monsterTeams[(random.nextInt() >>> 16) % monsterTeams.length];

        // measureFont reads the font from graphics, so graphics must be assigned first. It also
        // replaces the page sizes set earlier in this constructor with ones that fit the font.
        measureFont();
        setFullScreenMode(true);
    }

    /**
     * construction parameters
     *
     * @param gameCanvas   用于显示的画布 Used to display the canvas
     * @param graphics     绘图对象 drawing object
     * @param monsterTeams 怪物组队编号 Monster team numbers
     * @param teamWeights  pick weight of each team
     */
    public BattleCanvas(GameCanvas gameCanvas, Graphics graphics, int[] monsterTeams, int[] teamWeights) {
        idleFrames = 0;
        highlightWidth = 73;
        highlightHeight = 16;
        fightBgWidth = 176;
        fightBgHeight = 18;
        itemsPerPage = 6;
        skillsPerPage = 3;
        frameLocked = true;
        introPhase = 0;
        overlayWidth = 176;
        overlayHeight = 200; // the battle clip; MicroEmulator's drawRGB does not clip and throws past the screen
        voiceTrigger = 0;
        defeatFrames = 0;
        this.gameCanvas = gameCanvas;
        this.graphics = graphics;
        this.graphics.setClip(TitleCanvas.offsetX, TitleCanvas.offsetY, 176, 200);
        this.monsterTeams = monsterTeams;
        // Stored before pickMonsterTeam runs because that method reads it. Entry i is the weight
        // of monsterTeams[i].
        this.teamWeights = teamWeights;
        instance = this;
        bgMode = 2;
        // Weighted pick; with a single team the weights are not consulted at all.
        monsterTeamNo = pickMonsterTeam();

        measureFont();
        setFullScreenMode(true);
    }

    /**
     * Measures the font and sets the page sizes
     */
    private void measureFont() {
        // On a guard mismatch the method returns before charWidth is measured, so charWidth,
        // gridColumns and the page sizes keep their constructor values.
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }
        // charWidth is the pixel width of one full-width zero. Line layout and text scrolling
        // treat every character as this wide.
        charWidth = graphics.getFont().stringWidth(GameMessages.getFullWidthZero());
        graphics.getFont().getHeight();
        // gridColumns is 1 for wide glyphs and 2 otherwise. The page sizes follow from it: one
        // column holds 2 items and 2 skills, two columns hold 4 items and 3 skills.
        gridColumns = measureCharsPerLine();
        itemsPerPage = (gridColumns == 1) ? 2 : 4;
        skillsPerPage = (gridColumns == 1) ? 2 : 3;
    }

    /**
     * Counts the characters per line; returns 1 for wide text, else 2
     */
    private int measureCharsPerLine() {
        if (guardValue7 != hashOf(strings[7]) - elapsed) {
            return 0;
        }
        charsPerLine = 0;

        // Counts up until the next character would pass 166 px, then backs off by one. With
        // charWidth 12 the loop stops at 14 (168 > 166) and the decrement leaves 13. charWidth
        // must be above zero, or the loop never ends.
        while (charsPerLine * charWidth <= 166) {
            charsPerLine++;
        }
        charsPerLine--;

        // Two columns need four glyphs to fit in the 73 px highlight width. Width 12 gives 48, so
        // two columns; width 19 gives 76, so one column.
        return charWidth * 4 > 73 ? 1 : 2;
    }

    /**
     * Picks a monster team by weight
     */
    private int pickMonsterTeam() {
        // On a guard mismatch the result is team number 0 itself, not monsterTeams[0].
        if (guardValue11 != hashOf(strings[11]) - elapsed) {
            return 0;
        }
        int total = 0, low = 0, high = 0;

        // With one team, teamWeights is not read, so it may be shorter, empty or absent.
        if (monsterTeams.length == 1) {
            return monsterTeams[0];
        }

        for (int index = 0; index < teamWeights.length; index++) {
            total += teamWeights[index];
        }

        // All-zero weights fall back to the first team; this also avoids a modulo by zero in the
        // roll below.
        if (total == 0) {
            return monsterTeams[0];
        }

        // Each team owns a band [low, high) whose width is its weight. With weights {3, 1}, total
        // 4, rolls 0-2 fall in team 0's band and a roll of 3 falls in team 1's band, giving 75%
        // and 25%.
        int randomValue = (random.nextInt() >>> 16) % total;
        for (int index = 0; index < teamWeights.length; index++) {
            high += teamWeights[index];

            if (low <= randomValue && randomValue < high) {
                return monsterTeams[index];
            }

            low = high;
        }

        // Fallback when no band holds the roll.
        return monsterTeams[0];
    }

    /**
     * 初始化内容处理
     * Initialization processing, one step per frame
     */
    private void loadStep() {
        // On a mismatch introPhase never advances, and state stays 0, so runLoop's loading loop
        // keeps calling this method.
        if (guardValue8 != hashOf(strings[8]) - elapsed) {
            return;
        }
        // Loads one step per frame so runLoop can redraw the stripe backdrop between steps.
        // introPhase goes up by one per call, and drawBattleBackdrop makes the stripes taller as
        // it grows.
        switch (introPhase) {
            case 0:
                // Monsters load first because case 3 sizes its arrays from monsterCount. The
                // monster party record also sets bgmName, which case 10 plays.
                loadMonsterInfoTeam();
                introPhase++;
                break;
            case 1:
                // Reads the triggers of the team chosen in the constructor; loadTriggers also
                // clears battleEnding for the new battle.
                loadTriggers();
                introPhase++;
                break;
            case 2:
                // Sets playerCount and players from the selected party members.
                loadPlayers();
                introPhase++;
                break;
            case 3:
                // The per-target arrays are sized to the larger side, so one index can address
                // either players or monsters. With 3 players and 5 monsters they hold 5 entries,
                // and actionOrder holds 8 rows of side, index and speed.
                actorCount = playerCount + monsterCount;
                actionOrder = new int[actorCount][3];
                fadingFlags = new boolean[playerCount >= monsterCount ? playerCount : monsterCount];
                attackedFlags = new boolean[playerCount >= monsterCount ? playerCount : monsterCount];
                numberFlags = new boolean[playerCount >= monsterCount ? playerCount : monsterCount];
                effectFlags = new boolean[playerCount >= monsterCount ? playerCount : monsterCount];
                immuneFlags = new boolean[playerCount >= monsterCount ? playerCount : monsterCount];
                damageDisplay = new int[playerCount >= monsterCount ? playerCount : monsterCount][5];
                digitDisplay = new int[playerCount >= monsterCount ? playerCount : monsterCount][8];
                monsterFlashPixels = new int[monsterCount][];
                turnNumber = 0;
                blinkCounter = 15;
                blinkFrame = 0;
                // setState(0) fills actionOrder players-first and sorts it by speed, so
                // actionOrder must exist before this call. The state stays 0, which keeps runLoop
                // in its loading loop.
                setState((byte) 0);
                introPhase++;
                break;
            case 4:
                // A sprite given a frame size is cut into frames of that size; 0, 0 loads the
                // whole image as one frame. loadSprite returns any sprite already held unchanged.
                commandBar = loadSprite(commandBar, "battle/", "command_bottom.png", 0, 0);
                commandSelect = loadSprite(commandSelect, "battle/", "command_select.png", 23, 12);
                finger = loadSprite(finger, "battle/", "finger.png", 15, 14);
                redBar = loadSprite(redBar, "current/", "bar_red.png", 1, 3);
                blueBar = loadSprite(blueBar, "current/", "bar_blue.png", 1, 3);
                redNumberSmall = loadSprite(redNumberSmall, "current/", "red_number_s.png", 7, 7);
                introPhase++;
                break;
            case 5:
                greenNumberMedium = loadSprite(greenNumberMedium, "current/", "green_number_m.png", 7, 10);
                whiteNumberSmall = loadSprite(whiteNumberSmall, "current/", "white_number_s.png", 7, 7);
                whiteNumberMedium = loadSprite(whiteNumberMedium, "current/", "white_number_m.png", 7, 10);
                whiteNumberLarge = loadSprite(whiteNumberLarge, "current/", "white_number_l.png", 9, 13);
                introPhase++;
                break;
            case 6:
                missSprite = loadSprite(missSprite, "battle/", "miss.png", 0, 0);
                immuneSprite = loadSprite(immuneSprite, "battle/", "immune.png", 0, 0);
                hpBar = loadSprite(hpBar, "battle/", "bar.png", 0, 0);
                stateBackground = loadSprite(stateBackground, "battle/", "state_bg.png", 0, 0);
                introPhase++;
                break;
            case 7:
                messageBackground = loadSprite(messageBackground, "battle/", "msg_bg.png", 0, 0);
                mpCost = loadSprite(mpCost, "battle/", "mp_cost.png", 0, 0);
                stateIcon = loadSprite(stateIcon, "battle/", "state_icon.png", 15, 20);
                introPhase++;
                break;
            case 8:
                itemIcon = loadSprite(itemIcon, "current/", "item_icon.png", 13, 13);
                skillIcon = loadSprite(skillIcon, "current/", "skill_icon.png", 13, 13);
                infoUpDown = loadSprite(infoUpDown, "info/", "info_updown.png", 15, 12);
                // The highlight is a 73x16 block of ARGB pixels, 1168 entries of one colour, drawn
                // with drawRGB behind the selected grid entry.
                selectionHighlight = createFilledArray(highlightWidth, highlightHeight, -2007556337);
                introPhase++;
                break;
            case 9:
                canUseItems = new Vector();
                canUseItemCounts = new Vector();
                skillList = new Vector();
                battleRules = new BattleRules();
                // Takes the running MIDlet's resource manager as the inventory. loadItems reads
                // its slots, and item choices remove from and refund to it.
                inventory = RPGMIDlet.instance.resourceManager;
                introPhase++;
                break;
            case 10:
                // Plays the battle music with loop count -1, so it repeats until stopped, and
                // moves to state 2. That ends runLoop's loading loop. fightPhase 4 then closes the
                // empty first round and hands over to command input.
                playBgm(bgmName, -1);
                setState((byte) 2);
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态
     *
     * @param state 状态ID Status ID
     */
    private void setState(byte state) {
        if (guardValue14 != hashOf(strings[14]) - elapsed) {
            return;
        }
        // The state is stored before the switch. A nested setState call made inside a case
        // therefore leaves its own value in place: setState(1) calling setState(2) ends with state
        // 2.
        this.state = state;

        switch (state) {
            case 0:
                skippedSide = 0;
                // Fills the order with players before monsters, jittering each speed by up to 20%,
                // then sorts fastest first. The sort keeps the fill order for equal speeds.
                buildActionOrder((byte) 2);
                buildActionOrder((byte) 0);
                needsRedraw = true;
                redrawMode = 0;
                break;
            case 1:
                barFrame = 0;
                menuMode = 0;
                for (int index = 0; index < playerCount; index++) {
                    // alive is recomputed from the effect list. A unit for which
                    // Card.isBlocked(effects, 4) reports true is not ready: isReady rejects it, so
                    // it is skipped for input and loses its action in the fight.
                    players[index].alive = !Card.isBlocked(players[index].effects, 4);
                    players[index].actionType = 5; // a choice left from the last round is not refunded again
                }

                for (int index = 0; index < monsterCount; index++) {
                    monsters[index].alive = !Card.isBlocked(monsters[index].effects, 4);
                }

                // Input starts at the first player who is ready and not dead. If nobody qualifies,
                // the loop starts the fight directly, and refreshHint below still runs with the
                // last index.
                playerIndex = 0;

                while (!isReady(players[playerIndex]) || isDead(players[playerIndex])) {
                    if (playerIndex == playerCount - 1) {
                        setState((byte) 2);
                        break;
                    }
                    playerIndex++;
                }

                refreshHint();
                needsRedraw = true;
                redrawMode = 0;
                break;
            case 2:
                System.out.println("\u25cf \u041a\u0440\u0443\u0433\u043b\u044b\u0439 \u043d\u0430\u0447\u0430\u0442\u044c");
                for (int index = 0; index < playerCount; index++) {
                    players[index].alive = !Card.isBlocked(players[index].effects, 4);

                    // an item chosen by a player who is not dead goes back to the inventory
                    if (players[index].spriteState != 2 && players[index].actionType == 2) {
                        // This refund pairs with the removal made when the item was chosen; phase
                        // 1 of updateFightPhase takes the item again when it is actually used. A
                        // potion held twice reads 1 after choosing, 2 after this refund and 1
                        // after use. Players who are dead keep the removal.
                        ItemInfo itemInfo = ItemTable.getItem(players[index].actionPoints);
                        inventory.addItem(itemInfo.id, 1);
                    }
                }

                for (int index = 0; index < monsterCount; index++) {
                    monsters[index].alive = !Card.isBlocked(monsters[index].effects, 4);
                }

                // The fight walks actionOrder from its first row each round.
                actionIndex = 0;

                try {
                    for (int index = 0; index < monsterCount; index++) {
                        // Monsters choose their actions only now, after every player's choice is
                        // locked in.
                        decideMonsterAction(monsters, index, players);
                    }

                    // One roll of 1-100 sets both the fill order and the ordering rule. Below 50
                    // fills players first, otherwise monsters first. Below 10 (9 chances in 100)
                    // the order is then shuffled; otherwise it is sorted by speed, so the fill
                    // order mostly matters for ties.
                    int value = (random.nextInt() >>> 16) % 100 + 1;
                    buildActionOrder(value < 50 ? (byte) 2 : (byte) 3);
                    buildActionOrder(value < 10 ? (byte) 1 : (byte) 0);

                    // The shade over the command bar during the fight is built once per battle and
                    // reused. 0x55000000 is black with an alpha of 0x55 out of 0xFF.
                    if (fightBackground == null) {
                        fightBackground = createFilledArray(fightBgWidth, fightBgHeight, 0x55000000);
                    }
                } catch (Exception e) {
                    System.err.println("init fight action err!");
                    e.printStackTrace();
                }

                // Each round starts at phase 4, so triggers run before the first actor.
                fightPhase = 4;

                // A party escape switches to phase 5, which shows the result for 500 ms. A failed
                // attempt also sets skippedSide 2, so players lose their turns for this round.
                if (escaping) {
                    startTime = currentMillis();
                    fightPhase = 5;

                    if (escapeSucceeded) {
                        message = GameMessages.getEscapeSuccessMessage();
                    } else {
                        message = GameMessages.getEscapeFailedMessage();
                        skippedSide = 2;
                    }
                }
                break;
            case 3:
                // Rewards are handed out first so battleMessages already holds the victory lines
                // when handleKeys starts paging through them in state 3.
                distributeRewards();
                for (int index = 0; index < playerCount; index++) {
                    if (!isDead(players[index])) {
                        // The field is cleared first because loadSprite returns a non-null sprite
                        // unchanged. This reloads each surviving player with its battle image and
                        // places it back at its battle position.
                        players[index].sprite = null;
                        players[index].sprite = loadSprite(players[index].sprite, "battle/effect/", players[index].stats.battleImage, players[index].frameWidth, players[index].frameHeight);
                        players[index].sprite.setPosition(players[index].posX, players[index].posY);
                    }
                }

                // Victory music plays once (loop count 1), replacing the battle music through
                // playBgm's stopBgm call.
                playBgm("2201004.mid", 1);
                frameLocked = true;
                break;
            case 4:
                // The defeat text goes into the same queue drawMessageText shows in states 3 and
                // 4, starting at index 0.
                if (battleMessages == null) {
                    battleMessages = new Vector();
                }

                battleMessages.addElement(GameMessages.getPartyDefeatedLabel());
                messageIndex = 0;
                defeatFrames = 0;

                // The defeat overlay is built once at the size of the battle clip and reused by
                // renderDefeat.
                if (overlayPixels == null) {
                    overlayPixels = createFilledArray(overlayWidth, overlayHeight, 0x55000000);
                }

                frameLocked = false;
                break;
            default:
                break;
        }
    }

    /**
     * 更新攻击阶段
     * Update the attack phase
     */
    private void updateFightPhase() {
        if (guardValue10 != hashOf(strings[10]) - elapsed) {
            return;
        }
        // One phase step per frame. Phase 4 runs triggers, 0 picks the actor, 1 pays costs and
        // loads effects, 2 plays effects and numbers until nothing is showing, 3 moves to the next
        // actor or ends the round, and 5 holds an escape message.
        switch (fightPhase) {
            case 0:
                // Row layout of actionOrder: [0] is the side (0 player, 1 monster), [1] is the
                // index within that side's array.
                if (actionOrder[actionIndex][0] == 0) {
                    currentUnit = players[actionOrder[actionIndex][1]];
                    side = 0;
                } else if (actionOrder[actionIndex][0] == 1) {
                    currentUnit = monsters[actionOrder[actionIndex][1]];
                    side = 1;
                }

                // This test can only turn alive off. A unit already not alive stays so until the
                // next setState recomputes the flag.
                if (currentUnit.alive) {
                    currentUnit.alive = !Card.isBlocked(currentUnit.effects, 4);
                }

                // Dead units and hidden ones (faded or escaped) go straight to phase 3, so they
                // take no action and their status effects do not tick.
                if (isDead(currentUnit) || !currentUnit.sprite.isVisible()) {
                    currentUnit.acted = false;
                    fightPhase = 3;
                    return;
                }

                // Blocked units, and the side that lost its turn, go to phase 2 instead. There the
                // finished effect counter drops to the end-of-action branch, so their status
                // effects still tick before phase 3.
                if (!isReady(currentUnit) || (side == 0 ? skippedSide == 2 : skippedSide == 1)) {
                    currentUnit.acted = false;
                    fightPhase = 2;
                    return;
                }

                currentUnit.acted = false;
                fightPhase = 1;

                // Attack (0) and skill (1) both resolve through an ItemData built from
                // actionPoints. For an attack that id is the unit's attackId.
                if (currentUnit.actionType == 1 || currentUnit.actionType == 0) {
                    selectedSkill = new ItemData(currentUnit.actionPoints);
                    targetType = selectedSkill.targetType;
                    effectId = selectedSkill.effectId;

                    switch (targetType) {
                        case 1:
                        case 7:
                            // Moves a single-player target past dead players, wrapping round the
                            // party. With players 0 and 1 dead, a target of 0 becomes 2.
                            while (isDead(players[currentUnit.actionCount])) {
                                currentUnit.actionCount = (currentUnit.actionCount + 1) % playerCount;
                            }
                            break;
                        case 5:
                            // A monster target must be alive and have a visible sprite; the target
                            // index wraps the same way.
                            while (isDead(monsters[currentUnit.actionCount]) || !monsters[currentUnit.actionCount].sprite.isVisible()) {
                                currentUnit.actionCount = (currentUnit.actionCount + 1) % monsterCount;
                            }
                            break;
                        default:
                            break;
                    }

                    if (selectedSkill == null) {
                        fightPhase = 2;
                        return;
                    }
                } else if (currentUnit.actionType == 2) {
                    // For items, the category serves as the target type and value as the effect id
                    // used to load the animation.
                    selectedItem = ItemTable.getItem(currentUnit.actionPoints);
                    targetType = selectedItem.category;
                    effectId = selectedItem.value;

                    switch (targetType) {
                        case 1:
                            while (isDead(players[currentUnit.actionCount])) {
                                currentUnit.actionCount = (currentUnit.actionCount + 1) % playerCount;
                            }
                            break;
                        case 5:
                            while (isDead(monsters[currentUnit.actionCount]) || !monsters[currentUnit.actionCount].sprite.isVisible()) {
                                currentUnit.actionCount = (currentUnit.actionCount + 1) % monsterCount;
                            }
                            break;
                        default:
                            break;
                    }

                    if (selectedItem == null) {
                        fightPhase = 2;
                        return;
                    }
                } else if (currentUnit.actionType == 3) {
                    // A player escape was settled when the round began, so a player with
                    // actionType 3 only passes through phase 2 to tick effects.
                    if (side == 0) {
                        fightPhase = 2;
                        return;
                    }
                    if (side == 1) {
                        startTime = currentMillis();
                        // A successful monster escape starts a 5-frame fade of its pixels. Phase 5
                        // hides its sprite once the 500 ms message ends, and that removes it from
                        // every later target choice.
                        monsterEscaped = BattleRules.rollEscape(monsters, players);
                        fightPhase = 5;

                        if (monsterEscaped) {
                            message = currentUnit.stats.name + GameMessages.getEscapeSuccessMessage();
                            monsterFlashPixels[actionOrder[actionIndex][1]] = loadMonsterImage(currentUnit, currentUnit.stats.monsterImage, 0);
                            fadeCountdown = 5;
                            fadingFlags[actionOrder[actionIndex][1]] = true;
                            monstersFading = true;
                        } else {
                            message = currentUnit.stats.name + GameMessages.getEscapeFailedMessage();
                        }
                    }
                } else if (currentUnit.actionType == 5) {
                    // actionType 5, set by setState(1) for players who did not choose, means no
                    // action this round.
                    fightPhase = 2;
                    return;
                }
                break;
            case 1:
                if (currentUnit.actionType == 1) {
                    // MP is paid here and clamped at 0: 5 MP against a cost of 8 leaves 0. A
                    // player's spriteState 3 shows card frame 1 (see drawPlayerCard).
                    int mp = currentUnit.stats.currentMp - selectedSkill.cost;
                    currentUnit.stats.currentMp = mp < 0 ? 0 : mp;

                    if (actionOrder[actionIndex][0] == 0) {
                        currentUnit.spriteState = 3;
                        needsRedraw = true;
                        redrawMode = 0;
                    }
                } else if (currentUnit.actionType == 2) {
                    // The item is taken from the inventory for good here; the removal made at
                    // choice time was refunded when the round began.
                    inventory.removeItem(selectedItem.id, 1);
                }

                try {
                    // A failure while loading effects is printed, and the action still resolves
                    // through prepareActionDisplay.
                    loadActionEffects();
                } catch (Exception e) {
                    System.err.println("load effect err!!");
                    e.printStackTrace();
                }

                // Hits and damage are resolved before the animation plays. The numbers wait in
                // damageDisplay until effectFrames reaches 0.
                prepareActionDisplay();
                showingDamage = false;
                fightPhase = 2;
                break;
            case 2:
                // The fade lasts 5 frames. drawActionEffects lowers alpha by 50 on each render, so
                // an opaque pixel ends near 255 - 250 = 5 when all flags are cleared together
                // here.
                if (monstersFading && --fadeCountdown == 0) {
                    for (int index = 0; index < fadingFlags.length; index++) {
                        fadingFlags[index] = false;
                        monstersFading = fadingFlags[index];
                    }
                }

                // Immune marks count down the per-entry frame counters that the damage step below
                // reset to 12.
                if (showingImmune) {
                    boolean finishFlag = true;
                    for (int index = 0; index < damageCount; index++) {
                        if (--damageDisplay[index][4] > 0) {
                            finishFlag = false;
                        }
                    }

                    if (finishFlag) {
                        damageCount = 0;
                        needsRedraw = true;
                        redrawMode = 0;
                        showingImmune = false;
                    }
                }

                // Damage numbers count down. An entry that reaches 0 is reset to 12, so the immune
                // marks that follow get their own frames.
                if (showingDamage) {
                    boolean finishFlag = true;
                    for (int index = 0; index < damageCount; index++) {
                        if (--damageDisplay[index][4] > 0) {
                            finishFlag = false;
                        } else {
                            damageDisplay[index][4] = 12;
                        }
                    }

                    if (finishFlag) {
                        damageCount = 0;

                        // The first finish of the numbers applies the action's results. The second
                        // finish follows applyEffectDamage, so it only refreshes the sprite and
                        // starts a fade if the status damage killed a monster.
                        if (!currentUnit.acted) {
                            applyActionResults();
                        } else {
                            currentUnit.updateSprite();
                            if (currentUnit.side == 1 && isDead(currentUnit)) {
                                monsterFlashPixels[actionOrder[actionIndex][1]] = loadMonsterImage(currentUnit, currentUnit.stats.monsterImage, 0);
                                fadeCountdown = 5;
                                fadingFlags[actionOrder[actionIndex][1]] = true;
                                monstersFading = true;
                            }
                        }

                        showingDamage = false;
                        showingImmune = true;
                    }
                }

                // effectFrames counts down the animation. On the frame it reaches 0 the numbers
                // start and the effect sprites are released. It keeps going negative afterwards,
                // and the end-of-action test below relies on that.
                effectFrames--;
                if (effectFrames == 0) {
                    showingDamage = true;

                    // Actions with no power show no numbers: items whose power and bonusPower are
                    // both 0, and skills of level 0.
                    if (currentUnit.actionType == 2 ? selectedItem.power == 0 && selectedItem.bonusPower == 0 : selectedSkill.level == 0) {
                        damageCount = 0;
                    }

                    currentUnit.updateSprite();
                    effectSprite = null;
                    secondEffectSprite = null;
                    monsterEffects = null;
                    AnimationPlayer.commands = null;
                    System.gc();
                }

                // The action ends once animation, numbers, fades and marks are all done. A round
                // ended by a trigger skips to phase 3. Victory is checked before defeat, so a
                // round that empties both sides counts as a win.
                if (effectFrames < 0 && !showingDamage && !monstersFading && !showingImmune) {
                    if (battleEnding) {
                        fightPhase = 3;
                        return;
                    }

                    if (allMonstersGone()) {
                        setState((byte) 3);
                        return;
                    }

                    if (allPlayersGone()) {
                        setState((byte) 4);
                        return;
                    }

                    // Each actor gets one more pass to take its status-effect damage. acted marks
                    // that pass, so the next time through goes on to phase 3.
                    if (!currentUnit.acted) {
                        currentUnit.acted = true;
                        applyEffectDamage(currentUnit);
                    } else {
                        fightPhase = 3;
                    }
                }

                break;
            case 3:
                // After the last actor the round counter grows. The next round waits for commands
                // unless auto battle is on or a trigger ended the round; in those cases a new
                // fight round starts at once.
                actionIndex++;
                if (actionIndex == actorCount) {
                    turnNumber++;

                    if (!autoBattle && !battleEnding) {
                        setState((byte) 1);
                        skippedSide = 0;
                    } else {
                        setState((byte) 2);
                    }
                } else {
                    fightPhase = 4;
                }
                break;
            case 4:
                if (hasPendingEvents) {
                    // Triggers whose condition holds run their actions. hasPendingEvents then
                    // records whether any trigger is still active, so later rounds can skip this
                    // loop entirely.
                    for (int index = 0; index < Trigger.countOf(triggers); index++) {
                        Trigger trigger;
                        if ((trigger = (Trigger) triggers.elementAt(index)).isMet()) {
                            trigger.runActions();
                        }
                    }
                    hasPendingEvents = Trigger.anyActive(triggers);
                    needsRedraw = true;
                    redrawMode = 0;
                }

                fightPhase = 0;
                // Before the first round (turnNumber 0) nobody acts. Jumping to the last index
                // makes phase 3 close the round at once, so a battle opens with triggers and then
                // command input.
                if (turnNumber == 0) {
                    actionIndex = actorCount - 1;
                    fightPhase = 3;
                }
                break;
            case 5:
                // Both times come from currentMillis, so this 500 ms wait runs on the system clock
                // only once licenseState is at least 1.
                currentTime = currentMillis();
                if (currentTime - startTime > 500) {
                    if (escaping) {
                        if (escapeSucceeded) {
                            for (int index = 0; index < playerCount; index++) {
                                // Escaped players who were dead leave with 1 HP; endBattle applies
                                // the same rule again.
                                if (isDead(players[index])) {
                                    players[index].stats.currentHp = 1;
                                }
                            }
                            endBattle();
                            System.gc();
                        } else {
                            // A failed escape returns to phase 4, and the round continues with
                            // monsters acting while skippedSide 2 holds the players back.
                            fightPhase = 4;
                            escaping = false;
                        }
                    } else {
                        if (monsterEscaped) {
                            currentUnit.sprite.setVisible(false);
                        }
                        fightPhase = 2;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the triggers of the monster team
     */
    private void loadTriggers() {
        if (guardValue19 != hashOf(strings[19]) - elapsed) {
            return;
        }
        battleEnding = false;
        // The trigger list belongs to the monster team. hasPendingEvents starts true only if one
        // of its triggers is active.
        triggers = PartyLoader.create().loadPartyEvents(monsterTeamNo);
        hasPendingEvents = Trigger.anyActive(triggers);
    }

    /**
     * Builds the battle units of the party members taking part
     */
    private void loadPlayers() {
        if (guardValue17 != hashOf(strings[17]) - elapsed) {
            return;
        }
        Vector party = RPGMIDlet.instance.gameCanvas.heroes;
        Vector vector = new Vector();
        playerCount = 0;

        // Only party members flagged selected take part, in party order.
        for (int index = 0; index < party.size(); index++) {
            Character member;
            if ((member = (Character) party.elementAt(index)).selected) {
                vector.addElement(member);
            }
        }

        playerCount = vector.size();
        // Screen positions are x, y pairs chosen by party size. Only sizes one to three have a
        // layout; other sizes get null.
        int[] positions = teamPositions(playerCount);
        players = new BattleUnit[playerCount];

        for (int index = 0; index < playerCount; index++) {
            players[index] = new BattleUnit();
            players[index].stats = (Character) vector.elementAt(index);
            int[] spriteInfo = players[index].stats.spriteInfo;
            players[index].side = 0;
            players[index].posX = positions[2 * index] + offsetX;
            players[index].posY = positions[2 * index + 1] + offsetY;
            // slots holds two points, from spriteInfo[2..5], shifted to screen space like the
            // position.
            players[index].slots = new int[]{spriteInfo[2] + offsetX, spriteInfo[3] + offsetY, spriteInfo[4] + offsetX, spriteInfo[5] + offsetY};
            // The frame size from spriteInfo[0..1] is what drawPlayerCard and the monster hit
            // effects use when cutting sprite sheets.
            players[index].frameWidth = spriteInfo[0];
            players[index].frameHeight = spriteInfo[1];
            players[index].updateSprite();
        }
    }

    /**
     * 怪物信息队伍读取
     * Monster team reading information
     */
    private void loadMonsterInfoTeam() {
        if (guardValue1 != hashOf(strings[1]) - elapsed) {
            return;
        }
        try {
            // The party record is a vector: [0] an int array holding the count and then id, x, y
            // per monster, [1] the background file, [2] the music file. With {2, 7, 10, 40, 8, 30,
            // 80}, monster 1 is record 8 placed at 30, 80 before the offset.
            Vector members = PartyLoader.create().loadPartyMembers(monsterTeamNo);
            int[] firstArr = (int[]) members.elementAt(0);
            loadBackground((String) members.elementAt(1));
            bgmName = (String) members.elementAt(2);
            monsterCount = firstArr[0];
            monsters = new BattleUnit[monsterCount];

            for (int index = 0; index < monsterCount; index++) {
                int infoNo, posX, posY;
                infoNo = firstArr[3 * index + 1];
                posX = firstArr[3 * index + 2] + offsetX;
                posY = firstArr[3 * index + 3] + offsetY;
                monsters[index] = new BattleUnit();
                monsters[index].side = 1;
                monsters[index].stats = loadMonsterInfo(infoNo, monsters[index]);
                monsters[index].posX = posX;
                monsters[index].posY = posY;
                // loadMonsterInfo has just replaced slots with the record's hit box. It is shifted
                // to screen space here in place.
                int[] hitBox = monsters[index].slots;

                hitBox[0] += offsetX;
                hitBox[1] += offsetY;
                hitBox[2] += offsetX;
                hitBox[3] += offsetY;
                monsters[index].slots = hitBox;
                monsters[index].updateSprite();
            }
        } catch (Exception e) {
            System.out.println("iMonsterTeamNo = " + monsterTeamNo);
            System.err.println("iMonsterCount = " + monsterCount);
            e.printStackTrace();
        }
    }

    /**
     * 加载道具
     * Load Props
     */
    private void loadItems() {
        if (guardValue6 != hashOf(strings[6]) - elapsed) {
            return;
        }
        try {
            int[] slot;
            Vector slots = inventory.slots;
            // The usable list is rebuilt each time the item menu opens, so counts match the
            // inventory at that moment.
            canUseItems.removeAllElements();
            canUseItemCounts.removeAllElements();
            ItemInfo itemInfo;

            for (int index = 0; index < slots.size(); index++) {
                slot = (int[]) slots.elementAt(index);
                itemInfo = ItemTable.getItem(slot[0]);
                // An item is usable in battle if its kind is 5 and its subKind is 0 or 1. Its
                // count goes into a parallel vector at the same index.
                if (itemInfo.kind == 5 && (itemInfo.subKind == 0 || itemInfo.subKind == 1)) {
                    canUseItems.addElement(itemInfo);
                    canUseItemCounts.addElement(new Integer(slot[1]));
                }
            }

            // With no usable items the selection and page counters keep their values from the last
            // opening.
            if (canUseItems.size() > 0) {
                itemSelected = 0;
                itemCount = canUseItems.size();
                itemPage = 0;
                // Pages round up: 7 items at 4 per page give 7 / 4 = 1, plus 1 for the remainder,
                // so 2 pages.
                itemPageCount = canUseItems.size() / itemsPerPage;

                if (canUseItems.size() % itemsPerPage > 0) {
                    itemPageCount++;
                }
            }
        } catch (Exception e) {
            for (int index = 0; index < canUseItems.size(); index++) {
                System.err.println("vCanUseItem.elementAt(" + index + ") = " + ((ItemInfo) canUseItems.elementAt(index)).name);
            }

            System.err.println("iSelectItemIndex = " + itemSelected);
            System.err.println("iSelectItemMax = " + itemCount);
            System.err.println("iCurrItemPageNo = " + itemPage);
            System.err.println("iMaxItemPageNum = " + itemPageCount);
            e.printStackTrace();
        }
    }

    /**
     * 读取技能
     * Read the skills of a player
     */
    private void loadSkills(int unitIndex) {
        if (guardValue4 != hashOf(strings[4]) - elapsed) {
            return;
        }
        Character member = players[unitIndex].stats;
        skillList.removeAllElements();

        // Skill ids are stored as decimal strings and parsed into ItemData records.
        int count = member.getSkillIds().size();
        for (int index = 0; index < count; index++) {
            ItemData skill = new ItemData(Integer.parseInt((String) member.getSkillIds().elementAt(index)));
            skillList.addElement(skill);
        }

        skillCount = skillList.size();
        // Page count: 7 skills at 3 per page give 2 full pages plus 1 for the remainder. An empty
        // list gets 1 page, and 3 skills give exactly 1.
        skillPageCount = skillList.size() > 0 ? skillList.size() / skillsPerPage : 1;

        if (skillList.size() % skillsPerPage != 0) {
            skillPageCount++;
        }

        skillPage = 0;
        skillSelected = 0;
    }

    /**
     * 加载动作特效
     * Loading Action Effects
     */
    private void loadActionEffects() {
        if (guardValue17 != hashOf(strings[17]) - elapsed) {
            return;
        }
        int width, height, x, y, tint;

        EffectLoader loader = EffectLoader.create();
        // The effect record is a vector. [0] is an int array: frames, main width and height,
        // second-sprite width and height, an x, y pair, turn order and tint. [1] and [2] are the
        // main and second effect files.
        Vector list = loader.loadEffects(effectId);
        int[] effectData = (int[]) list.elementAt(0);
        effectFrames = effectData[0];
        currentUnit.setPair(effectData[5] + offsetX, effectData[6] + offsetY);
        currentUnit.turnOrder = effectData[7];
        width = effectData[1];
        height = effectData[2];
        x = effectData[3];
        y = effectData[4];
        tint = effectData[8];
        effectSprite = loadSprite(effectSprite, "battle/effect/", (String) list.elementAt(1), width, height);

        if (currentUnit.side == 0) {
            String str = (String) list.elementAt(2);
            // A player's item use takes its second effect from the character's itemEffect instead
            // of the record. An empty name loads no second sprite.
            if (currentUnit.actionType == 2) {
                str = currentUnit.stats.itemEffect;
            }

            if (!str.equals("")) {
                secondEffectSprite = loadSprite(secondEffectSprite, "battle/effect/", str, x, y);
            }
        } else if (currentUnit.side == 1) {
            // The hit-sprite array is dropped when an effect ends, so it is recreated here for the
            // next monster action.
            if (monsterEffects == null) {
                monsterEffects = new Sprite[playerCount];
            }

            // A single-target monster action loads one hit sprite, in slot 0, for its target. An
            // all-player action loads one per player.
            switch (targetType) {
                case 1:
                case 7:
                    monsterEffects[0] = loadSprite(monsterEffects[0], "battle/effect/", players[currentUnit.actionCount].stats.effectKey, players[currentUnit.actionCount].frameWidth, players[currentUnit.actionCount].frameHeight);
                    break;
                case 2:
                    for (int index = 0; index < monsterEffects.length; index++) {
                        monsterEffects[index] = loadSprite(monsterEffects[index], "battle/effect/", players[index].stats.effectKey, players[index].frameWidth, players[index].frameHeight);
                    }
                    break;
                default:
                    break;
            }
        }
        // Living monsters get their pixels reloaded with the record's tint so the animation can
        // flash them. A tint of 0 returns the pixels untinted.
        for (int index = 0; index < monsterCount; index++) {
            if (!isDead(monsters[index])) {
                monsterFlashPixels[index] = loadMonsterImage(monsters[index], monsters[index].stats.monsterImage, tint);
            }
        }
        AnimationPlayer animationPlayer = AnimationPlayer.getInstance();
        // The animation script is loaded last, keyed by the same effect id the painter receives.
        animationPlayer.loadScript(effectId);
    }

    /**
     * Resolves the action on its targets and prepares the damage numbers
     */
    private void prepareActionDisplay() {
        if (guardValue12 != hashOf(strings[12]) - elapsed) {
            return;
        }
        // Hit and number flags from the previous action are cleared; effectFlags is not cleared
        // and is overwritten only for the targets below.
        for (int index = 0; index < attackedFlags.length; index++) {
            attackedFlags[index] = false;
            numberFlags[index] = false;
        }

        damageCount = 0;

        // Target types: 1, 3 and 7 are one player; 2 and 4 are all players; 5 is one monster; 6 is
        // all visible monsters.
        switch (targetType) {
            case 1:
            case 3:
            case 7:
                battleRules.resolveAttack(currentUnit, players[currentUnit.actionCount]);
                attackedFlags[damageCount] = battleRules.firstHit;
                numberFlags[damageCount] = battleRules.firstHit;
                isCritical = battleRules.critical;
                effectFlags[damageCount] = battleRules.secondHit;
                addDamageNumber(damageCount, battleRules.damage, players[currentUnit.actionCount].sprite, 0);
                damageCount = 1;
                break;
            case 2:
            case 4:
                for (int index = 0; index < playerCount; index++) {
                    battleRules.resolveAttack(currentUnit, players[index]);
                    attackedFlags[index] = battleRules.firstHit;
                    // attackedFlags and effectFlags are indexed by unit, numberFlags by displayed
                    // entry. For type 2 a dead player gets no entry, so the next living player's
                    // flag overwrites that slot.
                    numberFlags[damageCount] = battleRules.firstHit;
                    isCritical = battleRules.critical;
                    effectFlags[index] = battleRules.secondHit;

                    // Type 2 shows numbers only on living players; type 4 shows them on all
                    // players.
                    if (targetType == 2 ? !isDead(players[index]) : targetType == 4) {
                        addDamageNumber(damageCount, battleRules.damage, players[index].sprite, 0);
                        damageCount++;
                    }
                }
                break;
            case 5:
                battleRules.resolveAttack(currentUnit, monsters[currentUnit.actionCount]);
                attackedFlags[damageCount] = battleRules.firstHit;
                numberFlags[damageCount] = battleRules.firstHit;
                isCritical = battleRules.critical;
                effectFlags[damageCount] = battleRules.secondHit;
                addDamageNumber(damageCount, battleRules.damage, monsters[currentUnit.actionCount].sprite, 1);
                damageCount = 1;
                break;
            case 6:
                for (int index = 0; index < monsterCount; index++) {
                    if (monsters[index].sprite.isVisible()) {
                        battleRules.resolveAttack(currentUnit, monsters[index]);
                        attackedFlags[index] = battleRules.firstHit;
                        numberFlags[damageCount] = battleRules.firstHit;
                        isCritical = battleRules.critical;
                        effectFlags[index] = battleRules.secondHit;
                        addDamageNumber(damageCount, battleRules.damage, monsters[index].sprite, 1);
                        damageCount++;
                    }
                }
                break;
            default:
                break;
        }
        // A plain attack sets a message only on a critical, and a skill shows its name. For
        // multi-target actions isCritical holds the last target's result.
        if (currentUnit.actionType == 0) {
            if (!isCritical) {
                return;
            }
            message = GameMessages.getCriticalLabel();
        } else if (currentUnit.actionType == 1) {
            message = (new ItemData(currentUnit.actionPoints)).name;
        }
    }

    /**
     * Sets up a damage number above a sprite
     */
    private void addDamageNumber(int mode, int damage, Sprite sprite, int team) {
        if (guardValue4 != hashOf(strings[4]) - elapsed) {
            return;
        }
        // Entry 'mode' stores value, x, y, digit count and frames. Digits go into digitDisplay
        // from index 1, lowest first: 305 gives a count of 3 and digits 5, 0, 3 at indexes 1, 2,
        // 3. The magnitude is used, so a heal of -40 stores 0, 4.
        int x = sprite.getX() + sprite.getWidth() / 2;
        int y = sprite.getY();
        damageDisplay[mode][0] = damage;
        damageDisplay[mode][1] = x;
        damageDisplay[mode][2] = y;
        damageDisplay[mode][3] = 0;
        int value = Math.abs(damage);
        do {
            damageDisplay[mode][3]++;
            digitDisplay[mode][damageDisplay[mode][3]] = value % 10;
            value /= 10;
        } while (value > 0);

        // Hits with 1-2 digits show for 12 frames and 3-4 digits for 14, matching the longer
        // hitPattern rows. Misses show for 12. Five or more digits leave the frame count as it
        // was.
        if (numberFlags[mode]) {
            switch (damageDisplay[mode][3]) {
                case 1:
                    damageDisplay[mode][4] = 12;
                    break;
                case 2:
                    damageDisplay[mode][4] = 12;
                    break;
                case 3:
                    damageDisplay[mode][4] = 14;
                    break;
                case 4:
                    damageDisplay[mode][4] = 14;
                    break;
                default:
                    break;
            }
        } else {
            damageDisplay[mode][4] = 12;
        }

        // x moves right by half the digit run at 7 px per digit: 3 digits add 21 / 2 = 10.
        // drawDamageColumn draws leftward from x, so the run ends up near the sprite's centre.
        damageDisplay[mode][1] += damageDisplay[mode][3] * 7 / 2;

        // Player numbers sit 15 px below the sprite top; monster numbers sit 10 px above it, or 13
        // for the larger critical digits.
        if (team == 0) {
            damageDisplay[mode][2] += 15;
        } else if (team == 1) {
            damageDisplay[mode][2] -= isCritical ? 13 : 10;
        }
    }

    /**
     * 选择道具的菜单
     * Select the menu item
     */
    private void selectItem() {
        if (guardValue15 != hashOf(strings[15]) - elapsed) {
            return;
        }
        // The item's category becomes the target type, so the target menu and refreshHint follow
        // the item's rule.
        selectedItem = (ItemInfo) canUseItems.elementAt(itemSelected);
        targetType = selectedItem.category;
    }

    /**
     * 选择魔法的菜单
     * Menu select the magic
     */
    private void selectSkill() {
        if (guardValue5 != hashOf(strings[5]) - elapsed) {
            return;
        }
        // Skills are listed last-first: selection 0 maps to the last element, so with 5 skills
        // selection 1 reads element 3.
        selectedSkill = (ItemData) skillList.elementAt(skillList.size() - 1 - skillSelected);
        targetType = selectedSkill.targetType;
    }

    /**
     * 产生的效果应用
     * Application of the resulting effect
     */
    private void applyActionResults() {
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }
        // Only the immune flags are reset here; hit flags from prepareActionDisplay decide who is
        // affected.
        for (int index = 0; index < attackedFlags.length; index++) {
            immuneFlags[index] = false;
        }

        damageCount = 0;

        switch (targetType) {
            case 1:
            case 7:
                // Effects apply only where prepareActionDisplay recorded a hit. Single targets use
                // entry 0.
                if (attackedFlags[0]) {
                    battleRules.resolveSkill(currentUnit, players[currentUnit.actionCount]);
                }

                players[currentUnit.actionCount].updateSprite();
                damageCount = 1;
                break;
            case 2:
                for (int index = 0; index < playerCount; index++) {
                    if (!isDead(players[index])) {
                        if (attackedFlags[index]) {
                            battleRules.resolveSkill(currentUnit, players[index]);
                        }

                        players[index].updateSprite();
                        damageCount++;
                    }
                }
                break;
            // Revive-type targets only refresh sprites of players still dead; the damage entries
            // are counted either way.
            case 3:
                if (isDead(players[currentUnit.actionCount])) {
                    players[currentUnit.actionCount].updateSprite();
                }
                damageCount++;
                break;
            case 4:
                for (int index = 0; index < playerCount; index++) {
                    if (isDead(players[index])) {
                        players[index].updateSprite();
                    }
                    damageCount++;
                }
                break;
            case 5:
                if (attackedFlags[0]) {
                    battleRules.resolveSkill(currentUnit, monsters[currentUnit.actionCount]);
                    // A target that refuses the effect gets an immune mark for its entry.
                    immuneFlags[damageCount] = BattleRules.effectRefused;
                }

                monsters[currentUnit.actionCount].updateSprite();

                // A monster killed by this action starts its 5-frame fade and loses its immune
                // mark. damageCount then stays 0, so no mark is drawn for it.
                if (isDead(monsters[currentUnit.actionCount])) {
                    monsterFlashPixels[currentUnit.actionCount] = loadMonsterImage(monsters[currentUnit.actionCount], monsters[currentUnit.actionCount].stats.monsterImage, 0);
                    fadeCountdown = 5;
                    fadingFlags[currentUnit.actionCount] = true;
                    monstersFading = true;
                    immuneFlags[damageCount] = false;
                } else {
                    damageCount = 1;
                }
                break;
            case 6:
                for (int index = 0; index < monsterCount; index++) {
                    // Dead or hidden monsters are skipped and take no entry, matching the entries
                    // prepareActionDisplay made for visible ones.
                    if (!isDead(monsters[index]) && monsters[index].sprite.isVisible()) {
                        if (attackedFlags[index]) {
                            battleRules.resolveSkill(currentUnit, monsters[index]);
                            immuneFlags[damageCount] = BattleRules.effectRefused;
                        }
                        monsters[index].updateSprite();
                        if (isDead(monsters[index])) {
                            monsterFlashPixels[index] = loadMonsterImage(monsters[index], monsters[index].stats.monsterImage, 0);
                            fadeCountdown = 5;
                            fadingFlags[index] = true;
                            monstersFading = true;
                            immuneFlags[damageCount] = false;
                        }
                        damageCount++;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断怪物全部消失
     * Judged monsters all disappeared
     */
    private boolean allMonstersGone() {
        if (guardValue8 != hashOf(strings[8]) - elapsed) {
            return false;
        }
        // Victory tests sprite visibility, not HP. A monster counts as gone once its sprite is
        // hidden.
        for (int index = 0; index < monsterCount; index++) {
            if (monsters[index].sprite.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the damage of the unit's state effects and ticks them
     */
    private void applyEffectDamage(BattleUnit unit) {
        if (guardValue17 != hashOf(strings[17]) - elapsed) {
            return;
        }
        // Status damage is a percent of calcAttack, the same value the HP gauge uses as its
        // maximum: 10% of 200 takes 20 HP. A negative percent heals, and the value shows in green
        // digits.
        int effectPercent = Card.effectPercent(unit.effects);
        if (effectPercent != 0) {
            int value = unit.calcAttack() * effectPercent / 100;
            unit.stats.currentHp = unit.stats.currentHp - value;
            showingDamage = true;
            damageCount = 1;
            attackedFlags[0] = true;
            numberFlags[0] = true;
            isCritical = false;
            addDamageNumber(0, value, unit.sprite, unit.side);
        }

        // Effects tick with the round number after the damage. When there was damage, the sprite
        // refresh waits until phase 2 finishes showing the numbers.
        Card.tick(unit.effects, turnNumber);
        if (effectPercent == 0) {
            unit.updateSprite();
        }
    }

    /**
     * Hands out drops, experience and gold after a victory
     */
    private void distributeRewards() {
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }
        if (battleMessages == null) {
            battleMessages = new Vector();
        }

        battleMessages.addElement(GameMessages.getVictoryMessage());
        int experience = 0;
        int gold = 0;

        // Only dead monsters pay drops, experience and gold; monsters that escaped give nothing.
        for (int index = 0; index < monsterCount; index++) {
            if (isDead(monsters[index])) {
                int itemId;
                int probability;
                for (int index2 = 0; index2 < Character.dropSlotCount; index2++) {
                    itemId = monsters[index].stats.dropItemIds[index2];
                    probability = monsters[index].stats.dropChances[index2];

                    // A dropRequires of 0 means no condition; a value n needs config flag n - 1.
                    // The roll is 1-1000 and must be below the chance, so a chance of 250 drops on
                    // rolls 1-249, 24.9%.
                    if (monsters[index].stats.dropRequires[index2] - 1 == -1 || Game.instance.config.flags[monsters[index].stats.dropRequires[index2] - 1]) {
                        int value = (random.nextInt() >>> 16) % 1000 + 1;
                        System.out.println(monsters[index].stats.dropItemIds[index2] + "\u041f\u043e\u0434\u043f\u0430\u0434\u0430\u044e\u0449\u0438\u0445 \u0441\u0442\u0430\u0432\u043a\u0430\u043c:" + probability + "Kaijiang \u043d\u043e\u043c\u0435\u0440:" + value);
                        if (value < probability) {
                            System.out.println(monsters[index].stats.dropItemIds[index2] + "\u041f\u0430\u043b\u0438!");
                            battleMessages.addElement(GameMessages.getReceivedPrefix() + ItemTable.getItem(itemId).name);
                            inventory.addItem(itemId, 1);
                        }
                    }
                }

                experience += monsters[index].stats.experience;
                gold += monsters[index].stats.goldReward;
            }
        }

        battleMessages.addElement(GameMessages.getReceivedPrefix() + GameMessages.getExperienceLabel() + experience);
        battleMessages.addElement(GameMessages.getReceivedPrefix() + GameMessages.getGoldLabel() + gold);

        // Each player in the battle, dead or alive, gets the full total unless already at
        // maxLevel. advanceLevel then adds its own lines to battleMessages.
        for (int index = 0; index < playerCount; index++) {
            if (players[index].stats.level < players[index].stats.maxLevel) {
                players[index].stats.experience = players[index].stats.experience + experience;
            }

            BattleRules.advanceLevel(players[index].stats, battleMessages);
        }

        // Gold goes to the inventory in one sum. messageIndex restarts so the victory text is
        // shown from its first line.
        inventory.addGold(gold);
        messageIndex = 0;
    }

    /**
     * 判断玩家全部消失
     * Judged the player all disappeared
     */
    private boolean allPlayersGone() {
        if (guardValue18 != hashOf(strings[18]) - elapsed) {
            return false;
        }
        for (int index = 0; index < playerCount; index++) {
            if (!isDead(players[index])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Advances the state icon blinking
     */
    private void tickBlink() {
        if (guardValue9 != hashOf(strings[9]) - elapsed) {
            return;
        }
        // Every 15 frames blinkFrame steps through 0-8. drawMonsters uses it to cycle status icons
        // and uses blinkCounter to bob them.
        blinkCounter--;
        if (blinkCounter == 0) {
            blinkCounter = 15;
            blinkFrame = (blinkFrame + 1) % 9;
        }
    }

    /**
     * 刷新提示
     * Refresh prompt
     */
    private void refreshHint() {
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }

        // The hint depends on the menu: the acting player's name in command mode, the target in
        // target mode, and the highlighted entry's description in the skill and item menus.
        switch (menuMode) {
            case 0:
                message = players[playerIndex].stats.name + GameMessages.getChooseActionSuffix();
                break;
            case 1:
                switch (targetType) {
                    case 1:
                    case 3:
                        // Types 1 and 3 name the selected player; type 7 names the acting player,
                        // since such skills target only the caster.
                        message = GameMessages.getGoalsLabel() + players[targetIndex].stats.name;
                        break;
                    case 2:
                    case 4:
                        message = GameMessages.getAllAlliesLabel();
                        break;
                    case 5:
                        message = monsters[targetIndex].stats.name;
                        break;
                    case 6:
                        message = GameMessages.getAllEnemiesLabel();
                        break;
                    case 7:
                        message = GameMessages.getGoalsLabel() + players[playerIndex].stats.name;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                if (skillList.size() > 0) {
                    // The same last-first mapping as selectSkill keeps the description in step
                    // with the highlighted row.
                    message = ((ItemData) skillList.elementAt(skillList.size() - 1 - skillSelected)).description;
                }
                break;
            case 3:
                if (canUseItems.size() > 0) {
                    message = ((ItemInfo) canUseItems.elementAt(itemSelected)).description;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the loading backdrop
     */
    private void drawBattleBackdrop() {
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }
        // bgMode 1 draws no backdrop during loading.
        if (bgMode == 1) {
            return;
        }

        if (bgMode == 2) {
            graphics.setColor(0);

            // Draws 22 black bands 10 px apart, each introPhase px tall. At step 4 they are 4 px;
            // by step 10 they cover all 220 px.
            for (int index = 0; index < 22; index++) {
                graphics.fillRect(fieldX, fieldY + index * 10, 176, introPhase * 1);
            }
        }
    }

    /**
     * Draws the battle screen
     */
    public final void render() {
        if (guardValue18 != hashOf(strings[18]) - elapsed) {
            return;
        }
        // Later calls paint over earlier ones: field, units, command bar, text, pointer, then
        // effects and numbers on top.
        drawBackground();
        drawPlayers();
        drawMonsters();
        drawHud();
        drawMessageText();
        drawTargetPointer();
        drawActionEffects();

        // The status panel is painted only on frames where needsRedraw is set; other frames do not
        // repaint it. redrawMode picks player cards, the skill menu or the item grid.
        if (needsRedraw) {
            stateBackground.setPosition(stateBgX, stateBgY);
            stateBackground.paint(graphics);

            switch (redrawMode) {
                case 0:
                    for (int index = 0; index < playerCount; index++) {
                        drawPlayerCard(index);
                    }
                    break;
                case 2:
                    refreshHint();
                    drawSkillMenu();
                    break;
                case 3:
                    refreshHint();
                    drawItemGrid(graphics, canUseItems, itemIcon, itemSelected, itemPage, itemsPerPage, itemPageCount, gridColumns, 88, 19);
                    break;
                default:
                    break;
            }

            needsRedraw = false;
        }
        if (Game.instance != null) {
            // Weather is drawn only when a Game instance exists.
            Game.instance.drawWeather(0, 20, 176, 100, 50, graphics, 0, 0, false);
        }
    }

    /**
     * Draws the defeat screen
     */
    private void renderDefeat() {
        if (guardValue18 != hashOf(strings[18]) - elapsed) {
            return;
        }
        // For the first 8 frames the battle keeps being drawn. After that the screen is not
        // redrawn, and every third frame lays the 0x55 black overlay over what is already there.
        // Frames 9 to 39 darken it 11 times before update ends the battle past frame 40.
        if (defeatFrames <= 8) {
            render();
            return;
        }

        if (defeatFrames % 3 == 0) {
            graphics.drawRGB(overlayPixels, 0, overlayWidth, fieldX, fieldY, overlayWidth, overlayHeight, true);
        }
    }

    /**
     * 生成目标指示器
     * Generating target indicators
     */
    private void drawTargetPointer() {
        if (guardValue17 != hashOf(strings[17]) - elapsed) {
            return;
        }
        // The pointer is drawn only during command input.
        if (state != 1) {
            return;
        }

        switch (menuMode) {
            case 0:
                drawFinger(players[playerIndex].sprite, false, 0, 0);
                break;
            case 1:
                // While a target is being chosen, the actor's finger uses frame 1; targets use
                // frame 0.
                drawFinger(players[playerIndex].sprite, true, 0, 0);
                switch (targetType) {
                    case 1:
                    case 3:
                        drawFinger(players[targetIndex].sprite, false, -5, 5);
                        return;
                    case 2:
                    case 4:
                        for (int index = 0; index < playerCount; index++) {
                            drawFinger(players[index].sprite, false, -5, 5);
                        }

                        return;
                    case 5:
                        // Monster fingers sit 15 px above the sprite; player fingers are shifted 5
                        // px left and 5 px up.
                        drawFinger(monsters[targetIndex].sprite, false, 0, 15);
                        return;
                    case 6:
                        for (int index = 0; index < monsterCount; index++) {
                            if (!isDead(monsters[index]) && monsters[index].sprite.isVisible()) {
                                drawFinger(monsters[index].sprite, false, 0, 15);
                            }
                        }

                        return;
                    case 7:
                        drawFinger(players[playerIndex].sprite, false, -5, 5);
                        return;
                    default:
                        break;
                }
                break;
            case 2:
                drawFinger(players[playerIndex].sprite, false, 0, 0);
                break;
            case 3:
                drawFinger(players[playerIndex].sprite, false, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the finger above a sprite
     */
    private void drawFinger(Sprite sprite, boolean isTwo, int ftX, int ftY) {
        if (guardValue10 != hashOf(strings[10]) - elapsed) {
            return;
        }
        // Centres the finger on the sprite, shifted by ftX, and raises it by ftY. For a 32 px
        // sprite at x 100 with a 15 px finger and ftX -5, x = 100 + 17 / 2 - 5 = 103.
        int x = sprite.getX() + (sprite.getWidth() - finger.getWidth()) / 2 + ftX;
        int y = sprite.getY() - ftY;
        finger.setFrame(isTwo ? 1 : 0);
        finger.setPosition(x, y);
        finger.paint(graphics);
    }

    /**
     * Draws the battle field background
     */
    public final void drawBackground() {
        if (guardValue1 != hashOf(strings[1]) - elapsed) {
            return;
        }
        // battleBackground is positioned by loadBackground when the monster team loads.
        battleBackground.paint(graphics);
    }

    /**
     * 绘制文本信息
     * Draws the text
     */
    private void drawMessageText() {
        if (guardValue9 != hashOf(strings[9]) - elapsed) {
            return;
        }
        if (state == 1) {
            drawMessageFrame();
            graphics.setColor(0xFFFFFF);

            switch (menuMode) {
                case 0:
                case 1:
                    // Anchor 17 is HCENTER|TOP, so the hint is centred on msgLayout[2].
                    graphics.drawString(message, msgLayout[2], msgLayout[3], 17);
                    break;
                case 2:
                case 3:
                    int length = message.length();
                    // A message that fits in charsPerLine is drawn whole; longer menu descriptions
                    // scroll as a marquee.
                    if (length <= charsPerLine) {
                        graphics.drawString(message, msgLayout[2], msgLayout[3], 17);
                    } else if (length - scrollOffset >= charsPerLine) {
                        // Anchor 20 is TOP|LEFT. The line starts 80 px left of the box centre and
                        // is indented scrollSubOffset characters, so after a reset the text slides
                        // in from the right.
                        graphics.drawSubstring(message, scrollOffset, charsPerLine - scrollSubOffset, msgLayout[2] - 80 + scrollSubOffset * charWidth, msgLayout[3], 20);
                    } else if (scrollOffset < length) {
                        graphics.drawSubstring(message, scrollOffset, (length - scrollOffset) - scrollSubOffset, msgLayout[2] - 80 + scrollSubOffset * charWidth, msgLayout[3], 20);
                    }

                    nowTime = currentMillis();
                    // Steps every 300 ms, but waits 2000 ms while both offsets are 0, so a new
                    // selection is readable from its start first.
                    if (nowTime - lastScrollTime > 300 + (scrollOffset == 0 ? scrollSubOffset == 0 ? 1700 : 0 : 0)) {
                        lastScrollTime = nowTime;
                        scrollSubOffset--;
                        if (scrollSubOffset < 0) {
                            scrollSubOffset = 0;
                            scrollOffset++;
                        }

                        // Three blank steps after the last character the text restarts fully
                        // indented at charsPerLine - 1. With 20 characters the reset comes at
                        // offset 23.
                        if (scrollOffset >= length + 3) {
                            scrollOffset = 0;
                            scrollSubOffset = charsPerLine - 1;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (state == 2) {
            if (fightPhase == 2) {
                // During an action, a critical attack shows its text in orange and a skill name in
                // yellow, until the animation's last frame.
                if (currentUnit.actionType == 0) {
                    if (!isCritical || effectFrames <= 1) {
                        return;
                    }
                    drawMessageFrame();
                    graphics.setColor(0xFFCC99);
                    graphics.drawString(message, msgLayout[2], msgLayout[3], 17);
                } else if (currentUnit.actionType == 1) {
                    if (effectFrames <= 1) {
                        return;
                    }
                    drawMessageFrame();
                    graphics.setColor(0xFFFF00);
                    graphics.drawString(message, msgLayout[2], msgLayout[3], 17);
                }
            } else if (fightPhase == 5) {
                // The escape result shows only in the first 500 ms of phase 5; the phase then
                // moves on.
                if (currentTime - startTime >= 500) {
                    return;
                }
                drawMessageFrame();
                graphics.setColor(0xFFFFFF);
                graphics.drawString(message, msgLayout[2], msgLayout[3], 17);
            }
        } else if (state == 3 || state == 4) {
            drawMessageFrame();
            graphics.setColor(0xFFFFFF);

            // In victory and defeat the queue is paged by handleKeys; past its end nothing is
            // drawn over the box.
            if (battleMessages.size() <= 0 || messageIndex >= battleMessages.size()) {
                return;
            }
            graphics.drawString((String) battleMessages.elementAt(messageIndex), msgLayout[2], msgLayout[3], 17);
        }
    }

    /**
     * 绘制信息框
     * The message box
     */
    public final void drawMessageFrame() {
        if (guardValue15 != hashOf(strings[15]) - elapsed) {
            return;
        }
        messageBackground.setPosition(msgLayout[0], msgLayout[1]);
        messageBackground.paint(graphics);
    }

    /**
     * 绘制角色
     * Draw the role
     */
    public final void drawPlayers() {
        if (guardValue18 != hashOf(strings[18]) - elapsed) {
            return;
        }
        for (int index = 0; index < playerCount; index++) {
            // Only units able to act animate; blocked units hold their frame.
            if (isReady(players[index])) {
                players[index].sprite.nextFrame();
            }
            players[index].sprite.paint(graphics);
        }
    }

    /**
     * 绘制怪物
     * Draw the monster
     */
    public final void drawMonsters() {
        if (guardValue9 != hashOf(strings[9]) - elapsed) {
            return;
        }
        for (int index = 0; index < monsterCount; index++) {
            monsters[index].sprite.paint(graphics);
        }

        for (int index = 0; index < monsterCount; index++) {
            Vector list;
            Card card;
            if (!isDead(monsters[index]) && monsters[index].sprite.isVisible()) {
                list = monsters[index].effects;

                if (list != null && list.size() > 0) {
                    // One status icon per monster at a time, picked by blinkFrame modulo the
                    // effect count: with 3 effects and blinkFrame 7 it shows effect 1.
                    card = (Card) list.elementAt(blinkFrame % list.size());

                    if (card != null && card.frame >= 0) {
                        stateIcon.setFrame(card.frame);
                        // The icon height moves with blinkCounter: (frameHeight / 2 +
                        // blinkCounter) / 4 below posY, so it drifts up as the counter runs down
                        // from 15.
                        stateIcon.setPosition(monsters[index].sprite.getX(), monsters[index].posY + (monsters[index].frameHeight / 2 + blinkCounter) / 4);
                        stateIcon.paint(graphics);
                    }
                }
            }
        }
    }

    /**
     * Draws the command bar
     */
    public final void drawHud() {
        if (guardValue11 != hashOf(strings[11]) - elapsed) {
            return;
        }
        commandBar.setPosition(commandLayout[0], commandLayout[1]);
        commandBar.paint(graphics);

        if (state == 2) {
            // During the fight, the half-transparent shade dims the command bar.
            graphics.drawRGB(fightBackground, 0, fightBgWidth, commandLayout[4], commandLayout[5], fightBgWidth, fightBgHeight, true);
        } else if (state == 1) {
            commandSelect.setFrame(barFrame);
            // The cursor steps 31 px per command, so barFrame 3 sits 93 px right of
            // commandLayout[2]. The cursor frame matches the command.
            commandSelect.setPosition(commandLayout[2] + barFrame * 31, commandLayout[3]);
            commandSelect.paint(graphics);
        }
    }

    /**
     * Draws the status card of a player
     */
    private void drawPlayerCard(int index) {
        if (guardValue9 != hashOf(strings[9]) - elapsed) {
            return;
        }
        // The card shows state from updateSprite, so it is refreshed before the frame is picked.
        players[index].updateSprite();
        Character info = players[index].stats;
        // Cards sit 60 px apart, so player 2's card is 120 px to the right.
        int offset = index * 60;

        // loadSprite keeps the card sprite after the first call; later calls only change frame and
        // position.
        players[index].effectSprite = loadSprite(players[index].effectSprite, "battle/", info.cardImage, 54, 18);

        // spriteState picks the card frame: 0 gives 0, 3 gives 1, 1 gives 2, and 2 (dead) gives 3.
        switch (players[index].spriteState) {
            case 0:
                players[index].effectSprite.setFrame(0);
                break;
            case 1:
                players[index].effectSprite.setFrame(2);
                break;
            case 2:
                players[index].effectSprite.setFrame(3);
                break;
            case 3:
                players[index].effectSprite.setFrame(1);
                break;
            default:
                break;
        }

        players[index].effectSprite.setPosition(cardLayout[0] + offset, cardLayout[1]);
        players[index].effectSprite.paint(graphics);
        hpBar.setPosition(cardLayout[2] + offset, cardLayout[3]);
        hpBar.paint(graphics);
        drawNumber(graphics, whiteNumberSmall, info.currentHp, cardLayout[4] + offset, cardLayout[5], -1, 24);
        // The HP gauge is measured against calcAttack and the MP gauge against calcDefense, each
        // up to 33 px. Numbers are right-aligned (anchor 24) with 1 px less between digits.
        drawGauge(graphics, redBar, info.currentHp, players[index].calcAttack(), cardLayout[8] + offset, cardLayout[9], 33);
        drawNumber(graphics, whiteNumberSmall, info.currentMp, cardLayout[10] + offset, cardLayout[11], -1, 24);
        drawGauge(graphics, blueBar, info.currentMp, players[index].calcDefense(), cardLayout[14] + offset, cardLayout[15], 33);
        Vector list = players[index].effects;

        if (list != null) {
            for (int stateIndex = 0; stateIndex < list.size(); stateIndex++) {
                Card item = (Card) list.elementAt(stateIndex);

                if (item != null && item.frame >= 0) {
                    stateIcon.setFrame(item.frame);
                    // Status icons step half an icon width, so several states overlap along the
                    // card's top edge.
                    stateIcon.setPosition(cardLayout[0] + offset + stateIndex * stateIcon.getWidth() / 2, cardLayout[1]);
                    stateIcon.paint(graphics);
                }
            }
        }
    }

    /**
     * Draws the skill menu
     */
    private void drawSkillMenu() {
        if (guardValue6 != hashOf(strings[6]) - elapsed) {
            return;
        }
        // The panel background is repainted under the list, and the MP cost label is placed for
        // the selected skill's cost.
        stateBackground.setPosition(stateBgX, stateBgY);
        stateBackground.paint(graphics);
        mpCost.setPosition(mpCostX, mpCostY);
        mpCost.paint(graphics);

        if (skillList.size() > 0) {
            drawSkillGrid(graphics, skillList, skillIcon, skillSelected, skillPage, skillsPerPage, skillPageCount, gridColumns, 88, 19);
        }
    }

    /**
     * 绘制技能
     * Draw skills
     */
    private void drawSkillGrid(Graphics g, Vector vector, Sprite icon, int selectIndex, int page, int iPerPage, int pageMax, int columns, int cellWidth, int cellHeight) {
        if (guardValue19 != hashOf(strings[19]) - elapsed) {
            return;
        }

        if (vector.size() > 0) {
            int i = 0;
            // On the last page only the remainder shows: 7 skills at 3 per page leave 7 % 3 = 1 on
            // page 2. A remainder of 0 means the last page is full.
            int itemsThisPage = page == pageMax - 1 ? vector.size() % iPerPage != 0 ? vector.size() % iPerPage : iPerPage : iPerPage;

            while (i < itemsThisPage) {
                int selectIndexCurrent = page * iPerPage + i;
                // Entries are drawn last-first, matching selectSkill, so the slot under the
                // highlight is the skill that FIRE picks.
                ItemData item = (ItemData) vector.elementAt(vector.size() - 1 - selectIndexCurrent);

                // Slots fill rows left to right. In two columns, slot 2 is row 1, column 0; in one
                // column each slot is its own row.
                int col = i % columns;
                int row = i / columns;

                g.setColor(0xFFFFFF);

                if (selectIndex == selectIndexCurrent) {
                    g.drawRGB(selectionHighlight, 0, highlightWidth, gridLayout[0] + col * cellWidth, gridLayout[1] + row * cellHeight, highlightWidth, highlightHeight, true);
                    drawNumber(g, redNumberSmall, item.cost, gridLayout[6], gridLayout[7], -1, 24);
                    g.setColor(0xFFCC33);

                    // Changing the selection restarts the description marquee from its start and
                    // its 2000 ms pause.
                    if (lastSelectedIndex != selectIndex) {
                        lastSelectedIndex = selectIndex;
                        scrollOffset = 0;
                        scrollSubOffset = 0;
                    }
                }

                icon.setFrame(((ItemData) vector.elementAt(vector.size() - 1 - selectIndexCurrent)).iconFrame);
                icon.setPosition(gridLayout[2] + col * cellWidth, gridLayout[3] + row * cellHeight);
                icon.paint(g);

                // skills the player cannot pay for are greyed out
                if (players[playerIndex].stats.currentMp < item.cost) {
                    g.setColor(0x666666);
                }

                g.drawString(item.name, gridLayout[4] + col * cellWidth, gridLayout[5] + row * cellHeight, 20);
                i++;
            }

            // Up and down arrows show when there are earlier or later pages.
            if (page > 0) {
                infoUpDown.setFrame(0);
                infoUpDown.setPosition(arrowLayout[0], arrowLayout[1]);
                infoUpDown.paint(g);
            }

            if (page < pageMax - 1) {
                infoUpDown.setFrame(1);
                infoUpDown.setPosition(arrowLayout[2], arrowLayout[3]);
                infoUpDown.paint(g);
            }
        }
    }

    /**
     * 绘制道具
     * Draw the item menu
     */
    private void drawItemGrid(Graphics g, Vector vector, Sprite icon, int selectIndex, int page, int iPerPage, int pageMax, int columns, int cellWidth, int cellHeight) {
        if (guardValue18 != hashOf(strings[18]) - elapsed) {
            return;
        }
        if (vector.size() > 0) {
            // Same page rule as the skill grid; items are drawn in list order, not reversed.
            int i = 0, itemsThisPage = page == pageMax - 1 ? vector.size() % iPerPage != 0 ? vector.size() % iPerPage : iPerPage : iPerPage;

            while (i < itemsThisPage) {
                int selectIndexCurrent = page * iPerPage + i;
                int col = i % columns;
                int row = i / columns;
                g.setColor(0xFFFFFF);

                if (selectIndex == selectIndexCurrent) {
                    g.drawRGB(selectionHighlight, 0, highlightWidth, gridLayout[0] + col * cellWidth, gridLayout[1] + row * cellHeight, highlightWidth, highlightHeight, true);
                    g.setColor(0xFFCC33);
                    if (lastSelectedIndex != selectIndex) {
                        lastSelectedIndex = selectIndex;
                        scrollOffset = 0;
                        scrollSubOffset = 0;
                    }
                }

                icon.setFrame(((ItemInfo) vector.elementAt(selectIndexCurrent)).kind);
                icon.setPosition(gridLayout[2] + col * cellWidth, gridLayout[3] + row * cellHeight);
                icon.paint(g);

                g.drawString(((ItemInfo) vector.elementAt(selectIndexCurrent)).name, gridLayout[4] + col * cellWidth, gridLayout[5] + row * cellHeight, 20);

                int count = ((Integer) canUseItemCounts.elementAt(selectIndexCurrent)).intValue();
                // Counts are right-aligned (anchor 24) at the end of each cell, and moved 20 px
                // further right in the one-column layout.
                drawNumber(g, whiteNumberSmall, count, gridLayout[8] + col * cellWidth + (columns == 1 ? 20 : 0), gridLayout[9] + row * cellHeight, -1, 24);
                i++;
            }

            if (page > 0) {
                infoUpDown.setFrame(0);
                infoUpDown.setPosition(arrowLayout[0], arrowLayout[1]);
                infoUpDown.paint(g);
            }

            if (page < pageMax - 1) {
                infoUpDown.setFrame(1);
                infoUpDown.setPosition(arrowLayout[2], arrowLayout[3]);
                infoUpDown.paint(g);
            }
        }
    }

    /**
     * Draws the action animation, damage numbers and fading monsters
     */
    private void drawActionEffects() {
        if (guardValue5 != hashOf(strings[5]) - elapsed) {
            return;
        }
        if (state == 2) {
            // A player action uses the painter with effect id and second sprite; a monster action
            // passes the players' hit sprites instead.
            if (side == 0) {
                if (effectFrames > 0) {
                    AnimationPlayer.getInstance().paint(graphics, effectId, effectFrames, actionOrder[actionIndex][1], currentUnit.actionCount, players, monsters, secondEffectSprite, effectSprite, monsterFlashPixels, attackedFlags);
                }
            } else if (side == 1 && effectFrames > 0) {
                AnimationPlayer.getInstance().paint(graphics, effectFrames, actionOrder[actionIndex][1], currentUnit.actionCount, players, monsters, monsterEffects, effectSprite, monsterFlashPixels, attackedFlags);
            }

            if (showingDamage) {
                for (int index = 0; index < damageCount; index++) {
                    // Entries with a hit show digits; the others show the miss mark.
                    if (numberFlags[index]) {
                        drawDamageColumn(damageDisplay[index], digitDisplay[index]);
                    } else {
                        drawMissMark(damageDisplay[index]);
                    }
                }
            }

            if (showingImmune) {
                for (int index = 0; index < damageCount; index++) {
                    if (immuneFlags[index]) {
                        drawImmuneMark(damageDisplay[index]);
                    }
                }
            }

            // Fading monsters are drawn from their pixel copies at sprite size, and alpha drops by
            // 50 per frame. The pixel array's width must equal the sprite width for the rows to
            // line up.
            for (int index = 0; index < monsterCount; index++) {
                if (fadingFlags[index]) {
                    monsterFlashPixels[index] = fadePixels(monsterFlashPixels[index], 50);
                    graphics.drawRGB(monsterFlashPixels[index], 0, monsters[index].sprite.getWidth(), monsters[index].sprite.getX(), monsters[index].sprite.getY(), monsters[index].sprite.getWidth(), monsters[index].sprite.getHeight(), true);
                }
            }
        }
    }

    /**
     * 按键处理
     * Key processing
     */
    private void handleKeys() {
        // A mismatch ignores all input for this frame.
        if (guardValue0 != hashOf(strings[0]) - elapsed) {
            return;
        }
        // getKeyStates returns a bit set, and the tests below use ==, so a key counts only when
        // pressed alone.
        int keyState = gameCanvas.getKeyStates();
        idleFrames++;
        // Keys are read only when more than 3 frames have passed since the last press. At 33 ms
        // plus drawing per frame, that is at least about 130 ms between accepted presses.
        if (idleFrames > 3) {
            // With cheats on, GAME_B ends the battle at once, and GAME_D refills each player's HP
            // and MP to the same maxima the gauges use.
            if (GameConfig.cheatEnabled) {
                if (keyState == GameCanvas.GAME_B_PRESSED) {
                    frameLocked = true;
                    endBattle();
                }

                if (keyState == GameCanvas.GAME_D_PRESSED) {
                    for (int index = 0; index < this.players.length; index++) {
                        this.players[index].stats.currentHp = this.players[index].calcAttack();
                        this.players[index].stats.currentMp = this.players[index].calcDefense();
                    }
                    needsRedraw = true;
                }
            }

            switch (state) {
                case 1:
                    handleKeyCommand(keyState);
                    break;
                case 2:
                    // During the fight, GAME_C only turns auto battle off; the current round
                    // finishes first.
                    if (keyState == GameCanvas.GAME_C_PRESSED && autoBattle) {
                        autoBattle = false;
                    }
                    break;
                case 3:
                    // In victory, any key advances the messages; passing the last one ends the
                    // battle.
                    if (keyState != 0) {
                        messageIndex++;
                        if (messageIndex > battleMessages.size() - 1) {
                            endBattle();
                            System.gc();
                        }
                        if (messageIndex == voiceTrigger) {
                            playBgm("2201005.mid", 1);
                        }
                    }
                    break;
                default:
                    break;
            }

            if (keyState != 0) {
                idleFrames = 0;
            }
        }
    }

    /**
     * 按键命令处理
     * Key command processing
     */
    private void handleKeyCommand(int keyState) {
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }
        switch (keyState) {
            case GameCanvas.UP_PRESSED:
                switch (menuMode) {
                    case 0:
                        break;
                    case 1:
                        // Monster targeting skips dead or hidden monsters, wrapping round. At
                        // least one targetable monster must remain for the loop to end.
                        if (targetType == 5) {
                            do {
                                targetIndex--;
                                if (targetIndex < 0) {
                                    targetIndex = monsterCount - 1;
                                }
                            } while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible());
                        } else if ((targetType == 1 || targetType == 3) && --targetIndex < 0) {
                            targetIndex = playerCount - 1;
                        } else if (targetType == 7) {
                            targetIndex = playerIndex;
                        }
                        refreshHint();
                        break;
                    case 2:
                        // Skill grid, UP: from the first slot of a page it steps back one, to the
                        // previous page's last slot; otherwise it moves up a row. With 3 per page
                        // and 2 columns, 3 goes to 2 and 4 goes to 2. From 0 or 1 it wraps to the
                        // last skill and page.
                        skillSelected = skillSelected > 0 && skillSelected % skillsPerPage == 0 ? skillSelected - 1 : skillSelected - gridColumns;
                        if (skillSelected < 0) {
                            skillSelected = skillCount - 1;
                            skillPage = skillPageCount - 1;
                        } else {
                            skillPage = skillSelected / skillsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    case 3:
                        // Items move up one row; going above the top wraps to the last item and
                        // page.
                        itemSelected -= gridColumns;
                        if (itemSelected < 0) {
                            itemSelected = itemCount - 1;
                            itemPage = itemPageCount - 1;
                        } else {
                            itemPage = itemSelected / itemsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    default:
                        return;
                }
                break;
            case GameCanvas.LEFT_PRESSED:
                switch (menuMode) {
                    case 0:
                        // The five commands, 0-4, wrap. barFrame doubles as the actionType when a
                        // target is confirmed: 0 attack, 1 skill, 2 item.
                        barFrame--;

                        if (barFrame < 0) {
                            barFrame = 4;
                        }

                        // Moving off escape restores the hint, which replaces the cannot-escape
                        // text, and clears escaping; otherwise the key needs no further work.
                        if (escaping) {
                            refreshHint();
                            escaping = false;
                        } else {
                            return;
                        }
                        break;
                    case 1:
                        if (targetType == 5) {
                            do {
                                targetIndex--;
                                if (targetIndex < 0) {
                                    targetIndex = monsterCount - 1;
                                }
                            } while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible());
                        } else if ((targetType == 1 || targetType == 3) && --targetIndex < 0) {
                            targetIndex = playerCount - 1;
                        } else if (targetType == 7) {
                            targetIndex = playerIndex;
                        }
                        refreshHint();
                        break;
                    case 2:
                        // Left and right step one entry and stop at the ends instead of wrapping.
                        skillSelected--;
                        if (skillSelected < 0) {
                            skillSelected = 0;
                            skillPage = 0;
                        } else {
                            skillPage = skillSelected / skillsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    case 3:
                        itemSelected--;
                        if (itemSelected < 0) {
                            itemSelected = 0;
                            itemPage = 0;
                        } else {
                            itemPage = itemSelected / itemsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    default:
                        return;
                }
                break;
            case GameCanvas.RIGHT_PRESSED:
                switch (menuMode) {
                    case 0:
                        barFrame++;

                        if (barFrame > 4) {
                            barFrame = 0;
                        }
                        if (escaping) {
                            refreshHint();
                            escaping = false;
                        } else {
                            return;
                        }
                        break;
                    case 1:
                        if (targetType == 5) {
                            do {
                                targetIndex++;
                                if (targetIndex > monsterCount - 1) {
                                    targetIndex = 0;
                                }
                            } while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible());
                        } else if ((targetType == 1 || targetType == 3) && ++targetIndex > playerCount - 1) {
                            targetIndex = 0;
                        } else if (targetType == 7) {
                            targetIndex = playerIndex;
                        }
                        refreshHint();
                        break;
                    case 2:
                        skillSelected++;
                        if (skillSelected > skillCount - 1) {
                            skillSelected = skillCount - 1;
                            skillPage = skillPageCount - 1;
                        } else {
                            skillPage = skillSelected / skillsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    case 3:
                        itemSelected++;
                        if (itemSelected > itemCount - 1) {
                            itemSelected = itemCount - 1;
                            itemPage = itemPageCount - 1;
                        } else {
                            itemPage = itemSelected / itemsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    default:
                        return;
                }
                break;
            case GameCanvas.DOWN_PRESSED:
                switch (menuMode) {
                    case 0:
                        break;
                    case 1:
                        if (targetType == 5) {
                            do {
                                targetIndex++;
                                if (targetIndex > monsterCount - 1) {
                                    targetIndex = 0;
                                }
                            } while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible());
                        } else if ((targetType == 1 || targetType == 3) && ++targetIndex > playerCount - 1) {
                            targetIndex = 0;
                        } else if (targetType == 7) {
                            targetIndex = playerIndex;
                        }
                        refreshHint();
                        break;
                    case 2:
                        // Skill grid, DOWN: from the last slot of a page it steps to the next
                        // page's first slot; otherwise it moves down a row. Past the end it wraps
                        // to 0. With 3 per page and 2 columns, 2 goes to 3 and 1 goes to 3.
                        skillSelected = skillSelected > 0 && (skillSelected + 1) % skillsPerPage == 0 ? skillSelected + 1 : skillSelected + gridColumns;
                        if (skillSelected > skillCount - 1) {
                            skillSelected = 0;
                            skillPage = 0;
                        } else {
                            skillPage = skillSelected / skillsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    case 3:
                        // Items move down one row; going past the end wraps to the first item and
                        // page.
                        itemSelected += gridColumns;
                        if (itemSelected > itemCount - 1) {
                            itemSelected = 0;
                            itemPage = 0;
                        } else {
                            itemPage = itemSelected / itemsPerPage;
                        }
                        needsRedraw = true;
                        break;
                    default:
                        return;
                }
                break;
            case GameCanvas.FIRE_PRESSED:
                // savedMenuMode remembers where target choice began, so GAME_C in target mode
                // returns there: 0 from attack, 2 from skills, 3 from items.
                savedMenuMode = menuMode;
                switch (menuMode) {
                    case 0:
                        switch (barFrame) {
                            case 0:
                                // An attack first points at the lowest-index living, visible
                                // monster.
                                targetIndex = 0;
                                while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible()) {
                                    targetIndex++;
                                }

                                targetType = 5;
                                menuMode = 1;
                                refreshHint();
                                return;
                            case 1:
                                menuMode = 2;
                                needsRedraw = true;
                                redrawMode = 2;
                                loadSkills(playerIndex);

                                // With no skills the menu still opens, and the hint keeps its
                                // previous text.
                                if (skillList.size() > 0) {
                                    refreshHint();
                                    return;
                                }
                                break;
                            case 2:
                                menuMode = 3;
                                needsRedraw = true;
                                redrawMode = 3;
                                loadItems();

                                if (canUseItems.size() > 0) {
                                    refreshHint();
                                    return;
                                }
                                break;
                            case 3:
                                escaping = true;
                                // In a final stage only the message changes; escaping stays true
                                // until the command bar moves.
                                if (isFinalStage) {
                                    try {
                                        message = GameMessages.getCannotEscapeMessage();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                escaping = true;
                                // Players who chose before this one had items taken at choice
                                // time. Those items are refunded here, because actionType 3 keeps
                                // the round-start refund from seeing them.
                                escapeSucceeded = BattleRules.rollEscape(players, monsters);

                                for (int index = 0; index < playerCount; index++) {
                                    if (index < playerIndex && players[index].actionType == 2) inventory.addItem(players[index].actionPoints, 1);
                                    players[index].actionType = 3;
                                }

                                setState((byte) 2);
                                break;
                            case 4:
                                // Auto battle sets every player to attack with attackId at target
                                // 0; phase 0 moves each past dead monsters. Earlier item choices
                                // are refunded for the same reason as escape.
                                autoBattle = true;

                                for (int index = 0; index < playerCount; index++) {
                                    if (index < playerIndex && players[index].actionType == 2) inventory.addItem(players[index].actionPoints, 1);
                                    players[index].actionType = 0;
                                    players[index].actionPoints = players[index].stats.attackId;
                                    players[index].actionCount = 0;
                                }

                                setState((byte) 2);
                                return;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        BattleUnit unit = players[playerIndex];
                        // The command index becomes the action type, and the chosen index becomes
                        // the target.
                        unit.actionType = (byte) barFrame;
                        unit.actionCount = targetIndex;

                        if (unit.actionType == 2) {
                            // For items, category 1 needs a living target and category 3 a dead
                            // one. A wrong target shows a message, and GAME_C then returns to the
                            // item list.
                            if (selectedItem.category == 1) {
                                if (isDead(players[targetIndex])) {
                                    message = GameMessages.getInvalidTargetMessage();
                                    savedMenuMode = 3;
                                    return;
                                }
                            } else if (selectedItem.category == 3 && !isDead(players[targetIndex])) {
                                message = GameMessages.getInvalidTargetMessage();
                                savedMenuMode = 3;
                                return;
                            }
                        } else if (unit.actionType == 1) {
                            // Skills follow the same rule: type 1 needs a living player, type 3 a
                            // dead one, and type 7 always uses the caster, who must be alive.
                            if (selectedSkill.targetType == 1) {
                                if (isDead(players[targetIndex])) {
                                    message = GameMessages.getInvalidTargetMessage();
                                    savedMenuMode = 2;
                                    return;
                                }
                            } else if (selectedSkill.targetType == 3) {
                                if (!isDead(players[targetIndex])) {
                                    message = GameMessages.getInvalidTargetMessage();
                                    savedMenuMode = 2;
                                    return;
                                }
                            } else if (selectedSkill.targetType == 7) {
                                targetIndex = playerIndex;
                                unit.actionCount = targetIndex;
                                if (isDead(players[targetIndex])) {
                                    message = GameMessages.getInvalidTargetMessage();
                                    savedMenuMode = 2;
                                    return;
                                }
                            }
                        }

                        // The item leaves the inventory now so the same stack cannot be promised
                        // twice; setState(2) refunds it before it is really used.
                        if (unit.actionType == 2) {
                            inventory.removeItem(selectedItem.id, 1);
                            unit.actionPoints = selectedItem.id;
                            selectedItem = null;
                        } else if (unit.actionType == 0) {
                            unit.actionPoints = unit.stats.attackId;
                        } else if (unit.actionType == 1) {
                            unit.actionPoints = selectedSkill.skillId;
                            selectedSkill = null;
                        }

                        // Moves to the next player who can act, and starts the fight after the
                        // last one. menuMode is reset inside the loop, so the break still leaves
                        // command mode.
                        do {
                            menuMode = 0;

                            if (playerIndex == playerCount - 1) {
                                setState((byte) 2);
                                break;
                            }
                            playerIndex++;
                        } while (!isReady(players[playerIndex]) || isDead(players[playerIndex]));

                        refreshHint();
                        barFrame = 0;
                        needsRedraw = true;
                        redrawMode = menuMode;
                        break;
                    case 2:
                        if (skillList.size() > 0) {
                            selectSkill();
                            // A skill the player lacks MP for is ignored on FIRE; the grid shows
                            // it greyed.
                            if (players[playerIndex].stats.currentMp >= selectedSkill.cost) {
                                targetIndex = 0;

                                if (targetType == 5) {
                                    while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible()) {
                                        targetIndex++;
                                    }
                                }
                                menuMode = 1;
                                refreshHint();
                                return;
                            }
                        }
                        return;
                    case 3:
                        if (canUseItems.size() > 0) {
                            selectItem();
                            targetIndex = 0;

                            if (targetType == 5) {
                                while (isDead(monsters[targetIndex]) || !monsters[targetIndex].sprite.isVisible()) {
                                    targetIndex++;
                                }
                            }
                            menuMode = 1;
                            refreshHint();
                            needsRedraw = true;
                            redrawMode = 0;
                            return;
                        }
                        return;
                    default:
                        return;
                }
                break;
            case GameCanvas.GAME_C_PRESSED:
                switch (menuMode) {
                    case 0:
                        // Going back reopens the previous player only if that player can act. Its
                        // item choice is refunded, since it will choose again.
                        if (playerIndex > 0) {
                            playerIndex--;
                            if (isReady(players[playerIndex]) && !isDead(players[playerIndex])) {
                                // the item of the reopened player goes back to the inventory
                                if (players[playerIndex].actionType == 2) {
                                    ItemInfo itemInfo = ItemTable.getItem(players[playerIndex].actionPoints);
                                    inventory.addItem(itemInfo.id, 1);
                                }
                            } else {
                                playerIndex++;
                            }
                        }
                        refreshHint();
                        break;
                    case 1:
                        // Returning from target choice restores the menu it came from and redraws
                        // that panel.
                        menuMode = savedMenuMode;
                        needsRedraw = true;
                        redrawMode = menuMode;
                        refreshHint();
                        break;
                    case 2:
                    case 3:
                        menuMode = 0;
                        needsRedraw = true;
                        redrawMode = menuMode;
                        refreshHint();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断状态是否死亡
     * Judged whether deaths
     *
     * @param unit 判断的对象 Judged object
     */
    private static boolean isDead(BattleUnit unit) {
        if (guardValue9 != hashOf(strings[9]) - elapsed) {
            return false;
        }
        // Dead means spriteState 2; HP is not read here. On a guard mismatch every unit reads as
        // alive.
        if (unit.spriteState == 2) {
            return true;
        }
        return false;
    }

    /**
     * 判断状态是否准备好
     * Judged whether the state is ready
     *
     * @param p 判断的对象 Judged object
     */
    private static boolean isReady(BattleUnit p) {
        if (guardValue11 != hashOf(strings[11]) - elapsed) {
            return false;
        }
        // A unit is ready when it exists and its alive flag, recomputed each round from its
        // effects, is set.
        if (p == null) {
            return false;
        }
        if (!p.alive) {
            return false;
        }
        return true;
    }

    /**
     * Updates the battle once per frame
     */
    public final void update() {
        if (guardValue4 != hashOf(strings[4]) - elapsed) {
            return;
        }
        switch (state) {
            case 1:
                // The status icons blink during input and during the fight; only the fight
                // advances the phases.
                tickBlink();
                break;
            case 2:
                tickBlink();
                updateFightPhase();
                break;
            case 3:
                break;
            case 4:
                defeatFrames++;
                // Defeat lasts until defeatFrames passes 40, then the battle ends.
                if (defeatFrames > 40) {
                    endBattle();
                    System.gc();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the battle and runs it until it ends
     */
    public final void runLoop() {
        if (guardValue19 != hashOf(strings[19]) - elapsed) {
            return;
        }
        // Loading frames are flushed without sleeping, so loading runs as fast as the steps allow.
        while (state == 0) {
            loadStep();
            drawBattleBackdrop();
            gameCanvas.flushGraphics();
        }

        // The main loop draws, updates, reads keys, flushes and sleeps 33 ms, in that order.
        // Exceptions are printed and the loop goes on.
        while (!exited) {
            try {
                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                        render();
                        break;
                    case 4:
                        renderDefeat();
                        break;
                    default:
                        break;
                }
                update();
                handleKeys();
                gameCanvas.flushGraphics();
                Thread.sleep(33L);
            } catch (Exception e) {
                System.err.println("run err!");
                e.printStackTrace();
            }
        }

        // Restores the full-screen clip for whatever screen runs next.
        graphics.setClip(0, 0, TitleCanvas.screenWidth, TitleCanvas.screenHeight);
    }

    /**
     * 创建行动命令次序
     * To create an action command order
     *
     * @param flag 0 sort by speed, 1 random order, 2 players first, 3 monsters first
     */
    private void buildActionOrder(byte flag) {
        if (guardValue1 != hashOf(strings[1]) - elapsed) {
            return;
        }
        int order;

        switch (flag) {
            case 0:
                // Bubble sort by speed, fastest first. Only a strictly faster unit moves ahead, so
                // ties keep their fill order.
                for (int i = 0; i < actorCount - 1; i++) {
                    for (int j = 0; j < actorCount - 1 - i; j++) {
                        if (actionOrder[j][2] < actionOrder[j + 1][2]) {
                            int[] temp = actionOrder[j];
                            actionOrder[j] = actionOrder[j + 1];
                            actionOrder[j + 1] = temp;
                        }
                    }
                }
                break;
            case 1:
                // Random order: all slots are marked free with -1, then each unit starts at a
                // random slot and probes forward to the next free one. With 4 actors and slots 1
                // and 2 taken, a roll of 1 lands in slot 3. Speeds here carry no jitter.
                for (int index = 0; index < actorCount; index++) {
                    actionOrder[index][2] = -1;
                }

                for (int index = 0; index < actorCount; index++) {
                    order = (random.nextInt() >>> 16) % actorCount;

                    while (actionOrder[order][2] != -1) {
                        order = (order + 1) % actorCount;
                    }

                    if (index < playerCount) {
                        actionOrder[order][0] = 0;
                        actionOrder[order][1] = index;
                        actionOrder[order][2] = players[index].calcSpeed();
                    } else {
                        actionOrder[order][0] = 1;
                        actionOrder[order][1] = index - playerCount;
                        actionOrder[order][2] = monsters[index - playerCount].calcSpeed();
                    }
                }
                break;
            case 2:
                for (int index = 0; index < actorCount; index++) {
                    if (index < playerCount) {
                        actionOrder[index][0] = 0;
                        actionOrder[index][1] = index;
                        actionOrder[index][2] = players[index].calcSpeed();
                    } else {
                        actionOrder[index][0] = 1;
                        actionOrder[index][1] = index - playerCount;
                        actionOrder[index][2] = monsters[index - playerCount].calcSpeed();
                    }

                    // (roll % 41) - 20 is -20 to 20 percent. Speed 50 with a roll of 30 gives +10,
                    // so 50 + 50 * 10 / 100 = 55. Integer division rounds toward zero.
                    actionOrder[index][2] += actionOrder[index][2] * ((random.nextInt() >>> 16) % 41 - 20) / 100; // -20 ~ 20
                }
                break;
            case 3:
                // Same as case 2 with monsters filling the first rows.
                for (int index = 0; index < actorCount; index++) {
                    if (index < monsterCount) {
                        actionOrder[index][0] = 1;
                        actionOrder[index][1] = index;
                        actionOrder[index][2] = monsters[index].calcSpeed();
                    } else {
                        actionOrder[index][0] = 0;
                        actionOrder[index][1] = index - monsterCount;
                        actionOrder[index][2] = players[index - monsterCount].calcSpeed();
                    }

                    actionOrder[index][2] += actionOrder[index][2] * ((random.nextInt() >>> 16) % 41 - 20) / 100; // -20 ~ 20
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放背景音乐
     * Play background music
     *
     * @param musicURL 文件名 file name
     * @param iLoopNum 播放次数 playback count
     */
    private void playBgm(String musicURL, int iLoopNum) {
        if (guardValue1 != hashOf(strings[1]) - elapsed) {
            return;
        }
        // With sound off nothing plays, and the music already playing is also left running.
        if (OptionScreen.soundOn) {
            stopBgm();
            try {
                // Before licenseState is raised, openResource returns null, createPlayer rejects
                // it, and the catch prints the file name.
                InputStream is = openResource(this.getClass(), "/voice/battle/music/" + musicURL);
                bgmPlayer = Manager.createPlayer(is, "audio/midi");
                bgmPlayer.prefetch();
                // A loop count of -1 repeats until stopBgm; 1 plays once.
                bgmPlayer.setLoopCount(iLoopNum);
                VolumeControl vc = (VolumeControl) bgmPlayer.getControl("VolumeControl");
                vc.setLevel(OptionScreen.getVolume());
                bgmPlayer.start();
                // The stream is closed after start, since prefetch has already read it.
                is.close();
            } catch (Exception e) {
                System.err.println("load background music err " + musicURL);
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载背景图
     * Load the background image
     */
    private void loadBackground(String path) {
        if (guardValue1 != hashOf(strings[1]) - elapsed) {
            return;
        }
        // The background is positioned once at the field origin; drawBackground only paints it.
        battleBackground = loadSprite(battleBackground, "battle/background/", path, 0, 0);
        battleBackground.setPosition(fieldX, fieldY);
    }

    /**
     * 加载指定动画
     * Load the specified sprite
     *
     * @param sprite 已加载的动画，初始为null already loaded sprite, initially null
     * @param dir    加载的文件夹 folder loaded
     * @param file   加载的文件名 file name
     * @param imgw   宽度，0表示静态图 Width, 0 represents the static plans
     * @param imgh   高度，0表示静态图 Height, 0 represents the static plans
     * @return 返回Sprite Returns Sprite
     */
    public static Sprite loadSprite(Sprite sprite, String dir, String file, int imgw, int imgh) {
        if (guardValue8 != hashOf(strings[8]) - elapsed) {
            return null;
        }
        // A sprite already loaded is returned unchanged, so a caller reloads it by clearing its
        // own field first.
        if (sprite != null) {
            return sprite;
        }

        StringBuffer strBuf = new StringBuffer();
        strBuf.append("/images/");
        strBuf.append(dir);
        strBuf.append(file);
        sprite = null;

        try {
            // Zero width and height make a single-frame sprite of the whole image; otherwise
            // frames are cut at imgw x imgh.
            if (imgw == 0 && imgh == 0) {
                sprite = new Sprite(Image.createImage(strBuf.toString()));
            } else {
                sprite = new Sprite(Image.createImage(strBuf.toString()), imgw, imgh);
            }
        } catch (Exception e) {
            // A missing or bad image is printed, and null is returned.
            e.printStackTrace();
        }

        return sprite;
    }

    /**
     * Draws a gauge of value against maximum
     */
    private static void drawGauge(Graphics g, Sprite gauge, int current, int max, int x, int y, int gaugeMax) {
        if (guardValue16 != hashOf(strings[16]) - elapsed) {
            return;
        }
        // Scales current over max to gaugeMax pixels through a 10000 factor. Current 50 of 120
        // with gaugeMax 33 gives 50 * 10000 / 120 = 4166, then 33 * 4166 / 10000 = 13 px.
        int value = gaugeMax * (current * 10000 / max) / 10000;

        // A current of zero draws no gauge.
        if (current != 0) {
            for (int index = x; index < value + x; index++) {
                // The first column uses frame 0, the last frame 2, and the ones between frame 1,
                // giving rounded ends. A 1 px gauge shows only frame 0.
                gauge.setFrame(index == x ? 0 : index == value + x - 1 ? 2 : 1);
                gauge.setPosition(index, y);
                gauge.paint(g);
            }
        }
    }

    /**
     * 创建一个数组并用指定的数值填充它后返回
     * Create an array of values and fill it with the specified return
     */
    private static int[] createFilledArray(int width, int height, int fill) {
        if (guardValue6 != hashOf(strings[6]) - elapsed) {
            return null;
        }
        // Builds a width x height ARGB block for drawRGB; 176 x 18 gives 3168 entries.
        int[] array = new int[width * height];

        for (int index = 0; index < array.length; index++) {
            array[index] = fill;
        }
        return array;
    }

    /**
     * Draws the digits of a damage entry
     */
    private void drawDamageColumn(int[] damage, int[] digit) {
        if (guardValue2 != hashOf(strings[2]) - elapsed) {
            return;
        }
        Sprite digits = null;

        // Heals (negative values) use green and damage uses white; a critical overrides both with
        // the large digits.
        if (damage[0] >= 0) {
            digits = whiteNumberMedium;
        } else if (damage[0] < 0) {
            digits = greenNumberMedium;
        }
        if (isCritical) {
            digits = whiteNumberLarge;
        }
        // hitPattern gives each digit's bounce for this frame. A null row draws nothing that
        // frame; one digit at frame 12, for example, has no row.
        int[] yIndex = hitPattern(damage[3], damage[4]);

        if (yIndex != null) {
            // Digits are drawn from the highest index, the leftmost at x - width * count, each
            // raised 3 px per step of its pattern value.
            for (int index = damage[3]; index >= 1; index--) {
                int offset = digits.getWidth() * index;
                drawNumber(graphics, digits, digit[index], damage[1] - offset, damage[2] - yIndex[index - 1] * 3, 0, 24);
            }
        }
    }

    /**
     * Draws the miss mark of a damage entry
     */
    private void drawMissMark(int[] damage) {
        if (guardValue18 != hashOf(strings[18]) - elapsed) {
            return;
        }
        // A miss mark is centred on x and uses the single-value rows of hitPattern(0, frame).
        int[] yIndex = hitPattern(0, damage[4]);

        if (yIndex != null) {
            missSprite.setPosition(damage[1] - missSprite.getWidth() / 2, damage[2] - yIndex[0] * 3);
            missSprite.paint(graphics);
        }
    }

    /**
     * 免疫标识
     * Immune identifier
     */
    private void drawImmuneMark(int[] damage) {
        if (guardValue7 != hashOf(strings[7]) - elapsed) {
            return;
        }
        // Immune marks share the miss mark's position rule and bounce.
        int[] yIndex = hitPattern(0, damage[4]);

        if (yIndex != null) {
            immuneSprite.setPosition(damage[1] - immuneSprite.getWidth() / 2, damage[2] - yIndex[0] * 3);
            immuneSprite.paint(graphics);
        }
    }

    /**
     * Bounce offsets of each digit for the given digit count and frame
     *
     * @param digitCount digit count (0 for a mark)
     * @param frame   frames left
     * @return offset per digit, or null when nothing is shown
     */
    private static int[] hitPattern(int digitCount, int frame) {
        if (guardValue5 != hashOf(strings[5]) - elapsed) {
            return null;
        }
        // Rows are read as the frame count runs down, so a wave runs from the highest frame toward
        // 1. For two digits, frames 12, 11, 10 and 9 give {0,1}, {1,2}, {2,3}, {3,2}: the left
        // digit rises first and the right one follows.
        switch (digitCount) {
            case 0:
                switch (frame) {
                    case 1:
                        return new int[]{0};
                    case 2:
                        return new int[]{0};
                    case 3:
                        return new int[]{0};
                    case 4:
                        return new int[]{1};
                    case 5:
                        return new int[]{0};
                    case 6:
                        return new int[]{1};
                    case 7:
                        return new int[]{0};
                    case 8:
                        return new int[]{1};
                    case 9:
                        return new int[]{2};
                    case 10:
                        return new int[]{1};
                    case 11:
                        return new int[]{0};
                    case 12:
                        return new int[]{0};
                    default:
                        break;
                }
                break;
            case 1:
                switch (frame) {
                    case 1:
                        return new int[]{0};
                    case 2:
                        return new int[]{0};
                    case 3:
                        return new int[]{0};
                    case 4:
                        return new int[]{1};
                    case 5:
                        return new int[]{0};
                    case 6:
                        return new int[]{1};
                    case 7:
                        return new int[]{0};
                    case 8:
                        return new int[]{1};
                    case 9:
                        return new int[]{2};
                    case 10:
                        return new int[]{1};
                    case 11:
                        return new int[]{0};
                    default:
                        break;
                }
                break;
            case 2:
                switch (frame) {
                    case 1:
                        return new int[]{0, 0};
                    case 2:
                        return new int[]{0, 0};
                    case 3:
                        return new int[]{0, 0};
                    case 4:
                        return new int[]{0, 0};
                    case 5:
                        return new int[]{1, 0};
                    case 6:
                        return new int[]{0, 1};
                    case 7:
                        return new int[]{1, 0};
                    case 8:
                        return new int[]{2, 1};
                    case 9:
                        return new int[]{3, 2};
                    case 10:
                        return new int[]{2, 3};
                    case 11:
                        return new int[]{1, 2};
                    case 12:
                        return new int[]{0, 1};
                    default:
                        break;
                }
                break;
            case 3:
                switch (frame) {
                    case 1:
                        return new int[]{0, 0, 0};
                    case 2:
                        return new int[]{0, 0, 0};
                    case 3:
                        return new int[]{0, 0, 0};
                    case 4:
                        return new int[]{0, 0, 0};
                    case 5:
                        return new int[]{1, 0, 0};
                    case 6:
                        return new int[]{0, 1, 0};
                    case 7:
                        return new int[]{1, 0, 1};
                    case 8:
                        return new int[]{0, 1, 0};
                    case 9:
                        return new int[]{1, 0, 1};
                    case 10:
                        return new int[]{2, 1, 0};
                    case 11:
                        return new int[]{3, 2, 1};
                    case 12:
                        return new int[]{2, 3, 2};
                    case 13:
                        return new int[]{1, 2, 3};
                    case 14:
                        return new int[]{0, 1, 2};
                    default:
                        break;
                }
                break;
            case 4:
                switch (frame) {
                    case 1:
                        return new int[]{0, 0, 0, 0};
                    case 2:
                        return new int[]{0, 0, 0, 0};
                    case 3:
                        return new int[]{0, 0, 0, 0};
                    case 4:
                        return new int[]{0, 0, 0, 0};
                    case 5:
                        return new int[]{1, 0, 0, 0};
                    case 6:
                        return new int[]{0, 1, 0, 0};
                    case 7:
                        return new int[]{1, 0, 1, 0};
                    case 8:
                        return new int[]{0, 1, 0, 1};
                    case 9:
                        return new int[]{1, 0, 1, 0};
                    case 10:
                        return new int[]{2, 1, 0, 1};
                    case 11:
                        return new int[]{3, 2, 1, 0};
                    case 12:
                        return new int[]{2, 3, 2, 1};
                    case 13:
                        return new int[]{1, 2, 3, 2};
                    case 14:
                        return new int[]{0, 1, 2, 3};
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Draws a number with digit sprites
     *
     * @param g    graphics
     * @param img  digit sprite
     * @param val  数值 numerical
     * @param x    位置 position
     * @param y    位置 position
     * @param atr  extra space between digits
     * @param anch 锚点 anchor
     */
    private static void drawNumber(Graphics g, Sprite img, int val, int x, int y, int atr, int anch) {
        if (guardValue4 != hashOf(strings[4]) - elapsed) {
            return;
        }
        int newx = x, newy = y, kuan = 0, tmp = val;

        // Counts the decimal digits; 0 counts as one digit.
        do {
            kuan++;
            tmp /= 10;
        } while (tmp != 0);

        // Anchors are the Graphics constants combined: 3 is HCENTER|VCENTER, 17 HCENTER|TOP, 20
        // TOP|LEFT, 24 TOP|RIGHT, and so on. For 120 with 7 px digits, atr -1 and anchor 24 at x
        // 100, x starts at 100 - 3 * 6 = 82. Anchor 0 keeps x and y as given.
        switch (anch) {
            case 3:
                newx = x - kuan * (img.getWidth() + atr) / 2;
                newy = y - img.getHeight() / 2;
                break;
            case 6:
                newx = x;
                newy = y - img.getHeight() / 2;
                break;
            case 10:
                newx = x - kuan * (img.getWidth() + atr);
                newy = y - img.getHeight() / 2;
                break;
            case 17:
                newx = x - kuan * (img.getWidth() + atr) / 2;
                newy = y;
                break;
            case 20:
                newx = x;
                newy = y;
                break;
            case 24:
                newx = x - kuan * (img.getWidth() + atr);
                newy = y;
                break;
            case 33:
                newx = x - kuan * (img.getWidth() + atr) / 2;
                newy = y - img.getHeight();
                break;
            case 36:
                newx = x;
                newy = y - img.getHeight();
                break;
            case 40:
                newx = x - kuan * (img.getWidth() + atr);
                newy = y - img.getHeight();
                break;
            default:
                break;
        }

        String ys = String.valueOf(val);
        int len = ys.length();

        for (int i = 0; i < len; i++) {
            // Each character of the decimal text picks a frame, so the sprite's frames must be the
            // digits 0-9 in order.
            img.setFrame(Integer.valueOf(ys.substring(i, i + 1)).intValue());
            img.setPosition(newx + i * (img.getWidth() + atr), newy);
            img.paint(g);
        }
    }

    /**
     * Loads the pixels of a monster image, tinted when tint is not 0
     *
     * @param path 图片地址 picture path
     */
    public final int[] loadMonsterImage(BattleUnit m, String path, int tint) {
        if (guardValue1 != hashOf(strings[1]) - elapsed) {
            return null;
        }
        Image tempImg = null;

        // With image caching on, a unit that already holds pixels gets them back unchanged, and
        // tint is not applied.
        if (GameConfig.cacheImages && m.frameData != null) {
            return m.frameData;
        }

        try {
            tempImg = Image.createImage("/images/battle/monster/" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.frameData = new int[tempImg.getHeight() * tempImg.getWidth()];
        tempImg.getRGB(m.frameData, 0, tempImg.getWidth(), 0, 0, tempImg.getWidth(), tempImg.getHeight());

        for (int index = 0; index < m.frameData.length; index++) {
            // Opaque white becomes fully transparent white, so white backgrounds drop out when
            // drawn with alpha.
            if (m.frameData[index] == 0xffffffff) {
                m.frameData[index] = 0xffffff;
            }
        }

        // tintPixels writes into frameData itself, so a tinted call also leaves the unit's stored
        // pixels tinted.
        return tint == 0 ? m.frameData : tintPixels(m.frameData, tint);
    }

    /**
     * Sets every visible pixel to one color
     */
    private static int[] tintPixels(int[] pixels, int asp) {
        if (guardValue4 != hashOf(strings[4]) - elapsed) {
            return null;
        }
        for (int index = 0; index < pixels.length; index++) {
            int alpha = pixels[index] >>> 24;

            // Any pixel with alpha above 0 is replaced by asp whole, alpha included; transparent
            // pixels stay transparent.
            if (alpha != 0) {
                pixels[index] = asp;
            }
        }

        return pixels;
    }

    /**
     * 绘制褪色效果
     * Lowers the alpha of every visible pixel
     */
    public static int[] fadePixels(int[] pixels, int asp) {
        if (guardValue11 != hashOf(strings[11]) - elapsed) {
            return null;
        }
        for (int index = 0; index < pixels.length; index++) {
            int alpha = pixels[index] >>> 24;

            if (alpha != 0) {
                // Lowers alpha by asp and stops at 0. Starting from 255 with 50: 205, 155, 105,
                // 55, 5, then 0. Colour bits are kept.
                int value = alpha - asp;
                if (value < 0) {
                    value = 0;
                }

                pixels[index] = pixels[index] & 0x00FFFFFF | value << 24;
            }
        }
        return pixels;
    }

    /**
     * Ends the battle; dead players are revived with 1 HP
     */
    public final void endBattle() {
        if (guardValue10 != hashOf(strings[10]) - elapsed) {
            return;
        }
        // Players who are dead leave the battle with 1 HP, whether it was won, lost or fled.
        for (int index = 0; index < playerCount; index++) {
            if (isDead(players[index])) {
                players[index].stats.currentHp = 1;
            }
        }
        stopBgm();
        // Setting exited ends runLoop's main loop after the current frame.
        exited = true;
    }

    /**
     * 停止播放音乐
     * Stop playing music
     */
    private void stopBgm() {
        if (guardValue15 != hashOf(strings[15]) - elapsed) {
            return;
        }
        // Nothing to stop if no player exists or it is already closed.
        if (bgmPlayer == null || bgmPlayer.getState() == Player.CLOSED) {
            return;
        }
        try {
            bgmPlayer.stop();
        } catch (MediaException e) {
            System.err.println("music of background is field in closeMusic()!");
            e.printStackTrace();
        }
        // The player is closed even when stop failed, and the field is cleared so playBgm starts
        // fresh.
        bgmPlayer.close();
        bgmPlayer = null;
    }

    /**
     * 确定怪物动作
     * To determine the action of the monster
     */
    private void decideMonsterAction(BattleUnit[] self, int actorIdx, BattleUnit[] opponent) {
        if (guardValue7 != hashOf(strings[7]) - elapsed) {
            return;
        }
        // Flee check first: a roll of 1-100 at or below fleeChance flees. A fleeChance of 10 flees
        // 10 times in 100.
        int randVal = (random.nextInt() >>> 16) % 100 + 1; // 1~100
        if (randVal <= self[actorIdx].stats.fleeChance) {
            self[actorIdx].actionType = 3;
            return;
        }

        // Picks a skill by weight and stores its id as the action.
        int skillIndex = pickSkillIndex(self[actorIdx].stats);
        ItemData skill = new ItemData(Integer.parseInt((String) self[actorIdx].stats.getSkillIds().elementAt(skillIndex)));
        self[actorIdx].actionPoints = skill.skillId;

        // Target by skill type: type 1 picks a player, type 5 picks one of the monster's own side,
        // and all-target types use 0.
        switch (skill.targetType) {
            case 1:
                self[actorIdx].actionCount = pickTargetIndex(opponent);
                break;
            case 2:
                self[actorIdx].actionCount = 0;
                break;
            case 5:
                self[actorIdx].actionCount = pickTargetIndex(self);
                break;
            case 6:
                self[actorIdx].actionCount = 0;
                break;
            default:
                break;
        }

        // Skill index 0 counts as a plain attack (loadMonsterInfo makes the first listed skill the
        // attackId); any other is a skill, which pays MP in phase 1.
        self[actorIdx].actionType = (byte) (skillIndex == 0 ? 0 : 1);
    }

    /**
     * 选择怪物动作的目标
     * Select the target of a monster action: random, highest HP or lowest HP
     */
    private static int pickTargetIndex(BattleUnit[] units) {
        if (guardValue14 != hashOf(strings[14]) - elapsed) {
            return 0;
        }
        int targetIndex = 0;
        int value = (random.nextInt() >>> 16) % 100 + 1; // 1~100

        // Three bands on a roll of 1-100. Rolls 1-39 pick index roll % length. Rolls 40-69 pick
        // the highest HP among units that are not dead. Rolls 70-100 pick the lowest HP. The first
        // band may land on a dead unit; phase 0 moves past it.
        if (value < 40) {
            targetIndex = value % units.length;
        } else if (value >= 40 && value < 70) {
            for (int index = 0; index < units.length; index++) {
                // Starts from index 0 and replaces it with any living unit of higher HP.
                if (units[index].spriteState != 2 && units[index].stats.currentHp > units[targetIndex].stats.currentHp) {
                    targetIndex = index;
                }
            }
        } else {
            for (int index = 0; index < units.length; index++) {
                // A living unit replaces the current choice if it has lower HP or the current
                // choice is dead.
                if (units[index].spriteState != 2 && (units[index].stats.currentHp < units[targetIndex].stats.currentHp || units[targetIndex].spriteState == 2)) {
                    targetIndex = index;
                }
            }
        }

        return targetIndex;
    }

    /**
     * 选择怪物动作的技能
     * Picks a monster skill by weight
     */
    private static int pickSkillIndex(Character stats) {
        if (guardValue9 != hashOf(strings[9]) - elapsed) {
            return 0;
        }
        // Same banded weighted pick as pickMonsterTeam: weights {60, 30, 10} give the skills 60%,
        // 30% and 10%.
        Vector skillWeights = stats.getSkillWeights();
        int iSkillWeightSum = 0;
        int iLow = 0;
        int iHigh = 0;

        for (int index = 0; index < skillWeights.size(); index++) {
            iSkillWeightSum += ((Integer) skillWeights.elementAt(index)).intValue();
        }

        // With no weights, or all zero, skill 0, the plain attack, is used.
        if (iSkillWeightSum == 0) {
            return 0;
        }

        int iRndVal = (random.nextInt() >>> 16) % iSkillWeightSum;
        for (int index = 0; index < skillWeights.size(); index++) {
            iHigh += ((Integer) skillWeights.elementAt(index)).intValue();

            if (iLow <= iRndVal && iRndVal < iHigh) {
                return index;
            }

            iLow = iHigh;
        }

        return 0;
    }

    /**
     * 读取怪物信息
     * Read the monster information
     */
    public static Character loadMonsterInfo(int id, BattleUnit parentMonster) {
        if (guardValue17 != hashOf(strings[17]) - elapsed) {
            return null;
        }
        // Returns null if the record is missing or licenseState has not been raised yet.
        InputStream inputStream = openResource(instance.getClass(), "/text/" + id);
        if (inputStream == null) {
            return null;
        }

        DataInputStream dataInputStream = new DataInputStream(inputStream);
        Character monster = new Character();
        monster.id = id;

        try {
            monster.id = id;
            // Record layout: image and name as UTF strings, then ints for level, flee chance, HP,
            // max HP, MP, max MP, the six combat stats, skill bonus, resistance, experience and
            // gold, in this order.
            monster.monsterImage = dataInputStream.readUTF();
            monster.name = dataInputStream.readUTF();
            monster.level = dataInputStream.readInt();
            monster.fleeChance = dataInputStream.readInt();
            monster.currentHp = dataInputStream.readInt();
            monster.maxHp = dataInputStream.readInt();
            monster.currentMp = dataInputStream.readInt();
            monster.maxMp = dataInputStream.readInt();
            monster.attack = dataInputStream.readInt();
            monster.defense = dataInputStream.readInt();
            monster.speed = dataInputStream.readInt();
            monster.magic = dataInputStream.readInt();
            monster.luck = dataInputStream.readInt();
            monster.hit = dataInputStream.readInt();
            monster.evade = dataInputStream.readInt();
            monster.skillBonus = dataInputStream.readInt();
            monster.resistance = dataInputStream.readInt();
            monster.experience = dataInputStream.readInt();
            monster.goldReward = dataInputStream.readInt();

            // Four ints of hit box follow; loadMonsterInfoTeam shifts them to screen space.
            int[] hitBox = {
                    dataInputStream.readInt(),
                    dataInputStream.readInt(),
                    dataInputStream.readInt(),
                    dataInputStream.readInt()
            };

            if (parentMonster != null) {
                parentMonster.slots = hitBox;
            }

            int firstAvailableIndex = 0;

            // Three skill slots of id and weight follow, with -1 marking an empty slot. The first
            // filled slot also becomes attackId, so skill index 0 is the plain attack.
            for (int skillIndex = 0; skillIndex < 3; skillIndex++) {
                int skillId = dataInputStream.readInt();
                int skillWeight = dataInputStream.readInt();

                if (skillId != -1) {
                    monster.getSkillIds().addElement(String.valueOf(skillId));
                    monster.getSkillWeights().addElement(new Integer(skillWeight));

                    if (firstAvailableIndex == 0) {
                        monster.attackId = skillId;
                    }

                    firstAvailableIndex++;
                }
            }

            // Drop arrays are created only if absent, each Character.dropSlotCount long.
            if (monster.dropItemIds == null) {
                monster.dropItemIds = new int[Character.dropSlotCount];
            }
            if (monster.dropChances == null) {
                monster.dropChances = new int[Character.dropSlotCount];
            }
            if (monster.dropRequires == null) {
                monster.dropRequires = new int[Character.dropSlotCount];
            }

            // Each drop slot is three ints: item id, chance out of 1000, and required flag number
            // (0 for none).
            for (int dropSlotIndex = 0; dropSlotIndex < Character.dropSlotCount; dropSlotIndex++) {
                monster.dropItemIds[dropSlotIndex] = dataInputStream.readInt();
                monster.dropChances[dropSlotIndex] = dataInputStream.readInt();
                monster.dropRequires[dropSlotIndex] = dataInputStream.readInt();
            }

            byte sumexlen;

            // A count byte of extra ids ends the record; zero or a negative count leaves extraIds
            // unset.
            if ((sumexlen = dataInputStream.readByte()) > 0) {
                monster.extraIds = new int[sumexlen];

                for (int i = 0; i < monster.extraIds.length; i++) {
                    monster.extraIds[i] = dataInputStream.readInt();
                }
            }
        } catch (IOException e) {
            System.err.println("dis read int err!!");
            e.printStackTrace();
        }

        try {
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return monster;
    }

    /**
     * Player positions for a party of one to three
     */
    private static int[] teamPositions(int partySize) {
        if (guardValue15 != hashOf(strings[15]) - elapsed) {
            return null;
        }
        // x, y pairs before the field offset, one pair per party member; sizes other than one to
        // three get null.
        switch (partySize) {
            case 1:
                return new int[]{
                        122, 55
                };
            case 2:
                return new int[]{
                        118, 33, 131, 78
                };
            case 3:
                return new int[]{
                        115, 34, 121, 60, 120, 85
                };
            default:
                return null;
        }
    }

    /**
     * RC4加密初始化步骤
     * RC4 encryption initialization steps
     */
    private void rc4Init(byte[] key) {
        // Key schedule: the box starts as the identity, then each position is swapped with one
        // chosen by a running sum of box and key bytes. + binds before &, so the whole sum is
        // masked to 0-255, which also folds negative byte values into range.
        for (int i = 0; i < 256; i++) {
            rc4Box[i] = (byte) i;
        }

        int k = 0;
        for (int i = 0; i < 256; i++) {
            k = k + rc4Box[i] + key[i % key.length] & 255;
            byte temp = rc4Box[i];
            rc4Box[i] = rc4Box[k];
            rc4Box[k] = temp;
        }

        // Indices restart so the cipher stream begins from the new box.
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * Hash of a guard string
     */
    private static final int hashOf(String textf) {
        // getBytes runs outside the try, so a null string throws NullPointerException to the
        // caller.
        byte[] textb = textf.getBytes();
        int leng = 147;
        try {
            for (int index = textb.length; index > 0; ) {
                // Walks the bytes from last to first: start at 147, then multiply by 147 and XOR
                // the byte. One byte of 65 gives 147 * 147 = 21609, and 21609 XOR 65 = 21544.
                // Overflow wraps in int arithmetic.
                leng = (leng * 147) ^ textb[--index];
            }
        } catch (Exception ignore) {
        }
        return leng;
    }

    /**
     * 返回系统毫秒时间
     * Returns the system time (ms), 0 before the splash has finished
     */
    public static long currentMillis() {
        // 0 until licenseState reaches 1. Timers that subtract two readings therefore see no time
        // pass before then.
        return licenseState >= 1 ? System.currentTimeMillis() : 0;
    }

    /**
     * 打开资源文件
     * Open resource file, null before the splash has finished
     */
    public static InputStream openResource(Class clazz, String path) {
        if (licenseState >= 1) {
            if (clazz != null) {
                return clazz.getResourceAsStream(path);
            }
            // Without a class, the path is made absolute and resolved through String's class
            // loader.
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            return "".getClass().getResourceAsStream(path);
        } else {
            return null;
        }
    }

    /**
     * 解码
     * decode
     */
    private String decodeString(String text) {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        // Each char becomes (c - 1) XOR its position, since subtraction binds tighter than XOR.
        // For 'b' (98) at position 0 the result is 97, 'a'; for 'c' (99) at position 1 it is 98
        // XOR 1 = 99, 'c'.
        int key = (char) 0;

        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] - 1 ^ key++);
        }

        return new String(chars);
    }

    /**
     * RC4加密
     * RC4 encryption
     */
    private void rc4Crypt(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        int i = rc4I;
        int j = rc4J;

        for (int index = 0; index < len; index++) {
            // Stream step: i advances, j adds the box value, the two entries swap, and their sum
            // picks the keystream byte XORed into the output.
            i = i + 1 & 255;
            j = j + rc4Box[i] & 255;
            byte temp = rc4Box[i];
            rc4Box[i] = rc4Box[j];
            rc4Box[j] = temp;
            dst[dstOff + index] = (byte) (src[srcOff + index] ^ rc4Box[rc4Box[i] + rc4Box[j] & 255]);
        }

        // Indices are saved, so a later call continues the same keystream.
        rc4I = i;
        rc4J = j;
    }

    /**
     * 哈希值初始化运算
     * Hash value initialization operations
     */
    private final void shaInit() {
        // Standard SHA-1 starting words; shaInit must run before each new hash because shaFinish
        // releases the buffers.
        sha1H0 = 1732584193;
        sha1H1 = -271733879;
        sha1H2 = -1732584194;
        sha1H3 = 271733878;
        sha1H4 = -1009589776;
        shaByteCount = 0L;
        shaBufferLen = 0;
        shaBuffer = new byte[64];
        shaWords = new int[80];
    }

    /**
     * Writes an int big-endian into the buffer
     */
    private static void putInt(byte[] buffer, int length, int integer) {
        buffer[length] = (byte) (integer >>> 24);
        buffer[length + 1] = (byte) (integer >>> 16);
        buffer[length + 2] = (byte) (integer >>> 8);
        buffer[length + 3] = (byte) integer;
    }

    /**
     * Hashes one 64-byte SHA-1 block
     */
    private void shaBlock(byte[] buffer, int offset) {
        int[] iarray = shaWords;
        int k;

        // Reads the block as 16 big-endian words; the first byte is shifted without a mask because
        // << 24 discards its sign extension.
        for (k = 0; k < 16; ++k) {
            iarray[k] = buffer[offset + 0] << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | (buffer[offset + 3] & 255);
            offset += 4;
        }

        // Expands to 80 words, each the XOR of four earlier words rotated left by one bit.
        for (k = 16; k < 80; ++k) {
            int i = iarray[k - 3] ^ iarray[k - 8] ^ iarray[k - 14] ^ iarray[k - 16];
            iarray[k] = i << 1 | i >>> 31;
        }

        int iA = sha1H0;
        int iB = sha1H1;
        int iC = sha1H2;
        int iD = sha1H3;
        int iE = sha1H4;

        // Four rounds of 20 steps with the standard SHA-1 functions and constants.
        for (k = 0; k < 20; ++k) {
            int iTmp = (iA << 5 | iA >>> 27) + (iB & iC | ~iB & iD) + iE + iarray[k] + 1518500249;
            iE = iD;
            iD = iC;
            iC = iB << 30 | iB >>> 2;
            iB = iA;
            iA = iTmp;
        }

        for (; k < 40; ++k) {
            int iTmp = (iA << 5 | iA >>> 27) + (iB ^ iC ^ iD) + iE + iarray[k] + 1859775393;
            iE = iD;
            iD = iC;
            iC = iB << 30 | iB >>> 2;
            iB = iA;
            iA = iTmp;
        }

        for (; k < 60; ++k) {
            int iTmp = (iA << 5 | iA >>> 27) + (iB & iC | iB & iD | iC & iD) + iE + iarray[k] - 1894007588;
            iE = iD;
            iD = iC;
            iC = iB << 30 | iB >>> 2;
            iB = iA;
            iA = iTmp;
        }

        for (; k < 80; ++k) {
            int iTmp = (iA << 5 | iA >>> 27) + (iB ^ iC ^ iD) + iE + iarray[k] - 899497514;
            iE = iD;
            iD = iC;
            iC = iB << 30 | iB >>> 2;
            iB = iA;
            iA = iTmp;
        }

        sha1H0 += iA;
        sha1H1 += iB;
        sha1H2 += iC;
        sha1H3 += iD;
        sha1H4 += iE;
        // Adds 512 per block, so shaByteCount counts bits.
        shaByteCount += 512L;
    }

    /**
     * Pads the message and writes the digest
     */
    private final void shaFinish(byte[] buffer, int length) {
        byte[] temp = shaBuffer;
        int index;
        if (temp != null) {
            index = shaBufferLen;
            // Total message length in bits: blocks already counted plus 8 per buffered byte.
            long lTmp = shaByteCount + (index << 3);
            // Appends the 0x80 marker after the data.
            temp[index++] = (byte) 128;
            int i = index;
            // If the marker leaves no room for the 8-byte length, an extra zero-filled block is
            // hashed first. With 56 bytes buffered the marker makes 57 > 56.
            if (i > 56) {
                while (index < 64) {
                    temp[index++] = (byte) 0;
                }
                shaBlock(temp, 0);
                index = 0;
            }
            while (index < 56) {
                temp[index++] = (byte) 0;
            }
            // The bit length goes into the last 8 bytes, big-endian.
            putInt(temp, 56, (int) (lTmp >> 32));
            putInt(temp, 60, (int) lTmp);
            shaBlock(temp, 0);
            // The buffers are released, so the next hash must start with shaInit.
            shaBuffer = null;
            shaWords = null;
        }
        // Writes the five state words, 20 bytes, at the given offset.
        index = length;
        putInt(buffer, index, sha1H0);
        putInt(buffer, index + 4, sha1H1);
        putInt(buffer, index + 8, sha1H2);
        putInt(buffer, index + 12, sha1H3);
        putInt(buffer, index + 16, sha1H4);
    }

    /**
     * 保存最终hash值
     * Save the final hash value
     */
    private final byte[] shaDigest() {
        byte[] dst = new byte[20];
        shaFinish(dst, 0);
        return dst;
    }

    /**
     * Adds bytes to the hash
     */
    private final void shaUpdate(byte[] buffer, int offset, int length) {
        int i = shaBufferLen;
        // First completes a partly filled buffer if enough input arrived, and hashes it.
        if (i > 0) {
            int iRemain = 64 - i;
            if (length >= iRemain) {
                System.arraycopy(buffer, offset, shaBuffer, i, iRemain);
                shaBlock(shaBuffer, 0);
                shaBufferLen = 0;
                offset += iRemain;
                length -= iRemain;
            }
        }
        // Whole 64-byte blocks are hashed straight from the input without copying.
        for (; length >= 64; offset += 64) {
            shaBlock(buffer, offset);
            length -= 64;
        }
        // The rest waits in the buffer for the next update or for shaFinish.
        System.arraycopy(buffer, offset, shaBuffer, shaBufferLen, length);
        shaBufferLen += length;
    }

    /**
     * The current screen, null before the splash has finished
     */
    public static Displayable currentDisplayable() {
        // Null when nothing is on screen, and also while licenseState is below 1.
        return Display.getDisplay(midlet).getCurrent() == null ? null : (licenseState < 1 ? null : Display.getDisplay(midlet).getCurrent());
    }

    /**
     * Marks the splash as finished
     */
    private void unlockLevel() {
        // run calls this once after the splash, taking licenseState from 0 to 1.
        licenseState++;
    }

    /**
     * 读取整型
     * Reads the integer
     */
    private static int readInt(byte[] buffer, int offset) {
        // Big-endian: bytes 0x00 0x00 0x01 0x02 give 258.
        return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | (buffer[offset + 3] & 255);
    }

    /**
     * 解包数据
     * Decrypts and verifies packed data
     */
    private byte[] unpackData(byte[] key, byte[] packed) {
        int rawData = packed.length;

        // Rejects input shorter than the 36 bytes of header and check, or with a first byte other
        // than tagByte.
        if (rawData < 36 || packed[0] != tagByte) {
            throw new IllegalArgumentException();
        }

        shaInit();
        // The cipher key is the SHA-1 of bytes 1-7 followed by the caller's key.
        shaUpdate(packed, 1, 7);
        shaUpdate(key, 0, key.length);
        rc4Init(shaDigest());

        // For the 519-byte table, 511 bytes are decrypted. Their last 20 bytes are a SHA-1 check
        // over the 8-byte header and the first 491 decrypted bytes, and the payload after the
        // 8-byte inner header is 519 - 36 = 483 bytes.
        byte[] inner = new byte[rawData - 8];
        rc4Crypt(packed, 8, inner, 0, rawData - 8);
        shaInit();
        shaUpdate(packed, 0, 8);
        shaUpdate(inner, 0, rawData - 28);
        byte[] hash = shaDigest();

        // Any byte differing from the stored check rejects the data.
        for (int index = 0; index < 20; index++) {
            if (hash[index] != inner[rawData - 28 + index]) {
                throw new IllegalArgumentException();
            }
        }

        int length = readInt(inner, 0);
        int guard = readInt(inner, 4);
        byte[] data = new byte[length];
        // The inner header holds the result length and then a marker that must be -1. The copy
        // throws if the stated length is shorter than the payload; loadPackedData catches that and
        // returns null.
        if (guard == -1) {
            System.arraycopy(inner, 8, data, 0, rawData - 36);
        } else {
            throw new IllegalArgumentException();
        }
        return data;
    }

    /**
     * Unpacks the packed data, null on failure
     */
    private byte[] loadPackedData() {
        try {
            // The 16-byte key is made from two decoded 8-character strings, 8 bytes each. Any
            // failure here or in unpackData returns null.
            byte[] masterkey = new byte[16];
            System.arraycopy(decodeString("fhagfec6").getBytes(), 0, masterkey, 0, 8);
            System.arraycopy(decodeString("eh676hd@").getBytes(), 0, masterkey, 8, 8);
            return unpackData(masterkey, packedData);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Loads the guard strings and the splash image; quits the MIDlet on failure
     */
    private void loadStrings() {
        try {
            packedData = loadPackedData();
            int offset = 0;

            // The first 80 bytes hold 20 big-endian ints. Each is stored as its decimal text,
            // which paint later passes through decodeString, one per frame, before the guarded
            // methods hash it.
            for (int index = 0; index < strings.length; index++) {
                strings[index] = "" + ((packedData[offset] & 255) << 24 | (packedData[offset + 1] & 255) << 16 | (packedData[offset + 2] & 255) << 8 | (packedData[offset + 3] & 255));
                offset += 4;
            }

            // The rest of the data, from byte 80 on, is the splash image. The unpacked array is
            // then released.
            splash = Image.createImage(packedData, 80, packedData.length - 80);
            packedData = null;
            if (splash == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e1) {
            packedData = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * 开始游戏
     * Start Game
     */
    public void startMidletGame() throws Exception {
        ((RPGMIDlet) midlet).initInstance();
        ((RPGMIDlet) midlet).initDisplayOnResume();
    }

    /**
     * 空闲处理
     * Idle processing
     */
    private void idle() {
    }

    /**
     * Splash screen constructor
     */
    public BattleCanvas(MIDlet base, int curr, int max, int pv, int by) {
        // 64 ms frames for 2048 ms give 32 splash frames.
        frameDelay = 64;
        runLimit = 2048L;
        // elapsed is static and shared with every guard check, so it is reset here and then left
        // at its final splash value.
        elapsed = 0L;
        midlet = base;
        loadStrings();
        // The splash becomes the current screen before run starts; run waits for isShown.
        Display.getDisplay(midlet).setCurrent((Displayable) this);
        setFullScreenMode(true);
    }

    /**
     * Shows the splash, then starts the game
     */
    public void run() {
        // elapsed grows by 64 per shown frame whatever time was spent. The loop therefore ends
        // with elapsed at exactly 2048, which the guard checks subtract.
        while (elapsed < runLimit) {
            if (!isShown()) Thread.yield(); // a call in the loop, so the JIT cannot hoist the isShown() reads while MicroEmulator makes the splash current
            if (isShown()) {
                long startMillis = System.currentTimeMillis();
                idle();
                // repaint followed by serviceRepaints makes paint run now, so each counted frame
                // decodes the next string. 32 frames leave room for all 20.
                repaint();
                serviceRepaints();
                int spent = (int) (System.currentTimeMillis() - startMillis);

                // Sleeps only for the unused part of the frame; a slow frame still counts a full
                // 64 ms.
                if (spent < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - spent);
                    } catch (Exception ignore) {
                    }
                    elapsed += frameDelay;
                } else {
                    elapsed += frameDelay;
                }
            }
        }
        // licenseState becomes 1, which unblocks currentMillis, openResource and
        // currentDisplayable. startMidletGame then starts the game, and any exception it throws is
        // swallowed.
        unlockLevel();
        try {
            startMidletGame();
        } catch (Exception ignore) {
        }
    }

    /**
     * 启动方法
     * boot method
     */
    public void start2() {
        // Runs the splash loop on its own thread so the display thread can call paint.
        new Thread(this).start();
    }

    /**
     * Draws the splash and decodes one guard string per frame
     */
    public void paint(Graphics g) {
        // After the splash has finished, paint draws nothing.
        if (licenseState < 1) {
            if (stringsDecoded < strings.length) {
                // Decodes one guard string per paint, in index order, until all 20 are done.
                strings[stringsDecoded] = decodeString(strings[stringsDecoded]);
                ++stringsDecoded;
            }
            g.setColor(0x000000);
            // Clears a 176x220 screen to black and centres the splash at 88, 110.
            g.fillRect(0, 0, 176, 220);
            g.setColor(0xFFFFFF);

            if (splash != null) {
                g.drawImage(splash, 176 / 2, 220 / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }
    }

    /**
     * Whether guard string 0 does not match its hash
     */
    public static boolean checkGuard0() {
        // True when the check fails. These public checks let other classes test guard strings 0,
        // 16 and 12 without the private fields.
        return guardValue0 != hashOf(strings[0]) - elapsed;
    }

    /**
     * Whether guard string 16 does not match its hash
     */
    public static boolean checkGuard1() {
        return guardValue16 != hashOf(strings[16]) - elapsed;
    }

    /**
     * Whether guard string 12 does not match its hash
     */
    public static boolean checkGuard2() {
        return guardValue12 != hashOf(strings[12]) - elapsed;
    }
}
