/*
 * Abstract base for monster actions: each subclass implements act on an owner and a target, and
 * each instance carries a settable byte kind.
 */
package unnamed;

import java.util.Random;

/**
 * Monster actions share one time-seeded Random through sharedRandom().
 */
public abstract class Behavior {

	private static Random random = new Random(System.currentTimeMillis());
	private byte kind;

	public abstract void act(LivingEntity owner, StatusActor target);

	public static Random sharedRandom() {
		return random;
	}

	public final byte getKind() {
		return kind;
	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}
}
