/*
 * Plays levels 0, 1 and 3 through the emulated MIDP runtime. Each test starts a level from its
 * file, sends touches at the button coordinates, and checks hero, enemy, hazard and world state by
 * waiting with until for a condition within a time limit. Finger helpers (hold, quickTap, tapX,
 * tapO) send the touches. place moves the hero directly, reaching private GameWorld members by
 * reflection. Other tests read the stage's private extraSprites vector and replace an enemy
 * behaviour's random the same way. Before each test, reset clears record storage, sets the save
 * level to 0 and makes a new midlet; the runtime itself is set up once per class.
 */
package main;

import static main.Midp.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Behavior;
import unnamed.BimaSprite;
import unnamed.Explosion;
import unnamed.FallingStoneTrap;
import unnamed.GameMain;
import unnamed.GameWorld;
import unnamed.Gatotkaca;
import unnamed.GemPickup;
import unnamed.Hazard;
import unnamed.Hero;
import unnamed.IntroScreen;
import unnamed.JetpackPlayer;
import unnamed.LargeRollingStone;
import unnamed.LivingEntity;
import unnamed.LoopBehavior;
import unnamed.MovingPlatform;
import unnamed.Point;
import unnamed.RollingStone;
import unnamed.RollingStone2;
import unnamed.SaveData;
import unnamed.SoundManager;
import unnamed.StalactiteTrap;
import unnamed.WallTrap;

/**
 * Levels 0, 1 and 3: Bima, the giants, the traps, slopes, platforms, the flame chase,
 * the auto-run zone and the exits, each run from the real level files with taps as the device
 * sends them. Buttons (/res/lvl/buttons.txt): joystick halves left/right of x 60 at y 185, X at
 * (260,195), O at (310,150), jump at (360,195).
 */
public class Levels013Test {

    /**
     * Made fresh before each test and again when a test starts a second level; every touch helper
     * sends to it.
     */
    private MainMidlet midlet;
    /**
     * Set by level(); the tests read the current screen and its rendered pixels through it.
     */
    private GameCanvas canvas;

    @BeforeClass
    public static void setUp() {
        Midp.init();
    }

    @Before
    public void reset() {
        // Clearing the record store and the static save level keeps one test's saved progress out
        // of the next; SaveData.level is static and would otherwise carry over.
        Midp.resetRms();
        SaveData.level = 0;
        midlet = new MainMidlet();
    }

    /**
     * Starts the level numbered mode from its .lvl file and returns the world on the canvas; the
     * cast throws if the screen is not yet a GameWorld, which the sleep below guards against.
     */
    private GameWorld level(int mode) {
        canvas = Midp.startLevel(midlet, mode, "/res/lvl/level" + mode + ".lvl");
        // the loading screen's last step still sleeps before the level's first tick
        Midp.sleep(250);
        return (GameWorld) Midp.screen(canvas);
    }

