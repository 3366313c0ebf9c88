/*
 * Holds one checkpoint snapshot and moves it to and from a single record in a MIDP record store.
 * captureState fills the fields from the live GameWorld, and the getters hand them back when the
 * world is restored. save writes the fields in a fixed order with DataOutputStream into record 1
 * of a freshly recreated store, and load reads them back in the same order. hasSave only checks
 * whether the store holds any record. The record carries no field tags, so the write and read
 * orders must match exactly.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class CheckpointData {

	private int level;
	private int chapter;
	private int lastDialog;
	private Point viewPos;
	private int direction;
	private Point playerPos;
	private int savePoint;
	/**
	 * One flag per enemy, index-matched to the order of getEnemies() at capture; true means that
	 * enemy was disabled.
	 */
	private boolean[] enemyDefeated;
	private boolean[] objectDone;
	/**
	 * Record store name; save deletes and recreates this store each time.
	 */
	private String saveStoreName = "kop_savepoint";
	
	/**
	 * save reads viewPos, playerPos and both arrays, so captureState or load must fill them first.
	 */
	public final void captureState(GameWorld context) {
		this.direction = context.getHero().getMode();
		this.playerPos = context.getHero().getPosition();
		LivingEntity[] monsters = context.getCurrentStage().getEnemies();
		this.enemyDefeated = new boolean[monsters.length];
		// New boolean arrays start all false, so only disabled entries need setting.
		for (int i = 0; i < monsters.length; i++) {
			if (monsters[i].isDisabled()) {
				this.enemyDefeated[i] = true;
			}
		}
		Hazard[] hazards = context.getCurrentStage().getHazards();
		this.objectDone = new boolean[hazards.length];
		for (int i = 0; i < hazards.length; i++) {
			if (hazards[i].isDisabled()) {
				this.objectDone[i] = true;
			}
		}
		this.level = GameMain.getInstance().getMode();
		this.chapter = context.getCurrentIndex();
		this.viewPos = context.getViewPosition().copy();
		this.savePoint = context.getCurrentStage().getSavePoint();
		this.lastDialog = context.getMessageBox().getIndex();
	}

	public final int getDirection() {
		return this.direction;
	}

	public final Point getPlayerPos() {
		return this.playerPos;
	}

	public final int getChapter() {
		return this.chapter;
	}

	public final boolean[] getEnemyDefeated() {
		return this.enemyDefeated;
	}

	public final boolean[] getObjectDone() {
		return this.objectDone;
	}

	public final int getLevel() {
		return level;
	}

	public final int getSavePoint() {
		return this.savePoint;
	}

	public final Point getViewPos() {
		return viewPos;
	}
	
	public final int getLastDialog() {
		return this.lastDialog;
	}
	
	public final void load() {
		RecordStore recordStore = null;
		try {
			// Passing true creates the store if absent, so with no save the store is empty and
			// every field keeps its previous value.
			recordStore = RecordStore.openRecordStore(this.saveStoreName, true);
			System.out.println("Reading from RMS ==========");
			if(recordStore.getNumRecords() > 0) {
				byte[] rec = recordStore.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				DataInputStream dis = new DataInputStream(bais);
				this.level = dis.readInt();
				System.out.println("level: "+this.level);
				this.chapter = dis.readInt();
				System.out.println("chapter: "+this.chapter);
				this.savePoint = dis.readInt();
				System.out.println("save point: "+this.savePoint);
				this.lastDialog = dis.readInt();
				System.out.println("last dialog: "+this.lastDialog);
				// Java evaluates arguments left to right, so x is read before y, matching the
				// write order in save.
				this.viewPos = new Point(dis.readInt(), dis.readInt());
				System.out.println("view x: "+this.viewPos.getX());
				System.out.println("view y: "+this.viewPos.getY());
				this.direction = dis.readInt();
				System.out.println("direction: "+this.direction);
				this.playerPos = new Point(dis.readInt(), dis.readInt());
				System.out.println("player x: "+this.playerPos.getX());
				System.out.println("player y: "+this.playerPos.getY());
				// Each array is stored as its length followed by that many booleans.
				this.enemyDefeated = new boolean[dis.readInt()];
				for (int i = 0; i < this.enemyDefeated.length; i++) {
					this.enemyDefeated[i] = dis.readBoolean();
				}
				this.objectDone = new boolean[dis.readInt()];
				for (int i = 0; i < this.objectDone.length; i++) {
					this.objectDone[i] = dis.readBoolean();
				}
				bais.close();
				dis.close();
			}
			System.out.println("End reading from RMS ======");
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public final boolean save() {
		boolean success = true; 
		RecordStore recordStore = null;	
		try {
			System.out.println("Writing to RMS ======");
			try {
				// Deleting first leaves no older records behind; on the very first save the
				// not-found exception is expected and ignored.
				RecordStore.deleteRecordStore(this.saveStoreName);
			} catch(RecordStoreNotFoundException ignore) { }
			recordStore = RecordStore.openRecordStore(this.saveStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// Write order: level, chapter, savePoint, lastDialog, view x and y, direction, player
			// x and y, then both arrays; load must read in this order.
			dos.writeInt(this.level);
			System.out.println("level: "+this.level);
			dos.writeInt(this.chapter);
			System.out.println("chapter: "+this.chapter);
			dos.writeInt(this.savePoint);
			System.out.println("save point: "+this.savePoint);
			dos.writeInt(this.lastDialog);
			System.out.println("last dialog: "+this.lastDialog);
			dos.writeInt(this.viewPos.getX());
			System.out.println("view x: "+this.viewPos.getX());
			dos.writeInt(this.viewPos.getY());
			System.out.println("view y: "+this.viewPos.getY());
			dos.writeInt(this.direction);
			System.out.println("direction: "+this.direction);
			dos.writeInt(this.playerPos.getX());
			System.out.println("player x: "+this.playerPos.getX());
			dos.writeInt(this.playerPos.getY());
			System.out.println("player y: "+this.playerPos.getY());
			dos.writeInt(this.enemyDefeated.length);
			for (int i = 0; i < this.enemyDefeated.length; i++){
				dos.writeBoolean(this.enemyDefeated[i]);
			}
			dos.writeInt(this.objectDone.length);
			for (int i = 0; i < this.objectDone.length; i++){
				dos.writeBoolean(this.objectDone[i]);
			}
			dos.flush();
			byte[] rec = baos.toByteArray();
			// The store was just recreated, so record 1 does not exist yet; setRecord then throws
			// and addRecord adds the record, which in a new store gets ID 1.
			try {
				recordStore.setRecord(1, rec, 0, rec.length);
			} catch(InvalidRecordIDException e){
				recordStore.addRecord(rec, 0, rec.length);
			}
			
			dos.close();
			baos.close();
			System.out.println("End writing to RMS ======");
		} catch (RecordStoreException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e2) {
			e2.printStackTrace();
			success = false;
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	public final boolean hasSave() {
		boolean result = false;
		RecordStore recordStore = null;	
		try {
			// Opening with create set to true means this check also creates an empty store when
			// none exists; any error leaves the result false.
			recordStore = RecordStore.openRecordStore(this.saveStoreName, true);
			result = recordStore.getNumRecords() > 0;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
