/*
 * Plays level 2 end to end on the real level file. Each test clears RMS, starts the MIDlet
 * straight into level 2, and keeps the GameWorld and its hero. It then drives play with taps,
 * holds and drags at button positions and polls state with until. Some tests set fields directly
 * (hp, stamina, position, world state) to reach a case quickly, and then call onEvent or KeyInput
 * directly to check a single rule. The hero's numeric states are read through in, and the world's
 * numeric states through getState. Stage 0 ground is y 199 throughout.
 */
package main;

import static main.Midp.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AxeSwing;
import unnamed.CheckpointData;
import unnamed.GameMain;
import unnamed.GameWorld;
import unnamed.Gatotkaca;
import unnamed.GemPickup;
import unnamed.Key;
import unnamed.KeyInput;
import unnamed.LivingEntity;
import unnamed.MenuScreen;
import unnamed.SaveData;
import unnamed.SoundManager;
import unnamed.StatusActor;

/**
 * Level 2 (Gatotkaca) played through the program's start and the real level file, driven by
 * taps at the landscape positions of /res/lvl/buttons.txt: joystick halves left (20,185) and
 * right (100,185), X (260,195), O (310,150), jump (360,195), pause icon (385,15).
 */
public class Level2Test {

    /**
     * The colours the tests expect at sampled pixels: BG during play, DIALOG inside the message
     * box, PORTRAIT in the speaker picture, and POPUP on the pause, failure and tutorial panels.
     */
    private static final int BG = 0x304830, DIALOG = 0xE0D0B0, PORTRAIT = 0xE0A060, POPUP = 0x304060;

    private MainMidlet midlet;
    private GameCanvas canvas;
    private GameWorld world;
    private StatusActor hero;

    @BeforeClass
    public static void setUp() {
        Midp.init();
    }

    @Before
    public void startLevel2() {
        // The level is reset before starting, so startLevel's own save is the only one present.
        // levelIsSavedAsReachedAndContinueReloadsCheckpoint depends on that.
        Midp.resetRms();
        SaveData.level = 0;
        midlet = new MainMidlet();
        canvas = Midp.startLevel(midlet, 2, "/res/lvl/level2.lvl");
        world = (GameWorld) Midp.screen(canvas);
        hero = world.getHero();
    }

    /**
     * The time held decides how far the hero moves or how long a button counts as down.
     */
    private void hold(int x, int y, long ms) {
        Midp.press(midlet, x, y);
        Midp.sleep(ms);
        Midp.release(midlet, x, y);
    }

    private int x() {
        return hero.getPosition().getX();
    }

    private boolean in(int state) {
        return hero.isState((byte) state);
    }

    private LivingEntity enemy() {
        // The first enemy of the current stage. Most tests disable it so it cannot hit or block
        // the hero.
        return world.getCurrentStage().getEnemies()[0];
    }

    /**
     * The sleep lets the game loop run on the new position before the test asserts anything.
     */
    private void placeHero(int x, int y) {
        hero.setPosition(x, y);
        Midp.sleep(120);
    }

