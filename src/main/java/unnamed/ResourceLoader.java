/*
 * Loads images, bitmap fonts, sprite animations, button groups, intro image banks and whole stages
 * from classpath resources. Images, animations and button groups go through one Hashtable cache
 * keyed by resource path, while the three fonts and the overlay image are built lazily once and
 * held in their own fields. Bank, stage, button and animation files are line-based text: readLine
 * consumes one line per call from a shared stream, and small helpers split and parse that line
 * into ints, bytes, points or bounds. Every loader calls these helpers in a fixed order that must
 * match the file exactly, because each helper consumes whole lines and a single misplaced read
 * shifts everything after it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ResourceLoader
{
    /**
     * Maps a resource path to the Image, TileMap or ObjectGroup loaded from it. One table serves
     * all three kinds, so a given path must only be loaded as one kind, or the cast in the other
     * loader fails.
     */
    private Hashtable cache;
    private Image blankImage;
    private BitmapFont redFont;
    private BitmapFont font;
    private BitmapFont bigFont;
    /**
     * Set on first use to ResourceLoader.class and reused for every getResourceAsStream call, so
     * paths starting with '/' resolve from the classpath root.
     */
    private static Class resourceClass;
    
    public ResourceLoader() {
        this.cache = new Hashtable();
    }
    
    /**
     * Empties only the Hashtable and then requests a garbage collection. The fonts and overlay
     * image stay referenced in their fields, so later getFont or getOverlayImage calls return the
     * same objects without reloading.
     */
    public final void clearCache() {
        this.cache.clear();
        System.gc();
    }
    
    public final BitmapFont getFont() {
        if (this.font == null) {
            // The character array and the width array are parallel: the i-th width belongs to the
            // i-th glyph, so both must keep the same length (57 here) and be edited together. For
            // example, 'A' gets width 6 and 'I' gets width 1. The set has no lowercase letters.
            // The font image is fetched through GameMain.getResources() rather than this instance.
            this.font = new BitmapFont(GameMain.getResources().loadImage("/res/img/font.png"), new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', '\'', '!', '?', '(', ')', '/', '\\', '|', '<', '>', '&', '*', '#', '@', '$', '%', '^', '_', '-' }, new int[] { 6, 4, 4, 4, 3, 4, 4, 4, 1, 3, 5, 4, 5, 4, 5, 3, 5, 4, 4, 5, 4, 5, 7, 5, 5, 5, 6, 2, 4, 5, 4, 5, 6, 5, 6, 6, 1, 1, 1, 1, 4, 3, 3, 6, 6, 1, 5, 5, 5, 3, 6, 7, 4, 7, 5, 5, 2 }, 0, 0);
        }
        return this.font;
    }
    
    public final BitmapFont getBigFont() {
        if (this.bigFont == null) {
            // Same parallel pairing as the small font, but with 55 glyphs in a different order.
            // '?' follows '/' here but follows '!' in the small font, so copying widths between
            // fonts by position would give them to the wrong glyphs.
            this.bigFont = new BitmapFont(GameMain.getResources().loadImage("/res/img/font_big.png"), new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', '\'', ':', ';', '(', ')', '/', '?', '!', '@', '#', '%', '&', '*', '<', '>', '[', ']' }, new int[] { 13, 12, 11, 12, 11, 12, 13, 14, 4, 9, 13, 10, 15, 14, 12, 11, 12, 13, 10, 10, 13, 13, 18, 12, 12, 11, 9, 5, 9, 10, 10, 9, 9, 9, 9, 10, 3, 3, 3, 3, 3, 4, 4, 10, 7, 4, 11, 12, 13, 10, 7, 6, 6, 4, 4 }, 0, 0);
        }
        return this.bigFont;
    }
    
    public final BitmapFont getRedFont() {
        if (this.redFont == null) {
            // Red font, 57 glyphs in its own order; its widest glyph is 'W' at 10.
            this.redFont = new BitmapFont(GameMain.getResources().loadImage("/res/img/font_red.png"), new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', ':', ';', '\'', '/', '?', '<', '>', '[', ']', '!', '@', '#', '%', '^', '&', '(', ')', '_', '*' }, new int[] { 5, 7, 5, 6, 6, 6, 7, 7, 3, 4, 7, 6, 8, 8, 6, 6, 6, 7, 5, 7, 7, 7, 10, 7, 7, 5, 5, 5, 5, 4, 4, 5, 4, 4, 5, 5, 1, 1, 1, 1, 1, 4, 4, 4, 4, 2, 2, 1, 7, 5, 7, 3, 6, 2, 2, 4, 3 }, 0, 0);
        }
        return this.redFont;
    }
    
    // Semi-transparent black overlay covering the whole screen
    public final Image getOverlayImage() {
        if (this.blankImage == null) {
            // Holds one int per screen pixel, every one set to the same value. createRGBImage with
            // processAlpha true keeps each pixel's alpha. The image is sized from the screen
            // dimensions at the first call and the field is reused on every later call.
            final int[] array = new int[Screen.getScreenWidth() * Screen.getScreenHeight()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = 1996488704;
            }
            this.blankImage = Image.createRGBImage(array, Screen.getScreenWidth(), Screen.getScreenHeight(), true);
        }
        return this.blankImage;
    }
    
    /**
     * Returns the cached ObjectGroup for the path, or else parses the resource with readButtons,
     * closes the stream and caches the result. The null check rebuilds the table if the field is
     * ever null.
     */
    private ObjectGroup loadButtons(final String s) {
        if (this.cache == null) {
            this.cache = new Hashtable();
        }
        ObjectGroup b;
        if ((b = (ObjectGroup)this.cache.get(s)) == null) {
            final InputStream resourceAsStream = ((ResourceLoader.resourceClass == null) ? (ResourceLoader.resourceClass = ResourceLoader.class) : ResourceLoader.resourceClass).getResourceAsStream(s);
            b = this.readButtons(resourceAsStream);
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                }
                catch (IOException ex) {}
            }
            this.cache.put(s, b);
        }
        return b;
    }
    
    /**
     * On IOException the stack trace is printed, null is returned and nothing is cached, so a
     * later call for the same path tries the load again.
     */
    public final Image loadImage(final String s) {
        if (this.cache == null) {
            this.cache = new Hashtable();
        }
        Image image;
        if ((image = (Image)this.cache.get(s)) == null) {
            try {
                System.out.println(new StringBuffer().append("load image ").append(s).toString());
                image = Image.createImage(s);
                this.cache.put(s, image);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }
    
    public final IntroScreen loadImageBank(final String s) {
        final IntroScreen introScreen;
        final InputStream resourceAsStream = ((ResourceLoader.resourceClass == null) ? (ResourceLoader.resourceClass = ResourceLoader.class) : ResourceLoader.resourceClass).getResourceAsStream(s);
        final InputStream inputStream = resourceAsStream;
        final ResourceLoader resourceLoader = this;
        final int nextLevel = resourceLoader.readInt(inputStream);
        (introScreen = new IntroScreen()).setNextLevel(nextLevel);
        final Image[] array = new Image[resourceLoader.readInt(inputStream)];
        final String[][] array2 = new String[array.length][];
        for (int i = 0; i < array.length; ++i) {
            final String b;
            // The image goes through loadImage only to create it; the next step removes it from
            // the cache, so the bank holds the only reference and a later load reads the file
            // again.
            array[i] = resourceLoader.loadImage(b = readLine(inputStream));
            final String s2 = b;
            final ResourceLoader resourceLoader2 = this;
            // Bank images are not kept in the cache
            if (resourceLoader2.cache != null) {
                resourceLoader2.cache.remove(s2);
            }
            array2[i] = new String[resourceLoader.readInt(inputStream)];
            for (int j = 0; j < array2[i].length; ++j) {
                array2[i][j] = readLine(inputStream);
            }
        }
        introScreen.setImages(array);
        introScreen.setTexts(array2);
        final IntroScreen introScreen2 = introScreen;
        if (resourceAsStream != null) {
            try {
                resourceAsStream.close();
            }
            catch (IOException ex) {}
        }
        return introScreen2;
    }
    
    /**
     * Stage file starts with a layer count. Each layer then has an image path line, a header line
     * of numbers, a block of cell lines and a speed line. Layer images are loaded through
     * loadImage and therefore cached.
     */
    public final GameWorld loadStage(final String s) {
        final InputStream resourceAsStream = ((ResourceLoader.resourceClass == null) ? (ResourceLoader.resourceClass = ResourceLoader.class) : ResourceLoader.resourceClass).getResourceAsStream(s);
        final InputStream inputStream = resourceAsStream;
        final SolidTileLayer[] array = new SolidTileLayer[this.readInt(inputStream)];
        for (int i = 0; i < array.length; ++i) {
            final Image loadImage = this.loadImage(readLine(inputStream));
            final String s2;
            final String[] array2 = BitmapFont.splitWords(s2 = readLine(inputStream));
            final SolidTileLayer solidTileLayer;
            final byte byte1;
            // Header index 4 picks the layer class. 5 makes a SideObstacle with one extra value
            // (index 5); 6 makes a MovingPlatform with two (indexes 5 and 6); 7 makes an Explosion
            // with one; any other value makes a plain SolidTileLayer that receives the type byte
            // itself. For example, the header "10 20 3 4 6 2 8" gives a MovingPlatform with extras
            // 2 and 8.
            if ((byte1 = Byte.parseByte(array2[4])) == 5) {
                solidTileLayer = new SideObstacle(Integer.parseInt(array2[2]), Integer.parseInt(array2[3]), loadImage, Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[5]));
            }
            else if (byte1 == 6) {
                solidTileLayer = new MovingPlatform(Integer.parseInt(array2[2]), Integer.parseInt(array2[3]), loadImage, Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[5]), Integer.parseInt(array2[6]));
            }
            else if (byte1 == 7) {
                solidTileLayer = new Explosion(Integer.parseInt(array2[2]), Integer.parseInt(array2[3]), loadImage, Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), Integer.parseInt(array2[5]));
            }
            else {
                solidTileLayer = new SolidTileLayer(Integer.parseInt(array2[2]), Integer.parseInt(array2[3]), loadImage, Integer.parseInt(array2[0]), Integer.parseInt(array2[1]), byte1);
            }
            // The grid size comes from getRows and getColumns of the layer just built. Line j
            // fills row j, and its k-th number goes to setCell(k, j), column first. Extra numbers
            // on a line are ignored; too few throw an index exception.
            for (int j = 0; j < solidTileLayer.getRows(); ++j) {
                final String[] array3 = BitmapFont.splitWords(readLine(inputStream));
                for (int k = 0; k < solidTileLayer.getColumns(); ++k) {
                    solidTileLayer.setCell(k, j, Integer.parseInt(array3[k]));
                }
            }
            // The speed line is parsed as a double, so a value such as 0.5 is accepted.
            solidTileLayer.setSpeed(Double.parseDouble(readLine(inputStream)));
            array[i] = solidTileLayer;
        }
        final SolidTileLayer[] array4 = array;
        // After the layers, the file order is: buttons path, hero sprite path, hero bounds, first
        // point, start point, then the stage count. Every read below depends on this order.
        final ObjectGroup buttons = this.loadButtons(readLine(inputStream));
        final String heroSpritePath = readLine(inputStream);
        // Goes through loadAnimation, so the hero animation is cached under its sprite path.
        final TileMap heroAnimation = this.loadAnimation(heroSpritePath);
        final Bounds heroBounds = this.readBounds(inputStream);
        final Point firstPoint = this.readPoint(inputStream);
        final Point startPoint = this.readPoint(inputStream);
        final StatusActor hero;
        // The hero class is chosen by the path's suffix alone, in any directory: "bima.sprite"
        // gives BimaSprite, "topless.sprite" gives Gatotkaca, and anything else gives Hero2.
        if (heroSpritePath.endsWith("bima.sprite")) {
            hero = new BimaSprite(heroAnimation, startPoint, heroBounds, firstPoint, null);
        }
        else if (heroSpritePath.endsWith("topless.sprite")) {
            hero = new Gatotkaca(heroAnimation, startPoint, heroBounds, firstPoint, null);
        }
        else {
            hero = new Hero2(heroAnimation, startPoint, heroBounds, firstPoint, null);
        }
        final GameWorld gameWorld = new GameWorld();
        // Stage objects are created without a world reference
        final GameWorld world = null;
        // Each stage record reads, in order: an ints line, two point lines, a bounds line, trigger
        // bounds, portals, entities, hazards, images, text groups, markers, an optional chaser
        // section and an optional camera section.
        final Stage[] array5 = new Stage[this.readInt(inputStream)];
        for (int l = 0; l < array5.length; ++l) {
            final int[] a4 = this.readInts(inputStream);
            final Point[] a5 = this.readPoints(inputStream);
            final Bounds b3 = this.readBounds(inputStream);
            // Any of these lines may be the word "null"; readOffsetBounds then returns null, and
            // that null is stored in the array as is.
            final OffsetBounds[] array6 = new OffsetBounds[this.readInt(inputStream)];
            for (int n = 0; n < array6.length; ++n) {
                array6[n] = this.readOffsetBounds(inputStream);
            }
            final OffsetBounds[] array7 = array6;
            // Portals are a count followed by one point line each; every portal gets null for both
            // middle constructor arguments.
            final GununganPortal[] array8 = new GununganPortal[this.readInt(inputStream)];
            for (int n2 = 0; n2 < array8.length; ++n2) {
                final Point j3 = this.readPoint(inputStream);
                array8[n2] = new GununganPortal(j3, null, null, world);
            }
            final GununganPortal[] array9 = array8;
            // Each entity record is a bytes line (type, then two bytes passed to the constructor),
            // a position line and a trigger line that may be "null". The position's copy() result
            // is kept in a parallel array at the same index.
            final LivingEntity[] array10 = new LivingEntity[this.readInt(inputStream)];
            final Point[] array11 = new Point[array10.length];
            for (int n3 = 0; n3 < array10.length; ++n3) {
                final byte[] a6 = this.readBytes(inputStream);
                final Point j4 = this.readPoint(inputStream);
                final OffsetBounds a7 = this.readOffsetBounds(inputStream);
                // Unlike hazards, the entity bytes line needs at least three values, because
                // indexes 1 and 2 are read unconditionally.
                final byte b4 = a6[0];
                final byte b5 = a6[1];
                final byte b6 = a6[2];
                LivingEntity livingEntity;
                // Type mapping: 1 RaksasaBody, 2 GadaTrap, 3 RaksasaAxe, 4 RaksasaBoss, 5
                // Scaffold, 6 GiantEnemy, 8 GiantBoss, 9 RangkaBoss, 10 BossKhayangan.
                switch (b4) {
                    case 1: {
                        livingEntity = new RaksasaBody(j4, world, b5, b6);
                        break;
                    }
                    case 2: {
                        livingEntity = new GadaTrap(j4, world, b5, b6);
                        break;
                    }
                    case 3: {
                        livingEntity = new RaksasaAxe(j4, world, b5, b6);
                        break;
                    }
                    case 4: {
                        livingEntity = new RaksasaBoss(j4, world, b5, b6);
                        break;
                    }
                    case 5: {
                        livingEntity = new Scaffold(j4, world, b5, b6);
                        break;
                    }
                    case 6: {
                        livingEntity = new GiantEnemy(j4, world, b5, b6);
                        break;
                    }
                    case 8: {
                        livingEntity = new GiantBoss(j4, world, b5, b6);
                        break;
                    }
                    case 9: {
                        livingEntity = new RangkaBoss(j4, world, b5, b6);
                        break;
                    }
                    case 10: {
                        livingEntity = new BossKhayangan(j4, world, b5, b6);
                        break;
                    }
                    default:
                        livingEntity = null;
                        break;
                }
                array10[n3] = livingEntity;
                if (a7 != null) {
                    array10[n3].setTriggerArea(a7);
                }
                array11[n3] = j4.copy();
            }
            final LivingEntity[] array12 = array10;
            final Point[] array13 = array11;
            // Hazard records use the same three-line layout as entities, but the bytes line may
            // hold only the type. A missing second or third byte becomes 0, so the line "6" gives
            // a FenceTrap with flag false and no setMode call.
            final Hazard[] array14 = new Hazard[this.readInt(inputStream)];
            final Point[] array15 = new Point[array14.length];
            for (int n4 = 0; n4 < array14.length; ++n4) {
                final byte[] a8 = this.readBytes(inputStream);
                final Point j5 = this.readPoint(inputStream);
                final OffsetBounds a9 = this.readOffsetBounds(inputStream);
                final byte b7 = (a8.length > 1) ? a8[1] : 0;
                final byte b8 = (a8.length > 2) ? a8[2] : 0;
                final byte b10 = a8[0];
                final byte b11 = b7;
                final byte b12 = b8;
                Hazard hazard;
                // Any type not listed, including 1 and 3, becomes a SpikeTrap. FenceTrap calls
                // setMode only when the third byte is above 1. MagmaTrap2 falls back to 5 when the
                // second byte is 0 or negative, so "13 0" gives 5 and "13 3" gives 3.
                switch (b10) {
                    case 2: {
                        hazard = new RollingStone(j5, b11, world);
                        break;
                    }
                    case 4: {
                        hazard = new RollingStone2(j5, b11, world);
                        break;
                    }
                    case 5: {
                        hazard = new FallingStoneTrap(j5, world);
                        break;
                    }
                    case 6: {
                        final FenceTrap fenceTrap = new FenceTrap(j5, world, b11 > 0);
                        if (b12 > 1) {
                            fenceTrap.setMode((int)b12);
                        }
                        hazard = fenceTrap;
                        break;
                    }
                    case 7: {
                        hazard = new MagmaBallTrap(j5, world, b11);
                        break;
                    }
                    case 8: {
                        hazard = new StalactiteTrap(j5, world);
                        break;
                    }
                    case 9: {
                        hazard = new MagmaTrapVertical(j5, world);
                        break;
                    }
                    case 10: {
                        hazard = new WallTrap(j5, world);
                        break;
                    }
                    case 11: {
                        final LoopBehavior loopBehavior;
                        (loopBehavior = new LoopBehavior(j5, world, b11)).setMode((int)b12);
                        hazard = loopBehavior;
                        break;
                    }
                    case 12: {
                        final FireWispTrap fireWispTrap;
                        (fireWispTrap = new FireWispTrap(j5, world, b11)).setMode((int)b12);
                        hazard = fireWispTrap;
                        break;
                    }
                    case 13: {
                        hazard = new MagmaTrap2(j5, world, (b11 > 0) ? (int)b11 : 5);
                        break;
                    }
                    case 14: {
                        hazard = new LargeRollingStone(j5, b11, world);
                        break;
                    }
                    case 15: {
                        hazard = new MagmaTrap(j5, world, b11, b12);
                        break;
                    }
                    default: {
                        hazard = new SpikeTrap(j5, world);
                        break;
                    }
                }
                array14[n4] = hazard;
                if (a9 != null) {
                    array14[n4].setTriggerArea(a9);
                }
                array15[n4] = j5.copy();
            }
            final Hazard[] array16 = array14;
            final Point[] array17 = array15;
            // The stage image list is a count followed by path lines; each image is loaded through
            // loadImage and stays cached.
            final Image[] array18 = new Image[this.readInt(inputStream)];
            for (int n5 = 0; n5 < array18.length; ++n5) {
                array18[n5] = this.loadImage(readLine(inputStream));
            }
            final Image[] array19 = array18;
            // Text groups: a count, then per group a trigger line (which may be "null"), an item
            // count, and that many pairs of an int line and a text line. The three arrays are
            // parallel by group index.
            final int[][] array20 = new int[this.readInt(inputStream)][];
            final String[][] array21 = new String[array20.length][];
            final OffsetBounds[] array22 = new OffsetBounds[array20.length];
            for (int n6 = 0; n6 < array20.length; ++n6) {
                array22[n6] = this.readOffsetBounds(inputStream);
                final int count = this.readInt(inputStream);
                array21[n6] = new String[count];
                array20[n6] = new int[count];
                for (int n7 = 0; n7 < count; ++n7) {
                    array20[n6][n7] = this.readInt(inputStream);
                    array21[n6][n7] = readLine(inputStream);
                }
            }
            final int[][] array23 = array20;
            final String[][] array24 = array21;
            final OffsetBounds[] array25 = array22;
            // Markers: a count, then per marker an int line and a point line, stored in two
            // parallel arrays.
            final Point[] array27 = new Point[this.readInt(inputStream)];
            final int[] array26 = new int[array27.length];
            for (int n8 = 0; n8 < array27.length; ++n8) {
                array26[n8] = this.readInt(inputStream);
                array27[n8] = this.readPoint(inputStream);
            }
            final int[] array28 = array26;
            final Point[] array29 = array27;
            // The Stage is built before the two optional sections because setChaser and setCamera
            // are called on it.
            final Stage stage = new Stage(a4, a5, b3, array7, array9, array12, array13, array16, array17, array19, array23, array25, array24, array28, array29, world);
            final String playerSprite;
            // Chaser section: a sprite path line or the literal "null". A real path is followed by
            // a mode int, a start point and a bounds line. For a "naga.sprite" path that bounds
            // line must not be "null", because its width becomes the hover target x.
            if (!(playerSprite = readLine(inputStream)).equals("null")) {
                final int a10 = this.readInt(inputStream);
                final Point j6 = this.readPoint(inputStream);
                final OffsetBounds a11 = this.readOffsetBounds(inputStream);
                final JetpackPlayer jetpackPlayer = new JetpackPlayer(GameMain.getResources().loadAnimation(playerSprite), j6, world);
                if (playerSprite.endsWith("naga.sprite")) {
                    jetpackPlayer.setHovering(true);
                    jetpackPlayer.setTargetX(a11.getWidth());
                }
                else {
                    jetpackPlayer.setHovering(false);
                }
                jetpackPlayer.setMode(a10);
                stage.setChaser(jetpackPlayer, a11);
            }
            // Camera section: "null", or any other line followed by a bounds line and two int
            // lines. Java evaluates the arguments left to right, so they are read in file order.
            if (!readLine(inputStream).equals("null")) {
                stage.setCamera(this.readBounds(inputStream), this.readInt(inputStream), this.readInt(inputStream));
            }
            array5[l] = stage;
        }
        final Stage[] array30 = array5;
        // The world is filled only after every stage has parsed, and the stream is closed last.
        gameWorld.setHero(hero);
        gameWorld.setStartPoint(startPoint);
        gameWorld.setLayers(array4);
        gameWorld.setButtons(buttons);
        gameWorld.setStages(array30);
        final GameWorld gameWorld2 = gameWorld;
        if (resourceAsStream != null) {
            try {
                resourceAsStream.close();
            }
            catch (IOException ex) {}
        }
        return gameWorld2;
    }
    
    /**
     * Same cache-or-parse pattern as loadButtons, but readAnimation parses the stream.
     */
    public final TileMap loadAnimation(final String s) {
        if (this.cache == null) {
            this.cache = new Hashtable();
        }
        TileMap d;
        if ((d = (TileMap)this.cache.get(s)) == null) {
            final InputStream resourceAsStream = ((ResourceLoader.resourceClass == null) ? (ResourceLoader.resourceClass = ResourceLoader.class) : ResourceLoader.resourceClass).getResourceAsStream(s);
            d = this.readAnimation(resourceAsStream);
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                }
                catch (IOException ex) {}
            }
            this.cache.put(s, d);
        }
        return d;
    }
    
    /**
     * Each value on the line goes through Byte.parseByte, so it must lie in -128..127.
     */
    private byte[] readBytes(final InputStream inputStream) {
        final String[] parts = BitmapFont.splitWords(readLine(inputStream));
        final byte[] array = new byte[parts.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = Byte.parseByte(parts[i]);
        }
        return array;
    }
    
    private int[] readInts(final InputStream inputStream) {
        final String[] parts = BitmapFont.splitWords(readLine(inputStream));
        final int[] array = new int[parts.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = Integer.parseInt(parts[i]);
        }
        return array;
    }
    
    // One line of x values followed by one line of y values
    private Point[] readPoints(final InputStream inputStream) {
        // Both lines are read before parsing. The count comes from the x line, and the y line
        // needs at least as many values. For example, "1 2" and "5 6" give (1,5) and (2,6).
        final String b = readLine(inputStream);
        final String b2 = readLine(inputStream);
        final String[] a = BitmapFont.splitWords(b);
        final String[] array = BitmapFont.splitWords(b2);
        final Point[] array3 = new Point[a.length];
        for (int i = 0; i < a.length; ++i) {
            array3[i] = new Point(Integer.parseInt(a[i]), Integer.parseInt(array[i]));
        }
        return array3;
    }
    
    /**
     * Button file: a count, then per button an inline animation block in readAnimation's format,
     * an id line, a position line and an orientation line. The inline animation is not cached on
     * its own, but its image path is cached through loadImage.
     */
    private ObjectGroup readButtons(final InputStream inputStream) {
        final MenuButton[] array = new MenuButton[this.readInt(inputStream)];
        for (int i = 0; i < array.length; ++i) {
            final TileMap animation = this.readAnimation(inputStream);
            final int id = this.readInt(inputStream);
            final Point position = this.readPoint(inputStream);
            final int orientation = this.readInt(inputStream);
            array[i] = new MenuButton(animation, position, id, orientation);
        }
        return new ObjectGroup(array);
    }
    
    private int readInt(final InputStream inputStream) {
        final String b;
        // Integer.parseInt does not trim, so a line with stray spaces throws
        // NumberFormatException.
        return Integer.parseInt(b = readLine(inputStream));
    }
    
    // Reads one line, ignoring carriage returns; null on read failure
    private static String readLine(final InputStream inputStream) {
        final StringBuffer sb = new StringBuffer();
        try {
            int read;
            // A line feed ends the line and carriage returns are skipped, so CRLF and LF files
            // parse the same. End of stream also ends the line, so reading past the last line
            // gives an empty string rather than null.
            while ((read = inputStream.read()) != -1) {
                if (read == 13) {
                    continue;
                }
                if (read == 10) {
                    break;
                }
                sb.append((char)read);
            }
            return sb.toString();
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    private Bounds readBounds(final InputStream inputStream) {
        // The line must have at least four integers, passed in order to Bounds.
        final String[] array = BitmapFont.splitWords(readLine(inputStream));
        return new Bounds(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]));
    }
    
    /**
     * "null" gives null. Five values get 0 for the last two arguments, six values get 0 for the
     * last one, and any other count reads seven. For example, "1 2 3 4 5" gives (1,2,3,4,5,0,0).
     */
    private OffsetBounds readOffsetBounds(final InputStream inputStream) {
        final String b;
        if ((b = readLine(inputStream)).equals("null")) {
            return null;
        }
        final String[] array;
        if ((array = BitmapFont.splitWords(b)).length == 5) {
            return new OffsetBounds(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4]), 0, 0);
        }
        if (array.length == 6) {
            return new OffsetBounds(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4]), Integer.parseInt(array[5]), 0);
        }
        return new OffsetBounds(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]), Integer.parseInt(array[4]), Integer.parseInt(array[5]), Integer.parseInt(array[6]));
    }
    
    /**
     * Animation block: an image path line, a frame count, then one line per frame. A frame line
     * starting with "0" is a simple frame with four ints over the image; any other first token
     * makes a composite frame.
     */
    private TileMap readAnimation(final InputStream inputStream) {
        final InputStream inputStream2 = inputStream;
        final Image loadImage = this.loadImage(readLine(inputStream2));
        final String s;
        final Sprite2[] array = new Sprite2[Integer.parseInt(s = readLine(inputStream2))];
        for (int i = 0; i < array.length; ++i) {
            final String s2;
            final String[] array2 = BitmapFont.splitWords(s2 = readLine(inputStream2));
            Sprite2 sprite2;
            if (array2[0].equals("0")) {
                sprite2 = new Sprite2(loadImage, Integer.parseInt(array2[1]), Integer.parseInt(array2[2]), Integer.parseInt(array2[3]), Integer.parseInt(array2[4]));
            }
            else {
                // Composite frame built from previously read frames: index, x, y per part
                final int int2;
                // Parts refer to frames by index into the array being filled, so only frames
                // defined on earlier lines are set. For example, "1 2 0 0 0 1 8 0" places frame 0
                // at (0,0) and frame 1 at (8,0).
                final CompositeSprite compositeSprite = new CompositeSprite(int2 = Integer.parseInt(array2[1]));
                for (int j = 0; j < int2; ++j) {
                    compositeSprite.addPart(array[Integer.parseInt(array2[j * 3 + 2])], j, Integer.parseInt(array2[j * 3 + 3]), Integer.parseInt(array2[j * 3 + 4]));
                }
                sprite2 = compositeSprite;
            }
            array[i] = sprite2;
        }
        final Sprite2[] array3 = array;
        // Next comes a count of entries, each a slot index line (0 to 25, the fixed 26 slots), an
        // ints line and two point lines. Unlisted slots stay null, and a repeated index overwrites
        // the earlier entry.
        final int a = this.readInt(inputStream);
        final int[][] array4 = new int[26][];
        final Point[][] array5 = new Point[26][];
        for (int k = 0; k < a; ++k) {
            final int a2;
            array4[a2 = this.readInt(inputStream)] = this.readInts(inputStream);
            array5[a2] = this.readPoints(inputStream);
        }
        final int[][] array6 = array4;
        final Point[][] array7 = array5;
        final InputStream inputStream3 = inputStream2;
        final ResourceLoader resourceLoader = this;
        // The last section is a count of entries keyed by an int. Each entry has an x line and a y
        // line, zipped pairwise into points, so the y line needs at least as many values as the x
        // line.
        final int entryCount = resourceLoader.readInt(inputStream3);
        final Hashtable hashtable = new Hashtable();
        for (int l = 0; l < entryCount; ++l) {
            final Integer value = new Integer(resourceLoader.readInt(inputStream3));
            final int[] a3 = resourceLoader.readInts(inputStream3);
            final int[] a4 = resourceLoader.readInts(inputStream3);
            final Point[] array8 = new Point[a3.length];
            for (int n = 0; n < a3.length; ++n) {
                array8[n] = new Point(a3[n], a4[n]);
            }
            hashtable.put(value, array8);
        }
        return new TileMap(array3, array6, array7, hashtable);
    }
    
    private Point readPoint(final InputStream inputStream) {
        // Uses the first two values of the line as x and y; any further values are ignored.
        final int[] a = this.readInts(inputStream);
        return new Point(a[0], a[1]);
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, passing along only the message.
     */
    private static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