    /** Holds the landscape point down for ms, with drags as a finger sends them. */
    private void hold(int x, int y, long ms) {
        Midp.press(midlet, x, y);
        // Drags are resent every 40 ms so the point keeps reporting as touched; the whole hold can
        // run past ms by up to one sleep.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Midp.sleep(40);
            Midp.drag(midlet, x, y);
        }
        Midp.release(midlet, x, y);
    }

    /**
     * Press and release 30 ms apart, then 30 ms more, so back-to-back quick taps stay separate
     * presses rather than merging into one hold.
     */
    private void quickTap(int x, int y) {
        Midp.press(midlet, x, y);
        Midp.sleep(30);
        Midp.release(midlet, x, y);
        Midp.sleep(30);
    }

    /** X held for a game tick: a fresh press starts attack 1. */
    private void tapX() {
        Midp.tap(midlet, 260, 195);
    }

    /** A short X: only its press goes to the combo history. */
    private void quickX() {
        quickTap(260, 195);
    }

    /**
     * Short like quickX, so three calls in a row reach the hero as three separate O presses.
     */
    private void tapO() {
        quickTap(310, 150);
    }

    /** Puts the hero at a world point, with the view around him, between two game ticks. */
    private static void place(GameWorld w, int x, int y) {
        // The world is put in state 2 and left 120 ms so the move falls between ticks, then set
        // back to state 1, which the tests treat as normal play.
        w.setState(2);
        Midp.sleep(120);
        w.getHero().setPosition(x, y);
        // The private playerPosition is set to (x - 200, y - 160): for (3860, 200) that is (3660,
        // 40), and clampCamera then keeps the view inside the level.
        Midp.set(w, "playerPosition", new Point(x - 200, y - 160));
        try {
            // clampCamera is private, so it is looked up and made accessible before the call.
            Method m = GameWorld.class.getDeclaredMethod("clampCamera");
            m.setAccessible(true);
            m.invoke(w);
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked, so the test fails at once instead of
            // carrying on with a stale view.
            throw new RuntimeException(e);
        }
        w.setState(1);
    }

    /**
     * Reads the byte state code the assertions compare with, such as 13 and 14 for the two
     * attacks.
     */
    private static byte state(Hero h) {
        return h.getState().getState();
    }

    /**
     * Scans the current stage's hazards in order and returns the first that is an instance of c,
     * subclasses included.
     */
    private static Hazard hazard(GameWorld w, Class<?> c) {
        Hazard[] hs = w.getCurrentStage().getHazards();
        for (int i = 0; i < hs.length; i++) {
            if (c.isInstance(hs[i])) return hs[i];
        }
        // A stage without such a hazard fails the test here, naming the class looked for.
        throw new AssertionError("no " + c.getName());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void level0BimaAttacksChainsOSpecialsAndShowsEachPanelOnce() {
        // The hero must be a BimaSprite; the attack, panel and special checks below are specific
        // to that hero.
        final GameWorld w = level(0);
        final Hero bima = w.getHero();
        assertTrue(bima instanceof BimaSprite);
        // X starts attack 1; two more X during it chain attack 2
        tapX();
        // Attack 1 shows as hero state 13 and attack 2 as 14; the later return to 0 marks the
        // combo's end before energy is set.
        assertTrue("attack 1", until(() -> state(bima) == 13, 500));
        // Both quick presses land while attack 1 is still playing, which is what chains into
        // attack 2.
        quickX();
        quickX();
        assertTrue("attack 2", until(() -> state(bima) == 14, 1000));
        assertTrue(until(() -> state(bima) == 0, 1000));

        // energy 40: the status panel (three pages), once
        bima.stamina = 40;
        // Writing stamina directly is enough to open the panel; world state 7 is the panel, and
        // each tap at (200,120) turns one page, three for this one.
        assertTrue("status panel", until(() -> w.getState() == 7, 500));
        // Taps use Midp.tap, one per page; a fourth would reach play after the panel closes.
        for (int i = 0; i < 3; i++) Midp.tap(midlet, 200, 120);
        assertTrue(until(() -> w.getState() == 1, 500));
        // energy 60: the chain panel (two pages), once
        bima.stamina = 60;
        assertTrue("chain panel", until(() -> w.getState() == 7, 500));
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 200, 120);
        assertTrue(until(() -> w.getState() == 1, 500));
        // The extra 200 ms after closing shows the panel does not reopen while stamina stays at
        // 60.
        Midp.sleep(200);
        assertEquals("panels show once", 1, w.getState());

        // O O O: the special chains 15, 16, 17, 20 energy each
        tapO();
        // States 15, 16 and 17 are the three special steps, each reached from one O tap.
        assertTrue("special", until(() -> state(bima) == 15, 500));
        tapO();
        tapO();
        assertTrue("chain 2", until(() -> state(bima) == 16, 1500));
        assertTrue("chain 3", until(() -> state(bima) == 17, 1000));
        assertTrue(until(() -> state(bima) == 0, 1000));
        // Three steps at 20 energy each use up exactly the 60 set above, so stamina ends at 0.
        assertEquals(0, bima.stamina);
    }

    @Test
    public void level1BossLocksViewUntilDeadThenExitLoadsLevel2() {
        // Sound is enabled so SoundManager.currentBgm follows the music and the boss track can be
        // checked.
        SoundManager.setEnabled(true);
        final GameWorld w = level(1);
        assertTrue(w.getHero() instanceof Gatotkaca);
        assertEquals("entry saves level 1", 1, SaveData.level);
        // Enemy index 3 is this level's boss; placing the hero at x 3860 triggers it and locks the
        // view.
        final LivingEntity boss = w.getCurrentStage().getEnemies()[3];
        place(w, 3860, 200);
        assertTrue("lock", until(() -> w.isCameraLocked(), 1000));
        assertTrue(boss.isTriggered());
        // The bar is found by polling the frame pixel at (200,212) for its colour, for up to 1 s.
        assertTrue("boss music", until(() -> "/res/mid/boss.mid".equals(SoundManager.currentBgm), 1000));
        // the boss bar (boss_bar.png, 280x14, centred 20 above the bottom)
        assertTrue("boss bar", Midp.waitFor(canvas, 200, 212, 0x606060, 1000));
        // the exit does nothing while the boss lives
        place(w, 4130, 200);
        Midp.sleep(300);
        // Standing at the exit x while the boss lives leaves the same world on screen and the view
        // still locked.
        assertTrue(Midp.screen(canvas) == w);
        assertTrue(w.isCameraLocked());

        // hp 1 makes any single hit fatal, so the loop only has to get in reach and strike.
        boss.hp = 1;
        // Waits up to 8 s for the boss to come within 60; the result is ignored because the loop
        // below closes any remaining gap itself.
        until(() -> Math.abs(boss.getPosition().getX() - w.getHero().getPosition().getX()) < 60, 8000);
        for (int i = 0; i < 30 && !boss.isDisabled(); i++) {
            // Each round walks 50 ms toward the boss, on the right joystick half at x 100 or the
            // left half at x 20, then swings X; 30 rounds bound the attempt.
            int dx = boss.getPosition().getX() - w.getHero().getPosition().getX();
            hold(dx > 0 ? 100 : 20, 185, 50);
            tapX();
            Midp.sleep(150);
        }
        assertTrue("boss dead", until(() -> boss.isDisabled(), 2000));
        assertTrue("view freed", until(() -> !w.isCameraLocked(), 500));
        place(w, 4130, 200);
        // Walking into the unlocked exit replaces the world with a new GameWorld; comparing
        // against w tells the new level from the old.
        assertTrue("level 2", until(() -> Midp.screen(canvas) instanceof GameWorld && Midp.screen(canvas) != w, 5000));
        assertEquals(2, GameMain.getInstance().getMode());
        // Entering level 2 saves it, just as entering level 1 saved 1 above.
        assertEquals(2, SaveData.level);
    }

    @Test
    public void level3AutoRunZoneRunsRightAndTheCaveStoneCatchesAStop() {
        // Level 3 holds the large rolling stone that follows the hero through the auto-run zone.
        final GameWorld w = level(3);
        final Hero hero = w.getHero();
        final Hazard stone = hazard(w, LargeRollingStone.class);
        // x 1490 is just left of the zone that starts at 1500, so the hero enters it on his own
        // with no touch.
        place(w, 1490, 1200);
        // no touch at all: inside the zone (1500-1900) the hero runs right by himself
        assertTrue("zone", until(() -> w.getState() == 6, 1000));
        assertTrue("runs", until(() -> state(hero) == 2, 500));
        assertTrue(stone.isTriggered());
        // Crossing x 1900, the zone's right end, within 3 s shows the run carries him all the way
        // through.
        assertTrue("through the zone", until(() -> hero.getPosition().getX() > 1900, 3000));
        assertTrue("control back", until(() -> w.getState() == 1 && state(hero) == 0, 1000));
        // The stop must be short of 1960, at most 60 past the zone's end, so the stone still
        // reaches him there.
        int stop = hero.getPosition().getX();
        assertTrue(stop < 1960);
        // the large stone rolls on behind him and hurts him where he stopped
        assertTrue("stone hits", until(() -> hero.hp == hero.maxHp - 20, 5000));
        assertTrue(stone.getPosition().getX() > 1800);
    }

    @Test
    public void level3FlameFollowsUpAndFallingBelowTheViewKills() {
        // The level 3 chaser is a JetpackPlayer here, the flame; it must not be firing before the
        // hero reaches its trigger.
        final GameWorld w = level(3);
        final Hero hero = w.getHero();
        final JetpackPlayer flame = w.getCurrentStage().getChaser();
        assertFalse(flame.isFiring());
        place(w, 2080, 1200);
        assertTrue("trigger", until(() -> flame.isFiring(), 500));
        // top is camera y plus 240 at trigger time, the screen's bottom edge, which the last
        // assert also uses; the flame must rise 60 above it.
        final int top = w.getCameraY() + 240;
        assertTrue("flame rises", until(() -> flame.getTop() < top - 60, 2000));
        // standing still, the view is held above the flame: the hero drops below it and dies
        assertTrue("dead", until(() -> w.getState() == 4, 6000));
        // World state 4 with hp still above 0 means he died by dropping below the view, not from
        // damage.
        assertTrue("by the view, not by hp", hero.hp > 0);
        assertTrue(hero.getTop() > w.getCameraY() + 240);
    }

    @Test
    public void level0SlopeSlidesDownAndIsWalkedUp() {
        final GameWorld w = level(0);
        final Hero bima = w.getHero();
        // Starts him on the plateau at (1760, 120), with the slope to his right.
        place(w, 1760, 120);
        // walk right off the plateau onto the slope (side 5, down to the right)
        Midp.press(midlet, 100, 185);
        // The press at x 100 is the right joystick half; it is held until state 20, walking on the
        // slope, is seen past x 1845.
        assertTrue("walk on slope", until(() -> state(bima) == 20 && bima.getPosition().getX() > 1845, 2000));
        Midp.release(midlet, 100, 185);
        // Letting go on the slope turns the walk into a slide, state 19.
        assertTrue("slide", until(() -> state(bima) == 19, 500));
        final int y0 = bima.getPosition().getY();
        assertTrue("slides down to the floor", until(() -> state(bima) == 0, 3000));
        // The slide stops on the floor at y 200, lower than where it started and right of x 1900.
        assertEquals(200, bima.getPosition().getY());
        assertTrue(bima.getPosition().getY() > y0 && bima.getPosition().getX() >= 1900);
        // dropped on the slope he slides; walking left takes him up it
        place(w, 1870, 140);
        // Dropped at (1870, 140) he lands on the slope and slides at once.
        assertTrue("lands sliding", until(() -> state(bima) == 19, 1000));
        final int x1 = bima.getPosition().getX(), y1 = bima.getPosition().getY();
        // The left half at x 20 walks him up: y must fall by more than 10, since going up means a
        // smaller y.
        Midp.press(midlet, 20, 185);
        assertTrue("walks up", until(() -> state(bima) == 20 && bima.getPosition().getY() < y1 - 10, 1500));
        Midp.release(midlet, 20, 185);
        // He also ends left of where the climb began.
        assertTrue(bima.getPosition().getX() < x1);
    }

    @Test
    public void level1PlatformCarriesHimAndTheBlockCrumbles() {
        // Level 1 holds the moving platform and the crumbling block.
        final GameWorld w = level(1);
        final Hero hero = w.getHero();
        // Layer 3 is the moving platform and layer 4 the crumbling block; both are taken by index
        // in the layer array.
        final MovingPlatform platform = (MovingPlatform) w.getLayers()[3];
        place(w, platform.getX() + 48, 150);
        // State 21 is standing on the platform, 22 walking on it and 23 standing on the block.
        assertTrue("on the platform", until(() -> state(hero) == 21, 1000));
        int dx = platform.getX() - hero.getPosition().getX();
        Midp.sleep(400);
        // After 400 ms the platform-to-hero gap has changed by at most 3, so the platform carried
        // him along.
        assertEquals("carried", dx, platform.getX() - hero.getPosition().getX(), 3);
        Midp.press(midlet, 100, 185);
        assertTrue("walks on it", until(() -> state(hero) == 22, 500));
        Midp.release(midlet, 100, 185);
        assertTrue(until(() -> state(hero) == 21, 500));

        final Explosion block = (Explosion) w.getLayers()[4];
        place(w, 3060, 160);
        assertTrue(until(() -> state(hero) == 0, 1000));
        // at its right end his feet also reach the ground beside it
        place(w, 3232, 150);
        // At x 3232 his feet reach both the block and the ground beside it, so once the block's
        // cell (0,0) is 0 he stands on the ground, state 0, instead of falling.
        assertTrue("stands on the block", until(() -> state(hero) == 23, 1000));
        assertTrue("crumbles", until(() -> block.getCell(0, 0) == 0, 3000));
        assertTrue("stands on the ground", until(() -> state(hero) == 0, 500));
        hold(100, 185, 300);
        // Walking right for 300 ms takes him past 3232, showing play goes on after the crumble.
        assertTrue("the game goes on", hero.getPosition().getX() > 3232);
        place(w, 3180, 150);
        // At x 3180 nothing is under him any more, and the fall ends in world state 4.
        assertTrue("falls into the pit", until(() -> w.getState() == 4, 3000));
    }

    @Test
    public void level0EnemyAiKindsChooseTheirMoves() {
        // Enemy indexes 0 to 4 match the kinds named in the comments below.
        final GameWorld w = level(0);
        final Hero bima = w.getHero();
        final LivingEntity[] e = w.getCurrentStage().getEnemies();
        // kind 0 (ChaseBehavior): within 300 it walks toward the hero
        place(w, 700, 200);
        // Kind 0 must walk, state 1, and get past x 520 toward the hero at 700.
        assertTrue("chase walks", until(() -> state(e[0]) == 1 && e[0].getPosition().getX() > 520, 3000));
        // kind 1 (SkirmishBehavior): in range it swings at once
        bima.hp = bima.maxHp;
        place(w, 910, 200);
        // Kind 1 must reach its swing, state 13, within 500 ms of the hero arriving.
        assertTrue("skirmish attacks", until(() -> state(e[1]) == 13, 500));
        // kind 2 (ChaseBehavior2): out of range it only turns, never walks
        bima.hp = bima.maxHp;
        place(w, 1150, 200);
        // Mode 2 is the turned facing; 500 ms later kind 2 must still be at exactly x 1350, so it
        // only turned.
        assertTrue("turns", until(() -> e[2].getMode() == 2, 1000));
        Midp.sleep(500);
        assertEquals(1350, e[2].getPosition().getX());
        // ... and in range it charges with a dash
        place(w, 1305, 200);
        // Placed at 1305 the hero is in range: state 13 follows, then a dash takes it below x
        // 1340.
        assertTrue("attacks", until(() -> state(e[2]) == 13, 2000));
        assertTrue("dash", until(() -> e[2].getPosition().getX() < 1340, 1000));
        // kind 3 (HuntBehavior) and kind 4 (EnemyAi): they walk to the hero
        e[0].disable();
        e[1].disable();
        e[2].disable();
        bima.hp = bima.maxHp;
        place(w, 2150, 200);
        // Kind 3 must walk, state 1, and pass left of x 2290; kind 4 must come left of 2700.
        assertTrue("hunt walks", until(() -> state(e[3]) == 1 && e[3].getPosition().getX() < 2290, 2000));
        assertTrue("boss ai closes in", until(() -> e[4].getPosition().getX() < 2700, 3000));
        // kind 4's last reposition at full health: a roll of 0.5 (above 0.3) gives the close blow 13
        Midp.stop();
        // Game ticks are stopped first, and the loop below then calls act directly, so only it
        // moves kind 4.
        Behavior ai = (Behavior) Midp.get(e[4], "behavior");
        // A Random whose nextDouble always returns 0.5 fixes the roll; with repeatCount 0 and
        // behaviour state 7, set on private fields, act goes to its last reposition.
        Midp.set(ai, "random", new Random() {
            public double nextDouble() {
                return 0.5;
            }
        });
        Midp.set(ai, "repeatCount", 0);
        Midp.set(ai, "state", 7);
        e[4].changeState((byte) 0);
        // Up to 50 direct act calls, stopping at state 13 or 14, so the assert tells which blow
        // was chosen.
        for (int i = 0; i < 50 && state(e[4]) != 13 && state(e[4]) != 14; i++) ai.act(e[4], w.getHero());
        assertEquals(13, state(e[4]));
    }

    @Test
    public void level0TrapsHurtOnContact() {
        // Level 0's traps are checked one at a time, with no enemy about.
        final GameWorld w = level(0);
        final Hero bima = w.getHero();
        final LivingEntity[] e = w.getCurrentStage().getEnemies();
        // Every enemy is disabled so only the traps change hp.
        for (int i = 0; i < e.length; i++) e[i].disable();
        place(w, 750, 200);
        // The spike leaves hp 80 and each fence leaves 90; hp is refilled between them so each
        // value comes from one hit.
        assertTrue("spike", until(() -> bima.hp == 80, 500));
        bima.hp = bima.maxHp;
        place(w, 1150, 200);
        assertTrue("fence", until(() -> bima.hp == 90, 1000));
        bima.hp = bima.maxHp;
        place(w, 1250, 200);
        assertTrue("small fence", until(() -> bima.hp == 90, 1000));
        bima.hp = bima.maxHp;
        final Hazard stone = hazard(w, RollingStone.class);
        // The stone stays untriggered until the hero reaches x 2000, then rolls until it meets
        // him.
        assertFalse(stone.isTriggered());
        place(w, 2000, 200);
        assertTrue(until(() -> stone.isTriggered(), 500));
        assertTrue("rolling stone", until(() -> bima.hp == 80, 5000));
        // It ends on the floor at y 200.
        assertEquals("on the floor", 200, stone.getPosition().getY());
    }

    @Test
    public void level1TrapsFallAndRollWhenTriggered() {
        // Level 1's three traps are each triggered by placing the hero near them.
        final GameWorld w = level(1);
        final Hero hero = w.getHero();
        final Hazard stone = hazard(w, FallingStoneTrap.class);
        // The falling stone is inactive until the hero stands under it at x 1000; its hit leaves
        // hp 80.
        assertFalse(stone.isActive());
        place(w, 1000, 160);
        assertTrue("falling stone", until(() -> hero.hp == 80, 2000));
        hero.hp = hero.maxHp;
        final Hazard stalactite = hazard(w, StalactiteTrap.class);
        place(w, 1250, 160);
        // State 14 is the stalactite's warning; states 17 and above count as landed.
        assertTrue("warning", until(() -> state(stalactite) == 14, 500));
        assertTrue("stalactite", until(() -> hero.hp == 80, 3000));
        assertTrue("lands", until(() -> state(stalactite) >= 17, 2000));
        hero.hp = hero.maxHp;
        final Hazard boulder = hazard(w, RollingStone2.class);
        // The second rolling stone starts from its trigger at 1850 and comes down the slope.
        place(w, 1850, 160);
        assertTrue(until(() -> boulder.isTriggered(), 500));
        assertTrue("boulder down the slope", until(() -> hero.hp == 80, 5000));
    }

    @Test
    public void level3WallTrapsHurtInTheirCycle() {
        final GameWorld w = level(3);
        final Hero hero = w.getHero();
        // Takes the first hazard that is a LoopBehavior and checks that it is untriggered before
        // the hero comes near.
        final Hazard loop = hazard(w, LoopBehavior.class);
        assertFalse(loop.isTriggered());
        place(w, 765, 1200);
        assertTrue(until(() -> loop.isTriggered(), 500));
        assertTrue("wall_trap", until(() -> hero.hp == 80, 1000));
        // turned downward (mode 6) while it holds, it pushes him out sideways to its edge at once
        loop.setMode(6);
        place(w, 780, 1200);
        // The push moves him until his right edge equals the trap's left edge.
        assertTrue("pushed", until(() -> hero.getBounds().getRight() != 795, 1000));
        assertEquals("at its edge", loop.getBounds().getLeft(), hero.getBounds().getRight());
        final Hazard wall = hazard(w, WallTrap.class);
        place(w, 440, 1200);
        // Waiting at x 440 until he is no longer invulnerable lets the wall trap's hit register.
        assertTrue(until(() -> !hero.isInvulnerable(), 1000));
        hero.hp = hero.maxHp;
        place(w, 500, 1200);
        // State 14 is the wall trap's up phase; the 20 hp hit must follow within 500 ms.
        assertTrue("up", until(() -> state(wall) == 14, 4000));
        assertTrue("wall trap", until(() -> hero.hp == 80, 500));
    }

    @Test
    public void exitsLeadOnAndEachEntrySavesTheLevel() {
        // Level 0 saves nothing new on entry, so the level stays 0.
        GameWorld w = level(0);
        assertEquals(0, SaveData.level);
        place(w, 3100, 200);
        // The right-half press is held until the level 1 intro shows, so he keeps walking into the
        // exit.
        Midp.press(midlet, 100, 185);
        assertTrue("level 1 intro", Midp.waitForScreen(canvas, IntroScreen.class, 3000));
        Midp.release(midlet, 100, 185);
        // Centre taps, up to 20 and 200 ms apart, advance the intro until a world replaces it.
        for (int i = 0; i < 20 && !(Midp.screen(canvas) instanceof GameWorld); i++) {
            Midp.tap(midlet, 200, 120);
            Midp.sleep(200);
        }
        assertTrue(Midp.waitForScreen(canvas, GameWorld.class, 3000));
        assertEquals(1, GameMain.getInstance().getMode());
        assertEquals("level 1 saved", 1, SaveData.level);

        // A fresh midlet starts level 3 directly, and entering it saves 3.
        midlet = new MainMidlet();
        w = level(3);
        assertEquals(3, SaveData.level);
        // (3260, 80) is level 3's exit, which brings up the level 4 intro with no press.
        place(w, 3260, 80);
        assertTrue("level 4 intro", Midp.waitForScreen(canvas, IntroScreen.class, 3000));
    }

    @Test
    public void level0KilledGiantDropsOneBlueGemThatGivesEnergy() {
        // Enemy 0 is the giant near x 440.
        final GameWorld w = level(0);
        final Hero bima = w.getHero();
        final LivingEntity a = w.getCurrentStage().getEnemies()[0];
        // extraSprites is the stage's private Vector of spawned sprites; the dropped gem goes
        // there.
        final java.util.Vector extras = (java.util.Vector) Midp.get(w.getCurrentStage(), "extraSprites");
        place(w, 440, 200);
        // attack 1 does 50: two hits kill; the attacks after it hit nothing more
        for (int k = 0; k < 10; k++) {
            // Ten X taps 100 ms apart kill it, and later swings must neither add a second gem nor
            // give energy.
            tapX();
            Midp.sleep(100);
        }
        // The giant is disabled, and extraSprites now holds exactly one sprite, a GemPickup.
        assertTrue(a.isDisabled());
        assertEquals("one gem", 1, extras.size());
        assertTrue(extras.elementAt(0) instanceof GemPickup);
        // Stamina is still 0, so the energy checked below comes from the gem alone.
        assertEquals(0, bima.stamina);
        // full hp: the gem is blue; touching it gives 20 energy
        final Hero gem = (Hero) extras.elementAt(0);
        // The gem is cast to Hero so state() can read it; state 0 means it has landed.
        assertTrue("lands", until(() -> state(gem) == 0, 2000));
        // Walks toward the gem from whichever side it fell on.
        int side = gem.getPosition().getX() > bima.getPosition().getX() ? 100 : 20;
        Midp.press(midlet, side, 185);
        assertTrue("energy", until(() -> bima.stamina == 20, 2000));
        Midp.release(midlet, side, 185);
        // Picking it up removes it from extraSprites.
        assertEquals(0, extras.size());
    }
}
