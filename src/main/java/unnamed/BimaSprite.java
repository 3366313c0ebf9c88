package unnamed;

import java.util.Random;

/**
 * Player character with a chain of attack states 13 to 17.
 */
public final class BimaSprite extends Actor {

	private boolean[] hitFlags;

	public BimaSprite(Layer layer, Point worldPos, Rect bounds, Point input, GameContext context) {
		super(layer, worldPos, bounds, input, null, GameMain.getResources().loadImage("/res/img/statbar_bima.png"));
	}

	/**
	 * comboLimitN is the frame after which attack N starts to hit. Walking uses the run speed.
	 */
	protected final void getAnchor() {
		super.getAnchor();
		damageAttack1 = 20;
		damageAttack2 = 20;
		damageAttack3 = 30;
		damageAttack4 = 30;
		damage = 50;
		comboLimit13 = 4;
		comboLimit14 = 1;
		comboLimit15 = 11;
		comboLimit16 = 2;
		comboLimit17 = 5;
		Stats.setCount(Stats.getCount() + 1);
		walkSpeed = runSpeed;
	}

	public final void onFrameEnd(byte kind) {
		if (kind != 13 && kind != 14 && kind != 15 && kind != 16 && kind != 17) {
			if (kind == 12 && getFrame() == getFrames().length - 1) {
				GameContext localGameContext = this.getLevel();
				localGameContext.setState(4);
				SoundManager.playBgm("/res/mid/die.mid", 1);
			}
		} else {
			// Per-frame animation offsets move the character. Facing mode 2 mirrors both the
			// offset and the knockback sign.
			boolean isLastFrame = getFrame() == getFrames().length - 1;
			Point hitbox = getSpriteData().getOffset(kind, this.getFrame()).copy();
			int kback = 10;
			if (getMode() == 2) {
				hitbox.setX(-hitbox.getX());
				kback = -10;
			}
			moveHorizontal(hitbox.getX());
			moveVertical(hitbox.getY());
			Monster[] minions = this.getLevel().getEnemyGroup().getMembers();
			if (kind == 13 && this.getFrame() > this.comboLimit13
				|| kind == 14 && this.getFrame() > this.comboLimit14
				|| kind == 15 && this.getFrame() > this.comboLimit15
				|| kind == 16 && this.getFrame() > this.comboLimit16
				|| kind == 17 && this.getFrame() > this.comboLimit17) {
				for (int i = 0; i < minions.length; i++) {
					if (minions[i].isActive() && minions[i].isHitBy(this)) {
						minions[i].push(hitbox);
						minions[i].changeState((byte) 9);
						// Push and state 9 apply on every hitting frame. Damage, a drop and sound
						// happen at most once per enemy per attack, because hitFlags is re-created
						// in setAnimation.
						if (!hitFlags[i]) {
							minions[i].hp -= Math.abs(getDamage(kind));
							if (minions[i].hp <= 0) {
								minions[i].hp = 0;
								minions[i].changeState((byte) 12);
								Point spawnPoint = minions[i].getPosition().copy();
								spawnPoint.setY(spawnPoint.getY() - (minions[i].getHeight() >> 1));
								Random rng = new Random();
								double threshold = 0.25;
								// Net drop rule: below a quarter of maxHp always 0, at full hp
								// always 1, otherwise 0 with 25% chance. With maxHp 100: hp 20
								// gives 0, hp 100 gives 1, hp 60 is random.
								if (hp < maxHp >> 2) {
									threshold = 0.75;
								}
								int dropKind = rng.nextDouble() < threshold ? 0 : 1;
								if (hp == maxHp) {
									dropKind = 1;
								} else if ((double) hp < 0.25 * (double) maxHp) {
									dropKind = 0;
								}
								Drop d = Drop.create((byte) dropKind, spawnPoint, this.getLevel(), this.getMode());
								this.getLevel().addDrop(d);
							}
							minions[i].attack(getDamage(kind));
							this.hitFlags[i] = true;
							statusBar.refresh();
							statusBar.restart();
							// The enemy's checkpoint X is its knockback velocity, which
							// KnockbackState decays.
							minions[i].setCheckpointXY(kback, minions[i].getCheckpoint().getY());
							if (kind == 13 || kind == 14) {
								SoundManager.playSfx("/res/mid/punch.mid", 250L);
							} else if (kind == 15 || kind == 16) {
								SoundManager.playSfx("/res/mid/gada.mid", 400L);
							}
						}
					}
				}
			}
			if (isLastFrame) {
				if (kind == 15 || kind == 16 || kind == 17) {
					EffectManager.reset();
				}
				this.changeState((byte) 0);
			} else if (kind == 17 && this.getFrame() == getFrames().length - 2) {
				getLevel().setShake(true);
				SoundManager.playSfx("/res/mid/gada.mid", 400L);
			}
		}
	}

	public final void setAnimation(byte d) {
		super.setAnimation(d);
		if (d == 13 || d == 14 || d == 15 || d == 16 || d == 17) {
			// Sized to the current enemy group at the start of each attack, so the indexes match
			// members[].
			this.hitFlags = new boolean[this.getLevel().getEnemyGroup().getMembers().length];
			if (d == 13) {
				EffectManager.reset();
			}
		}
	}

	public final void onAttacked(byte b) {
		EffectManager.getPressed();
		// Chaining is checked only on an attack's last frame. Going to 15 needs 40 energy but
		// costs 20.
		if (this.getFrame() == this.getFrames().length - 1) {
			switch (b) {
				case 13: {
					if (EffectManager.isPressed(Keys.ATTACK1)) {
						this.changeState((byte) 14);
					}
					break;
				}
				case 14: {
					if (EffectManager.isPressed(Keys.ATTACK2) && this.energy >= 40) {
						this.changeState((byte) 15);
						this.energy -= 20;
					}
					break;
				}
				case 15: {
					if (EffectManager.isPressed(Keys.ATTACK3) && this.energy >= 20) {
						this.changeState((byte) 16);
						this.energy -= 20;
					}
					break;
				}
				case 16: {
					if (EffectManager.isPressed(Keys.ATTACK4) && this.energy >= 20) {
						this.changeState((byte) 17);
						this.energy -= 20;
					}
					break;
				}
			}
		}
	}

	public final void updateState() {
		// From idle, ATTACK2 starts attack 15 directly under the same 40/20 energy rule.
		if (this.isState((byte) 0) && EffectManager.isPressed(Keys.ATTACK2) && this.energy >= 40) {
			this.changeState((byte) 15);
			this.energy -= 20;
		}
		super.updateState();
	}
}
