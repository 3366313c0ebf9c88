/*
 * Holds one stage's content (interactive tile layers, enemies, hazards, portals, event triggers,
 * bosses, an optional chaser and a dialogue script) and drives it each frame against a GameWorld.
 * initEntities must run before updateEntityPositions, drawEntities or update, because it builds
 * entities and extraSprites. update repositions the parallax layers and ticks portals. It updates
 * nearby enemies, all hazards and extra sprites, and handles camera locking for bosses. It also
 * fires triggers that overlap the hero and starts or stops the chaser. The reset methods restore
 * start positions and disable entries flagged in parallel boolean arrays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage {
    private int[] entityIds;
    private Point[] entityPositions;
    private SolidTileLayer[] entities;
    private OffsetBounds[] triggers;
    private GununganPortal[] doors;
    private LivingEntity[] enemies;
    private Point[] enemyStarts;
    private Hazard[] pickups;
    private Point[] resetPositions;
    private GameWorld level;
    private Bounds bounds;
    private Bounds cameraBounds;
    private Image[] backgrounds;
    private int[][] backgroundLayouts;
    private OffsetBounds[] backgroundTriggers;
    private String[][] dialogue;
    private Vector extraSprites;
    private int[] bossIndices;
    private Point[] bossPositions;
    /**
     * -1 means no boss fight. Otherwise it indexes bossIndices and bossPositions for the boss that
     * locked the camera.
     */
    private int activeBoss = -1;
    private JetpackPlayer chaser;
    private OffsetBounds chaseTrigger;
    /**
     * Becomes true only when setChaser receives a non-null chaser. Every chaser access is guarded
     * by this flag.
     */
    private boolean hasChaser = false;
    private int endTimer = 0;
    private boolean levelComplete = false;

    public Stage(int[] entityIds, Point[] entityPositions, Bounds bounds, OffsetBounds[] triggers,
                   GununganPortal[] doors, LivingEntity[] enemies, Point[] enemyStarts, Hazard[] pickups,
                   Point[] resetPositions, Image[] bgImages, int[][] bgLayouts,
                   OffsetBounds[] bgTriggers, String[][] dialogue, int[] bossIndices, Point[] bossPositions, GameWorld level) {

        this.triggers = triggers;
        this.doors = doors;
        this.enemies = enemies;
        this.enemyStarts = enemyStarts;
        this.pickups = pickups;
        this.resetPositions = resetPositions;
        this.entityIds = entityIds;
        this.entityPositions = entityPositions;
        this.level = level;
        this.bounds = bounds;
        this.backgrounds = bgImages;
        this.backgroundLayouts = bgLayouts;
        this.backgroundTriggers = bgTriggers;
        this.dialogue = dialogue;
        this.bossIndices = bossIndices;
        this.bossPositions = bossPositions;
    }

    public final void setChaser(JetpackPlayer chaser, OffsetBounds chaseTrigger) {
        if (chaser != null) {
            hasChaser = true;
            this.chaser = chaser;
            // With no trigger the chaser fires from the start.
            if (chaseTrigger == null) {
                chaser.setFiring(true);
            } else {
                this.chaseTrigger = chaseTrigger;
            }
        }
    }

    public final void setCamera(Bounds camera, int xStart, int yStart) {
        this.cameraBounds = camera;
    }

    /**
     * Initializes interactive entities and extra sprites for this stage.
     * Resolves each entity ID to its layer, initializes it, and positions it.
     */
    public final void initEntities() {
        extraSprites = new Vector();
        entities = new SolidTileLayer[entityIds.length];
        for (int i = 0; i < entities.length; i++) {
            // Entity IDs index level.getLayers(), so these layers are shared with the world.
            // onUpdate restores their start state; an Explosion, for example, goes back to tile 1
            // and its full timer.
            entities[i] = level.getLayers()[this.entityIds[i]];
            entities[i].onUpdate();
            entities[i].setPosition(entityPositions[i].getX(), entityPositions[i].getY());
        }
    }

    /**
     * Draws all stage elements in order: entities, enemies, pickups, portals, and extras.
     */
    public final void drawEntities(Graphics g) {
        for (int i = 0; i < entityIds.length; i++) {
            // Painting also advances state, since Explosion counts down and animates inside
            // paintScrolled.
            entities[i].paintScrolled(g, level.getCameraX(), level.getCameraY());
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].draw(g, level.getViewPosition(), Screen.getScreenSize());
        }
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].draw(g, level.getViewPosition(), Screen.getScreenSize());
        }
        for (int i = 0; i < doors.length; i++) {
            doors[i].draw(g, level.getViewPosition(), Screen.getScreenSize());
        }
        // Every element of extraSprites must be a Hero, because each one is cast.
        for (int i = 0; i < extraSprites.size(); i++) {
            ((Hero)extraSprites.elementAt(i)).draw(g, level.getViewPosition(), Screen.getScreenSize());
        }
    }

    /** Draws the chaser if this stage has one. */
    public final void drawPlayer(Graphics g) {
        if (hasChaser) chaser.draw(g, level.getViewPosition(), Screen.getScreenSize());
    }

    public final void setWorld(GameWorld level) {
        this.level =level;
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].setLevel(level);
        }
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].setLevel(level);
        }
        for (int i = 0; i < doors.length; i++) {
            doors[i].setLevel(level);
        }
        if (hasChaser) this.chaser.setLevel(level);
    }

    public final Bounds getBounds() { return bounds; }

    /**
     * Repositions interactive layers for parallax scrolling based on speed setting.
     * Layers of kind 6 are left in place.
     */
    public final void updateEntityPositions() {
        for (int i = 0; i < entities.length; i++) {
            if (entities[i].getKind() != 6) {
                // Parallax X is base + cameraX*(1-speed). Speed 1 keeps a fixed world position,
                // while speed 0.5 with cameraX 400 gives base+200, so the layer scrolls at half
                // rate.
                int entX = (int) ((double) entityPositions[i].getX() + (double) level.getCameraX() * (1 - entities[i].getSpeed()));
                int entY = 0;
                // Any speed other than exactly 1 pins the layer vertically to the camera. Speed 1
                // gives base + cameraY*0, which is just the base Y.
                if (entities[i].getSpeed() != 1D) {
                    entY = (int) (entityPositions[i].getY() + level.getCameraY());
                } else {
                    entY = (int) ((double) entityPositions[i].getY() + (double) level.getCameraY() * (1 - entities[i].getSpeed()));
                }
                entities[i].setPosition(entX, entY);
            }
        }
    }

    /**
     * Updates stage logic each frame: moves entities, processes camera triggers,
     * ticks portals, updates enemies/pickups, handles boss encounters,
     * tracks jetpack activation, and transitions on level completion.
     */
    public final void update() {
        updateEntityPositions();

        // Despite its name, these are the hero's bounds; the event triggers and the chase trigger
        // are tested against them.
        Bounds camera = level.getHero().getBounds();

        for (int i = 0; i < doors.length; i++) {
            doors[i].tickCollected(i);
        }

        // ubahJarak is twice the screen width, used as a margin on every side. For example, width
        // 240 gives 480, so an enemy updates when its X lies between cameraX-480 and cameraX+720.
        // The vertical test uses the same width-based margin.
        int ubahJarak = Screen.getScreenWidth() << 1;
        // Only update enemies within 2x screen distance
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].getPosition().getX()> level.getCameraX() - ubahJarak && enemies[i].getPosition().getX() < level.getCameraX() + Screen.getScreenWidth() + ubahJarak 
                    && enemies[i].getPosition().getY() > level.getCameraY() - ubahJarak && enemies[i].getPosition().getY() < level.getCameraY() + Screen.getScreenHeight() + ubahJarak) {
                enemies[i].updateState();
            }
        }

        for (int i = 0; i < pickups.length; i++) {
            pickups[i].updateState();
        }

        for (int i = 0; i < extraSprites.size(); i++) {
            ((Hero)extraSprites.elementAt(i)).updateState();
        }

        // Check if a boss should activate (camera lock)
        if (!level.isCameraLocked()) {
            // Locks the camera at a copy of the boss's position and switches the music for the
            // first triggered boss that is still enabled. The break keeps it to one boss.
            for (int i = 0; i < bossIndices.length; i++) {
                if (enemies[bossIndices[i]].isTriggered()) {
                    if (!enemies[bossIndices[i]].isDisabled()) {
                        level.setCameraLock(true, bossPositions[i].copy());
                        activeBoss = i;
                        SoundManager.playBgm("/res/mid/boss.mid", -1);
                        break;
                    }
                }
            }
        } else {
            // Requires activeBoss to hold a valid index whenever the camera is locked. Defeating
            // the boss unlocks the camera, and in game mode 6 it also completes the level.
            if (enemies[bossIndices[activeBoss]].isDisabled()) {
                level.setCameraLock(false, null);
                activeBoss = -1;
                if (GameMain.getInstance().getMode() == 6) {
                    levelComplete = true;
                }
            }
        }


        // Process camera-zone event triggers
        for (int i = 0; i < triggers.length; i++) {
            // A trigger fires on every frame the hero overlaps it, not just on entry.
            if (camera.overlaps(triggers[i])) {
                level.onEvent(triggers[i]);
            }
        }

        if (hasChaser) {
            if (!chaser.isFiring()) {
                if (chaseTrigger.overlaps(camera)) {
                    chaser.setFiring(true);
                    if (chaser.isHovering()) {
                        SoundManager.playBgm("/res/mid/menu.mid", -1);
                    }
                }
            } else {
                // The chaser only moves while firing. A hovering chaser stops and silences the
                // music when the hero leaves the trigger, while a non-hovering one keeps firing.
                chaser.updateState();
                if (!chaseTrigger.overlaps(camera)) {
                    if (chaser.isHovering()) {
                        chaser.setFiring(false);
                        SoundManager.playBgm("none", -1);
                    }
                }
            }
        }

        if (levelComplete) {
            endTimer++;
            // The credits transition starts on the 31st update after completion.
            if (endTimer > 30) GameMain.getInstance().setScreen(new LoadingScreen(new CreditsScreen()));
        }
    }

    public final OffsetBounds getTrigger(int index) { return triggers[index]; }

    public final Bounds getCameraBounds() { return cameraBounds; }

    public final SolidTileLayer[] getEntities() { return entities; }

    /** Resets enemies, disabling any that were marked dead. */
    public final void resetEntities(boolean[] deaths) {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].setPosition(enemyStarts[i]);
            enemies[i].reset();
            // deaths is indexed in parallel with enemies and must be at least as long.
            if (deaths[i]) enemies[i].disable();
        }
    }

    public final void resetAll() {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].setPosition(enemyStarts[i]);
            enemies[i].reset();
        }
    }

    /** Resets pickups, disabling any that were marked collected. */
    public final void resetPickups(boolean[] collected) {
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].setPosition(resetPositions[i]);
            pickups[i].reset();
            if (collected[i]) pickups[i].disable();
        }
        if (hasChaser) chaser.reset();
    }

    public final void resetPickupsAll() {
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].setPosition(resetPositions[i]);
            pickups[i].reset();
        }
        if (hasChaser) chaser.reset();
    }

    public final LivingEntity[] getEnemies() {
        return enemies;
    }

    public final Hazard[] getHazards() {
        return pickups;
    }

    /**
     * Stays -1 until setSavePoint is called.
     */
    private int progress = -1;
    public final int getSavePoint() {
        return progress;
    }

    protected final Vector getExtraSprites() { return extraSprites; }

    public final JetpackPlayer getChaser() { return chaser; }

    public final GununganPortal[] getPortals() {
        return doors;
    }

    public final boolean isStageComplete() {
        // With no bosses the stage counts as complete; otherwise only the last listed boss
        // decides.
        if (bossIndices.length == 0) return true;
        return enemies[bossIndices[bossIndices.length - 1]].isDisabled();
    }

    public final boolean hasChaser() { return hasChaser; }

    public final void clearBoss() { activeBoss = -1; }

    public final void setSavePoint(int newIndex) {
        progress = newIndex;
        // Marks portals 0 through newIndex inclusive as collected; -1 marks none, and newIndex
        // must be below doors.length.
        for (int i = 0; i <= newIndex; i++) {
            doors[i].markCollected(true);
        }
    }

    public final void loadDialogue(DialogueManager dm) {
        dm.setScript(dialogue, backgroundTriggers, -1, backgroundLayouts, backgrounds);
    }

    public Stage() {
    }
}
