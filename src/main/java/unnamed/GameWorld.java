package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main gameplay screen that manages the game world, entities, and state transitions.
 * This class coordinates player control, the view, checkpoints and stage progression.
 * It operates as a state machine with a numbered state plus a sliced transition between stages.
 */
public final class GameWorld extends Screen {
    
    private boolean active;
    private int gravity;
    private int friction;
    private Point playerPosition;
    private Point cameraPosition;
    private Point cameraSpeed;
    private Point cameraMargin;
    private boolean cameraLocked;
    private int currentIndex;
    private SolidTileLayer[] layers;
    private StatusActor hero;
    private ObjectGroup backdrop;
    private Stage[] stages;
    private boolean transitioning;
    private Image oldSnapshot;
    private Image newSnapshot;
    private int sliceCount = 10;
    private int sliceStep = 4;
    private int transitionStep = 0;
    private int state;
    private PauseMenu hud;
    private Crystal effects;
    private DialogueManager messageBox;
    private Point startPoint;
    private CheckpointData checkpointData;
    private boolean shaking;
    private Point shakeOrigin;
    private Random random;
    private int shakeTicks;
    private int shakeMaxTicks;
    private Scene[] behaviors;

    /**
     * Sets the solid tile layers for collision detection
     * 
     * @param layers Array of solid tile layers for the current level
     */
    public final void setLayers(SolidTileLayer[] layers) {
        this.layers = layers;
    }

    /**
     * Sets the hero, the actor that the player controls and the view follows
     * 
     * @param hero The StatusActor object the player controls
     */
    public final void setHero(StatusActor hero) {
        this.hero = hero;
        this.hero.setLevel(this);
    }

    /**
     * Sets the starting position for the player character
     * 
     * @param point Starting position point
     */
    public final void setStartPoint(Point point) {
        this.startPoint = point;
    }

    /**
     * Sets the background object group
     * 
     * @param group The ObjectGroup containing background sprites
     */
    public final void setButtons(ObjectGroup group) {
        this.backdrop = group;
    }

    /**
     * Sets the array of stages (levels) for the game world
     * 
     * @param stages Array of Stage objects representing different levels
     */
    public final void setStages(Stage[] stages) {
        this.stages = stages;

        // Every stage gets a back-reference to this world. prepare() repeats this, so stages must
        // be set before it runs.
        for (int i = 0; i < stages.length; i++) {
            stages[i].setWorld(this);
        }
    }

    /**
     * Prepares the game world for gameplay by initializing all game state
     * This method sets up the player, camera, input systems, and level data
     */
    public final void prepare() {
        // The current track is stopped first so the track for this mode does not play on top of
        // it.
        SoundManager.stopBgm(SoundManager.currentBgm);
        
        // Set appropriate background music based on game mode
        if (GameMain.getInstance().getMode() == 3) {
            SoundManager.playBgm("/res/mid/menu.mid", -1);
        } else if (GameMain.getInstance().getMode() == 1) {
            SoundManager.playBgm("/res/mid/intro.mid", -1);
        } else if (GameMain.getInstance().getMode() == 6) {
            SoundManager.playBgm("/res/mid/boss.mid", -1);
        } else {
            SoundManager.playBgm("none", -1);
        }
        
        // Saves the players current progress
        if (GameMain.getInstance().getMode() > SaveData.level) {
            // The stored level only ever rises. Playing a lower mode leaves it unchanged and skips
            // the save.
            SaveData.level = GameMain.getInstance().getMode();
            SaveData.save();
        }

        // Disable the transition between stages
        this.transitioning = false;

        // Set up gravity and friction
        this.gravity = 6;
        // getGravity() returns gravity (6) and getFriction() returns friction (2).
        this.friction = 2;
        // playerPosition is the top-left of the view in world space, which is what getCameraX()
        // and getCameraY() read. The actor being followed is hero.
        this.playerPosition = new Point(0, 0);
        
        // Set up Camera, which follows the player
        this.cameraPosition = this.playerPosition.copy();
        // cameraPosition is the view's horizontal target, and updateCamera() moves playerPosition
        // toward it.
        this.cameraLocked = false;
        // The view moves when the actor comes within 180 of the left or right view edge, or when
        // its bottom comes within 80 of the view's bottom edge.
        this.cameraMargin = new Point(180, 80); // X, Y
        // Only the x step is read: the view's x moves 10 per frame toward cameraPosition, while
        // its y is set directly.
        this.cameraSpeed = new Point(10, 10); // Per-frame step while the view catches up
        this.hero.setLevel(this);
        // The view itself is fitted around this position later, by clampCamera() in playMusic().
        this.hero.setPosition(this.startPoint);
        
        // Set player position relative to spawn point
        this.playerPosition.setX(this.startPoint.getX() - 20);
        
        this.currentIndex = 0;
        this.active = false;

        // Setting up the player
        this.hero.changeState((byte) 0);
        this.hero.setMode(5);

        // Initialize each stage with this world reference
        for (int i = 0; i < this.stages.length; i++) {
            this.stages[i].setWorld(this);
        }

        // Set up the view shake
        this.random = new Random();
        this.shakeTicks = 0;
        // The shake runs while shakeTicks is at most 8. Eight frames get a random offset, and
        // the ninth call restores the saved view and clears shaking.
        this.shakeMaxTicks = 8;
    }