    private boolean hasRecord(String store) throws Exception {
        // Opening with create true means a missing store is created empty and reports false
        // instead of throwing.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords() > 0;
        } finally {
            rs.closeRecordStore();
        }
    }

    // play: joystick walks, a double tap runs, the jump button jumps
    @Test
    public void joystickWalksRunsAndJumpButtonJumps() {
        assertTrue(hero instanceof Gatotkaca);
        int start = x();
        // A 200 ms hold on the left half walks the hero at least 10 px left, and releasing returns
        // it to state 0.
        hold(20, 185, 200);
        assertTrue("walks left", until(() -> x() <= start - 10, 1000));
        assertTrue("stops", until(() -> in(0), 1000));

        // A tap followed at once by a press on the same half counts as a double tap, and the hero
        // runs (state 2) while the press is held.
        Midp.tap(midlet, 20, 185);
        Midp.press(midlet, 20, 185);
        assertTrue("runs", until(() -> in(2), 1000));
        Midp.release(midlet, 20, 185);
        assertTrue(until(() -> in(0), 1000));

        // The ground y is recorded first, so the jump must rise more than 50 px and land back on
        // exactly that y.
        int ground = hero.getPosition().getY();
        Midp.tap(midlet, 360, 195);
        assertTrue("jumps", until(() -> hero.getPosition().getY() < ground - 50, 1000));
        assertTrue("lands", until(() -> in(0) && hero.getPosition().getY() == ground, 2000));
    }

    // play: X attacks and chains, hits count on the HUD, a defeated enemy drops a gem that refills
    @Test
    public void xChainsHitsAndDefeatedEnemyDropsGem() {
        LivingEntity e = enemy();
        placeHero(600, 199);
        // The first X starts attack 13. An X during it chains to attack 14.
        Midp.tap(midlet, 260, 195);
        assertTrue("attack 1", until(() -> in(13), 1000));
        Midp.tap(midlet, 260, 195);
        assertTrue("chains to attack 2", until(() -> in(14), 1000));
        assertTrue("enemy hit", until(() -> e.hp < 100, 1000));
        // hitCount lives on the hero's hitCounter object, which is reached by reflection.
        assertTrue("hit counter", (Integer) Midp.get(Midp.get(hero, "hitCounter"), "hitCount") > 0);

        // hp 60 leaves room for a visible refill, and enemy hp 1 lets one more hit finish it.
        hero.hp = 60;
        e.hp = 1;
        assertTrue(until(() -> in(0), 1000));
        placeHero(e.getPosition().getX() - 30, 199);
        // At most six X taps, 150 ms apart, stopping as soon as the enemy is in state 12 or
        // disabled.
        for (int i = 0; i < 6 && !e.isState((byte) 12) && !e.isDisabled(); i++) {
            Midp.tap(midlet, 260, 195);
            Midp.sleep(150);
        }
        assertTrue("enemy defeated", until(() -> e.isState((byte) 12) || e.isDisabled(), 1000));
        // hp and stamina are noted before pickup, so the refill can be seen after the gem is
        // taken.
        int hp = hero.hp, energy = hero.stamina;
        assertTrue("gem dropped", hasExtra(GemPickup.class));
        Midp.sleep(600);
        // Holding right walks the hero over the dropped gem until it leaves the extras.
        Midp.press(midlet, 100, 185);
        assertTrue("gem collected", until(() -> !hasExtra(GemPickup.class), 3000));
        Midp.release(midlet, 100, 185);
        assertTrue("refilled", hero.hp > hp || hero.stamina > energy);
    }

    private Object[] extras() {
        // toArray copies the Vector into a fixed array, so the loop does not walk a list the game
        // thread keeps changing.
        return ((java.util.Vector<?>) Midp.get(world.getCurrentStage(), "extraSprites")).toArray();
    }

    private boolean hasExtra(Class<?> c) {
        for (Object o : extras()) {
            if (c.isInstance(o)) return true;
        }
        return false;
    }

    // play: O twice with enough energy throws the axe and spends the energy
    @Test
    public void oTwiceWithEnergyThrowsAxe() {
        // Marks the first world behavior done. This is the one whose currentPage the tutorial test
        // turns, and it is kept out of this test.
        Midp.set(((Object[]) Midp.get(world, "behaviors"))[0], "done", Boolean.TRUE);
        Midp.tap(midlet, 310, 150);
        Midp.sleep(100);
        Midp.tap(midlet, 310, 150);
        Midp.sleep(200);
        // Stamina starts too low, so two O taps give neither state 17 nor an axe.
        assertFalse("no axe without energy", in(17) || hasExtra(AxeSwing.class));

        // The key history is cleared, so the earlier O presses cannot join the new pair.
        KeyInput.reset();
        // Stamina goes from 50 to 10, so the throw costs 40.
        hero.stamina = 50;
        Midp.tap(midlet, 310, 150);
        Midp.tap(midlet, 310, 150);
        assertTrue("special", until(() -> in(17), 1000));
        assertEquals(10, hero.stamina);
        assertTrue("axe thrown", until(() -> hasExtra(AxeSwing.class), 1000));
        int axeX = axe().getPosition().getX();
        // The axe counts as flying when it has moved more than 20 px right, or has already left
        // the extras.
        assertTrue("axe flies", until(() -> axe() == null || axe().getPosition().getX() > axeX + 20, 1000));
    }

    private unnamed.Hero axe() {
        for (Object o : extras()) {
            if (o instanceof AxeSwing) return (unnamed.Hero) o;
        }
        return null;
    }

    // terrain: ground holds, the wall blocks, the ledge is grabbed and climbed
    @Test
    public void wallBlocksAndLedgeIsHungOnAndClimbed() {
        // With the enemy out of the way, the hero walks right from x 700 until the wall stops it
        // at x 745.
        enemy().disable();
        placeHero(700, 199);
        assertEquals("stands on the ground", 199, hero.getPosition().getY());
        hold(100, 185, 400);
        assertTrue("wall blocks", until(() -> x() == 745, 1000));
        // Jumping against the wall grabs the ledge, which is state 7.
        Midp.tap(midlet, 360, 195);
        assertTrue("hangs on the ledge", until(() -> in(7), 2000));
        // The finger is pressed at y 150 on the right half and dragged up 1 px at a time, through
        // y 149 to 146. The loop stops once the climb (state 8) starts.
        Midp.press(midlet, 100, 150);
        for (int i = 0; i < 4 && !in(8); i++) {
            Midp.sleep(50);
            Midp.drag(midlet, 100, 149 - i);
        }
        Midp.release(midlet, 100, 146);
        assertTrue("climbs", until(() -> in(8), 1000));
        // After climbing, the hero stands at y 80, past x 760, on the wall top.
        assertTrue("stands on the wall top", until(() -> in(0) && hero.getPosition().getY() == 80 && x() > 760, 2000));
    }

    // stages: the -1 trigger keeps the hero in; triggers lead to stage 1 and back with the wipe
    @Test
    public void boundsPushBackAndStagesJoinBothWays() {
        // Walking left from x 40 into the -1 trigger sets x back to 15.
        placeHero(40, 199);
        hold(20, 185, 500);
        assertTrue("pushed back inside", until(() -> in(0), 1000));
        assertEquals(15, x());

        enemy().disable();
        // Walking right from x 930 crosses trigger 1 into stage 1.
        placeHero(930, 199);
        Midp.press(midlet, 100, 185);
        assertTrue("to stage 1", until(() -> world.getCurrentIndex() == 1, 1000));
        Midp.release(midlet, 100, 185);
        // the index changes before the new stage is laid out; the wipe starts once it is
        assertTrue("wipe", until(() -> (Boolean) Midp.get(world, "transitioning"), 1000));
        // The arrival x near 80 to 100 shows that the hero was placed by stage 1's arrival
        // trigger.
        assertTrue("arrives by trigger 1", x() > 80 && x() < 100);
        assertTrue(until(() -> !(Boolean) Midp.get(world, "transitioning"), 2000));
        Midp.sleep(300);
        assertEquals("stays in stage 1", 1, world.getCurrentIndex());

        // Both stage 1 enemies are disabled, so the walk back left is not stopped.
        world.getCurrentStage().getEnemies()[0].disable();
        world.getCurrentStage().getEnemies()[1].disable();
        Midp.press(midlet, 20, 185);
        assertTrue("back to stage 0", until(() -> world.getCurrentIndex() == 0, 1000));
        Midp.release(midlet, 20, 185);
        assertTrue("wipe back", until(() -> (Boolean) Midp.get(world, "transitioning"), 1000));
        // Going back, the hero lands near x 900 to 960 in stage 0.
        assertTrue("arrives by trigger 2", x() > 900 && x() < 960);
    }

    // gunungan: touching it saves the checkpoint in RMS and refills
    @Test
    public void gununganSavesCheckpointAndRefills() throws Exception {
        enemy().disable();
        // RMS was reset in startLevel2, so no checkpoint record exists yet.
        assertFalse(hasRecord("kop_savepoint"));
        // hp 40 makes the refill to 100 visible. A 300 ms walk from x 400 reaches the gunungan
        // near x 440.
        hero.hp = 40;
        placeHero(400, 199);
        hold(100, 185, 300);
        assertTrue("refilled", until(() -> hero.hp == 100, 1000));
        assertTrue("saved", until(() -> { try { return hasRecord("kop_savepoint"); } catch (Exception e) { return false; } }, 1000));
        CheckpointData saved = new CheckpointData();
        saved.load();
        assertEquals(2, saved.getLevel());
        // The saved x only has to be within 60 px of 440.
        assertTrue(Math.abs(saved.getPlayerPos().getX() - 440) < 60);
    }

    // dialogue: the zone shows the box with the portrait, a tap advances, play resumes
    @Test
    public void dialogueZoneShowsBoxTapAdvancesThenPlayResumes() {
        // Walking right from the start reaches the dialogue zone, and the world enters state 5.
        hold(100, 185, 400);
        assertTrue("dialogue", until(() -> world.getState() == 5, 1000));
        assertTrue("box", Midp.waitFor(canvas, 200, 80, DIALOG, 1000));
        assertTrue("portrait", Midp.waitFor(canvas, 50, 50, PORTRAIT, 1000));
        // Two taps bring lineIndex to 1, and two more end the dialogue.
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 200, 120);
        assertEquals("second line", 1, Midp.get(world.getMessageBox(), "lineIndex"));
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 200, 120);
        // In state 1 the box is gone, and the sampled pixel shows the background again.
        assertTrue("play resumes", until(() -> world.getState() == 1, 1000));
        assertTrue(Midp.waitFor(canvas, 200, 80, BG, 1000));
    }

    // tutorial: shown once when the energy reaches 40; a tap turns its page
    @Test
    public void tutorialPanelShowsOnceAtEnergyThreshold() {
        enemy().disable();
        // At 39 stamina, one below the threshold, the world stays in state 1.
        hero.stamina = 39;
        Midp.sleep(200);
        assertEquals(1, world.getState());
        hero.stamina = 40;
        assertTrue("panel", until(() -> world.getState() == 7, 1000));
        assertTrue(Midp.waitFor(canvas, 290, 200, POPUP, 1000));
        Midp.tap(midlet, 200, 120);
        // The first tap turns the panel to page 1 while the world stays in state 7. The second tap
        // closes it.
        assertEquals("page turned", 1, Midp.get(((Object[]) Midp.get(world, "behaviors"))[0], "currentPage"));
        assertEquals(7, world.getState());
        Midp.tap(midlet, 200, 120);
        assertTrue("back to play", until(() -> world.getState() == 1, 1000));
        // Dropping stamina to 0 and raising it to 60 does not reopen the panel.
        hero.stamina = 0;
        Midp.sleep(100);
        hero.stamina = 60;
        Midp.sleep(300);
        assertEquals("only once", 1, world.getState());
    }

    // pause: GAME PAUSED, RESUME, MAIN MENU asks (NO returns, YES leaves), SOUND toggles
    @Test
    public void pauseMenuResumesTogglesSoundAndLeavesAfterConfirm() {
        enemy().disable();
        Midp.tap(midlet, 385, 15);
        assertTrue("paused", until(() -> world.getState() == 2, 1000));
        assertTrue(Midp.waitFor(canvas, 290, 200, POPUP, 1000));
        // Over 200 ms of pause, the hero's x does not change.
        int x = x();
        Midp.sleep(200);
        assertEquals("frozen", x, x());
        // On the pause panel, y 95 is RESUME, y 120 is MAIN MENU and y 145 is SOUND.
        Midp.tap(midlet, 200, 95);
        assertTrue("resume", until(() -> world.getState() == 1, 1000));

        Midp.tap(midlet, 385, 15);
        assertTrue(until(() -> world.getState() == 2, 1000));
        boolean sound = SoundManager.isEnabled();
        Midp.tap(midlet, 200, 145);
        assertEquals("sound toggled", !sound, SoundManager.isEnabled());
        Midp.tap(midlet, 200, 145);
        assertEquals(sound, SoundManager.isEnabled());

        // MAIN MENU sets confirmMode 4. In that mode y 120 answers NO, which sets confirmMode back
        // to 0, and y 145 answers YES.
        Midp.tap(midlet, 200, 120);
        assertEquals("asks", 4, Midp.get(Midp.get(world, "hud"), "confirmMode"));
        Midp.tap(midlet, 200, 120);
        assertEquals("NO returns", 0, Midp.get(Midp.get(world, "hud"), "confirmMode"));
        assertEquals(2, world.getState());
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 200, 145);
        assertTrue("YES goes to the main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
    }

    // death: hp to 0 shows FAILED!, RETRY restarts from the checkpoint; a fall out also fails
    @Test
    public void deathShowsFailedAndRetryRestartsFromCheckpoint() {
        enemy().disable();
        int startX = x();
        // The hazard at x 330 removes 20 hp, so hp 20 kills the hero (state 12). The failure panel
        // is world state 4.
        hero.hp = 20;
        placeHero(330, 199);
        assertTrue("dies", until(() -> in(12), 1000));
        assertTrue("FAILED!", until(() -> world.getState() == 4, 2000));
        assertTrue(Midp.waitFor(canvas, 290, 200, POPUP, 1000));
        // RETRY at y 95 restores hp 100. No checkpoint was taken, so the hero returns to the start
        // x.
        Midp.tap(midlet, 200, 95);
        assertTrue("retry", until(() -> world.getState() == 1, 1000));
        assertEquals(100, hero.hp);
        assertEquals(startX, x());

        // y 300 is below the level, so the hero falls out and fails.
        hero.setPosition(200, 300);
        assertTrue("fall out fails", until(() -> world.getState() == 4, 1000));
        Midp.tap(midlet, 200, 120);
        Midp.tap(midlet, 200, 145);
        assertTrue("main menu", Midp.waitForScreen(canvas, MenuScreen.class, 5000));
    }

    // progress: entering level 2 unlocks it in the level list; CONTINUE reloads the checkpoint
    @Test
    public void levelIsSavedAsReachedAndContinueReloadsCheckpoint() throws Exception {
        // startLevel already recorded level 2 in SaveData and in the kop_game store.
        assertEquals(2, SaveData.level);
        assertTrue(hasRecord("kop_game"));
        enemy().disable();
        placeHero(400, 199);
        hold(100, 185, 300);
        assertTrue("checkpoint", until(() -> { try { return hasRecord("kop_savepoint"); } catch (Exception e) { return false; } }, 1000));
        CheckpointData saved = new CheckpointData();
        saved.load();
        int savedX = saved.getPlayerPos().getX();

        // The in-memory level is set to 0 before restarting, so the unlocked entry has to come
        // from RMS.
        SaveData.level = 0;
        midlet = new MainMidlet();
        canvas = Midp.start(midlet);
        // Waits for the black start screen before tapping the sound question. The result is not
        // checked.
        Midp.waitFor(canvas, 5, 5, 0x000000, 5000);
        Midp.tap(midlet, 200, 120);
        assertTrue(Midp.waitForScreen(canvas, MenuScreen.class, 5000));
        Object menu = Midp.screen(canvas);
        // Code 10 at index 2 is the unlocked code for level 2.
        assertEquals("level 2 unlocked", 10, ((int[]) Midp.get(menu, "levelItems"))[2]);
        // The first tap enters screen 1. The second tap at y 110 continues from the checkpoint and
        // opens a GameWorld.
        Midp.tap(midlet, 200, 110);
        assertTrue(until(() -> (Integer) Midp.get(menu, "screen") == 1, 1000));
        Midp.tap(midlet, 200, 110);
        assertTrue("continue", Midp.waitForScreen(canvas, GameWorld.class, 10000));
        world = (GameWorld) Midp.screen(canvas);
        assertEquals(2, GameMain.getInstance().getMode());
        assertTrue(until(() -> world.getState() == 1, 2000));
        // The reloaded hero stands at the x stored in the checkpoint.
        assertEquals(savedX, world.getHero().getPosition().getX());
    }

    // rule: a hazard hurts once, then the hero is invulnerable for 16 ticks
    @Test
    public void spikeHurtsOnceThenInvulnerable() {
        enemy().disable();
        placeHero(330, 199);
        // One hit takes 100 to 80 and starts invulnerability.
        assertTrue(until(() -> hero.hp == 80, 1000));
        assertTrue(hero.isInvulnerable());
        Midp.sleep(400);
        assertEquals("no second hit while blinking", 80, hero.hp);
        // The hero is hurt again only after the 16-tick window ends.
        assertTrue("hurt again after the window", until(() -> hero.hp == 60, 3000));
    }

    // rule: a chain needs each X within 1.5 s and no other key between
    @Test
    public void comboMatchesOnlyConsecutiveRecentPresses() {
        KeyInput.reset();
        // 1024 is GAME_B_PRESSED, the X button, so two presses match COMBO_2 but not COMBO_3.
        KeyInput.push(1024);
        KeyInput.push(1024);
        assertTrue(KeyInput.matches(Key.COMBO_2));
        assertFalse(KeyInput.matches(Key.COMBO_3));
        // RIGHT_PRESSED (32) between X presses breaks the chain.
        KeyInput.push(32);
        KeyInput.push(1024);
        assertFalse("broken by a direction", KeyInput.matches(Key.COMBO_2));
        // 2048 is GAME_C_PRESSED, the O button.
        KeyInput.push(2048);
        KeyInput.push(2048);
        assertTrue(KeyInput.matches(Key.PROJECTILE_COMBO));
        // 1600 ms is past the 1.5 s window, so only the new O press is left and one press cannot
        // match a pair.
        Midp.sleep(1600);
        KeyInput.push(2048);
        assertFalse("stale presses dropped", KeyInput.matches(Key.PROJECTILE_COMBO));
    }

    // rule: RETRY restores the saved stage, position and defeated enemies
    @Test
    public void checkpointRestoresStagePositionAndDefeatedEnemies() {
        // The enemy is disabled before the checkpoint at x 440, so it is saved as defeated.
        enemy().disable();
        hero.hp = 40;
        placeHero(440, 199);
        assertTrue(until(() -> hero.hp == 100, 1000));
        int savedX = world.getCheckpointData().getPlayerPos().getX();
        assertTrue(world.getCheckpointData().getEnemyDefeated()[0]);

        hero.hp = 20;
        // Stamina 30 comes back as 0 after RETRY, so stamina is reset, not restored.
        hero.stamina = 30;
        placeHero(330, 199);
        assertTrue(until(() -> world.getState() == 4, 3000));
        Midp.tap(midlet, 200, 95);
        assertTrue(until(() -> world.getState() == 1, 1000));
        assertEquals(savedX, x());
        assertEquals(100, hero.hp);
        assertEquals(0, hero.stamina);
        assertTrue("defeated enemy stays defeated", enemy().isDisabled());
        // The first portal's collected flag is restored as true.
        assertTrue("gunungan stays taken", (Boolean) Midp.get(world.getCurrentStage().getPortals()[0], "collected"));
    }

    // rule: the -1 trigger pushes back on the side crossed, keeping the other axis
    @Test
    public void boundsPushBackKeepsHeroInside() {
        // Forces world state 3 and lets a tick pass before calling onEvent directly.
        Midp.set(world, "state", Integer.valueOf(3));
        Midp.sleep(100);
        unnamed.OffsetBounds keep = world.getCurrentStage().getTrigger(0);
        // Left of the bounds, x is set to 15 and y 120 is kept. Above them, y is set to 50 and x
        // 300 is kept.
        hero.setPosition(-30, 120);
        world.onEvent(keep);
        assertEquals(15, x());
        assertEquals(120, hero.getPosition().getY());
        hero.setPosition(300, 30);
        world.onEvent(keep);
        assertEquals(300, x());
        assertEquals(50, hero.getPosition().getY());
    }

    // rule: a stage change keeps the offset from the trigger and lands at the arrival trigger
    @Test
    public void stageChangeArrivesAtArrivalTriggerWithOffset() {
        Midp.set(world, "state", Integer.valueOf(3));
        Midp.sleep(100);
        unnamed.OffsetBounds exit = world.getCurrentStage().getTrigger(1);
        hero.setPosition(950, 199);
        world.onEvent(exit);
        assertEquals(1, world.getCurrentIndex());
        // The hero is 950 - 960 = -10 from the exit trigger, so it lands at 100 - 10 = 90 from the
        // arrival trigger.
        assertEquals(100 + 950 - 960, x());
        assertEquals(100, hero.getPosition().getY());
        // The landing point must be outside trigger 0, or the hero would be sent straight back.
        assertFalse("not inside the way back", hero.getBounds().overlaps(world.getCurrentStage().getTrigger(0)));
        assertTrue(world.getCameraX() >= 0);
    }

    // level end: the -2 trigger of the finished stage 1 moves on to level 3
    @Test
    public void exitTriggerOfStage1LoadsLevel3() {
        Midp.set(world, "state", Integer.valueOf(3));
        Midp.sleep(100);
        // Trigger 1 of stage 0 moves to stage 1, whose trigger 2 is the -2 exit. The exit sets
        // mode 3 and replaces the world screen.
        world.onEvent(world.getCurrentStage().getTrigger(1));
        world.onEvent(world.getCurrentStage().getTrigger(2));
        assertEquals(3, GameMain.getInstance().getMode());
        assertTrue(until(() -> Midp.screen(canvas) != world, 2000));
    }
}
