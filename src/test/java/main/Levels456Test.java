/*
 * Plays levels 4, 5 and 6 through the emulated MIDP runtime, each test starting a level on a fresh
 * midlet with start. Small helpers read the world, stage, hero, enemies and hazards, each going
 * back to the canvas's current screen, so they follow a level change. Moves come from press (a
 * held button tap), jump (moving to ground level and re-clamping the view) and direct writes to
 * hp, stamina and states. Results come from entity states, the stage's private extraSprites
 * vector, the record store and pixels of the rendered frame. Sound is on during each test so the
 * music can be checked; afterwards ticks are stopped and sound is turned off.
 */
package main;

import static main.Midp.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AxeSwing;
import unnamed.BossKhayangan;
import unnamed.CreditsScreen;
import unnamed.EndFlag;
import unnamed.GameMain;
import unnamed.GameWorld;
import unnamed.GiantBoss;
import unnamed.GiantEnemy;
import unnamed.Hazard;
import unnamed.Hero;
import unnamed.Hero2;
import unnamed.IntroScreen;
import unnamed.JetpackPlayer;
import unnamed.LivingEntity;
import unnamed.MenuScreen;
import unnamed.OffsetBounds;
import unnamed.Point;
import unnamed.Projectile;
import unnamed.Projectile2;
import unnamed.RangkaBoss;
import unnamed.SaveData;
import unnamed.SoundManager;
import unnamed.Stage;

/**
 * Levels 4, 5 and 6 (trained Gatotkaca, heavenly giants, magma, the naga, the final boss), started
 * as the level list starts them, played with taps on the buttons of /res/lvl/buttons.txt (jump at
 * 360,195, X at 260,195, O at 310,150). The hero is moved by setting his position where walking
 * there would only cost time.
 */
public class Levels456Test {

    /**
     * Colour of the boss bar, read at frame point (200,210) while a boss holds the view.
     */
    private static final int BOSS_BAR = 0x606060;
    /**
     * Colour nagaDrawn looks for in the screen column at x 145.
     */
    private static final int NAGA = 0x20A060;

    /**
     * Made in start rather than in reset, since some tests start more than one level.
     */
    private MainMidlet midlet;
    private GameCanvas canvas;

    @BeforeClass
    public static void setUp() {
        Midp.init();
    }

    @Before
    public void reset() {
        // Record storage and the static save level are cleared so each test starts from level 0.
        Midp.resetRms();
        SaveData.level = 0;
        SoundManager.setEnabled(true);
    }

    @After
    public void stop() {
        // Stopping the runtime and muting sound leave the next test in the state reset expects.
        Midp.stop();
        SoundManager.setEnabled(false);
    }

    // ---- jobs ----

    @Test
    public void level4IsPlayedAsTrainedGatotkacaWithChainAxeAndWarp() {
        // Level 4 gives the trained hero, checked as a Hero2.
        start(4);
        assertTrue("trained Gatotkaca", hero() instanceof Hero2);
        // At energy 100 the training tip opens as world state 7 and takes two taps; 300 ms after
        // closing, the world must still be in play, state 1.
        assertTrue("training tip at energy 100", until(() -> world().getState() == 7, 2000));
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 200, 120);
        assertTrue("tip closed", until(() -> world().getState() == 1, 1000));
        Midp.sleep(300);
        assertEquals("the tip shows once", 1, world().getState());

        // warp (O then X, 60 energy): next to the enemy on screen, a 100 hit, then back
        LivingEntity giant = enemy(0);
        // From 150 left of the first giant, O then X starts the warp, hero state 18, and energy
        // falls from 100 to 40.
        jump(giant.getPosition().getX() - 150);
        // The start point is kept so the return can be compared by x.
        Point before = hero().getPosition();
        press(310, 150);
        press(260, 195);
        assertTrue("warp", until(() -> hero().isState((byte) 18), 1000));
        assertEquals("warp costs 60", 40, hero().stamina);
        assertTrue("next to the enemy", until(() -> Math.abs(hero().getPosition().getX() - giant.getPosition().getX()) < 60, 1000));
        assertTrue("deadly punch", until(() -> giant.hp <= 0, 1500));
        assertTrue("back where he was", until(() -> hero().getPosition().getX() == before.getX(), 1500));