    /**
     * Loads the current stage's entities and initializes UI components
     */
    public final void load() {
        // Initialize entities for the current stage
        this.stages[this.currentIndex].initEntities();

        // The message box and hud are created here, so load() must run before advance(),
        // drawContent() or onEvent(), which all use them.
        this.messageBox = new DialogueManager();
        this.hud = new PauseMenu();
        
        // Load stage-specific stuff
        this.stages[this.currentIndex].loadDialogue(this.messageBox);
    }
    
    /**
     * Sets up effects, the view, the first checkpoint and the mode-specific behaviors
     */
    public final void playMusic() {
        // Prepare visual effects
        this.effects = new Crystal();

        // Initialize game state
        resetState();
        // effects is created above because resetState() calls its resetTarget(). The backdrop must
        // also be set by then.
        this.state = 1; // Start in normal gameplay state
        // The view is snapped to the actor at once so the first frame does not ease in from the
        // start position.
        clampCamera();

        // Create initial checkpoint for respawning
        this.checkpointData = new CheckpointData();
        // restoreCheckpoint() and GununganPortal read this object, so it must exist before play
        // starts. It is captured after the view is placed.
        this.checkpointData.captureState(this);

        // Initialize stage-specific systems
        getCurrentStage().updateEntityPositions();

        // Set up game mode-specific behaviors
        GameWorld world = this;
        // Every mode gets a non-null array. Modes without behaviors get an empty one, so the loops
        // over behaviors do nothing.
        if (GameMain.getInstance().getMode() == 0) {
            world.behaviors = new Scene[] { new BimaStatusPanel(), new JumpBehavior() };
        } else if (GameMain.getInstance().getMode() == 2) {
            world.behaviors = new Scene[] { new TutorialScreen() };
        } else if (GameMain.getInstance().getMode() == 4) {
            world.behaviors = new Scene[] { new TrainingTipScreen() };
        } else {
            // Other modes have no additional behaviors
            world.behaviors = new Scene[0];
        }
    }

