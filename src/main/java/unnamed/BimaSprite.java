/*
 * Player character whose attack animations 13 to 17 move it by per-frame offsets and damage each
 * overlapping enemy once per animation. They also chain into each other on key presses paid in
 * stamina. onFrameEnd handles hits, kills, gem drops and leaving an attack; setAnimation rebuilds
 * the hit flags; onAttacked and updateState pick the next attack.
 */
package unnamed;

import java.util.Random;

public final class BimaSprite extends StatusActor {

	/**
	 * One flag per index of the current stage's enemy array, set once that enemy has been damaged
	 * by the running attack.
	 */
	private boolean[] hitFlags;

	public BimaSprite(TileMap map, Point worldPos, Bounds bounds, Point boundsOffset, GameWorld level) {
		super(map, worldPos, bounds, boundsOffset, null, GameMain.getResources().loadImage("/res/img/statbar_bima.png"));
	}

	/**
	 * costN is the frame after which attack N starts to hit. Walking uses the run speed.
	 */
	protected final void initDefaultStats() {
		super.initDefaultStats();
		damageAttack1 = 20;
		damageAttack2 = 20;
		damageAttack3 = 30;
		damageAttack4 = 30;
		damage = 50;
		cost13 = 4;
		cost14 = 1;
		cost15 = 11;
		cost16 = 2;
		cost17 = 5;
		Stats.setCount(Stats.getCount() + 1);
		walkSpeed = runSpeed;
	}

	public final void onFrameEnd(byte kind) {
		if (kind != 13 && kind != 14 && kind != 15 && kind != 16 && kind != 17) {
			if (kind == 12 && getFrame() == getFrameIndices().length - 1) {
				GameWorld localGameContext = this.getLevel();
				localGameContext.setState(4);
				SoundManager.playBgm("/res/mid/die.mid", 1);
			}
		} else {
			boolean isLastFrame = getFrame() == getFrameIndices().length - 1;
			Point delta = getFrames().getOffset(kind, this.getFrame()).copy();
			int kback = 10;
			// Mode 2 mirrors the frame's x offset and the knockback, so the sprite and struck
			// enemies move toward negative x.
			if (getMode() == 2) {
				delta.setX(-delta.getX());
				kback = -10;
			}
			moveHorizontal(delta.getX());
			moveVertical(delta.getY());
			LivingEntity[] minions = this.getLevel().getCurrentStage().getEnemies();
			// Frames up to the costN threshold only move the sprite; with cost15 = 11, attack 15
			// hits from frame 12 on.
			if (kind == 13 && this.getFrame() > this.cost13
				|| kind == 14 && this.getFrame() > this.cost14
				|| kind == 15 && this.getFrame() > this.cost15
				|| kind == 16 && this.getFrame() > this.cost16
				|| kind == 17 && this.getFrame() > this.cost17) {
				for (int i = 0; i < minions.length; i++) {
					if (minions[i].canBeHurt() && minions[i].collidesWithBox(this)) {
						// Velocity and state 9 are reapplied on every hitting frame, but hitFlags
						// lets each enemy lose hp only once per attack.
						minions[i].setVelocity(delta);
						minions[i].changeState((byte) 9);
						if (!hitFlags[i]) {
							minions[i].hp -= Math.abs(getDamage(kind));
							if (minions[i].hp <= 0) {
								minions[i].hp = 0;
								minions[i].changeState((byte) 12);
								Point dropPosition = minions[i].getPosition().copy();
								dropPosition.setY(dropPosition.getY() - (minions[i].getTileHeight() >> 1));
								Random rng = new Random();
								double threshold = 0.25;
								// Drop kind is 0 with chance threshold, then overridden by the
								// attacker's own hp: with maxHp 100, hp 100 gives kind 1, hp 20
								// gives kind 0, and hp 60 gives 0 one time in four.
								if (hp < maxHp >> 2) {
									threshold = 0.75;
								}
								int dropKind = rng.nextDouble() < threshold ? 0 : 1;
								if (hp == maxHp) {
									dropKind = 1;
								} else if ((double) hp < 0.25 * (double) maxHp) {
									dropKind = 0;
								}
								GemPickup gem = GemPickup.create((byte) dropKind, dropPosition, this.getLevel(), this.getMode());
								this.getLevel().addEntity(gem);
							}
							minions[i].showDamage(getDamage(kind));
							this.hitFlags[i] = true;
							hitCounter.addHit();
							hitCounter.reset();
							// The enemy's velocity X is its knockback velocity, which
							// KnockbackState decays.
							minions[i].setVelocityXY(kback, minions[i].getVelocity().getY());
							if (kind == 13 || kind == 14) {
								SoundManager.playSfx("/res/mid/punch.mid", 250L);
							} else if (kind == 15 || kind == 16) {
								SoundManager.playSfx("/res/mid/gada.mid", 400L);
							}
						}
					}
				}
			}
			// On the last frame the attack returns to state 0; attacks 15 to 17 clear KeyInput
			// first.
			if (isLastFrame) {
				if (kind == 15 || kind == 16 || kind == 17) {
					KeyInput.reset();
				}
				this.changeState((byte) 0);
			} else if (kind == 17 && this.getFrame() == getFrameIndices().length - 2) {
				getLevel().startShake(true);
				SoundManager.playSfx("/res/mid/gada.mid", 400L);
			}
		}
	}

	public final void setAnimation(byte d) {
		super.setAnimation(d);
		if (d == 13 || d == 14 || d == 15 || d == 16 || d == 17) {
			this.hitFlags = new boolean[this.getLevel().getCurrentStage().getEnemies().length];
			if (d == 13) {
				KeyInput.reset();
			}
		}
	}

	public final void onAttacked(byte b) {
		KeyInput.getPressed();
		// Chaining is checked only on the last frame: 13 to 14 is free, 14 to 15 needs 40 stamina,
		// and 15 to 16 and 16 to 17 need 20, with each step after 14 costing 20.
		if (this.getFrame() == this.getFrameIndices().length - 1) {
			switch (b) {
				case 13: {
					if (KeyInput.matches(Key.ATTACK1)) {
						this.changeState((byte) 14);
					}
					break;
				}
				case 14: {
					if (KeyInput.matches(Key.ATTACK2) && this.stamina >= 40) {
						this.changeState((byte) 15);
						this.stamina -= 20;
					}
					break;
				}
				case 15: {
					if (KeyInput.matches(Key.ATTACK3) && this.stamina >= 20) {
						this.changeState((byte) 16);
						this.stamina -= 20;
					}
					break;
				}
				case 16: {
					if (KeyInput.matches(Key.ATTACK4) && this.stamina >= 20) {
						this.changeState((byte) 17);
						this.stamina -= 20;
					}
					break;
				}
			}
		}
	}

	public final void updateState() {
		// From state 0, ATTACK2 with 40 stamina starts attack 15 directly, skipping 13 and 14.
		if (this.isState((byte) 0) && KeyInput.matches(Key.ATTACK2) && this.stamina >= 40) {
			this.changeState((byte) 15);
			this.stamina -= 20;
		}
		super.updateState();
	}
}