        // X chain on the next giant: 13, 14, 15, 16, 20 each
        LivingEntity second = enemy(1);
        jump(second.getPosition().getX() - 60);
        // States seen during the presses are collected; the chain counts once 13, 14, 15 and 16
        // have all appeared.
        Set<Integer> seen = new HashSet<Integer>();
        // Up to three attempts, each starting from idle state 0 with an empty set.
        for (int attempt = 0; attempt < 3 && !seen.contains(16); attempt++) {
            // a giant's blow landing first knocks him out of the chain: then try again
            until(() -> hero().isState((byte) 0), 2000);
            seen.clear();
            // Four X presses, each followed by 60 ms of state sampling.
            for (int i = 0; i < 4; i++) {
                press(260, 195);
                record(seen, 60);
            }
            // record always returns true, so this waits up to 1 s, sampling, only for 16 to
            // appear.
            until(() -> record(seen, 0) && seen.contains(16), 1000);
        }
        assertTrue("chain " + seen, seen.contains(13) && seen.contains(14) && seen.contains(15) && seen.contains(16));
        // hp below 100 shows that punches landed.
        assertTrue("punches hit", second.hp < 100);

        // axe throw (O, O, 40 energy): a Brajamusti flies ahead of him
        until(() -> hero().isState((byte) 0), 1000);
        // x0 is the throw point; the axe must pass 60 beyond it.
        int x0 = hero().getPosition().getX();
        press(310, 150);
        press(310, 150);
        // Two O presses start the throw, state 17, using the last 40 energy.
        assertTrue("throw", until(() -> hero().isState((byte) 17), 1000));
        assertEquals("throw costs 40", 0, hero().stamina);
        assertTrue("axe flies", until(() -> {
            // Iterates a copy of the vector, so sprites added or removed during the check do not
            // disturb the loop.
            for (Object o : extras().toArray()) {
                if (o instanceof AxeSwing && ((AxeSwing) o).getPosition().getX() > x0 + 60) return true;
            }
            return false;
        }, 1500));
    }

    @Test
    public void giantsAndBossesLockTheViewWithBarAndMusicUntilTheyDie() {
        // closeTip clears the training tip so it cannot block the fights.
        start(4);
        closeTip();
        GiantEnemy giant = (GiantEnemy) enemy(0);
        // The giant stays untriggered until the hero is inside its zone; 100 left of it is inside.
        assertFalse("giant hidden before its zone", giant.isTriggered());
        jump(giant.getPosition().getX() - 100);
        assertTrue("giant shows", until(() -> giant.isTriggered(), 500));
        int hp = hero().hp;
        assertTrue("giant strikes", until(() -> hero().hp < hp, 6000));

        // Enemy 2 of level 4 is the flying boss, and jumping to 1650 enters its zone.
        GiantBoss flyer = (GiantBoss) enemy(2);
        jump(1650);
        assertTrue("view locked", until(() -> world().isCameraLocked(), 1000));
        assertEquals("boss music", "/res/mid/boss.mid", SoundManager.currentBgm);
        // Its sonar shots are Projectile sprites in extraSprites; one must appear within 8 s.
        assertTrue("sonar", until(() -> count(Projectile.class) > 0, 8000));
        // hp 1 means one landed punch kills it.
        flyer.hp = 1;
        killWithPunches(flyer);
        assertTrue("view free", until(() -> !world().isCameraLocked(), 1000));

        // start makes a new midlet, so level 5 begins fresh within the same test.
        start(5);
        RangkaBoss rangka = (RangkaBoss) enemy(1);
        jump(2700);
        assertTrue("view locked", until(() -> world().isCameraLocked(), 1000));
        assertEquals("boss music", "/res/mid/boss.mid", SoundManager.currentBgm);
        // The pixel at (200,210) of the rendered frame lies on the bar while it shows.
        assertTrue("boss bar", until(() -> Midp.pixel(Midp.frame(canvas), 200, 210) == BOSS_BAR, 1000));
        // below half its hp, its second blow in range is the special attack
        hero().hp = hero().maxHp;
        // hp is refilled first so the hero survives the wait; Rangka's hp is set to 100, and state
        // 14 marks the special attack.
        rangka.hp = 100;
        assertTrue("special attack", until(() -> rangka.isState((byte) 14), 6000));
        rangka.hp = 1;
        killWithPunches(rangka);
        assertTrue("view free", until(() -> !world().isCameraLocked(), 1000));
        assertTrue("no bar", until(() -> Midp.pixel(Midp.frame(canvas), 200, 210) != BOSS_BAR, 1000));
    }

    @Test
    public void magmaAndFireHurtTheHeroAsTheirCodeSays() {
        // Each hazard's damage is measured alone by hurtAt.
        start(4);
        closeTip();
        Hazard wisp = hazard(0);
        // hurtAt returns the first hp loss: the wisp is ready at once and costs 20, and the rising
        // ball costs 15 once it is in state 13.
        assertEquals("fire wisp", 20, hurtAt(() -> wisp.getPosition().getX(), () -> true));
        Hazard ball = hazard(1);
        assertEquals("rising magma ball", 15, hurtAt(() -> ball.getPosition().getX(), () -> ball.isState((byte) 13)));

        start(5);
        // Pool, column and jet are reached at x 720, 1000 and 1360; the column and jet only count
        // once in state 13.
        assertEquals("magma pool", 20, hurtAt(() -> 720, () -> true));
        Hazard column = hazard(1);
        assertEquals("magma column", 20, hurtAt(() -> 1000, () -> column.isState((byte) 13)));
        Hazard jet = hazard(2);
        assertEquals("magma jet", 20, hurtAt(() -> 1360, () -> jet.isState((byte) 13)));
    }

    @Test
    public void nagaHoversLeftOfTheViewInsideItsTriggerAndStopsOutside() {
        // Level 5's chaser is the naga.
        start(5);
        JetpackPlayer naga = stage().getChaser();
        // It starts hovering and begins firing at level start, with the menu track playing, before
        // the hero moves.
        assertTrue("naga", naga.isHovering());
        assertTrue("chase starts", until(() -> naga.isFiring(), 500));
        assertTrue("chase music", until(() -> "/res/mid/menu.mid".equals(SoundManager.currentBgm), 500));
        // Its left edge, relative to the camera, must rise above -75, so it is at most 75 pixels
        // left of the view.
        assertTrue("comes up from the left", until(() -> naga.getLeft() - world().getCameraX() > -75, 8000));
        // Probes at x 400, 800 and 1200: each time its left edge stays between -75 and 2 from the
        // view and its colour is on screen.
        for (int x = 400; x <= 1200; x += 400) {
            jump(x);
            Midp.sleep(300);
            int left = naga.getLeft() - world().getCameraX();
            assertTrue("at the view's left edge at " + x + ": " + left, left > -75 && left <= 2);
            assertTrue("drawn at " + x, nagaDrawn());
        }
        // x 2450 is outside its trigger: the chase stops, the track becomes none, and the colour
        // leaves the screen.
        jump(2450);
        assertTrue("chase stops", until(() -> !naga.isFiring(), 500));
        assertTrue("music stops", until(() -> "none".equals(SoundManager.currentBgm), 500));
        Midp.sleep(100);
        assertFalse("gone", nagaDrawn());
    }

    @Test
    public void level4LeadsToLevel5AndLevel5ToTheLevel6IntroSavingEachEntry() throws Exception {
        // Level 4's exit leads on to level 5 once the boss is gone.
        start(4);
        // savedLevel reads the record store itself, so this checks what was written and not only
        // the static field.
        assertEquals("level 4 saved on entry", 4, savedLevel());
        closeTip();
        // x 2385 is level 4's exit; with enemy 2 alive, the mode stays 4.
        jump(2385);
        Midp.sleep(400);
        assertEquals("no exit while the boss lives", 4, GameMain.getInstance().getMode());
        enemy(2).disable();
        jump(2385);
        // Waits until mode 5, a GameWorld on screen and a chaser on its stage all hold, so level 5
        // has finished loading.
        assertTrue("level 5", until(() -> GameMain.getInstance().getMode() == 5 && Midp.screen(canvas) instanceof GameWorld
                && world().getCurrentStage().getChaser() != null, 5000));
        assertEquals("level 5 saved on entry", 5, savedLevel());

        enemy(1).disable();
        jump(3185);
        assertTrue("level 6 intro", Midp.waitForScreen(canvas, IntroScreen.class, 5000));
        // The intro's private nextLevel shows it leads to level 6.
        assertEquals(6, Midp.get(Midp.screen(canvas), "nextLevel"));
    }

    @Test
    public void level6FinalBossWithBatsAndDustEndsInCreditsThenMenu() {
        // Level 6's boss wakes without any move by the hero and holds the view.
        start(6);
        BossKhayangan boss = (BossKhayangan) enemy(0);
        assertTrue("boss wakes", until(() -> boss.isTriggered() && world().isCameraLocked(), 1000));
        assertEquals("boss music", "/res/mid/boss.mid", SoundManager.currentBgm);
        // No trigger of level 6 targets stage -2, the value this test takes as an exit.
        for (OffsetBounds t : triggers()) {
            assertTrue("level 6 has no exit", t.getTargetStage() != -2);
        }
        // Put at x 395, his right edge stays at 400 or less, so the locked view holds him in and
        // the mode stays 6.
        jump(395);
        Midp.sleep(300);
        assertTrue("held inside", hero().getBounds().getRight() <= 400);
        assertEquals(6, GameMain.getInstance().getMode());
        // Forcing state 14 starts a bat shot; bats are Projectile2 sprites in extraSprites.
        boss.changeState((byte) 14);
        assertTrue("bats", until(() -> count(Projectile2.class) > 0, 1500));
        boss.hp = 1;
        killWithPunches(boss);
        assertTrue("credits", Midp.waitForScreen(canvas, CreditsScreen.class, 5000));
        // The credits give way to the main menu on their own, within 20 s.
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 20000));
    }

    // ---- rules ----

    @Test
    public void bossHoversOutOfReachThenDivesAndShootsBatsInThrees() {
        // Each phase of the level 6 boss is started by forcing its state.
        start(6);
        BossKhayangan boss = (BossKhayangan) enemy(0);
        until(() -> boss.isTriggered(), 1000);
        jump(60);
        until(() -> boss.isState((byte) 0), 3000);
        // State 16 starts the rise; EndFlag sprites are the dust it raises.
        boss.changeState((byte) 16);
        assertTrue("dust", until(() -> count(EndFlag.class) > 0, 3000));
        // It rises to 32 below the view's top; the private inPhaseTwo flag then marks the hover,
        // during which canBeHurt is false.
        assertTrue("up under the view top", until(() -> boss.getPosition().getY() == world().getCameraY() + 32, 1000));
        assertTrue("hover", until(() -> (Boolean) Midp.get(boss, "inPhaseTwo"), 500));
        assertFalse("out of reach while hovering", boss.canBeHurt());
        int x0 = boss.getPosition().getX();
        // With the hero at x 60, left of it, it moves more than 20 left to follow him.
        assertTrue("follows the hero", until(() -> boss.getPosition().getX() < x0 - 20, 1000));
        int hp = hero().hp;
        assertTrue("dives", until(() -> boss.isState((byte) 17), 6000));
        // y 176 is the ground, the same y jump gives the hero; landing on him costs exactly 20.
        assertTrue("lands", until(() -> boss.getPosition().getY() == 176, 2000));
        assertTrue("crushes the hero below", until(() -> hero().hp == hp - 20, 500));

        // the warp reaches the hovering boss: no harm, and it still dives and lands
        until(() -> boss.isState((byte) 0), 3000);
        // The hero goes back to x 60 and the rise is forced again, this time to check the warp
        // against the hover.
        jump(60);
        boss.changeState((byte) 16);
        assertTrue("hover again", until(() -> (Boolean) Midp.get(boss, "inPhaseTwo"), 4000));
        hero().stamina = 100;
        until(() -> Math.abs(boss.getPosition().getX() - hero().getPosition().getX()) < 30, 3000);
        int bossHp = boss.hp;
        press(310, 150);
        press(260, 195);
        assertTrue("warp", until(() -> hero().isState((byte) 18), 500));
        // Runs while the boss hovers in state 16, or falls in state 17 above y 176, checking every
        // 5 ms that the warp took none of its hp.
        while ((Boolean) Midp.get(boss, "inPhaseTwo") && boss.isState((byte) 16) || boss.isState((byte) 17) && boss.getPosition().getY() < 176) {
            assertEquals("not hurt while hovering", bossHp, boss.hp);
            Midp.sleep(5);
        }
        assertTrue("lands after the warp", until(() -> boss.getPosition().getY() == 176, 3000));

        // From idle at x 360, one forced state 14 must add exactly three Projectile2 bats before
        // the state ends.
        jump(360);
        until(() -> boss.isState((byte) 0), 3000);
        int before = count(Projectile2.class);
        boss.changeState((byte) 14);
        assertTrue("shot over", until(() -> !boss.isState((byte) 14), 2000));
        assertEquals("three bats", before + 3, count(Projectile2.class));
    }

    @Test
    public void shotsHurtAnIdleHeroAndBreakOnAnAttackingOne() {
        // Both shots are built by hand and added to the world next to the hero.
        start(4);
        closeTip();
        GameWorld w = world();
        Hero hero = hero();
        Point at = hero.getPosition();
        // The sonar starts 30 left of the hero and 25 up, aimed at his point at that height; 10 is
        // the hp the hit later takes.
        Projectile sonar = new Projectile(GameMain.getResources().loadAnimation("/res/sprite/sonar.sprite"),
                new Point(at.getX() - 30, at.getY() - 25), w, new Point(at.getX(), at.getY() - 25), 10);
        int hp = hero.hp;
        w.addEntity(sonar);
        assertTrue("sonar hits", until(() -> hero.hp == hp - 10, 1000));
        // The hit also removes the shot from extraSprites.
        assertTrue("sonar gone", until(() -> !extras().contains(sonar), 500));

        // Waits until he is vulnerable and idle so the bat check starts clean.
        until(() -> !hero.isInvulnerable() && hero.isState((byte) 0), 2000);
        int hp2 = hero.hp;
        Point at2 = hero.getPosition();
        Projectile2 bat = new Projectile2(GameMain.getResources().loadAnimation("/res/sprite/kelelawar.sprite"),
                new Point(at2.getX() - 30, at2.getY() - 25), w, new Point(at2.getX(), at2.getY() - 25), 4);
        // Mode 2 and an X press put him in an attack as the bat arrives; it breaks and hp stays
        // the same.
        hero.setMode(2);
        press(260, 195);
        w.addEntity(bat);
        assertTrue("bat breaks", until(() -> !extras().contains(bat), 1500));
        assertEquals("no harm while attacking", hp2, hero.hp);
    }

    @Test
    public void nagaFollowsOnlyUntil1000BeforeItsTriggerEnd() {
        // The naga's position relative to the camera is checked near its trigger and further
        // right.
        start(5);
        JetpackPlayer naga = stage().getChaser();
        // gap is camera x minus naga x; a positive gap means the naga is left of the view.
        assertTrue("closes in", until(() -> world().getCameraX() - naga.getPosition().getX() <= 70, 8000));
        jump(800);
        for (int i = 0; i < 20; i++) {
            Midp.sleep(100);
            int gap = world().getCameraX() - naga.getPosition().getX();
            // For 2 s at x 800 the gap stays within -2 to 70.
            assertTrue("close behind: " + gap, gap >= -2 && gap <= 70);
        }
        jump(2100);
        Midp.sleep(100);
        int gap1 = world().getCameraX() - naga.getPosition().getX();
        Midp.sleep(2500);
        int gap2 = world().getCameraX() - naga.getPosition().getX();
        // At x 2100, within 1000 of the trigger end, the gap must grow by at least 60 over 2.5 s,
        // so the naga no longer keeps up.
        assertTrue("falls behind within 1000 of the trigger end: " + gap1 + " -> " + gap2, gap2 - gap1 >= 60);
    }

    @Test
    public void onlyTheFinalBossEndsTheGameAndTheCreditsIgnoreTaps() {
        // Beating level 5's boss must not end the game; beating level 6's must.
        start(5);
        jump(2700);
        until(() -> world().isCameraLocked(), 1000);
        // Disabling Rangka unlocks the view, yet 2 s later level 5 is still a GameWorld.
        enemy(1).disable();
        assertTrue("unlocked", until(() -> !world().isCameraLocked(), 500));
        Midp.sleep(2000);
        assertTrue("level 5 goes on", Midp.screen(canvas) instanceof GameWorld);

        start(6);
        until(() -> world().isCameraLocked(), 1000);
        // On level 6, disabling the boss alone is enough to reach the credits.
        enemy(0).disable();
        assertTrue("credits", Midp.waitForScreen(canvas, CreditsScreen.class, 5000));
        // A centre tap and a tap at (380,20) must both leave the credits on screen.
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 380, 20);
        Midp.sleep(500);
        assertTrue("taps ignored", Midp.screen(canvas) instanceof CreditsScreen);
    }

    // ---- helpers ----

    private void start(int level) {
        // A new midlet for each start; canvas then belongs to this start, and every accessor below
        // reads through it.
        midlet = new MainMidlet();
        canvas = Midp.startLevel(midlet, level, "/res/lvl/level" + level + ".lvl");
    }

    /**
     * The cast throws while a non-world screen such as an intro is showing.
     */
    private GameWorld world() {
        return (GameWorld) Midp.screen(canvas);
    }

    private Stage stage() {
        return world().getCurrentStage();
    }

    private Hero hero() {
        return world().getHero();
    }

    private LivingEntity enemy(int i) {
        return stage().getEnemies()[i];
    }

    private Hazard hazard(int i) {
        return stage().getHazards()[i];
    }

    /**
     * extraSprites is a private field of Stage, so it is read by reflection.
     */
    private Vector extras() {
        return (Vector) Midp.get(stage(), "extraSprites");
    }

    /**
     * Read by reflection too; getTargetStage gives each trigger's destination.
     */
    private OffsetBounds[] triggers() {
        return (OffsetBounds[]) Midp.get(stage(), "triggers");
    }

    /**
     * Counts over a copy of the vector, subclasses of c included.
     */
    private int count(Class<?> c) {
        int n = 0;
        for (Object o : extras().toArray()) {
            if (c.isInstance(o)) n++;
        }
        return n;
    }

    /** Puts the hero on the ground at x and the view around him at once. */
    private void jump(int x) {
        // y 176 is the ground on these levels; unlike place in the other class, the world is not
        // paused around the move.
        hero().setPosition(x, 176);
        try {
            Method m = GameWorld.class.getDeclaredMethod("clampCamera");
            m.setAccessible(true);
            m.invoke(world());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A button press held over a couple of game ticks, as a finger does. */
    private void press(int x, int y) {
        // Held 120 ms to span a couple of ticks, with a 60 ms gap so the release is seen before
        // the next press.
        Midp.press(midlet, x, y);
        Midp.sleep(120);
        Midp.release(midlet, x, y);
        Midp.sleep(60);
    }

    /** The naga's colour somewhere in the screen column x 145 (right of the joystick). */
    private boolean nagaDrawn() {
        javax.microedition.lcdui.Image shot = Midp.frame(canvas);
        // Samples every second row, 0 to 238, at x 145.
        for (int y = 0; y < 240; y += 2) {
            if (Midp.pixel(shot, 145, y) == NAGA) return true;
        }
        return false;
    }

    private void closeTip() {
        // The tip may not appear; if state 7 comes within 2 s it takes two taps, and either way
        // this then waits for play, state 1.
        if (until(() -> world().getState() == 7, 2000)) {
            Midp.tap(midlet, 200, 120);
            Midp.tap(midlet, 200, 120);
        }
        until(() -> world().getState() == 1, 1000);
    }

    /**
     * Samples the hero's state every 5 ms for ms, at least once even for 0, and returns true so it
     * can sit inside an until condition.
     */
    private boolean record(Set<Integer> seen, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            seen.add((int) hero().getState().getState());
            Midp.sleep(5);
        } while (System.currentTimeMillis() < end);
        return true;
    }

    /** Puts the hero at the hazard once it is ready and returns the first hp loss. */
    private int hurtAt(java.util.function.IntSupplier x, BooleanSupplier ready) {
        // Waiting out invulnerability and refilling hp first makes the loss one hit's worth.
        until(() -> !hero().isInvulnerable(), 2000);
        hero().hp = hero().maxHp;
        assertTrue("hazard ready", until(ready, 5000));
        jump(x.getAsInt());
        assertTrue("hurt", until(() -> hero().hp < hero().maxHp, 5000));
        // For the magma pool the loss is 20, maxHp minus the hp left after the hit.
        int loss = hero().maxHp - hero().hp;
        // x is read again and the hero moved 250 left of it so the hazard stops hurting him before
        // the next measure.
        jump(x.getAsInt() - 250);
        return loss;
    }

    /** Punches the enemy (hp already low) down and waits for its death animation to end. */
    private void killWithPunches(LivingEntity e) {
        // Up to 20 rounds: stand 50 left of the enemy, set mode 5, wait until it can be hurt, then
        // press X and wait 300 ms.
        for (int i = 0; i < 20 && e.hp > 0; i++) {
            int ex = e.getPosition().getX();
            jump(ex - 50);
            hero().setMode(5);
            until(() -> e.canBeHurt(), 3000);
            press(260, 195);
            Midp.sleep(300);
        }
        assertTrue("killed", e.hp <= 0);
        assertTrue("dead", until(() -> e.isDisabled(), 3000));
    }

    private int savedLevel() throws Exception {
        // Record 1 of the kop_game store begins with the saved level as an int; the store must
        // already exist, since the create flag is false, and it is closed even if reading fails.
        RecordStore rs = RecordStore.openRecordStore("kop_game", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt();
        } finally {
            rs.closeRecordStore();
        }
    }
}
