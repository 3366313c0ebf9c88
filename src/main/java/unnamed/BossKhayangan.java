/*
 * A boss enemy whose behaviour runs in onFrameEnd, branching on the animation state. State 13 is a
 * moving contact attack, 14 fires projectiles aimed at the hero, 15 only moves, 12 is death, 16 is
 * a hover that leads into a second phase, and 17 is a dive that slams to the ground. The states
 * share the inPhaseTwo flag. Once the last frame of state 16 sets it, the boss skips the inherited
 * state update, is drawn only as a blinking warning image, and cannot be hurt, until state 17
 * clears the flag after a short count. The hit flag, which setAnimation resets on each of states
 * 13 to 17, limits each attack to one dose of damage, and drawCharacter paints a screen-fixed
 * health bar scaled to hp.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossKhayangan extends LivingEntity {

	/**
	 * Sprite path for the projectiles; state 14 loads it anew for every shot it fires.
	 */
	private String projectileSprite;
	/**
	 * Passed to Projectile2, which scales its unit direction by this, so it is pixels per tick
	 * along the aim line.
	 */
	private int projectileSpeed;
	private Image healthBarFrame;
	private Image barFill;//red bar
	private Image warningImage;
	private int barX;
	private int barY;
	private int barWidth;
	/**
	 * Muzzle point measured from the boss's top-left; when facing mode 2 the x is measured from
	 * the right edge instead.
	 */
	private Point shotOffset;
	/**
	 * Set on the last hover frame of state 16 and cleared in state 17 once timer passes 12; while
	 * true, onStateUpdate, draw and canBeHurt all take their phase-two paths.
	 */
	private boolean inPhaseTwo;
	/**
	 * True once the current attack has dealt damage; contact can last several frames, and this
	 * keeps the damage to one dose per attack.
	 */
	private boolean hit;
	/**
	 * Counter behind the blinking warning image; draw advances it once per call and wraps it.
	 */
	private int warningFrame = 0;
	/**
	 * Ticks spent in phase two: state 16 forces a dive once it exceeds timerLimit, and state 17
	 * uses it to time the hidden wait before reappearing.
	 */
	private int timer = 0;
	private int timerLimit = 80;
	private String debrisSpritePath = "/res/sprite/debu.sprite";

	public BossKhayangan(Point position, GameWorld level, byte behaviorKind, byte aggression) {
		super(GameMain.getResources().loadAnimation("/res/sprite/boss_khayangan.sprite"), position, level, (byte) 10, behaviorKind, aggression);
		this.projectileSprite = "/res/sprite/kelelawar.sprite";
		this.projectileSpeed = 4;
		this.shotOffset = new Point(80, 30);
		this.healthBarFrame = GameMain.getResources().loadImage("/res/img/boss_bar.png");
		this.barFill = GameMain.getResources().loadImage("/res/img/redbar.png");
		// Centers the bar frame, with >>1 halving the spare width, e.g. a 320 px screen and a 280
		// px frame give x 20; the bar sits 20 px above the bottom edge.
		this.barX = (Screen.getScreenWidth() - this.healthBarFrame.getWidth()) >> 1;
		this.barY = Screen.getScreenHeight() - this.healthBarFrame.getHeight() - 20;
		// Longest fill in pixels, drawn from barX + 20; at hp 1000 of 2000 the fill is 130
		// columns.
		this.barWidth = 260;
		this.warningImage = GameMain.getResources().loadImage("/res/img/warning.png");
	}

	/**
	 * Applies the boss values after the base defaults. onFrameEnd reads cost13, cost14 and cost17
	 * as frame thresholds for states 13, 14 and 17.
	 */
	protected final void initDefaultStats() {
		super.initDefaultStats();
		this.slideDistance = 300;
		this.attackRange = 105;
		this.cost13 = 3;
		this.cost14 = 2;
		this.cost15 = 0;
		this.cost16 = 30;
		this.cost17 = 2;
		this.maxHp = 2000;
		this.hp = this.maxHp;
		this.damage = 20;
		this.walkSpeed = 4;
	}
	
	public final void onFrameEnd(byte state) {
		if (state == 13) {
			// Read before moving, so on the last frame the movement and hit check still happen
			// before the return to state 0.
			boolean endState = this.getFrame() == this.getFrameIndices().length - 1;
			//gerakan
			Point translation = this.getFrames().getOffset(state, this.getFrame()).copy();
			int knockback = 10;
			if (this.getMode() == 2) {
				translation.setX(-translation.getX());
				knockback = -knockback;
			}
			this.moveHorizontal(translation.getX());
			this.moveVertical(translation.getY());
			
			//hit
			Hero character = this.getLevel().getHero();
			// Contact hurts only on frames after cost13 and before 11, i.e. 4 to 10 with
			// cost13 3. The sound plays once, on the first of them.
			if (this.getFrame() > this.cost13 && this.getFrame() < 11 && character.canBeHurt() && character.collidesWithBox(this)) {
				if (this.getFrame() == this.cost13 + 1) {
					SoundManager.playSfx("/res/mid/sound5.mid", 200);
				}
				// The hero is put into state 9 on every contact frame, but hp is only reduced on
				// the first one because of hit.
				character.changeState((byte)9);
				if (!this.hit) {
					// Math.abs makes the hit always lower hp, whatever sign getDamage returns.
					character.hp -= Math.abs(this.getDamage(state));
					character.showDamage(this.getDamage(state));
					// Hp is clamped at 0 and the hero switches to state 12; the hit sound plays
					// only when the hero survives.
					if (character.hp <= 0) {
						character.hp = 0;
						character.changeState((byte) 12);
					} else {
						SoundManager.playSfx("/res/mid/hit.mid", 200);
					}
					this.hit = true;
					// Pushes the hero 10 px per tick in the boss's facing direction and keeps the
					// hero's vertical velocity.
					character.setVelocityXY(knockback, character.getVelocity().getY());
				}
			}
			
			if (endState) {
				this.changeState((byte)0);
			}
		} else if (state == 14) {//shot
			boolean endState = this.getFrame() == this.getFrameIndices().length - 1;
			//gerakan
			Point translation = this.getFrames().getOffset(state, this.getFrame()).copy();
			if (this.getMode() == 2) {
				translation.setX(-translation.getX());
			}
			this.moveHorizontal(translation.getX());
			this.moveVertical(translation.getY());
			
			//generate peluru
			Hero character = this.getLevel().getHero();
			// Fires every second frame after cost14, e.g. cost14 2 gives shots on frames 4,
			// 6, 8.
			if (this.getFrame() > this.cost14 && (this.getFrame() - this.cost14) % 2 == 0) {
				Point position;
				if (this.getMode() == 2) {
					// Mirrored muzzle: with left 100, tile width 200 and offset x 80 the shot
					// starts at x 220 instead of 180.
					position = new Point(this.getLeft() + this.getCurrentTile().getWidth() - this.shotOffset.getX(), this.getTop() + this.shotOffset.getY());
				} else {
					position = new Point(this.getLeft() + this.shotOffset.getX(), this.getTop() + this.shotOffset.getY());
				}
				// Target is the hero's x and a point half its tile height above its position,
				// fixed at the moment of firing.
				Point endPoint = new Point(character.getPosition().getX(), character.getPosition().getY() - (character.getTileHeight() >> 1));
				Projectile2 projectile = new Projectile2(GameMain.getResources().loadAnimation(this.projectileSprite), position, this.getLevel(), endPoint, this.projectileSpeed);
				this.getLevel().addEntity(projectile);
			}
			
			if (endState) {
				this.changeState((byte)0);
			}
		} else if (state == 15) {
			// The sound starts only on frame 2, so it plays once per pass through the state.
			if (this.getFrame() == 2) {
				SoundManager.playSfx("/res/mid/sound4.mid", 500);
			}
			
			Point translation = this.getFrames().getOffset(state, this.getFrame()).copy();
			if (this.getMode() == 2) {
				translation.setX(-translation.getX());
			}
			this.moveHorizontal(translation.getX());
			this.moveVertical(translation.getY());
		} else if (state == 12) {//die
			// Six frames before the end the boss is made invulnerable; on the last frame it is
			// disabled, which also hides the health bar in drawCharacter.
			if (this.getFrame() == this.getFrameIndices().length - 6) {
				this.setInvulnerable(16);
			}
			if (this.getFrame() == this.getFrameIndices().length - 1) {
				this.disable();
				SoundManager.playSfx("/res/mid/sound9.mid", 500);
				return;
			}
		} else if (state == 16) {//melayang
			Hero character = this.getLevel().getHero();
			// Second phase: moves toward the character by at most walkSpeed, clamped so it never
			// overshoots. Once aligned, each tick has a 50% chance to dive.
			if (this.inPhaseTwo) {
				if (character.getPosition().getX() > this.getPosition().getX()) {
					this.translate(Math.min(this.walkSpeed, character.getPosition().getX() - this.getPosition().getX()), 0);
				} else if (character.getPosition().getX() < this.getPosition().getX()) {
					this.translate(Math.max(-this.walkSpeed, character.getPosition().getX() - this.getPosition().getX()), 0);
				} else {
					// Compares against the current sound by path, so the loop is not restarted on
					// every aligned tick.
					if (!SoundManager.currentSfx.equals("/res/mid/sound6.mid")) {
						SoundManager.playSfx("/res/mid/sound6.mid", 2000);
					}
					Random rng = new Random();
					if (rng.nextDouble() < .5) {
						this.changeState((byte) 17);
						this.timer = 0;
					}
				}
				this.timer++;
				// With timerLimit 80, the dive starts after 81 ticks of phase two even if the boss
				// never lines up with the hero.
				if (this.timer > this.timerLimit) {
					this.timer = 0;
					this.changeState((byte) 17);
					return;
				}
			} else {
				// Phase-two intro on the last three frames: third from last drops debris, second
				// from last moves to 32 px below the camera top, and the last sets inPhaseTwo;
				// each branch returns at once.
				if (this.getFrame() == this.getFrameIndices().length - 1) {
					this.inPhaseTwo = true;
					return;
				} else if (this.getFrame() == this.getFrameIndices().length - 2) {
					this.setPosition(this.getPosition().getX(), this.getLevel().getCameraY() + 32);
					return;
				} else if (this.getFrame() == this.getFrameIndices().length - 3) {
					EndFlag flag = new EndFlag(GameMain.getResources().loadAnimation(this.debrisSpritePath), this.getPosition().copy(), this.getLevel());
					this.getLevel().addEntity(flag);
					SoundManager.playSfx("/res/mid/sound6.mid", 2000);
					return;
				}
			}
		} else if (state == 17) {//meluncur
			if (this.inPhaseTwo) {
				// Hidden wait: once timer passes 12 the flag clears and the boss reappears at
				// camera top + 32, so the next tick takes the landing branch below.
				if (this.timer > 12) {
					this.timer = 0;
					this.inPhaseTwo = false;
					this.setPosition(this.getPosition().getX(), this.getLevel().getCameraY() + 32);
				}
				this.timer++;
				return;
			} else {
				// On landing it pushes down in 32 px steps until checkAirborne is false. It then
				// marks respawn and spawns debris.
				if (this.checkAirborne()) {
					while (this.checkAirborne()) {
						this.moveVertical(32);
					}
					// The shake, debris and sound run only on the tick the boss was airborne, so
					// they happen once per landing.
					this.getLevel().startShake(true);
					EndFlag flag = new EndFlag(GameMain.getResources().loadAnimation(this.debrisSpritePath), this.getPosition().copy(), this.getLevel());
					this.getLevel().addEntity(flag);
					SoundManager.playSfx("/res/mid/sound7.mid", 600);
				}
				boolean endState = this.getFrame() == this.getFrameIndices().length - 1;
				int knockback = 10;
				if (this.getMode() == 2) {
					knockback = -knockback;
				}
				
				//hit
				Hero character = this.getLevel().getHero();
				// During the dive, contact hurts only in the first cost17 (2) frames.
				if (this.getFrame() < this.cost17 && character.canBeHurt() && character.collidesWithBox(this)) {
					character.changeState((byte)9);
					if (!this.hit) {
						character.hp -= Math.abs(this.getDamage(state));
						character.showDamage(this.getDamage(state));
						if (character.hp <= 0) {
							character.hp = 0;
							character.changeState((byte) 12);
						} else {
							SoundManager.playSfx("/res/mid/hit.mid", 200);
						}
						this.hit = true;
						character.setVelocityXY(knockback, character.getVelocity().getY());
					}
				}
				
				if (endState) {
					this.changeState((byte)0);
				}
			}
		}
	}
	
	public final void onStateUpdate(byte state) {
		// In phase two the boss's position is driven only by onFrameEnd's states 16 and 17.
		if (!this.inPhaseTwo) {
			super.onStateUpdate(state);
		}
	}
	
	public final void setAnimation(byte newState) {
		super.setAnimation(newState);
		// Every state from 13 to 17 starts with hit cleared, so each new attack or dive can hurt
		// again.
		if (newState == 13 || newState == 14 || newState == 15 || newState == 16 || newState == 17) {
			this.hit = false;
		}
	}
	
	public final void drawCharacter(Graphics g, Point viewport) {
		if (this.isTriggered() && !this.isDisabled()) {
			// Draws barFill once per pixel column; n = barX + 20 + 260 * hp / maxHp, e.g. hp 500
			// of 2000 gives 65 columns. The frame is drawn afterwards, on top of the fill.
			for (int i = this.barX + 20, n = i + this.barWidth * hp / maxHp, y = this.barY + 9; i < n; i++) {
				g.drawImage(barFill, i, y, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(this.healthBarFrame, this.barX, this.barY, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public final void draw(Graphics g, Point viewport, Point cacheDimension) {
		if (this.inPhaseTwo) {
			// In state 16 the counter runs 1 to 7 and the image shows on counts 3 to 6; in other
			// states it runs 1 to 5 and shows on 3 to 4. The image is centered on the boss's x on
			// screen, 10 px from the top.
			if (this.warningFrame > (this.isState((byte)16) ? 6 : 4)) {
				this.warningFrame = 0;
			} else if (this.warningFrame > (this.isState((byte)16) ? 2 : 1)) {
				g.drawImage(this.warningImage, this.getPosition().getX() - (this.warningImage.getWidth() >> 1) - this.getLevel().getCameraX(), 10, Graphics.TOP | Graphics.LEFT);
			}
			this.warningFrame++;
			return;
		}
		super.draw(g, viewport, cacheDimension);
	}
	
	public final boolean canBeHurt() {
		// Cannot be hurt while in state 1, nor in phase two, which neither steps nor draws the hit
		// state.
		return super.canBeHurt() && !this.isState((byte)1) && !this.inPhaseTwo;
	}

}
