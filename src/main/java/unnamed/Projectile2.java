/*
 * A straight-line projectile aimed at a target point. The constructor turns the vector to the
 * target into a unit direction scaled by speed. Each tick of state 13 adds it to double-precision
 * coordinates, truncated into the integer position. Touching a hurtable hero deals damage and
 * knockback; touching an attacking hero destroys it without damage. Either way it switches to
 * state 14, which removes it on its last frame, and updateState removes it once it is far from the
 * camera.
 */
package unnamed;

public final class Projectile2 extends Hazard {

	private double velocityX;
	private double velocityY;
	private double exactX;
	private double exactY;


	public Projectile2(TileMap sprite, Point position, GameWorld level, Point endPoint, int speed) {
		super(sprite, position, level);
		int dx = endPoint.getX() - this.getPosition().getX();
		int dy = endPoint.getY() - this.getPosition().getY();
		double hypotenuse = Math.sqrt(dx * dx + dy * dy);
		// E.g. dx 30, dy 40 gives a hypotenuse of 50, so speed 4 moves 2.4 px in x and 3.2 px in y
		// per tick.
		this.velocityX = speed * dx / hypotenuse;
		this.velocityY = speed * dy / hypotenuse;
		// Exact coordinates let the fractions add up across ticks; moving the int position
		// directly would drop 0.4 of the 2.4 px on every step.
		this.exactX = position.getX();
		this.exactY = position.getY();
		// Facing follows the sign of velocityX; zero or negative gives mode 2, which also makes
		// the knockback negative.
		if (velocityX > 0) {
			this.setMode(5);
		} else {
			this.setMode(2);
		}
		this.changeState((byte) 13);
	}
	
	public final void onFrameEnd(byte state) {
		if (state == 13) {
			this.exactX += velocityX;
			this.exactY += velocityY;
			// The int cast truncates toward zero.
			this.setPosition(new Point((int)this.exactX, (int)this.exactY));
			
			int knockback = 5;
			if (this.getMode() == 2) {
				knockback = -knockback;
			}
			Hero character = this.getLevel().getHero();
			// No hit flag is needed, since leaving state 13 on contact stops any further damage.
			if (character.collidesWithBox(this)) {
				if (character.canBeHurt()) {
					character.changeState((byte)9);
					character.hp -= Math.abs(this.getDamage(state));
					character.showDamage(this.getDamage(state));
					if (character.hp <= 0) {
						character.hp = 0;
						character.changeState((byte) 12);
					} else {
						character.setVelocityXY(knockback, character.getVelocity().getY());
						SoundManager.playSfx("/res/mid/hit.mid", 200);
					}
					this.changeState((byte)14);
					SoundManager.playSfx("/res/mid/sound8.mid", 500);
				} else if (character.isAttacking()) {
					this.changeState((byte)14);
					SoundManager.playSfx("/res/mid/sound8.mid", 500);
				}
			}
		} else if (state == 14) {
			if (this.getFrame() == this.getFrameIndices().length - 1) {
				this.getLevel().removeEntity(this);
			}
		}
	}
	
	public final void updateState() {
		super.updateState();
		// Removed once it is more than two screen widths or heights to the right of or below the
		// camera origin, or more than one screen width or height to the left of or above it.
		if (this.getLeft() - this.getLevel().getCameraX() > (Screen.getScreenWidth() << 1) ||
			this.getLeft() + this.getCurrentTile().getWidth() - this.getLevel().getCameraX() < -Screen.getScreenWidth() ||
			this.getTop() - this.getLevel().getCameraY() > (Screen.getScreenHeight() << 1) ||
			this.getTop() + this.getTileHeight() - this.getLevel().getCameraY() < -Screen.getScreenHeight()) {
			this.getLevel().removeEntity(this);
		}
	}
	
	protected final void initDefaultStats() {
		super.initDefaultStats();
		// Each hit takes 10 hp off the hero.
		this.damage = 10;
	}
}