    /**
     * Draws all game elements for the current state
     * @param graphics The graphics object used for all rendering operations
     */
    public final void drawContent(Graphics graphics) {
        // Render the game world
        // If we are in the middle of the transitioning screen, don't render the gameworld, just render the transition
        
        if (this.transitioning) { // Slide transition between stages (tiled effect)
            // Snapshot will be two images stitched together. The 1st image will slide off-screen,
            // 2nd image left will slide in-screen.
            
            Graphics screenGraphics = graphics;
            GameWorld world = this;
            // Calculate slide step
            int sliceWidth;
            // On a 240-wide screen, sliceWidth is 24 and halfSlices is 24 / 4 = 6. The effect then
            // lasts 12 draws: 6 where the old image shrinks and 6 where the new one grows. Columns
            // beyond sliceCount * sliceWidth stay black. If the width is under 40, halfSlices is 0
            // and the effect ends on its first draw.
            int halfSlices = (sliceWidth = Screen.getScreenWidth() / world.sliceCount) / world.sliceStep;
            // The call that ends the effect only clears the flag and draws nothing. Normal drawing
            // resumes on the next call.
            if (world.transitionStep >= halfSlices << 1) {
                // If we reach end of transition, exit
                world.transitioning = false;
            } else {
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, Screen.getScreenWidth(), Screen.getScreenHeight());
                
                // Draw each slices of transitioning screen
                for (int i = 0; i < world.sliceCount; i++) {
                    // Draw old image
                    if (world.transitionStep < halfSlices) {
                        // Each old slice keeps its right-hand part, 4 narrower per step. At step 0
                        // a 24-wide slice shows its rightmost 20, and at step 5 it shows none.
                        int srcWidth = sliceWidth - (world.transitionStep + 1) * world.sliceStep;
                        int dstX = (i + 1) * sliceWidth - srcWidth;
                        // Source and destination use the same coordinates, so the image stays in
                        // place and is only uncovered. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                        screenGraphics.drawRegion(world.oldSnapshot, dstX, 0, srcWidth, Screen.getScreenHeight(), 0,
                                dstX, 0, 20);
                        
                    // Draw new image
                    } else {
                        // Each new slice shows its left-hand part, 4 wider per step: 4 at step 6,
                        // and the full 24 at step 11.
                        int srcWidth = (world.transitionStep + 1 - halfSlices) * world.sliceStep;
                        int dstX = i * sliceWidth;
                        screenGraphics.drawRegion(world.newSnapshot, dstX, 0, srcWidth, Screen.getScreenHeight(), 0,
                                dstX, 0, 20);
                    }
                }
                // The step advances once per draw, not per advance(), since advance() returns
                // early while transitioning.
                world.transitionStep++;
            }
        } else {
            // States 1 and 6 draw everything. States 2 and 4 leave out the backdrop and effects, 3
            // draws nothing, 5 shows the dialogue instead of the hud, and 7 shows the active
            // behaviors instead. Entities come first and overlays last, so later calls cover
            // earlier ones.
            switch (this.state) {
                case 1:
                case 6: {
                    // Normal gameplay rendering
                    this.stages[this.currentIndex].drawEntities(graphics);
                    renderStage(graphics);
                    getCurrentStage().drawPlayer(graphics);
                    this.backdrop.render(graphics, this.playerPosition, Screen.getScreenSize());
                    this.effects.draw(graphics);
                    this.hud.paint(graphics, this);
                    break;
                }
                case 2: {
                    this.stages[this.currentIndex].drawEntities(graphics);
                    renderStage(graphics);
                    getCurrentStage().drawPlayer(graphics);
                    this.hud.paint(graphics, this);
                    break;
                }
                case 3: {
                    // Nothing is drawn in this state
                    break;
                }
                case 4: {
                    // Death screen rendering
                    this.stages[this.currentIndex].drawEntities(graphics);
                    renderStage(graphics);
                    getCurrentStage().drawPlayer(graphics);
                    this.hud.paint(graphics, this);
                    break;
                }
                case 5: {
                    // Dialogue state rendering
                    this.stages[this.currentIndex].drawEntities(graphics);
                    renderStage(graphics);
                    getCurrentStage().drawPlayer(graphics);
                    messageBox.drawDialogue(graphics);
                    break;
                }
                case 7: {
                    // Mode-specific behavior rendering
                    this.stages[this.currentIndex].drawEntities(graphics);
                    renderStage(graphics);
                    getCurrentStage().drawPlayer(graphics);
                    Graphics screenGraphics = graphics;
                    GameWorld world = this;
                    for (int i = 0; i < world.behaviors.length; i++) {
                        if (world.behaviors[i].isActive()) {
                            world.behaviors[i].render(screenGraphics, world);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Advances the game logic by one frame
     * This is the main game tick that updates all entities and processes game events
     */
    public final void advance() {
        // Don't process game logic during screen transitions
        if (this.transitioning) {
            // While the transition plays, no state is updated and keyInput.poll() is not called.
            return;
        }
        
        GameWorld world = this;
        
        // Update background for gameplay states
        if (this.state == 1 || world.state == 6) {
            // The backdrop only animates in the two gameplay states.
            world.backdrop.update();
        }

        // Process different game states
        switch (this.state) {
            case 1: {
                // Normal gameplay state
                checkDeath();
                // While the shake runs, shake() moves the view instead of updateCamera(), and
                // the message box is not advanced.
                if (!this.shaking) {
                    updateCamera();
                } else {
                    shake();
                }
                this.stages[this.currentIndex].update();
                if (!this.shaking) {
                    this.messageBox.checkTriggers(this);
                }
                this.hud.update(this);

                // Entering the stage's camera bounds switches to state 6
                if (getCurrentStage().getCameraBounds() != null
                        && getCurrentStage().getCameraBounds().overlaps(hero.getBounds())) {
                    // Only a stage with camera bounds can switch states. Key input goes into demo
                    // mode while the actor overlaps those bounds, and state 6 reverses this once
                    // the actor leaves them.
                    this.state = 6;
                    KeyInput.setDemoMode(true);
                }
                
                // Behaviors run only if the state did not change earlier in this frame.
                if (this.state == 1) {
                    updateEntities();
                    break;
                }
                break;
            }
            case 6: {
                checkDeath();
                if (!this.shaking) {
                    updateCamera();
                } else {
                    shake();
                }
                this.stages[this.currentIndex].update();
                if (!this.shaking) {
                    this.messageBox.checkTriggers(this);
                }
                this.hud.update(this);

                // Leaving the stage's camera bounds switches back to state 1, unless the actor died
                if (this.state == 6 && getCurrentStage().getCameraBounds() != null
                        && !getCurrentStage().getCameraBounds().overlaps(hero.getBounds())) {
                    this.state = 1;
                    KeyInput.setDemoMode(false);
                }

                if (this.state == 6) {
                    updateEntities();
                }
                break;
            }
            // States 2 and 4 freeze the world; only the hud is updated.
            case 2:
            case 4: {
                // Only update the UI
                this.hud.update(this);
                break;
            }
            case 5: {
                // Dialogue state - update camera and entity positions
                checkDeath();
                // In the dialogue state the stage itself is not updated. Only the view and the
                // entity positions follow the actor.
                updateCamera();
                getCurrentStage().updateEntityPositions();
                break;
            }
            case 7: {
                // Only run the mode-specific behaviors
                updateEntities();
                break;
            }
        }
        
        // Check for input changes
        KeyInput.poll();
    }
    
    /**
     * Runs the first active mode-specific behavior; outside state 7,
     * inactive behaviors are given the chance to start
     */
    private void updateEntities() {
        // The first active behavior gets onExit(this) and ends the scan. Outside state 7, each
        // inactive behavior before it is offered onEnter(this), and the first one that becomes
        // active ends the scan without getting onExit() this frame. In state 7, inactive behaviors
        // are skipped.
        for (int i = 0; i < this.behaviors.length; i++) {
            if (this.behaviors[i].isActive()) {
                this.behaviors[i].onExit(this);
                return;
            }
            if (this.state != 7) {
                this.behaviors[i].onEnter(this);
                if (this.behaviors[i].isActive()) {
                    return;
                }
            }
        }
    }
    
    /**
     * Checks if the player has died and handles death state transitions
     */
    private void checkDeath() {
        // The actor is updated first, so the death test sees this frame's position.
        this.hero.updateState();
        
        // Check for death conditions: falling below the stage, or dropping below the view
        // while the stage's player is attached and not hidden
        if (this.hero.getPosition().getY() > getCurrentStage().getBounds().getBottom()
                || (getCurrentStage().hasChaser() && !getCurrentStage().getChaser().isHovering() 
                && getCurrentStage().getChaser().isFiring()
                && hero.getTop() > this.playerPosition.getY() + Screen.getScreenHeight())) {
            
            // Death happens when the actor's y passes the stage bottom. It also happens when the
            // stage player is attached and visible and the actor's top lies below the view's
            // bottom edge.
            this.state = 4; // Transition to death state
            SoundManager.playBgm("/res/mid/die.mid", 1);
        }
    }
    
    /**
     * Handles game events triggered by player interactions
     * Manages level completion, boundary collisions, and stage transitions
     * @param event The OffsetBounds representing the triggered event
     */
    public final void onEvent(OffsetBounds event) {
        // Handle level completion
        if (event.getTargetStage() == -2) {
            // Stage complete: load the next level or its intro
            if (getCurrentStage().isStageComplete()) {
                // Modes 1, 2 and 4 advance the mode and load its level directly, so mode 2 becomes
                // 3 and loads "/res/lvl/level3.lvl". Other modes keep their number and load the
                // next one's intro, so mode 3 loads "/res/lvl/level4.intro".
                if (GameMain.getInstance().getMode() == 1 || GameMain.getInstance().getMode() == 2 || GameMain.getInstance().getMode() == 4) {
                    GameMain.getInstance()
                        .setMode(GameMain.getInstance().getMode() + 1);
                    GameMain.getInstance()
                        .setScreen(new LoadingScreen("/res/lvl/level" + GameMain.getInstance().getMode() + ".lvl", false));
                } else {
                    GameMain.getInstance()
                        .setScreen(new LoadingScreen("/res/lvl/level" + (GameMain.getInstance().getMode() + 1) + ".intro"));
                }
            }
            // An exit event on an unfinished stage does nothing.
            return;
        }
        
        // Handle boundary collisions
        if (event.getTargetStage() == -1) {
            // Keep player within stage boundaries
            Bounds bounds;
            
            // Horizontal boundary checks
            if ((bounds = this.hero.getBounds()).getRight() > this.stages[this.currentIndex].getBounds().getRight()) {
                // The actor's box is pushed back inside the stage bounds, horizontally then
                // vertically. The right edge is checked before the left, and the bottom before the
                // top.
                hero.placeOnTarget(this.stages[this.currentIndex].getBounds().getRight() - bounds.getWidth(), bounds.getTop(), true);
            } else if (bounds.getLeft() < this.stages[this.currentIndex].getBounds().getLeft()) {
                hero.placeOnTarget(this.stages[this.currentIndex].getBounds().getLeft(), bounds.getTop(), true);
            }
            
            Bounds bounds2;
            
            // Vertical boundary checks
            if ((bounds2 = this.hero.getBounds()).getBottom() <= this.stages[this.currentIndex].getBounds().getBottom()) {
                if (bounds2.getTop() < this.stages[this.currentIndex].getBounds().getTop()) {
                    hero.placeOnTarget(
                        bounds2.getLeft(), 
                        this.stages[this.currentIndex].getBounds().getTop(), 
                        true
                    );
                }
            } else {
                hero.placeOnTarget(
                    bounds2.getLeft(), 
                    this.stages[this.currentIndex].getBounds().getBottom() - bounds2.getHeight(), 
                    true
                );
            }
            return;
        }
        
        // Move to another stage with a sliced transition
        this.oldSnapshot = Image.createImage(Screen.getScreenWidth(), Screen.getScreenHeight());
        // Both buffers are full-screen mutable images so drawContent() can paint into them. The
        // old one is drawn while currentIndex still names the old stage.
        this.newSnapshot = Image.createImage(Screen.getScreenWidth(), Screen.getScreenHeight());
        
        // Capture current screen to old buffer
        drawContent(this.oldSnapshot.getGraphics());
        
        // Any other event value is a stage index, and both branches switch to it. Going to an
        // index not greater than the current one also sets the message box index to
        // Integer.MAX_VALUE - 1 and the stage index to the last door.
        if (event.getTargetStage() > this.currentIndex) {
            this.currentIndex = event.getTargetStage();
        } else {
            this.currentIndex = event.getTargetStage();
            // Returning to an earlier stage
            this.messageBox.setIndex(Integer.MAX_VALUE - 1);
            getCurrentStage().setSavePoint(getCurrentStage().getPortals().length - 1);
        }
        
        // The arrival trigger in the new stage is looked up by the event's getTargetTrigger().
        OffsetBounds target = getCurrentStage().getTrigger(event.getTargetTrigger());
        if (event.getDirection() == 1) {
            // Vertical passage: keep the player's vertical offset
            int cameraY = target.getTop() + this.hero.getTop() - event.getTop();
            int cameraX;
            // Direction 1 keeps the actor's vertical offset from the trigger. With the event at y
            // 300, the actor's top at 320 and the target at y 40, cameraY is 60. In mode 2 the
            // actor ends its own width left of the target x, and the view's right edge lies on
            // that x.
            if (this.hero.getMode() == 2) {
                cameraX = target.getLeft() - this.hero.getCurrentTile().getWidth();
                this.playerPosition.setX(target.getLeft() - Screen.getScreenWidth());
            } else {
                cameraX = target.getRight();
                this.playerPosition.setX(target.getLeft());
            }
            this.hero.placeByOrientation(cameraX, cameraY);
            
            // Update view position
            int limitY;
            // The view's y places the actor's y margin-y above the view bottom, but never above
            // the stage top. Actor y 500, margin 80 and height 320 give 260.
            if ((limitY = this.hero.getPosition().getY() + this.cameraMargin.getY() - Screen.getScreenHeight()) < this.stages[event.getTargetStage()].getBounds().getTop()) {
                limitY = this.stages[event.getTargetStage()].getBounds().getTop();
            }
            this.playerPosition.setY(limitY);
            this.cameraPosition = this.playerPosition.copy();
            
        } else {
            // Horizontal passage: keep the player's horizontal offset
            int targetX = target.getLeft() + this.hero.getPosition().getX() - event.getLeft();
            // Other directions keep the actor's horizontal offset from the trigger (target x +
            // actor x - event x), while the y comes straight from the target.
            int targetY = target.getTop();
            
            // Prepare new entry player position
            this.playerPosition.setY(target.getBottom());
            this.hero.setPosition(targetX, targetY);
            
            // Update view position
            int posX;
            // The view starts margin-x left of the actor, clamped to the left stage edge and then
            // the right one. On a stage narrower than the screen, the right clamp wins.
            if ((posX = this.hero.getPosition().getX() - this.cameraMargin.getX()) < getCurrentStage().getBounds().getLeft()) {
                posX = getCurrentStage().getBounds().getLeft();
            }
            if (posX + Screen.getScreenWidth() > getCurrentStage().getBounds().getRight()) {
                posX = getCurrentStage().getBounds().getRight() - Screen.getScreenWidth();
            }
            this.playerPosition.setX(posX);
            this.cameraPosition = this.playerPosition.copy();
        }
        
        // Prepare content on new stage
        getCurrentStage().initEntities();
        getCurrentStage().loadDialogue(this.messageBox);
        // Before the new snapshot is drawn, the new stage is laid out, the view updated once and
        // the stage updated once. The snapshot therefore shows the stage as play will resume.
        updateCamera();
        getCurrentStage().update();
        
        // Capture new screen to new buffer
        drawContent(this.newSnapshot.getGraphics());
        
        // Start transition
        this.transitioning = true;
        // transitioning is set only after both snapshots are drawn. If it were set earlier,
        // drawContent() would paint the slice effect into them.
        this.transitionStep = 0;
        this.hero.changeState((byte) 0);
    }
    
    /**
     * Renders the player character on screen
     * @param graphics The graphics object used for rendering
     */
    private void renderStage(Graphics graphics) {
        // The actor is drawn relative to the view's top-left, playerPosition.
        this.hero.draw(
            graphics,
            this.playerPosition, 
            Screen.getScreenSize()
        );
    }

    /**
     * Handles pointer input events for touch interaction
     * @param x The x coordinate of the pointer event
     * @param y The y coordinate of the pointer event
     * @param action The type of pointer action (press, release, etc.)
     */
    public final void handleEvent(int x, int y, byte action) {
        // Handle coordinate transformation for rotated screens
        if (Screen.getScreenTransform() == 5) {
            // With transition offset 5, x and y swap and the new y counts from the bottom. On a
            // 240-high screen, (10, 50) becomes (50, 230).
            int temp = x;
            x = y;
            y = Screen.getScreenHeight() - temp;
        }
        
        // State 3 ignores the pointer, and states 2 and 4 pass it to the hud only.
        if (this.state == 1 || this.state == 6) {
            // Handle pointer interaction in normal gameplay
            this.hud.onPointer(x, y, action, this);
            this.backdrop.handlePointer(x, y, action);
            this.effects.aimAt(x, y, action);
        } else if (this.state == 2) {
            this.hud.onPointer(x, y, action, this);
        } else if (this.state == 4) {
            // Handle pointer interaction on death screen
            this.hud.onPointer(x, y, action, this);
        } else if (this.state == 5) {
            // Handle pointer interaction in dialogue state
            this.messageBox.onPointer(action, this);
        } else if (this.state == 7) {
            // Pass the action to every mode-specific behavior
            for (int i = 0; i < this.behaviors.length; i++) {
                // Every behavior receives the action, active or not.
                this.behaviors[i].onKey(action);
            }
        }
    }

    // Getter methods
    // These methods provide access to game state for other systems
    
    /** @return Gravity, added to the vertical move on each tick of a fall */
    public final int getGravity() {
        // Returns gravity, which is 6 after prepare().
        return this.gravity;
    }

    /** @return Array of SolidTileLayer objects */
    public final SolidTileLayer[] getLayers() {
        return this.layers;
    }
    
    /** @return View x-coordinate in world space */
    public final int getCameraX() {
        return this.playerPosition.getX();
    }
    
    /** @return View y-coordinate in world space */
    public final int getCameraY() {
        return this.playerPosition.getY();
    }
    
    /** @return The hero StatusActor object */
    public final StatusActor getHero() {
        return this.hero;
    }

    /** @return Friction, taken off a push's speed on each tick */
    public final int getFriction() {
        return this.friction;
    }

    /** @return View position in world space */
    public final Point getViewPosition() {
        return this.playerPosition;
    }

    /** @return Array of SolidTileLayer objects in current stage */
    public final SolidTileLayer[] getTiles() {
        return this.stages[this.currentIndex].getEntities();
    }

    /**
     * Returns the current stage
     */
    public final Stage getCurrentStage() {
        return this.stages[this.currentIndex];
    }
    
    /**
     * Returns the index of the current stage
     */
    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Starts the current mode from a previous checkpoint
     */
    public final void restoreCheckpoint() {
        System.out.println("restart from check point");
        
        // Play the necessary music
        SoundManager.stopBgm(SoundManager.currentBgm);
        if (GameMain.getInstance().getMode() == 3) {
            SoundManager.playBgm("/res/mid/menu.mid", -1);
        } else if (GameMain.getInstance().getMode() == 1) {
            SoundManager.playBgm("/res/mid/intro.mid", -1);
        } else if (GameMain.getInstance().getMode() == 6) {
            SoundManager.playBgm("/res/mid/boss.mid", -1);
        } else {
            SoundManager.playBgm("none", -1);
        }
        
        // Rebuild current tile map
        this.currentIndex = this.checkpointData.getChapter();
        // currentIndex comes from the checkpoint first, so every stage call below acts on the
        // saved stage.
        getCurrentStage().initEntities();
        boolean[] defeated = this.checkpointData.getEnemyDefeated();
        // The saved stage keeps its defeated-enemy flags, and every other stage is fully reset.
        for (int i = 0; i < this.stages.length; i++) {
            if (i == this.currentIndex)
                getCurrentStage().resetEntities(defeated);
            else {
                this.stages[i].resetAll();
            }
        }
        boolean[] objectDone = this.checkpointData.getObjectDone();
        getCurrentStage().clearBoss();
        
        // Restore player state at checkpoint
        this.cameraLocked = false;
        getCurrentStage().setSavePoint(this.checkpointData.getSavePoint());
        getCurrentStage().loadDialogue(this.messageBox);
        // The stage index is set before loadDialogue(), which receives the message box, and the
        // saved dialogue index is applied after it.
        this.messageBox.setIndex(this.checkpointData.getLastDialog());
        this.hero.reset();
        this.hero.setMode(this.checkpointData.getDirection());
        this.hero.setPosition(this.checkpointData.getPlayerPos());
        
        this.checkpointData.getPlayerPos().print();
        this.hero.getPosition().print();
        
        // The view comes from the checkpoint. The easing target is not restored here;
        // clampCamera() below realigns it with the view.
        this.playerPosition = this.checkpointData.getViewPos().copy();
        
        for (int i = 0; i < this.stages.length; i++) {
            if (i == this.currentIndex) {
                // Pickups follow the same rule: the saved stage keeps its flags and the others are
                // reset.
                getCurrentStage().resetPickups(objectDone);
            } else {
                this.stages[i].resetPickupsAll();
            }
        }
        this.effects.resetTarget();
        this.backdrop.reset();
        KeyInput.reset();
        KeyInput.clearHistory();
        this.state = 1; // Start normal gameplay
        // State is set to 1 and the view restored before clampCamera(), which also sets
        // cameraPosition to the view.
        clampCamera();
        
        // Initialize stage-specific systems
        getCurrentStage().updateEntityPositions();
    }

    /**
     * Returns the checkpoint data
     */
    public final CheckpointData getCheckpointData() {
        return this.checkpointData;
    }

    /**
     * Returns the state of the game
     */
    public final int getState() {
        return this.state;
    }

    /**
     * Sets the state of the game
     * Some states might require prior initialization before doing so
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Reset buttons, backdrop, and crystal
     */
    public final void resetState() {
        KeyInput.reset();
        this.backdrop.reset();
        this.effects.resetTarget();
    }

    /**
     * Returns the tip/dialog box
     */
    public final DialogueManager getMessageBox() {
        return this.messageBox;
    }

    /**
     * Places the view around the player at once, without easing
     */
    private void clampCamera() {
        // Set horizontal position of the camera image
        Point cameraPos;
        // Horizontally, the view jumps so the actor is exactly margin-x from the near edge,
        // clamped to the stage. With the actor at x 100, the view at 0 and a margin of 180, the
        // view moves to -80 and then to the stage's left edge.
        if ((cameraPos = this.hero.getPosition()).getX() - this.playerPosition.getX() < this.cameraMargin.getX()) {
            this.playerPosition.setX(cameraPos.getX() - this.cameraMargin.getX());
            if (this.playerPosition.getX() < getCurrentStage().getBounds().getLeft()) {
                this.playerPosition.setX(getCurrentStage().getBounds().getLeft());
            }
        } 
        else if (this.playerPosition.getX() + Screen.getScreenWidth() - cameraPos.getX() < this.cameraMargin.getX()) {
            this.playerPosition.setX(cameraPos.getX() + this.cameraMargin.getX() - Screen.getScreenWidth());
            if (this.playerPosition.getX() > getCurrentStage().getBounds().getLeft() + getCurrentStage().getBounds().getWidth() - Screen.getScreenWidth()) {
                this.playerPosition.setX(getCurrentStage().getBounds().getLeft() + getCurrentStage().getBounds().getWidth() - Screen.getScreenWidth());
            }
        }
        
        // Set vertical position of the camera image
        if (this.playerPosition.getY() + Screen.getScreenHeight() - this.hero.getTop() - this.hero.getTileHeight() < this.cameraMargin.getY()) {
            // Vertically, if the gap from the actor's bottom to the view's bottom is under
            // margin-y, the view drops until the gap is exactly margin-y, stopping at the stage
            // bottom. If the gap is larger, the view rises 5, stopping where the gap equals
            // margin-y.
            this.playerPosition.setY(this.hero.getTop() + this.hero.getTileHeight() + this.cameraMargin.getY() - Screen.getScreenHeight());
            if (this.playerPosition.getY() > getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight()) {
                this.playerPosition.setY(getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight());
            }
        } 
        else if (this.playerPosition.getY() + Screen.getScreenHeight() - this.hero.getTop() - this.hero.getTileHeight() > this.cameraMargin.getY()) {
            this.playerPosition.setY(this.playerPosition.getY() - 5);
            if (this.playerPosition.getY() + Screen.getScreenHeight() - this.hero.getTop() - this.hero.getTileHeight() < this.cameraMargin.getY()) {
                this.playerPosition.setY(this.hero.getTop() + this.hero.getTileHeight() + this.cameraMargin.getY() - Screen.getScreenHeight());
                if (this.playerPosition.getY() > getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight()) {
                    this.playerPosition.setY(getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight());
                }
            }
        }
        
        // Set position of the camera
        this.cameraPosition = this.playerPosition.copy();
    }
    
    /**
     * Updates the camera's position for the current frame
     */
    private void updateCamera() {
        if (!this.cameraLocked) {
            // Set the horizontal target of the view
            Point cameraPos;
            // While unlocked, only the target cameraPosition is set here. The view's x eases
            // toward it at the end of this method.
            if ((cameraPos = this.hero.getPosition()).getX() - this.playerPosition.getX() < this.cameraMargin.getX()) {
                this.cameraPosition.setX(cameraPos.getX() - this.cameraMargin.getX());
                
                // Keep the target inside the stage on the left
                if (this.cameraPosition.getX() < getCurrentStage().getBounds().getLeft()) {
                    this.cameraPosition.setX(getCurrentStage().getBounds().getLeft());
                }
            }
            else if (this.playerPosition.getX() + Screen.getScreenWidth() - cameraPos.getX() < this.cameraMargin.getX()) {
                this.cameraPosition.setX(cameraPos.getX() + this.cameraMargin.getX() - Screen.getScreenWidth());
                
                // Keep the target inside the stage on the right
                if (this.cameraPosition.getX() > getCurrentStage().getBounds().getLeft() + getCurrentStage().getBounds().getWidth() - Screen.getScreenWidth()) {
                    this.cameraPosition.setX(getCurrentStage().getBounds().getLeft() + getCurrentStage().getBounds().getWidth() - Screen.getScreenWidth());
                }
            }
        } else {
            // Keep the player inside the locked view
            if (this.hero.getLeft() < this.cameraPosition.getX()) {
                // While locked, the target stays fixed and the actor is pushed back inside the
                // screen-wide span that starts at it.
                this.hero.placeByOrientation(this.cameraPosition.getX(), this.hero.getTop());
            } else if (this.hero.getLeft() + this.hero.getCurrentTile().getWidth() > this.cameraPosition.getX()
                    + Screen.getScreenWidth()) {
                this.hero.placeByOrientation(
                        (this.cameraPosition.getX() + Screen.getScreenWidth() - this.hero.getCurrentTile().getWidth()),
                        this.hero.getTop());
            }
        }

        // Set vertical position of the camera image
        if (this.playerPosition.getY() + Screen.getScreenHeight() - this.hero.getTop() - this.hero.getTileHeight() < this.cameraMargin.getY()) {
            // The vertical rule matches clampCamera(), with one difference. An attached, visible
            // stage player whose bottom is no lower than one unit below the view overrides the
            // stage-bottom clamp.
            this.playerPosition.setY(this.hero.getTop() + this.hero.getTileHeight() + this.cameraMargin.getY() - Screen.getScreenHeight());
            
            // Keep the attached stage player inside the view
            if (getCurrentStage().hasChaser() && getCurrentStage().getChaser().isFiring()
                    && !getCurrentStage().getChaser().isHovering()
                    && (getCurrentStage().getChaser().getTop() + getCurrentStage().getChaser().getTileHeight() 
                    <= this.playerPosition.getY() + Screen.getScreenHeight() + 1)) {
                // This leaves the view's bottom edge one unit above the stage player's bottom. A
                // bottom of 500 on a 320-high screen gives y 179.
                this.playerPosition.setY(
                        getCurrentStage().getChaser().getTop() + getCurrentStage().getChaser().getTileHeight() - Screen.getScreenHeight() - 1);
                
            // Clamp to the bottom of the stage
            } else if (this.playerPosition.getY() > getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight()) {
                this.playerPosition.setY(getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight());
            }
        }
        // Player is further above the bottom margin: scroll up step by step
        else if (this.playerPosition.getY() + Screen.getScreenHeight() - this.hero.getTop() - this.hero.getTileHeight() > this.cameraMargin.getY()) {
            this.playerPosition.setY(this.playerPosition.getY() - 5);
            if (this.playerPosition.getY() + Screen.getScreenHeight() - this.hero.getTop() - this.hero.getTileHeight() < this.cameraMargin.getY()) {
                this.playerPosition.setY(this.hero.getTop() + this.hero.getTileHeight() + this.cameraMargin.getY() - Screen.getScreenHeight());
                
                // Clamp to the bottom of the stage
                if (this.playerPosition.getY() > getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight()) {
                    this.playerPosition.setY(getCurrentStage().getBounds().getTop() + getCurrentStage().getBounds().getHeight() - Screen.getScreenHeight());
                }
            }
        }
        
        // Keep the attached stage player inside the view
        else if (getCurrentStage().hasChaser() && getCurrentStage().getChaser().isFiring()
                && !getCurrentStage().getChaser().isHovering()
                && (getCurrentStage().getChaser().getTop() + getCurrentStage().getChaser().getTileHeight() 
                <= this.playerPosition.getY() + Screen.getScreenHeight() + 1)) {
            this.playerPosition.setY(
                    getCurrentStage().getChaser().getTop() + getCurrentStage().getChaser().getTileHeight() - Screen.getScreenHeight() - 1);
        }
        
        // Ease the view toward the horizontal target
        if (this.cameraPosition.getX() < this.playerPosition.getX()) {
            // Easing example with speed 10: view x 100 and target 75 give 90, then 80, then 70.
            // That overshoots, so the view is snapped to 75.
            this.playerPosition.setX(this.playerPosition.getX() - this.cameraSpeed.getX());
            if (this.playerPosition.getX() < this.cameraPosition.getX()) {
                this.playerPosition.setX(this.cameraPosition.getX());
                return;
            }
        }
        else if (this.cameraPosition.getX() > this.playerPosition.getX()) {
            this.playerPosition.setX(this.playerPosition.getX() + this.cameraSpeed.getX());
            if (this.playerPosition.getX() > this.cameraPosition.getX()) {
                this.playerPosition.setX(this.cameraPosition.getX());
                return;
            }
        }
    }

    /**
     * Shakes the view vertically for a few frames, then restores it
     */
    private void shake() {
        this.shakeTicks++;
        this.playerPosition = new Point(this.shakeOrigin);
        // nextInt(7) - 3 gives an offset from -3 to 3. Every frame starts from the saved position,
        // so the offsets never add up.
        int offset = this.random.nextInt(7) - 3;
        this.playerPosition.setY(this.playerPosition.getY() + offset);
        if (this.shakeTicks > this.shakeMaxTicks) {
            this.shaking = false;
            this.shakeTicks = 0;
            this.playerPosition = this.shakeOrigin.copy();
        }
    }
    
    /**
     * Starts the view shake around the current view position
     * The flag argument is not used
     */
    public final void startShake(boolean flag) {
        // The shake centres on the view at this moment. The flag is ignored.
        this.shaking = true;
        this.shakeOrigin = this.playerPosition.copy();
    }

    /**
     * Adds an entity to the stage
     * @param entity The entity object to add to the current stage
     */
    public final void addEntity(Hero entity) {
        getCurrentStage().getExtraSprites().addElement(entity);
    }

    /**
     * Removes an entity from the stage
     * @param entity The entity object to remove from the current stage
     */
    public final void removeEntity(Hero entity) {
        getCurrentStage().getExtraSprites().removeElement(entity);
    }

    /**
     * Sets the checkpoint data
     * @param data The GameSave object containing checkpoint information
     */
    public final void setCheckpointData(CheckpointData data) {
        this.checkpointData = data;
    }

    /**
     * Sets the current camera lock status and position
     */
    public final void setCameraLock(boolean locked, Point position) {
        // A given Point is kept as the same object. While unlocked, updateCamera() calls setX on
        // it, which changes the caller's Point too. A null position targets the current view.
        this.cameraLocked = locked;
        if (position != null) {
            this.cameraPosition = position;
        } else {
            this.cameraPosition = this.playerPosition.copy();
        }
    }
    
    /**
     * Returns if the camera is locked to the given position
     */
    public final boolean isCameraLocked() {
        return this.cameraLocked;
    }
}
